/*
 * Binds a list of weibo users to rows showing avatar, nickname and introduction. Inflated rows are
 * reused through a ViewHolder stored as each row's tag. In delete mode, which is fixed at
 * construction, each row hides the introduction and shows a delete button instead. setListInfo
 * swaps the backing list, after which the caller must notify the adapter for the rows to change.
 */
package com.bratania.newmedia.phone.view.activity.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;

import java.util.ArrayList;

public class WeiboUserInformationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList <WeiboUserInfor> userList = new ArrayList <WeiboUserInfor>();
    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call, so it
     * is only meaningful within that call.
     */
    private ViewHolder holder = null;
    private boolean showDelete;
    private ImageLoader imageLoader;

    public WeiboUserInformationAdapter(Context context, ArrayList <WeiboUserInfor> userList) {
        // Defaults to normal mode, with no delete button.
        this(context, userList, false);
    }

    public WeiboUserInformationAdapter(Context context, ArrayList <WeiboUserInfor> userList, boolean showDelete) {
        super();
        this.context = context;
        this.userList = userList;
        this.showDelete = showDelete;
        imageLoader = ImageLoaderFactory.getImageLoader();
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row inflates its layout and looks up its child views; a recycled row gets
        // them back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                ResUtil.getLayoutId(context, "weibo_user_infor_item"), null);
            holder.headImage = (ImageView) convertView
                .findViewById(ResUtil.getViewId(context, "wuii_head_image"));
            holder.userName = (TextView) convertView.findViewById(ResUtil.getViewId(context, "wuii_name_text"));
            holder.contentText = (TextView) convertView.findViewById(ResUtil
                .getViewId(context, "wuii_content_text"));
            holder.delete =  (Button) convertView
                    .findViewById(ResUtil.getViewId(context, "wuii_delete_black"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contentText.setText(userList.get(position).getIntroduction());
        holder.userName.setText(userList.get(position).getNickName());
        imageLoader.displayImage(userList.get(position).getFaceImage(),holder.headImage);

        // Both branches set every visibility and listener, so each row is fully reset whatever it
        // showed before.
        if ( showDelete){
            holder.contentText.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else{
            holder.contentText.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from carrying one over.
            holder.delete.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged.
     */
    public void setListInfo(ArrayList <WeiboUserInfor> mData) {
        userList = mData;
    }

    static class ViewHolder {
        ImageView headImage;
        TextView userName;
        TextView contentText;
        Button delete;
    }

}
