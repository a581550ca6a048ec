package com.bratania.android.sns.sdk.facebook;

import android.os.Bundle;

import com.bratania.android.sns.sdk.SnsHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One call of the Facebook API made with a session's token: a Graph path (graph/PATH), or with no
 * path the REST method named by the parameter "method" (restserver.php, format=json). Text
 * parameters are sent as fields, byte[] parameters as file parts of a multipart request.
 */
public class Request {

	private final String apiServer;

	private final Session session;

	private final String graphPath;

	private final Bundle parameters;

	private final HttpMethod httpMethod;

	/** @param apiServer base address of the API (Config.getSnsApiServer) */
	public Request(String apiServer, Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.apiServer = apiServer;
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
	}

	/** Makes the call on this thread and returns the answer as text. */
	public String executeAndWait() throws IOException {
		Map<String, String> fields = SnsHttp.params();
		List<SnsHttp.Part> parts = new ArrayList<SnsHttp.Part>();
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			if (value instanceof byte[]) {
				parts.add(new SnsHttp.Part(key, key, (byte[]) value));
			} else if (value != null) {
				fields.put(key, value.toString());
			}
		}
		String url;
		if (graphPath == null) {
			url = apiServer + "restserver.php";
			fields.put("format", "json");
		} else {
			url = apiServer + "graph/" + graphPath;
		}
		if (session != null) {
			fields.put("access_token", session.getAccessToken());
		}
		SnsHttp http = new SnsHttp();
		try {
			return http.request(httpMethod.name(), url, fields, parts, null);
		} finally {
			http.shutdown();
		}
	}
}
