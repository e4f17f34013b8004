/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.client.DfSysObject;
import com.documentum.fc.common.IDfId;

/** One object of an operation, with what the operation takes and gives for it. */
public class DfOperationNode implements IDfExportNode, IDfCheckoutNode, IDfCancelCheckoutNode, IDfCheckinNode {

  final DfSysObject object;
  String filePath;
  String format;
  int checkinVersion;
  String versionLabels;
  boolean retainLock;
  IDfId newObjectId;

  DfOperationNode(DfSysObject object) {
    this.object = object;
  }

  @Override
  public String getFilePath() {
    return filePath;
  }

  @Override
  public String getFormat() {
    return format;
  }

  @Override
  public IDfId getId() {
    return object.getObjectId();
  }

  @Override
  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  @Override
  public void setCheckinVersion(int checkinVersion) {
    this.checkinVersion = checkinVersion;
  }

  @Override
  public void setVersionLabels(String versionLabels) {
    this.versionLabels = versionLabels;
  }

  @Override
  public void setRetainLock(boolean retainLock) {
    this.retainLock = retainLock;
  }

  @Override
  public void setFormat(String format) {
    this.format = format;
  }

  @Override
  public IDfId getNewObjectId() {
    return newObjectId;
  }
}
