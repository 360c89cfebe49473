/*
 * Feeds a RecyclerView with one row per active-section item. onCreateViewHolder inflates the row
 * layout into an ActiveHolder, whose constructor binds the header and nested list views, and
 * onBindViewHolder casts the holder back and passes it with its position to bindActiveHolder. The
 * row count is the size of the list given to the constructor, which is kept by reference.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.stock.bean.StockIndexActiveItem;

import java.util.List;

public class StockIndexActiveAdapter extends RecyclerView.Adapter {


    private List<StockIndexActiveItem> items;
    private LayoutInflater inflater;

    public StockIndexActiveAdapter(Context context, List<StockIndexActiveItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createActiveHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates an ActiveHolder for every view type.
        bindActiveHolder((ActiveHolder) holder, position);
    }



    public ActiveHolder createActiveHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        return new ActiveHolder(inflater.inflate(R.layout.item_stock_index_active, parent, false));
    }

    public void bindActiveHolder(ActiveHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ActiveHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.txt_header_stock_index_active) TextView txt_header;
        @Bind(R.id.item_stock_index_active)RecyclerView recycle_item_active;
        public ActiveHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
