/*
 * Turns the right compound drawable of an EditText into a clear button that empties the text when
 * tapped. The view is its own TextWatcher, so afterTextChanged shows the icon only while there is
 * text, and onTouchEvent clears only when that icon is currently set.
 */
package com.valvato.miyan.module.others.widget.edit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.valvato.miyan.R;

public class EditTextWithDel extends EditText implements TextWatcher {

    private Drawable clearIcon;

    public EditTextWithDel(Context context) {
        this(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable; an icon given in XML takes precedence over the fork
        // default.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.fork);
        }
        // Bounds are set by hand because setClearIconVisible uses setCompoundDrawables, which
        // draws with the drawable's own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(getText().length() > 0 ? true : false);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();

                // With width 500, total right padding 60 and plain right padding 10, x must fall
                // strictly between 440 and 490.
                boolean isInnerWidth = (eventX > (getWidth() - getTotalPaddingRight())) && (eventX < (getWidth() - getPaddingRight()));

                Rect rect = getCompoundDrawables()[2].getBounds();
                int height = rect.height();
                // Assumes the icon is vertically centred: a 40-pixel icon in a 100-pixel view
                // gives y strictly between 30 and 70.
                int y = (getHeight() - height) / 2;
                boolean isInnerHeight = (eventY > y) && (eventY < (y + height));

                if (isInnerWidth && isInnerHeight) {
                    // Emptying the text triggers afterTextChanged, which hides the icon.
                    setText("");
                }
            }

        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable rightIcon = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightIcon, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        setClearIconVisible(s.length() > 0);
    }

}
