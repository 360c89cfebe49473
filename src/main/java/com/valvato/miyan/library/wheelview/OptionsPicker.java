/*
 * Shows three NumberPicker columns in a dialog and reports their selected indices on confirm. The
 * nested lists are indexed in step: column two shows options2Items.get(i) for column-one index i,
 * and column three shows options3Items.get(i).get(j). With linkage on, this class listens to the
 * first two columns and refills the lower ones on each change. setPicker must run before
 * setSelectOptions, because the lists are only stored there.
 */
package com.valvato.miyan.library.wheelview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valvato.miyan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的三列联动选择器（如省、市、区），点确定回调三列各自选中的位置
 */
public class OptionsPicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private Dialog dialog;
    private TextView titleView;
    private NumberPicker option1;
    private NumberPicker option2;
    private NumberPicker option3;
    private ArrayList<String> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    /**
     * Also decides whether setSelectOptions refills the lower columns; without it, they keep the
     * lists of the first entries.
     */
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPicker(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_options_picker);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.white);
        // Anchored to the bottom edge at full screen width, with its height taken from the
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView = (TextView) dialog.findViewById(R.id.tv_picker_title);
        dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_picker_confirm).setOnClickListener(this);
        option1 = (NumberPicker) dialog.findViewById(R.id.picker_option1);
        option2 = (NumberPicker) dialog.findViewById(R.id.picker_option2);
        option3 = (NumberPicker) dialog.findViewById(R.id.picker_option3);
    }

    /**
     * @param linkage 为 true 时第二列显示第一列选中项的子列表，第三列显示第二列选中项的子列表
     */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        setItems(option1, options1Items);
        // Columns two and three start with the children of the first entries, so options2Items and
        // options3Items.get(0) must be non-empty even when linkage is off.
        setItems(option2, options2Items.get(0));
        setItems(option3, options3Items.get(0).get(0));
        if (linkage) {
            // Listeners are attached only here. Column three gets none because nothing depends on
            // it.
            option1.setOnValueChangedListener(this);
            option2.setOnValueChangedListener(this);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        option1.setWrapSelectorWheel(cyclic1);
        option2.setWrapSelectorWheel(cyclic2);
        option3.setWrapSelectorWheel(cyclic3);
    }

    public void setSelectOptions(int option1Index, int option2Index, int option3Index) {
        // setValue fires no change callback, so each lower column is refilled by hand before its
        // own value is set, which applies the index to the new list.
        option1.setValue(option1Index);
        if (linkage) {
            setItems(option2, options2Items.get(option1Index));
        }
        option2.setValue(option2Index);
        if (linkage) {
            setItems(option3, options3Items.get(option1Index).get(option2Index));
        }
        option3.setValue(option3Index);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // 上一列变化后，下一列从第一项重新开始
        if (picker == option1) {
            // Example: turning column one to 2 loads options2Items.get(2) and resets column two to
            // 0; the step below then loads options3Items.get(2).get(0).
            setItems(option2, options2Items.get(newVal));
            option2.setValue(0);
        }
        // Runs for either column and reads the current values of both, so column three matches the
        // pair that is shown.
        setItems(option3, options3Items.get(option1.getValue()).get(option2.getValue()));
        option3.setValue(0);
    }

    @Override
    public void onClick(View v) {
        // Both cancel and confirm close the dialog; only confirm, with a listener set, reports the
        // three indices.
        if (v.getId() == R.id.tv_picker_confirm && optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(option1.getValue(), option2.getValue(), option3.getValue());
        }
        dialog.dismiss();
    }

    /**
     * 空列表显示一个空白项，列表变短时先清掉旧的显示文字再改范围
     */
    private void setItems(NumberPicker picker, List<String> items) {
        // An empty list gives one blank entry, so the range is 0 to 0 instead of a max of -1;
        // three items give 0 to 2.
        String[] values = items.isEmpty() ? new String[]{""} : items.toArray(new String[items.size()]);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }
}
