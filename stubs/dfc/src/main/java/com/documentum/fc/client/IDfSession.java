/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/** A user's session with a docbase. */
public interface IDfSession {

  String getSessionId() throws DfException;

  String getDocbaseName() throws DfException;

  IDfUser getUserByOSName(String userOSName, String userOSDomain) throws DfException;

  String getLoginTicketForUser(String userName) throws DfException;

  IDfPersistentObject getObject(IDfId objectId) throws DfException;

  IDfPersistentObject newObject(String typeName) throws DfException;

  IDfVersionTreeLabels getVersionTreeLabels(IDfId chronicleId) throws DfException;

  IDfFormat getFormat(String formatName) throws DfException;
}
