/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/** A checked out object. */
public interface IDfCheckoutNode extends IDfOperationNode {

  String getFilePath() throws DfException;
}
