/*
 * Unchecked exception that Spring maps to a 401 Unauthorized response with a fixed
 * wrong-credentials reason.
 */
package com.dorvomex.pleasereview.documentum.model.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.UNAUTHORIZED, reason = "The username or password was not correct" )
public class LoginFail extends RuntimeException {
}
