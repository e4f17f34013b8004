package com.dorvomex.pleasereview.documentum.service;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.CheckinDocumentDTO;
import com.dorvomex.pleasereview.documentum.model.ExternalInboxReviewDTO;
import com.dorvomex.pleasereview.documentum.model.FileContentDTO;
import com.dorvomex.pleasereview.documentum.model.NoteToObjectDTO;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserException;

import java.io.IOException;

public interface DocumentService {

  boolean cancelCheckout(LoginContextService loginContext, String objectId);

  FileContentDTO getFileContent(LoginContextService loginContext, String objectId,
      String versionLabel, String applicationPath, String documentId,
      String docbaseName) throws TaraUserException, Exception;

  String checkinDocument(LoginContextService loginContext, CheckinDocumentDTO checkinDocument)
      throws InterruptedException, IOException, TaraUserException;

  void queueAutoRender(LoginContextService loginContext, String objectId, String targetFormat, String renderMode, String userName) throws DfException;

  void addNoteToObject(LoginContextService loginContext, NoteToObjectDTO noteToObject)
      throws InterruptedException, DfException, IOException;

  boolean removeNoteFromObject(LoginContextService loginContext, String noteId,
      String sessionId) throws Exception;

  void lockDocument(LoginContextService loginContext, String objectId) throws Exception;

  void updateExternalInboxReviewItems(LoginContextService loginContext, ExternalInboxReviewDTO reviewItems)
      throws DfException, TaraUserException;

  void deleteExternalInboxReviewItems(LoginContextService loginContext, int deleteReviewItemId) throws DfException;

  String hasUserRequiredPermissionOnDocument(LoginContextService loginContext, String documentId,
      String uniqueRef, int accessLevel);

  String createAuditTrailEntry(LoginContextService loginContext, String objectId, String eventName,
      String userName, String comment, String reason, String versionLabel, String contentType,
      String fileName, String documentName);
}
