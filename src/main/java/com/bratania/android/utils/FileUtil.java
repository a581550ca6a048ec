/*
 * Local file helpers: a recursive delete that ignores failures, an existence check, a move that
 * replaces the target and falls back to copy-then-delete, and file-name extraction.
 */
package com.bratania.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除目录及其全部内容（也可删除单个文件）, 失败时不抛出异常
     */
    public static void deleteDirectory(String path) {
        if (path == null) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or an unreadable directory, so that entry goes
        // straight to its own delete. Children are deleted first because a non-empty directory
        // cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * @return 文件（或目录）存在时返回 true
     */
    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 移动文件, 已存在的目标文件被覆盖
     */
    public static void moveFile(String srcPath, String destPath) throws IOException {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (dest.exists()) {
            // The old target is removed before renaming so the rename is not blocked by it. The
            // result of this delete is not checked.
            dest.delete();
        }
        if (src.renameTo(dest)) {
            return;
        }
        // 不能直接改名时复制后删除
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // This line is reached only after the copy finished and both streams closed. If the copy
        // throws, the source stays in place.
        src.delete();
    }

    /**
     * @return 路径中最后一个 '/' 之后的文件名
     */
    public static String getFileNameFromPath(String path) {
        // With no '/' in the path, lastIndexOf gives -1, so the whole string is returned: "a.txt"
        // gives "a.txt", and "x/y/a.txt" gives "a.txt".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
