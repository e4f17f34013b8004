/*
 * Declares the browse operations for cabinets, folders and documents, plus the detail lookup for
 * one object. Each call takes the caller's login context, and parentNodeValue is a node value of
 * the kind CabinetImpl stores in extRef.
 */
package com.dorvomex.pleasereview.documentum.service;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.DocumentumFileInfo;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserException;

public interface CabinetService {

  DocumentumFileInfo[] listCabinets(LoginContextService loginContext) throws DfException;

  DocumentumFileInfo[] listFolders(LoginContextService loginContext, String parentNodeValue)
      throws DfException;

  DocumentumFileInfo[] listChildren(LoginContextService loginContext, String parentNodeValue) throws DfException;

  /**
   * In CabinetImpl, a null or empty requiredLabel skips the version-label lookup.
   */
  DocumentumFileInfo getFileInfo(LoginContextService loginContext, String objectId, String requiredLabel) throws DfException, TaraUserException;

}
