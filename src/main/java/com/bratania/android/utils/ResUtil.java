/*
 * Resolves resource ids by name and type within the context's own package, then uses those ids to
 * fetch strings and views. Every public lookup passes through getId with a fixed resource type
 * name, such as "id", "string" or "layout", so one helper handles all types.
 */
package com.bratania.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 按名称取得应用资源
 */
public class ResUtil {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource with this type and name exists in the package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getAnimationId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getRawId(Context context, String name) {
        return getId(context, name, "raw");
    }

    public static int getArrayId(Context context, String name) {
        return getId(context, name, "array");
    }

    /**
     * @return 名称对应的字符串资源
     */
    public static String getString(Context context, String name) {
        // An unknown name gives id 0, which getString rejects with Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }

    /**
     * @return view 中 id 名称为 name 的子视图
     */
    public static View getView(View view, String name) {
        // The id is resolved with the view's own context, then searched among the view and its
        // descendants.
        return view.findViewById(getViewId(view.getContext(), name));
    }

    /**
     * @return activity 中 id 名称为 name 的视图
     */
    public static View getView(Activity activity, String name) {
        // The id is resolved with the activity as context, then searched in the activity's view
        // hierarchy.
        return activity.findViewById(getViewId(activity, name));
    }
}
