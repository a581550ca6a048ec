/*
 * Lets the user view or edit one profile text value (introduction, nickname, website, address or
 * phone) that arrives in the launching intent's "info" extra. onCreateMainView builds the
 * navigation bar, the editor and a remaining-characters counter, then initData reads the "mode"
 * extra and sets the title, length filter and save handler for that mode. Pressing save with
 * unchanged text just closes the screen. Otherwise the text is length-checked and sent through an
 * asynchronous service call, and on success setFinishIntent returns the new text with RESULT_OK.
 * In preview mode the editor cannot be focused and the save button and counter are hidden.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.officalAccount.service.biz.OfficalInfoBSSetter;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSChangeIntroduction;
import com.bratania.newmedia.core.model.user.service.biz.UserBSSave;
import com.bratania.newmedia.core.model.user.service.biz.UserNickNameBSUpdate;

import org.puremvc.java.patterns.facade.Facade;

public class UserChangeInfoActivity extends BaseActivity {

    /**
     * Shared by every mode; its text is what the save handlers validate, upload and return.
     */
    private EditText userEditer;
    private TextView beSure;
    /**
     * Kept so the per-mode init methods can read the "info" extra after initData has stored it.
     */
    private Intent intent;
    /**
     * Read from the "mode" extra and used by the text watcher on every edit as well as by
     * initData.
     */
    private int mode;
    private TextView countText;
    
	private boolean isOffical;//为true  表示当前更改的是         公众号   or 公司页
    /**
     * Comes from the "preview_info" extra and turns the screen into a read-only view.
     */
    private boolean isPreview;
    
    public static final String IS_OFFICAL="isOffical";
    
    
    public static final int INFO_MODE = 92;
    public static final int WEBSITE_MODE = 94;
    /**
     * Has the same value, 100, as NAME_MODE, so an intent carrying either constant takes the
     * nickname branch in initData.
     */
    public static final int PHONE_NUMBER_MODE = 100;
    public static final int ADDRESS_MODE = 101;
    public static final int NAME_MODE = 100;
    public static final int HOME_PAGE_MODE = 99;
    
    /**
     * Also the fallback when the intent has no "mode" extra, which makes initData show an error
     * and close.
     */
    public static final int ERROR_CODE = 104;
    private static final int MAX_INFO_COUNT = 500;
    private static final int MAX_NAME_COUNT = 30;
    private static final int MAX_WEB_COUNT = 128;
    
    private static final int MAX_WEBSITE_COUNT = 50;
    private static final int MIN_NAME_COUNT = 2;
    
    
    /**
     * The value the screen opened with, so a save with identical text can finish without any
     * network call.
     */
    private String exString;
	
	@Override
	protected void onCreateMainView() {
		
		// Must run before the init calls below, since they look up views inside this layout.
		setMainView(ResUtil.getLayoutId(context,
        "user_name_change_activity"));
		
		// initComplite creates beSure, userEditer and countText, and initData dereferences all
		// three, so this order cannot be swapped.
		initComplite();
		initData();	
		
	}

	private void initNav() {
		showNavigationBar(false);
		
		// The save button is a plain TextView added to the bar; each editable mode gives it its
		// own click listener later.
		beSure = new TextView(context);
		beSure.setText("保存");
		beSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		beSure.setTextColor(getResources().getColor(R.color.dark_gray));
		navigationBar.addRightView(beSure);
		
	}

	private void initComplite() {
		
		hideToolBar(false);
		
		initNav();
		
		userEditer = (EditText) findViewById(ResUtil.getViewId(context, "unca_name_edit"));
		countText = (TextView) findViewById(ResUtil.getViewId(context, "unca_count_text"));
		
		// The counter shows limit minus length only for the info, website and name modes; any
		// other mode falls to the empty string and leaves the counter blank.
		userEditer.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Here count is the number of characters just inserted, not the total length, but
				// afterTextChanged runs after this and overwrites the text.
				String countString = "";
				switch (mode) {
				case INFO_MODE:
					countString = (MAX_INFO_COUNT - count) + "";
					break;
				case WEBSITE_MODE:
					countString = (MAX_WEB_COUNT - count) + "";
					break;
				case NAME_MODE:
					countString = (MAX_NAME_COUNT - count) + "";
					break;
				default:
					break;
				}
				
				countText.setText(countString);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String countString = "";
				switch (mode) {
				case INFO_MODE:
					countString = (MAX_INFO_COUNT - count) + "";
					break;
				case WEBSITE_MODE:
					countString = (MAX_WEB_COUNT - count) + "";
					break;
				case NAME_MODE:
					countString = (MAX_NAME_COUNT - count) + "";
					break;
				default:
					break;
				}
				
				countText.setText(countString);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs last for each edit, so this value is the one that stays shown. For example,
				// a nickname of length 3 gives 30 - 3 = 27.
				String countString = "";
				switch (mode) {
				case INFO_MODE:
					countString = (MAX_INFO_COUNT - userEditer.getText().toString().length()) + "";
					break;
				case WEBSITE_MODE:
					countString = (MAX_WEB_COUNT - userEditer.getText().toString().length()) + "";
					break;
				case NAME_MODE:
					countString = (MAX_NAME_COUNT - userEditer.getText().toString().length()) + "";
					break;
				default:
					break;
				}
				
				countText.setText(countString);
			}
		});
		
	}
	
	

	private void initData() {
		intent = getIntent();
		
		mode = intent.getIntExtra("mode", ERROR_CODE);
		
		isOffical = intent.getBooleanExtra(IS_OFFICAL, false);
        isPreview = intent.getBooleanExtra("preview_info", false);
        // Applied before the mode switch, so the read-only state holds whatever mode is chosen
        // below.
        if(isPreview){
            userEditer.setFocusable(false);
            userEditer.setFocusableInTouchMode(false);
            beSure.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
		
		LogUtil.debug("mode here is " + mode);
		
		// A mode value with no matching case does nothing here, which leaves the editor empty and
		// the save button without a listener.
		switch (mode) {
		case INFO_MODE:
			
			if(isPreview){
                navigationBar.setTitle(getString(ResUtil.getStringId(context, "nomal_user_introduce_prex")));
            }else{
                navigationBar.setTitle(getString(ResUtil.getStringId(context, "edit_user_profile")));
            }
			// The filter caps typed input at the same 500 used by the counter and the save check.
			userEditer.setFilters(new InputFilter[]{    
		            new InputFilter.LengthFilter(500)      
		        });  
			
			initInfoData();
			
			break;
		case ADDRESS_MODE:	
			navigationBar.setTitle(getString(ResUtil.getStringId(context, "address")));
			// Address and phone modes only prefill the text; no click listener is attached to
			// save, so pressing it has no effect.
			initUserPhone();
			
			break;
		case NAME_MODE:
			navigationBar.setTitle(getString(ResUtil.getStringId(context, "edit_nick_name")));
			userEditer.setFilters(new InputFilter[]{    
		            new InputFilter.LengthFilter(30)      
		        });   
			initNameDate();
			
			break;
			
		case WEBSITE_MODE:
			
		    if(isPreview){
                navigationBar.setTitle(getString(ResUtil.getStringId(context, "website")));
            }else{
    			navigationBar.setTitle(getString(ResUtil.getStringId(context, "edit_website")));
            }
			userEditer.setFilters(new InputFilter[]{    
		            new InputFilter.LengthFilter(128)      
		        });   
			
			initWebsiteData();
			
			break;
		case HOME_PAGE_MODE:
			
			navigationBar.setTitle(getString(ResUtil.getStringId(context, "contact_phoneNumber")));
			initUserPhone();
			
			break;
			
		case ERROR_CODE:
			
			// Reached when the caller supplied no mode at all, because ERROR_CODE is the
			// getIntExtra default.
			showToastMessage(getString(ResUtil.getStringId(context, "system_error")));
			
			finish();
			
			break;
		}
	}
	
	private void initUserPhone() {
		
		exString = intent.getStringExtra("info");
		
		userEditer.setText(exString);
	}
	
	private void initWebsiteData() {

		exString = intent.getStringExtra("info");
		
		userEditer.setText(exString);
		
		beSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String username = userEditer.getText().toString();
				
				if(username.equals(exString)){
					
					finish();
					
				}else{
					// Over the 128 limit the user gets a toast and stays on the screen; otherwise
					// the homepage upload starts.
					if(username.length() > 128){
						
						showToastMessage(getString(ResUtil.getStringId(context, "website_limit_more_tips")));
						
					}else{
						
						updateOfficalWebsite();
						
					}
				}
			
			}

			
		});
		
		
	}
	
	
	
	private void initNameDate() {
		
		exString = intent.getStringExtra("info");
		
		userEditer.setText(exString);
		
		beSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = userEditer.getText().toString();
				
				if(username.equals(exString)){
					
					finish();
					
				}else{
					
					// Names must be 2 to 30 characters long; a one-character name, for example,
					// gets the rule-violation toast and no request is sent.
					if(username.length() > MAX_NAME_COUNT){
						showToastMessage(getString(ResUtil.getStringId(context, "nick_name_limit_more_tips")));
						
					}else if(username.length() < MIN_NAME_COUNT){
						
						showToastMessage(getString(ResUtil.getStringId(context, "nick_name_not_match_rule")));
						
					}else{
						UpdateNickName();
					}
					
				}
			}
		});
		
	}
	
	
	private void initInfoData() {
		
		exString = intent.getStringExtra("info");
		
		userEditer.setText(exString);
		
		beSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = userEditer.getText().toString();
				
				if(username.equals(exString)){
					
					finish();
					
				}else{
					
					if(username.length() > 500){
					
						showToastMessage(getString(ResUtil.getStringId(context, "introduction_limit_more_tips")));
					
					}else{
						
						UpdateUserInfo();
						
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Introductions of company or official accounts go through the official-info setter keyed by
	 * the current user's server id; personal ones use UserBSChangeIntroduction.
	 */
	private void UpdateUserInfo() {
		
		showProgressDialog(getString(ResUtil.getStringId(context, "saving_user_change")));
		
		if (isOffical) {
			String uid = NMApplicationContext.getInstance().getCurrentUser()
					.getServerId();

			OfficalInfoBSSetter setter = new OfficalInfoBSSetter(context, uid);
			String username = userEditer.getText().toString();
			setter.setIntroduce(username);

			setter.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object data) {
					hideProgressDialog();

					setFinishIntent();
				}
			});
			setter.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception e) {
					hideProgressDialog();
					showExceptionMessage(e);

				}
			});
			// Both handlers are registered before execution so that neither result can arrive
			// unhandled.
			setter.asyncExecute();
		} else {
		
			UserBSChangeIntroduction change = new UserBSChangeIntroduction(context, userEditer.getText().toString());
			
			change.setOnSuccessHandler(new Service.OnSuccessHandler() {
				
				@Override
				public void onSuccess(Service service, Object data) {
					// The success payload is cast to an Integer status code; only 100 counts as a
					// saved change.
					int result = (Integer) data;
					
					hideProgressDialog();
					
					switch (result) {
					case 100:
						Facade.getInstance().sendNotification("com.bratania.huashangq.notification.update_introduction", userEditer.getText().toString());
						
						showToastMessage(getString(ResUtil.getStringId(context, "edit_change_success")));
						
						setFinishIntent();
						
						break;
					// For 102 the dialog is already hidden and nothing else happens, so the user
					// stays on the edit screen.
					case 102:
						break;
					default:
						showToastMessage(getString(ResUtil.getStringId(context, "occur_server_data_error")));
						break;
					}
					
					
				}
			});
			
			change.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception e) {
					hideProgressDialog();
					
					showExceptionMessage(e);
					}
			});
			
			change.asyncExecute();
			
		}
	}

	
	/**
	 * The homepage is always sent through the official-info setter, whatever isOffical holds.
	 */
	private void updateOfficalWebsite() {
		
		String uid = NMApplicationContext.getInstance().getCurrentUser().getServerId();
		
		OfficalInfoBSSetter setter = new OfficalInfoBSSetter(context, uid);
		String username = userEditer.getText().toString();
		setter.setHomepage(username);
		
		showProgressDialog(getString(R.string.upload_name));
		setter.setOnSuccessHandler(new Service.OnSuccessHandler() {
			
			@Override
			public void onSuccess(Service service, Object data) {
				hideProgressDialog();
				
				// Other screens learn of the new website via this PureMVC notification, which
				// carries the entered text.
				Facade.getInstance().sendNotification("com.bratania.huashangq.notification.update_website", userEditer.getText().toString());
				setFinishIntent();
			}
		});
		
		setter.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				hideProgressDialog();
				showExceptionMessage(e);
				
			}
		});
		setter.asyncExecute();
		
	}

	
	
	
	private void UpdateNickName() {
		
		// The second argument is passed as false, unlike the one-argument form used in the other
		// update methods.
		showProgressDialog(getString(ResUtil.getStringId(context, "upload_name")), false);
		
		final String nickName = userEditer.getText().toString();
		final UserNickNameBSUpdate updatename = new UserNickNameBSUpdate(context, nickName);
		
		updatename.setOnSuccessHandler(new Service.OnSuccessHandler() {
		
			@Override
			public void onSuccess(Service service,final Object result) {
				hideProgressDialog();
				
				// The outcome is taken from the service object's getStatic() rather than from the
				// result argument.
				int status = updatename.getStatic();
				
				hideProgressDialog();
				switch (status) {
				case 100:
					
					showToastMessage(getString(ResUtil.getStringId(context, "edit_change_success")));
					
					// The in-memory current user is updated before the notification, so listeners
					// that read that user see the new nickname.
					changeCurrentUserNickName(nickName);
					
					Facade.getInstance().sendNotification("com.bratania.huashangq.notification.update_nickname", nickName);
					
					setFinishIntent();
					
					break;
				case 201:
					// Status 201 offers two choices: the first button opens LoginActivity and the
					// second closes this screen.
					showAlertDialog(ResUtil.getString(context,"user_reload_tips"), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                   
		                    Intent it = new Intent(UserChangeInfoActivity.this,LoginActivity.class);
		                    startActivity(it);
		                }
		            }, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                    finish();
		                }
		            });
					
					break;
				case 203 :
					
					showToastMessage(getString(ResUtil.getStringId(context, "nick_name_has_been_used")));
					
					break;
					
				case 200 :
				
					showToastMessage(getString(ResUtil.getStringId(context, "error_200")));
					
					break;
					
				case 206 :
					showToastMessage(getString(ResUtil.getStringId(context, "nick_name_not_match_rule")));
					
					break;

				default:
					
					// Unrecognised codes are appended to the message so the raw status is visible
					// to the user.
					showToastMessage(getString(ResUtil.getStringId(context, "unknow_status")) + status);
					
					break;
				}
			}
		});

		updatename.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				hideProgressDialog();
				showExceptionMessage(ex);
			}
		});
		updatename.asyncExecute();
	}

	
	/**
	 * The component class does not matter here: setResult only passes this intent's extras back to
	 * whichever activity started this one for a result.
	 */
	private void setFinishIntent(){
		
		Intent it = new Intent(context,UserInfoActivity.class);
		
		// Extras go through IntentObjectPool, so the caller must read "info" through the same
		// pool.
		IntentObjectPool.putStringExtra(it, "info", userEditer.getText().toString());
		setResult(Activity.RESULT_OK , it);
		finish();
	}
	
	
/**
 * Sets the nickname as the user's second name and saves the user synchronously on the calling
 * thread; a failed save is only logged, and the success flow goes on.
 */
private void changeCurrentUserNickName(String nickName) {
		
		final User currentUser = NMApplicationContext.getInstance().getCurrentUser();

		currentUser.setSecondName(nickName);

		final UserBSSave userBSSave = new UserBSSave(context);
		userBSSave.setUser(currentUser);
		try {
			userBSSave.syncExecute();
		} catch (Exception e) {
			LogUtil.error("Change current user nick name fault", e);
		}
	}
	
	
}
