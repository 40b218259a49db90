/*
 * Edits settings in t_pubsystemset, mainly the semicolon-separated site list under paramcode
 * ifmis_ips. addIP, deleteIP and modifyIP each read the list through getSystemSetByCode, test
 * membership with containsSite, edit the string and write the whole value back. Each returns a
 * Chinese success or failure message, and nothing is written when the check fails.
 */
package gov.calridor.fasp.ifmis.common.dao;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 参数设置
 */
public class IEsetDAO  extends JdbcDaoSupport{

	
	
	
	/**
	 * 根据参数代码读取系统设置（t_pubsystemset.paramdata）
	 * 
	 * @param code
	 * @return 参数值，不存在或为空时返回空串
	 */
	private String getSystemSetByCode(String code){
		String sql = "select paramdata from t_pubsystemset where paramcode=?";
		List tmpList = getJdbcTemplate().queryForList(sql, new Object[]{code});
		// If several rows match paramcode, only the first is read.
		if (tmpList!=null && tmpList.size()>0){
			Object paramdata = ((Map)tmpList.get(0)).get("paramdata");
			return paramdata==null?"":(String)paramdata;
		}
		return "";
	}
	
	
	/**
	 * 取试验版网点
	 * 
	 * @return 试验版网点，分号分隔
	 */
	public String getIPList() {
		return getSystemSetByCode("ifmis_ips");
	}
	
	/**
	 * 判断分号分隔的网点列表中是否包含完整的网点
	 */
	private boolean containsSite(String list, String site) {
		// Wrapping both sides in semicolons matches whole entries only: in a;bc, the site bc
		// matches but b does not.
		return (";" + list + ";").indexOf(";" + site + ";") != -1;
	}
	
	/**
	 * 将分号分隔的网点列表中完整匹配的网点替换为新网点，新网点为空时删除
	 */
	private String replaceSite(String list, String site, String newsite) {
		// String.replace swaps every whole-entry match. For a;b;c and site b, an empty newsite
		// gives ;a;c; and then a;c, while newsite x gives a;x;c. Removing the only entry leaves a
		// single semicolon, which the length check turns into an empty string.
		String wrapped = (";" + list + ";").replace(";" + site + ";",
				newsite.length() == 0 ? ";" : ";" + newsite + ";");
		return wrapped.length() > 1 ? wrapped.substring(1, wrapped.length() - 1) : "";
	}
	
	
	/**
	 * 删除网点，修改相应数据表
	 * @param site 网点
	 * @return  操作结果信息
	 */
	public String deleteIP(String site) {
		String mString = getIPList();
		if(!containsSite(mString, site))
			return "删除失败";
		mString = replaceSite(mString, site, "");
		getJdbcTemplate().update(
				"update t_pubsystemset set paramdata=? where paramcode ='ifmis_ips'",
				new Object[]{mString});
		return "删除成功";
	}
	
	/**
	 * 增加网点
	 * @param site 网点
	 * @return  操作结果信息
	 */
	public String addIP(String site) {
		String mString = getIPList();
		if(containsSite(mString, site))
			return "添加失败";	
		// An empty list takes the site alone, so no leading semicolon is stored.
		if(mString.equals("")) mString = site;
		else mString = mString + ";" + site;
		getJdbcTemplate().update(
				"update t_pubsystemset set paramdata=? where paramcode ='ifmis_ips'",
				new Object[]{mString});
		return "添加成功";
	}
	
	/**
	 * 修改网点
	 * @param site 原网点
	 * @param newsite 修改为的新网点
	 * @return  操作结果信息
	 */
	public String modifyIP(String site, String newsite) {
		String mString = getIPList();
		if(!containsSite(mString, site))
			return "修改失败";
		mString = replaceSite(mString, site, newsite);
		getJdbcTemplate().update(
				"update t_pubsystemset set paramdata=? where paramcode ='ifmis_ips'",
				new Object[]{mString});
		return "修改成功";
	}
	
	/**
	 * 依次读取 ifmis_regmodal_1、ifmis_regmodal_2……直到取不到值为止，拼接返回
	 * 
	 * @return 拼接后的试用版网点设置
	 */
	public String getRegModal() {
		StringBuffer out = new StringBuffer();
		// Each index is queried twice, once for the test and once to append, and the values are
		// joined with no separator.
		for (int i= 1; getSystemSetByCode("ifmis_regmodal_"+i) != ""; ++ i)
			out.append(getSystemSetByCode("ifmis_regmodal_"+i));
		System.out.println();
		return out.toString();
	}
}
