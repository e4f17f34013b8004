/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/** An object whose checkout is cancelled. */
public interface IDfCancelCheckoutNode extends IDfOperationNode {

  IDfId getId() throws DfException;
}
