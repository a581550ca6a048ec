package com.bratania.android.sns.sdk.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratania.android.sns.Config;
import com.bratania.android.sns.sdk.SnsHttp;
import com.bratania.android.sns.sdk.facebook.HttpMethod;
import com.bratania.android.sns.sdk.facebook.LegacyHelper;
import com.bratania.android.sns.sdk.facebook.Request;
import com.bratania.android.sns.sdk.facebook.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Facebook for one app user: the session whose token is kept as "access_token" in the preferences
 * "facebookConfig" + user, the OAuth sign-in and the API requests. The app id is the key
 * facebook_app_id of the raw resource "config".
 */
public class Facebook {

	/** Where the sign-in page sends the browser when it is done. */
	public static final String REDIRECT_URI = "fbconnect://success";

	/** Outcome of authorize, on the main thread. */
	public interface DialogListener {

		/** Signed in; values holds the page's parameters ("access_token", "expires_in"). */
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	private static Facebook instance;

	private final Context context;

	private final String user;

	/** Base address of the API (Config.getSnsApiServer). */
	private final String apiServer;

	private final String appId;

	private final Session session;

	private Facebook(Context context, String user) {
		this.context = context.getApplicationContext();
		this.user = user;
		this.apiServer = Config.getSnsApiServer(context, "facebook");
		this.appId = Config.getProperty(context, "facebook_app_id");
		this.session = new Session(prefs().getString("access_token", null));
	}

	/**
	 * The instance of this app user, loaded from the user's preferences when there is none yet or
	 * the one there is belongs to another user.
	 */
	public static synchronized Facebook getInstance(Context context, String user) {
		if (instance == null || !TextUtils.equals(instance.user, user)) {
			instance = new Facebook(context, user);
		}
		return instance;
	}

	public static synchronized void destroyIntance() {
		instance = null;
	}

	/**
	 * Signs in through the OAuth page (user-agent flow) asking for permissions. When the page
	 * returns to REDIRECT_URI with a token, the session takes it, it is stored as "access_token" in
	 * the user's preferences, and onComplete gets the page's parameters. "access_denied" calls
	 * onCancel, other errors onFacebookError; an unreachable page or a wrong address reach onError.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		Map<String, String> params = SnsHttp.params();
		params.put("client_id", appId);
		params.put("redirect_uri", REDIRECT_URI);
		params.put("type", "user_agent");
		params.put("scope", TextUtils.join(",", permissions));
		params.put("display", "touch");
		SnsHttp.signIn(apiServer + "dialog/oauth", params, new SnsHttp.SignInCallback() {

			@Override
			public void onRedirect(String url) {
				if (!url.startsWith(REDIRECT_URI)) {
					listener.onError(new DialogError("sign-in page did not return to " + REDIRECT_URI, null));
					return;
				}
				Bundle values = SnsHttp.parseUrl(url);
				String error = values.getString("error");
				if (error == null) {
					LegacyHelper.extendTokenCompleted(session, values);
					prefs().edit().putString("access_token", session.getAccessToken()).commit();
					listener.onComplete(values);
				} else if (error.equals("access_denied")) {
					listener.onCancel();
				} else {
					String description = values.getString("error_description");
					listener.onFacebookError(new FacebookError(description != null ? description : error, -1));
				}
			}

			@Override
			public void onFailure(IOException e) {
				listener.onError(new DialogError(e.getMessage(), e));
			}
		});
	}

	/**
	 * Calls the API with the session's token: the Graph path graphPath, or with a null path the
	 * REST method that parameters name under "method". byte[] parameters are sent as files. An
	 * error answer is thrown as a FacebookError; otherwise the answer is returned as text.
	 *
	 * @param httpMethod "GET" or "POST"
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		String response = new Request(apiServer, session, graphPath, parameters, HttpMethod.valueOf(httpMethod))
				.executeAndWait();
		if (response.trim().startsWith("{")) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject graphError = json.optJSONObject("error");
				if (graphError != null) {
					throw new FacebookError(graphError.optString("message"), graphError.optInt("code", -1));
				}
				if (json.has("error_code")) {
					throw new FacebookError(json.optString("error_msg"), json.optInt("error_code"));
				}
			} catch (JSONException e) {
				throw new FacebookError(e.getMessage(), -1);
			}
		}
		return response;
	}

	/**
	 * Ends the session on the server (REST auth.expireSession) and forgets the token; returns the
	 * answer.
	 */
	public String logout(Context context) throws IOException {
		Bundle params = new Bundle();
		params.putString("method", "auth.expireSession");
		String response = request(null, params, "POST");
		session.closeAndClearTokenInformation();
		prefs().edit().remove("access_token").commit();
		return response;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("facebookConfig" + user, Context.MODE_PRIVATE);
	}
}
