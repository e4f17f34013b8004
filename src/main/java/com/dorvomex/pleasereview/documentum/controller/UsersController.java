/*
 * Looks up users for the session named in the sessionId header. Each call goes, with the login
 * context built by BaseController, to one UserService shared by all requests.
 */
package com.dorvomex.pleasereview.documentum.controller;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.ExternalUserDTO;
import com.dorvomex.pleasereview.documentum.service.UserService;
import com.dorvomex.pleasereview.documentum.service.impl.UserImpl;

import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The UsersController
 *
 */
@RestController
@RequestMapping(value = "/Users", headers = "sessionId")
public class UsersController extends BaseController {
  UserService user = new UserImpl();

  @GetMapping("/UserNameField")
  @ApiOperation("Get current user name")
  public String userNameField() {
    // Takes no parameters, so the result depends only on the current login context.
    return user.userNameField(getLoginContext());
  }
  /**
   * Find User
   * 
   * @param docbaseName
   * @param fieldName
   * @param fieldValue
   * @param showInactiveUsers
   * @return
   * @throws DfException
   */
  @GetMapping("")
  @ApiOperation("Find User")
  public ExternalUserDTO[] findUser(String docbaseName, String fieldName, String fieldValue, boolean showInactiveUsers) throws DfException {
    // showInactiveUsers is a primitive boolean, so Spring binds an omitted parameter as false; the
    // other three are passed on as received, and are null when omitted.
    return user.findUser(getLoginContext(), docbaseName, fieldName, fieldValue, showInactiveUsers);
  }

}
