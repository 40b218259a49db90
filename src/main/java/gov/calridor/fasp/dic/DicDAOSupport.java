/*
 * Base class for dictionary lookups over JDBC. It reads item, table and column definitions from
 * t_dicelement, t_dictable and t_diccolumn and maps them to DTOs. The usual path is
 * queryCodeTable, which follows view items through queryCodeElement to the item that stores codes
 * and loads that item's table definition with its columns. queryElementCode then selects from that
 * physical table under alias t, returning lowercase-keyed maps through CODE_ROW_MAPPER.
 * toCommonElement picks key, code, name, parent and leaf values out of such a map using the
 * table's configured column names. Subclasses share the inherited JdbcTemplate, and this class
 * keeps no other state.
 */
package gov.calridor.fasp.dic;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 数据字典的公共查询。字典表：
 * <ul>
 * <li>t_dicelement：数据项（elementcode, name, tablecode, elementtype, codetype, codeformat,
 * sourceelement）。elementtype 为2或 tablecode 等于自身编码的是视图数据项，代码取自 sourceelement；</li>
 * <li>t_dictable：表（tablecode, name, tabletype, tableclass, 主键/编码/名称/上级/末级/级次列）；</li>
 * <li>t_diccolumn：列（columnid, tablecode, columncode, name, datatype, datalength,
 * sourceelement, sourcetable, used）。</li>
 * </ul>
 * 代码值取自数据项的物理表，查询时物理表的别名为 t。
 */
public abstract class DicDAOSupport extends JdbcDaoSupport {

	/** 视图数据项的类型 */
	public static final int ELEMENTTYPE_VIEW = 2;

	/**
	 * Both sides are upper-cased, so "abc" and "ABC" find the same row.
	 */
	private static final String ELEMENT_SQL = "select elementcode, name, tablecode, elementtype, codetype, codeformat from t_dicelement where upper(elementcode) = upper(?)";

	/**
	 * Carries no where or order by. queryTables appends both, so any where text must start with "
	 * where" or be empty.
	 */
	private static final String TABLE_SQL = "select tablecode, name, tabletype, keycolumn, codecolumn, namecolumn, supercolumn, isleafcolumn, levelnocolumn from t_dictable";

	/**
	 * Ordered by columnid. queryTables keeps that order by collecting the columns into a
	 * LinkedHashSet.
	 */
	private static final String COLUMN_SQL = "select columnid, tablecode, columncode, name, datatype, datalength, sourceelement, sourcetable, used from t_diccolumn where upper(tablecode) = upper(?) order by columnid";

	/**
	 * 代码值的行：HashMap，键为小写列名，数值转为字符串，其余值不变。
	 */
	protected static final RowMapper CODE_ROW_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			ResultSetMetaData md = rs.getMetaData();
			HashMap row = new HashMap();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				// Labels are lowercased so callers can look up keys by lowercase name whatever
				// case the database reports. For example, a column reported as ITEMID is stored
				// under "itemid".
				row.put(md.getColumnLabel(i).toLowerCase(), toValue(rs.getObject(i)));
			}
			return row;
		}
	};

	private static final RowMapper ELEMENT_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			ElementDTO dto = new ElementDTO();
			dto.setElementcode(rs.getString("elementcode"));
			dto.setName(rs.getString("name"));
			dto.setTablecode(rs.getString("tablecode"));
			// getInt returns 0 for SQL null, so a missing elementtype is not a view unless the
			// code equals the tablecode.
			dto.setElementtype(rs.getInt("elementtype"));
			dto.setCodetype(rs.getInt("codetype"));
			dto.setCodeformat(rs.getString("codeformat"));
			return dto;
		}
	};

	private static final RowMapper TABLE_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			TableDTO dto = new TableDTO();
			dto.setTablecode(rs.getString("tablecode"));
			dto.setName(rs.getString("name"));
			dto.setTabletype(rs.getInt("tabletype"));
			dto.setKeycolumn(rs.getString("keycolumn"));
			dto.setCodecolumn(rs.getString("codecolumn"));
			dto.setNamecolumn(rs.getString("namecolumn"));
			dto.setSupercolumn(rs.getString("supercolumn"));
			dto.setIsleafcolumn(rs.getString("isleafcolumn"));
			dto.setLevelnocolumn(rs.getString("levelnocolumn"));
			return dto;
		}
	};

	private static final RowMapper COLUMN_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			ColumnDTO dto = new ColumnDTO();
			dto.setColumnid(rs.getInt("columnid"));
			dto.setTablecode(rs.getString("tablecode"));
			dto.setColumncode(rs.getString("columncode"));
			dto.setName(rs.getString("name"));
			dto.setDatatype(rs.getString("datatype"));
			dto.setDatalength(rs.getInt("datalength"));
			dto.setSourceelement(rs.getString("sourceelement"));
			dto.setSourcetable(rs.getString("sourcetable"));
			// A null used value also maps to 0.
			dto.setUsed(rs.getInt("used"));
			return dto;
		}
	};

	/**
	 * 数值转为字符串（如 itemid 1 为 "1"），其余值不变。
	 */
	protected static Object toValue(Object value) {
		// BigDecimal is checked before Number so that toPlainString avoids exponent form. For
		// example, 1E+3 becomes "1000", not "1E+3".
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Number) {
			return value.toString();
		}
		return value;
	}

	/**
	 * @return 数据项，没有时为null
	 */
	protected ElementDTO queryElement(String elementcode) {
		// A null code returns null without running the query.
		if (elementcode == null) {
			return null;
		}
		List list = getJdbcTemplate().query(ELEMENT_SQL, new Object[] { elementcode }, ELEMENT_MAPPER);
		return list.isEmpty() ? null : (ElementDTO) list.get(0);
	}

	/**
	 * @return 视图数据项的来源数据项编码，没有时为null
	 */
	protected String querySourceElementCode(String elementcode) {
		List list = getJdbcTemplate().queryForList(
				"select sourceelement from t_dicelement where upper(elementcode) = upper(?)",
				new Object[] { elementcode }, String.class);
		// The first row's value is returned. An existing item whose sourceelement is null also
		// yields null.
		return list.isEmpty() ? null : (String) list.get(0);
	}

	/**
	 * @return 是否视图数据项
	 */
	protected boolean isView(ElementDTO element) {
		// Either condition marks a view. The code is compared with its own tablecode ignoring
		// case.
		return element.getElementtype() == ELEMENTTYPE_VIEW
				|| element.getElementcode().equalsIgnoreCase(element.getTablecode());
	}

	/**
	 * 视图数据项沿来源数据项找到存放代码的数据项。
	 * 
	 * @return 存放代码的数据项，没有该数据项时为null
	 */
	protected ElementDTO queryCodeElement(String elementcode) throws AppException {
		ElementDTO element = queryElement(elementcode);
		// Upper-cased codes already visited. For a chain A to B to A, A and B are added, and the
		// second add of A fails and throws.
		Set passed = new HashSet();
		while (element != null && isView(element)) {
			if (!passed.add(element.getElementcode().toUpperCase())) {
				throw new AppException("000000", new StringBuffer("视图数据项").append(elementcode)
						.append("的来源数据项循环引用").toString());
			}
			String source = querySourceElementCode(element.getElementcode());
			// A view without a source throws instead of being returned as if it stored codes.
			if (source == null) {
				throw new AppException("000000", new StringBuffer("视图数据项").append(
						element.getElementcode()).append("没有配置来源数据项").toString());
			}
			// A source naming an item that does not exist makes element null, which ends the loop
			// and returns null.
			element = queryElement(source);
		}
		return element;
	}

	/**
	 * @return 数据项的物理表编码，没有该数据项时为null
	 */
	protected String queryPhysicalTable(String elementcode) throws AppException {
		ElementDTO element = queryCodeElement(elementcode);
		return element == null ? null : element.getTablecode();
	}

	/**
	 * @return 表及其列（各列的 table 为该表），没有时为null
	 */
	protected TableDTO queryTable(String tablecode) {
		if (tablecode == null) {
			return null;
		}
		// Goes through queryTables, so one call costs a table query plus a column query for the
		// matched table.
		List list = queryTables(" where upper(tablecode) = upper(?)", new Object[] { tablecode });
		return list.isEmpty() ? null : (TableDTO) list.get(0);
	}

	/**
	 * @param where 从 where 开始的条件，可为空串
	 * @return 表（TableDTO，含列），按 tablecode 排序
	 */
	protected List queryTables(String where, Object[] args) {
		// The where text is inserted verbatim between the base select and the order by.
		List tables = getJdbcTemplate().query(
				new StringBuffer(TABLE_SQL).append(where).append(" order by tablecode").toString(),
				args, TABLE_MAPPER);
		for (Iterator it = tables.iterator(); it.hasNext();) {
			TableDTO table = (TableDTO) it.next();
			// One column query per table, so listing n tables runs n+1 queries.
			List columns = getJdbcTemplate().query(COLUMN_SQL, new Object[] { table.getTablecode() },
					COLUMN_MAPPER);
			Set set = new LinkedHashSet();
			for (Iterator ic = columns.iterator(); ic.hasNext();) {
				ColumnDTO column = (ColumnDTO) ic.next();
				// Back-reference so that code holding only a column can reach its table.
				column.setTable(table);
				set.add(column);
			}
			// ColumnDTO does not override equals or hashCode, so the set keeps every mapped column
			// by identity.
			table.setColumns(set);
		}
		return tables;
	}

	/**
	 * @return 数据项物理表的字典定义
	 * @throws AppException 数据项或物理表没有配置时
	 */
	protected TableDTO queryCodeTable(String elementcode) throws AppException {
		ElementDTO element = queryCodeElement(elementcode);
		// Three distinct failures, each an AppException with code "000000": no item, an item
		// without a tablecode, and a tablecode missing from t_dictable.
		if (element == null) {
			throw new AppException("000000", "没有配置" + elementcode, "没有配置" + elementcode);
		}
		if (element.getTablecode() == null) {
			throw new AppException("000000", new StringBuffer("数据项").append(elementcode).append(
					"没有配置物理表").toString(), "数据项没有配置物理表");
		}
		TableDTO table = queryTable(element.getTablecode());
		if (table == null) {
			throw new AppException("000000", new StringBuffer("数据项").append(elementcode).append(
					"的物理表").append(element.getTablecode()).append("没有在数据字典中定义").toString());
		}
		return table;
	}

	/**
	 * 查数据项的代码值。
	 * 
	 * @param filter SQL条件（物理表别名为t），null或空串为不过滤
	 * @param args 条件中?的值，可为null
	 * @param order order by 之后的部分，null或空串时按编码列排序
	 * @return 代码值的行（见 CODE_ROW_MAPPER）
	 */
	protected List queryElementCode(String elementcode, String filter, Object[] args, String order)
			throws AppException {
		TableDTO table = queryCodeTable(elementcode);
		// Alias t is what filter and order strings must use for column references.
		StringBuffer sql = new StringBuffer("select * from ").append(table.getTablecode()).append(" t");
		if (filter != null && filter.trim().length() > 0) {
			sql.append(" where ").append(filter);
		}
		if (order != null && order.trim().length() > 0) {
			sql.append(" order by ").append(order);
		} else if (table.getCodecolumn() != null) {
			sql.append(" order by t.").append(table.getCodecolumn());
		}
		// args may be null when the filter has no placeholders.
		return getJdbcTemplate().query(sql.toString(), args, CODE_ROW_MAPPER);
	}

	/**
	 * @return 数据项中主键为 itemid 的代码值，没有时为null
	 */
	protected CommonElementDTO queryElementInfo(String elementcode, String itemid) throws AppException {
		TableDTO table = queryCodeTable(elementcode);
		// The itemid is bound as a string. queryCodeTable runs again inside queryElementCode.
		List rows = queryElementCode(elementcode, "t." + table.getKeycolumn() + " = ?",
				new Object[] { itemid }, null);
		return rows.isEmpty() ? null : toCommonElement((Map) rows.get(0), table);
	}

	/**
	 * @return 数据项中编码为 code 的代码值，没有时为null
	 */
	protected CommonElementDTO queryElementInfoByCode(String elementcode, String code) throws AppException {
		TableDTO table = queryCodeTable(elementcode);
		List rows = queryElementCode(elementcode, "t." + table.getCodecolumn() + " = ?", new Object[] { code },
				null);
		return rows.isEmpty() ? null : toCommonElement((Map) rows.get(0), table);
	}

	/**
	 * 代码值的行转为 CommonElementDTO。
	 */
	protected CommonElementDTO toCommonElement(Map row, TableDTO table) {
		CommonElementDTO dto = new CommonElementDTO();
		// Column names are lowercased to match CODE_ROW_MAPPER keys. The key, code and name column
		// settings must be non-null, while the parent and leaf columns are optional.
		dto.setItemid(toInteger(row.get(table.getKeycolumn().toLowerCase())));
		dto.setCode((String) row.get(table.getCodecolumn().toLowerCase()));
		dto.setName((String) row.get(table.getNamecolumn().toLowerCase()));
		if (table.getSupercolumn() != null) {
			dto.setSuperid(toInteger(row.get(table.getSupercolumn().toLowerCase())));
		}
		if (table.getIsleafcolumn() != null) {
			dto.setIsleaf(toInteger(row.get(table.getIsleafcolumn().toLowerCase())));
		}
		// The whole row is kept so callers can read columns beyond the standard ones.
		dto.setDataMap(row);
		return dto;
	}

	/**
	 * @return 代码值列表转成的 CommonElementDTO 列表
	 */
	protected List toCommonElements(List rows, TableDTO table) {
		List list = new ArrayList();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			list.add(toCommonElement((Map) it.next(), table));
		}
		return list;
	}

	private static Integer toInteger(Object value) {
		// Null or blank gives null. Otherwise the value goes through BigDecimal, so "12" and
		// "12.0" both give 12 and "3.7" truncates to 3.
		if (value == null || value.toString().trim().length() == 0) {
			return null;
		}
		return new Integer(new BigDecimal(value.toString().trim()).intValue());
	}
}
