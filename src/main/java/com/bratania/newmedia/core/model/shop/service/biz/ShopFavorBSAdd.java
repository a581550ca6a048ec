/*
 * Sends a favourite-add request for the stored id, creating a new ShopFavorRSAdd on each
 * execution, running it synchronously and returning its result status.
 */
package com.bratania.newmedia.core.model.shop.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.shop.service.remote.ShopFavorRSAdd;

public class ShopFavorBSAdd extends BizService {
    private String id;

    public ShopFavorBSAdd(Context context, String id) {
        super(context);
        this.id = id;
    }

    @Override
    public Object onExecute() throws Exception {
        ShopFavorRSAdd add = new ShopFavorRSAdd(id);
        add.syncExecute();
        return add.getResultStatus();
    }

}
