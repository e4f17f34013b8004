/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** The docbases that the client knows. */
public interface IDfDocbaseMap {

  int getDocbaseCount() throws DfException;

  String getDocbaseName(int index) throws DfException;
}
