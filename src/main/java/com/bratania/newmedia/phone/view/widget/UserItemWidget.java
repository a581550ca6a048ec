/*
 * A horizontally scrolling strip of count rows for a user profile: weibo posts, fans, focus,
 * photos, videos, votes, recommend, ads, news, favorites and blacklist. The constructor inflates
 * the layout, looks up every label and row, and keeps the strip hidden. setUserInfo then fills the
 * labels from a WeiboUserInfor, hides rows that do not apply, and attaches one shared click
 * listener. That listener works out which row was tapped from its view id and starts the matching
 * activity, passing the stored infor's server id or business fields as string extras.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.phone.view.activity.MyFavorActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboBlackListActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboFansListActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboFocusListActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboListActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboPersonalAlbumActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboRecommendActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboVideoListActivity;
import com.bratania.yellowpage.view.ADListActivity;
import com.bratania.yellowpage.view.YellowPageNewsListActivity;

public class UserItemWidget extends HorizontalScrollView {
    
    private Context          context         			  = null;
    
    /**
     * Upper bound for a shown count; a larger count is shown as "999+". For example, 1200 becomes
     * "999+" and 999 stays "999".
     */
    private final int        MAX_COUNT 					  =999;
    
    /**
     * Set by setUserInfo and read later by the click listener, so taps always use the most
     * recently supplied user info.
     */
    private WeiboUserInfor infor;
    
    /**
     * Count labels, found once in initComponent and written only by setUserInfo; they are null
     * until the constructor has run.
     */
    private TextView         weiboCountButton             = null;
    private TextView         fansCountButton              = null;
    private TextView         focusCountButton             = null;
    private TextView         videoCountButton             = null;
    private TextView         pictureCountButton           = null;
    private TextView  	     voteCountButton    	      = null;
    private TextView         activityCountButton    	  = null;
    private TextView         recommendCountButton    	  = null;
    private TextView         adCountButton                = null;
    private TextView         newsCountButton              = null;
    private TextView         favorCountButton             = null;
    private TextView         blackCountButton             = null;
 
    /**
     * Tappable rows that hold the labels; each one is wired to the shared listener, which tells
     * them apart by view id.
     */
    private LinearLayout     mFavorLine                   = null;
    private LinearLayout     mWeiboLine                   = null;
    private LinearLayout     mFocusLine                   = null;
    private LinearLayout     mFansLine                    = null;
    private LinearLayout     mPictureLine                 = null;
    private LinearLayout     mVedioLine                   = null;
    private LinearLayout     mVoteLine     			      = null;
    private LinearLayout     mActivityLine     			  = null;
    private LinearLayout     mRecommendLine     		  = null;
    private LinearLayout     mAdLine     		          = null;
    private LinearLayout     mNewsLine                    = null;
    
    private LinearLayout     mBlackLine                   = null;
    
    public UserItemWidget(Context context) {
	this(context, null);
    }
    
    public UserItemWidget(Context context, AttributeSet attrs) {
	// Passes -1 as the default style to the three-argument constructor.
	this(context, attrs, -1);
    }
    
    public UserItemWidget(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);

	this.context = context;

	LayoutInflater lInflater = (LayoutInflater) getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// Inflates into this widget itself, so the findViewById calls in initComponent search this
	// widget's own children.
	lInflater.inflate(ResUtil.getLayoutId(context, "user_item_widget"), this);
	
	// Stays hidden until setUserInfo is called.
	this.setVisibility(View.GONE);

	initComponent();
    }
    
    /**
     * Resolves each view id from its resource name at runtime through ResUtil, so these strings
     * must match the layout ids exactly as spelled, including "uiw_fouces_count_button" and
     * "uiw_vedio_count_button".
     */
    private void initComponent() {
	weiboCountButton = (TextView) findViewById(ResUtil.getViewId(context,
		"uiw_weibo_count_button"));
	fansCountButton = (TextView) findViewById(ResUtil.getViewId(context,
		"uiw_fans_count_button"));
	focusCountButton = (TextView) findViewById(ResUtil.getViewId(context,
		"uiw_fouces_count_button"));
	videoCountButton = (TextView) findViewById(ResUtil.getViewId(context,
		"uiw_vedio_count_button"));
	pictureCountButton = (TextView) findViewById(ResUtil.getViewId(context,
		"uiw_photo_count_button"));
	voteCountButton = (TextView) findViewById(ResUtil.getViewId(context,
			"uiw_vote_count_button"));
	recommendCountButton = (TextView) findViewById(ResUtil.getViewId(context,
			"uiw_recommend_count_button"));
	activityCountButton = (TextView) findViewById(ResUtil.getViewId(context,
			"uiw_activity_count_button"));
	adCountButton = (TextView) findViewById(ResUtil.getViewId(context,
			"uiw_ad_count_button"));
	newsCountButton = (TextView) findViewById(ResUtil.getViewId(context,
			"uiw_news_count_button"));
	favorCountButton = (TextView) findViewById(ResUtil.getViewId(context,
			"uiw_favor_count_button"));
	blackCountButton = (TextView) findViewById(ResUtil.getViewId(context,
			"uiw_black_count_button"));
	mFavorLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
			"uiw_favor_count_line"));
	mWeiboLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
		"uiw_weibo_count_line"));
	mFocusLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
		"uiw_focus_count_line"));
	mFansLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
		"uiw_fans_count_line"));
	mPictureLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
		"uiw_photo_count_line"));
	mVedioLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
		"uiw_video_count_line"));
	mVoteLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
			"uiw_vote_count_line"));
	mActivityLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
			"uiw_activity_count_line"));
	mRecommendLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
			"uiw_recommend_count_line"));
	mAdLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
			"uiw_ad_count_line"));
	mNewsLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
			"uiw_news_count_line"));
	mBlackLine = (LinearLayout) findViewById(ResUtil.getViewId(context,
			"uiw_black_count_line"));
    }

    public void setUserInfo(WeiboUserInfor userInfo,boolean isMyInfo) {

    	// The strip becomes visible even when userInfo is null; in that case no label text or
    	// click listener is set.
    	this.setVisibility(View.VISIBLE);

		this.infor = userInfo;
		if (infor != null) {
			
			User currentUser = NMApplicationContext.getInstance()
					.getCurrentUser();
			// Own-profile test: compares the current user's server id string with infor's server
			// id turned into a string. If nobody is logged in, the favorite and blacklist rows are
			// hidden.
			if (currentUser != null
					&& currentUser.getServerId().equals("" + infor.getServerId())) {
				
				// Each count below goes through the same cap check against MAX_COUNT before it is
				// written as text.
				if(infor.getBlackCount()<=MAX_COUNT)
				{
					blackCountButton.setText(infor.getBlackCount() + "");
				}else
				{
					blackCountButton.setText(MAX_COUNT+"+");
				}
				
				if(infor.getCollectCount()<=MAX_COUNT)
				{
					favorCountButton.setText(infor.getCollectCount() + "");
				}else
				{
					favorCountButton.setText(MAX_COUNT+"+");
				}

				// The favorite and blacklist rows get a click listener only in this own-profile
				// branch.
				mBlackLine.setOnClickListener(listener);
				mFavorLine.setOnClickListener(listener);
				
			}else
			{
				mFavorLine.setVisibility(View.GONE);
				mBlackLine.setVisibility(View.GONE);
			}
			
			// The favorite and blacklist rows stay visible only when both the id match above and
			// isMyInfo hold; if either one fails, they are hidden. Rows hidden by this method are
			// never set back to VISIBLE here on a later call.
			if(!isMyInfo)
			{
				mFavorLine.setVisibility(View.GONE);
				mBlackLine.setVisibility(View.GONE);
			}
			
			if(infor.getWeiboCount()<=MAX_COUNT)
			{
				weiboCountButton.setText(infor.getWeiboCount() + "");
			}else
			{
				weiboCountButton.setText(MAX_COUNT+"+");
			}
			
			if(infor.getFocusCount()<=MAX_COUNT)
			{
				focusCountButton.setText(infor.getFocusCount() + "");
			}else
			{
				focusCountButton.setText(MAX_COUNT+"+");
			}
			
			if(infor.getFansCount()<=MAX_COUNT)
			{
				fansCountButton.setText(infor.getFansCount() + "");
			}else
			{
				fansCountButton.setText(MAX_COUNT+"+");
			}
			
			if(infor.getImageCount()<=MAX_COUNT)
			{
				pictureCountButton.setText(infor.getImageCount() + "");
			}else
			{
				pictureCountButton.setText(MAX_COUNT+"+");
			}
			
			if(infor.getVideoCount()<=MAX_COUNT)
			{
				videoCountButton.setText(infor.getVideoCount() + "");
			}else
			{
				videoCountButton.setText(MAX_COUNT+"+");
			}
			
			if(infor.getVoteCount()<=MAX_COUNT)
			{
				voteCountButton.setText(infor.getVoteCount()+ "");
			}else
			{
				voteCountButton.setText(MAX_COUNT+"+");
			}
			
			// Business counts are written as raw numbers with no MAX_COUNT cap. When there is no
			// business info, the three business rows are hidden instead.
			if(infor.getBusinessInfo()!=null)
			{
				recommendCountButton.setText(infor.getBusinessInfo().getRecommendCount()+"");
				adCountButton.setText(infor.getBusinessInfo().getAdvertiseCount()+"");
				newsCountButton.setText(infor.getBusinessInfo().getNewsCount()+"");
				
			}else
			{
				mRecommendLine.setVisibility(View.GONE);
				mAdLine.setVisibility(View.GONE);
				mNewsLine.setVisibility(View.GONE);
			}
			
			// The listener is attached even to rows hidden above; a GONE row cannot be tapped, so
			// those listeners are never triggered.
			mWeiboLine.setOnClickListener(listener);
			mFocusLine.setOnClickListener(listener);
			mFansLine.setOnClickListener(listener);
			mPictureLine.setOnClickListener(listener);
			mVedioLine.setOnClickListener(listener);
			mVoteLine.setOnClickListener(listener);
			mActivityLine.setOnClickListener(listener);
			mRecommendLine.setOnClickListener(listener);
			mAdLine.setOnClickListener(listener);
			mNewsLine.setOnClickListener(listener);

		}
    }

	/**
	 * Shared handler for every row. Each id is looked up again through ResUtil and compared in a
	 * separate if, and each branch starts an activity on the widget's context.
	 */
	private View.OnClickListener listener = new OnClickListener() {

		public void onClick(View v) {
			final int id = v.getId();
			// Every branch except the favorite one reads infor, so a tap made before any user info
			// is set is ignored. The favorite row is let through because its activity needs no
			// user data.
			if (infor == null && id != ResUtil.getViewId(context,"uiw_favor_count_line")) {
				return;
			}
			// The weibo, fans, focus, video, photo and blacklist branches each pass infor's server
			// id as the "uid" string extra.
			if (id == ResUtil.getViewId(context,"uiw_weibo_count_line")) {
				Intent weiboIt = new Intent(context, WeiboListActivity.class);
				IntentObjectPool.putStringExtra(weiboIt, "uid",infor.getServerId() + "");
				context.startActivity(weiboIt);
			}
			
			if (id == ResUtil.getViewId(context,"uiw_fans_count_line")) {
				Intent fansIt = new Intent(context, WeiboFansListActivity.class);
				IntentObjectPool.putStringExtra(fansIt, "uid",infor.getServerId() + "");
				context.startActivity(fansIt);
			}

			if (id == ResUtil.getViewId(context,"uiw_focus_count_line")) {
				Intent focusIt = new Intent(context, WeiboFocusListActivity.class);
				IntentObjectPool.putStringExtra(focusIt, "uid",infor.getServerId() + "");
				context.startActivity(focusIt);
			}

			if (id == ResUtil.getViewId(context,"uiw_video_count_line")) {
				Intent videoIt = new Intent(context, WeiboVideoListActivity.class);
				IntentObjectPool.putStringExtra(videoIt, "uid",infor.getServerId() + "");
				context.startActivity(videoIt);
			}

			if (id == ResUtil.getViewId(context,"uiw_photo_count_line")) {
				Intent photoIt = new Intent(context, WeiboPersonalAlbumActivity.class);
				IntentObjectPool.putStringExtra(photoIt, "uid",infor.getServerId() + "");
				context.startActivity(photoIt);
			}

			// The news and ad branches read getBusinessInfo(); their rows are visible only when
			// business info was non-null at the last setUserInfo call.
			if (id == ResUtil.getViewId(context,"uiw_news_count_line")) {
				Intent newsIt = new Intent(context, YellowPageNewsListActivity.class);
				IntentObjectPool.putStringExtra(newsIt, "businessId",infor.getBusinessInfo().getBusinessId());
				IntentObjectPool.putStringExtra(newsIt, "bussinessTitle",infor.getBusinessInfo().getBusinessName());
				context.startActivity(newsIt);
			}

			if (id == ResUtil.getViewId(context,"uiw_ad_count_line")) {
				Intent adIt = new Intent(context, ADListActivity.class);
				IntentObjectPool.putStringExtra(adIt, "businessId",infor.getBusinessInfo().getBusinessId());
				IntentObjectPool.putStringExtra(adIt, "bussinessTitle",infor.getBusinessInfo().getBusinessName());
				context.startActivity(adIt);
			}

			// The vote, recommend and activity rows all open WeiboRecommendActivity with the same
			// "uid" extra.
			if (id == ResUtil.getViewId(context,"uiw_vote_count_line")) {
				Intent voteIt = new Intent(context,WeiboRecommendActivity.class);
				IntentObjectPool.putStringExtra(voteIt, "uid",infor.getServerId() + "");
				context.startActivity(voteIt);
			}

			if (id == ResUtil.getViewId(context,"uiw_recommend_count_line")) {
				Intent recommendIt = new Intent(context,WeiboRecommendActivity.class);
				IntentObjectPool.putStringExtra(recommendIt, "uid",infor.getServerId() + "");
				context.startActivity(recommendIt);
			}

			if (id == ResUtil.getViewId(context,"uiw_activity_count_line")) {
				Intent activityIt = new Intent(context,WeiboRecommendActivity.class);
				IntentObjectPool.putStringExtra(activityIt, "uid",infor.getServerId() + "");
				context.startActivity(activityIt);
			}
			
			// The favorite row starts its activity with no extras.
			if (id == ResUtil.getViewId(context,"uiw_favor_count_line")) {
				Intent favorIt = new Intent(context,MyFavorActivity.class);
				context.startActivity(favorIt);
			}
			
			if (id == ResUtil.getViewId(context,"uiw_black_count_line")) {
				Intent blackIt = new Intent(context,WeiboBlackListActivity.class);
				IntentObjectPool.putStringExtra(blackIt, "uid",infor.getServerId() + "");
				context.startActivity(blackIt);
			}
			
		}
	};

}
