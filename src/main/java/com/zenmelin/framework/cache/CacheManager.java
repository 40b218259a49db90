/*
 * Builds and hands out named Cache objects whose OSCache settings come from rows of the
 * T_PORTALSYSCACHE table. loadCacheConfig reads the row named default first, and only if that row
 * exists does it build cacheConfigContext, a separate OSCache administrator holding each row's
 * Properties under the row's name. getCache returns a Cache already held in cacheContext, or else
 * calls createCache, which looks up the name's Properties and builds the Cache from them. init and
 * restart reload the rows, but caches already built keep their settings.
 */
package com.zenmelin.framework.cache;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.NotInitSystemDataSourceException;
import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class CacheManager
  implements CacheManagerMBean
{
  private static final long serialVersionUID = -5603093124401103158L;
  /**
   * Settings of the row named default, also used for any name without its own row; null when that
   * row is absent.
   */
  private static Properties defaultConfig = null;
  private static CommonJdbcDaoSupport dao = null;
  protected static Logger logger = Logger.getLogger(CacheManager.class);
  private static HashMap cacheContext = new HashMap();

  /**
   * While this is null, every createCache call tries to load the table again.
   */
  private static GeneralCacheAdministrator cacheConfigContext = null;
  private static String defaultCacheName = "default";

  /**
   * Used both as the column read by QueryCacheMapper and as the property key holding each row's
   * name.
   */
  private static String CACHENAME = "name";

  private static void loadCacheConfig()
  {
    // The default row must load first, because it builds cacheConfigContext. If that row is
    // absent, nothing is loaded and caches are built from oscache.properties.
    if (cacheConfigContext == null)
      loadDefaultCacheConfig();
    if (cacheConfigContext != null)
    {
      String sql = "select * from T_PORTALSYSCACHE t";
      RowMapper rowMapper = new QueryCacheMapper();
      dao = CommonJdbcDaoSupport.instanceDao();
      List li = dao.query(sql, rowMapper);

      // Flushing first makes entries of rows no longer in the table stale, so a later createCache
      // lookup for such a name falls back to the default settings.
      cacheConfigContext.flushAll();
      logger.debug(new Integer(li.size()));

      Iterator i = li.iterator();
      while (i.hasNext())
      {
        Properties p = (Properties)i.next();
        cacheConfigContext.putInCache(p.getProperty(CACHENAME), p);
        try
        {
          // If OSCache reports the entry stale, the NeedsRefreshException leaves an update lock on
          // the key, and cancelUpdate releases it so later readers of that name do not wait.
          cacheConfigContext.getFromCache(p.getProperty(CACHENAME));
        } catch (NeedsRefreshException e) {
          cacheConfigContext.cancelUpdate(p.getProperty(CACHENAME));
        }
        logger.debug(p.getProperty("name"));
      }
    }
  }

  private static void loadDefaultCacheConfig()
  {
    String sql = "select * from T_PORTALSYSCACHE t where name=?";
    RowMapper rowMapper = new QueryCacheMapper();
    dao = CommonJdbcDaoSupport.instanceDao();
    List li = dao.query(sql, new Object[] { defaultCacheName }, rowMapper);
    if (li.size() > 0) {
      defaultConfig = (Properties) li.get(0);
      cacheConfigContext = new GeneralCacheAdministrator(defaultConfig);
      cacheConfigContext.putInCache(defaultCacheName, defaultConfig);
    }
  }

  public static Cache getMetadataCache()
  {
    return getCache("metadata");
  }

  public static Cache getDataSpaceCache() {
    return getCache("dataspace");
  }

  public static Cache getCache()
  {
    return getCache(defaultCacheName);
  }

  /**
   * Shares the class lock with createCache, so two threads asking for the same new name build only
   * one Cache.
   */
  public static synchronized Cache getCache(String name) {
    Object cache = cacheContext.get(name);
    if (cache == null)
      cache = createCache(name);
    return (Cache)cache;
  }

  /**
   * Returns null while the system data source is not initialized, and getCapacity then reports -1.
   * Called directly, it builds a new Cache even if one exists and replaces it in cacheContext.
   */
  public static synchronized Cache createCache(String name) {
    if (cacheConfigContext == null) {
      try {
        loadCacheConfig();
      } catch (NotInitSystemDataSourceException e) {
        logger.info("", e);
        logger.debug("系统缓存开始初始化...");
        return null;
      }

    }

    Object ps = null;
    Properties config = defaultConfig;
    try {
      if (cacheConfigContext != null)
        ps = cacheConfigContext.getFromCache(name);
    } catch (NeedsRefreshException e) {
      cacheConfigContext.cancelUpdate(name);
      loadCacheConfig();
      try {
        ps = cacheConfigContext.getFromCache(name);
      } catch (NeedsRefreshException ex) {
        cacheConfigContext.cancelUpdate(name);
      }
    }
    // Names without a row fall back to defaultConfig; with no default row that is null, and
    // OSCache reads oscache.properties.
    if (ps != null) {
      config = (Properties)ps;
    }
    Cache cache = new Cache(name, config);
    cacheContext.put(name, cache);
    return cache;
  }

  public static int getCapacity(String name)
  {
    Cache cache = getCache(name);
    if (cache == null)
      return -1;
    return cache.getCacheAdministrator().getCache().getCapacity();
  }

  public String getObjectName()
  {
    return "IntegrationServer.framework:name=CacheManager";
  }

  public void init() {
    dao = CommonJdbcDaoSupport.instanceDao();
    loadCacheConfig();
  }

  /**
   * Only the settings table is reloaded, so changed rows affect names created or recreated
   * afterwards.
   */
  public void restart() {
    loadCacheConfig();
  }

  /**
   * Returns the shared map itself, so callers' changes affect later getCache lookups.
   */
  public static HashMap getCaches()
  {
    return cacheContext;
  }

  public static GeneralCacheAdministrator getCacheConfigContext()
  {
    return cacheConfigContext;
  }

  /**
   * Maps a row to OSCache property keys. Example: a row with null memory, capacity and algorithm
   * gets cache.memory=true, cache.capacity=1000 and UnlimitedCache, and the optional columns below
   * are added only when non-null.
   */
  private static final class QueryCacheMapper
    implements RowMapper
  {
    public Object mapRow(ResultSet rs, int rowNum)
      throws SQLException
    {
      Properties p = new Properties();
      p.put("id", rs.getString("id"));
      p.put(CacheManager.CACHENAME, rs.getString(CacheManager.CACHENAME));
      if (rs.getString("memory") != null) {
        p.put("cache.memory", rs.getString("memory"));
      }
      else
        p.put("cache.memory", "true");
      if (rs.getString("capacity") != null) {
        p.put("cache.capacity", rs.getString("capacity"));
      }
      else
        p.put("cache.capacity", "1000");

      if (rs.getString("algorithm") != null) {
        p.put("cache.algorithm", rs.getString("algorithm"));
      } else {
        p.put("cache.algorithm", "com.opensymphony.oscache.base.algorithm.UnlimitedCache");
      }
      if (rs.getString("blocking") != null) {
        p.put("cache.blocking", rs.getString("blocking"));
      }

      if (rs.getString("unlimiteddisk") != null) {
        p.put("cache.unlimited.disk", rs.getString("unlimiteddisk"));
      }

      if (rs.getString("eventlisteners") != null) {
        p.put("cache.event.listeners", rs.getString("eventlisteners"));
      }

      if (rs.getString("clustermulticastip") != null) {
        p.put("cache.cluster.multicast.ip", rs.getString("clustermulticastip"));
      }

      if (rs.getString("clusterproperties") != null) {
        p.put("cache.cluster.properties", rs.getString("clusterproperties"));
      }

      p.put("cache.persistence.overflow.only", "false");

      return p;
    }
  }
}
