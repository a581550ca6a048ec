/*
 * Shows a user's album as a pull-to-refresh grid of thumbnails. The user id comes from the
 * "businessId" extra in initData, and loadDataFromServer() fetches the first page with cursor 0,
 * replacing imageList. Pull-down repeats that first-page load, and pull-up runs loadMore, which
 * appends pages using the last image's id as the cursor. A page shorter than 18 images limits the
 * grid to pull-from-start. Tapping a cell opens the gallery with the whole list and the tapped
 * index, and the Button overload reloads the album of the signed-in user.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserAlbum;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

import java.util.ArrayList;

public class WeiboPersonalAlbumActivity extends BaseActivity {

    /**
     * Intent key choosing whether the navigation bar is shown; an absent value counts as true.
     */
    public static final String PARAM_HAS_NAVIGAITONBAR = "has_navigationbar";

    // 控件
    private TextView weiboAblumCount;

    private GridView mAlbumList;

    private PullToRefreshGridView pullToRefreshView;

    private GridViewAdapter gridViewAdapter;

    /**
     * Set from a non-empty "businessId" extra, otherwise left unset until
     * loadDataFromServer(Button) overwrites it with the signed-in user's id.
     */
    private String uid;

    private boolean hasNav;

    private boolean isRefresh;

    private ArrayList<WeiboImage> imageList;

    /**
     * Read from the intent on each full load, defaulting to true; its inverse is passed to
     * setBusinessUser, and loadMore reuses the last value read.
     */
    private boolean isCertified = true;

    private int refreshendItem;

    private Button refreshButton;

    /**
     * Reloads the first page for the signed-in user through the Button overload.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            WeiboPersonalAlbumActivity.this.showLoadingNewDataTipMessage();
            loadDataFromServer(null);
        }
    };

    /**
     * Hands the gallery the whole current list plus the tapped position, so the gallery can open
     * at index i.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent();
            IntentObjectPool.putIntExtra(intent, "flag", 1);
            IntentObjectPool.putObjectExtra(intent, "imageList", imageList);
            IntentObjectPool.putIntExtra(intent, "index", i);
            intent.setClass(WeiboPersonalAlbumActivity.this,
                    WeiboImageGalleryShownActivity.class);
            startActivity(intent);
        }
    };

    /**
     * initComponent must come first because initData attaches the adapter to mAlbumList; initData
     * then sets uid and imageList, which the first load reads.
     */
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "weibo_personal_album"));
        hideToolBar(false);

        initNav();
        initComponent();
        initData();
        loadDataFromServer();

    }

    private void initNav() {

        hasNav = IntentObjectPool.getBooleanExtra(getIntent(), PARAM_HAS_NAVIGAITONBAR, true);
        if (hasNav) {
            showNavigationBar(false);
            navigationBar.setTitle(getString(ResUtil.getStringId(context, "focus_text")));
        }
    }

    private void initComponent() {
        weiboAblumCount = (TextView) findViewById(ResUtil.getViewId(context, "weiboAblumCount"));

        pullToRefreshView = (PullToRefreshGridView) findViewById(ResUtil.getViewId(context,
                "album_gv"));
        // 得到可以刷新/加载的子控件
        mAlbumList = pullToRefreshView.getRefreshableView();
    }

    private void initData() {
        imageList = new ArrayList<WeiboImage>();

        gridViewAdapter = new GridViewAdapter();
        mAlbumList.setAdapter(gridViewAdapter);

        // 设置GridView列表监听
        mAlbumList.setOnItemClickListener(itemClickListener);

        // 下拉刷新列表监听
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMore();
            }
        });

        // A missing or empty extra leaves uid unchanged.
        String businessid = IntentObjectPool.getStringExtra(getIntent(), "businessId");
        if (!StringUtil.isNullOrEmpty(businessid)) {
            uid = businessid;
        }

    }

    /**
     * With no image loaded yet there is nothing to page on from, so the pull-up just ends.
     */
    private void loadMore() {
        if (imageList.isEmpty()) {
            pullToRefreshView.onRefreshComplete();
            return;
        }
        // Shown only once there is something to page on from.
        showLoadingNewDataTipMessage();

        // Example: if the last shown image has id 507, the request is built with endItem 507.
        int endItem = imageList.get(imageList.size() - 1).getImageId();

        WeiboBSGetUserAlbum getUserAlbum = new WeiboBSGetUserAlbum(context, uid, endItem);
        getUserAlbum.setBusinessUser(!isCertified);
        getUserAlbum.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                pullToRefreshView.onRefreshComplete();

                WeiboBSGetUserAlbum.ServiceResult serviceResult = (WeiboBSGetUserAlbum.ServiceResult) result;
                ArrayList<WeiboImage> childImageList = serviceResult.getWeiboImageList();
                // A short page turns pull-up off: 12 images switch to PULL_FROM_START, while 18
                // leave it as it was. The isEmpty test is already covered by the size check.
                if (childImageList.isEmpty() || childImageList.size() < 18) {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                // Pages are appended, so the grid keeps every image loaded so far.
                imageList.addAll(childImageList);
                gridViewAdapter.notifyDataSetChanged();

            }
        });
        getUserAlbum.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Get User's album fault", ex);

                hideTipMessage();
                showExceptionMessage(ex);
                pullToRefreshView.onRefreshComplete();
            }
        });
        getUserAlbum.asyncExecute();
    }

    private void loadDataFromServer() {
         showRefreshingTipMessage();

        // Re-read on every full load, so loadMore later uses the same business-user flag.
        isCertified = IntentObjectPool.getBooleanExtra(getIntent(), "isCertified", true);

        // Cursor 0 requests the first page.
        WeiboBSGetUserAlbum getUserAlbum = new WeiboBSGetUserAlbum(context, uid, 0);
        getUserAlbum.setBusinessUser(!isCertified);

        getUserAlbum.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();

                WeiboBSGetUserAlbum.ServiceResult serviceResult = (WeiboBSGetUserAlbum.ServiceResult) result;
                // Replaces the list object itself; the adapter reads the field, so it sees the new
                // list, and later taps pass this new list to the gallery.
                imageList = serviceResult.getWeiboImageList();
                pullToRefreshView.onRefreshComplete();

                // Fewer than 18 images disables pull-up; an empty page also shows the no-data
                // background. A full page restores the transparent background and BOTH, so paging
                // comes back after an earlier short page.
                if (imageList.isEmpty() || imageList.size() < 18) {
                    LogUtil.debug("imgeList size is " + imageList.size());
                    // The no-data image is shown only when the first page is empty. A non-empty
                    // page resets the background to transparent.
                    if (imageList.size() == 0) {
                        pullToRefreshView.setBackgroundResource(R.drawable.no_data_img);
                    } else {
                        pullToRefreshView.setBackgroundColor(getResources().getColor(
                                R.color.transparent));
                    }
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshView.setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                gridViewAdapter.notifyDataSetChanged();
                
                // The count shown comes from the reply's total, not from the number of images
                // loaded.
                weiboAblumCount.setText(String.format(
                        getString(R.string.weibo_album_pic_count), serviceResult.getTotal()));
            }
        });
        getUserAlbum.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                hideTipMessage();
                showExceptionMessage(ex);
                pullToRefreshView.onRefreshComplete();
            }
        });
        getUserAlbum.asyncExecute();
    }

    /**
     * The Button argument is ignored. This needs a signed-in user, and it overwrites uid, so later
     * loadMore calls page on with that id (sent as a business id when isCertified is false).
     */
    private void loadDataFromServer(Button button) {
      showRefreshingTipMessage();
        // Requires a signed-in user, and overwrites uid, so later loads and pages use this id.
        uid = NMApplicationContext.getInstance().getCurrentUser().getServerId();

        // Unlike the other loads, this request never calls setBusinessUser.
        WeiboBSGetUserAlbum getUserAlbum = new WeiboBSGetUserAlbum(context, uid, 0);
        getUserAlbum.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();

                WeiboBSGetUserAlbum.ServiceResult serviceResult = (WeiboBSGetUserAlbum.ServiceResult) result;
                imageList = serviceResult.getWeiboImageList();
                pullToRefreshView.onRefreshComplete();

                // Short pages narrow the mode here, but a full page never restores BOTH and the
                // background is never changed.
                if (imageList.isEmpty() || imageList.size() < 18) {
                    LogUtil.debug("imgeList size is " + imageList.size());
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                gridViewAdapter.notifyDataSetChanged();

                weiboAblumCount.setText(String.format(
                        getString(R.string.weibo_album_pic_count), serviceResult.getTotal()));
            }
        });
        getUserAlbum.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                hideTipMessage();

                showExceptionMessage(ex);
                pullToRefreshView.onRefreshComplete();

                // Besides the exception message, this overload also shows an alert saying the
                // album could not be fetched.
                showAlertDialog(getString(ResUtil.getStringId(context, "get_albums_fault")));

            }
        });
        getUserAlbum.asyncExecute();
    }

    private class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the activity's imageList field, so replacing or extending that list and then
            // notifying is enough to redraw.
            return imageList.size();
        }

        @Override
        public Object getItem(int i) {
            return imageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled cell when there is one and inflates a new one otherwise.
            if (view == null) {
                view = layoutInflater.inflate(ResUtil.getLayoutId(context,
                        "personal_album_gridview_item"), null);
            }
            // 对item项目进行初始化
            ImageView imageView = (ImageView) view.findViewById(ResUtil.getViewId(context,
                    "gridview_item"));
            // Setting the default drawable first means a recycled cell shows the placeholder
            // instead of its previous image while the new thumbnail loads.
            imageView.setImageResource(ResUtil.getDrawableId(context,
                    "weibo_image_gallery_default"));

            imageLoader.displayImage(imageList.get(i).getSmallImage().getUrl(), imageView);

            return view;
        }
    }
}
