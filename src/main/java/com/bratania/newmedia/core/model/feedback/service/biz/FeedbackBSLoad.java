/*
 * Reads the feedback list stored in feedback.dat under Config.PATH_FEEDBACK by Java
 * deserialization, the same file FeedbackBSSave writes. A missing file yields an empty list. If
 * reading fails, the file is deleted, an empty list is written in its place and that empty list is
 * returned.
 */
package com.bratania.newmedia.core.model.feedback.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.FileUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.feedback.Feedback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class FeedbackBSLoad extends BizService {

	public FeedbackBSLoad(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object onExecute() throws Exception {
		LogUtil.debug("FeedbackBSLoad come in");
		String filePath = Config.PATH_FEEDBACK + "feedback.dat";

		// No file means nothing is pending, and the file is not created on this path.
		if (!FileUtil.isFileExist(filePath)) {
			return new ArrayList<Feedback>();
		}

		ArrayList<Feedback> list = null;
		ObjectInputStream inputStream = null;
		FileInputStream fis = null;
		try {
			/* Read the stored feedback list */
			fis = new FileInputStream(filePath);
			inputStream = new ObjectInputStream(fis);
			list = (ArrayList<Feedback>) inputStream.readObject();
			LogUtil.debug("list is not null");

		} catch (Exception e) {
			LogUtil.error("Can't read the feedback data", e);

			/* Cleanup the cache file when there is a issue */
			boolean d = new File(filePath).delete();
			LogUtil.debug("Delete cache " + filePath + ", " + d);

			list = new ArrayList<Feedback>();

			/* Create a new file */
			ObjectOutputStream outputStream = null;
			try {
				outputStream = new ObjectOutputStream(new FileOutputStream(
						filePath));
				outputStream.writeObject(list);
			} catch (Exception ex) {
				LogUtil.error("Can't create the feedback data file", ex);
			} finally {
				if (outputStream != null) {
					outputStream.close();
				}
			}

		} finally {
			// Closing the ObjectInputStream also closes the FileInputStream it wraps. fis is
			// closed directly only when the wrapper was never built, for example when the stream
			// header could not be read.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.error("Can't close objectInputStream", e);
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LogUtil.error("Can't close fileInputStream", e);
				}
			}
		}
		LogUtil.debug("List content" + list.toString());
		return list;
	}

}
