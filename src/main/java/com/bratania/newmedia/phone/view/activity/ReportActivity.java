/*
 * Lets the user file a report on an item, or contact customer service when the type extra is 4, by
 * entering up to CONTENT_MAX_LENGTH characters and a contact email. onCreateMainView reads the ref
 * id, title and type extras and sets titles and hints by type. It also prefills the email last
 * saved in SharedPreferences, shows system and app version info, and installs a watcher that trims
 * input past the limit. sendFeedback checks the content and email, then builds a Feedback with
 * device, carrier, network and market details. It sends the Feedback asynchronously, stores the
 * email for next time, starts sending queued feedback when online, and closes the page without
 * waiting for a reply.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.model.feedback.Feedback;
import com.bratania.newmedia.core.model.feedback.service.biz.FeedbackBSAutoSendAll;
import com.bratania.newmedia.core.model.feedback.service.biz.FeedbackBSSend;
import com.bratania.newmedia.core.util.Tool;

import java.util.regex.Pattern;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity {

    /**
     * Extra keys read from the launching intent through IntentObjectPool; callers must use these
     * names for the ref id, title and type to arrive.
     */
    public final static String REPORT_ID = "ref_id";

    public final static String REPORT_TITLE = "title";

    public final static String REPORT_TYPE = "type";
    
    /**
     * The upper bound is enforced twice: the text watcher trims input to it, and sendFeedback
     * rejects longer content.
     */
    public static final int CONTENT_MAX_LENGTH = 500;

    /**
     * With a minimum of 0 the lower bound admits any length; empty content is caught separately in
     * sendFeedback.
     */
    public static final int CONTENT_MIN_LENGTH = 0;

    /**
     * Preference file and key holding the last email sent, so the email field is prefilled on the
     * next visit.
     */
    public static final String PRERFERENCE_NAME = "reportPreference";
    
    public static final String PRER_ITEM_EMAIL = "email";

    private TextView remainderSizeTextView;

    private EditText contentEditText;
    
    private TextView report_tip;
    
    private TextView report_title;
    
    private EditText emailEditText;

    private TextView sendButton;

    /**
     * Type 4 switches the page to contact-service texts; any other value, including the default 0
     * when the extra is missing, shows the report texts.
     */
    private int reportType;

    private String reportTitle;

    private String refId;
    
    private TextView infoTextView;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "report_activity"));
        insertSwipeBackLayout();        
        showNavigationBar(false);//显示头部工具条

        hideToolBar(false); // 隐藏底下的工具条

        reportTitle = IntentObjectPool.getStringExtra(getIntent(), REPORT_TITLE);
        refId = IntentObjectPool.getStringExtra(getIntent(), REPORT_ID);
        reportType = IntentObjectPool.getIntExtra(getIntent(), REPORT_TYPE, 0);

        report_tip =(TextView)findViewById(ResUtil.getViewId(context, "report_tip"));
        contentEditText = (EditText) findViewById(ResUtil.getViewId(context, "contentEditText"));
        sendButton = navigationBar.addRightTextButton(R.string.send_out_info, R.color.dark_gray);
 
        navigationBar.setWhiteMode();
        // 类型4为联系客服
        if (reportType == 4) {
            navigationBar.setTitle(getString(ResUtil.getStringId(context, "contact_server")));
            report_tip.setVisibility(View.GONE);
            contentEditText.setHint(getString(R.string.contact_tips));
        }else{
            report_tip.setVisibility(View.VISIBLE);
            navigationBar.setTitle(getString(ResUtil.getStringId(context, "report_tit")));
            contentEditText.setHint(getString(R.string.report_tips));
        }

        remainderSizeTextView = (TextView) findViewById(ResUtil.getViewId(context, "remainderSizeTextView"));

        report_title = (TextView) findViewById(ResUtil.getViewId(context, "report_title"));

        // The item title row is shown only when a title extra was supplied.
        if (StringUtil.isNullOrEmpty(reportTitle)) {
            report_title.setVisibility(View.GONE);
        } else {
            report_title.setVisibility(View.VISIBLE);
            report_title.setText(reportTitle);
        }
        emailEditText=(EditText)findViewById(ResUtil.getViewId(context, "emailEditText"));
        emailEditText.setText(getLastEmail());

        contentEditText.requestFocus();
         
        contentEditText.addTextChangedListener(new TextWatcher() {
            // temp holds the current text from onTextChanged; afterTextChanged uses its length to
            // work out how many characters remain.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp=s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                selectionStart = contentEditText.getSelectionStart();
                selectionEnd = contentEditText.getSelectionEnd();


                // The remaining count can go negative. The display shows it before trimming. The
                // delete and setText below fire this watcher again, and that pass writes the count
                // for the trimmed text.
                int reminderSize = CONTENT_MAX_LENGTH- temp.length();
                remainderSizeTextView.setText(String.valueOf(reminderSize));

                if (reminderSize <0) {
                    // Removes the characters just before the cursor, that is, the ones just typed
                    // or pasted past the limit.
                    int deleteStart = Math.max(0, selectionStart + reminderSize);
                    s.delete(deleteStart, selectionEnd);
                    int tempSelection = deleteStart;
                    // setText replaces the content with the trimmed text, which moves the cursor;
                    // setSelection puts it back, capped at the new length.
                    contentEditText.setText(s);
                    contentEditText.setSelection(Math.min(tempSelection, contentEditText.length()));
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendFeedback();
            }
        });
        infoTextView = (TextView) findViewById(ResUtil.getViewId(context, "info"));
        // The info line joins the Android release and the app version name after their localized
        // labels.
        String version = android.os.Build.VERSION.RELEASE;        
        String appVersion = AnalysisUtils.getVersionName(context);
        infoTextView.setText(ResUtil.getString(context, "device") + ResUtil.getString(context, "system")+ version 
        		+ ResUtil.getString(context, "terminal_version") + appVersion);
    }
    /**
     * commit writes the preference synchronously; sendFeedback calls this after starting the send.
     */
    public void saveLastEmail(String email){
        Context ctx = this.context;
        SharedPreferences sp = ctx.getSharedPreferences(PRERFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(PRER_ITEM_EMAIL, email);
        editor.commit();
    }
    /**
     * Returns an empty string when no email was ever saved, which leaves the email field blank.
     */
    public String getLastEmail() {
        Context ctx = this.context;
        SharedPreferences sp = ctx.getSharedPreferences(PRERFERENCE_NAME, Context.MODE_PRIVATE);
      return  sp.getString(PRER_ITEM_EMAIL, "");
   }

    boolean isRightEmail(String emailStr) {
        boolean isValid = true;
        if (emailStr != null && emailStr.length() > 0) {
            String body = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            isValid = Pattern.matches(body, emailStr);
        }
        return isValid;
    }


    private void sendFeedback() {
        String feedBackContent = contentEditText.getText().toString();
        String feedBackEmail=emailEditText.getText().toString();
        // Checks run in order: empty content first, then length within bounds together with a
        // non-empty email, then the length-limit message.
        if(StringUtil.isNullOrEmpty(feedBackContent)){
        	if(reportType == 4){
        		showToastMessage(ResUtil.getString(context, "services_input_empty"));
        	}else{
        		showToastMessage(ResUtil.getString(context, "report_input_empty"));
        	}            
            
        }else if((feedBackContent.length() >= CONTENT_MIN_LENGTH && feedBackContent.length() <= CONTENT_MAX_LENGTH)){
            // The email field only has to be non-empty here; its format is not checked on this
            // path.
            if(StringUtil.isNullOrEmpty(feedBackEmail)){
                showToastMessage(ResUtil.getString(context, "contact_type_not_empty"));                
            }else{    
                showProgressDialog(ResUtil.getString(context, "submitting_request_tips"));
                Feedback feedback = new Feedback();  
                // The device id from TelephonyManager is sent as the device identifier.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String identify=tm.getDeviceId();//设备唯一表识
                String model= android.os.Build.MODEL;   //手机型号
                String version = android.os.Build.VERSION.RELEASE;        //手机操作系统版本
                String transport="";
                String sourceMarket=AnalysisUtils.getSourceMarket(context);//市场来源
                String appVersion=AnalysisUtils.getVersionName(context);//当前应用版本号            

                // Carrier codes 1 to 3 pass through as strings; any other value leaves transport
                // empty.
                int transportMerchant=AnalysisUtils.getTransportMerchant(context);//运营商类型
                switch(transportMerchant){
                case 1:
                    transport="1";                
                    break;
                case 2:
                    transport="2";
                break;
                case 3:
                    transport="3";
                break;
                }

                String network=AnalysisUtils.getNetworkMode(context);//网络类型
                String networkMode="";
                // Network values "1" and "2" pass through; anything else is reported as "3".
                if(network.equals("1")){
                    networkMode="1";
                }else if(network.equals("2")){
                    networkMode="2";
                }else{
                    networkMode="3";
                }

                feedback.setRefId(refId);
                feedback.setTitle(reportTitle);
                feedback.setType(reportType);

                feedback.setContent(feedBackContent);

                feedback.setIndentify(identify);
                feedback.setDevicemodel(model);
                feedback.setOperatesystem(version);
                feedback.setTransport(transport);
                feedback.setNetworkmode(networkMode);
                feedback.setSourcemarket(sourceMarket);
                feedback.setAppversion(appVersion);

                feedback.setEmail(feedBackEmail);
                // 测试时候的输出
                LogUtil.debug("Current device id " + identify + ";model: " + model + ";version: " + version + ";transport: "
                        + transport + ";networkMode: " + networkMode + ";sourceMarket: " + sourceMarket + ";appVersion "
                        + appVersion + ";email: " + feedBackEmail + ";type: " + reportType);

                // 发送后台
                FeedbackBSSend feedbackBSSend = new FeedbackBSSend(context);
                feedbackBSSend.setFeedback(feedback);
                // Sent asynchronously and not awaited. The email is saved, the queued-feedback
                // sender is started and the success toast is shown straight after, before any
                // server reply.
                feedbackBSSend.asyncExecute();
                saveLastEmail(feedBackEmail);
                // 是否有网络
                if(Tool.isOnline(context)){//自动发送所有的反馈消息
                    // When online, FeedbackBSAutoSendAll is also started to send any stored
                    // feedback.
                    FeedbackBSAutoSendAll fbssa = new FeedbackBSAutoSendAll(context);
                    fbssa.asyncExecute();
                }
                // 显示发送成功提示信息
                if (reportType==4) {
                    showToastMessage(ResUtil.getString(context, "contact_success"));
                }else {
                    showToastMessage(ResUtil.getString(context, "report_success"));
                }
                finish();

            }
        } else if (feedBackContent.length() < CONTENT_MIN_LENGTH || feedBackContent.length() > CONTENT_MAX_LENGTH) {
            showToastMessage(ResUtil.getString(context, "feedback_input_limit_tips"));
        }
    }

}
