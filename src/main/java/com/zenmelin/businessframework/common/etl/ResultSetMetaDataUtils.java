/*
 * Lists the columns of an Oracle table or of a SQL query as a list of maps, one map per column.
 * The two table methods first try the data dictionary (cols). If that is not used, they run the
 * table query capped at one row, and MetaDataRowMapper turns that row's ResultSetMetaData into
 * column maps. When no row comes back, a PreparedStatementCallback reads the metadata of the
 * prepared statement instead. getMetaDataSqlAllFields skips the dictionary and does the same with
 * caller SQL. Map keys differ by path: dictionary rows carry only the aliased columns, and the
 * callbacks in the table methods lack Precision, Scale and datatype.
 */
package com.zenmelin.businessframework.common.etl;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.DBDataSource;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.RowMapper;

@SuppressWarnings("rawtypes")
public class ResultSetMetaDataUtils {
	protected static final Logger logger = Logger
			.getLogger(ResultSetMetaDataUtils.class);

	/**
	 * Returns null for a null dao or table name. The DBA branch returns dictionary rows keyed by
	 * the columnname alias. Otherwise it returns the column-map list, or null if neither the row
	 * query nor the statement metadata gives any columns.
	 */
	public static List getMetaDataAllFields(CommonJdbcDaoSupport dao,
			final String tableName) {
		List newlist = null;
		if (tableName == null || dao == null)
			return null;
		// The data source must be a DBDataSource. Its user name is upper-cased because Oracle
		// keeps unquoted names in upper case.
		DBDataSource ds = (DBDataSource) dao.getDataSource();
		String userName = ds.getUserName();
		// DBA users read the column names from the data dictionary
		List rolePrivs = dao
				.queryForList(
						"select * from user_role_privs where username = ? and granted_role = 'DBA'",
						new Object[] { userName.toUpperCase() });
		// Any matching role row selects the dictionary query, with the table name upper-cased to
		// match, e.g. emp becomes EMP.
		if (!rolePrivs.isEmpty()) {
			return dao
					.queryForList(
							"select column_name as columnname from cols t where t.TABLE_NAME = ?",
							new Object[] { tableName.toUpperCase() });
		} else {
			// The table name goes into the SQL as given, and rownum =1 caps the query at one row.
			String sql = new StringBuffer().append("select * from ")
					.append(tableName).append(" where rownum =1").toString();
			List list = null;
			if (sql != null) {
				list = dao.getJdbcTemplate().query(sql,
						new MetaDataRowMapper());
				// The mapper returns the column list as the row value, so element 0 is that list.
				// An empty table yields no rows and leaves newlist null.
				if (list != null && list.size() > 0) {
					newlist = ((List) list.get(0));
				}
			}
			if (newlist == null) {
				// Fallback for an empty table: metadata is read from the prepared statement, which
				// this callback never executes.
				list = (List) dao.getJdbcTemplate().execute(sql,
						new PreparedStatementCallback() {
							public Object doInPreparedStatement(
									PreparedStatement pstm)
									throws SQLException, DataAccessException {
								ResultSetMetaData rsmdata = pstm
										.getMetaData();
								List theList = null;
								// If the driver gives no metadata, the callback returns null and
								// so does the method.
								if (rsmdata != null) {
									int count = rsmdata.getColumnCount();
									if (theList == null) {
										theList = new ArrayList();
										for (int i = 1; i <= count; i++) {
											CaseInsensitiveMap caseInsensitiveMap = new CaseInsensitiveMap();
											caseInsensitiveMap.put(
													"CatalogName",
													rsmdata.getCatalogName(i));
											caseInsensitiveMap
													.put("ColumnClassName",
															rsmdata
																	.getColumnClassName(i));
											caseInsensitiveMap.put(
													"ColumnLabel", rsmdata
															.getColumnLabel(i));
											caseInsensitiveMap.put(
													"ColumnName", rsmdata
															.getColumnName(i));
											caseInsensitiveMap
													.put("ColumnTypeName",
															rsmdata
																	.getColumnTypeName(i));
											caseInsensitiveMap.put(
													"SchemaName", rsmdata
															.getSchemaName(i));
											caseInsensitiveMap.put(
													"TableName", rsmdata
															.getTableName(i));
											theList.add(caseInsensitiveMap);

										}
									}
								}
								return theList;
							}
						});
				// A zero-column result is treated like null.
				if (list != null && list.size() > 0) {
					newlist = list;
				}
			}
			return newlist;
		}
	}

	/**
	 * Same flow as getMetaDataAllFields, except for the dictionary path. That path is chosen when
	 * user_tab_cols returns any row, and it returns ColumnName and ColumnTypeName aliases rather
	 * than checking for DBA.
	 */
	public static List getMetaDataTypeAllFields(CommonJdbcDaoSupport dao,
			final String tableName) {
		List newlist = null;
		if (tableName == null || dao == null)
			return null;
		List userTabCols = null;
		// Any failure of the probe query is swallowed and leaves userTabCols null, which selects
		// the row-query fallback.
		try {
			userTabCols = dao.queryForList("select* from user_tab_cols where rownum<2");
		} catch (Exception e) {
		}
		if (userTabCols != null && !userTabCols.isEmpty()) {
			return dao
					.queryForList(
							"select column_name as ColumnName,data_type as ColumnTypeName  from cols t where t.TABLE_NAME = ?",
							new Object[] { tableName.toUpperCase() });
		} else {
			String sql = new StringBuffer().append("select * from ")
					.append(tableName).append(" where rownum =1").toString();
			List list = null;
			if (sql != null) {
				list = dao.getJdbcTemplate().query(sql,
						new MetaDataRowMapper());
				if (list != null && list.size() > 0) {
					newlist = ((List) list.get(0));
				}
			}
			// Reached when the table has no rows. These maps carry the seven name and type keys
			// but no Precision, Scale or datatype.
			if (newlist == null) {
				list = (List) dao.getJdbcTemplate().execute(sql,
						new PreparedStatementCallback() {
							public Object doInPreparedStatement(
									PreparedStatement pstm)
									throws SQLException, DataAccessException {
								ResultSetMetaData rsmdata = pstm
										.getMetaData();
								List theList = null;
								if (rsmdata != null) {
									int count = rsmdata.getColumnCount();
									if (theList == null) {
										theList = new ArrayList();
										for (int i = 1; i <= count; i++) {
											CaseInsensitiveMap caseInsensitiveMap = new CaseInsensitiveMap();
											caseInsensitiveMap.put(
													"CatalogName",
													rsmdata.getCatalogName(i));
											caseInsensitiveMap
													.put("ColumnClassName",
															rsmdata
																	.getColumnClassName(i));
											caseInsensitiveMap.put(
													"ColumnLabel", rsmdata
															.getColumnLabel(i));
											caseInsensitiveMap.put(
													"ColumnName", rsmdata
															.getColumnName(i));
											caseInsensitiveMap
													.put("ColumnTypeName",
															rsmdata
																	.getColumnTypeName(i));
											caseInsensitiveMap.put(
													"SchemaName", rsmdata
															.getSchemaName(i));
											caseInsensitiveMap.put(
													"TableName", rsmdata
															.getTableName(i));
											theList.add(caseInsensitiveMap);
										}
									}
								}
								return theList;
							}
						});
				if (list != null && list.size() > 0) {
					newlist = list;
				}
			}
			return newlist;
		}
	}

	/**
	 * Runs the caller SQL as given, with no row limit. The mapper sees every row but builds the
	 * column list only on the first, so element 0 is the full list. Unlike the table fallbacks,
	 * the callback here also adds Precision, Scale and datatype.
	 */
	public static List getMetaDataSqlAllFields(CommonJdbcDaoSupport dao,
			final String sql) {
		List newlist = null;
		if (sql == null || dao == null)
			return null;
		List list = null;
		if (sql != null) {
			list = dao.getJdbcTemplate().query(sql, new MetaDataRowMapper());
			if (list != null && list.size() > 0) {
				newlist = ((List) list.get(0));
			}
		}
		if (newlist == null) {
			list = (List) dao.getJdbcTemplate().execute(sql,
					new PreparedStatementCallback() {
						public Object doInPreparedStatement(
								PreparedStatement pstm) throws SQLException,
								DataAccessException {
							ResultSetMetaData rsmdata = pstm.getMetaData();
							List theList = null;
							if (rsmdata != null) {
								int count = rsmdata.getColumnCount();
								if (theList == null) {
									theList = new ArrayList();
									for (int i = 1; i <= count; i++) {
										CaseInsensitiveMap caseInsensitiveMap = new CaseInsensitiveMap();
										caseInsensitiveMap.put(
												"CatalogName",
												rsmdata.getCatalogName(i));
										caseInsensitiveMap
												.put("ColumnClassName",
														rsmdata
																.getColumnClassName(i));
										caseInsensitiveMap
												.put("ColumnLabel",
														rsmdata
																.getColumnLabel(i));
										caseInsensitiveMap
												.put("ColumnName",
														rsmdata
																.getColumnName(i));
										caseInsensitiveMap
												.put("ColumnTypeName",
														rsmdata
																.getColumnTypeName(i));
										caseInsensitiveMap
												.put("SchemaName",
														rsmdata
																.getSchemaName(i));
										caseInsensitiveMap.put("TableName",
												rsmdata.getTableName(i));
										caseInsensitiveMap
												.put("Precision", new Integer(rsmdata.getPrecision(i)));
										caseInsensitiveMap
												.put("Scale", new Integer(rsmdata.getScale(i)));
										// For VARCHAR* and NUMBER* types with non-zero precision,
										// datatype appends precision and any non-zero scale.
										// NUMBER, 10, 2 gives NUMBER(10,2); VARCHAR2, 50, 0 gives
										// VARCHAR2(50); DATE, or precision 0, keeps the bare type
										// name.
										StringBuffer dataType = new StringBuffer(rsmdata.getColumnTypeName(i));
										if((rsmdata.getColumnTypeName(i).startsWith("VARCHAR") || rsmdata.getColumnTypeName(i).startsWith("NUMBER"))&& rsmdata.getPrecision(i)!=0){
											dataType.append("(").append(rsmdata.getPrecision(i));
											if(rsmdata.getScale(i)!=0){
												dataType.append(",").append(rsmdata.getScale(i));
											}
											dataType.append(")");
										}
										caseInsensitiveMap
										.put("datatype",dataType.toString());
										theList.add(caseInsensitiveMap);
									}
								}
							}
							return theList;
						}
					});
			if (list != null && list.size() > 0) {
				newlist = list;
			}
		}
		return newlist;
	}

	/**
	 * Ignores row values and returns a column list built from the result set metadata. Each query
	 * creates a new instance, and theList is cached on it, so every row of one query maps to the
	 * same list object.
	 */
	private static class MetaDataRowMapper implements RowMapper {
		ResultSetMetaData rsmdata = null;
		List theList = null;

		public Object mapRow(ResultSet rs, int index) throws SQLException {
			rsmdata = rs.getMetaData();
			if (rsmdata != null) {
				// Built only on the first row; later rows get the cached list unchanged.
				if (theList == null) {
					int count = rsmdata.getColumnCount();
					theList = new ArrayList();
					for (int i = 1; i <= count; i++) {
						CaseInsensitiveMap caseInsensitiveMap = new CaseInsensitiveMap();
						caseInsensitiveMap.put("CatalogName", rsmdata
								.getCatalogName(i));
						caseInsensitiveMap.put("ColumnClassName", rsmdata
								.getColumnClassName(i));
						caseInsensitiveMap.put("ColumnLabel", rsmdata
								.getColumnLabel(i));
						caseInsensitiveMap.put("ColumnName", rsmdata
								.getColumnName(i));
						caseInsensitiveMap.put("ColumnTypeName", rsmdata
								.getColumnTypeName(i));
						caseInsensitiveMap.put("SchemaName", rsmdata
								.getSchemaName(i));
						caseInsensitiveMap.put("TableName", rsmdata
								.getTableName(i));
						caseInsensitiveMap.put("Precision", new Integer(rsmdata.getPrecision(i)));
						caseInsensitiveMap.put("Scale", new Integer(rsmdata.getScale(i)));
						// Same datatype rule as getMetaDataSqlAllFields, e.g. NUMBER with
						// precision 8 and scale 0 becomes NUMBER(8).
						StringBuffer dataType = new StringBuffer(rsmdata.getColumnTypeName(i));
						if((rsmdata.getColumnTypeName(i).startsWith("VARCHAR") || rsmdata.getColumnTypeName(i).startsWith("NUMBER"))&& rsmdata.getPrecision(i)!=0){
							dataType.append("(").append(rsmdata.getPrecision(i));
							if(rsmdata.getScale(i)!=0){
								dataType.append(",").append(rsmdata.getScale(i));
							}
							dataType.append(")");
						}
						caseInsensitiveMap.put("datatype",dataType.toString());
						theList.add(caseInsensitiveMap);
					}
				}
			}
			return theList;
		}
	}

}
