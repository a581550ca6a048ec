/*
 * Loads one user by contactId from the server through ContactRSGetPrivateMessageUserFromServerById
 * and maps the response to a ContactUser. setContactId must be called before execution, because
 * the id is both sent in the request and copied into the result as its server id.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.contacts.ContactUser;
import com.bratania.newmedia.core.model.contacts.remote.ContactRSGetPrivateMessageUserFromServerById;
import com.bratania.newmedia.core.model.contacts.utils.CommonMethod;

import org.json.JSONObject;

public class ContactUserBSGetFromServerById extends BizService {

    private String contactId;

    public ContactUserBSGetFromServerById(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {

        ContactRSGetPrivateMessageUserFromServerById getServerOneContactRS = new ContactRSGetPrivateMessageUserFromServerById(this.contactId);
        JSONObject dataJson = (JSONObject) getServerOneContactRS
                .syncExecute();

        ContactUser contactUser = null;
        // A null response yields a null user rather than an exception.
        if (dataJson == null) {
            contactUser = null;
        } else {
            contactUser = new ContactUser();
            contactUser.setServerId(contactId);
            // getString throws JSONException if username, nickname or avatarsmall is absent, so a
            // partial response fails the whole call instead of giving a half-filled user.
            contactUser.setUserName(dataJson.getString("username"));
            contactUser.setNickName(dataJson.getString("nickname"));
            // This must come after setNickName, because the pinyin name is derived from the
            // nickname just stored.
            String pinyinName = CommonMethod.chineseToPinYin(contactUser.getNickName());
            contactUser.setPinyinName(pinyinName);
            contactUser.setFaceUrl(dataJson.getString("avatarsmall"));
        }
        return contactUser;
    }

    /**
     * @return the contactId
     */
    public String getContactId() {
        return contactId;
    }

    /**
     * @param contactId the contactId to set
     */
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

}
