/*
 * Declares the document operations run for a logged-in user: cancelling checkout, fetching
 * content, check-in, queueing auto-rendering, adding and removing notes, locking, external inbox
 * review items, permission checks and audit trail entries. Each operation takes the caller's
 * LoginContextService as its first argument, whose getLoginSession and getDmCtx expose the session
 * and login details.
 */
package com.dorvomex.pleasereview.documentum.service;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.CheckinDocumentDTO;
import com.dorvomex.pleasereview.documentum.model.ExternalInboxReviewDTO;
import com.dorvomex.pleasereview.documentum.model.FileContentDTO;
import com.dorvomex.pleasereview.documentum.model.NoteToObjectDTO;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserException;

import java.io.IOException;

public interface DocumentService {

  /**
   * cancelCheckout, hasUserRequiredPermissionOnDocument and createAuditTrailEntry declare no
   * checked exceptions, so they report their outcome only through the return value.
   */
  boolean cancelCheckout(LoginContextService loginContext, String objectId);

  /**
   * Declares throws Exception, so callers must handle every checked exception, not only
   * TaraUserException.
   */
  FileContentDTO getFileContent(LoginContextService loginContext, String extSource,
      String objectId, String docAction, String renditionFormat,
      String userToCheckPermissionsFor) throws TaraUserException, Exception;

  String checkinDocument(LoginContextService loginContext, CheckinDocumentDTO checkinDocument)
      throws InterruptedException, IOException, TaraUserException;

  void queueAutoRender(LoginContextService loginContext, String objectId, String autoRendererName, String renditionEventName, String PDFRenditionRequestMessage) throws DfException;

  void addNoteToObject(LoginContextService loginContext, NoteToObjectDTO noteToObject)
      throws InterruptedException, DfException, IOException;

  boolean removeNoteFromObject(LoginContextService loginContext, String objectId,
      String objectName) throws Exception;

  void lockDocument(LoginContextService loginContext, String objectId) throws Exception;

  void updateExternalInboxReviewItems(LoginContextService loginContext, ExternalInboxReviewDTO reviewItems)
      throws DfException, TaraUserException;

  void deleteExternalInboxReviewItems(LoginContextService loginContext, int deleteReviewItemId) throws DfException;

  String hasUserRequiredPermissionOnDocument(LoginContextService loginContext, String objectId,
      String userName, int requiredPermission);

  String createAuditTrailEntry(LoginContextService loginContext, String objectId, String eventName,
      String eventSource, String string1, String string2, String string3, String string4,
      String string5, String userName);
}
