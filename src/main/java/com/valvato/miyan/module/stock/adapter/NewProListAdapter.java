/*
 * Shows new products as rows with an image, title, market and agency price, a percent label, a
 * paid count, a delivery icon and a sold-out badge. getView recycles rows through convertView with
 * a holder in the tag and sets every field each time, so a recycled row keeps nothing from earlier
 * items. A tap on the cart icon reports the product id to the listener given to setListener. A tap
 * on the row opens WebViewActivity with the item's link when it has one.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ViewFinder;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.StockNewProItem;

import java.util.ArrayList;

/**
 * 新品列表
 */
public class NewProListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<StockNewProItem> items;
    private Context context;
    /**
     * Optional. Cart taps do nothing until setListener is called with a non-null callback.
     */
    private PairCallback listener;

    public NewProListAdapter(Context context, ArrayList<StockNewProItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * May be called at any time. Rows read the field only when clicked, so a later change also
     * takes effect on rows already built.
     */
    public void setListener(PairCallback listener) {
        this.listener = listener;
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
        final StockNewProItem item = items.get(position);
        NewProListViewHolder holder;
        // Looks up every child once per inflated row and keeps them in the holder, so later calls
        // only read the tag.
        if (convertView == null) {
            holder = new NewProListViewHolder();
            convertView = inflater.inflate(R.layout.item_stock_new_pro_list, parent, false);
            holder.imageView = ViewFinder.findViewCached(convertView, R.id.dw_new_pro_list_item);
            holder.oldPriceView = ViewFinder.findViewCached(convertView, R.id.txt_price_old);
            holder.profitView = ViewFinder.findViewCached(convertView, R.id.txt_yinli);
            holder.priceView = ViewFinder.findViewCached(convertView, R.id.txt_price_new);
            holder.paidView = ViewFinder.findViewCached(convertView, R.id.txt_pay_already);
            holder.cartIcon = ViewFinder.findViewCached(convertView, R.id.img_to_shopcar);
            holder.titleView = ViewFinder.findViewCached(convertView, R.id.txt_item_pro_name);
            holder.buyWayIcon = ViewFinder.findViewCached(convertView, R.id.img_buy_way);
            holder.saleIcon = ViewFinder.findViewCached(convertView, R.id.img_sale);
            convertView.setTag(holder);
        } else {
            holder = (NewProListViewHolder) convertView.getTag();
        }
        // deliver_type must parse as an integer, or getView throws NumberFormatException. 1 picks
        // list_pic1, 2 picks list_pic3, and any other number, such as 0 or 5, picks list_pic2.
        int deliveryType = Integer.parseInt(item.getDeliver_type());
        if (deliveryType == 1)
            holder.buyWayIcon.setImageResource(R.mipmap.list_pic1);
        else if (deliveryType == 2)
            holder.buyWayIcon.setImageResource(R.mipmap.list_pic3);
        else
            holder.buyWayIcon.setImageResource(R.mipmap.list_pic2);
        // Only the exact string "1" shows the badge; null or any other value hides it.
        holder.saleIcon.setVisibility("1".equals(item.getIs_sale_out()) ? View.VISIBLE : View.GONE);

        holder.imageView.setImage(item.getImg_url());
        holder.titleView.setText(item.getTitle());
        // Prices are shown as given, with a yen sign in front.
        holder.oldPriceView.setText("¥" + item.getMarket_price());
        holder.priceView.setText("¥" + item.getAgency_price());
        holder.profitView.setText(item.getPay_percent());

        // Buy count must parse as an integer. The paid label is empty unless the count is
        // positive.
        int buyNum = Integer.parseInt(item.getBuy_num());
        // The label is blanked explicitly so a recycled row does not keep an earlier item's count.
        if (buyNum > 0)
            holder.paidView.setText("已批" + item.getBuy_num());
        else
            holder.paidView.setText("");
        // Replaced on each call so the click sends the id of the item now in this row. The second
        // argument is always "1".
        holder.cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResult(item.getProduct_id(), "1");
                }
            }
        });
        // Copied into a final local so the row's click listener can read it.
        final String link_url = item.getLink_url();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link makes the tap do nothing.
                if (!TextUtils.isEmpty(link_url)) {
                    Bundle bundle = new Bundle();
                    // The page title comes from the pro_detail string resource, and the link goes
                    // under "url".
                    bundle.putString("title", context.getResources().getString(R.string.pro_detail));
                    bundle.putString("url", link_url);
                    IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                }
            }
        });
        return convertView;
    }

    class NewProListViewHolder {
        MDraweeView imageView;
        TextView oldPriceView;
        TextView profitView;
        TextView priceView;
        TextView paidView;
        ImageView cartIcon;
        TextView titleView;
        ImageView buyWayIcon;
        ImageView saleIcon;
    }
}
