/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/** Checks in each node's file as a new version of its object. */
public class DfCheckinOperation extends DfOperation implements IDfCheckinOperation {

  @Override
  protected void run(DfOperationNode node) throws DfException {
    node.newObjectId = node.object.checkin(node.filePath, node.format, node.checkinVersion, node.versionLabels,
        node.retainLock);
  }
}
