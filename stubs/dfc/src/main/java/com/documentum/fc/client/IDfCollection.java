/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/** The rows that a DQL statement answers, read one at a time. */
public interface IDfCollection {

  boolean next() throws DfException;

  String getString(String attrName) throws DfException;

  int getInt(String attrName) throws DfException;

  int getValueCount(String attrName) throws DfException;

  String getRepeatingString(String attrName, int valueIndex) throws DfException;

  void close() throws DfException;
}
