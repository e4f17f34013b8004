/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** A content format of the docbase. */
public interface IDfFormat {

  String getDOSExtension() throws DfException;

  String getMIMEType() throws DfException;
}
