/*
 * Wraps a Spring JdbcTemplate in a cglib subclass proxy, so that list-returning queries whose SQL
 * matches a configured entry are answered from a stored result list instead of the database. One
 * instance is kept per DataSource in a static table. Each constructor loads the cache entries for
 * its data source id from t_portaldatasourcecache and starts a background thread that keeps
 * passing every entry to a ThreadManager for refresh. createJdbcTemplate installs the proxy as the
 * dao's template, and every call on it reaches intercept, which either returns a cached list or
 * forwards to the real template.
 */
package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.datasource.DBDataSource;
import com.zenmelin.framework.datasource.NotInitSystemDataSourceException;
import com.zenmelin.framework.datasource.SystemDataSourceManager;
import com.zenmelin.framework.thread.ThreadManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class CacheJdbcDaoSupport extends JDBCDaoSupport implements
		MethodInterceptor {
	/**
	 * The unproxied template; intercept forwards every call that is not served from cache to it,
	 * so it must be set before the proxy is used.
	 */
	private JdbcTemplate realJdbcTemplate;
	
	/**
	 * Maps each DataSource to its single dao; instanceDao locks on this table so two threads
	 * cannot create two daos for one source.
	 */
	private static Hashtable jdboDaoContent = new Hashtable();
	
	protected static Logger logger = Logger
	.getLogger(CacheJdbcDaoSupport.class);
	
	public static final int commit_size = 100;

	/**
	 * Keys have the form "datasourceId@sql", so intercept finds an entry only when the query text
	 * equals the stored SQL character for character. It is filled during construction and then
	 * read by intercept and the refresh thread.
	 */
	final Map cache = new HashMap();

	private String datasourceId = null;

	/**
	 * A null DataSource makes the overload below fall back to the system default source.
	 */
	public static CacheJdbcDaoSupport instanceDao() {
		DataSource ds = null;
		return instanceDao(ds);
	}
	
	/**
	 * 获取一个指定数据源的Dao
	 * @param datasourceId
	 * @return
	 */
	public static CacheJdbcDaoSupport instanceDao(String datasourceId) throws Exception{
		DataSource ds = SystemDataSourceManager.getDataSource(datasourceId);
		// An unknown id fails here instead of falling back to the default source.
		if( ds == null ){
			throw new Exception("数据源没有配置： "+datasourceId);
		}
		return instanceDao(ds);
	}
	
	public static CacheJdbcDaoSupport instanceDao(DataSource dataSource) {
		// A null source means the system default; if that is also missing,
		// NotInitSystemDataSourceException is thrown.
		if( dataSource == null ){
			dataSource = SystemDataSourceManager.getDataSource();
			if(dataSource == null) throw new NotInitSystemDataSourceException();
		}
		synchronized (jdboDaoContent) {
			Object dao = jdboDaoContent.get(dataSource);
			if( dao == null ){
				dao = new CacheJdbcDaoSupport(dataSource);
				jdboDaoContent.put(dataSource, dao);
			}
			
			return (CacheJdbcDaoSupport)dao;
		}
	}

	protected CacheJdbcDaoSupport(){
			
		datasourceId = SystemDataSourceManager.SystemDataSourceName;
		loadCacheConfig();
		// The refresh thread runs from construction onward, even if this dao never runs a query.
		angle.start();
	}
	
	protected CacheJdbcDaoSupport(DataSource datasource) {
		super(datasource);
		
		// Only a DBDataSource carries an id; any other source type has its cache entries looked up
		// under the system data source name.
		if (datasource instanceof DBDataSource) {
			datasourceId = ((DBDataSource) datasource).getId();
		}else{
			datasourceId = SystemDataSourceManager.SystemDataSourceName;
		}
		loadCacheConfig();
		angle.start();
	}

	/**
	 * 装入配置中的cache信息
	 */
	private void loadCacheConfig() {
		// Config rows are read through the default CommonJdbcDaoSupport, not through this dao's
		// own source; datasourceId only filters the rows.
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao
				.query(
						"select * from t_portaldatasourcecache t where t.datasourceid = '"
								+ datasourceId + "'", new RowMapper() {
							public Object mapRow(ResultSet rs, int rowNum)
									throws SQLException {
								DaoCacheConfig config = new DaoCacheConfig(rs
										.getString("SQL"), rs
										.getString("DATASOURCEID"), rs
										.getLong("REFRESH"));
								// Rows are stored as a side effect and mapRow returns null, so the
								// list that query returns is ignored. For example, dsid "main" and
								// SQL "select 1" give the key "main@select 1".
								cache.put(config.getDsid() + "@"
										+ config.getSql(), config);
								return null;
							}
						});
	}

	protected JdbcTemplate createJdbcTemplate(DataSource dataSource) {
		// Keeps the real template and hands back a cglib subclass of its class with this object as
		// callback, so each method called on the dao's template passes through intercept.
		realJdbcTemplate = super.createJdbcTemplate(dataSource);

		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(realJdbcTemplate.getClass());
		enhancer.setCallback(this);
		JdbcTemplate agent = (JdbcTemplate) enhancer.create();
		super.setJdbcTemplate(agent);
		return agent;
	}

	public Object intercept(Object proxyobj, Method method, Object[] args,
			MethodProxy proxy) throws Throwable {
		// Only query or queryForList calls with a String first argument, no RowMapper as last
		// argument and a List return are cached; the SQL must match the configured text exactly.
		if ((method.getName().equalsIgnoreCase("query") || method.getName()
				.equalsIgnoreCase("queryForList"))
				&& args.length >= 1
				&& args[0].getClass() == String.class
				&& !(args[args.length - 1] instanceof RowMapper)
				&& method.getReturnType() == List.class) {
			// The char '@' gives the same key text as the "@" used in loadCacheConfig.
			DaoCacheConfig config = (DaoCacheConfig) cache
					.get(datasourceId + '@' + args[0]);
			// getRs loads the list synchronously on its first call; if the list is still null, the
			// call goes on to the database.
			if (config != null && config.getRs() != null) {
				return config.getRs();
			}
		}
		try {
			// Calling the real template instead of proxyobj keeps the forwarded call from
			// re-entering intercept.
			return method.invoke(realJdbcTemplate, args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers see the template's own exception.
			throw e.getTargetException();
		}
	}

	/**
	 * 定时把所有缓存配置交给线程管理器刷新
	 */
	private Thread angle = new Thread() {
		// Only this thread can reach this object, so each wait lasts the full 100 ms unless the
		// thread is interrupted.
		private Object lock = new Object();

		public void run() {
			while (true) {
				try {
					// On each pass, every cache entry is added to the manager and the manager is
					// started after each addition.
					ThreadManager manager = ThreadManager
							.getInstanceNoTx(ThreadManager.SYNCHRONIZED, ThreadManager.ACTION_AUTOSTART);
					Iterator i = cache.values().iterator();
					while (i.hasNext()) {
						DaoCacheConfig config = (DaoCacheConfig) i.next();
						manager.addThreadAction(config);
						manager.start();
					}
				} catch (Throwable t) {
					// A failed pass is only logged, so the loop keeps running.
					logger.error("更新Dao缓存时出错", t);
				}
				synchronized (lock) {
					try {
						// Interrupts are swallowed, so the loop never exits.
						lock.wait(100);
					} catch (Throwable t) {
						
					}
				}
			}
		}
	};

}
