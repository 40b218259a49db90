/*
 * Hibernate DAO base that adds one static cache, an OSCache made when the class loads and shared
 * by every subclass and by CacheManagerDAO.clearCache.
 */
package gov.calridor.framework.dao;

import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.OSCache;

import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * Hibernate DAO的基类，持有平台共用的缓存
 */
public class CommonHibernateDAOSupport extends HibernateDaoSupport {

	private static ICache cache = new OSCache();

	/**
	 * 平台共用的缓存，进程内只有一个
	 */
	public static ICache getCache() {
		return cache;
	}
}
