/*
 * Builds the browse tree and the file details for a Documentum repository. listCabinets,
 * listFolders and listChildren each run a TreeViewHelper query and turn every collection row into
 * a DocumentumFileInfo. They then pass the list to sortTreeNodes, which orders it by title except
 * for virtual-document children. getFileInfo instead loads one object through the login session
 * and fills in its format, lock and version details. Every public method closes its collections
 * and calls dispose() on the passed login context in finally, on every return and exception path.
 */
package com.dorvomex.pleasereview.documentum.service.impl;

import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfIdNotFoundException;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfFormat;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVersionTreeLabels;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.dorvomex.pleasereview.documentum.model.DocumentumFileInfo;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserException;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserExceptionCode;
import com.dorvomex.pleasereview.documentum.service.CabinetService;
import com.dorvomex.pleasereview.documentum.service.LoginContextService;
import com.dorvomex.pleasereview.documentum.util.DCTMUtils;
import com.dorvomex.pleasereview.documentum.util.DmContext;
import com.dorvomex.pleasereview.documentum.util.FileUtils;
import com.dorvomex.pleasereview.documentum.util.TreeViewHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CabinetImpl implements CabinetService {
  
  private static final Logger LOG = LogManager.getLogger(CabinetImpl.class.getName());
  
  @Override
  public DocumentumFileInfo[] listCabinets(LoginContextService loginContext) throws DfException {
    IDfCollection coll = null;
    List<DocumentumFileInfo> nodes = new ArrayList<>();
    try {
      coll = TreeViewHelper.getCabinets(loginContext);

      // A null collection is returned as null rather than an empty array, so callers must check
      // for null; the finally block still runs dispose().
      if(coll == null) {
        LOG.error("Cabinets coll is null");
        return null;
      }

      while (coll.next()) {
        DocumentumFileInfo documentumFileinfo = new DocumentumFileInfo();

        // extRef is built with makeNodeValue from the id and type. listFolders and listChildren
        // take such a value as parentNodeValue and split it again with getNodeId and getNodeType.
        documentumFileinfo.extRef = TreeViewHelper.makeNodeValue(coll.getString("r_object_id"), "dm_cabinet");
        documentumFileinfo.setTitle(coll.getString("object_name"));
        documentumFileinfo.contentType = "dm_cabinet";

        nodes.add(documentumFileinfo);
      }

      return sortTreeNodes(nodes, false);
    }
    finally  {
      if (coll != null) {
        coll.close();
      }
      loginContext.dispose();
    }
  }

  @Override
  public DocumentumFileInfo[] listFolders(LoginContextService loginContext, String parentNodeValue) throws DfException {
    List<DocumentumFileInfo> docNodes = new ArrayList<>();
    IDfCollection coll = null;
    try {
      String parentFldrId = TreeViewHelper.getNodeId(parentNodeValue);

      coll = TreeViewHelper.getChildren(loginContext, parentFldrId, "dm_folder");

      // As with cabinets, a null collection yields null, not an empty array.
      if(coll == null) {
        LOG.warn("Collection was null when getting document order");
        return null;
      }

      while (coll.next()) {
        DocumentumFileInfo documentumFileinfo = new DocumentumFileInfo();

        documentumFileinfo.extRef = TreeViewHelper.makeNodeValue(coll.getString("r_object_id"), "dm_folder");
        documentumFileinfo.setTitle(coll.getString("object_name"));
        documentumFileinfo.docId = coll.getString("r_object_id");

        docNodes.add(documentumFileinfo);
      }
    }
    catch (Exception ex) {
      LOG.error("Error adding folders: ", ex);
      // Rethrown unchanged after logging, so the caller still receives the original DfException or
      // runtime exception.
      throw ex;
    }
    finally {
      if (coll != null) {
        coll.close();
      }
      loginContext.dispose();
    }

    return sortTreeNodes(docNodes, false);
  }

  @Override
  public DocumentumFileInfo[] listChildren(LoginContextService loginContext, String parentNodeValue) throws DfException {
    List<DocumentumFileInfo> docNodes = new ArrayList<>();
    boolean isVirtualDocument = false;

    IDfCollection coll = null;
    IDfCollection orderColl = null;

    try {
      // The node type decides which query getChildren runs and whether the result keeps component
      // order instead of title order.
      isVirtualDocument = TreeViewHelper.getNodeType(parentNodeValue).equals("virtual document");
      String parentFldrId = TreeViewHelper.getNodeId(parentNodeValue);

      LOG.debug("ListChildren: parentNodeValue = " + parentNodeValue + ", parentFldrId = " + parentFldrId);
      coll = TreeViewHelper.getChildren(loginContext, parentFldrId, isVirtualDocument ? "virtual document" : "dm_document");
      if(coll == null) {
        return null;
      }

      while (coll.next()) {
        String docId = coll.getString("r_object_id");

        // if we're a vdm, then skip the root node because that actually is the
        // node representing the root primary document.
        if( Objects.equals(parentFldrId, docId) && isVirtualDocument) {
          continue;
        }

        // generateDocumentumFileInfo may run one extra query for each virtual child, using the
        // same login session.
        docNodes.add(generateDocumentumFileInfo(loginContext, coll, docId));
      }

      // default to folder sorts, which just sort by name.

      // but if we're a vdm, then we need to use the get the order.
      if (isVirtualDocument) {
        // A second query returns the virtual document's component rows in their stored order. Each
        // component_id is matched against the chronicleId of the nodes built above.
        orderColl = TreeViewHelper.getChildren(loginContext, parentFldrId, TreeViewHelper.VIRTUALDOCUMENTORDER);

        if(orderColl == null) {
          LOG.warn("Collection was null when getting document order");
          return null;
        }

        List<DocumentumFileInfo> orderedNodes = new ArrayList<>();
        while (orderColl.next()) {
          String componentId = orderColl.getString("component_id");

          // findFirst means a component listed twice adds the same node twice, and nodes without a
          // component row are dropped.
          Optional<DocumentumFileInfo> foundNode = docNodes.stream().filter(x -> Objects.equals(x.chronicleId, componentId)).findFirst();

          if( foundNode.isPresent()) {
            orderedNodes.add(foundNode.get());
          }
        }

        // Example: nodes with chronicle ids A, B and C and order rows C and A give [C, A]. If no
        // row matches, the first query's list is kept in its query order.
        if (orderedNodes.size() > 0) {
          docNodes = orderedNodes;
        }

      }
    }

    catch (Exception ex) {
      LOG.error("Error adding children: ", ex);
      throw ex;
    }
    finally {
      if (orderColl != null) {
        orderColl.close();
      }
      if (coll != null) {
        coll.close();
      }
      loginContext.dispose();
    }

    // For virtual documents, sortTreeNodes leaves the component order untouched.
    return sortTreeNodes(docNodes, isVirtualDocument);

  }
  
  @Override
  public DocumentumFileInfo getFileInfo(LoginContextService loginContext, String objectId, String requiredLabel) throws DfException, TaraUserException
  {
    
    IDfSession sess = null;
    DocumentumFileInfo retval = new DocumentumFileInfo();
    IDfSysObject versionObj = null;
    try
    {      
      // The session is not released here; only dispose() in finally cleans up.
      sess = loginContext.getLoginSession();
         
      IDfClientX clientX = DmContext.getClientX();
      IDfId idToExport = clientX.getId(objectId);  

      LOG.debug("Got id to export: " + idToExport.getId());
      // An unknown id raises DfIdNotFoundException, which is mapped to
      // CONNECTOR_DOCUMENT_NOT_FOUND below.
      IDfSysObject objToExport = (IDfSysObject) sess.getObject(idToExport);
      IDfVersionTreeLabels vtree = sess.getVersionTreeLabels(objToExport.getChronicleId());
      
      String objName = objToExport.apiGet("get", "object_name");
      LOG.debug("Got sobj:" + objName);
      
      IDfFormat docFormat = objToExport.getFormat();
      // With a format, the MIME type is set and getFilename adds the DOS extension. Without one,
      // contentType stays unset and the bare object name is used.
      if (docFormat != null) {
        retval.contentType = docFormat.getMIMEType();
        retval.fileName = this.getFilename(objToExport);
      }
      else {       
        retval.fileName = objToExport.getObjectName();
      }
      retval.setTitle(TreeViewHelper.getDocTitle(objToExport));
      retval.docType = objToExport.getTypeName();
      retval.userPermission = objToExport.getPermit();
      retval.fileExtension = FilenameUtils.getExtension(retval.fileName);
      
      
      String lockOwner = objToExport.getLockOwner();
      if (lockOwner != null && !lockOwner.isEmpty()) {
        // lockState is 1 when the current user holds the lock (names compared ignoring case) and 2
        // when someone else does. It keeps its default when the object is unlocked.
        retval.lockState = loginContext.getDmCtx().getUsername().equalsIgnoreCase(lockOwner) ? 1 : 2;
      }
      
      LOG.debug("DCTM GetContent. retval filename " + retval.fileName + " with an extension of " + retval.fileExtension);

      vtree = sess.getVersionTreeLabels(objToExport.getChronicleId());
      // A null or empty label leaves versionLabel and versionObjectId unset, and the object's own
      // labels are reported.
      if (requiredLabel != null && !requiredLabel.isEmpty())
      {
        // If the label resolves to a real object id, that version's labels and id are reported.
        // Otherwise versionLabel falls back to vtree.getVersion(0) and versionObjectId stays
        // unset.
        IDfId versionId = vtree.getObjectIdFromVersionLabel(requiredLabel);
        if((versionId != null) && !versionId.isNull() && versionId.isObjectId()) { 
          versionObj = (IDfSysObject) sess.getObject(versionId);
          retval.versionLabel = TreeViewHelper.formVersionLabel(versionObj.getVersionLabels());
        } else {
          retval.versionLabel = TreeViewHelper.formVersionLabel(vtree.getVersion(0));
        }
        
        if((versionId != null) && !versionId.isNull() && versionId.isObjectId()) { 
          retval.versionObjectId = versionId.toString();
        }
      }
      
      List<String> versionLabels = new ArrayList<String>();
      if (versionObj == null) {
        versionObj = objToExport;
      }
      
      if(versionObj.getVersionLabelCount() > 0) {
        for (int i = 0; i < versionObj.getVersionLabelCount(); i++) {
          versionLabels.add(versionObj.getVersionLabel(i));
        }
      }
      retval.versionLabels = versionLabels.toArray(new String[versionLabels.size()]);
      
      return retval;
    }
    catch (DfIdNotFoundException ex) {
      LOG.error(ex);
      throw new TaraUserException(TaraUserExceptionCode.CONNECTOR_DOCUMENT_NOT_FOUND
          , "The document is not found. "
          , "objectId " + objectId);
    }
    catch (Exception ex) {
      LOG.error(ex);
      // Privilege failures are recognised only by the text "insufficient privilege" in the
      // message; any other exception is rethrown unchanged.
      if (ex.getMessage() != null && ex.getMessage().contains("insufficient privilege")) {
        throw new TaraUserException(TaraUserExceptionCode.PARTICIPANT_DOES_NOT_HAVE_REQUIRED_PRIVILEGE
            , "You have insufficient privileges to access this document."
            , "For " + objectId + " in " + (sess != null ? sess.getDocbaseName() : " session was null - no docbase name"));
      }
      throw ex;
    }
    finally {
      loginContext.dispose();
    }

  }
  
  /**
   * Non-virtual lists are sorted in place by title in natural String order, so uppercase sorts
   * first: "Zeta" comes before "alpha".
   */
  private DocumentumFileInfo[] sortTreeNodes(List<DocumentumFileInfo> docNodes, boolean isVirtualDocument) {
    if (!isVirtualDocument) {
      docNodes.sort(Comparator.comparing(DocumentumFileInfo::getTitle));
    }

    return docNodes.toArray(new DocumentumFileInfo[docNodes.size()]);
  }

  /**
   * Builds one node from the collection's current row, so the caller must already have called
   * next(). docId starts as the row's r_object_id and may be replaced below.
   */
  private DocumentumFileInfo generateDocumentumFileInfo(LoginContextService loginContext, IDfCollection coll, String docId) throws DfException {
    DmContext dmCtx = loginContext.getDmCtx();
    IDfSession sess = loginContext.getLoginSession();

    DocumentumFileInfo docChild = new DocumentumFileInfo();

    docChild.contentType =coll.getString("a_content_type");
    docChild.docType = coll.getString("r_object_type");
    String lockOwner = coll.getString("r_lock_owner");

    // A row counts as a virtual document when r_is_virtual_doc is 1 or r_link_cnt is above 0.
    docChild.isVirtualDocument =
        coll.getInt("r_is_virtual_doc") == 1 || coll.getInt("r_link_cnt") > 0;
    docChild.chronicleId = coll.getString("i_chronicle_id");

    if (lockOwner != null && !lockOwner.isEmpty())
    {
      docChild.lockState = dmCtx.getUsername().compareToIgnoreCase(lockOwner) == 0 ? 1 : 2;
    }
    docChild.setTitle(coll.getString("object_name"));
    if (docChild.getTitle() == null || docChild.getTitle().isEmpty())
    {
      docChild.setTitle(FileUtils.sanitizeFilename(coll.getString("object_name")));
    }
    
    // Whatever the branch above did, the stored title always ends up sanitized.
    docChild.setTitle(FileUtils.sanitizeFilename(docChild.getTitle()));
    if (docChild.isVirtualDocument)
    {
      // Get the primary document
      DCTMUtils.checkDqlInjection(docId);

      IDfClientX clientX = DmContext.getClientX();

      IDfQuery queryObj = clientX.getQuery();
      queryObj.setDQL("select r_object_id from dm_document where i_chronicle_id='" + docId + "'");
      IDfCollection subVDcoll = queryObj.execute(sess, IDfQuery.DF_READ_QUERY);

      // Only the first matching row is used; if none matches, docId keeps the row's own id.
      if (subVDcoll.next())
      {
        docId = subVDcoll.getString("r_object_id");
      }
      subVDcoll.close();

      docChild.isVirtualDocument = true;
    }
    
    // With no version labels, versionLabels is left unset rather than set to an empty array.
    int versionLabelCount = coll.getValueCount("r_version_label");
    if (versionLabelCount > 0) {
      docChild.versionLabels = new String[versionLabelCount];
      for (int i = 0; i < versionLabelCount; i++) {
        docChild.versionLabels[i] = coll.getRepeatingString("r_version_label", i);
      }
    }
    // Virtual documents are encoded with the type "virtual document", which listChildren detects
    // to run the component-order query.
    docChild.extRef = TreeViewHelper.makeNodeValue(docId, docChild.isVirtualDocument ? "virtual document" : docChild.docType);
    docChild.fileName = FileUtils.sanitizeFilename(coll.getString("object_name"));

    // Virtual documents get the fixed extension "vdoc"; other rows map contentType to an extension
    // through the helper.
    docChild.fileExtension = docChild.isVirtualDocument ?
        "vdoc" : TreeViewHelper.getFileExtensionFromFormat(loginContext, docChild.contentType);
    docChild.docId = docId;
    
    LOG.debug("  => (" + docId + ", " + docChild.fileName+ ")");
    return docChild;
  }
  
  /**
   * Appends the format's DOS extension unless the name already has it: with pdf, "report" becomes
   * "report.pdf", "report.pdf" stays, and "report.txt" becomes "report.txt.pdf". It is only called
   * after getFormat() returned non-null.
   */
  private String getFilename(IDfSysObject objToExport)
  {
    String filename = "";
    try
    {
      IDfFormat docFormat = objToExport.getFormat();
      filename = objToExport.getObjectName();
      if (!FilenameUtils.getExtension(filename).equals(docFormat.getDOSExtension())) {
        filename += "." + docFormat.getDOSExtension();
      }

    }
    catch (DfException e)
    {
      // On a DfException, the partly built name (empty or the bare object name) is still sanitized
      // and returned instead of failing the caller.
      e.printStackTrace();
    }

    return FileUtils.sanitizeFilename(filename);
  }  
}
