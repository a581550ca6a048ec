/*
 * Helpers for passing values in an Intent. Typed extras go straight into the Intent.
 * putObjectExtra instead stores the object in a static, process-wide map under a random key and
 * puts only that key in the Intent. getObjectExtra follows the key back to the map and leaves the
 * entry in place, so the writer and the reader must run in the same process.
 */
package com.bratania.android.common.intent;

import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 在 {@link Intent} 中传递数据.
 * 
 * 字符串和基本类型作为普通 extra 保存. 任意对象（不要求可序列化）保存在本池中, Intent 里只以
 * 同名的字符串 extra 记录对象在池中的键, 因此 Intent 被复制后仍能取到同一对象.
 */
public class IntentObjectPool {

    /**
     * 池中对象的键的前缀
     */
    private static final String KEY_PREFIX = "IntentObjectPool:";

    /**
     * The map is synchronized so that puts and gets from different threads each see a consistent
     * map; keys are the prefix plus a random UUID.
     */
    private static final Map<String, Object> objects = Collections
            .synchronizedMap(new HashMap<String, Object>());

    public static void putStringExtra(Intent intent, String name, String value) {
        intent.putExtra(name, value);
    }

    public static String getStringExtra(Intent intent, String name) {
        return intent.getStringExtra(name);
    }

    public static void putBooleanExtra(Intent intent, String name, boolean value) {
        intent.putExtra(name, value);
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return intent.getBooleanExtra(name, defaultValue);
    }

    public static void putIntExtra(Intent intent, String name, int value) {
        intent.putExtra(name, value);
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        return intent.getIntExtra(name, defaultValue);
    }

    public static void putFloatExtra(Intent intent, String name, float value) {
        intent.putExtra(name, value);
    }

    public static float getFloatExtra(Intent intent, String name, float defaultValue) {
        return intent.getFloatExtra(name, defaultValue);
    }

    public static void putDoubleExtra(Intent intent, String name, double value) {
        intent.putExtra(name, value);
    }

    public static double getDoubleExtra(Intent intent, String name, double defaultValue) {
        return intent.getDoubleExtra(name, defaultValue);
    }

    /**
     * 把对象放入池中, 并在 Intent 中记录它的键
     */
    public static void putObjectExtra(Intent intent, String name, Object value) {
        // A fresh UUID on every call means putting the same object twice makes two entries, and
        // the later key replaces the earlier one under that extra name.
        String key = KEY_PREFIX + UUID.randomUUID().toString();
        objects.put(key, value);
        intent.putExtra(name, key);
    }

    /**
     * 取出 Intent 所指向的池中对象, 对象仍留在池中
     * 
     * @return 池中对象, Intent 中没有该项时返回 defaultValue
     */
    public static Object getObjectExtra(Intent intent, String name, Object defaultValue) {
        String key = intent.getStringExtra(name);
        // A missing extra, or a key that is not in the pool, gives defaultValue; a key mapped to
        // null passes containsKey and returns null.
        if (key == null || !objects.containsKey(key)) {
            return defaultValue;
        }
        return objects.get(key);
    }
}
