/*
 * Base class for JDBC DAOs that shares the cache of CommonHibernateDAOSupport and keeps a static
 * registry of cache listeners. Constructing a subclass that implements ICacheListener registers it
 * under its class, replacing any earlier instance of the same class. notifyCacheRefresh then calls
 * every registered listener.
 */
package gov.calridor.fasp.ifmis.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class CommonJdbcDAOSupport extends JdbcDaoSupport {
	public static final int FLUSH_EAGER = 2;
	public static final String IFMIS_COMMONJDBC_CACHE = "ifmis_commonjdbc_cache";

	private static Log log = LogFactory.getLog(CommonJdbcDAOSupport.class);

	private static Map hmListener = new HashMap();

	public static ICache getCache() {
		return CommonHibernateDAOSupport.getCache();
	}

	public CommonJdbcDAOSupport() {
		if (this instanceof ICacheListener)
			hmListener.put(this.getClass(), this);
	}

	public void initCache() throws AppException {}

	protected void notifyCacheRefresh(Class clazz, int actionType) {
		Iterator it = hmListener.values().iterator();
		while (it.hasNext()) {
			ICacheListener listener = (ICacheListener) it.next();
			// Each listener gets action 4 first and then the caller's actionType.
			listener.updateCache(clazz, 4);
			listener.updateCache(clazz, actionType);
		}
	}
}
