/*
 * Downloads a code-identified resource into a file. It asks CodeResourceBSGetStream for the
 * stream, copies it into storagePath plus ".tmp", then moves that temp file onto storagePath, so
 * the target is replaced only after the whole copy has been written. resourceCode, storagePath and
 * the HD flag must be set before executing, and success returns true.
 */
package com.bratania.newmedia.core.common.service.biz;

import android.content.Context;

import com.bratania.android.common.exception.BizServiceException;
import com.bratania.android.common.service.BizService;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class CodeResourceBSDownload extends BizService {

	private String resourceCode;
	private String storagePath;
	private boolean isHDImage;

	public CodeResourceBSDownload(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		CodeResourceBSGetStream resourceBSGetStream = new CodeResourceBSGetStream(context); 
		resourceBSGetStream.setResourceCode(resourceCode);
		resourceBSGetStream.setHDImage(isHDImage);
		InputStream inputStream = (InputStream) resourceBSGetStream.syncExecute();

		File storageFile = new File(storagePath);
		File tmpFile = new File(storagePath + ".tmp");
		
		// Creates the parent directory that the temp file and the final file share.
		tmpFile.getParentFile().mkdirs();

		FileUtils.copyInputStreamToFile(inputStream, tmpFile);
		// The old copy is removed first because FileUtils.moveFile throws when the destination
		// already exists.
		if (storageFile.exists()) {
			storageFile.delete();
		}

		try {
			FileUtils.moveFile(tmpFile, storageFile);
		} catch (Exception e) {
			throw new BizServiceException("Can't move tmp file to orig file", e);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			} 
		}
		
		return true;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public boolean isHDImage() {
		return isHDImage;
	}

	public void setHDImage(boolean isHDImage) {
		this.isHDImage = isHDImage;
	}

}
