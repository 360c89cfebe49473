/*
 * Fills each row of a list of option entries from IndexOptionItemInfo: a name, a remark with part
 * of it tinted red, an optional icon and a click target. getView reuses a recycled row when one is
 * passed in and looks up its child views by id on every call. Tapping a row whose item has a
 * non-empty url opens WebViewActivity with the item's name as the title, along with the url.
 */
package com.valvato.miyan.module.myself.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.myself.bean.IndexOptionItemInfo;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ViewFinder;
import com.valvato.miyan.module.others.widget.MDraweeView;

import java.util.ArrayList;

public class IndexOptionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<IndexOptionItemInfo> items;
	private LayoutInflater inflater;
	private String isNew;
	public IndexOptionAdapter(Context context, ArrayList<IndexOptionItemInfo> infos,String isNew) {
		this.context = context;
		this.items = infos;
		this.inflater = LayoutInflater.from(context);
		this.isNew = isNew;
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
		final IndexOptionItemInfo info = items.get(position);
		// A new row is inflated only when no recycled one is offered; false leaves attaching the
		// row to the ListView itself.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_mine_index_option, parent,
						false);
		}
		RelativeLayout rl_container = (RelativeLayout)ViewFinder.findViewCached(convertView,
					R.id.ll_shiyong);
		TextView txtName = (TextView) ViewFinder.findViewCached(convertView,
					R.id.txt_option_name);
		final String name = info.getName();
		txtName.setText(TextUtils.isEmpty(name) ? "" : name);
		TextView txtValue = (TextView) ViewFinder.findViewCached(convertView,
					R.id.txt_option_beizhu);
		String proVal = info.getBeizhu();
		if(!TextUtils.isEmpty(proVal))
		{
			SpannableString sp=new SpannableString(proVal);
			// A remark containing 余额 is tinted from index 3 to its end, so a remark of length 8
			// has characters 3 to 7 in red; other remarks fall through to the 套可领 check.
			if(proVal.contains("余额"))
			{
				sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.miiyan_txt_red)), 3,proVal.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			else if(proVal.contains("套可领")){
				// Tints from the start up to the first 套, so in a remark whose first two
				// characters are digits followed by 套可领, index is 2 and both digits turn red.
				int index=proVal.indexOf("套");
				sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.miiyan_txt_red)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			txtValue.setText(sp);
		}else
		{
			txtValue.setText("");
		}

		MDraweeView mIcon = (MDraweeView) ViewFinder.findViewCached(convertView, R.id.txt_icon);
		// An empty img_url leaves the icon view as it was.
		if(!TextUtils.isEmpty(info.getImg_url())){
			mIcon.setImage(info.getImg_url());
		}
		// Captured for the listener, so a tap opens the item bound by this call; rebinding the row
		// replaces the listener.
		final String url = info.getUrl();
		rl_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(url)) {
						Bundle b = new Bundle();
						b.putString("title", name);
						b.putString("url", url);
						IntentUtils.startActivityWithBundle(context, WebViewActivity.class, b, false);
					}
				}
			});
		return convertView;
	}
}
