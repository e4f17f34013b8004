/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.common;

/** The credentials of a docbase identity. */
public interface IDfLoginInfo {

  void setUser(String user);

  void setPassword(String password);

  void setDomain(String domain);
}
