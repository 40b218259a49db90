/*
 * Data access for the import log table, built on WFHibernateDAOSupport with Oracle SQL. Ids come
 * from a sequence named after the table. Inserts read the table's columns from user_tab_columns,
 * build a matching insert statement and bind values from a map keyed by lower-cased column names.
 * Deletes reuse one prepared statement per fid, and the filename lookups run against t_importlog
 * by user id. Insert and delete run JDBC inside a Hibernate callback on the session's connection.
 */
package gov.calridor.fasp.ifmis.system.importmod.importlog.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

@SuppressWarnings("unchecked")
public class ImportLogDAO extends WFHibernateDAOSupport {

	/**
	 * Map key under which insertData expects the target table name; it is not a table name itself.
	 */
	private String table = "tableName";
	/**
	 * 获取序列号
	 * 序列名由表名转小写并将首个"t"替换为"s"得到
	 *
	 * @param tableName
	 * @return int
	 */
	public int getSequence(String tableName) {
		tableName = tableName.toLowerCase();
		// Example: T_IMPORTLOG becomes t_importlog, then s_importlog. Only the first "t" anywhere
		// in the name is replaced, so in a name whose first "t" is mid-word, that letter is the
		// one swapped.
		tableName = tableName.replaceFirst("t", "s");
		return getSequenceByName(tableName);
	}

	/**
	 * 获取序列号
	 *
	 * @param seqName
	 * @return int
	 */
	public int getSequenceByName(String seqName) {
		String strSql = "";
		List<Map<String, Object>> list = null;
		Map<String, Object> hm = null;
		// The result column is aliased "sequence" because the return below reads that key. A single row is
		// expected.
		strSql = new StringBuffer().append(" select ").append(seqName)
				.append(".nextval sequence from dual").toString();
		list = executeQuery(strSql, null);
		// Only the first row is read, and an empty result throws IndexOutOfBoundsException here.
		hm = list.get(0);

		return Integer.parseInt(hm.get("sequence").toString());
	}

	/**
	 * 对PrepareStatement插值
	 *
	 * @param ps
	 * @param hmVoucher
	 * @param column
	 * @param seqNo
	 * @throws SQLException
	 */
	private void putValue(PreparedStatement ps, HashMap hmVoucher,
			String[] column, int seqNo) throws SQLException {
		if (column == null || column.length == 0)
			return;
		int loopJ = column.length;
		for (int i = 1; i <= loopJ; i++) {
			// JDBC parameters count from 1 and the array from 0, so parameter i+seqNo takes
			// column[i-1]. seqNo shifts the block when other parameters come first: seqNo 2 puts
			// column[0] at parameter 3. A column missing from the map is bound as null.
			ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
		}
	}

	/**
	 * 获取表插入的字段
	 * 输入参数：表名
	 * 输出参数：所有表的列
	 *
	 * @return String[]
	 */
	public String[] getInsertColumn(String tableName) throws AppException {
		String[] arrRtn = null;
		List colList = null;
		String sqlCol = "";
		// user_tab_columns stores unquoted names in upper case, so the name is upper-cased before
		// it is compared.
		tableName = tableName.toUpperCase();
		sqlCol = new StringBuffer()
				.append(" select  column_name  from user_tab_columns where table_name ='")
				.append(tableName).append("'").toString();
		colList = executeQuery(sqlCol, null);
		// When the table is unknown or has no columns the method returns null, not an empty array,
		// and getInsertSql then returns null as well.
		if (colList != null && colList.size() > 0) {
			arrRtn = new String[colList.size()];
			Map lm = null;
			int loopJ = colList.size();
			for (int i = 0; i < loopJ; i++) {
				lm = (Map) colList.get(i);
				// Lower-cased so that putValue looks values up under lower-case keys.
				arrRtn[i] = ((String) lm.get("column_name")).toLowerCase();
			}

		}
		return arrRtn;
	}

	/**
	 *
	 * @param hmVoucher (表名和各字段的值)
	 * @throws AppException
	 */
	public void insertData(final HashMap hmVoucher) throws AppException {
		final String[] column;
		final String sql;
		// The table name is read from the map under "tableName". If that key is missing,
		// StringBuffer appends the text "null".
		column = getInsertColumn(new StringBuffer().append(
				hmVoucher.get(this.table)).append("").toString());
		sql = getInsertSql(column, new StringBuffer().append(
				hmVoucher.get(this.table)).append("").toString());

		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					// seqNo is 0 because the column values are the only parameters.
					putValue(ps, hmVoucher, column, 0);
					ps.execute();
				} finally {
					// Closed in finally so a failed bind or execute does not leave the statement
					// open. The connection belongs to the session and stays open.
					ps.close();
				}
				return null;
			}
		});
	}

	/**
	 *根据列名得到sql
	 * @param column
	 * @param tableName
	 * @return
	 */
	public String getInsertSql(String[] column, String tableName) {
		String strCol = "";
		String strParams = "";
		if (column == null || column.length == 0)
			return null;
		int loopJ = column.length;
		// Each column adds "name," and "?,", so the two lists stay the same length, and the
		// trailing commas are cut below. Example: columns {itemid, fid} give " insert into
		// T_IMPORTLOG (itemid,fid) values ( ?,? ) ".
		for (int i = 0; i < loopJ; i++) {
			strCol = new StringBuffer().append(strCol).append(column[i])
					.append(",").toString();
			strParams = new StringBuffer().append(strParams).append("?,")
					.toString();
		}
		return new StringBuffer()
				.append(" insert into ")
				.append(tableName)
				.append(" (")
				.append(strCol.substring(0, strCol.length() - 1))
				.append(") values ( ")
				.append(strParams.substring(0, strParams.length() - 1))
				.append(" ) ").toString();
	}

	/**
	 * 删除表数据
	 * @param tableName
	 * @param billidStr
	 * @throws AppException
	 */
	public void deleteData(String tableName, String[] billidStr)throws AppException{
		// Rows are matched on fid with one execution per id. An empty array deletes nothing, and a
		// null array throws when the loop reads its length.
		final String delSql=new StringBuffer().append("delete from ").append(tableName).append(" where fid = ?").toString();
		final String[] ids = billidStr;
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(delSql);
				try {
					for(int i=0; i<ids.length; i++){
						// The same statement is reused, with parameter 1 rebound for each id.
						ps.setObject(1, ids[i]);
						ps.executeUpdate();
					}
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	public List hasImport(String filename, int userid){
		List list=new ArrayList();
		// 转义单引号，防止拼接的文件名破坏SQL
		String safeName = filename == null ? null : filename.replace("'", "''");
		// Selects itime for this user and filename. userid is an int and is appended without
		// quotes. A null filename is appended as the text null.
		String sql=new StringBuffer().append(" select itime from t_importlog t where t.iuserid=").append(userid).append(" and filename='").append(safeName).append("'").toString();
        list =super.executeQuery(sql, null);
        // An empty result becomes null, so callers test for null instead of size.
        if(list==null || list.size()==0)return null;
        return list;
    }

    public void deletehasImport(String filename, int userid) {
        // Escapes and matches the same way as hasImport, so it deletes exactly the rows hasImport
        // reports.
        String safeName = filename == null ? null : filename.replace("'", "''");
        String sql=new StringBuffer().append(" delete  from t_importlog t where t.iuserid=").append(userid).append(" and filename='").append(safeName).append("'").toString();
        super.executeUpdate(sql, null);
    }

}
