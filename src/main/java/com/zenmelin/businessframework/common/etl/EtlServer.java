/*
 * Stores and edits value mappings in T_PORTALBUSETLTRANSFORM, where rows share a code and name,
 * and each mapping row pairs a fromcode with a tocode for a field name (filedname). The "table"
 * methods read and change the code and name columns. The "info" methods handle single mapping
 * rows. Search methods build SQL by appending LIKE filters to a "where 1=1" base, doubling quotes
 * and escaping a lone underscore. saveEtlInfo, jumpEtlInfo and recoverEtlInfo read the distinct
 * values of a column in another table of the schema, checked first against user_tab_columns, and
 * insert or delete mapping rows for them, with chackAll reporting which values already have a
 * mapping.
 */
package com.zenmelin.businessframework.common.etl;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.portal.component.AbstractComponentService;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

public class EtlServer extends AbstractComponentService {
	/**
	 * Every query and update in this class goes through this one DAO instance.
	 */
	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();

	/**
	 * Copies all seven columns of a T_PORTALBUSETLTRANSFORM row into an EtlDTO; used by
	 * queryEtlInfo and findEtlInfoPage.
	 */
	public final static class etlMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			EtlDTO etldto = new EtlDTO();
			etldto.setCode(rs.getString("code"));
			etldto.setName(rs.getString("name"));
			etldto.setFromcode(rs.getString("fromcode"));
			etldto.setTocode(rs.getString("tocode"));
			etldto.setFiledname(rs.getString("filedname"));
			etldto.setElrule(rs.getString("elrule"));
			etldto.setRemark(rs.getString("remark"));
			return etldto;
		}
	}

	// Doubles single quotes so a value can be placed inside an SQL string literal.
	private static String escapeQuotes(String value) {
		if (value == null) {
			return null;
		}
		// Example: it's becomes it''s, which the database reads back as it's inside '...'.
		return value.replace("'", "''");
	}

	// Confirms that the column belongs to a table of the current schema before
	// the names are placed into a query.
	private void checkTableColumn(String tablecode, String tablecolumn) {
		// Both names are bound as parameters and upper-cased, so lower-case input still matches
		// the upper-case names stored in the Oracle data dictionary, which lists only tables of
		// the current user.
		String sql = "select count(*) from user_tab_columns t where t.table_name = upper(?) and t.column_name = upper(?)";
		Integer found = (Integer) dao.queryForObject(sql, new Object[] {
				tablecode, tablecolumn }, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new Integer(rs.getInt(1));
			}
		});
		// A count of zero stops the caller with IllegalArgumentException before any SQL that
		// concatenates these names is run.
		if (found == null || found.intValue() == 0) {
			throw new IllegalArgumentException("Unknown table or column: "
					+ tablecode + "." + tablecolumn);
		}
	}

	/**
	 * Returns distinct code and name pairs whose code and name contain the given substrings, each
	 * row as a Map with keys "code" and "name".
	 */
	public List queryEtlTable(String code, String name) {

		// A null filter becomes empty and adds no condition. A value of exactly "_" becomes "/_",
		// so that with escape '/' it matches a literal underscore instead of any single character;
		// longer values keep their LIKE wildcards.
		if (code == null) {
			code = "";
		} else if (code.length() == 1
				&& code.toCharArray()[0] == '_') {
			code = "/" + code;
		}
		if (name == null) {
			name = "";
		} else if (name.length() == 1
				&& name.toCharArray()[0] == '_') {
			name = "/" + name;
		}

		// Starting from "where 1=1" lets each filter be appended as " and ..." whichever others
		// are present.
		String sql = "select distinct t.code, t.name  from T_PORTALBUSETLTRANSFORM  t where 1=1";
		if (code != null && !"".equals(code)) {
			// Example: code "ab" appends "and t.code like '%ab%' escape '/'".
			sql = sql
					+ " and t.code like '%"
					+ escapeQuotes(code)
					+ "%' escape '/' ";
		}
		if (name != null && !"".equals(name)) {
			sql = sql
					+ " and t.name like '%"
					+ escapeQuotes(name)
					+ "%' escape '/' ";
		}
		return dao.query(sql, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map map = new HashMap();
				map.put("code", rs.getString("code"));
				map.put("name", rs.getString("name"));
				return map;
			}
		});
	}

	/**
	 * Finds mapping rows where code matches exactly while fromcode, tocode and filedname match as
	 * substrings; empty values add no condition. Each of the four keys must map to a non-null
	 * value, since toString() is called on it.
	 */
	public List queryEtlInfo(HashMap map) {

		// Same single-underscore escaping as in queryEtlTable.
		String sFromcode = map.get("fromcode").toString().trim();
		if (sFromcode == null) {
			sFromcode = "";
		} else if (sFromcode.length() == 1
				&& sFromcode.toCharArray()[0] == '_') {
			sFromcode = "/" + sFromcode;
		}
		String sTocode = map.get("tocode").toString().trim();
		if (sTocode == null) {
			sTocode = "";
		} else if (sTocode.length() == 1
				&& sTocode.toCharArray()[0] == '_') {
			sTocode = "/" + sTocode;
		}
		String sfiledname = map.get("filedname").toString().trim();
		if (sfiledname == null) {
			sfiledname = "";
		} else if (sfiledname.length() == 1
				&& sfiledname.toCharArray()[0] == '_') {
			sfiledname = "/" + sfiledname;
		}

		String sql = "select * from T_PORTALBUSETLTRANSFORM t where 1=1";
		if (map.get("code").toString().trim() != null
				&& !"".equals(map.get("code").toString().trim())) {
			sql = sql + " and t.code = '"
					+ escapeQuotes(map.get("code").toString().trim()) + "'";
		}

		if (sFromcode != null && !"".equals(sFromcode)) {
			sql = sql
					+ " and t.fromcode like '%"
					+ escapeQuotes(sFromcode)
					+ "%' escape '/' ";
		}
		if (sTocode != null && !"".equals(sTocode)) {
			sql = sql
					+ " and t.tocode like '%"
					+ escapeQuotes(sTocode)
					+ "%' escape '/' ";
		}
		if (sfiledname != null && !"".equals(sfiledname)) {
			sql = sql
					+ " and t.filedname like '%"
					+ escapeQuotes(sfiledname)
					+ "%' escape '/' ";
		}
		// Each matching row becomes an EtlDTO through etlMapper.
		return dao.query(sql, new etlMapper());
	}

	/**
	 * Inserts only code and name, leaving the mapping columns unset; true when at least one row
	 * was inserted.
	 */
	public boolean addEtlTable(HashMap map) {
		String sql = "insert into T_PORTALBUSETLTRANSFORM (code,name)values(?,?)";
		int count = dao.update(sql,
				new Object[] { map.get("code"), map.get("name") });
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * ObjectReader describes the structure of template, ObjectWriter is given that structure plus
	 * the JSON text, and getObject returns the value it builds. findEtlInfoPage passes a List
	 * holding one EtlDTO so the result can be read as a list of EtlDTO.
	 */
	public static Object JsonToObject(String json, Object template)
			throws IOException, Exception {
		System.currentTimeMillis();
		ObjectReader reader = new ObjectReader(template);
		String structure = reader.getObjectStructure();
		ObjectWriter writer = new ObjectWriter();
		writer.setObjectStructure(structure);
		writer.setObjectValue(json);
		return writer.getObject();
	}

	/**
	 * Returns one page of mapping rows filtered by exact code and by fromcode and tocode
	 * substrings. The result is a single-element list whose Map holds total, start and limit as
	 * strings and the page under "rows".
	 */
	public List findEtlInfoPage(String config) throws IOException,
			Exception {

		EtlDTO dto = new EtlDTO();
		// A config of two characters or fewer, such as "[]", is not parsed, and the empty EtlDTO
		// adds no filters. Otherwise only the first parsed element is used.
		if (config.length() > 2) {
			List template = new ArrayList();
			template.add(new EtlDTO());
			List lt = (List) JsonToObject(config, template);
			if (lt.size() > 0) {
				dto = (EtlDTO) lt.get(0);
			}
		}

		String sFromcode = dto.getFromcode();
		if (sFromcode == null) {
			sFromcode = "";
		} else if (sFromcode.length() == 1
				&& sFromcode.toCharArray()[0] == '_') {
			sFromcode = "/" + sFromcode;
		}
		String sTocode = dto.getTocode();
		if (sTocode == null) {
			sTocode = "";
		} else if (sTocode.length() == 1
				&& sTocode.toCharArray()[0] == '_') {
			sTocode = "/" + sTocode;
		}

		String sql = "select * from T_PORTALBUSETLTRANSFORM  t where 1=1";
		if (dto.getCode() != null && !"".equals(dto.getCode())) {
			sql += "  and t.code = '" + escapeQuotes(dto.getCode()) + "'";
		}
		if (sFromcode != null && !"".equals(sFromcode)) {
			sql += "  and t.fromcode like '%"
					+ escapeQuotes(sFromcode)
					+ "%' escape '/' ";
		}
		if (sTocode != null && !"".equals(sTocode)) {
			sql += "  and t.tocode like '%"
					+ escapeQuotes(sTocode)
					+ "%' escape '/' ";
		}

		// The inner select numbers the filtered rows with rownum, and the outer select keeps rowno
		// in (start, start+limit]; e.g. start 20 and limit 10 return rows 21 to 30.
		List innerBaseList = dao
				.query("select * from (Select rownum as rowno,a.* from ("
						+ sql + ") a) where rowno>" + dto.getStart()
						+ " and rowno<=" + (dto.getStart() + dto.getLimit()),
						new etlMapper());

		// The count query repeats the same filters without paging so total covers every match; its
		// where clause has to stay in step with the one above.
		String countSql = "select count(*) from T_PORTALBUSETLTRANSFORM  t where 1=1";
		if (dto.getCode() != null && !"".equals(dto.getCode())) {
			countSql += "  and t.code = '" + escapeQuotes(dto.getCode()) + "'";
		}
		if (sFromcode != null && !"".equals(sFromcode)) {
			countSql += "  and t.fromcode like '%" + escapeQuotes(sFromcode) + "%' escape '/' ";
		}
		if (sTocode != null && !"".equals(sTocode)) {
			countSql += "  and t.tocode like '%" + escapeQuotes(sTocode) + "%' escape '/' ";
		}
		// total, start and limit are turned into strings by concatenation with "".
		int count = dao.queryForInt(countSql);
		Map map = new HashMap();
		map.put("total", count + "");
		map.put("start", dto.getStart() + "");
		map.put("limit", dto.getLimit() + "");
		map.put("rows", innerBaseList);
		List lt = new ArrayList();
		lt.add(map);
		return lt;
	}

	/**
	 * Looks up code and name by code; distinct folds the many rows sharing one code into a single
	 * Map.
	 */
	public Map getOneEtlTable(String code) {
		String sql = "select distinct t.code, t.name  from T_PORTALBUSETLTRANSFORM  t where t.code = ?";
		Object[] arg = new Object[] { code };
		return (Map) dao.queryForObject(sql, arg, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map map = new HashMap();
				map.put("code", rs.getString("code"));
				map.put("name", rs.getString("name"));
				return map;
			}
		});
	}

	/**
	 * Only code is in the where clause, so every row with that code, mapping rows included, gets
	 * the new name.
	 */
	public boolean updateEtlTable(HashMap map) {
		String sql = "update T_PORTALBUSETLTRANSFORM  set name=? where code=?  ";

		int count = dao.update(sql, new Object[] { map.get("name"),
				map.get("code") });
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Removes every row carrying the code, including all its mapping rows; true when anything was
	 * deleted.
	 */
	public boolean delEtlTable(String code) {
		String sql = "delete from T_PORTALBUSETLTRANSFORM t where t.code = ?";
		int count = dao.update(sql, new Object[] { code });
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when at least one row has exactly this code.
	 */
	public boolean chackEtlTable(String code) {
		String sql = "select count(*) from T_PORTALBUSETLTRANSFORM t where t.code= '"
				+ escapeQuotes(code) + "'";
		int count = dao.queryForInt(sql);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Inserts one mapping row, taking all seven columns from the map under keys of the same names.
	 */
	public boolean addEtlInfo(HashMap map) {

		String sql = "insert into T_PORTALBUSETLTRANSFORM (code,name,fromcode,tocode,filedname,elrule,remark)values(?,?,?,?,?,?,?)";
		int count = dao.update(sql,
				new Object[] { map.get("code"), map.get("name"),
						map.get("fromcode"), map.get("tocode"),
						map.get("filedname"), map.get("elrule"),
						map.get("remark") });
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when a row already has exactly this code, fromcode and filedname; each key must map to
	 * a non-null value.
	 */
	public boolean chackEtlInfo(HashMap map) {
		String sql = "select count(*) from T_PORTALBUSETLTRANSFORM t where t.code= '"
				+ escapeQuotes(map.get("code").toString().trim())
				+ "' and t.fromcode='"
				+ escapeQuotes(map.get("fromcode").toString().trim())
				+ "' and t.filedname='"
				+ escapeQuotes(map.get("filedname").toString().trim()) + "'";
		int count = dao.queryForInt(sql);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same check as chackEtlInfo with tocode added, so only an identical mapping row counts.
	 */
	public boolean chackEtlInfou(HashMap map) {
		String sql = "select count(*) from T_PORTALBUSETLTRANSFORM t where t.code= '"
				+ escapeQuotes(map.get("code").toString().trim())
				+ "' and t.fromcode='"
				+ escapeQuotes(map.get("fromcode").toString().trim())
				+ "' and t.filedname='"
				+ escapeQuotes(map.get("filedname").toString().trim())
				+ "' and t.tocode='"
				+ escapeQuotes(map.get("tocode").toString().trim()) + "'";
		int count = dao.queryForInt(sql);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * A null or empty fromcode selects rows whose fromcode is null, which "fromcode = ?" could
	 * never match; otherwise code and fromcode must both be equal.
	 */
	public boolean delEtlInfo(String code, String fromcode) {

		int count = 0;
		if (fromcode != null && !"".equals(fromcode)) {
			String sql = "delete from T_PORTALBUSETLTRANSFORM t where t.code = ? and t.fromcode=?";
			count = dao.update(sql, new Object[] { code, fromcode });
		} else {
			String sql = "delete from T_PORTALBUSETLTRANSFORM t where t.code = ? and t.fromcode is null ";
			count = dao.update(sql, new Object[] { code });
		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the row with this code and fromcode as a Map keyed by column name.
	 */
	public Map getOneEtlInfo(String code, String fromcode) {
		String sql = "select * from T_PORTALBUSETLTRANSFORM  t where t.code = ? and t.fromcode=?";
		Object[] arg = new Object[] { code, fromcode };
		return (Map) dao.queryForObject(sql, arg, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map map = new HashMap();
				map.put("code", rs.getString("code"));
				map.put("name", rs.getString("name"));
				map.put("fromcode", rs.getString("fromcode"));
				map.put("tocode", rs.getString("tocode"));
				map.put("filedname", rs.getString("filedname"));
				map.put("elrule", rs.getString("elrule"));
				map.put("remark", rs.getString("remark"));
				return map;
			}
		});
	}

	/**
	 * Rewrites one mapping row located by code, oldfromcode and oldfiledname. When oldfromcode is
	 * empty the where clause uses "fromcode is null", because equality never matches null.
	 */
	public boolean updateEtlInfo(HashMap map) {

		int count = 0;
		if (map.get("oldfromcode").toString() != null
				&& !"".equals(map.get("oldfromcode").toString())) {
			String sql = "update T_PORTALBUSETLTRANSFORM  set fromcode=?,tocode=?,filedname=?,elrule=?,remark=?  where code=? and fromcode=? and filedname=? ";

			// Bind order follows the placeholders: the five new values, then code, oldfromcode and
			// oldfiledname.
			count = dao.update(
					sql,
					new Object[] { map.get("fromcode"), map.get("tocode"),
							map.get("filedname"), map.get("elrule"),
							map.get("remark"), map.get("code"),
							map.get("oldfromcode"), map.get("oldfiledname") });

		} else {
			String sql = "update T_PORTALBUSETLTRANSFORM  set fromcode=?,tocode=?,filedname=?,elrule=?,remark=?  where code=? and fromcode is null and filedname=?";

			count = dao.update(
					sql,
					new Object[] { map.get("fromcode"), map.get("tocode"),
							map.get("filedname"), map.get("elrule"),
							map.get("remark"), map.get("code"),
							map.get("oldfiledname") });

		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Lists the current user's tables as {text, value} Maps, both holding the table name.
	 */
	public List findAllDataTable() {
		String sql = "select t.table_name as tablecode from user_tables t";
		return dao.query(sql, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map map = new HashMap();
				map.put("text", rs.getString("tablecode"));
				map.put("value", rs.getString("tablecode"));
				return map;
			}
		});
	}

	/**
	 * Column listing is handed to ResultSetMetaDataUtils with this class's DAO.
	 */
	public List findAllColumn(String tablecode) {
		return ResultSetMetaDataUtils.getMetaDataTypeAllFields(dao,
				tablecode);
	}

	/**
	 * Inserts one mapping row per distinct value of tablecolumn in tablecode. The value goes into
	 * both fromcode and tocode and the column name into filedname. Returns the number of inserted
	 * rows, or -1 if any insert throws.
	 */
	public int saveEtlInfo(HashMap map) {
		int counts = 0;
		// The table and column names are concatenated into the select below, so they are checked
		// against the schema first.
		checkTableColumn(map.get("tablecode").toString().trim(),
				map.get("tablecolumn").toString().trim());
		String sql = "select distinct " + map.get("tablecolumn").toString().trim()
				+ " from " + map.get("tablecode").toString().trim();
		List list = dao.queryForList(sql);
		try {
			String codeType = "fromcode";
			if (map.get("etlid").toString().trim().equals("1")) {
				codeType = "fromcode";
			} else {
				codeType = "tocode";
			}

			String insertSql = "insert into T_PORTALBUSETLTRANSFORM (code,name,fromcode,tocode,filedname)"
					+ "values(?,?,?,?,?)";
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// Each row Map from queryForList is read under the tablecolumn key exactly as
					// given in the request map.
					int count = dao
							.update(insertSql,
									new Object[] { map.get("code"),
											map.get("name"),
											((Map) list.get(i)).get(map
													.get("tablecolumn")),
											((Map) list.get(i)).get(map
													.get("tablecolumn")),
											map.get("tablecolumn") });
					if (count > 0) {
						counts++;
					}
				}
			}
		} catch (Exception e) {
			counts = -1;
		}
		return counts;
	}

	/**
	 * Returns the source rows, distinct values of tablecolumn in tablecode, whose value already
	 * appears as fromcode in rows with this code and a filedname equal to the column. A source row
	 * is added once per matching mapping row, so repeated mappings give repeated entries. Returns
	 * an empty list when either query returns nothing.
	 */
	public List chackAll(HashMap map) {
		List newList = new ArrayList();
		checkTableColumn(map.get("tablecode").toString().trim(),
				map.get("tablecolumn").toString().trim());
		String fromsql = "select distinct "
				+ map.get("tablecolumn").toString().trim() + " from "
				+ map.get("tablecode").toString().trim();
		List fromlist = dao.queryForList(fromsql);
		String tosql = "select t.fromcode from T_PORTALBUSETLTRANSFORM t where t.code='"
				+ escapeQuotes(map.get("code").toString().trim())
				+ "' "
				+ " and t.filedname='"
				+ escapeQuotes(map.get("tablecolumn").toString().trim()) + "'";
		List toList = dao.queryForList(tosql);
		if (fromlist.size() > 0 && toList.size() > 0) {
			for (int i = 0; i < fromlist.size(); i++) {
				Map frommap = (Map) fromlist.get(i);
				Object fromValue = frommap.get(map.get("tablecolumn"));
				String fromCodeId = fromValue == null ? null : fromValue.toString();
				for (int j = 0; j < toList.size(); j++) {
					Map tomap = (Map) toList.get(j);
					Object toValue = tomap.get("fromcode");
					// Null matches only null; otherwise both sides are compared as strings, so a
					// numeric 5 from the source table matches a stored "5".
					if (fromCodeId == null ? toValue == null
							: (toValue != null && fromCodeId.equals(toValue.toString()))) {
						newList.add((Map) fromlist.get(i));
					}
				}
			}
		}
		return newList;
	}

	/**
	 * Deletes, by code and fromcode, the mapping rows for each source value that chackAll reports
	 * as already mapped.
	 */
	public void recoverEtlInfo(HashMap map) {
		List delList = chackAll(map);
		String sql = "delete from T_PORTALBUSETLTRANSFORM t where t.code = ? and t.fromcode=?";
		if (delList.size() > 0) {
			for (int i = 0; i < delList.size(); i++) {
				dao.update(sql, new Object[] {
						map.get("code").toString().trim(),
						((Map) delList.get(i)).get(map.get("tablecolumn")
								.toString().trim()) });
			}
		}
	}

	/**
	 * Like saveEtlInfo, but it first drops the source values chackAll reports as already mapped,
	 * so only unmapped values are inserted. Returns the number of rows inserted.
	 */
	public int jumpEtlInfo(HashMap map) {
		int counts = 0;
		List chackAllList = chackAll(map);
		checkTableColumn(map.get("tablecode").toString().trim(),
				map.get("tablecolumn").toString().trim());
		String sql = "select distinct " + map.get("tablecolumn").toString().trim()
				+ " from " + map.get("tablecode").toString().trim();
		List fromlist = dao.queryForList(sql);
		if (chackAllList != null && chackAllList.size() > 0) {
			for (int i = 0; i < chackAllList.size(); i++) {
				// List.remove(Object) drops the first element equal to the given Map; chackAll's
				// rows come from the same select, so equal content means equal Maps.
				fromlist.remove(chackAllList.get(i));
			}
		}

		String codeType = "fromcode";
		if (map.get("etlid").toString().trim().equals("1")) {
			codeType = "fromcode";
		} else {
			codeType = "tocode";
		}

		String insertSql = "insert into T_PORTALBUSETLTRANSFORM (code,name,fromcode,tocode,filedname)"
				+ "values(?,?,?,?,?)";

		if (fromlist != null && fromlist.size() > 0) {
			for (int i = 0; i < fromlist.size(); i++) {
				int count = dao.update(insertSql,
						new Object[] { map.get("code"), map.get("name"),
								((Map) fromlist.get(i)).get(map
										.get("tablecolumn")),
								((Map) fromlist.get(i)).get(map
										.get("tablecolumn")),
								map.get("tablecolumn") });
				if (count > 0) {
					counts++;
				}
			}
		}
		return counts;
	}
	
	/**
	 * Returns null without using the request, response or map.
	 */
	public Map loadComponent(
			HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse, Map map) throws Exception {
		return null;
	}
}
