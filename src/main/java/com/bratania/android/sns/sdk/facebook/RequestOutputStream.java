/*
 * Lets an output stream be told which Request it is currently writing.
 */
package com.bratania.android.sns.sdk.facebook;

interface RequestOutputStream {
    void setCurrentRequest(Request request);
}
