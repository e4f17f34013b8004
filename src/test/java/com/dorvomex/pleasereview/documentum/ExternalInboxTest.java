package com.dorvomex.pleasereview.documentum;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/** J27–J28: the review inbox items in pr_review_task. */
class ExternalInboxTest extends ConnectorTestBase {

  /**
   * The %d takes the review id, and the four %s take the bodies of the participant arrays, which
   * the caller passes already quoted and comma-separated. The title, with its apostrophe and SQL
   * keywords, must come back unchanged from pr_review_task.
   */
  private static final String REVIEW = "{\"extSource\":\"pr:pr_archive\",\"reviewId\":%d,"
      + "\"reviewTitle\":\"Bob's SET WHERE review\",\"reviewStatus\":\"Active\",\"dueDate\":\"2027-01-05T10:30:00Z\","
      + "\"reviewOwner\":\"Bob Author\",\"workgroupId\":3,\"workgroup\":\"Docs\",\"description\":\"Specs\","
      + "\"participantSubjectIds\":[%s],\"participantFullNames\":[%s],\"participantRoles\":[%s],"
      + "\"participantStatuses\":[%s],\"deletedReview\":\"false\",\"includeParticipants\":true,"
      + "\"parentReviewId\":0,\"compoundReview\":\"false\"}";

  /**
   * Sends the review in the given session; the four lists run in parallel, one entry per
   * participant by index.
   */
  private ResultActions sync(String sessionId, int reviewId, String ids, String names, String roles, String statuses)
      throws Exception {
    return call(sessionId, put("/Documents/ExternalInboxReviewItems").contentType(MediaType.APPLICATION_JSON)
        .content(String.format(REVIEW, reviewId, ids, names, roles, statuses)));
  }

  /**
   * Reads one attribute of every task of the review, ordered by inbox_owner_id so that
   * containsExactly can check order; review_id is compared as a quoted literal.
   */
  private static List<String> tasks(int reviewId, String attribute) throws Exception {
    return dql(ARCHIVE, "select " + attribute + " from pr_review_task where review_id = '" + reviewId
        + "' order by inbox_owner_id", attribute);
  }

  @Test
  void syncKeepsOneTaskPerParticipant() throws Exception {
    String sessionId = login("alice", ARCHIVE);
    sync(sessionId, 71, "1,2,3", "\"Alice Reviewer\",\"Bob Author\",\"dmadmin\"",
        "\"Reviewer\",\"Author\",\"Approver\"", "\"Open\",\"Open\",\"Done\"").andExpect(status().isOk());
    // In owner order 1, 2, 3, the statuses come back in the order they were sent.
    assertThat(tasks(71, "my_status")).containsExactly("Open", "Open", "Done");
    assertThat(tasks(71, "review_title")).containsOnly("Bob's SET WHERE review");
    // Every task holds the whole participant list, joined by commas without spaces.
    assertThat(tasks(71, "participants")).containsOnly("Alice Reviewer,Bob Author,dmadmin");

    // The second sync drops the third participant and swaps the first status, so the dmadmin task
    // must be gone and the others updated.
    sync(sessionId, 71, "1,2", "\"Alice Reviewer\",\"Bob Author\"", "\"Reviewer\",\"Author\"",
        "\"Done\",\"Open\"").andExpect(status().isOk());
    assertThat(tasks(71, "inbox_owner_ref")).containsExactly("Alice Reviewer", "Bob Author");
    assertThat(tasks(71, "my_status")).containsExactly("Done", "Open");
    assertThat(tasks(71, "participants")).containsOnly("Alice Reviewer,Bob Author");
  }

  @Test
  void syncWithMissingStatusesFails() throws Exception {
    // Two participants but only one status, so the lists differ in length; the endpoint answers
    // 401 with the failure code in the body.
    sync(login("alice", ARCHIVE), 73, "1,2", "\"Alice Reviewer\",\"Bob Author\"", "\"Reviewer\",\"Author\"",
        "\"Open\"").andExpect(status().isUnauthorized())
        .andExpect(jsonPath("$.exceptionCode").value("EXTERNAL_INBOX_UPDATE_FAILED"));
  }

  @Test
  void deleteRemovesAllTasksOfTheReview() throws Exception {
    String sessionId = login("alice", ARCHIVE);
    sync(sessionId, 72, "1,2", "\"Alice Reviewer\",\"Bob Author\"", "\"Reviewer\",\"Author\"", "\"Open\",\"Open\"")
        .andExpect(status().isOk());
    // One task per participant must exist first, or the empty result after the delete would prove
    // nothing.
    assertThat(tasks(72, "r_object_id")).hasSize(2);
    call(sessionId, delete("/Documents/ExternalInboxReviewItems").param("reviewId", "72")).andExpect(status().isOk());
    assertThat(tasks(72, "r_object_id")).isEmpty();
  }
}
