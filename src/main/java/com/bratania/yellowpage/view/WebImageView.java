/*
 * A compound view that wraps one ImageView inflated from a layout and shows the image named by its
 * source value, optionally stretched to the screen width. loadImage hands the source to the shared
 * image loader; when loading completes the bitmap is stored and showImage applies sizing and
 * displays it. loadImageFromLocal takes the same display path for a file at the storage path.
 * Plain HTTP GET helpers built on one shared DefaultHttpClient and several caller-set flags sit
 * alongside.
 */
package com.bratania.yellowpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebImageView  extends RelativeLayout {
    private static String TAG = WebImageView.class.getName();
    /**
     * Sixty seconds in milliseconds, the unit getEntityByGet expects for its timeout.
     */
    private static final int TIME_OUT = 60000;

    private Context context;
    private String imageSourceValue;
    private String storagePath;
    private boolean isFitWidth; // 是否根据宽度来缩放图片
    /**
     * This flag and needDownload are only stored and returned by their accessors here.
     */
    private boolean reload = false;
    private boolean needDownload = false;

    private RelativeLayout viewContainer;
    private LayoutInflater layoutInflater;

    /**
     * One client per view, reused by every request made through getEntityByGet.
     */
    private DefaultHttpClient client = new DefaultHttpClient();

    private ImageView image1;

    /**
     * Last bitmap received from the loader or decoded from file; showImage draws it and uses its
     * size for width fitting.
     */
    private Bitmap imageBitmap; // 原始的Bitmap对象

    public WebImageView(Context context) {
        super(context);
        this.context = context;
        initComponent();
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initComponent();
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initComponent();
    }

    /**
     * 设置图片的源值。
     * 
     * @param imageSourceValue
     */
    public void setImageSourceValue(String imageSourceValue) {
        this.imageSourceValue = imageSourceValue;
    }

    /**
     * 获取图片的源值。
     * 
     * @return 图片的源值
     */
    public String getImageSourceValue() {
        return imageSourceValue;
    }

    /**
     * 通过图片加载器显示图片源对应的图片，加载完成后记录该图片。
     */
public void loadImage() throws Exception {


    // The shared loader puts the image into image1 itself. This records and shows the bitmap once
    // loading completes. A failed or cancelled load leaves the previous bitmap in place.
    ImageLoaderFactory.getImageLoader().displayImage(imageSourceValue, image1, new ImageLoadingListener() {
		
	
    	@Override
		public void onLoadingStarted(String noStr, View view) {
		}
		

		@Override
		public void onLoadingFailed(String noStr, View view, FailReason reasonFail) {
		
		}
		

		@Override
		public void onLoadingComplete(String noStr, View view, Bitmap loadedImage) {
		     imageBitmap = loadedImage;
		     showImage();
		}
		

		@Override
		public void onLoadingCancelled(String noStr, View view) {
		
			
		}
	});
	
}

    /**
     * 加载本地已经存储的图片。
     * 
     * @return 如果图片存在并且正确加载则返回true，否则返回false
     */
    private boolean loadImageFromLocal() {
        // Returns false when the file at storagePath is missing or cannot be decoded, and true
        // once the decoded bitmap has been shown.
        boolean loaded = false;

        File f = new File(this.storagePath);

        if (f.exists()) {
            try {
                // Decoding aims at the view's measured size, so it gives a better fit after layout
                // has measured this view.
                imageBitmap = BitmapUtil.decodeFileFitSize(this.getContext(),
                        this.storagePath, this.getMeasuredWidth(),
                        this.getMeasuredHeight());

            } catch (Exception e) {
                LogUtil.error("Decode image fault", e);
                return loaded;
            }

            this.showImage();
            loaded = true;
        }

        return loaded;
    }

    /**
     * 显示图片，如果图片对象为NULL的话则不显示。
     */
    private void showImage() {
        // A null bitmap leaves the view as it is, so a failed decode or an empty load draws
        // nothing.
        if (imageBitmap != null) {
            if (this.isFitWidth()) { // 需要根据宽度来拉伸图片
                // 初始化数据
                int w = imageBitmap.getWidth();
                int h = imageBitmap.getHeight();
                // Height over width: a 400 by 300 bitmap gives 0.75, so on a 1080-pixel-wide
                // screen the image becomes 1080 by 810.
                float w_h_rate = (float) h / w;

                // 计算新的宽度和高度
                int new_width = getResources().getDisplayMetrics().widthPixels;
                int new_height = (int) (new_width * w_h_rate);

                // 调整图片所在View的大小
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) image1
                        .getLayoutParams();
                imageLayoutParams.width = new_width;
                imageLayoutParams.height = new_height;
                image1.setLayoutParams(imageLayoutParams);
            }

            image1.setImageBitmap(imageBitmap);
            // Brings the image above any other children of this layout.
            image1.bringToFront();
        }
    }

    /**
     * 初始化组件对象。
     */
    private void initComponent() {
        // Inflates the layout into this view and finds image1; every constructor calls this first,
        // because setScaleType, getScaleType and showImage assume image1 exists.
        this.layoutInflater = LayoutInflater.from(this.getContext());
        this.layoutInflater
                .inflate(ResUtil.getLayoutId(context, "yp_web_image_view"),
                        this);
        this.image1 = (ImageView) this.findViewById(ResUtil.getViewId(context,
                "image1"));

       
    }

   

    /**
     * 简单的http请求封装
     * 
     * @param url
     *            url
     * @param httpParams
     *            参数
     * @param opTimeOut
     *            超时时间
     * @return HttpEntity
     * @throws Exception
     */
    private HttpEntity getEntityByGet(String url, Map httpParams, int opTimeOut)
            throws Exception {
        // Every map entry becomes a name-value pair using toString on key and value, and the pairs
        // are URL-encoded as UTF-8, so a key "q" with value "a b" yields url?q=a+b.
        List<NameValuePair> getParams = new ArrayList<NameValuePair>();

        String getParamsStr = "";
        if (httpParams != null) {
            Iterator itr = httpParams.keySet().iterator();
            while (itr.hasNext()) {
                Object key = itr.next();
                Object obj = httpParams.get(key);
                getParams.add(new BasicNameValuePair(key.toString(), obj
                        .toString()));
            }

            getParamsStr = URLEncodedUtils.format(getParams, "UTF-8");
        }

        String requestUrl = "";
        // With no map, or a map whose entries encode to an empty string, the URL is used unchanged
        // with no question mark.
        if (getParamsStr == null || "".equals(getParamsStr.trim())) {
            requestUrl = url;
        } else {
            requestUrl = url + "?" + getParamsStr;
        }

        HttpGet request = new HttpGet(requestUrl);

        HttpParams p = new BasicHttpParams();
        // The same timeout governs connecting and waiting for data; the new parameters replace the
        // shared client's previous ones on every call.
        HttpConnectionParams.setConnectionTimeout(p, opTimeOut);
        HttpConnectionParams.setSoTimeout(p, opTimeOut);
        client.setParams(p);
        HttpResponse response = client.execute(request);
        final HttpEntity entity = response.getEntity();
        return entity;
    }

    /**
     * 请求url地址
     * 
     * @param url
     *            url
     * @param httpParams
     *            参数
     * @param opTimeOut
     *            超时时间
     * @return InputStream
     * @throws Exception
     */
    private InputStream getStreamByGet(String url, Map httpParams, int opTimeOut)
            throws Exception {
        // Returns the body stream of the response; the caller owns the stream and should close it
        // once read.
        HttpEntity entity = getEntityByGet(url, httpParams, opTimeOut);
        return entity.getContent();
    }

    /**
     * 是否再次尝试加载。
     * 
     * @return 是否再次尝试加载
     */
    public boolean isReload() {
        return reload;
    }

    /**
     * 设置是否再次尝试加载。
     * 
     * @param reload
     *            是否再次尝试加载
     */
    public void setReload(boolean reload) {
        this.reload = reload;
    }

    /**
     * 获取存储图片的文件路径。
     * 
     * @return 存储图片的文件路径
     */
    public String getStoragePath() {
        return storagePath;
    }

    /**
     * 设置存储图片的文件路径。
     * 
     * @param storagePath
     *            存储图片的文件路径
     */
    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    /**
     * 是否需要下载图片。
     * 
     * @return 是否需要下载图片
     */
    public boolean isNeedDownload() {
        return needDownload;
    }

    /**
     * 设置是否需要下载图片。
     * 
     * @param needDownload
     *            是否需要下载图片
     */
    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    /**
     * 是否根据宽度来缩放图片。
     * 
     * @return 是否根据宽度来缩放图片
     */
    public boolean isFitWidth() {
        return isFitWidth;
    }

    /**
     * 设置是否根据宽度来缩放图片。
     * 
     * @param isFitWidth
     *            是否根据宽度来缩放图片
     */
    public void setFitWidth(boolean isFitWidth) {
        this.isFitWidth = isFitWidth;
    }

    /**
     * 设置图片显示方式。
     * 
     * @param scaleType
     *            图片显示方式
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        image1.setScaleType(scaleType);
    }

    /**
     * 获取图片显示方式。
     * 
     * @return 图片显示方式
     */
    public ImageView.ScaleType getScaleType() {
        return image1.getScaleType();
    }

}
