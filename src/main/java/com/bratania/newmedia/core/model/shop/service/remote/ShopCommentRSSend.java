/*
 * Submits a merchant comment with a grade and optional images. addParam puts the merchant id, text
 * and grade into mainParam. getFormFiles turns each Image's local path into a multipart file part,
 * so the text fields and the image uploads go in the same request to the URL from getURL.
 */
package com.bratania.newmedia.core.model.shop.service.remote;

import com.bratania.android.utils.HttpClientUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.weibo.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 提交商家评论<br>
 * <p/>
 *
 * @access public
 */
public class ShopCommentRSSend extends HSJSONRemoteService {

    //后台商家id
    private String bussinessId;
    // 评论内容
    private String content;

    // 商家分数
    private float grade;
    private List<Image> imageList = new ArrayList<Image>();

    /**
     * Grade stays 0 and the image list stays the empty default, so no file parts are produced.
     */
    public ShopCommentRSSend(String bussinessId, String content) {
        this.bussinessId = bussinessId;
        this.content = content;
    }

    public ShopCommentRSSend(String bussinessId, String content, float grade,
                             List<Image> list) {
        this.bussinessId = bussinessId;
        this.content = content;
        this.grade = grade;
        // The caller's list is kept by reference, so changes to it before the request change what
        // gets uploaded.
        this.imageList = list;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("businessid", bussinessId);
        mainParam.put("content", content);
        mainParam.put("grade", grade);
    }


    @Override
    protected List<HttpClientUtil.FormFile> getFormFiles() {

        // set the files for upload
        List<HttpClientUtil.FormFile> files = new ArrayList<HttpClientUtil.FormFile>();
        for (int i = 0; i < imageList.size(); i++) {

            String path = imageList.get(i).getLocalPath();

            LogUtil.debug("image here path is " + path);

            HttpClientUtil.FormFile file = new HttpClientUtil.FormFile();
            // Every part uses the same field name, so the images are told apart only by their
            // order.
            file.setName("data");

            File imageFile = new File(path);
            LogUtil.debug(">>>>>>>> image file " + path + " size is "
                    + imageFile.length());
            file.setFile(imageFile);

            files.add(file);
        }
        return files;
    }

    @Override
    protected String getURL() {
        return Config.URL_ADD_SHOP_COMMENT;
    }

}
