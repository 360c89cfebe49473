/*
 * Fills a RecyclerView with goods rows. onCreateViewHolder inflates the row into a GoodsHolder and
 * onBindViewHolder passes it to bindGoodsHolder, which sets the delivery icon, image, name,
 * prices, pay percent, bought count and sold-out mark from the item at that position. Each bind
 * attaches two click targets: the cart icon reports the product id with a quantity of one to
 * callback, and the row itself opens the item's link in WebViewActivity, or shows a toast when the
 * link is empty.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.StockIndexProductGoodsItem;

import java.util.ArrayList;

public class StockIndexProItemAdapter extends RecyclerView.Adapter {


    private ArrayList<StockIndexProductGoodsItem> items;
    private LayoutInflater inflater;
    /**
     * Receives the product id and quantity from the cart icon; while it is null, taps on the icon
     * do nothing.
     */
    private PairCallback callback;
    /**
     * Used to read the title string resource, start the web activity and show toasts.
     */
    private Context context;

    public StockIndexProItemAdapter(Context context, ArrayList<StockIndexProductGoodsItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodsHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodsHolder((GoodsHolder) holder, position);
    }



    public GoodsHolder createGoodsHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(inflater.inflate(R.layout.item_stock_new_pro_list, parent, false));
    }

    public void bindGoodsHolder(GoodsHolder holder, int position) {
        final StockIndexProductGoodsItem item = items.get(position);

        // deliver_type must be an integer string or parseInt throws; 1 and 2 choose their own
        // icons, and any other number, e.g. 0 or 3, falls back to list_pic2.
        int deliverType = Integer.parseInt(item.getDeliver_type());
        if (deliverType == 1){
            holder.img_buy_way.setImageResource(R.mipmap.list_pic1);

        }else if (deliverType == 2){
            holder.img_buy_way.setImageResource(R.mipmap.list_pic3);
        }else {
            holder.img_buy_way.setImageResource(R.mipmap.list_pic2);
        }
        holder.dw_products_item.setImage(item.getImg_url());
        holder.txt_item_pro_name.setText(item.getTitle());
        // Each price shows only when non-empty and above zero, e.g. "99" shows as "¥99", and is
        // cleared otherwise; a non-numeric price throws NumberFormatException.
        if (!TextUtils.isEmpty(item.getMarket_price())&& Double.parseDouble(item.getMarket_price())>0) {
            holder.txt_price_old.setText("¥"+item.getMarket_price());
        }else {
            holder.txt_price_old.setText("");
        }
        if (!TextUtils.isEmpty(item.getAgency_price())&& Double.parseDouble(item.getAgency_price())>0) {
            holder.txt_price_new.setText("¥"+item.getAgency_price());
        }else {
            holder.txt_price_new.setText("");
        }
        // pay_percent is shown as given, without parsing or a prefix.
        if (!TextUtils.isEmpty(item.getPay_percent())) {
            holder.txt_yinli.setText(item.getPay_percent());
        }else {
            holder.txt_yinli.setText("");
        }
        // buy_num must be an integer string: "3" shows as 已批3, "0" or less clears the text, and a
        // decimal such as "3.0" throws.
        if (!TextUtils.isEmpty(item.getBuy_num())&& Integer.parseInt(item.getBuy_num())>0) {
            holder.txt_pay_already.setText("已批"+item.getBuy_num());
        }else {
            holder.txt_pay_already.setText("");
        }


        final String link_url = item.getLink_url();
        // The constant goes first so a null is_sale_out hides the badge instead of throwing; only
        // "1" shows it.
        if ("1".equals(item.getIs_sale_out())){
            holder.img_sale.setVisibility(View.VISIBLE);
        }else {
            holder.img_sale.setVisibility(View.GONE);
        }


        // Listeners are replaced on every bind and capture this position's item, so a reused
        // holder acts on its current row.
        holder.img_to_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    String productId = item.getProduct_id();
                    String quantity = "1";//数量

                    callback.onResult(productId,quantity);
                }
            }
        });
        //item点击跳转
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(link_url)){
                    ToastUtils.showToastIfEnabled(context,"error: url empty");
                }else {
                    Bundle bundle = new Bundle();
                    // The title comes from the pro_detail string resource rather than from the
                    // product name.
                    bundle.putString("title", context.getResources().getString(R.string.pro_detail));
                    bundle.putString("url",link_url);
                    IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list given to the constructor makes this throw NullPointerException.
        return items.size();
    }

    class GoodsHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.img_buy_way)ImageView img_buy_way;
        @Bind(R.id.img_to_shopcar)ImageView img_to_shopcar;
        @Bind(R.id.img_sale)ImageView img_sale;
        @Bind(R.id.dw_new_pro_list_item) MDraweeView dw_products_item;
        @Bind(R.id.txt_item_pro_name) TextView txt_item_pro_name;
        @Bind(R.id.txt_price_old) TextView txt_price_old;
        @Bind(R.id.txt_yinli) TextView txt_yinli;
        @Bind(R.id.txt_price_new) TextView txt_price_new;
        @Bind(R.id.txt_pay_already) TextView txt_pay_already;
        public GoodsHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
