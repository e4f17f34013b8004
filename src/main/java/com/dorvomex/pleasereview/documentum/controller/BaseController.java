/*
 * Before any handler in a subclass runs, builds a login context from the sessionid header and
 * stores it in a thread-local. It rejects the request with InvalidSessionId when the context's
 * getDmCtx() is null. Subclass handlers read the context through getLoginContext().
 */
package com.dorvomex.pleasereview.documentum.controller;

import com.dorvomex.pleasereview.documentum.model.exception.InvalidSessionId;
import com.dorvomex.pleasereview.documentum.service.LoginContextService;
import com.dorvomex.pleasereview.documentum.service.impl.LoginContextImpl;

import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * The BaseController to Validate Session Id in each API call
 *
 */
@ApiResponses(value = {
  @ApiResponse(code = 403, message = "Invalid Session Id")
})
public class BaseController extends ResponseEntityExceptionHandler {

  @Autowired
  private HttpServletRequest request;
 
  // Each thread has its own value, so concurrent requests on this shared controller each see their
  // own context. The value is overwritten at the start of every request, so anything left by an
  // earlier request on the same thread is replaced before use.
  private final ThreadLocal<LoginContextService> loginContext = new ThreadLocal<LoginContextService>();
  protected LoginContextService getLoginContext() {
    return loginContext.get();
  }
  /**
   * Builds the login context from the session id header before each API call
   * 
   * @throws Exception
   */
  @ModelAttribute
  public void ApiAuthentication() throws Exception {
    String sessionId = request == null? null: request.getHeader("sessionid");
    LoginContextService context = new LoginContextImpl(sessionId);
    loginContext.set(context);
    if (request != null && context.getDmCtx() == null) {
      throw new InvalidSessionId();
    }
  }
}
