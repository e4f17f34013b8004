/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** The local DFC client. */
public interface IDfClient {

  IDfSessionManager newSessionManager() throws DfException;

  IDfDocbaseMap getDocbaseMap() throws DfException;
}
