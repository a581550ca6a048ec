/*
 * Runs the feedback screen: the user types up to 500 characters, gives a contact email prefilled
 * from the last successful send, and may attach up to three images from the gallery or the camera.
 * Attached images live in mediaItems, which GridAdapter shows with a trailing add cell while room
 * remains. The add cell opens SelectPhotoWindow, onActivityResult resizes and compresses the
 * returned files and appends them, and an image-delete notification removes them by path. Sending
 * packs the text, email, device, carrier, network, channel, version and image paths into a
 * Feedback and runs FeedbackBSSend asynchronously behind a progress dialog that both result
 * handlers close. mediaItems and the camera path are saved across activity recreation.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.feedback.Feedback;
import com.bratania.newmedia.core.model.feedback.service.biz.FeedbackBSSend;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;
import com.bratania.newmedia.phone.view.widget.MyGridView;
import com.bratania.newmedia.phone.view.widget.SelectPhotoWindow;
import com.mivolia.androidrecording.AudioPlaybackActivity;
import com.mivolia.androidrecording.MediaRes;
import com.mivolia.androidrecording.VideoPlaybackActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	/** 保存邮箱的文件名称 */
	public static final String PRERFERENCE_NAME = "FeedBackPreference";

	/** 邮箱 */
	public static final String PRER_ITEM_EMAIL = "email";

	private Button sendButton;

	private EditText contentEditText;

	private EditText emailEditText;

	private ImageView backButton;

	/**
	 * Shows CONTENT_MAX_LENGTH minus the current text length, updated on every edit by the watcher
	 * in onCreateMainView.
	 */
	private TextView remainderSizeTextView;

	/**
	 * Filled once with the OS release and the app version name.
	 */
	private TextView infoTextView;

	/**
	 * 图片编辑大小
	 */
	private final int PICTURE_SIZE = 640;

	public static final int CONTENT_MIN_LENGTH = 1;
	/**
	 * Enforced twice: the text watcher trims typing past it, and sendFeedback refuses content
	 * longer than it.
	 */
	public static final int CONTENT_MAX_LENGTH = 500;
	private MyGridView mediaGridView;
	private GridAdapter mediaGridAdapter;
	/**
	 * The one list of attachments: GridAdapter reads this field on each call, onActivityResult
	 * appends to it, processNotifications removes from it, and it is saved and restored with the
	 * instance state.
	 */
	private ArrayList<MediaRes> mediaItems = new ArrayList<MediaRes>();
	/**
	 * Caps attachments; with 3 the grid shows an add cell only while fewer than 3 items exist, and
	 * selectPicture refuses to open the picker at 3.
	 */
	private int maxMediaCount = 3;
	DisplayImageOptions picDisplayOption;

	/**
	 * 选择图片的结果代码
	 */
	private static final int REQUEST_CODE_PHOTO = 1;

	/**
	 * 拍照的结果代码
	 */
	private static final int REQUEST_CODE_CAMERA = 2;
	/**
	 * Target file for a camera shot; set in selectPicture, read when the camera result arrives,
	 * and saved in the instance state so a recreated activity still knows it.
	 */
	private String photoPath;
	/** 选择图片路徑 */
	private List<String> selectList = new ArrayList<String>();

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "feed_back_activity"));

		showNavigationBar(false);
		hideToolBar(false);

		// These lookups depend on the layout set by setMainView above.
		sendButton = (Button) findViewById(R.id.submit);

		navigationBar.setTitle(getString(ResUtil.getStringId(context, "feedback")));

		remainderSizeTextView = (TextView) findViewById(ResUtil.getViewId(context, "remainderSizeTextView"));

		contentEditText = (EditText) findViewById(ResUtil.getViewId(context, "contentEditText"));

		emailEditText = (EditText) findViewById(ResUtil.getViewId(context, "emailEditText"));

		// Prefills the address saved after the last send the server accepted, or an empty string
		// if none was saved.
		emailEditText.setText(this.getLastEmail());

		contentEditText.requestFocus();

		contentEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the latest text so afterTextChanged, which runs after this callback, can
				// measure its length.
				this.temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				selectionStart = contentEditText.getSelectionStart();
				selectionEnd = contentEditText.getSelectionEnd();
				// Typing past the cap makes this negative: 503 characters give -3, and with the
				// cursor at 503 the range 500 to 503 is removed below, so the count returns to 0
				// on the nested run.
				int temLength = CONTENT_MAX_LENGTH - temp.length();
				remainderSizeTextView.setText(String.valueOf(temLength));

				if (temLength < 0) {
					// Removes all excess characters just before the cursor in one step. Changing s
					// runs this watcher again, but that nested run finds no excess. The cursor is
					// put back where the removed text began.
					int tempSelection = selectionStart + temLength;
					s.delete(tempSelection, selectionEnd);
					contentEditText.setText(s);
					contentEditText.setSelection(tempSelection);
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				sendFeedback();
			}
		});

		infoTextView = (TextView) findViewById(ResUtil.getViewId(context, "info"));

		// 获取系统的版本型号
		String version = android.os.Build.VERSION.RELEASE;
		// 获取程序的版本顺序
		String appVersion = AnalysisUtils.getVersionName(context);

		// Concatenates resource strings with the OS release and the app version.
		infoTextView.setText(ResUtil.getString(context, "device") + ResUtil.getString(context, "system") + version
				+ ResUtil.getString(context, "terminal_version") + appVersion);

		mediaGridView = (MyGridView) findViewById(R.id.mediaGridView);
		mediaGridAdapter = new GridAdapter();
		mediaGridView.setAdapter(mediaGridAdapter);
		// Static fields, so these image-only settings and the count limit are shared by every user
		// of WeiboEditorActivity in the process.
		WeiboEditorActivity.imageable = true;
		WeiboEditorActivity.soundable = false;
		WeiboEditorActivity.videoable = false;
		WeiboEditorActivity.maxImgCount = maxMediaCount;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 5;
		// Display options that decode with a sample size of 5 in ARGB_4444 and show a default
		// image when loading fails.
		picDisplayOption = new DisplayImageOptions.Builder().decodingOptions(options)
				.bitmapConfig(Bitmap.Config.ARGB_4444).showImageOnFail(R.drawable.img_default_1).build();
	}

	/**
	 * Writes synchronously with commit; in this class it is called only after the server returns
	 * code 100.
	 */
	public void saveLastEmail(String mEmail) {

		SharedPreferences preferences = context.getSharedPreferences(PRERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(PRER_ITEM_EMAIL, mEmail);
		editor.commit();
	}

	public String getLastEmail() {

		SharedPreferences preferences = context.getSharedPreferences(PRERFERENCE_NAME, Context.MODE_PRIVATE);

		return preferences.getString(PRER_ITEM_EMAIL, "");
	}

	/**
	 * 邮箱判断
	 * 
	 * @param email
	 *            需要判断的邮箱
	 * @return 返回true，邮箱没有问题，或者为空，否则返回false
	 */
	boolean isRightEmail(String email) {

		boolean isRightEmail = true;

		if (email != null && email.length() > 0) {

			String regular = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

			isRightEmail = Pattern.matches(regular, email);
		}

		return isRightEmail;
	}

	/**
	 * 发送意见反馈信息。
	 */
	private void sendFeedback() {

		// The content is not trimmed, so text of only spaces passes the empty check, while the
		// email below is trimmed.
		String feedBackContent = contentEditText.getText().toString();

		String feedBackEmail = emailEditText.getText().toString().trim();
		// Empty or over-long content shows a dialog whose single button only dismisses it, and
		// nothing is sent.
		if (StringUtil.isNullOrEmpty(feedBackContent) || feedBackContent.length() > CONTENT_MAX_LENGTH) {

			showAlertDialog_Tip(getResources().getString(R.string.feedback_input_limit_tips), "知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});

			return;
		}

		// An empty contact field stops the send with a toast; a non-empty one is not checked
		// against isRightEmail here.
		if (TextUtils.isEmpty(feedBackEmail)) {
			showToastMessage(ResUtil.getString(context, "contact_type_not_empty"));
		} else {
			// 显示进度条
			showProgressDialog(getString(ResUtil.getStringId(context, "submit_feedback")));

			Feedback feedback = new Feedback();

			// 获取当前设备的唯一id，deviceID
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String identify = tm.getDeviceId();

			// 获取当前移动终端的设备型号
			String model = android.os.Build.MODEL;

			// 获取系统的版本型号
			String version = android.os.Build.VERSION.RELEASE;

			// 判断运营商
			String transport = "";
			// Carrier codes 1, 2 and 3 are sent as the same digit; any other code leaves the field
			// empty.
			int transportMerchant = AnalysisUtils.getTransportMerchant(context);
			switch (transportMerchant) {
			case 1:
				transport = "1";
				break;
			case 2:
				transport = "2";
				break;
			case 3:
				transport = "3";
				break;
			default:
			}

			// 判断网络型号
			String network = AnalysisUtils.getNetworkMode(context);
			String networkMode = "";
			// Network modes "1" and "2" pass through; every other value is sent as "3".
			if (network.equals("1")) {
				networkMode = "1";
			} else if (network.equals("2")) {
				networkMode = "2";
			} else {
				networkMode = "3";
			}

			// 获取程序的来源渠道
			String sourceMarket = AnalysisUtils.getSourceMarket(context);

			// 获取程序的版本顺序
			String appVersion = AnalysisUtils.getVersionName(context);

			feedback.setContent(feedBackContent);
			feedback.setIndentify(identify);
			feedback.setDevicemodel(model);
			feedback.setOperatesystem(version);
			feedback.setTransport(transport);
			feedback.setNetworkmode(networkMode);
			feedback.setSourcemarket(sourceMarket);
			feedback.setAppversion(appVersion);
			feedback.setEmail(feedBackEmail);

			// Only attachments with a non-empty file path become Image entries, each holding the
			// local path.
			for (MediaRes res : mediaItems) {
				if (!TextUtils.isEmpty(res.getFilePath())) {
					Image img = new Image();
					img.setLocalPath(res.getFilePath());
					feedback.addImage(img);
				}
			}
			LogUtil.debug("Current device id " + identify + ";model: " + model + ";version: " + version
					+ ";transport: " + transport + ";networkMode: " + networkMode + ";sourceMarket: " + sourceMarket
					+ ";appVersion " + appVersion + ";email: " + feedBackEmail);

			// Both handlers are attached before asyncExecute, so neither result can arrive without
			// a handler.
			FeedbackBSSend feedbackBSSend = new FeedbackBSSend(context);
			feedbackBSSend.setFeedback(feedback);

			feedbackBSSend.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Service service, Object data) {
					hideProgressDialog();
					// The result is cast to Integer and only 100 counts as success; any other code
					// shows the failure toast, keeps the screen open and does not save the email.
					if (((Integer) data).intValue() == 100) {
						showToastMessage(ResUtil.getString(context, "submit_success"));
						saveLastEmail(feedBackEmail);

						// Broadcasts success through the PureMVC facade to any observer of this
						// name before the screen closes.
						Facade.getInstance().sendNotification("com.bratania.huashangq.notification.send_feedback_success");

						finish();
					} else {

						showToastMessage(ResUtil.getString(context, "feedback_submit_failture"));
					}
				}
			});
			feedbackBSSend.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception e) {

					// A failure closes the progress dialog and leaves the typed content and
					// attachments in place for another try.
					hideProgressDialog();

					showToastMessage(ResUtil.getString(context, "feedback_submit_failture"));

					LogUtil.error("发送意见反馈失败", e);
				}
			});
			feedbackBSSend.asyncExecute();
		}
	}

	private void selectPicture() {
		// 可添加图片数
		if (mediaItems.size() < maxMediaCount) {

			// 存储拍摄的照片路径
			photoPath = Config.PATH_IMAGE_TEMP_PATH
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ ".jpg";
			WeiboEditorActivity.maxImgCount = maxMediaCount;
			// Publishes the current attachment count in the static field next to the limit.
			WeiboEditorActivity.imgCount = mediaItems.size();
			// Opens the photo chooser anchored at the add view, passing the two request codes that
			// onActivityResult branches on and the path the camera should write to.
			SelectPhotoWindow.getComphotoIntence(context)
			.showSelectPhotoPopWindow(FeedBackActivity.this, R.id.addMediaText, REQUEST_CODE_CAMERA,
					REQUEST_CODE_PHOTO, photoPath);

		} else {
			showToastMessage(String.format(ResUtil.getString(context, "add_media_at_most"), maxMediaCount));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug("onActivityResult " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// The label lets a failure inside the image loop below leave the whole switch, not just
		// the loop.
		resultSwitch: switch (requestCode) {
		case REQUEST_CODE_PHOTO:
			if (resultCode == RESULT_OK) {
				// A null list leaves the switch without changing the grid.
				selectList = (List<String>) IntentObjectPool.getObjectExtra(data, "PhotoListselectPic", null);
				if (selectList == null) {
					LogUtil.debug("empty ");
					break;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// One options object serves the whole loop: a file over 50 KB sets its own sample
				// size, while a smaller one keeps the value left by the previous image, or 6 for
				// the first.
				options.inSampleSize = 6;
				if (!selectList.isEmpty()) {
					for (String imgPath : selectList) {
						// 压缩这张图片，失败时直接结束，不刷新列表
						File newfile = null;
						try {
							// Each image is resized to a 640 limit and compressed before it is
							// decoded for the grid.
							newfile = Tool.resizeImage(imgPath, PICTURE_SIZE);
							Tool.compressImage(newfile);
							// Any failure or null result leaves the whole switch. Images added
							// earlier in this loop stay in mediaItems, and the grid is
							// refreshed before leaving.
							if (newfile == null) {
								mediaGridAdapter.notifyDataSetChanged();
								break resultSwitch;
							}
						} catch (Exception e) {
							LogUtil.error("image load error", e);
							showToastMessage(getString(ResUtil.getStringId(context, "get_image_fault")));
							mediaGridAdapter.notifyDataSetChanged();
							break resultSwitch;
						}
						if (newfile.length() > 50 * 1024) {
							// Integer division, then square root plus one. A 200 KB file gives
							// 204800 / 50 / 1024 = 4, so the sample size is 3; a 120 KB file gives
							// 2, so the sample size is 2.
							options.inSampleSize = (int) Math.sqrt(newfile.length() / 50 / 1024) + 1;
						}
						// This decoded bitmap is only the grid thumbnail; the sent feedback uses
						// the file path.
						Bitmap drawable = BitmapFactory.decodeFile(newfile.getAbsolutePath(), options);

						MediaRes mediaRes = new MediaRes();
						// Type 0 is the picture type that GridAdapter and gotoMediaDetail
						// recognise.
						mediaRes.setType(0);
						mediaRes.setFilePath(newfile.getAbsolutePath());
						mediaRes.setCoverImg(drawable);

						mediaItems.add(mediaRes);

					}
					mediaGridAdapter.notifyDataSetChanged();
				}
			} else {
				// Any result other than RESULT_OK, including a cancel, shows this message.
				showToastMessage("无法获取图片路径，该图片无法使用");
			}
			break;
		case REQUEST_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				File newfile = null;
				try {
					// The returned value is multiplied by -90 and passed to resizeImage with a 640
					// by 640 limit.
					int degree = Tool.changeImageBitmap(photoPath);
					newfile = Tool.resizeImage(photoPath, PICTURE_SIZE,
								PICTURE_SIZE,-90*degree);
					if (newfile == null) {
						// A null resize result leaves the switch and nothing is attached.
						break;
					}
					Tool.compressImage(newfile);
				} catch (Exception e) {
					e.printStackTrace();
					showToastMessage(getString(ResUtil.getStringId(context, "get_image_fault")));
					break;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Unlike the gallery loop, each camera shot starts again from a sample size of 6.
				options.inSampleSize = 6;
				File tempFile = new File(newfile.getAbsolutePath());
				if (tempFile.length() > 50 * 1024) {
					options.inSampleSize = (int) Math.sqrt(tempFile
							.length() / 50 / 1024) + 1;
				}
				Bitmap drawable = BitmapFactory.decodeFile(newfile.getAbsolutePath(), options);

				MediaRes mediaRes = new MediaRes();
				mediaRes.setType(0);
				mediaRes.setFilePath(newfile.getAbsolutePath());
				mediaRes.setCoverImg(drawable);

				mediaItems.add(mediaRes);
				mediaGridAdapter.notifyDataSetChanged();
				break;
			}
		// A camera result other than RESULT_OK falls through to here and is ignored.
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the attachments and the pending camera path, since the activity can be recreated
		// while the picker or camera is in front.
		outState.putSerializable("media", mediaItems);
		outState.putString("photoPath", photoPath);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces the list reference; the adapter reads the field on every call, so it sees the
		// restored list.
		mediaItems = (ArrayList<MediaRes>) savedInstanceState.getSerializable("media");
		photoPath = savedInstanceState.getString("photoPath");
	}

	@Override
	protected String[] observeNotifications() {
		// Subscribes only to the image-delete notification, whose body is the deleted file path.
		return new String[] { "com.bratania.huashangq.notification.img_delete" };
	}

	@Override
	protected void processNotifications(String name, Object body) {
		if ("com.bratania.huashangq.notification.img_delete".equals(name)) {
			String deletePath = (String) body;
			if (!StringUtil.isNullOrEmpty(deletePath)) {
				// Removes only the first attachment whose path matches, then refreshes the grid;
				// an empty or null path changes nothing.
				Iterator<MediaRes> iterator = mediaItems.iterator();
				while (iterator.hasNext()) {
					MediaRes mediaRes = iterator.next();
					if (deletePath.equals(mediaRes.getFilePath())) {
						iterator.remove();
						break;
					}
				}
				mediaGridAdapter.notifyDataSetChanged();
			}
		}
		// Every notification is still passed on to the base class, matched or not.
		super.processNotifications(name, body);
	}

	/**
	 * Renders mediaItems followed by an add cell while fewer than maxMediaCount items exist, and
	 * opens a viewer or the picker on tap.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Two attachments give three cells, the last being the add cell; three give three
			// cells and no add cell.
			int mediaSize = mediaItems.size();
			if (mediaSize < maxMediaCount) {
				return mediaSize + 1;
			} else {
				return mediaSize;
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflates a new cell only when no recycled view is offered and caches its child
				// views in a ViewHolder tag.
				convertView = layoutInflater.inflate(R.layout.weibo_edit_media_item, null);
				holder = new ViewHolder();
				holder.mediaView = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "mediaView"));
				holder.mediaType = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "mediaType"));
				holder.mediaSize = (TextView) convertView.findViewById(ResUtil.getViewId(context, "mediaSize"));
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			int listSize = mediaItems.size();

			// Reset first because a recycled cell may still show the image of another position.
			holder.mediaView.setImageResource(R.drawable.photo_default);
			// 如果显示的是已添加的媒体，否则显示添加按钮
			if (position < listSize) {

				MediaRes mediaItem = mediaItems.get(position);
				mediaItem.getFilePath();
				final int mediaType = mediaItem.getType();
				// 如果是图片
				if (mediaType == 0) {
					Bitmap bitmap = mediaItem.getCoverImg();
					if (bitmap != null) {
						holder.mediaView.setImageBitmap(bitmap);
					}
					else {
						holder.mediaView.setImageResource(ResUtil.getDrawableId(context, "photo_default"));
					}
					LogUtil.debug("path = " + position + " , " + mediaItem.getFilePath());
					holder.mediaType.setImageResource(R.drawable.my_image_tag);
					holder.mediaType.setVisibility(View.GONE);
					holder.mediaSize.setVisibility(View.GONE);
				}
				else if (mediaType == 2) {
					Bitmap bitmap = mediaItem.getCoverImg();
					if (bitmap != null) {
						holder.mediaView.setImageBitmap(bitmap);
					}
					else {
						holder.mediaView.setImageResource(ResUtil.getDrawableId(context, "photo_default"));
					}
					holder.mediaType.setImageResource(R.drawable.weibo_video_tag);
					holder.mediaType.setVisibility(View.VISIBLE);
					holder.mediaSize.setText(mediaItem.getTotalTime() + "''");
					holder.mediaSize.setVisibility(View.VISIBLE);
				}
				else if (mediaType == 1) {
					holder.mediaView.setImageResource(R.drawable.my_sound_default);
					holder.mediaType.setImageResource(R.drawable.weibo_video_tag);
					holder.mediaType.setVisibility(View.VISIBLE);
					holder.mediaSize.setText(mediaItem.getTotalTime() + "''");
					holder.mediaSize.setVisibility(View.VISIBLE);
				}
				// Set on every bind, since a recycled cell would otherwise keep the listener and
				// position of its previous use.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoMediaDetail(mediaType, mediaItems, position);
					}
				});
			}
			else {
				holder.mediaView.setImageResource(R.drawable.weibo_editor_add_picture);
				holder.mediaType.setVisibility(View.GONE);
				holder.mediaSize.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到选择图片界面
						closeKeyboard();
						selectPicture();
					}
				});
			}
			return convertView;
		}

		/**
		 * Pictures open the image viewer with the whole list and a 1-based start index, so tapping
		 * the second cell passes 2; types 2 and 1 open a player for that one file with the delete
		 * button enabled.
		 */
		private void gotoMediaDetail(final int mediaType, ArrayList<MediaRes> mediaItems, int position) {
			if (!mediaItems.isEmpty()) {
				if (mediaType == 0) {
					Intent intent = new Intent(context, WeiboImgWatchActivity.class);
					IntentObjectPool.putObjectExtra(intent, "watch_imagelist", mediaItems);
					IntentObjectPool.putIntExtra(intent, "maxImageNum", mediaItems.size());
					IntentObjectPool.putIntExtra(intent, "openImage", position + 1);
					startActivity(intent);
				}
				else if (mediaType == 2) {
					Intent intent = new Intent(context, VideoPlaybackActivity.class);
					MediaRes mediaRes = mediaItems.get(position);
					intent.putExtra("arg_filename", mediaRes.getFilePath());
					intent.putExtra("showDeleteBtn", true);
					startActivity(intent);
				}
				else if (mediaType == 1) {
					Intent intent = new Intent(context, AudioPlaybackActivity.class);
					MediaRes mediaRes = mediaItems.get(position);
					intent.putExtra("arg_filename", mediaRes.getFilePath());
					intent.putExtra("showDeleteBtn", true);
					startActivity(intent);
				}
			}
			else {
				showToastMessage("資源路徑出錯啦");
			}
		}

		/**
		 * Caches the three child views of a cell so rebinding skips repeated lookups.
		 */
		private class ViewHolder {
			public ImageView mediaView;
			public ImageView mediaType;
			public TextView mediaSize;
		}
	}
}
