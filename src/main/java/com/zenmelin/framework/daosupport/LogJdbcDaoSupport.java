/*
 * Hides the parent's no-argument factory and returns a dao bound to LogDataSource's data source
 * instead.
 */
package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.datasource.LogDataSource;

public class LogJdbcDaoSupport extends CommonJdbcDaoSupport {
	public static CommonJdbcDaoSupport instanceDao() {
		return instanceDao(LogDataSource.instanceDataSource());
	}
}
