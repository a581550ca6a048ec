/*
 * Parses trimmed strings into numbers. Null, blank or malformed input gives 0 instead of throwing.
 */
package com.bratania.android.utils;

/**
 * 数据转换工具, 无法转换时返回 0
 */
public class DataUtil {

    public static int parseInt(String str) {
        try {
            // Null fails at trim and "1.5" fails to parse, and the catch turns both into 0. " 12 "
            // gives 12.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(int value) {
        return value;
    }

    public static double parseDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
