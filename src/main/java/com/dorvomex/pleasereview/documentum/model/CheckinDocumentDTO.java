/*
 * Holds the data for a document check-in: target object, source, new contents, description and
 * mode.
 */
package com.dorvomex.pleasereview.documentum.model;

public class CheckinDocumentDTO {
    public String objectId;
    public String extSource;
    public String setCurrentIfNoLabel;
    public FileContentDTO contents;
    public String checkInDescription;
    public int checkinMode;
    public String extraInfo;
}
