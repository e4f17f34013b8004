package com.dorvomex.pleasereview.documentum.service;

import com.documentum.fc.client.IDfSession;
import com.dorvomex.pleasereview.documentum.util.DmContext;

import java.util.Map;

/**
 * Contains the context of the Documentum login. 
 */
public interface LoginContextService {
  
  /**
   * Add a new login session to the cache
   * @param sessionId
   * @param loginCtx
   */
  void addLoginCache(String sessionId, DmContext loginCtx);
  
  /**
   * CabinetImpl runs its queries and object fetches on this session before calling dispose().
   */
  IDfSession getLoginSession();
  
  /**
   * CabinetImpl reads the logged-in user name from this to decide the lock state.
   */
  DmContext getDmCtx();
  
  /**
   * Remove the specified login session from the login session cache
   * @param sessionId - SessionId to find in the cache
   */
  void removeLogin(String sessionId);
  
  /**
   * CabinetImpl calls this last in a finally block, after closing any collections it opened.
   */
  void dispose();
  
  /**
   * Return all current live logins
   * @return - Map of live login sessions
   */
  Map<String, DmContext> getAllCurrentLoginSession();
  
  /**
   * Obtains if the cache exists for the sessionId specified.
   * @param sessionId - Session ID to check
   * @return - True obtains the session exists, otherwise false.
   */
  boolean isCacheValid(String sessionId);
}
