/*
 * Runs the configured system checks and stores, queries and logs their outcomes. checkResult
 * empties t_pubsyscheckresult first. For each main menu it then loads the matching
 * t_pubsyschecksetting rows and runs each one by its model: a SQL query, a named bean method or a
 * stored procedure. Every run that yields rows goes through saveResult, linked to the setting's
 * billid. The other methods read settings, results and the t_pubsyschecklog table, bind IN-lists
 * through inPlaceholders, and write log rows for the menus a user checked.
 */
package gov.calridor.fasp.ifmis.system.syscheck.dao;

import com.zenmelin.framework.portal.termial.RCPConsole;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.syscheck.dto.SysCheckLogDTO;
import gov.calridor.fasp.ifmis.system.syscheck.dto.SysCheckResultDTO;
import gov.calridor.fasp.ifmis.system.syscheck.dto.SysCheckSettingDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class SysCheckDAO extends VouDAO {

	private Log log = LogFactory.getLog(SysCheckDAO.class);

	/**
	 * @param menuMap
	 *            菜单列表
	 * @throws AppException
	 */
	public void checkResult(RCPConsole console, Map menuMap)
			throws AppException {
		// Every run replaces all earlier results, because the whole result table is cleared before
		// any check executes.
		delCheckResult();
		Iterator it = menuMap.entrySet().iterator();
		while (it.hasNext()) {
			// Progress restarts at zero for each menu. For five settings it then climbs 0.2, 0.4
			// and so on up to 1.0.
			console.setProcess(0.0);
			Map.Entry entry = (Map.Entry) it.next();
			List ls = this.getSetByMainmenu(entry.getKey().toString());
			int len = ls.size();
			for (int j = 0; j < len; j++) {
				SysCheckSettingDTO dto = (SysCheckSettingDTO) ls.get(j);
				if (dto != null) {
					console.setProcess((double) (j + 1) / len);
					// The printed counter is zero-based, so the first of five items shows "0/5"
					// while progress reads 0.2.
					console
							.println(new StringBuffer().append(j).append("/")
									.append(len).append("   ").append(
											entry.getValue().toString()).append(
											">>").append(dto.getTitle())
									.toString());
					List list = new ArrayList();
					// A model other than 1, 2 or 3 leaves the list empty, so nothing is saved. The
					// null check below is needed because checkByPro can return null.
					if (dto.getModel() == 1) {
						list = checkBySql(dto);
					} else if (dto.getModel() == 2) {
						list = checkByClass(dto);
					} else if (dto.getModel() == 3) {
						list = checkByPro(dto);
					}
					if (list != null && list.size() > 0)
						this.saveResult(list, dto);
				}
			}
		}
	}

	/**
	 * 根据主菜单id获得检查项
	 * 
	 * @param mainmenu
	 *            主菜单id
	 * @return
	 */
	public List getSetByMainmenu(String mainmenu) {
		List list = new ArrayList();
		list.add(mainmenu);
		String sql = "select * from t_pubsyschecksetting t where t.mainmenu=?";
		return executeQuery(sql, list, SysCheckSettingDTO.class);
	}

	/**
	 * 获得验证结果
	 * 
	 * @return
	 */
	public List getCheckResult() {
		List list = new ArrayList();
		String sql = "select  b.code, b.mainmenu, b.title, b.type, a.result, a.description from t_pubsyscheckresult a,t_pubsyschecksetting b where b.billid = a.settingid order by b.mainmenu";
		List ls = executeQuery(sql, null);
		//查询结果集不为空，遍历结果集存入list中
		if (ls != null && ls.size() > 0) {
			for (int i = 0; i < ls.size(); i++) {
				Map m = (Map) ls.get(i);
				list.add(m);
			}
		}
		return list;
	}

	/**
	 * 调用类执行
	 * 
	 * @param dto
	 *            检测项
	 * @return
	 */
	public List checkByClass(SysCheckSettingDTO dto) {
		List list = new ArrayList();
		//如果被调用类名和方法不为空进行验证
		if (null != dto.getClassname() && !"".equals(dto.getClassname())
				&& null != dto.getMethod() && !"".equals(dto.getMethod())) {
			Object obj = DBUtil.getBeanByName(dto.getClassname().toString());
			Method method = BeanUtils.findMethodWithMinimalParameters(obj
					.getClass(), dto.getMethod().toString());
			try {
				list = (List) method.invoke(obj, dto);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 存储过程调用
	 * 
	 * @param dto
	 *            检测项
	 * @return
	 */
	public List checkByPro(final SysCheckSettingDTO dto) {
		if (dto.getSql() != null && !"".equals(dto.getSql())) {
			return (List) getJdbcTemplate().execute(
					new ConnectionCallback() {
						public Object doInConnection(Connection conn)
								throws SQLException, DataAccessException {
							CallableStatement cstmt = conn
									.prepareCall("{call "
											+ dto.getSql() + "(?)}");
							try {
								// -10 为 Oracle 游标类型
								cstmt.registerOutParameter(1, -10);
								cstmt.execute();
								ResultSet rs = (ResultSet) cstmt.getObject(1);
								// Both the cursor and the statement are closed in finally blocks,
								// even if mapping a row fails.
								try {
									return getListByRs(rs, dto);
								} finally {
									rs.close();
								}
							} finally {
								cstmt.close();
							}
						}
					});
		}
		return null;
	}

	/**
	 * Builds one result per cursor row. A row still yields a result with no text when the setting
	 * has no pattern. An SQLException is printed and rethrown unchecked, which aborts the whole
	 * callback.
	 */
	public List getListByRs(ResultSet rs, SysCheckSettingDTO dto) {
		List list = new ArrayList();
		try {
			while (rs.next()) {
				SysCheckResultDTO rdto = new SysCheckResultDTO();
				if ((null != dto.getPattern())
						&& !"".equals(dto.getPattern().toString())) {
					String pattern = dto.getPattern().toString();
					String regex = "\\$\\{([^\\}]+)\\}";
					Pattern p = Pattern.compile(regex);
					// Each ${name} is replaced by that column's value in one pass, the value taken as
					// plain text. For example "Table ${NAME} missing" with NAME=T1
					// gives "Table T1 missing". A null value becomes the text "null".
					Matcher m = p.matcher(pattern);
					StringBuffer sb = new StringBuffer();
					while (m.find()) {
						String g = m.group(1);
						m.appendReplacement(sb, Matcher.quoteReplacement(new StringBuffer().append(
								rs.getObject(g)).append("").toString()));
					}
					m.appendTail(sb);
					rdto.setResult(sb.toString());
				}
				list.add(rdto);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return list;
	}

	/**
	 * 通过sql检测
	 * 
	 * @param dto
	 *            检测项
	 * @return
	 */
	public List checkBySql(SysCheckSettingDTO dto) {
		List list = new ArrayList();
		// Empties tmp_pubsyscheckresult before each SQL check runs.
		this.delTmpCheckResult();
		if (dto.getSql() != null && !"".equals(dto.getSql())) {
			// The configured SQL runs as written. Each row becomes a map from column name to
			// value.
			List ls = this.getJdbcTemplate().queryForList(dto.getSql());
			for (int i = 0; i < ls.size(); i++) {
				SysCheckResultDTO rdto = new SysCheckResultDTO();
				Map map = (Map) ls.get(i);
				// With a pattern, placeholders are filled the same way as in getListByRs, but from
				// the row map. Each value is quoted so that "$" or "\" in data is kept literally.
				if ((null != dto.getPattern())
						&& !"".equals(dto.getPattern().toString())) {
					String pattern = dto.getPattern().toString();
					String regex = "\\$\\{([^\\}]+)\\}";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(pattern);
					StringBuffer sb = new StringBuffer();
					while (m.find()) {
						String g = m.group(1);
						m.appendReplacement(sb, Matcher.quoteReplacement(new StringBuffer().append(
								map.get(g)).append("").toString()));
					}
					m.appendTail(sb);
					pattern = sb.toString();
					rdto.setResult(pattern);
				} else {
					// Without a pattern, every column overwrites the result in turn, so the value
					// of the last column iterated is kept. The check SQL should therefore select a
					// single column when no pattern is set.
					Iterator it = map.keySet().iterator();
					while (it.hasNext()) {
						String s = (String) it.next();
						rdto.setResult(String.valueOf(map.get(s)));
					}
				}
				list.add(rdto);
			}

		}
		return list;
	}

	/**
	 * 将检测结果保存到数据库中
	 * 
	 * @param list检测结果
	 * @param dto检测项
	 * @throws AppException
	 */
	public void saveResult(List list, SysCheckSettingDTO dto)
			throws AppException {
		List ls = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			SysCheckResultDTO rdto = (SysCheckResultDTO) list.get(i);
			if (rdto.getDescription() == null
					|| "".equals(rdto.getDescription())) {
				rdto.setDescription(dto.getDescription());
			}
			rdto.setSettingid(dto.getBillid());
			HashMap hmVou = DTOUtil.Object2HashMap(rdto);
			ls.add(hmVou);
		}
		batchInsertData(ls, "t_pubsyscheckresult", "billid",
				"s_pubsyscheckresult");
	}

	/**
	 * 删除检测结果
	 */
	public void delCheckResult() throws AppException {
		getJdbcTemplate().execute("delete from t_pubsyscheckresult");
	}

	/**
	 * 删除中间表
	 */
	public void delTmpCheckResult() {
		getJdbcTemplate().execute("delete from tmp_pubsyscheckresult");
	}

	/**
	 * 查询有系统检测的主菜单id
	 * 
	 * @return
	 */
	public List getHasSys() {
		// Returns one row per setting, so a main menu with several checks appears several times.
		String sql = "select t.mainmenu from t_pubsyschecksetting t";
		return executeQuery(sql, null);

	}

	/**
	 * menuid is a comma-separated ID list. The first query counts, per main menu, the settings
	 * that have at least one stored result. Menus without any such setting are absent from the
	 * answer. A second query per row adds that menu's total number of settings as allcount. For
	 * example, menu 1001 with five settings, two of them failing, gives errorcount 2 and allcount
	 * 5.
	 */
	public List getErrorCount(String menuid) {
		List list = new ArrayList();
		List params = new ArrayList();
		StringBuffer sql = new StringBuffer(
				"select t.mainmenu menu,count(*) errorcount from t_pubsyschecksetting t where exists(select distinct(b.settingid) from t_pubsyscheckresult b where b.settingid=t.billid)");
		sql.append(" and t.mainmenu in (").append(inPlaceholders(menuid, params)).append(
				") group by t.mainmenu");
		list = executeQuery(sql.toString(), params);
		if (list == null || list.size() == 0) {
			return list;
		} else {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				Map m = (Map) list.get(i);
				String menu = (String) m.get("menu");
				StringBuffer buf = new StringBuffer(
						"select count(*) allcount from t_pubsyschecksetting where mainmenu=?");
				List menuParams = new ArrayList();
				menuParams.add(menu);
				List li = executeQuery(buf.toString(), menuParams);
				// A count query always returns exactly one row, so get(0) is valid here.
				Map m1 = (Map) li.get(0);
				m.put("allcount", m1.get("allcount"));
			}
			return list;
		}
	}

	public List getAllSetting() {
		List list = new ArrayList();
		StringBuffer sql = new StringBuffer(
				"select * from t_pubsyschecksetting");
		list = executeQuery(sql.toString(), null);
		// An empty table gives null here, whereas getAllLog returns the list as received.
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list;
		}
	}

	public List getAllLog() {
		List list = new ArrayList();
		StringBuffer sql = new StringBuffer("select * from t_pubsyschecklog");
		list = executeQuery(sql.toString(), null);
		return list;
	}

	/**
	 * Writes one log row per checked menu, all with the current user's code and name and the text
	 * "system check". The row map is taken from the DTO on each pass, so reusing ldto carries over
	 * only what is set again. The check date is a "yyyy-MM-dd HH:mm:ss" string, so string
	 * comparison orders it by time.
	 */
	public boolean insertLog(List menuid) throws AppException {
		String userCode = SecureUtil.getCurrentUser().getCode();
		String userName = SecureUtil.getCurrentUser().getName();
		List ls = new ArrayList();
		SimpleDateFormat dt = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SysCheckLogDTO ldto = new SysCheckLogDTO();
		int j=menuid.size();
		for (int i = 0; i < j; i++) {
			ldto.setCode(userCode);
			ldto.setName(userName);
			ldto.setCheckdate(new StringBuffer().append(dt.format(new Date()))
					.append("").toString());
			ldto.setChecklog("系统检测");
			ldto.setMenuid(new StringBuffer().append(menuid.get(i)).append("")
					.toString());
			HashMap hmVou = DTOUtil.Object2HashMap(ldto);
			ls.add(hmVou);
		}
		batchInsertData(ls, "t_pubsyschecklog");
		return true;
	}

	public List sysCheckQuery(String menuid) {
		// Entries look like "id-name" separated by ";", and only the part before "-" is kept. For
		// example, "1001-A;2000-B" becomes "1001,2000" and binds two placeholders.
		String[] menuids = menuid.split(";");
		StringBuffer menu=new StringBuffer();
		int j=menuids.length;
		for (int i = 0; i < j; i++) {
			menu.append(menuids[i].split("-")[0]);
			if(i<j-1){
				menu.append(",");
			}
		}
		List list=new LinkedList();
		List params=new ArrayList();
		String sql=new StringBuffer().append("select * from t_pubsyschecksetting where mainmenu in (").append(inPlaceholders(menu.toString(), params)).append(")").toString();
		list=executeQuery(sql.toString(), params);
		if (list == null || list.size() == 0) {
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Emits one "?" per comma-separated part and appends each trimmed part to params, keeping the
	 * two in order. An empty ids string still yields one "?" bound to "".
	 */
	private String inPlaceholders(String ids, List params) {
		String[] parts = ids.split(",");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				buf.append(",");
			}
			buf.append("?");
			params.add(parts[i].trim());
		}
		return buf.toString();
	}

	public List sysCheckQueryLog(String code, String name,
			String start_checkdate, String end_checkdate) {
		List list=new LinkedList();
		List params=new ArrayList();
		// Code and name are wrapped in % for substring matching, so an empty value matches every
		// non-null entry.
		StringBuffer sql=new StringBuffer("select * from t_pubsyschecklog where code like ? and name like ? ");
		params.add("%" + code + "%");
		params.add("%" + name + "%");
		// Equal bounds, including both empty, filter with a single LIKE. Two empty bounds bind
		// "%%" and keep every row with a date.
		if(start_checkdate.equals(end_checkdate)){
			sql.append("and checkdate like ? ");
			params.add("%" + start_checkdate + "%");
		}else{
			//日期条件整体加括号，避免 or 绕过编码和名称条件
			sql.append("and (");
			if(!start_checkdate.equals("")){
				sql.append("checkdate > ? ");
				params.add(start_checkdate);
			}
			if(!end_checkdate.equals("")){
				if(!start_checkdate.equals("")){
					sql.append("and ");
				}
				sql.append("checkdate < ? ");
				params.add(end_checkdate);
			}
			// The LIKE terms are ORed with the range, so rows whose date text contains either
			// bound also match. With only a start bound the clause becomes "(checkdate > ? or
			// checkdate like ?)".
			if(!start_checkdate.equals("")){
				sql.append("or checkdate like ? ");
				params.add("%" + start_checkdate + "%");
			}
			if(!end_checkdate.equals("")){
				sql.append("or checkdate like ? ");
				params.add("%" + end_checkdate + "%");
			}
			sql.append(")");
		}
		list = executeQuery(sql.toString(), params);
		if (list == null || list.size() == 0) {
			return list;
		} else {
			return list;
		}
	}
}
