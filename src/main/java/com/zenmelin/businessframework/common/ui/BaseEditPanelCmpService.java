/*
 * Defines a portal component service with a class logger, whose loadComponent returns null
 * whatever the request, response or config.
 */
package com.zenmelin.businessframework.common.ui;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseEditPanelCmpService extends AbstractComponentService {

    private static final Log logger = LogFactory.getLog(BaseEditPanelCmpService.class);

 public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {

  return null;
 }

}
