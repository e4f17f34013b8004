/*
 * Searches dm_user for users, not groups, by one attribute and a wildcard pattern. Each row
 * becomes an ExternalUserDTO whose source is the given docbase name. The query runs read-only on
 * the context's session, and the context is disposed whether the search succeeds or fails.
 */
package com.dorvomex.pleasereview.documentum.service.impl;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.ExternalUserDTO;
import com.dorvomex.pleasereview.documentum.service.LoginContextService;
import com.dorvomex.pleasereview.documentum.service.UserService;
import com.dorvomex.pleasereview.documentum.util.DCTMUtils;
import com.dorvomex.pleasereview.documentum.util.DmContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UserImpl implements UserService {

  private static final Logger LOG = LogManager.getLogger(UserImpl.class.getName());

  /** The dm_user attribute that users are searched by. */
  private static final String USER_NAME_FIELD = "user_name";

  @Override
  public String userNameField(LoginContextService loginContext) {
    return USER_NAME_FIELD;
  }

  @Override
  public ExternalUserDTO[] findUser(LoginContextService loginContext, String docbaseName, String fieldName,
      String fieldValue, boolean showInactiveUsers) throws DfException {
    IDfCollection coll = null;
    try {
      // The attribute name goes into the DQL unquoted, so only a plain identifier such as
      // user_name is accepted.
      if (!fieldName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
        throw new IllegalArgumentException("Invalid DQL attribute name: " + fieldName);
      }
      // A backslash-quote first becomes a plain quote, then every quote is doubled, then * and ?
      // become % and _; for example, ?o* becomes '_o%'.
      String pattern = DCTMUtils.addQuotes2(fieldValue.replace("\\'", "'")).replace('*', '%').replace('?', '_');
      // The escape clause makes the backslash the pattern's escape character; without
      // showInactiveUsers, only user_state 0 is kept, the same value that marks a user active
      // below.
      String dql = "select user_name, user_login_name, user_address, user_state from dm_user where r_is_group = 0 and "
          + fieldName + " like " + pattern + " escape '\\'"
          + (showInactiveUsers ? "" : " and user_state = 0") + " order by user_name";
      LOG.debug("FindUser DQL " + dql);
      IDfQuery query = DmContext.getClientX().getQuery();
      query.setDQL(dql);
      coll = query.execute(loginContext.getLoginSession(), IDfQuery.DF_READ_QUERY);

      List<ExternalUserDTO> users = new ArrayList<>();
      while (coll.next()) {
        ExternalUserDTO user = new ExternalUserDTO();
        user.extRef = coll.getString("user_name");
        user.fullName = coll.getString("user_name");
        user.mailAddress = coll.getString("user_address");
        user.subjectRef = coll.getString("user_login_name");
        user.extSource = docbaseName;
        user.active = coll.getInt("user_state") == 0;
        users.add(user);
      }
      return users.toArray(new ExternalUserDTO[users.size()]);
    }
    finally {
      if (coll != null) {
        coll.close();
      }
      loginContext.dispose();
    }
  }
}
