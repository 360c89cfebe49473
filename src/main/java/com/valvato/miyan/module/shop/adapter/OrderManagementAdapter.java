/*
 * Lists order groups, each row showing a title with an optional icon, a subtitle and a MyGridView
 * of the group's sub-entries, served by a new OrderItemAdapter. Column count and cell width come
 * from the group size: sizes divisible by 3 use three columns, each a third of the screen width,
 * and other sizes use four columns, each a quarter. A row's holder handles both the "all orders"
 * area click and grid cell clicks. Each opens WebViewActivity with a title and url bundle, taken
 * from the group or the tapped entry, through the row position stored in the holder.
 */
package com.valvato.miyan.module.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.widget.MyGridView;
import com.valvato.miyan.module.shop.bean.OrderIndexData;

import java.util.List;

public class OrderManagementAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OrderIndexData> orders;
    private Context context;
    private int threeColumnWidth;
    private int fourColumnWidth;

    /**
     * context must be an Activity or the casts below fail; both widths are computed once, here.
     */
    public OrderManagementAdapter(Context context, List<OrderIndexData> orderIndexDatas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Example: a 1080 px wide display gives 360 for three columns and 270 for four; integer
        // division drops any remainder.
        threeColumnWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 3;
        fourColumnWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 4;
        this.orders = orderIndexDatas;
    }

    @Override
    public int getCount() {
        return this.orders.size() > 0 ? this.orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            holder = new OrderViewHolder(position);
            // Inflated without a parent, so the layout root's own layout attributes are not
            // applied.
            convertView = inflater.inflate(R.layout.item_shop_order_management_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.itemTitle);
            holder.allOrderView = (RelativeLayout) convertView.findViewById(R.id.allOrder);
            // The listener is attached once, so clicks depend on holder.position being updated on
            // every reuse.
            holder.allOrderView.setOnClickListener(holder);
            holder.subTitle = (TextView) convertView.findViewById(R.id.itemSubTitle);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.myGridView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
            // 复用的条目需要更新位置
            holder.position = position;
        }
        OrderIndexData data = orders.get(position);
        holder.title.setText(data.getTitle());
        // Title icons are chosen by exact match; other titles get none, clearing a recycled row's.
        if(data.getTitle().equals("\u5fae\u5e97\u8ba2\u5355")){
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.order_icon, 0, 0, 0);
        }
        else if(data.getTitle().equals("\u62fc\u56e2")){
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.spell_group, 0, 0, 0);

        }
        else{
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.subTitle.setText(data.getAll_title());
        int columnWidth = 0;
        // Example: 6 entries give 6 % 3 == 0 and three columns of 360; 4 or 5 entries give four
        // columns of 270; an empty list also counts as divisible and gets three columns.
        if(data.getContent_list().size() % 3 == 0){
            columnWidth = threeColumnWidth;
            holder.gridView.setNumColumns(3);
        }
        else{
            holder.gridView.setNumColumns(4);
            columnWidth = fourColumnWidth;
        }
        // A new item adapter on every bind makes a recycled row show its current group's entries;
        // the fourth argument fills OrderItemAdapter's spacing parameter.
        holder.gridView.setAdapter(new OrderItemAdapter(context,data.getContent_list(), columnWidth, fourColumnWidth));
        holder.gridView.setOnItemClickListener(holder);

        return convertView;
    }

    class OrderViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        TextView title;
        TextView subTitle;
        MyGridView gridView;
        RelativeLayout allOrderView;

        /**
         * Adapter position of the row this holder currently shows; set in the constructor and
         * refreshed whenever the row is reused.
         */
        private int position;

        public OrderViewHolder(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Only the allOrder view has this holder as its click listener, so this is the only
            // case.
            switch (v.getId()) {
                case R.id.allOrder:
                    Bundle bundle = new Bundle();
                    bundle.putString("title", orders.get(position).getTitle());
                    bundle.putString("url", orders.get(position).getUrl());
                    IntentUtils.startActivityWithBundle(OrderManagementAdapter.this.context, WebViewActivity.class, bundle, false);
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrderIndexData data = orders.get(this.position);
            Bundle bundle = new Bundle();
            bundle.putString("title", data.getContent_list().get(position).getTitle());
            bundle.putString("url", data.getContent_list().get(position).getUrl());
            IntentUtils.startActivityWithBundle(OrderManagementAdapter.this.context, WebViewActivity.class, bundle, false);
        }
    }
}
