package gov.calridor.fasp.ifmis.struts.utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Stores records given as maps of column values and reads simple key/value lists, with the
 * JdbcTemplate of its data source.
 */
public class DTOManagerImpl extends JdbcDaoSupport {

	/**
	 * Inserts one row into the table with the values of the map whose keys (not case sensitive) are
	 * columns of the table; keys that are no column are left out.
	 */
	public void persistMap(Map values, String tablename) {
		final Map lowerValues = new HashMap();
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			lowerValues.put(String.valueOf(entry.getKey()).toLowerCase(), entry.getValue());
		}
		final List columns = new ArrayList();
		List tableColumns = getColumns(tablename);
		for (int i = 0; i < tableColumns.size(); i++) {
			if (lowerValues.containsKey(tableColumns.get(i))) {
				columns.add(tableColumns.get(i));
			}
		}
		StringBuffer sql = new StringBuffer("insert into ").append(tablename).append(" (");
		StringBuffer params = new StringBuffer();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				sql.append(",");
				params.append(",");
			}
			sql.append(columns.get(i));
			params.append("?");
		}
		sql.append(") values (").append(params).append(")");
		getJdbcTemplate().update(sql.toString(), new PreparedStatementSetter() {
			public void setValues(PreparedStatement ps) throws SQLException {
				for (int i = 0; i < columns.size(); i++) {
					ps.setObject(i + 1, lowerValues.get(columns.get(i)));
				}
			}
		});
	}

	/**
	 * Runs the query and returns a map from the value of its first column to the value of its
	 * second column, one entry per row.
	 */
	public Map queryForMap(String sql) {
		return (Map) getJdbcTemplate().query(sql, new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException {
				Map map = new HashMap();
				while (rs.next()) {
					map.put(rs.getObject(1), rs.getObject(2));
				}
				return map;
			}
		});
	}

	/**
	 * Lower-case names of the table's columns.
	 */
	public List getColumns(String tablename) {
		return (List) getJdbcTemplate().query("select * from " + tablename + " where 1<>1", new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException {
				ResultSetMetaData meta = rs.getMetaData();
				List columns = new ArrayList();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					columns.add(meta.getColumnName(i).toLowerCase());
				}
				return columns;
			}
		});
	}
}
