package com.dorvomex.pleasereview.documentum.service;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.ExternalGroupDTO;
import com.dorvomex.pleasereview.documentum.model.ExternalGroupMemberDTO;

/**
 * Group lookups made under the given login context.
 */
public interface GroupService {

  /**
   * Return an array of group members for the group name given.
   * @param groupName - The name of the group to find
   * @param docbaseName - Docbase name to find the group in
   * @return Array of users in the group.
   * @throws DfException - Fatal error occurred 
   */
  ExternalGroupMemberDTO[] getDocumentumGroupMembers(LoginContextService loginContext, String groupName, String docbaseName,
      boolean useExtRef) throws DfException, IllegalAccessException;
  
  /**
   * Gets a group's name using the external reference specified.
   * @param extRef - External reference to search for
   * @return The group's name found.
   * @throws Exception - Fatal error occurred
   */
  String getGroupNameByExtRef(LoginContextService loginContext, String extRef) throws Exception;
  
  /**
   * Returns an array of groups containing the search string specified within the group name.
   * @param searchString - Search string to find within the group name.
   * @return Groups containing the search string.
   * @throws DfException - Fatal error occurred
   */
  ExternalGroupDTO[] findGroup(LoginContextService loginContext, String searchString) throws DfException;
}
