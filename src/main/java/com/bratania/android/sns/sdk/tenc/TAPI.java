package com.bratania.android.sns.sdk.tenc;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posting calls of the Tencent Weibo API. Answers are {"ret":0,"errcode":0,"msg":"ok","data":{..}}
 * on success.
 */
public class TAPI extends BasicAPI {

	public TAPI(String oauthVersion) {
		super(oauthVersion);
	}

	/** Posts a text (t/add). */
	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		QArrayList params = newParams(format);
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("clientip", clientip));
		return requestAPI.postContent(oAuth.getApiServer() + "api/t/add", params, oAuth);
	}

	/** Posts a text with the picture at picpath (t/add_pic, file part "pic"). */
	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		QArrayList params = newParams(format);
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("clientip", clientip));
		QArrayList picParams = new QArrayList();
		picParams.add(new BasicNameValuePair("pic", picpath));
		return requestAPI.postFile(oAuth.getApiServer() + "api/t/add_pic", params, picParams, oAuth);
	}
}
