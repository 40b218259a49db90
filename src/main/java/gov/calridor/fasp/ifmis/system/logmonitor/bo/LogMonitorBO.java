/*
 * Parses single text lines and turns menu ids into display names. In a line, the URL sits between
 * the first '(' and ')', the method name in the last '[...]', the timings before the first "ms",
 * and the visit time is the first hh:mm:ss. getMenu builds a menu key from the URL's mainmenu and
 * submenu parameters, and getMenuArray turns that key into ids and names through maps the caller
 * supplies. The class keeps no state between calls.
 */
package gov.calridor.fasp.ifmis.system.logmonitor.bo;

import gov.calridor.fasp.ca.menu.MenuDTO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogMonitorBO 
{
	/**
	 * Keys each level 1 or 2 menu by "parentid_menuid", with "text:" plus its name as the value;
	 * menus with no level are skipped, and a later menu with the same key overwrites an earlier
	 * one.
	 */
	public HashMap getMenu(List userMenus, String mainmenu) {
		HashMap hm = new HashMap();
		for (Iterator i = userMenus.iterator(); i.hasNext();) {
			MenuDTO menu = (MenuDTO) i.next();
			if (menu.getLevelno() == null)
				continue;
			else if (menu.getLevelno().intValue()==1
					|| (menu.getLevelno().intValue()==2)) 
			hm.put(String.valueOf(menu.getParentid()) + "_"
					+ String.valueOf(menu.getMenuid()), "text:" + menu.getName().toString());
		}
		return hm;
	}
	
	public long getId(String content) {
		try{
			// Reads the nine characters at indexes 12 to 20 as a number; a short line or
			// non-digits fall into the catch, which prints a blank line and yields 1.
			return Long.parseLong(content.substring(12, 21));
		}
		catch(Exception e)
		{
			System.out.println();
		}
		return 1;
	}
	
	/**
	 * 获得访问的地址
	 * @param content
	 * @return
	 */
	public String getURL(String content) {
		// Throws StringIndexOutOfBoundsException if either bracket is missing or ')' comes before
		// '('.
		return content.substring(content.indexOf('(') + 1, content
				.indexOf(')'));
	}

	/**
	 * 获得地址的菜单编号
	 * @param content
	 * @return
	 */
	public String getMenu(String content) {
		String URL = content.substring(content.indexOf('(') + 1, content
				.indexOf(')'));
		String mainmenu = this.getParam(URL,"mainmenu");
		// getParam returns "" when the parameter is absent, so a URL without mainmenu gives no
		// menu key.
		if(mainmenu.equals(""))
		{
			return "";
		}
		String submenu=this.getParam(URL,"submenu");
		String seperator="";
		// Example: mainmenu=12&submenu=34 gives "12-34"; an empty or literal "null" submenu gives
		// just "12".
		if(submenu==null
				||submenu.equals("")
				||submenu.equals("null"))
		{
			submenu="";
		}
		else
		{
			seperator="-";
		}
		return mainmenu+seperator+submenu;
	}
	

	
	/**
	 * 获得方法名
	 * @param content
	 * @return
	 */
	public String getMethod(String content) {
		// 取最后一对方括号中的内容
		return content.substring(content.lastIndexOf('[') + 1, content
				.lastIndexOf(']'));
	}

	/**
	 * 获得方法执行时间
	 * @param content
	 * @return
	 */
	public String getExcuteTime(String content) {
		// Starts at the fixed index 23 and ends at the first "ms"; the result stays an unparsed
		// string.
		return content.substring(23, content.indexOf("ms")).trim();
	}

	/**
	 * 获得页面响应时间
	 * @param content
	 * @return
	 */
	public long getSpendTime(String content) {
		// Same span as getExcuteTime but from index 28, then parsed; a line without "ms" or with
		// non-digits in the span throws.
		return Long.parseLong(content.substring(28, content.indexOf("ms")).trim());
	}

	/**
	 * 获得访问时间
	 * @param content
	 * @return
	 */
	public String getVisitTime(String content) {
		// The match keeps its surrounding spaces, e.g. " 10:05:33 ", and no match leaves "".
		Pattern p = Pattern.compile(" \\d{2}:\\d{2}:\\d{2} ");
		Matcher m = p.matcher(content);
		String result = "";
		if (m.find()) {
			result = m.group();
		}
		return result;
	}

	/**
	 * 获得请求参数的值
	 * @param content
	 * @param value
	 * @return
	 */
	public static String getParam(String content, String value) {
		String result = "";
		// The name goes into the regex as is, and the value runs to the next '&' or '?'. For
		// example, "a.do?x=5&y=6" with "x" matches "x=5" and returns "5"; with no match, indexOf
		// gives -1 and the empty result comes back whole.
		Pattern p = Pattern.compile("" + value
				+ "=([^\\&\\?]*)");
		Matcher m = p.matcher(content);
		if (m.find()) {
			result = m.group();
		} 
		return result.substring(result.indexOf("=") + 1);

	}
	/**
	 * 返回结构
	 * 包含  id,字符串模式
	 * 		name,转换成菜单名称
	 * @param name
	 * @param menumap
	 * @param parentmap
	 * @return
	 */
	public Map getMenuArray(String name,Map menumap,Map parentmap){
		// Expects name as "A", "A-B" or ""; menumap maps a BigDecimal id to its name, and
		// parentmap maps a BigDecimal id to its parent's BigDecimal id. Ids missing from menumap
		// show as "null" in the name.
		HashMap hm=new HashMap();
	try{
		if(name.equals(""))
		{
			hm.put("id","");
			hm.put("name","");
		}
		else
		{
		if(name.indexOf("-")!=-1)//二级菜单的情况 
		{
		String[] menus=name.split("-");//按照-号拆分菜单编号
		// If B's recorded parent is not A, the middle level P is inserted: for "1-3" where the
		// parent of 3 is 2, id becomes "1-2-3" and name "n1 >> n2 >> n3".
		if(!((BigDecimal)parentmap.get(new BigDecimal(menus[1]))).toString().equals(menus[0]))//菜单非连续（省略了一级）
		{
			BigDecimal tmpID=((BigDecimal)parentmap.get(new BigDecimal(menus[1])));
			hm.put("id",menus[0]+"-"+tmpID.toString()+"-"+menus[1]
			);
		    String tmpname=(String) menumap.get(tmpID);
		    menus[0]=(String) menumap.get(new BigDecimal(menus[0]));
		    menus[1]=(String) menumap.get(new BigDecimal(menus[1]));
		    String menuname=menus[0]+" >> "+tmpname+" >> "+menus[1];
			hm.put("name",menuname);
		}
		else//正常（一二级菜单）
		{
		   
		    menus[0]=(String) menumap.get(new BigDecimal(menus[0]));
		    menus[1]=(String) menumap.get(new BigDecimal(menus[1]));
		    String menuname=menus[0]+" >> "+menus[1];
		    hm.put("id",name);
			hm.put("name",menuname);
		}
		}
		else//一级菜单
		{
			hm.put("id",name);
			hm.put("name",(String)menumap.get(new BigDecimal(name)));
	
		}
		}
		}
		catch(Exception e)
		{
			// Any failure, such as an id with no parent entry or a non-numeric id, is only
			// printed; hm may then be empty or hold only "id".
			System.out.println("menuid转name抛出异常!");
		}
		return hm;
	}
	
	
}
