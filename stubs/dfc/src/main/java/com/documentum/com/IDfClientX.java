/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.com;

import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfLoginInfo;
import com.documentum.operations.IDfCancelCheckoutOperation;
import com.documentum.operations.IDfCheckinOperation;
import com.documentum.operations.IDfCheckoutOperation;
import com.documentum.operations.IDfExportOperation;

/** The factory of the DFC objects. */
public interface IDfClientX {

  IDfClient getLocalClient() throws DfException;

  IDfLoginInfo getLoginInfo();

  IDfQuery getQuery();

  IDfId getId(String objectId);

  IDfExportOperation getExportOperation();

  IDfCheckoutOperation getCheckoutOperation();

  IDfCancelCheckoutOperation getCancelCheckoutOperation();

  IDfCheckinOperation getCheckinOperation();
}
