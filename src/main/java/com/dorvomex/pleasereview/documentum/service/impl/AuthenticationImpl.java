package com.dorvomex.pleasereview.documentum.service.impl;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfServiceException;
import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfLoginInfo;
import com.dorvomex.pleasereview.documentum.service.AuthenticationService;
import com.dorvomex.pleasereview.documentum.service.LoginContextService;
import com.dorvomex.pleasereview.documentum.util.DmContext;

import java.security.SecureRandom;
import java.util.UUID;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Class impl for authentication
 *
 */
public class AuthenticationImpl implements AuthenticationService {

  private static final Logger LOG =
          LogManager.getLogger(AuthenticationImpl.class.getName());
  
  /**
   * Every login, logout and validity check in this class goes through this one context instance.
   */
  private LoginContextService loginContext = new LoginContextImpl();
  
  @Override
  public String loginUser(String userName, String password, String domain, String userArg1) throws DfException {
    
    // userArg1 is the docbase name; authenticate takes it before domain, so the two are swapped on
    // purpose here.
    DmContext dmCtx = authenticate(userName, password, userArg1, domain);
    // Failed authentication yields null and leaves no cache entry.
    if (dmCtx == null) {
      return null;
    }

    // The random id is both the cache key and the session id handed to the caller.
    UUID cacheId = getGuid();
    loginContext.addLoginCache(cacheId.toString(), dmCtx);
    return cacheId.toString();
  }
  
  @Override
  public void logout(String sessionId) {
    loginContext.removeLogin(sessionId);
  }
  
  @Override
  public boolean isValidLoginSession(String sessionId) {
    return loginContext.isCacheValid(sessionId);
  }

  @Override
  public String impersonateUser(String superUser, String superUserPassword, String docbaseName, String impersonatedUser) throws DfException {
    IDfSession sess = null;
    DmContext dmCtx = null;
    try {
      dmCtx = new DmContext();
      // createTicketForUser returns null on any failure; the getSession call below then throws and
      // the method returns null.
      dmCtx.setSessMgr(createTicketForUser(superUser, superUserPassword, docbaseName, impersonatedUser));
      dmCtx.setDocbaseName(docbaseName);
      dmCtx.setUserOSname(impersonatedUser);
      
      try {
        sess = dmCtx.getSessMgr().getSession(docbaseName);
      }
      catch (Exception ex) {
        // Any failure to open a session, including a missing session manager, is reported as null
        // rather than thrown.
        return null;
      }
      
      // An empty domain is passed because the ticket login set no domain.
      dmCtx.setUsername(sess.getUserByOSName(impersonatedUser, "").getUserName());

      UUID cacheId = getGuid();
      loginContext.addLoginCache(cacheId.toString(), dmCtx);
      return cacheId.toString();
    }
    finally {
      // Only the session is released; the cached context keeps the session manager for later
      // calls.
      if (null != sess) {
        dmCtx.release(sess);
      }
    }
  }
  
  /**
   * Generates a random UUID used as the login cache key.
   */
  private UUID getGuid() {
    // Fresh SecureRandom bytes on every call make the ids unpredictable.
    byte[] data = new byte[16];
    SecureRandom rng = new SecureRandom();
    rng.nextBytes(data);
    data[7] = (byte) ((data[7] | 0x40) & 0x4F);
    data[8] = (byte) ((data[8] | 0x80) & ~0x40);
    // nameUUIDFromBytes hashes the 16 bytes with MD5 into a version 3 UUID.
    return UUID.nameUUIDFromBytes(data);
  }
  
  /**
   * Method which does the authentication against the given docbase.
   *
   * @param username The username
   * @param password The user's password
   * @param docbaseName The docbase name
   * @param domain The user's domain
   * @return The login context if successful, otherwise null
   */
  private static DmContext authenticate(String username, String password, String docbaseName, String domain) throws DfException {
    IDfSession sess = null;
    DmContext dmCtx = null;
    try {
      dmCtx = new DmContext();
      IDfSessionManager sessMgr = dmCtx.getSessMgr();
      IDfLoginInfo li = dmCtx.getClientX().getLoginInfo();
      li.setUser(username);
      li.setPassword(password);
      li.setDomain(domain);

      // setIdentity rejects a docbase that already has an identity, so any earlier one is cleared
      // first.
      if (sessMgr.hasIdentity(docbaseName)) {
        sessMgr.clearIdentity(docbaseName);
      }

      sessMgr.setIdentity(docbaseName, li);
      
      //Will throw exception if not authenticated
      sessMgr.authenticate(docbaseName);
      
      dmCtx.setDocbaseName(docbaseName);
      dmCtx.setUserOSname(username);
      
      // The session is opened only to map the OS user name to the repository user name, then
      // released in finally.
      sess = sessMgr.getSession(docbaseName);
      dmCtx.setUsername(sess.getUserByOSName(username, domain).getUserName());
      return dmCtx;
    }
    catch (Exception ex) {
      StringBuilder bldr = new StringBuilder(32);
      bldr.append("Failed to login the user: ").append(ex.getMessage());
      System.out.println("Exception" + ex.toString());
      LOG.error(bldr.toString(), ex);
      return null;
    }
    finally {
      // sess is non-null only after getSession succeeded, which also means dmCtx was set.
      if (sess != null) {
        LOG.debug("Session released (auth)" + sess.getSessionId());
        dmCtx.release(sess);
      }

    }
  } 
    
  /**
   * Creates a ticket for the user specified.
   * @param superUser - Super user
   * @param superUserPassword - Super user's password
   * @param docbaseName - Docbase name to log in to
   * @param username - username to create a ticket
   * @return - Session manager of the user's ticket
   * @throws DfException - Fatal error received.
   */
  private static IDfSessionManager createTicketForUser(String superUser, String superUserPassword, String docbaseName, String username) throws DfException {
    IDfSessionManager sessMgr = createSessionManager();
    IDfSession superUserSession = null;
    try {
      addIdentity(sessMgr, superUser, superUserPassword, docbaseName);
      superUserSession = sessMgr.getSession(docbaseName);

      // The ticket stands in for the user's password in the second session manager below.
      String userTicket = superUserSession.getLoginTicketForUser(username);
      System.out.println("User ticket created for " + username);

      IDfSessionManager userSm = createSessionManager();
      addIdentity(userSm, username, userTicket, docbaseName);
    
      IDfSession userSess = null;
      try {
        // Opening a session proves the ticket works before the manager is returned; a failure
        // returns null.
        userSess = userSm.getSession(docbaseName);
        return userSm;
      }
      catch (Exception ex) {
        LOG.error("Unable to get session from login ticket for user " + username, ex);
        return null;
      }
      finally {
        // The test session is released, but userSm stays open for the caller.
        if (userSm != null && userSess != null) {
          userSm.release(userSess);
        }
      }

    }
    catch (Exception ex) {
      // Any failure while issuing the ticket is logged and returned as null instead of thrown.
      LOG.error("Unable to generate login ticket for user " + username, ex);
      return null;
    }
    finally {
      // The super user's session is always released, whatever the outcome.
      if (sessMgr != null && superUserSession != null) {
        sessMgr.release(superUserSession);
      }
    }
  }
  
  /**
   * Creates a session manager object.
   * @return - Session Manager object created
   * @throws DfException - Fatal error occurred when generating the session manager
   */
  private static IDfSessionManager createSessionManager() throws DfException {
    IDfClientX clientX = new DfClientX();
    IDfClient localClient = clientX.getLocalClient();
    IDfSessionManager sessMgr = localClient.newSessionManager();
    return sessMgr;
  }
  
  /**
   * Adds an identity to the specified session manager
   * @param sm - Session manager to add the identity
   * @param username - Username to add to the session manager's identity
   * @param password - Password for the user
   * @param docbaseName - Docbase name for the identity
   * @throws DfServiceException - Fatal error occurred when adding the identity
   */
  private static void addIdentity(IDfSessionManager sm, String username, String password, String docbaseName) throws DfServiceException {
    IDfClientX clientX = new DfClientX();
    IDfLoginInfo li = clientX.getLoginInfo();
    li.setUser(username);
    li.setPassword(password);

    // The same clear-then-set step as in authenticate, so the identity can be replaced.
    if (sm.hasIdentity(docbaseName)) {
        sm.clearIdentity(docbaseName);
    }

    sm.setIdentity(docbaseName, li);
  }

}
