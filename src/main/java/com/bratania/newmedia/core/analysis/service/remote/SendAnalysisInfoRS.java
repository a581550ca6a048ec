/*
 * Uploads a batch of analysis records in two forms. getParams puts the JSONArray from the
 * constructor under "main" and the API version, terminal and device details under "extend", and
 * sends the whole document as one string under "param". getFormFiles writes the same array to a
 * temp file, zips it and attaches the zip as a form field named "file". Both methods read
 * jsonArray, so it must be non-null when either runs.
 */
package com.bratania.newmedia.core.analysis.service.remote;

import com.bratania.android.common.exception.RemoteServiceException;
import com.bratania.android.utils.HttpClientUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SendAnalysisInfoRS extends HSJSONRemoteService {

    /**
     * This field hides the inherited mainParam, so this class's code fills and sends a JSONArray
     * where the other requests put keys into the inherited object.
     */
    private JSONArray mainParam = new JSONArray();
    
    private JSONArray jsonArray;
    
    private String appversion;
    private String identify;
    private String devicemodel;
    private String resolution;
    
    public SendAnalysisInfoRS(JSONArray jsonArray, String appversion, String identify, String devicemodel, String resolution) {
        this.jsonArray = jsonArray;
        
        this.appversion = appversion;
        this.identify = identify;
        this.devicemodel = devicemodel;
        this.resolution = resolution;
    }
    
    @Override
    public Object onExecute() throws RemoteServiceException {
        return super.onExecute();
    }

    @Override
    protected void addParam() throws JSONException {
        // Assigns the caller's array itself rather than a copy, so changes the caller makes to it
        // later are what gets sent.
        mainParam = jsonArray;
    }
    
    @Override
    protected Map<String, Object> getParams() {
        // If a JSONException is thrown, the remaining puts are skipped; the error is logged and a
        // map is still returned holding whatever param contains so far.
        try {
            addParam();
            extendParam.put("version", Config.API_VERSION);
            extendParam.put("terminal", Config.TERMINAL_TYPE);
            extendParam.put("appversion", appversion);
            extendParam.put("identify", identify);
            extendParam.put("devicemodel", devicemodel);
            extendParam.put("resolution", resolution);
            
            param.put("main", mainParam);
            param.put("extend", extendParam);
        } catch (JSONException e) {
            LogUtil.error("拼写json失败" , e);
        }
        // Yields a map with a single entry, e.g. "param" ->
        // {"main":[...],"extend":{"version":...,"resolution":...}}.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("param", param.toString());
        LogUtil.info("发送出去的json让我看看====" + param.toString());
        return paramMap;
    }

    @Override
    protected String getURL() {
        return Config.URL_ALL_ANALYSIS;
    }

    @Override
    protected List<HttpClientUtil.FormFile> getFormFiles() {
        LogUtil.debug("SendAyalysisInfoRS: getFormFiles");
        
        // Any earlier analysis.txt is deleted and recreated, so the file holds only this batch.
        String path = Config.PATH_TEMP + "/analysis.txt";
        File origFile = new File(path);

        if (origFile.exists()) {
            origFile.delete();
        }

        try {
            origFile.createNewFile();
            FileOutputStream ips = new FileOutputStream(origFile);

            try {
                // getBytes() encodes the JSON text with the platform's default charset.
                ips.write(jsonArray.toString().getBytes());
            } finally {
                ips.close();
            }

            LogUtil.debug("SendAyalysisInfoRS save to file: " + jsonArray.toString());
            
            LogUtil.debug("SendAyalysisInfoRS writeAnalysis file = " + origFile.getAbsolutePath() + ",size = " + origFile.length());
            
            // On a null result no attachment is built and the method falls through to return null.
            String zipFile = ZipUtil.zipFileWithFileToPath(path);
            
            LogUtil.debug("SendAyalysisInfoRS zip file done : " + zipFile);
            
            if (zipFile != null) {
                HttpClientUtil.FormFile file = new HttpClientUtil.FormFile();
                
                file.setFile(new File(zipFile));
                
                file.setName("file");
                
                List<HttpClientUtil.FormFile> list = new ArrayList<HttpClientUtil.FormFile>();
                
                list.add(file);
                
                return list;
            }

        } catch (IOException e) {
            // An IOException from creating, writing or zipping the file is printed, and the method
            // returns null instead of a list.
            e.printStackTrace();
        }

        return null;
    }
}
