/*
 * Keeps track of which columns are shown for each main menu. IFMIS_T_UICODESHOWOWNERCOLUMN holds
 * user-defined columns per menu, and t_diccolumn supplies the T_GLRECORD columns that have a
 * source table. IFMIS_T_UICODESHOWSET records which of these codes are selected for a menu.
 * getCodeByMainMenuID lists both kinds of column with their selection state, save rewrites a
 * menu's selection, and the owner-column methods add, rename and delete user-defined columns;
 * deleting one also clears its selection rows. getMainMenus only filters an in-memory menu list
 * and touches no table.
 */
package gov.calridor.fasp.ifmis.common.dao;

import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ifmis.common.dto.CodeShowDTO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class CodeShowDAO extends JdbcDaoSupport {
	/**
	 * 添加左边树上的节点
	 */
	public void addOwnerCode(CodeShowDTO codeShowDTO) {
		// Upper on the code means user-defined codes are stored in upper case, which matters for
		// the exact-match delete and update in this class.
		String insertSql = new StringBuffer()
				.append(
						"insert into IFMIS_T_UICODESHOWOWNERCOLUMN (MAINMENU,CODE,NAME) values (?,Upper(?),?)")
				.toString();
		getJdbcTemplate().update(
				insertSql,
				new Object[] { codeShowDTO.getMenuid(),
						codeShowDTO.getColCode(), codeShowDTO.getColName() });

	}

	/**
	 * 删除用户定义列
	 * 
	 * @param menuId
	 * @param codes
	 */
	public void delOwnerCode(String menuId, String[] codes) {
		final String menu = menuId;
		final String[] codeArray = codes;
		// One setter serves both batches, so the same (menu, code) pairs are deleted from the
		// owner table and from the selection table; an empty codes array gives a batch of size
		// zero.
		BatchPreparedStatementSetter setter = new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i)
					throws SQLException {
				ps.setString(1, menu);
				ps.setString(2, codeArray[i]);
			}

			public int getBatchSize() {
				return codeArray.length;
			}
		};
		String sql = " delete from IFMIS_T_UICODESHOWOWNERCOLUMN owner where owner.mainmenu=? and owner.code=?";
		String sqlSet = "delete from IFMIS_T_UICODESHOWSET T where t.Mainmenu=? and t.code =?";
		getJdbcTemplate().batchUpdate(sql, setter);
		getJdbcTemplate().batchUpdate(sqlSet, setter);
	}

	/**
	 * 根据MainMenuId查询Code
	 * 
	 * @param menuid
	 */
	public List getCodeByMainMenuID(String menuid) {
		List resultList = new ArrayList();
		StringBuffer sql = new StringBuffer();
		// Two blocks are joined by union all: user-defined columns labelled 自定义 and ledger
		// dictionary columns labelled 总账. Each block is left-joined to the selection table for the
		// same menu, so MAINMENU is filled for selected codes and null otherwise. All three
		// placeholders take menuid.
		sql.append(" select * from ( ");
		sql
				.append(" select d.columncode, d.name, UISET2.MAINMENU,'自定义' as belong");
		sql.append("  from (select owner.code as columncode, owner.name ");
		sql.append("  from IFMIS_T_UICODESHOWOWNERCOLUMN owner ");
		sql.append(" where owner.mainmenu = ? order by owner.code) d");
		sql.append("  left join IFMIS_T_UICODESHOWSET UISET2 ");
		sql.append(" on d.columncode = UISET2.Code");
		sql.append(" and UISET2.Mainmenu = ?");
		sql.append(" order by  d.columncode )");
		sql.append(" union all");
		sql.append(" select * from ( ");
		sql
				.append("select c.columncode, c.name, UISET.MAINMENU,'总账' as belong");
		sql.append("  from (select dic.columncode, dic.name");
		sql.append(" from t_diccolumn dic ");
		sql.append(" where dic.tablecode = 'T_GLRECORD' ");
		sql.append(" and dic.sourcetable is not null order by dic.columncode) c ");
		sql.append(" left join IFMIS_T_UICODESHOWSET UISET ");
		sql.append(" on c.columncode = UISET.Code ");
		sql.append("  and UISET.Mainmenu=? ");
		sql.append(" order by  c.columncode )");

		resultList = getJdbcTemplate().queryForList(sql.toString(),
				new Object[] { menuid, menuid, menuid });

		return resultList;
	}

	/**
	 * 得到系统主菜单项目
	 * 
	 * @param userMenus
	 *            (MenuDTO)
	 */
	public List getMainMenus(List userMenus) {
		List mainMenus = new ArrayList();
		Iterator i = userMenus.iterator();
		while (i.hasNext()) {
			MenuDTO menu = (MenuDTO) i.next();
			// Only level 1 entries count as main menus; an entry with a null level is skipped
			// rather than unboxed.
			if (menu.getLevelno() != null && menu.getLevelno().intValue() == 1) { // 主菜单
				mainMenus.add(menu);
			}
		}
		return mainMenus;
	}

	/**
	 * 用户定义字段
	 * 
	 * @param menuId
	 * @return
	 */
	public List getOwnerCodeByMenuId(String menuId) {
		List list = null;
		StringBuffer sql = new StringBuffer(
				"select pubmenu.name as menuName, owner.code, owner.name ");
		sql
				.append(" from IFMIS_T_UICODESHOWOWNERCOLUMN owner, T_PUBMENU pubmenu");
		sql.append(" where owner.mainmenu = ?");
		sql.append(" and owner.mainmenu = pubmenu.menuid");
		list = getJdbcTemplate().queryForList(sql.toString(),
				new Object[] { menuId });
		return list;
	}

	/**
	 * 用户定义字段
	 * 
	 * @param menuId
	 * @param colCode
	 * @return
	 */
	public List getOwnerCodeByMenuId(String menuId, String colCode) {
		List list = null;
		String sqlowner = new StringBuffer().append(
				" select * from IFMIS_T_UICODESHOWOWNERCOLUMN owner").append(
				" where owner.mainmenu = ?").append(
				" and Upper(owner.code) = Upper(?)").toString();
		String sqldiccolumn = new StringBuffer()
				.append("  select * from t_diccolumn dic").append(
						" where dic.tablecode = 'T_GLRECORD'").append(
						" and dic.sourcetable is not null").append(
						" and Upper(columncode)= Upper(?)").toString();
		// The owner table is searched first for this menu, ignoring case. Only when it has no
		// match is the ledger dictionary searched, and that search ignores the menu. If both find
		// nothing, the result is an empty list.
		list = getJdbcTemplate().queryForList(sqlowner,
				new Object[] { menuId, colCode });
		if (list == null || list.size() == 0) {
			list = getJdbcTemplate().queryForList(sqldiccolumn,
					new Object[] { colCode });
		}
		return list;
	}

	/**
	 * 保存
	 * 
	 * @param menuId
	 * @param list
	 */
	public void save(String menuId, List list) {
		String COLUMNCODE = "";
		final List codeList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Map m = (HashMap) list.get(i);
			// Rows with a missing or empty COLUMNCODE are dropped; each element must be a HashMap
			// or the cast fails.
			COLUMNCODE = m.get("COLUMNCODE") == null ? null : String.valueOf(m.get("COLUMNCODE"));
			if (COLUMNCODE != null && !COLUMNCODE.equals("")) {
				codeList.add(COLUMNCODE);
			}
		}
		final String menu = menuId;
		// The menu's whole selection is deleted before the insert, so the list replaces the old
		// selection, and an empty list simply clears it.
		String sql = " delete from IFMIS_T_UICODESHOWSET T where t.Mainmenu=?";
		getJdbcTemplate().update(sql, new Object[] { menuId });
		if (codeList.size() > 0) {
			getJdbcTemplate().batchUpdate(
					"insert into IFMIS_T_UICODESHOWSET (MAINMENU,CODE) values (?,?)",
					new BatchPreparedStatementSetter() {
						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							ps.setString(1, menu);
							ps.setString(2, (String) codeList.get(i));
						}

						public int getBatchSize() {
							return codeList.size();
						}
					});
		}
	}

	/**
	 * 根据代码修改其属性，如代码名称
	 * 
	 * @param oldCode
	 * @param codeShowDTO
	 */
	public void updateOwnerCodeByCode(String oldCode, CodeShowDTO codeShowDTO) {
		// The new code is upper-cased but oldCode is matched exactly, so callers must pass it in
		// the stored upper-case form.
		String sql = new StringBuffer().append(
				"update IFMIS_T_UICODESHOWOWNERCOLUMN owner set owner.code=Upper(?),")
				.append("owner.name=?")
				.append(" where owner.code=? and  owner.mainmenu=?")
				.toString();
		getJdbcTemplate().update(
				sql,
				new Object[] { codeShowDTO.getColCode(),
						codeShowDTO.getColName(), oldCode,
						codeShowDTO.getMenuid() });
	}

}
