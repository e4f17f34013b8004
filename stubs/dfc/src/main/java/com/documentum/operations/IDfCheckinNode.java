/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/** An object to check in, with the file and version of its new version. */
public interface IDfCheckinNode extends IDfOperationNode {

  void setFilePath(String filePath) throws DfException;

  void setCheckinVersion(int checkinVersion) throws DfException;

  void setVersionLabels(String versionLabels) throws DfException;

  void setRetainLock(boolean retainLock) throws DfException;

  void setFormat(String format) throws DfException;

  IDfId getNewObjectId() throws DfException;
}
