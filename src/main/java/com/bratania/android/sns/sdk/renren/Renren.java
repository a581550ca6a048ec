package com.bratania.android.sns.sdk.renren;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bratania.android.sns.Config;
import com.bratania.android.sns.sdk.SnsHttp;
import com.bratania.android.utils.ResUtil;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Renren for one app user: the session (access token and user id) kept in the preferences
 * "renren_sdk_config" + user, the OAuth 2 sign-in and the REST API (restserver.do). The app key
 * and redirect URL are the string resources sns_renren_app_key and sns_renren_app_call_back_url.
 */
public class Renren {

	/** Preference keys of the session. */
	public static final String PREF_ACCESS_TOKEN = "renren_sdk_config_prop_access_token";

	public static final String PREF_USER_ID = "renren_sdk_config_prop_user_id";

	/** Permissions asked for at sign-in. */
	private static final String PERMISSIONS = "publish_feed status_update photo_upload read_user_status";

	private static Renren instance;

	private final Context context;

	private final String user;

	/** Base address of the API (Config.getSnsApiServer). */
	private final String apiServer;

	private final String apiKey;

	private final String redirectUrl;

	private String accessToken;

	private long currentUid;

	private Renren(Context context, String user) {
		this.context = context.getApplicationContext();
		this.user = user;
		this.apiServer = Config.getSnsApiServer(context, "renren");
		this.apiKey = ResUtil.getString(context, "sns_renren_app_key");
		this.redirectUrl = ResUtil.getString(context, "sns_renren_app_call_back_url");
		SharedPreferences prefs = prefs(context);
		accessToken = prefs.getString(PREF_ACCESS_TOKEN, null);
		currentUid = prefs.getLong(PREF_USER_ID, 0);
	}

	/**
	 * The instance of this app user, loaded from the user's preferences when there is none yet or
	 * the one there is belongs to another user.
	 */
	public static synchronized Renren getInstance(String user, Context context) {
		if (instance == null || !TextUtils.equals(instance.user, user)) {
			instance = new Renren(context, user);
		}
		return instance;
	}

	public static synchronized void destroyIntance() {
		instance = null;
	}

	/**
	 * Signs in through the OAuth 2 page (implicit grant), then asks users.getLoggedInUser for the
	 * user id, and keeps token and id in this instance and in the preferences before onComplete
	 * gets the page's parameters. "login_denied" calls onCancelLogin, "access_denied" onCancelAuth;
	 * other errors, an unreachable page or a failed id lookup reach onRenrenAuthError. The listener
	 * is called on the main thread.
	 */
	public void authorize(Activity activity, final RenrenAuthListener listener) {
		Map<String, String> params = SnsHttp.params();
		params.put("client_id", apiKey);
		params.put("redirect_uri", redirectUrl);
		params.put("response_type", "token");
		params.put("display", "touch");
		params.put("scope", PERMISSIONS);
		SnsHttp.signIn(apiServer + "oauth/authorize", params, new SnsHttp.SignInCallback() {

			@Override
			public void onRedirect(String url) {
				if (!url.startsWith(redirectUrl)) {
					listener.onRenrenAuthError(new RenrenAuthError("redirect_uri_mismatch",
							"sign-in page did not return to " + redirectUrl));
					return;
				}
				final Bundle values = SnsHttp.parseUrl(url);
				String error = values.getString("error");
				if ("login_denied".equals(error)) {
					listener.onCancelLogin();
				} else if ("access_denied".equals(error)) {
					listener.onCancelAuth(values);
				} else if (error != null) {
					listener.onRenrenAuthError(new RenrenAuthError(error, values.getString("error_description")));
				} else {
					signedIn(values, listener);
				}
			}

			@Override
			public void onFailure(IOException e) {
				listener.onRenrenAuthError(new RenrenAuthError("network_error", e.getMessage()));
			}
		});
	}

	/** Looks the user id up on a worker thread and reports on the main thread. */
	private void signedIn(final Bundle values, final RenrenAuthListener listener) {
		final String token = values.getString("access_token");
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("renren-sign-in") {
			@Override
			public void run() {
				RenrenAuthError fault = null;
				try {
					Bundle params = new Bundle();
					params.putString("method", "users.getLoggedInUser");
					String response = request(params, token, null);
					long uid = new JSONObject(response).getLong("uid");
					synchronized (Renren.this) {
						accessToken = token;
						currentUid = uid;
					}
					prefs(context).edit().putString(PREF_ACCESS_TOKEN, token).putLong(PREF_USER_ID, uid).commit();
				} catch (RenrenException e) {
					fault = new RenrenAuthError(String.valueOf(e.getErrorCode()), e.getMessage());
				} catch (JSONException e) {
					fault = new RenrenAuthError("invalid_response", e.getMessage());
				}
				final RenrenAuthError error = fault;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (error == null) {
							listener.onComplete(values);
						} else {
							listener.onRenrenAuthError(error);
						}
					}
				});
			}
		}.start();
	}

	/** Ends the session: drops token and user id here and in the preferences. */
	public synchronized void logout(Context context) {
		accessToken = null;
		currentUid = 0;
		prefs(context).edit().remove(PREF_ACCESS_TOKEN).remove(PREF_USER_ID).commit();
	}

	public synchronized long getCurrentUid() {
		return currentUid;
	}

	public synchronized void updateAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public UsersGetInfoResponseBean getUsersInfo(UsersGetInfoRequestParam param) throws RenrenException {
		return new UsersGetInfoResponseBean(requestJSON(param.getParams(), null));
	}

	/** Uploads the picture with its caption; returns the answer (the new photo's pid, src, ..). */
	public String publishPhoto(PhotoUploadRequestParam param) throws RenrenException {
		File file = param.getFile();
		try {
			SnsHttp.Part part = new SnsHttp.Part("upload", file.getName(), FileUtils.readFileToByteArray(file));
			return requestJSON(param.getParams(), Collections.singletonList(part));
		} catch (IOException e) {
			throw new RenrenException(RenrenError.ERROR_CODE_ILLEGAL_PARAMETER, e.getMessage());
		}
	}

	/** Calls the REST API with this session's token; file parts make the call multipart. */
	String requestJSON(Bundle params, List<SnsHttp.Part> parts) throws RenrenException {
		String token;
		synchronized (this) {
			token = accessToken;
		}
		return request(params, token, parts);
	}

	/**
	 * POSTs method and params with v=1.0, format=JSON and access_token to restserver.do. An answer
	 * carrying "error_code" is thrown as a RenrenException.
	 */
	private String request(Bundle params, String token, List<SnsHttp.Part> parts) throws RenrenException {
		Map<String, String> fields = SnsHttp.params();
		for (String key : params.keySet()) {
			fields.put(key, params.getString(key));
		}
		fields.put("v", "1.0");
		fields.put("format", "JSON");
		fields.put("call_id", String.valueOf(System.currentTimeMillis()));
		fields.put("access_token", token);
		SnsHttp http = new SnsHttp();
		String response;
		try {
			response = http.request("POST", apiServer + "restserver.do", fields, parts, null);
		} catch (IOException e) {
			throw new RenrenException(RenrenError.ERROR_CODE_UNKNOWN_ERROR, e.getMessage());
		} finally {
			http.shutdown();
		}
		if (response.trim().startsWith("{")) {
			try {
				JSONObject json = new JSONObject(response);
				if (json.has("error_code")) {
					throw new RenrenException(json.optInt("error_code"), json.optString("error_msg"));
				}
			} catch (JSONException e) {
				throw new RenrenError(RenrenError.ERROR_CODE_UNABLE_PARSE_RESPONSE, e.getMessage(), response);
			}
		}
		return response;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("renren_sdk_config" + user, Context.MODE_PRIVATE);
	}
}
