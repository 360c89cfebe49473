/*
 * Binds a list of EventProduct entries to item_event rows showing image, title, content and time.
 * Rows are recycled through a view holder kept as the row tag. The holder is also the click
 * listener for the image, the title, the content text and three action areas, and it forwards each
 * click, with the clicked view and the row's current product, to one adapter-wide
 * OnEventActionListener. Callers tell the actions apart by the view passed in.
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
import com.valvato.miyan.module.shop.bean.EventProduct;

import java.util.List;

public class EventProductAdapter extends BaseAdapter {
    private List<EventProduct> products;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setListener is called; clicks before that are ignored.
     */
    private OnEventActionListener listener;

    public EventProductAdapter(Context context, List<EventProduct> products){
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
        EventViewHolder holder;
        if(convertView == null){

            // Inflated against the parent without attaching, so the layout's own root layout
            // attributes are kept while the list adds the row itself.
            convertView = inflater.inflate(R.layout.item_event, parent ,false);
            holder = new EventViewHolder();
            holder.image = (MDraweeView) convertView.findViewById(R.id.iv_product);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            // Listeners are wired only when a row is created; recycled rows keep them, and only
            // the holder's product changes.
            holder.title.setOnClickListener(holder);
            holder.banner = (TextView) convertView.findViewById(R.id.tv_banner);
            holder.banner.setOnClickListener(holder);
            holder.time = (TextView)convertView.findViewById(R.id.tv_time);
            holder.previewButton = (LinearLayout) convertView.findViewById(R.id.ll_preview);
            holder.shareButton = (LinearLayout) convertView.findViewById(R.id.ll_share);
            holder.oneKeyShareButton = (LinearLayout) convertView.findViewById(R.id.ll_onekeyshare);
            holder.previewButton.setOnClickListener(holder);
            holder.shareButton.setOnClickListener(holder);
            holder.oneKeyShareButton.setOnClickListener(holder);
            holder.image.setOnClickListener(holder);
            convertView.setTag(holder);
        }
        else{
            holder = (EventViewHolder)convertView.getTag();
        }
        EventProduct product = products.get(position);
        holder.image.setImage(product.getImg());
        holder.title.setText(product.getTitle());
        holder.banner.setText(product.getContent());
        holder.time.setText(product.getAddtime());
        // Must run on every bind, recycled rows included, or a click would report the product that
        // the row showed before.
        holder.setProduct(product);
        return convertView;
    }

    class EventViewHolder implements View.OnClickListener {
        MDraweeView image;
        TextView title;
        TextView banner;
        TextView time;
        EventProduct product;
        LinearLayout previewButton;
        LinearLayout shareButton;
        LinearLayout oneKeyShareButton;

        public void setProduct(EventProduct product) {
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            if(EventProductAdapter.this.listener != null){
                EventProductAdapter.this.listener.onAction(v, product);
            }
        }
    }

    public interface OnEventActionListener{
        public void onAction(View v, EventProduct product);
    }

    /**
     * Can be set or replaced at any time; holders read the adapter field when clicked, so rows
     * already on screen pick up the new listener.
     */
    public void setListener(OnEventActionListener listener) {
        this.listener = listener;
    }
}
