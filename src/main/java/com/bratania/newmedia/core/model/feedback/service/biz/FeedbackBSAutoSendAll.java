/*
 * Retries every feedback stored in the local file. It loads the pending list through
 * FeedbackBSLoad and sends each item with its own FeedbackRSSend request. On status 100 it removes
 * that item and rewrites the file through FeedbackBSSave with what remains. Other statuses are
 * only logged, so those items stay pending for a later run.
 */
package com.bratania.newmedia.core.model.feedback.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.feedback.Feedback;
import com.bratania.newmedia.core.model.feedback.service.remote.FeedbackRSSend;

import java.util.ArrayList;
import java.util.Iterator;

public class FeedbackBSAutoSendAll extends BizService {

	public FeedbackBSAutoSendAll(Context context) {
		super(context);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object onExecute() throws Exception {
		LogUtil.debug("FeedbackBSAutoSendAll come in");
		FeedbackBSLoad autoLoadAll = new FeedbackBSLoad(context);
		ArrayList<Feedback> listFeedbacks = (ArrayList<Feedback>) autoLoadAll
				.syncExecute();
		Iterator<Feedback> i = listFeedbacks.iterator();
		while (i.hasNext()) {
			Feedback feedback = i.next();
			LogUtil.debug(">>>>>feedback content" + feedback.getContent());
			LogUtil.debug(">>>>>feedback all content" + feedback);
			FeedbackRSSend send = new FeedbackRSSend();
			send.setFeedback(feedback);
			send.syncExecute();
			int result = send.getResultStatus();
			if (result == 100) {
				// Sent successfully: drop it from the pending list and persist the rest
				LogUtil.debug("feed back resylt status == 100");
				// Removing through the iterator keeps the loop valid while the same list is handed
				// to the save below. Saving after each success keeps already-sent items out of the
				// file even if a later send throws.
				i.remove();
				FeedbackBSSave load = new FeedbackBSSave(context);
				load.setListfeedbacks(listFeedbacks);
				load.syncExecute();
				
			}

			if (result == 200) {
				LogUtil.debug("fail 200 send ");
			}
			if (result == 201) {
				LogUtil.debug("fail 201 send ");
			}
			if (result == 202) {
				LogUtil.debug("fail 202 send ");
			}
		}
		return null;
	}

}
