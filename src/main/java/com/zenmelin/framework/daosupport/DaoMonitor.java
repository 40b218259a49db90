/*
 * Singleton that records SQL timings per data source and per request. logger finds or creates a
 * size-limited MapCache for the dao's DataSource, gets the DaoLog for the SQL text from it and
 * adds the run time. When start has installed a DaoRequestLog on the current thread, logger also
 * appends the timing there. start, getRequestDaoLog and end manage that thread-local log; without
 * end, a reused thread keeps the previous request's log.
 */
package com.zenmelin.framework.daosupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.zenmelin.framework.cache.MapCache;

public class DaoMonitor {
	private static Logger logger = Logger
			.getLogger(DaoMonitor.class);

	/**
	 * Maps each DataSource to a MapCache of DaoLog entries keyed by SQL text.
	 */
	private static Map daos = Collections.synchronizedMap(new HashMap());

	/**
	 * Passed to each MapCache as its size.
	 */
	private static int LOG_SIZE = 100;

	private static ThreadLocal _local = new ThreadLocal();

	private static DaoMonitor monitor = new DaoMonitor();

	private DaoMonitor() {

	}

	public static DaoMonitor getInstance() {
		return monitor;
	}

	protected synchronized Map setLogDao(JDBCDaoSupport dao) {
		// logger's null check runs without the lock, so two threads can arrive here for one
		// source. Because this method is synchronized and keeps any map already present, both
		// threads end up with the same map.
		Map map = (Map) daos.remove(dao.getDataSource());
		if (map != null) {
			daos.put(dao.getDataSource(), map);
		} else {
			map = new MapCache(LOG_SIZE) {
				private static final long serialVersionUID = 1L;

				// Supplies a new DaoLog for an SQL text that has no entry yet.
				protected Object loadObject(Object key) throws Exception {
					return new DaoLog((String) key);
				}
			};
			daos.put(dao.getDataSource(), map);
		}
		return map;
	}

	/**
	 * 日志
	 * 
	 * @param dao
	 *            要执行SQL的DAO
	 * @param sql
	 *            执行的SQL
	 * @param rum
	 *            执行SQL的时间
	 */
	public void logger(JDBCDaoSupport dao, String sql, long rum) {
		Map m = (Map) daos.get(dao.getDataSource());
		if (m == null) {
			m = setLogDao(dao);
		}
		DaoLog log = (DaoLog) m.get(sql);
		log.setRuntime(rum);
		logger.debug("[dao]run:" + rum + "ms::" + sql);

		// Request-level logging happens only between start and end on the same thread; otherwise
		// only the per-source statistics change.
		DaoRequestLog requestlog = (DaoRequestLog) _local.get();
		if (requestlog != null)
			requestlog.log(sql, rum);

	}

	public Map getLoggers() {
		return daos;
	}

	public static int getLOG_SIZE() {
		return LOG_SIZE;
	}

	public void start() {
		_local.set(new DaoRequestLog());
	}

	public DaoRequestLog getRequestDaoLog() {
		DaoRequestLog daolog = (DaoRequestLog) _local.get();
		// Creates the log lazily, so callers always get a non-null log.
		if (daolog == null) {
			start();
			daolog = (DaoRequestLog) _local.get();
		}
		return daolog;
	}
	
	public void end() {
		_local.set(null);
	}
}
