/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** A DQL statement to run in a session. */
public interface IDfQuery {

  int DF_READ_QUERY = 0;

  void setDQL(String dql);

  IDfCollection execute(IDfSession session, int queryType) throws DfException;
}
