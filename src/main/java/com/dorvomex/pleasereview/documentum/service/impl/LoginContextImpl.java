package com.dorvomex.pleasereview.documentum.service.impl;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.service.LoginContextService;
import com.dorvomex.pleasereview.documentum.util.DmContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The login context of one session id, over the login cache that the whole service shares.
 */
public class LoginContextImpl implements LoginContextService {

  private static final Logger LOG = LogManager.getLogger(LoginContextImpl.class.getName());

  /**
   * Shared by every instance and synchronized, so single calls from concurrent requests are
   * atomic. Iterating it still needs a lock on the map.
   */
  private static final Map<String, DmContext> loginCache = Collections.synchronizedMap(new HashMap<>());

  private final DmContext dmCtx;

  private IDfSession session;

  /**
   * Creates a context that holds no login, to fill the login cache.
   */
  public LoginContextImpl() {
    this(null);
  }

  /**
   * Creates the context of a cached login.
   * @param sessionId - Login identifier; its DmContext is null when it isn't cached
   */
  public LoginContextImpl(String sessionId) {
    // The login is looked up once. A later addLoginCache for the same id does not change this
    // instance.
    dmCtx = sessionId == null ? null : loginCache.get(sessionId);
  }

  @Override
  public void addLoginCache(String sessionId, DmContext loginCtx) {
    loginCache.put(sessionId, loginCtx);
  }

  /**
   * Gets the docbase session of this context, the same one until dispose() is called.
   * @return the session
   */
  @Override
  public IDfSession getLoginSession() {
    if (session == null) {
      try {
        // Needs a cached login. With a null dmCtx this throws a NullPointerException.
        session = dmCtx.getSessMgr().getSession(dmCtx.getDocbaseName());
      }
      catch (DfException ex) {
        LOG.error("Unable to get a session for " + dmCtx.getUsername(), ex);
        // Wrapped unchecked so that callers need not declare DfException.
        throw new IllegalStateException(ex.getMessage(), ex);
      }
    }
    return session;
  }

  @Override
  public DmContext getDmCtx() {
    return dmCtx;
  }

  @Override
  public void removeLogin(String sessionId) {
    loginCache.remove(sessionId);
  }

  @Override
  public void dispose() {
    if (session != null) {
      dmCtx.release(session);
      // Cleared so that a second dispose does nothing and getLoginSession fetches a fresh session.
      session = null;
    }
  }

  @Override
  public Map<String, DmContext> getAllCurrentLoginSession() {
    return loginCache;
  }

  @Override
  public boolean isCacheValid(String sessionId) {
    return loginCache.containsKey(sessionId);
  }
}
