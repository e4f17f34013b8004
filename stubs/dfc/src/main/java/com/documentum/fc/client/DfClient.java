/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import java.util.List;

/** The local client of the stand-in: its docbase map names the docbases of dfc-standin.properties. */
public class DfClient implements IDfClient {

  @Override
  public IDfSessionManager newSessionManager() {
    return new DfSessionManager();
  }

  @Override
  public IDfDocbaseMap getDocbaseMap() {
    List<String> names = Docbase.names();
    return new IDfDocbaseMap() {
      @Override
      public int getDocbaseCount() {
        return names.size();
      }

      @Override
      public String getDocbaseName(int index) {
        return names.get(index);
      }
    };
  }
}
