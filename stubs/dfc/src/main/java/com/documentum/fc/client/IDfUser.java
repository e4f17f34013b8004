/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** A docbase user. */
public interface IDfUser {

  String getUserName() throws DfException;
}
