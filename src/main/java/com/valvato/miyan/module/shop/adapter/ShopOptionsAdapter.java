/*
 * Binds ShopOptions entries to shop_option_item rows with a name, a subtitle, an icon and a red
 * dot. Each bind first resets the dot, the name colour and the icon. It then applies exact-name
 * rules: one name gets a fixed icon and the hint colour, and two others show the dot while their
 * stored flag string is empty. A non-empty image url then loads a remote icon.
 */
package com.valvato.miyan.module.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.shop.bean.ShopOptions;

import java.util.List;

public class ShopOptionsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ShopOptions> options;
    private Context context;

    public ShopOptionsAdapter(Context context, List<ShopOptions> options) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list size is never negative, so this returns the size, and 0 for an empty list.
        return options.size() > 0 ? options.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopOptionViewHolder holder;
        if (convertView == null){
            holder = new ShopOptionViewHolder();
            // Inflated without a parent, so the layout root's own layout attributes are not
            // applied.
            convertView = inflater.inflate(R.layout.shop_option_item, null);
            holder.name = (TextView)convertView.findViewById(R.id.optionItem);
            holder.icon = (MDraweeView) convertView.findViewById(R.id.txt_icon);
            holder.redPoint = (TextView) convertView.findViewById(R.id.tv_point_red);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            convertView.setTag(holder);
        }
        else{
            holder = (ShopOptionViewHolder)convertView.getTag();
        }
        ShopOptions data = this.options.get(position);
        holder.name.setText(data.getName());
        holder.subtitle.setText(data.getSmall_title());
        // The dot, the placeholder's text colour and its fixed icon are reset first on every bind so
        // a recycled row does not keep them; only the named entries below can set them again.
        holder.redPoint.setVisibility(View.GONE);
        holder.name.setTextColor(context.getResources().getColor(R.color.miiyan_txt_black));
        holder.icon.setImageResource(0);
        // Both flags are read on every bind with an empty default; a named entry's dot shows only
        // while its flag is empty, so once a non-empty value is stored the dot is gone from the
        // next bind on.
        final String sptgPoint = MApplication.sharedUtil.getString("sptg_point","");
        final String hdztPoint = MApplication.sharedUtil.getString("hdzt_point","");
        // Names are compared by equals, so getName() must not be null; the chain stops at the
        // first match, so a row meets at most one rule.
        if(data.getName().equals("\u656c\u8bf7\u671f\u5f85")){
            holder.icon.setImageResource(R.mipmap.shop_except);
            holder.name.setTextColor( context.getResources().getColor(R.color.miiyan_txt_hint));
        }
        else if(data.getName().equals("\u4e00\u952e\u5206\u4eab") && TextUtils.isEmpty(sptgPoint)){
            holder.redPoint.setVisibility(View.VISIBLE);
        }
        else if(data.getName().equals("\u6210\u5355\u5fc5\u63a8") && TextUtils.isEmpty(hdztPoint)){
            holder.redPoint.setVisibility(View.VISIBLE);
        }
        // Runs after the name rules, so an entry with an image url shows the loaded image instead
        // of its fixed icon.
        if(!TextUtils.isEmpty(data.getImg_url())){
            holder.icon.setImage(data.getImg_url());
        }

        return convertView;
    }

    /**
     * Plain holder of the row's views; it sets up no listeners.
     */
    class ShopOptionViewHolder{
        TextView name;
        MDraweeView icon;
        TextView redPoint;
        TextView subtitle;
    }
}
