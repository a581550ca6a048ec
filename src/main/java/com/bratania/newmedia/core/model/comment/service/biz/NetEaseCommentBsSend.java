/*
 * Sends a comment for a content id and wraps the reply status in a ServiceResult. ServiceResult
 * turns that status into a localized message through the class-wide context.
 */
package com.bratania.newmedia.core.model.comment.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.comment.service.remote.NetEaseCommentRsSend;

public class NetEaseCommentBsSend extends BizService {

	private NetEaseCommentRsSend netEaseCommentRsSend;

	/**
	 * Static, so every instance shares it; the last constructed instance's context is the one
	 * every ServiceResult uses for its messages.
	 */
	private static Context context;

	public NetEaseCommentBsSend(Context context, String content,
			String contentId) {
		super(context);
		NetEaseCommentBsSend.context = context;
		netEaseCommentRsSend = new NetEaseCommentRsSend(content, contentId);
		// The decode flag is switched off before the request runs.
		netEaseCommentRsSend.setNeedDecode(false);
	}

	@Override
	protected Object onExecute() throws Exception {
		netEaseCommentRsSend.syncExecute();

		// Only the status is copied; the body of the reply is not read.
		ServiceResult serviceResult = new ServiceResult();

		serviceResult.setStatus(netEaseCommentRsSend.getResultStatus());

		return serviceResult;
	}

	public static class ServiceResult extends NMServiceResult {

		@Override
		public String getStatusMessage() {
			// Status 100 maps to "wei_bo_publish_success", 201 to "this_news_not_exist" and 202 to
			// "news_fobidden_comment"; any other status gives an empty string.
			String messageStr = "";

			int status = getStatus();

			switch (status) {
			case 100:
				messageStr = ResUtil.getString(context, "wei_bo_publish_success");
				break;
			case 201:
				messageStr = ResUtil.getString(context, "this_news_not_exist");
				break;
			case 202:
				messageStr = ResUtil.getString(context, "news_fobidden_comment");
				break;
			}
			return messageStr;
		}
	}
}
