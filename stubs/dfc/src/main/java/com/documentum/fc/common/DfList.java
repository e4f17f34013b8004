/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.common;

import java.util.ArrayList;

/** A list of DFC values. */
public class DfList extends ArrayList<Object> implements IDfList {

  @Override
  public int getCount() {
    return size();
  }
}
