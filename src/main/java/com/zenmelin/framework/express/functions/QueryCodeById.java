/*
 * Looks up the code of an element record by id in mdl_ele_datalog and keeps each found code in a
 * static map shared by all instances. call runs loadCodeById, which queries only on a cache miss,
 * then reads the result from the same map with the same key.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.express.AbstractFunction;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class QueryCodeById extends AbstractFunction {
    /**
     * Synchronized map keyed by elementcode + "Cache(querycodebyid)-" + id; the shown code never
     * removes entries.
     */
    private static Map cache = Collections.synchronizedMap(new HashMap());

    public QueryCodeById() {
    }
    public Object call() throws RuntimeException {
        String id = getParam(1);
        String elementcode = getParam(2);
        // A missing id or element code returns null without querying.
        if (id == null || elementcode == null) {
            return null;
        }
        loadCodeById(id, elementcode);
        // Returns null when no row with a non-empty code exists.
        return cache.get(new StringBuffer().append(elementcode).append("Cache(querycodebyid)-").append(id).toString());
    }

    private void loadCodeById(final String id, final String elementcode) {
        final String key = new StringBuffer().append(elementcode).append("Cache(querycodebyid)-").append(id).toString();
        // Misses include earlier lookups that found nothing, so those repeat the query on every
        // call.
        if (cache.get(key) == null) {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            // rownum = 1 limits the result to a single row.
            String sql = "select code from mdl_ele_datalog where elementcode= ? and id= ? and rownum = 1";
            dao.query(sql, new Object[] {
                elementcode, id
            }, new RowMapper() {
                public Object mapRow(ResultSet rs, int num) throws SQLException {
                	// Null or empty codes are not stored, so a stored entry always holds a usable
                	// code.
                	if(rs.getString("code")!=null&&!rs.getString("code").equals("")){
	                    cache.put(key, rs.getString("code"));
                	}
                    return null;
                }
            });
        }
    }

    public String getName() {
        return "querycodebyid";
    }

    public String getDefine() {
        return "String querycodebyid(String,String)";
    }

    public String getDescription() {
        return "根据id查询编码的方法";
    }

    public static void main(String args[]) {
    }
}
