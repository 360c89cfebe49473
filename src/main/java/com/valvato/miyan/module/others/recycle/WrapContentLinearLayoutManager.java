package com.valvato.miyan.module.others.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 高度随内容变化的 LinearLayoutManager，用于嵌在 ListView 条目里的 RecyclerView（wrap_content）。
 * RecyclerView 23.2 起 LinearLayoutManager 自带按内容测量(auto measure)，这里沿用其测量。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    /** 子项尚未量出时按此尺寸（px）计；设置后重新布局。 */
    private int childSize;

    public void setChildSize(int childSize) {
        this.childSize = childSize;
        requestLayout();
    }
}
