/*
 * Lists the user's favorited image galleries (captions) in a pull-to-refresh list, loads them page
 * by page through GalleryCaptionBS, and removes selected ones through UserfavorBSRemove. Pulling
 * down resets the cursor endItem to 0 and replaces the list. Pulling up sends the last item's
 * content id as endItem and appends the next page. Notifications switch the adapter between normal
 * and edit mode. In edit mode each row's check box toggles the item's delete flag and the shared
 * deleteCount, and tapping the count label starts a removal for every flagged item, with
 * deleteCount and deleteFailCount telling deleteFinish when all of them have answered.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.caption.Caption;
import com.bratania.newmedia.core.model.caption.CaptionResult;
import com.bratania.newmedia.core.model.caption.service.biz.GalleryCaptionBS;
import com.bratania.newmedia.core.model.favor.service.biz.UserfavorBSRemove;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class CaptionFavorActivity extends BaseActivity{
	
	/**
	 * Compared against MyFavorActivity.MODE_EDIT and MODE_NORMAL in setData to show or hide each
	 * row's delete check box.
	 */
	private int mode=0;
	private RelativeLayout mainLayout;
	PullToRefreshListView pullToRefreshView;
	LayoutInflater lInflater;
	/**
	 * Backs the adapter. A first-page load reassigns it wholesale, and the adapter still sees the
	 * new list because it reads this field on every call.
	 */
	private ArrayList<Caption> galleryCaptionList;
	protected DisplayImageOptions galleryImageDisplayOne;
	private GalleryCaptionAdapter galleryCaptionAdapter;
	private HashMap<Integer, Caption> catpionHashMap=new HashMap<Integer, Caption>();
	/**
	 * startItem stays 0 in this class. endItem is the paging cursor: 0 requests the first page,
	 * and otherwise it holds the content id of the last loaded item.
	 */
	private int startItem=0,endItem=0;
	/**
	 * Page size. A response shorter than this is taken as the last page, so pull-up is turned off.
	 */
	private final int pageitem=10;
	private TextView deleteCountTv;
	/**
	 * Number of items currently flagged for deletion. The check box handler raises and lowers it,
	 * and each successful removal lowers it.
	 */
	private int deleteCount;
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "gallery_caption"));
		hideToolBar(false);
		lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initComponent();
		initData();
		
	}

	public void initComponent() {
		mainLayout=(RelativeLayout)findViewById(ResUtil.getViewId(context, "mainView"));
		pullToRefreshView=(PullToRefreshListView)findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setMode(Mode.BOTH);
		pullToRefreshViewMethod();
		deleteCountTv=(TextView)findViewById(ResUtil.getViewId(context, "delete_count_tv"));
		deleteCountTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One request is started per flagged item. deleteFailCount is reset first so that
				// deleteFinish counts only this round's failures.
				if(deleteCount>0){
					deleteFailCount=0;
					showTipMessage(ResUtil.getString(context, "unsubscribing_collection"), Toast.LENGTH_LONG);
					for(Caption infor: galleryCaptionList){
						if(infor.isDeleteFavor()){
							removeFavorItem(infor);
						}
					}
				}else{
					showToastMessage(ResUtil.getString(context, "delete_favor_null"));
				}
			}
		});
	}
	public void pullToRefreshViewMethod() {
		pullToRefreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Resetting the cursor makes the next request fetch the first page, and
						// its result replaces the list.
						endItem=0;
						getListItemFromServe();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
		
	}

	private void initData() {
		galleryCaptionList=new ArrayList<Caption>();
		galleryImageDisplayOne=ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context, "net_ease_top_gallery_bg"));
		galleryCaptionAdapter = new GalleryCaptionAdapter();
		pullToRefreshView.setAdapter(galleryCaptionAdapter);
		showLoadingNewDataTipMessage();
		getListItemFromServe();
	}
	/**
	 * 删除收藏
	 */
	private int deleteFailCount;
	/**
	 * Sends one remove request for the item's content id with type "3". Status 100 counts as
	 * success: the item leaves the list, the background is chosen for empty or non-empty, and
	 * deleteCount drops by one. Any other status, or a fault, raises deleteFailCount instead. Both
	 * paths then call deleteFinish.
	 */
	private void removeFavorItem(final Caption item) {
		final UserfavorBSRemove remove=new UserfavorBSRemove(context,""+3, item.getContent_id()+"" ,"");
		remove.asyncExecute();
		remove.setOnSuccessHandler(new OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				switch (remove.getStatus()) {
				case 100:
					galleryCaptionList.remove(item);
					if (galleryCaptionList.isEmpty()) {
						// An empty list shows the no-data drawable as background; otherwise the
						// background is cleared to transparent.
						mainLayout.setBackgroundResource(R.drawable.no_data_img);
					}else{
						mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					}
					galleryCaptionAdapter.notifyDataSetChanged();
					deleteCount--;
					deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"), deleteCount));
					break;
				default:
					deleteFailCount++;
					break;
				}
				deleteFinish();
			}
		});

		remove.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception exception) {
				deleteFailCount++;
				deleteFinish();
				LogUtil.error("delete weibo favor error", exception);
			}
		});
		
	}
	private void deleteFinish(){
		// Equality marks that every request has answered, because successes lower deleteCount and
		// failures raise deleteFailCount. Example: 3 flagged, 2 succeed and 1 fails, so
		// deleteCount goes 3→1 and deleteFailCount 0→1. The tip is hidden and a toast reports 1
		// failure.
		if(deleteCount==deleteFailCount){
			hideTipMessage();
			if(deleteFailCount>0){
				showToastMessage(deleteFailCount+"条删除失败，请重新再试");
			}
		}
	}
	/**
	 * Requests the page that endItem points at (0 for the first page) and replaces the list with
	 * the result.
	 */
	private void getListItemFromServe() {
		GalleryCaptionBS getter=new GalleryCaptionBS(context, true, startItem, endItem, pageitem);
		getter.setOnSuccessHandler(new OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				hideTipMessage();
				pullToRefreshView.onRefreshComplete();
				CaptionResult response=(CaptionResult)result;
				galleryCaptionList.clear();
				// The response's list takes the place of the old one rather than being copied into
				// it.
				galleryCaptionList=response.getCaptions();
				if(galleryCaptionList.size()<=0){
					mainLayout.setBackgroundResource(R.drawable.no_data_img);
					pullToRefreshView.setMode(Mode.PULL_FROM_START);
				}else{
					// Example: 7 captions with pageitem 10 means the last page, so only pull-down
					// stays enabled. Exactly 10 keeps pull-up on in case more exist.
					if(galleryCaptionList.size()<pageitem){
						pullToRefreshView.setMode(Mode.PULL_FROM_START);
					}else{
						pullToRefreshView.setMode(Mode.BOTH);
					}
					mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
				galleryCaptionAdapter.notifyDataSetChanged();
			}
		});
		getter.setOnFaultHandler(new OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				showExceptionMessage(ex);
				hideTipMessage();
				pullToRefreshView.onRefreshComplete();
				// On failure, a list shorter than one page disables pull-up; otherwise the mode is
				// left as it was.
				if(galleryCaptionList.size()<pageitem){
					pullToRefreshView.setMode(Mode.PULL_FROM_START);
				}
			}
		});
		getter.asyncExecute();
	}
	/**
	 * 上拉加载更多
	 */
	private void loadMore() {
		// With nothing loaded there is no last id to page from, so only the refresh indicator is
		// stopped.
		if(galleryCaptionList.isEmpty()){
			pullToRefreshView.onRefreshComplete();
			return;
		}
		// The last item's content id is the cursor the service pages from.
		endItem=galleryCaptionList.get(galleryCaptionList.size()-1).getContent_id();
		GalleryCaptionBS getter=new GalleryCaptionBS(context, true, startItem, endItem, pageitem);
		getter.setOnSuccessHandler(new OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				hideTipMessage();
				pullToRefreshView.onRefreshComplete();
				CaptionResult response=(CaptionResult)result;
				// New captions are appended here, unlike the first-page load, which replaces the
				// list.
				galleryCaptionList.addAll(response.getCaptions());
				galleryCaptionAdapter.notifyDataSetChanged();
				if(pageitem>response.getCaptions().size()){
					pullToRefreshView.setMode(Mode.PULL_FROM_START);
				}else{
					pullToRefreshView.setMode(Mode.BOTH);
				} 
			}
		});
		getter.setOnFaultHandler(new OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				showExceptionMessage(ex);
				hideTipMessage();
				pullToRefreshView.onRefreshComplete();
				// Pull-up is re-enabled so the user can retry, unless the list holds less than a
				// page.
				pullToRefreshView.setMode(Mode.BOTH);
				if(galleryCaptionList.size()<pageitem){
					pullToRefreshView.setMode(Mode.PULL_FROM_START);
				}
			}
		});
		getter.asyncExecute();
	}
	
	/**
	 * Called from the notification handler. It re-renders the rows so their check boxes appear or
	 * disappear.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		galleryCaptionAdapter.notifyDataSetChanged();
	}
	/**
	 * Reads galleryCaptionList directly on every call, so it follows the field even after the
	 * field is reassigned.
	 */
	class GalleryCaptionAdapter extends BaseAdapter{
		ViewHodler viewHodler;
		@Override
		public int getCount() {
			return galleryCaptionList.size();
		}
		@Override
		public Object getItem(int i) {
			return galleryCaptionList.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A recycled row reuses the holder stored in its tag. In either case, initWidget then
			// looks the widgets up again.
			if (view==null) {
				viewHodler=new ViewHodler();
				view=lInflater.inflate(ResUtil.getLayoutId(CaptionFavorActivity.this.context, "gallery_caption_item"), null);
				view.setTag(viewHodler);
			}else{
				viewHodler=(ViewHodler) view.getTag();
			}
			initWidget(view, viewHodler);
			final Caption captionItem=galleryCaptionList.get(i);
			setData(captionItem,i,viewHodler);
			// Tapping a row opens NetEaseNewsAlbumActivity with the caption's content id and title
			// as strings and the CAPTION flag set.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent discoverIntent = new Intent(context,NetEaseNewsAlbumActivity.class);
					IntentObjectPool.putStringExtra(discoverIntent, "caption_contentId", String.valueOf(captionItem.getContent_id()));
					IntentObjectPool.putStringExtra(discoverIntent, "caption_content_name", String.valueOf(captionItem.getTitle()));
					IntentObjectPool.putBooleanExtra(discoverIntent, "CAPTION", true);
					CaptionFavorActivity.this.context.startActivity(discoverIntent);
				}
			});
			return view;
		}

		private void initWidget(View view, ViewHodler viewHodler) {
			viewHodler.deleteBtn=(CheckedTextView)view.findViewById(ResUtil.getViewId(CaptionFavorActivity.this.context, "deleteCheckBox"));
			viewHodler.titleText=(TextView)view.findViewById(ResUtil.getViewId(CaptionFavorActivity.this.context, "caption_title"));
			viewHodler.caption_color=(TextView)view.findViewById(ResUtil.getViewId(CaptionFavorActivity.this.context, "caption_color"));
			viewHodler.text_count=(TextView)view.findViewById(ResUtil.getViewId(CaptionFavorActivity.this.context, "img_count"));
			viewHodler.image=(ImageView)view.findViewById(ResUtil.getViewId(CaptionFavorActivity.this.context, "display_one_img"));
		}
		
		public void setData(final Caption captionItem, int position, final ViewHodler viewHodler) {
			// The caption_color view is hidden on the first row and shown on all others.
			if(position==0){
				viewHodler.caption_color.setVisibility(View.GONE);
			}else{
				viewHodler.caption_color.setVisibility(View.VISIBLE);
			}
			viewHodler.titleText.setText(captionItem.getTitle());
			viewHodler.text_count.setText(String.valueOf(captionItem.getCaptionCount()));
			onlyCacheImageLoader.displayImage(captionItem.getCover(), viewHodler.image, galleryImageDisplayOne,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					// 加载完成后图片自适应屏幕
					if(loadedImage!=null){
						int showIconWidth=viewHodler.image.getMeasuredWidth();
						if(showIconWidth<=0){
							showIconWidth=getScreenWidth();
						}
						// Scales the height to keep the bitmap's aspect ratio at the view's width.
						// Example: a 400×300 bitmap shown 800 wide gives 300*800/400 = 600. A view
						// not yet measured (width 0) falls back to the screen width.
						int layHeight=loadedImage.getHeight() * showIconWidth / loadedImage.getWidth();
						LayoutParams lp=(LayoutParams)viewHodler.image.getLayoutParams();
						// If the view has no layout params, full-size RelativeLayout params are
						// created. Only the height is then changed.
						if(lp==null){
							lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						}
						lp.height=layHeight;
						viewHodler.image.setLayoutParams(lp);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			
			// The check state is set from the item's flag on every bind, because a recycled row
			// still shows the previous item's state.
			if (mode==MyFavorActivity.MODE_EDIT) {
				viewHodler.deleteBtn.setVisibility(View.VISIBLE);
				if(captionItem.isDeleteFavor()){
					viewHodler.deleteBtn.setChecked(true);
				}else{
					viewHodler.deleteBtn.setChecked(false);
				}
			}else if(mode==MyFavorActivity.MODE_NORMAL){
				viewHodler.deleteBtn.setVisibility(View.GONE);
			}
			viewHodler.deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckedTextView view=(CheckedTextView)v;
					// The visual check and the item's flag are toggled together, and deleteCount
					// moves by one. The count label is then refreshed.
					view.toggle();
					if(captionItem.isDeleteFavor()){
						deleteCount--;
						captionItem.setDeleteFavor(false);
					}else{
						deleteCount++;
						captionItem.setDeleteFavor(true);
					}
					deleteCountTv.setText(String.format(ResUtil.getString(CaptionFavorActivity.this.context, "delete_favor_count"), deleteCount));
				}
			});
		}
	}
	
	private class ViewHodler{
		CheckedTextView deleteBtn;
		private ImageView image;
		private TextView titleText;
		private TextView caption_color;
		private TextView text_count;
	}
	@Override
	protected void processNotifications(String name, Object param) {
		// A caption_favor notification reloads the first page.
		if(name.equals("com.bratania.huashangq.notification.caption_favor")){
			endItem=0;
			getListItemFromServe();
		}
		if(name.equals("com.bratania.huashangq.notification.news_edit_favor")){
			deleteCountTv.setVisibility(View.VISIBLE);
			deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"), deleteCount));
			// Entering edit mode saves the current pull mode and disables pulling, so the list
			// cannot reload while items are being selected.
			preMode=pullToRefreshView.getMode();
			pullToRefreshView.setMode(Mode.DISABLED);
			setMode(MyFavorActivity.MODE_EDIT);
		}
		if(name.equals("com.bratania.huashangq.notification.news_nomal_favor")){
			deleteCountTv.setVisibility(View.GONE);
			// Leaving edit mode clears the count and every delete flag. It restores the saved pull
			// mode only if pulling is still disabled.
			deleteCount=0;
			for(Caption infor: galleryCaptionList){
				if(infor.isDeleteFavor()){
					infor.setDeleteFavor(false);
				}
			}
			if(pullToRefreshView.getMode()==Mode.DISABLED){
				pullToRefreshView.setMode(preMode);
			}
			setMode(MyFavorActivity.MODE_NORMAL);
		}
	}
	private PullToRefreshBase.Mode preMode;
	@Override
	protected String[] observeNotifications() {
		// Each name returned here is delivered to processNotifications.
		return new String[] {"com.bratania.huashangq.notification.caption_favor","com.bratania.huashangq.notification.news_edit_favor","com.bratania.huashangq.notification.news_nomal_favor"};
	}
}
