package com.dorvomex.pleasereview.documentum.service;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.ExternalUserDTO;

/**
 * User lookups made under the given login context.
 */
public interface UserService {
  
  /**
   * Gets the name of the user field that can be searched.
   * @return - Name of the user field to search
   */
  String userNameField(LoginContextService loginContext);

  /**
   * Finds the user specified in the user filter field.
   * @param userName      - Field name that the user name must be searched in (value obtained from userNameField())
   * @param userFilter    - User's to find. Wildcard matching is supported (ex. d? [one letter] or d* [any number of letters]). Special characters %, _, ', and \ need to be preceded by a backslash (\).
   * @param searchDomain  - Domain name where the user should be searched
   * @param showHiddenUser- Boolean value indicating whether hidden users should also be returned
   * @return              - Array of users matching the user filter search string
   * @throws DfException
   */
  ExternalUserDTO[] findUser(LoginContextService loginContext, String userName,
      String userFilter, String searchDomain, boolean showHiddenUser) throws DfException;

}
