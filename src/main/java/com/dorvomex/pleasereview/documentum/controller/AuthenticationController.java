/*
 * Returns repository session ids that later calls must present. Login and ImpersonateUser pass
 * their request parameters to one shared AuthenticationService and turn a null result into
 * LoginFail. Logout and IsValidLoginSession forward the id unchanged. This controller does not
 * extend BaseController, so its requests get no session check and need no sessionId header.
 */
package com.dorvomex.pleasereview.documentum.controller;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.exception.LoginFail;
import com.dorvomex.pleasereview.documentum.service.AuthenticationService;
import com.dorvomex.pleasereview.documentum.service.impl.AuthenticationImpl;

import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Authentication controller
 *
 */
@RestController
@RequestMapping("/Authentication")
public class AuthenticationController {
  
  /**
   * Built once with the controller, which Spring keeps as a single instance, so every request uses
   * this same object.
   */
  private AuthenticationService authentication = new AuthenticationImpl();
  /**
   * Login user with username and password
   * 
   * @param userName
   * @param password
   * @param domain
   * @param userArg1
   * @return
   * @throws DfException
   */
  @PostMapping("/Login")
  @ApiOperation("Login Authentication")
  public String loginUser(String userName, String password, String domain, String userArg1) throws DfException {
    String sessionId = authentication.loginUser(userName, password, domain, userArg1);
    // A null id is the only failure signal checked here; a DfException from the service propagates
    // instead.
    if (sessionId == null) {
      throw new  LoginFail();
    }
    return sessionId;
  }

  /**
   * Logout User
   * 
   * @param sessionId
   */
  @PostMapping("/Logout")
  @ApiOperation("Logout user")
  public void logout(@RequestHeader(required = true) String sessionId) {
    // The id comes from the sessionId header rather than a parameter, and Spring rejects a request
    // without that header before this call.
    authentication.logout(sessionId);
  }

  /**
   * Validate login session
   * 
   * @param sessionId
   * @return
   */
  @GetMapping("/IsValidLoginSession")
  @ApiOperation("Check is valid login session")
  public boolean isValidLoginSession(String sessionId) {
    return authentication.isValidLoginSession(sessionId);
  }

  @PostMapping("/ImpersonateUser")
  @ApiOperation("Impersonate User")
  public String impersonateUser(String superUser, String superUserPassword, String repoName, String username) throws DfException {
    String sessionId = authentication.impersonateUser(superUser, superUserPassword, repoName, username);
    if (sessionId == null) {
      throw new  LoginFail();
    }
    return sessionId;
  }
 
}
