/*
 * Looks up a child view of a recycled row once and afterwards returns the cached reference, keyed
 * by view id in a SparseArray kept on the row's own tag slot.
 */
package com.valvato.miyan.module.others.util;

import android.util.SparseArray;
import android.view.View;

import com.valvato.miyan.R;

/**
 * 列表复用时缓存子 View，避免反复 findViewById。
 * 缓存放在 convertView 的专用 tag(R.id.tag_view_finder) 上，不占用普通 tag。
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag(R.id.tag_view_finder);
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(R.id.tag_view_finder, views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        // The cast is unchecked, so the caller's expected type must match the child's real class.
        return (T) child;
    }
}
