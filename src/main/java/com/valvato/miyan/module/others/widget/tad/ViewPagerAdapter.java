/*
 * PagerAdapter over a fixed list of prebuilt page views, with a parallel list of titles indexed by
 * the same position. instantiateItem adds the view at a position to the container and returns that
 * same view as the page key, which is why isViewFromObject can compare by identity. destroyItem
 * removes the view again.
 */
package com.valvato.miyan.module.others.widget.tad;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private List<String> titles;

    public ViewPagerAdapter(ArrayList<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as views, since the page count comes from
        // views.size().
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
