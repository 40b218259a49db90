/*
 * Reads every menu row from T_PORTALCONMENU, sorted by the orderby column, and maps each row into
 * a ConsoleMenu bean.
 */
package com.zenmelin.managerconsole.mananger;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class ConsoleMenuDAO {

	public List findAllMenu()
	{
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		return dao.query("select * from T_PORTALCONMENU order by orderby", new RowMapper()
		{
			// Copies six string columns from each row, with the jsobjectname column filling the
			// jsobjctname property; the query's sort order becomes the order of children in the
			// built tree.
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				ConsoleMenu cm = new ConsoleMenu();
				cm.setId(rs.getString("id"));
				cm.setName(rs.getString("name"));
				cm.setJslib(rs.getString("jslib"));
				cm.setPid(rs.getString("pid"));
				cm.setJsobjctname(rs.getString("jsobjectname"));
				cm.setImagepath(rs.getString("imagepath"));
				return cm;
			}

		});
	}
}
