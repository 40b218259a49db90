/*
 * Reads an element's code values from its code table, optionally narrowed and reshaped. The full
 * findCodeByElementCode overload turns its optional limits into an and-joined where clause with ?
 * parameters, runs it through the inherited queryElementCode, and converts each returned column
 * map into a map with the chosen key case or into a bean filled by property name. The short
 * overload and the two single-value lookups pass straight through to inherited queries. No state
 * is kept between calls.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.DicDAOSupport;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 数据项代码值（bean fasp.dic.elementcode.elementCodeBO）。
 */
public class ElementCodeBO extends DicDAOSupport implements IElementCodeService {

	/**
	 * The filter becomes the whole where clause with no bind arguments and default order, and rows
	 * come back exactly as queryElementCode returns them, with no conversion.
	 */
	public List findCodeByElementCode(String elementcode, String filter) throws AppException {
		return queryElementCode(elementcode, filter, null, null);
	}

	/**
	 * 按条件查数据项的代码值。
	 * 
	 * @param elementcode 数据项编码
	 * @param rowClass 每行的类型：Map 的实现类，或按列名（小写）填属性的 bean 类
	 * @param filter SQL条件（物理表别名为t），null或空串为不过滤
	 * @param order order by 之后的部分，null或空串时按编码列排序
	 * @param maxlevel 只取级次不大于它的代码，null为不限
	 * @param superitemid 只取这个上级之下的代码，null为不限
	 * @param onlyLeaf 只取末级代码
	 * @param itemids 只取这些主键的代码，null为不限
	 * @param lowerCase Map行的键是否小写，false时为大写
	 * @return 代码值
	 */
	public List findCodeByElementCode(String elementcode, Class rowClass, String filter, String order,
			Integer maxlevel, Integer superitemid, boolean onlyLeaf, List itemids, boolean lowerCase)
			throws AppException {
		// Read first because every optional condition below needs the physical column names of
		// this element's code table.
		TableDTO table = queryCodeTable(elementcode);
		StringBuffer where = new StringBuffer();
		List args = new ArrayList();
		// The caller's filter is wrapped in parentheses so its own or-terms cannot bind to the
		// and-conditions added after it: a=1 or b=2 followed by a level limit would otherwise read
		// as a=1 or (b=2 and level).
		if (filter != null && filter.trim().length() > 0) {
			where.append("(").append(filter).append(")");
		}
		// Each optional condition applies only when both the argument and the table's column
		// exist, so a table without a level column silently ignores maxlevel. Values are bound as
		// ? parameters and added to args in the same order as their placeholders.
		if (maxlevel != null && table.getLevelnocolumn() != null) {
			and(where).append("t.").append(table.getLevelnocolumn()).append(" <= ?");
			args.add(maxlevel);
		}
		if (superitemid != null && table.getSupercolumn() != null) {
			and(where).append("t.").append(table.getSupercolumn()).append(" = ?");
			args.add(superitemid);
		}
		// The leaf flag is compared with a literal 1, so no argument is added to args.
		if (onlyLeaf && table.getIsleafcolumn() != null) {
			and(where).append("t.").append(table.getIsleafcolumn()).append(" = 1");
		}
		// An empty id list can match no row, so it returns an empty list without querying; an
		// empty in () would not be valid SQL.
		if (itemids != null) {
			if (itemids.isEmpty()) {
				return new ArrayList();
			}
			// Example: itemids [5, 9] appends t.<keycolumn> in (?,?) and adds 5 and then 9 to
			// args.
			and(where).append("t.").append(table.getKeycolumn()).append(" in (");
			for (int i = 0; i < itemids.size(); i++) {
				where.append(i > 0 ? ",?" : "?");
				args.add(itemids.get(i));
			}
			where.append(")");
		}
		// where may be an empty string here when no condition was added; args is then an empty
		// array, not null.
		List rows = queryElementCode(elementcode, where.toString(), args.toArray(), order);
		List result = new ArrayList();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			// Rows are converted one at a time, keeping the order in which the query returned
			// them.
			result.add(toRowObject((Map) it.next(), rowClass, lowerCase));
		}
		return result;
	}

	/**
	 * @param itemid 代码值的内部ID
	 * @return 代码值，没有时为null
	 */
	public CommonElementDTO findElementInfo(String elementcode, int itemid) throws AppException {
		// The int id is passed on as its decimal string, e.g. 42 becomes "42", the form
		// queryElementInfo takes.
		return queryElementInfo(elementcode, String.valueOf(itemid));
	}

	/**
	 * @param code 代码
	 * @return 代码值，没有时为null
	 */
	public CommonElementDTO findElementInfoByCode(String elementcode, String code) throws AppException {
		return queryElementInfoByCode(elementcode, code);
	}

	/**
	 * Returns the same buffer so the caller can append its condition right after the separator;
	 * the first condition gets no leading and, e.g. an empty buffer gives t.x <= ?, while (f)
	 * gives (f) and t.x <= ?.
	 */
	private static StringBuffer and(StringBuffer where) {
		if (where.length() > 0) {
			where.append(" and ");
		}
		return where;
	}

	private Object toRowObject(Map row, Class rowClass, boolean lowerCase) throws AppException {
		try {
			// A null rowClass or any Map type yields a map; an interface such as Map itself cannot
			// be instantiated, so a HashMap is used in its place.
			if (rowClass == null || Map.class.isAssignableFrom(rowClass)) {
				Map map = rowClass == null || rowClass.isInterface() ? new HashMap() : (Map) rowClass
						.newInstance();
				for (Iterator it = row.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					String key = (String) entry.getKey();
					// lowerCase true keeps the keys exactly as the query produced them; false
					// upper-cases them, e.g. itemid becomes ITEMID.
					map.put(lowerCase ? key : key.toUpperCase(), entry.getValue());
				}
				return map;
			}
			// Any other rowClass is treated as a bean and needs an accessible no-argument
			// constructor; reflection failures are turned into AppException below.
			Object bean = rowClass.newInstance();
			BeanWrapper bw = new BeanWrapperImpl(bean);
			for (Iterator it = row.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				String property = (String) entry.getKey();
				// Columns with no writable property of the same name are skipped, so a bean may
				// declare only the columns it needs; BeanWrapper converts each value to the
				// property type, and a value it cannot convert throws a runtime exception that is
				// not wrapped here.
				if (bw.isWritableProperty(property)) {
					bw.setPropertyValue(property, entry.getValue());
				}
			}
			return bean;
		} catch (InstantiationException e) {
			// Both reflection failures are wrapped in the same AppException form, keeping the
			// original exception as the cause.
			throw new AppException("000000", e, "");
		} catch (IllegalAccessException e) {
			throw new AppException("000000", e, "");
		}
	}
}
