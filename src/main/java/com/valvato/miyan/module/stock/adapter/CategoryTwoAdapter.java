/*
 * Shows brand entries as image-and-title rows. A tap opens StockCategorySecond with category type
 * 2 and the tapped item's brand id and title. getView keeps one row per position in viewCache and
 * rebinds it on each call, ignoring the passed convertView.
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
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.activity.StockCategorySecond;
import com.valvato.miyan.module.stock.bean.StockIndexBrandListItem;

import java.util.HashMap;
import java.util.List;

/**
 * 品牌分类adapter
 */
public class CategoryTwoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<StockIndexBrandListItem> items;
    private Context context;
    /**
     * Fixed for every click from this list, whereas the first-category adapter picks the type per
     * item.
     */
    private final int cateType = 2;

    /**
     * Package-visible map from a position to its row. Nothing here removes entries, so the first
     * row built for a position is reused from then on.
     */
    HashMap<Integer, View> viewCache = new HashMap<>();

    public CategoryTwoAdapter(Context context, List<StockIndexBrandListItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StockIndexBrandListItem item = items.get(position);
        View itemView;
        CategoryTwoViewHolder holder;
        // A row taken from the cache gets its holder back from the tag set when it was inflated.
        if (viewCache.containsKey(position) && viewCache.get(position) != null) {
            itemView = viewCache.get(position);
            holder = (CategoryTwoViewHolder) itemView.getTag();
        } else {
            holder = new CategoryTwoViewHolder();
            itemView = inflater.inflate(R.layout.item_stock_index_category_two, null);
            holder.imageView = (MDraweeView) itemView.findViewById(R.id.dw_cate_two);
            holder.titleView = (TextView) itemView.findViewById(R.id.txt_cate_two);
            itemView.setTag(holder);
            viewCache.put(position, itemView);
        }
        // Binding runs on both paths, so a reused row always shows the current item.
        holder.imageView.setImage(item.getImg_url());
        holder.titleView.setText(item.getTitle());
        // The listener is replaced on each call so that it captures the item now at this position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("b_k_cate_type", cateType);
                // Sent under the same key the other adapters use for their ids.
                bundle.putString("stock_brand_id", item.getBrand_id());
                bundle.putString("stock_brand_str", item.getTitle());
                IntentUtils.startActivityWithBundle(context, StockCategorySecond.class, bundle, false);
            }
        });
        return itemView;
    }

    class CategoryTwoViewHolder {
        MDraweeView imageView;
        TextView titleView;
    }

}
