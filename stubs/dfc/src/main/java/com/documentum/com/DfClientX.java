/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.com;

import com.documentum.fc.client.DfClient;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLoginInfo;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfLoginInfo;
import com.documentum.operations.DfCancelCheckoutOperation;
import com.documentum.operations.DfCheckinOperation;
import com.documentum.operations.DfExportOperation;
import com.documentum.operations.IDfCancelCheckoutOperation;
import com.documentum.operations.IDfCheckinOperation;
import com.documentum.operations.IDfCheckoutOperation;
import com.documentum.operations.IDfExportOperation;

/** The factory of the stand-in's DFC objects. */
public class DfClientX implements IDfClientX {

  @Override
  public IDfClient getLocalClient() {
    return new DfClient();
  }

  @Override
  public IDfLoginInfo getLoginInfo() {
    return new DfLoginInfo();
  }

  @Override
  public IDfQuery getQuery() {
    return new DfQuery();
  }

  @Override
  public IDfId getId(String objectId) {
    return new DfId(objectId);
  }

  @Override
  public IDfExportOperation getExportOperation() {
    return new DfExportOperation(false);
  }

  @Override
  public IDfCheckoutOperation getCheckoutOperation() {
    return new DfExportOperation(true);
  }

  @Override
  public IDfCancelCheckoutOperation getCancelCheckoutOperation() {
    return new DfCancelCheckoutOperation();
  }

  @Override
  public IDfCheckinOperation getCheckinOperation() {
    return new DfCheckinOperation();
  }
}
