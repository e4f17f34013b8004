/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

import java.util.List;
import java.util.Map;

/** The rows that a DQL statement answered; a repeating attribute holds an Object[]. */
public class DfCollection implements IDfCollection {

  private final List<Map<String, Object>> rows;

  private int position = -1;

  DfCollection(List<Map<String, Object>> rows) {
    this.rows = rows;
  }

  @Override
  public boolean next() {
    return ++position < rows.size();
  }

  @Override
  public String getString(String attrName) throws DfException {
    return getRepeatingString(attrName, 0);
  }

  @Override
  public int getInt(String attrName) throws DfException {
    String value = getString(attrName);
    if (value.equals("true") || value.equals("false")) {
      return Boolean.parseBoolean(value) ? 1 : 0;
    }
    return value.isEmpty() ? 0 : Integer.parseInt(value);
  }

  @Override
  public int getValueCount(String attrName) throws DfException {
    Object value = value(attrName);
    return value instanceof Object[] ? ((Object[]) value).length : 1;
  }

  @Override
  public String getRepeatingString(String attrName, int valueIndex) throws DfException {
    Object value = value(attrName);
    if (value instanceof Object[]) {
      Object[] values = (Object[]) value;
      value = valueIndex < values.length ? values[valueIndex] : null;
    }
    return value == null ? "" : value.toString();
  }

  @Override
  public void close() {
    position = rows.size();
  }

  private Object value(String attrName) throws DfException {
    if (position < 0 || position >= rows.size()) {
      throw new DfException("DM_API_E_NO_ROW: the collection is not on a row");
    }
    Map<String, Object> row = rows.get(position);
    if (!row.containsKey(attrName.toLowerCase())) {
      throw new DfException("DM_API_E_BADATTRNAME: no attribute " + attrName + " in the collection");
    }
    return row.get(attrName.toLowerCase());
  }
}
