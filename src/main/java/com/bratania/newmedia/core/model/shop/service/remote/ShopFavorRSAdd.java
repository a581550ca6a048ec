/*
 * Adds a merchant to the user's favorites: the constructor takes the merchant id, and addParam
 * sends it with a fixed type code to the add-favorite URL.
 */
package com.bratania.newmedia.core.model.shop.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 添加商家收藏
 *
 * @access public
 */
public class ShopFavorRSAdd extends HSJSONRemoteService {

    // 商家id
    private String id;

    /**
     * Fixed type code, the same as in the favorite list and remove requests.
     */
    private String type = "2";

    public ShopFavorRSAdd(String id) {
        this.id = id;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("type", type);
        mainParam.put("id", id);
    }

    @Override
    protected String getURL() {
        return Config.URL_ADD_SHOP_FAVOR;
    }
}
