/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

/** A content format of the docbase: its DOS extension and MIME type. */
public class DfFormat implements IDfFormat {

  private final String dosExtension;
  private final String mimeType;

  DfFormat(String dosExtension, String mimeType) {
    this.dosExtension = dosExtension;
    this.mimeType = mimeType;
  }

  @Override
  public String getDOSExtension() {
    return dosExtension;
  }

  @Override
  public String getMIMEType() {
    return mimeType;
  }
}
