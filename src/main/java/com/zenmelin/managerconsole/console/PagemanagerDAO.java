/*
 * Reads and writes the portal console (home page) tables: consoles, their page configs,
 * per-component configs, templates and component types. Each method fetches a CommonJdbcDaoSupport
 * from instanceDao and runs its own SQL, keeping no state between calls. findAllPage and
 * findConsoleByUrl map rows to Page objects; the other queries map them to HashMaps keyed by
 * upper-case column names, and any query failure is rethrown through sneakyThrow. The write
 * methods return true once their statements have run; savePage and saveSelfPage fill the config
 * tables that findAllPage and findComnentsByUrl later join.
 */
package com.zenmelin.managerconsole.console;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.portal.server.Page;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * 首页基础信息DAO类--包括模板信息、组件信息等
 */
public class PagemanagerDAO {

    /**
     * Returns one Page per console, not one per joined row. Rows come ordered by console id with
     * the null identifier first, so the first row of each console, normally its base config, fills
     * the Page and marks it "0". Any further config row for the same console only flips the
     * identifier to "1". The outer join on t3 keeps consoles whose template has no row in
     * t_portalsystemplate.
     */
    public List findAllPage() {
        try {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            // Shared by every mapRow call of this query, so repeat rows for one console find the
            // Page built earlier.
            final Map map = new HashMap();
            List l = dao
                    .query(
                            "select * from t_portalsysconsole t1,t_portalsysconsoleconfig t2,t_portalsystemplate t3 where t1.id=t2.consoleid and t1.template=t3.id(+)order by t1.id,identifier nulls first",
                            new RowMapper() {
                                @Override
                                public Object mapRow(ResultSet rs, int i)
                                        throws SQLException {
                                    Page p = null;
                                    // With select * over three tables, getString("ID") returns the
                                    // first column named ID, which is t1's because t1 is listed
                                    // first.
                                    if (map.containsKey(rs.getString("ID"))) {
                                        p = (Page) map.get(rs.getString("ID"));
                                        // Example: a console with config rows of identifier null
                                        // and "u1" yields two rows; the first builds the Page with
                                        // "0", and the second lands here and sets "1".
                                        p.setIdentifier("1");
                                    } else {
                                        p = new Page();
                                        p.setID(rs.getString("ID"));
                                        p.setIdentifier("0");
                                        p.setTemplate(rs.getString("TEMPLATE"));
                                        p.setTemplateConfig(rs.getString("CONFIG"));
                                        p.setFuncShow(rs.getString("FUNC_SHOW"));
                                        p.setPage(rs.getString("PAGE"));
                                        p.setUrl(rs.getString("URL"));
                                        map.put(rs.getString("ID"), p);
                                    }
                                    return p;
                                }
                            });
            // The list from query holds one reference per row, with repeats. It is replaced by the
            // map's distinct Pages, whose order follows the HashMap, not the SQL order by.
            l.clear();
            l.addAll(map.values());
            return l;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the first console whose url matches. When none matches, get(0) throws
     * IndexOutOfBoundsException, which is rethrown. The Page gets only id, template, page and url,
     * leaving identifier and configs unset.
     */
    public Page findConsoleByUrl(String consoleurl) {
        try {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            List l = dao
                    .query(
                            "select * from t_portalsysconsole t1 where t1.url=?",
                            new Object[]{consoleurl}, new RowMapper() {
                        public Object mapRow(ResultSet rs, int i)
                                throws SQLException {
                            Page p = new Page();
                            p.setID(rs.getString("ID"));
                            p.setTemplate(rs.getString("TEMPLATE"));
                            p.setPage(rs.getString("PAGE"));
                            p.setUrl(rs.getString("URL"));
                            return p;
                        }
                    });
            return (Page) l.get(0);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * One map per template row, keyed by the upper-case column names below.
     */
    public List findAllTemplate() {
        try {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            return dao.query("select * from t_portalsystemplate",
                    new RowMapper() {
                        public Object mapRow(ResultSet rs, int i)
                                throws SQLException {
                            Map p = new HashMap();
                            p.put("ID", rs.getString("ID"));
                            p.put("NAME", rs.getString("NAME"));
                            p.put("TYPE", rs.getString("TYPE"));
                            p.put("DEMOPIC", rs.getString("DEMOPIC"));
                            p.put("FUNC_CONFIG", rs.getString("FUNC_CONFIG"));
                            p.put("FUNC_SHOW", rs.getString("FUNC_SHOW"));
                            return p;
                        }
                    });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Only types with ISCONFIGURABLE=1 are returned, so the ISCONFIGURABLE entry of each map holds
     * that value as text.
     */
    public List findAllComnentType() {
        try {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            return dao.query(
                    "select * from t_portalsysCOMPONENTTYPE where ISCONFIGURABLE=1",
                    new RowMapper() {
                        public Object mapRow(ResultSet rs, int i)
                                throws SQLException {
                            Map p = new HashMap();
                            p.put("COMPONENTCLASS", rs.getString("COMPONENTCLASS"));
                            p.put("COMPONENTCLASSNAME", rs
                                    .getString("COMPONENTCLASSNAME"));
                            p
                                    .put("ISCONFIGURABLE", rs
                                            .getString("ISCONFIGURABLE"));
                            return p;
                        }
                    });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Inner join of components and views: a component with several views yields one map per view,
     * and a component with no view row is left out.
     */
    public List findAllComnents() {
        try {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            return dao
                    .query(
                            "select * from t_portalsyscomponent t1,t_portalsyscomponentview t2 where t1.componentid=t2.componentid",
                            new RowMapper() {
                                public Object mapRow(ResultSet rs, int i)
                                        throws SQLException {
                                    Map p = new HashMap();
                                    p.put("COMPONENTID", rs
                                            .getString("COMPONENTID"));
                                    p.put("COMPONENTNAME", rs
                                            .getString("COMPONENTNAME"));
                                    p.put("COMPONENTCLASS", rs
                                            .getString("COMPONENTCLASS"));
                                    p.put("VIEWID", rs.getString("VIEWID"));
                                    p.put("DEMOPIC", rs.getString("DEMOPIC"));
                                    p.put("JSLIB", rs.getString("JSLIB"));
                                    p.put("REGION", rs.getString("REGION"));
                                    p.put("JSOBJECTNAME", rs
                                            .getString("JSOBJECTNAME"));
                                    return p;
                                }
                            });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Deletes the console and both of its config tables by the same id in three separate updates.
     * Update counts are ignored, so true comes back even when no row matched.
     */
    public boolean removePage(String consoleid) {
        CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
        dao.update("delete t_portalsysconsole where id =?",
                new Object[]{consoleid});
        dao.update("delete t_portalsysconsoleconfig where CONSOLEID =?",
                new Object[]{consoleid});
        dao.update("delete t_portalsysconsolecomconfig where CONSOLEID =?",
                new Object[]{consoleid});
        return true;
    }

    /**
     * Inserts the console row, then its page config, then one row per component config. Each map
     * supplies its own "id" for CONSOLEID, so all of them must carry the same console id for the
     * rows to join later.
     */
    public boolean savePage(Map console, Map consoleconfig, List consolecomconfig) {
        CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
        dao.update("insert into t_portalsysconsole(id,template,page,url) values(?,?,?,?)",
                new Object[]{console.get("id"), console.get("template"),
                        console.get("page"), console.get("url")});
        dao.update(
                "insert into t_portalsysconsoleconfig(CONSOLEID,IDENTIFIER,CONFIG) values(?,?,?)",
                new Object[]{consoleconfig.get("id"),
                        consoleconfig.get("identifier"),
                        consoleconfig.get("config")});
        for (int i = 0; i < consolecomconfig.size(); i++) {
            Map map = (Map) consolecomconfig.get(i);
            // The "index" entry becomes the ID column through toString and Integer.valueOf: 3 or
            // "3" stores 3, a missing index throws NullPointerException and a non-numeric one
            // NumberFormatException, after the earlier inserts have run.
            dao.update(
                    "insert into t_portalsysconsolecomconfig(CONSOLEID,COMPONENT,COMSERVICE,COMVIEW,IDENTIFIER,CONFIG,ID) values(?,?,?,?,?,?,?)",
                    new Object[]{map.get("id"), map.get("component"),
                            map.get("comservice"), map.get("comview"),
                            map.get("identifier"), map.get("config"),
                            Integer.valueOf(map.get("index")
                                    .toString())});
        }
        return true;
    }

    /**
     * Replaces the config row for this page and identifier; the delete keeps a repeated save from
     * leaving two rows for one (CONSOLEID, IDENTIFIER) pair.
     */
    public boolean saveSelfPage(Page page) {
        // 先删除自定义的原始数据
        CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
        dao.update(
                "delete from t_portalsysconsoleconfig where CONSOLEID=? and IDENTIFIER=?",
                new Object[]{page.getID(), page.getIdentifier()});
        // 创建自定义首页记录
        dao
                .update(
                        "insert into t_portalsysconsoleconfig(CONSOLEID,IDENTIFIER,CONFIG) values(? ,?,?)",
                        new Object[]{page.getID(), page.getIdentifier(),
                                page.getTemplateConfig()});
        return true;
    }

    /**
     * Loads the component configs of the console with this url. Each name joins the component view
     * and the component config id with Oracle's || operator, e.g. view "chart" and id 2 give
     * "chart2". main is the config whose identifier is null, repeated on every row; a console
     * without such a row returns nothing.
     */
    public List findComnentsByUrl(String url) {
        try {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            return dao
                    .query(
                            "select t2.comview||t2.id as name,t2.config as config,t3.config as main from t_portalsysconsole t1,t_portalsysconsolecomconfig t2 ,t_portalsysconsoleconfig t3 where t1.id=t2.consoleid and t1.id=t3.consoleid and t3.identifier is null and t1.url=?",
                            new Object[]{url}, new RowMapper() {
                        public Object mapRow(ResultSet rs, int i)
                                throws SQLException {
                            Map p = new HashMap();
                            p.put("name", rs.getString("name"));
                            p.put("config", rs.getString("config"));
                            p.put("main", rs.getString("main"));
                            return p;
                        }
                    });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 不声明地重新抛出查询中的受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the compiler accepts a checked
        // exception here; the cast is erased and the original Throwable is thrown unchanged. The
        // return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
