/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/** Unlocks checked out objects. */
public class DfCancelCheckoutOperation extends DfOperation implements IDfCancelCheckoutOperation {

  /** The stand-in's checkout leaves the files to its caller, so there is no local file to keep or remove. */
  @Override
  public void setKeepLocalFile(boolean keepLocalFile) {
  }

  @Override
  protected void run(DfOperationNode node) throws DfException {
    node.object.cancelCheckout();
  }
}
