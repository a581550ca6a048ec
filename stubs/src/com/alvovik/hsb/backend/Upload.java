// Stand-in for the app's backend server: a file part of a multipart request, kept by State.
package com.alvovik.hsb.backend;

/**
 * One uploaded file. Once stored by State.saveUpload it has a name and is served back at url.
 */
public final class Upload {

    /** Form field name of the part ("data", "file", ...). */
    public final String field;

    public final String fileName;

    public final String contentType;

    public final byte[] bytes;

    /** Set when stored: the name under /files/. */
    public String storedName;

    /** Set when stored: the absolute URL the file is served from. */
    public String url;

    public Upload(String field, String fileName, String contentType, byte[] bytes) {
        this.field = field;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
