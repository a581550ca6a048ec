/*
 * Reads a code-identified resource fully into memory. It passes the same code and HD flag to
 * CodeResourceBSGetStream, drains the returned stream with IOUtils.toByteArray and returns the
 * byte array.
 */
package com.bratania.newmedia.core.common.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class CodeResourceBSGetBytes extends BizService {
	
	private String resourceCode;
	private boolean isHDImage;

	public CodeResourceBSGetBytes(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		CodeResourceBSGetStream resourceBSGetStream = new CodeResourceBSGetStream(context); 
		resourceBSGetStream.setResourceCode(resourceCode);
		resourceBSGetStream.setHDImage(isHDImage);
		InputStream inStream = (InputStream) resourceBSGetStream.syncExecute();
		byte[] result;
		// The finally block closes the stream even when reading fails, and the read error still
		// reaches the caller.
		try {
			result = IOUtils.toByteArray(inStream);
		} finally {
			inStream.close();
		}
		return result;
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
