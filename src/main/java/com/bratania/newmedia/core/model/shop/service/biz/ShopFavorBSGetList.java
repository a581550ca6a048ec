/*
 * Fetches a page of favourite shops. onExecute passes the end marker and page size to a
 * ShopFavorRSGetList and runs it synchronously. Each element of the returned JSON array becomes a
 * ShopFavorItem, collected in the inner ServiceResult together with the request status. Status
 * messages come from string resources through the outer service's context.
 */
package com.bratania.newmedia.core.model.shop.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.shop.ShopFavorItem;
import com.bratania.newmedia.core.model.shop.service.remote.ShopFavorRSGetList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopFavorBSGetList extends BizService {
    private String endItem;
    /**
     * Defaults to 10 items per page; setPageItem must run before execution to change it.
     */
    private int pageItem = 10;

    public ShopFavorBSGetList(Context context) {
        super(context);
    }

    public void setPageItem(int item) {
        pageItem = item;
    }

    @Override
    public Object onExecute() throws Exception {
        ShopFavorRSGetList getfavor = new ShopFavorRSGetList();
        getfavor.setEndItem(endItem);
        getfavor.setPageItem(pageItem);

        // The reply is cast to JSONArray; a null reply leaves the result with its status and an
        // empty shop list.
        JSONArray resultJson = (JSONArray) getfavor.syncExecute();
        ServiceResult result = new ServiceResult();
        result.setStatus(getfavor.getResultStatus()); // 服务执行之后的服务状态

        if (resultJson != null) {
            int length = resultJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = resultJson.optJSONObject(i);

                ShopFavorItem item = new ShopFavorItem();
                // optString turns missing fields into empty strings, so these item fields are
                // never null.
                item.setBusinessId(object.optString("businessid"));
                item.setUid(object.optString("uid"));
                item.setName(object.optString("name"));
                item.setEnglishName(object.optString("englishname"));
                item.setAddress(object.optString("address"));
                item.setPhone(object.optString("phone"));
                item.setFaceUrl(object.optString("face"));

                result.addShop(item);
            }
        }
        return result;
    }

    public void setEndItem(String endItem) {
        this.endItem = endItem;
    }

    public class ServiceResult extends NMServiceResult {
        /**
         * onExecute never assigns this, so it stays 0 unless a caller sets it.
         */
        private int totalCount; // 总的记录数
        private List<ShopFavorItem> shopList = new ArrayList<ShopFavorItem>();

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<ShopFavorItem> getShopList() {
            return shopList;
        }

        public void setShopList(List<ShopFavorItem> shopList) {
            this.shopList = shopList;
        }

        public void addShop(ShopFavorItem shopFavorItem) {
            shopList.add(shopFavorItem);
        }

        @Override
        public String getStatusMessage() {
            String msg = null;
            // Only status 200 maps to a message, the favourite-fetch failure string; any other
            // status returns null.
            switch (getStatus()) {
            case 200:
                msg = ResUtil.getString(ShopFavorBSGetList.this.context, "get_shop_favor_fault");
                break;
            }
            return msg;
        }
    }
}
