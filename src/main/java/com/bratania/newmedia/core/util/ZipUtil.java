/*
 * Unpacks one file out of a zip, read from a stream or a path, and packs one file into a sibling
 * .zip. Both unzip methods skip directory entries and then hand the positioned zip stream to
 * writeToFile. Its copy loop stops at the end of that entry, so only the first file is extracted.
 */
package com.bratania.newmedia.core.util;

import com.bratania.android.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩与解压工具.
 */
public class ZipUtil {

    /**
     * Bytes moved per read in copy.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * 将流中的 zip 包解压到指定文件: the first file entry of the zip read from inputStream is
     * written to file. The stream is closed when done.
     */
    public static void unzipFileWithInputstreamToFile(InputStream inputStream, File file)
            throws IOException {
        // Closing this wrapper in the finally also closes the caller's stream.
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        try {
            ZipEntry entry = zipInputStream.getNextEntry();
            // Directory entries carry no data, so they are passed over until the first file entry.
            while (entry != null && entry.isDirectory()) {
                entry = zipInputStream.getNextEntry();
            }
            // An empty zip, or one holding only directories, ends here.
            if (entry == null) {
                throw new IOException("No file entry in zip stream");
            }
            // The zip stream reads only the current entry's bytes and then returns -1, so copy
            // writes just this entry.
            writeToFile(zipInputStream, file);
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * 将 zip 文件中的单个文件解压到 zip 所在目录并命名为 fileName: the zip's (first) file entry is
     * written as &lt;zip directory&gt;/fileName.
     */
    public static void unzipSingleFileHereWithFileName(String zipPath, String fileName)
            throws IOException {
        File zipFile = new File(zipPath);
        // The output lands beside the zip under the given name, not at the path stored in the
        // entry.
        File target = new File(zipFile.getParentFile(), fileName);
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(
                new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                writeToFile(zipInputStream, target);
                // Returning after the first file leaves later entries unread; the finally still
                // closes the stream.
                return;
            }
            throw new IOException("No file entry in " + zipPath);
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * 将文件压缩为同目录下的 &lt;path&gt;.zip, 返回 zip 文件路径; 失败时返回 null.
     */
    public static String zipFileWithFileToPath(String path) {
        File srcFile = new File(path);
        // The archive is named after the full source path, e.g. /a/b.txt becomes /a/b.txt.zip.
        String zipPath = path + ".zip";
        ZipOutputStream zipOutputStream = null;
        InputStream in = null;
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipPath));
            // The entry holds only the file name, so extracting it gives b.txt without its
            // directories.
            zipOutputStream.putNextEntry(new ZipEntry(srcFile.getName()));
            in = new FileInputStream(srcFile);
            copy(in, zipOutputStream);
            zipOutputStream.closeEntry();
            // finish writes the zip's central directory; the streams themselves are closed in the
            // finally.
            zipOutputStream.finish();
        } catch (IOException e) {
            LogUtil.error("Zip file fault " + path, e);
            // A null return tells the caller the archive could not be written.
            zipPath = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
            } catch (IOException e) {
                LogUtil.error("Close zip stream fault", e);
            }
        }
        return zipPath;
    }

    private static void writeToFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        // A bare relative name has no parent, so no directory is created for it.
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            // Only the output is closed here; the input stays open for the calling unzip method to
            // close.
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        // read returns -1 at end of data and may fill less than the buffer, so only count bytes
        // are written.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

}
