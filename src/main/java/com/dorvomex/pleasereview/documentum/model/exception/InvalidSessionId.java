/*
 * Unchecked exception that Spring maps to a 403 Forbidden response with the reason Invalid Session
 * Id.
 */
package com.dorvomex.pleasereview.documentum.model.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.FORBIDDEN, reason = "Invalid Session Id")
public class InvalidSessionId extends RuntimeException {
}
