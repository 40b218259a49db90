/*
 * Applies the voucher parameters to vouchers: it looks up voucher types and functions, builds the
 * SQL limit of an input rule, sets column values from set-value rules and fills bank account
 * properties. Voucher type lookups go straight to voucherTypeBPO, and findOperattype reads
 * t_pavchfunction directly. getInputRuleSql2 tests the scope items on other elements against the
 * voucher and turns items on its own column into in or not-in conditions. calculateSetValRule,
 * setValRuleCalculate and calculateBankAccount test rules through scopeHolds, itemHolds and
 * elementValue, and write results onto the vouchers in place by bean property. The four
 * collaborators are set through the setters, and each must be set before the methods that use it
 * run.
 */
package gov.calridor.fasp.pa.paservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.InputRule.bpo.InputRuleBPO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Parameters of the vouchers. Voucher types come from the voucher type service, voucher
 * functions from t_pavchfunction; the input rules (t_pavchtypeinputrule), set-value rules
 * (t_pasetrule) and bank account rules (t_pabankacctcalrutype, t_pabankaccountcalru,
 * t_rubankacct) decide by scope rules which vouchers they apply to.
 * <p>
 * A scope rule holds a voucher when one of its sub-rules does, and every voucher when it has
 * none; a sub-rule holds when all its items
 * do. An item names an element, or an element followed by columns of the code tables ("A,b,c":
 * column b of the code of A, then column c of the code that b points at); it holds when the item
 * id found that way is among its base values (isinclude 1) or is not (isinclude 0). The empty
 * value is 0.
 */
public class PaServiceBPO extends JdbcDaoSupport implements IPaService {

	/**
	 * Used only to warn when a voucher cannot take its bank account.
	 */
	private static final Log logger = LogFactory.getLog(PaServiceBPO.class);

	/**
	 * Source of the two voucher type lookups, which pass straight through to it.
	 */
	private IVoucherTypeBPO voucherTypeBPO;

	private InputRuleBPO inputRuleBPO;

	/**
	 * Loads a scope rule with its sub-rules, items and base values; every rule method calls it
	 * once for each rule it tests.
	 */
	private IScopeRuleCfgService scopeRuleCfgService;

	/**
	 * Resolves physical tables, their key columns, code rows and column definitions for
	 * getInputRuleSql2 and elementValue.
	 */
	private IDictionaryService dicService;

	public VoucherTypeDTO findVchTypeByID(String vchtypeid) throws AppException {
		return voucherTypeBPO.findVchTypeByID(vchtypeid);
	}

	public VoucherTypeDTO findVchTypeByVchCode(String vchcode) throws AppException {
		return voucherTypeBPO.findVchTypeByVchCode(vchcode);
	}

	/**
	 * Returns null both for a null id and when no row matches; when several rows match, the first
	 * is used. Only iscancel 1 counts as a cancel, and any other value reads as false.
	 */
	public OperatTypeDTO findOperattype(Integer funcid) throws AppException {
		if (funcid == null) {
			return null;
		}
		List list = getJdbcTemplate().query("select operattype, type, iscancel from t_pavchfunction where funcid = ?",
				new Object[] { funcid }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						OperatTypeDTO dto = new OperatTypeDTO();
						dto.setOperattype(rs.getInt("operattype"));
						dto.setType(rs.getInt("type"));
						dto.setCancel(rs.getInt("iscancel") == 1);
						return dto;
					}
				});
		return list.isEmpty() ? null : (OperatTypeDTO) list.get(0);
	}

	/**
	 * Returns "" when nothing limits the column: the voucher, element or vchtypeid is missing or
	 * blank, the type has no input rule, or no part of the rule names this column. Otherwise each
	 * passing sub-rule adds one OR-ed clause. For example, one sub-rule with a single item on this
	 * column, base values {3,5}, isinclude 1 and key column K gives "((1=1 and K in (3,5)))".
	 */
	public String getInputRuleSql2(Map voucher, String sourceElement) throws AppException {
		if (voucher == null || sourceElement == null || voucher.get("vchtypeid") == null) {
			return "";
		}
		// vchtypeid must be decimal integer text, because Integer.parseInt throws on anything
		// else.
		String vchtypeid = voucher.get("vchtypeid").toString().trim();
		if (vchtypeid.length() == 0) {
			return "";
		}
		// The rule lookup gets the upper-cased column; the comparisons below ignore case anyway.
		String column = sourceElement.toUpperCase();
		VchtypeInputRuleDTO rule = inputRuleBPO.findVchtypeInputRuleByVchtypeId(Integer.parseInt(vchtypeid), column);
		if (rule == null) {
			return "";
		}
		List parts = inputRuleBPO.findInputRuleSubsByInputRuleId(new Integer(rule.getInputruleid()));
		// Tells "no limit" (returning "") apart from "a limit that no sub-rule passes" (returning
		// "1!=1").
		boolean limited = false;
		// Resolved lazily and at most once, and only when an item is on the column itself.
		String keycolumn = null;
		StringBuffer where = new StringBuffer();
		for (int i = 0; i < parts.size(); i++) {
			InputRuleSubDTO part = (InputRuleSubDTO) parts.get(i);
			if (!column.equalsIgnoreCase(part.getColumncode())) {
				continue;
			}
			limited = true;
			// upcontext carries the id of the scope rule for this part.
			RuScopeMainDTO scope = scopeRuleCfgService.findOneScopeRule(part.getUpcontext());
			Set subs = scope.getScopesubruleset();
			// A scope with no sub-rules lets every row through.
			if (subs == null || subs.isEmpty()) {
				where.append(where.length() > 0 ? " or " : "").append("(1=1)");
				continue;
			}
			for (Iterator subIt = subs.iterator(); subIt.hasNext();) {
				RuScopeSubDTO sub = (RuScopeSubDTO) subIt.next();
				// Starts as "1=1" so each condition can be appended with " and ".
				StringBuffer clause = new StringBuffer("1=1");
				boolean holds = true;
				// Stops at the first failing item on another element; that sub-rule then adds
				// nothing, even if it already had conditions on this column.
				for (Iterator itemIt = sub.getScopeitemset().iterator(); itemIt.hasNext() && holds;) {
					RuScopeItemDTO item = (RuScopeItemDTO) itemIt.next();
					// Items on the column itself are not tested against the voucher; they become
					// SQL conditions on the key column of the element's table.
					if (column.equalsIgnoreCase(item.getElementcode())) {
						if (keycolumn == null) {
							TableDTO table = dicService.findTableByCode(dicService.findPhysicalTable(sourceElement));
							keycolumn = table.getKeycolumn();
						}
						clause.append(" and ").append(valueCondition(keycolumn, item));
					} else {
						// Holds only while every item on another element matches the voucher's
						// value.
						holds = itemHolds(item, voucher);
					}
				}
				if (holds) {
					if (where.length() > 0) {
						where.append(" or ");
					}
					where.append("(").append(clause).append(")");
				}
			}
		}
		if (!limited) {
			return "";
		}
		// Limited, but no sub-rule matched the voucher, so no row may pass.
		if (where.length() == 0) {
			return "1!=1";
		}
		return "(" + where + ")";
	}

	/**
	 * Loads the rules of the voucher's type in sequenceno, then setruleid order, and keeps each
	 * one whose scope holds the voucher. Each kept rule is a map with setruleid, columncode,
	 * scoperuleid and setvalue. One scope rule is loaded per rule row.
	 */
	public List calculateSetValRule(VoucherDTO voucher) throws AppException {
		List rules = getJdbcTemplate().query(
				"select setruleid, columncode, scoperuleid, setvalue from t_pasetrule where vchtypeid = ? order by sequenceno, setruleid",
				new Object[] { new Integer(voucher.getVchtypeid()) }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						Map rule = new HashMap();
						rule.put("setruleid", new Integer(rs.getInt("setruleid")));
						rule.put("columncode", rs.getString("columncode"));
						rule.put("scoperuleid", new Integer(rs.getInt("scoperuleid")));
						rule.put("setvalue", rs.getString("setvalue"));
						return rule;
					}
				});
		List result = new ArrayList();
		for (int i = 0; i < rules.size(); i++) {
			Map rule = (Map) rules.get(i);
			RuScopeMainDTO scope = scopeRuleCfgService.findOneScopeRule(((Integer) rule.get("scoperuleid")).intValue());
			if (scopeHolds(scope, voucher)) {
				result.add(rule);
			}
		}
		return result;
	}

	/**
	 * Each column takes the value of the first rule (by sequenceno) whose scope holds the voucher.
	 */
	public void setValRuleCalculate(VoucherDTO voucher) throws AppException {
		// Rules arrive in sequence order, so the done set lets only the first rule for each column
		// write to it.
		List rules = calculateSetValRule(voucher);
		BeanWrapper bw = new BeanWrapperImpl(voucher);
		Set done = new HashSet();
		for (int i = 0; i < rules.size(); i++) {
			Map rule = (Map) rules.get(i);
			// Column codes are trimmed and lower-cased to match the bean property names.
			String property = ((String) rule.get("columncode")).trim().toLowerCase();
			// A column the voucher has no writable property for is skipped without notice.
			if (done.contains(property) || !bw.isWritableProperty(property)) {
				continue;
			}
			// setvalue is text, and the BeanWrapper converts it to the property's type; text it
			// cannot convert makes this call throw.
			bw.setPropertyValue(property, rule.get("setvalue"));
			done.add(property);
		}
	}

	/**
	 * Groups the vouchers by type in order of first appearance, so each type's rules and the field
	 * map are loaded once per type. The same list is returned, with the vouchers changed in place.
	 */
	public List execBankAcctRule(List vouchers) throws AppException {
		Map byType = new LinkedHashMap();
		for (int i = 0; i < vouchers.size(); i++) {
			VoucherDTO voucher = (VoucherDTO) vouchers.get(i);
			Integer vchtypeid = new Integer(voucher.getVchtypeid());
			List list = (List) byType.get(vchtypeid);
			if (list == null) {
				list = new ArrayList();
				byType.put(vchtypeid, list);
			}
			list.add(voucher);
		}
		for (Iterator it = byType.keySet().iterator(); it.hasNext();) {
			Integer vchtypeid = (Integer) it.next();
			calculateBankAccount(vchtypeid.intValue(), (List) byType.get(vchtypeid));
		}
		return vouchers;
	}

	/**
	 * For each bank account element of the voucher type (t_pabankacctcalrutype) the rule
	 * (t_pabankaccountcalru) names the elements that decide the account; the account is the one
	 * of t_rubankacct whose values of these elements equal the voucher's or are empty, the one
	 * with the fewest empty values first. Element
	 * columns of t_rubankacct and of the voucher are named as t_sysdatafield says, else after the
	 * element. A voucher that no row fits gets account 0.
	 */
	public void calculateBankAccount(int vchtypeid, List vouchers) throws AppException {
		// One row per pair of bank account element and rule, ordered by element. When an element
		// has several rules, each runs in turn and a later one overwrites the property.
		List accounts = getJdbcTemplate().query(
				"select a.elementcode, b.ruleid from t_pabankacctcalrutype a, t_pabankaccountcalru b "
						+ "where a.bacalrutypeid = b.bacalrutypeid and a.vchtypeid = ? order by a.elementcode",
				new Object[] { new Integer(vchtypeid) }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new Object[] { rs.getString("elementcode"), new Integer(rs.getInt("ruleid")) };
					}
				});
		// Nothing is written when the type has no bank account rules or there are no vouchers.
		if (accounts.isEmpty() || vouchers == null || vouchers.isEmpty()) {
			return;
		}
		// Maps upper-cased element codes to field names. The row mapper fills it as a side effect,
		// and the list the query returns is dropped.
		final Map fields = new HashMap();
		getJdbcTemplate().query("select elementcode, fieldname from t_sysdatafield", new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				fields.put(rs.getString("elementcode").toUpperCase(), rs.getString("fieldname"));
				return null;
			}
		});
		for (int i = 0; i < accounts.size(); i++) {
			Object[] account = (Object[]) accounts.get(i);
			String acctelement = (String) account[0];
			RuScopeMainDTO rule = scopeRuleCfgService.findOneScopeRule(((Integer) account[1]).intValue());
			List columns = new ArrayList();
			// The rule here only names elements: for each item, only the token before the first
			// comma counts, and base values and isinclude are not used.
			for (Iterator subIt = rule.getScopesubruleset().iterator(); subIt.hasNext();) {
				RuScopeSubDTO sub = (RuScopeSubDTO) subIt.next();
				for (Iterator itemIt = sub.getScopeitemset().iterator(); itemIt.hasNext();) {
					String element = new StringTokenizer(((RuScopeItemDTO) itemIt.next()).getElementcode(), ",")
							.nextToken().trim().toUpperCase();
					// Falls back to the element code itself when t_sysdatafield has no field for
					// it. Names are lower-cased and de-duplicated in order of first appearance.
					String field = fields.containsKey(element) ? (String) fields.get(element) : element;
					if (!columns.contains(field.toLowerCase())) {
						columns.add(field.toLowerCase());
					}
				}
			}
			// A rule that names no element leaves that account property untouched.
			if (columns.isEmpty()) {
				continue;
			}
			// For columns [a,b] this builds "... and (a = ? or a is null) and (b = ? or b is null)
			// and not (a is null and b is null) order by case when a is null then 1 else 0 end +
			// case when b is null then 1 else 0 end". A row filling both columns therefore comes
			// before a row filling only a, and a row filling neither is never chosen.
			StringBuffer sql = new StringBuffer(
					"select bankaccountno from t_rubankacct where vchtypeid = ? and acctelement = ?");
			StringBuffer allEmpty = new StringBuffer();
			StringBuffer emptyCount = new StringBuffer();
			for (int c = 0; c < columns.size(); c++) {
				String name = (String) columns.get(c);
				sql.append(" and (").append(name).append(" = ? or ").append(name).append(" is null)");
				allEmpty.append(c == 0 ? "" : " and ").append(name).append(" is null");
				emptyCount.append(c == 0 ? "" : " + ").append("case when ").append(name).append(" is null then 1 else 0 end");
			}
			sql.append(" and not (").append(allEmpty).append(")");
			sql.append(" order by ").append(emptyCount);
			// The account element's code, lower-cased, names the voucher property that gets the
			// account.
			String property = acctelement.trim().toLowerCase();
			for (int v = 0; v < vouchers.size(); v++) {
				Object voucher = vouchers.get(v);
				Object[] args = new Object[columns.size() + 2];
				args[0] = new Integer(vchtypeid);
				args[1] = acctelement;
				for (int c = 0; c < columns.size(); c++) {
					// A missing, blank or unreadable voucher value binds as 0, so it matches only
					// rows whose column is 0 or null.
					args[c + 2] = new Integer(intValue(voucherValue(voucher, (String) columns.get(c))));
				}
				List found = getJdbcTemplate().queryForList(sql.toString(), args);
				// Takes the first column of the best row; rows that tie on the empty count come in
				// whatever order the database returns.
				int bankaccountno = found.isEmpty() ? 0 : intValue(((Map) found.get(0)).values().iterator().next());
				BeanWrapper bw = new BeanWrapperImpl(voucher);
				// A voucher without the property only logs a warning; the other vouchers still get
				// their accounts.
				if (bw.isWritableProperty(property)) {
					bw.setPropertyValue(property, new Integer(bankaccountno));
				} else {
					logger.warn("voucher has no property " + property + " for its bank account");
				}
			}
		}
	}

	/**
	 * @return true when a sub-rule of the scope holds the voucher, or the scope has none
	 */
	private boolean scopeHolds(RuScopeMainDTO scope, Object voucher) throws AppException {
		// Sub-rules are OR-ed and items AND-ed. A sub-rule with no items holds, because its loop
		// never runs.
		Set subs = scope.getScopesubruleset();
		if (subs == null || subs.isEmpty()) {
			return true;
		}
		for (Iterator subIt = subs.iterator(); subIt.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) subIt.next();
			boolean holds = true;
			for (Iterator itemIt = sub.getScopeitemset().iterator(); itemIt.hasNext() && holds;) {
				holds = itemHolds((RuScopeItemDTO) itemIt.next(), voucher);
			}
			if (holds) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the voucher's value with each base value as an int. Any isinclude other than 1
	 * inverts the result. For example, base values {4,7}, voucher value 7 and isinclude 0 give
	 * false. With no base values, an include item never holds and an exclude item always does.
	 */
	private boolean itemHolds(RuScopeItemDTO item, Object voucher) throws AppException {
		int value = elementValue(item.getElementcode(), voucher);
		boolean found = false;
		for (Iterator it = item.getBasevalueset().iterator(); it.hasNext() && !found;) {
			found = ((RuBaseValueDTO) it.next()).getBasevalue() == value;
		}
		return item.getIsinclude() == 1 ? found : !found;
	}

	/**
	 * @return "keycolumn in (...)" or "keycolumn not in (...)" for the base values of the item
	 */
	private String valueCondition(String keycolumn, RuScopeItemDTO item) {
		StringBuffer values = new StringBuffer();
		for (Iterator it = item.getBasevalueset().iterator(); it.hasNext();) {
			values.append(values.length() == 0 ? "" : ",").append(((RuBaseValueDTO) it.next()).getBasevalue());
		}
		if (values.length() == 0) {
			return item.getIsinclude() == 1 ? "1!=1" : "1=1";
		}
		return keycolumn + (item.getIsinclude() == 1 ? " in (" : " not in (") + values + ")";
	}

	/**
	 * Follows "A,b,c" from the voucher's value of A through the code tables.
	 */
	private int elementValue(String elementcode, Object voucher) throws AppException {
		StringTokenizer tokens = new StringTokenizer(elementcode, ",");
		String element = tokens.nextToken().trim();
		// The voucher is read by the lower-cased element code.
		int value = intValue(voucherValue(voucher, element.toLowerCase()));
		while (tokens.hasMoreTokens() && value != 0) {
			String column = tokens.nextToken().trim();
			CommonElementDTO code = dicService.findElementInfo(element, value);
			if (code == null || code.getDataMap() == null) {
				return 0;
			}
			// Code row data is keyed by lower-case column name.
			value = intValue(code.getDataMap().get(column.toLowerCase()));
			ColumnDTO columnDTO = dicService.findColumnByColumnCode(dicService.findPhysicalTable(element), column);
			element = columnDTO == null ? null : columnDTO.getSourceelement();
			if (tokens.hasMoreTokens() && (element == null || element.length() == 0)) {
				return 0;
			}
		}
		return value;
	}

	/**
	 * @param voucher a VoucherDTO, or a map by lower-case column
	 */
	private Object voucherValue(Object voucher, String name) {
		// A map is read by key. A bean property that cannot be read gives null, which intValue
		// turns into 0.
		if (voucher instanceof Map) {
			return ((Map) voucher).get(name);
		}
		BeanWrapper bw = new BeanWrapperImpl(voucher);
		return bw.isReadableProperty(name) ? bw.getPropertyValue(name) : null;
	}

	/**
	 * Numbers are truncated, so 12.9 gives 12, and the text "12.9" also gives 12 through
	 * BigDecimal. Null, blank, "null" and unparsable text give 0.
	 */
	private int intValue(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		String text = value.toString().trim();
		if (text.length() == 0 || "null".equals(text)) {
			return 0;
		}
		try {
			return new BigDecimal(text).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public IVoucherTypeBPO getVoucherTypeBPO() {
		return voucherTypeBPO;
	}

	public void setVoucherTypeBPO(IVoucherTypeBPO voucherTypeBPO) {
		this.voucherTypeBPO = voucherTypeBPO;
	}

	public InputRuleBPO getInputRuleBPO() {
		return inputRuleBPO;
	}

	public void setInputRuleBPO(InputRuleBPO inputRuleBPO) {
		this.inputRuleBPO = inputRuleBPO;
	}

	public IScopeRuleCfgService getScopeRuleCfgService() {
		return scopeRuleCfgService;
	}

	public void setScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
}
