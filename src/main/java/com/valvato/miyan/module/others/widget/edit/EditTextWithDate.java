/*
 * Shows a date in yyyy-MM-dd form inside an EditText, starting from today's date. Tapping the
 * right-hand date icon opens a DatePickerDialog to change it. The fields year, month (kept
 * 1-based) and day are the shared state. getCurDate fills them at construction, onTouchEvent reads
 * them to seed the dialog, and the dialog's listener writes the picked date back and rebuilds
 * dateText before refreshText pushes it into the view.
 */
package com.valvato.miyan.module.others.widget.edit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.valvato.miyan.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditTextWithDate extends EditText {

    private Context context;
    private Drawable dateIcon;
    private int year, month, day;
    private String dateText;
    private DatePickerDialog datePickerDialog;

    public EditTextWithDate(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EditTextWithDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public EditTextWithDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        dateIcon = context.getResources().getDrawable(R.mipmap.date_btn_un);
        applyIcon();
        getCurDate();
    }

    private void applyIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, dateIcon, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dateIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getRawX();
            int eventY = (int) event.getRawY();
            Log.e("EditTextWithDel", "eventX = " + eventX + "; eventY = " + eventY);
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // Narrows the hit area to the rightmost 50 pixels of the view's on-screen rectangle,
            // over its full height. Raw coordinates are used because this rect is in screen space
            // too. With rect.right at 1000, x from 950 to 999 opens the dialog.
            rect.left = rect.right - 50;
            if (rect.contains(eventX, eventY)) {

                // month is kept 1-based, the dialog expects it 0-based
                datePickerDialog = new DatePickerDialog(context, dateSetListener, year, month - 1, day);
                datePickerDialog.show();

            }
        }
        // The event still goes to EditText, so focus and cursor handling happen even when the
        // dialog opens.
        return super.onTouchEvent(event);
    }

    private void getCurDate() {
        Calendar curDate = Calendar.getInstance(Locale.CHINA);
        curDate.setTime(new Date());

        year = curDate.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March (2) is stored as 3.
        month = curDate.get(Calendar.MONTH) + 1;
        String monthText = "";
        // Zero-pads to two digits: 3 becomes "03", 12 stays "12".
        monthText = month > 9 ? monthText + month : monthText + "0" + month;
        day = curDate.get(Calendar.DAY_OF_MONTH);
        String dayText = "";
        dayText = day > 9 ? dayText + day : dayText + "0" + day;

        dateText = year + "-" + monthText + "-" + dayText;
        refreshText();
    }

    private void refreshText() {
        setText(dateText);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Qualified because the parameter shadows the field; month and day need no prefix.
            EditTextWithDate.this.year = year;
            month = monthOfYear + 1;
            day = dayOfMonth;
            updateDateText();
        }

        private void updateDateText() {
            String dayText = "";
            dayText = day > 9 ? dayText + day : dayText + "0" + day;
            String monthText = "";
            monthText = month > 9 ? monthText + month : monthText + "0" + month;
            dateText = year + "-" + monthText + "-" + dayText;
            refreshText();
        }

    };


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
