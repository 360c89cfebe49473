/*
 * Adapts a list of active detail items to a RecyclerView. onCreateViewHolder inflates the item
 * layout into an ActiveItemHolder, whose constructor binds its image and nested list views, and
 * onBindViewHolder casts the holder back and calls bindActiveItemHolder with the position. The row
 * count follows the size of the list given to the constructor.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.MDraweeView;
import com.valvato.miyan.module.stock.bean.StockIndexActiveDetailItem;

import java.util.List;

public class StockIndexActiveItemAdapter extends RecyclerView.Adapter {


    private List<StockIndexActiveDetailItem> items;
    private LayoutInflater inflater;

    public StockIndexActiveItemAdapter(Context context, List<StockIndexActiveDetailItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createActiveItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds since createActiveItemHolder is the only source of holders here, whatever
        // viewType is.
        bindActiveItemHolder((ActiveItemHolder) holder, position);
    }



    public ActiveItemHolder createActiveItemHolder(ViewGroup parent, int viewType) {
        return new ActiveItemHolder(inflater.inflate(R.layout.item_stock_index_active_item, parent, false));
    }

    public void bindActiveItemHolder(ActiveItemHolder holder, int position) {
        // position comes from RecyclerView and lies in 0..getItemCount()-1, so get stays in range
        // while the list is unchanged.
        StockIndexActiveDetailItem item = items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ActiveItemHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.dw_active_list_item_one) MDraweeView dw_active_list_item_one;
        @Bind(R.id.recycle_item_stock_index_active_list_item)RecyclerView recycle_item_stock_index_active_list_item;
        public ActiveItemHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
