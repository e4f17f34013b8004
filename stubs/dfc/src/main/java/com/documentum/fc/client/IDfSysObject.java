/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

import java.util.Date;

/** A docbase object with a name, permits, versions and content. */
public interface IDfSysObject extends IDfPersistentObject {

  String apiGet(String command, String args) throws DfException;

  String getObjectName() throws DfException;

  void setObjectName(String objectName) throws DfException;

  String getTitle() throws DfException;

  String getTypeName() throws DfException;

  IDfId getChronicleId() throws DfException;

  IDfFormat getFormat() throws DfException;

  void setContentType(String contentType) throws DfException;

  int getPermit() throws DfException;

  int getPermitEx(String accessorName) throws DfException;

  String getLockOwner() throws DfException;

  boolean isCheckedOut() throws DfException;

  IDfVersionLabels getVersionLabels() throws DfException;

  int getVersionLabelCount() throws DfException;

  String getVersionLabel(int index) throws DfException;

  void setLogEntry(String logEntry) throws DfException;

  String getFileEx(String fileName, String formatName, int pageNumber, boolean other) throws DfException;

  void appendFile(String fileName) throws DfException;

  void addNote(IDfId targetId, boolean keepPermanent) throws DfException;

  IDfId queue(String queueOwner, String event, int priority, boolean sendMail, Date dueDate, String message)
      throws DfException;

  void destroy() throws DfException;
}
