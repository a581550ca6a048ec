// Stand-in for the Umeng social SDK (share service): finishes a sign-in made through a
// platform's own app when that app's activity returns.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
