/*
 * Backs one page of the category pager. It sees the whole item list but shows only the slice that
 * starts at pageIndex * pageSize. Counts, items, ids and views all add that offset to the grid
 * position, so position 0 on page 2 with a page size of 8 is list index 16. Tapping a cell opens
 * StockCategorySecond with that item's type, id and title.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ViewFinder;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.activity.StockCategorySecond;
import com.valvato.miyan.module.stock.bean.StockIndexTopItem;

import java.util.List;

/**
 * 商品分类推荐adapter
 */
public class GridPageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<StockIndexTopItem> items;
    private int pageIndex;
    private int pageSize;
    private Context context;

    public GridPageAdapter(Context context, List<StockIndexTopItem> items, int pageIndex, int pageSize) {
        this.items = items;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // Returns a full page when more items lie beyond this page, and otherwise the remainder.
        // With 19 items and size 8, pages 0 and 1 get 8 and page 2 gets 19 - 16 = 3. With exactly
        // 16 items, page 1 takes the remainder branch and still gets 8.
        return items.size() > (pageIndex + 1) * pageSize ? pageSize : items.size() - pageIndex * pageSize;
    }

    @Override
    public Object getItem(int position) {
        return items.get(pageIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index in the full list, so ids stay unique across pages.
        return pageIndex * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through convertView. Every field is rebound below, so a reused row
        // shows no old data.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_stock_category_grid, parent, false);
        }
        int index = pageIndex * pageSize + position;
        final StockIndexTopItem item = items.get(index);
        MDraweeView imageView = ViewFinder.findViewCached(convertView, R.id.img_product);
        imageView.setImage(item.getImg_url());
        TextView titleView = ViewFinder.findViewCached(convertView, R.id.name_category);
        titleView.setText(item.getTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The item's type is a string and must parse as an integer, or the click throws
                // NumberFormatException.
                bundle.putInt("b_k_cate_type", Integer.parseInt(item.getType()));
                bundle.putString("stock_brand_id", item.getId());
                bundle.putString("stock_brand_str", item.getTitle());
                IntentUtils.startActivityWithBundle(context, StockCategorySecond.class, bundle, false);
            }
        });
        return convertView;
    }
}
