/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/** An object of the docbase. */
public interface IDfPersistentObject {

  IDfId getObjectId() throws DfException;

  void setId(String attrName, IDfId value) throws DfException;

  void setString(String attrName, String value) throws DfException;

  void save() throws DfException;
}
