/*
 * Fetches one page of feedback from the server and turns it into Feedback objects. The constructor
 * builds a FeedbackRSGetList for the given page. onExecute runs that request synchronously,
 * expects a JSONArray back, and maps each element's fields and two image arrays into the
 * List<Feedback> it returns.
 */
package com.bratania.newmedia.core.model.feedback.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.feedback.Feedback;
import com.bratania.newmedia.core.model.feedback.service.remote.FeedbackRSGetList;
import com.bratania.newmedia.core.model.weibo.Image;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackBSGetList extends BizService {

    /**
     * Created once in the constructor, so every execution of this service asks for the page fixed
     * at construction.
     */
    private FeedbackRSGetList getList;


    public FeedbackBSGetList(Context context,int page) {
        super(context);
      getList=new FeedbackRSGetList(context,page);
    }

    @Override
    protected Object onExecute() throws Exception {
        JSONArray resultArry = (JSONArray) getList.syncExecute();
        List<Feedback> feedbacks = new ArrayList<Feedback>();
        int arrryLength = resultArry.length();
        for (int i = 0; i < arrryLength; i++) {
            // The opt getters don't throw on missing keys. optString yields an empty string and
            // optInt yields 0, so an absent "suggestid" gives an id of 0.
            JSONObject resultJsonObject = resultArry.optJSONObject(i);
            Feedback feedback = new Feedback();
            feedback.setId(resultJsonObject.optInt("suggestid"));
            feedback.setIndentify(resultJsonObject.optString("identify"));
            feedback.setTime(resultJsonObject.optString("addtime"));
            feedback.setContent(resultJsonObject.optString("suggestcontent"));
            feedback.setDueTime(resultJsonObject.optString("duetime"));
            feedback.setDueContent(resultJsonObject.optString("dueinfo"));

            
            // Images attached to the feedback itself are added with addImage, keeping only each
            // entry's "path" as the URL.
            JSONArray imagesJsonArray = resultJsonObject.optJSONArray("suggest_images");
            int imgArrryLength = imagesJsonArray.length();
            for (int j = 0; j < imgArrryLength; j++) {
                JSONObject imageJsonObject = imagesJsonArray.optJSONObject(j);
                Image image = new Image();
                image.setUrl(imageJsonObject.optString("path"));
                feedback.addImage(image);
               
            }
            
            // Images of the reply in "dueinfo_images" are kept apart through addDueImage, in the
            // same way as the loop above.
            JSONArray imagesJsonArrayDue = resultJsonObject.optJSONArray("dueinfo_images");
            int dueArrryLength = imagesJsonArrayDue.length();
            for (int k= 0; k < dueArrryLength; k++) {
                JSONObject imageJsonObject =imagesJsonArrayDue.optJSONObject(k);
                Image image = new Image();
                image.setUrl(imageJsonObject.optString("path"));
                feedback.addDueImage(image);
               
            }
            feedbacks.add(feedback);
        }
        
        
       
        return feedbacks;
    }

}
