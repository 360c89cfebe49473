/*
 * ListView adapter for the individual messages of one category, showing the name, time and
 * description, plus a marker image whose visibility follows the item's status. Each newly inflated
 * row gets a SmsHolder stored as its tag, so recycled rows reuse the bound views instead of
 * looking them up again.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.myself.bean.SmsSecondItemInfo;
import com.valvato.miyan.module.others.util.DateUtils;

import java.util.List;

public class MineSmsSecondListViewAdapter extends BaseAdapter {

	private List<SmsSecondItemInfo> items;
	private LayoutInflater inflater;
	class SmsHolder
	{
		@Bind(R.id.txt_notice_name)
		TextView txt_notice_name;
		@Bind(R.id.img_readable)
		ImageView img_readable;
		@Bind(R.id.txt_time)
		TextView txt_time;
		@Bind(R.id.txt_description)
		TextView txt_description;
		public SmsHolder(View v)
		{
			ButterKnife.bind(this,v);
		}
	}

	public MineSmsSecondListViewAdapter(Context context, List<SmsSecondItemInfo> infos)
	{
		items=infos;
		inflater= LayoutInflater.from(context);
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
		SmsSecondItemInfo info = items.get(position);
		SmsHolder hd;
		if(convertView ==null)
		{
			convertView = inflater.inflate(R.layout.item_mine_sms_second, parent, false);
			hd=new SmsHolder(convertView);
			// The tag is the only place the holder is kept; getView reads it back from recycled
			// rows.
			convertView.setTag(hd);
		}else
		{
			hd=(SmsHolder)convertView.getTag();
		}
		String name = info.getName();
		hd.txt_notice_name.setText(name);
		// Only a status of exactly "1" shows the marker; any other value hides it.
		hd.img_readable.setVisibility(info.getStatus().equals("1")? View.VISIBLE:View.GONE);
		if (!TextUtils.isEmpty(info.getPush_time())) {
			// push_time is in seconds, so it is multiplied by 1000 before formatting; "1500000000"
			// becomes 1500000000000.
			hd.txt_time.setText(DateUtils.formatTimestamp(Long.valueOf(info.getPush_time()) * 1000));
		}else
		{
			hd.txt_time.setText("");
		}
		hd.txt_description.setText(info.getContent());
		return convertView;
	}



}
