/*
 * Publishes a post as a multipart upload: addParam sends the code "upload" and the text from
 * WeiboInfor.getFromString(), while getFormFiles attaches one file. The attachment path is fixed,
 * so whatever sits at Config.PATH_TEMP/crop_avatar.jpg when getFormFiles is called is what gets
 * sent.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.android.utils.HttpClientUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 发布微博
 * 
 */
public class WeiboRSPublish extends HSJSONRemoteService {

	private WeiboInfor content;
	
	
	public WeiboRSPublish(WeiboInfor content) {
		this.content = content;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("code", "upload");
		mainParam.put("content", content.getFromString());
	}
	
	@Override
	protected List<HttpClientUtil.FormFile>  getFormFiles() {
		// A new list is built on each call, holding just this one FormFile.
		String fileName = "crop_avatar.jpg";
		HttpClientUtil.FormFile file = new HttpClientUtil.FormFile();
		file.setFile(new File(Config.PATH_TEMP, fileName));
		List<HttpClientUtil.FormFile> fileList = new ArrayList<HttpClientUtil.FormFile>();
		fileList.add(file);
		return fileList;
	}

	@Override
	protected String getURL() {
		return null;
	}


}
