/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** A failure to connect or authenticate to a docbase. */
public class DfServiceException extends DfException {

  public DfServiceException(String message) {
    super(message);
  }
}
