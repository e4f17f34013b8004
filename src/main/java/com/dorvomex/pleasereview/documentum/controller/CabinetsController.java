/*
 * Lists cabinets, folders and files, and reads one file's details for the caller's session. Each
 * call goes to a shared CabinetService with the login context that BaseController built for the
 * current request. Because of the headers condition, requests without a sessionId header do not
 * match these mappings. Only getFileInfo turns service errors into status codes; the listing
 * endpoints let exceptions propagate.
 */
package com.dorvomex.pleasereview.documentum.controller;

import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.model.DocumentumFileInfo;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserException;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserExceptionCode;
import com.dorvomex.pleasereview.documentum.service.CabinetService;
import com.dorvomex.pleasereview.documentum.service.impl.CabinetImpl;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The CabinetsController
 *
 */
@RestController
@RequestMapping(path = "/Cabinets", headers = "sessionId")
public class CabinetsController extends BaseController {
  
  private CabinetService cabinet = new CabinetImpl();
  /**
   * Get List of cabinets, or of folders when a parent is given
   * 
   * @param parentNodeValue
   * @return
   * @throws DfException
   */
  @GetMapping("/Directories")
  @ApiOperation("List all folders by parent's folder name")
  public DocumentumFileInfo[] listFolders(String parentNodeValue)
      throws DfException {
    // An absent or empty parent selects the top level: with no parameter, or with
    // parentNodeValue=, cabinets are listed, while parentNodeValue=Reports lists the folders under
    // that value.
    if (parentNodeValue == null || parentNodeValue.isEmpty()) {
      return cabinet.listCabinets(getLoginContext());
    } 
    return cabinet.listFolders(getLoginContext(), parentNodeValue);
  }

  /**
   * List files in cabinet
   * 
   * @param parentNodeValue
   * @return
   * @throws DfException
   */
  @GetMapping("/Files")
  @ApiOperation("List all files by parent's folder name")
  public DocumentumFileInfo[] listChildren(String parentNodeValue)
      throws DfException {
    // Unlike listFolders, an empty or missing parent is passed on as received, so handling it is
    // up to the service.
    return cabinet.listChildren(getLoginContext(), parentNodeValue);
  }
  
  /**
   * List file information
   * 
   * @param objectId
   * @param requiredLabel
   * @return
   * @throws DfException
   */
  @GetMapping("/FileInfo")
  @ApiOperation("List file info by file object Id")
  @ApiResponses(value = { 
      @ApiResponse(code = 200, message = "", response = com.dorvomex.pleasereview.documentum.model.DocumentumFileInfo.class),
      @ApiResponse(code = 401, message = "", response = com.dorvomex.pleasereview.documentum.model.exception.TaraUserException.class),
      @ApiResponse(code = 404, message = "", response = com.dorvomex.pleasereview.documentum.model.exception.TaraUserException.class),
  })
  public ResponseEntity<Object> getFileInfo(String objectId, String requiredLabel) throws DfException {
    try {
      return new ResponseEntity<Object>(cabinet.getFileInfo(getLoginContext(), objectId, requiredLabel), HttpStatus.OK);
    } catch (TaraUserException ex) {
      // A TaraUserException becomes the response body rather than an error. Code
      // CONNECTOR_DOCUMENT_NOT_FOUND gives 404 and every other code gives 401, matching the
      // documented responses.
      if (ex.getExceptionCode().equals(TaraUserExceptionCode.CONNECTOR_DOCUMENT_NOT_FOUND)) {
        return new ResponseEntity<Object>(ex, HttpStatus.NOT_FOUND);
      } else {
        return new ResponseEntity<Object>(ex, HttpStatus.UNAUTHORIZED);
      }
    } catch (Exception ex) {
      // Other exceptions, including DfException, are rethrown unchanged.
      throw ex;
    }
  }
}
