/*
 * Shows search results as list rows and passes cart taps back through a PairCallback. getView
 * inflates a row once, keeps its views in a SearchResultViewHolder stored as the row's tag, and on
 * every call refills them and the row's position from the item at that position. A tap on the cart
 * icon looks up the item at the stored position and gives its product id, with quantity one, to
 * the listener from setListener. The list is kept as given, so changes the caller makes to it show
 * once the adapter is notified.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.StockIndexProItem;

import java.util.List;

/**
 *搜索信息的适配器
 */

public class LVSearchResultAdapter extends BaseAdapter {

    private List<StockIndexProItem> items;
    private LayoutInflater inflater;
    private Context context;
    private PairCallback listener;

    public LVSearchResultAdapter(Context context, List<StockIndexProItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public void setListener(PairCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag, so every field below is reset on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_stock_new_pro_list, parent, false);
            holder = new SearchResultViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }
        StockIndexProItem item = items.get(position);


        //购买渠道
        int deliverType = Integer.parseInt(item.getDeliver_type());
        if (deliverType == 1) {
            holder.img_buy_way.setImageResource(R.mipmap.list_pic1);
        } else if (deliverType == 2) {
            holder.img_buy_way.setImageResource(R.mipmap.list_pic3);
        } else {
            holder.img_buy_way.setImageResource(R.mipmap.list_pic2);
        }
        //图片
        holder.dw_products_item.setImage(item.getImg_url());

        //名字
        holder.txt_item_pro_name.setText(item.getTitle());
        // Price, profit and count texts are set only when present (and, where numeric, above
        // zero), and are cleared otherwise, so a recycled row shows no stale text. parseDouble throws on
        // non-numeric text.
        if(!TextUtils.isEmpty(item.getMarket_price()) && Double.parseDouble(item.getMarket_price()) > 0){
            //市场价格
            holder.txt_price_old.setText("\u00a5"+item.getMarket_price());
        } else {
            holder.txt_price_old.setText("");
        }
        if(!TextUtils.isEmpty(item.getAgency_price()) && Double.parseDouble(item.getAgency_price()) > 0){
            //价格
            holder.txt_price_new.setText("\u00a5"+item.getAgency_price());
        } else {
            holder.txt_price_new.setText("");
        }
        if(!TextUtils.isEmpty(item.getPay_percent())){
            //利润显示
            holder.txt_yinli.setText(item.getPay_percent());
        } else {
            holder.txt_yinli.setText("");
        }
        if(!TextUtils.isEmpty(item.getBuy_num()) && Integer.parseInt(item.getBuy_num()) > 0){
            //已批数量
            holder.txt_pay_already.setText("已批"+item.getBuy_num());
        } else {
            holder.txt_pay_already.setText("");
        }
        // Only the exact string "1" shows the sold-out mark; null or any other value hides it, so
        // a recycled row keeps no stale mark.
        holder.img_sale.setVisibility("1".equals(item.getIs_sale_out())?View.VISIBLE:View.GONE);
        //记录位置
        holder.setPosition(position);
        return convertView;
    }

    /**
     * Holds one row's views and also acts as the click listener for its cart icon.
     */
    class SearchResultViewHolder implements View.OnClickListener {
        private int position;
        @Bind(R.id.img_sale)
        ImageView img_sale;//售罄图标
        @Bind(R.id.dw_new_pro_list_item)
        MDraweeView dw_products_item;//产品图片
        @Bind(R.id.img_buy_way)
        ImageView img_buy_way;//购买渠道
        @Bind(R.id.txt_item_pro_name)
        TextView txt_item_pro_name;//产品信息
        @Bind(R.id.txt_price_old)
        TextView txt_price_old;//原来价格
        @Bind(R.id.txt_yinli)
        TextView txt_yinli;//赚多少钱
        @Bind(R.id.txt_price_new)
        TextView txt_price_new;//现价
        @Bind(R.id.txt_pay_already)
        TextView txt_pay_already;//已批
        @Bind(R.id.img_to_shopcar)
        ImageView img_to_shopcar;//到购物车中

        public void setPosition(int position) {
            this.position = position;
        }

        public SearchResultViewHolder(View itemView) {
            // Binding must come first, because img_to_shopcar stays null until ButterKnife.bind
            // has filled it.
            ButterKnife.bind(this, itemView);
            img_to_shopcar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_to_shopcar:
                    // The item is read from the shared list at tap time by the stored position,
                    // and the quantity sent is always "1"; with no listener set, the tap does
                    // nothing.
                    StockIndexProItem item = items.get(position);
                    if (listener != null) {
                        listener.onResult(item.getProduct_id(), "1");//直接添加一个该类型的物品
                    }
                    break;
            }
        }
    }
}
