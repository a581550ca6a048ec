package com.bratania.newmedia.phone.view.activity.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels the user has not added, in AllChannelActivity. A tapped channel is marked with
 * setRemove and leaves the grid with remove() once its move animation ends.
 */
public class OtherAdapter extends BaseAdapter {

    private Context context;

    private List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();

    /**
     * False hides the last item, one just added whose move animation has not ended.
     */
    private boolean isVisible = true;

    /**
     * Position marked by setRemove, shown blank until remove(); -1 for none.
     */
    private int removePosition = -1;

    public OtherAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null gives an empty list.
     */
    public void setChannelList(List<ChannelInfo> channelList) {
        this.channelList = new ArrayList<ChannelInfo>();
        if (channelList != null) {
            this.channelList.addAll(channelList);
        }
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public ChannelInfo getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    public void addItem(ChannelInfo channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        this.removePosition = position;
        notifyDataSetChanged();
    }

    /**
     * Removes the item marked by setRemove.
     */
    public void remove() {
        if (removePosition >= 0 && removePosition < channelList.size()) {
            channelList.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.text_item);
            holder.delete = (ImageView) convertView.findViewById(ResUtil.getViewId(context,
                    "icon_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).getChannelName());
        holder.delete.setVisibility(View.GONE);

        boolean hidden = position == removePosition || (!isVisible && position == getCount() - 1);
        convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView delete;
    }
}
