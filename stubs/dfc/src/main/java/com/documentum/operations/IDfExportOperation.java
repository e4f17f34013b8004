/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

/** Writes objects' primary content into a local directory. */
public interface IDfExportOperation extends IDfOperation {

  void setDestinationDirectory(String directory);
}
