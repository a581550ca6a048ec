/*
 * Shows the stored accounts in a list, with the logged-in user moved to the top and, in normal
 * mode, an add-account row at the bottom. From here the user can switch account, log out, or
 * delete accounts. onResume and onActivityResult both call displayUsers, which reloads the list
 * through UserBSGetAll, reorders it with changeCurrentUserPosition and refreshes AccountAdapter.
 * The mode field is state shared with the adapter: setMode swaps the navigation-bar button, shows
 * either the logout button or the delete-count view, and changes how many rows the adapter
 * reports. In edit mode, row checkboxes fill toDeleteUsers, and tapping the delete-count view
 * sends each ticked user through removeUser's confirmation dialog. In normal mode, tapping another
 * user's row confirms and then either logs in automatically or opens the login screen.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAll;
import com.bratania.newmedia.core.model.user.service.biz.UserBSLogin;
import com.bratania.newmedia.core.model.user.service.biz.UserBSLogout;
import com.bratania.newmedia.core.model.user.service.biz.UserBSRemove;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.UIHelper;

import java.util.ArrayList;

/**
 * 账户管理
 * 
 */
public class AccountManageActivity extends BaseActivity {

	private static final int MODE_NORMAL = 1;

	private static final int MODE_EDIT = 2;

	/**
	 * Request codes are told apart in onActivityResult. gotoLogin also uses
	 * REQUEST_CODE_ADD_ACCOUNT, so returning from either login screen reloads the list.
	 */
	private static final int REQUEST_CODE_REGISTER = 1;

	private static final int REQUEST_CODE_ADD_ACCOUNT = 2;

	/**
	 * The adapter reads this field on every call, so change it only through setMode, which also
	 * calls notifyDataSetChanged.
	 */
	private int mode = MODE_NORMAL;

	/**
	 * 进入编辑模式的按钮
	 */
	private TextView editButton;

	private TextView deleteCountView;
	/**
	 * 退出编辑模式的按钮
	 */
	private TextView finishButton;

	private ListView listView;
	/**
	 * 当前用户
	 */
	private User currentUser;

	private ArrayList<User> users = new ArrayList<User>();

	/**
	 * Holds the users ticked in edit mode. Row checkbox listeners add and remove entries; the list
	 * is emptied when entering normal mode and after the delete tap has queued its dialogs.
	 */
	private ArrayList<User> toDeleteUsers = new ArrayList<User>();

	private Button logoutButton;

	private AccountAdapter accountAdapter = new AccountAdapter();

	protected String getScreenName() {

		return "账户管理";
	}

	@Override
	protected void onCreateMainView() {

		setMainView(ResUtil.getLayoutId(context, "account_manage_activity"));

		insertSwipeBackLayout();
		hideToolBar(false);
		showNavigationBar(false);

		navigationBar.setTitle(getString(ResUtil.getStringId(context, "account_management")));

		navigationBar.setWhiteMode();

		// Inflated without a parent because setMode attaches it to the navigation bar's right
		// side.
		editButton = (TextView) layoutInflater.inflate(ResUtil.getLayoutId(context, "navigation_bar_button"), null);
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setMode(MODE_EDIT);
			}
		});

		deleteCountView = (TextView) findViewById(R.id.delete_count_tv);

		finishButton = new TextView(context);
		finishButton.setText(ResUtil.getString(context, "finish_text"));
		finishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		finishButton.setTextAppearance(context, R.style.rightTextStyle);
		finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				setMode(MODE_NORMAL);
			}
		});

		// The logout button lives in a list footer so it scrolls after the last row. Older Android
		// versions require footers to be added before setAdapter.
		listView = (ListView) findViewById(ResUtil.getViewId(context, "listView"));
		LinearLayout footerLayout = new LinearLayout(context);

		logoutButton = new Button(context);
		logoutButton.setBackgroundResource(R.drawable.my_button_blue_background);
		logoutButton.setText(R.string.number_exists);
		logoutButton.setTextColor(getResources().getColor(R.color.white));
		logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = SizeUtil.dip2px(context, 50);
		params.topMargin = 20;
		logoutButton.setLayoutParams(params);
		footerLayout.addView(logoutButton, params);

		listView.addFooterView(footerLayout);
		listView.setAdapter(accountAdapter);

		deleteCountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Each ticked user gets its own confirmation dialog from removeUser. Clearing the
				// list right away is fine because each dialog callback captures its own user, not
				// the list.
				if (toDeleteUsers.size() > 0) {
					for (User user : toDeleteUsers) {
						removeUser(user);
					}
					toDeleteUsers.clear();
					setMode(MODE_NORMAL);
				} else {

					setMode(MODE_NORMAL);
				}
			}
		});

		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				 // Logout only acts on the first row. changeCurrentUserPosition moves the
				 // logged-in user to index 0, so if that row's server id does not match (ignoring
				 // case), the button is disabled instead.
				 if (users == null || users.size() == 0) {
					 UIHelper.setButtonEnabled(logoutButton, false);
					 return;
				 }
				 User cur = NMApplicationContext.getInstance().getCurrentUser();
				 if (cur != null && cur.getServerId() != null) {
					 User u = users.get(0);
					 if (u != null && cur.getServerId().equalsIgnoreCase(u.getServerId())) {
						 logoutUser(u);
					 } else {
						 UIHelper.setButtonEnabled(logoutButton, false);
					 }
				 } else {
					 UIHelper.setButtonEnabled(logoutButton, false);
				 }
			}
		});
		// Called last so that editButton, finishButton, deleteCountView and logoutButton all exist
		// before setMode touches them.
		setMode(MODE_NORMAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Returning from a login screen reloads the list, since a new account may have been
		// stored. A RESULT_OK is passed on to this activity's own caller.
		if (requestCode == REQUEST_CODE_ADD_ACCOUNT) {
			try {
				displayUsers();
			} catch (Exception e) {
				LogUtil.error("Load users fault", e);
				showExceptionMessage(e);
			}
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
		} else if (requestCode == REQUEST_CODE_REGISTER) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Reloads on every resume so changes made elsewhere appear. Failures are only logged here,
		// whereas onActivityResult also shows them.
		try {
			displayUsers();
		} catch (Exception e) {
			LogUtil.error("Display users fault", e);
		}
	}

	public void setMode(int m) {

		mode = m;

		// Both buttons are removed first so that switching modes never leaves two right views or
		// adds the same view twice.
		navigationBar.removeRightView(finishButton);
		navigationBar.removeRightView(editButton);

		if (mode == MODE_NORMAL) {
			navigationBar.addRightView(editButton);
			logoutButton.setVisibility(View.VISIBLE);
			deleteCountView.setVisibility(View.GONE);
			// Leaving edit mode discards any ticked users.
			toDeleteUsers.clear();
		} else if (mode == MODE_EDIT) {
			navigationBar.addRightView(finishButton);
			logoutButton.setVisibility(View.GONE);
			deleteCountView.setVisibility(View.VISIBLE);
			setDeleteCountText();
		}

		// The row count and the last row's type depend on mode, so the list must rebuild.
		accountAdapter.notifyDataSetChanged();
	}
	

	void setDeleteCountText() {
		
		deleteCountView.setText(getString(R.string.delete_favor_count, toDeleteUsers.size()));
	}


	private void displayUsers() throws Exception {

		loadUsers();

		// With no accounts, the list is forced back to normal mode and both buttons are hidden.
		// setMode must run before the hides because it makes logoutButton visible again.
		if (users.size() == 0) {
			setMode(MODE_NORMAL);
			editButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
		} else {
			editButton.setVisibility(View.VISIBLE);
			// The logout button follows mode, so a reload during edit mode does not bring it back.
			logoutButton.setVisibility(mode == MODE_EDIT ? View.GONE : View.VISIBLE);
		}

		// Must run after loadUsers, which has just replaced both users and currentUser.
		changeCurrentUserPosition();

		accountAdapter.notifyDataSetChanged();
	}

	private void loadUsers() throws Exception {

		UserBSGetAll userBSGetAll = new UserBSGetAll(this);
		// Replaces the list object. The adapter reads the users field on each call, so it sees the
		// new list after notifyDataSetChanged.
		users = (ArrayList<User>) userBSGetAll.syncExecute();
		
		LogUtil.debug(" loadUsers " + users.size());

		// Re-read on every load so the marked row follows logins and logouts made here or
		// elsewhere.
		currentUser = NMApplicationContext.getInstance().getCurrentUser();
	}

	private void register() {

		Intent intent = new Intent(this, RegisterStep01Activity.class);
		startActivityForResult(intent, REQUEST_CODE_REGISTER);
	}

	private void addAccount() {

		Intent intent = new Intent(this, LoginActivity.class);
		IntentObjectPool.putBooleanExtra(intent, "showDefaultUser", false);
		IntentObjectPool.putBooleanExtra(intent, "PARAM_SHOW_HISTORY_NUMBERS", false);
		startActivityForResult(intent, REQUEST_CODE_ADD_ACCOUNT);
	}

	private void changeCurrentUser(final User user) {
		String message;
		// Picks one of two prompt strings depending on whether a user is logged in now; both are
		// formatted with the target's second name.
		if (currentUser != null) {
			message = getString(ResUtil.getStringId(context, "logout_and_login_text"),
					user.getSecondName());
		} else {
			message = getString(ResUtil.getStringId(context, "change_user_login_tips"),
					user.getSecondName());
		}

		showAlertDialog(message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				changeToUser(user);
			}

		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				dialogInterface.dismiss();
			}

		});
	}

	private void changeToUser(final User user) {
		if (user.isRememberPassword()) { //自动登录
			autoLogin(user);
		} else { //跳到登录页面
			gotoLogin(user);
		}
	}

	private void removeUser(final User user) {

		String message;

		// Deleting the logged-in user gets its own warning text instead of the plain delete
		// prompt.
		if (currentUser != null && user.getId() == currentUser.getId()) {

			message = getString(R.string.logout_and_delete_text,
					user.getSecondName());
		} else {
			
			message = getString(R.string.user_delete_text,
					user.getSecondName());
		}

		showAlertDialog(message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				UserBSRemove userBSRemove = new UserBSRemove(context);
				userBSRemove.setUser(user);
				try {
					// Removal runs synchronously inside the dialog callback. On success the list
					// reloads so both the deleted row and the current-user marker update.
					userBSRemove.syncExecute();
					showToastMessage(getString(R.string.delete_success));
					displayUsers();
				} catch (Exception e) {
					LogUtil.error("Remove user " + user.getSecondName() + " fault", e);
					showExceptionMessage(e);
				}
			}

		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

				dialogInterface.cancel();
			}
		});

	}

	private void logoutUser(final User user) {

		showAlertDialog(getString(ResUtil.getStringId(context, "logout_user_tips")) + user.getSecondName(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				showProgressDialog(getString(ResUtil.getStringId(context, "logging_out_text")));

				// Logout runs asynchronously. Both the success and fault handlers hide the
				// progress dialog and reload the list, so the screen shows whatever state the
				// service left.
				UserBSLogout userBSLogout = new UserBSLogout(context);
				userBSLogout.setUser(user);
				userBSLogout.setOnSuccessHandler(new Service.OnSuccessHandler() {

					@Override
					public void onSuccess(Service service, Object result) {

						LogUtil.debug("User " + user.getUserName() + " logout success");

						hideProgressDialog();
						try {
							displayUsers();
						} catch (Exception e) {
							LogUtil.error("Display users fault", e);
						}
					}

				});
				userBSLogout.setOnFaultHandler(new Service.OnFaultHandler() {

					@Override
					public void onFault(Service service, Exception ex) {

						LogUtil.error("User " + user.getUserName() + " logout fault", ex);

						hideProgressDialog();
						showExceptionMessage(ex);
						try {
							displayUsers();
						} catch (Exception e) {
							LogUtil.error("Display users fault", e);
						}
					}

				});
				userBSLogout.asyncExecute();

			}

		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
	}

	private void gotoLogin(final User user) {

		Intent intent = new Intent(this, LoginActivity.class);
		IntentObjectPool.putStringExtra(intent, "username",
				user.getUserName());
		// Prefills the chosen account's username. It shares REQUEST_CODE_ADD_ACCOUNT with
		// addAccount so that onActivityResult reloads the list afterwards.
		IntentObjectPool.putBooleanExtra(intent, "PARAM_SHOW_HISTORY_NUMBERS", false);
		startActivityForResult(intent, REQUEST_CODE_ADD_ACCOUNT);
	}

	private void autoLogin(final User user) {

		showProgressDialog(getString(ResUtil.getStringId(context, "signing_in_text")), false);

		UserBSLogin userLogin = new UserBSLogin(context, user, true);
		userLogin.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object response) {

				hideProgressDialog();

				// The response's string form is parsed as an integer status code; for example, a
				// response printing as 100 takes the success branch.
				int result = Integer.valueOf(response.toString());

				// Sets the result to canceled first, so any non-success code overrides an earlier
				// RESULT_OK from this screen; only code 100 sets RESULT_OK again. Codes not listed
				// below show no message.
				setResult(RESULT_CANCELED);
				if (result == 100) { // 登陆成功
					setResult(RESULT_OK);
					showToastMessage(getString(ResUtil.getStringId(context, "login_successful")));

					LogUtil.debug("登录成功！ 用户Id为=====" + NMApplicationContext.getInstance().getCurrentUser().getServerId());
					AnalysisMethod.analysisUserLogin(AccountManageActivity.this);
					try {
						displayUsers();
					} catch (Exception e) {
						LogUtil.error("Auto login end display users fault", e);
					} // 重新显示
				} else if (result == -200) { //登录账号或者密码错误
					showToastMessage(getString(ResUtil.getStringId(context, "login_account_or_password_error")));
				} else if (result == -300) { //用户不存在
					showToastMessage(getString(ResUtil.getStringId(context, "user_does_not_exist")));
				} else if (result == -100) { //登录失败
					showToastMessage(getString(ResUtil.getStringId(context, "login_in_error_text")));
				} else if (result == -400) { //服务器数据异常
					showToastMessage(getString(ResUtil.getStringId(context, "occur_server_data_error")));
				} else if (result == -500) { //网络异常
					showToastMessage(getString(ResUtil.getStringId(context, "open_network_text")));
				}
			}

		});
		userLogin.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception ex) {

				LogUtil.error("登录失败!", ex);

				hideProgressDialog();
				showExceptionMessage(ex);
			}

		});
		userLogin.asyncExecute();
	}
	
	private void changeCurrentUserPosition() {
      
		boolean hasCurrentUser = false;
		// Moves the logged-in user to index 0 so the logout button's check on users.get(0) finds
		// them. The loop breaks right after changing the list, so the for-each iterator is never
		// advanced over the modified list. The logout button is enabled only when the current user
		// is found.
		if (currentUser != null) {
			for (User u : users) {
				if (u.getServerId().equals(currentUser.getServerId())) {
					hasCurrentUser = true;
					users.remove(u);
					users.add(0, u);
					break;
				}
			}
			UIHelper.setButtonEnabled(logoutButton, hasCurrentUser);
		} else {
			UIHelper.setButtonEnabled(logoutButton, hasCurrentUser);
		}
	}

	/**
	 * Rows are the users in order, plus a trailing add-account row in normal mode only. For
	 * example, 2 users give 3 rows in normal mode with position 2 as ADD_APP, but only 2 rows in
	 * edit mode.
	 */
	class AccountAdapter extends BaseAdapter {

		private static final int NORMAL_ACCOUNT = 0;

		private static final int ADD_APP = 1;

		@Override
		public int getCount() {
			if (mode == MODE_NORMAL) {
				return users.size() + 1;
			}
			return users.size();
		}

		@Override
		public int getViewTypeCount() {

			return 3;
		}

		@Override
		public int getItemViewType(int position) {

			if (mode != MODE_EDIT && (getCount() - 1 == position)) {
				return ADD_APP;
			}
			return NORMAL_ACCOUNT;
		}

		@Override
		public Object getItem(int i) {

			return users.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		
		/**
		 * Records whether the row being bound belongs to the current user. The marking block sets
		 * it and the platform badge choice reads it afterwards, so those two blocks must keep that
		 * order.
		 */
		private boolean tag = false;

		void initAccountItemView(final User user, final AccountManageItemView accountManageItemView) {
			accountManageItemView.getNickNameTextView().setText(user.getSecondName());
			accountManageItemView.getUsernameTextView().setText(user.getUserName());

			if (mode == MODE_EDIT) {
				accountManageItemView.setMode(MODE_EDIT);

			} else if (mode == MODE_NORMAL) {
				accountManageItemView.setMode(MODE_NORMAL);
			}

			// The old listener is removed before restoring the checked state. Otherwise setChecked
			// on a recycled view would fire the previous user's listener and change toDeleteUsers.
			accountManageItemView.getDeleteButton().setOnCheckedChangeListener(null);
			accountManageItemView.getDeleteButton().setChecked(toDeleteUsers.contains(user));
			accountManageItemView.getDeleteButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					if (isChecked) {
						toDeleteUsers.add(user);
					} else {
						toDeleteUsers.remove(user);
					}
					setDeleteCountText();
				}
			});
			
			final String headImageURL = user.getImagesmallUrl();
			// The URL is stored as the image view's tag so the load callback can tell whether this
			// recycled view still shows the same user. The default head image is shown until the
			// load finishes.
			accountManageItemView.getHeadImageView().setTag(headImageURL);
			accountManageItemView.getHeadImageView().setImageResource(
					ResUtil.getDrawableId(context, "head_default"));
			if (!StringUtil.isNullOrEmpty(headImageURL)) {
				imageLoader.loadImage(headImageURL, new ImageLoadingListener() {

					String targetUrl = headImageURL;

					@Override
					public void onLoadingStarted(String s, View view) {
						
					}

					@Override
					public void onLoadingFailed(String s, View view,
							FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						
						String headUrl = (String) accountManageItemView.getHeadImageView().getTag();
						// Applies the bitmap only if the tag still matches the requested URL.
						// Avatars of anyone other than the current user are turned gray.
						if (headUrl.equals(targetUrl) && !StringUtil.isNullOrEmpty(headUrl)) {
							BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
							if (currentUser == null || !user.getServerId().equals(currentUser.getServerId())) {
								BitmapUtil.setImageGray(bitmapDrawable);
							}
							accountManageItemView.getHeadImageView().setImageDrawable(bitmapDrawable);
						}
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
						
					}
				});
			} else {
				// An empty tag makes any load still pending for this recycled view fail the URL
				// check.
				accountManageItemView.getHeadImageView().setTag("");
			}

			// 标记当前用户
			if (currentUser != null && user.getServerId().equals(currentUser.getServerId())) {
				tag = true; 
				accountManageItemView.setMarked(true);
				
				// Tapping the current user's row only leaves edit mode; it never starts a switch.
				accountManageItemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						if (mode == MODE_EDIT) {
							setMode(MODE_NORMAL);
						} 
					}
				});
			} else {
				tag = false;
				accountManageItemView.setMarked(false);
				accountManageItemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// In normal mode, a tap under one second after the last accepted tap is
						// ignored; otherwise it asks to switch to this user.
						if (mode == MODE_EDIT) {
							
							setMode(MODE_NORMAL);
						} else if (isFastDoubleClick()) {
							
							LogUtil.debug("accountManage ： 隔间太短");
						} else {
							
							LogUtil.debug("accountManage ： 开始弹框");
							
							changeCurrentUser(user);
						}
					}
				});
			}
			
			//第三方登录标示
			if ("3".equals(user.getLoginPlatform())) {
				
			    // Login platform codes "3", "4" and "5" each show a badge, using the first
			    // drawable for the current user's row and the second otherwise. Any other value
			    // hides the badge.
			    accountManageItemView.getFrom_imageview().setVisibility(View.VISIBLE);
			    if (tag) {
			    	
			    	accountManageItemView.getFrom_imageview().setImageResource(R.drawable.qq_a);
			    } else {
			    	
			    	accountManageItemView.getFrom_imageview().setImageResource(R.drawable.qq_b);
			    } 
			} else if ("4".equals(user.getLoginPlatform())) {
				
				accountManageItemView.getFrom_imageview().setVisibility(View.VISIBLE);
			    if (tag) {
			    	
			    	accountManageItemView.getFrom_imageview().setImageResource(R.drawable.sina_a);
			    } else {
			    	
			    	accountManageItemView.getFrom_imageview().setImageResource(R.drawable.sina_b);
			    } 
			} else if ("5".equals(user.getLoginPlatform())) {
				
				accountManageItemView.getFrom_imageview().setVisibility(View.VISIBLE);
			    if (tag) {
			    	
			    	accountManageItemView.getFrom_imageview().setImageResource(R.drawable.weixin_a);
			    } else {
			    	
			    	accountManageItemView.getFrom_imageview().setImageResource(R.drawable.weixin_b);
			    } 
			} else {
				
				accountManageItemView.getFrom_imageview().setVisibility(View.GONE);
				accountManageItemView.getUsernameTextView().setText(user.getUserName());
			}
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			// Both row types use AccountManageItemView, so a recycled view of either type can be
			// cast in either branch.
			int type = getItemViewType(i);
			
			LogUtil.debug("getView  " + i + ", " + type);
			
			switch (type) {
			case NORMAL_ACCOUNT:
				// Only reached for positions below users.size(), because the add-account row is
				// always the last position.
				User user = users.get(i);

				if (view == null) {
					view = new AccountManageItemView(AccountManageActivity.this);
				}
				initAccountItemView(user, (AccountManageItemView) view);
				break;
			case ADD_APP:
				if (view == null) {
					view = new AccountManageItemView(AccountManageActivity.this);
				}
				((AccountManageItemView) view).getDeleteButton().setVisibility(View.GONE);
				((AccountManageItemView) view).getNickNameTextView().setVisibility(View.GONE);
				((AccountManageItemView) view).setMarked(false);
				((AccountManageItemView) view).getUsernameTextView().setText(R.string.add_account);
				((AccountManageItemView) view).getHeadImageView().setImageResource(R.drawable.account_add);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						addAccount();
					}
					
				});
				break;
			default:
				break;
			}
			return view;
		}
	}
	
	/**
	 * Static, so the one-second window is shared by every instance of this activity.
	 */
	private static long lastClickTime;
	
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;
	    // A click less than 1000 ms after the last accepted one returns true without updating the
	    // time. For example, with a click accepted at 5000, a click at 5400 is rejected, and one
	    // at 6100 is accepted and recorded. The first call compares against 0, so it is accepted.
	    if ( 0 < timeD && timeD < 1000) {   
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}
}
