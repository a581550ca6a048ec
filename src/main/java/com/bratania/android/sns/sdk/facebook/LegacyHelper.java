/*
 * Public static bridge that forwards a token-extension result bundle to
 * Session.extendTokenCompleted.
 */
package com.bratania.android.sns.sdk.facebook;

import android.os.Bundle;

public class LegacyHelper {

    @Deprecated
    public static void extendTokenCompleted(Session session, Bundle bundle) {
        session.extendTokenCompleted(bundle);
    }
}
