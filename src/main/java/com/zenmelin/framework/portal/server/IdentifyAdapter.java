/*
 * Contract for resolving a request's user identifier and its DataSource; ClientIdentify delegates
 * both calls to one instance of it.
 */
package com.zenmelin.framework.portal.server;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

public interface IdentifyAdapter {

	String identify(HttpServletRequest request);

	DataSource dataSource(HttpServletRequest request);
}
