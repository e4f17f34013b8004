/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/** The versions of a version tree with their labels, oldest first. */
public interface IDfVersionTreeLabels {

  IDfId getObjectIdFromVersionLabel(String versionLabel) throws DfException;

  IDfVersionLabels getVersion(int index) throws DfException;
}
