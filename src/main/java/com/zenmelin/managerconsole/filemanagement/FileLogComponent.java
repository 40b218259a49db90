/*
 * Records and searches the file-operation log in T_PORTALCONFILELOG. insertFileLog writes one row
 * per operation. It takes the file fields from the map shape that
 * FileManagementComponent.getFileInfoByCode builds. load builds a filtered query over those rows,
 * joined to the folder table for the folder name, and returns them as a RecordSet.
 */
package com.zenmelin.managerconsole.filemanagement;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.springframework.jdbc.core.RowMapper;

public class FileLogComponent extends AbstractComponentService {

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}


	@SneakyThrows
	@SuppressWarnings("unchecked")
	public RecordSet load(HashMap map) {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		// The where 1=1 lets each optional filter below be appended as an "and" clause, whichever
		// of them are present.
		StringBuffer sql = new StringBuffer(
				"select t.*,tf.name as fname from T_PORTALCONFILELOG t left join t_portalconfolder tf on t.folder=tf.id where 1=1 ");
		List params = new ArrayList();
		// A filter applies only when its key is non-null. filename and folder match as substrings
		// because the value is wrapped in %.
		if (map.get("filename") != null) {
			sql.append(" and t.filename like ? ");
			params.add("%" + String.valueOf(map.get("filename")) + "%");
		}
		if (map.get("product") != null) {
			sql.append(" and t.product = ? ");
			params.add(String.valueOf(map.get("product")));
		}
		if (map.get("type") != null) {
			sql.append(" and t.type = ? ");
			params.add(String.valueOf(map.get("type")));
		}
		if (map.get("start") != null) {
			sql.append(" and t.time >= ? ");
			params.add(String.valueOf(map.get("start")) + " 00:00:00");
		}
		if (map.get("end") != null) {
			sql.append(" and t.time <= ? ");
			// insertFileLog writes times as 'YYYY-MM-DD HH24:MI:SS' text. Appending 24:00:00 to an
			// end day D gives a bound that sorts after every "D HH:MI:SS" value, so the whole end
			// day is kept.
			params.add(String.valueOf(map.get("end")) + " 24:00:00");
		}
		if (map.get("folder") != null) {
			// Filtering on tf.name drops log rows without a matching folder, since the left join
			// leaves their name null.
			sql.append(" and tf.name like ?");
			params.add("%" + String.valueOf(map.get("folder")) + "%");
		}
		final RecordSet crs = new RecordSet();
		crs.setPerjson(false);
		// The mapper appends each row to crs and returns null, so the result comes from crs, not
		// from the query's return value.
		dao.query(sql.toString(), params.toArray(), new RowMapper() {
			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				Map m = new HashMap();
				m.put("filename", rs.getString("FILENAME"));
				m.put("persion", rs.getString("PERSION"));
				m.put("product", rs.getString("PRODUCT"));
				m.put("time", rs.getString("TIME"));
				m.put("type", rs.getString("TYPE"));
				m.put("folder", rs.getString("fname"));
				m.put("info", rs.getString("INFO"));
				crs.addLast(m);
				return null;
			}
		});
		return crs;
	}

	@SuppressWarnings("unchecked")
	public void insertFileLog(Map map) {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		// TIME comes from the database clock, and PERSION is always written as an empty string.
		dao
				.update(
						"insert into T_PORTALCONFILELOG (FILENAME,PRODUCT,FOLDER,TYPE,TIME,INFO,PERSION)"
								+ "values(?,?,?,?,to_char(sysdate, 'YYYY-MM-DD HH24:MI:SS'),?,?)",
						new Object[] { map.get("name"), map.get("product"), map.get("folderid"), map.get("operation"),
								map.get("info"), "" });
	}
}
