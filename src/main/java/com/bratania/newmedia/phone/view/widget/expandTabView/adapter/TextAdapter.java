package com.bratania.newmedia.phone.view.widget.expandTabView.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvovik.hsb.R;

import java.util.List;

/**
 * One column of ExpandTabView's picker: a list of texts of which one is selected. The selected
 * row gets selectedDrawable as background, the others normalDrawable. A tap selects the row and
 * is reported to the OnItemClickListener.
 */
public class TextAdapter extends BaseAdapter {

    /**
     * Receives taps on rows.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;

    /**
     * Read on every call, so changes to the caller's list show after notifyDataSetChanged.
     */
    private List<String> list;

    private int selectedDrawable;

    private int normalDrawable;

    private int selectedPosition = -1;

    /**
     * Text size in sp; 0 keeps the layout's size.
     */
    private float textSize;

    private OnItemClickListener onItemClickListener;

    public TextAdapter(Context context, List<String> list, int selectedDrawable, int normalDrawable) {
        this.context = context;
        this.list = list;
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Sets the selection without redrawing, for use before the list is shown.
     */
    public void setSelectedPositionNoNotify(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = (TextView) LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false);
        } else {
            view = (TextView) convertView;
        }
        view.setText(getItem(position));
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        view.setBackgroundResource(position == selectedPosition ? selectedDrawable : normalDrawable);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return view;
    }
}
