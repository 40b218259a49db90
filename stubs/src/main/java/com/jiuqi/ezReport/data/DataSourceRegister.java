/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: the data sources that
 * query data sets run on, by name. ReportGenerator looks them up under a data set's data source
 * name.
 */
package com.jiuqi.ezReport.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class DataSourceRegister {

	private static Map dataSources = Collections.synchronizedMap(new HashMap());

	/**
	 * Registers a data source under a name; a later registration under the same name replaces it.
	 * The stand-in does not use the flag.
	 */
	public static void registerDataSource(String name, DataSource dataSource, boolean flag) {
		dataSources.put(name, dataSource);
	}

	/**
	 * @return the data source registered under the name, or null
	 */
	public static DataSource getDataSource(String name) {
		return (DataSource) dataSources.get(name);
	}
}
