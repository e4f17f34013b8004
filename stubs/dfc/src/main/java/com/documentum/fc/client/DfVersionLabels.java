/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

import java.util.List;

/** The labels of one version, the implicit one first. */
public class DfVersionLabels implements IDfVersionLabels {

  private final IDfId objectId;
  private final Object[] labels;

  DfVersionLabels(String objectId, Object[] labels) {
    this.objectId = new DfId(objectId);
    this.labels = labels;
  }

  @Override
  public String getImplicitVersionLabel() {
    return (String) labels[0];
  }

  @Override
  public int getVersionLabelCount() {
    return labels.length;
  }

  @Override
  public String getVersionLabel(int index) {
    return (String) labels[index];
  }

  /** The versions of a version tree, oldest first. */
  static class Tree implements IDfVersionTreeLabels {

    private final List<DfVersionLabels> versions;

    Tree(List<DfVersionLabels> versions) {
      this.versions = versions;
    }

    @Override
    public IDfId getObjectIdFromVersionLabel(String versionLabel) {
      for (DfVersionLabels version : versions) {
        for (Object label : version.labels) {
          if (label.equals(versionLabel)) {
            return version.objectId;
          }
        }
      }
      return DfId.DF_NULLID;
    }

    @Override
    public IDfVersionLabels getVersion(int index) {
      return versions.get(index);
    }
  }
}
