/*
 * Returns one column value for a given key from a table whose name and columns are passed as
 * parameters. call builds the select text from parameters 2 to 4, binds parameter 1 as the key
 * value, and collects each row as a column map.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.express.AbstractFunction;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.RowMapper;

public class QueryHqAgencyFunction extends AbstractFunction {

    public QueryHqAgencyFunction() {
    }
   @SuppressWarnings("unchecked")
	public Object call() throws RuntimeException {
        String hqcode = getParam(1);
        String tableName = getParam(2);
        String hqcodeField = getParam(3);
        String agencyField = getParam(4);
        CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
        // Only the key value is bound; the table and column names go into the SQL text as given,
        // e.g. (X, T, K, A) gives "select A from T where K = ?".
        String sql = new StringBuffer().append("select ").append(agencyField).append(" from ").append(tableName).append(" where ").append(hqcodeField).append(" = ?").toString();
        final List list = new ArrayList();
        dao.query(sql, new Object[] {
            hqcode
        }, new RowMapper() {
            public Object mapRow(ResultSet rs, int num) throws SQLException {
                list.add(new ColumnMapRowMapper().mapRow(rs, num));
                return null;
            }
        });
        // No matching row returns null; with several rows, only the first collected is used.
        if (list.isEmpty()) {
            return null;
        } else {
            // Reads the value under the upper-cased agency field name.
            return ((Map)list.get(0)).get(agencyField.toUpperCase());
        }
    }

    public String getName() {
        return "queryhqagency";
    }

    public String getDefine() {
        return "String queryhqagency(String,String,String,String)";
    }

    public String getDescription() {
        return "查询华青指标系统的单位编码";
    }
}
