/*
 * Carries a file's bytes, name and content type for a target object id.
 */
package com.dorvomex.pleasereview.documentum.model;

public class NoteToObjectDTO {
    public String objectId;
    public String objectName;
    public String contentType;
    public byte[] fileData;
}
