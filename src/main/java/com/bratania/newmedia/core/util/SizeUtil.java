package com.bratania.newmedia.core.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 尺寸换算工具.
 */
public class SizeUtil {

    /**
     * dip 转换为像素.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 按屏幕密度换算像素: a size given in pixels of a baseline (mdpi) screen, in pixels of this
     * screen.
     */
    public static int pixToDpiPix(Context context, int pix) {
        return dip2px(context, pix);
    }

    /**
     * ImageView 的宽和高 {width, height}: the laid-out size, else the size in its layout params,
     * else the screen size.
     */
    public static int[] getImageViewSize(Context context, ImageView imageView) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        int width = imageView.getWidth();
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (width <= 0) {
            width = displayMetrics.widthPixels;
        }

        int height = imageView.getHeight();
        if (height <= 0 && params != null) {
            height = params.height;
        }
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }
        return new int[] { width, height };
    }

}
