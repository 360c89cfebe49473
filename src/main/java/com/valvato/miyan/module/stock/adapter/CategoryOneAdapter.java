/*
 * Shows a list of category entries, each as an image and a title, and opens StockCategorySecond
 * when one is tapped. getView keeps one inflated row per list position in viewCache and rebinds
 * the image and title on every call, so the passed convertView is not used. The click handler
 * picks the id and the category type for the Bundle from the item's type. cateType is a field that
 * the handler overwrites before each launch.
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
import com.valvato.miyan.module.stock.bean.StockIndexCategoryListItem;

import java.util.HashMap;
import java.util.List;

/**
 * 二级分类adapter
 */
public class CategoryOneAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<StockIndexCategoryListItem> items;
    private Context context;
    /**
     * Each click writes this field before putting it in the Bundle. 1 is the starting value and
     * also the value for every item type other than 3.
     */
    private int cateType = 1;
    /**
     * Maps a position to the row built for it. Entries are never removed, so a position keeps its
     * first row for the life of the adapter.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();

    public CategoryOneAdapter(Context context, List<StockIndexCategoryListItem> items) {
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
        final StockIndexCategoryListItem item = items.get(position);
        View itemView;
        CategoryOneViewHolder holder;
        // A cached row already carries its holder in its tag, which was set when the row was
        // inflated below.
        if (viewCache.containsKey(position) && viewCache.get(position) != null) {
            itemView = viewCache.get(position);
            holder = (CategoryOneViewHolder) itemView.getTag();
        } else {
            holder = new CategoryOneViewHolder();
            itemView = inflater.inflate(R.layout.item_stock_index_category_one, null);
            holder.imageView = (MDraweeView) itemView.findViewById(R.id.dw_cate_one);
            holder.titleView = (TextView) itemView.findViewById(R.id.txt_cate_one);
            itemView.setTag(holder);
            viewCache.put(position, itemView);
        }
        // Binding runs on both paths, so a cached row shows the current item even if the list
        // changed under the same position.
        holder.imageView.setImage(item.getImg_url());
        holder.titleView.setText(item.getTitle());
        // A new listener is set on each call, so the click uses the item now at this position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id;
                // Type 3 sends type 3 with the item's id. Any other type, for example 2, sends
                // type 1 with its category_id instead.
                if(item.getType() == 3){
                    cateType = item.getType();
                    id = item.getId();
                }else{
                    cateType = 1;
                    id = item.getCategory_id();
                }
                Bundle bundle = new Bundle();
                // The other adapters that start StockCategorySecond use these same three keys.
                bundle.putInt("b_k_cate_type", cateType);
                bundle.putString("stock_brand_id", id);
                bundle.putString("stock_brand_str", item.getTitle());
                IntentUtils.startActivityWithBundle(context, StockCategorySecond.class, bundle, false);
            }
        });
        return itemView;
    }

    class CategoryOneViewHolder {
        MDraweeView imageView;
        TextView titleView;
    }

}
