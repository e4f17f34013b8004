/*
 * Checks the folder tree, document details, permit checks, user search and group lookups through
 * the HTTP endpoints, with alice or bob logged in to pr_docbase and nothing changed. Tree nodes
 * are named as object id and type joined by a colon; that value, returned as extRef, is passed
 * back as parentNodeValue to go one level down. The contains matcher fixes both the entries and
 * their order.
 */
package com.dorvomex.pleasereview.documentum;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

/** J7–J15: the folder tree, file info, permits, users and groups. */
class DirectoryTest extends ConnectorTestBase {

  @Test
  void cabinetsAreSortedWithoutHiddenOrOthersPrivateOnes() throws Exception {
    // alice's list includes her private cabinet and bob's does not; both lists come back sorted by
    // title.
    call(login("alice", DOCBASE), get("/Cabinets/Directories"))
        .andExpect(jsonPath("$[*].title", contains("Alice Private", "Archive", "Projects")));
    call(login("bob", DOCBASE), get("/Cabinets/Directories"))
        .andExpect(jsonPath("$[*].title", contains("Archive", "Projects")));
  }

  @Test
  void foldersOfACabinetAreSorted() throws Exception {
    // The second folder, Specs, has the extRef that the file listing test opens next.
    call(login("alice", DOCBASE), get("/Cabinets/Directories").param("parentNodeValue", "0c00000000000001:dm_cabinet"))
        .andExpect(jsonPath("$[*].title", contains("Designs", "Specs")))
        .andExpect(jsonPath("$[1].extRef").value("0b00000000000011:dm_folder"));
  }

  @Test
  void filesOfAFolderAreTheNewestVersions() throws Exception {
    // Only the newest version of each document is listed: Requirements appears once, as
    // 0900000000000022 with labels 1.1, CURRENT and APPROVED.
    call(login("alice", DOCBASE), get("/Cabinets/Files").param("parentNodeValue", "0b00000000000011:dm_folder"))
        .andExpect(jsonPath("$[*].title", contains("Design Notes", "Requirements")))
        .andExpect(jsonPath("$[1].docId").value("0900000000000022"))
        .andExpect(jsonPath("$[1].fileExtension").value("txt"))
        .andExpect(jsonPath("$[1].versionLabels", contains("1.1", "CURRENT", "APPROVED")))
        .andExpect(jsonPath("$[0].fileExtension").value("docx"));
  }

  @Test
  void virtualDocumentIsListedAsOneAndItsComponentsInContainmentOrder() throws Exception {
    String sessionId = login("alice", DOCBASE);
    // The virtual document is listed as one entry with the type part virtual document and the
    // extension vdoc, and its extRef then works as a parentNodeValue.
    call(sessionId, get("/Cabinets/Files").param("parentNodeValue", "0b00000000000012:dm_folder"))
        .andExpect(jsonPath("$[1].extRef").value("0900000000000030:virtual document"))
        .andExpect(jsonPath("$[1].isVirtualDocument").value(true))
        .andExpect(jsonPath("$[1].fileExtension").value("vdoc"));
    // Its components come back in containment order, Introduction before Appendix, which is not
    // alphabetical.
    call(sessionId, get("/Cabinets/Files").param("parentNodeValue", "0900000000000030:virtual document"))
        .andExpect(jsonPath("$[*].title", contains("Introduction", "Appendix")));
  }

  @Test
  void fileInfoDescribesTheDocumentAndTheVersionOfTheLabel() throws Exception {
    // Asking for label 1.0 on the 1.1 object gives versionObjectId 0900000000000021 and
    // versionLabel 1.0 (1.0); lockState 0 means unlocked.
    call(login("alice", DOCBASE), get("/Cabinets/FileInfo").param("objectId", "0900000000000022")
        .param("requiredLabel", "1.0"))
        .andExpect(jsonPath("$.title").value("Requirements"))
        .andExpect(jsonPath("$.fileName").value("Requirements.txt"))
        .andExpect(jsonPath("$.contentType").value("text/plain"))
        .andExpect(jsonPath("$.docType").value("dm_document"))
        .andExpect(jsonPath("$.userPermission").value(6))
        .andExpect(jsonPath("$.lockState").value(0))
        .andExpect(jsonPath("$.versionObjectId").value("0900000000000021"))
        .andExpect(jsonPath("$.versionLabel").value("1.0 (1.0)"))
        .andExpect(jsonPath("$.versionLabels", contains("1.0")));
  }

  @Test
  void fileInfoOfAnUnknownObjectIsNotFound() throws Exception {
    // An unknown id gives 404, with the connector's own error code in the JSON body.
    call(login("alice", DOCBASE), get("/Cabinets/FileInfo").param("objectId", "0900000000000099"))
        .andExpect(status().isNotFound())
        .andExpect(jsonPath("$.exceptionCode").value("CONNECTOR_DOCUMENT_NOT_FOUND"));
  }

  @Test
  void permitCheckPassesTheOwnerAndNamesThePermitOthersLack() throws Exception {
    String sessionId = login("alice", DOCBASE);
    // An empty body means the user holds the permit; otherwise the body is a message, here naming
    // permit 5 as VERSION.
    call(sessionId, get("/Documents/HasUserRequiredPermissionOnDocument").param("objectId", "0900000000000023")
        .param("userName", "Bob Author").param("requiredPermission", "5")).andExpect(content().string(""));
    call(sessionId, get("/Documents/HasUserRequiredPermissionOnDocument").param("objectId", "0900000000000023")
        .param("userName", "Alice Reviewer").param("requiredPermission", "5"))
        .andExpect(content().string("The user Alice Reviewer cannot VERSION the document Design Notes"));
    // For an unknown object, the body is still a message, starting with the user and the object
    // id.
    call(sessionId, get("/Documents/HasUserRequiredPermissionOnDocument").param("objectId", "0900000000000098")
        .param("userName", "Alice Reviewer").param("requiredPermission", "5"))
        .andExpect(content().string(startsWith("The permit of user Alice Reviewer on the document 0900000000000098")));
  }

  @Test
  void usersMatchTheWildcardsAndInactiveOnesOnlyWhenAsked() throws Exception {
    String sessionId = login("alice", DOCBASE);
    // ?o* becomes _o%, so only names whose second letter is o match, which gives just Bob Author.
    call(sessionId, get("/Users").param("docbaseName", DOCBASE).param("fieldName", "user_name")
        .param("fieldValue", "?o*").param("showInactiveUsers", "false"))
        .andExpect(jsonPath("$", hasSize(1)))
        .andExpect(jsonPath("$[0].extRef").value("Bob Author"))
        .andExpect(jsonPath("$[0].mailAddress").value("bob@example.com"))
        .andExpect(jsonPath("$[0].extSource").value(DOCBASE))
        .andExpect(jsonPath("$[0].active").value(true));
    // Carol matches Carol* but is inactive, so she is returned only with showInactiveUsers true,
    // and then with active false.
    call(sessionId, get("/Users").param("docbaseName", DOCBASE).param("fieldName", "user_name")
        .param("fieldValue", "Carol*").param("showInactiveUsers", "false")).andExpect(content().json("[]"));
    call(sessionId, get("/Users").param("docbaseName", DOCBASE).param("fieldName", "user_name")
        .param("fieldValue", "Carol*").param("showInactiveUsers", "true"))
        .andExpect(jsonPath("$[0].active").value(false));
  }

  @Test
  void userNameFieldIsTheSearchedAttribute() throws Exception {
    call(login("alice", DOCBASE), get("/Users/UserNameField")).andExpect(content().string("user_name"));
  }

  @Test
  void groupsContainingTheNameAreFound() throws Exception {
    // workgroupExtRef is the group's r_object_id, the same value that GroupNameByExtRef takes
    // next.
    call(login("alice", DOCBASE), get("/Groups").param("groupName", "thor"))
        .andExpect(jsonPath("$[*].name", contains("authors")))
        .andExpect(jsonPath("$[0].workgroupExtRef").value("1200000000000002"));
  }

  @Test
  void groupNameIsFoundByExtRef() throws Exception {
    call(login("alice", DOCBASE), get("/Groups/GroupNameByExtRef").param("extRef", "1200000000000002"))
        .andExpect(content().string("authors"));
  }

  @Test
  void groupMembersIncludeNestedGroupsUsersOnceWhenTraversed() throws Exception {
    String sessionId = login("alice", DOCBASE);
    // Without traversal, only direct users come back; with it, the nested groups' users follow in
    // first-met order, each once.
    call(sessionId, get("/Groups/GroupMembers").param("grouprid", "1200000000000001")
        .param("docbaseName", DOCBASE).param("traverseGroups", "false"))
        .andExpect(jsonPath("$[*].extRef", contains("Alice Reviewer")));
    call(sessionId, get("/Groups/GroupMembers").param("grouprid", "1200000000000001")
        .param("docbaseName", DOCBASE).param("traverseGroups", "true"))
        .andExpect(jsonPath("$[*].extRef", contains("Alice Reviewer", "Bob Author")))
        .andExpect(jsonPath("$[1].extSource").value(DOCBASE));
  }
}
