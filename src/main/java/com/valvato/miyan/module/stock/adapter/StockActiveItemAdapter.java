/*
 * Turns a list of activity products into the cells of a nested strip whose last position is a
 * "more" cell instead of a product. onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindItem, one layout serves every cell, and bindItem switches each cell
 * between the product look and the "more" look. A product tap opens that product's link in the web
 * view with its title, and the "more" tap opens moreUrl.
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
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.StockIndexActiveDetailItem;

import java.util.List;

public class StockActiveItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StockIndexActiveDetailItem> items;
    /**
     * Link opened by the trailing "more" cell; it is opened even when null or empty, unlike
     * product links.
     */
    private String moreUrl;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw Adapter type forces this cast; every holder comes from createItemViewHolder.
        bindItem((StockActiveItemViewHolder) holder, position);
    }

    public StockActiveItemAdapter(Context context, List<StockIndexActiveDetailItem> items, String moreUrl) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.moreUrl = moreUrl;
    }

    public StockActiveItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.item_stock_index_active_h_list_item, parent, false);
        return new StockActiveItemViewHolder(layout);
    }

    public void bindItem(StockActiveItemViewHolder holder, int position) {
        // The last position always becomes the "more" cell, so the last item's data is never
        // shown: with 4 items, positions 0 to 2 show products and position 3 shows "more". A
        // one-item list shows only "more".
        if (position == items.size() - 1) {
            // Visibility is set for every view in both branches because holders are recycled
            // between product cells and the "more" cell.
            holder.more.setVisibility(View.VISIBLE);
            holder.dw_active_list_item_two.setVisibility(View.GONE);
            holder.txt_active_list_item_two_title.setVisibility(View.GONE);
            holder.txt_active_list_item_two_price.setVisibility(View.GONE);
            holder.img_sale.setVisibility(View.GONE);

            holder.ll_stock_index_active_h_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", moreUrl);
                    IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                }
            });
        } else {
            holder.more.setVisibility(View.GONE);
            holder.dw_active_list_item_two.setVisibility(View.VISIBLE);
            holder.txt_active_list_item_two_title.setVisibility(View.VISIBLE);
            holder.txt_active_list_item_two_price.setVisibility(View.VISIBLE);
            final StockIndexActiveDetailItem item = items.get(position);
            final String title = item.getTitle();
            holder.dw_active_list_item_two.setImage(item.getImg_url());
            holder.txt_active_list_item_two_title.setText(title);

            if (!TextUtils.isEmpty(item.getAgency_price())
                    && Double.parseDouble(item.getAgency_price()) > 0) {
                holder.txt_active_list_item_two_price.setText("\u00A5" + item.getAgency_price());
            } else {
                holder.txt_active_list_item_two_price.setText("");
            }

            // getIs_sale_out must be non-null here; any value other than "0" shows the sold-out
            // badge.
            if (item.getIs_sale_out().equals("0")) {
                holder.img_sale.setVisibility(View.GONE);
            } else {
                holder.img_sale.setVisibility(View.VISIBLE);
            }

            // The link is trimmed, so a link of only spaces counts as empty and the tap does
            // nothing; getLink_url must be non-null.
            final String linkUrl = item.getLink_url().trim();
            holder.ll_stock_index_active_h_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(linkUrl)) {
                        Bundle bundle = new Bundle();
                        // Unlike the "more" cell and the outer adapter's banner, a product tap
                        // passes the product title to the web view.
                        bundle.putString("title", title);
                        bundle.putString("url", linkUrl);
                        IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                    }
                }
            });
        }
    }

    /**
     * The "more" cell takes the last item's position, so it does not add a row to this count.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, unlike the outer adapter's holders, since it needs no adapter state.
     */
    static class StockActiveItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ll_stock_index_active_h_list_item)
        LinearLayout ll_stock_index_active_h_list_item;
        @Bind(R.id.dw_active_list_item_two)
        MDraweeView dw_active_list_item_two;
        @Bind(R.id.txt_active_list_item_two_title)
        TextView txt_active_list_item_two_title;
        @Bind(R.id.txt_active_list_item_two_price)
        TextView txt_active_list_item_two_price;
        @Bind(R.id.more)
        TextView more;
        @Bind(R.id.img_sale)
        ImageView img_sale;

        public StockActiveItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
