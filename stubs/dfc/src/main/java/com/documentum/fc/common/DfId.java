/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.common;

/** An object id: 16 hex digits, all zero for the null id. */
public class DfId implements IDfId {

  public static final IDfId DF_NULLID = new DfId("0000000000000000");

  private final String id;

  public DfId(String id) {
    this.id = id;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public boolean isNull() {
    return id == null || id.matches("0*");
  }

  @Override
  public boolean isObjectId() {
    return !isNull() && id.matches("[0-9a-f]{16}");
  }

  @Override
  public String toString() {
    return id;
  }
}
