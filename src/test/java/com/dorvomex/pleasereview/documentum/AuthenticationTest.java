/*
 * Exercises login, impersonation, logout and session checks through the HTTP endpoints with
 * MockMvc, along with the docbase list and the generated API documentation. The session id
 * returned as a login's body is sent back by call in the sessionId header. Each test logs in
 * afresh, so no test depends on another test's session.
 */
package com.dorvomex.pleasereview.documentum;

import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

/** J1–J6 and J16: logins, sessions, the session guard, docbase names and the API documentation. */
class AuthenticationTest extends ConnectorTestBase {

  @Test
  void loginGivesALiveSession() throws Exception {
    String sessionId = login("alice", DOCBASE);
    mvc.perform(get("/Authentication/IsValidLoginSession").param("sessionId", sessionId))
        .andExpect(content().string("true"));
  }

  @Test
  void loginRefusesAWrongPasswordAnUnknownDocbaseAndAnInactiveUser() throws Exception {
    // A wrong password, a docbase the client does not know, and carol, whom the user search
    // reports as inactive, each end in 401.
    mvc.perform(post("/Authentication/Login").param("userName", "alice").param("password", "wrong")
        .param("userArg1", DOCBASE)).andExpect(status().isUnauthorized());
    mvc.perform(post("/Authentication/Login").param("userName", "alice").param("password", "alice")
        .param("userArg1", "no_docbase")).andExpect(status().isUnauthorized());
    mvc.perform(post("/Authentication/Login").param("userName", "carol").param("password", "carol")
        .param("userArg1", DOCBASE)).andExpect(status().isUnauthorized());
  }

  @Test
  void unknownSessionIsNotValid() throws Exception {
    mvc.perform(get("/Authentication/IsValidLoginSession").param("sessionId", "no-such-session"))
        .andExpect(content().string("false"));
  }

  @Test
  void logoutEndsTheSession() throws Exception {
    String sessionId = login("alice", DOCBASE);
    call(sessionId, post("/Authentication/Logout")).andExpect(status().isOk());
    mvc.perform(get("/Authentication/IsValidLoginSession").param("sessionId", sessionId))
        .andExpect(content().string("false"));
    // After logout, the validity check answers false, and a guarded call with the same id is
    // refused with 403 as well.
    call(sessionId, get("/Cabinets/Directories")).andExpect(status().isForbidden());
  }

  @Test
  void impersonatedSessionActsAsTheUser() throws Exception {
    String sessionId = mvc.perform(post("/Authentication/ImpersonateUser").param("superUser", "dmadmin")
        .param("superUserPassword", "dmadmin").param("repoName", DOCBASE).param("username", "alice"))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    // The impersonated session lists Alice Private, which bob's session does not, so the session
    // acts as alice and not as the superuser.
    call(sessionId, get("/Cabinets/Directories")).andExpect(jsonPath("$[*].title", hasItems("Alice Private")));
  }

  @Test
  void impersonationNeedsTheSuperusersPasswordAndPrivilege() throws Exception {
    mvc.perform(post("/Authentication/ImpersonateUser").param("superUser", "dmadmin")
        .param("superUserPassword", "wrong").param("repoName", DOCBASE).param("username", "alice"))
        .andExpect(status().isUnauthorized());
    // bob gives his own correct password but is still refused, so a valid login alone is not
    // enough to impersonate.
    mvc.perform(post("/Authentication/ImpersonateUser").param("superUser", "bob")
        .param("superUserPassword", "bob").param("repoName", DOCBASE).param("username", "alice"))
        .andExpect(status().isUnauthorized());
  }

  @Test
  void guardedCallsRunAsTheSessionsUserAndRefuseUnknownSessions() throws Exception {
    // bob's session must not list alice's private cabinet, so each guarded call runs with its own
    // session's login.
    call(login("bob", DOCBASE), get("/Cabinets/Directories"))
        .andExpect(jsonPath("$[*].title", not(hasItems("Alice Private"))));
    // An unknown id gets 403 with the reason Invalid Session Id, even on a call that reads nothing
    // from the docbase.
    call("no-such-session", get("/Users/UserNameField")).andExpect(status().isForbidden())
        .andExpect(status().reason("Invalid Session Id"));
  }

  @Test
  void docbaseNamesAreTheClientsDocbases() throws Exception {
    // The exact JSON array fixes both the names and their order.
    mvc.perform(get("/SystemInfo/DocbaseNames")).andExpect(content().json("[\"pr_docbase\",\"pr_archive\"]"));
  }

  @Test
  void apiDocumentationListsTheOperations() throws Exception {
    mvc.perform(get("/v2/api-docs")).andExpect(status().isOk())
        .andExpect(jsonPath("$.paths['/Authentication/Login'].post.summary").value("Login Authentication"))
        .andExpect(jsonPath("$.paths['/Documents/CheckinDocument'].put.summary").value("Check-in Document"))
        .andExpect(jsonPath("$.paths['/Groups/GroupMembers'].get.summary").value("Get Group Members"));
    // The Swagger UI page must be served as well as the JSON description.
    mvc.perform(get("/swagger-ui/")).andExpect(status().isOk());
  }
}
