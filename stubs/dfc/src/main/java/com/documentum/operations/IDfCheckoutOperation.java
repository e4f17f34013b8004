/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

/** Locks objects for the session's user and writes their primary content into a local directory. */
public interface IDfCheckoutOperation extends IDfOperation {

  void setDestinationDirectory(String directory);
}
