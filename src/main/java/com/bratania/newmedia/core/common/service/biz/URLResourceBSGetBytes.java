/*
 * Fetches a URL's content as a byte array. It gets the stream from URLResourceBSGetStream, reads
 * it fully with IOUtils.toByteArray and returns the bytes.
 */
package com.bratania.newmedia.core.common.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class URLResourceBSGetBytes extends BizService {
	
	private String url;

	public URLResourceBSGetBytes(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		URLResourceBSGetStream urlResourceBSGetStream = new URLResourceBSGetStream(context); 
		urlResourceBSGetStream.setUrl(url);
		InputStream inStream = (InputStream) urlResourceBSGetStream.syncExecute();
		byte[] result;
		// The stream is closed in finally, whether or not reading succeeds.
		try {
			result = IOUtils.toByteArray(inStream);
		} finally {
			inStream.close();
		}
		return result;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
