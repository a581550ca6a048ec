package com.bratania.newmedia.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.bratania.android.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具: decoding scaled to a target size, screen shots, grey and blurred images.
 */
public class BitmapUtil {

    /**
     * The snapshot is shrunk by this factor before blurring.
     */
    private static final int BLUR_SCALE = 8;

    private static final int BLUR_RADIUS = 6;

    /**
     * The latest blurred snapshot, kept until releaseViewBlurBitmap.
     */
    private static Bitmap viewBlurBitmap;

    /**
     * 模糊完成回调, called on the main thread.
     */
    public interface BlurViewListener {
        public void onBlured(Bitmap bitmap);
    }

    /**
     * 按屏幕大小解码图片文件. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeFileFitScreen(Context context, String path) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return decodeFileFitSize(context, path, dm.widthPixels, dm.heightPixels);
    }

    /**
     * 按指定大小解码图片文件: the image is sub-sampled by a power of two while it stays at least
     * width x height. A size of 0 or less (e.g. an unmeasured view) stands for the screen size.
     */
    public static Bitmap decodeFileFitSize(Context context, String path, int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (width <= 0) {
            width = dm.widthPixels;
        }
        if (height <= 0) {
            height = dm.heightPixels;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = computeSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按控件大小解码图片文件.
     */
    public static Bitmap decodeFileFitView(Context context, String path, View view) {
        return decodeFileFitSize(context, path, view.getWidth(), view.getHeight());
    }

    /**
     * 按屏幕大小解码图片流. The stream is read to its end but not closed. Returns null when it
     * can't be read or decoded.
     */
    public static Bitmap decodeStreamFitScreen(Context context, InputStream inStream) {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            LogUtil.error("Read image stream fault", e);
            return null;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = computeSampleSize(options, dm.widthPixels, dm.heightPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 截屏: the activity's window content as drawn now.
     */
    public static Bitmap screenShotBitmap(Activity activity) {
        return drawViewToBitmap(activity.getWindow().getDecorView(), 1);
    }

    /**
     * 将图片置灰.
     */
    public static void setImageGray(Drawable drawable) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * 模糊控件截图: takes a small snapshot of view on the calling (UI) thread, blurs it on a worker
     * thread and hands it to the listener on the main thread. A view that is not laid out yet
     * gives null.
     */
    public static void blurViewBitmap(View view, final BlurViewListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBlured(null);
                }
            });
            return;
        }
        final Bitmap snapshot = drawViewToBitmap(view, BLUR_SCALE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                blur(snapshot, BLUR_RADIUS);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewBlurBitmap = snapshot;
                        listener.onBlured(snapshot);
                    }
                });
            }
        }).start();
    }

    /**
     * 释放模糊图: recycles the latest blurred snapshot. Callers first take it off their views.
     */
    public static void releaseViewBlurBitmap() {
        if (viewBlurBitmap != null && !viewBlurBitmap.isRecycled()) {
            viewBlurBitmap.recycle();
        }
        viewBlurBitmap = null;
    }

    /**
     * Largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        int sampleSize = 1;
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return sampleSize;
        }
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Draws view into a new bitmap shrunk by scale.
     */
    private static Bitmap drawViewToBitmap(View view, int scale) {
        int width = Math.max(1, view.getWidth() / scale);
        int height = Math.max(1, view.getHeight() / scale);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Box blur in place, a horizontal then a vertical pass, each done twice.
     */
    private static void blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, width, height, radius, true);
            boxBlur(temp, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius,
            boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = horizontal ? in[line * width + k] : in[k * width + line];
                    a += (pixel >>> 24) & 0xff;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8)
                        | (b / count);
            }
        }
    }

}
