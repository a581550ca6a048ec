/*
 * Lets the user either like or comment on one item, chosen by the "mode" and "weiboId" intent
 * extras read in initData. In like mode, three share buttons are also shown. Each button is styled
 * by an authorization check, and a click either opens a prompt that leads to WeiboManagerActivity
 * or toggles a mark image whose visibility records the selection. On send, sendEvent turns the
 * visible marks into a comma-separated code string in the shareString field, then hands off to
 * LickAction or CommentAction. Those run an asynchronous service call and react to its integer
 * result code, and onResume repeats the authorization check so the buttons update after a return
 * from the manager screen.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.sns.OLSnsService;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddComment;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSLikeWeibo;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.WeiboManagerActivity;

import java.util.ArrayList;

public class WeiBoReviewActivity extends BaseActivity {

    /**
     * Default for a missing "mode" extra; initData shows an error toast and closes the activity
     * when it sees this value.
     */
    private static final int ERROR_MODE   = 0;
    public static final int LIKE_MODE    = 1;
    public static final int COMMENT_MODE = 2;
    public static final int SHARE_MODE   = 3;

    private Context ctx   =this;
    /**
     * Read once when the activity object is constructed, so a current user must already be set in
     * the application context before this activity is created; it is the account key for every
     * authorization check below.
     */
    private String currentUserId=NMApplicationContext.getInstance().getCurrentUser().getServerId();

    private Button sinaButton;
    private Button tencetButton;
    private Button renrenButton;
    private ImageView sinaMark;
    private ImageView tencentMark;
    private ImageView renrneMark;
    private boolean sinaOauthFlag;
    private boolean tencentOauthFlag;
    private boolean renrenOauthFlag;
    private EditText editText;
    private Button sendButton;

    /**
     * Built by sendEvent from the selected marks and cleared back to empty after each like
     * outcome, so the next send starts with no codes.
     */
    private String shareString="";

    private String wid;
    /**
     * One of the mode constants, fixed in initData and read again by sendEvent to pick the service
     * call.
     */
    private int mode;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "wei_bo_review_activity"));
        initComponents();
        initData();

        showNavigationBar(false);
        navigationBar.hideBackButton();
    }

    private void initComponents(){
        sinaButton=(Button)findViewById(ResUtil.getViewId(context,"wra_share_to_sina"));
        tencetButton=(Button)findViewById(ResUtil.getViewId(context,"wra_share_to_tencent"));
        renrenButton=(Button)findViewById(ResUtil.getViewId(context,"wra_share_to_renren"));
        sinaMark=(ImageView)findViewById(ResUtil.getViewId(context,"wra_mark_sina"));
        tencentMark=(ImageView)findViewById(ResUtil.getViewId(context,"wra_mark_tencent"));
        renrneMark=(ImageView)findViewById(ResUtil.getViewId(context,"wra_mark_renren"));
        editText=(EditText)findViewById(ResUtil.getViewId(context,"wra_edit_text"));
        sendButton=(Button)findViewById(ResUtil.getViewId(context,"wra_send_button"));

        //为按钮设置不同背景
        sinaOauthFlag= OLSnsService.isOauth(ctx, OLSnsService.SHARE_TO.SINA, currentUserId);
        tencentOauthFlag= OLSnsService.isOauth(ctx, OLSnsService.SHARE_TO.TENC, currentUserId);
        renrenOauthFlag= OLSnsService.isOauth(ctx, OLSnsService.SHARE_TO.RENREN, currentUserId);
        // Only authorized targets get the highlighted icon; unauthorized ones keep the layout's
        // background, and the same flags later decide whether a click toggles a mark or asks for
        // authorization.
        if(sinaOauthFlag){
            sinaButton.setBackgroundResource(ResUtil.getDrawableId(context,"weibo_sina_c_icon"));
        }
        if(tencentOauthFlag ){
            tencetButton.setBackgroundResource(ResUtil.getDrawableId(context,"weibo_tencent_c_icon"));
        }
        if(renrenOauthFlag ){
            renrenButton.setBackgroundResource(ResUtil.getDrawableId(context,"weibo_renren_c_icon"));
        }

        sinaButton.setOnClickListener(shareListener);
        tencetButton.setOnClickListener(shareListener);
        renrenButton.setOnClickListener(shareListener);

        // The progress dialog is shown before sendEvent, so each branch of sendEvent and each
        // service handler has to hide it again.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   showProgressDialog(getString(ResUtil.getStringId(context,"submit_data")));
                    sendEvent();
            }
        });
    }

    private void initData(){
        Intent it=this.getIntent();
        // A missing "mode" falls back to ERROR_MODE; a value other than the handled cases passes
        // through the switch with nothing configured.
        mode= IntentObjectPool.getIntExtra(it, "mode", ERROR_MODE);
        wid= IntentObjectPool.getStringExtra(it, "weiboId");

        switch(mode){
            case ERROR_MODE:
                showToastMessage(getString(ResUtil.getStringId(context,"system_error")));
                finish();
                break;
            // Like mode keeps the share buttons and caps the optional text at 140 characters with
            // an input filter, so the field never holds longer text.
            case LIKE_MODE:
                navigationBar.setTitle(getString(ResUtil.getStringId(context,"like_text")));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                break;
            // Comment mode hides the share buttons, so no mark can be toggled here; CommentAction
            // never reads shareString anyway.
            case COMMENT_MODE:
                navigationBar.setTitle(getString(ResUtil.getStringId(context,"comment_text")));
                sinaButton.setVisibility(View.GONE);
                tencetButton.setVisibility(View.GONE);
                renrenButton.setVisibility(View.GONE);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                break;
        }
        // finish() does not end this method, so this check still runs after an ERROR_MODE finish;
        // an empty id closes the activity with the same error toast.
        if(wid.equals("")){
            showToastMessage(getString(ResUtil.getStringId(context,"system_error")));
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Repeats the check from initComponents because the user may have authorized a target in
        // WeiboManagerActivity, opened by OauthEvent; a newly authorized target gets its
        // highlighted icon, and its next click toggles the mark instead of prompting.
        sinaOauthFlag= OLSnsService.isOauth(ctx, OLSnsService.SHARE_TO.SINA, currentUserId);
        tencentOauthFlag= OLSnsService.isOauth(ctx, OLSnsService.SHARE_TO.TENC, currentUserId);
        renrenOauthFlag= OLSnsService.isOauth(ctx, OLSnsService.SHARE_TO.RENREN, currentUserId);
        if(sinaOauthFlag){
            sinaButton.setBackgroundResource(ResUtil.getDrawableId(context,"weibo_sina_c_icon"));
        }
        if(tencentOauthFlag ){
            tencetButton.setBackgroundResource(ResUtil.getDrawableId(context,"weibo_tencent_c_icon"));
        }
        if(renrenOauthFlag ){
            renrenButton.setBackgroundResource(ResUtil.getDrawableId(context,"weibo_renren_c_icon"));
        }
        super.onResume();
    }

    private View.OnClickListener shareListener=new View.OnClickListener() {
        public void onClick(View v) {
            // Each branch compares the clicked view's id with an id looked up by resource name.
            // For an authorized target, a click toggles its mark between GONE and VISIBLE, and
            // that visibility is the only record of the selection that sendEvent reads.
            int id=v.getId();
            if(id==ResUtil.getViewId(context,"wra_share_to_sina")){
                if(!sinaOauthFlag){
                    OauthEvent();
                }else{
                    if(sinaMark.getVisibility()==View.GONE) sinaMark.setVisibility(View.VISIBLE);
                   else sinaMark.setVisibility(View.GONE);
                }
            }
            if(id==ResUtil.getViewId(context,"yp_wra_share_to_sina")){
                if(!sinaOauthFlag){
                    OauthEvent();
                }else{
                    if(sinaMark.getVisibility()==View.GONE) sinaMark.setVisibility(View.VISIBLE);
                   else sinaMark.setVisibility(View.GONE);
                }
            }
            if(id==ResUtil.getViewId(context,"wra_share_to_tencent")){
                if(!tencentOauthFlag){
                    OauthEvent();
                }else{
                    if(tencentMark.getVisibility()==View.GONE) tencentMark.setVisibility(View.VISIBLE);
                   else tencentMark.setVisibility(View.GONE);
                }
            }
            if(id==ResUtil.getViewId(context,"yp_wra_share_to_tencent")){
                if(!tencentOauthFlag){
                    OauthEvent();
                }else{
                    if(tencentMark.getVisibility()==View.GONE) tencentMark.setVisibility(View.VISIBLE);
                   else tencentMark.setVisibility(View.GONE);
                }
            }
            if(id==ResUtil.getViewId(context,"wra_share_to_renren")){
                if(!renrenOauthFlag){
                    OauthEvent();
                }else{
                    if(renrneMark.getVisibility()==View.GONE) renrneMark.setVisibility(View.VISIBLE);
                   else renrneMark.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Asks the user to authorize; the listener passed in opens WeiboManagerActivity, and onResume
     * picks up any change when the user comes back.
     */
    private void OauthEvent(){
        showAlertDialog(getString(ResUtil.getStringId(context,"has_not_authenticate")),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it=new Intent(ctx, WeiboManagerActivity.class);
                startActivity(it);
            }
        },null);
    }

    private void sendEvent(){

        // Codes follow a fixed order whatever the click order; for example, with the first and
        // third marks visible the string becomes "1,3," and the trim below leaves "1,3".
        if(sinaMark.getVisibility()==View.VISIBLE) shareString=shareString+"1,";
        if(tencentMark.getVisibility()==View.VISIBLE) shareString=shareString+"2,";
        if(renrneMark.getVisibility()==View.VISIBLE) shareString=shareString+"3,";

        // Drops the trailing comma; an empty string means nothing was selected and is left
        // unchanged.
        if(!TextUtils.isEmpty(shareString)) shareString= shareString.substring(0, shareString.length() -1);

        switch (mode){
            case LIKE_MODE:
                LickAction();
                break;
            case COMMENT_MODE:
                CommentAction();
                break;
            // Any other mode has no service call, so the dialog shown by the send button is hidden
            // here and the codes are discarded.
            default:
                hideProgressDialog();
                shareString="";
                break;
        }

    }

    private void LickAction(){
       // Declared final so the success handler can read the share results gathered by this same
       // service object.
       final WeiboBSLikeWeibo like=new WeiboBSLikeWeibo(context,wid);

        like.setShareString(shareString);
        like.setContent(editText.getText().toString().trim());

        like.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                shareString="";
                showExceptionMessage(e);
            }
        });

        like.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideProgressDialog();
                shareString="";
                // The result is cast to Integer, so this handler depends on the service delivering
                // an Integer result code.
                int resultFlag=(Integer)result;
                switch (resultFlag){
                    // Code 100 reports per-target share results, returns RESULT_OK to the caller
                    // and closes the activity. Code 201 also closes, but without a result. Codes
                    // 222 and 300, and any unknown code, only show a toast and keep the screen
                    // open for another attempt.
                    case 100:
                            checkShareResult(like.getShareResults());
                            setResult(RESULT_OK);
                            finish();
                        break;
                    case 201:
                        showToastMessage(getString(ResUtil.getStringId(context,"has_praised_tips")));
                        finish();
                        break;
                    case 222:
                        showToastMessage(getString(ResUtil.getStringId(context,"wei_bo_has_deleted")));
                        break;
                    case 300:
                        showToastMessage(getString(ResUtil.getStringId(context,"can_not_praise_owner_wei_bo")));
                        break;
                    default:
                        showToastMessage(getString(ResUtil.getStringId(context,"occur_server_data_error")));
                }
            }
        });

        like.asyncExecute();
    }

    private void CommentAction(){
        // Only the item id and the trimmed text are sent; shareString is not passed, though the
        // success handler still clears it.
        WeiboBSAddComment comment=new WeiboBSAddComment(context);
        comment.setWid(wid);
        comment.setContent(editText.getText().toString().trim());

        comment.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                showExceptionMessage(e);
            }
        });

        comment.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideProgressDialog();
                shareString="";
                int resultCode=(Integer)result;
                // Each handled code only shows a toast and the activity stays open; any other code
                // just hides the progress dialog.
                switch (resultCode){
                     case 100:
                         showToastMessage(getString(ResUtil.getStringId(context, "submit_review_success")));
                        break;
                     case 101:
                         showToastMessage(getString(ResUtil.getStringId(context, "user_reload_tips")));
                        break;
                     case 222:
                         showToastMessage(getString(ResUtil.getStringId(context, "wei_bo_has_deleted")));
                        break;
                 }
            }
        });

        comment.asyncExecute();

    }

    /**
     * Appends one line per result, made of that result's weiBoFlag followed by its statue field;
     * with an empty list no toast is shown at all, even though the like itself succeeded.
     */
    private void checkShareResult(ArrayList<WeiboBSLikeWeibo.ShareResult> list){
        String string=getString(ResUtil.getStringId(context, "wei_bo_publish_success"));
        if(!list.isEmpty()){
            for(int i=0;i<list.size();i++){
                string=string+"\n"+list.get(i).weiBoFlag+list.get(i).statue;
            }
            showToastMessage(string);
        }

    }
}
