/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** The docbase holds no object with the id asked for. */
public class DfIdNotFoundException extends DfException {

  public DfIdNotFoundException(String message) {
    super(message);
  }
}
