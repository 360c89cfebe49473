/*
 * Turns a list of keywords into tag views for a FlowLayout, inflating a new TextView for each tag
 * on every getView call.
 */
package com.valvato.miyan.module.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.widget.FlowLayout;
import com.valvato.miyan.module.others.widget.TagAdapter;

import java.util.List;

/**
 * 标签
 */
public class KeywordTagAdapter extends TagAdapter<String> {

    private LayoutInflater inflater;
    private List<String> keywords;

    public KeywordTagAdapter(Context context, List<String> keywords) {
        super(keywords);
        inflater = LayoutInflater.from(context);
        this.keywords = keywords;
    }

    @Override
    public View getView(FlowLayout parent, int position, String keyword) {
        TextView textView = (TextView) inflater.inflate(R.layout.item_keyword_tag, parent, false);
        // The text comes from the list held here, looked up by position, not from the keyword
        // argument.
        textView.setText(keywords.get(position));
        return textView;
    }
}
