/*
 * Shows a horizontal strip of product tiles that ends in a more tile. onCreateViewHolder inflates
 * a tile into an ItemHolder and onBindViewHolder passes it to bindItemHolder, which chooses the
 * content by position: the last position becomes the more tile that opens url, and every other
 * position shows its product and opens the product's link. Each click opens WebViewActivity
 * through IntentUtils with a title and a url in a Bundle, using the context stored at
 * construction.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.StockIndexActiveProductItem;

import java.util.List;

public class StockIndexActiveItemHorizontalListAdapter extends RecyclerView.Adapter {


    private List<StockIndexActiveProductItem> items;
    private LayoutInflater inflater;
    /**
     * Page opened by the more tile; it is passed on as given, without an empty check.
     */
    private String url;
    /**
     * Used by click listeners to start the web activity and to show the empty-link toast.
     */
    private Context context;

    public StockIndexActiveItemHorizontalListAdapter(Context context, List<StockIndexActiveProductItem> items, String url) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.url = url;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemHolder) holder, position);
    }



    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.item_stock_index_active_h_list_item, parent, false));
    }

    public void bindItemHolder(ItemHolder holder, int position) {

        // With 5 items, positions 0 to 3 show products and position 4 becomes the more tile, so
        // the product stored at the last index is never drawn; a single-item list shows only the
        // more tile.
        if(position == items.size()-1){//显示更多
            holder.more.setVisibility(View.VISIBLE);
            holder.dw_active_list_item_two.setVisibility(View.GONE);
            holder.txt_active_list_item_two_title.setVisibility(View.GONE);
            holder.txt_active_list_item_two_price.setVisibility(View.GONE);
            holder.img_sale.setVisibility(View.GONE);
            // Holders are reused, so the listener is set on every bind to replace one left by a
            // product tile; the page gets an empty title.
            holder.ll_stock_index_active_h_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title","");
                    bundle.putString("url",url);
                    IntentUtils.startActivityWithBundle(context,WebViewActivity.class,bundle,false);
                }
            });
        }else {
            // Each part is made visible again because this holder may last have shown the more
            // tile; img_sale is set below from the sold-out flag.
            holder.more.setVisibility(View.GONE);
            holder.dw_active_list_item_two.setVisibility(View.VISIBLE);
            holder.txt_active_list_item_two_title.setVisibility(View.VISIBLE);
            holder.txt_active_list_item_two_price.setVisibility(View.VISIBLE);
            // Final locals let the click listener read this position's data after bind returns.
            final StockIndexActiveProductItem item = items.get(position);
            final String title = item.getTitle();
            holder.dw_active_list_item_two.setImage(item.getImg_url());
            holder.txt_active_list_item_two_title.setText(title);
            // Price shows only when non-empty and above zero, e.g. "12.50" shows as "¥12.50", and is
            // cleared otherwise; a non-numeric string throws NumberFormatException.
            if (!TextUtils.isEmpty(item.getAgency_price())&&Double.parseDouble(item.getAgency_price())>0) {
                holder.txt_active_list_item_two_price.setText("¥"+item.getAgency_price());
            }else {
                holder.txt_active_list_item_two_price.setText("");
            }
            // equals is called on the field, so a null is_sale_out throws; any value other than
            // "0", e.g. "1", shows the sold-out image.
            if (item.getIs_sale_out().equals("0")){
                holder.img_sale.setVisibility(View.GONE);
            }else {
                holder.img_sale.setVisibility(View.VISIBLE);
            }
            // trim runs at bind time, so a null link_url throws here, and a link of only spaces
            // becomes empty and leads to the toast on click.
            final String linkUrl = item.getLink_url().trim();
            holder.ll_stock_index_active_h_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(linkUrl)){
                        ToastUtils.showToastIfEnabled(context,"error: url empty");
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("title",title);
                        bundle.putString("url",linkUrl);
                        IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.ll_stock_index_active_h_list_item)LinearLayout ll_stock_index_active_h_list_item;
        @Bind(R.id.dw_active_list_item_two) MDraweeView dw_active_list_item_two;
        @Bind(R.id.txt_active_list_item_two_title) TextView txt_active_list_item_two_title;
        @Bind(R.id.txt_active_list_item_two_price) TextView txt_active_list_item_two_price;
        @Bind(R.id.more) TextView more;
        @Bind(R.id.img_sale)ImageView img_sale;
        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
