/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.common;

/** The credentials of a docbase identity. */
public class DfLoginInfo implements IDfLoginInfo {

  private String user;
  private String password;

  @Override
  public void setUser(String user) {
    this.user = user;
  }

  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  /** The stand-in's docbases have no domains: users are found by login name alone. */
  @Override
  public void setDomain(String domain) {
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }
}
