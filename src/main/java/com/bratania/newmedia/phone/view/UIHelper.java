package com.bratania.newmedia.phone.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.alvovik.hsb.R;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;

import java.io.File;

/**
 * Small helpers shared by the screens: button state, input checks, media scan, token urls.
 */
public class UIHelper {

    /**
     * An enabled button gets the normal background, a disabled one the greyed background.
     */
    public static void setButtonEnabled(Button button, boolean enabled) {
        if (enabled) {
            button.setBackgroundResource(R.drawable.my_button_background);
        } else {
            button.setBackgroundResource(R.drawable.my_button_enableclick_background);
        }
        button.setEnabled(enabled);
    }

    /**
     * True only when every given field holds at least one character.
     */
    public static boolean hasInput(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (editText.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 通知系统扫描图片, so gallery apps see a saved file.
     */
    public static void reqSysScanPhotos(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Appends the current user's token as the query parameter "token". Without a logged-in user
     * (or without a url) the url is returned as it is.
     */
    public static String urlAddToken(String url) {
        User user = NMApplicationContext.getInstance().getCurrentUser();
        if (url == null || user == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "token=" + Uri.encode(user.getToken());
    }
}
