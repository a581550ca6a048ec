/*
 * Writes to android.util.Log under a settable tag, filtering by a settable level. The level and
 * the tag are volatile statics shared by all callers, and a change applies to every later call.
 */
package com.bratania.android.utils;

import android.util.Log;

/**
 * 日志工具.
 * 
 * 日志级别: 1 info, 2 debug, 3 error, 4 all, 其它为关闭. debug 级别输出 debug、info 和 error,
 * info 级别输出 info 和 error, error 级别只输出 error.
 */
public class LogUtil {

    private static final int LEVEL_INFO = 1;

    private static final int LEVEL_DEBUG = 2;

    private static final int LEVEL_ERROR = 3;

    private static final int LEVEL_ALL = 4;

    /**
     * Starts at 4, which is "all". Any value outside 1 to 4, such as 0, silences every method.
     */
    private static volatile int logLevel = LEVEL_ALL;

    private static volatile String tag = "LogUtil";

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setTag(String logTag) {
        tag = logTag;
    }

    public static void debug(String message) {
        // The level is read once into a local, so each check uses one value even if setLogLevel
        // runs concurrently.
        int level = logLevel;
        if (level == LEVEL_ALL || level == LEVEL_DEBUG) {
            // A null message is logged as the text "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String message) {
        int level = logLevel;
        if (level == LEVEL_ALL || level == LEVEL_DEBUG || level == LEVEL_INFO) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String message, Throwable e) {
        int level = logLevel;
        if (level == LEVEL_ALL || level == LEVEL_DEBUG || level == LEVEL_INFO
                || level == LEVEL_ERROR) {
            Log.e(tag, String.valueOf(message), e);
        }
    }
}
