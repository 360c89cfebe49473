/*
 * Lists effect entries as text-only rows. A tap opens StockCategorySecond with category type 4
 * plus that effect's id and title. Rows are cached per position in viewCache and reused for that
 * position, and the title is rebound on each getView call; the passed convertView is not used.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.stock.activity.StockCategorySecond;
import com.valvato.miyan.module.stock.bean.Effect;

import java.util.HashMap;
import java.util.List;

/**
 * 根据功效去找商品
 */
public class EffectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Effect> effects;
    /**
     * The type sent with every click from this list.
     */
    private final int cateType = 4;

    /**
     * Map from position to row. Entries stay for the life of the adapter.
     */
    HashMap<Integer, View> viewCache = new HashMap<>();

    public EffectAdapter(Context context, List<Effect> effects) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.effects = effects;
    }

    @Override
    public int getCount() {
        return effects.size();
    }

    @Override
    public Object getItem(int position) {
        return effects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Effect effect = effects.get(position);
        View itemView;
        EffectViewHolder holder;
        // A cached row's holder comes back from its tag.
        if (viewCache.containsKey(position) && viewCache.get(position) != null) {
            itemView = viewCache.get(position);
            holder = (EffectViewHolder) itemView.getTag();
        } else {
            holder = new EffectViewHolder();
            itemView = inflater.inflate(R.layout.item_stock_effect, null);
            holder.titleView = (TextView) itemView.findViewById(R.id.txt_effect);
            itemView.setTag(holder);
            viewCache.put(position, itemView);
        }
        // Set on both paths, so a cached row shows the effect now at this position.
        holder.titleView.setText(effect.getTitle());
        // A fresh listener on each call captures the current effect for the Bundle.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("b_k_cate_type", cateType);
                bundle.putString("stock_brand_id", effect.getId());
                bundle.putString("stock_brand_str", effect.getTitle());
                IntentUtils.startActivityWithBundle(context, StockCategorySecond.class, bundle, false);
            }
        });
        return itemView;
    }

    class EffectViewHolder {
        TextView titleView;
    }
}
