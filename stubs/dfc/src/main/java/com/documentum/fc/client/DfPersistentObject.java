/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

import java.util.LinkedHashMap;
import java.util.Map;

/** An object of a stand-in docbase: a row of its type's table, written back by save(). */
public class DfPersistentObject implements IDfPersistentObject {

  protected final DfSession session;
  protected final Map<String, Object> attrs;
  private final String table;
  private boolean isNew;

  /** A new object of a type, with a new id. */
  DfPersistentObject(DfSession session, String table, String typeName, String tag) throws DfException {
    this(session, table, new LinkedHashMap<>());
    attrs.put("r_object_id", session.getDocbase().newId(tag));
    attrs.put("r_object_type", typeName);
    isNew = true;
  }

  /** An object read from its row. */
  DfPersistentObject(DfSession session, String table, Map<String, Object> attrs) {
    this.session = session;
    this.table = table;
    this.attrs = attrs;
  }

  @Override
  public IDfId getObjectId() {
    return new DfId(getString("r_object_id"));
  }

  @Override
  public void setId(String attrName, IDfId value) {
    attrs.put(attrName, value.getId());
  }

  @Override
  public void setString(String attrName, String value) {
    attrs.put(attrName, value);
  }

  @Override
  public void save() throws DfException {
    session.getDocbase().write(table, attrs, isNew);
    isNew = false;
  }

  String getString(String attrName) {
    Object value = attrs.get(attrName);
    return value == null ? "" : value.toString();
  }
}
