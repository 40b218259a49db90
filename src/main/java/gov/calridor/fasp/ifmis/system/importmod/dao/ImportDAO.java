/*
 * Moves imported rows into and out of staging tables, using the JDBC connection borrowed from the
 * Hibernate session inside HibernateCallback blocks. evaluateColumns builds an insert statement
 * from the column list and hands it to insertData, which binds each row map through putValue in
 * column order. updateData binds rows the same way but flushes its batch periodically.
 * checkElement and checkFieldDistinct validate imported values, and GetDataRs and GetDataRsColumn
 * turn result sets into lists of maps keyed by lowercased column names. Table names and conditions
 * are spliced into the SQL text, while row values are bound as parameters.
 */
package gov.calridor.fasp.ifmis.system.importmod.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 数据导入功能的数据访问服务的Hibernate实现。
 */

public class ImportDAO extends WFHibernateDAOSupport implements IImportDAO {

	/**
	 * Injected through the setter; checkElement needs it set before it can resolve any code.
	 */
	protected IDictionaryService dicService;

	/**
	 * @param dicService
	 */
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * 由表名推出序列名（首个t换成s），取下一个序列值。
	 */
	public int getSequence(String tableName) {
		// Only a name starting with a lowercase t is rewritten: it is lowercased and its first t
		// becomes s, so t_bdgimport yields s_bdgimport; other names are used unchanged.
		if (tableName.startsWith("t"))
			tableName = tableName.toLowerCase().replaceFirst("t", "s");
		// nextval is aliased as sequence and read back from the first row map; the value must fit
		// in an int, or parseInt throws.
		List list = executeQuery(new StringBuffer(" select ").append(tableName)
				.append(".nextval sequence from dual").toString(), null);
		Map hm = (Map) list.get(0);
		return Integer.parseInt(hm.get("sequence").toString());
	}

	public Object updateImport(String sql, TableDTO tableDTO,
			List columnList, List importList) {
		return null;
	}

	/**
	 * For a template type code, returns the field and item name of each of its columns, ordered by
	 * leve, as maps keyed field and itemname.
	 */
	public List queryImportIndex(final String formate) {
		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				String sql = "select s.field,s.itemname from t_salary_templtype t,t_salary_item s,t_salary_templcol m where t.typecode=? and t.typeid=m.typeid and m.kitem=s.itemid order by m.leve";
				List list = null;
				PreparedStatement st = conn.prepareStatement(sql);
				try {
					// The code is trimmed before binding, so padded codes still match.
					st.setString(1, formate.trim());
					ResultSet rs = st.executeQuery();
					Map map = null;
					list = new ArrayList();
					while (rs.next()) {
						map = new HashMap();
						map.put("field", rs.getString("field"));
						map.put("itemname", rs.getString("itemname"));
						list.add(map);
					}
					rs.close();
				} finally {
					st.close();
				}
				return list;
			}
		});
	}

	/**
	 * @see IImportDAO#checkElement(ColumnDTO, String)
	 */
	public long checkElement(ColumnDTO columnDTO, String elementCode) {
		long elementID = 0L;
		// Zero is the fallback ID. It is returned for a null, empty or literal "null" code in any
		// case, when the column lacks a source table or source element, when the lookup throws,
		// and when the lookup yields a negative ID.
		if (null != elementCode && !"".equals(elementCode) 
			&& !"null".equals(elementCode.toLowerCase())) {		
			try {
				if (null != columnDTO.getSourcetable()
						&& null != columnDTO.getSourceelement()) {
					elementID = dicService.getIDByCode(columnDTO
							.getSourceelement(), elementCode);
				}
			} catch (AppException e) {
				// Lookup failures are printed and swallowed, so the caller gets 0 instead of an
				// exception.
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (elementID < 0) {
			return 0L;
		}else{
			return elementID;
		}
	}

	/**
	 * @see IImportDAO#updateImportForBatch(String)
	 */
	public Object updateImportForBatch(final String sql) {
		// Runs the given statement once through a plain Statement with no parameters; the callback
		// returns null.
		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				Statement st = conn.createStatement();
				try {
					st.execute(sql);
				} finally {
					st.close();
				}
				return null;
			}
		});
	}

	public void deleteImport(final String sql) {
		// Passes the complete statement to the inherited executeUpdate with no bound parameters.
		super.executeUpdate(sql, null);
	}

	public List findImport(String tableName) {
		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				// Reads every row of the named table with no condition; the inherited
				// getHashMapByReS converts each row.
				String sql = new StringBuffer().append(" select * from ")
						.append(tableName).toString();
				List list = null;
				Statement st = conn.createStatement();
				try {
					ResultSet rs = st.executeQuery(sql);
					try {
						Map map = null;
						list = new ArrayList();
						while (rs.next()) {
							map = getHashMapByReS(rs);
							list.add(map);
						}
					} finally {
						rs.close();
					}
				} finally {
					st.close();
				}
				return list;
			}
		});
	}

	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,
			int creater, List arrColumn) {
		// One two-element list binds both statements, voucher type ID first and creator second,
		// matching the placeholder order in the update and in the select.
		List paramsList = new ArrayList();
		paramsList.add(new Integer(importFormatDTO.getTovchtypeid()));
		paramsList.add(new Integer(creater));
		// For a TABLE import, rows marked TEXT20 = 'BDGEXP' are first stamped with the target
		// voucher type and creator, so the select below returns them too.
		if ("TABLE".equals(importFormatDTO.getType())) {
			/**
			 * 更新已经存在的单据的凭证类型
			 */
			executeUpdate(new StringBuffer().append("update ")
					.append(importFormatDTO.getFromtablecode()).append(
							" set vchtypeid = ?,creater = ?  where  TEXT20 = 'BDGEXP'")
					.toString(), paramsList);
		}
		/**
		 * 查询本次导入的单据
		 */
		return executeQueryFind(new StringBuffer().append(
				"select * from ").append(importFormatDTO.getFromtablecode())
				.append(" t ").append("where t.vchtypeid = ? and ").append(
						" t.creater = ? order by billid").toString(),
				paramsList, arrColumn);
	}

	/**
	 * 执行查询列特殊的查询 只有查询列且列顺序为现有列，才行
	 *
	 * @param sql
	 *            SQL语句
	 * @param params
	 *            参数值列表
	 * @param arrColumn
	 *            查询列相关信息
	 * @return
	 */
	public List executeQueryFind(final String sql, final List params,
			List arrColumn) {

		// Codes are lowercased and trimmed once, outside the callback. Each one serves both as the
		// column label read from every row and as its map key, so every listed column must appear
		// in the query result.
		final String[] column = new String[arrColumn.size()];
		for (int i = 0, loop = column.length; i < loop; i++) {
			column[i] = ((ColumnDTO) arrColumn.get(i)).getColumncode()
					.toLowerCase().trim();
		}
		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					putParams(ps, params);
					ResultSet rs = ps.executeQuery();
					java.sql.ResultSetMetaData meta = rs.getMetaData();
					List result = new ArrayList();
					result = GetDataRsColumn(rs, column);

					rs.close();
					return result;
				} finally {
					ps.close();
				}
			}
		});
	}

	public List GetDataRsColumn(ResultSet rs, String[] column) {
		// An empty column array yields null rather than an empty list.
		if (column.length <= 0) {
			return null;
		}
		ArrayList arr = new ArrayList();

		int intLoop = 0;
		try {
			intLoop = column.length;
			HashMap hm = new HashMap();
			while (rs.next()) {
				// Each row gets a fresh map cloned from the empty template, holding one entry per
				// requested column; SQL NULL is stored as null.
				HashMap temp = (HashMap) hm.clone();
				for (int i = 0; i < intLoop; i++) {
					temp.put(column[i], rs.getObject(column[i]));
				}
				arr.add(temp);
			}
		} catch (SQLException e) {
			// The converted exception is thrown without a throws clause, so it is unchecked.
			throw DBUtil.convertException(e);
		}
		return arr;
	}

	public List findImportByBatch(ImportFormatDTO importFormatDTO, int batchno) {
		List paramsList = new ArrayList();
		// The batch number is the only bound parameter.
		paramsList.add(new Integer(batchno));
		/**
		 * 查询当前批次ID的单据
		 */
		return executeQuery(new StringBuffer().append(
				"select t.* from ").append(importFormatDTO.getFromtablecode())
				.append(" t  ").append(" where  t.batchno = ? ").append(
						" order by  batchno ").toString(), paramsList);
	}

	/**
	 * 查询当前批次的单据，结果为VoucherDTO对象列表而非HashMap列表
	 */
	public List findImportForObjListByBatch(ImportFormatDTO importFormatDTO,
			int batchno) {
		// Same query as findImportByBatch, but it passes a VoucherDTO instance to the inherited
		// executeQuery overload that takes one.
		List paramsList = new ArrayList();
		paramsList.add(new Integer(batchno));
		/**
		 * 查询当前批次ID的单据
		 */
		return executeQuery(new StringBuffer().append(
				"select t.* from ").append(importFormatDTO.getFromtablecode())
				.append(" t  ").append(" where t.batchno = ? ").append(
						" order by  batchno ").toString(), paramsList,
				new VoucherDTO());
	}

	public List findImportByVchtypeid(String tableName, List importList,
			List arrColumn) {
		// importList must be non-empty; both bound values come from its first map only.
		HashMap hm = (HashMap) importList.get(0);
		List paramsList = new ArrayList();
		paramsList.add(hm.get("vchtypeid"));
		paramsList.add(hm.get("creater"));
		return executeQueryFind(new StringBuffer().append("select * from ")
				.append(tableName).append(" t ").append(
						"where t.vchtypeid = ? and ").append(
						" t.creater = ? ").toString(), paramsList, arrColumn);
	}

	public List findAllByCondition(final String tableName, final String query) {
		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				// query is appended verbatim after where, so it must be a complete condition on
				// alias t, for example t.batchno = 5.
				String sql = new StringBuffer().append(" select t.* from ")
						.append(tableName).append(" t where ").append(query)
						.toString();
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery(sql);
				HashMap map = null;
				int i = 1;
				List result = new ArrayList();

				try {
					result = GetDataRs(rs);
				} catch (AppException e) {
					// The AppException is rewrapped as a SQLException carrying only its message,
					// so it can leave doInHibernate.
					throw new SQLException(e.getMessage());
				} finally {
					rs.close();
					st.close();
				}
				return result;
			}
		});
	}

	/**
	 * 查找本批次内重复的字段值，以及在目标表中已存在的字段值。
	 */
	public List checkFieldDistinct(final ImportFormatDTO importFormatDTO,
			final String fieldName, final int batchno) {

		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				// First half: values repeated within this batch. The self-join with a.rowid <
				// b.rowid pairs each two matching rows once, so a value on three rows yields three
				// pairs, and DISTINCT reduces them to one entry.
				String sql = "( SELECT DISTINCT a.#fieldName# FROM #fromTableCode# a, #fromTableCode# b WHERE a.batchno = #batchno# AND b.batchno = #batchno# AND a.#fieldName# = b.#fieldName# AND a.rowid < b.rowid )";
				sql = new StringBuffer().append(sql).append(" UNION ")
						.toString();
				// Second half: values in this batch that already exist in the target table under
				// the target voucher type. UNION also drops values that both halves report.
				sql = new StringBuffer()
						.append(sql)
						.append(
								"( SELECT DISTINCT a.#fieldName# FROM #fromTableCode# a, #toTableCode# b WHERE b.vchtypeid = #toVchtypeid# AND a.batchno = #batchno# AND a.#fieldName# = b.#fieldName# )")
						.toString();
				// Placeholders are filled by textual replacement, so every substituted value ends
				// up literally in the SQL.
				sql = sql.replaceAll("#fieldName#", fieldName);
				sql = sql.replaceAll("#fromTableCode#", importFormatDTO
						.getFromtablecode());
				sql = sql.replaceAll("#toVchtypeid#", new StringBuffer().append(
						importFormatDTO.getTovchtypeid()).append("").toString());
				sql = sql.replaceAll("#toTableCode#", importFormatDTO
						.getTotablecode());
				sql = sql.replaceAll("#batchno#", new StringBuffer().append(
						batchno).append("").toString());
				Statement st = conn.createStatement();
				try {
					ResultSet rs = st.executeQuery(sql);
					List result = new ArrayList();
					while (rs.next()) {
						// Each hit is read by the same field name that was substituted into the
						// select list, and returned as a string.
						result.add(rs.getObject(fieldName).toString());
					}
					rs.close();
					return result;
				} finally {
					st.close();
				}
			}
		});
	}

	/*
	 * 输入值：ResultSet 返回值：arraylist 功能：返回包含结果集map的数组,map中key放入小写列名，value放入字符串值。
	 */
	public ArrayList GetDataRs(ResultSet rs) throws AppException {
		ArrayList arr = new ArrayList();
		String[] strColumn = null;
		int intLoop = 0;
		try {

			// Column names are read from the metadata once, on the first row; an empty result set
			// returns an empty list.
			while (rs.next()) {
				HashMap hm = new HashMap();
				if (strColumn == null) {
					intLoop = rs.getMetaData().getColumnCount();
					// Sized count plus one, so index i matches JDBC's 1-based columns; slot 0
					// stays unused.
					strColumn = new String[intLoop + 1];
					for (int i = 1; i <= intLoop; i++) {
						strColumn[i] = rs.getMetaData().getColumnName(i)
								.toLowerCase();
					}
				}

				for (int i = 1; i <= intLoop; i++) {
					// getString turns every value into text; SQL NULL comes back as null.
					hm.put(strColumn[i], rs.getString(i));
				}
				arr.add(hm);
			}
		} catch (Exception ex) {
			// Any failure, metadata errors included, becomes an AppException with a fixed code
			// whose detail text carries the original message.
			throw new AppException("1001000004", "从RS中得到数据出错！",
					new StringBuffer("从RS中得到数据出错！").append(
							ex.getLocalizedMessage()).toString());
		}
		return arr;
	}

	/**
	 * 按列信息拼出insert语句，将导入数据插入临时表
	 *
	 * @param importList
	 *            list中元素为HashMap，已经有值的哪些字段
	 * @param arrColumn
	 *            调用时带过来list列名
	 * @throws AppException
	 */

	public void evaluateColumns(List importList, List arrColumn)
			throws AppException {
		// The table defaults to t_bdgimport unless the first row map has a fromtablecode entry;
		// later maps are not consulted.
		String fromtablecode = "t_bdgimport";
		if (importList != null && importList.size() > 0) {
			HashMap hpdata = (HashMap) importList.get(0);
			if (hpdata.get("fromtablecode") != null) {
				fromtablecode = hpdata.get("fromtablecode").toString();
			}
		}

		StringBuffer strBufSql = new StringBuffer("insert into ");
		strBufSql.append(fromtablecode);
		strBufSql.append("(");
		StringBuffer strBufIns = new StringBuffer();
		String[] column = new String[arrColumn.size()];
		String columnCode;
		int loop = arrColumn.size();
		// For columns BILLID and Amount, this loop yields insert into t_bdgimport(billid,amount)
		// values (?,?).
		for (int i = 0; i < loop; i++) {
			columnCode = ((ColumnDTO) arrColumn.get(i)).getColumncode()
					.toLowerCase().trim();
			strBufSql.append(columnCode).append(',');
			strBufIns.append("?,");
			column[i] = columnCode;
		}
		// Cutting the last character drops the trailing comma; an empty arrColumn makes
		// substring(0, -1) throw StringIndexOutOfBoundsException.
		String strSql = new StringBuffer().append(
				strBufSql.substring(0, strBufSql.length() - 1)).append(
				") values (").append(
				strBufIns.substring(0, strBufIns.length() - 1)).append(")")
				.toString();
		// column keeps the insert-list order, which lets putValue bind each map by position.
		insertData(importList, strSql, column);
	}

	/**
	 * 批量插入导入数据
	 *
	 * @param importList
	 * @param sql
	 * @param column
	 * @throws AppException
	 */
	public void insertData(final List importList, final String sql,
			final String[] column) throws AppException {
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					// All rows go into one batch that is sent by a single executeBatch.
					for (int k = 0, loopJ = importList.size(); k < loopJ; k++) {
						putValue(ps, ((HashMap) importList.get(k)), column, 0);
						ps.addBatch();
					}

					ps.executeBatch();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	/**
	 * 批量更新导入的临时数据表，每1000条提交一次批处理
	 */
	public void updateData(final List importList, final String sql,
			final String[] column) throws AppException {
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
				int loopJ = importList.size();
				// i starts at 1 and is incremented before the check, so the first flush comes at k
				// = 998, after 999 rows, and later flushes follow every 1000 rows.
				int i = 1;
				for (int k = 0; k < loopJ; k++) {
					i++;
					putValue(ps, ((HashMap) importList.get(k)), column, 0);
					ps.addBatch();
					if (i % 1000 == 0) {
						ps.executeBatch();
						ps.clearBatch();
						// After a flush, the statement is closed and prepared again on the
						// session's connection, so the next batch starts empty.
						ps.close();
						conn = session.connection();
						ps = conn.prepareStatement(sql);
					}
				}
				// Sends the rows queued since the last flush; with fewer than 999 rows, this is
				// the only execution.
				ps.executeBatch();
				ps.clearBatch();
				} finally {
				ps.close();
				}
				return null;
			}
		});
	}

	protected void putValue(PreparedStatement ps, HashMap hmVoucher,
			String[] column, int seqNo) throws SQLException {
		// A null or empty column array binds nothing.
		if (column == null || column.length == 0) {
			return;
		}
		// The parameter index is offset by seqNo: three columns fill parameters 1 to 3 with seqNo
		// 0, and 3 to 5 with seqNo 2. A key missing from the map is passed to setObject as null.
		for (int i = 1, loopk = column.length; i <= loopk; i++) {
			ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
		}
	}

}
