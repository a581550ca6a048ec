/*
 * Business-layer wrapper that passes a resource code and HD flag to CodeResourceRSGetStream and
 * returns that remote call's result as an unread InputStream. The caller gets the open stream and
 * must close it, as the download and byte services here do.
 */
package com.bratania.newmedia.core.common.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.service.remote.CodeResourceRSGetStream;

import java.io.InputStream;

public class CodeResourceBSGetStream extends BizService {

	private String resourceCode;
	private boolean isHDImage;

	public CodeResourceBSGetStream(Context context) {
		super(context);
	}

	@Override
	public Object onExecute() throws Exception {
		CodeResourceRSGetStream resourceRSGetStream = new CodeResourceRSGetStream();
		resourceRSGetStream.setResourceCode(resourceCode, isHDImage);
		InputStream inStream = (InputStream) resourceRSGetStream.syncExecute();
		return inStream;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public boolean isHDImage() {
		return isHDImage;
	}

	public void setHDImage(boolean isHDImage) {
		this.isHDImage = isHDImage;
	}

}
