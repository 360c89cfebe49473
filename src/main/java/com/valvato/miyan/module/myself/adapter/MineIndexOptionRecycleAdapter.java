/*
 * RecyclerView adapter for the option row layout, showing each item's name with a leading icon,
 * plus its remark. The icon is chosen per row by comparing the name with the wallet and free_trial
 * string resources. All icons are drawn with bounds taken once from free_icon, so every row shows
 * the same icon size. onCreateViewHolder and onBindViewHolder delegate to createOptionHolder and
 * bindOption.
 */
package com.valvato.miyan.module.myself.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.myself.bean.IndexOptionItemInfo;

import java.util.ArrayList;

public class MineIndexOptionRecycleAdapter extends RecyclerView.Adapter{

    private Context context;
    private ArrayList<IndexOptionItemInfo> items;
    private LayoutInflater inflater;
    /**
     * Scratch value rewritten on every bind; it holds no per-row state.
     */
    private int iconRes;
    /**
     * Shared by every bound icon, and set once in the constructor from free_icon's minimum width
     * and height.
     */
    private Rect bounds;
    class OptionHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.txt_option_name)
        TextView txt_option_name;
        @Bind(R.id.txt_option_beizhu)
        TextView txt_option_beizhu;
        public OptionHolder(View v) {
            super(v);
            // Fills the two @Bind fields from the inflated row; they stay null until this runs.
            ButterKnife.bind(this,v);
        }
    }

    public MineIndexOptionRecycleAdapter(Context context, ArrayList<IndexOptionItemInfo> infos) {
        this.context = context;
        this.items = infos;
        this.inflater = LayoutInflater.from(context);
        Drawable icon = context.getResources().getDrawable(R.mipmap.free_icon);
        this.bounds = new Rect(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createOptionHolder(viewGroup,i);
    }
    @TargetApi(21)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns OptionHolder.
        bindOption((OptionHolder)viewHolder,i);
    }
    public OptionHolder createOptionHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.item_mine_index_option, viewGroup, false);
        return new OptionHolder(v);
    }
    @TargetApi(21)
    public void bindOption(OptionHolder holder, int pos) {
        IndexOptionItemInfo item = items.get(pos);
        String name = item.getName();
        holder.txt_option_name.setText(TextUtils.isEmpty(name) ? "" : name);
        // A name equal to wallet gets wallet_icon, one equal to free_trial gets integral_icon, and
        // any other name, empty included, gets free_icon.
        if(context.getString(R.string.wallet).equals(name))
        {
            iconRes=R.mipmap.wallet_icon;
        }else if(context.getString(R.string.free_trial).equals(name))
        {
            iconRes=R.mipmap.integral_icon;
        }else
        {
            iconRes=R.mipmap.free_icon;
        }
        Drawable d = context.getResources().getDrawable(iconRes);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
        // here every icon gets the free_icon size.
        d.setBounds(bounds);
        // The padding between icon and text is given in pixels.
        holder.txt_option_name.setCompoundDrawablePadding(8);
        holder.txt_option_name.setCompoundDrawables(d, null, null, null);
        String beizhu = item.getBeizhu();
        holder.txt_option_beizhu.setText(TextUtils.isEmpty(beizhu) ? "" : beizhu);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

}
