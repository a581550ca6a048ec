package com.bratania.android.sns.sdk.renren;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status calls of the Renren API.
 */
public class StatusHelper {

	private final Renren renren;

	public StatusHelper(Renren renren) {
		this.renren = renren;
	}

	/**
	 * Sets the signed-in user's status. True when the answer's "result" is 1.
	 */
	public boolean publish(StatusSetRequestParam param) throws RenrenException {
		String response = renren.requestJSON(param.getParams(), null);
		try {
			return new JSONObject(response).optInt("result") == 1;
		} catch (JSONException e) {
			throw new RenrenError(RenrenError.ERROR_CODE_UNABLE_PARSE_RESPONSE, e.getMessage(), response);
		}
	}
}
