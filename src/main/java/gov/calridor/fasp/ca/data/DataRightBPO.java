/*
 * Builds SQL condition fragments and code lists that restrict a user to the codes granted in
 * t_cadataright. findRightItemids is the shared core. It collects the distinct granted itemids for
 * one data item, optionally narrowed to roles holding the menu's function right in t_cafuncright,
 * and it returns null when nothing is granted. Every caller reads that null as "no restriction".
 * findUserDataRightByMenu applies this to each sourced column of a business table.
 * findVaildDataRightByMenu and getCodeByDataRight resolve the item's physical table through the
 * inherited dictionary lookups and restrict on its key column.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.DicDAOSupport;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据权限（t_cadataright、t_cafuncright；beans fasp.ca.DataRightBPO、fasp.ca.DataRightBPOTx）。
 */
public class DataRightBPO extends DicDAOSupport implements IDataRightBPO {

	/**
	 * Each column with a sourceelement adds "(alias.column in (ids))", and the conditions are
	 * joined with " and ". For example, alias 'a' with grants on columns x and y gives "(a.x in
	 * (1,2)) and (a.y in (5))". An unknown table, or one with no granted columns, yields "".
	 */
	public String findUserDataRightByMenu(int menuid, int userid, char alias, String tablecode)
			throws AppException {
		TableDTO table = queryTable(tablecode);
		if (table == null) {
			return "";
		}
		StringBuffer where = new StringBuffer();
		for (Iterator it = table.getColumns().iterator(); it.hasNext();) {
			ColumnDTO column = (ColumnDTO) it.next();
			if (column.getSourceelement() == null) {
				continue;
			}
			String ids = findRightItemids(userid, menuid, column.getSourceelement());
			if (ids != null) {
				if (where.length() > 0) {
					where.append(" and ");
				}
				where.append("(").append(alias).append(".").append(column.getColumncode()).append(" in (").append(ids)
						.append("))");
			}
		}
		return where.toString();
	}

	public String findVaildDataRightByMenu(int menuid, int userid, String elementcode) throws AppException {
		// queryCodeTable runs before the grants are read, so an unconfigured item throws even for
		// a user with no grants.
		TableDTO table = queryCodeTable(elementcode);
		String ids = findRightItemids(userid, menuid, elementcode);
		if (ids == null) {
			return "(1=1)";
		}
		return new StringBuffer("(").append(table.getTablecode()).append(".").append(table.getKeycolumn()).append(
				" in (").append(ids).append("))").toString();
	}

	public List getCodeByElementCodeAndFilter(int userid, int menuid, String elementcode, String filter)
			throws AppException {
		return getCodeByDataRight(userid, menuid, elementcode, filter);
	}

	public List getCodeByDataRight(int userid, int menuid, String elementcode, String filter)
			throws AppException {
		TableDTO table = queryCodeTable(elementcode);
		String ids = findRightItemids(userid, menuid, elementcode);
		StringBuffer where = new StringBuffer();
		// The filter is wrapped in parentheses so that an "or" inside it stays separate from the
		// appended key condition. With no filter and no grants, the where is empty and every code
		// is returned.
		if (filter != null && filter.trim().length() > 0) {
			where.append("(").append(filter).append(")");
		}
		if (ids != null) {
			if (where.length() > 0) {
				where.append(" and ");
			}
			where.append("t.").append(table.getKeycolumn()).append(" in (").append(ids).append(")");
		}
		return queryElementCode(elementcode, where.toString(), null, null);
	}

	/**
	 * 用户各角色的数据权限。
	 * 
	 * @param userid 用户ID
	 * @return 每个角色一个Map：id 为角色ID（Integer），elements 为该角色授予的代码
	 *         （Map：elementcode、itemid）
	 */
	public List viewUserDataRightElementId(int userid) {
		// Rows arrive ordered by roleid, so grouping only compares each row with the most recent
		// role map.
		List rows = getJdbcTemplate().query(
				"select roleid, elementcode, itemid from t_cadataright where userid = ? order by roleid, elementcode, itemid",
				new Object[] { new Integer(userid) }, CODE_ROW_MAPPER);
		List result = new ArrayList();
		Map role = null;
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Map row = (Map) it.next();
			// CODE_ROW_MAPPER returns numeric columns as strings, so roleid is parsed back into an
			// Integer here.
			Integer roleid = new Integer((String) row.get("roleid"));
			if (role == null || !roleid.equals(role.get("id"))) {
				role = new HashMap();
				role.put("id", roleid);
				role.put("elements", new ArrayList());
				result.add(role);
			}
			// A row with a null elementcode still opens its role entry, leaving that role with an
			// empty elements list.
			if (row.get("elementcode") != null) {
				Map element = new HashMap();
				element.put("elementcode", row.get("elementcode"));
				element.put("itemid", row.get("itemid"));
				((List) role.get("elements")).add(element);
			}
		}
		return result;
	}

	/**
	 * @return 用户在菜单下对数据项有权的代码主键，用逗号连接；没有授予任何代码时为null
	 */
	private String findRightItemids(int userid, int menuid, String elementcode) {
		StringBuffer sql = new StringBuffer(
				"select distinct d.itemid from t_cadataright d where d.userid = ? and upper(d.elementcode) = upper(?) and d.itemid is not null");
		List args = new ArrayList();
		args.add(new Integer(userid));
		args.add(elementcode);
		// A menuid of 0 or less skips the role subquery, so grants from all of the user's roles
		// count.
		if (menuid > 0) {
			sql.append(" and d.roleid in (select f.roleid from t_cafuncright f where f.menuid = ?)");
			args.add(new Integer(menuid));
		}
		List rows = getJdbcTemplate().query(sql.toString(), args.toArray(), CODE_ROW_MAPPER);
		// Returns null rather than "" so that callers can tell "unrestricted" apart from a list of
		// ids.
		if (rows.isEmpty()) {
			return null;
		}
		StringBuffer ids = new StringBuffer();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			// Each itemid must parse as a long, or a NumberFormatException propagates. Rows "3"
			// and "7" give "3,7".
			ids.append(Long.parseLong((String) ((Map) it.next()).get("itemid")));
		}
		return ids.toString();
	}
}
