/*
 * Routes each getConnection call to one of several named data sources, chosen per thread.
 * setDatasources fills a static ordered map, and setGovs supplies the year;unit-to-name lookup.
 * setCurrentDS and setLoginDS store the thread's choice in ThreadLocals, and determineName
 * resolves that choice when a connection is requested. Because the maps are static, every instance
 * shares them.
 */
package gov.calridor.framework.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.AbstractDataSource;

/**
 * 多数据源（多帐套）。按名称持有若干数据源，连接按当前线程选定的数据源取得：
 * 先取setCurrentDS指定的数据源，再取setLoginDS指定的登录数据源，都没有时取配置中的第一个。
 * 当前线程还记录所选的年度和单位，当前数据源名为“年度;单位”。
 */
public class MultiDataSource extends AbstractDataSource {

	/**
	 * 数据源名称到数据源，保持配置的顺序
	 */
	private static Map datasources = Collections.EMPTY_MAP;

	/**
	 * “年度;单位”到数据源名称
	 */
	private static Map govs = new HashMap();

	/**
	 * Holds one CurrentDS per thread; a reused thread keeps its selection until resetYear or a new
	 * setCurrentDS replaces it.
	 */
	private static final ThreadLocal currentDS = new ThreadLocal();

	/**
	 * Filled lazily by getUserDataSource; nothing here removes it from the thread.
	 */
	private static final ThreadLocal userDataSource = new ThreadLocal();

	/**
	 * 当前线程选定的年度、单位和数据源
	 */
	private static class CurrentDS {
		int acctyear;
		int govid;
		String ds;
	}

	/**
	 * 用户登录的数据源
	 */
	public static class UserDataSource {
		private String loginDS;

		/**
		 * 登录的数据源名称，未登录时为默认数据源名称
		 */
		public String getLoginDS() {
			return loginDS != null ? loginDS : getDefaultName();
		}

		public void setLoginDS(String loginDS) {
			this.loginDS = loginDS;
		}
	}

	/**
	 * 设置数据源，Spring配置时注入（名称到DataSource）
	 */
	public void setDatasources(Map map) {
		// The LinkedHashMap copy keeps the configured order, which makes the first entry the
		// default, and later changes to the injected map do not reach the stored one. Because the
		// field is static, a call on any instance replaces the sources for all instances.
		datasources = Collections.unmodifiableMap(new LinkedHashMap(map));
	}

	public static Map getDatasources() {
		return datasources;
	}

	public Object[] getDataSourceNames() {
		return datasources.keySet().toArray();
	}

	/**
	 * 按名称取数据源，名称即帐套（年度）数据源名
	 */
	public DataSource getDataSourceByYear(String name) {
		return (DataSource) datasources.get(name);
	}

	public Connection getConnection() throws SQLException {
		return determineTargetDataSource().getConnection();
	}

	public Connection getConnection(String username, String password) throws SQLException {
		return determineTargetDataSource().getConnection(username, password);
	}

	private DataSource determineTargetDataSource() throws SQLException {
		String name = determineName();
		// A null name, which means no sources are configured, is handled like an unknown name and
		// ends in this SQLException.
		DataSource ds = name == null ? null : (DataSource) datasources.get(name);
		if (ds == null) {
			throw new SQLException("数据源不存在:" + name);
		}
		return ds;
	}

	private static String determineName() {
		// Resolution order, e.g. with year 2, unit 5 and no explicit ds selected: look up key 2;5
		// in govs; if that is absent, use the thread's login name; if there is none, use the first
		// configured source.
		CurrentDS cur = (CurrentDS) currentDS.get();
		if (cur != null) {
			if (cur.ds != null) {
				return cur.ds;
			}
			String name = (String) govs.get(cur.acctyear + ";" + cur.govid);
			if (name != null) {
				return name;
			}
		}
		UserDataSource user = (UserDataSource) userDataSource.get();
		// Reads the field rather than getLoginDS, so a null login falls through to the same
		// default.
		if (user != null && user.loginDS != null) {
			return user.loginDS;
		}
		return getDefaultName();
	}

	private static String getDefaultName() {
		Iterator it = datasources.keySet().iterator();
		return it.hasNext() ? (String) it.next() : null;
	}

	/**
	 * 为当前线程选定年度、单位和数据源
	 */
	public static void setCurrentDS(int acctyear, int govid, String ds) {
		CurrentDS cur = new CurrentDS();
		cur.acctyear = acctyear;
		cur.govid = govid;
		cur.ds = ds;
		currentDS.set(cur);
	}

	/**
	 * 清除当前线程选定的年度、单位和数据源
	 */
	public static void resetYear() {
		currentDS.set(null);
	}

	/**
	 * 当前数据源名：“年度;单位”，当前线程未选定时为null
	 */
	public static String getCurrentDSName() {
		CurrentDS cur = (CurrentDS) currentDS.get();
		if (cur == null) {
			return null;
		}
		// Built from year and unit even when an explicit ds was selected, so it need not equal the
		// name determineName returns.
		return cur.acctyear + ";" + cur.govid;
	}

	public static int getGovid() {
		CurrentDS cur = (CurrentDS) currentDS.get();
		return cur == null ? 0 : cur.govid;
	}

	public static int getAcctyear() {
		CurrentDS cur = (CurrentDS) currentDS.get();
		return cur == null ? 0 : cur.acctyear;
	}

	/**
	 * 设置“年度;单位”到数据源名称的对照
	 */
	public static void setGovs(Map govmap) {
		// Stores the caller's map itself, so later changes to that map affect the next lookup.
		govs = govmap;
	}

	/**
	 * 设置当前线程用户登录的数据源
	 */
	public static void setLoginDS(String ds) {
		getUserDataSource().setLoginDS(ds);
	}

	/**
	 * 当前线程用户的数据源信息
	 */
	public static UserDataSource getUserDataSource() {
		UserDataSource user = (UserDataSource) userDataSource.get();
		if (user == null) {
			user = new UserDataSource();
			userDataSource.set(user);
		}
		return user;
	}

	public Object unwrap(Class iface) throws SQLException {
		if (iface.isInstance(this)) {
			return this;
		}
		throw new SQLException("不是" + iface.getName() + "的包装");
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		return iface.isInstance(this);
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
