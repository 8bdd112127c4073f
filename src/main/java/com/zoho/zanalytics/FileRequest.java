package com.zoho.zanalytics;

/**
 * A text file sent as one multipart part, named after the file name up to its first dot.
 */
public class FileRequest {
    String fileName;
    String data;

    public FileRequest(String fileName, String data) {
        this.fileName = fileName;
        this.data = data;
    }
}
