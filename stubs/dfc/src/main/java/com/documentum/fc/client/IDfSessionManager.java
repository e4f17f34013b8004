/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfLoginInfo;

/** Holds one identity per docbase and hands out sessions as those identities. */
public interface IDfSessionManager {

  boolean hasIdentity(String docbaseName);

  void clearIdentity(String docbaseName);

  void setIdentity(String docbaseName, IDfLoginInfo loginInfo) throws DfServiceException;

  void authenticate(String docbaseName) throws DfException;

  IDfSession getSession(String docbaseName) throws DfException;

  void release(IDfSession session);
}
