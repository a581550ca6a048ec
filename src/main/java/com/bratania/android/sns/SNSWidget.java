/*
 * A compound view for sharing content to Sina, Tencent and Renren. It inflates a panel with one
 * icon and one selection mark per network, tracks which networks are authorized, and on a send
 * click builds a message for each selected network and passes it to OLSnsService. The host sets
 * the mode, user, content fields, comment EditText, fragment and send button through setters
 * before it calls checkAuthInfor and initData, because initData reads mode and imagepath and uses
 * the send button. Which networks are selected is held in the visibility of the mark views, and
 * the send handler reads only that. Tapping an unauthorized icon opens a bind dialog that starts
 * OAuth for that network.
 */
package com.bratania.android.sns;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bratania.android.common.service.Service;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.service.biz.RenrenUserInfoBSGet;
import com.bratania.android.sns.service.biz.SinaNickNameBSGet;
import com.bratania.android.sns.service.biz.TencNickNameBSGet;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;

public class SNSWidget extends RelativeLayout {

	/**
	 * Values for mode that the send handler dispatches on. initData treats the value 4 apart from
	 * these and wires no send listener for it.
	 */
	public static final int NEWS_MODE = 1;

	public static final int IMAGE_MODE = 2;

	public static final int WEIBO_MODE = 3;

	private Context mContext;

	/**
	 * Index of the network that checkAuthInfor preselects: 0 is Sina, 1 is Tencent, 2 is Renren.
	 * The default of 10 matches none of them, so nothing is preselected unless setShareKey changes
	 * it.
	 */
	private int shareKey = 10;

	private String newsTitleString;

	private String serverIdString;

	private Fragment fragment;

	private EditText commentEditText;

	private ImageView newsImageView;

	/**
	 * Local file that isShowImage decodes for the preview and that IMAGE_MODE sends to each
	 * selected network.
	 */
	private String imagepath;

	/**
	 * User key passed to every isOauth, OAuth and share call, so authorization is checked per
	 * user.
	 */
	private String mUser;

	/**
	 * Defaults to 0, which matches no share mode, so a send click then only runs the network and
	 * selection checks.
	 */
	private int mode = 0;

	/**
	 * Link placed in the message body by the three WEIBO_MODE share methods.
	 */
	private String weiboURLString;

	/**
	 * Supplied by the host; initData uses it unless mode is 4, so setSendButton must come before
	 * initData.
	 */
	private Button sendButton;

	/**
	 * Authorization flags, filled by checkAuthInfor and set to true by each successful OAuth. They
	 * decide whether an icon tap toggles the selection mark or opens the bind dialog.
	 */
	private boolean isOauthSina = false;

	private boolean isOauthTenc = false;

	private boolean isOauthRenren = false;

	private ImageView mSinaImageView;

	private ImageView mTencImageView;

	private ImageView mRenrenImageView;

	/**
	 * The visibility of these marks is the selection state. A mark that is VISIBLE means its
	 * network gets the share on the next send click.
	 */
	private ImageView mSinaMarkImageView;

	private ImageView mTencMarkImageView;

	private ImageView mRenrenMarkImageView;
	
	/**
	 * Updated only when the user taps an icon, so a network preselected through shareKey in
	 * checkAuthInfor is not reflected here; these flags are read through getIconStatus.
	 */
	private boolean checkSinaIcon = false;
	
	private boolean checkTencIcon = false;
	
	private boolean checkRenrenIcon = false;

	/**
	 * Delegates with null attributes, so it inflates and binds views the same way as the XML
	 * constructor.
	 */
	public SNSWidget(Context context) {
		this(context, null);
	}

	/**
	 * Inflates the share layout into this view and caches the icon, mark and preview views by
	 * resource name. The comment field and the send button are not looked up here; they come from
	 * the host through setters.
	 */
	public SNSWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				ResUtil.getLayoutId(context, "sns_widget"), this);
		mSinaImageView = (ImageView) findViewById(ResUtil.getViewId(mContext,
				"weibo_sina_icon"));
		mTencImageView = (ImageView) findViewById(ResUtil.getViewId(mContext,
				"weibo_tencent_icon"));
		mRenrenImageView = (ImageView) findViewById(ResUtil.getViewId(mContext,
				"weibo_renren_icon"));
		mSinaMarkImageView = (ImageView) findViewById(ResUtil.getViewId(
				mContext, "sina_markImageView"));
		mTencMarkImageView = (ImageView) findViewById(ResUtil.getViewId(
				mContext, "tencent_markImageView"));
		mRenrenMarkImageView = (ImageView) findViewById(ResUtil.getViewId(
				mContext, "renren_markImageView"));
		newsImageView = (ImageView) findViewById(ResUtil.getViewId(mContext,
				"news_image_share"));
	}

	/**
	 * Same inflation and view lookup as the two-argument constructor, plus the default style.
	 */
	public SNSWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				ResUtil.getLayoutId(context, "sns_widget"), this);
		mSinaImageView = (ImageView) findViewById(ResUtil.getViewId(mContext,
				"weibo_sina_icon"));
		mTencImageView = (ImageView) findViewById(ResUtil.getViewId(mContext,
				"weibo_tencent_icon"));
		mRenrenImageView = (ImageView) findViewById(ResUtil.getViewId(mContext,
				"weibo_renren_icon"));
		mSinaMarkImageView = (ImageView) findViewById(ResUtil.getViewId(
				mContext, "sina_markImageView"));
		mTencMarkImageView = (ImageView) findViewById(ResUtil.getViewId(
				mContext, "tencent_markImageView"));
		mRenrenMarkImageView = (ImageView) findViewById(ResUtil.getViewId(
				mContext, "renren_markImageView"));
		newsImageView = (ImageView) findViewById(ResUtil.getViewId(mContext,
				"news_image_share"));
	}

	/**
	 * Order matters: isShowImage needs mode and imagepath, and the listener step needs sendButton,
	 * so every setter must run first. In mode 4 the send button is never touched and may be left
	 * unset.
	 */
	public void initData() {
		isShowImage();
		selectShare();

		if (mode != 4) {
			sendButton.setOnClickListener(sendBtnOnClickListener);
			LogUtil.debug("sendButton set");
		}
	}

	/**
	 * Asks OLSnsService once per network whether mUser is authorized and stores the answer. An
	 * authorized network gets its colored icon, and its mark is shown if shareKey points at it.
	 * For example, with shareKey 1 and Tencent authorized, the Tencent mark becomes visible and
	 * Tencent is selected before any tap. An unauthorized network keeps its layout icon, and marks
	 * that are already visible are not hidden.
	 */
	public void checkAuthInfor() {
		isOauthSina = OLSnsService.isOauth(mContext,
				OLSnsService.SHARE_TO.SINA, mUser);
		LogUtil.debug("isOauthSina " + isOauthSina);
		if (isOauthSina) {
			if (shareKey == 0) {
				mSinaMarkImageView.setVisibility(View.VISIBLE);
			}
			mSinaImageView.setImageResource(ResUtil.getDrawableId(mContext,
					"weibo_sina_c_icon"));
		}
		isOauthTenc = OLSnsService.isOauth(mContext,
				OLSnsService.SHARE_TO.TENC, mUser);
		if (isOauthTenc) {
			if (shareKey == 1) {
				mTencMarkImageView.setVisibility(View.VISIBLE);
			}
			mTencImageView.setImageResource(ResUtil.getDrawableId(mContext,
					"weibo_tencent_c_icon"));
		}
		isOauthRenren = OLSnsService.isOauth(mContext,
				OLSnsService.SHARE_TO.RENREN, mUser);
		if (isOauthRenren) {
			if (shareKey == 2) {
				mRenrenMarkImageView.setVisibility(View.VISIBLE);
			}
			mRenrenImageView.setImageResource(ResUtil.getDrawableId(mContext,
					"weibo_renren_c_icon"));
		}
	}

	/**
	 * Empty; all listeners are attached in initData.
	 */
	public void initListener() {
	}

	/**
	 * On send, it stops with a toast when NetworkMode reports 0, and stops with a selection tip
	 * when all three marks are GONE. Otherwise it calls the share path for the current mode once
	 * for each network whose mark is VISIBLE.
	 */
	private OnClickListener sendBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.debug("onclick sendBtn");

			if (NetworkMode.getNetworkMode(mContext) == 0) {
				Toast.makeText(
						mContext,
						mContext.getString(ResUtil.getStringId(mContext,
								"ShareCommentActivity_showtoast_1")),
						Toast.LENGTH_LONG).show();
			} else {

				if (mSinaMarkImageView.getVisibility() == View.GONE
						&& mTencMarkImageView.getVisibility() == View.GONE
						&& mRenrenMarkImageView.getVisibility() == View.GONE) {
					Toast.makeText(
							mContext,
							mContext.getString(ResUtil.getStringId(mContext,
									"select_share_mode_tips")),
							Toast.LENGTH_LONG).show();
				} else {
					// Each news share method checks the title for null itself, so a null title
					// sends nothing and shows no toast.
					if (mode == NEWS_MODE) {
						if (mSinaMarkImageView.getVisibility() == View.VISIBLE) {
							sinaShare(newsTitleString, serverIdString, fragment);
						}
						if (mTencMarkImageView.getVisibility() == View.VISIBLE) {
							LogUtil.debug("newsTitleString is null ?"
									+ StringUtil.isNullOrEmpty(newsTitleString));
							tencentShare(newsTitleString, serverIdString,
									fragment);
						}
						if (mRenrenMarkImageView.getVisibility() == View.VISIBLE) {
							renrenShare(newsTitleString, serverIdString,
									fragment);
						}

					} else if (mode == IMAGE_MODE) {
						// Built once and reused for every selected network: topic prefix, then the
						// comment text, then the closing text, with no separators added between
						// them.
						String message = mContext.getString(ResUtil
								.getStringId(mContext, "app_topic_text"))
								+ commentEditText.getText().toString()
								+ mContext.getString(ResUtil.getStringId(
										mContext, "share_end_text"));
						if (mSinaMarkImageView.getVisibility() == View.VISIBLE) {
							ShareBlogUtil.shareImageToSina(mContext, mUser,
									message, imagepath, fragment);
						}
						if (mTencMarkImageView.getVisibility() == View.VISIBLE) {
							ShareBlogUtil.shareImageToQQ(mContext, mUser,
									message, imagepath, fragment);
						}
						if (mRenrenMarkImageView.getVisibility() == View.VISIBLE) {
							LogUtil.debug("renren image share");
							ShareBlogUtil.shareImageToRenren(mContext, mUser,
									message, imagepath, fragment);
						}
					} else if (mode == WEIBO_MODE) {
						if (mSinaMarkImageView.getVisibility() == View.VISIBLE) {
							sinaWeiboShare();
						}
						if (mTencMarkImageView.getVisibility() == View.VISIBLE) {
							tencentWeiboShare();
						}
						if (mRenrenMarkImageView.getVisibility() == View.VISIBLE) {
							renrenWeiboShare();
						}
					}
				}

			}
		}
	};

	public void setmUser(String mUser) {
		this.mUser = mUser;
	}

	public void setShareKey(int shareKey) {
		this.shareKey = shareKey;
	}

	/**
	 * Only IMAGE_MODE shows the preview. In other modes the view keeps its layout visibility.
	 */
	private void isShowImage() {
		if (mode == IMAGE_MODE) {
			newsImageView.setVisibility(View.VISIBLE);
			final BitmapFactory.Options op = new BitmapFactory.Options();
			// A sample size of 4 decodes every fourth pixel on each axis, so a 2000x1600 photo
			// becomes a 500x400 bitmap, a sixteenth of the memory.
			op.inSampleSize = 4;
			op.inJustDecodeBounds = false;

			// decodeFile returns null when the file cannot be decoded, and setting a null bitmap
			// leaves the preview empty.
			Bitmap bitmap = BitmapFactory.decodeFile(imagepath, op);
			newsImageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Each icon tap toggles its mark and check flag when the network is authorized. Otherwise it
	 * opens the bind dialog with the network name and a code (1 Sina, 2 Tencent, 3 Renren) that
	 * bindWeiboDialog maps back to the matching OAuth method.
	 */
	private void selectShare() {
		mSinaImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOauthSina) {
					if (mSinaMarkImageView.getVisibility() == View.GONE) {
						checkSinaIcon = true;
						mSinaMarkImageView.setVisibility(View.VISIBLE);
					} else {
						mSinaMarkImageView.setVisibility(View.GONE);
						checkSinaIcon = false;
					}
				} else {
					LogUtil.debug("this is a test");
					bindWeiboDialog(
							mContext.getString(ResUtil.getStringId(mContext,
									"sina_blog_text")), 1);
				}
			}
		});

		mTencImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOauthTenc) {
					if (mTencMarkImageView.getVisibility() == View.GONE) {
						mTencMarkImageView.setVisibility(View.VISIBLE);
						checkTencIcon = true;
					} else {
						mTencMarkImageView.setVisibility(View.GONE);
						checkTencIcon = false;
					}
				} else {
					bindWeiboDialog(
							mContext.getString(ResUtil.getStringId(mContext,
									"tencent_blog_text")), 2);
				}
			}
		});

		mRenrenImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOauthRenren) {
					if (mRenrenMarkImageView.getVisibility() == View.GONE) {
						mRenrenMarkImageView.setVisibility(View.VISIBLE);
						checkRenrenIcon = true;
					} else {
						mRenrenMarkImageView.setVisibility(View.GONE);
						checkRenrenIcon = false;
					}
				} else {
					bindWeiboDialog(
							mContext.getString(ResUtil.getStringId(mContext,
									"ImageWatchActivity_weibo_renren")), 3);
				}
			}
		});
	}

	/**
	 * Builds the prompt as a prefix string, the network name and a suffix string. The confirm
	 * button runs the OAuth method chosen by select, and any code other than 1 to 3 does nothing.
	 * The cancel button only dismisses the dialog.
	 */
	private void bindWeiboDialog(String weiboCatogry, final int select) {
		MessageBox.show(
				mContext,
				mContext.getString(ResUtil.getStringId(mContext,
						"ShareCommentActivity_showToast_4"))
						+ weiboCatogry
						+ mContext.getString(ResUtil.getStringId(mContext,
								"ShareCommentActivity_showToast_5")),

				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (select) {
						case 1:
							sinaOauth();
							break;

						case 2:
							tencOauth();
							break;
						case 3:
							renrenOauth();
						}
					}

				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * On success it starts an async Renren user-info fetch whose success result is ignored and
	 * whose failure is only logged. It then marks Renren authorized, swaps in the colored icon,
	 * shows a toast and posts the finish message to Renren. The mark is not shown, so the user
	 * taps once more to select Renren.
	 */
	private void renrenOauth() {
		OLSnsService.oauthRenren(mContext,
				new OLSnsService.OauthCallbackListener() {

					@Override
					public void onCancel(OLSnsService.SHARE_TO shareTo) {
						Toast.makeText(
								mContext,
								mContext.getString(ResUtil.getStringId(
										mContext, "ren_ren_authenticate_cancel")),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Object result,
							OLSnsService.SHARE_TO shareTo) {

						// The Renren client is obtained per mUser, matching the user the OAuth
						// call ran for.
						RenrenUserInfoBSGet renrenUserInfoBSGet = new RenrenUserInfoBSGet(
								mContext, Renren.getInstance(mUser, mContext));
						renrenUserInfoBSGet
								.setOnSuccessHandler(new Service.OnSuccessHandler() {
									@Override
									public void onSuccess(Service service,
											Object result) {
									}
								});
						renrenUserInfoBSGet
								.setOnFaultHandler(new Service.OnFaultHandler() {
									@Override
									public void onFault(Service service,
											Exception exception) {
										LogUtil.error(
												"get renren username an error",
												exception);
									}
								});
						renrenUserInfoBSGet.asyncExecute();

						mRenrenImageView.setImageResource(ResUtil
								.getDrawableId(mContext, "weibo_renren_c_icon"));
						isOauthRenren = true;
						Toast.makeText(
								mContext,
								mContext.getString(ResUtil.getStringId(mContext,
										"ren_ren_authenticate_success")),
								Toast.LENGTH_SHORT).show();
						String message = mContext.getString(ResUtil
								.getStringId(mContext,
										"authenticate_finish_message"));
						OLSnsService.shareToRenren(mContext, mUser, message,
								false, false, fragment);
					}

					@Override
					public void onError(Object result,
							OLSnsService.SHARE_TO shareTo) {
						Toast.makeText(
								mContext,
								mContext.getString(ResUtil.getStringId(
										mContext, "ren_ren_authenticate_fault")),
								Toast.LENGTH_SHORT).show();
					}
				}, mUser);

	}

	/**
	 * The Tencent consumer key, secret and callback URL are loaded from resources and registered
	 * before oauthTenc runs. A cancel shows nothing here, unlike the Sina and Renren flows.
	 */
	private void tencOauth() {
		OLSnsService
				.setupConsumerConfig(
						ResUtil.getString(mContext, "sns_tencent_weibo_app_key"),
						ResUtil.getString(mContext,
								"sns_tencent_weibo_app_secret"), ResUtil
								.getString(mContext,
										"sns_tencent_weibo_app_call_back_url"),
						OLSnsService.SHARE_TO.TENC);
		OLSnsService.oauthTenc(mContext, new OLSnsService.OauthCallbackListener() {

			@Override
			public void onCancel(OLSnsService.SHARE_TO shareTo) {
			}

			@Override
			public void onComplete(Object result,
					OLSnsService.SHARE_TO shareTo) {

				// The OAuth result is cast to OAuthV2 and passed on to fetch the nickname.
				TencNickNameBSGet tencNickNameBSGet = new TencNickNameBSGet(
						mContext, (OAuthV2) result);
				tencNickNameBSGet.asyncExecute();
				tencNickNameBSGet
						.setOnSuccessHandler(new Service.OnSuccessHandler() {
							@Override
							public void onSuccess(Service service,
									Object result) {
								LogUtil.debug("tencNickNameBSGet success");
							}
						});

				tencNickNameBSGet
						.setOnFaultHandler(new Service.OnFaultHandler() {
							@Override
							public void onFault(Service service,
									Exception exception) {
								LogUtil.error("get tenc username an error",
										exception);
							}
						});

				mTencImageView.setImageResource(ResUtil.getDrawableId(
						mContext, "weibo_tencent_c_icon"));
				isOauthTenc = true;
				Toast.makeText(
						mContext,
						mContext.getString(ResUtil.getStringId(mContext,
								"tencent_authenticate_success")),
						Toast.LENGTH_SHORT).show();
				String message = mContext.getString(ResUtil.getStringId(
						mContext, "authenticate_finish_message"));
				OLSnsService.shareToTenc(mContext, mUser, message, false,
						false, fragment);

			}

			@Override
			public void onError(Object result, OLSnsService.SHARE_TO shareTo) {

				// The error result is also cast to OAuthV2, and its status is appended to the
				// failure toast.
				Toast.makeText(
						mContext,
						mContext.getString(ResUtil.getStringId(mContext,
								"tencent_authenticate_fault_tips"))
								+ ((OAuthV2) result).getStatus(),
						Toast.LENGTH_SHORT).show();
			}

		}, mUser);

	}

	/**
	 * Registers the Sina consumer settings from resources, then runs OAuth. On success the
	 * callback result is a Bundle whose "uid" value, together with mUser, feeds the nickname
	 * fetch. The widget is then marked authorized and a finish message is posted to Sina, but the
	 * mark stays hidden.
	 */
	private void sinaOauth() {

		OLSnsService
				.setupConsumerConfig(
						ResUtil.getString(mContext, "sns_sina_weibo_app_key"),
						ResUtil.getString(mContext,
								"sns_sina_weibo_app_secret"), ResUtil
								.getString(mContext,
										"sns_sina_weibo_app_call_back_url"),
						OLSnsService.SHARE_TO.SINA);
		OLSnsService.oauthSina(mContext, new OLSnsService.OauthCallbackListener() {
			@Override
			public void onComplete(Object result, OLSnsService.SHARE_TO shareTo) {
				Bundle values = (Bundle) result;
				String uid = values.getString("uid");

				SinaNickNameBSGet sinaNickNameBSGet = new SinaNickNameBSGet(
						mContext, uid, mUser);

				sinaNickNameBSGet.asyncExecute();
				sinaNickNameBSGet
						.setOnSuccessHandler(new Service.OnSuccessHandler() {
							@Override
							public void onSuccess(Service service,
									Object result) {
							}
						});

				sinaNickNameBSGet
						.setOnFaultHandler(new Service.OnFaultHandler() {
							@Override
							public void onFault(Service service,
									Exception exception) {
								LogUtil.error("get sina username an error",
										exception);
							}
						});

				mSinaImageView.setImageResource(ResUtil.getDrawableId(mContext,
						"weibo_sina_c_icon"));
				isOauthSina = true;
				Toast.makeText(
						mContext,
						mContext.getString(ResUtil.getStringId(mContext,
								"sina_authenticate_success")),
						Toast.LENGTH_SHORT).show();
				String message = mContext.getString(ResUtil.getStringId(
						mContext, "authenticate_finish_message"));
				OLSnsService.shareToSina(mContext, mUser, message, false,
						false, fragment);
			}

			@Override
			public void onError(Object result, OLSnsService.SHARE_TO shareTo) {
				Toast.makeText(
						mContext,
						mContext.getString(ResUtil.getStringId(mContext,
								"sina_authenticate_fault")),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(OLSnsService.SHARE_TO shareTo) {
				Toast.makeText(
						mContext,
						mContext.getString(ResUtil.getStringId(mContext,
								"sina_authenticate_cancel")),
						Toast.LENGTH_SHORT).show();
			}
		}, mUser);
	}

	/**
	 * A null title makes every NEWS_MODE share skip without feedback.
	 */
	public void setNewsTitleString(String newsTitleString) {
		this.newsTitleString = newsTitleString;
	}

	/**
	 * Appended right after the news share server URL from resources to form the article link.
	 */
	public void setServerIdString(String serverIdString) {
		this.serverIdString = serverIdString;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public void setWeiboURLString(String weiboURLString) {
		this.weiboURLString = weiboURLString;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSendButton(Button sendBtn) {
		this.sendButton = sendBtn;
	}

	/**
	 * Sends nothing when newsTitle is null. Otherwise it records a share event labelled with the
	 * network name, shows a toast and posts a message of the form prefix + title + "】 " + comment
	 * + " " + server URL + id + " " + closing text. For example, title "A", comment "B" and id
	 * "42" give prefix + "A】 B " + URL + "42 " + closing text.
	 */
	private void renrenShare(String newsTitle, String serverIdString,
			Fragment fragment) {
		if (newsTitle != null) {
			MobclickAgentHandler.shareHandler(
					mContext,
					mContext.getString(ResUtil
							.getStringId(mContext,
									"ImageWatchActivity_weibo_renren")));
			Toast.makeText(
					mContext,
					mContext.getString(ResUtil.getStringId(mContext,
							"ShareCommentActivity_showToast_2")),
					Toast.LENGTH_LONG).show();
			String message = mContext.getString(ResUtil.getStringId(mContext,
					"app_share_topic_text"))
					+ newsTitle
					+ "】 "
					+ commentEditText.getText().toString()
					+ " "
					+ ResUtil.getString(mContext, "news_share_server_url")
					+ serverIdString
					+ " "
					+ mContext.getString(ResUtil.getStringId(mContext,
							"share_end_text"));
			OLSnsService.shareToRenren(mContext, mUser, message, false, false,
					fragment);
		}
	}

	/**
	 * Builds the same message format as renrenShare and sends it to Sina, with Sina's analytics
	 * label and toast.
	 */
	private void sinaShare(String newsTitle, String serverIdString,
			Fragment fragment) {
		if (newsTitle != null) {
			MobclickAgentHandler.shareHandler(mContext, mContext
					.getString(ResUtil.getStringId(mContext,
							"sina_blog_text")));
			Toast.makeText(
					mContext,
					mContext.getString(ResUtil.getStringId(mContext,
							"ShareCommentActivity_showToast_3")),
					Toast.LENGTH_LONG).show();
			String message = mContext.getString(ResUtil.getStringId(mContext,
					"app_share_topic_text"))
					+ newsTitle
					+ "】 "
					+ commentEditText.getText().toString()
					+ " "
					+ ResUtil.getString(mContext, "news_share_server_url")
					+ serverIdString
					+ " "
					+ mContext.getString(ResUtil.getStringId(mContext,
							"share_end_text"));
			OLSnsService.shareToSina(mContext, mUser, message, false, false,
					fragment);
		}
	}

	/**
	 * Builds the same message format again for Tencent. Its toast reuses the string key that the
	 * send handler shows when there is no network.
	 */
	private void tencentShare(String newsTitle, String serverIdString,
			Fragment fragment) {

		if (newsTitle != null) {
			MobclickAgentHandler.shareHandler(mContext, mContext
					.getString(ResUtil.getStringId(mContext,
							"tencent_blog_text")));
			Toast.makeText(
					mContext,
					mContext.getString(ResUtil.getStringId(mContext,
							"ShareCommentActivity_showToast_1")),
					Toast.LENGTH_LONG).show();
			String message = mContext.getString(ResUtil.getStringId(mContext,
					"app_share_topic_text"))
					+ newsTitle
					+ "】 "
					+ commentEditText.getText().toString()
					+ " "
					+ ResUtil.getString(mContext, "news_share_server_url")
					+ serverIdString
					+ " "
					+ mContext.getString(ResUtil.getStringId(mContext,
							"share_end_text"));
			OLSnsService.shareToTenc(mContext, mUser, message, false, false,
					fragment);
		}

	}

	/**
	 * Passed to every share and OAuth follow-up post; it is not read anywhere else here.
	 */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * WEIBO_MODE message: prefix + comment + " " + weiboURLString + " @" + closing text. For
	 * example, comment "hi" gives prefix + "hi " + URL + " @" + closing text, and a null URL is
	 * appended as the text null.
	 */
	private void sinaWeiboShare() {
		MobclickAgentHandler.shareHandler(mContext,
				mContext.getString(ResUtil.getStringId(mContext, "sina_text")));
		Toast.makeText(
				mContext,
				mContext.getString(ResUtil.getStringId(mContext,
						"ShareCommentActivity_showToast_3")), Toast.LENGTH_LONG)
				.show();
		String message = mContext.getString(ResUtil.getStringId(mContext,
				"app_topic_text"))
				+ commentEditText.getText().toString()
				+ " "
				+ weiboURLString
				+ " @"
				+ mContext.getString(ResUtil.getStringId(mContext,
						"share_end_text"));
		OLSnsService.shareToSina(mContext, mUser, message, false, false,
				fragment);
	}

	/**
	 * Builds the same WEIBO_MODE message as sinaWeiboShare and sends it to Tencent.
	 */
	private void tencentWeiboShare() {
		MobclickAgentHandler.shareHandler(mContext, mContext
				.getString(ResUtil.getStringId(mContext, "tencent_text")));
		Toast.makeText(
				mContext,
				mContext.getString(ResUtil.getStringId(mContext,
						"ShareCommentActivity_showToast_1")), Toast.LENGTH_LONG)
				.show();
		String message = mContext.getString(ResUtil.getStringId(mContext,
				"app_topic_text"))
				+ commentEditText.getText().toString()
				+ " "
				+ weiboURLString
				+ " @"
				+ mContext.getString(ResUtil.getStringId(mContext,
						"share_end_text"));
		OLSnsService.shareToTenc(mContext, mUser, message, false, false,
				fragment);
	}

	/**
	 * Builds the same WEIBO_MODE message for Renren; its analytics label comes from a different
	 * string key than the news path uses.
	 */
	private void renrenWeiboShare() {
		MobclickAgentHandler.shareHandler(
				mContext,
				mContext.getString(ResUtil.getStringId(mContext,
						"ShareCommentActivity_setText_7")));
		Toast.makeText(
				mContext,
				mContext.getString(ResUtil.getStringId(mContext,
						"ShareCommentActivity_showToast_2")), Toast.LENGTH_LONG)
				.show();
		String message = mContext.getString(ResUtil.getStringId(mContext,
				"app_topic_text"))
				+ commentEditText.getText().toString()
				+ " "
				+ weiboURLString
				+ " @"
				+ mContext.getString(ResUtil.getStringId(mContext,
						"share_end_text"));
		OLSnsService.shareToRenren(mContext, mUser, message, false, false,
				fragment);

	}

	/**
	 * Read at send time in every mode, so it must be set before the first send click.
	 */
	public void setCommentEditText(EditText commentEditText) {
		this.commentEditText = commentEditText;
	}

	/**
	 * Returns a new array each call, in the order Sina, Tencent, Renren, holding only the
	 * selections made by taps.
	 */
	public boolean[] getIconStatus() {
		return new boolean[] { checkSinaIcon, checkTencIcon, checkRenrenIcon };
	}

}
