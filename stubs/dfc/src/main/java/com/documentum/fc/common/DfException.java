/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;

/** A failure that the docbase or the DFC reports. */
public class DfException extends Exception {

  public DfException(String message) {
    super(message);
  }

  public DfException(String message, Throwable cause) {
    super(message, cause);
  }

  public String getStackTraceAsString() {
    StringWriter out = new StringWriter();
    printStackTrace(new PrintWriter(out));
    return out.toString();
  }

  /** The stand-in attaches no message arguments to its exceptions. */
  public Map<String, Object> getProperties() {
    return Collections.emptyMap();
  }
}
