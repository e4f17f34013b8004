package com.dorvomex.pleasereview.documentum.service;

import com.documentum.fc.common.DfException;

/**
 * Login and session lookup for Documentum docbases; each successful login is stored under a
 * generated session id that later calls pass back.
 */
public interface AuthenticationService {
  
  /**
   * Authenticates the user
   * @param userName - The username attempting to login
   * @param password - The user's password
   * @param domain - The domain the user belongs to
   * @param docbaseName - The docbase the user is attempting to access
   * @return - Generated sessionId containing the users login. Null if not authenticated.
   * @throws DfException thrown if an fatal error occurs.
   */
  String loginUser(String userName, String password, String domain, String docbaseName) throws DfException;
  
  /**
   * Remove the specified login context cache
   * @param sessionId - Login identifier to remove 
   */
  void logout(String sessionId);
  
  /**
   * Check to see if the specified sessionId is still valid/active 
   * @param sessionId - SessionId to check
   * @return - True if still valid, otherwise false
   */
  boolean isValidLoginSession(String sessionId);
  
  /**
   * Logs in as impersonatedUser through a login ticket issued by the super user's session, and
   * returns a session id like loginUser does, or null if no session could be opened.
   */
  String impersonateUser(String superUser, String superUserPassword, String docbaseName, String impersonatedUser) throws DfException;
  
}
