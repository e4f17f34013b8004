/*
 * Describes one stored document version: ids, file name and extension, version labels, permission,
 * lock state, content type and reference.
 */
package com.dorvomex.pleasereview.documentum.model;

public class DocumentumFileInfo {

    /**
     * The only private field; it is read and written through the two accessors below.
     */
    private String title;
    public String docId;
    public String docType;
    public String versionObjectId;
    public String chronicleId;
    public String fileExtension;
    public String fileName;
    public String versionLabel;
    public String[] versionLabels;
    public int userPermission;
    public int lockState;
    public String contentType;
    public String extRef;
    public boolean isVirtualDocument;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
