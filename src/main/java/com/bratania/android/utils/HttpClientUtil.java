/*
 * Sends POST requests with HttpURLConnection and returns the response body as a UTF-8 string or as
 * an open stream. Both public methods go through post(), which writes either a url-encoded form
 * or, when files are given, a multipart body, then rejects statuses outside 2xx. The body's byte
 * length is computed before writing so fixed-length streaming can be used. When a handler is
 * supplied, the connection's output is wrapped in a CountingOutputStream with that length.
 */
package com.bratania.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP POST 工具: 表单（application/x-www-form-urlencoded）或带文件的 multipart/form-data.
 */
public class HttpClientUtil {

    /**
     * 连接与读取超时(毫秒)
     */
    private static final int TIME_OUT = 20000;

    /**
     * Used to encode the form and the multipart text, to name the charset in headers, and to
     * decode the string response.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * Ends every multipart header line and part. Its two characters are counted into the multipart
     * content length.
     */
    private static final String LINE_END = "\r\n";

    /**
     * multipart 请求中的一个文件
     */
    public static class FormFile {

        /**
         * 文件
         */
        private File file;

        /**
         * 表单字段名
         */
        private String name = "file";

        public FormFile() {
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 上传进度的处理器
     */
    public interface HttpClientPostCallbackHandler {
        /**
         * @param progress
         *            已发送的千分比
         */
        void onPostData(int progress);
    }

    /**
     * POST 请求并以字符串返回响应内容
     * 
     * @param url
     *            请求地址
     * @param params
     *            请求参数
     * @param files
     *            上传的文件, 为 null 或空时以表单方式提交
     * @param handler
     *            上传进度处理器, 可为 null
     * @return 响应内容
     * @throws IOException
     *             网络错误或 HTTP 状态非 2xx
     */
    public static String postForString(String url, Map<String, Object> params,
            List<FormFile> files, HttpClientPostCallbackHandler handler) throws IOException {
        // post() has already rejected non-2xx statuses, so only a successful response is read
        // here.
        HttpURLConnection conn = post(url, params, files, handler);
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Always decoded as UTF-8, whatever charset the response headers declare.
            return out.toString(CHARSET);
        } finally {
            in.close();
            // Runs after success and after a failed read alike, so the stream is closed and the
            // connection released in both cases.
            conn.disconnect();
        }
    }

    /**
     * POST 请求并返回响应内容的流, 由调用者关闭
     * 
     * @see #postForString(String, Map, List, HttpClientPostCallbackHandler)
     */
    public static InputStream postForStream(String url, Map<String, Object> params,
            List<FormFile> files, HttpClientPostCallbackHandler handler) throws IOException {
        HttpURLConnection conn = post(url, params, files, handler);
        // The connection is not disconnected here. The caller must close the returned stream.
        return conn.getInputStream();
    }

    /**
     * 发送请求并检查响应状态
     */
    private static HttpURLConnection post(String url, Map<String, Object> params,
            List<FormFile> files, HttpClientPostCallbackHandler handler) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);

        try {
            if (files == null || files.isEmpty()) {
                // The form is encoded to bytes first, because the byte length, not the character
                // count, must be declared to fixed-length streaming.
                byte[] body = encodeForm(params).getBytes(CHARSET);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + CHARSET);
                // Fixed-length mode sends the body without buffering it, so exactly body.length
                // bytes must be written below.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = wrap(conn.getOutputStream(), handler, body.length);
                try {
                    out.write(body);
                    out.flush();
                } finally {
                    out.close();
                }
            } else {
                writeMultipart(conn, params, files, handler);
            }

            // A status such as 304 or 404 becomes an IOException, so callers only ever receive a
            // connection with a 2xx status.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP status " + status + " for " + url);
            }
        } catch (IOException e) {
            // Any IOException, whether from writing or from the status check, releases the
            // connection before being rethrown unchanged.
            conn.disconnect();
            throw e;
        }
        return conn;
    }

    private static OutputStream wrap(OutputStream out, HttpClientPostCallbackHandler handler,
            long contentLength) {
        if (handler == null) {
            return out;
        }
        // Progress counting is added only when a handler is given, and it receives the total
        // length so it can report a share of it.
        return new CountingOutputStream(out, handler, contentLength);
    }

    private static String encodeForm(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
                sb.append('=');
                // A null value is sent as an empty string, so {a=null} gives "a=". Pairs follow
                // the map's iteration order, and spaces are encoded as '+'.
                sb.append(URLEncoder.encode(valueOf(entry.getValue()), CHARSET));
            }
        }
        return sb.toString();
    }

    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * 以 multipart/form-data 写出参数（文本部分）和文件
     */
    private static void writeMultipart(HttpURLConnection conn, Map<String, Object> params,
            List<FormFile> files, HttpClientPostCallbackHandler handler) throws IOException {
        // A fresh random boundary for each request: "----" followed by the 32 hex digits of a UUID
        // with its dashes removed.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");

        // 文本部分整体生成
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                text.append("--").append(boundary).append(LINE_END);
                text.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                        .append('"').append(LINE_END);
                text.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                text.append(LINE_END);
                // The CRLF after the value ends the part, before the next boundary line.
                text.append(valueOf(entry.getValue())).append(LINE_END);
            }
        }
        byte[] textBytes = text.toString().getBytes(CHARSET);

        // 每个文件的头部
        List<byte[]> fileHeads = new ArrayList<byte[]>();
        // The total starts with the text parts, and each file and the closing line are then added
        // to it.
        long contentLength = textBytes.length;
        for (FormFile formFile : files) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"").append(formFile.getName())
                    .append("\"; filename=\"").append(formFile.getFile().getName()).append('"')
                    .append(LINE_END);
            head.append("Content-Type: application/octet-stream").append(LINE_END);
            head.append(LINE_END);
            byte[] headBytes = head.toString().getBytes(CHARSET);
            fileHeads.add(headBytes);
            // Each file adds its header bytes, its File.length() bytes and the CRLF after its
            // data. A file's size must not change between here and the copy below, or the declared
            // length no longer matches the bytes written.
            contentLength += headBytes.length + formFile.getFile().length() + LINE_END.length();
        }
        // The closing delimiter is the boundary with a trailing "--".
        byte[] endBytes = ("--" + boundary + "--" + LINE_END).getBytes(CHARSET);
        contentLength += endBytes.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(contentLength);

        OutputStream out = wrap(conn.getOutputStream(), handler, contentLength);
        try {
            out.write(textBytes);
            byte[] buffer = new byte[4096];
            // The headers were built in the same order as the files, so index i pairs each header
            // with its own file.
            for (int i = 0; i < files.size(); i++) {
                out.write(fileHeads.get(i));
                InputStream in = new FileInputStream(files.get(i).getFile());
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                // This is the CRLF after each file's data that was counted into contentLength
                // above.
                out.write(LINE_END.getBytes(CHARSET));
            }
            out.write(endBytes);
            out.flush();
        } finally {
            out.close();
        }
    }
}
