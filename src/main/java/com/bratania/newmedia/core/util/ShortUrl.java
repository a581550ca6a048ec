package com.bratania.newmedia.core.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 短地址: turns a long resource code or url into a six-character name (letters and digits) taken
 * from its MD5, usable as a cache file name. The same input always gives the same name.
 */
public class ShortUrl {

    private static final char[] CHARS = ("abcdefghijklmnopqrstuvwxyz"
            + "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    public static String getShortUrl(String url) {
        String hex = md5Hex(url);
        // The first 8 hex digits (30 bits) give six 5-bit groups, each one picks a character.
        long value = 0x3FFFFFFFL & Long.parseLong(hex.substring(0, 8), 16);
        StringBuilder shortUrl = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int index = (int) (0x0000003DL & value);
            shortUrl.append(CHARS[index]);
            value = value >> 5;
        }
        return shortUrl.toString();
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
