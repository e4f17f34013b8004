/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.operations;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfList;

/** An operation on docbase objects: add them, execute, then read what failed. */
public interface IDfOperation {

  IDfOperationNode add(IDfSysObject object) throws DfException;

  boolean execute() throws DfException;

  IDfList getErrors() throws DfException;
}
