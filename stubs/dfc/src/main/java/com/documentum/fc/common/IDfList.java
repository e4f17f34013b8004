/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.common;

/** A list of DFC values. */
public interface IDfList {

  int getCount();

  Object get(int index);
}
