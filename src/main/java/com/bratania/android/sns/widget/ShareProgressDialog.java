/*
 * Keeps the Context it is given; show has an empty body.
 */
package com.bratania.android.sns.widget;

import android.content.Context;

public class ShareProgressDialog {

    private Context c;

    public ShareProgressDialog(Context context) {

        this.c = context;
    }

    public void show() {

    }

}
