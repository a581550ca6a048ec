/*
 * Uploads a captioned photo to Renren. The image is copied to a file with ".jpg" appended to
 * picPath, and that copy is sent through a PhotoUploadRequestParam. Upload failures give a false
 * result instead of an exception.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.sdk.renren.PhotoUploadRequestParam;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.service.WeiboRemoteService;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class RenrenRSShareTextAndPic extends WeiboRemoteService{
	
private String content;
	
	private Context c;
	private String picPath;
	private Renren renren;
	
	public RenrenRSShareTextAndPic(Context c,String content,Renren renren,String picPath){
		this.c = c;
		this.content = content;
		this.renren = renren;
		this.picPath = picPath;
	}

	@Override
	public Object syncExecute() throws Exception {
		File origFile = new File(picPath);
		File destFile = new File(picPath + ".jpg");
		// Copy errors, such as a missing source file, happen before the try, so they propagate as
		// exceptions and do not become a false result.
		FileUtils.copyFile(origFile, destFile);
		PhotoUploadRequestParam param = new PhotoUploadRequestParam(destFile);
		param.setCaption(content);
		// Upload failures are printed. The copy is deleted afterwards and false is
		// returned if the upload failed.
		boolean ok = true;
		try {
			renren.publishPhoto(param);
		} catch (Throwable e) {
			e.printStackTrace();
			ok = false;
		} 
		destFile.delete();
		return ok;
	}
}
