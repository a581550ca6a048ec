/*
 * Fills a list with one SubscribeWidget per OfficalUserInfo in the caller's list, passing the
 * image loader to each widget's setData. A recycled row is reused as the widget and gets the new
 * item. getItem returns the list element, and getItemId returns the position.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter {

	List<OfficalUserInfo> subscribeList;
	ImageLoader imageLoader;
	Context context;

	public SubscribeAdapter(Context context, List<OfficalUserInfo> dataList,
			ImageLoader imageLoader) {
		this.context = context;
		this.subscribeList = dataList;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return subscribeList.size();
	}

	@Override
	public Object getItem(int i) {

		return subscribeList.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		SubscribeWidget itemWidget;

		if (view == null) {
			itemWidget = new SubscribeWidget(context);
		} else {
			// Assumes every recycled view came from this adapter, so the cast to SubscribeWidget
			// holds.
			itemWidget = (SubscribeWidget) view;
		}

		OfficalUserInfo item = subscribeList.get(i);
		itemWidget.setData(item, imageLoader);

		return itemWidget;
	}
}
