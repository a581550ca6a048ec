// Stand-in for ShareSDK (share and sign-in service): the e-mail platform. Sharing opens a mail
// editor (ACTION_SEND, message/rfc822, the title as subject and the text as body), as the SDK
// does, and then completes.
package cn.sharesdk.system.email;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

    public static final String NAME = "Email";

    public Email(Context context) {
        super(context);
    }

    public String getName() {
        return NAME;
    }

    public void share(ShareParams params) {
        HashMap<String, Object> values = params.toMap();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, (String) values.get("title"));
        intent.putExtra(Intent.EXTRA_TEXT, (String) values.get("text"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        super.share(params);
    }
}
