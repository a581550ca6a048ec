// Stand-in for the Umeng social SDK (share service): the service's settings. Sign-in never goes
// through a platform's own app here, so no SSO handler waits for an activity result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** The SSO handler that started the activity with this request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
