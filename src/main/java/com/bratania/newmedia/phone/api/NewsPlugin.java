/*
 * Connects actions called from the Cordova web page to native screens and system intents. execute
 * compares the action string with the ACTION_ constants and calls one private handler. The handler
 * usually reads the first element of the argument array as a JSON object, puts its fields on an
 * Intent through IntentObjectPool and starts an activity. execute then sends the returned
 * PluginResult back through the callback context. Each call first stores the current Cordova
 * activity in the context field, and the handlers read that field, so they rely on execute having
 * set it. Actions that need a signed-in user go through NeedLoginDialog, and the URL action is
 * posted through cordova.onMessage instead of opening a screen here.
 */
package com.bratania.newmedia.phone.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.activity.BMapViewActivity;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.NetEaseCommentListActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsAlbumActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsDetailActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseWriteCommentActivity;
import com.bratania.newmedia.phone.view.activity.PlayVideoActivity;
import com.bratania.newmedia.phone.view.activity.QuestionsActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPlugin extends CordovaPlugin {

    /**
     * Matched case-insensitively; the call is passed on as a MESSAGE_OPEN_URL message rather than
     * opening a screen in this class.
     */
    public static final String ACTION_NEWS_OPEN_URL = "newsOpenClickUI";

    /**
     * Matched case-sensitively; openNewsAdvertiseUI picks the target screen from the item's type
     * field.
     */
    public static final String ACTION_OPEN_AD = "openNewsAdvertiseUI";

    /**
     * Message id that openUrl passes to cordova.onMessage, with the parsed JSON object as its
     * data.
     */
    public static final String MESSAGE_OPEN_URL = "openUrl";

    // 查看新闻详情.
    public static final String ACTION_OPEN_NEWS_DETAIL_UI = "openNewsDetailUI";

    // 查看报料详情.
    public static final String ACTION_OPEN_NEWS_TALK_UI = "openNewsTalkDetailUI";

    // 查看新闻活动.
    public static final String ACTION_OPEN_MOVEMENT_DETAIL_UI = "partakeActivityUI";

    // 查看图集详情.
    public static final String ACTION_OPEN_NEWS_ALBUM_UI = "openNewsAlbumUI";

    // 查看评论列表.
    public static final String ACTION_OPEN_NEWS_COMMENT_LIST_UI = "openNewsCommentListUI";

    // 查看闪图.
    public static final String ACTION_OPEN_NEWS_IMAGE_UI = "openNewImagesViewUI";

    // 查看视频.
    public static final String ACTION_OPEN_NEWS_VIDEO_UI = "openPlayVideoUI";

    // 拨打电话.
    public static final String ACTION_CALL_NEW_PHONE = "callNewsPhone";

    // 进入地图.
    public static final String ACTION_OPEN_MAP = "openNewsAddressUI";

    // 添加问吧.
    public static final String ACTION_ADD_QUESTION = "openPushModelByIdUI";

    /**
     * Matched case-insensitively; the comment editor opens only from the login callback.
     */
    public static final String ACTION_OPEN_WRITE_COMMENT = "openNewsSendCommentUI";

    /**
     * Shows the content field of the first argument as a toast on the host activity.
     */
    public static final String ACTION_SHOW_TOAST = "showMessageUI";

    /**
     * Host activity, replaced with cordova.getActivity() at the start of every execute call and
     * used by the handlers to build and start intents.
     */
    private Context context;

    private Handler handler = new Handler();

    /**
     * Some branches compare with equals and others with equalsIgnoreCase, so only the latter
     * accept differently cased names. A handler exception becomes an ERROR result carrying
     * e.toString(), and an unknown name gets INVALID_ACTION. Every path that reaches the end
     * returns true, so Cordova treats the action as handled and the page learns the outcome only
     * from the result status.
     */
    @Override
    public boolean execute(String action, JSONArray jsonArray, CallbackContext callbackContext) throws JSONException {
        LogUtil.debug("PluginResult action=" + action + "jsonArray," + jsonArray);
        // Taken fresh on each call so the intents below are started from the activity that is
        // current now.
        context = this.cordova.getActivity();
        PluginResult result = null;
        LogUtil.debug("action = " + action + ", json = " + jsonArray);
        if (action.equals(ACTION_OPEN_NEWS_DETAIL_UI)) {
            try {
                result = openNewsDetailUI(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't goto login", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (action.equals(ACTION_OPEN_NEWS_ALBUM_UI)) {
            try {
                result = openNewsAlbumUI(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't get token", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (action.equals(ACTION_OPEN_NEWS_COMMENT_LIST_UI)) {
            try {
                result = openNewsCommentListUI(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't get token", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (ACTION_ADD_QUESTION.equalsIgnoreCase(action)) {// 知道问吧
            try {
                result = openQuestion();
            } catch (Exception e) {
                LogUtil.error("Can't goto login", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (action.equals(ACTION_CALL_NEW_PHONE)) {
            try {
                result = callNewsPhone(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't get token", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (action.equals(ACTION_OPEN_AD)) {
            try {
                result = openNewsAdvertiseUI(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't get token", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (action.equalsIgnoreCase(ACTION_OPEN_MAP)) {
            try {
                result = openMapWithAddress(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't get token", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (action.equalsIgnoreCase(ACTION_OPEN_NEWS_IMAGE_UI)) {
            try {
                result = openNewsImageUI(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't get token", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (action.equalsIgnoreCase(ACTION_OPEN_NEWS_VIDEO_UI)) {
            try {
                result = openNewsVideoUI(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't play video", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (action.equalsIgnoreCase(ACTION_OPEN_NEWS_TALK_UI)) {
            try {
                result = openNewsTalklUI(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't goto login", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (action.equalsIgnoreCase(ACTION_OPEN_MOVEMENT_DETAIL_UI)) {
            try {
                // This handler returns no result, so OK is built here whenever it completes
                // without throwing.
                openNewsMovementlUI(jsonArray);

                result = new PluginResult(PluginResult.Status.OK);
            } catch (Exception e) {
                LogUtil.error("Can't goto login", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (ACTION_OPEN_WRITE_COMMENT.equalsIgnoreCase(action)) {
            try {
                // OK is sent when the handler returns; the editor itself is started later from the
                // login callback, not by this call.
                openNewsCommentEditDialog(jsonArray);
                result = new PluginResult(PluginResult.Status.OK);
            } catch (Exception e) {
                LogUtil.error("Can't goto write news comment", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else
        if (ACTION_SHOW_TOAST.equalsIgnoreCase(action)) {
            // Unlike the other branches there is no try block here, so an exception from reading
            // the arguments or from the cast below is thrown out of execute instead of being sent
            // as an ERROR result.
            JSONObject object = jsonArray.optJSONObject(0);
            String content = object.optString("content");
            // The host activity must be a BaseActivity, otherwise this cast throws.
            BaseActivity activity = (BaseActivity) this.context;
            activity.showToastMessage(content);
            result = new PluginResult(PluginResult.Status.OK);
        } else
        if (ACTION_NEWS_OPEN_URL.equalsIgnoreCase(action)) {
            try {
                result = openUrl(jsonArray);
            } catch (Exception e) {
                LogUtil.error("Can't goto login", e);
                result = new PluginResult(PluginResult.Status.ERROR, e.toString());
            }
        } else {
            // An unknown name still returns true below; the failure is reported only through the
            // INVALID_ACTION status.
            result = new PluginResult(PluginResult.Status.INVALID_ACTION);
        }
        callbackContext.sendPluginResult(result);
        return true;
    }

    /**
     * Opens the questions screen with open_mode set to knowledge_questions and returns OK once the
     * intent is started.
     */
    private PluginResult openQuestion() throws JSONException {
        Intent i = new Intent(context, QuestionsActivity.class);
        IntentObjectPool.putStringExtra(i, "open_mode", "knowledge_questions");
        context.startActivity(i);
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }

    /**
     * The first element is read as a string and parsed as JSON, so it must hold JSON text. An
     * element that is already an object becomes its JSON string through optString and parses back
     * the same way. A malformed or empty string throws JSONException, which execute reports as
     * ERROR.
     */
    private PluginResult openUrl(JSONArray object) throws JSONException {
        String params = object.optString(0);
        JSONObject param = new JSONObject(params);

        // OK is returned right after the message is posted, without waiting for anything that
        // handles it.
        this.cordova.onMessage(MESSAGE_OPEN_URL, param);
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }

    /**
     * Package-private and returns nothing; execute builds the result. newsId is kept in a final
     * local so the login callback can read it when it runs.
     */
    void openNewsCommentEditDialog(JSONArray object) {
        JSONObject newsObj = object.optJSONObject(0);
        final String newsId = newsObj.optString("newsId");

        // The body of onSuccess runs only when NeedLoginDialog calls it; the editor is started
        // from there and not directly here.
        NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
            @Override
            public void onSuccess() {
                BaseActivity activity = (BaseActivity) context;
                // Blurs the host screen before the editor starts; the context must be a
                // BaseActivity for this cast.
                activity.blurBackground();

                Intent intent = new Intent(context, NetEaseWriteCommentActivity.class);
                IntentObjectPool.putStringExtra(intent, "params_news_id", newsId);

                context.startActivity(intent);
            }
        });
    }

    /**
     * Chooses the target by the type string. "1" opens url in the in-app browser, "2" opens an app
     * item by newsid, and any other value, including an empty or missing type, opens the detail
     * screen with id, url and isTuiguang set. Types "4" and "5" add isMovement or isGossip to that
     * detail intent. For example, {type:"5", newsid:"12", url:"u"} starts the detail activity with
     * id 12, url u, isTuiguang true and isGossip true.
     */
    private PluginResult openNewsAdvertiseUI(JSONArray jsonArray) {
        PluginResult result = null;
        try {
            // get and the cast are strict. A missing first element throws JSONException, which is
            // caught below as an ERROR with no message. A non-object element throws
            // ClassCastException, which reaches the catch in execute instead.
            JSONObject param = (JSONObject) jsonArray.get(0);
            String type = param.optString("type");
            String url = param.optString("url");
            String newsid = param.optString("newsid");

            if (type.equalsIgnoreCase("1")) {
                Intent i = new Intent();
                i.setClass(context, WebBrowserActivity.class);
                IntentObjectPool.putStringExtra(i, "url", url);
                context.startActivity(i);

                result = new PluginResult(PluginResult.Status.OK);
            } else if (type.equalsIgnoreCase("2")) {
                // newsid is used as the app id here rather than as a news id.
                AppItemUtil.openAppById(context, newsid, true);
                result = new PluginResult(PluginResult.Status.OK);
            } else {
                Intent intent = new Intent(context, NetEaseNewsDetailActivity.class);
                IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", false);
                IntentObjectPool.putStringExtra(intent, "params_news_id", newsid);
                IntentObjectPool.putStringExtra(intent, "params_news_url", url);
                IntentObjectPool.putBooleanExtra(intent, "isTuiguang", true);
                if (type.equalsIgnoreCase("4")) {
                    IntentObjectPool.putBooleanExtra(intent, "isMovement", true);
                }
                if (type.equalsIgnoreCase("5")) {
                    IntentObjectPool.putBooleanExtra(intent, "isGossip", true);
                }
                context.startActivity(intent);
                result = new PluginResult(PluginResult.Status.OK);
            }
        } catch (JSONException e) {
            result = new PluginResult(PluginResult.Status.ERROR);
        }
        return result;
    }

    /**
     * Reads id, title and url from the first object, each becoming an empty string when absent,
     * and passes them as separate extras with params_is_news_object set to false.
     */
    private PluginResult openNewsDetailUI(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject = jsonArray.optJSONObject(0);

        String newsId = jsonObject.optString("id");
        String newsTitle = jsonObject.optString("title");
        String newsUrl = jsonObject.optString("url");

        Intent intent = new Intent(context, NetEaseNewsDetailActivity.class);
        IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", false);
        IntentObjectPool.putStringExtra(intent, "params_news_id", newsId);
        IntentObjectPool.putStringExtra(intent, "params_news_title", newsTitle);
        IntentObjectPool.putStringExtra(intent, "params_news_url", newsUrl);
        context.startActivity(intent);
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }

    /**
     * Builds a tel: URI from the phone field and starts ACTION_DIAL, which opens the dialer with
     * the number filled in rather than placing the call. An empty phone gives tel: with no number.
     * If no activity accepts the intent, the exception is logged here and an ERROR result without
     * a message is returned instead of the exception reaching execute.
     */
    private PluginResult callNewsPhone(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject = jsonArray.optJSONObject(0);
        String number = jsonObject.optString("phone");
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(uri);
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error("Can't call", e);
            result = new PluginResult(PluginResult.Status.ERROR);
        }
        return result;
    }

    /**
     * optDouble returns NaN for a missing or non-numeric coordinate, and the float cast keeps NaN,
     * so such a point is passed on as NaN. The casts also narrow precision to about seven
     * significant digits, for example 39.9042119 becomes roughly 39.90421. Start failures are
     * caught and returned as ERROR, as in callNewsPhone.
     */
    private PluginResult openMapWithAddress(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject = jsonArray.optJSONObject(0);
        double latitude = jsonObject.optDouble("latitude");
        double longitude = jsonObject.optDouble("longitude");
        String address = jsonObject.optString("address");

        Intent intent = new Intent();
        IntentObjectPool.putStringExtra(intent, "name", address);
        IntentObjectPool.putFloatExtra(intent, "lat", (float) latitude);
        IntentObjectPool.putFloatExtra(intent, "lon", (float) longitude);
        intent.setClass(context, BMapViewActivity.class);

        PluginResult result = new PluginResult(PluginResult.Status.OK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error("Can't call", e);
            result = new PluginResult(PluginResult.Status.ERROR);
        }
        return result;
    }

    /**
     * Passes only the album id under news_album_id, while openNewsImageUI starts the same activity
     * with a ready-made image list instead.
     */
    private PluginResult openNewsAlbumUI(JSONArray jsonArray) throws JSONException {
        String albumId = jsonArray.optJSONObject(0).optString("albumId");

        Intent intent = new Intent(context, NetEaseNewsAlbumActivity.class);
        IntentObjectPool.putStringExtra(intent, "news_album_id", albumId);
        context.startActivity(intent);
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }

    /**
     * Turns each entry of image_vo into a picture, mapping no, title and src to id, title and url.
     * It passes the list with the starting index current_no, which becomes 0 when absent. An empty
     * array starts nothing but still returns OK. A missing image_vo makes optJSONArray return
     * null, so the length call throws and execute reports ERROR.
     */
    private PluginResult openNewsImageUI(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject = jsonArray.optJSONObject(0);
        int currentNo = jsonObject.optInt("current_no");
        JSONArray imageArray = jsonObject.optJSONArray("image_vo");
        int size = imageArray.length();
        if (size > 0) {
            List<NetEaseNewsPicture> pictureList = new ArrayList<NetEaseNewsPicture>();
            for (int i = 0; i < size; i++) {
                NetEaseNewsPicture picture = new NetEaseNewsPicture();
                JSONObject picJson = imageArray.optJSONObject(i);
                picture.setId(picJson.optString("no"));
                picture.setTitle(picJson.optString("title"));
                picture.setUrl(picJson.optString("src"));
                pictureList.add(picture);
            }
            Intent intent = new Intent(context, NetEaseNewsAlbumActivity.class);
            IntentObjectPool.putIntExtra(intent, "news_album_current_no", currentNo);
            IntentObjectPool.putObjectExtra(intent, "news_album_images", pictureList);
            context.startActivity(intent);
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }

    /**
     * The id goes under param_news_id, which differs from the params_news_id key used for the
     * detail and comment editor screens.
     */
    private PluginResult openNewsCommentListUI(JSONArray jsonArray) throws JSONException {
        String newsId = jsonArray.optJSONObject(0).optString("newsId");
        Intent intent = new Intent(context, NetEaseCommentListActivity.class);
        IntentObjectPool.putStringExtra(intent, "param_news_id", newsId);
        context.startActivity(intent);
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }

    /**
     * An empty or missing address shows a toast instead of starting the player. OK is returned in
     * both cases, so the page cannot tell them apart from the result.
     */
    private PluginResult openNewsVideoUI(JSONArray jsonArray) throws JSONException {
        String videoPath = jsonArray.optJSONObject(0).optString("address");
        if (StringUtil.isNullOrEmpty(videoPath)) {
            BaseActivity activity = (BaseActivity) context;
            activity.showToastMessage("视频地址为空");
        } else {
            Intent intent = new Intent(context, PlayVideoActivity.class);
            IntentObjectPool.putStringExtra(intent, "param_video_path", videoPath);
            context.startActivity(intent);
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }

    /**
     * Uses the same extras as openNewsDetailUI plus isGossip true, so both actions open the same
     * detail activity.
     */
    private PluginResult openNewsTalklUI(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject = jsonArray.optJSONObject(0);

        String newsId = jsonObject.optString("id");
        String newsTitle = jsonObject.optString("title");
        String newsUrl = jsonObject.optString("url");

        Intent intent = new Intent(context, NetEaseNewsDetailActivity.class);
        IntentObjectPool.putBooleanExtra(intent, "params_is_news_object", false);
        IntentObjectPool.putStringExtra(intent, "params_news_id", newsId);
        IntentObjectPool.putStringExtra(intent, "params_news_title", newsTitle);
        IntentObjectPool.putStringExtra(intent, "params_news_url", newsUrl);
        IntentObjectPool.putBooleanExtra(intent, "isGossip", true);// 是报料.
        context.startActivity(intent);
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        return result;
    }

    /**
     * Reads modelid and prepares an editor intent with ismovement true. The intent is not started
     * here; it is passed to NeedLoginDialog.doActionAfterLogin.
     */
    private void openNewsMovementlUI(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject = jsonArray.optJSONObject(0);

        jsonObject.optString("id");

        String modelid = jsonObject.optString("modelid");

        Intent intent = new Intent(this.context, WeiboEditorActivity.class);

        IntentObjectPool.putStringExtra(intent, "modelid", modelid);
        IntentObjectPool.putBooleanExtra(intent, "ismovement", true);
        NeedLoginDialog.doActionAfterLogin(context, intent);
    }
}
