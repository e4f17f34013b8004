package com.dorvomex.pleasereview.documentum.controller;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.ExternalGroupDTO;
import com.dorvomex.pleasereview.documentum.model.ExternalGroupMemberDTO;
import com.dorvomex.pleasereview.documentum.service.GroupService;
import com.dorvomex.pleasereview.documentum.service.impl.GroupImpl;

import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The GroupsController
 *
 */
@RestController
@RequestMapping(value="/Groups", headers = "sessionId")
public class GroupsController extends BaseController {

  /**
   * One instance, shared by every request.
   */
  private GroupService group = new GroupImpl();
  /**
   * Get Group Member
   * 
   * @param grouprid
   * @param docbaseName
   * @param traverseGroups
   * @return
   * @throws DfException
   * @throws IllegalAccessException
   */
  @GetMapping("/GroupMembers")
  @ApiOperation("Get Group Members")
  public ExternalGroupMemberDTO[] getDocumentumGroupMembers(String grouprid, String docbaseName, boolean traverseGroups)
      throws DfException, IllegalAccessException {
    // traverseGroups is a primitive boolean; Spring treats a missing value as false.
    return group.getDocumentumGroupMembers(getLoginContext(), grouprid, docbaseName, traverseGroups);

  }

  /**
   * Get Group Member name by external reference
   * 
   * @param extRef
   * @return
   * @throws Exception
   */
  @GetMapping("/GroupNameByExtRef")
  @ApiOperation("Get Group Members By ExtRef")
  public String getGroupNameByExtRef(String extRef) throws Exception {
    // The service's exceptions propagate unchanged; this method declares Exception.
    return group.getGroupNameByExtRef(getLoginContext(), extRef);

  }

  /**
   * Find group name in docbase
   * 
   * @param groupName
   * @return
   * @throws DfException
   */
  @GetMapping("")
  @ApiOperation("Find group")
  public ExternalGroupDTO[] findGroup(String groupName) throws DfException {
    // The empty mapping serves the bare /Groups path, so group lookup needs no sub-path.
    return group.findGroup(getLoginContext(), groupName);
  }
  
}
