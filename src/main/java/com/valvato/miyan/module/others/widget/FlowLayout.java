/*
 * Arranges children left to right and starts a new row when the next child, with its horizontal
 * margins, would pass the width inside the padding. onMeasure only adds up row widths and heights
 * to size the container. onLayout repeats the same wrapping over the measured sizes and stores
 * each row with its width and height. It then places rows top to bottom, shifting each row
 * horizontally according to the gravity attribute.
 */
package com.valvato.miyan.module.others.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valvato.miyan.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Parallel lists rebuilt on every onLayout call: index i of rows, rowHeights and rowWidths
     * describes the same row, and the heights and widths include child margins.
     */
    protected List<List<View>> rows = new ArrayList<>();
    protected List<Integer> rowHeights = new ArrayList<>();
    protected List<Integer> rowWidths = new ArrayList<>();

    /**
     * Scratch list for the row being filled; once a row is stored, onLayout replaces this list
     * rather than clearing it, because the stored row is the same object.
     */
    private List<View> currentRow = new ArrayList<>();
    /**
     * Read from tag_gravity; -1 (the default when the attribute is unset) keeps rows left-aligned,
     * 0 centres them and 1 right-aligns them in onLayout.
     */
    private int gravity;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        gravity = array.getInt(R.styleable.TagFlowLayout_tag_gravity, -1);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                // A GONE child takes no space, but when it is the last child the normal closing
                // step below never runs, so the open row is added to the totals here. Example:
                // with A visible and B GONE, B's branch adds A's row width and height.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            // measureChild measures against the parent's spec minus padding; margins are added
            // separately below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Wrap test against the inner width. Example: inner width 300 and children 120, 120,
            // 120 wide with margins: the row grows to 120, then 240, and the third gives 360 >
            // 300, so width becomes 240, the first row's height is added and a new row starts at
            // 120.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row is never closed by a wrap, so its width and height are added after the
            // last child.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        // EXACTLY keeps the given size; any other mode reports the content size plus padding.
        setMeasuredDimension(
            (modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
            (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height + getPaddingTop() + getPaddingBottom()
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clearing here keeps the lists from growing across repeated layout passes.
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();

        // Rows are rewrapped against the width actually assigned, which can differ from the
        // measured spec.
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Same wrap rule as onMeasure; a child too wide even for an empty row still closes the
            // current row, so a zero-width, zero-height row can be stored before it.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                rowHeights.add(lineHeight);
                rows.add(currentRow);
                rowWidths.add(lineWidth);

                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                currentRow = new ArrayList<>();
            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentRow.add(child);
        }

        // The final row is always stored, so rows holds at least one list even when no child is
        // visible.
        rowHeights.add(lineHeight);
        rowWidths.add(lineWidth);
        rows.add(currentRow);

        int tempLeft = 0;
        int tempTop = 0;
        tempLeft = getPaddingLeft();
        tempTop = getPaddingTop();
        int rowCount = rows.size();

        for (int i = 0; i < rowCount; i++) {
            currentRow = rows.get(i);
            lineHeight = rowHeights.get(i);
            lineWidth = rowWidths.get(i);

            // -1: left, 0: center, 1: right
            switch (gravity) {
                case -1:
                    tempLeft = getPaddingLeft();
                    break;
                case 0:
                    // Centres the row within the inner width. Example: width 400, padding 10 on
                    // each side and a row width of 200 give (380 - 200) / 2 + 10 = 100.
                    tempLeft = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                    break;
                case 1:
                    // Example with the same numbers: 400 - 200 - 10 = 190.
                    tempLeft = width - lineWidth - getPaddingRight();
                    break;
            }

            for (int j = 0; j < currentRow.size(); j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // The child's frame starts after its left margin, and tempLeft then advances by
                // the full margin box so neighbouring margins don't overlap.
                int cl = tempLeft + lp.leftMargin;
                int ct = tempTop + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);
                tempLeft += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            }
            // Row heights already include vertical margins, so rows stack without extra spacing.
            tempTop += lineHeight;
        }
    }

    /**
     * These overrides give every child MarginLayoutParams, which the casts in onMeasure and
     * onLayout rely on.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
    }

    /**
     * Params copied from a plain LayoutParams keep width and height, and their margins start at
     * zero.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
