/*
 * Binds PromotionProduct entries to item_promotion_product rows that show image, title, earnings,
 * profit percent and price. Rows are recycled through a holder kept as the row tag. The holder
 * listens to the preview, share and promotion areas and passes the clicked view, plus the row's
 * current product, to one OnPromotionActionListener.
 */
package com.valvato.miyan.module.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.shop.bean.PromotionProduct;

import java.util.List;

public class PromotionProductAdapter extends BaseAdapter {
    private List<PromotionProduct> products;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setListener is called; clicks before that are ignored.
     */
    private OnPromotionActionListener listener;

    public PromotionProductAdapter(Context context, List<PromotionProduct> products){
        this.products = products;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }
    @Override
    public int getCount() {
        return  products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionViewHolder holder;
        if(convertView == null){

            // Inflated without a parent, so the layout root's own layout attributes are not
            // applied.
            convertView = inflater.inflate(R.layout.item_promotion_product, null);
            holder = new PromotionViewHolder();
            holder.image = (MDraweeView) convertView.findViewById(R.id.iv_product);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.earnings = (TextView)convertView.findViewById(R.id.tv_yuan);
            holder.profitPercent = (TextView)convertView.findViewById(R.id.tv_profit);
            holder.price = (TextView)convertView.findViewById(R.id.tv_price);
            holder.previewButton = (LinearLayout) convertView.findViewById(R.id.ll_preview);
            // Listeners are attached only when a row is created; recycled rows keep them and only
            // the bound product changes.
            holder.previewButton.setOnClickListener(holder);
            holder.shareButton = (LinearLayout) convertView.findViewById(R.id.ll_share);
            holder.shareButton.setOnClickListener(holder);
            holder.promotionButton = (LinearLayout) convertView.findViewById(R.id.ll_promotion);
            holder.promotionButton.setOnClickListener(holder);
            convertView.setTag(holder);
        }
        else{
            holder = (PromotionViewHolder)convertView.getTag();
        }
        PromotionProduct product = products.get(position);
        holder.image.setImage(product.getImg_url());
        holder.title.setText(product.getTitle());
        // Earnings get the yuan suffix and price the ¥ prefix: make_money "12.5" and price "99"
        // show as "12.5元" and "¥99"; the profit text is shown as given.
        holder.earnings.setText(product.getMake_money() + "元");
        holder.profitPercent.setText(product.getPay_percent());
        holder.price.setText("¥" + product.getPrice());
        // Must run on every bind so that a click reports the product the row now shows.
        holder.setProduct(product);
        return convertView;
    }

    class PromotionViewHolder implements View.OnClickListener {
        MDraweeView image;
        TextView title;
        TextView earnings;
        TextView profitPercent;
        TextView price;
        PromotionProduct product;
        LinearLayout previewButton;
        LinearLayout shareButton;
        LinearLayout promotionButton;

        public void setProduct(PromotionProduct product) {
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            if(PromotionProductAdapter.this.listener != null){
                PromotionProductAdapter.this.listener.onAction(v, product);
            }
        }
    }

    public interface OnPromotionActionListener{
        public void onAction(View v, PromotionProduct product);
    }

    /**
     * Can be set or replaced at any time; rows already on screen use the new listener on their
     * next click.
     */
    public void setListener(OnPromotionActionListener listener) {
        this.listener = listener;
    }
}
