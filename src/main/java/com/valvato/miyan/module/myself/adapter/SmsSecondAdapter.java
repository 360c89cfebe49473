/*
 * ListView adapter for the same message rows as MineSmsSecondListViewAdapter. It finds child views
 * by id through ViewFinder on every getView call, and it also lets a caller refresh one row's
 * marker image in place. The marker is visible only when the item's status equals "1". push_time
 * is treated as seconds and multiplied by 1000 before DateUtils formats it.
 */
package com.valvato.miyan.module.myself.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.myself.bean.SmsSecondItemInfo;
import com.valvato.miyan.module.others.util.DateUtils;
import com.valvato.miyan.module.others.util.ViewFinder;

import java.util.List;

public class SmsSecondAdapter extends BaseAdapter{

    private List<SmsSecondItemInfo> items;
    private Context context;
    private LayoutInflater inflater;
    public SmsSecondAdapter(Context context, List<SmsSecondItemInfo> infos)
    {
        items=infos;
        this.context=context;
        inflater= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (null==convertView)
        {
            convertView= inflater.inflate(R.layout.item_mine_sms_second, null);
        }
        SmsSecondItemInfo item = items.get(pos);
        ImageView imgReadable = (ImageView) ViewFinder.findViewCached(convertView,  R.id.img_readable);
        imgReadable.setVisibility(item.getStatus().equals("1") ? View.VISIBLE : View.GONE);

        TextView txtSendTime = (TextView) ViewFinder.findViewCached(convertView, R.id.txt_time);
        if (!TextUtils.isEmpty(item.getPush_time())) {
            txtSendTime.setText(DateUtils.formatTimestamp(Long.parseLong(item.getPush_time()) * 1000));
        } else {
            txtSendTime.setText("");
        }

        TextView txtNoticeName = (TextView) ViewFinder.findViewCached(convertView, R.id.txt_notice_name);
        txtNoticeName.setText(item.getName());

        TextView txtDescription = (TextView) ViewFinder.findViewCached(convertView, R.id.txt_description);
        txtDescription.setText(item.getContent());

        return convertView;
    }
    /**
     * Refreshes just one row's marker without rebuilding the list: the caller passes that row's
     * view and position after changing the item's status, since the visibility is read back from
     * items.
     */
    public void updateReadableState(View target,int pos)
    {
        // A null view is ignored; the status change then shows only when getView next binds that
        // position.
        if(null!=target)
        {
            ImageView imgReadable = (ImageView) ViewFinder.findViewCached(target,  R.id.img_readable);
            imgReadable.setVisibility(items.get(pos).getStatus().equals("1") ? View.VISIBLE : View.GONE);
        }
    }
}
