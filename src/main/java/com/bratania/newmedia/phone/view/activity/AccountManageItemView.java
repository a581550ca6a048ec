/*
 * Builds one account row for a list: onCreateView inflates the row layout, looks up its image,
 * text and check-box children, and starts the row in normal mode. setMode decides whether the
 * check box is shown, and setMarked switches the mark icon and text colours. The getters hand out
 * the child views so callers can fill in the images and names themselves. setMode and setMarked
 * use fields assigned in onCreateView, so they must only be called after it has run.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;

public class AccountManageItemView extends BaseCustomView {

    private ImageView headImageView;
    private ImageView from_imageview;
    private ImageView markImageView;

    private TextView nickNameTextView;
    private TextView usernameTextView;

    private CheckBox deleteButton;

    /**
     * Holds the value last passed to setMarked; it starts false and changes only there.
     */
    private boolean isMarked = false;
    
    /**
     * The MODE_* values are meant for setMode. MODE_NORMAL and MODE_LOGOUT both hide the check
     * box, so rows in those two modes look the same.
     */
    public static final int MODE_NORMAL = 1;
    /*With delete button*/
    public static final int MODE_DELETE = 2;
	public static final int MODE_LOGOUT = 3;
    
    /*The mode for function button*/
    private int mode;

    public AccountManageItemView(Context context) {
        super(context);
    }

    public AccountManageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountManageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateView() {
        setCustomView(ResUtil.getLayoutId(context, "account_manage_item_view"));

        headImageView = (ImageView) findViewById(ResUtil.getViewId(context, "headImageView"));
        markImageView = (ImageView) findViewById(ResUtil.getViewId(context, "markImageView"));
        // This child is found through the generated R id, while the others are found by resource
        // name through ResUtil.
        from_imageview = (ImageView) findViewById(R.id.nick_image);
        nickNameTextView = (TextView) findViewById(ResUtil.getViewId(context, "nickNameTextView"));
        usernameTextView = (TextView) findViewById(ResUtil.getViewId(context, "usernameTextView"));
        deleteButton = (CheckBox) findViewById(ResUtil.getViewId(context, "delegateButton"));
        
        // Starting in MODE_NORMAL keeps the check box hidden until a caller switches the row to
        // MODE_DELETE.
        setMode(MODE_NORMAL);
    }

    /**
     * A value other than the three constants is stored but leaves the check box visibility as it
     * was.
     */
    public void setMode(int value) {
		mode = value;

		if (mode == MODE_NORMAL) {
			deleteButton.setVisibility(View.GONE);
		}
		else if (mode == MODE_LOGOUT){
			deleteButton.setVisibility(View.GONE);
		} 
		else if (mode == MODE_DELETE) {
			deleteButton.setVisibility(View.VISIBLE);
		}

	}
    public ImageView getHeadImageView() {
        return headImageView;
    }

    public ImageView getFrom_imageview() {
    	return from_imageview;
    }
    public TextView getNickNameTextView() {
        return nickNameTextView;
    }

    public TextView getUsernameTextView() {
        return usernameTextView;
    }

    public CheckBox getDeleteButton() {
        return deleteButton;
    }

    public boolean isMarked() {
        return isMarked;
    }

    /**
     * A marked row shows the mark icon and darkens the nickname to #333333. An unmarked row greys
     * the nickname to #888888 and sets the icon to GONE, so the icon takes no layout space. The
     * username stays #888888 in both cases.
     */
    public void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
        if (isMarked) {
            nickNameTextView.setTextColor(Color.parseColor("#333333"));
            usernameTextView.setTextColor(Color.parseColor("#888888"));
            markImageView.setVisibility(View.VISIBLE);
        } else {
            nickNameTextView.setTextColor(Color.parseColor("#888888"));
            usernameTextView.setTextColor(Color.parseColor("#888888"));
            markImageView.setVisibility(View.GONE);
        }
    }
}
