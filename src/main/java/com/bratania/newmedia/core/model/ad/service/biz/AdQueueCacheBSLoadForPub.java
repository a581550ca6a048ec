/*
 * Reads one AdQueueCache with Kryo from the file at Config.PATH_CACHE_AD + value + "/" + channel +
 * ".xml". The value and channel come from the constructor or the setters. For example, value "abc"
 * with channel 1 reads "abc/1.xml" under that cache root. A missing file returns null. A read
 * failure deletes the file and rethrows the exception, so callers see the error.
 */
package com.bratania.newmedia.core.model.ad.service.biz;

import android.content.Context;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.ad.AdQueueCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

/**
 * 获取当前广告Cache。
 * 
 */
public class AdQueueCacheBSLoadForPub extends BizService {

    public static final int CHANNEL_APP        = 1;

    public static final int CHANNEL_YP_CATALOG = 2;

    /**
     * 广告频道
     */
    private int             channel;

    /**
     * 广告频道值
     */
    private String          value;

    /**
     * 默认构造函数。
     * 
     * @param context
     */
    public AdQueueCacheBSLoadForPub(Context context, String srcValue, int srcChannel){
        super(context);
        channel = srcChannel;
        value = srcValue;
    }

    public int getChannel() {
        return channel;
    }

    public String getValue() {
        return value;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    protected Object onExecute() throws Exception {

        String sdPath = Config.PATH_CACHE_AD + this.value;

        File file = new File(sdPath + "/" + this.channel + ".xml");

        AdQueueCache result = null;

        LogUtil.debug("AdQueueBSGetByPublish from path: " + sdPath);

        if (!file.exists()) {
            result = null;
        } else {
            LogUtil.debug("AdQueueBSGetByPublish from exist cache file ");
            long starttime = System.currentTimeMillis();
            Input in = null;
            RandomAccessFile io = null;
            try {

                // The file is opened in "rw" mode, and the FileInputStream wraps its descriptor,
                // so reading shares the RandomAccessFile's handle.
                io = new RandomAccessFile(file, "rw");
                FileInputStream fis = new FileInputStream(io.getFD());

                in = new Input(fis);

                Kryo kryo = new Kryo();
                // readObjectOrNull may yield null, for a null that was recorded, even when the
                // file exists.
                result = kryo.readObjectOrNull(in, AdQueueCache.class);

                long endtime = System.currentTimeMillis();
                LogUtil.debug("Load cache use " + (endtime - starttime) + " ms" + "adCache = " + result);
            } catch (Exception e) {
                LogUtil.error("Load cache fault", e);

                boolean deleted = file.delete(); // 删除出错的缓存文件
                LogUtil.debug("Delete cache " + file + ", " + deleted);

                // Unlike the map loader, this loader rethrows the exception after deleting the
                // file instead of returning null.
                throw e;
            } finally {
                // The Kryo Input is closed first, then the RandomAccessFile that owns the
                // descriptor.
                if (in != null)
                    in.close();
                if (io != null)
                    io.close();
            }
        }

        return result;
    }

}
