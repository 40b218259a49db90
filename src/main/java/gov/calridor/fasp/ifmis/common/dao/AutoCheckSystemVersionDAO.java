/*
 * Reads version data for a system code from t_sysversion, t_sysversion_log and
 * T_SYSVERSION_DEPEND, and rewrites that code's rows in the check log table named by
 * checkLogTable. The query methods return Spring row maps, one per row, keyed by the selected
 * columns. insertCheckSystemVersion deletes the code's log rows before batch-inserting new ones,
 * so each call replaces that code's log rather than adding to it.
 */
package gov.calridor.fasp.ifmis.common.dao;

import gov.calridor.fasp.ifmis.common.dto.AutoCheckSystemVersionDTO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 查询自动检查新版本日志<br>
 */
public class AutoCheckSystemVersionDAO extends JdbcDaoSupport {

	// 系统版本检查记录表
	private String checkLogTable = "t_sysversioncheck_log";

	/**
	 * 根据代码查询最新版本
	 * 
	 * @param code
	 * @return 最新版本及名称
	 */
	public List findNewVersionByCode(String code) {
		String sql = "select LATESTVERSION,NAME from t_sysversion where code =?";
		List resultList = new ArrayList(); // 返回数据库结果记录
		resultList = getJdbcTemplate().queryForList(sql, new Object[] { code });
		return resultList;
	};

	/**
	 * 根据代码和附加条件查询版本日志
	 * 
	 * @param code
	 * @param where
	 * @return
	 */
	public List findVersionLogByCode(String code, String where) {
		// The where text is appended verbatim after the code condition, so it must begin with a
		// continuation such as an and-clause or an order by; only code is bound as a parameter.
		String sql = new StringBuffer().append(
				"select VERSION from t_sysversion_log where code =? ").append(
				where).append(" ").toString();
		List resultList = new ArrayList(); // 返回数据库结果记录
		resultList = getJdbcTemplate().queryForList(sql, new Object[] { code });
		return resultList;
	}

	/**
	 * 插入系统版本检查记录
	 * 
	 * @param code
	 * @param list
	 */
	public void insertCheckSystemVersion(String code, List list) {
		String sql = "";
		String delsql = new StringBuffer().append("delete from ").append(
				checkLogTable).append(" where code =?").toString();
		// The delete uses the code argument, but each inserted row takes its code from its own
		// DTO, so rows whose DTO code differs from the argument are not cleared by a later call
		// for that argument.
		getJdbcTemplate().update(delsql, new Object[] { code });
		final List dtoList = list;
		sql = new StringBuffer().append("insert into ").append(
				checkLogTable).append(
				"  (code,name,checkdate,remark) values (?,?,?,?)").toString();
		// An empty list skips the batch, which leaves the code with no log rows after the delete.
		if (dtoList.size() > 0) {
			getJdbcTemplate().batchUpdate(sql,
					new BatchPreparedStatementSetter() {
						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							AutoCheckSystemVersionDTO dto = (AutoCheckSystemVersionDTO) dtoList
									.get(i);
							// String.valueOf turns a null field into the text null instead of
							// binding SQL NULL; every element must be an AutoCheckSystemVersionDTO
							// or the cast fails.
							ps.setString(1, String.valueOf(dto.getCode()));
							ps.setString(2, String.valueOf(dto.getName()));
							ps.setString(3, String.valueOf(dto.getCheckDate()));
							ps.setString(4, String.valueOf(dto.getRemark()));
						}

						public int getBatchSize() {
							return dtoList.size();
						}
					});
		}
	}

	/**
	 * 查询依赖
	 * 
	 * @param code
	 * @param version
	 * @return
	 */
	public List queryVersionDepend(String code, String version) {
		String sql = new StringBuffer().append(
				"select DEPENDCODE,DEPENDVERSION from T_SYSVERSION_DEPEND")
				.append(" where CODE=? and VERSION =?")
				.toString();
		List resultList = new ArrayList(); // 返回数据库结果记录
		resultList = getJdbcTemplate().queryForList(sql,
				new Object[] { code, version });
		return resultList;

	}

}
