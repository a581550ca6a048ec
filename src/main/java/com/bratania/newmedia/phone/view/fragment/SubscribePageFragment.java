/*
 * Shows a pull-to-refresh list of subscribed news, with a header image that opens
 * SubscribeActivity and a footer tip that invites loading more. Pulling down calls
 * refreshSubscribeNews, which replaces the list contents. Pulling up calls loadMore, which appends
 * the next page, starting from the order id of the last loaded item. Both success handlers change
 * dataList, the same list the adapter displays, and then call notifyDataSetChanged. A page of
 * fewer than 20 items hides the footer tip and switches the view to pull-down only. isIniting
 * records that a refresh is in flight, so onResume can show a progress dialog.
 */
package com.bratania.newmedia.phone.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.service.BizService;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.service.biz.SubscribeNewsBSGetter;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.activity.SubscribeActivity;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 订阅频道
 */
public class SubscribePageFragment extends BaseFragment {
    
    /**
     * Backing list shared with newsAdapter, holding NeteaseNews or WeiboInfor items; it is created
     * in initData, so it stays null until createView reaches that call.
     */
    ArrayList dataList;
    
    PullToRefreshListView pullToRefreshView;
    
    NeteaseNewsAdapter newsAdapter;
    
    TextView moreTipView;
    
    /**
     * Set when refreshSubscribeNews starts, and cleared by both its success and fault handlers;
     * onResume reads it.
     */
    boolean isIniting = false;
    
    @Override
    protected String[] observeNotifications() {
        return new String[] {};
    }
    
    @Override
    protected void processNotifications(final String name, final Object param) {
        
    }
    
    @Override
    public View createView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceStat) {
        final View mainView = inflater
            .inflate(R.layout.netease_news_list, null);
        pullToRefreshView = (PullToRefreshListView) mainView
            .findViewById(R.id.pullToRefresh);
        final View subMain = inflater.inflate(
            R.layout.subscribe_news_list_head, null);
        final ImageView subscribe = (ImageView) subMain.findViewById(R.id.image);
        subscribe.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View arg0) {
                final Intent i = new Intent(getActivity(),
                    SubscribeActivity.class);
                SubscribePageFragment.this.startActivity(i);
            }
        });
        // The header and footer are added here, before initData sets the adapter; older Android
        // ListView versions reject header views added after setAdapter.
        pullToRefreshView.getRefreshableView().addHeaderView(subMain);
        // A transparent cache color hint keeps the list from drawing a solid color behind rows
        // while scrolling.
        pullToRefreshView.getRefreshableView().setCacheColorHint(0);
        pullToRefreshView.getRefreshableView().setChoiceMode(
            ListView.CHOICE_MODE_SINGLE);
        
        // 初始化“加载更多”提示控件
        moreTipView = new TextView(getActivity());
        moreTipView.setText(R.string.more);
        moreTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        moreTipView.setHeight(SizeUtil.dip2px(getActivity(), 30));
        moreTipView.setFocusableInTouchMode(false);
        moreTipView.setBackgroundResource(R.color.content_bg);
        pullToRefreshView.setBackgroundResource(R.color.content_bg);
        
        // 设置字体颜色
        moreTipView.setTextColor(getResources().getColor(
            ResUtil.getColorId(getActivity(), "dark_gray")));
        moreTipView.setGravity(Gravity.CENTER_HORIZONTAL
                               | Gravity.CENTER_VERTICAL);
        pullToRefreshView.getRefreshableView()
            .setFooterDividersEnabled(false);
        pullToRefreshView.getRefreshableView().addFooterView(
            moreTipView);
        pullToRefreshView.getRefreshableView().setSelection(0);
        pullToRefreshView.getRefreshableView().setDivider(null);
        
        // Listeners are attached before initData, because initData immediately starts the first
        // refresh.
        initListener();
        
        initData();
        LogUtil.debug("createView");
        return mainView;
    }
    
    void initListener() {
        pullToRefreshView
            .setOnPullEventListener(new OnPullEventListener<ListView>() {
                
                @Override
                public void onPullEvent(
                                        final PullToRefreshBase<ListView> refreshView,
                                        final State state,
                                        final Mode direction) {
                    // Any pull state other than RESET hides the footer tip, so it does not show
                    // alongside the pull indicator; the request handlers show it again when a full
                    // page arrives.
                    if (state != State.RESET) {
                        setLoadMoreTipState(false);
                    }
                }
            });
        pullToRefreshView
            .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                
                @Override
                public void onPullDownToRefresh(
                                                final PullToRefreshBase<ListView> refreshView) {
                    refreshSubscribeNews();
                }
                
                @Override
                public void onPullUpToRefresh(
                                              final PullToRefreshBase<ListView> refreshView) {
                    loadMore();
                }
            });
    }
    
    /**
     * Fetches the page that follows the last loaded item and appends it to dataList; the fault
     * handler only reports the error and ends the refresh animation.
     */
    private void loadMore() {
        final OnFaultHandler onFaultHandler = new OnFaultHandler() {
            @Override
            public void onFault(final Service service,
                                final Exception fault) {
                showToastMessage(ResUtil.getString(getActivity(),
                    "loading_fault"));
                pullToRefreshView.onRefreshComplete();
            }
        };
        final SubscribeNewsBSGetter getter = new SubscribeNewsBSGetter(
            getActivity(), "");
        // The end item is the order id of the last item in the list; an empty list, or a last item
        // of another type, leaves it at "0".
        String lastItemId = "0";
        if (dataList != null && dataList.size() > 0) {
            final ArrayList list = dataList;
            final Object obj = list.get(list.size() - 1);
            if (obj instanceof NeteaseNews) {
                lastItemId = ((NeteaseNews) obj).getOrderId();
            } else if (obj instanceof WeiboInfor) {
                lastItemId = ((WeiboInfor) obj).getOrderId();
            }
        }
        getter.setStartItem("0");
        getter.setEndItem(lastItemId);
        getter.setOnFaultHandler(onFaultHandler);
        // 设置回调对象
        final BizService service = getter;
        service.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(final Service service,
                                  final Object obj) {
                // The refresh animation ends before the result is checked, so an empty page also
                // stops the spinner.
                pullToRefreshView.onRefreshComplete();
                if (dataList != null) {
                    // size of the page just loaded
                    final int size = obj == null ? 0 : ((Collection) obj).size();
                    if (size == 0) {
                        showToastMessage(ResUtil.getString(
                            getActivity(), "goto_last_data"));
                    } else {
                        final Collection list = (Collection) obj;
                        dataList.addAll(list);
                        newsAdapter.notifyDataSetChanged();
                    }
                    // Fewer than 20 items marks the last page; for example, 12 items hide the tip
                    // and allow only pull-down. A full 20 keeps the tip, and the mode stays as it
                    // was, since only refreshSubscribeNews sets BOTH.
                    if (size < 20) {
                        setLoadMoreTipState(false);
                        pullToRefreshView
                            .setMode(Mode.PULL_FROM_START);
                    } else {
                        setLoadMoreTipState(true);
                    }
                }
            }
            
        });
        service.asyncExecute();
    }
    
    /**
     * Reloads the first page and replaces the list contents; both handlers clear isIniting and
     * hide the progress dialog.
     */
    void refreshSubscribeNews() {
        isIniting = true;
        final SubscribeNewsBSGetter getter = new SubscribeNewsBSGetter(
            getActivity(), "");
        getter.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(final Service service,
                                final Exception fault) {
                isIniting = false;
                hideDialog();
                showToastMessage(ResUtil.getString(getActivity(),
                    "loading_fault"));
                pullToRefreshView.onRefreshComplete();
            }
        });
        
        getter.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(final Service service,
                                  final Object obj) {
                isIniting = false;
                hideDialog();
                pullToRefreshView.onRefreshComplete();
                // A null result leaves the current items on screen unchanged.
                if (obj != null) {
                    // The list is cleared and refilled in place rather than replaced, because
                    // newsAdapter holds this same ArrayList reference.
                    dataList.clear();
                    final Collection list = (Collection) obj;
                    dataList.addAll(list);
                    
                    // With 8 items the tip is hidden and pull-up is disabled; with 20 or more the
                    // tip shows and both pull directions are enabled.
                    if (dataList.size() < 20) {
                        setLoadMoreTipState(false);
                        pullToRefreshView
                            .setMode(Mode.PULL_FROM_START);
                    } else {
                        setLoadMoreTipState(true);
                        pullToRefreshView.setMode(Mode.BOTH);
                    }
                    newsAdapter.notifyDataSetChanged();
                }
            }
        });
        getter.asyncExecute();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // A refresh started before the fragment resumed, such as the one from createView, shows
        // the dialog here; the request handlers hide it.
        if (isIniting) {
            showProgressDialog();
        }
    }
    
    /**
     * Must run after pullToRefreshView is assigned in createView, since it sets the adapter on it
     * and starts the first refresh.
     */
    void initData() {
        dataList = new ArrayList();
        newsAdapter = new NeteaseNewsAdapter(dataList, getActivity(),
            onlyCacheImageLoader);
        pullToRefreshView.setAdapter(newsAdapter);
        refreshSubscribeNews();
    }
    
    /**
     * Hiding also sets the height to 0, and showing restores 30dp; the visibility checks skip
     * calls that would not change anything.
     */
    void setLoadMoreTipState(final boolean isShow) {
        if (!isShow) {
            if (moreTipView.getVisibility() != View.GONE) {
                moreTipView.setVisibility(View.GONE);
                moreTipView.setHeight(0);
            }
        } else {
            if (moreTipView.getVisibility() != View.VISIBLE) {
                moreTipView.setVisibility(View.VISIBLE);
                moreTipView.setHeight(SizeUtil
                    .dip2px(getActivity(), 30));
            }
        }
    }
}
