/*
 * Uploads a captioned picture to Facebook through "photos.upload". It first copies the image to a
 * sibling file with ".jpg" appended, then reads that copy fully into memory as the "picture" byte
 * array. The request result is discarded and true is returned; errors from the copy, the read or
 * the request propagate.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.os.Bundle;

import com.bratania.android.sns.sdk.facebook.android.Facebook;
import com.bratania.android.sns.service.WeiboRemoteService;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class FacebookRSShareTextAndPic extends WeiboRemoteService{

	private String content;
	private Facebook facebook;
	
	private Context c;
	private String picPath;
	
	
	public FacebookRSShareTextAndPic(Context c,Facebook facebook,String picPath,String content){
		this.c = c;
		this.facebook = facebook;
		this.picPath = picPath;
		this.content = content;
	}
	
	@Override
	public Object syncExecute() throws Exception {
		File origFile = new File(picPath);
		// For picPath /sdcard/a.png the copy is /sdcard/a.png.jpg, and copyFile overwrites an
		// existing file of that name.
		File destFile = new File(picPath + ".jpg");
		FileUtils.copyFile(origFile, destFile);
		Bundle parameters = new Bundle();
		// The whole file is loaded into one byte array, so memory use grows with the image size.
		parameters.putByteArray("picture",FileUtils.readFileToByteArray(destFile));
		parameters.putString("method", "photos.upload");
		parameters.putString("caption", content);
		facebook.request(null, parameters, "POST");
		return true;
	}
}
