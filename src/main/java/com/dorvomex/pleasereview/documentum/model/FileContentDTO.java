/*
 * Holds one file's raw bytes with its name, extension, content type, title and reference.
 */
package com.dorvomex.pleasereview.documentum.model;

public class FileContentDTO {

    public String contentType;
    public String fileExtension;
    public String fileName;
    public String title;
    public byte[] data;
    public String extRef;
}
