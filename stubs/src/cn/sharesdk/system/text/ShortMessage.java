// Stand-in for ShareSDK (share and sign-in service): the SMS platform. Sharing opens the phone's
// message editor (ACTION_SENDTO "smsto:" with the text as "sms_body"), as the SDK does, and then
// completes.
package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage(Context context) {
        super(context);
    }

    public String getName() {
        return NAME;
    }

    public void share(ShareParams params) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", (String) params.toMap().get("text"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        super.share(params);
    }
}
