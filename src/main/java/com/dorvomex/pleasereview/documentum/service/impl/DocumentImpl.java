/*
 * Connects a review service to a Documentum repository through DFC. It covers cancelling
 * checkouts, returning a document's content as bytes (by checkout, rendition or plain export),
 * checking new content in, queueing render requests, adding and removing notes, locking,
 * permission checks and audit entries. It also keeps the repository's pr_review_task records in
 * step with a review's participant list. Each overridden service method gets its session from the
 * supplied login context and disposes that context in its finally block, so a context serves one
 * call only. The private helpers reuse the caller's context and leave disposal to the caller.
 * Content passes through a fresh temporary directory under the working directory, and that
 * directory and its file are deleted before the method returns.
 */
package com.dorvomex.pleasereview.documentum.service.impl;

import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfIdNotFoundException;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfFormat;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVersionTreeLabels;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfCancelCheckoutNode;
import com.documentum.operations.IDfCancelCheckoutOperation;
import com.documentum.operations.IDfCheckinNode;
import com.documentum.operations.IDfCheckinOperation;
import com.documentum.operations.IDfCheckoutNode;
import com.documentum.operations.IDfCheckoutOperation;
import com.documentum.operations.IDfExportNode;
import com.documentum.operations.IDfExportOperation;
import com.documentum.operations.IDfOperation;
import com.documentum.operations.IDfOperationError;
import com.dorvomex.pleasereview.documentum.model.CheckinDocumentDTO;
import com.dorvomex.pleasereview.documentum.model.ExternalInboxReviewDTO;
import com.dorvomex.pleasereview.documentum.model.FileContentDTO;
import com.dorvomex.pleasereview.documentum.model.NoteToObjectDTO;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserException;
import com.dorvomex.pleasereview.documentum.model.exception.TaraUserExceptionCode;
import com.dorvomex.pleasereview.documentum.service.DocumentService;
import com.dorvomex.pleasereview.documentum.service.LoginContextService;
import com.dorvomex.pleasereview.documentum.util.DCTMUtils;
import com.dorvomex.pleasereview.documentum.util.DmContext;
import com.dorvomex.pleasereview.documentum.util.FileUtils;
import com.dorvomex.pleasereview.documentum.util.TreeViewHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Holds no state apart from the logger, so every call depends only on its arguments and the login
 * context passed in.
 */
public class DocumentImpl implements DocumentService {

    private static final Logger LOG = LogManager.getLogger(DocumentImpl.class.getName());

    /**
     * Returns true only when the operation executes and its node reports a non-null object id.
     * Every exception is logged and becomes false, so callers cannot tell a missing object from a
     * failed operation.
     */
    @Override
    public boolean cancelCheckout(LoginContextService loginContext, String objectId) {
        try {
            IDfSession sess = loginContext.getLoginSession();
            IDfClientX clientX = DmContext.getClientX();
            // create CancelCheckout oper.
            IDfCancelCheckoutOperation cancelCheckoutOperation = clientX.getCancelCheckoutOperation();
            // Asks DFC to keep any local copy of the checked-out file instead of removing it
            // during the cancel.
            cancelCheckoutOperation.setKeepLocalFile(true);
            // get obj. to check out
            IDfId objId = clientX.getId(objectId);
            IDfSysObject sObj = (IDfSysObject)sess.getObject(objId);
            // The node is captured before execute so its object id can be read once the operation
            // has run.
            IDfCancelCheckoutNode cancelCheckoutNode = (IDfCancelCheckoutNode)cancelCheckoutOperation.add(sObj);
            if (!cancelCheckoutOperation.execute()) {
                LOG.debug("Cancelling checkout failed for cancelCheckoutOperation.execute() object as it was false");
                return false;
            } else {
                LOG.debug("CancelCheckout operation successful");
                // A successful execute is not enough on its own: a null id on the node is still
                // reported as a failure.
                if (!cancelCheckoutNode.getId().isNull()) {
                    LOG.debug("Cancelling checkout for object " + cancelCheckoutNode.getId());
                    return true;
                } else {
                    LOG.debug("Cancelling checkout failed for documentum object as it was null");
                    return false;
                }
            }
        } catch (Exception ex) {
            LOG.error(ex);
            return false;
        } finally {
            // Runs on every path, including the early returns, so the session context cannot be
            // reused after this method.
            loginContext.dispose();
        }
    }

    /**
     * Chooses one of three paths. A docAction equal to CHECKOUT in any letter case checks the
     * object out. Otherwise a non-empty renditionFormat exports that rendition, and anything else
     * exports the primary content. The result carries the MIME type, name, title, extension and
     * file bytes. The local file and temp directory are deleted in the finally block, so the
     * returned fileName is a path that no longer exists.
     */
    @Override
    public FileContentDTO getFileContent(LoginContextService loginContext, String extSource, String objectId,
            String docAction, String renditionFormat, String userToCheckPermissionsFor) throws TaraUserException, Exception {
        String exportedFilePath = null;
        FileContentDTO retval = new FileContentDTO();
        String uploadDirectory = null;
        try {
            // A new directory is made for each call so that concurrent exports do not share files,
            // and it is removed in the finally block.
            uploadDirectory = getTempPath();

            IDfSession sess = loginContext.getLoginSession();
            IDfClientX clientX = DmContext.getClientX();

            // get obj. to export
            IDfId idToExport = clientX.getId(objectId);
            LOG.debug("Got id to export: " + idToExport.getId());
            IDfSysObject objToExport = (IDfSysObject)sess.getObject(idToExport);
            // The name read here is used only in the log line below.
            String objName = objToExport.apiGet("get", "object_name");
            LOG.debug("Got sobj:" + objName);
            IDfFormat docFormat = objToExport.getFormat();
            // Starts with the primary format's MIME type; only the rendition branch replaces it.
            retval.contentType = docFormat.getMIMEType();
            retval.fileName = FileUtils.getFilename(objToExport);
            retval.title = TreeViewHelper.getDocTitle(objToExport);
            // Takes whatever follows the last dot of the repository file name, for example "docx"
            // for "plan.docx", and is not updated when fileName is later replaced by a local path.
            retval.fileExtension = FilenameUtils.getExtension(retval.fileName);

            LOG.debug("DCTM GetInfo. retval filename " + retval.fileName + " with an extension of "
                    + retval.fileExtension);
            // A null docAction throws NullPointerException here, which the catch below logs and
            // rethrows.
            if (docAction.compareToIgnoreCase("CHECKOUT") == 0) {
                // Check user permissions
                if (userToCheckPermissionsFor != null) {
                    if (!userToCheckPermissionsFor.isEmpty()) {
                        String userName = loginContext.getAllCurrentLoginSession()
                                .get(userToCheckPermissionsFor).getUsername();
                        LoginContextService loginUserToCheckPermissionsFor = new LoginContextImpl(
                                userToCheckPermissionsFor);
                        // Requires at least VERSION (5) on the document. The called method
                        // disposes the new context it receives, not the caller's.
                        String permCheck = hasUserRequiredPermissionOnDocument(loginUserToCheckPermissionsFor, objectId,
                                userName, DCTMObjectPerms.VERSION.getValue());
                        // An empty string means permitted. Any text, including the message
                        // returned when the check itself fails, blocks the checkout.
                        if (permCheck != null) {
                            if (!permCheck.isEmpty()) {
                                // Failed to get perm
                                throw new Exception(
                                        "User " + userName + " has insufficient privilege to check out this document");
                            }
                        }
                    }
                }
                IDfCheckoutNode checkoutNode = checkoutContent(loginContext, objectId, uploadDirectory);
                if (checkoutNode != null) {
                    // The name is replaced with the full local path of the checked-out file.
                    retval.fileName = checkoutNode.getFilePath();
                    retval.data = FileUtils.fileToByteArray(checkoutNode.getFilePath());
                    exportedFilePath = checkoutNode.getFilePath();
                } else {
                    return null;
                }
            } else if (renditionFormat != null && !renditionFormat.isEmpty()) {
                // The repository format is looked up by its name, so its DOS extension and MIME
                // type, not the primary format's, describe the exported file.
                docFormat = sess.getFormat(renditionFormat);
                // Lookup the extension that is used by the rendition.
                String filename = objToExport.getObjectName();
                // The target name is the object name with its extension replaced by the
                // rendition's DOS extension, joined to the temp directory with a backslash.
                filename = FileUtils.getFileNameWithoutExtension(filename);
                filename = filename + "." + docFormat.getDOSExtension();
                filename = uploadDirectory + "\\" + filename;
                // Page 0 is requested in the given rendition format, with false for the final
                // flag.
                objToExport.getFileEx(filename, renditionFormat, 0, false);
                retval.fileName = filename;
                retval.data = FileUtils.fileToByteArray(filename);
                retval.contentType = docFormat.getMIMEType();
                exportedFilePath = filename;
            } else {
                // Unlike the checkout branch, this plain export performs no permission check for
                // another user.
                IDfExportNode exportNode = getContentToLocalFilesystem(loginContext, objectId, uploadDirectory);
                if (exportNode != null) {
                    retval.fileName = exportNode.getFilePath();
                    retval.data = FileUtils.fileToByteArray(exportNode.getFilePath());
                    exportedFilePath = retval.fileName;
                } else { // if exportNode is null
                    // A null node means the export failed, and the failure has already been logged
                    // by the helper.
                    return null;
                }
            }
            return retval;
        } catch (Exception ex) {
            LOG.error(ex);
            // Only messages containing "insufficient privilege" are mapped to the
            // participant-privilege code, with the object id and source in the detail. Every other
            // exception is rethrown unchanged.
            if (ex.getMessage() != null && ex.getMessage().contains("insufficient privilege")) {
                throw new TaraUserException(TaraUserExceptionCode.PARTICIPANT_DOES_NOT_HAVE_REQUIRED_PRIVILEGE,
                        "You have insufficient privileges to access this document.",
                        "For r_object_id " + objectId + " in " + extSource);
            } else {
                throw ex;
            }
        } finally {
            // The exported file is removed before its directory. exportedFilePath is still null if
            // the failure came before any content was written.
            loginContext.dispose();
            FileUtils.deleteFile(exportedFilePath);
            FileUtils.deleteDirectory(uploadDirectory);
        }
    }

    /**
     * Checks in the bytes in the DTO as a new version of an object that must already be checked
     * out. The bytes are written to a temp file named with the repository format's DOS extension.
     * CURRENT may be added to the version labels, and the description becomes the log entry. The
     * method returns the new version's id, or null when the checkin yields no id or a generic
     * exception is caught. A missing object id is reported as a not-found TaraUserException.
     */
    @Override
    public String checkinDocument(LoginContextService loginContext, CheckinDocumentDTO checkinDocumentDTO)
            throws TaraUserException, InterruptedException, IOException {
        String checkinFile = null;
        String tempPath = null;
        try {
            IDfClientX clientX = DmContext.getClientX();
            IDfSession sess = loginContext.getLoginSession();

            // get obj. to export

            IDfId idToExport = clientX.getId(checkinDocumentDTO.objectId);
            LOG.debug("Got id to export: " + idToExport.getId());
            IDfSysObject objToExport = (IDfSysObject)sess.getObject(idToExport);
            LOG.debug("Got sobj:" + objToExport.apiGet("get", "object_name"));
            IDfFormat docbaseFormat = objToExport.getFormat();

            // Construct a return DTO object
            FileContentDTO retval = new FileContentDTO();
            retval.contentType = docbaseFormat.getMIMEType();

            // Only checked-out objects are accepted, because the checkin operation works on a
            // locked object.
            if (!objToExport.isCheckedOut()) {
                // Not checked out so throw a specific TaraUserException code
                throw new TaraUserException(TaraUserExceptionCode.CONNECTOR_DOCUMENT_IS_UNLOCK, "The document is not checkout. ", "objectId " + checkinDocumentDTO.objectId);
            }
            tempPath = getTempPath();
            // The temp file takes the DOS extension of the object's current format, so the staged
            // content keeps the same type as the object.
            checkinFile = FileUtils.getTempFilename(tempPath, "checkin", docbaseFormat.getDOSExtension());
            // Save the byte array to afile
            FileUtils.byteArrayToFile(checkinDocumentDTO.contents.data, checkinFile);

            // When the requested label is on no version in the tree, CURRENT is appended to the
            // checkin labels. For example, extraInfo "approved" becomes "approved,CURRENT", and a
            // null or empty extraInfo becomes "CURRENT".
            if (checkinDocumentDTO.setCurrentIfNoLabel != null) {
                // Only look for the label if required
                if (!checkinDocumentDTO.setCurrentIfNoLabel.isEmpty()) {
                    try {
                        // Find the version Label
                        IDfVersionTreeLabels vtree = sess.getVersionTreeLabels(objToExport.getChronicleId());
                        IDfId versionId = vtree.getObjectIdFromVersionLabel(checkinDocumentDTO.setCurrentIfNoLabel);
                        // Both a null result and a null-valued id count as the label being absent,
                        // and both lead to the same label change.
                        if (versionId == null) {
                            // Couldn't find the label
                            LOG.debug("Failed to find label " + checkinDocumentDTO.setCurrentIfNoLabel + " on objectid "
                                    + idToExport.toString() + " so will add CURRENT label");
                            // add in CURRENT
                            checkinDocumentDTO.extraInfo = (checkinDocumentDTO.extraInfo == null
                                    || checkinDocumentDTO.extraInfo.isEmpty())
                                            ? "CURRENT" : checkinDocumentDTO.extraInfo + ",CURRENT";
                        } else if (versionId.isNull()) {
                            // Couldn't find the label
                            LOG.debug("Failed to find label " + checkinDocumentDTO.setCurrentIfNoLabel + " on objectid "
                                    + idToExport.toString() + " so will add CURRENT label");
                            // add in CURRENT
                            checkinDocumentDTO.extraInfo = (checkinDocumentDTO.extraInfo == null
                                    || checkinDocumentDTO.extraInfo.isEmpty())
                                            ? "CURRENT" : checkinDocumentDTO.extraInfo + ",CURRENT";
                        } else {
                            LOG.debug("Found label " + checkinDocumentDTO.setCurrentIfNoLabel + " on objectid "
                                    + idToExport.toString());
                        }
                    } catch (Exception ex) {
                        LOG.warn("Unable to find label " + checkinDocumentDTO.setCurrentIfNoLabel + " on objectid "
                                + idToExport.toString(), ex);
                    }
                }
            }
            // The description is set on the object before checkinContent runs. A null or empty
            // description leaves the log entry untouched.
            if (checkinDocumentDTO.checkInDescription != null) {
                if (!checkinDocumentDTO.checkInDescription.isEmpty()) {
                    objToExport.setLogEntry(checkinDocumentDTO.checkInDescription);
                    LOG.debug("LogEntry updated for node " + idToExport.toString());
                }
            }
            // checkinMode is passed through as the DFC checkin version and extraInfo as the
            // comma-separated labels. The lock is not retained, and no format is given, so the
            // operation uses its default.
            IDfId checkinNode = checkinContent(loginContext, checkinDocumentDTO.objectId, checkinFile,
                    checkinDocumentDTO.checkinMode, checkinDocumentDTO.extraInfo, false, null);
            LOG.debug("Checkin node id is " + checkinNode.getId());
            if (!checkinNode.isNull()) {
                return checkinNode.getId();
            } else {
                return null;
            }
        } catch (DfIdNotFoundException ex) {
            LOG.error(ex);
            throw new TaraUserException(TaraUserExceptionCode.CONNECTOR_DOCUMENT_NOT_FOUND, "The document is not found. ", "objectId " + checkinDocumentDTO.objectId);
        } catch (Exception ex) {
            LOG.error("Check in content failed ", ex);
            return null;
        } finally {
            loginContext.dispose();
            FileUtils.deleteFile(checkinFile);
            FileUtils.deleteDirectory(tempPath);
        }
    }

    /**
     * Sends the object to the queue named by autoRendererName, using the given event name and
     * message, priority 0 and false for the mail flag. DFC exceptions reach the caller, and the
     * context is disposed either way.
     */
    @Override
    public void queueAutoRender(LoginContextService loginContext, String objectId, String autoRendererName,
            String renditionEventName, String PDFRenditionRequestMessage) throws DfException {
        try {
            IDfClientX clientX = DmContext.getClientX();
            IDfSession sess = loginContext.getLoginSession();

            // get obj. to export
            IDfId idToExport = clientX.getId(objectId);
            LOG.debug("Got id to export: " + idToExport.getId());
            IDfSysObject objToExport = (IDfSysObject)sess.getObject(idToExport);
            objToExport.queue(autoRendererName, renditionEventName, 0, false, null, PDFRenditionRequestMessage);
            LOG.debug("Just sent a request for a PDF rendition for id " + idToExport.getId());
        } finally {
            loginContext.dispose();
        }
    }

    /**
     * Creates a dm_note object with the given name and content type and fills it from the DTO
     * bytes through a temp file. It attaches the note to the target object and then saves it.
     * Failures propagate to the caller after the context is disposed and the temp file and
     * directory are deleted.
     */
    @Override
    public void addNoteToObject(LoginContextService loginContext, NoteToObjectDTO noteToObjectDTO)
            throws InterruptedException, DfException, IOException {
        String noteFile = null;
        String tempPath = null;
        try {
            IDfSession sess = loginContext.getLoginSession();
            IDfClientX clientX = DmContext.getClientX();

            // Find the id that we wish to attach the note too
            IDfId idToExport = clientX.getId(noteToObjectDTO.objectId);
            LOG.debug("Adding mote to object " + idToExport.getId() + " with content type '"
                    + noteToObjectDTO.contentType + "' and a name of '" + noteToObjectDTO.objectName + "'");

            // New DCTM object
            IDfSysObject reconReport = (IDfSysObject)sess.newObject("dm_note");
            // Set the object name on the new DCTM object
            reconReport.setObjectName(noteToObjectDTO.objectName);
            // Set the content type for the new object
            reconReport.setContentType(noteToObjectDTO.contentType);
            tempPath = getTempPath();

            // The content type also serves as the temp file's extension.
            noteFile = FileUtils.getTempFilename(tempPath, "reconreport", noteToObjectDTO.contentType);
            // Save the byte array to afile
            FileUtils.byteArrayToFile(noteToObjectDTO.fileData, noteFile);
            // Add the file to the DCTM object
            reconReport.appendFile(noteFile);
            // Persist the DCTM object to DCTM
            reconReport.addNote(idToExport, false);
            reconReport.save();
        } finally {
            loginContext.dispose();
            FileUtils.deleteFile(noteFile);
            FileUtils.deleteDirectory(tempPath);
        }
    }

    /**
     * Finds notes attached to objectId whose object name equals objectName, using DM_ANNOTATE
     * relations joined to dm_sysobject on the child id. It destroys the first match and returns
     * true. It returns false when nothing matches or the destroy fails. Errors from the injection
     * checks, the query or the session are logged with the DQL and rethrown.
     */
    @Override
    public boolean removeNoteFromObject(LoginContextService loginContext, String objectId, String objectName)
            throws Exception {
        IDfCollection rs = null;
        String queryStr = null;
        try {
            // Both values are checked before being concatenated into the DQL string below.
            DCTMUtils.checkDqlInjection(objectId);
            DCTMUtils.checkDqlInjection(objectName);
            IDfSession sess = loginContext.getLoginSession();
            IDfClientX clientX = DmContext.getClientX();
            IDfQuery query = clientX.getQuery();
            queryStr = "select r.parent_id as parent_id, r.r_object_id as relation_id," + "c.r_object_id as annot_id  "
                            + "from dm_relation r,  dm_sysobject c " + "where relation_name = 'DM_ANNOTATE' "
                            + "and ( r.child_id = c.r_object_id) " + "and r.parent_id = '" + objectId + "' "
                            + "and c.object_name='" + objectName + "' ";
            LOG.debug("Remove note DQL " + queryStr);
            query.setDQL(queryStr);
            rs = query.execute(sess, IDfQuery.DF_READ_QUERY);
            // Only the first row is handled, so a second note with the same name stays in place.
            if (rs != null && rs.next()) {
                String annot_id = rs.getString("annot_id");
                String relation_id = rs.getString("relation_id");
                try {
                    // delete the annotation
                    IDfId annotId = clientX.getId(annot_id);
                    IDfSysObject annotObject = (IDfSysObject)sess.getObject(annotId);
                    // Only the note object is destroyed; the relation id is used only in the log
                    // messages.
                    annotObject.destroy();
                    LOG.info("Removed note object with id " + annot_id + " and relation object id " + relation_id);
                    return true;
                } catch (Exception ex) {
                    LOG.error(String.format("Unable to delete annotation annot_id " + annot_id + " from relation "
                            + relation_id + "  as the annotation has been deleted. "
                            + "Manually remove the relation " + relation_id), ex);
                    return false;
                }
            } else {
                // Leaves the try without returning, so the method reaches the final return false
                // after the finally block.
                LOG.info("Attempt to delete annotation for r_object_id " + objectId + "failed as "
                        + "no annotations were found");
            }
        } catch (Exception ex) {
            LOG.error("Unable to delete annotation using " + queryStr, ex);
            throw ex;
        } finally {
            if (rs != null) {
                // The collection is closed before the context is disposed, on both the success and
                // failure paths.
                rs.close();
            }
            loginContext.dispose();
        }
        return false;
    }

    /**
     * Locks a document by checking it out into a temp directory and then deleting the local copy,
     * so the repository object stays checked out with no local file kept. checkoutContent throws
     * rather than returning null, so the node is set whenever the delete step is reached.
     */
    @Override
    public void lockDocument(LoginContextService loginContext, String objectId) throws Exception {
        String uploadDirectory = null;
        try {
            loginContext.getLoginSession();
            uploadDirectory = getTempPath();
            IDfCheckoutNode checkoutNode = checkoutContent(loginContext, objectId, uploadDirectory);
            // Remove the content
            File checkoutFile = new File(checkoutNode.getFilePath());
            if (checkoutFile.exists()) {
                try {
                    // File.delete reports most failures by returning false, which is ignored, so
                    // the catch only covers exceptions such as a SecurityException.
                    checkoutFile.delete();
                } catch (Exception ex) {
                    LOG.warn("During check in and relock it was not possible to delete the file "
                            + checkoutNode.getFilePath(), ex);
                }
            }
        } finally {
            loginContext.dispose();
            FileUtils.deleteDirectory(uploadDirectory);

        }
    }

    /**
     * Brings a review's pr_review_task records in line with the DTO. Records for participants no
     * longer listed are deleted first, and the count of deletions sizes the REMOVE clause. The SET
     * clause is built once and shared by every participant. Each subject id is then created or
     * updated in turn. All failures become TaraUserExceptions: privilege failures get their own
     * code, and anything else gets the inbox-update-failed code with the docbase name when a
     * session exists.
     */
    @Override
    public void updateExternalInboxReviewItems(LoginContextService loginContext, ExternalInboxReviewDTO extInbox)
            throws DfException, TaraUserException {
        IDfSession sess = null;
        try {
            String commonDQLRemoveClause = "";
            LOG.debug("Update external PR Inbox items for reviewid: " + extInbox.reviewId);

            sess = loginContext.getLoginSession();

            // first delete records for participants who have been removed from the review
            int removedParticipants = deleteRemovedExternalInboxParticipants(loginContext, extInbox.reviewId,
                    extInbox.participantFullNames);

            // do the common DQL set clause once for efficiency
            String commonDQLSetClause = getCommonDQLSetClause(extInbox);

            // do the common DQL remove clause, this is only required if participants have
            // been included
            if (extInbox.includeParticipants) {
                // Removed plus current counts stand for the length of the old repeating lists; the
                // clause trims any positions beyond the new length.
                commonDQLRemoveClause = getCommonDQLRemoveClause(extInbox.reviewId, removedParticipants,
                        extInbox.participantSubjectIds.length);
            }

            // now update each of the records
            int participantIndex = 0;
            // participantSubjectIds, participantFullNames and participantStatuses are parallel
            // arrays: position i of each describes the same participant, so the names and statuses
            // arrays must be at least as long as the ids array.
            for (int participantSubjectId : extInbox.participantSubjectIds) {
                syncPRReviewTask(loginContext, extInbox.reviewId, commonDQLSetClause, commonDQLRemoveClause,
                        participantSubjectId, extInbox.participantFullNames[participantIndex],
                        extInbox.participantStatuses[participantIndex]);
                participantIndex++;
            }
        } catch (Exception ex) {
            LOG.error("Update external PR Inbox items failed ", ex);
            // Matches the same "insufficient privilege" text used elsewhere in this class to
            // choose the more specific error code.
            if (ex.getMessage() != null && ex.getMessage().contains("insufficient privilege")) {
                throw new TaraUserException(TaraUserExceptionCode.PARTICIPANT_DOES_NOT_HAVE_REQUIRED_PRIVILEGE,
                        "You have insufficient privileges to sync the external review inbox.",
                        "For review " + extInbox.reviewId + " in "
                                + ((sess != null) ? sess.getDocbaseName() : " session was null - no docbase name"));
            } else {
                throw new TaraUserException(TaraUserExceptionCode.EXTERNAL_INBOX_UPDATE_FAILED,
                        "The external inbox sync failed, for review " + extInbox.reviewId
                                + " in "
                                + ((sess != null) ? sess.getDocbaseName() : " session was null - no docbase name"),
                        ex.getMessage() + ex.getStackTrace());
            }
        } finally {
            loginContext.dispose();
        }
    }

    /**
     * Removes every pr_review_task record for the review and logs the count reported by the
     * server. Exceptions are logged and rethrown, and the context is disposed in all cases.
     */
    @Override
    public void deleteExternalInboxReviewItems(LoginContextService loginContext, int reviewId) throws DfException {

        try {
            LOG.debug("Delete external PR Inbox items for reviewid: " + Integer.toString(reviewId));

            IDfClientX clientX = DmContext.getClientX();

            IDfSession sess = loginContext.getLoginSession();

            LOG.debug("Deleting PR_Review_Task reviewid: " + reviewId);

            IDfQuery queryObj = clientX.getQuery();

            // The (all) modifier deletes every version of each matching object. The int review id
            // is compared as a quoted string.
            queryObj.setDQL("DELETE pr_review_task (all) objects WHERE review_id = '" + reviewId + "'");
            IDfCollection queryResultColl = queryObj.execute(sess, 3);

            if (queryResultColl.next()) {
                // A DQL DELETE returns one row whose objects_deleted column holds the number of
                // objects removed.
                int rowsDeleted = queryResultColl.getInt("objects_deleted");
                LOG.debug(rowsDeleted + " rows deleted");
            }

            queryResultColl.close();
        } catch (Exception ex) {
            LOG.error("Delete external PR Inbox items failed ", ex);
            throw ex;
        } finally {
            loginContext.dispose();
        }
    }

    /**
     * Returns an empty string when the user holds at least the required level and a message when
     * they do not. If the check fails, the message says the permit could not be checked. Callers
     * therefore treat any non-empty result as a denial. The context passed in is always disposed.
     */
    @Override
    public String hasUserRequiredPermissionOnDocument(LoginContextService loginContext, String objectId, String userName,
            int requiredPermission) {
        try {
            // A value outside 1 to 7 yields null here; the comparison below then throws, and the
            // catch returns the could-not-be-checked message.
            DCTMObjectPerms requiredPerm = DCTMObjectPerms.findByValue(requiredPermission);
            IDfClientX clientX = DmContext.getClientX();
            // get obj. to check
            IDfId idToExport = clientX.getId(objectId);
            LOG.debug("Got id to export: " + idToExport.getId());
            IDfSysObject objToExport = (IDfSysObject)loginContext.getLoginSession().getObject(idToExport);
            LOG.debug("Got sobj:" + objToExport.getObjectName());
            // Perm is ranged from get from IDfSysObject. getPermitEx;
            // 1 - None
            // 2 - Browse
            // 3 - Read (Selection/Copy)
            // 4 - Relate (Add Annotations)
            // 5 - Version
            // 6 - Write
            // 7 - Delete
            int perm = objToExport.getPermitEx(userName);
            LOG.debug("CheckUserDocumentPerms: " + userName + " has a perm of " + perm + " on document " + objectId);
            // For example, with VERSION (5) required, a user with WRITE (6) passes because 6 >= 5.
            // A user with READ (3) gets "The user X cannot VERSION the document ...", since the
            // enum prints its constant name.
            if (perm >= requiredPerm.getValue()) {
                // Has sufficient perms
                return "";
            } else {
                // insufficient perms
                String retval = "The user " + userName + " cannot " + requiredPerm + " the document "
                        + objToExport.getObjectName();
                return retval;
            }
        } catch (Exception ex) {
            LOG.error(ex);
            return "The permit of user " + userName + " on the document " + objectId + " could not be checked: "
                    + ex.getMessage();
        } finally {
            // When called from getFileContent, this disposes the context built for the user being
            // checked.
            loginContext.dispose();
        }
    }

    /**
     * Creates and saves one dm_audittrail object for the given object id, filling in the event
     * name, source, five free strings and user name. It returns the new audit object's id string,
     * or null on a DfException. Other runtime exceptions propagate.
     */
    @Override
    public String createAuditTrailEntry(LoginContextService loginContext, String objectId, String eventName,
            String eventSource, String string1, String string2, String string3, String string4, String string5,
            String userName) {
        try {
            IDfSession sess = loginContext.getLoginSession();
            IDfPersistentObject auditObject = sess.newObject("dm_audittrail");
            IDfClientX clientX = DmContext.getClientX();
            IDfId idToExport = clientX.getId(objectId);
            // Links the audit record to the audited object by id rather than by name.
            auditObject.setId("audited_obj_id", idToExport);
            auditObject.setString("event_name", eventName);
            auditObject.setString("event_source", eventSource);
            auditObject.setString("string_1", string1);
            auditObject.setString("string_2", string2);
            auditObject.setString("string_3", string3);
            auditObject.setString("string_4", string4);
            auditObject.setString("string_5", string5);
            auditObject.setString("user_name", userName);
            // Only after save does the new object have the id that is logged and returned.
            auditObject.save();
            LOG.debug("Created " + auditObject.getObjectId().getId() + " for object id " + objectId);
            return auditObject.getObjectId().getId();
        } catch (DfException e) {
            LOG.error("Create audit trail entry failed ", e);
            return null;
        } finally {
            loginContext.dispose();
        }
    }

    /**
     * Builds a directory path under the process's current working directory from
     * FileUtils.getTempFilename with the "DCTM" and "dir" arguments, and creates it only if it is
     * absent. A failed mkdir is only logged, and the path is still returned. Callers delete the
     * directory in their finally blocks.
     */
    private String getTempPath() {
        String dir = Paths.get("").toAbsolutePath().toString();
        String uploadDirectory = FileUtils.getTempFilename(dir, "DCTM", "dir");
        Path path = Paths.get(uploadDirectory);
        if (!Files.exists(path)) {
            File file = new File(uploadDirectory);
            boolean bool = file.mkdir();
            LOG.debug("Created temporary DCTM upload directory " + uploadDirectory);

            if (bool) {
                LOG.debug("Directory created successfully");
            } else {
                LOG.debug("Sorry couldn’t create specified directory");
            }
        }
        return uploadDirectory;
    }

    /*
     * Exports the content of a DCTM object to a local folder.
     * 
     * @param objectId - object id of a DCTM object
     * 
     * @param destinationLocalFolder - a local filesystem folder
     * 
     * @returns the IDfExportNode, or null if the operation failed
     */
    private IDfExportNode getContentToLocalFilesystem(LoginContextService loginContext, String objectId,
            String destinationLocalFolder) {
        try {

            // Uses the caller's context without disposing it; the calling service method disposes
            // it.
            IDfSession sess = loginContext.getLoginSession();
            IDfClientX clientX = DmContext.getClientX();
            // create export oper.
            IDfExportOperation exportOper = clientX.getExportOperation();
            LOG.debug("Got exportOper");
            // set output directory on operation
            if ((destinationLocalFolder != null) && (destinationLocalFolder.length() > 0)) {
                exportOper.setDestinationDirectory(destinationLocalFolder);
            }
            // get obj. to export
            IDfId idToExport = clientX.getId(objectId);
            LOG.debug("Got id to export: " + idToExport.getId());
            IDfSysObject objToExport = (IDfSysObject)sess.getObject(idToExport);
            LOG.debug("Got sobj:" + objToExport.getObjectName());
            // The node is kept from add so that its file path, filled in by execute, can be
            // returned.
            IDfExportNode exportNode = (IDfExportNode)exportOper.add(objToExport);
            LOG.debug("got export node:" + exportNode.getFormat());
            // On failure the operation's errors are logged and null is returned. Exceptions also
            // become null, so callers only need to check for null.
            if (!exportOper.execute()) {
                LOG.debug("Export of file failed");
                logOperationErrors(exportOper);
                return null;
            } else {
                LOG.debug("Export oper succ");
                LOG.debug("Path of exported file: " + exportNode.getFilePath());
                LOG.debug("Format of exported file: " + exportNode.getFormat());
                return exportNode;
            }
        } catch (Exception ex) {
            LOG.error(ex);
            return null;
        }
    }

    /*
     * Checks out a DCTM object into a local folder.
     * 
     * @param strObjId - object id of a DCTM object
     * 
     * @param localPath - a local filesystem folder; if empty DFC uses its default
     * 
     * @returns the IDfCheckoutNode; throws if the operation failed
     */
    private IDfCheckoutNode checkoutContent(LoginContextService loginContext, String strObjId, String localPath)
            throws Exception {
        try {
            // Like the export helper, this uses the caller's context and leaves disposal to the
            // caller.
            IDfSession sess = loginContext.getLoginSession();
            IDfClientX clientX = DmContext.getClientX();

            // create Checkout oper.
            IDfCheckoutOperation checkoutOper = clientX.getCheckoutOperation();

            // set output directory on destination file
            if (localPath == null || localPath.length() == 0) {
                LOG.warn("Destination dir is empty. DFC will try to use default");
            } else {
                LOG.debug("Using destination dir: " + localPath);
                checkoutOper.setDestinationDirectory(localPath);
            }

            // get obj. to check out
            IDfId objId = clientX.getId(strObjId);
            IDfSysObject sObj = (IDfSysObject)sess.getObject(objId);
            // The node is captured so that its file path is available once execute has written the
            // file.
            IDfCheckoutNode checkoutNode = (IDfCheckoutNode)checkoutOper.add(sObj);
            if (!checkoutOper.execute()) {
                LOG.warn("Checkout operation failed");
                logOperationErrors(checkoutOper);
                // The thrown message carries the text of every operation error, so callers see the
                // DFC error codes.
                throw new Exception(logOperationErrors(checkoutOper));
            } else {
                LOG.debug("Checkout operation successful");
                return checkoutNode;
            }
        } catch (DfException ex) {
            LOG.error("DfException: " + ex.toString());
            throw ex;
        } catch (Exception ex) {
            LOG.error(ex);
            throw ex;
        }
    }

    /**
     * Runs a DFC checkin of localFilePath onto the object and returns the id of the new version.
     * It returns null when the path is empty, when execute reports failure, or when any exception
     * occurs. version is the DFC checkin version value, versionLabels is a comma-separated label
     * string, and format is optional.
     */
    private IDfId checkinContent(LoginContextService loginContext, String objectId, String localFilePath, int version,
            String versionLabels, boolean retainLock, String format) {
        try {
            IDfSession sess = loginContext.getLoginSession();
            IDfClientX clientX = DmContext.getClientX();
            // get CheckIn oper.
            IDfCheckinOperation checkinOper = clientX.getCheckinOperation();
            LOG.debug("Got checkin oper");

            // get obj. to checkin
            IDfId checkedOutId = clientX.getId(objectId);

            // set object to check in (need object id)
            IDfSysObject checkedOutObj = (IDfSysObject)sess.getObject(checkedOutId);
            LOG.debug("Got obj to checkin: " + checkedOutObj.getObjectName());
            // set the object to check In into the operation
            IDfCheckinNode checkinNode = (IDfCheckinNode)checkinOper.add(checkedOutObj);

            if ((localFilePath == null) || (localFilePath.length() == 0)) {
                LOG.warn("The path of the file from which to checkin is null or empty. Cannot checkin");
                return null;
            }
            // set up payload file, format
            checkinNode.setFilePath(localFilePath);
            LOG.debug("Version to checkin: " + version);
            // Set version to use
            checkinNode.setCheckinVersion(version);
            // Null or empty labels are skipped, leaving DFC to assign its default labels.
            if (versionLabels != null) {
                if (versionLabels.length() > 0) {
                    LOG.debug("got version labels: " + versionLabels);
                    // Version labels string to be assigned to the object.
                    checkinNode.setVersionLabels(versionLabels);
                }
            }
            LOG.debug("got retain lock: " + retainLock);
            // Set retain lock
            checkinNode.setRetainLock(retainLock);
            // Without a format the operation keeps the content format it would otherwise use.
            if ((format != null) && (format.length() > 0)) {
                LOG.debug("got format: " + format);
                // Set format
                checkinNode.setFormat(format);
            }
            if (!checkinOper.execute()) {
                // Log a message.
                LOG.warn("Checkin operation failed");
                logOperationErrors(checkinOper);
                return null;
            } else {
                // Returns the id of the newly created version rather than the id of the
                // checked-out object.
                IDfId newId = checkinNode.getNewObjectId();
                LOG.debug("Checkin succeeded: " + newId.getId());
                return newId;
            }
        } catch (Exception ex) {
            LOG.error("Error occurred while performing checkin");
            LOG.error(ex.getMessage(), ex);
            return null;
        }
    }

    /*
     * Extracts error messages from a IDfOperation
     */
    private String logOperationErrors(IDfOperation oper) throws DfException {
        StringBuilder errors = new StringBuilder();
        LOG.error("BEGIN OPERATION ERRORS");
        IDfList errList = oper.getErrors();
        // An operation with no errors still logs the begin and end markers and returns an empty
        // string.
        for (int i = 0; i < errList.getCount(); i++) {
            IDfOperationError operErr = (IDfOperationError)errList.get(i);
            String msg = operErr.getMessage();
            errors.append(operErr.getErrorCode()).append("=").append(msg).append('\n');
            if (operErr.getException() != null) {
                errors.append(operErr.getException().getStackTraceAsString());
                errors.append(operErr.getException().getProperties());
            }
            LOG.error(errors);
        }
        LOG.error("END OPERATION ERRORS");
        return errors.toString();
    }

    /**
     * Creates or updates the pr_review_task record for one review and inbox owner. A lookup by
     * review id and owner id decides between CREATE and UPDATE. CREATE sets the review id, the
     * shared SET clause, the owner id, reference and status. UPDATE applies the shared clause,
     * reference, status and REMOVE clause to the found r_object_id. It returns 1 after a create,
     * the server's objects_updated count after an update, or 0 when no result row comes back.
     */
    private int syncPRReviewTask(LoginContextService loginContext, int reviewId, String commonSetDQL,
            String commonRemoveDQL, int inboxOwnerId, String inboxOwnerRef, String inboxOwnerStatus)
                    throws DfException {
        try {
            int rowsSyncd = 0;
            LOG.debug("Sync PR_Review_Task reviewid: " + reviewId + ", ownerid: " + inboxOwnerId + ", ownerref: "
                    + inboxOwnerRef);
            IDfClientX clientX = DmContext.getClientX();

            IDfSession sess = loginContext.getLoginSession();
            IDfQuery queryObj;
            IDfCollection queryResultColl;

            // null means no record exists yet for this review and owner pair.
            String reviewTaskId = getPRReviewTaskId(loginContext, reviewId, inboxOwnerId);

            if (reviewTaskId == null) {
                // create new review item
                LOG.debug("Create new record");
                StringBuilder creReviewDQL = new StringBuilder();
                creReviewDQL.append("CREATE pr_review_task OBJECT");
                // Numeric values are turned into strings and passed through addQuotes2, the same
                // as text values.
                creReviewDQL.append(" SET review_id = " + DCTMUtils.addQuotes2(Integer.toString(reviewId)));
                creReviewDQL.append(commonSetDQL);
                creReviewDQL.append(" SET inbox_owner_id = " + DCTMUtils.addQuotes2(Integer.toString(inboxOwnerId)));
                creReviewDQL.append(" SET inbox_owner_ref = " + DCTMUtils.addQuotes2(inboxOwnerRef));
                creReviewDQL.append(" SET my_status = " + DCTMUtils.addQuotes2(inboxOwnerStatus));
                queryObj = clientX.getQuery();
                queryObj.setDQL(creReviewDQL.toString());
                queryResultColl = queryObj.execute(sess, 3);
                if (queryResultColl.next()) {
                    rowsSyncd = 1;
                    LOG.debug(rowsSyncd + " row created");
                }
                queryResultColl.close();
            } else {
                // update existing review item
                LOG.debug("Update record " + reviewTaskId);
                StringBuilder creReviewDQL = new StringBuilder();
                creReviewDQL.append("UPDATE pr_review_task OBJECT");
                creReviewDQL.append(commonSetDQL);
                creReviewDQL.append(" SET inbox_owner_ref = " + DCTMUtils.addQuotes2(inboxOwnerRef));
                creReviewDQL.append(" SET my_status = " + DCTMUtils.addQuotes2(inboxOwnerStatus));
                // The REMOVE clause is used only on update, since a newly created object has no
                // old repeating values to trim.
                creReviewDQL.append(commonRemoveDQL);
                creReviewDQL.append(" WHERE r_object_id = " + DCTMUtils.addQuotes2(reviewTaskId));
                queryObj = clientX.getQuery();
                queryObj.setDQL(creReviewDQL.toString());
                queryResultColl = queryObj.execute(sess, 3);
                if (queryResultColl.next()) {
                    rowsSyncd = queryResultColl.getInt("objects_updated");
                    LOG.debug(rowsSyncd + " row created");
                }
                queryResultColl.close();
            }
            return rowsSyncd;
        } catch (Exception ex) {
            LOG.error("Sync failed ", ex);
            throw ex;
        }
    }

    /**
     * Public but, unlike the service methods, does not dispose the context, so it can run inside a
     * sync loop whose caller disposes it. It returns the r_object_id of the first record matching
     * the review and owner ids, or null when none match. Exceptions are logged and rethrown.
     */
    public String getPRReviewTaskId(LoginContextService loginContext, int reviewId, int inboxOwnerId)
            throws DfException {
        try {
            String taskId = null;
            IDfClientX clientX = DmContext.getClientX();
            IDfSession sess = loginContext.getLoginSession();
            LOG.debug("Searching for PR_Review_Task reviewid: " + reviewId + " inboxownerid: " + inboxOwnerId);
            IDfQuery queryObj = clientX.getQuery();
            queryObj.setDQL("SELECT r_object_id FROM pr_review_task WHERE review_id = '" + reviewId
                    + "' AND inbox_owner_id = '" + inboxOwnerId + "'");
            IDfCollection queryResultColl = queryObj.execute(sess, IDfQuery.DF_READ_QUERY);
            if (queryResultColl.next()) {
                taskId = queryResultColl.getString("r_object_id");

                LOG.debug("Found PR_Review_Task r_object_id" + taskId);
            }
            queryResultColl.close();

            return taskId;
        } catch (Exception ex) {
            LOG.error("search failed ", ex);
            throw ex;
        }
    }

    /**
     * Builds the SET statements shared by every participant's record from the DTO's review fields.
     * It adds indexed participant, role and status values when includeParticipants is true. Each
     * statement starts with a space so it can be appended straight after the CREATE or UPDATE
     * head.
     */
    private String getCommonDQLSetClause(ExternalInboxReviewDTO extInbox) {
        // deletedReview must be non-null, because it is upper-cased here for the log and again for
        // the clause.
        LOG.debug("Get common pr_review_task DQL SET clause for reviewid: " + extInbox.reviewId + ", deleted_review: "
                + extInbox.deletedReview.toUpperCase());

        StringBuilder clause = new StringBuilder();

        clause.append(" SET review_title = " + DCTMUtils.addQuotes2(extInbox.reviewTitle));
        clause.append(" SET review_status = " + DCTMUtils.addQuotes2(extInbox.reviewStatus));
        clause.append(" SET description = " + DCTMUtils.addQuotes2(extInbox.description));

        // A due date equal to OffsetDateTime.MIN is written as the repository's null date. Any
        // other value is formatted as month/day/year with a 24-hour time and parsed back with the
        // matching DQL date pattern.
        if (extInbox.dueDate == OffsetDateTime.MIN) {
            clause.append(" SET due_date = date('nulldate')");
        } else {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
            String formatDateTime = extInbox.dueDate.format(formatter);
            clause.append(" SET due_date = date(" + DCTMUtils.addQuotes(formatDateTime) + ",'MM/DD/YYYY hh:mm:ss')");
        }

        clause.append(" SET review_owner = " + DCTMUtils.addQuotes2(extInbox.reviewOwner));
        clause.append(" SET workgroup_id = " + DCTMUtils.addQuotes2(Integer.toString(extInbox.workgroupId)));
        clause.append(" SET workgroup = " + DCTMUtils.addQuotes2(extInbox.workgroup));
        // deletedReview and compoundReview are upper-cased and inserted without quotes, so they
        // must already be DQL boolean literals such as TRUE or FALSE.
        clause.append(" SET deleted_review = " + extInbox.deletedReview.toUpperCase());
        clause.append(" SET parent_review_id = " + DCTMUtils.addQuotes2(Integer.toString(extInbox.parentReviewId)));
        clause.append(" SET compound_review = " + extInbox.compoundReview.toUpperCase());

        if (extInbox.includeParticipants) {
            int participantIndex = 0;
            // Positions start at 0 in array order. The three arrays are written independently, so
            // each repeating attribute gets as many values as its own array holds.
            for (String participant : extInbox.participantFullNames) {
                clause.append(" SET participants[" + participantIndex + "] = " + DCTMUtils.addQuotes2(participant));
                participantIndex++;
            }

            int roleIndex = 0;
            for (String participantRole : extInbox.participantRoles) {
                clause.append(" SET participants_roles[" + roleIndex + "] = " + DCTMUtils.addQuotes2(participantRole));
                roleIndex++;
            }

            int statusIndex = 0;
            for (String participantStatus : extInbox.participantStatuses) {
                clause.append(" SET participants_statuses[" + statusIndex + "] = "
                        + DCTMUtils.addQuotes2(participantStatus));
                statusIndex++;
            }
        }

        LOG.debug("DQL SET clause: " + clause);

        return clause.toString();
    }

    /**
     * Builds REMOVE statements for the repeating positions beyond currParticipants, from the
     * highest index down. For example, with 3 current and 2 removed the total is 5, so the loop
     * runs for 5 and 4 and removes indices 4 and then 3 in all three attributes. With nothing
     * removed the loop does not run and an empty string is returned.
     */
    private String getCommonDQLRemoveClause(int reviewId, int removedParticipants, int currParticipants) {
        int totalParticipants = currParticipants + removedParticipants;

        LOG.debug("Get common pr_review_task DQL REMOVE clause for reviewid: " + Integer.toString(reviewId));

        StringBuilder clause = new StringBuilder();

        // careful here, indexes start at 0 but totalParticipants is a count!
        for (int removalRow = totalParticipants; removalRow > currParticipants; removalRow--) {
            clause.append(" REMOVE participants[" + (removalRow - 1) + "] ");
            clause.append(" REMOVE participants_roles[" + (removalRow - 1) + "] ");
            clause.append(" REMOVE participants_statuses[" + (removalRow - 1) + "] ");
        }

        LOG.debug("DQL REMOVE clause: " + clause);

        return clause.toString();
    }

    /**
     * Reads every pr_review_task record for the review and marks as removed each one whose
     * inbox_owner_ref matches none of the new full names exactly (case-sensitive equals). It then
     * deletes the records for those owners one at a time. It returns the number of deletions,
     * which counts each matching row, so duplicate records for one owner add more than one. An
     * empty newParticipants array marks every record as removed.
     */
    private int deleteRemovedExternalInboxParticipants(LoginContextService loginContext, int reviewId,
            String[] newParticipants) throws DfException {
        try {
            int removedParticipants = 0;

            List<Integer> removedInboxOwners = new ArrayList<>();

            IDfClientX clientX = DmContext.getClientX();

            IDfSession sess = loginContext.getLoginSession();

            LOG.debug("Deleting removed participants from PR_Review_Task reviewid: " + reviewId);

            IDfQuery queryObj = clientX.getQuery();

            queryObj.setDQL(
                    "SELECT inbox_owner_id, inbox_owner_ref FROM pr_review_task WHERE review_id = '" + reviewId + "'");
            IDfCollection queryResultColl = queryObj.execute(sess, IDfQuery.DF_READ_QUERY);

            // first assess which participants (if any) should be deleted
            while (null != queryResultColl && queryResultColl.next()) {
                // by default all participants are assume to have been removed
                boolean isRemoved = true;

                String oldParticipant = queryResultColl.getString("inbox_owner_ref");

                for (String newParticipant : newParticipants) {
                    if (oldParticipant.equals(newParticipant)) {
                        isRemoved = false;
                        break;
                    }
                }
                // this old participant is not in the new list of participants so delete
                if (isRemoved) {
                    removedInboxOwners.add(queryResultColl.getInt("inbox_owner_id"));
                }
            }

            // The read collection is closed before any deletes run, so the deletes are not issued
            // while it is still open.
            if (queryResultColl != null) {
                queryResultColl.close();
            }

            // now delete
            for (int removedInboxOwner : removedInboxOwners.toArray(new Integer[removedInboxOwners.size()])) {
                deletePRReviewTask(loginContext, reviewId, removedInboxOwner);
                removedParticipants++;
            }

            return removedParticipants;
        } catch (Exception ex) {
            LOG.error("Deleting removed participants failed ", ex);
            throw ex;
        }
    }

    /**
     * Deletes every version of the pr_review_task records for one review and inbox owner, logging
     * the reported count. Exceptions are logged and rethrown, and the context is left for the
     * caller to dispose.
     */
    private void deletePRReviewTask(LoginContextService loginContext, int reviewId, int inboxOwnerId)
            throws DfException {
        try {
            IDfClientX clientX = DmContext.getClientX();

            IDfSession sess = loginContext.getLoginSession();

            LOG.debug("Deleting PR_Review_Task reviewid: " + reviewId + " inboxownerid: " + inboxOwnerId);

            IDfQuery queryObj = clientX.getQuery();

            queryObj.setDQL("DELETE pr_review_task (all) objects WHERE review_id = '" + reviewId
                    + "' AND inbox_owner_id = '" + inboxOwnerId + "'");
            IDfCollection queryResultColl = queryObj.execute(sess, 3);

            if (queryResultColl.next()) {
                int rowsDeleted = queryResultColl.getInt("objects_deleted");
                LOG.debug(rowsDeleted + " rows deleted");
            }

            queryResultColl.close();
        } catch (Exception ex) {
            LOG.error("Delete failed ", ex);
            throw ex;
        }
    }

    /**
     * DCTM permit levels as returned by getPermitEx.
     */
    private enum DCTMObjectPerms {

        /**
         * The values rise with the level of access, which lets the permission check compare them
         * with >=; NONE is the lowest level at 1.
         */
        NONE(1), BROWSE(2), READ(3), RELATE(4), VERSION(5), WRITE(6), DELETE(7);
        private final int enumValue;

        DCTMObjectPerms(int enumValue) {
            this.enumValue = enumValue;
        }

        public int getValue() {
            return this.enumValue;
        }

        /**
         * Get a DCTMObjectPerms by inputting its int value
         * 
         * @param DCTMObjectPermsValue - enum integer value to look for
         * @return returns null if no matches or returns a DCTM object perm enum
         */
        public static DCTMObjectPerms findByValue(int DCTMObjectPermsValue) {
            // Scans the seven constants in order and returns the first match, or null for any
            // value outside 1 to 7.
            return Arrays.stream(values()).filter(value -> value.enumValue == DCTMObjectPermsValue).findFirst()
                    .orElse(null);
        }
    }
}
