/*
 * Returns the docbase names reported by a shared SystemInfoService. This controller does not
 * extend BaseController, so no session id header or check applies.
 */
package com.dorvomex.pleasereview.documentum.controller;

import com.dorvomex.pleasereview.documentum.service.SystemInfoService;
import com.dorvomex.pleasereview.documentum.service.impl.SystemInfoImpl;

import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/SystemInfo")
public class SystemInfoController {
  private SystemInfoService systemInfo = new SystemInfoImpl();

  @GetMapping("/DocbaseNames")
  @ApiOperation("Get Documentum DFC setup name")
  public String[] getDocbaseNames() {
    return systemInfo.getDocbaseNames();
  }
}
