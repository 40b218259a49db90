/*
 * Loads portal component configuration from the database and serves it from the shared cache, with
 * one set of maps per DataSource. getComponent and getComponentByServerid fill the cache lazily on
 * first use. loadComponent(ds) reads every row, loadComponent(url, ds) reloads one page's rows
 * into the existing entry, and loadComponentService(ds) reads the service table. Every load and
 * cache write runs under the one static loadLock, which also guards addComponent's database upsert
 * before it reloads the page. Where no configured component matches a requested service id, a
 * component is built on the fly from that id.
 */
package com.zenmelin.framework.portal.component;

import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class ComponentManager {
    /**
     * Cache entry holding a map from DataSource to that source's page config: url, then
     * identifier, then the list of components. For example, rows (url a, no identifier, id 1) and
     * (url a, identifier x, id 2) give {a: {null: [1], x: [2]}}.
     */
    private static final String CACHE_KEY = "PortalComponentConfig";

    /**
     * Cache entry holding a map from DataSource to a map from service id to the Component built
     * from that service row.
     */
    private static final String CACHE_SERVICE_KEY = "PortalComponentServiceConfig";

    /**
     * One static monitor serialises every load and cache write. Java monitors are reentrant, so
     * updateComponentConfig can call loadComponent(url, ds) while it already holds this lock.
     */
    private static Object loadLock = new Object();

    /**
     * Shared cache from CacheManager; this class keeps only the two entries above in it.
     */
    private static Cache cache = CacheManager.getCache();

    /**
     * Always null. It is the map key for rows whose IDENTIFIER is null, so
     * idMap.get(DEFAULT_IDENTIFIER) returns the default components of a page.
     */
    protected final static String DEFAULT_IDENTIFIER = null;

    private static Logger logger = Logger.getLogger(ComponentManager.class);

    /**
     * Eager singleton returned by getInstance; the constructor is private.
     */
    private static ComponentManager cm = new ComponentManager();

    private ComponentManager() {}

    public static ComponentManager getInstance() {
        return cm;
    }

    /**
     * Reads every configuration row for ds into a fresh url, identifier and list map, then
     * replaces ds's whole entry with it, so pages loaded one by one earlier are rebuilt too. It
     * creates the CACHE_KEY entry if that entry is missing.
     */
    private void loadComponent(final DataSource ds) {
        long start = System.currentTimeMillis();
        synchronized (loadLock) {
            final Map comMap = new HashMap();
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
            // The (+) markers are Oracle outer joins: each t1 row is kept even when its component,
            // service, view or console row is missing, and that table's columns are then null.
            // Ordering by t1.id makes each list follow ascending id.
            List l = dao
                    .query(
                            "select * from t_portalsysconsolecomconfig t1, "
                                    + "   t_portalsyscomponent t2,t_portalsyscomponentservice t3, "
                                    + "   t_portalsyscomponentview t4,t_portalsysconsole t5 where t1.consoleid = t5.id(+) "
                                    + "  and t1.component = t2.componentid(+) "
                                    + "  and t1.comservice = t3.serviceid(+) "
                                    + "  and t1.comview = t4.viewid(+) order by t1.id",
                            new RowMapper() {
                                // Scratch references reused by this mapper; each row reassigns
                                // them before reading them.
                                private Map map = null;

                                private List pl = null;

                                public Object mapRow(ResultSet rs, int i)
                                        throws SQLException {
                                    Component component = new Component();
                                    try {
                                        component.setId(rs.getInt("ID"));
                                        component.setConsoleID(rs
                                                .getString("CONSOLEID"));
                                        component.setUrl(rs.getString("URL"));
                                        component.setComponentID(rs
                                                .getString("COMPONENTID"));
                                        component.setComponentName(rs
                                                .getString("COMPONENTNAME"));
                                        component.setComponentBuilder(rs
                                                .getString("COMPONENTBUILDER"));
                                        component.setComponentServiceClass(rs
                                                .getString("SERVICECLASS"));
                                        component
                                                .setJsLib(rs.getString("JSLIB"));
                                        component.setJsObjectName(rs
                                                .getString("JSOBJECTNAME"));
                                        component.setIdentifier(rs
                                                .getString("IDENTIFIER"));
                                        component.setConfig(rs
                                                .getString("CONFIG"));
                                        component.setComservice(rs
                                                .getString("COMSERVICE"));
                                        component.setComview(rs
                                                .getString("COMVIEW"));
                                        // init() runs after all the setters. If it or any setter
                                        // throws, the catch below logs the row and the row is not
                                        // added, while later rows still load.
                                        component.init();
                                        // Get or create the url's identifier map, then the
                                        // identifier's list, so rows that share both values land
                                        // in one list in query order.
                                        map = (Map) comMap.get(component
                                                .getUrl());
                                        if (map == null) {
                                            map = new HashMap();
                                            comMap.put(component.getUrl(), map);
                                        }
                                        pl = (List) map.get(component
                                                .getIdentifier());
                                        if (pl == null) {
                                            pl = new LinkedList();
                                            map.put(component.getIdentifier(),
                                                    pl);
                                        }
                                        pl.add(component);
                                        logger.debug(new StringBuffer("初始化组件：")
                                                .append(component).toString());
                                    } catch (Throwable e) {
                                        logger.warn(new StringBuffer(
                                                "初始化页面组件出错").append(component)
                                                .toString(), e);
                                    } finally {
                                        component = null;
                                    }
                                    // Returning null leaves the result list with one null per row;
                                    // only its size is read, for the log below.
                                    return null;
                                }
                            });//查询结果集并未返回list,这里并不适用pojo封装法.
            //线程安全由loadLock保证
            if (cache.getFromCache(CACHE_KEY) == null) {
                cache.putInCache(CACHE_KEY, new HashMap());
            }
            Map map = (Map) cache.getFromCache(CACHE_KEY);
            map.put(ds, comMap);
            logger.debug(new StringBuffer("读取组件配置信息").append(l.size())
                    .append(" 耗时[").append(System.currentTimeMillis() - start)
                    .append("ms]").toString());
        }

    }

    /**
     * Reloads the rows of one url into ds's existing entry and appends them to any lists already
     * there, so callers remove the url first, as updateComponentConfig does. The CACHE_KEY entry
     * must already exist, because it is read before any null check; a missing ds entry is created
     * empty.
     */
    private void loadComponent(final String url, final DataSource ds) {
        long start = System.currentTimeMillis();
        synchronized (loadLock) {
            Map cacheMap = (Map) cache.getFromCache(CACHE_KEY);
            if (cacheMap.get(ds) == null)
                cacheMap.put(ds, new HashMap());
            final Map comMap = (Map) cacheMap.get(ds);

            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
            List l = dao
                    .query(
                            "select * from t_portalsysconsolecomconfig t1, "
                                    + "   t_portalsyscomponent t2,t_portalsyscomponentservice t3, "
                                    + "   t_portalsyscomponentview t4,t_portalsysconsole t5 where t1.consoleid = t5.id(+) "
                                    + "  and t1.component = t2.componentid(+) "
                                    + "  and t1.comservice = t3.serviceid(+) "
                                    + "  and t1.comview = t4.viewid(+) and url=? order by t1.consoleid,t1.id",
                            url, new RowMapper() {
                                private Map map = null;

                                private List pl = null;

                                public Object mapRow(ResultSet rs, int i)
                                        throws SQLException {
                                    Component component = new Component();
                                    try {
                                        component.setId(rs.getInt("ID"));
                                        component.setConsoleID(rs
                                                .getString("CONSOLEID"));
                                        component.setUrl(rs.getString("URL"));
                                        component.setComponentID(rs
                                                .getString("COMPONENTID"));
                                        component.setComponentName(rs
                                                .getString("COMPONENTNAME"));
                                        component.setComponentBuilder(rs
                                                .getString("COMPONENTBUILDER"));
                                        component.setComponentServiceClass(rs
                                                .getString("SERVICECLASS"));
                                        component
                                                .setJsLib(rs.getString("JSLIB"));
                                        component.setJsObjectName(rs
                                                .getString("JSOBJECTNAME"));
                                        component.setIdentifier(rs
                                                .getString("IDENTIFIER"));
                                        component.setConfig(rs
                                                .getString("CONFIG"));
                                        component.setComservice(rs
                                                .getString("COMSERVICE"));
                                        component.setComview(rs
                                                .getString("COMVIEW"));
                                        component.init();
                                        // Rows are keyed by their own URL column, which matches
                                        // the url argument in this query.
                                        map = (Map) comMap.get(component
                                                .getUrl());
                                        if (map == null) {
                                            map = new HashMap();
                                            comMap.put(component.getUrl(), map);
                                        }
                                        pl = (List) map.get(component
                                                .getIdentifier());
                                        if (pl == null) {
                                            pl = new LinkedList();
                                            map.put(component.getIdentifier(),
                                                    pl);
                                        }
                                        pl.add(component);
                                        logger.debug(new StringBuffer("初始化组件：")
                                                .append(component).toString());
                                    } catch (Throwable e) {
                                        logger.warn(new StringBuffer(
                                                "初始化页面组件出错").append(component)
                                                .toString(), e);
                                    } finally {
                                        component = null;
                                    }
                                    return null;
                                }
                            });//查询结果集并未返回list,这里并不适用pojo封装法.
            //线程安全由loadLock保证
            if (cache.getFromCache(CACHE_KEY) == null) {
                cache.putInCache(CACHE_KEY, new HashMap());
            }
            Map map = (Map) cache.getFromCache(CACHE_KEY);
            map.put(ds, comMap);
            logger.debug(new StringBuffer("读取组件配置信息").append(l.size())
                    .append(" 耗时[").append(System.currentTimeMillis() - start)
                    .append("ms]").toString());
        }
    }

    /**
     * Reads the whole service table for ds into a fresh service id to Component map and replaces
     * ds's entry under CACHE_SERVICE_KEY. Only the component id, service class and service id are
     * set before init().
     */
    private void loadComponentService(DataSource ds) {
        long start = System.currentTimeMillis();
        synchronized (loadLock) {
            final Map serMap = new HashMap();
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
            List l = dao.query("select * from t_portalsyscomponentservice",
                    new RowMapper() {
                        public Object mapRow(ResultSet rs, int i)
                                throws SQLException {
                            Component component = new Component();
                            try {
                                component.setComponentID(rs
                                        .getString("COMPONENTID"));
                                component.setComponentServiceClass(rs
                                        .getString("SERVICECLASS"));
                                component.setComservice(rs
                                        .getString("SERVICEID"));
                                component.init();
                                // When two rows share a SERVICEID, the later row overwrites the
                                // earlier one. A row whose setters or init() throw is logged and
                                // left out.
                                serMap.put(component.getComservice(), component);
                                logger.debug(new StringBuffer("初始化组件：")
                                        .append(component).toString());
                            } catch (Throwable e) {
                                logger.warn(new StringBuffer("初始化页面服务出错")
                                        .append(component).toString(), e);
                            } finally {
                                component = null;
                            }
                            return null;
                        }
                    });//查询结果集并未返回list,这里并不适用pojo封装法.
            //线程安全由loadLock保证
            if (cache.getFromCache(CACHE_SERVICE_KEY) == null) {
                cache.putInCache(CACHE_SERVICE_KEY, new HashMap());
            }
            Map map = (Map) cache.getFromCache(CACHE_SERVICE_KEY);
            map.put(ds, serMap);
            logger.debug(new StringBuffer("读取组件配置信息").append(l.size())
                    .append(" 耗时[").append(System.currentTimeMillis() - start)
                    .append("ms]").toString());
        }
    }

    /**
     * Finds a page component by server id, matched against comview + "_" + id. For example,
     * comview v1 and id 7 give "v1_7", and a null comview gives "null_7" through String.valueOf.
     * If the page list exists but nothing matches, the result is null. A component is built from
     * serverid only when getComponent returns no list at all.
     */
    public Component getComponentByServerid(String url, String serverid,
            String identifier, DataSource ds) {
        List list = getComponent(url, identifier, ds);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Component com = (Component) list.get(i);

                // serverid is dereferenced here, so it must be non-null whenever a list is found.
                if (serverid.equals(new StringBuffer(String.valueOf(com
                        .getComview())).append("_").append(com.getId())
                        .toString()))
                    return com;
            }
            return null;
        }
        // The built component uses serverid as its component id, service class and service id, and
        // is named "Springid:" + serverid, so serverid foo gives the name Springid:foo. It is not
        // cached, so each call builds a new one and runs init() on it.
        Component component = new Component();
        try {
            component.setId(0);
            component.setConsoleID(null);
            component.setUrl(null);
            component.setComponentID(serverid);
            component.setComponentName(new StringBuffer("Springid:")
                    .append(serverid).toString());
            component.setComponentBuilder(null);
            component.setComponentServiceClass(serverid);
            component.setJsLib(null);
            component.setJsObjectName(null);
            component.setIdentifier(null);
            component.setConfig(null);
            component.setComservice(serverid);
            component.setComview(null);
            component.init();
            logger.debug(new StringBuffer("初始化组件：").append(component)
                    .toString());
        } catch (Throwable e) {
            // A failed init() makes the result null, and the warning then logs null as the
            // component.
            component = null;
            logger.warn(new StringBuffer("初始化页面组件出错").append(component)
                    .toString(), e);
        }
        return component;
    }

    /**
     * Looks up a service component by id and loads ds's service map on first use. A found
     * component is the cached instance, shared by all callers. An unknown id gets a newly built
     * component, as in the page variant. A null id returns null, but the load still runs first.
     */
    public Component getComponentByServerid(String serverid, DataSource ds) {
        Map m = (Map) cache.getFromCache(CACHE_SERVICE_KEY);
        if (m == null || m.get(ds) == null) {
            loadComponentService(ds);
            m = (Map) cache.getFromCache(CACHE_SERVICE_KEY);
        }
        if (serverid == null)
            return null;
        Map mser = (Map) m.get(ds);
        if (mser != null && mser.get(serverid) != null)
            return (Component) mser.get(serverid);
        Component component = new Component();
        try {
            component.setId(0);
            component.setConsoleID(null);
            component.setUrl(null);
            component.setComponentID(serverid);
            component.setComponentName(new StringBuffer("Springid:")
                    .append(serverid).toString());
            component.setComponentBuilder(null);
            component.setComponentServiceClass(serverid);
            component.setJsLib(null);
            component.setJsObjectName(null);
            component.setIdentifier(null);
            component.setConfig(null);
            component.setComservice(serverid);
            component.setComview(null);
            component.init();
        } catch (Throwable e) {
            component = null;
            logger.warn(new StringBuffer("初始化页面组件出错").append(component)
                    .toString(), e);
        }
        return component;
    }

    /**
     * Returns the components of page url for identifier. It loads all of ds's rows on first use
     * and reloads just this url when the url is not in the cache. When the identifier has no rows,
     * it falls back to the url's default list. That default list, and the identifier's own list
     * when identifier is null, is returned as the cached list object itself, so changing it
     * changes the cache.
     */
    public List getComponent(String url, String identifier, DataSource ds) {
        Map m = (Map) cache.getFromCache(CACHE_KEY);
        if (m == null || m.get(ds) == null) {
            loadComponent(ds);
            m = (Map) cache.getFromCache(CACHE_KEY);
        }
        // A null url still triggers the first full load before null is returned.
        if (url == null)
            return null;
        logger.debug(new StringBuffer(String.valueOf(url)).append("查找页面组件")
                .toString());
        Map mser = (Map) m.get(ds);
        if (mser == null)
            return null;

        Map idMap = (Map) mser.get(url);
        // A url missing from the cache is reloaded from the database. A url with no rows stays
        // absent, so every later call for it queries again and logs the warning.
        if (idMap == null) {
            updateComponentConfig(url, ds);
            m = (Map) cache.getFromCache(CACHE_KEY);
            mser = (Map) m.get(ds);
            idMap = (Map) mser.get(url);
            if (idMap == null) {
                logger.warn(new StringBuffer(String.valueOf(url)).append(
                        ".page 没有找到组件").toString());
                return null;
            }
        }
        // With a null identifier this is the default list itself; if that list is absent, the
        // fallback below also returns null.
        List pl = (List) idMap.get(identifier);
        if (pl == null)
            return (List) idMap.get(DEFAULT_IDENTIFIER);
        else {
            // Merge by id: default components go in first and the identifier's components
            // overwrite the same ids. For example, defaults 1,2,3 and identifier rows 2,4 give 1,
            // 2 from the identifier, 3 and 4. The order follows the HashMap, not the id. A url
            // without default rows gives just the identifier's components.
            if (identifier != null) {
                // components of this identifier replace the default ones with the same id
                Map pl_map = new HashMap();
                List defaultpl = (List) idMap.get(DEFAULT_IDENTIFIER);
                for (int i = 0; defaultpl != null && i < defaultpl.size(); i++) {
                    Component pl_temp = (Component) defaultpl.get(i);
                    pl_map.put(String.valueOf(pl_temp.getId()), pl_temp);
                }
                for (int i = 0; i < pl.size(); i++) {
                    Component pl_temp = (Component) pl.get(i);
                    pl_map.put(String.valueOf(pl_temp.getId()), pl_temp);
                }
                pl = new ArrayList();
                pl.addAll(pl_map.values());
                return pl;
            } else
                return pl;
        }
    }

    /**
     * Both the cache entry and the ds entry must already be loaded. The url is removed before
     * reloading so that loadComponent(url, ds) does not append duplicates. The remove runs under
     * loadLock.
     */
    public void updateComponentConfig(String url, DataSource ds) {
        synchronized (loadLock) {
            Map mser = (Map) cache.getFromCache(CACHE_KEY);
            Map m = (Map) mser.get(ds);
            m.remove(url);
            loadComponent(url, ds);
        }
    }

    /**
     * Writes a component's CONFIG for its (id, identifier) pair as an update and falls back to
     * inserting the full row when no row was updated, then reloads the url's cached rows. The
     * database write and the cache check run under loadLock, and the reload takes the lock again
     * inside updateComponentConfig.
     */
    void addComponent(String url, String identifier, Component component,
            DataSource ds) {
        synchronized (loadLock) {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
            // Insert parameters in column order ID, CONFIG, CONSOLEID, COMPONENT, COMSERVICE,
            // COMVIEW, IDENTIFIER; the component id goes into COMPONENT and the service id into
            // COMSERVICE.
            Object[] params = { new Integer(component.getId()),
                    component.getConfig(), component.getConsoleID(),
                    component.getComponentID(), component.getComservice(),
                    component.getComview(), identifier };
            // A null identifier is compared with IS NULL, because = null matches no row in SQL. An
            // update count of 0 means no row matched, which leads to the insert.
            if (dao
                    .update(
                            identifier == null
                                    ? "update t_portalsysconsolecomconfig set CONFIG=? where ID=? and IDENTIFIER is null"
                                    : "update t_portalsysconsolecomconfig set CONFIG=? where ID=? and IDENTIFIER=?",
                            identifier == null
                                    ? new Object[] { component.getConfig(),
                                    new Integer(component.getId()) }
                                    : new Object[] { component.getConfig(),
                                    new Integer(component.getId()), identifier }) == 0) {
                dao
                        .update(
                                "insert into"
                                        + " t_portalsysconsolecomconfig(ID,CONFIG,CONSOLEID,COMPONENT,COMSERVICE,COMVIEW,IDENTIFIER) "
                                        + " values(?,?,?,?,?,?,?)", params);
            }
            // Makes sure ds's entry is loaded, which updateComponentConfig below requires.
            Map m = (Map) cache.getFromCache(CACHE_KEY);
            if (m == null || m.get(ds) == null) {
                loadComponent(ds);
                m = (Map) cache.getFromCache(CACHE_KEY);
            }
            Map mser = (Map) m.get(ds);
            if (mser == null) {
                m = new HashMap();
            }
            Map idMap = (Map) mser.get(url);
            if (idMap == null) {
                idMap = new HashMap();
            }
        }
        // Reload the page's rows so the cache reflects the write. updateComponentConfig takes
        // loadLock itself.
        updateComponentConfig(url, ds);
        logger.debug(new StringBuffer("组件配置被更新\n").append(component)
                .toString());

    }
}
