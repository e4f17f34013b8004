/*
 * Drives the document endpoints end to end: content and renditions, checkout and lock state,
 * cancel, checkin to a new version, notes, rendition queue items and audit trail entries. Tests
 * that change documents log in to pr_archive. Results are checked both through the endpoints and
 * with superuser DQL from dql. The helpers below build the repeated requests.
 */
package com.dorvomex.pleasereview.documentum;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/** J17–J26: content, checkout, lock, checkin, notes, rendition requests and audit entries. */
class DocumentTest extends ConnectorTestBase {

  /**
   * Content travels as Base64 of UTF-8 bytes, so expected data is built the same way.
   */
  private static String base64(String text) {
    return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * docAction is VIEW or CHECKOUT, an empty renditionFormat asks for the primary content, and
   * userToCheckPermissionsFor carries another login's session id, or is empty.
   */
  private ResultActions fileContent(String sessionId, String objectId, String docAction, String renditionFormat,
      String userToCheckPermissionsFor) throws Exception {
    return call(sessionId, post("/Documents/FileContent").param("extSource", "pr:" + ARCHIVE)
        .param("objectId", objectId).param("docAction", docAction).param("renditionFormat", renditionFormat)
        .param("userToCheckPermissionsFor", userToCheckPermissionsFor));
  }

  /**
   * Returns the ResultActions so that callers can chain more expectations, such as version labels,
   * on the same FileInfo response.
   */
  private ResultActions lockState(String sessionId, String objectId, int lockState) throws Exception {
    return call(sessionId, get("/Cabinets/FileInfo").param("objectId", objectId))
        .andExpect(jsonPath("$.lockState").value(lockState));
  }

  private ResultActions checkin(String sessionId, String json) throws Exception {
    return call(sessionId, put("/Documents/CheckinDocument").contentType(MediaType.APPLICATION_JSON).content(json));
  }

  /**
   * The note's name is what later tests use to find or remove it.
   */
  private void addNote(String sessionId, String objectId, String name, String text) throws Exception {
    call(sessionId, post("/Documents/NoteToObject").contentType(MediaType.APPLICATION_JSON)
        .content("{\"objectId\":\"" + objectId + "\",\"objectName\":\"" + name + "\",\"contentType\":\"crtext\","
            + "\"fileData\":\"" + base64(text) + "\"}")).andExpect(status().isOk());
  }

  @Test
  void fileContentIsTheStoredContent() throws Exception {
    fileContent(login("alice", DOCBASE), "0900000000000022", "VIEW", "", "")
        .andExpect(jsonPath("$.data").value(base64("Requirements, version 1.1")))
        .andExpect(jsonPath("$.title").value("Requirements"))
        .andExpect(jsonPath("$.fileExtension").value("txt"))
        .andExpect(jsonPath("$.contentType").value("text/plain"));
  }

  @Test
  void renditionIsFetchedWithItsMimeType() throws Exception {
    // Asking for pdf returns the rendition's bytes and the MIME type application/pdf instead of
    // the primary content.
    fileContent(login("alice", DOCBASE), "0900000000000023", "VIEW", "pdf", "")
        .andExpect(jsonPath("$.data").value(base64("%PDF-1.4 Design notes as pdf")))
        .andExpect(jsonPath("$.contentType").value("application/pdf"));
  }

  @Test
  void checkoutLocksTheDocumentForTheCaller() throws Exception {
    String alice = login("alice", ARCHIVE);
    String bob = login("bob", ARCHIVE);
    // alice checks out while bob is named as the user to check: the lock is alice's, so lockState
    // is 1 for her, the holder, and 2 for bob.
    fileContent(alice, "0900000000000032", "CHECKOUT", "", bob)
        .andExpect(jsonPath("$.data").value(base64("Introduction text")));
    lockState(alice, "0900000000000032", 1);
    lockState(bob, "0900000000000032", 2);
  }

  @Test
  void checkoutIsRefusedWhenTheUserToCheckLacksVersionPermit() throws Exception {
    String bob = login("bob", ARCHIVE);
    // alice, named as the user to check, lacks the VERSION permit here, so bob's checkout fails
    // with 401 and the document stays unlocked.
    fileContent(bob, "0900000000000023", "CHECKOUT", "", login("alice", ARCHIVE))
        .andExpect(status().isUnauthorized())
        .andExpect(jsonPath("$.exceptionCode").value("PARTICIPANT_DOES_NOT_HAVE_REQUIRED_PRIVILEGE"));
    lockState(bob, "0900000000000023", 0);
  }

  @Test
  void cancelCheckoutUnlocks() throws Exception {
    String alice = login("alice", ARCHIVE);
    fileContent(alice, "0900000000000031", "CHECKOUT", "", "").andExpect(status().isOk());
    // Cancelling answers true and brings lockState back to 0.
    call(alice, post("/Documents/CancelCheckout").param("objectId", "0900000000000031"))
        .andExpect(content().string("true"));
    lockState(alice, "0900000000000031", 0);
  }

  @Test
  void lockLeavesNoContentFileBehind() throws Exception {
    String alice = login("alice", ARCHIVE);
    call(alice, put("/Documents/LockDocument").param("objectId", "0900000000000030")).andExpect(status().isOk());
    lockState(alice, "0900000000000030", 1);
    // Locking must leave no file whose name starts with DCTM in the working directory.
    assertThat(new File(".").list((dir, name) -> name.startsWith("DCTM"))).isEmpty();
  }

  @Test
  void checkinMakesANewVersionWithTheContentLabelsAndLogEntry() throws Exception {
    String alice = login("alice", ARCHIVE);
    call(alice, put("/Documents/LockDocument").param("objectId", "0900000000000022")).andExpect(status().isOk());
    // The description becomes the new version's log_entry, and extraInfo becomes one of its
    // labels.
    String newId = checkin(alice, "{\"objectId\":\"0900000000000022\",\"contents\":{\"data\":\""
        + base64("checked in bytes") + "\"},\"checkInDescription\":\"second draft\",\"checkinMode\":0,"
        + "\"extraInfo\":\"REVIEWED\",\"setCurrentIfNoLabel\":\"PUBLISHED\"}")
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();

    // Ids of equal length compare as strings, so a greater id shows that a new object was made.
    assertThat(newId).isGreaterThan("0900000000000022");
    fileContent(alice, newId, "VIEW", "", "").andExpect(jsonPath("$.data").value(base64("checked in bytes")));
    // With checkinMode 0, the new version is 2.0 after 1.1 and carries REVIEWED and CURRENT;
    // PUBLISHED, sent as setCurrentIfNoLabel, is not among its labels.
    lockState(alice, newId, 0).andExpect(jsonPath("$.versionLabels", contains("2.0", "REVIEWED", "CURRENT")));
    // The old version gives up CURRENT and its lock, keeping 1.1 and APPROVED.
    lockState(alice, "0900000000000022", 0).andExpect(jsonPath("$.versionLabels", contains("1.1", "APPROVED")));
    assertThat(dql(ARCHIVE, "select log_entry from dm_document where r_object_id = '" + newId + "'", "log_entry"))
        .containsExactly("second draft");
  }

  @Test
  void checkinRefusesADocumentThatIsNotCheckedOutOrUnknown() throws Exception {
    String alice = login("alice", ARCHIVE);
    String json = "{\"objectId\":\"%s\",\"contents\":{\"data\":\"" + base64("x") + "\"},\"checkinMode\":1}";
    // A document that is not locked gives 400 with CONNECTOR_DOCUMENT_IS_UNLOCK, and an unknown
    // one gives 404.
    checkin(alice, String.format(json, "0900000000000023")).andExpect(status().isBadRequest())
        .andExpect(jsonPath("$.exceptionCode").value("CONNECTOR_DOCUMENT_IS_UNLOCK"));
    checkin(alice, String.format(json, "0900000000000098")).andExpect(status().isNotFound())
        .andExpect(jsonPath("$.exceptionCode").value("CONNECTOR_DOCUMENT_NOT_FOUND"));
  }

  @Test
  void noteIsRelatedToTheObjectAsItsAnnotation() throws Exception {
    addNote(login("alice", ARCHIVE), "0900000000000021", "Review 5 notes", "note text");
    // The note is found through a DM_ANNOTATE relation whose parent is the document and whose
    // child is a dm_note with the given name; exactly one must exist.
    List<String> noteIds = dql(ARCHIVE, "select c.r_object_id as note_id from dm_relation r, dm_sysobject c"
        + " where r.relation_name = 'DM_ANNOTATE' and r.child_id = c.r_object_id"
        + " and r.parent_id = '0900000000000021' and c.object_name = 'Review 5 notes'"
        + " and c.r_object_type = 'dm_note'", "note_id");
    assertThat(noteIds).hasSize(1);
    String sessionId = login("alice", ARCHIVE);
    // The note's own id can be read through FileContent like a document, and it gives back the
    // note's text.
    fileContent(sessionId, noteIds.get(0), "VIEW", "", "").andExpect(jsonPath("$.data").value(base64("note text")));
  }

  @Test
  void removingANoteDeletesItOnce() throws Exception {
    String alice = login("alice", ARCHIVE);
    addNote(alice, "0900000000000021", "Review 6 notes", "to remove");
    // The first removal answers true and leaves no object of that name; a second removal finds
    // nothing and answers false.
    call(alice, delete("/Documents/NoteFromObject").param("objectId", "0900000000000021")
        .param("objectName", "Review 6 notes")).andExpect(content().string("true"));
    assertThat(dql(ARCHIVE, "select r_object_id from dm_sysobject where object_name = 'Review 6 notes'",
        "r_object_id")).isEmpty();
    call(alice, delete("/Documents/NoteFromObject").param("objectId", "0900000000000021")
        .param("objectName", "Review 6 notes")).andExpect(content().string("false"));
  }

  @Test
  void renditionRequestIsQueuedForTheRenderer() throws Exception {
    call(login("alice", ARCHIVE), post("/Documents/QueueAutoRender").param("objectId", "0900000000000021")
        .param("autoRendererName", "dm_autorender_win31").param("renditionEventName", "rendition_req_ps_pdf")
        .param("PDFRenditionRequestMessage", "pdf please")).andExpect(status().isOk());
    // The queue item must carry the renderer name, the document, the message, and the caller's
    // user name as sender.
    assertThat(dql(ARCHIVE, "select event from dmi_queue_item where name = 'dm_autorender_win31'"
        + " and item_id = '0900000000000021' and message = 'pdf please' and sent_by = 'Alice Reviewer'", "event"))
        .containsExactly("rendition_req_ps_pdf");
  }

  @Test
  void auditTrailEntryHoldsTheValues() throws Exception {
    String auditId = call(login("alice", ARCHIVE), post("/Documents/AuditTrailEntry")
        .param("objectId", "0900000000000021").param("eventName", "pr_review_closed")
        .param("eventSource", "PleaseReview").param("string1", "one").param("string2", "two")
        .param("string3", "three").param("string4", "four").param("string5", "five").param("userName", "alice"))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    String where = " from dm_audittrail where r_object_id = '" + auditId + "'";
    assertThat(dql(ARCHIVE, "select audited_obj_id" + where, "audited_obj_id")).containsExactly("0900000000000021");
    assertThat(dql(ARCHIVE, "select event_name" + where, "event_name")).containsExactly("pr_review_closed");
    // DQL's || joins the five strings and the user name into one value, so a single query checks
    // all six in order.
    assertThat(dql(ARCHIVE, "select string_1 || string_2 || string_3 || string_4 || string_5 || user_name as s"
        + where, "s")).containsExactly("onetwothreefourfivealice");
  }
}
