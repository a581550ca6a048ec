/*
 * Shows the signed-in user's own published weibos in a pull-to-refresh list that can be filtered
 * by category and status and sorted by time. Startup fetches the categories first, and only then
 * requests the first page, using the first category and its first status. Three header tabs share
 * one dropdown list and a mask, and currentSearchPos records which tab owns the dropdown. Picking
 * an entry stores the new index, closes the dropdown and reloads from the start. Pulling down
 * reloads from the start, while pulling up requests the page after the last loaded item and
 * appends it.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.WeiboCategory;
import com.bratania.newmedia.core.model.weibo.WeiboCategoryStatus;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetMySentList;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboCategoryBSGet;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.CircuseeAlbumActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsDetailActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.widget.LableView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter state lives in fields that both the request code and the two adapters read, so the list,
 * the tab labels and the dropdown only agree while these fields are updated together.
 */
public class MyPublishedWeibosActivity extends BaseActivity {

	/**
	 * Sent to the server as orderPos + 1, so the two choices go out as 1 and 2; it also indexes
	 * orderNames for the tab label.
	 */
	private int orderPos;//排序位置 0：时间倒序，1：时间正序
	private String[] orderNames = {"时间倒序", "时间正序"};//显示的排序名字
	
	/**
	 * Replaced wholesale by the server result; categoryPos indexes it, and statePos indexes the
	 * chosen category's status list.
	 */
	private List<WeiboCategory> categoryList = new ArrayList<WeiboCategory>();//从服务器获取的分类
	
	private PullToRefreshListView pullToRefreshView;
	private WeiboAdapter resultAdapter;//结果适配器
	/**
	 * A refresh swaps in the returned list instead of copying into this one, so WeiboAdapter and
	 * the pull-up handler read the field each time rather than a saved reference.
	 */
	private List<WeiboInfor> resultList = new ArrayList<WeiboInfor>();
	
	private LinearLayout categoryLayout;
	private LinearLayout stateLayout;
	private LinearLayout orderLayout;
	
	private View maskView;
	
	private TextView categoryTextView;
	private TextView stateTextView;
	private TextView orderTextView;
	
	private ImageView categoryArrow;
	private ImageView stateArrow;
	private ImageView orderArrow;
	
	private ListView searchListView;
	private SearchListAdapter searchAdapter;//搜索栏适配器
	
	private int categoryPos;//所选的分类位置
	private int statePos;//所选的状态位置
	
	/**
	 * setSearchBarState styles only the tab named here. The value stays after the dropdown closes,
	 * so reopening the same tab shows its list without rebuilding it.
	 */
	private int currentSearchPos = -1;//-1:没有视图显示，0:分类视图，1:状态视图，2:排序视图
	
	/**
	 * Paging cursor: "0" asks for the first page; otherwise it holds the server id of the last
	 * loaded item.
	 */
	private String endItem = "0";
	
	private String uid;//用户Id
	
	/**
	 * Set true by a dropdown choice and false by either pull; when true, refreshData empties the
	 * list and shows the progress dialog before asking the server.
	 */
	private boolean isSwitch;//加载数据的过程中是否切换排序和状态
	
	@Override
	protected void onCreateMainView() {
		// Views must be found before listeners are attached and before initData gives them
		// adapters.
		setMainView(R.layout.my_published_weibo_activity);
		initComponent();
		initListener();
		initData();
	}
	
	void initComponent() {
		initNav();
		hideToolBar(false);
		categoryLayout = (LinearLayout)findViewById(ResUtil.getViewId(context, "categoryItem"));
		stateLayout = (LinearLayout)findViewById(ResUtil.getViewId(context, "stateItem"));
		orderLayout = (LinearLayout)findViewById(ResUtil.getViewId(context, "orderItem"));
		
		categoryTextView = (TextView)findViewById(ResUtil.getViewId(context, "categoryName"));
		stateTextView = (TextView)findViewById(ResUtil.getViewId(context, "stateName"));
		orderTextView = (TextView)findViewById(ResUtil.getViewId(context, "orderName"));
		
		categoryArrow = (ImageView)findViewById(ResUtil.getViewId(context, "categoryArrow"));
		stateArrow = (ImageView)findViewById(ResUtil.getViewId(context, "stateArrow"));
		orderArrow = (ImageView)findViewById(ResUtil.getViewId(context, "orderArrow"));
		
		pullToRefreshView = (PullToRefreshListView)findViewById(ResUtil.getViewId(context, "pullToRefreshView"));
		
		searchListView = (ListView)findViewById(ResUtil.getViewId(context, "searchListview"));
		
		maskView = findViewById(ResUtil.getViewId(context, "maskView"));
	}
	
	private void initNav() {
		showNavigationBar(false);
		navigationBar.setTitle(getString(R.string.my_publishes));
		navigationBar.setWhiteMode();
	}
	
	/**
	 * Runs once, after the views and listeners exist. The progress dialog shown here is hidden by
	 * the category fault handler, or by the success or fault of the first page request.
	 */
	private void initData() {
		uid = NMApplicationContext.getInstance().getCurrentUser().getServerId();
		
		resultAdapter = new WeiboAdapter();
		pullToRefreshView.getRefreshableView().setAdapter(resultAdapter);
		pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		searchAdapter = new SearchListAdapter();
		searchListView.setAdapter(searchAdapter);
		
		// orderPos is still 0, so the first order name is shown; the category and status labels
		// wait for the server.
		orderTextView.setText(orderNames[orderPos]);
		
		showLoadingNewDataProgresssDialog();
		getWeiboCategory();
	}
	
	/** 加载数据
	 * @param isRefresh 是否刷新
	 */
	private void refreshData(boolean isRefresh) {
		// Resetting the cursor makes a refresh ask for the first page; the success handler then
		// replaces resultList instead of appending to it.
		if (isRefresh) {
			endItem = "0";
		}
		// On a filter change the stale rows are cleared at once, so old results do not stay
		// visible while the new ones load.
		if (isSwitch) {
			resultList.clear();
			resultAdapter.notifyDataSetChanged();
			showLoadingNewDataProgresssDialog();
		}
		getWeiboData(isRefresh);
	}
	
	private void getWeiboCategory() {
		WeiboCategoryBSGet getCategory = new WeiboCategoryBSGet(context);
		getCategory.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Service sender, Object result) {
				// A null result and an empty list both end in the same no-data dialog, whose
				// button closes the screen.
				if (result != null) {
					categoryList = (List<WeiboCategory>) result;
					if (!categoryList.isEmpty()) {
						// The labels show the first category and its first status because
						// categoryPos and statePos still default to 0, which is also what the
						// request below uses.
						categoryTextView.setText(categoryList.get(0).getName());
						stateTextView.setText(categoryList.get(0).getStatusList().get(0).getName());
						// Passing false keeps endItem at "0" and appends to the still-empty
						// resultList, which here gives the same rows as a refresh.
						getWeiboData(false);
					} else {
						showAlertDialog(getString(ResUtil.getStringId(context, "no_data")), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
					}
				} else {
					LogUtil.debug("get category null");
					showAlertDialog(getString(ResUtil.getStringId(context, "no_data")), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			}
		});
		getCategory.setOnFaultHandler(new Service.OnFaultHandler() {
			public void onFault(Service sender, Exception e) {
				LogUtil.error("get category error", e);
				hideProgressDialog();
				// The dialog is skipped when the screen is already closing, since its button would
				// only close the screen.
				if (!MyPublishedWeibosActivity.this.isFinishing()) {
					showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			}
		});
		getCategory.asyncExecute();
	}
	
	/**
	 * 获取个人商家微博数据
	 * @param isRefresh
	 */
	private void getWeiboData(final boolean isRefresh) {
		// Sends nothing when the category list is null or categoryPos is out of range.
		if (categoryList != null && (categoryPos >= 0 && categoryPos < categoryList.size())) {
			String typeId = categoryList.get(categoryPos).getId();
			
			// The server takes the status value, not its index; statePos picks the entry in the
			// current category's status list.
			int state = categoryList.get(categoryPos).getStatusList().get(statePos).getValue();
			
			// Example: the first load sends the first category's id, its first status value, order
			// 1 and cursor "0".
			BusinessWeiboBSGetMySentList getList = new BusinessWeiboBSGetMySentList(context, uid, typeId, state, orderPos + 1, endItem);
			getList.setOnSuccessHandler(new Service.OnSuccessHandler() {
				
				@Override
				public void onSuccess(Service sender, Object result) {
					hideProgressDialog();
					pullToRefreshView.onRefreshComplete();
					
					List<WeiboInfor> weiboInfors = ((BusinessWeiboInfoList)result).getBusinessWeiboInfo();
					
					// Example: a pull-up with 5 loaded rows and 20 new ones leaves 25; a refresh
					// makes the returned list itself the new resultList.
					if (!isRefresh && resultList != null) {
						resultList.addAll(weiboInfors);
					} else {
						resultList = weiboInfors;
					}
					
					// 20 is treated as a full page: a full page enables pulling up for more, while
					// a shorter one leaves only pull-down, since no further page is expected.
					if (weiboInfors.size() < 20) {
						pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					
					// An empty result shows the no-data picture as the list background instead of
					// a blank list.
					if (resultList.isEmpty()) {
						pullToRefreshView.getRefreshableView().setBackgroundResource(R.drawable.no_data_img);
					} else {
						pullToRefreshView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.content_bg));
					}
					
					resultAdapter.notifyDataSetChanged();
				}
			});
			getList.setOnFaultHandler(new Service.OnFaultHandler() {
				public void onFault(Service sender, Exception e) {
					// Both outcomes end the pull animation and the dialog, so the list can be
					// pulled again after an error.
					pullToRefreshView.onRefreshComplete();
					hideProgressDialog();
					showExceptionMessage(e);
				}
			});
			getList.asyncExecute();
		}
	}
	
	private void initListener() {
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignored until categories exist. position indexes the dropdown's array, which is
				// built in the same order as its source list, so it can be stored directly as an
				// index.
				if (categoryList.size() > 0) {
					switch (currentSearchPos) {
					case 0:
						categoryPos = position;
						// The status list depends on the category, so the state choice falls back
						// to index 0, which exists for whichever category is picked.
						statePos = 0;
						categoryTextView.setText(categoryList.get(position).getName());
						// A new category shows its first status, matching the statePos of 0 set
						// above.
						stateTextView.setText(categoryList.get(position).getStatusList().get(0).getName());
						break;
					case 1:
						statePos = position;
						stateTextView.setText(categoryList.get(categoryPos).getStatusList().get(position).getName());
						break;
					case 2:
						orderPos = position;
						orderTextView.setText(orderNames[position]);
						break;
					default:
						break;
					}
					
					// Closing runs while currentSearchPos still names the tab that was picked
					// from, so setSearchBarState resets that tab's styling.
					searchListView.setVisibility(View.GONE);
					maskView.setVisibility(View.GONE);
					setSearchBarState(false);
					isSwitch = true;
					// isSwitch makes refreshData clear the old rows, and true resets the cursor to
					// the first page.
					refreshData(true);
				}
				
			}
		});

		categoryLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clicking the tab that already owns the dropdown only toggles it; its contents
				// are left as they are.
				if (currentSearchPos == 0) {
					
					if (searchListView.getVisibility() == View.GONE) {
						searchListView.setVisibility(View.VISIBLE);
						maskView.setVisibility(View.VISIBLE);
						setSearchBarState(true);
					} else {
						searchListView.setVisibility(View.GONE);
						maskView.setVisibility(View.GONE);
						setSearchBarState(false);
					}
					
				} else {
					
					if (searchListView.getVisibility() == View.GONE) {
						searchListView.setVisibility(View.VISIBLE);
						maskView.setVisibility(View.VISIBLE);
						currentSearchPos = 0;
						setSearchBarState(true);
					} else {
						// Another tab's dropdown is open: unstyle that tab while currentSearchPos
						// still names it, then switch and highlight this one. Swapping these steps
						// would leave the old tab looking selected.
						setSearchBarState(false);
						currentSearchPos = 0;
						setSearchBarState(true);
					}
					
					// Rebuilt from categoryList each time this tab takes over, so dropdown
					// positions match category indexes.
					searchAdapter.setSearchList(toStringArray());
				}
				
				// Marks the current choice so the dropdown draws it in red.
				searchAdapter.setCurrentPosition(categoryPos);
				searchAdapter.notifyDataSetChanged();
			}
		});
		
		stateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guarded because the status list is read through categoryList.get(categoryPos),
				// which needs at least one category.
				if (categoryList.size() > 0) {
					if (currentSearchPos == 1) {
						
						if (searchListView.getVisibility() == View.GONE) {
							searchListView.setVisibility(View.VISIBLE);
							maskView.setVisibility(View.VISIBLE);
							setSearchBarState(true);
						} else {
							searchListView.setVisibility(View.GONE);
							maskView.setVisibility(View.GONE);
							setSearchBarState(false);
						}
						
					} else {
						
						if (searchListView.getVisibility() == View.GONE) {
							searchListView.setVisibility(View.VISIBLE);
							maskView.setVisibility(View.VISIBLE);
							currentSearchPos = 1;
							setSearchBarState(true);
						} else {
							setSearchBarState(false);
							currentSearchPos = 1;
							setSearchBarState(true);
						}
						
						// Lists only the statuses of the chosen category; after a category change
						// statePos is 0, so the first entry is highlighted.
						searchAdapter.setSearchList(toStringArray(categoryList.get(categoryPos).getStatusList()));
					}
					
					searchAdapter.setCurrentPosition(statePos);
					searchAdapter.notifyDataSetChanged();
				}
			}
		});
		
		orderLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentSearchPos == 2) {
					
					if (searchListView.getVisibility() == View.GONE) {
						searchListView.setVisibility(View.VISIBLE);
						maskView.setVisibility(View.VISIBLE);
						setSearchBarState(true);
					} else {
						searchListView.setVisibility(View.GONE);
						maskView.setVisibility(View.GONE);
						setSearchBarState(false);
					}
					
				} else {
					
					if (searchListView.getVisibility() == View.GONE) {
						searchListView.setVisibility(View.VISIBLE);
						maskView.setVisibility(View.VISIBLE);
						currentSearchPos = 2;
						setSearchBarState(true);
					} else {
						setSearchBarState(false);
						currentSearchPos = 2;
						setSearchBarState(true);
					}
					
					// The order choices are fixed, so the same array is handed over each time.
					searchAdapter.setSearchList(orderNames);
				}
				
				searchAdapter.setCurrentPosition(orderPos);
				searchAdapter.notifyDataSetChanged();
			}
		});
		
		// Tapping the mask closes the dropdown without changing any choice or reloading.
		maskView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchListView.setVisibility(View.GONE);
				maskView.setVisibility(View.GONE);
				setSearchBarState(false);
			}
		});
		
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isSwitch = false;
				refreshData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isSwitch = false;
				// The cursor becomes the server id of the last loaded row; the next page starts
				// after it.
				endItem = resultList.get(resultList.size()-1).getServerId();
				LogUtil.debug("endItem====="+endItem);
				refreshData(false);
			}
		});
	}

	/**
	 * 搜索列表数据适配器
	 *
	 */
	private class SearchListAdapter extends BaseAdapter {
		
		/**
		 * Index of the entry drawn in red; set from categoryPos, statePos or orderPos when a tab
		 * opens the dropdown.
		 */
		public int currentPosition;
		
		/**
		 * Starts empty, so the dropdown has no rows until a tab hands it an array.
		 */
		private String[] searchList = new String[0];

		@Override
		public int getCount() {
			return searchList.length;
		}

		@Override
		public Object getItem(int position) {
			return searchList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: the holder is stored as the view's tag, so its TextViews are
			// looked up once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "sort_popupwindow_item"), null);
				convertView.setTag(holder);
				holder.title = (TextView)convertView.findViewById(ResUtil.getViewId(context, "title"));
				holder.divider = (TextView)convertView.findViewById(ResUtil.getViewId(context, "divider"));
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(searchList[position]);
			// Both branches set the colours, so a recycled row that was once highlighted is reset.
			if (currentPosition == position) {
				holder.title.setTextColor(getResources().getColor(R.color.red));
				holder.divider.setBackgroundColor(getResources().getColor(R.color.red));
			} else {
				holder.title.setTextColor(Color.parseColor("#656565"));
				holder.divider.setBackgroundColor(Color.parseColor("#dadada"));
			}
			return convertView;
		}
		
		public void setSearchList(String[] searchList) {
			// Keeps the given array itself; callers call notifyDataSetChanged afterwards to
			// redraw.
			this.searchList = searchList;
		}
		
		private void setCurrentPosition(int currentPosition) {
			this.currentPosition = currentPosition;
		}
		
		class ViewHolder {
			TextView title;
			TextView divider;
		}
	}
	
	/**
	 * Reads resultList on every call, so it sees the rows whether the list was appended to or
	 * replaced.
	 */
	class WeiboAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position; rows are built from resultList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			WeiboInfor infor = resultList.get(position);
			Holder holder;
			if (convertView != null) {
				holder = (Holder)convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.my_weibo_item, null);
				holder = new Holder();
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.summary = (TextView)convertView.findViewById(R.id.summary);
				holder.commentCount = (TextView)convertView.findViewById(R.id.commentCount);
				holder.likeCount = (TextView)convertView.findViewById(R.id.likeCount);
				holder.date = (TextView)convertView.findViewById(R.id.date);
				holder.commentIcon = (ImageView)convertView.findViewById(R.id.commentIcon);
				holder.likeIcon = (ImageView)convertView.findViewById(R.id.likeIcon);
				holder.fromAppName = (TextView)convertView.findViewById(R.id.fromAppItem);
				holder.lableView = (LableView) convertView.findViewById(R.id.imgLable);
				holder.commentLayout = (ViewGroup) convertView.findViewById(R.id.commentLayout);
				convertView.setTag(holder);
			}
			
			// A status label is drawn only while the first status is chosen. The row's status
			// value is matched against the current category's statuses, and the first match
			// supplies the label's name and colour.
			if (statePos == 0) {
				int statusValue = infor.getStatus();
				List<WeiboCategoryStatus> statusList = categoryList.get(categoryPos).getStatusList();
				boolean isShow = false;
				// A status value of 0 never gets a label, and a value with no match hides the
				// label as well.
				if (statusValue != 0) {
					for (WeiboCategoryStatus status : statusList) {
						if (status.getValue() == statusValue) {
							holder.lableView.setData(status.getName(), status.getColor());
							holder.lableView.setVisibility(View.VISIBLE);
							isShow = true;
							break;
						}
					}
				}
				if (!isShow) {			
					holder.lableView.setVisibility(View.GONE);
				}
			} else {
				holder.lableView.setVisibility(View.GONE);
			}
			
			String title = null;
			String desc = null;
			ArrayList<WeiboRichText> richList = infor.getRichTexts();
			// When several rich texts share a type, the last non-empty one wins; for example, two
			// title entries leave the second as the title.
			for (int i = 0; i < richList.size(); i++) {
				WeiboRichText richText = richList.get(i);
				// 链接类型 5：标题
				if (richText.getLinkType() == WeiboRichText.LINK_TITLE) {
					String rich = richText.getContent();
					if (!StringUtil.isNullOrEmpty(rich)) {
						title = rich;
					}
				}
				
				// 链接类型 7：描述
				if (richText.getLinkType() == WeiboRichText.LINK_DESC) {
					String rich = richText.getContent();
					if (!StringUtil.isNullOrEmpty(rich)) {
						desc = rich;
					}
				}
			}
			
			// The summary view is always hidden. The single title line shows the title, else the
			// description, else the plain content.
			holder.title.setVisibility(View.VISIBLE);
			holder.summary.setVisibility(View.GONE);
			if (!StringUtil.isNullOrEmpty(title)) {
				holder.title.setText(title);
			} else if (!StringUtil.isNullOrEmpty(desc)) {
				holder.title.setText(desc);
			} else {
				holder.title.setText(infor.getContent());
			}
			
			// The counter block shows only when there is at least one like or reply; INVISIBLE
			// keeps its space so rows line up.
			if (infor.getLikeCount() + infor.getReplayCount() > 0) {
				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.likeCount.setText(String.valueOf(infor.getLikeCount()));
				holder.commentCount.setText(String.valueOf(infor.getReplayCount()));
			} else {
				holder.commentLayout.setVisibility(View.INVISIBLE);
			}
			
			holder.date.setText(Tool.formatDateTime(infor.getPubTime(), context));
			
			// Set to an empty string when there is no category, since a recycled row would
			// otherwise keep the previous name.
			if (infor.getCategory() != null) {
				holder.fromAppName.setText(infor.getCategory().getName());
			} else {
				holder.fromAppName.setText("");
			}
			
			// A new listener is set on each bind, so a recycled view opens the row it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Read again by position at click time, so the click opens whatever resultList
					// holds at that index then.
					WeiboInfor infor = resultList.get(position);
					LogUtil.debug("ContentCategory===="+infor.getContentCategory()+"  ContentType=="+infor.getContentType()+"  openType=="+infor.getOpenType());
					// Category 1 splits on open type and then on content type, category 2 opens
					// the news detail screen, and any other value does nothing.
					if (infor.getContentCategory() == 1) {//商家微博
						if (infor.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {//openType 2 跳转到网页
							Intent intent = new Intent();
							intent.setClass(context, WebBrowserActivity.class);
							IntentObjectPool.putStringExtra(intent, "url", infor.getUrl());
							context.startActivity(intent);
							
							// The recorded title falls back to the content when the weibo has no
							// title.
							String title = infor.getTitle();
							if (StringUtil.isNullOrEmpty(title)) {
								title = infor.getContent();
							}
							
							ScanRecordUtil.addWeiboUrl(infor.getServerId(), title, infor.getUrl(),
									infor.getLikeCount(), infor.getReplayCount(), infor.getSource());
						} else {
							//contentType 1 图活，否则商品型微博
							if (infor.getContentType() == 1) {
								gotoCircuseeDetail(infor);
							} else {
								openGoodsWeiboDetail(infor);
							}
						}
					} else if (infor.getContentCategory() == 2) {//资讯微博
						openNewsDetail(infor);
					}
				}
			});
			
			return convertView;
		}
		
		/**
		 * Filled once per inflated row and kept as the view's tag.
		 */
		class Holder {
			private LableView lableView;
			public TextView title;
			public TextView summary;
			public ViewGroup commentLayout;
			public ImageView commentIcon;
			public ImageView likeIcon;
			public TextView commentCount;
			public TextView likeCount;
			public TextView date;
			public TextView fromAppName;
		}
	}
	
	/**
	 * Names in list order, so dropdown position i is category i.
	 */
	private String[] toStringArray() {
		int size = categoryList.size();
		String[] strs = new String[size];
		for (int i = 0; i < size; i++) {
			WeiboCategory category = categoryList.get(i);
			strs[i] = category.getName();
		}
		return strs;
	}
	
	/**
	 * The same mapping for one category's statuses, so dropdown position i becomes statePos i.
	 */
	private String[] toStringArray(List<WeiboCategoryStatus> statusList) {
		int size = statusList.size();
		String[] strs = new String[size];
		for (int i = 0; i < size; i++) {
			WeiboCategoryStatus status = statusList.get(i);
			strs[i] = status.getName();
		}
		return strs;
	}
	
	/**
	 * 设置搜索栏状态
	 * @param isVisible
	 */
	private void setSearchBarState(boolean isVisible) {
		// Styles only the tab named by currentSearchPos, so callers set it before highlighting and
		// keep it while unstyling; -1 changes nothing.
		switch (currentSearchPos) {
		case 0:
			if (isVisible) {
				categoryLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));
				categoryTextView.setTextColor(getResources().getColor(R.color.category_red));
				categoryArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_red_arrow"));
			} else {
				categoryLayout.setBackgroundColor(Color.TRANSPARENT);
				categoryTextView.setTextColor(getResources().getColor(R.color.gray));
				categoryArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
			}
			break;
		case 1:
			if (isVisible) {			
				stateLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));
				stateTextView.setTextColor(getResources().getColor(R.color.category_red));
				stateArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_red_arrow"));
			} else {			
				stateLayout.setBackgroundColor(Color.TRANSPARENT);
				stateTextView.setTextColor(getResources().getColor(R.color.gray));
				stateArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
			}
			break;
		case 2:
			if (isVisible) {
				orderLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));
				orderTextView.setTextColor(getResources().getColor(R.color.category_red));
				orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_red_arrow"));
			} else {
				orderLayout.setBackgroundColor(Color.TRANSPARENT);
				orderTextView.setTextColor(getResources().getColor(R.color.gray));
				orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 打开商家微博详情
	 * @param infor
	 */
	private void openGoodsWeiboDetail(WeiboInfor infor) {
		Intent i = new Intent(context, WeiboDetailGoodsActivity.class);
		IntentObjectPool.putStringExtra(i, "weiboId", infor.getServerId());
		startActivity(i);
	}
	
	/**
	 * 打开图活详情
	 * @param infor
	 */
	private void gotoCircuseeDetail(WeiboInfor infor) {
		Intent intent = new Intent(context, CircuseeAlbumActivity.class);
		IntentObjectPool.putStringExtra(intent, "news_album_id", infor.getServerId());
		IntentObjectPool.putStringExtra(intent, "caption_app_name", infor.getAppName());
		context.startActivity(intent);
	}
	
	/**
	 * Opens the news detail screen from the weibo's talk id, title and url, flagged as not
	 * carrying a news object and as gossip.
	 */
	private void openNewsDetail(WeiboInfor infor) {
		Intent intent = new Intent(context, NetEaseNewsDetailActivity.class);
		IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", false);
		IntentObjectPool.putStringExtra(intent, "params_news_id", infor.getTalkId());
		
		IntentObjectPool.putStringExtra(intent, "params_news_title", infor.getTalkTitle());
		IntentObjectPool.putStringExtra(intent, "params_news_url", infor.getTalkUrl());
		IntentObjectPool.putBooleanExtra(intent, "isGossip", true);
		context.startActivity(intent);
	}
	
	@Override
	protected void processNotifications(String type, Object body) {
		// Only logs the type; handling is left to BaseActivity.
		LogUtil.debug("processNotifications: " + type);
		super.processNotifications(type, body);
	}
}
