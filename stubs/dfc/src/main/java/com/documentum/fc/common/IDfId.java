/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.common;

/** An object id: 16 hex digits, all zero for the null id. */
public interface IDfId {

  String getId();

  boolean isNull();

  boolean isObjectId();
}
