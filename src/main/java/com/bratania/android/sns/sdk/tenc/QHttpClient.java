/*
 * Implements RequestAPI on one shared SnsHttp instance. Content and resource calls merge the
 * call's parameters with the OAuth token parameters and send them as a POST or a GET. File posts
 * also read each named local file fully into memory and send it as a multipart part alongside
 * those fields.
 */
package com.bratania.android.sns.sdk.tenc;

import com.bratania.android.sns.sdk.SnsHttp;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * RequestAPI over HTTP: path is the full address; the OAuth state's token parameters are added to
 * the call's own.
 */
public class QHttpClient implements RequestAPI {

	/**
	 * One SnsHttp serves every request of this client and is shut down by shutdownConnection.
	 */
	private final SnsHttp http = new SnsHttp();

	@Override
	public void shutdownConnection() {
		http.shutdown();
	}

	@Override
	public String postContent(String path, List<NameValuePair> params, OAuth auth) throws Exception {
		return http.request("POST", path, fields(params, auth), null, null);
	}

	@Override
	public String getResource(String path, List<NameValuePair> params, OAuth auth) throws Exception {
		return http.request("GET", path, fields(params, auth), null, null);
	}

	/** fileParams: name = form field, value = path of the local file. */
	@Override
	public String postFile(String path, List<NameValuePair> params, List<NameValuePair> fileParams, OAuth auth)
			throws Exception {
		List<SnsHttp.Part> parts = new ArrayList<SnsHttp.Part>();
		for (NameValuePair fileParam : fileParams) {
			File file = new File(fileParam.getValue());
			// The whole file is read into memory, and a missing or unreadable file fails the call
			// with an IOException before anything is sent. The part's file name is the last path
			// element, e.g. "/sdcard/a/p.jpg" gives "p.jpg".
			parts.add(new SnsHttp.Part(fileParam.getName(), file.getName(), FileUtils.readFileToByteArray(file)));
		}
		return http.request("POST", path, fields(params, auth), parts, null);
	}

	private static Map<String, String> fields(List<NameValuePair> params, OAuth auth) {
		Map<String, String> fields = SnsHttp.params();
		for (NameValuePair pair : params) {
			fields.put(pair.getName(), pair.getValue());
		}
		// Token parameters are put after the call's own, so when both use the same name the token
		// value replaces the call's value.
		for (NameValuePair pair : auth.getTokenParamsList()) {
			fields.put(pair.getName(), pair.getValue());
		}
		return fields;
	}
}
