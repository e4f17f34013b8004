/*
 * Lists the docbase names known to the local DFC client's docbase map, in the map's order.
 */
package com.dorvomex.pleasereview.documentum.service.impl;

import com.documentum.fc.client.IDfDocbaseMap;
import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.service.SystemInfoService;
import com.dorvomex.pleasereview.documentum.util.DmContext;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SystemInfoImpl implements SystemInfoService {

  private static final Logger LOG = LogManager.getLogger(SystemInfoImpl.class.getName());

  @Override
  public String[] getDocbaseNames() {
    try {
      IDfDocbaseMap docbaseMap = DmContext.getClientX().getLocalClient().getDocbaseMap();
      String[] names = new String[docbaseMap.getDocbaseCount()];
      for (int i = 0; i < names.length; i++) {
        names[i] = docbaseMap.getDocbaseName(i);
      }
      return names;
    }
    catch (DfException ex) {
      LOG.error("Unable to read the docbase map", ex);
      // A failure to read the map is logged and gives an empty array instead of an exception, so
      // callers see the same result as when no docbase is known.
      return new String[0];
    }
  }
}
