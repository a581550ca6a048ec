/*
 * Service base that keeps the caller's Context in a protected field for subclasses to use.
 */
package com.bratania.android.common.service;

import android.content.Context;

/**
 * 业务服务的基类, 持有调用者的 {@link Context}.
 */
public abstract class BizService extends Service {

    protected Context context;

    public BizService(Context context) {
        this.context = context;
    }
}
