/*
 * Holds what Renren.publishPhoto needs: the file from getFile is read whole into the multipart
 * "upload" part, while getParams supplies the method name and caption as ordinary form fields.
 */
package com.bratania.android.sns.sdk.renren;

import android.os.Bundle;

import java.io.File;

/**
 * Parameters of photos.upload: the picture file and its caption.
 */
public class PhotoUploadRequestParam {

	private final File file;

	private String caption;

	public PhotoUploadRequestParam(File file) {
		this.file = file;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public File getFile() {
		return file;
	}

	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("method", "photos.upload");
		// The caption stays null unless setCaption was called first.
		params.putString("caption", caption);
		return params;
	}
}
