/*
 * Loads all subscription-account categories and turns the JSON reply into OfficalAccount objects.
 * Each category gets its cid, its cname and its parsed "users" list. The result is an ArrayList,
 * which is empty when the remote call returns null.
 */
package com.bratania.newmedia.core.model.officalAccount.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.officalAccount.OfficalAccount;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;
import com.bratania.newmedia.core.model.officalAccount.service.remote.OfficalItemRSGetAll;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
解析所有公众帐号类别
 */

public class OfficalItemBSGetAll extends BizService {
    /**
     * Created once per instance, so calling onExecute again reuses the same remote service object.
     */
    private OfficalItemRSGetAll appRSGet = new OfficalItemRSGetAll();

    public OfficalItemBSGetAll(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        // Set before syncExecute, so this setting is in effect for the call.
        appRSGet.setNeedDecode(false);
        // The raw result is cast to JSONObject. Any other non-null type would throw
        // ClassCastException out of onExecute.
        JSONObject resultObject = (JSONObject) appRSGet.syncExecute();
        ArrayList<OfficalAccount> catalogList = new ArrayList<OfficalAccount>();

        if (resultObject != null) {
            // 类别列表
            JSONArray catalogArray = resultObject.getJSONArray("list");
            if (catalogArray != null) {
                for (int i = 0; i < catalogArray.length(); i++) {
                    JSONObject catalog = catalogArray.optJSONObject(i);
                    OfficalAccount officalAccount = new OfficalAccount();
                    officalAccount.setCategoryCId(catalog.optString("cid"));
                    officalAccount.setCategoryCName(catalog.optString("cname"));
                    // A new list is made for every category, so categories never share user lists.
                    ArrayList<OfficalUserInfo> userInfoList = new ArrayList<OfficalUserInfo>();
                    if (catalog != null) {
                        JSONArray officalList = catalog.optJSONArray("users");
                        // 该类别下的公众帐号
                        if (officalList != null) {
                            for (int j = 0; j < officalList.length(); j++) {
                                JSONObject offical = officalList.optJSONObject(j);
                                // Each user object is handed to OfficalUserInfo.parse in array
                                // order.
                                OfficalUserInfo userInfo = OfficalUserInfo.parse(offical);
                                userInfoList.add(userInfo);
                            }
                        }
                    }
                    LogUtil.debug("subscribe size userInfoList size :" + userInfoList.size());

                    officalAccount.setUserInfoList(userInfoList);
                    // Every category is added even if it has no users. For example, a reply whose
                    // first category has 3 users and whose second has none yields two accounts
                    // with lists of size 3 and 0.
                    catalogList.add(officalAccount);
                }
            }
        }
        return catalogList;
    }
}
