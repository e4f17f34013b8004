/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/** What failed in an operation. */
public interface IDfOperationError {

  int getErrorCode();

  String getMessage();

  DfException getException();
}
