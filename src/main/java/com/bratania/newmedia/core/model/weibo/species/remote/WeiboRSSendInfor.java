/*
 * Publishes a post with its category fields and images as a multipart request. addParam turns the
 * WeiboInfor into content, share, location, category id and a props array, with each prop's value
 * looked up in the map keyed by field. getFormFiles attaches each local image. The post callback
 * and onExecute report upload progress to an optional listener. Call setShareInfo and
 * setUploadListener before running the request, because addParam reads shareInfo and the progress
 * code reads uploadListener.
 */
package com.bratania.newmedia.core.model.weibo.species.remote;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.utils.HttpClientUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.UploadListener;
import com.bratania.newmedia.core.model.weibo.Category;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.TemplateField;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboRSSendInfor extends HSJSONRemoteService {

    private UploadListener uploadListener;

    /**
     * Progress value reported once the request returns. Streaming progress is capped ten below it,
     * at 960, so this final step always comes after it.
     */
    private static final int PROGRESS_GET_DATA = 970;

    private WeiboInfor infor;

    /**
     * Holds the value the user entered for each template field. Lookups use the template's own
     * field objects as keys.
     */
    private HashMap<TemplateField, String> tempValue;

    private String shareInfo;

    public WeiboRSSendInfor(WeiboInfor infor,
            HashMap<TemplateField, String> tempValue) {
        this.infor = infor;
        this.tempValue = tempValue;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("content", infor.getContent());
        // shareInfo stays null until setShareInfo runs. org.json's put with a null value removes
        // the key, so in that case no share entry is sent.
        mainParam.put("share", shareInfo);
        Category category = infor.getCategory();

        // A zero coordinate is sent as the string "0.0"; any other value is sent as its decimal
        // string, so 31.25 becomes "31.25".
        if (infor.getLocation().getLatitude() == 0) {
            mainParam.put("latitude", "0.0");
        } else {
            mainParam.put("latitude", String.valueOf(infor.getLocation()
                    .getLatitude()));
        }

        if (infor.getLocation().getLongitude() == 0) {
            mainParam.put("longitude", "0.0");
        } else {
            mainParam.put("longitude", String.valueOf(infor.getLocation()
                    .getLongitude()));
        }

        mainParam.put("address", infor.getLocation().getAddress());
        // Without a category, the request carries typeid 0 as a number and props as an empty
        // string instead of an array.
        if (category == null) {
            mainParam.put("typeid", 0);
            mainParam.put("props", "");
        } else {
            // With a category, typeid is sent as a string built from the server id.
            mainParam.put("typeid", "" + infor.getCategory().getServerId());
            // The cast requires getFields to return an ArrayList; any other List type throws
            // ClassCastException.
            ArrayList<TemplateField> field = (ArrayList<TemplateField>) infor
                    .getCategory().getTemplate().getFields();

            JSONArray jsonField = new JSONArray();
            for (int i = 0; i < field.size(); i++) {
                LogUtil.debug("prop id here is " + field.get(i).getName());
                JSONObject prop = new JSONObject();
                prop.put("propid", field.get(i).getName());
                prop.put("title", field.get(i).getDisplayName());
                // Unlike the top-level coordinates, a nonzero field coordinate is put as a number.
                // A zero coordinate is still the string "0.0".
                if (field.get(i).getLon() == 0) {
                    prop.put("longitude", "0.0");
                } else {
                    prop.put("longitude", field.get(i).getLon());
                }

                if (field.get(i).getLat() == 0) {
                    prop.put("latitude", "0.0");
                } else {
                    prop.put("latitude", field.get(i).getLat());
                }
                // A field missing from tempValue gives null, which removes propvalue from that
                // prop object.
                prop.put("propvalue", tempValue.get(field.get(i)));
                // Index i keeps the props array in template order.
                jsonField.put(i, prop);
            }
            LogUtil.debug("json debug result " + jsonField.toString());
            mainParam.put("props", jsonField);
        }

        extendParam.put("token", NMApplicationContext.getInstance()
                .getCurrentUser().getToken());
    }

    @Override
    protected List<HttpClientUtil.FormFile> getFormFiles() {
        List<HttpClientUtil.FormFile> fileList = new ArrayList<HttpClientUtil.FormFile>();
        // Every image becomes a form part named data, so all images share one part name. An empty
        // image list returns an empty list.
        for (int i = 0; i < infor.getImages().size(); i++) {
            String path = infor.getImages().get(i).getLocalPath();
            LogUtil.debug("image here path is " + path);
            HttpClientUtil.FormFile file = new HttpClientUtil.FormFile();
            file.setName("data");
            File imageFile = new File(path);
            file.setFile(imageFile);
            fileList.add(file);
        }
        return fileList;
    }

    @Override
    protected String getURL() {
        return Config.URL_PUBLISH_WEIBO_WITH_TEMP;
    }

    @Override
    public Object onExecute() throws RemoteServiceException {

        // The base request runs first. Progress 970 is reported only after it returns without
        // throwing.
        Object object = super.onExecute();

        // 消息发送完毕，更新发布进度
        if (uploadListener != null) {
            uploadListener.onProgressUpdate(PROGRESS_GET_DATA);
        }

        return object;
    }

    public void setShareInfo(String shareInfo) {

        this.shareInfo = shareInfo;

    }

    @Override
    protected HttpClientUtil.HttpClientPostCallbackHandler getPostCallbackHandler() {

        // Without a listener no callback handler is returned, so no streaming progress is tracked.
        return uploadListener == null ? null

                : new HttpClientUtil.HttpClientPostCallbackHandler() {

                    @Override
                    public void onPostData(int transferedBytes) {

                        // 发布进度更新，最多显示到 PROGRESS_GET_DATA - 10
                        if (transferedBytes <= (PROGRESS_GET_DATA - 10)) {
                            uploadListener.onProgressUpdate(transferedBytes);
                        }
                    }
                };
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }
}
