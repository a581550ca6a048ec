package com.bratania.yellowpage.apdater;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the yellow-page adapters: keeps the context and an inflater for it. Items are identified
 * by their position.
 */
public abstract class AbstractAdapter extends BaseAdapter {

    protected Context context;

    protected LayoutInflater mInflater;

    public AbstractAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
