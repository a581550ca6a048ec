/*
 * Removes a merchant from favorites by sending the same type and id fields as ShopFavorRSAdd; only
 * the target URL differs.
 */
package com.bratania.newmedia.core.model.shop.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 取消商家收藏<br>
 * <p/>
 *
 * @access public
 */
public class ShopFavorRSRemove extends HSJSONRemoteService {

    // 商家id
    private String id;

    /**
     * Same fixed code as ShopFavorRSAdd and ShopFavorRSGetList.
     */
    private String type = "2";

    public ShopFavorRSRemove(String id) {
        this.id = id;
    }

    @Override

    protected void addParam() throws JSONException {
        mainParam.put("type", type);
        mainParam.put("id", id);
    }

    @Override
    protected String getURL() {
        return Config.URL_REMOVE_SHOP_FAVOR;
    }
}
