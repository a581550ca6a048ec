/*
 * Builds a posting screen that either takes free text (intent mode NO_AD_TEMP) or renders a form
 * from a Category's template. The user can attach images, audio, video and a location, and the
 * post is uploaded with WeiboBSSendInfor and optionally reposted to Sina and Tencent Weibo through
 * ShareSDK. initWjComplit picks the mode, and setTemplate turns each TemplateField into a
 * BaseTemplateView kept in tempViews. On send, doSend runs each view's checkData, which fills the
 * shared tempValue map, then sendEvent and confirmSendMessTip lead to sendWeibo. mediaItems grows
 * through onActivityResult and processNotifications and is drawn by GridAdapter.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.UploadListener;
import com.bratania.newmedia.core.model.weibo.Category;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.Template;
import com.bratania.newmedia.core.model.weibo.TemplateDateField;
import com.bratania.newmedia.core.model.weibo.TemplateDecimalsField;
import com.bratania.newmedia.core.model.weibo.TemplateField;
import com.bratania.newmedia.core.model.weibo.TemplateMenuField;
import com.bratania.newmedia.core.model.weibo.TemplateMenuFieldOption;
import com.bratania.newmedia.core.model.weibo.TemplateMultipleField;
import com.bratania.newmedia.core.model.weibo.TemplateMultipleSelectField;
import com.bratania.newmedia.core.model.weibo.TemplateNumberField;
import com.bratania.newmedia.core.model.weibo.TemplateRadioField;
import com.bratania.newmedia.core.model.weibo.TemplateRadioTwoChooseOneField;
import com.bratania.newmedia.core.model.weibo.TemplateSelectField;
import com.bratania.newmedia.core.model.weibo.TemplateSelectFieldOption;
import com.bratania.newmedia.core.model.weibo.TemplateTextField;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.species.biz.WeiboBSSendInfor;
import com.bratania.newmedia.core.model.weibo.species.biz.WeiboGetTemplateBS;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.LocationUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.RoundProgressBar;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.BaseCustomView;
import com.bratania.newmedia.phone.view.activity.ShareItem;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.WeiboImgWatchActivity;
import com.bratania.newmedia.phone.view.activity.WeiboManagerActivity;
import com.bratania.newmedia.phone.view.activity.map.BaiduSelectActivity;
import com.bratania.newmedia.phone.view.widget.MultipleSelectWindow;
import com.bratania.newmedia.phone.view.widget.MyGridView;
import com.bratania.newmedia.phone.view.widget.SelectPhotoWindow;
import com.bratania.newmedia.phone.view.widget.expandTabView.view.ExpandTabView;
import com.bratania.newmedia.phone.view.widget.expandTabView.view.ViewMiddle;
import com.mivolia.androidrecording.AudioPlaybackActivity;
import com.mivolia.androidrecording.MediaRes;
import com.mivolia.androidrecording.VideoPlaybackActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 微博编辑与发布页面：按栏目模版生成表单项，可添加图片、视频、语音和位置，并可分享到新浪、腾讯微博。
 */
public class WeiboEditorActivity extends BaseActivity {

	// 定位相关，没有定位、定位失败、定位成功、定位中
	private static final int LOCATE_NONE = 0;
	/**
	 * The LOCATE_* values are the states held in locateState. takeLocationEvent, sendEvent,
	 * sendWeibo and confirmBack all branch on them, and only LOCATE_DONE lets the stored
	 * coordinates reach the upload.
	 */
	private static final int LOCATE_FAILED = 1;
	private static final int LOCATE_DONE = 2;
	private static final int LOCATE_STARTED = 3;
	private static final int MAX = 4;
	/**
	 * Set by setMediaBtnVisiable from the category's isShare flag: true when the share bar is
	 * hidden, false when it is shown. Being public static, it is shared by every instance and
	 * readable from other classes.
	 */
	public static boolean isshowshare = false;
	/**
	 * imgCount, videoCount and audioCount are recomputed from mediaItems by initAddCount each time
	 * the photo picker is opened. They are public static, so the values outlive this activity
	 * instance.
	 */
	public static int imgCount = 0;
	public static int videoCount = 0;
	public static int audioCount = 0;
	/**
	 * Counts images added from the album or camera and drops by one on an img_delete notification.
	 * It is reset to 0 whenever the user leaves through backEvent or the failed-template dialog,
	 * and it is passed to the image viewer as maxImageNum.
	 */
	public static int imageNum = 0;
	/**
	 * The request codes for startActivityForResult. CAMERA and PHOTO are handed to
	 * SelectPhotoWindow, ADDRESS is used when opening BaiduSelectActivity, and onActivityResult
	 * switches on all three.
	 */
	private static final int REQUEST_CODE_CAMERA = 2;
	private static final int REQUEST_CODE_PHOTO = 1;
	private static final int REQUEST_CODE_ADDRESS = 4;

	/**
	 * Read from the intent extra "ismovement". It picks the send button label and the wording of
	 * the give-up dialog in backEvent.
	 */
	boolean isMovement;

	/**
	 * Compared with the intent extra "mode". Only -1 selects the free-text editor; any other
	 * value, including the default 0, takes the template path in initWjComplit.
	 */
	public static final int NO_AD_TEMP = -1;
	public static final int AD_TEMP = 1;

	/**
	 * Fallback rules page opened from userIntruction when there is no category, or when the
	 * category's own instruction URL is empty.
	 */
	private static final String WEIBO_PROFILE_URL = "http://cms.portal.example/portal/category_agreement.html";

	/**
	 * Holds the keys "lat" and "lon". getLocationPiont writes 0.0 into both on failure and the
	 * real coordinates on success. sendWeibo only reads them when locateState is LOCATE_DONE.
	 */
	private HashMap<String, Double> loactionPoint;

	/**
	 * 顶部的问题
	 */
	private TextView promptTextView;

	/**
	 * Shows the location status or the resolved address. sendWeibo reuses this text as the address
	 * it uploads.
	 */
	private TextView pointButton; // 位置信息

	private RelativeLayout contentEditorLayout;

	private EditText contentEditor;

	private TextView editorCount;

	private LinearLayout templateLine;

	private LinearLayout pointLayout;

	private Button sendButton;

	/**
	 * Starts at 0, which is LOCATE_NONE. The location callbacks and the clear dialog in
	 * takeLocationEvent move it between states.
	 */
	private int locateState; // 定位状态

	/**
	 * 1-based position of the tapped picture among the image-type items only. The grid click sets
	 * it and gotoMediaDetail passes it to the viewer. Example: items [video, imgA, imgB] with imgB
	 * tapped gives 2.
	 */
	public static int openImage = 0; // 当前查看图片

	private MyGridView mediaGridView;

	private GridAdapter mediaGridAdapter;

	private View addMediaText;

	/**
	 * Collects content, category, location and images right before upload. initDate creates a new
	 * instance, and it runs from onCreateMainView and again on every onRestart.
	 */
	private WeiboInfor infor;

	private ScrollView scrollView;

	private LinearLayout share_linear;

	private CheckedTextView agreeCheckbox;

	private LinearLayout agreementLayout; // 接受微博发布规则

	private View userIntruction; // 查看微博发布规则

	private WebView headWebview;

	private TextView weiboProfile; 

	private View isAdressLayout;

	private ListView multiListView;

	/**
	 * 为了方便获取每个View的值
	 */
	private HashMap<TemplateField, String> tempValue;

	/**
	 * null means free-text mode. It is otherwise filled from the "template" extra, from
	 * WeiboGetTemplateBS, or from saved state. Its template drives setTemplate, and its flags
	 * drive setMediaBtnVisiable and setAgreement.
	 */
	private Category category;

	/**
	 * 常用位置
	 */
	private View no_adress;

	/**
	 * 从相册选中的图片路径
	 */
	private List<String> selectList;

	/**
	 * 获取曾加的list;
	 */
	private ArrayList<MediaRes> mediaItems = new ArrayList<MediaRes>();

	/**
	 * Created afresh for each send in sendWeibo. Building it also assigns mRoundProgressBar, which
	 * the upload progress callback writes to.
	 */
	private PopWdSendWeibo mPopWdSendWeibo;

	private int mode = 0;

	/**
	 * Target file for the camera shot. selectPicture generates it and onSaveInstanceState keeps
	 * it, so the REQUEST_CODE_CAMERA result can still find the file after the activity is
	 * recreated.
	 */
	private String photoPath;

	/**
	 * Target size handed to Tool.resizeImage for both album and camera pictures.
	 */
	private final int PICTURE_SIZE = 640;

	private Context context = this;

	/**
	 * Template views in field order, holding only the fields whose type matched in setTemplate.
	 * getTemplateValue walks it, setAddress bounds its loop by its size, and REQUEST_CODE_ADDRESS
	 * indexes it with tempPosition.
	 */
	private ArrayList<BaseTemplateView> tempViews = new ArrayList<BaseTemplateView>();

	private HashMap<Integer, Integer> radioSelectIndexMap = new HashMap<Integer, Integer>();
	// 传递过多选项的保存
	private HashMap<Integer, boolean[]> saveSelectItemIdexMap = new HashMap<Integer, boolean[]>();

	private ArrayList<ArrayList<String>> datasourceList = new ArrayList<ArrayList<String>>();
	// 设置最大的输入字数
	private int MaxSize = 140;

	/**
	 * Loop index of setTemplate kept as a field rather than a local. This lets
	 * InputItem.initCommon, which runs while the loop is building the view, capture the current
	 * field position for its map picker.
	 */
	int i;

	private static final String IMAGE_PATH = "image_path";

	private static final String IMAGE_STORE = "image_store";

	/**
	 * maxImgCount, maxAudioCount and maxVideoCount are assigned only in setMediaBtnVisiable, and
	 * only when is_file contains the matching digit and the count string is non-empty. Their sum
	 * decides whether the media grid is shown and whether GridAdapter adds the "add" tile.
	 */
	public static int maxImgCount; // 图片最大个数

	public static int maxAudioCount; // 音频最大个数

	public static int maxVideoCount; // 视频最大个数

	/**
	 * imageable, soundable and videoable are set from the digits in the category's is_file string
	 * by setMediaBtnVisiable.
	 */
	public static boolean imageable; // 是否允许图片

	public static boolean soundable; // 是否允许语音

	public static boolean videoable; // 是否允许视频

	/**
	 * Mirrors the agreement checkbox and starts checked. doSend blocks only when agreementLayout
	 * is visible and this is false.
	 */
	private boolean agreed = true; // 是否同意发布规则

	/**
	 * Set only when the server answers status 100. Once true, backEvent does nothing, and the
	 * activity finishes from the success handler instead.
	 */
	private boolean isPublishSuccess = false;

	private int[] Max_count;
	private Button sinaShare;
	private Button tencentShare;
	private ImageView sinaMark;
	private ImageView tencMark;
	/**
	 * Toggled only after authorization. These flags track the mark visibility, but sendWeibo
	 * decides which platforms to share to by checking sinaMark and tencMark visibility.
	 */
	private boolean sinaFlag;
	private boolean tencentFlag;
	private ImageView facebookMark;
	private ImageView twitterMark;
	private boolean facebookFlag;
	private boolean twitterFlag;
	/**
	 * Read from ShareSDK's isAuthValid in initDate and onResume. While false, a tap on the
	 * matching share button opens the authorization prompt instead of toggling.
	 */
	private boolean sinaOauthFlag;
	private boolean tencentOauthFlag;
	private boolean facebookOauthFlag;
	private boolean twitterOauthFlag;

	// 进度条显示
	RoundProgressBar mRoundProgressBar;

	/**
	 * Two separate switches, each matching one button id, so a click runs exactly one branch. An
	 * unauthorized platform gets OauthEvent; an authorized one flips its flag and shows or hides
	 * its check mark.
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wea_share_to_sina:
				LogUtil.debug("share to sina=======sinaOauthFlag==="
						+ sinaOauthFlag + "  sinaFlag==" + sinaFlag);
				if (!sinaOauthFlag) {
					OauthEvent();
				} else {
					if (!sinaFlag) {
						sinaFlag = true;
						sinaMark.setVisibility(View.VISIBLE);
					} else {
						sinaFlag = false;
						sinaMark.setVisibility(View.GONE);
					}
				}
				break;
			}
			switch (v.getId()) {
			case R.id.wea_share_to_tencent:
				if (!tencentOauthFlag) {
					OauthEvent();
				} else {
					if (!tencentFlag) {
						tencentFlag = true;
						tencMark.setVisibility(View.VISIBLE);
					} else {
						tencentFlag = false;
						tencMark.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	};

	/**
	 * Routes the location row to takeLocationEvent and the send button to doSend.
	 */
	private View.OnClickListener toolBarLinstener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.locationLayout:
				takeLocationEvent();
				break;
			case R.id.wea_send_weibo:
				doSend();
				break;
			}

		}
	};

	/**
	 * Message 0 shows msg.obj as a toast. The ShareSDK listener posts here, so the toast runs on
	 * the thread that owns this handler, which is the thread that created the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示文字
			case 0:
				MyToast.makeText(context, (CharSequence) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * initWjComplit must run before initDate, because initDate sets backgrounds on sinaShare and
	 * tencentShare, which initWjComplit looks up.
	 */
	@Override
	protected void onCreateMainView() {
		setMainView(R.layout.weibo_edit_activity);
		initWjComplit();
		initDate();
		setBackButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backEvent();
			}
		});
	}

	/**
	 * Initializes ShareSDK and starts a fresh WeiboInfor. Each share button then gets the "c" icon
	 * when its platform's authorization is valid and the "b" icon otherwise. onRestart runs this
	 * again, so revoked authorization is reflected after returning.
	 */
	private void initDate() {
		ShareSDK.initSDK(this);
		infor = new WeiboInfor();
		// 读取认证状态
		sinaOauthFlag = ShareSDK.getPlatform(SinaWeibo.NAME).isAuthValid();
		tencentOauthFlag = ShareSDK.getPlatform(TencentWeibo.NAME)
				.isAuthValid();
		// 认证成功
		if (sinaOauthFlag)
			sinaShare
					.setBackgroundResource(R.drawable.weibo_sina_c_icon);
		// 认证撤销
		if (!sinaOauthFlag)
			sinaShare
					.setBackgroundResource(R.drawable.weibo_sina_b_icon);
		if (tencentOauthFlag)
			tencentShare
					.setBackgroundResource(R.drawable.weibo_tencent_c_icon);
		if (!tencentOauthFlag)
			tencentShare
					.setBackgroundResource(R.drawable.weibo_tencent_b_icon);
	}

	/**
	 * Looks up the views, wires the listeners, reads the intent extras and switches the screen
	 * between the free-text editor and the template form.
	 */
	private void initWjComplit() {
		navigationBar.setWhiteMode();

		share_linear = (LinearLayout) findViewById(R.id.wea_share_bar);

		scrollView = (ScrollView) findViewById(R.id.wea_scroll_view);
		templateLine = (LinearLayout) findViewById(R.id.wea_template_view);
		editorCount = (TextView) findViewById(R.id.wea_weibo_count);
		editorCount.setTextColor(Color.GRAY);
		/**
		 * 常用位置
		 */
		no_adress = findViewById(R.id.no_adress);
		contentEditorLayout = (RelativeLayout) findViewById(R.id.wea_weibo_edit_layout);
		contentEditor = (EditText) findViewById(R.id.wea_weibo_edit);

		sinaShare = (Button) findViewById(R.id.wea_share_to_sina);
		tencentShare = (Button) findViewById(R.id.wea_share_to_tencent);

		isAdressLayout = findViewById(R.id.isAdressLayout);

		sinaMark = (ImageView) findViewById(R.id.wea_mark_sina);
		tencMark = (ImageView) findViewById(R.id.wea_mark_tencent);

		agreeCheckbox = (CheckedTextView) findViewById(R.id.agreementCheck);
		userIntruction = findViewById(R.id.userIntruction);
		agreementLayout = (LinearLayout) findViewById(R.id.agreementLayout);

		headWebview = (WebView) findViewById(R.id.webview);

		// The checkbox starts from agreed. The click handler toggles the view itself and copies
		// the new state back into agreed, which doSend reads.
		agreeCheckbox.setChecked(agreed);
		agreeCheckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckedTextView view = ((CheckedTextView) v);

				view.toggle();
				agreed = view.isChecked();
			}
		});

		// Links tapped inside the notice page open in WebBrowserActivity. Returning true stops the
		// WebView from loading the link itself.
		headWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent(context, WebBrowserActivity.class);
				i.putExtra("url", url);
				context.startActivity(i);
				return true;
			}
		});

		headWebview.setWebChromeClient(new WebChromeClient());

		// 跳转到查看微博的信息
		userIntruction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With a category, its own instruction URL is used if non-empty and
				// WEIBO_PROFILE_URL otherwise. Without a category, the fallback is always used.
				// The URL travels as the "xieyi_url" extra.
				if (category!=null) {
					Intent i = new Intent(WeiboEditorActivity.this,
							WebBrowserActivity.class);
					LogUtil.debug("url = "
							+ category.getUserIntruction());
					if (category.getUserIntruction() != null
							&& category.getUserIntruction().length() > 0)
						IntentObjectPool.putStringExtra(i, "xieyi_url",
								category.getUserIntruction());
					else
						IntentObjectPool.putStringExtra(i, "xieyi_url",
								WEIBO_PROFILE_URL);
					startActivity(i);
				} else {
					// 跳转到查看微博的信息
					Intent i = new Intent(WeiboEditorActivity.this,
							WebBrowserActivity.class);
					IntentObjectPool.putStringExtra(i, "xieyi_url",
							WEIBO_PROFILE_URL);
					startActivity(i);
				}
			}
		});

		pointLayout = (LinearLayout) findViewById(R.id.locationLayout);
		pointButton = (TextView) findViewById(R.id.wea_location_piont);
		sendButton = (Button) findViewById(R.id.wea_send_weibo);
		addMediaText = findViewById(R.id.addMediaText);

		mediaGridView = (MyGridView) findViewById(R.id.mediaGridView);
		mediaGridAdapter = new GridAdapter();
		mediaGridView.setAdapter(mediaGridAdapter);

		promptTextView = (TextView) findViewById(R.id.prompt);

		// All extras are read through IntentObjectPool. modelid, when present, makes the form come
		// from the server rather than from the passed category.
		Intent it = getIntent();
		mode = IntentObjectPool.getIntExtra(it, "mode", 0);
		isMovement = IntentObjectPool.getBooleanExtra(it, "ismovement", false);
		newsId = IntentObjectPool.getStringExtra(it, "newsId");
		modelId = IntentObjectPool.getStringExtra(it, "modelid");

		// Free-text mode hides the template area and notice page and forces category to null. The
		// template branch hides the editor and counter, then prefers a server load by modelId,
		// falls back to the passed category, and shows a fault toast when neither exists.
		if (mode == NO_AD_TEMP) {
			templateLine.setVisibility(View.GONE);
			category = null;
			navigationBar.setTitle(getResources().getString(
					R.string.default_weibo_template_name));
			headWebview.setVisibility(View.GONE);

		} else {
			contentEditorLayout.setVisibility(View.GONE);
			editorCount.setVisibility(View.GONE);
			category = (Category) IntentObjectPool.getObjectExtra(it, "template", null);
			setAgreement();
			if (modelId != null) {
				loadMovementDataByServer();
			} else if (category != null) {
				setTemplate();
				navigationBar.setTitle(category.getName());
			} else {
				showToastMessage(getString(R.string.get_template_fault));
			}
		}

		showNavigationBar(false);
		hideToolBar(false);
		if (!isMovement) {
			sendButton.setText(getString(R.string.long_publish_text));
		} else {
			sendButton.setText(getString(R.string.submit_txt));
		}
		// Created here, before any location callback can store into it.
		loactionPoint = new HashMap<String, Double>();
		pointLayout.setOnClickListener(toolBarLinstener);
		sendButton.setOnClickListener(toolBarLinstener);

		// afterTextChanged runs last and recomputes from the whole text, so its value is the one
		// left shown. Example: with 150 characters it shows -10 in red, and with 20 characters it
		// shows 120 in gray.
		contentEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				editorCount.setText("" + (MaxSize - count));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				editorCount.setText("" + (MaxSize - count));
			}

			@Override
			public void afterTextChanged(Editable s) {
				int writableCount = MaxSize
						- contentEditor.getText().toString().length();
				editorCount.setText("" + writableCount);
				if (writableCount < 0) {
					editorCount.setTextColor(Color.RED);
				} else {
					editorCount.setTextColor(Color.GRAY);
				}
			}
		});
		sinaShare.setOnClickListener(shareListener);
		tencentShare.setOnClickListener(shareListener);
	}

	// 设置媒体可见
	void setMediaBtnVisiable() {
		// Does nothing without a category. For isShare, isRule and isAdress, "0" shows the
		// matching view and "1" hides it; any other value leaves the view untouched. is_file is
		// tested with contains, so "1,3" enables images and video. The grid appears once the three
		// maxima sum to more than 0.
		if (category != null) {
			String is_file = category.getIsFile();
			String is_share = category.getIsShare();
			String is_Rule = category.getIsRule();
			String is_Adress = category.getIsAdress();
			LogUtil.debug("is rule : " + is_Rule);
			if (!StringUtil.isNullOrEmpty(is_share)) {
				//0是显示，1是隐藏
				if ("0".equals(is_share)) {
					isshowshare = false;
					share_linear.setVisibility(View.VISIBLE);

				} else if ("1".equals(is_share)) {
					isshowshare = true;
					share_linear.setVisibility(View.GONE);
				}
			}
			if (!StringUtil.isNullOrEmpty(is_Rule)) {
				//0是显示，1是隐藏
				if ("0".equals(is_Rule)) {
					agreementLayout.setVisibility(View.VISIBLE);
				} else if ("1".equals(is_Rule)) {
					agreementLayout.setVisibility(View.GONE);
				}
			}
			if (!StringUtil.isNullOrEmpty(is_Adress)) {
				//0是显示，1是隐藏
				if ("0".equals(is_Adress)) {
					isAdressLayout.setVisibility(View.VISIBLE);
				} else if ("1".equals(is_Adress)) {
					isAdressLayout.setVisibility(View.GONE);
				}
			}
			if (!StringUtil.isNullOrEmpty(is_file)) {
				// Each media type is enabled only if its digit is present and its max-count string
				// is non-empty. Tool.getInt turns that string into the limit.
				if (is_file.contains("1")) {
					String imgCountStr = category.getMaxImgCount();
					if (StringUtil.isNullOrEmpty(imgCountStr)) {
						imageable = false;
					} else {
						imageable = true;
						int imgCount = Tool.getInt(imgCountStr);
						maxImgCount = imgCount;
					}
				} else {
					imageable = false;
				}
				if (is_file.contains("2")) {
					String audioCountStr = category.getMaxAudioImgCount();
					if (StringUtil.isNullOrEmpty(audioCountStr)) {
						soundable = false;
					} else {
						soundable = true;
						int imgCount = Tool.getInt(audioCountStr);
						maxAudioCount = imgCount;
					}
				} else {
					soundable = false;
				}

				if (is_file.contains("3")) {
					String videoCountStr = category.getMaxVideoCount();
					if (StringUtil.isNullOrEmpty(videoCountStr)) {
						videoable = false;
					} else {
						videoable = true;
						int imgCount = Tool.getInt(videoCountStr);
						maxVideoCount = imgCount;
					}
				} else {
					videoable = false;
				}
				LogUtil.debug("is_file====" + is_file);
				LogUtil.debug("maxImgCount==  " + maxImgCount + " " + maxAudioCount + " " + maxVideoCount);
				if (maxImgCount + maxAudioCount + maxVideoCount > 0) {
					addMediaText.setVisibility(View.VISIBLE);
					mediaGridView.setVisibility(View.VISIBLE);
				}
			}
			// The common-location row appears only when the address, rules and share flags are all
			// "1", that is, when all three of those sections are hidden.
			if("1".equals(is_Adress) && "1".equals(is_Rule) && "1".equals(is_share)){
				no_adress.setVisibility(View.VISIBLE);
			}else{
				no_adress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The positive button opens WeiboManagerActivity; the negative button only closes the dialog.
	 * onResume rereads the authorization state when the user comes back.
	 */
	private void OauthEvent() {
		showAlertDialog(getString(R.string.has_not_authenticate), getString(R.string.authenticate_text),
				getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent it = new Intent(context,
								WeiboManagerActivity.class);
						startActivity(it);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.debug("editor run in save===============InstanceState");
		// Media, category and the pending camera path survive recreation.
		outState.putSerializable("media", mediaItems);
		outState.putSerializable("category", category);
		outState.putString("photoPath", photoPath);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.debug("editor run in restore============InstanceState");
		mediaItems = (ArrayList<MediaRes>) savedInstanceState
				.getSerializable("media");
		// Only the data is restored here and no form is rebuilt. setAgreement runs so the rules
		// bar matches the restored category.
		category = (Category) savedInstanceState.getSerializable("category");
		photoPath = savedInstanceState.getString("photoPath");
		setAgreement();
	}

	/**
	 * A null location sets zero coordinates and LOCATE_FAILED. An empty address also gives
	 * LOCATE_FAILED but leaves loactionPoint unchanged. Otherwise the state becomes LOCATE_DONE,
	 * the coordinates are stored and setAddress pushes the address to the screen and the template.
	 * A fault callback gives zeros and LOCATE_FAILED.
	 */
	private void getLocationPiont() {
		LocationUtil.getLocationInfo(context, true,
				new LocationUtil.LocationFinishListener() {
					@Override
					public void success(Location location) {

						if (location == null) {
							loactionPoint.put("lat", 0.0);
							loactionPoint.put("lon", 0.0);
							pointButton
									.setText(getString(R.string.failure_to_locate_tips));
							locateState = LOCATE_FAILED;
						} else {
							LogUtil.debug("location---Latitude--"
									+ location.getLatitude());
							LogUtil.debug("location---Longitude--"
									+ location.getLongitude());
							LogUtil.debug("location---Address--"
									+ location.getAddress());
							if ("".equals(location.getAddress())) {
								locateState = LOCATE_FAILED;
								pointButton
										.setText(getString(R.string.failure_to_locate_tips));
							} else {
								locateState = LOCATE_DONE;
								loactionPoint.put("lat", location.getLatitude());
								loactionPoint.put("lon",
										location.getLongitude());
								setAddress(location.getAddress(),
										location.getLatitude(),
										location.getLongitude()); // 将地址传入模板内容
							}
						}
					}

					@Override
					public void fault(Exception e) {

						locateState = LOCATE_FAILED;
						loactionPoint.put("lat", 0.0);
						loactionPoint.put("lon", 0.0);
						pointButton.setText(getString(R.string.failure_to_locate_tips));
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is handed to backEvent, and super.onKeyDown is skipped for it; every other key goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * After a successful publish this does nothing. Otherwise confirmBack decides whether to ask
	 * before leaving. Both paths hide the keyboard, finish and reset the static imageNum to 0.
	 */
	private void backEvent() {
		if (!isPublishSuccess) {
			if (confirmBack()) {
				String mess;
				if (isMovement) {
					mess = getString(R.string.give_up_edit_movement);
				} else {
					mess = getString(R.string.give_up_edit_wei_bo);
				}
				showAlertDialog(mess, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						hideSoftKeyboard();
						finish();
						imageNum = 0;
					}
				}, null);
			} else {
				hideSoftKeyboard();
				finish();
				imageNum = 0;
			}
		}
	}

	private void takeLocationEvent() {
		// NONE and FAILED start a new lookup and show the positioning text. DONE offers to clear,
		// which resets the state and label but leaves loactionPoint as it was; sendWeibo ignores
		// those values unless the state is DONE. Any other state does nothing.
		switch (locateState) {
		case LOCATE_FAILED:
		case LOCATE_NONE: {
			pointButton.setText(getString(R.string.positioning_tips));
			getLocationPiont();
			break;
		}
		case LOCATE_DONE: {

			showAlertDialog(getString(R.string.clear_location_info), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					locateState = LOCATE_NONE;
					pointButton.setText(getString(R.string.click_to_locate));
				}
			}, null);
			break;
		}
		}
	}

	private void sendEvent() {
		// Without a network only a toast is shown. If the state is LOCATE_STARTED, the user is
		// asked first; when loactionPoint has fewer than two keys, both are set to 0.0 and the
		// label is blanked before the send confirmation.
		if (Tool.isOnline(context)) {
			if (locateState == LOCATE_STARTED) {
				showAlertDialog(
						getString(R.string.in_positioning_prompt_tips),
						getString(R.string.determine), getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								if (loactionPoint.size() <= 1) {
									loactionPoint.put("lon", 0.0);
									loactionPoint.put("lat", 0.0);
									pointButton.setText("");
								}

								confirmSendMessTip();
							}
						}, null);
			} else {
				confirmSendMessTip();
			}
		} else {
			showToastMessage(getString(R.string.no_networking_tips));
		}
	}

	/**
	 * Second confirmation step; only its positive button calls sendWeibo.
	 */
	private void confirmSendMessTip() {
		showAlertDialog(getString(R.string.send_mess_tip), getString(R.string.confirm_send),
				getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						sendWeibo();
					}
				}, null);
	}

	private void selectPicture() {
		// initAddCount refreshes the per-type counters before the picker opens. photoPath gets a
		// new yyyyMMddHHmmss-stamped .jpg name under Config.PATH_IMAGE_TEMP_PATH, which the camera
		// writes to.
		initAddCount();
		photoPath = Config.PATH_IMAGE_TEMP_PATH
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ ".jpg";
		SelectPhotoWindow.getComphotoIntence(context).showSelectPhotoPopWindow(this, R.id.addMediaText, REQUEST_CODE_CAMERA, REQUEST_CODE_PHOTO, photoPath);

	}

	/**
	 * Type codes used throughout the file are 0 for image, 1 for audio and 2 for video. Any other
	 * type is not counted.
	 */
	private void initAddCount() {
		imgCount = 0;
		videoCount = 0;
		audioCount = 0;
		for (MediaRes res : mediaItems) {
			int type = res.getType();
			switch (type) {
			case 0:
				imgCount++;
				break;
			case 1:
				audioCount++;
				break;
			case 2:
				videoCount++;
				break;
			}
		}
	}

	/**
	 * Media cells come first, then one "add" tile while the item count is below the summed maxima.
	 * Example: maxima 3+0+1=4 with 2 items gives 3 cells, the last being the tile; with 4 items it
	 * gives 4 cells and no tile.
	 */
	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = mediaItems.size();
			if (count < (maxImgCount + maxAudioCount + maxVideoCount))
				++count;
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The ViewHolder in the tag lets a recycled cell skip the findViewById calls.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.weibo_edit_media_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mediaView = (ImageView) convertView.findViewById(R.id.mediaView);
				viewHolder.mediaType = (ImageView) convertView.findViewById(R.id.mediaType);
				viewHolder.mediaSize = (TextView) convertView.findViewById(R.id.mediaSize);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			int count = mediaItems.size();
			if (position < count) {
				final MediaRes mediaItem = mediaItems.get(position);
				final String mediaPath = mediaItem.getFilePath();
				final int mediaType = mediaItem.getType();
				LogUtil.debug(" type = " + mediaType);
				// Images show their cover bitmap or a default, with tag and size hidden. Video
				// shows its cover, the video tag and its duration followed by two quotes. Audio
				// shows a fixed sound icon with the same tag and duration.
				if (mediaType == 0) {
					Bitmap bitmap = mediaItem.getCoverImg();
					if (bitmap != null) {
						viewHolder.mediaView.setImageBitmap(bitmap);
					} else {
						viewHolder.mediaView
								.setImageResource(R.drawable.photo_default);
					}
					viewHolder.mediaType.setImageResource(R.drawable.my_image_tag);
					viewHolder.mediaType.setVisibility(View.GONE);
					viewHolder.mediaSize.setVisibility(View.GONE);

				} else if (mediaType == 2) {
					Bitmap bitmap = mediaItem.getCoverImg();
					if (bitmap != null) {
						viewHolder.mediaView.setImageBitmap(bitmap);
					} else {
						viewHolder.mediaView
								.setImageResource(R.drawable.photo_default);
					}
					viewHolder.mediaType
							.setImageResource(R.drawable.weibo_video_tag);
					viewHolder.mediaType.setVisibility(View.VISIBLE);
					viewHolder.mediaSize.setText(mediaItem.getTotalTime()
							+ "''");
					viewHolder.mediaSize.setVisibility(View.VISIBLE);
				} else if (mediaType == 1) {
					viewHolder.mediaView
							.setImageResource(R.drawable.my_sound_default);
					viewHolder.mediaType
							.setImageResource(R.drawable.weibo_video_tag);
					viewHolder.mediaType.setVisibility(View.VISIBLE);
					viewHolder.mediaSize.setText(mediaItem.getTotalTime()
							+ "''");
					viewHolder.mediaSize.setVisibility(View.VISIBLE);
				}
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						/**
						 * 确定点击的图片,找原集合中的那个位置;
						 */
						List<MediaRes> imageList = new ArrayList<MediaRes>();
						// Rebuilds the image-only list on each tap to turn the grid position into
						// openImage. Taps on audio or video leave openImage as it was, and it is
						// only used for images.
						for (MediaRes res : mediaItems) {
							switch (res.getType()) {
							case 0:
								imageList.add(res);
								break;
							default:
								break;
							}
						}

						for (int i = 0; i < imageList.size(); i++) {
							MediaRes res = imageList.get(i);
							if (res.getFilePath().equals(mediaPath)) {
								openImage = i + 1;
								break;
							}
						}

						gotoMediaDetail(mediaType, mediaItems, position);
					}
				});
			} else {
				// Cancels any pending imageLoader display on this recycled ImageView before
				// showing the add icon, so a late load cannot overwrite it.
				imageLoader.cancelDisplayTask(viewHolder.mediaView);
				viewHolder.mediaView.setImageResource(R.drawable.weibo_editor_add_picture);
				viewHolder.mediaType.setVisibility(View.GONE);
				viewHolder.mediaSize.setVisibility(View.GONE);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeKeyboard();
						selectPicture();
					}
				});
			}
			return convertView;
		}

		/**
		 * Images open WeiboImgWatchActivity with the whole media list, imageNum and openImage.
		 * Video and audio open their playback screens with the file path and a delete button. An
		 * empty list only shows a toast.
		 */
		private void gotoMediaDetail(int mediaType,
				ArrayList<MediaRes> mediaItems, int position) {
			if (!mediaItems.isEmpty()) {
				if (mediaType == 0) {
					Intent intent = new Intent(context,
							WeiboImgWatchActivity.class);
					IntentObjectPool.putObjectExtra(intent, "watch_imagelist",
							mediaItems);
					IntentObjectPool.putIntExtra(intent, "maxImageNum",
							imageNum);
					IntentObjectPool.putIntExtra(intent, "openImage", openImage);
					startActivity(intent);
				} else if (mediaType == 2) {
					Intent intent = new Intent(context,
							VideoPlaybackActivity.class);
					intent.putExtra("arg_filename",
							mediaItems.get(position).getFilePath());
					intent.putExtra("showDeleteBtn", true);
					startActivity(intent);
				} else if (mediaType == 1) {
					Intent intent = new Intent(context,
							AudioPlaybackActivity.class);
					intent.putExtra("arg_filename",
							mediaItems.get(position).getFilePath());
					intent.putExtra("showDeleteBtn", true);
					startActivity(intent);
				}
			} else {
				showToastMessage("資源路徑出錯啦");
			}
		}

		private class ViewHolder {
			public ImageView mediaView;
			public ImageView mediaType;
			public TextView mediaSize;
		}
	}

	/**
	 * Text grid for multi-choice fields. The highlight state comes from its field's
	 * selectPositionMap, not from the adapter.
	 */
	private class OtherSearchGridAdapter extends BaseAdapter {
		/**
		 * The shown strings. setInfors stores the caller's list itself, so changes made to it
		 * later appear after notifyDataSetChanged.
		 */
		private List<String> infors;

		/**
		 * Assigned directly by SelectItem before the adapter is attached; getView reads it for
		 * every cell, so it must be set first.
		 */
		private HashMap<Integer, Boolean> selectPositionMap;

		private int selectPosition;

		private int type;

		public OtherSearchGridAdapter() {
			infors = new ArrayList<String>();
		}

		@Override
		public int getCount() {
			return infors.size();
		}

		@Override
		public Object getItem(int position) {
			return infors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				tv = new TextView(context);
				// New cells fill the column width and are 30 dp tall, converted to pixels with
				// SizeUtil.dip2px.
				tv.setLayoutParams(new GridView.LayoutParams(
						GridView.LayoutParams.FILL_PARENT, SizeUtil.dip2px(context, 30)));
			} else {
				tv = (TextView) convertView;
			}
			String info = infors.get(position);
			tv.setText(info);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);

			// Highlighted only when the field's selectPositionMap marks this position true.
			if (selectPositionMap.containsKey(position)) {
				if (selectPositionMap.get(position)) {
					tv.setBackgroundResource(R.drawable.weibo_select_shape);
					tv.setTextColor(getResources().getColor(R.color.thin_blue));
				} else {
					tv.setTextColor(Color.parseColor("#a6a6a6"));
					tv.setBackgroundResource(R.drawable.weibo_select);
				}
			} else {
				tv.setTextColor(Color.parseColor("#a6a6a6"));
				tv.setBackgroundResource(R.drawable.weibo_select);
			}
			return tv;
		}

		public void setInfors(List<String> infors) {
			this.infors = infors;
		}

	}

	/**
	 * 按模版字段生成表单项
	 * */
	private void setTemplate() {
		LogUtil.debug("setTemplate");
		// tempViews is replaced on each call, so a second call starts a new list.
		tempViews = new ArrayList<BaseTemplateView>();
		final Template template = category.getTemplate();
		// A category without a template shows the error message and builds nothing, so
		// setMediaBtnVisiable is not reached either.
		if (template == null) {
			showFaultTipMessageAndHide(getString(R.string.error_200));
		} else {
			final ArrayList<TemplateField> tempList = (ArrayList<TemplateField>) template
					.getFields();
			/** 模版项上方问题 */
			if (category.getPrompt() != null && category.getPrompt().length() > 0)
				promptTextView.setText(Html.fromHtml(category.getPrompt()));
			else
				promptTextView.setVisibility(View.GONE);

			// The notice page is loaded and shown only when the category has a non-empty notice
			// URL.
			Max_count = new int[tempList.size()];
			if (category.getNoticeUrl() != null && category.getNoticeUrl().length() > 0) {
				headWebview.loadUrl(category.getNoticeUrl());
				headWebview.setVisibility(View.VISIBLE);
			} else {
				headWebview.setVisibility(View.GONE);
			}

			String lastGroup = null;
			for (i = 0; i < tempList.size(); i++) {
				TemplateField templateField = tempList.get(i);
				BaseTemplateView view = null;
				// Types are tested in this order. A text field whose valueType is above 1 becomes
				// a multi-line view, and that valueType is later used as its minimum line count. A
				// field matching no branch gets no view and is left out of tempViews.
				if (templateField instanceof TemplateTextField) {
					TemplateTextField textField = (TemplateTextField) templateField;

					if (((TemplateTextField) templateField).getValueType() > 1) {
						MultiLineInputItem inputItem = new MultiLineInputItem(
								context);
						inputItem.setData(textField);
						view = inputItem;
					} else {
						InputItem inputItem = new InputItem(context);
						inputItem.setData(textField);
						view = inputItem;
					}
				} else if (templateField instanceof TemplateDecimalsField) {
					TemplateDecimalsField dateField = (TemplateDecimalsField) templateField;
					InputItem inputItem = new InputItem(context);
					inputItem.setData(dateField);
					view = inputItem;
				} else if (templateField instanceof TemplateDateField
						|| templateField instanceof TemplateSelectField
						|| templateField instanceof TemplateMultipleField
						|| templateField instanceof TemplateRadioField
						|| templateField instanceof TemplateRadioTwoChooseOneField
						|| templateField instanceof TemplateMultipleSelectField) {

					SelectItem inputItem = new SelectItem(context);
					inputItem.setData(templateField);
					view = inputItem;
				} else if (templateField instanceof TemplateMenuField) {
					TemplateMenuField dateField = (TemplateMenuField) templateField;
					ExpandItem inputItem = new ExpandItem(context);
					inputItem.setData(dateField);
					view = inputItem;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// The top margin is -1 px when a field shares the previous field's non-empty
				// group, so bordered rows overlap by one pixel, and 10 px when a new group starts.
				// The last field gets a 10 px bottom margin. Example: groups A, A, B give top
				// margins 10, -1, 10.
				if (!StringUtil.isNullOrEmpty(lastGroup)
						&& lastGroup.equals(templateField.getGroup())) {
					if (i == template.getFields().size() - 1)
						params.setMargins(0, -1, 0, 10);
					else
						params.setMargins(0, -1, 0, 0);
				} else {
					if (i == template.getFields().size() - 1)
						params.setMargins(0, 10, 0, 10);
					else
						params.setMargins(0, 10, 0, 0);
				}
				// Updated even when the field produced no view, so grouping follows the template
				// order.
				lastGroup = templateField.getGroup();

				if (view != null) {
					templateLine.addView(view, params);
					tempViews.add(view);
				}
			}
			// Runs only after the template built, so the media and section flags apply once the
			// form exists.
			setMediaBtnVisiable();
		}
	}

	private void onRefresh(ExpandTabView expandTabView,
			ArrayList<View> viewArray, View pview, String showText) {
		// Closes the open menu first, then renames the tab only when the chosen text differs from
		// its current title.
		expandTabView.onPressBack();
		int position = getPositon(viewArray, pview);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	private int getPositon(ArrayList<View> mViewArray, View tView) {
		// Compares by identity, and returns -1 when the view is not in the list.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private void doSend() {
		closeKeyboard();
		// In free-text mode the trimmed text must be at most 140 characters, matching MaxSize. A
		// post with no media, no location and no text is refused. Example: 141 characters after
		// trimming gives the too-long toast.
		if (category == null) {
			String content = contentEditor.getText().toString().trim();
			if (content.length() > 140) {
				showToastMessage(getString(R.string.input_beyond_length_tips));
				return;
			} else if (mediaItems.size() <= 0 && locateState != LOCATE_DONE && content.length() <= 0) {
				showToastMessage(getString(R.string.input_is_empty));
				return;
			}
			infor.setContent(content);
		}

		if (agreementLayout.getVisibility() == View.VISIBLE && !agreed) {
			showAlertDialog("请阅读并同意遵循《发布规则》");
			return;
		}
		// getTemplateValue(true) stops at the first view whose checkData fails, and that view has
		// already shown its toast. Then each media type the category demands must appear at least
		// once in mediaItems.
		if (category != null) {
			if (!getTemplateValue(true)) {
				return;
			}

			if (category.shouldCheckImage()) {
				boolean hasImage = false;
				for (MediaRes res : mediaItems) {
					if (res.getType() == 0) {
						hasImage = true;
						break;
					}
				}
				if (!hasImage) {
					showAlertDialog("图片信息未添加");
					return;
				}
			}
			if (category.shouldCheckVideo()) {
				boolean hasVideo = false;
				for (MediaRes res : mediaItems) {
					if (res.getType() == 2) {
						hasVideo = true;
						break;
					}
				}
				if (!hasVideo) {
					showAlertDialog("视频信息未添加");
					return;
				}
			}
			if (category.shouldCheckAudio()) {
				boolean hasAudio = false;
				for (MediaRes res : mediaItems) {
					if (res.getType() == 1) {
						hasAudio = true;
						break;
					}
				}
				if (!hasAudio) {
					showAlertDialog("音頻信息未添加");
					return;
				}
			}
		}

		infor.setCategory(category);
		sendEvent();
	}

	private boolean getTemplateValue(boolean needReturn) {
		// A new map on each call, filled only by the views' checkData. With needReturn false, none
		// of the checkData methods here return false, so every view is visited and only values are
		// gathered. Without a category this returns true at once.
		tempValue = new HashMap<TemplateField, String>();
		LogUtil.debug("dbg getTemplateValue 1: " + needReturn);
		if (category != null) {
			Template template = category.getTemplate();
			LogUtil.debug("dbg getTemplateValue 2 : " + needReturn);
			ArrayList<TemplateField> fields = (ArrayList<TemplateField>) template
					.getFields();
			for (int i = 0; i < tempViews.size(); i++) {
				BaseTemplateView view = tempViews.get(i);
				if (!view.checkData(needReturn)) {
					LogUtil.debug("dbg getTemplateValue 3 : " + i);
					return false;
				}
			}
		}
		return true;
	}

	private void sendWeibo() {
		Location loaciton = new Location();
		// The uploaded address is the label text. It is blanked when both coordinates are 0 or
		// when the label still reads the positioning tip. Outside LOCATE_DONE the location is
		// always zeros with an empty address.
		if (locateState == LOCATE_DONE) {
			loaciton.setLatitude(loactionPoint.get("lat"));
			loaciton.setLongitude(loactionPoint.get("lon"));
			loaciton.setAddress(pointButton.getText().toString());
			if (loaciton.getLatitude() == 0 && loaciton.getLongitude() == 0)
				loaciton.setAddress("");
			if (loaciton.getAddress().equals(
					getString(R.string.positioning_tips)))
				loaciton.setAddress("");
		} else {
			loaciton.setLatitude(0.0);
			loaciton.setLongitude(0.0);
			loaciton.setAddress("");
		}
		infor.setLocation(loaciton);

		// Every media item with a non-empty path, of any type, becomes an Image with that local
		// path. The list is cleared first so a repeated send does not duplicate entries.
		infor.getImages().clear();
		for (MediaRes res : mediaItems) {
			if (!TextUtils.isEmpty(res.getFilePath())) {
				Image image = new Image();
				image.setLocalPath(res.getFilePath());
				infor.getImages().add(image);
			}
		}

		final WeiboBSSendInfor send = new WeiboBSSendInfor(context, infor,
				tempValue, new UploadListener() {

					@Override
					public void onProgressUpdate(int progress) {
						// mRoundProgressBar is assigned when PopWdSendWeibo is built just below,
						// which happens before asyncExecute starts the upload.
						mRoundProgressBar.setProgress(progress);
					}

				});

		// 进度PopuWindow显示
		mPopWdSendWeibo = new PopWdSendWeibo(context);
		mPopWdSendWeibo.showPopWdByLocation();

		send.asyncExecute();

		send.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object arg0) {
				// 100 means published: it shares to each platform whose check mark is visible,
				// then finishes. 201 shows the server's own message. Any other status shows the
				// generic failure text. The popup is dismissed in every case.
				final int status = ((Integer) arg0).intValue();
				mPopWdSendWeibo.dismiss();
				switch (status) {
				case 100:
					isPublishSuccess = true;
					showToastMessage(getString(R.string.wei_bo_publish_success));
					String title = send.getTitle();
					String url = send.getUrl();
					if (sinaMark.getVisibility() == View.VISIBLE)
						shareWeibo(title, url, SHARE_PLATFORM.SINA);
					if (tencMark.getVisibility() == View.VISIBLE)
						shareWeibo(title, url, SHARE_PLATFORM.TENCENT);
					finish();
					break;
				case 201:
					showToastMessage(send.getInfo());
					break;
				default:
					showToastMessage(getString(R.string.wei_bo_publish_fault));
					break;
				}
			}
		});

		// On a transport failure the popup is closed, the exception is shown and it is logged. The
		// user stays on the form and can retry.
		send.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception arg0) {
				mPopWdSendWeibo.dismiss();
				showExceptionMessage(arg0);
				LogUtil.error("weibo debug", arg0);
			}
		});
	}

	private void shareWeibo(String title, String url, SHARE_PLATFORM media) {
		String summary;
		String suffix;
		// The summary embeds the post title. The suffix is the platform suffix, a space, the share
		// text and the URL. The picture is the first media item's path when there is one and the
		// app icon otherwise.
		ShareItem shareContent = new ShareItem();
		shareContent.targetUrl = url;
		summary = getString(R.string.app_share_weibo_text,title);
		suffix = ShareManager.getSuffix(context, media) + " "
				+ getString(R.string.share_weibo) + url;
		shareContent.summary = summary;
		shareContent.suffix = suffix;
		if (mediaItems.size() > 0) {
			shareContent.imagePath = mediaItems.get(0).getFilePath();
		} else {
			shareContent.imageResId = R.drawable.icon_s;
		}

		String plat = "";
		// Only SINA and TENCENT map to a ShareSDK platform name; any other value leaves the name
		// empty.
		switch (media) {
		case SINA:
			plat = SinaWeibo.NAME;
			break;
		case TENCENT:
			plat = TencentWeibo.NAME;
			break;
		default:
			break;
		}

		Platform platform = ShareSDK.getPlatform(context, plat);
		// Each outcome posts a message with what 0 to handler instead of showing a toast directly.
		// The text is the platform's Chinese name plus the success, failure or cancel string, and
		// completion also records share statistics.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> hashMap) {
				shareContent.ShareStatistics(context, platform);
				try {
					Message mg = handler.obtainMessage();
					mg.what = 0;
					mg.obj = ShareManager.getChineseNameByPlatform(context,
							platform) + getString(R.string.success_share);
					mg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				LogUtil.debug("share : onError " + throwable.getStackTrace());
				throwable.printStackTrace();
				Message mg = handler.obtainMessage();
				mg.what = 0;
				mg.obj = ShareManager.getChineseNameByPlatform(context, platform)
						+ getString(R.string.fail_share);
				mg.sendToTarget();
			}

			@Override
			public void onCancel(Platform platform, int i) {
				Message mg = handler.obtainMessage();
				mg.what = 0;
				mg.obj = ShareManager.getChineseNameByPlatform(context, platform)
						+ getString(R.string.cancel_share);
				mg.sendToTarget();
			}
		});

		Platform.ShareParams sp = getShareData(shareContent, plat);
		platform.share(sp);
	}

	public Platform.ShareParams getShareData(ShareItem itemInfo, String name) {
		// The text is summary, a space, then the suffix, with an empty string when the suffix is
		// null. The platform name is mapped back to SHARE_PLATFORM with COPY as the default, and
		// ShareManager.renameOfficalWeibo rewrites the text for that platform.
		String shareTitle = itemInfo.summary
				+ " "
				+ (itemInfo.suffix == null ? "" : itemInfo.suffix);
		SHARE_PLATFORM shareTo = SHARE_PLATFORM.COPY;
		if (name.equals(SinaWeibo.NAME)) {
			shareTo = SHARE_PLATFORM.SINA;
		} else if (name.equals(TencentWeibo.NAME)) {
			shareTo = SHARE_PLATFORM.TENCENT;
		}
		new ShareManager(this);
		Platform.ShareParams sp = ShareManager.getShareData(itemInfo);
		sp.setText(ShareManager.renameOfficalWeibo(context, shareTitle, shareTo));
		return sp;
	}

	private boolean confirmBack() {
		// Answers whether leaving needs confirmation. It is true if any template value is
		// non-empty, a location is set, media exists while the grid is shown, or a share mark is
		// on while the share bar is shown. Free-text mode always returns false.
		if (category != null && category.getTemplate() != null) {
			getTemplateValue(false);
			if (tempValue.size() > 0) {
				Collection<String> values = tempValue.values();
				for (String value : values) {
					if (!StringUtil.isNullOrEmpty(value))
						return true;
				}
			}

			if (locateState == LOCATE_DONE) {
				return true;
			}

			if ((mediaGridView.getVisibility() == View.VISIBLE)
					&& mediaItems.size() > 0) {
				return true;
			}

			if ((share_linear.getVisibility() == View.VISIBLE)
					&& (sinaMark.getVisibility() == View.VISIBLE || tencMark
							.getVisibility() == View.VISIBLE)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 用户未授权，点击认证分享，跳转到我的，再返回时，直接更新data
	 */
	@Override
	protected void onResume() {
		// 读取认证状态
		sinaOauthFlag = ShareSDK.getPlatform(SinaWeibo.NAME).isAuthValid();
		tencentOauthFlag = ShareSDK.getPlatform(TencentWeibo.NAME)
				.isAuthValid();

		// 认证成功
		if (sinaOauthFlag)
			sinaShare
					.setBackgroundResource(R.drawable.weibo_sina_c_icon);
		// Only the authorized icon is applied here. The unauthorized icon comes from initDate,
		// which onRestart runs before this method.
		if (tencentOauthFlag)
			tencentShare
					.setBackgroundResource(R.drawable.weibo_tencent_c_icon);
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug("onActivityResult " + requestCode + ", " + resultCode + ", " + data);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PHOTO://从相册中选择照片
			if (resultCode == Activity.RESULT_OK) {
				// The picked paths come from the "PhotoListselectPic" extra, and nothing happens
				// for a null or empty list.
				selectList = (List<String>) IntentObjectPool.getObjectExtra(data, "PhotoListselectPic", null);
				if (selectList != null && !selectList.isEmpty()) {
					AsyncTask task = new AsyncTask() {
						@Override
						protected Object doInBackground(Object[] params) {
							// Each path is resized to PICTURE_SIZE and compressed. Files over 50
							// KB raise inSampleSize to floor(sqrt(KB/50))+1 using integer
							// division: 300 KB gives 6, then sqrt 2.44, so 3; 120 KB gives 2, so
							// 2. A failure stops the loop, but images already added stay.
							for (String pciPath : selectList) {
								final BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = 5;
								File file;
								try {
									file = Tool.resizeImage(pciPath, PICTURE_SIZE);
									Tool.compressImage(file);
									if (file == null)
										return null;
								} catch (Exception e) {
									LogUtil.error("image load error", e);
									showToastMessage(getString(R.string.get_image_fault));
									return null;
								}

								// 文件大于50K时按大小加大采样率
								if (file.length() > 50 * 1024) {
									options.inSampleSize = (int) Math.sqrt(file.length() / 50 / 1024) + 1;
								}
								LogUtil.debug("filelength = " + file.length() + ", " + options.inSampleSize);
								final Bitmap drawable1 = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

								MediaRes mediaRes = new MediaRes();
								mediaRes.setType(0);
								mediaRes.setFilePath(file.getAbsolutePath());
								mediaRes.setCoverImg(drawable1);
								mediaItems.add(mediaRes);
								imageNum++;
							}
							return null;
						}

						@Override
						protected void onPostExecute(Object o) {
							// Runs on the main thread after the background loop, so the grid
							// refresh happens there.
							mediaGridAdapter.notifyDataSetChanged();
							super.onPostExecute(o);
						}
					};
					task.execute();
				}
			} else {
				// Any result other than RESULT_OK, including a cancelled picker, shows this
				// message.
				showToastMessage("无法获取图片路径，该图片无法使用");
			}
			break;
		case REQUEST_CODE_CAMERA: // 照相
			if (resultCode == RESULT_OK) {
				File image;
				try {
					// Tool.changeImageBitmap's result is turned into a rotation of -90 times that
					// value for resizeImage. A null image leaves without adding anything.
					int angle = Tool.changeImageBitmap(photoPath);
					image = Tool.resizeImage(photoPath, PICTURE_SIZE, PICTURE_SIZE, -90 * angle);
					if (image == null) {
						break;
					}
					Tool.compressImage(image);
				} catch (Exception e) {
					e.printStackTrace();
					showToastMessage(getString(R.string.get_image_fault));
					break;
				}

				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 7;
				Bitmap drawable1 = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
				File file = new File(image.getAbsolutePath());
				if (file.length() > 50 * 1024) {
					options.inSampleSize = (int) Math.sqrt(file.length() / 50 / 1024) + 1;
				}

				// The photo becomes an image item (type 0) with the decoded preview as its cover.
				// imageNum and the grid are updated at once, since this runs on the main thread.
				MediaRes res = new MediaRes();
				res.setType(0);
				res.setFilePath(image.getAbsolutePath());
				res.setCoverImg(drawable1);
				mediaItems.add(res);
				imageNum++;
				mediaGridAdapter.notifyDataSetChanged();
			}
			break;
		case REQUEST_CODE_ADDRESS: //地点定位
			// Only the presence of data is checked. The result goes to the field and view at
			// tempPosition, which the tapped map button stored, so category must be set. The
			// address lands in whichever input view that is.
			if (data != null) {
				double lat = IntentObjectPool.getDoubleExtra(data, "lat", 0.0);
				double lon = IntentObjectPool.getDoubleExtra(data, "lon", 0.0);
				String address = IntentObjectPool.getStringExtra(data, "address");
				category.getTemplate().getFields().get(tempPosition).setLat(lat);
				category.getTemplate().getFields().get(tempPosition).setLon(lon);
				BaseTemplateView holder = tempViews.get(tempPosition);
				if (holder instanceof InputItem) {
					((InputItem) holder).edit.setText(address);
				} else if (holder instanceof MultiLineInputItem) {
					((MultiLineInputItem) holder).edit.setText(address);
				}
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// initDate runs again, refreshing the share icons and replacing infor.
		initDate();
	}

	/**
	 * Full-screen, focusable popup with a translucent background that shows upload progress.
	 * Building it points the activity's mRoundProgressBar at its progress bar.
	 */
	public class PopWdSendWeibo extends PopupWindow {

		private Context context;

		private Activity activity;

		private View mMenuView;

		private View showParentView;

		private View topView;

		public PopWdSendWeibo(Context context) {
			super(context);
			this.context = context;
			activity = (Activity) context;
			initPopWdShareDialogNew(context);
		}

		private void initPopWdShareDialogNew(Context context) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.send_weibo_dialog, null);
			topView = mMenuView.findViewById(R.id.topView);
			mRoundProgressBar = (RoundProgressBar) mMenuView
					.findViewById(R.id.roundProgressBar);
			// 设置弹出窗体的View
			this.setContentView(mMenuView);
			// 设置弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 设置弹出窗体的半透明背景
			ColorDrawable dw = new ColorDrawable(0xB0000000);
			this.setBackgroundDrawable(dw);

			// The anchor is the first child of the activity's content frame.
			showParentView = ((ViewGroup) (activity.findViewById(android.R.id.content))).getChildAt(0);

		}

		public void showPopWdByLocation() {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in);
			topView.startAnimation(animation);
			// topView slides in with push_bottom_in while the window is shown at the bottom center
			// of the anchor.
			this.showAtLocation(showParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	private void setAddress(String address, double lat, double lon) {
		// Posted to addressHandler, so the label and field updates run on the main thread's queue.
		// Every field with propkey "hot_address" gets the coordinates. In free-text mode tempViews
		// is empty, so the loop does not touch category.
		addressHandler.post(new Runnable() {
			@Override
			public void run() {
				pointButton.setText(address);
				for (int i = 0; i < tempViews.size(); i++) {
					TemplateField t = category.getTemplate().getFields().get(i);
					if (t.getPropkey().equals("hot_address")) {
						t.setLat(lat);
						t.setLon(lon);
					}
				}
			}
		});
	}

	private void loadMovementDataByServer() {
		showLoadingNewDataTipMessage();
		// A null result offers a dialog that closes the screen. Otherwise the category is stored
		// and setAgreement runs before setTemplate. setTemplate then calls setMediaBtnVisiable,
		// whose isRule flag can change the rules bar visibility again.
		WeiboGetTemplateBS getter = new WeiboGetTemplateBS(context, modelId);
		getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				hideTipMessage();
				if (result == null) {
					showAlertDialog("数据获取错误，请重试", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hideSoftKeyboard();
							finish();
							imageNum = 0;
						}
					});
				} else {
					category = (Category) result;
					setAgreement();
					setTemplate();
					navigationBar.setTitle(category.getName());
				}
			}
		});
		// On failure the error is shown and the loading tip removed, and the form stays empty.
		getter.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				showExceptionMessage(ex);
				hideTipMessage();
			}
		});
		getter.asyncExecute();
	}

	// 有发布规则地址时显示规则栏
	void setAgreement() {
		// Hidden first, so a category without an instruction URL, or no category at all, leaves
		// the bar hidden.
		agreementLayout.setVisibility(View.GONE);
		if (category != null && !StringUtil.isNullOrEmpty(category.getUserIntruction())) {
			agreementLayout.setVisibility(View.VISIBLE);
		}
	}

	private Handler addressHandler = new Handler();

	/**
	 * Template index of the hot_address field whose map button was tapped last, read back when the
	 * REQUEST_CODE_ADDRESS result arrives.
	 */
	private int tempPosition;

	String newsId;

	/**
	 * Non-null makes initWjComplit fetch the template with WeiboGetTemplateBS instead of using the
	 * passed category.
	 */
	String modelId;

	/**
	 * Shows a TemplateMenuField as an ExpandTabView with a two-level ViewMiddle list. The tab
	 * title holds the current choice, and checkData reads it back.
	 */
	class ExpandItem extends BaseTemplateView {

		LinearLayout nameParent;

		TextView unRequiredFlag;

		ExpandTabView expandTabView;

		TemplateField templateField;

		public ExpandItem(Context context) {
			super(context);
		}

		@Override
		protected void onCreateView() {
			setCustomView(R.layout.weibo_template_expand);
		}

		@Override
		public boolean checkData(boolean needReturn) {
			TemplateMenuField menuField = (TemplateMenuField) templateField;
			if (menuField.getIsrequired()) {
				if (expandTabView.getTitle(0).equals(
						templateField.getDefultDec())) {
					if (needReturn) {
						showToastMessage(menuField.getDisplayName() + getString(R.string.not_filled_text));
						return false;
					}
				} else {
					tempValue.put(
							templateField,
							expandTabView.getTitle(0).replace(
									"不限", ""));
				}
			} else {
				if (expandTabView.getTitle(0).equals(
						templateField.getDefultDec())) {
					tempValue.put(templateField, "");
				} else {
					tempValue.put(
							templateField,
							expandTabView.getTitle(0).replace(
									"不限", ""));
				}
			}
			return true;
		}

		void setData(final TemplateMenuField menuField) {
			templateField = menuField;
			initComp();
			ArrayList<String> parentList = new ArrayList<String>();
			ArrayList<ArrayList<String>> childArrayList = new ArrayList<ArrayList<String>>();
			// Each option's child list gets "不限" at its front unless it is already first, and an
			// empty list gets it as its only entry. The option's own list is changed, so the
			// first-entry check keeps a repeated call from adding a second one.
			for (TemplateMenuFieldOption option : menuField.getOptions()) {
				parentList.add(option.getParentName());
				LogUtil.debug("dbg parent : " + option.getParentName());
				if (!(option.getChildName().size() == 0)) {
					if (!option.getChildName().get(0).equals("不限")) {
						option.getChildName().add(0, "不限");
					}
				} else {
					option.getChildName().add("不限");
				}
				childArrayList.add(option.getChildName());
				LogUtil.debug("dbg child : " + option.getChildName());
			}

			ArrayList<String> mTextArray = new ArrayList<String>();
			ArrayList<View> mViewArray = new ArrayList<View>();
			// A non-required menu also gets a top-level "不限" entry with the single child "不限".
			// Example: P1[c1] and P2[] become parents [不限, P1, P2] with children [[不限], [不限, c1],
			// [不限]].
			if (!menuField.getIsrequired()) {
				parentList.add(0, "不限");
				ArrayList<String> temp = new ArrayList<String>();
				temp.add("不限");
				childArrayList.add(0, temp);
			}

			final ViewMiddle viewMiddle = new ViewMiddle(context,
					parentList, childArrayList, templateField.getDisplayName());
			viewMiddle.setExpandTabView(expandTabView);
			if (!menuField.getIsrequired()) {
				viewMiddle.setShownString(true);
			}
			mViewArray.add(viewMiddle);
			// The tab starts with defultDec as its title, which is the no-choice marker checkData
			// compares against.
			mTextArray.add(menuField.getDefultDec());

			expandTabView.setValue(mTextArray, mViewArray);
			expandTabView.setActivity(WeiboEditorActivity.this, lockMainViewMask);

			// A selection closes the menu and retitles the tab through onRefresh.
			viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

				@Override
				public void getValue(String showText) {
					LogUtil.debug("viewMiddle.setOnSelectListener");
					onRefresh(expandTabView, mViewArray, viewMiddle, showText);

				}
			});
		}

		void initComp() {
			nameParent = (LinearLayout) findViewById(R.id.prop_name);
			unRequiredFlag = (TextView) findViewById(R.id.unRequiredFlag);
			expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
			String title = templateField.getDisplayName();
			// Required fields hide the not-required marker, and setName then lays the title out
			// character by character.
			if (templateField.getIsrequired()) {
				unRequiredFlag.setVisibility(View.GONE);

			} else {
				unRequiredFlag.setVisibility(View.VISIBLE);
			}
			super.setName(nameParent, title);
		}
	}

	/**
	 * One layout serves select, date, radio, two-choice, multi-grid and multi-select fields. Each
	 * setData overload shows the needed parts, and checkData branches on the field's type.
	 */
	class SelectItem extends BaseTemplateView {

		boolean[] checkChecked;

		TextView nameDivider;

		LinearLayout nameParent;

		TextView unRequiredFlag;

		TextView checkBoxFlag;

		TextView count;

		EditText edit;

		Button select;

		GridView gridView;

		View select_radio;

		CheckBox select_one;

		CheckBox select_two;

		/**
		 * Index of the single choice currently chosen. It survives between dialog openings, so a
		 * reopened dialog preselects it, and OK with no tap takes index 0.
		 */
		int radioChecked = 0;

		TemplateField templateField;

		/**
		 * The chosen option names in tap order, used by checkData to build the comma list.
		 */
		private List<String> multiselectList;

		/**
		 * Shared with the grid adapter, so a change here shows after notifyDataSetChanged. It maps
		 * grid position to selected state.
		 */
		HashMap<Integer, Boolean> selectPositionMap = new HashMap<Integer, Boolean>();

		public SelectItem(Context context) {
			super(context);
		}

		@Override
		protected void onCreateView() {
			setCustomView(R.layout.weibo_template_datetime_select);
		}

		@Override
		public boolean checkData(boolean needReturn) {
			if (templateField instanceof TemplateSelectField
					|| templateField instanceof TemplateRadioField) {

				// The button's defultDec is only a hint, so its text is empty or the chosen
				// option. The comparison with defultDec decides the required check, and "不限" is
				// always stored as "".
				if (templateField.getDefultDec().equals(
						select.getText().toString())) {
					if (templateField.getIsrequired()) {
						if (needReturn) {
							showToastMessage(templateField.getDisplayName()
									+ getString(R.string.wei_bo_not_select));
							return false;
						}
					} else {
						if (!select.getText().toString()
								.equals("不限")) {
							tempValue.put(templateField, select.getText()
									.toString());
						} else {
							tempValue.put(templateField, "");
						}
					}
				} else {
					if (templateField.getDefultDec().equals(
							select.getText().toString())) {
						tempValue.put(templateField, "");
					} else {
						if (!select.getText().toString()
								.equals("不限")) {
							tempValue.put(templateField, select.getText()
									.toString());
						} else {
							tempValue.put(templateField, "");
						}
					}
				}
			} else if (templateField instanceof TemplateDateField) {
				// Like the select branch, but the text is stored as it is, since a date has no
				// "不限" entry.
				if (templateField.getDefultDec().equals(
						select.getText().toString())) {
					if (templateField.getIsrequired()) {
						if (needReturn) {
							showToastMessage(templateField.getDisplayName()
									+ getString(R.string.wei_bo_not_select));
							return false;
						}
					} else {
						tempValue.put(templateField, select.getText()
								.toString());
					}
				} else {
					if (templateField.getDefultDec().equals(
							select.getText().toString())) {
						tempValue.put(templateField, "");
					} else {
						tempValue.put(templateField, select.getText()
								.toString());
					}
				}
			} else if (templateField instanceof TemplateRadioTwoChooseOneField) {
				// select_one wins when checked; otherwise select_two's text is taken. Both
				// unchecked gives "", which fails a required field and is stored as "" otherwise.
				String selectInfo = "";
				if (select_one.isChecked()) {
					selectInfo = select_one.getText().toString().trim();
				} else if (select_two.isChecked()) {
					selectInfo = select_two.getText().toString().trim();
				}
				LogUtil.debug("send");
				if (templateField.getIsrequired()) {
					if (StringUtil.isNullOrEmpty(selectInfo)) {
						if (needReturn) {
							showToastMessage(templateField.getDisplayName()
									+ getString(R.string.not_filled_text));
							return false;
						}
					} else {
						tempValue.put(templateField, selectInfo.trim());
					}
				} else {
					if (StringUtil.isNullOrEmpty(selectInfo)) {
						tempValue.put(templateField, "");
					} else {
						if (selectInfo.equals(templateField.getDefultDec())) {
							tempValue.put(templateField, "");
						} else {
							tempValue.put(templateField, selectInfo.trim());
						}
					}
				}
			} else if (templateField instanceof TemplateMultipleField) {
				// Names are joined with commas in tap order; example ["A","B"] gives "A,B". A join
				// equal to defultDec is stored as "" for an optional field.
				String selectInfo = "";
				for (int i = 0; i < multiselectList.size(); i++) {
					if (selectInfo != "") {
						selectInfo = selectInfo + "," + multiselectList.get(i);
					} else {
						selectInfo = multiselectList.get(i);
					}
				}
				if (templateField.getIsrequired()) {
					if (StringUtil.isNullOrEmpty(selectInfo)) {
						if (needReturn) {
							showToastMessage(templateField.getDisplayName()
									+ getString(R.string.not_filled_text));
							return false;
						}
					} else {
						tempValue.put(templateField, selectInfo.trim());
					}
				} else {
					if (StringUtil.isNullOrEmpty(selectInfo)) {
						tempValue.put(templateField, "");
					} else {
						if (selectInfo.equals(templateField.getDefultDec())) {
							tempValue.put(templateField, "");
						} else {
							tempValue.put(templateField, selectInfo.trim());
						}
					}
				}
			} else if (templateField instanceof TemplateMultipleSelectField) {
				// The value is the button's text. An empty text or one equal to defultDec fails a
				// required field and is stored as "" for an optional field.
				if (templateField.getIsrequired()) {
					if (StringUtil.isNullOrEmpty(select.getText().toString())) {
						if (needReturn) {
							showToastMessage(templateField.getDisplayName()
									+ getString(R.string.not_filled_text));
							return false;
						}
					} else {
						if (select.getText().toString()
								.equals(templateField.getDefultDec())) {
							if (needReturn) {
								showToastMessage(templateField.getDisplayName()
										+ getString(R.string.not_filled_text));
								return false;
							}
						} else {
							tempValue.put(templateField, select.getText()
									.toString().trim());
						}
					}
				} else {
					if (StringUtil.isNullOrEmpty(select.getText().toString())) {
						tempValue.put(templateField, "");
					} else {
						if (select.getText().toString()
								.equals(templateField.getDefultDec())) {
							tempValue.put(templateField, "");
						} else {
							tempValue.put(templateField, select.getText()
									.toString().trim());
						}
					}
				}
			}
			return true;
		}

		public void setData(TemplateField field) {
			// Only the six types routed here by setTemplate arrive, so the last branch handles
			// TemplateSelectField.
			if (field instanceof TemplateMultipleSelectField) {
				setData((TemplateMultipleSelectField) field);
			} else if (field instanceof TemplateDateField) {
				setData((TemplateDateField) field);
			} else if (field instanceof TemplateMultipleField) {
				setData((TemplateMultipleField) field);
			} else if (field instanceof TemplateRadioField) {
				setData((TemplateRadioField) field);
			} else if (field instanceof TemplateRadioTwoChooseOneField) {
				setData((TemplateRadioTwoChooseOneField) field);
			} else {
				setData((TemplateSelectField) field);
			}
		}

		void setData(final TemplateMultipleSelectField multipleSelectField) {
			templateField = multipleSelectField;
			initComp();
			select.setHint("" + templateField.getDefultDec());
			// MultipleSelectWindow receives the field and the button, and checkData later reads
			// the button's text as the value.
			select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					MultipleSelectWindow.getInstence(context).showWindow(
							WeiboEditorActivity.this, multipleSelectField,
							select);
				}
			});
		}

		void setData(final TemplateDateField textField) {
			templateField = textField;
			initComp();
			select.setHint("" + textField.getDefultDec());
			select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
							context);
					View dateView = LayoutInflater.from(context).inflate(
							R.layout.weibo_template_time_line, null);
					final TimePicker timePicker = (TimePicker) dateView
							.findViewById(R.id.wttl_time_picheer);
					final DatePicker datePicker = (DatePicker) dateView
							.findViewById(R.id.wttl_data_picheer);
					timePicker.setIs24HourView(true);
					// formatType 1 hides the time picker. formatType 2 appends hour and minute
					// after a space. The month is increased by one, since DatePicker counts months
					// from 0.
					if (textField.getFormatType() == 1) {
						timePicker.setVisibility(View.GONE);
						timePicker.setOnTimeChangedListener(null);
					}
					dialog.setView(dateView);

					dialog.setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							String time;
							if (textField.getFormatType() == 2) {
								time = datePicker.getYear() + getString(R.string.date_divider) + (datePicker.getMonth() + 1) + getString(R.string.date_divider) + datePicker.getDayOfMonth() + " "
										+ timePicker.getCurrentHour() + getString(R.string.date_colon)
										+ timePicker.getCurrentMinute();
							} else {
								time = datePicker.getYear() + getString(R.string.date_divider) + (datePicker.getMonth() + 1) + getString(R.string.date_divider) + datePicker.getDayOfMonth();
							}
							select.setText(time);
							select.setTextColor(getResources().getColor(
									R.color.thin_blue));
							LogUtil.debug("time is " + time);
						}
					});
					dialog.setNegativeButton(getString(R.string.cancel), null);
					// The dialog is shown only in the blur callback, after lockMainViewMask gets
					// the blurred screen. Dismissing it releases the blur bitmap and clears the
					// mask.
					final Dialog d = dialog.create();
					BitmapUtil.blurViewBitmap(getRootView(),
							new BitmapUtil.BlurViewListener() {

								@Override
								public void onBlured(Bitmap bitmap) {
									lockMainViewMask.setVisibility(View.VISIBLE);
									lockMainViewMask
											.setBackgroundDrawable(new BitmapDrawable(
													bitmap));
									d.show();
								}
							});
					d.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							BitmapUtil.releaseViewBlurBitmap();
							lockMainViewMask.setVisibility(View.GONE);
							lockMainViewMask.setBackgroundColor(getResources()
									.getColor(R.color.transparent));

						}
					});
				}

			});
		}

		void setData(final TemplateMultipleField multiField) {
			templateField = multiField;
			initComp();
			// The grid replaces the button. Position 0 is the "全部" entry, so option j sits at grid
			// position j+1.
			gridView.setVisibility(View.VISIBLE);
			select.setVisibility(View.GONE);
			nameDivider.setVisibility(View.GONE);
			unRequiredFlag.setVisibility(View.GONE);
			multiselectList = new ArrayList<String>();
			final ArrayList<String> multipleList = new ArrayList<String>();
			multipleList.add(0, "全部");

			if (!multiField.getIsrequired()) {
				checkBoxFlag.setVisibility(View.VISIBLE);
			} else {
				checkBoxFlag.setVisibility(View.GONE);
			}
			for (int j = 0; j < multiField.getOptions().size(); j++) {
				multipleList.add(multiField
						.getOptions().get(j).getName());
			}
			String[] arrayFruit = new String[multipleList.size()];
			multipleList.toArray(arrayFruit);
			checkChecked = new boolean[arrayFruit.length];
			for (int k = 0; k < arrayFruit.length; k++) {
				checkChecked[k] = false;
			}
			final OtherSearchGridAdapter gridAdapter = new OtherSearchGridAdapter();
			gridAdapter.setInfors(multipleList);
			gridAdapter.selectPositionMap = selectPositionMap;
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// "全部" clears the list and then adds every option and marks it selected, so
					// repeated taps give no duplicates. Other positions toggle one option.
					// Example: options [A, B], tap 0 then tap 1 gives [B].
					if (position == 0) {
						multiselectList.clear();
						for (int i = 1; i < multipleList.size(); i++) {
							multiselectList.add(multipleList.get(i));
							selectPositionMap.put(i, true);
						}
					} else {
						selectRadio(multipleList, position);
					}
					gridAdapter.notifyDataSetChanged();
				}
			});
		}

		void setData(final TemplateRadioField radioField) {
			templateField = radioField;
			initComp();
			final ArrayList<String> radioList = new ArrayList<String>();
			for (int j = 0; j < radioField.getOptions().size(); j++) {
				radioList.add(radioField
						.getOptions().get(j).getName());
			}
			// Optional radios put "不限" at index 0, so radioChecked 0 then means no preference.
			if (!radioField.getIsrequired()) {
				radioList.add(0, "不限");
			}

			select.setHint(radioField.getDefultDec());
			select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(android.view.View view) {
					String[] arrayFruit = new String[radioList.size()];
					radioList.toArray(arrayFruit);
					final Dialog dialog = new AlertDialog.Builder(context)
							.setTitle(radioField.getDefultDec())
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									select.setTextColor(getResources().getColor(
											R.color.thin_blue));
									// Writes the entry at radioChecked, which the single-choice
									// callback keeps current.
									select.setText(arrayFruit[radioChecked]);
									dialog.dismiss();
								}
							})
							.setSingleChoiceItems(arrayFruit, radioChecked, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									radioChecked = which;
								}
							}).create();
					BitmapUtil.blurViewBitmap(getRootView(),
							new BitmapUtil.BlurViewListener() {

								@Override
								public void onBlured(Bitmap bitmap) {
									lockMainViewMask.setVisibility(View.VISIBLE);
									lockMainViewMask
											.setBackgroundDrawable(new BitmapDrawable(
													bitmap));
									dialog.show();
								}
							});
					dialog.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							BitmapUtil.releaseViewBlurBitmap();
							lockMainViewMask.setVisibility(View.GONE);
							lockMainViewMask.setBackgroundColor(getResources()
									.getColor(R.color.transparent));

						}
					});
				}
			});

		}

		void setData(final TemplateRadioTwoChooseOneField radioField) {
			templateField = radioField;
			initComp();
			select_radio.setVisibility(View.VISIBLE);
			select.setVisibility(View.GONE);
			final ArrayList<String> radioList = new ArrayList<String>();
			for (int j = 0; j < radioField.getOptions().size(); j++) {
				radioList.add(radioField
						.getOptions().get(j).getName());
			}
			// Needs at least two options; the first two names label the checkboxes.
			select_one.setText(radioList.get(0));

			select_two.setText(radioList.get(1));

			// A CheckBox has already toggled itself when onClick runs. These handlers only keep
			// the pair exclusive: if both are checked, the one just tapped stays on and the other
			// turns off. Unchecking the tapped one leaves none selected.
			select_one.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!select_one.isChecked() && !select_two.isChecked()) {
						select_one.setChecked(false);
						select_two.setChecked(false);
					} else if (select_one.isChecked()
							&& !select_two.isChecked()) {
						select_one.setChecked(true);
						select_two.setChecked(false);
					} else if (select_one.isChecked() && select_two.isChecked()) {
						select_one.setChecked(true);
						select_two.setChecked(false);
					}
				}
			});
			select_two.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!select_one.isChecked() && !select_two.isChecked()) {
						select_two.setChecked(false);
						select_one.setChecked(false);
					} else if (!select_one.isChecked()
							&& select_two.isChecked()) {
						select_one.setChecked(false);
						select_two.setChecked(true);
					} else if (select_one.isChecked() && select_two.isChecked()) {
						select_one.setChecked(false);
						select_two.setChecked(true);
					}
				}
			});

		}

		void setData(final TemplateSelectField selectField) {
			templateField = selectField;
			initComp();
			select.setHint("" + templateField.getDefultDec());
			select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
							context);

					// The list is rebuilt on each click, with "不限" first for optional fields.
					// Cancel writes selects[0], which is "不限" for an optional field and the first
					// option for a required one.
					ArrayList<String> selectList = new ArrayList<String>();
					for (TemplateSelectFieldOption opiton : selectField
							.getOptions()) {
						selectList.add(opiton.getName());
					}
					if (!selectField.getIsrequired()) {
						selectList.add(0, "不限");
					}
					final String[] selects = selectList
							.toArray(new String[selectList.size()]);

					dialog.setItems(selects, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							select.setText(selects[which]);
							select.setTextColor(getResources().getColor(
									R.color.thin_blue));
							dialog.dismiss();
						}
					});
					dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							select.setText(selects[0]);
							select.setTextColor(getResources().getColor(
									R.color.thin_blue));
							dialogInterface.dismiss();
						}
					});
					final Dialog d = dialog.create();
					BitmapUtil.blurViewBitmap(getRootView(),
							new BitmapUtil.BlurViewListener() {

								@Override
								public void onBlured(Bitmap bitmap) {
									lockMainViewMask.setVisibility(View.VISIBLE);
									lockMainViewMask
											.setBackgroundDrawable(new BitmapDrawable(
													bitmap));
									d.show();
								}
							});
					d.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							BitmapUtil.releaseViewBlurBitmap();
							lockMainViewMask.setVisibility(View.GONE);
							lockMainViewMask.setBackgroundColor(getResources()
									.getColor(R.color.transparent));

						}
					});
				}
			});
		}

		void initComp() {
			// The views come from the layout set in onCreateView. Required fields hide the
			// not-required marker.
			nameDivider = (TextView) findViewById(R.id.nameDivider);
			nameParent = (LinearLayout) findViewById(R.id.prop_name);
			unRequiredFlag = (TextView) findViewById(R.id.unRequiredFlag);
			checkBoxFlag = (TextView) findViewById(R.id.checkBoxFlag);
			count = (TextView) findViewById(R.id.prop_count);

			edit = (EditText) findViewById(R.id.prop_edit);
			select = (Button) findViewById(R.id.prop_select);
			gridView = (MyGridView) findViewById(R.id.gridView);
			select_radio = findViewById(R.id.select_layout);
			select_one = (CheckBox) findViewById(R.id.select_one);
			select_two = (CheckBox) findViewById(R.id.select_two);

			String title = templateField.getDisplayName();
			if (templateField.getIsrequired()) {
				unRequiredFlag.setVisibility(View.GONE);

			} else {
				unRequiredFlag.setVisibility(View.VISIBLE);
			}
			super.setName(nameParent, title);
		}

		public void selectRadio(final ArrayList<String> multipleList,
				int position) {
			// The first tap on a position selects it. Later taps flip the stored state and add or
			// remove that name in multiselectList to match.
			if (!selectPositionMap.containsKey(position)) {
				selectPositionMap.put(position, true);
				multiselectList.add(multipleList.get(position));
			} else {
				if (selectPositionMap.get(position)) {
					selectPositionMap.put(position, false);
					multiselectList.remove(multipleList.get(position));
				} else {
					selectPositionMap.put(position, true);
					multiselectList.add(multipleList.get(position));
				}
			}
		}
	}

	/**
	 * Single-line input for text fields with valueType up to 1 and for decimal fields. The
	 * hot_address field also gets a map button.
	 */
	class InputItem extends BaseTemplateView {

		LinearLayout nameParent;

		TextView unRequiredFlag;

		TextView unit;

		EditText edit;

		ImageView location;

		TemplateField templateField;

		public InputItem(Context context) {
			super(context);
		}

		@Override
		protected void onCreateView() {
			setCustomView(R.layout.weibo_template_simple_input);
		}

		@Override
		public boolean checkData(boolean needReturn) {
			// Empty input fails a required field and is stored as "" otherwise. A length within
			// [min, max] must fully match the regex rule if one exists. Example: min 2, max 5:
			// "1234567" gets the max toast and "1" gets the min-length toast.
			if (templateField instanceof TemplateDecimalsField) {
				TemplateDecimalsField decimalsField = (TemplateDecimalsField) templateField;
				if (TextUtils.isEmpty(edit.getText().toString())) {
					if (decimalsField.getIsrequired()) {
						if (needReturn) {
							showToastMessage(decimalsField.getDisplayName()
									+ getString(R.string.not_filled_text));
							return false;
						}
					} else {
						tempValue.put(templateField, "");
					}
				} else if (edit.getText().toString().length() <= decimalsField
						.getMaxLength()
						&& edit.getText().toString().length() >= decimalsField
								.getMinLength()) {
					String message = edit.getText().toString();
					if (!StringUtil.isNullOrEmpty(message)) {
						String pattern = decimalsField.getRegularRule();
						LogUtil.debug("pattern is " + pattern);
						if (!StringUtil.isNullOrEmpty(pattern)) {
							boolean flag = Pattern.matches(pattern, message);
							LogUtil.debug("pattern flag is " + flag);
							if (!flag) {
								if (needReturn) {
									showToastMessage(decimalsField.getErrorNote());
									return false;
								}
							}
						}

						tempValue.put(templateField, message);
					}
				} else {
					if (needReturn) {
						if (edit.getText().toString().length() > decimalsField
								.getMaxLength()) {
							showToastMessage(decimalsField.getDisplayName()
									+ getString(R.string.wei_bo_limit_text_before)
									+ decimalsField.getMaxLength()
									+ getString(R.string.wei_bo_limit_text_end));
							return false;
						}
						showToastMessage(getString(R.string.wei_bo_text_min_limit,
								decimalsField.getDisplayName(),
								decimalsField.getMinLength()));
						return false;
					}
				}
			} else {
				// Same checks for text fields. When the regex fails and needReturn is false,
				// nothing is stored for this field.
				TemplateTextField textField = (TemplateTextField) templateField;
				if (TextUtils.isEmpty(edit.getText().toString())) {
					if (templateField.getIsrequired()) {
						if (needReturn) {
							showToastMessage(templateField.getDisplayName()
									+ getString(R.string.not_filled_text));
							return false;
						}
					} else {
						tempValue.put(templateField, "");
					}
				} else if (edit.getText().toString().length() <= textField
						.getMaxLength()
						&& edit.getText().toString().length() >= textField
								.getMinLength()) {
					String message = edit.getText().toString();
					if (!StringUtil.isNullOrEmpty(message)) {
						String pattern = textField.getRegularRule();
						if (!StringUtil.isNullOrEmpty(pattern)) {
							boolean flag = Pattern.matches(pattern, message);
							if (!flag) {
								if (needReturn) {
									showToastMessage(templateField
											.getErrorNote());
									return false;
								}
							} else {
								tempValue.put(templateField, edit.getText()
										.toString());
							}
						} else {
							tempValue.put(templateField, edit.getText()
									.toString());
						}
					} else {
						tempValue.put(templateField, edit.getText().toString());
					}
				} else {
					if (needReturn) {
						if (edit.getText().toString().length() > textField
								.getMaxLength()) {
							showToastMessage(textField.getDisplayName()
									+ getString(R.string.wei_bo_limit_text_before)
									+ textField.getMaxLength()
									+ getString(R.string.wei_bo_limit_text_end));
							return false;
						}
						showToastMessage(getString(R.string.wei_bo_text_min_limit,
								textField.getDisplayName(),
								textField.getMinLength()));
						return false;
					}
				}
			}
			return true;
		}

		void initCommon() {

			nameParent = (LinearLayout) findViewById(R.id.prop_name);
			unRequiredFlag = (TextView) findViewById(R.id.unRequiredFlag);
			unit = (TextView) findViewById(R.id.prop_unit);

			edit = (EditText) findViewById(R.id.prop_edit);
			location = (ImageView) findViewById(R.id.select_location);

			String title = templateField.getDisplayName();
			if (templateField.getIsrequired()) {
				unRequiredFlag.setVisibility(View.GONE);

			} else {
				unRequiredFlag.setVisibility(View.VISIBLE);

			}
			super.setName(nameParent, title);

			String unitText = templateField.getUnit();
			if (!StringUtil.isNullOrEmpty(unitText)) {
				unit.setVisibility(View.VISIBLE);
				unit.setText(unitText);
			}

			// Default info fills the box; without it defultDec is shown as a hint only.
			if (!StringUtil.isNullOrEmpty(templateField.getDefultInfo())) {
				edit.setText(templateField.getDefultInfo());
			} else {
				edit.setHint(templateField.getDefultDec());
			}

			if (templateField instanceof TemplateNumberField) {
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				edit.setSingleLine();
			}

			// For hot_address, the current setTemplate index is copied into a final local now,
			// because the shared field i moves on. A tap stores it in tempPosition and opens
			// BaiduSelectActivity with the field's coordinates and the typed address.
			if (!TextUtils.isEmpty(templateField.getPropkey())) {
				if (templateField.getPropkey().equals("hot_address")) {
					final int templatePosition = WeiboEditorActivity.this.i;
					location.setVisibility(View.VISIBLE);
					location.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							tempPosition = templatePosition;
							String address = edit.getText().toString().trim();
							Intent it = new Intent(context,
									BaiduSelectActivity.class);
							IntentObjectPool.putDoubleExtra(it, "lat",
									templateField.getLat());
							IntentObjectPool.putDoubleExtra(it, "lon",
									templateField.getLon());
							IntentObjectPool.putStringExtra(it, "address",
									address);
							WeiboEditorActivity.this.startActivityForResult(it, REQUEST_CODE_ADDRESS);
						}
					});

				}

			}
		}

		public void setData(TemplateDecimalsField textField) {
			templateField = textField;
			initCommon();
			// Decimal fields accept digits and a decimal point, and the LengthFilter caps the
			// input at maxLength.
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			edit.setSingleLine();

			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					textField.getMaxLength()) });
		}

		public void setData(TemplateField field) {
			if (field instanceof TemplateDecimalsField) {
				setData((TemplateDecimalsField) field);
			} else {
				setData((TemplateTextField) field);
			}
		}

		public void setData(TemplateTextField textField) {
			templateField = textField;
			initCommon();

			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					textField.getMaxLength()) });
		}
	}

	/**
	 * Multi-line text field whose counter shows the characters left, turning red below zero. When
	 * there is no default text, the field's valueType sets the minimum line count.
	 */
	class MultiLineInputItem extends BaseTemplateView {

		TextView name;

		TextView unRequiredFlag;

		TextView count;

		EditText edit;

		TemplateTextField templateField;

		public MultiLineInputItem(Context context) {
			super(context);
		}

		@Override
		protected void onCreateView() {
			setCustomView(R.layout.weibo_template_mtilines_input);
		}

		@Override
		public boolean checkData(boolean needReturn) {
			if (TextUtils.isEmpty(edit.getText().toString())) {
				if (templateField.getIsrequired()) {
					if (needReturn) {
						showToastMessage(templateField.getDisplayName() + getString(R.string.not_filled_text));
						return false;
					}
				} else {
					tempValue.put(templateField, "");
				}
			} else if (edit.getText().toString().length() <= templateField
					.getMaxLength()
					&& edit.getText().toString().length() >= templateField
							.getMinLength()) {
				String message = edit.getText().toString();
				LogUtil.debug("message i s" + message);
				String pattern = templateField.getRegularRule();
				LogUtil.debug("pattern is " + pattern);
				if (!StringUtil.isNullOrEmpty(pattern)) {
					boolean flag = Pattern.matches(pattern, message);
					if (!flag) {
						if (needReturn) {
							showToastMessage(templateField.getDisplayName()+ "格式错误请重新输入");
							return false;
						}
					}
				}
			} else {
				if (needReturn) {
					if (edit.getText().toString().length() > templateField
							.getMaxLength()) {
						showToastMessage(templateField.getDisplayName()
								+ getString(R.string.wei_bo_limit_text_before)
								+ templateField.getMaxLength()
								+ getString(R.string.wei_bo_limit_text_end));
						return false;
					}
					showToastMessage(getString(R.string.wei_bo_text_min_limit, templateField.getDisplayName(), templateField.getMinLength()));
					return false;
				}
			}
			tempValue.put(templateField, edit.getText().toString());
			return true;
		}

		public void setData(TemplateTextField textField) {
			LogUtil.debug("dbg : InputItem");
			name = (TextView) findViewById(R.id.prop_name);
			unRequiredFlag = (TextView) findViewById(R.id.unRequiredFlag);
			count = (TextView) findViewById(R.id.prop_count);
			edit = (EditText) findViewById(R.id.prop_edit);

			templateField = textField;
			String title = templateField.getDisplayName();
			if (templateField.getIsrequired()) {
				unRequiredFlag.setVisibility(View.GONE);

			} else {
				unRequiredFlag.setVisibility(View.VISIBLE);

			}
			name.setText(title);

			if (!StringUtil.isNullOrEmpty(textField.getDefultInfo())) {
				edit.setText(textField.getDefultInfo());
			} else {
				edit.setHint(textField.getDefultDec());
				edit.setMinLines(textField.getValueType());
			}

			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					textField.getMaxLength()) });

			count.setText("" + textField.getMaxLength());

			if (templateField instanceof TemplateNumberField) {
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				edit.setSingleLine();
			}

			// Only afterTextChanged acts: it shows maxLength minus the current length. Example:
			// maxLength 200 with 210 characters shows -10 in red.
			edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					int writableCount = templateField.getMaxLength()
							- s.length();
					count.setText("" + writableCount);
					if (writableCount < 0) {
						count.setTextColor(Color.RED);
					} else {
						count.setTextColor(Color.GRAY);
					}
				}
			});
		}
	}

	/**
	 * Base of every form row. checkData puts the row's value into tempValue and returns false only
	 * after showing a toast when needReturn is true.
	 */
	abstract class BaseTemplateView extends BaseCustomView {

		public BaseTemplateView(Context context) {
			super(context);
		}

		public abstract boolean checkData(boolean needReturn);

		protected void setName(LinearLayout parent, String name) {
			// The name is measured with a default TextPaint. When it is wider than 55 px and
			// longer than 4 characters, it is cut to 4.
			TextPaint paint = new TextPaint();
			Rect bounds = new Rect(); 
			paint.getTextBounds(name, 0, name.length(), bounds);
			int width = bounds.left + bounds.width();
			LogUtil.debug("weiboeditor name : " + name + " , textWith : " + width);
			if (name != null && parent != null) {
				parent.removeAllViewsInLayout();
				if (width > 55) {
					if (name.length() > 4)
						name = name.substring(0, 4);
				}
				char[] nameChars = name.toCharArray();
				int color = getResources().getColor(R.color.dark_gray);
				// Each character is placed in its own TextView: the first left-aligned, the last
				// right-aligned, the second centered with weight 2 and the others weight 1.
				// Example: "ABC" gives A left, B centered and C right. A two-character name gets a
				// 1x1 spacer after the first so the second sits at the right.
				for (int i = 0; i < nameChars.length; i++) {
					TextView subText = new TextView(context);
					subText.setTextColor(color);
					subText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					subText.setSingleLine();
					subText.setText(nameChars, i, 1);
					if (i == 0) {
						subText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						parent.addView(subText);
					} else if (i == nameChars.length - 1) {
						subText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						parent.addView(subText);
					} else if (i == 1) {
						subText.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.weight = 2;
						parent.addView(subText, params);
					} else {
						subText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.weight = 1;
						parent.addView(subText, params);
					}

					if (nameChars.length == 2 && i == 0) {
						View view = new View(context);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								1, 1);
						params.weight = 1;
						parent.addView(view, params);
					}
				}
			}
		}
	}

	@Override
	protected String[] observeNotifications() {
		// Notification names this screen receives; processNotifications handles each of them
		// before passing it on to the superclass.
		return new String[] {
				"com.bratania.huashangq.notification.audio_record_done",
				"com.bratania.huashangq.notification.video_record_done",
				"com.bratania.huashangq.notification.audio_delete",
				"com.bratania.huashangq.notification.video_delete",
				"com.bratania.huashangq.notification.img_delete" };
	}

	@Override
	protected void processNotifications(String name, Object param) {
		LogUtil.debug("processNotifications: " + name + ", " + param);
		// Recorded audio and video are appended, with a video thumbnail built first. Each delete
		// removes only the first item whose path matches, and an image delete also lowers
		// imageNum. Every name is then passed to super.
		if ("com.bratania.huashangq.notification.audio_record_done".equals(name)) {
			MediaRes res = (MediaRes) param;
			if (res != null) {
				LogUtil.debug("processNotifications: " + name + ", " + param);
				mediaItems.add(res);
				mediaGridAdapter.notifyDataSetChanged();
			}
		} else if ("com.bratania.huashangq.notification.video_record_done"
				.equalsIgnoreCase(name)) {
			MediaRes res = (MediaRes) param;
			LogUtil.debug("processNotifications start : " + res.getFilePath());
			if (res != null) {
				Bitmap bitmap = createVideoThumbnail(res.getFilePath());
				LogUtil.debug(" VIDEO_RECORD_DONE = " + bitmap);
				res.setCoverImg(bitmap);
				mediaItems.add(res);
				mediaGridAdapter.notifyDataSetChanged();
			}
		} else if ("com.bratania.huashangq.notification.audio_delete".equals(name)) {
			String path = (String) param;
			if (!StringUtil.isNullOrEmpty(path)) {
				Iterator<MediaRes> iterator = mediaItems.iterator();
				while (iterator.hasNext()) {
					MediaRes mediaRes = iterator.next();
					if (path.equals(mediaRes.getFilePath())) {
						iterator.remove();
						break;
					}
				}
				mediaGridAdapter.notifyDataSetChanged();
			}
		} else if ("com.bratania.huashangq.notification.video_delete".equals(name)) {
			String path = (String) param;
			if (!StringUtil.isNullOrEmpty(path)) {
				Iterator<MediaRes> iterator = mediaItems.iterator();
				while (iterator.hasNext()) {
					MediaRes mediaRes = iterator.next();
					if (path.equals(mediaRes.getFilePath())) {
						iterator.remove();
						break;
					}
				}
				mediaGridAdapter.notifyDataSetChanged();
			}
		} else if ("com.bratania.huashangq.notification.img_delete".equals(name)) {
			String path = (String) param;
			if (!StringUtil.isNullOrEmpty(path)) {
				Iterator<MediaRes> iterator = mediaItems.iterator();
				while (iterator.hasNext()) {
					MediaRes mediaRes = iterator.next();
					if (path.equals(mediaRes.getFilePath())) {
						iterator.remove();
						imageNum--;
						break;
					}
				}
				mediaGridAdapter.notifyDataSetChanged();
			}
		}
		super.processNotifications(name, param);
	}

	private Bitmap createVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		// A MICRO_KIND frame is taken, then extractThumbnail scales and crops it to 200x150. The
		// result is null when no frame can be read.
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
				android.provider.MediaStore.Video.Thumbnails.MICRO_KIND);
		if (bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 150);
			System.gc();
		}
		return bitmap;
	}
}
