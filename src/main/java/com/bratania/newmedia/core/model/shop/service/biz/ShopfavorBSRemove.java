/*
 * Removes a business from favourites: the constructor builds one ShopFavorRSRemove for the id, and
 * onExecute runs that same request synchronously and returns its result status.
 */
package com.bratania.newmedia.core.model.shop.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.shop.service.remote.ShopFavorRSRemove;

public class ShopfavorBSRemove extends BizService {
    private ShopFavorRSRemove remove;
    private String id;

    public ShopfavorBSRemove(Context context, String id) {
        super(context);
        remove = new ShopFavorRSRemove(id);
        this.id = id;
    }

    @Override
    public Object onExecute() throws Exception {
        remove.syncExecute();
        return remove.getResultStatus();
    }

}
