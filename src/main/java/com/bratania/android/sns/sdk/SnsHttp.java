package com.bratania.android.sns.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The HTTP exchange shared by the social network wrappers (sina, tenc, renren, facebook): GET with
 * a query, POST as a form, or POST as multipart/form-data when file parts are given. The answer
 * is returned as text whatever the HTTP status, because the networks put their error objects in
 * the body. One object holds its last connection until {@link #shutdown()}.
 */
public class SnsHttp {

	/** Connect and read timeout in milliseconds. */
	private static final int TIME_OUT = 20000;

	private static final String BOUNDARY = "----SnsFormBoundary7MA4YWxkTrZu0gW";

	/** A file part of a multipart request. */
	public static class Part {

		public final String field;

		public final String fileName;

		public final byte[] bytes;

		public Part(String field, String fileName, byte[] bytes) {
			this.field = field;
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	/** Where an OAuth sign-in page sent the browser, handed over on the main thread. */
	public interface SignInCallback {

		/** The address with the token, or with error and error_description, in query or fragment. */
		void onRedirect(String url);

		/** The page could not be reached. */
		void onFailure(IOException e);
	}

	private HttpURLConnection connection;

	/**
	 * @param method
	 *            "GET" or "POST"
	 * @param params
	 *            text parameters in order; null values are left out
	 * @param parts
	 *            file parts; when there are any the request is multipart
	 * @param authorization
	 *            value of the Authorization header, or null
	 * @return the body of the answer
	 */
	public String request(String method, String url, Map<String, String> params, List<Part> parts,
			String authorization) throws IOException {
		shutdown();
		boolean get = "GET".equalsIgnoreCase(method);
		String query = encode(params);
		if (get && query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIME_OUT);
		connection.setReadTimeout(TIME_OUT);
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(get ? "GET" : method.toUpperCase());
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		if (!get) {
			byte[] body;
			if (parts != null && !parts.isEmpty()) {
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				body = multipart(params, parts);
			} else {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				body = query.getBytes("UTF-8");
			}
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}
		int code = connection.getResponseCode();
		InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			content.write(buffer, 0, n);
		}
		in.close();
		return content.toString("UTF-8");
	}

	/** A header of the last answer, or null. */
	public String header(String name) {
		return connection == null ? null : connection.getHeaderField(name);
	}

	/**
	 * Opens a network's OAuth sign-in page (authorizeUrl with params, GET) on a worker thread, in
	 * place of the sign-in dialog, and hands the address the page sends the browser to (its
	 * Location, or the text of the answer when it gives no Location) to callback on the main
	 * thread. The page signs in the account the network has signed in.
	 */
	public static void signIn(final String authorizeUrl, final Map<String, String> params,
			final SignInCallback callback) {
		new Thread("sns-sign-in") {
			@Override
			public void run() {
				String redirect = null;
				IOException fault = null;
				SnsHttp http = new SnsHttp();
				try {
					String body = http.request("GET", authorizeUrl, params, null, null);
					redirect = http.header("Location");
					if (redirect == null) {
						redirect = body.trim();
					}
				} catch (IOException e) {
					fault = e;
				} finally {
					http.shutdown();
				}
				final String url = redirect;
				final IOException failure = fault;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							callback.onFailure(failure);
						} else {
							callback.onRedirect(url);
						}
					}
				});
			}
		}.start();
	}

	/** Closes the last connection, if any. */
	public void shutdown() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/** name=value pairs joined by '&', URL-encoded in UTF-8; null values are left out. */
	public static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * The parameters of an address that an OAuth sign-in page sends the browser to: those of the
	 * query and of the fragment ("#access_token=..&expires_in=.."), decoded.
	 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int question = url.indexOf('?');
		int hash = url.indexOf('#');
		List<String> pieces = new ArrayList<String>();
		if (question >= 0) {
			pieces.add(url.substring(question + 1, hash > question ? hash : url.length()));
		}
		if (hash >= 0) {
			pieces.add(url.substring(hash + 1));
		}
		for (String piece : pieces) {
			for (String pair : piece.split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				try {
					String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					values.putString(name, value);
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return values;
	}

	/** A new ordered parameter map. */
	public static Map<String, String> params() {
		return new LinkedHashMap<String, String>();
	}

	private static byte[] multipart(Map<String, String> params, List<Part> parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n").getBytes("UTF-8"));
				out.write(entry.getValue().getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		for (Part part : parts) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.field
					+ "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			out.write(part.bytes);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
