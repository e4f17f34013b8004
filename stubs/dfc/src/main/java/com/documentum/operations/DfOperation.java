/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.client.DfSysObject;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfList;
import com.documentum.fc.common.IDfList;

import java.util.ArrayList;
import java.util.List;

/** Runs an operation on each node added; what fails goes to getErrors rather than being thrown. */
public abstract class DfOperation implements IDfOperation {

  /** The error code of a node whose step failed. */
  public static final int NODE_FAILED = 1;

  private final List<DfOperationNode> nodes = new ArrayList<>();
  private final DfList errors = new DfList();

  @Override
  public IDfOperationNode add(IDfSysObject object) {
    DfOperationNode node = new DfOperationNode((DfSysObject) object);
    nodes.add(node);
    return node;
  }

  @Override
  public boolean execute() {
    errors.clear();
    for (DfOperationNode node : nodes) {
      try {
        run(node);
      }
      catch (DfException ex) {
        errors.add(new IDfOperationError() {
          @Override
          public int getErrorCode() {
            return NODE_FAILED;
          }

          @Override
          public String getMessage() {
            return ex.getMessage();
          }

          @Override
          public DfException getException() {
            return ex;
          }
        });
      }
    }
    return errors.isEmpty();
  }

  @Override
  public IDfList getErrors() {
    return errors;
  }

  /** The step of the operation on one node. */
  protected abstract void run(DfOperationNode node) throws DfException;
}
