/*
 * Splits a list of top-level items into pages of eight and shows each page as a GridView inside a
 * ViewPager. setData builds every page view up front, gives each one its own GridPageAdapter over
 * the whole list plus a page index, and then notifies the pager. instantiateItem only attaches a
 * page that already exists and destroyItem only detaches it, so page views stay in pages and are
 * not rebuilt on scroll.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.util.DisplayUtils;
import com.valvato.miyan.module.stock.bean.StockIndexTopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品分类
 */
public class CategoryPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<View> pages = new ArrayList<>();
    private GridPageAdapter gridAdapter;
    /**
     * Items per page. The same value goes to each GridPageAdapter so that page counts and slices
     * agree.
     */
    private int pageSize = 8;
    private Context context;
    /**
     * 10 dp converted to pixels, used for the gaps between grid cells and for the left and right
     * padding of each grid.
     */
    private int spacing;

    public CategoryPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        spacing = DisplayUtils.dpToPx(context, 10.0F);
    }

    public void setData(List<StockIndexTopItem> list) {
        pages.clear();
        // Rounds up so a partial last page still gets a grid. 19 items give ceil(2.375) = 3 pages,
        // and an empty list gives 0 pages.
        int pageCount = (int) Math.ceil(list.size() * 1.0 / pageSize);
        for (int i = 0; i < pageCount; i++) {
            View pageLayout = inflater.inflate(R.layout.item_stock_category, null);
            GridView gridView = (GridView) pageLayout.findViewById(R.id.grid_view);
            gridView.setVerticalSpacing(spacing);
            gridView.setHorizontalSpacing(spacing);
            gridView.setPadding(spacing, 0, spacing, 0);
            // This field keeps only the adapter of the last page built.
            gridAdapter = new GridPageAdapter(context, list, i, pageSize);
            gridView.setAdapter(gridAdapter);
            pages.add(pageLayout);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // setData rebuilds every page, so the pager must drop the old page views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
