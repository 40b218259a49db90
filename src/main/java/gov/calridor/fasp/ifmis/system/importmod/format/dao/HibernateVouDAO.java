/*
 * Oracle-oriented JDBC data access built on Hibernate sessions: each operation runs inside a
 * HibernateCallback, takes the session's raw Connection and executes hand-built SQL. findVouPage
 * pages main voucher rows through findPageBySql, writes their ids into a temporary table, loads
 * the matching detail rows in one join, groups them by main id and attaches each group to its main
 * voucher. insertData, updateData and deleteData build generic statements from a HashMap whose
 * "tableName" key names the table, reading column names from the data dictionary through
 * getInsertColumn. getSequence maps a table name to a sequence name and reads its next value.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.OSCache;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate.HibernateCallback;

public class HibernateVouDAO extends WFHibernateDAOSupport {

	/**
	 * Map key under which callers of insertData and updateData store the target table name;
	 * deleteData reads the same literal key.
	 */
	public static String table = "tableName";

	/**
	 * The logger is registered under the VouDAO class name, not under this class.
	 */
	private static Log log = LogFactory.getLog(VouDAO.class);

	private static Map caches = new HashMap();

	private static ICache cache = new OSCache();

	private static Map hmListener = new HashMap();

	/**
	 * 根据表名获取对应序列的下一个值
	 * 
	 * @param tableName
	 *            表名
	 * @return SEQ int值
	 */
	public int getSequence(String tableName) {
		// The sequence name comes from lowercasing and replacing the first 't' with 's', e.g.
		// "T_BDGMAIN" becomes "s_bdgmain".
		tableName = tableName.toLowerCase().replaceFirst("t", "s");
		return getSequenceByName(tableName);
	}

	public int getSequenceByName(String seqName) {
		// Oracle syntax: nextval of the named sequence, selected from dual and aliased "sequence"
		// so the row map below can read it by that key.
		String sql = " select " + seqName + ".nextval sequence from dual";

		List list = executeQuery(sql, null);
		// Dual yields one row, so only index 0 is read; the value is parsed through its string
		// form into an int.
		Map hm = (Map) list.get(0);
		return Integer.parseInt(hm.get("sequence").toString());
	}

	public PaginationDTO findVouPage(String tableName, String query,
			PaginationDTO page) {

		// Main rows come from an inline view that outer-joins t_bdgmain to t_glbdgctrl on
		// fromctrlid, ordered by billcode descending unless page.getString2() overrides the order.
		page = findPageBySql(null, query, page,
				"(select t.*,g.curbal,g.originalbal,g.endbal,g.account from t_bdgmain t ,t_glbdgctrl g "
						+ "where t.fromctrlid=g.ctrlid(+)) t ",
				" billcode ",
				VoucherDTO.class);
		List mainList = page.getResult();

		// With no main rows on this page there are no details to fetch, so the page is returned as
		// it is.
		if (mainList == null || mainList.size() == 0) {
			return page;
		}

		// Bill ids of this page's main vouchers, declared final so the callback below can read
		// them.
		final int[] mainidList = getMainIdList(mainList);
		final List listSub = executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Connection conn = session.connection();

				// Clears ids left in the temporary table before inserting this page's ids, so the
				// join below returns details only for the current page.
				executeUpdate("delete T_TMPBDGMAINID", null);
				String sql = "insert into T_TMPBDGMAINID (MAINID) VALUES (?)";

				String querySql = "select  t.* from"
						+ " (select t.*,g.curbal,g.originalbal,g.endbal,g.account from t_bdgsub t ,t_glbdgctrl g "
						+ "where t.toctrlid=g.ctrlid(+)) t,T_TMPBDGMAINID h"
						+ " where t.mainid=h.mainid order by t.mainid ";

				PreparedStatement ps = conn.prepareStatement(sql);
				PreparedStatement queryPs = null;
				ResultSet rs = null;
				try {
					int loopI = mainidList.length;
					for (int i = 0; i < loopI; i++) {
						ps.setInt(1, mainidList[i]);
						ps.addBatch();
						// Batches are flushed at i = 0, 1000, 2000 and so on, and once more after
						// the loop; for 2500 ids that sends 1, 1000, 1000 and then 499 inserts.
						if (i % 1000 == 0) {
							ps.executeBatch();
						}
					}
					ps.executeBatch();

					// Runs only after every id is in T_TMPBDGMAINID, because the query joins
					// detail rows to that table on mainid.
					queryPs = conn.prepareStatement(querySql);

					// put params
					HibernateVouDAO.this.putParams(queryPs, null);

					// execute query
					rs = queryPs.executeQuery();

					// result
					List result = new ArrayList();
					HashMap hm = HibernateVouDAO.this.GetDataRsToSubDTO(rs);
					// The grouped map becomes the only element of a list because executeFind
					// returns a List; combList1 reads it back from index 0.
					result.add(0, hm);
					return result;
				} finally {
					// close stmt and resultset

					try {
						if (rs != null) {
							rs.close();
						}
						if (queryPs != null) {
							queryPs.close();
						}
						ps.close();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Attaches the grouped details to each main VoucherDTO through setDetails.
		mainList = combList1(mainList, listSub);

		return page;

	}

	/**
	 * Copies each main DTO's billid into an int array, one entry per row, in list order.
	 */
	private int[] getMainIdList(List mainList) {
		int[] mainidList = new int[mainList.size()];
		int loopi = mainList.size();
		for (int i = 0; i < loopi; i++) {
			VoucherDTO mainVouDTO = (VoucherDTO) mainList.get(i);
			mainidList[i] = mainVouDTO.getBillid();
		}
		return mainidList;
	}

	/**
	 * Groups detail rows by the mainid column. Each row becomes a VoucherDTO filled by getObjByReS
	 * and is appended to the list stored under the mainid as a string key; rows with mainid 7, 7
	 * and 9 give {"7": [a, b], "9": [c]}.
	 */
	private HashMap GetDataRsToSubDTO(ResultSet rs) {

		List arr = new ArrayList();
		VoucherDTO subVouDTO = null;
		HashMap hm = new HashMap();
		int combi = 0;
		try {

			while (rs.next()) {
				subVouDTO = new VoucherDTO();
				subVouDTO = (VoucherDTO) getObjByReS(rs, this
						.createInstance(VoucherDTO.class));
				combi = rs.getInt("mainid");
				arr = (List) hm.get((combi) + "");
				if (arr == null) {
					arr = new ArrayList();
					hm.put((combi) + "", arr);
				}

				arr.add(subVouDTO);

			}

			return hm;
		} catch (SQLException e) {
			throw DBUtil.convertException(e);
		}
	}

	/**
	 * Looks up each main voucher's details by its billid as a string, the key form
	 * GetDataRsToSubDTO builds, and stores that list on the voucher; a null or empty subList
	 * returns mainList untouched.
	 */
	private List combList1(List mainList, List subList) {
		if (subList == null || subList.size() == 0) {
			return mainList;
		}
		VoucherDTO subVouDTO = null;
		List tmpSubList = null;
		HashMap hm = (HashMap) subList.get(0);
		int loopJ = mainList.size();
		for (int i = 0; i < loopJ; i++) {
			VoucherDTO mainVouDTO = (VoucherDTO) mainList.get(i);

			tmpSubList = (List) hm.get(mainVouDTO.getBillid() + "");
			for (int j = 0; j < tmpSubList.size(); j++) {
				subVouDTO = (VoucherDTO) tmpSubList.get(j);
			}
			mainVouDTO.setDetails(tmpSubList);
			mainList.set(i, mainVouDTO);
		}

		return mainList;
	}

	/**
	 * Binds params in order to JDBC indexes starting at 1; a null or empty list binds nothing,
	 * which is how findVouPage calls it.
	 */
	protected void putParams(PreparedStatement ps, List params)
			throws SQLException {
		if (params == null || params.size() == 0) {
			return;
		}

		for (int i = 1; i <= params.size(); i++) {
			ps.setObject(i, params.get(i - 1));
		}
		return;
	}

	/**
	 * 根据条件及表名分页查询
	 * 
	 * page中的currpage、rows、allflag需要在调用前赋值。 orderColumn为排序列，按降序排列；
	 * page中的string2不为空时以其作为排序子句
	 * 
	 * @param sqlColl
	 *            sql条件集合
	 * @param strSql
	 *            sql文
	 * @param sTableName
	 *            表名
	 * @param page
	 *            分页对象
	 * @return 返回page对象
	 */

	public PaginationDTO findPageBySql(Collection sqlColl, String strSql,
			PaginationDTO page, String sTableName, String orderColumn,
			Class dtoClass) {
		return findPageBySql("*", sqlColl, strSql, page, sTableName,
				orderColumn, dtoClass);
	}

	public PaginationDTO findPageBySql(String selectColumn, Collection sqlColl,
			String strSql, PaginationDTO page, String sTableName,
			String orderColumn, Class dtoClass) {
		// The order clause is orderColumn descending, but a non-blank page.getString2() replaces
		// it entirely and is used exactly as given.
		String orderby = null;
		if (orderColumn != null && orderColumn.trim().length() > 0) {
			orderby = orderColumn + " desc ";
		}
		if (page.getString2() != null && page.getString2().trim().length() > 0) {
			orderby = page.getString2();
		}
		final String orderbySQL = orderby;

		return (PaginationDTO) execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Connection conn = session.connection();

				// 表名
				String tableNameWithAlias = null;
				// Makes the table expression end with alias t; an expression that already ends in
				// " t", like the inline view from findVouPage, is kept as it is.
				String tablename = sTableName.trim();
				if (tablename.endsWith(" t")) {
					tableNameWithAlias = tablename;
				} else {
					tableNameWithAlias = tablename + " t";
				}

				// 条件
				String condition = " 1 = 1 ";
				if (sqlColl != null && sqlColl.size() > 0) {
					condition += " and " + SQLUtil.Collction2SQL(sqlColl);
				}
				if (strSql != null && strSql.trim().length() > 0) {
					condition += " and " + strSql;
				}
				PreparedStatement ps = null;
				ResultSet rs = null;
				// allflag 1 means one query for all matching rows, with no count and no paging.
				if (page.getAllflag() == 1) {
					String querySQL = "select " + selectColumn + " from "
							+ tableNameWithAlias + " where " + condition;
					if (orderbySQL != null && orderbySQL.trim().length() > 0) {
						querySQL += " order by " + orderbySQL;
					}
					querySQL = SQLParser.appendUserPrefix(querySQL);
					ps = conn.prepareStatement(querySQL);
					page.setQuerySQL(querySQL);
				}

				else {
					// 设置总页数，总行数
					String pageQuery = "select /*+index_FFS()*/ count(*)"
							+ " from " + tableNameWithAlias + " where  "
							+ condition;
					ps = conn.prepareStatement(SQLParser
							.appendUserPrefix(pageQuery));

					rs = ps.executeQuery();
					rs.next();
					// A count query returns a single row, so next() is called once and column 1
					// holds the total.
					int rowCount = rs.getInt(1);
					page.setTotalrows(rowCount);
					rs.close();
					ps.close();

					int currPage = page.getCurrpage();
					int pageRows = page.getRows();
					// totalrows,totalpages
					if (pageRows < 1) {
						// A non-positive row size falls back to 20 for this calculation only; the
						// page keeps its own rows value.
						pageRows = 20;
					}

					// Total pages is the ceiling of rowCount / pageRows: 45 rows at 20 per page
					// give 45 / 20 + 1 = 3, while 40 rows give exactly 2.
					page.setTotalpages(rowCount % pageRows == 0 ? rowCount
							/ pageRows : rowCount / pageRows + 1);
					// A requested page past the end is pulled back to the last page and written to
					// page, so page 5 of 3 becomes page 3.
					if (currPage > page.getTotalpages()) {
						currPage = page.getTotalpages();
						page.setCurrpage(currPage);
					}

					StringBuffer querySQL = new StringBuffer();
					if (orderbySQL != null && orderbySQL.trim().length() > 0) {
						// With an order clause, row_number() numbers the matching rows in that
						// order and only the rowids inside the page window are kept. Those rowids
						// are then joined back to the table to fetch full rows, which are
						// reordered with page2 as the prefix.
						querySQL
								.append(" Select /* ordered use_nl(page1,page2) */ * from");
						querySQL.append(" (Select rid from (");
						querySQL.append(" Select row_number() ");
						querySQL.append("over(order by " + orderbySQL + ")");
						querySQL.append(" rn,rowid rid from ");
						querySQL.append(tableNameWithAlias);
						querySQL.append(" where " + condition + ") page2");
						querySQL.append(" where ");
						// The upper bound is added only when allflag is 0; for page 3 at 20 rows
						// this keeps rn in 41..60, while any other allflag value returns every row
						// after rn 40.
						if (page.getAllflag() == 0) {
							querySQL.append(" rn<= " + (currPage * pageRows)
									+ " and ");
						}
						querySQL.append(" rn> " + ((currPage - 1) * pageRows));
						querySQL.append(") page1,  (select * from "
								+ tableNameWithAlias + ")" + " page2 ");
						querySQL.append(" Where page2.rowid=page1.rid ");
						querySQL.append(" order by page2." + orderbySQL + "");

					}

					else {
						// Without an order clause, Oracle rownum numbers the rows of the inner
						// select and the outer filter drops the rows before the page start;
						// selectColumn applies only in this branch.
						querySQL.append(" select " + selectColumn + " from ( ");
						querySQL
								.append(" select rownum rn, page2.* from (select * from "
										+ tableNameWithAlias
										+ " where "
										+ condition
										+ ")" + " page2 ");
						if (page.getAllflag() == 0) {
							querySQL.append(" where rownum<= "
									+ (currPage * pageRows));
						}
						querySQL.append(")");
						querySQL.append(" where rn > "
								+ ((currPage - 1) * pageRows));
					}
					// The user prefix is applied to the final SQL, and that same text is recorded
					// on page.
					String sql = SQLParser.appendUserPrefix(querySQL.toString());
					ps = conn.prepareStatement(sql);

					page.setQuerySQL(sql);
				}

				rs = ps.executeQuery();
				List result = new ArrayList();
				int rows = 0;// 实际查询到的记录数
				// Each row becomes a new dtoClass instance filled by getObjByReS, or a map from
				// getHashMapByReS when no class is given; rows counts the records read.
				if (dtoClass != null) {
					while (rs.next()) {
						result.add(getObjByReS(rs, createInstance(dtoClass)));
						rows++;
					}
				} else {
					while (rs.next()) {
						result.add(getHashMapByReS(rs));
						rows++;
					}
				}

				// For an all-rows query the page is rewritten as a single page holding every row
				// fetched.
				if (page.getAllflag() == 1) {
					page.setCurrpage(1);
					page.setRows(rows);
					page.setTotalpages(1);
					page.setTotalrows(rows);
				}
				page.setResult(result);
				rs.close();
				ps.close();
				return page;
			}
		});
	}

	private final String getSign() {
		return "[" + this.getClass().getName() + "]";
	}

	/**
	 * 更新表中的一条记录
	 * 
	 * @param hmVoucher
	 *            记录数据，其中table键对应表名
	 * @param pkColumn
	 *            主键列名
	 * @throws AppException
	 */
	public void updateData(final HashMap hmVoucher, final String[] pkColumn)
			throws AppException {
		// Every column of the table is set from the map, and the names are lowercased, so map keys
		// must be lowercase column names.
		String[] column = getInsertColumn(hmVoucher.get(table) + "");
		String strSql = getUpdateColumnSql(column, hmVoucher.get(table) + "");
		// With columns a and b and key id the SQL is " update T set a=?,b=? where id=? "; column
		// values bind to 1..n and key values from n+1 on.
		final String sql = getUpdateWhereSql(pkColumn, strSql);
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();

				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					putValue(ps, hmVoucher, column, 0);
					putValue(ps, hmVoucher, pkColumn, column.length);
					ps.execute();
				} finally {
					ps.close();
				}
				return null;
			}
		});

	}

	/**
	 * Binds map values for the given names to consecutive JDBC indexes starting at seqNo + 1,
	 * which lets updateData place key values after the SET values.
	 */
	private void putValue(PreparedStatement ps, HashMap hmVoucher,
			String[] column, int seqNo) throws SQLException {
		if (column == null || column.length == 0) {
			return;
		}
		int loopJ = column.length;
		for (int i = 1; i <= loopJ; i++) {
			ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
		}
		return;

	}

	/**
	 * Appends "col=? and " for each key, then cuts the last four characters, leaving " where id=?
	 * " for a single key; returns null when no key columns are given.
	 */
	private String getUpdateWhereSql(String[] pkColumn, String strSql) {
		strSql += " where ";
		if (pkColumn == null || pkColumn.length == 0) {
			return null;
		}
		int loopJ = pkColumn.length;
		for (int i = 0; i < loopJ; i++) {
			strSql += pkColumn[i] + "=? and ";
		}
		strSql = strSql.substring(0, strSql.length() - 4);
		return strSql;

	}

	/**
	 * Builds "col=?," for each column and drops the trailing comma; returns null for an empty
	 * column list.
	 */
	private String getUpdateColumnSql(String[] column, String tableName) {
		String strRtn = " update " + tableName + " set ";
		if (column == null || column.length == 0) {
			return null;
		}
		int loopJ = column.length;
		for (int i = 0; i < loopJ; i++) {
			strRtn += column[i] + "=?,";
		}
		strRtn = strRtn.substring(0, strRtn.length() - 1);
		return strRtn;
	}

	/**
	 * Reads the column names of the uppercased table from Oracle's user_tab_columns, so only
	 * tables in the current schema are found, and returns them lowercased, or null when none come
	 * back. The query has no order by, so callers use one returned array both to build SQL and to
	 * bind values.
	 */
	public String[] getInsertColumn(String tableName) throws AppException {
		String[] arrRtn = null;
		final String upperTableName = tableName.toUpperCase();

		final String colSql = " select  column_name  from user_tab_columns where table_name = ?";
		List colList = (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(colSql);
				ResultSet rs = null;
				try {
					ps.setString(1, upperTableName);
					rs = ps.executeQuery();
					List names = new ArrayList();
					while (rs.next()) {
						names.add(rs.getString(1));
					}
					return names;
				} finally {
					if (rs != null) {
						rs.close();
					}
					ps.close();
				}
			}
		});

		if (colList != null && colList.size() > 0) {
			arrRtn = new String[colList.size()];
			int loopJ = colList.size();
			for (int i = 0; i < loopJ; i++) {
				arrRtn[i] = ((String) colList.get(i)).toLowerCase();
			}
		}
		return arrRtn;
	}

	/**
	 * 向表中插入一条记录
	 * 
	 * @param hmVoucher
	 *            记录数据，其中table键对应表名
	 * @throws AppException
	 */
	public void insertData(final HashMap hmVoucher) throws AppException {
		// One column array both builds the insert and binds the values, so placeholders and values
		// stay aligned.
		String[] column = getInsertColumn(hmVoucher.get(table) + "");
		String sql = getInsertSql(column, hmVoucher.get(table) + "");
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();

				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					putValue(ps, hmVoucher, column, 0);
					ps.execute();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	/**
	 * Columns a and b give " insert into T (a,b) values ( ?,? ) "; an empty column list gives
	 * null.
	 */
	public String getInsertSql(String[] column, String tableName) {
		String strCol = "";
		String strParams = "";
		if (column == null || column.length == 0) {
			return null;
		}
		int loopJ = column.length;
		for (int i = 0; i < loopJ; i++) {
			strCol += column[i] + ",";
			strParams += "?,";
		}
		return " insert into " + tableName + " ("
				+ strCol.substring(0, strCol.length() - 1) + ") values ( "
				+ strParams.substring(0, strParams.length() - 1) + " ) ";
	}

	/**
	 * delete data in table
	 * 
	 * @param hmVoucher
	 *            record data, the "tableName" key holds the table name
	 * @param pkColumn
	 *            primary key column names
	 * @throws AppException
	 */
	public void deleteData(final HashMap hmVoucher, final String[] pkColumn)
			throws AppException {
		String tableName = hmVoucher.get("tableName") + "";
		// The column lookup acts as a table check: when it yields null, the statement text stays
		// null.
		final String strSql = getInsertColumn(tableName) == null ? null
				: getDeleteSql(pkColumn, tableName);
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(strSql);
				try {
					putValue(ps, hmVoucher, pkColumn, 0);
					ps.execute();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	/**
	 * Keys id and ver give " delete T where id=? and ver=? "; returns null when no key columns are
	 * given.
	 */
	private String getDeleteSql(String[] pkColumn, String tableName) {
		String strRtn = " delete " + tableName + " where ";
		if (pkColumn == null || pkColumn.length == 0) {
			return null;
		}
		int loopJ = pkColumn.length;
		for (int i = 0; i < loopJ; i++) {
			strRtn += pkColumn[i] + "=? and ";
		}
		strRtn = strRtn.substring(0, strRtn.length() - 4);
		return strRtn;
	}
}
