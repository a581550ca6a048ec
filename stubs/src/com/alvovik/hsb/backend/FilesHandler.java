// Stand-in for the app's backend server: serves uploads and the data folder's static files under /files/.
package com.alvovik.hsb.backend;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/**
 * GET /files/NAME: an upload stored by State.saveUpload, else data/files/NAME.
 */
public class FilesHandler implements Handler {

    static final String PREFIX = "/files/";

    @Override
    public void register(Router router) {
        router.addPrefix(PREFIX, this);
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String name = request.path.substring(PREFIX.length());
        Upload upload = request.state.uploads.get(name);
        if (upload != null) {
            String type = upload.contentType != null ? upload.contentType : contentType(name);
            return Reply.raw(200, type, upload.bytes);
        }
        File file = request.data.file(name);
        if (file != null) {
            return Reply.raw(200, contentType(name), Files.readAllBytes(file.toPath()));
        }
        return Reply.notFound(request.path);
    }

    static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (lower.endsWith(".zip")) {
            return "application/zip";
        } else if (lower.endsWith(".xml")) {
            return "text/xml; charset=utf-8";
        } else if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }
}
