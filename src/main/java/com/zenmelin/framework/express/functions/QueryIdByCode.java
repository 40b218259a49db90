/*
 * Looks up the id of an element record by code in mdl_ele_datalog and caches found ids in a static
 * map shared by all instances. call checks its parameters, runs loadIdByCode to fill the map on a
 * miss, then reads the id back with the same key.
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

public class QueryIdByCode extends AbstractFunction {
    /**
     * Separate from QueryCodeById's map, so keys built with the same text never clash with that
     * class.
     */
    private static Map cache = Collections.synchronizedMap(new HashMap());

    public QueryIdByCode() {
    }
    public Object call() throws RuntimeException {
        String code = getParam(1);
        String elementcode = getParam(2);
        // Unlike QueryCodeById, missing parameters throw rather than return null; an unknown code
        // still returns null.
        if (code == null || elementcode == null) {
            throw new RuntimeException("编码验证：基础数据[" + elementcode + "]的编码[" + code + "]平台不存在，需要先新增此编码。");
        }
        loadIdByCode(code, elementcode);
        return cache.get(new StringBuffer().append(elementcode).append("Cache(querycodebyid)-").append(code).toString());
    }

    private void loadIdByCode(final String code, final String elementcode) {
        final String key = new StringBuffer().append(elementcode).append("Cache(querycodebyid)-").append(code).toString();
        // Ids not found are never cached, so lookups for them query again each time.
        if (cache.get(key) == null) {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            String sql = "select id from mdl_ele_datalog where elementcode= ? and code= ? and rownum = 1";
            dao.query(sql, new Object[] {
                elementcode, code
            }, new RowMapper() {
                public Object mapRow(ResultSet rs, int num) throws SQLException {
                	// Only non-empty ids are stored.
                	if(rs.getString("id")!=null&&!rs.getString("id").equals("")){
	                    cache.put(key, rs.getString("id"));
                	}
                    return null;
                }
            });
        }
    }

    public String getName() {
        return "queryidbycode";
    }

    public String getDefine() {
        return "String queryidbycode(String,String)";
    }

    public String getDescription() {
        return "根据编码查询id的方法";
    }

    public static void main(String args[]) {
    }
}
