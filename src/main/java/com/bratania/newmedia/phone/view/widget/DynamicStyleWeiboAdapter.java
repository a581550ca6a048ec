/*
 * Adapts a mixed list of WeiboInfor posts and NeteaseNewsAdapter.AdAndSize ads to a list view
 * using three row kinds. getItemViewType picks the kind for each position, and getView builds or
 * recycles the matching widget, then binds the item with the shared ImageLoader. Ad rows do not
 * use convertView; they are kept per position in usedAdItemWidget, so each ad position keeps its
 * own widget.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;

import java.util.HashMap;
import java.util.List;

public class DynamicStyleWeiboAdapter extends BaseAdapter {

    /**
     * 显示普通消息
     */
    private static final int SHOW_TYPE_NORMAL = 0;

    /**
     * 显示三张图片的消息控件
     */
    private static final int SHOW_TYPE_3_PICS = 1;

    private static final int SHOW_TYPE_AD = 2;

    private Context context;

    /**
     * Holds both WeiboInfor and AdAndSize objects; the constructor stores the list reference as
     * given.
     */
    private List<Object> listWeiboInfo;

    private ImageLoader imageLoader;

    public DynamicStyleWeiboAdapter(Context context, ImageLoader imageLoader,
    		List listWeiboInfo) {
        this.context = context;
        this.listWeiboInfo = listWeiboInfo;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return listWeiboInfo == null ? 0 : listWeiboInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listWeiboInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three SHOW_TYPE values, so the list view recycles rows only into positions
        // of the same kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        // Any other object, or a WeiboInfor whose show type is not 1, is shown as a normal row.
        int showType = SHOW_TYPE_NORMAL;

        Object obj = listWeiboInfo.get(position);
        if (obj instanceof WeiboInfor) {
            WeiboInfor weiboInfor = (WeiboInfor) obj;
            switch (weiboInfor.getShowType()) {
            case 1:
                // ShowType=1 且图片不少于3张时使用三图控件，否则为普通形式
                if (weiboInfor.getWeiboImages().size() >= 3) {
                    showType = SHOW_TYPE_3_PICS;
                } else {
                    showType = SHOW_TYPE_NORMAL;
                }
                break;
            default:
                break;
            }
        } else if (obj instanceof NeteaseNewsAdapter.AdAndSize) {
            showType = SHOW_TYPE_AD;
        }
        return showType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int showType = getItemViewType(position);
        Object item = listWeiboInfo.get(position);
        switch (showType) {
        case SHOW_TYPE_3_PICS:
            WeiboDynamic3PhotosItemWidget view3Photos;
            if (null == convertView) {
                view3Photos = new WeiboDynamic3PhotosItemWidget(context);
            } else {
                // The list view passes back only views of this row's type, so convertView here is
                // a 3-photo widget.
                view3Photos = (WeiboDynamic3PhotosItemWidget) convertView;
            }
            view3Photos.setWeiboInfo((WeiboInfor) item, imageLoader);
            view = view3Photos;
            break;
        case SHOW_TYPE_AD: {
            final NeteaseNewsAdapter.AdAndSize adAndSize = (NeteaseNewsAdapter.AdAndSize) item;
            NewsADItemWidget adView;
            // A widget made for a position, sized by the ad's width and height, is reused whenever
            // that position is shown again, and setAdInfo rebinds it each time.
            if (usedAdItemWidget.containsKey(position)) {
                adView = usedAdItemWidget.get(position);
                view = adView;
            } else {
                adView = new NewsADItemWidget(context, adAndSize.width, adAndSize.height);
                view = adView;
                usedAdItemWidget.put(position, adView);
            }
            adView.setAdInfo(adAndSize, imageLoader);
            // A new listener is set on each bind; only ads of type 0 go to the default ad click
            // handler, and other types do nothing here.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adAndSize.type == 0) {
                        AdView2.handleAdClickDefault(context, adAndSize.ad);
                    }
                }
            });
            break;
        }
        default:
            WeiBoDynamicItemWidget viewItem;
            if (null == convertView) {
                viewItem = new WeiBoDynamicItemWidget(context);
            } else {
                // As with the 3-photo case, a recycled view here is always a normal item widget.
                viewItem = (WeiBoDynamicItemWidget) convertView;
            }
            viewItem.setWeiboInfo((WeiboInfor) item, imageLoader);
            view = viewItem;
            break;
        }

        return view;
    }

    /**
     * Ad widgets keyed by list position; this adapter never removes entries, so one stays for
     * every ad position shown.
     */
    HashMap<Integer, NewsADItemWidget> usedAdItemWidget = new HashMap<Integer, NewsADItemWidget>();
}
