/*
 * BaseAdapter for the grid cells of one order group. Each ContentList entry becomes a freshly
 * inflated cell with its title text, an icon chosen by exact title match, a badge when its count
 * is not "0", and a width fixed by the caller. getView never reuses convertView, so no state from
 * an earlier item needs resetting.
 */
package com.valvato.miyan.module.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.util.DisplayUtils;
import com.valvato.miyan.module.others.widget.BadgeView;
import com.valvato.miyan.module.shop.bean.ContentList;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ContentList> items;
    private Context context;
    /**
     * Pixel width forced on each cell's layout; OrderManagementAdapter passes the screen width
     * divided by the column count.
     */
    private int itemWidth;
    private int spacing;
    public OrderItemAdapter(Context context, List<ContentList> items, int itemWidth, int spacing){
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.itemWidth = itemWidth;
        this.spacing = spacing;
    }
    @Override
    public int getCount() {
        // A list size is never negative, so this returns the size, and 0 for an empty list.
        return this.items.size() > 0 ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Ignores convertView and inflates without a parent, so every bind starts from the
        // layout's defaults.
        View view = inflater.inflate(R.layout.item_shop_order_management_list_item, null);
        TextView title = (TextView) view.findViewById(R.id.item);
        ContentList contentList = this.items.get(position);
        title.setText(contentList.getTitle());
        ImageView contentImage = (ImageView) view.findViewById(R.id.iv);
        // Titles are compared by equals against fixed strings, so getTitle() must not return null;
        // a title matching none of them keeps the layout's own image.
        if(contentList.getTitle().equals("\u5f85\u4ed8\u6b3e")){
            contentImage.setImageResource(R.mipmap.shop_order_payment);
        }
        else if(contentList.getTitle().equals("\u5f85\u53d1\u8d27")){
            contentImage.setImageResource(R.mipmap.shop_order_ship);
        }
        else if(contentList.getTitle().equals("\u5f85\u6536\u8d27")){
            contentImage.setImageResource(R.mipmap.shop_order_receipt);
        }
        else if(contentList.getTitle().equals("\u4ea4\u6613\u6210\u529f")){
            contentImage.setImageResource(R.mipmap.shop_order_trading_success);
        }
        else if(contentList.getTitle().equals("\u5f85\u6210\u56e2")){
            contentImage.setImageResource(R.mipmap.shop_order_group_s);
            // Only this branch moves the title down, by 4 dp converted to pixels.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)title.getLayoutParams();
            lp.topMargin = DisplayUtils.dpToPx(context, 4.0F);
            title.setLayoutParams(lp);
        }
        else if(contentList.getTitle().equals("\u62fc\u56e2\u6210\u529f")){
            contentImage.setImageResource(R.mipmap.shop_order_group_success);
        }
        else if(contentList.getTitle().equals("\u62fc\u56e2\u5931\u8d25")){
            contentImage.setImageResource(R.mipmap.shop_order_group_failure);
        }
        LinearLayout ivLayout = (LinearLayout) view.findViewById(R.id.iv_layout);
        //显示未读气泡
        if(!contentList.getNumber().equals("0")){
            // The badge is attached to the icon's layout.
            BadgeView badgeView = new BadgeView(context, ivLayout);
            badgeView.setText(contentList.getNumber());
            badgeView.show();
        }
        LinearLayout cellLayout = (LinearLayout) view.findViewById(R.id.linear);
        // The cast requires this cell's parent in the item layout to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)cellLayout.getLayoutParams();
        lp.width = itemWidth;
        cellLayout.setLayoutParams(lp);


        return view;
    }
}
