/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** The version labels of one version, the implicit one first. */
public interface IDfVersionLabels {

  String getImplicitVersionLabel() throws DfException;

  int getVersionLabelCount() throws DfException;

  String getVersionLabel(int index) throws DfException;
}
