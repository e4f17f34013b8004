/*
 * Exposes document operations such as checkout, check-in, rendition queueing, notes, locking,
 * review items, permission checks and audit entries. Each handler forwards its arguments plus the
 * current request's login context from BaseController to one shared DocumentService. Requests must
 * carry a sessionId header to match any mapping here. Only getFileContent, checkinDocument and
 * updateExternalInboxReviewItems catch TaraUserException and return it as the body with an error
 * status; the others return the service result directly or let exceptions propagate.
 */
package com.dorvomex.pleasereview.documentum.controller;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.CheckinDocumentDTO;
import com.dorvomex.pleasereview.documentum.model.DocumentumFileInfo;
import com.dorvomex.pleasereview.documentum.model.ExternalInboxReviewDTO;
import com.dorvomex.pleasereview.documentum.model.NoteToObjectDTO;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserException;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserExceptionCode;
import com.dorvomex.pleasereview.documentum.service.DocumentService;
import com.dorvomex.pleasereview.documentum.service.impl.DocumentImpl;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The DocumentsController
 *
 */
@RestController
@RequestMapping(value="/Documents", headers = "sessionId")
public class DocumentsController extends BaseController {

  /**
   * Created once with the controller and shared by all its requests, so each call passes the
   * current login context explicitly.
   */
  private DocumentService document = new DocumentImpl();
  /**
   * Cancel Check out document
   * 
   * @param objectId
   * @return
   */
  @PostMapping("/CancelCheckout")
  @ApiOperation("Cancel check-out document")
  public boolean cancelCheckout(String objectId) {
    // The service's boolean is returned as the body; no status mapping is applied here.
    return document.cancelCheckout(getLoginContext(),objectId);
  }

  /**
   * Get file content, checking out the document
   * 
   * @param extSource
   * @param objectId
   * @param docAction
   * @param renditionFormat
   * @param userToCheckPermissionsFor
   * @return
   */
  @PostMapping("/FileContent")
  @ApiOperation("Get File Content with check-out document")
  @ApiResponses(value = { @ApiResponse(code = 200, message = "", response = com.dorvomex.pleasereview.documentum.model.DocumentumFileInfo.class),
      @ApiResponse(code = 401, message = "", response = com.dorvomex.pleasereview.documentum.model.exception.TaraUserException.class)
  })
  public ResponseEntity<Object> getFileContent(String extSource, String objectId, String docAction, String renditionFormat, String userToCheckPermissionsFor) throws Exception {
    try {
      // Parameters are bound by name from the query string or form and passed through without
      // interpretation; an omitted one arrives as null.
      return new ResponseEntity<Object>(document.getFileContent(getLoginContext(), extSource, objectId, docAction, renditionFormat, userToCheckPermissionsFor), HttpStatus.OK);
    } catch (TaraUserException ex) {
      // Every TaraUserException yields 401 here regardless of its code, unlike checkinDocument,
      // which singles out CONNECTOR_DOCUMENT_NOT_FOUND.
      return new ResponseEntity<Object>(ex, HttpStatus.UNAUTHORIZED);
    } catch (Exception ex) {
      // Other exceptions are rethrown unchanged; the method declares Exception, so any checked
      // type may pass.
      throw ex;
    }
  }

  /**
   * Check-in Document
   * 
   * @param checkinDocumentDTO
   * @return
   * @throws InterruptedException
   * @throws IOException
   */
  @PutMapping("/CheckinDocument")
  @ApiOperation("Check-in Document")
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "", response = com.dorvomex.pleasereview.documentum.model.DocumentumFileInfo.class),
      @ApiResponse(code = 400, message = "", response = com.dorvomex.pleasereview.documentum.model.exception.TaraUserException.class),
      @ApiResponse(code = 404, message = "", response = com.dorvomex.pleasereview.documentum.model.exception.TaraUserException.class)
  })
  public ResponseEntity<Object> checkinDocument(@RequestBody CheckinDocumentDTO checkinDocumentDTO) throws InterruptedException, IOException {
    try {
      // The DTO is read from the JSON request body, and the service result becomes the 200 body.
      return new ResponseEntity<Object>(document.checkinDocument(getLoginContext(), checkinDocumentDTO), HttpStatus.OK);
    } catch (TaraUserException ex) {
      // CONNECTOR_DOCUMENT_NOT_FOUND maps to 404 and any other code to 400, as documented;
      // InterruptedException and IOException are not caught and propagate.
      if (ex.getExceptionCode().equals(TaraUserExceptionCode.CONNECTOR_DOCUMENT_NOT_FOUND)) {
        return new ResponseEntity<Object>(ex, HttpStatus.NOT_FOUND);
      } else {
        return new ResponseEntity<Object>(ex, HttpStatus.BAD_REQUEST);
      }
    }
  }
  
  /**
   * Add queue auto render
   * 
   * @param objectId
   * @param autoRendererName
   * @param renditionEventName
   * @param PDFRenditionRequestMessage
   * @throws DfException
   */
  @PostMapping("/QueueAutoRender")
  @ApiOperation("Add queue auto render")
  public void queueAutoRender(String objectId, String autoRendererName, String renditionEventName, String PDFRenditionRequestMessage)
      throws DfException {
    // Forwards all four parameters in order. The handler returns nothing, so success is an empty
    // response and failure is a propagated DfException.
    document.queueAutoRender(getLoginContext(), objectId, autoRendererName, renditionEventName, PDFRenditionRequestMessage);
  }

  /**
   * Add note to object
   * 
   * @param noteToObjectDTO
   * @throws InterruptedException
   * @throws DfException
   * @throws IOException
   */

  @PostMapping("/NoteToObject")
  @ApiOperation("Add note to object")
  public void addNoteToObject(@RequestBody NoteToObjectDTO noteToObjectDTO) throws InterruptedException, DfException, IOException {
    // The note data comes from the JSON body, and exceptions are not turned into status codes
    // here.
    document.addNoteToObject(getLoginContext(), noteToObjectDTO);
  }
  /**
   * Remove note from object
   * 
   * @param objectId
   * @param objectName
   * @throws Exception
   */
  @DeleteMapping("/NoteFromObject")
  @ApiOperation("Remove note from object")
  public boolean removeNoteFromObject(String objectId,String objectName) throws Exception {
    // Both identifiers are request parameters, and the service's boolean result is returned as the
    // body.
    return document.removeNoteFromObject(getLoginContext(), objectId, objectName);
  }
  
  /**
   * Lock document
   * 
   * @param objectId
   * @throws Exception
   */
  @PutMapping("/LockDocument")
  @ApiOperation("Lock document")
  public void lockDocument(String objectId) throws Exception {
    // Any exception from the service propagates; otherwise the response is empty.
    document.lockDocument(getLoginContext(), objectId);
  }
  /**
   * Update external inbox review items
   * 
   * @param externalInboxReviewDTO
   * @throws DfException
   */
  @PutMapping("/ExternalInboxReviewItems")
  @ApiOperation("Update external inbox review items")
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "", response = com.dorvomex.pleasereview.documentum.model.DocumentumFileInfo.class),
      @ApiResponse(code = 401, message = "", response = com.dorvomex.pleasereview.documentum.model.exception.TaraUserException.class)
  })

  public ResponseEntity<Object> updateExternalInboxReviewItems(@RequestBody ExternalInboxReviewDTO externalInboxReviewDTO)
      throws DfException {
    try {
      document.updateExternalInboxReviewItems(getLoginContext(), externalInboxReviewDTO);
      return null;
    } catch (TaraUserException ex) {
      // A TaraUserException becomes a 401 response with the exception as its body; other
      // exceptions are rethrown unchanged.
      return new ResponseEntity<Object>(ex, HttpStatus.UNAUTHORIZED);
    } catch (Exception ex) {
      throw ex;
    }
  }
  
  /**
   * Delete external inbox review items
   * 
   * @param reviewId
   */
  @DeleteMapping("/ExternalInboxReviewItems")
  @ApiOperation("remove external inbox review items")
  public void deleteExternalInboxReviewItems(int reviewId) throws DfException {
    // reviewId is a primitive int, so a missing or non-numeric parameter fails argument binding
    // and the service is never called.
    document.deleteExternalInboxReviewItems(getLoginContext(), reviewId);
  }
  /**
   * Check User permission on document
   * 
   * @param objectId
   * @param userName
   * @param requiredPermission
   * @return
   */
  @GetMapping("/HasUserRequiredPermissionOnDocument")
  @ApiOperation("check user has permission on document")
  public String hasUserRequiredPermissionOnDocument(String objectId, String userName, int requiredPermission) {
    // requiredPermission is also a primitive int and must be present and numeric; the String
    // answer from the service is returned as it is.
    return document.hasUserRequiredPermissionOnDocument(getLoginContext(), objectId, userName, requiredPermission);
  }
 
  /**
   * Adds an audit trail entry to a document
   * 
   * @param objectId
   * @return
   */
  @PostMapping("/AuditTrailEntry")
  @ApiOperation("Create audit trail entry")
  public String createAuditTrailEntry(String objectId, String eventName, String eventSource, String string1,
      String string2, String string3, String string4, String string5, String userName) {
    // Forwards the context and all nine request parameters in their declared order. Any omitted
    // parameter is passed on as null, and the service's String result is the body.
    return document.createAuditTrailEntry(getLoginContext(), objectId, eventName, eventSource, string1, string2,
        string3, string4, string5, userName);
  }

}
