/*
 * Declares a single query that returns docbase names as an array.
 */
package com.dorvomex.pleasereview.documentum.service;

public interface SystemInfoService {

  String[] getDocbaseNames();
  
}
