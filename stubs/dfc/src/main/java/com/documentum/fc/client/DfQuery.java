/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** A DQL statement to run in a session of the stand-in docbase. */
public class DfQuery implements IDfQuery {

  private String dql;

  @Override
  public void setDQL(String dql) {
    this.dql = dql;
  }

  @Override
  public IDfCollection execute(IDfSession session, int queryType) throws DfException {
    DfSession dfSession = (DfSession) session;
    return Dql.execute(dfSession.getDocbase(), dfSession, dql);
  }
}
