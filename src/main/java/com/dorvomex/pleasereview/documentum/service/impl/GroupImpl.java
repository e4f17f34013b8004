/*
 * Answers group questions on a docbase with read-only DQL: a group's members, a group's name by
 * object id, and the groups whose name holds a search text. Each public method takes its session
 * from the login context and disposes the context in a finally block, so the session goes back to
 * its manager even when a query fails. Member lookup recurses through addGroupMembers, which
 * shares one set of user names and one set of visited group names across all calls.
 */
package com.dorvomex.pleasereview.documentum.service.impl;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.ExternalGroupDTO;
import com.dorvomex.pleasereview.documentum.model.ExternalGroupMemberDTO;
import com.dorvomex.pleasereview.documentum.service.GroupService;
import com.dorvomex.pleasereview.documentum.service.LoginContextService;
import com.dorvomex.pleasereview.documentum.util.DCTMUtils;
import com.dorvomex.pleasereview.documentum.util.DmContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups of the docbase; a group's workgroupExtRef is its r_object_id.
 */
public class GroupImpl implements GroupService {

  @Override
  public ExternalGroupMemberDTO[] getDocumentumGroupMembers(LoginContextService loginContext, String grouprid,
      String docbaseName, boolean traverseGroups) throws DfException {
    try {
      // The object id is quoted without escaping, so a value holding a single quote is refused
      // here with IllegalArgumentException before any query runs.
      DCTMUtils.checkDqlInjection(grouprid);
      // LinkedHashSet keeps each user name once, in the order first met, so a user reached through
      // several groups is returned once.
      Set<String> userNames = new LinkedHashSet<>();
      addGroupMembers(loginContext.getLoginSession(), "r_object_id = " + DCTMUtils.addQuotes(grouprid),
          traverseGroups, userNames, new HashSet<>());

      List<ExternalGroupMemberDTO> members = new ArrayList<>();
      for (String userName : userNames) {
        ExternalGroupMemberDTO member = new ExternalGroupMemberDTO();
        member.extRef = userName;
        member.extSource = docbaseName;
        members.add(member);
      }
      return members.toArray(new ExternalGroupMemberDTO[members.size()]);
    }
    finally {
      loginContext.dispose();
    }
  }

  /**
   * Adds the users of the group found by the condition, and with traverseGroups those of its nested groups.
   */
  private void addGroupMembers(IDfSession sess, String condition, boolean traverseGroups, Set<String> userNames,
      Set<String> visitedGroups) throws DfException {
    // Nested group names are gathered first and followed only after this collection is closed, so
    // one cursor is open at a time.
    List<String> nestedGroups = new ArrayList<>();
    IDfCollection coll = query(sess, "select group_name, users_names, groups_names from dm_group where " + condition);
    try {
      // visitedGroups.add returns false for a group already read, which ends the loop; if A holds
      // B and B holds A, A is read once and the recursion stops there.
      while (coll.next() && visitedGroups.add(coll.getString("group_name"))) {
        for (int i = 0; i < coll.getValueCount("users_names"); i++) {
          userNames.add(coll.getRepeatingString("users_names", i));
        }
        for (int i = 0; i < coll.getValueCount("groups_names"); i++) {
          nestedGroups.add(coll.getRepeatingString("groups_names", i));
        }
      }
    }
    finally {
      coll.close();
    }
    if (traverseGroups) {
      for (String groupName : nestedGroups) {
        // Names read from the docbase are quoted with their single quotes doubled rather than
        // refused; the flag stays true at every level below.
        addGroupMembers(sess, "group_name = " + DCTMUtils.addQuotes2(groupName), true, userNames, visitedGroups);
      }
    }
  }

  @Override
  public String getGroupNameByExtRef(LoginContextService loginContext, String extRef) throws Exception {
    IDfCollection coll = null;
    try {
      DCTMUtils.checkDqlInjection(extRef);
      coll = query(loginContext.getLoginSession(),
          "select group_name from dm_group where r_object_id = " + DCTMUtils.addQuotes(extRef));
      // Returns null when no group has that object id.
      return coll.next() ? coll.getString("group_name") : null;
    }
    finally {
      if (coll != null) {
        coll.close();
      }
      loginContext.dispose();
    }
  }

  @Override
  public ExternalGroupDTO[] findGroup(LoginContextService loginContext, String searchString) throws DfException {
    IDfCollection coll = null;
    try {
      // A null search text is taken as empty, giving '%%', which matches every group; thor becomes
      // '%thor%' and matches authors.
      coll = query(loginContext.getLoginSession(), "select r_object_id, group_name from dm_group where group_name like "
          + DCTMUtils.addQuotes2("%" + (searchString == null ? "" : searchString) + "%") + " order by group_name");
      List<ExternalGroupDTO> groups = new ArrayList<>();
      while (coll.next()) {
        ExternalGroupDTO group = new ExternalGroupDTO();
        group.name = coll.getString("group_name");
        group.workgroupExtRef = coll.getString("r_object_id");
        groups.add(group);
      }
      return groups.toArray(new ExternalGroupDTO[groups.size()]);
    }
    finally {
      if (coll != null) {
        coll.close();
      }
      loginContext.dispose();
    }
  }

  private IDfCollection query(IDfSession sess, String dql) throws DfException {
    IDfQuery query = DmContext.getClientX().getQuery();
    query.setDQL(dql);
    return query.execute(sess, IDfQuery.DF_READ_QUERY);
  }
}
