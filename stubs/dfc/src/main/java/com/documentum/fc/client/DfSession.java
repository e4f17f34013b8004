/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** A session of one user with a stand-in docbase; it keeps the objects it fetched until released. */
public class DfSession implements IDfSession {

  private static final AtomicLong SESSION_COUNT = new AtomicLong();

  private final Docbase docbase;
  private final String userName;
  private final String sessionId = String.format("s%d", SESSION_COUNT.incrementAndGet());
  private final Map<String, DfSysObject> objects = new HashMap<>();

  DfSession(Docbase docbase, String userName) {
    this.docbase = docbase;
    this.userName = userName;
  }

  Docbase getDocbase() {
    return docbase;
  }

  /** The user_name of the session's user. */
  public String getUserName() {
    return userName;
  }

  void release() {
    objects.clear();
  }

  @Override
  public String getSessionId() {
    return sessionId;
  }

  @Override
  public String getDocbaseName() {
    return docbase.getName();
  }

  @Override
  public IDfUser getUserByOSName(String userOSName, String userOSDomain) throws DfException {
    // The domain argument is ignored in this stub and the user is matched by user_os_name alone,
    // unlike DFC, where the domain also takes part in the lookup.
    List<Map<String, Object>> users = docbase.query("SELECT user_name FROM dm_user WHERE user_os_name = ?", userOSName);
    if (users.isEmpty()) {
      return null;
    }
    String name = (String) users.get(0).get("user_name");
    return () -> name;
  }

  /** Issues a ticket that logs in as the user; only a superuser's session may. */
  @Override
  public String getLoginTicketForUser(String userName) throws DfException {
    List<Map<String, Object>> users = docbase.query(
        "SELECT user_name FROM dm_user WHERE user_name = ? AND user_privileges >= 16", this.userName);
    if (users.isEmpty()) {
      throw new DfException("DM_SESSION_E_TICKET: user " + this.userName + " has no superuser privilege");
    }
    return docbase.issueTicket(userName);
  }

  @Override
  public IDfPersistentObject getObject(IDfId objectId) throws DfException {
    DfSysObject object = objects.get(objectId.getId());
    if (object == null) {
      // This stub looks the id up in dm_sysobject_s only, so the id of any non-sysobject fails
      // with DfIdNotFoundException, unlike DFC, which fetches a persistent object of any type.
      List<Map<String, Object>> rows = docbase.query("SELECT * FROM dm_sysobject_s WHERE r_object_id = ?",
          objectId.getId());
      if (rows.isEmpty()) {
        throw new DfIdNotFoundException("DM_API_E_EXIST: object " + objectId.getId() + " does not exist");
      }
      object = new DfSysObject(this, rows.get(0));
      objects.put(objectId.getId(), object);
    }
    return object;
  }

  /** Makes a new object: a dm_note or dm_document is a sysobject, any other type a plain one. */
  @Override
  public IDfPersistentObject newObject(String typeName) throws DfException {
    if (typeName.equals("dm_note") || typeName.equals("dm_document")) {
      return new DfSysObject(this, typeName);
    }
    return new DfPersistentObject(this, typeName, typeName, typeName.equals("dm_audittrail") ? "5f" : "00");
  }

  @Override
  public IDfVersionTreeLabels getVersionTreeLabels(IDfId chronicleId) throws DfException {
    List<DfVersionLabels> versions = new ArrayList<>();
    for (Map<String, Object> row : docbase.query("SELECT r_object_id, r_version_label FROM dm_sysobject_s"
        + " WHERE i_chronicle_id = ? ORDER BY r_object_id", chronicleId.getId())) {
      versions.add(new DfVersionLabels((String) row.get("r_object_id"), (Object[]) row.get("r_version_label")));
    }
    return new DfVersionLabels.Tree(versions);
  }

  @Override
  public IDfFormat getFormat(String formatName) throws DfException {
    List<Map<String, Object>> rows = docbase.query("SELECT dos_extension, mime_type FROM dm_format WHERE name = ?",
        formatName);
    return rows.isEmpty() ? null
        : new DfFormat((String) rows.get(0).get("dos_extension"), (String) rows.get(0).get("mime_type"));
  }
}
