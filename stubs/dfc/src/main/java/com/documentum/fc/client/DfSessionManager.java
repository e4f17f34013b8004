/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfLoginInfo;
import com.documentum.fc.common.IDfLoginInfo;

import java.util.HashMap;
import java.util.Map;

/** Holds one identity per docbase and opens sessions as it. */
public class DfSessionManager implements IDfSessionManager {

  private final Map<String, DfLoginInfo> identities = new HashMap<>();

  @Override
  public boolean hasIdentity(String docbaseName) {
    return identities.containsKey(docbaseName);
  }

  @Override
  public void clearIdentity(String docbaseName) {
    identities.remove(docbaseName);
  }

  @Override
  public void setIdentity(String docbaseName, IDfLoginInfo loginInfo) {
    identities.put(docbaseName, (DfLoginInfo) loginInfo);
  }

  @Override
  public void authenticate(String docbaseName) throws DfException {
    getSession(docbaseName);
  }

  /** Opens a session as the docbase's identity; a wrong password or unknown docbase fails. */
  @Override
  public IDfSession getSession(String docbaseName) throws DfException {
    DfLoginInfo identity = identities.get(docbaseName);
    if (identity == null) {
      throw new DfServiceException("DM_SESSION_E_NO_IDENTITY: no identity for docbase " + docbaseName);
    }
    Docbase docbase = Docbase.get(docbaseName);
    return new DfSession(docbase, docbase.login(identity.getUser(), identity.getPassword()));
  }

  @Override
  public void release(IDfSession session) {
    ((DfSession) session).release();
  }
}
