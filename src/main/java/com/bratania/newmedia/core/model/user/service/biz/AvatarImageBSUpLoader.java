/*
 * Uploads an avatar file through AvatarImageRSUpload and returns the "photo" URL from the
 * response. setFile must be called before execution. When the upload status is 100, the URL is
 * also sent as a login_user_image notification, and getStatus reads that same status afterwards.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.service.remote.AvatarImageRSUpload;

import java.io.File;

import org.json.JSONObject;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 头像图片上传操作
 * 
 */
public class AvatarImageBSUpLoader extends BizService {

	private AvatarImageRSUpload upload;

	public AvatarImageBSUpLoader(Context context) {
		super(context);
		upload = new AvatarImageRSUpload();
	}

	@Override
	public Object onExecute() throws Exception {
		JSONObject resultJSONObject;
		resultJSONObject = (JSONObject) upload.syncExecute();
		// The URL is read and returned whatever the status; only the notification depends on
		// status 100.
		String photoURL = resultJSONObject.optString("photo");
		if (upload.getResultStatus() == 100) {
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.login_user_image",
					photoURL);
		}
		return photoURL;
	}
	
	public int getStatus(){
		return upload.getResultStatus();
	}

	public void setFile(File file) {
		upload.setAvatarFile(file);
	}
}
