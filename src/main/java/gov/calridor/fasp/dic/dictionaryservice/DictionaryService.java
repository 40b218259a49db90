/*
 * Implements the dictionary service on top of DicDAOSupport. Read methods mostly delegate to the
 * inherited lookups, and the write methods build insert, update and delete statements against an
 * item's physical table. Each write first resolves that table through queryCodeTable and reads its
 * real column names with an empty select. It then normalises every input map with toRow, which
 * lowercases keys and turns empty strings into null, and writes only keys that match real columns.
 * createElementCode also assigns missing keys from max+1, and fillTree supplies level and leaf
 * defaults and marks the parent as non-leaf.
 */
package gov.calridor.fasp.dic.dictionaryservice;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.DicDAOSupport;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * 数据字典服务（bean fasp.dic.dictionaryService）。
 */
public class DictionaryService extends DicDAOSupport implements IDictionaryService {

	/**
	 * Used only for the debug count logged by createElementCode.
	 */
	private static final Log logger = LogFactory.getLog(DictionaryService.class);

	public ElementDTO findElementByCode(String elementcode) throws AppException {
		return queryElement(elementcode);
	}

	public ElementDTO findSourceElement(String elementcode) throws AppException {
		String source = querySourceElementCode(elementcode);
		// Follows a single source step. queryCodeElement, by contrast, follows views to the item
		// that stores codes.
		return source == null ? null : queryElement(source);
	}

	public String findPhysicalTable(String elementcode) throws AppException {
		return queryPhysicalTable(elementcode);
	}

	public TableDTO findTableByCode(String tablecode) throws AppException {
		return queryTable(tablecode);
	}

	public List findAllTable() throws AppException {
		// An empty where lists every table ordered by code, each with its columns loaded.
		return queryTables("", null);
	}

	public List findTableByTableClass(int tableclass) throws AppException {
		return queryTables(" where tableclass = ?", new Object[] { new Integer(tableclass) });
	}

	public List findColumnByTableCode(String tablecode) throws AppException {
		TableDTO table = queryTable(tablecode);
		if (table == null) {
			return new ArrayList();
		}
		// A copy, so changes to the returned list leave the table's column set untouched.
		return new ArrayList(table.getColumns());
	}

	public ColumnDTO findColumnByColumnCode(String tablecode, String columncode) throws AppException {
		TableDTO table = queryTable(tablecode);
		if (table == null || columncode == null) {
			return null;
		}
		for (Iterator it = table.getColumns().iterator(); it.hasNext();) {
			ColumnDTO column = (ColumnDTO) it.next();
			if (columncode.equalsIgnoreCase(column.getColumncode())) {
				return column;
			}
		}
		return null;
	}

	public List findElementCodeByElement(String elementcode, String filter) throws AppException {
		return queryElementCode(elementcode, filter, null, null);
	}

	public List findAllElementCode(String elementcode) throws AppException {
		// queryCodeTable runs again to supply the column names needed for mapping each row.
		return toCommonElements(queryElementCode(elementcode, null, null, null), queryCodeTable(elementcode));
	}

	public CommonElementDTO findElementInfo(String elementcode, int itemid) throws AppException {
		// Converted to a string because queryElementInfo binds the id as text.
		return queryElementInfo(elementcode, String.valueOf(itemid));
	}

	public CommonElementDTO findElementInfoByCode(String elementcode, String code) throws AppException {
		return queryElementInfoByCode(elementcode, code);
	}

	/**
	 * 分页查代码值：page 的 allflag 为1或 rows 不大于0时取全部，否则取第 currpage 页（从1开始）。
	 * 
	 * @param filter SQL条件（物理表别名为t），null或空串为不过滤
	 * @return page，其 result 为这一页的代码值
	 */
	public PaginationDTO findElementCodeByElement(String elementcode, String filter, PaginationDTO page)
			throws AppException {
		List rows = queryElementCode(elementcode, filter, null, null);
		// All rows are fetched and then sliced in memory. With 25 rows and 10 per page, page 3
		// gives start 20 and end 25, which is five rows. Page 4 gives start 30, past the end,
		// which is an empty list. A currpage of 0 or less is treated as 1.
		if (page.getAllflag() != 1 && page.getRows() > 0) {
			int start = (Math.max(page.getCurrpage(), 1) - 1) * page.getRows();
			int end = Math.min(start + page.getRows(), rows.size());
			// Copied so the page does not hold a view backed by the full list.
			rows = start < end ? new ArrayList(rows.subList(start, end)) : new ArrayList();
		}
		page.setResult(rows);
		return page;
	}

	public int getIDByCode(String elementcode, String code) throws AppException {
		TableDTO table = queryCodeTable(elementcode);
		return findID(elementcode, table, table.getCodecolumn(), code);
	}

	/**
	 * 别名取自物理表的 alias 列。
	 */
	public int getIDByAlias(String elementcode, String alias) throws AppException {
		// The column name "alias" is fixed, so the physical table must have a column with that
		// name.
		return findID(elementcode, queryCodeTable(elementcode), "alias", alias);
	}

	private int findID(String elementcode, TableDTO table, String column, String value) throws AppException {
		List list = getJdbcTemplate().queryForList(
				new StringBuffer("select ").append(table.getKeycolumn()).append(" from ").append(
						table.getTablecode()).append(" where ").append(column).append(" = ?").toString(),
				new Object[] { value });
		if (list.isEmpty()) {
			throw new AppException("000000", new StringBuffer("数据项").append(elementcode).append("中没有")
					.append(value).toString());
		}
		// Takes the first column of the first row. toValue turns numeric types into strings so
		// Integer.parseInt can read them.
		Object id = ((Map) list.get(0)).values().iterator().next();
		return Integer.parseInt(toValue(id).toString());
	}

	/**
	 * 新增代码值。行中没有主键值时取物理表主键的最大值加一；配置了上级列时，
	 * 没有给出的级次取上级级次加一（无上级为1），末级标志取1，并把上级改为非末级。
	 * 只写入物理表中有的列，空串按null写入。
	 * 
	 * @return 新增的行（HashMap，键为小写列名）
	 */
	public List createElementCode(String elementcode, List datas) throws AppException {
		TableDTO table = queryCodeTable(elementcode);
		List columns = findTableColumns(table.getTablecode());
		String key = table.getKeycolumn().toLowerCase();
		List result = new ArrayList();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			HashMap row = toRow((Map) it.next());
			if (isEmpty(row.get(key))) {
				// nvl(max,0)+1 gives 1 for an empty table and 42 when the current maximum is 41.
				// It is queried per row after the previous insert, so several rows without keys
				// get consecutive ids.
				int id = getJdbcTemplate().queryForInt(
						new StringBuffer("select nvl(max(").append(table.getKeycolumn()).append("),0)+1 from ")
								.append(table.getTablecode()).toString());
				row.put(key, String.valueOf(id));
			}
			// Runs after the key is set and before the column scan, so the defaults it adds are
			// included in the insert.
			fillTree(table, row);
			List cols = new ArrayList();
			List values = new ArrayList();
			StringBuffer marks = new StringBuffer();
			for (Iterator ic = columns.iterator(); ic.hasNext();) {
				String col = (String) ic.next();
				// Keys that are not physical columns are dropped. A present key with a null value
				// is inserted as null.
				if (row.containsKey(col)) {
					cols.add(col);
					values.add(row.get(col));
					marks.append(marks.length() > 0 ? ",?" : "?");
				}
			}
			StringBuffer sql = new StringBuffer("insert into ").append(table.getTablecode()).append(" (");
			for (int i = 0; i < cols.size(); i++) {
				sql.append(i > 0 ? "," : "").append(cols.get(i));
			}
			sql.append(") values (").append(marks).append(")");
			getJdbcTemplate().update(sql.toString(), values.toArray());
			// The returned row still contains any extra keys that were not inserted.
			result.add(row);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("数据项" + elementcode + "新增" + result.size() + "条代码");
		}
		return result;
	}

	/**
	 * 按主键修改代码值，只改行中给出的、物理表中有的列。
	 */
	public void updateElementCode(String elementcode, List datas) throws AppException {
		TableDTO table = queryCodeTable(elementcode);
		List columns = findTableColumns(table.getTablecode());
		String key = table.getKeycolumn().toLowerCase();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			HashMap row = toRow((Map) it.next());
			// The key is required, because it is the only thing that locates the row.
			if (isEmpty(row.get(key))) {
				throw new AppException("000000", new StringBuffer("修改数据项").append(elementcode).append(
						"的代码时缺少").append(key).toString());
			}
			List values = new ArrayList();
			StringBuffer sets = new StringBuffer();
			for (Iterator ic = columns.iterator(); ic.hasNext();) {
				String col = (String) ic.next();
				// The key is excluded from the set list, so the primary key itself is never
				// changed.
				if (!col.equals(key) && row.containsKey(col)) {
					sets.append(sets.length() > 0 ? "," : "").append(col).append(" = ?");
					values.add(row.get(col));
				}
			}
			// A row that supplies only the key, or only unknown columns, issues no update.
			if (sets.length() == 0) {
				continue;
			}
			// Appended last to match the trailing placeholder in the where clause.
			values.add(row.get(key));
			getJdbcTemplate().update(
					new StringBuffer("update ").append(table.getTablecode()).append(" set ").append(sets).append(
							" where ").append(table.getKeycolumn()).append(" = ?").toString(), values.toArray());
		}
	}

	/**
	 * 按主键删除代码值。
	 */
	public void deleteElementCode(String elementcode, List datas) throws AppException {
		TableDTO table = queryCodeTable(elementcode);
		String key = table.getKeycolumn().toLowerCase();
		// Built once and reused for every row.
		String sql = new StringBuffer("delete from ").append(table.getTablecode()).append(" where ").append(
				table.getKeycolumn()).append(" = ?").toString();
		for (Iterator it = datas.iterator(); it.hasNext();) {
			HashMap row = toRow((Map) it.next());
			if (isEmpty(row.get(key))) {
				throw new AppException("000000", new StringBuffer("删除数据项").append(elementcode).append(
						"的代码时缺少").append(key).toString());
			}
			getJdbcTemplate().update(sql, new Object[] { row.get(key) });
		}
	}

	/**
	 * 级次、末级标志的缺省值，并把上级改为非末级。
	 */
	private void fillTree(TableDTO table, HashMap row) {
		if (table.getSupercolumn() == null) {
			return;
		}
		Object superid = row.get(table.getSupercolumn().toLowerCase());
		// An empty parent or "0" counts as no parent. For example, a superid of 0 gives a levelno
		// of 1.
		boolean hasSuper = !isEmpty(superid) && !"0".equals(superid.toString());
		if (table.getLevelnocolumn() != null && isEmpty(row.get(table.getLevelnocolumn().toLowerCase()))) {
			int levelno = 1;
			if (hasSuper) {
				// The parent's level plus one. If no row has that key, max over no rows gives
				// null, and nvl turns it into 0+1, which is 1.
				levelno = getJdbcTemplate().queryForInt(
						new StringBuffer("select nvl(max(").append(table.getLevelnocolumn()).append("),0)+1 from ")
								.append(table.getTablecode()).append(" where ").append(table.getKeycolumn())
								.append(" = ?").toString(), new Object[] { superid });
			}
			row.put(table.getLevelnocolumn().toLowerCase(), String.valueOf(levelno));
		}
		if (table.getIsleafcolumn() != null) {
			// The leaf flag defaults to 1 only when it is not given. The parent update below runs
			// whether or not a level column exists.
			if (isEmpty(row.get(table.getIsleafcolumn().toLowerCase()))) {
				row.put(table.getIsleafcolumn().toLowerCase(), "1");
			}
			if (hasSuper) {
				getJdbcTemplate().update(
						new StringBuffer("update ").append(table.getTablecode()).append(" set ").append(
								table.getIsleafcolumn()).append(" = 0 where ").append(table.getKeycolumn()).append(
								" = ?").toString(), new Object[] { superid });
			}
		}
	}

	/**
	 * @return 物理表的列名（小写），取自数据库
	 */
	private List findTableColumns(String tablecode) {
		// "where 1=0" returns no rows, but the metadata still lists every column of the table.
		return (List) getJdbcTemplate().query("select * from " + tablecode + " where 1=0",
				new ResultSetExtractor() {
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						ResultSetMetaData md = rs.getMetaData();
						List list = new ArrayList();
						for (int i = 1; i <= md.getColumnCount(); i++) {
							// Lowercased so the names compare equal to the keys produced by toRow.
							list.add(md.getColumnName(i).toLowerCase());
						}
						return list;
					}
				});
	}

	/**
	 * @return 键为小写的行，空串改为null
	 */
	private HashMap toRow(Map data) {
		HashMap row = new HashMap();
		for (Iterator it = data.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object value = entry.getValue();
			// Only an empty String becomes null, and a whitespace-only value is kept. If two keys
			// differ only by case, the one visited later wins.
			if (value instanceof String && ((String) value).length() == 0) {
				value = null;
			}
			row.put(entry.getKey().toString().toLowerCase(), value);
		}
		return row;
	}

	private static boolean isEmpty(Object value) {
		// Whitespace-only values count as empty, as does any value whose toString is blank.
		return value == null || value.toString().trim().length() == 0;
	}
}
