/*
 * Publishes one post built from a WeiboInfor and the values the user filled into the category's
 * template fields, and exposes the returned share data. The constructor creates the remote sender,
 * wires the upload listener into it and looks up a title among the template values. onExecute then
 * sends synchronously, parses the JSON reply, reports progress and fills info, url and title for
 * the getters.
 */
package com.bratania.newmedia.core.model.weibo.species.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.UploadListener;
import com.bratania.newmedia.core.model.weibo.TemplateField;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.species.remote.WeiboRSSendInfor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 使用{@link BizService}的最基本的实现类.<br>
 * send the infor to server.
 */
public class WeiboBSSendInfor extends BizService {

	private WeiboRSSendInfor send;
	UploadListener listener;
	private String title;
	private String info;
	private String url;
	
	public WeiboBSSendInfor(Context context, WeiboInfor infor, HashMap<TemplateField, String> tempValue, UploadListener listener) {
		super(context);
		send = new WeiboRSSendInfor(infor, tempValue);
		send.setUploadListener(listener);
		this.listener = listener;
		
		// The title is taken from the template field whose propkey is "title" when the user
		// supplied one.
		setTitle(infor,tempValue); 
	}

     

    @Override
    protected Object onExecute() throws Exception {
        // The raw result is turned into a string and parsed as a JSON object, so a non-object
        // reply makes onExecute throw.
        Object ob = send.syncExecute().toString();
        int res=send.getResultStatus(); 
        LogUtil.debug("send result "+ob);
        JSONObject item = new JSONObject((String)ob);
        // Progress is reported on a scale ending at 1000; 980 marks that the reply has arrived and
        // been parsed.
        listener.onProgressUpdate(980);
        
        // Only status 100 posts the publish notification through the PureMVC facade, and the
        // status is also returned to the caller.
        if (res == 100){
        	Facade.getInstance().sendNotification("com.bratania.huashangq.notification.publishWeiBo");
        }
        if (!TextUtils.isEmpty(item.toString()) ) {
        	info  = item.optString("info");
        	url  = item.optString("share_url");
        	// share_content is used only when the template gave no title.
        	if (TextUtils.isEmpty(title))
        		title  = item.optString("share_content");
        }


        listener.onProgressUpdate(1000);
        
        return res;
    }
    /**
     * Forwards the share text to the sender, so it must be called before onExecute to take effect.
     */
    public void setShareInfo(String info){
    	send.setShareInfo(info);
    }

	public String getInfo() {
		return info;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getUrl(){
		return url;
	}
	
	/**
	 * With a null value map the title is left unchanged. Otherwise the first field with propkey
	 * "title" wins, and its value may be null if the map holds no entry for that field. The
	 * category and its template must be present, since both are read without checks.
	 */
	public void setTitle(WeiboInfor infor, HashMap<TemplateField, String> tempValue){
		if ( tempValue != null){
	        ArrayList<TemplateField> fields = (ArrayList<TemplateField>) infor.getCategory().getTemplate().getFields();
	        for (int j = 0; j < fields.size(); j++) {
	        	TemplateField field = fields.get(j);
	        	if ( "title".equals(field.getPropkey())){
	        		title = tempValue.get(field);
	        		break;
	        	}
	        }
		}
	}
}
