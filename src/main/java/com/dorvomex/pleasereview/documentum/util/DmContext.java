package com.dorvomex.pleasereview.documentum.util;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;

/**
 * The Documentum login of one user: its session manager, docbase and user names.
 */
public class DmContext {

  private IDfSessionManager sessMgr;
  private String docbaseName;
  private String userOSname;
  private String username;

  /**
   * Creates a login context with a new session manager of the local client.
   * @throws DfException - the local client could not be reached
   */
  public DmContext() throws DfException {
    // Each login gets its own session manager, so identities set for different users do not mix.
    sessMgr = getClientX().getLocalClient().newSessionManager();
  }

  /**
   * Gets the DFC client factory.
   * @return a DFC client factory
   */
  public static IDfClientX getClientX() {
    // A new factory is made on every call. Nothing is cached.
    return new DfClientX();
  }

  public IDfSessionManager getSessMgr() {
    return sessMgr;
  }

  public void setSessMgr(IDfSessionManager sessMgr) {
    this.sessMgr = sessMgr;
  }

  public String getDocbaseName() {
    return docbaseName;
  }

  public void setDocbaseName(String docbaseName) {
    this.docbaseName = docbaseName;
  }

  public void setUserOSname(String userOSname) {
    this.userOSname = userOSname;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Hands a session back to the session manager.
   * @param sess - Session to release
   */
  public void release(IDfSession sess) {
    // The session must come from this context's own session manager.
    sessMgr.release(sess);
  }
}
