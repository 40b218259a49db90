/*
 * Returns the name of an element record found by element code and code in mdl_ele_datalog, caching
 * names in the shared framework cache. call passes both parameters to load, which queries only
 * when the cache has nothing for the key, then reads the name back from the cache.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.express.AbstractFunction;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class QueryNameByCodeForYongyou extends AbstractFunction {
    /**
     * Static cache obtained once from CacheManager.getCache() in the static block.
     */
    private static Cache cache;

    static {
        CacheManager mBean = (CacheManager) MBeanLoader.getMBean(CacheManager.class);
        cache = CacheManager.getCache();
    }

    public QueryNameByCodeForYongyou() {
    }
    public Object call() throws RuntimeException {
        String code = getParam(1);
        String elementcode = getParam(2);
        String key = elementcode + code + "";
        // String concatenation turns null into "null", so this is true only when both parameters
        // are empty strings.
        if (key.equals("")) {
            return null;
        } else {
            load(elementcode, code);
            // The key is the element code directly followed by the code, e.g. "BGT" + "01" gives
            // "BGT01".
            return cache.getFromCache(elementcode + code, 3600);
        }
    }

    private void load(final String elementcode, String code) {
        final String key = elementcode + code;
        // A null read, whether from a missing entry or a stored null name, runs the query again.
        if (cache.getFromCache(key, 3600) == null) {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            String sql = "select name from mdl_ele_datalog where elementcode= ? and code= ? and rownum = 1";
            dao.query(sql, new Object[] {
                elementcode, code
            }, new RowMapper() {
                public Object mapRow(ResultSet rs, int num) throws SQLException {
                    // Unlike the id and code lookups, a null or empty name is stored as is.
                    cache.putInCache(key, rs.getString("name"));
                    return null;
                }
            });
        }
    }

    public String getName() {
        return "QueryNameByCodeForYongyou";
    }

    public String getDefine() {
        return "String QueryNameByCodeForYongyou(String,String)";
    }

    public String getDescription() {
        return "通用方法：通过编码得到对应的名称";
    }
}
