/*
 * RecyclerView adapter for the first level of the message screen, with one row per message
 * category held in a map keyed by category name. The constructor copies the map's keys into
 * typeKeys so that each position has a key. bindHolder looks up the key at a position, picks the
 * icon and title for the known keys, then fills in the last message, the time and the unread badge
 * from the item. Tapping a row opens MineSMSSecond with the item's category id and the row title.
 */
package com.valvato.miyan.module.myself.adapter;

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
import com.valvato.miyan.module.myself.activity.MineSMSSecond;
import com.valvato.miyan.module.myself.bean.SmsFirstItemInfo;
import com.valvato.miyan.module.others.util.DateUtils;
import com.valvato.miyan.module.others.util.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MineSMSFirstAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Must not gain or lose entries after construction: getItemCount reads its size, while
     * positions resolve through typeKeys, which is filled only once.
     */
    private HashMap<String, SmsFirstItemInfo> itemsByType;
    private LayoutInflater inflater;
    /**
     * Replaced with a new Bundle on every click, so no extras carry over between launches.
     */
    private Bundle clickExtras;
    private ArrayList<String> typeKeys;
    class SMSFirstHolder extends RecyclerView.ViewHolder
    {
        /**
         * Set to 1, 2 or 3 for the system, weidian and jinhuo keys.
         */
        int typeId;
        /**
         * Read when the row is clicked, not when it is bound, so the title passed on comes from
         * the holder's latest bind.
         */
        int titleRes;
        @Bind(R.id.img_type)
        ImageView img_type;
        @Bind(R.id.txt_type)
        TextView txt_type;
        @Bind(R.id.txt_detail)
        TextView txt_detail;
        @Bind(R.id.txt_last_date)
        TextView txt_last_date;
        @Bind(R.id.txt_notice_num)
        TextView txt_notice_num;
        public SMSFirstHolder(View v) {
            super(v);
            ButterKnife.bind(this,v);
        }
    }
    public MineSMSFirstAdapter(Context context, HashMap<String, SmsFirstItemInfo> itemsByType) {
        this.context=context;
        this.itemsByType=itemsByType;
        this.inflater= LayoutInflater.from(context);
        typeKeys=new ArrayList<>();
        // Row order follows HashMap key iteration, which has no defined order.
        Iterator<String> iter = itemsByType.keySet().iterator();
        while (iter.hasNext()) {
            typeKeys.add(iter.next());
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((SMSFirstHolder)viewHolder,i);
    }
    public SMSFirstHolder createHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.item_mine_sms_first, viewGroup, false);
        return new SMSFirstHolder(v);
    }
    public void bindHolder(final SMSFirstHolder holder, int pos) {
        String key = typeKeys.get(pos);
        final SmsFirstItemInfo info = itemsByType.get(key);
        // Only these four keys set an icon and a title.
        if(key.equals("system")){
            holder.typeId=1;
            holder.titleRes=R.string.sms_system_notice;
            holder.img_type.setImageResource(R.mipmap.message_pic3);
            holder.txt_type.setText(R.string.sms_system_notice);
        }
        else if(key.equals("weidian")){
            holder.typeId=2;
            holder.titleRes=R.string.sms_weidian_order;
            holder.img_type.setImageResource(R.mipmap.message_pic2);
            holder.txt_type.setText(R.string.sms_weidian_order);
        }
        else if(key.equals("jinhuo")){
            holder.typeId = 3;
            holder.titleRes=R.string.sms_stock_order;
            holder.img_type.setImageResource(R.mipmap.message_pic1);
            holder.txt_type.setText(R.string.sms_stock_order);
        }
        else if(key.equals("school")){
            holder.img_type.setImageResource(R.mipmap.ic_school);
            holder.txt_type.setText(R.string.business_school);
            holder.titleRes = R.string.business_school;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickExtras=new Bundle();
                clickExtras.putString("mine_sms_type_id",info.getCategory_id());
                clickExtras.putString("mine_sms_type", context.getResources().getString(holder.titleRes));
                IntentUtils.startActivityWithBundle(context, MineSMSSecond.class, clickExtras, false);
            }
        });
        // A row with no last message collapses its detail line entirely.
        if (!TextUtils.isEmpty(info.getLast_message())) {
            holder.txt_detail.setText(info.getLast_message());
            holder.txt_detail.setVisibility(View.VISIBLE);
        }else
        {
            holder.txt_detail.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.getTime())) {
            // time holds seconds and is scaled to milliseconds, so "1500000000" becomes
            // 1500000000000.
            holder.txt_last_date.setText(DateUtils.formatTimestamp(Long.valueOf(info.getTime()) * 1000));
        }else
        {
            holder.txt_last_date.setText("");
        }
        // The count is trimmed and parsed; above zero, the untrimmed text is shown in the badge,
        // and zero or less hides the badge.
        if(Integer.parseInt(info.getMessage_num().trim())>0){
            holder.txt_notice_num.setText(info.getMessage_num());
            holder.txt_notice_num.setVisibility(View.VISIBLE);
        }else{
            holder.txt_notice_num.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return itemsByType.size();
    }

}
