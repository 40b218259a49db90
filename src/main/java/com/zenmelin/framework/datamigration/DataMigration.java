/*
 * Splits the source query into key ranges and copies each range's rows into the target through the
 * insert statement, with worker threads draining a shared range list. The first getSQL call loads
 * the range start keys through init. Each call removes one key and returns a query bounded by it
 * and the next key. migrationData loops until getSQL returns null.
 */
package com.zenmelin.framework.datamigration;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class DataMigration extends AbstractDataMigration implements IDataMigration{

	private Object clock = new Object();

	/**
	 * Range start keys in ascending key order, consumed from the front and guarded by clock.
	 */
	private LinkedList arr = new LinkedList();

	protected Logger logger = Logger.getLogger(DataMigration.class);

	@SuppressWarnings("unchecked")
	private String getSQL() {

		// 加入同步锁
		synchronized (clock) {

			// Runs inside the lock so only one thread loads the keys.
			init();

			if (arr.size() == 0) {

				return null;
			}

			StringBuffer sql = new StringBuffer("select * from (");

			sql.append(bean.getQuery());

			sql.append(") where ").append(bean.getQuerypk()[0]).append(">=");

			// With keys [1, 2001, 4001], successive calls yield pk>=1 and pk<2001, then pk>=2001
			// and pk<4001, then an open-ended pk>=4001, then null.
			Object head = arr.removeFirst();

			// Numeric keys are written bare; anything else becomes a quoted literal with single
			// quotes doubled.
			if (head instanceof Number || head instanceof BigDecimal)
				sql.append(head);

			else
				sql.append("'").append(String.valueOf(head).replace("'", "''")).append("'");

			if (arr.size() != 0) {
				sql.append(" and ").append(bean.getQuerypk()[0]).append("<");

				Object next = arr.getFirst();

				if (head instanceof Number || head instanceof BigDecimal)
					sql.append(next);

				else
					sql.append("'").append(String.valueOf(next).replace("'", "''")).append("'");
			}

			return sql.toString();
		}
	}

	private void init() {

		if (!isInit) {

			StringBuffer sql = new StringBuffer();

			// A batch of zero or less loads only the minimum key, giving one open-ended range.
			if (bean.getBatch() <= 0) {

				sql.append("select min(")
						.append(bean.getQuerypk()[0])
						.append(") as ")
						.append(bean.getQuerypk()[0])
						.append(" from (")
						.append(bean.getQuery())
						.append(")");

			}

			else {

				// Keeps rows whose (rownum-1) mod batch is 0 in key order; with batch 2000 these are
				// rows 1, 2001, 4001, each opening a range.
				sql.append("select ")
						.append(bean.getQuerypk()[0])
						.append(" from (select ")
						.append(bean.getQuerypk()[0])
						.append(",mod(rownum-1,")
						.append(bean.getBatch())
						.append(") as rs from (")
						.append(bean.getQuery())
						.append(" order by ")
						.append(bean.getQuerypk()[0])
						.append("))where rs =0");

			}

			CommonJdbcDaoSupport dao = null;

			if (null != bean.getQueryDS()) {

				dao = CommonJdbcDaoSupport.instanceDao(bean.getQueryDS());

				// Unless dsErr is set, receiving the same instance as the default DAO is treated
				// as a data source error.
				if (!(bean.isDsErr() == true)
						&& dao == CommonJdbcDaoSupport.instanceDao())
					throw new RuntimeException("数据源有错误");

			}

			else
				dao = CommonJdbcDaoSupport.instanceDao();

			dao.query(sql.toString(), new RowMapper() {

				@Override
				public Object mapRow(ResultSet rs, int arg1) throws SQLException {

					Object key = rs.getObject(bean.getQuerypk()[0]);

					// Null keys are skipped so they never open a range.
					if (key != null)
						arr.add(key);

					return null;
				}

			});

			isInit = true;
		}
	}

	public void migrationData() {

		String sql = null;

		CommonJdbcDaoSupport qdao = null;
		CommonJdbcDaoSupport idao = null;

		if (null != bean.getQueryDS()) {
			qdao = CommonJdbcDaoSupport.instanceDao(bean.getQueryDS());
		}

		else {
			qdao = CommonJdbcDaoSupport.instanceDao();
		}

		if (null != bean.getInsertDS()) {
			idao = CommonJdbcDaoSupport.instanceDao(bean.getInsertDS());
		}

		else {
			idao = CommonJdbcDaoSupport.instanceDao();
		}

		String insertSql = bean.getInsert();

		// Without datalog the whole statement is upper-cased and given the APPEND hint after its
		// first INSERT.
		if (!bean.isDatalog())
			insertSql = insertSql.toUpperCase().replaceFirst("INSERT",
					"INSERT /*+APPEND*/");

		while (null != (sql = getSQL())) {
			
			println("执行查询操作:" + sql.toUpperCase());

			List list = qdao.query(sql, new RowMapper() {

				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {

					// Each row becomes a list of its column values in select order, forming the
					// batch passed to the insert DAO.
					int colCount = rs.getMetaData().getColumnCount();

					ArrayList arr = new ArrayList();

					for (int i = 1; i <= colCount; i++)

						arr.add(rs.getObject(i));

					return arr;
				}
			});

			idao.batchSingnalUpdate(idao, insertSql, list);

			logger.info(" insert数据 ：" + list.size());
			
			println("执行查询   " + sql.toUpperCase() + " 完成 插入数据数量:"
					+ list.size());
		}
	}
}
