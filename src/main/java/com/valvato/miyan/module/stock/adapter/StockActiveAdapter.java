/*
 * Feeds one RecyclerView a mixed list in which each element's class picks the kind of row: a
 * category header with a paging banner and four shortcut tiles, activity banners with a nested
 * product strip, a plain recommend header, and recommended product rows. getItemViewType maps the
 * element's class to a type code, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder routes by holder class to a bind method that reads items at the same position.
 * The category header takes its pager data from the shared StockIndexInfo rather than from its
 * list element. Taps open a web page or a listing screen, or hand a product id to the cart
 * callback.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.recycle.WrapContentLinearLayoutManager;
import com.valvato.miyan.module.others.widget.CircleIndicator;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.activity.ProductRankingActivity;
import com.valvato.miyan.module.stock.activity.StockNewProductArrival;
import com.valvato.miyan.module.stock.bean.Category;
import com.valvato.miyan.module.stock.bean.Recommend;
import com.valvato.miyan.module.stock.bean.StockIndexActiveItem;
import com.valvato.miyan.module.stock.bean.StockIndexInfo;
import com.valvato.miyan.module.stock.bean.StockIndexProItem;

import java.util.List;

public class StockActiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation and for starting activities from every click handler, including those in
     * the inner holders.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Created on the first category bind and kept, so later binds push new top data into the
     * pager's existing adapter.
     */
    private CategoryPagerAdapter categoryAdapter;
    /**
     * Row models in display order, held by reference to the caller's list; each element's class
     * decides its row type.
     */
    private List<Object> items;
    /**
     * Source of the category pager's data through getTop, read again on every category bind.
     */
    private StockIndexInfo indexInfo;
    /**
     * Width handed to setImageByWidthAuto when loading banner images.
     */
    private int imageWidth;
    /**
     * Receives the product id and the string "1" when a product's cart icon is tapped; taps do
     * nothing while it is null.
     */
    private PairCallback cartManager;

    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder, so the four
     * values must stay distinct.
     */
    private static final int ITEM_TYPE_CATEGORY = 0;
    private static final int ITEM_TYPE_ACTIVE = 1;
    private static final int ITEM_TYPE_RECOMMEND = 2;
    private static final int ITEM_TYPE_RECOMMED_PRO = 3;

    public StockActiveAdapter(Context context, List<Object> items, StockIndexInfo indexInfo) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.indexInfo = indexInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Each layout is inflated against parent for its layout params but not attached, because
        // RecyclerView adds the row view itself.
        switch (viewType) {
            case ITEM_TYPE_CATEGORY:
                view = inflater.inflate(R.layout.fragment_stock_category, parent, false);
                holder = new CategoryViewHolder(view);
                break;
            case ITEM_TYPE_ACTIVE:
                view = inflater.inflate(R.layout.item_stock_active, parent, false);
                holder = new ActiveViewHolder(view);
                break;
            case ITEM_TYPE_RECOMMEND:
                view = inflater.inflate(R.layout.fragment_stock_recommend, parent, false);
                holder = new RecommendViewHolder(view);
                break;
            case ITEM_TYPE_RECOMMED_PRO:
                view = inflater.inflate(R.layout.item_stock_new_pro_list, parent, false);
                holder = new RecommendProductViewHolder(view);
                break;
        }

        return holder;
    }

    /**
     * Routes by holder class rather than by view type, so the bind method chosen always matches
     * the holder that was inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            bindCategory((CategoryViewHolder) holder, position);
        } else if (holder instanceof ActiveViewHolder) {
            bindActive((ActiveViewHolder) holder, position);
        } else if (holder instanceof RecommendViewHolder) {
            // the recommend header has nothing to bind
        } else if (holder instanceof RecommendProductViewHolder) {
            bindRecommendProduct((RecommendProductViewHolder) holder, position);
        }
    }

    /**
     * The first bind gives the pager a new adapter and links the indicator to the pager; later
     * binds only push fresh top data into the stored adapter and leave pager and indicator as they
     * are. position is not used, since the data comes from indexInfo.
     */
    private void bindCategory(CategoryViewHolder holder, int position) {

        if (holder.mViewPager.getAdapter() == null) {
            categoryAdapter = new CategoryPagerAdapter(context);
            categoryAdapter.setData(indexInfo.getTop());
            holder.mViewPager.setAdapter(categoryAdapter);
            holder.circleIndicator.setViewPager(holder.mViewPager);
        } else {
            categoryAdapter.setData(indexInfo.getTop());
        }

    }

    /**
     * Shows one activity element: its banner image, a banner tap that opens link_url in the web
     * view, and its product strip. The element at position must be a StockIndexActiveItem, which
     * getItemViewType ensures for this row type.
     */
    private void bindActive(ActiveViewHolder holder, int position) {
        final StockIndexActiveItem item = (StockIndexActiveItem) items.get(position);
        holder.img_active.setImageByWidthAuto(item.getImg_url(), imageWidth);
        final String linkUrl = item.getLink_url();
        // The listener is set on every bind, replacing the previous item's listener when the
        // holder is recycled; linkUrl is captured so the tap uses this item's link.
        holder.img_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link makes the tap do nothing.
                if (!TextUtils.isEmpty(linkUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", linkUrl);
                    IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                }
            }
        });
        // The strip is set up and shown only when there are products, and hidden otherwise. Its
        // adapter also gets the banner link for its trailing "more" cell.
        if (item.getProduct_list().size() > 0) {
            StockActiveItemAdapter adapter = new StockActiveItemAdapter(context, item.getProduct_list(), linkUrl);

            // Tells the inner RecyclerView that changes in its adapter's content do not change its
            // own size.
            holder.item_active_recyclerview.setHasFixedSize(true);
            // A new layout manager and adapter are built on every bind, so a recycled holder never
            // shows the previous item's products.
            WrapContentLinearLayoutManager wcllm = new WrapContentLinearLayoutManager(context);
            wcllm.setChildSize(0);
            holder.item_active_recyclerview.setLayoutManager(wcllm);
            holder.item_active_recyclerview.setAdapter(adapter);
            holder.item_active_recyclerview.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the strip's space, leaving only the banner in the row.
            holder.item_active_recyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a product row from the StockIndexProItem at position and sets its cart and row taps.
     * Every text is rewritten, empty where there is no value, so nothing from the holder's
     * previous item survives recycling.
     */
    private void bindRecommendProduct(RecommendProductViewHolder holder, int position) {
        final StockIndexProItem item = (StockIndexProItem) items.get(position);

        // deliver_type picks the badge: 1 gives list_pic1, 2 gives list_pic3, any other integer
        // gives list_pic2, so "3" shows list_pic2. It must be an integer string, since parseInt
        // throws on null, empty or "1.0".
        int intDeliverType = Integer.parseInt(item.getDeliver_type());
        if (intDeliverType == 1) {
            holder.img_buy_way.setImageResource(R.mipmap.list_pic1);
        } else {
            if (intDeliverType == 2) {
                holder.img_buy_way.setImageResource(R.mipmap.list_pic3);
            } else {
                holder.img_buy_way.setImageResource(R.mipmap.list_pic2);
            }
        }
        holder.line.setVisibility(View.VISIBLE);
        holder.dw_products_item.setImage(item.getImg_url());
        holder.txt_item_pro_name.setText(item.getTitle());
        // A price is shown only when it is present and positive, so "0" or "0.00" leave the text
        // empty. The string is shown as given: "12.50" becomes "¥12.50". Non-empty text that
        // is not a number makes parseDouble throw.
        if (!TextUtils.isEmpty(item.getMarket_price())
                && Double.parseDouble(item.getMarket_price()) > 0) {
            holder.txt_price_old.setText("\u00A5" + item.getMarket_price());
        } else {
            holder.txt_price_old.setText("");
        }
        if (!TextUtils.isEmpty(item.getAgency_price())
                && Double.parseDouble(item.getAgency_price()) > 0) {
            holder.txt_price_new.setText("\u00A5" + item.getAgency_price());
        } else {
            holder.txt_price_new.setText("");
        }
        // pay_percent is shown exactly as given, with no numeric check.
        if (!TextUtils.isEmpty(item.getPay_percent())) {
            holder.txt_yinli.setText(item.getPay_percent());
        } else {
            holder.txt_yinli.setText("");
        }
        // A positive count gets a fixed prefix, so "35" shows as "已批35", while "0" or a negative
        // clears the text; non-integer text such as "35.0" makes parseInt throw.
        if (!TextUtils.isEmpty(item.getBuy_num())
                && Integer.parseInt(item.getBuy_num()) > 0) {
            holder.txt_pay_already.setText("已批" + item.getBuy_num());
        } else {
            holder.txt_pay_already.setText("");
        }
        final String link_url = item.getLink_url();
        // Only the exact string "1" shows the sold-out badge; null, "0" or any other value hides
        // it.
        if ("1".equals(item.getIs_sale_out())) {
            holder.img_sale.setVisibility(View.VISIBLE);
        } else {
            holder.img_sale.setVisibility(View.GONE);
        }

        // cartManager is read when the tap happens, not at bind time, so a callback set after
        // binding still receives taps.
        holder.img_to_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartManager != null) {
                    String goodsId = item.getProduct_id();
                    cartManager.onResult(goodsId, "1");
                }
            }
        });
        // A tap anywhere on the row opens link_url in the web view with an empty title, and does
        // nothing when the link is empty.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link_url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", link_url);
                    IntentUtils.startActivityWithBundle(context, WebViewActivity.class, bundle, false);
                }
            }
        });
    }

    /**
     * Checks the element's class in the order Category, StockIndexActiveItem, Recommend,
     * StockIndexProItem; an element of any other class gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof Category) {
            return ITEM_TYPE_CATEGORY;
        }
        if (object instanceof StockIndexActiveItem) {
            return ITEM_TYPE_ACTIVE;
        }
        if (object instanceof Recommend) {
            return ITEM_TYPE_RECOMMEND;
        }
        if (object instanceof StockIndexProItem) {
            return ITEM_TYPE_RECOMMED_PRO;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Header holder for the paging banner and four shortcut tiles. As an inner class it uses the
     * adapter's context, and the tile listeners are set once in the constructor because they do
     * not depend on position.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.product_new)
        LinearLayout productNew;
        @Bind(R.id.product_rank)
        LinearLayout productRank;
        @Bind(R.id.product_overseas)
        LinearLayout productOverseas;
        @Bind(R.id.product_bonded)
        LinearLayout productBonded;
        @Bind(R.id.circleIndicator)
        CircleIndicator circleIndicator;
        @Bind(R.id.view_pager)
        ViewPager mViewPager;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            productNew.setOnClickListener(this);
            productRank.setOnClickListener(this);
            productOverseas.setOnClickListener(this);
            productBonded.setOnClickListener(this);
        }

        /**
         * Each tile opens its screen with a title string and a stock_top_app_id: product_new sends
         * 2, product_overseas 7 and product_bonded 6, all to StockNewProductArrival, while
         * product_rank sends 1 to ProductRankingActivity. Any other id does nothing.
         */
        @Override
        public void onClick(View v) {
            Bundle pBundle;
            switch (v.getId()) {
                case R.id.product_new:
                    pBundle = new Bundle();
                    pBundle.putString("stock_top_type", "新品速递");
                    pBundle.putInt("stock_top_app_id", 2);
                    IntentUtils.startActivityWithBundle(context, StockNewProductArrival.class, pBundle, false);
                    break;
                case R.id.product_rank:
                    pBundle = new Bundle();
                    pBundle.putString("stock_top_type", "排行榜");
                    pBundle.putInt("stock_top_app_id", 1);
                    IntentUtils.startActivityWithBundle(context, ProductRankingActivity.class, pBundle, false);
                    break;
                case R.id.product_overseas:
                    pBundle = new Bundle();
                    pBundle.putString("stock_top_type", "海外直邮");
                    pBundle.putInt("stock_top_app_id", 7);
                    IntentUtils.startActivityWithBundle(context, StockNewProductArrival.class, pBundle, false);
                    break;
                case R.id.product_bonded:
                    pBundle = new Bundle();
                    pBundle.putString("stock_top_type", "保税专区");
                    pBundle.putInt("stock_top_app_id", 6);
                    IntentUtils.startActivityWithBundle(context, StockNewProductArrival.class, pBundle, false);
                    break;
            }
        }
    }

    /**
     * Holder for an activity row: a banner image above a nested product list.
     */
    class ActiveViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_active)
        MDraweeView img_active;
        @Bind(R.id.item_active_recyclerview)
        RecyclerView item_active_recyclerview;

        public ActiveViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the recommend header; its layout needs no data and onBindViewHolder binds nothing
     * to it.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {

        public RecommendViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for one recommended product row; bindRecommendProduct sets all ten of its views on
     * each bind.
     */
    class RecommendProductViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_sale)
        ImageView img_sale;
        @Bind(R.id.img_buy_way)
        ImageView img_buy_way;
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
        @Bind(R.id.line)
        View line;

        public RecommendProductViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
