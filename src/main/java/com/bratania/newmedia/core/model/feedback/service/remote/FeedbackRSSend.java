/*
 * Builds the upload request for one feedback. addParam copies its fields into mainParam,
 * getFormFiles attaches each image's local file as a multipart part, and getURL points at
 * Config.URL_SEND_FEEDBACK. The feedback has to be set before the request runs. FeedbackBSSend and
 * FeedbackBSAutoSendAll call setFeedback, then syncExecute, then read getResultStatus.
 */
package com.bratania.newmedia.core.model.feedback.service.remote;

import com.bratania.android.utils.HttpClientUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.feedback.Feedback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FeedbackRSSend extends HSJSONRemoteService {

    private Feedback feedback;

    @Override
    protected void addParam() throws JSONException {
        // A missing identify is replaced with "unknown" on the Feedback object itself, so the
        // caller's object keeps that value after sending.
        if(feedback.getIndentify() == null){
            feedback.setIndentify("unknown");
        }
        this.mainParam.put("refid", feedback.getRefId());
        this.mainParam.put("title", feedback.getTitle());
        this.mainParam.put("type", feedback.getType());
        this.mainParam.put("suggest", feedback.getContent());
        this.mainParam.put("identify", feedback.getIndentify());
        this.mainParam.put("devicemodel", feedback.getDevicemodel());
        this.mainParam.put("operatesystem", feedback.getOperatesystem());
        this.mainParam.put("transport", feedback.getTransport());
        this.mainParam.put("networkmode", feedback.getNetworkmode());
        this.mainParam.put("sourcemarket", feedback.getSourcemarket());
        this.mainParam.put("appversion", feedback.getAppversion());
        this.mainParam.put("email", feedback.getEmail());
    }

    @Override
    protected List<HttpClientUtil.FormFile> getFormFiles() {
        List<HttpClientUtil.FormFile> formFiles = new ArrayList<HttpClientUtil.FormFile>();
        HttpClientUtil.FormFile formFile;
        
        // Every part is named "data", so the images arrive as repeated fields in list order. Each
        // file comes from the image's local path, not from the URL that FeedbackBSGetList fills
        // in.
        for (int i = 0; i < feedback.getImages().size(); i++) {
            String imagePath = feedback.getImages().get(i).getLocalPath();
            LogUtil.debug("image here path is " + imagePath);
            formFile = new HttpClientUtil.FormFile();
            formFile.setName("data");
            File file = new File(imagePath);
            formFile.setFile(file);
            formFiles.add(formFile);
        }
        return formFiles;
        
    }

    @Override
    protected String getURL() {
        return Config.URL_SEND_FEEDBACK;
    }

    /**
     * @return the feedback
     */
    public Feedback getFeedback() {
        return feedback;
    }

    /**
     * @param feedback
     *            the feedback to set
     */
    public void setFeedback(Feedback feedback) {
        this.feedback = feedback;
    }

}
