/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A sysobject of a stand-in docbase: a row of dm_sysobject_s, its contents per format in dmr_content.
 * Its owner has its owner_permit, everyone else its world_permit.
 */
public class DfSysObject extends DfPersistentObject implements IDfSysObject {

  /** The permit that checking out and in needs. */
  private static final int VERSION_PERMIT = 5;

  private byte[] newContent;
  private final List<String> annotatedIds = new ArrayList<>();

  /** A new sysobject, owned by the session's user, as version 1.0 of its own version tree. */
  DfSysObject(DfSession session, String typeName) throws DfException {
    super(session, "dm_sysobject_s", typeName, "09");
    attrs.put("owner_name", session.getUserName());
    attrs.put("i_chronicle_id", attrs.get("r_object_id"));
    attrs.put("r_version_label", new Object[] {"1.0", "CURRENT"});
  }

  DfSysObject(DfSession session, Map<String, Object> attrs) {
    super(session, "dm_sysobject_s", attrs);
  }

  @Override
  public String apiGet(String command, String args) throws DfException {
    if (!command.equals("get") || !attrs.containsKey(args)) {
      throw new DfException("DM_API_E_BADATTRNAME: cannot " + command + " " + args);
    }
    return getString(args);
  }

  @Override
  public String getObjectName() {
    return getString("object_name");
  }

  @Override
  public void setObjectName(String objectName) {
    attrs.put("object_name", objectName);
  }

  @Override
  public String getTitle() {
    return getString("title");
  }

  @Override
  public String getTypeName() {
    return getString("r_object_type");
  }

  @Override
  public IDfId getChronicleId() {
    return new DfId(getString("i_chronicle_id"));
  }

  @Override
  public IDfFormat getFormat() throws DfException {
    return getString("a_content_type").isEmpty() ? null : session.getFormat(getString("a_content_type"));
  }

  @Override
  public void setContentType(String contentType) {
    attrs.put("a_content_type", contentType);
  }

  @Override
  public int getPermit() {
    return getPermitEx(session.getUserName());
  }

  @Override
  public int getPermitEx(String accessorName) {
    return ((Number) attrs.get(accessorName.equalsIgnoreCase(getString("owner_name")) ? "owner_permit" : "world_permit"))
        .intValue();
  }

  @Override
  public String getLockOwner() {
    return getString("r_lock_owner");
  }

  @Override
  public boolean isCheckedOut() {
    return !getLockOwner().isEmpty();
  }

  @Override
  public IDfVersionLabels getVersionLabels() {
    return new DfVersionLabels(getString("r_object_id"), labels());
  }

  @Override
  public int getVersionLabelCount() {
    return labels().length;
  }

  @Override
  public String getVersionLabel(int index) {
    return (String) labels()[index];
  }

  @Override
  public void setLogEntry(String logEntry) {
    attrs.put("log_entry", logEntry);
  }

  /** Writes the content of a format to a file; a format that the object lacks fails. */
  @Override
  public String getFileEx(String fileName, String formatName, int pageNumber, boolean other) throws DfException {
    byte[] content = session.getDocbase().getContent(getString("r_object_id"), formatName);
    if (content == null) {
      throw new DfException("DM_SYSOBJECT_E_NO_CONTENT: " + getObjectName() + " has no content in format " + formatName);
    }
    try {
      Files.write(new File(fileName).toPath(), content);
    }
    catch (IOException ex) {
      throw new DfException("DM_SYSOBJECT_E_CANT_WRITE_FILE: " + fileName, ex);
    }
    return fileName;
  }

  /** Takes a file as the object's content in its a_content_type, stored by save(). */
  @Override
  public void appendFile(String fileName) throws DfException {
    newContent = readFile(fileName);
  }

  /** Relates this note to the target as its annotation, in dm_relation when saved. */
  @Override
  public void addNote(IDfId targetId, boolean keepPermanent) {
    annotatedIds.add(targetId.getId());
  }

  @Override
  public void save() throws DfException {
    super.save();
    Docbase docbase = session.getDocbase();
    if (newContent != null) {
      docbase.putContent(getString("r_object_id"), getString("a_content_type"), newContent);
      newContent = null;
    }
    for (String targetId : annotatedIds) {
      docbase.update("INSERT INTO dm_relation (r_object_id, relation_name, parent_id, child_id) VALUES (?, ?, ?, ?)",
          docbase.newId("37"), "DM_ANNOTATE", targetId, getString("r_object_id"));
    }
    annotatedIds.clear();
  }

  /** Adds a queue item for the queue owner, holding the event, this object and the message. */
  @Override
  public IDfId queue(String queueOwner, String event, int priority, boolean sendMail, Date dueDate, String message)
      throws DfException {
    Docbase docbase = session.getDocbase();
    String id = docbase.newId("1b");
    docbase.update("INSERT INTO dmi_queue_item (r_object_id, name, event, item_id, message, sent_by, priority)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?)", id, queueOwner, event, getString("r_object_id"), message,
        session.getUserName(), priority);
    return new DfId(id);
  }

  /** Removes the object with its contents and relations. */
  @Override
  public void destroy() throws DfException {
    Docbase docbase = session.getDocbase();
    String id = getString("r_object_id");
    docbase.update("DELETE FROM dmr_content WHERE parent_id = ?", id);
    docbase.update("DELETE FROM dm_relation WHERE parent_id = ? OR child_id = ?", id, id);
    docbase.update("DELETE FROM dm_sysobject_s WHERE r_object_id = ?", id);
  }

  /**
   * Writes the primary content into a directory, named as the object with its format's DOS extension.
   * @return the path of the file
   */
  public String export(String directory) throws DfException {
    IDfFormat format = getFormat();
    if (format == null) {
      throw new DfException("DM_SYSOBJECT_E_NO_CONTENT: " + getObjectName() + " has no content");
    }
    String fileName = getObjectName().endsWith("." + format.getDOSExtension()) ? getObjectName()
        : getObjectName() + "." + format.getDOSExtension();
    return getFileEx(new File(directory, fileName).getPath(), getString("a_content_type"), 0, false);
  }

  /** Locks the object for the session's user, who needs the VERSION permit. */
  public void checkout() throws DfException {
    if (getPermit() < VERSION_PERMIT) {
      throw new DfException("DM_SYSOBJECT_E_NO_VERSION_ACCESS: " + session.getUserName()
          + " has insufficient privilege to check out " + getObjectName());
    }
    if (isCheckedOut() && !getLockOwner().equalsIgnoreCase(session.getUserName())) {
      throw new DfException("DM_SYSOBJECT_E_LOCKED: " + getObjectName() + " is checked out by " + getLockOwner());
    }
    setLock(session.getUserName());
  }

  /** Unlocks the object. */
  public void cancelCheckout() throws DfException {
    setLock("");
  }

  /**
   * Checks in a file as a new version of this checked out object.
   * @param checkinVersion - 0 for the next major version, otherwise the next minor one
   * @param versionLabels - comma-separated symbolic labels; CURRENT when none is given
   * @return the id of the new version
   */
  public IDfId checkin(String filePath, String format, int checkinVersion, String versionLabels, boolean retainLock)
      throws DfException {
    if (!getLockOwner().equalsIgnoreCase(session.getUserName())) {
      throw new DfException("DM_SYSOBJECT_E_NOT_CHECKED_OUT: " + getObjectName() + " is not checked out by "
          + session.getUserName());
    }
    byte[] content = readFile(filePath);
    List<String> symbolic = new ArrayList<>();
    for (String label : (versionLabels == null ? "" : versionLabels).split(",")) {
      if (!label.isBlank() && !symbolic.contains(label.trim())) {
        symbolic.add(label.trim());
      }
    }
    if (symbolic.isEmpty()) {
      symbolic.add("CURRENT");
    }
    Docbase docbase = session.getDocbase();
    for (Map<String, Object> version : docbase.query("SELECT r_object_id, r_version_label, i_latest_flag"
        + " FROM dm_sysobject_s WHERE i_chronicle_id = ?", getString("i_chronicle_id"))) {
      List<Object> labels = new ArrayList<>(Arrays.asList((Object[]) version.get("r_version_label")));
      labels.removeAll(symbolic);
      version.put("r_version_label", labels.toArray());
      version.put("i_latest_flag", 0);
      docbase.write("dm_sysobject_s", version, false);
    }
    setLock("");

    Map<String, Object> newVersion = new LinkedHashMap<>(attrs);
    String[] implicit = getVersionLabel(0).split("\\.");
    symbolic.add(0, checkinVersion == 0 ? (Integer.parseInt(implicit[0]) + 1) + ".0"
        : implicit[0] + "." + (Integer.parseInt(implicit[1]) + 1));
    newVersion.put("r_object_id", docbase.newId(getString("r_object_id").substring(0, 2)));
    newVersion.put("r_version_label", symbolic.toArray());
    newVersion.put("i_latest_flag", 1);
    newVersion.put("r_lock_owner", retainLock ? session.getUserName() : "");
    if (format != null) {
      newVersion.put("a_content_type", format);
    }
    docbase.write("dm_sysobject_s", newVersion, true);
    docbase.putContent((String) newVersion.get("r_object_id"), (String) newVersion.get("a_content_type"), content);
    attrs.remove("log_entry");
    return new DfId((String) newVersion.get("r_object_id"));
  }

  private void setLock(String lockOwner) throws DfException {
    attrs.put("r_lock_owner", lockOwner);
    session.getDocbase().update("UPDATE dm_sysobject_s SET r_lock_owner = ? WHERE r_object_id = ?", lockOwner,
        getString("r_object_id"));
  }

  private Object[] labels() {
    Object[] labels = (Object[]) attrs.get("r_version_label");
    return labels == null ? new Object[0] : labels;
  }

  private static byte[] readFile(String fileName) throws DfException {
    try {
      return Files.readAllBytes(new File(fileName).toPath());
    }
    catch (IOException ex) {
      throw new DfException("DM_SYSOBJECT_E_CANT_READ_FILE: " + fileName, ex);
    }
  }
}
