/*
 * Uploads an image file for the logged-in user as a multipart form part, with the user's token as
 * an extra parameter. Callers must call setAvatarFile before getFormFiles runs, because
 * getFormFiles wraps whatever avatarFile holds at that moment.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.android.utils.HttpClientUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * This class is used to upload the current user's avatar picture.
 */
public class AvatarImageRSUpload extends HSJSONRemoteService {
    private File avatarFile;
    
    @Override
    protected void addParam() throws JSONException {
        // The token is read from the application context each time the params are built. A current
        // user must exist then, or the chained getToken call throws NullPointerException.
        String token = NMApplicationContext.getInstance()
                .getCurrentUser().getToken();
        extendParam.put("token", token);
    }
    
    @Override
    protected List<HttpClientUtil.FormFile> getFormFiles() {
        HttpClientUtil.FormFile file = new HttpClientUtil.FormFile();
        file.setFile(avatarFile);
        file.setName("file");
        List<HttpClientUtil.FormFile> fileList = new ArrayList<HttpClientUtil.FormFile>();
        fileList.add(file);
        return fileList;
    }
    
    @Override
    protected String getURL() {
        return Config.URL_UPLOAD_AVATAR;
    }
    
    public void setAvatarFile(File file) {
        this.avatarFile = file;
    }
}
