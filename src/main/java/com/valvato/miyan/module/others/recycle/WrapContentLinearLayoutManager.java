/*
 * A LinearLayoutManager that keeps the parent's measuring. setChildSize only records a size and
 * asks for a new layout pass.
 */
package com.valvato.miyan.module.others.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 高度随内容变化的 LinearLayoutManager，用于嵌在 ListView 条目里的 RecyclerView（wrap_content）。
 * RecyclerView 23.2 起 LinearLayoutManager 自带按内容测量(auto measure)，这里沿用其测量。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    // 调用方给的子项尺寸（px）；测量仍按内容，不读它
    private int childSize;

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
        // Asks the attached RecyclerView for a new layout; it does nothing while the manager is
        // not attached.
        requestLayout();
    }
}
