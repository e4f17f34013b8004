/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

/** Unlocks checked out objects. */
public interface IDfCancelCheckoutOperation extends IDfOperation {

  void setKeepLocalFile(boolean keepLocalFile);
}
