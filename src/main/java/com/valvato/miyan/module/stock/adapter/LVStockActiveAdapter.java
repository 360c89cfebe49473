/*
 * Backs a ListView with a mixed list of banner rows, one recommend header and product rows.
 * setData flattens a StockIndexInfo into items, and getItemViewType picks each row's kind from the
 * element's class. getView then inflates or reuses the matching layout, keeping the holder in the
 * view tag. Banner rows nest a horizontal RecyclerView over the banner's product list. Product
 * rows open a WebViewActivity on click and report add-to-cart presses to the PairCallback given to
 * setCartListener. The banner image width comes from setImageWidth and is 0 until that is called.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.recycle.WrapContentLinearLayoutManager;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.Recommend;
import com.valvato.miyan.module.stock.bean.StockIndexActiveDetailItem;
import com.valvato.miyan.module.stock.bean.StockIndexActiveItem;
import com.valvato.miyan.module.stock.bean.StockIndexInfo;
import com.valvato.miyan.module.stock.bean.StockIndexProItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 店头的分开三个样式的adapter item
 * -活动 = RecyclerView
 * -文字
 * -商品列表
 */
public class LVStockActiveAdapter extends BaseAdapter {
    /**
     * Built once from the constructor's context and used to inflate all three row layouts.
     */
    private LayoutInflater inflater;
    /**
     * Holds objects of different classes in display order, and only their class decides the row
     * kind. StockIndexActiveItem gives 1, Recommend gives 2, StockIndexProItem gives 3, and
     * anything else gives -1.
     */
    private List<Object> items = new ArrayList<>();
    private int imageWidth;//详情图片的宽度
    /**
     * May stay null; the cart click checks it at click time, so setting it after rows are drawn
     * still takes effect.
     */
    private PairCallback cartListener;
    /**
     * Used to build nested adapters and layout managers and to start WebViewActivity from row
     * clicks.
     */
    private Context context;

    public LVStockActiveAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setCartListener(PairCallback cartListener) {
        this.cartListener = cartListener;
    }

    /**
     * Rebuilds the list as all active items, then one Recommend header, then the goods of the
     * first products entry. For example, 2 active items and 5 goods give 8 rows. getProducts must
     * be non-empty, or get(0) throws.
     */
    public void setData(StockIndexInfo stockIndexInfo) {
        this.stockIndexInfo = stockIndexInfo;
        List<StockIndexActiveItem> activeList = stockIndexInfo.getActive();
        if (activeList != null && activeList.size() > 0) {
            // The product lists are changed in place, so a 3-entry list becomes 4 and the nested
            // adapter sees the extra entry. getProduct_list must be non-null here. Passing the
            // same StockIndexInfo again appends another blank entry.
            for (StockIndexActiveItem activeItem : activeList) {
                //list最后再加一个没有用的数据
                List<StockIndexActiveDetailItem> detailItems = activeItem.getProduct_list();
                if (detailItems.size() > 0) {
                    detailItems.add(new StockIndexActiveDetailItem());
                }
            }
        }
        // Clearing first makes each setData call replace the rows rather than add to them.
        items.clear();
        // A null or empty active list just puts the Recommend header at position 0.
        if (activeList != null) {
            items.addAll(activeList);
        }
        // Created empty; only its class matters to getItemViewType. Its position separates the
        // banners above it from the goods below.
        Recommend recommend = new Recommend();
        items.add(recommend);
        // Only the first products entry is shown. A null goods list makes addAll throw.
        items.addAll(stockIndexInfo.getProducts().get(0).getGoods());
        // Makes the ListView query getCount and getView again for the rebuilt list.
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep the old width until they
     * are drawn again.
     */
    public void setImageWidth(int width) {
        this.imageWidth = width;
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
        // Ids are just positions, so they are not stable across setData calls.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is never returned. A count of 4 leaves room for the values 1 to 3, and each of
        // them must stay below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // For -1, which ListView takes as its ignore value, getView falls to its default branch
        // and returns convertView as given.
        Object item = items.get(position);
        if (item instanceof StockIndexActiveItem) {
            return 1;
        } else if (item instanceof Recommend) {
            return 2;
        } else if (item instanceof StockIndexProItem) {
            return 3;
        } else {
            return -1;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In each case convertView comes from a row of the same type, so its tag holds the
        // matching holder. When it is null, a new row is inflated and its holder stored as the
        // tag.
        switch (getItemViewType(position)) {
            case 1:
                ActiveViewHolder activeViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_stock_active, parent, false);
                    activeViewHolder = new ActiveViewHolder(convertView);
                    convertView.setTag(activeViewHolder);
                } else {
                    activeViewHolder = (ActiveViewHolder) convertView.getTag();
                }
                StockIndexActiveItem stockIndexActiveItem = (StockIndexActiveItem) items.get(position);
                activeViewHolder.img_active.setImageByWidthAuto(stockIndexActiveItem.getImg_url(), imageWidth);
                final String linkUrl = stockIndexActiveItem.getLink_url();
                // Set again on every bind so a recycled row opens the current item's link; an
                // empty or null link does nothing.
                activeViewHolder.img_active.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(linkUrl)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "");
                            bundle.putString("url", linkUrl);
                            IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                        }
                    }
                });
                // After setData, any non-empty list has at least two entries because of the
                // appended blank. A new adapter and layout manager are built each time this row is
                // drawn.
                if (stockIndexActiveItem.getProduct_list().size() > 0) {
                    StockActiveItemAdapter stockActiveItemAdapter = new StockActiveItemAdapter(context, stockIndexActiveItem.getProduct_list(), linkUrl);
                    activeViewHolder.item_active_recyclerview.setHasFixedSize(true);
                    WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//横向排列
                    activeViewHolder.item_active_recyclerview.setLayoutManager(linearLayoutManager);
                    activeViewHolder.item_active_recyclerview.setAdapter(stockActiveItemAdapter);
                    activeViewHolder.item_active_recyclerview.setVisibility(View.VISIBLE);
                    activeViewHolder.triangle.setVisibility(View.VISIBLE);
                } else {
                    activeViewHolder.item_active_recyclerview.setVisibility(View.GONE);
                    activeViewHolder.triangle.setVisibility(View.GONE);
                }
                return convertView;
            case 2:
                // The recommend row has no data to bind; it is only inflated once and reused.
                RecommendViewHolder recommendViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fragment_stock_recommend, parent, false);
                    recommendViewHolder = new RecommendViewHolder(convertView);
                    convertView.setTag(recommendViewHolder);
                } else {
                    recommendViewHolder = (RecommendViewHolder) convertView.getTag();
                }

                return convertView;
            case 3:

                RecommendProductViewHolder recommendProductViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_stock_new_pro_list, parent, false);
                    recommendProductViewHolder = new RecommendProductViewHolder(convertView);
                    convertView.setTag(recommendProductViewHolder);
                } else {
                    recommendProductViewHolder = (RecommendProductViewHolder) convertView.getTag();
                }
                // Final so both click listeners below read this row's item.
                final StockIndexProItem item = (StockIndexProItem) items.get(position);
                String deliverType = item.getDeliver_type();
                // A null or non-numeric deliver_type throws here. 1 selects list_pic1, 2 selects
                // list_pic3, and any other number, such as 0 or 5, selects list_pic2.
                int deliver_type = Integer.parseInt(deliverType);
                if (deliver_type == 1) {
                    recommendProductViewHolder.img_buy_way.setImageResource(R.mipmap.list_pic1);
                } else if (deliver_type == 2) {
                    recommendProductViewHolder.img_buy_way.setImageResource(R.mipmap.list_pic3);
                } else {
                    recommendProductViewHolder.img_buy_way.setImageResource(R.mipmap.list_pic2);
                }
                // Always made visible in this adapter.
                recommendProductViewHolder.line.setVisibility(View.VISIBLE);
                recommendProductViewHolder.dw_products_item.setImage(item.getImg_url());
                recommendProductViewHolder.txt_item_pro_name.setText(item.getTitle());
                // A price is shown only when non-empty and parsed above zero, so "0" or "0.00"
                // leaves the text view empty. A non-numeric price throws
                // NumberFormatException.
                if (!TextUtils.isEmpty(item.getMarket_price()) && Double.parseDouble(item.getMarket_price()) > 0) {
                    recommendProductViewHolder.txt_price_old.setText("¥" + item.getMarket_price());
                } else {
                    recommendProductViewHolder.txt_price_old.setText("");
                }
                if (!TextUtils.isEmpty(item.getAgency_price()) && Double.parseDouble(item.getAgency_price()) > 0) {
                    recommendProductViewHolder.txt_price_new.setText("¥" + item.getAgency_price());
                } else {
                    recommendProductViewHolder.txt_price_new.setText("");
                }
                // Shown as given, with no parsing, unlike the prices and buy count.
                if (!TextUtils.isEmpty(item.getPay_percent())) {
                    recommendProductViewHolder.txt_yinli.setText(item.getPay_percent());
                } else {
                    recommendProductViewHolder.txt_yinli.setText("");
                }
                // buy_num "12" shows "已批12", while "0" or an empty value clears the text. A
                // non-integer such as "1.5" throws NumberFormatException.
                if (!TextUtils.isEmpty(item.getBuy_num()) && Integer.parseInt(item.getBuy_num()) > 0) {
                    recommendProductViewHolder.txt_pay_already.setText("已批" + item.getBuy_num());
                } else {
                    recommendProductViewHolder.txt_pay_already.setText("");
                }
                final String productLinkUrl = item.getLink_url();
                // Only the exact string "1" shows the badge. Both branches are needed because
                // recycled rows keep the last visibility.
                if ("1".equals(item.getIs_sale_out())) {
                    recommendProductViewHolder.img_sale.setVisibility(View.VISIBLE);
                } else {
                    recommendProductViewHolder.img_sale.setVisibility(View.GONE);
                }
                recommendProductViewHolder.img_to_shopcar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cartListener != null) {
                            String productId = item.getProduct_id();
                            // Sends the product id with "1" as the second value.
                            cartListener.onResult(productId, "1");
                        }
                    }
                });
                // The whole row opens the product link; an empty or null link makes the click do
                // nothing.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(productLinkUrl)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "");
                            bundle.putString("url", productLinkUrl);
                            IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                        }
                    }
                });
                return convertView;
            default:
                break;

        }
        // Reached only for type -1 rows.
        return convertView;
    }

    /**
     * Fields are package-private so the binder class in the same package can assign them.
     */
    class ActiveViewHolder {
        @Bind(R.id.item_active_recyclerview)
        RecyclerView item_active_recyclerview;
        @Bind(R.id.img_active)
        MDraweeView img_active;
        @Bind(R.id.triangle)
        ImageView triangle;

        public ActiveViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds no views; it only marks the header row as already inflated through the tag.
     */
    class RecommendViewHolder {

        public RecommendViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Unlike the search result holder, this one also binds the line view.
     */
    class RecommendProductViewHolder {
        @Bind(R.id.line)
        View line;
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

        public RecommendProductViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private StockIndexInfo stockIndexInfo;


}
