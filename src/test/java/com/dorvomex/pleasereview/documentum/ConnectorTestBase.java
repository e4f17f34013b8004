package com.dorvomex.pleasereview.documentum;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.documentum.com.DfClientX;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfLoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The whole application with the DFC stand-in. Tests that change documents work in the docbase pr_archive,
 * each on its own document, and those that only read in pr_docbase.
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ConnectorTestBase {

  /**
   * Read-only tests use pr_docbase, so its data stays as the assertions expect.
   */
  protected static final String DOCBASE = "pr_docbase";
  protected static final String ARCHIVE = "pr_archive";

  @Autowired
  protected MockMvc mvc;

  /** Logs in a stand-in user, whose password is the login name. */
  protected String login(String user, String docbase) throws Exception {
    // The password equals the login name and userArg1 carries the docbase. The response body is
    // the session id.
    return mvc.perform(post("/Authentication/Login").param("userName", user).param("password", user)
        .param("domain", "").param("userArg1", docbase))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
  }

  protected ResultActions call(String sessionId, MockHttpServletRequestBuilder request) throws Exception {
    // The session id travels as a header, not a parameter.
    return mvc.perform(request.header("sessionId", sessionId));
  }

  /** Runs a DQL query as the docbase's superuser; each row gives the attribute's values joined by commas. */
  protected static List<String> dql(String docbase, String query, String attribute) throws DfException {
    DfClientX clientX = new DfClientX();
    IDfSessionManager sessMgr = clientX.getLocalClient().newSessionManager();
    IDfLoginInfo loginInfo = clientX.getLoginInfo();
    loginInfo.setUser("dmadmin");
    loginInfo.setPassword("dmadmin");
    sessMgr.setIdentity(docbase, loginInfo);
    IDfSession session = sessMgr.getSession(docbase);
    IDfQuery dfQuery = clientX.getQuery();
    dfQuery.setDQL(query);
    IDfCollection coll = dfQuery.execute(session, IDfQuery.DF_READ_QUERY);
    List<String> rows = new ArrayList<>();
    // One row per result in query order. A repeating attribute's values are joined, e.g.
    // "1.1,APPROVED".
    while (coll.next()) {
      List<String> values = new ArrayList<>();
      for (int i = 0; i < coll.getValueCount(attribute); i++) {
        values.add(coll.getRepeatingString(attribute, i));
      }
      rows.add(String.join(",", values));
    }
    coll.close();
    sessMgr.release(session);
    return rows;
  }
}
