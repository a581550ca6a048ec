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
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

/**
 * The user's channels in AllChannelActivity. Position 0 is the fixed home page; position n shows
 * channel n - 1. In edit mode a deletable channel shows a delete mark, whose tap sends
 * delete_added_channel with the channel.
 */
public class DragAdapter extends BaseAdapter {

    private static final String HOME_NAME = "首页";

    private Context context;

    private List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();

    private int mode = AllChannelActivity.MODE_NORMAL;

    /**
     * False hides the last item, one just added whose move animation has not ended.
     */
    private boolean isVisible = true;

    /**
     * The item being dragged is left blank; -1 for none.
     */
    private int hidePosition = -1;

    /**
     * Position marked by setRemove for remove(); -1 for none.
     */
    private int removePosition = -1;

    public DragAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the list, so reordering here leaves the caller's list as it is. Null gives an empty
     * list.
     */
    public void setChannelList(List<ChannelInfo> channelList) {
        this.channelList = new ArrayList<ChannelInfo>();
        if (channelList != null) {
            this.channelList.addAll(channelList);
        }
    }

    /**
     * The channels in their current order, without the home page.
     */
    public List<ChannelInfo> getChannnelLst() {
        return channelList;
    }

    @Override
    public int getCount() {
        return channelList.size() + 1;
    }

    /**
     * Null for the home page at position 0.
     */
    @Override
    public ChannelInfo getItem(int position) {
        if (position <= 0 || position > channelList.size()) {
            return null;
        }
        return channelList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    public void setHidePosition(int position) {
        this.hidePosition = position;
        notifyDataSetChanged();
    }

    public void addItem(ChannelInfo channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void removeItem(ChannelInfo channel) {
        channelList.remove(channel);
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
        if (removePosition > 0 && removePosition <= channelList.size()) {
            channelList.remove(removePosition - 1);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Moves the channel at grid position from to grid position to, shifting those between.
     */
    public void exchange(int from, int to) {
        if (from <= 0 || to <= 0 || from > channelList.size() || to > channelList.size()) {
            return;
        }
        ChannelInfo channel = channelList.remove(from - 1);
        channelList.add(to - 1, channel);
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

        final ChannelInfo channel = getItem(position);
        if (channel == null) {
            holder.name.setText(HOME_NAME);
            holder.delete.setVisibility(View.GONE);
            holder.delete.setOnClickListener(null);
        } else {
            holder.name.setText(channel.getChannelName());
            if (mode == AllChannelActivity.MODE_EDIT && channel.isCanDel()) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Facade.getInstance().sendNotification(Notification.DEL_ADDED_CHANNEL, channel);
                    }
                });
            } else {
                holder.delete.setVisibility(View.GONE);
                holder.delete.setOnClickListener(null);
            }
        }

        boolean hidden = position == hidePosition || position == removePosition
                || (!isVisible && position == getCount() - 1);
        convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView delete;
    }
}
