/*
 * Holds a list of items and builds one view per item on request. A single package-private
 * listener, set by TagFlowLayout, is told to rebuild when notifyDataChanged is called.
 */
package com.valvato.miyan.module.others.widget;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据适配器：每个数据项生成一个标签View
 */
public abstract class TagAdapter<T> {
    private List<T> data;
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as empty; getItem, however, needs a non-null list and a valid index.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 数据变化后调用，TagFlowLayout 重新生成全部标签
     */
    public void notifyDataChanged() {
        // Before an adapter is attached to a layout there is no listener, and the call does
        // nothing.
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        // Holds one listener at a time; a later call replaces the earlier one.
        this.onDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
