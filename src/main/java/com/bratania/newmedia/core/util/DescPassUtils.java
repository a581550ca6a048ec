/*
 * Turns text into upper-case hex of its DES/CBC cipher text and back. encode fails loudly on
 * errors. decode returns its input unchanged whenever the input cannot be its own output, so the
 * same field can be decoded more than once. Both go through cipher(), which builds a new Cipher
 * from the KEY and IV constants on each call.
 */
package com.bratania.newmedia.core.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 协议及本地敏感字段的编码工具.
 * <p>
 * DES/CBC (PKCS5 填充, 固定密钥与向量) 加密 UTF-8 文本, 结果写成大写十六进制, 可直接放进表单或 URL.
 * The server stand-in uses the same class for the request field "param".
 */
public class DescPassUtils {

    /**
     * Shared by encode and decode; changing it or IV means decode can no longer recover text that
     * was encoded before.
     */
    private static final byte[] KEY = { 'h', 's', 'q', '#', 'n', 'm', '2', '6' };

    /**
     * CBC needs an IV of one DES block, 8 bytes.
     */
    private static final byte[] IV = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 编码. null 返回 null, 空串返回空串.
     */
    public static String encode(String src) {
        if (src == null || src.length() == 0) {
            return src;
        }
        try {
            // PKCS5 always adds 1 to 8 bytes of padding, so "abc" (3 UTF-8 bytes) encrypts to 8
            // bytes, and exactly 8 input bytes encrypt to 16.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(src.getBytes(UTF_8));
            // Two hex characters per byte, so 8 cipher bytes become 16 characters.
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask undoes sign extension: byte 0xFF is -1, -1 >> 4 is still -1, and & 0x0F
                // gives 15, which maps to 'F'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
            }
            return new String(out);
        } catch (Exception e) {
            // Cipher failures become an unchecked exception, so callers need no try block but get
            // no fallback value.
            throw new IllegalStateException("DES encode fault", e);
        }
    }

    /**
     * 解码. null 返回 null, 空串返回空串; 不是本类编码结果的文本原样返回 (调用方会对已解码的字段再次解码).
     */
    public static String decode(String src) {
        if (src == null || src.length() == 0) {
            return src;
        }
        int len = src.length();
        // encode output is always whole 8-byte blocks, so its length is a multiple of 16 hex
        // characters; any other length, such as "abc", cannot be encoded text and comes back as
        // is.
        if (len % 16 != 0) {
            return src;
        }
        // Each pair of characters yields one byte, so 32 characters give 16 bytes.
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = hexValue(src.charAt(i * 2));
            int lo = hexValue(src.charAt(i * 2 + 1));
            // Only 0-9 and upper-case A-F count, matching what encode writes; a lower-case or
            // other character marks the input as plain text.
            if (hi < 0 || lo < 0) {
                return src;
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        try {
            // The bytes are read as UTF-8, the charset encode used.
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), UTF_8);
        } catch (Exception e) {
            // Plain text that is 16 upper-case hex characters long still reaches the cipher; it is
            // returned unchanged only when decryption throws, for example on bad padding.
            return src;
        }
    }

    /**
     * Returns -1 for any character outside 0-9 and A-F, which decode treats as not encoded.
     */
    private static int hexValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    /**
     * A fresh Cipher is built on every call, so calls and threads share no Cipher state.
     */
    private static Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY)), new IvParameterSpec(IV));
        return cipher;
    }
}
