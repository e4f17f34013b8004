/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/** An exported object. */
public interface IDfExportNode extends IDfOperationNode {

  String getFilePath() throws DfException;

  String getFormat() throws DfException;
}
