/*
 * Overwrites feedback.dat with a Java serialization of the list given to setListfeedbacks, the
 * same file FeedbackBSLoad reads back. The setter has to be called before execution, because
 * onExecute writes whatever the field holds.
 */
package com.bratania.newmedia.core.model.feedback.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.FileUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.feedback.Feedback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FeedbackBSSave extends BizService {

	public FeedbackBSSave(Context context) {
		super(context);

	}

	private ArrayList<Feedback> listfeedbacks;

	@Override
	protected Object onExecute() throws Exception {
		LogUtil.debug("FeedbackBSSave come in");
		String filePath = Config.PATH_FEEDBACK + "feedback.dat";
		if (!FileUtil.isFileExist(filePath)) {
			new File(filePath).createNewFile();
			LogUtil.debug("dataFilePath is not exist");
		}
		// Opening the stream truncates the file, so the whole list is rewritten on each save
		// rather than appended.
		FileOutputStream outputStream = new FileOutputStream(filePath);
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					outputStream);
			objectOutputStream.writeObject(listfeedbacks);
			// Closing the ObjectOutputStream flushes its buffered bytes. The finally block still
			// closes the underlying file stream if writing throws.
			objectOutputStream.close();
		} finally {
			outputStream.close();
		}
		return null;
	}

	public List<Feedback> getListfeedbacks() {
		return listfeedbacks;
	}

	public void setListfeedbacks(ArrayList<Feedback> listfeedbacks) {
		this.listfeedbacks = listfeedbacks;
	}

}
