/*
 * Sends one feedback, set with setFeedback before execution, through a synchronous FeedbackRSSend
 * and returns its status code as an Integer. Unlike FeedbackBSAutoSendAll, it neither touches the
 * local file nor acts on the status.
 */
package com.bratania.newmedia.core.model.feedback.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.feedback.Feedback;
import com.bratania.newmedia.core.model.feedback.service.remote.FeedbackRSSend;

public class FeedbackBSSend extends BizService {

	private Feedback feedback;

	public FeedbackBSSend(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		
	    FeedbackRSSend send = new FeedbackRSSend();
		send.setFeedback(feedback);
		send.syncExecute();
		int result = send.getResultStatus();
		
		return result;
	}

	public Feedback getFeedback() {
		return feedback;
	}

	public void setFeedback(Feedback feedback) {
		this.feedback = feedback;
	}

}
