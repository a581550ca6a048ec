/*
 * Downloads an image from the given URL through URLResourceBSGetStream and decodes it into a
 * Drawable, which is the service's result.
 */
package com.bratania.newmedia.core.model.weather.service.biz;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.service.biz.URLResourceBSGetStream;

import java.io.InputStream;

public class WeatherIconImgBSGet extends BizService {

    private String url = null;

    public WeatherIconImgBSGet(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public Object onExecute() throws Exception {
        URLResourceBSGetStream getStreamService = new URLResourceBSGetStream(context);
        getStreamService.setUrl(url);
        getStreamService.setHttpMethod(2);
        InputStream isod = (InputStream) getStreamService.syncExecute();
        Drawable d = Drawable.createFromStream(isod, null);
        // The stream is owned by this service and closed once the Drawable has been built.
        isod.close();
        return d;
    }

}
