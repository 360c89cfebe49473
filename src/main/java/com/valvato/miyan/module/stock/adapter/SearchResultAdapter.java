/*
 * Shows a list of StockIndexProItem search results in a RecyclerView, one product row per entry.
 * onCreateViewHolder inflates the product row into a SearchResultViewHolder whose views
 * ButterKnife binds. onBindViewHolder casts the holder back and passes it to bindItem, which fills
 * it from products at the given position. The list is held by reference as given to the
 * constructor.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.StockIndexProItem;

import java.util.List;

/**
 * RecyclerView adapter for product search results. It has one row kind and reuses the product row
 * layout of LVStockActiveAdapter. The constructor sets inflater and products.
 */
public class SearchResultAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount returns 0 and no row is bound.
     */
    private List<StockIndexProItem> products;
    private LayoutInflater inflater;

    public SearchResultAdapter(Context context, List<StockIndexProItem> products) {
        this.inflater = LayoutInflater.from(context);
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, since every row has the same layout.
        return createResultHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createResultHolder is the only place holders are made.
        bindItem((SearchResultViewHolder) holder, position);
    }

    public SearchResultViewHolder createResultHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params are applied.
        return new SearchResultViewHolder(inflater.inflate(R.layout.item_stock_new_pro_list, parent, false));
    }

    /**
     * Follows the same rules as the product rows in LVStockActiveAdapter. deliver_type must parse
     * as an int, with 1 and 2 having their own icons and others using list_pic2. Prices show only
     * above zero and are cleared otherwise, buy_num must parse as an int, and only "1" marks the
     * item sold out. No click listeners are set here.
     */
    public void bindItem(SearchResultViewHolder holder, int position) {
        StockIndexProItem item = products.get(position);
        String deliverType = item.getDeliver_type();
        // A null or non-numeric deliver_type throws NumberFormatException.
        int deliver_type = Integer.parseInt(deliverType);
        if (deliver_type == 1) {
            holder.img_buy_way.setImageResource(R.mipmap.list_pic1);
        } else if (deliver_type == 2) {
            holder.img_buy_way.setImageResource(R.mipmap.list_pic3);
        } else {
            holder.img_buy_way.setImageResource(R.mipmap.list_pic2);
        }
        holder.dw_products_item.setImage(item.getImg_url());
        holder.txt_item_pro_name.setText(item.getTitle());
        // For example, market_price "99.5" shows "¥99.5", while "0", "0.00" or an empty value
        // clears the text.
        if (!TextUtils.isEmpty(item.getMarket_price()) && Double.parseDouble(item.getMarket_price()) > 0) {
            holder.txt_price_old.setText("¥" + item.getMarket_price());
        } else {
            holder.txt_price_old.setText("");
        }
        if (!TextUtils.isEmpty(item.getAgency_price()) && Double.parseDouble(item.getAgency_price()) > 0) {
            holder.txt_price_new.setText("¥" + item.getAgency_price());
        } else {
            holder.txt_price_new.setText("");
        }
        if (!TextUtils.isEmpty(item.getPay_percent())) {
            holder.txt_yinli.setText(item.getPay_percent());
        } else {
            holder.txt_yinli.setText("");
        }
        // buy_num "12" shows "已批12"; a non-integer value throws.
        if (!TextUtils.isEmpty(item.getBuy_num()) && Integer.parseInt(item.getBuy_num()) > 0) {
            holder.txt_pay_already.setText("已批" + item.getBuy_num());
        } else {
            holder.txt_pay_already.setText("");
        }
        String linkUrl = item.getLink_url();
        // Both branches are needed because recycled holders keep the last visibility.
        if ("1".equals(item.getIs_sale_out())) {
            holder.img_sale.setVisibility(View.VISIBLE);
        } else {
            holder.img_sale.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives 0 rows.
        return products == null ? 0 : products.size();
    }

    /**
     * ButterKnife fills the package-private fields in the constructor, so they are set before any
     * bindItem call.
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_sale)
        ImageView img_sale;
        @Bind(R.id.img_buy_way)
        ImageView img_buy_way;//购买方案icon
        @Bind(R.id.dw_new_pro_list_item)
        MDraweeView dw_products_item;
        @Bind(R.id.txt_item_pro_name)
        TextView txt_item_pro_name;
        @Bind(R.id.txt_price_old)
        TextView txt_price_old;
        @Bind(R.id.txt_yinli)
        TextView txt_yinli;
        @Bind(R.id.txt_price_new)
        TextView txt_price_new;
        @Bind(R.id.txt_pay_already)
        TextView txt_pay_already;
        @Bind(R.id.img_to_shopcar)
        ImageView img_to_shopcar;


        public SearchResultViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
