/*
 * Shows banner images in a RecyclerView, one row per picture item. onCreateViewHolder inflates the
 * banner layout into a BannerHolder and onBindViewHolder hands it to bindBannerHolder. Binding
 * checks the item's end time against the clock, sizes the image from imageWidth and makes a tap
 * open the item's link in WebViewActivity under the shared title given to the constructor.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.PicItem;

import java.util.List;

public class StockIndexBannerItemAdapter extends RecyclerView.Adapter {

    private List<PicItem> items;
    private Context context;
    private LayoutInflater inflater;
    private String title;
    /**
     * Width handed to setImageByWidthAuto; it is package-private and 0 until assigned.
     */
    int imageWidth;

    public StockIndexBannerItemAdapter(Context context, List<PicItem> items, String title) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBannerHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBannerHolder((BannerHolder) holder, position);
    }



    public BannerHolder createBannerHolder(ViewGroup parent, int viewType) {
        return new BannerHolder(inflater.inflate(R.layout.item_stock_index_banner_item, parent, false));
    }

    public void bindBannerHolder(BannerHolder holder, int position) {
        PicItem item = items.get(position);
        // end_time must be a whole-number string; null, empty or decimal values make parseLong
        // throw.
        long endTime = Long.parseLong(item.getEnd_time());
        // end time is in seconds; only banners that have not ended yet are shown, a reused row of
        // an ended one is hidden
        if (endTime> System.currentTimeMillis()/1000){
            holder.dw_banner.setVisibility(View.VISIBLE);
            holder.dw_banner.setImageByWidthAuto(item.getImg_url(),imageWidth);
            final String linkUrl = item.getLink_url();
            // A new listener is set on every bind so a reused holder opens this row's link, not
            // the previous one's.
            holder.dw_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null link makes the tap do nothing.
                    if (!TextUtils.isEmpty(linkUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title",title);
                        bundle.putString("url",linkUrl);
                        IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                    }
                }
            });
        }else {
            // GONE removes the image from layout, but the ended row still counts in getItemCount,
            // and the hidden view keeps any click listener it was given earlier.
            holder.dw_banner.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.dw_banner)MDraweeView dw_banner;
        public BannerHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
