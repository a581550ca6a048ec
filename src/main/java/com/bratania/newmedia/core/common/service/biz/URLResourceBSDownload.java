/*
 * Downloads the resource at a URL into a file. URLResourceBSGetStream supplies the stream using
 * the set HTTP method. The data is copied into storagePath plus ".tmp", then that temp file is
 * moved onto storagePath, so the target changes only after the whole copy is written. url,
 * storagePath and httpMethod must be set first, and the result is storagePath.
 */
package com.bratania.newmedia.core.common.service.biz;

import android.content.Context;

import com.bratania.android.common.exception.BizServiceException;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class URLResourceBSDownload extends BizService {
	
	private String url;
	private String storagePath;
	private int httpMethod;

	public URLResourceBSDownload(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		LogUtil.debug("Begin download " + url + " to " + storagePath);
		URLResourceBSGetStream urlResourceBSGetStream = new URLResourceBSGetStream(context); 
		urlResourceBSGetStream.setHttpMethod(httpMethod);
		urlResourceBSGetStream.setUrl(url);
		InputStream inputStream = (InputStream) urlResourceBSGetStream.syncExecute();
		
		File storageFile = new File(storagePath);
		File tmpFile = new File(storagePath + ".tmp");

		FileUtils.copyInputStreamToFile(inputStream, tmpFile);
		// The old file is removed first because FileUtils.moveFile throws when the destination
		// already exists.
		if (storageFile.exists()) {
			storageFile.delete();
		}

		try {
			FileUtils.moveFile(tmpFile, storageFile);
		} catch (Exception e) {
			// A failed move is wrapped in BizServiceException with the original cause kept, so
			// callers see the service's own exception type.
			throw new BizServiceException("Can't move tmp file to orig file", e);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			} 
		}
		return storagePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public int getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(int httpMethod) {
		this.httpMethod = httpMethod;
	}

}
