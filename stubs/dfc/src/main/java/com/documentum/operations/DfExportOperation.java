/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/** Exports objects' primary content into a directory; as a checkout it first locks them for the user. */
public class DfExportOperation extends DfOperation implements IDfExportOperation, IDfCheckoutOperation {

  private final boolean checkout;
  private String destinationDirectory = System.getProperty("java.io.tmpdir");

  public DfExportOperation(boolean checkout) {
    this.checkout = checkout;
  }

  @Override
  public void setDestinationDirectory(String directory) {
    destinationDirectory = directory;
  }

  @Override
  protected void run(DfOperationNode node) throws DfException {
    if (checkout) {
      node.object.checkout();
    }
    node.filePath = node.object.export(destinationDirectory);
    node.format = node.object.apiGet("get", "a_content_type");
  }
}
