/*
 * Lets the user write a comment for the item whose id arrives in the "wid" extra and posts it with
 * WeiboBSAddComment. A TextWatcher keeps a remaining-character counter current and turns it red
 * once the text is too long. Before any request is made, sendComment checks the trimmed length
 * itself. The service reports back through success and fault handlers, and a 100 result returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddComment;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

public class WeiboCommentActivity extends BaseActivity{
    /**
     * Upper limit on trimmed comment length, enforced only in sendComment; the field has no input
     * filter, so longer text can still be typed.
     */
    private final int MaxSize=140;

    private EditText commentEdit;
    private TextView countText;
    private Button   sendButton;

    private String wid;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "write_comment_activity"));
        showNavigationBar(false);
        navigationBar.setTitle(getString(ResUtil.getStringId(context, "wei_bo_comments_title")));
        navigationBar.hideBackButton();

        initComponent();
        initData();
    }

    private void initComponent(){
        commentEdit=(EditText)findViewById(ResUtil.getViewId(context, "commentEditText"));
        countText=(TextView) findViewById(ResUtil.getViewId(context, "commentCountText"));
        countText.setTextColor(Color.GRAY);
        sendButton=(Button) findViewById(ResUtil.getViewId(context, "commentSendButton"));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // These two callbacks show 140 minus the size of the changed span, but
                // afterTextChanged runs after them on every edit and overwrites the counter with a
                // value based on the whole text.
                countText.setText("" + (MaxSize - count));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countText.setText("" + (MaxSize - count));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so surrounding spaces lower the counter; for example,
                // 145 characters give -5 in red, while sendComment judges the trimmed length
                // instead.
                int surplusCount = 140 - commentEdit.getText().toString().length();
                countText.setText("" + surplusCount);
                if (surplusCount < 0) {
                    countText.setTextColor(Color.RED);
                } else {
                    countText.setTextColor(Color.GRAY);
                }
            }
        });
    }

    private void initData(){
        Intent it=this.getIntent();
        wid=IntentObjectPool.getStringExtra(it,"wid");
    }

    private void sendComment(){
        // Sends only when the trimmed text has between 1 and 140 characters; otherwise one of the
        // two toasts below explains why and no request is made.
        if(commentEdit.getText().toString().trim().length()<=MaxSize && commentEdit.getText().toString().trim().length()>0){
            showProgressDialog(getString(ResUtil.getStringId(context,"submit_review")));
            WeiboBSAddComment addComment=new WeiboBSAddComment(context);
            addComment.setContent(commentEdit.getText().toString().trim());
            addComment.setWid(wid);
            addComment.setOnSuccessHandler(new Service.OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object result) {
                    int resultCode=(Integer)result;
                    switch (resultCode){
                        // Only 100 closes the screen with RESULT_OK; 101 just hides the dialog,
                        // and 222 keeps the screen open with a toast.
                        case 100:
                            hideProgressDialog();
                            showToastMessage(getString(ResUtil.getStringId(context,"submit_review_success")));
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case 101:
                            hideProgressDialog();
                            break;
                        case 222:
                            hideProgressDialog();
                            showToastMessage(getString(ResUtil.getStringId(context,"wei_bo_has_deleted")));
                            break;
                    }
                }
            });
            addComment.setOnFaultHandler(new Service.OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception e) {
                    hideProgressDialog();
                    showExceptionMessage(e);
                }
            });
            addComment.asyncExecute();
        }else{
            if(commentEdit.getText().toString().trim().length()>MaxSize){
                showToastMessage(getString(ResUtil.getStringId(context,"input_beyond_length_tips")));
            }
            if(commentEdit.getText().toString().trim().length()==0){
                showToastMessage(getString(ResUtil.getStringId(context,"input_is_empty")));
            }
        }
    }
}
