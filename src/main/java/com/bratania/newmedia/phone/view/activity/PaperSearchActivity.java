/*
 * Searches one app's papers by keyword and shows the results in a pull-to-refresh grid, loaded one
 * page at a time. The app item comes from the launching intent, or from saved state after a
 * restart; without it, onResume shows a fault dialog that finishes the activity. The search
 * button, pull-down and pull-up all go through refreshData, which sets the paging cursor, and then
 * getPaperList, which sends a PaperListBSSearch request asynchronously. Its success handler
 * replaces or extends papersInfoList, the list the adapter reads, and picks the grid's pull mode
 * from the size of the page.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.biz.PaperListBSSearch;
import com.bratania.newmedia.phone.view.widget.PaperListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaperSearchActivity extends BaseActivity
{
    /**
     * Bundle keys for the app id and name; onSaveInstanceState writes them and
     * handleRestoreInstanceState reads them back.
     */
    private static final String SAVED_BUNDLE_APP_ID = "appId";
    private static final String SAVED_BUNDLE_APP_NAME = "appName";
    
    private PullToRefreshGridView pullToRefreshView;
    /**
     * Backing list of the grid adapter. Success handlers clear it or append to it, and paging
     * reads its last element, so each change is followed by notifyDataSetChanged.
     */
    private List<PaperInfo> papersInfoList;
    private PaperListAdapter adapter;
    /**
     * Paging cursor sent with each request: empty on a refresh, otherwise the server id of the
     * last loaded paper.
     */
    private String endItem;
    private String imagePath;
    /**
     * Request type passed to PaperListBSSearch: 0 for a first page and 5 for a following page.
     */
    private int dateType;
    /**
     * Key of the current search. It is set only on refresh, so later pages keep the key the first
     * page was fetched with even if the box text has changed since.
     */
    private String searchKey = "";
    /**
     * True once appId and appName have come from the intent or from saved state; onResume uses it
     * to decide whether the screen can run.
     */
    private boolean hasInitParam = false;
    private AppItem appItem;
    private String appId;
    private String appName;
    private EditText searchBox;
    private ImageView clearEditBtn;
    TextView searchBtn ;
    
    public PaperSearchActivity()
    {
        papersInfoList = new ArrayList<PaperInfo>();
        dateType = 0;
    }
    
    @Override
    protected void onCreateMainView()
    {
        // The layout must be set before initComponent looks up its views, and the intent is read
        // before initComponent so the adapter is built with appId.
        setMainView(R.layout.paper_search_activity);
        insertSwipeBackLayout();
        initParamFromIntent();
        initComponent();
        initData();
    }
    
    boolean initParamFromIntent()
    {
        final Intent intent = getIntent();
        intent.getExtras();
        
        // The AppItem is taken from IntentObjectPool under the key "app", with null as the
        // default; a missing object leaves hasInitParam false.
        appItem = (AppItem) IntentObjectPool
                .getObjectExtra(intent, "app", null);
        
        if (appItem == null)
        {
            return false;
        }
        else
        {
            hasInitParam = true;
            appId = appItem.getAppValue();
            appName = appItem.getAppName();
            return true;
        }
    }
    
    boolean initData()
    {
        // Cache directory for this app's paper data, ending in a slash so file names can be
        // appended; it is created if it does not exist.
        imagePath = Config.getPaperInforCachePath(appId, false) + "/";
        final File catalogIdDir = new File(imagePath);
        if (!catalogIdDir.exists())
            catalogIdDir.mkdirs();
        return true;
    }
    
    @Override
    protected boolean handleRestoreInstanceState(Bundle savedInstanceState)
    {
        // Saved values are used only when the intent gave none. Both the id and the name must be
        // present, so a bundle holding just one of them leaves the activity uninitialized.
        if (!hasInitParam)
        {
            appId = savedInstanceState.getString(SAVED_BUNDLE_APP_ID);
            appName = savedInstanceState.getString(SAVED_BUNDLE_APP_NAME);
            
            if (appId != null && appName != null)
            {
                hasInitParam = true;
            }
        }
        
        return true;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Nothing is saved for a null or empty id, so after a restart the activity stays
        // uninitialized unless the intent supplies the app item again.
        if (appId != null && appId.length() > 0)
        {
            outState.putString(SAVED_BUNDLE_APP_ID, appId);
            outState.putString(SAVED_BUNDLE_APP_NAME, appName);
        }
        super.onSaveInstanceState(outState);
    }
    
    private void initComponent()
    {
        hideToolBar(false);
        hideNavigationBar(false);
        
        pullToRefreshView = (PullToRefreshGridView) findViewById(ResUtil
                .getViewId(context, "pullToRefreshView"));
        // The grid starts with pull-down only; the success handler enables pull-up once a full
        // page has arrived.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new PaperListAdapter(context, papersInfoList, appId);
        pullToRefreshView.setAdapter(adapter);
        // Pull-down restarts the search from the first page, and pull-up fetches the page after
        // the last loaded item.
        pullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
                {
                    public void onPullDownToRefresh(
                        PullToRefreshBase<GridView> refreshView)
                    {
                        refreshData(true);
                    }
                    
                    public void onPullUpToRefresh(
                        PullToRefreshBase<GridView> refreshView)
                    {
                        refreshData(false);
                    }
                });
        searchBox = (EditText) findViewById(R.id.searchInput);
        searchBtn = (TextView) findViewById(R.id.searchBtn);
         searchBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// The grid is emptied before the request, so the early return for an unchanged
				// result cannot apply and a repeated search still rebuilds the list and the mode.
				papersInfoList.clear();
				adapter.notifyDataSetChanged();
				showLoadingNewDataProgresssDialog();
                refreshData(true);
			}
        	
        });
        clearEditBtn = (ImageView) findViewById(R.id.clear_edit);
        clearEditBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				searchBox.setText("");
				
			}
        	
        });
        
        ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					finish();
					
				}
         });
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // A missing app item cannot be recovered here, so the dialog's button closes the activity;
        // otherwise the adapter is told to redraw its items.
        if (!hasInitParam)
        {
            showAlertDialog(
                getString(ResUtil.getStringId(context, "loading_fault")),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface,
                        int which)
                    {
                        finish();
                    }
                });
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    private void refreshData(boolean isRefresh)
    {
        // A refresh resets the cursor. Paging takes the last item's server id and so expects a
        // non-empty list; pull-up is enabled only after a page of 15 or more items has been added.
        if (isRefresh)
        {
            dateType = 0;
            endItem = "";
        }
        else
        {
            dateType = 5;
            endItem = papersInfoList.get(papersInfoList.size() - 1).getServerId();
        }
        getPaperList(isRefresh);
    }
    
    private void getPaperList(final boolean isRefresh)
    {
    	// On a refresh the trimmed search text becomes the key, and paging reuses that key.
    	// dateType and endItem are read now, when the request is built.
    	if (isRefresh)
    	{
    	    searchKey = searchBox.getText().toString().trim();
    	}
    	String key = searchKey;
        PaperListBSSearch getList = new PaperListBSSearch(context,
            appId, dateType, endItem,key);
        getList.setOnSuccessHandler(new Service.OnSuccessHandler()
        {
            public void onSuccess(Service service, Object result)
            {
                // The progress dialog and the refresh spinner are dismissed first, so they also
                // close when an unchanged result makes the handler return early.
                hideProgressDialog();
                pullToRefreshView.onRefreshComplete();
                PaperListBSSearch.ServiceResult serviceResult = (PaperListBSSearch.ServiceResult) result;
                List<PaperInfo> paperInfos = serviceResult.getPaperList();
                LogUtil.debug("paperInfos==" + paperInfos.size());
                if (isRefresh)
                {
                    // If a refresh returns exactly the current, non-empty list, the method returns early. The
                    // list, grid mode, background and adapter are then left as they were.
                    if (!papersInfoList.isEmpty() && isBookEqual(papersInfoList, paperInfos))
                    {
                        return;
                    }
                    papersInfoList.clear();
                }
                // Paging appends the page to the end, and a paper returned again is added again.
                papersInfoList.addAll(paperInfos);
                
                // 少于15个，就下拉刷新
                
                if (paperInfos.size() < 15)
                {
                    // A page of fewer than 15 items is treated as the last one. For example, 7
                    // results leave only pull-down, while exactly 15 enable pull-up for the next
                    // page. The test uses the size of this page, not of the whole list.
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else
                {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                
                // An empty list shows the no-data image as the grid background; when there are
                // items, the plain content colour is set back.
                if (papersInfoList.isEmpty())
                {
                    pullToRefreshView.getRefreshableView()
                            .setBackgroundResource(R.drawable.no_data_img);
                }
                else
                {
                    pullToRefreshView.getRefreshableView()
                            .setBackgroundColor(getResources().getColor(
                                R.color.content_bg));
                }
                
                adapter.notifyDataSetChanged();
                
            }
        });
        getList.setOnFaultHandler(new Service.OnFaultHandler()
        {
            public void onFault(Service service, Exception exception)
            {
                // On failure the list and the mode are left as they were, so a search started from
                // the button leaves the grid empty.
                pullToRefreshView.onRefreshComplete();
                hideProgressDialog();
                showExceptionMessage(exception);
                LogUtil.error("get paper list error,", exception);
            }
        });
        getList.asyncExecute();
    }
    
    private boolean isBookEqual(List<PaperInfo> papers1,
        List<PaperInfo> papers2)
    {
        // Two null lists count as equal and a single null list as unequal. Otherwise the lists
        // must have the same size and match position by position, so the same papers in another
        // order are unequal.
        if (papers1 == null && papers2 == null)
        {
            return true;
        }
        else if (papers1 == null && papers2 != null || papers1 != null
            && papers2 == null)
        {
            return false;
        }
        else
        {
            if (papers1.size() == papers2.size())
            {
                for (int i = 0; i < papers1.size(); i++)
                {
                    PaperInfo paper1 = papers1.get(i);
                    PaperInfo paper2 = papers2.get(i);
                    // Ids are compared with ==, and the text fields case-insensitively. Each field
                    // of the first paper must be non-null, so two papers whose names are both null
                    // do not match.
                    if (paper1.getId() == paper2.getId()
                        && paper1.getServerId() != null
                        && paper1.getServerId().equalsIgnoreCase(
                            paper2.getServerId())
                        && paper1.getCover() != null
                        && paper1.getCover()
                                .equalsIgnoreCase(paper2.getCover())
                        && paper1.getCatalogId() != null
                        && paper1.getCatalogId().equalsIgnoreCase(
                            paper2.getCatalogId())
                        && paper1.getCoverThumbnail() != null
                        && paper1.getCoverThumbnail().equalsIgnoreCase(
                            paper2.getCoverThumbnail())
                        && paper1.getName() != null
                        && paper1.getName()
                                .equalsIgnoreCase(paper2.getName())
                        && paper1.getXml() != null
                        && paper1.getXml()
                                .equalsIgnoreCase(paper2.getXml()))
                    {}
                    else
                    {
                        return false;
                    }
                }
            }
            else
            {
                return false;
            }
        }
        
        // Reached only when every position matched, which includes two empty lists.
        return true;
    }
}
