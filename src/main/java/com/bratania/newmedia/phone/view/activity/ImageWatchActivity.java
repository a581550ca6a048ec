/*
 * Displays one image full screen, fetched either from a URL or by a publication resource code into
 * a local file at mPath, then decoded to fit the screen and shown in an ImageWatchView. The
 * intent's "type" extra picks the source, and "storage" and "reload" decide where the file goes
 * and whether an existing file is reused. Components must be found before data is bound and
 * loading starts, because the download callbacks touch the progress bar and the image container.
 * The save button writes the shown bitmap as a new JPEG, sharing needs a logged-in user, and the
 * bitmap is recycled when the screen is destroyed.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.common.service.biz.URLResourceBSDownload;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationResourceBSDownload;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.widget.ImageWatchView;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageWatchActivity extends BaseActivity {

    /**
     * Value of the "type" extra that makes mValue a download URL; CODE_TYPE makes it a resource
     * code.
     */
    public static final int URL_TYPE = 0;

    public static final int CODE_TYPE = 1;

    private Context myContext;

    private String content = "";

    private EditText edit;

    private RelativeLayout imageRelativeLayout ;

    private ProgressBar progressBar;;
    private URLResourceBSDownload userImageGetter;
    private Bitmap mBitmap;
    /**
     * Source kind from the intent, URL_TYPE or CODE_TYPE; any other value loads nothing and leaves
     * the spinner visible.
     */
    private int mType=0;
    private String mValue;
    private String mTitle;
    private String mPath;
    /**
     * When true, a resource-code image is downloaded again even if a file already exists at mPath.
     */
    private boolean mReload;
    private Button saveButton;
    private Button shareButton;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "image_watcher_activity"));
        setToolbarMode(2);

        // Order matters: initcomplit finds the buttons that initData binds, and the progress bar
        // and layout that getInfor's loaders later use.
        initcomplit();
        initData();
        getInfor();
    }

    private void getInfor() {

        Intent intent = getIntent();

        if (null == intent) {
            // With no intent, a system error dialog is shown whose button finishes the screen.
            showAlertDialog(getString(ResUtil.getStringId(context, "system_error")),
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ImageWatchActivity.this.finish();
                        }
                    });
        }

        mType = IntentObjectPool.getIntExtra(intent, "type", 0);
        mValue = IntentObjectPool.getStringExtra(intent, "value");
        mTitle = IntentObjectPool.getStringExtra(intent, "title");
        mPath = IntentObjectPool.getStringExtra(intent, "storage");
        mReload = IntentObjectPool.getBooleanExtra(intent, "reload", false);

        switch (mType)
        {
            //图片链接加载类型
            case URL_TYPE:
                urlImageLoad();
                break;

            //图片标识码加载类型
            case CODE_TYPE:
                codeLoader();
                break;

            default:break;
        }
    }

    private void codeLoader() {
        // A file already at mPath is reused unless reload is requested; otherwise the image is
        // fetched by its code into that same path.
        if (mReload)
        {
            codeImageGet();
        }
        else {
            File someFile = new File(mPath);
            boolean exits = someFile.exists();
            if (!exits)
            {
                codeImageGet();
            }else
            {
                setImageView();
            }

        }
    }

    private void codeImageGet() {
        PublicationResourceBSDownload bsService = new PublicationResourceBSDownload(context);
        bsService.setResourceCode(mValue);
        bsService.setStoragePath(mPath);

        // On success setImageView decodes whatever file is at the storage path mPath.
        bsService.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object serviceObj) {

                LogUtil.debug("image mPath is " + mPath);
                setImageView();
            }
        });

        bsService.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                showToastMessage(getString
                        (ResUtil.getStringId(context, "get_image_fault")));
                progressBar.setVisibility(View.GONE);
            }
        });

        // A failure thrown while starting the request is handled like the fault callback: a toast,
        // then the spinner is hidden.
        try {
            bsService.asyncExecute();
        } catch (Exception exception)
        {
            LogUtil.error("Download code image fault", exception);
            showToastMessage(getString
                    (ResUtil.getStringId(context, "get_image_fault")));
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initData() {
        saveButton.setOnClickListener(listener);

        shareButton.setOnClickListener(listener);
    }

    /**
     * 保存与分享按钮listener
     */
    private View.OnClickListener listener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Both ids are looked up by name on each click and checked independently; the save
            // button saves and the share button shares.
            if (v.getId() == ResUtil.getViewId(context, "lniwa_save"))
                SaveImage();
            if (v.getId() == ResUtil.getViewId(context, "lniwa_share"))
            {
                // Without a current user, sharing opens the login screen instead, and the user
                // must tap share again after logging in.
                if ( NMApplicationContext.getInstance().getCurrentUser() == null )
                {
                    Intent intent = new Intent( ImageWatchActivity.this, LoginActivity.class );
                    startActivity(intent);
                }
                else
                {
                    SharePopWindow dialog = new SharePopWindow(context);

                    dialog.show(new ShareManager.ShareContentGetter(){
                        @Override
                        public boolean getContent(SHARE_PLATFORM sharePlatform,
                                                  ShareItem shareItem) {
                            // The share sends the file at mPath, not the in-memory bitmap; only
                            // QZONE also gets a target URL.
                            shareItem.imagePath = mPath;
                            shareItem.title = getString(R.string.share_hsbb_news);
                            shareItem.title = getString(R.string.share_hsbb_news);
                            if (sharePlatform == SHARE_PLATFORM.QZONE) {
                                shareItem.targetUrl = getString(R.string.hsq_turn_url);
                            }
                            return true;
                        }
                    });
                }

            }
        }
    };

    /**
     * 保存图片
     */
    private void SaveImage()
    {
        FileOutputStream fos = null;
        try
        {
            String storage = Config.PATH_USER_SAVE_IMAGE;

            File dirFile = new File(storage);
            // A random UUID name means each save creates a new file such as "<uuid>.jpg" under the
            // user save directory, and no earlier save is overwritten.
            String mImageName = UUID.randomUUID().toString();
            File myCaptureFile = new File(storage +"/"+ mImageName + ".jpg");

            if (!dirFile.exists())
            {
                dirFile.mkdirs();
            }

            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }

            fos = new FileOutputStream(myCaptureFile);

            //图片质量
            int quality = 100;

            // Only a decoded bitmap is written, at JPEG quality 100, the top of the 0 to 100
            // scale; the success toast shows only in that case.
            if (mBitmap != null)
            {
                //压缩bitmap到输出流中
                mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                showToastMessage(ResUtil.getString(context, "save_image_tips"));
            }
        } catch (IOException e) {
            // A failure to create or open the file shows both the exception and a save failure
            // toast.
            showExceptionMessage(e);
            showToastMessage(getString(ResUtil.getStringId(context, "save_fault")));
        } finally
        {
            try
            {
                //无论如何都要关闭fos
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化组件
     */
    private void initcomplit() {
        myContext = this;
        saveButton = (Button) findViewById(ResUtil.getViewId(context, "lniwa_save"));
        shareButton = (Button) findViewById(ResUtil.getViewId(context, "lniwa_share"));
        progressBar = (ProgressBar)findViewById(ResUtil.getViewId(context, "progress_large"));
        progressBar.setVisibility(View.VISIBLE);
        imageRelativeLayout = (RelativeLayout) findViewById(ResUtil.getViewId(context, "zoomViewRelativeLayout"));
    }

    /**
     * 设置图片
     */
    private void setImageView()
    {
        // Decodes the file at mPath sized for the screen. Either outcome below hides the spinner,
        // and only a non-null bitmap is added to the layout, filling its whole area.
        mBitmap = BitmapUtil.decodeFileFitScreen(context, mPath);

        if (mBitmap != null)
        {
            ImageWatchView imageWatchView = new ImageWatchView(this,mBitmap);
            RelativeLayout.LayoutParams parm= new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            imageRelativeLayout.addView(imageWatchView,parm);
            progressBar.setVisibility(View.GONE);

        }else{
            showToastMessage(getString(ResUtil.getStringId(context, "loading_fault")));
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * url图片加载
     */
    private void urlImageLoad()
    {

        userImageGetter = new URLResourceBSDownload(context);

        // 下载成功后执行的操作
        userImageGetter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object serviceObj) {

                setImageView();

            }
        });
        // 下载失败后执行的操作
        userImageGetter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("Download url image fault", e);

                progressBar.setVisibility(View.GONE);
                showToastMessage(getString
                        (ResUtil.getStringId(context, "get_image_fault")));
            }
        });

        // With no storage path given, downloads go to one fixed temp file in the weibo cache, so
        // each such view overwrites the previous download.
        if (mPath == null)
        {
            mPath = Config.PATH_CACHE_WEIBO  + "temp.jpg";
        }
        userImageGetter.setStoragePath(mPath);
        userImageGetter.setHttpMethod(2);
        userImageGetter.setUrl(mValue);

        // Both handlers and all request settings are in place before asyncExecute starts the
        // download.
        userImageGetter.asyncExecute();
    }

    /**
     * 销毁时回收图片
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Recycling frees the bitmap's pixel memory; the bitmap must not be drawn or saved after
        // this.
        if (mBitmap != null)
        {
            mBitmap.recycle();
        }
    }
}
