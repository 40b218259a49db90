package com.zenmelin.businessframework.ifmis.ui.service;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.JDBCDaoSupport;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * @note 该服务作为组件服务，如果loadComopnent的配置要使用表字典等预配置，其他的组件可以继承此组件已复用这些代码
 *
 */
public abstract class AbstractUICmpService extends AbstractComponentService{
	private static final Logger logger=Logger.getLogger(AbstractUICmpService.class);
	/**
	 * When false, a URL whose directory is not in the map returns null without rereading the
	 * table.
	 */
	private static boolean autoflash=true;
	/**
	 * Static and shared by every subclass. Keys are directories, case-insensitive, and the whole
	 * map is replaced on each reload.
	 */
	private static volatile Map linknamemap=new CaseInsensitiveMap();
	/**
	 * setAutoFlash(boolean isauto)
	 * 设置找不到可用linkname时是否重新从表中加载
	 * @param:	boolean  isauto
	 * @return: void
	 * @throws:
	 */
	public static void setAutoFlash(boolean isauto){
		autoflash=isauto;
	}

	/**
	 * 所有组件服务共享同一份URL->linkname的map
	 * @param:	String url
	 * @return: String
	 * @throws:
	 */
	public String URLtoLinkName(String url) {
		//	url=/dept/ddd.jsp 
		// 	取最后一个/及以前的内容为dir，其后的内容为文件名name
		//  以*结尾的linkname按去掉*后的前缀匹配name
		if(url.charAt(0)!='/') url="/"+url;
		// last points just past the final '/', so dir keeps its trailing slash:
		// "/dept/ddd.jsp?x=1" gives dir "/dept/" and name "ddd.jsp".
		int isparam=url.indexOf("?");
		if(isparam>-1)
			url=url.substring(0,isparam);							//	去除url中的所有参数
		int last = url.lastIndexOf('/') + 1;

		String dir=url.substring(0,last),name=url.substring(last);
		boolean islike='*'==url.charAt(url.length()-1);
		String page=(String)linknamemap.get(dir);
		String likepage=(String)linknamemap.get(dir+"*");
		if((page==null&&likepage==null)){	//缺少可用的linkname
			if(autoflash)
				loadLinkName();//	加载最新的LinkName，当出现新的linkname实时检测
			page=(String)linknamemap.get(dir);
			likepage=(String)linknamemap.get(dir+"*");
		}
		//匹配顺序为1、精确匹配；2、like匹配
		String linkname=dir;
		// The exact-match value is a slash-delimited list, so matching "/name/" keeps "a.jsp" from
		// matching "aa.jsp".
		if(page!=null&&page.indexOf("/"+name+"/")>-1){
			return linkname+name;
		}else if(likepage!=null){
			String[] pages=likepage.split("/");
			for (int i = 1; i < pages.length; i++) {
				if(name.startsWith((pages[i]).substring(0,pages[i].length()-1)))
					return linkname+pages[i];
			}
		}
		return null;
	}
	/**
	 * loadLinkName()
	 * 加载linkname->需要的地址映射信息
	 * @return: void
	 * @throws: 
	 */
	private synchronized static void loadLinkName() {
		long start=System.currentTimeMillis();
		final JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		//按目录汇总linkname，以*结尾的归到"目录*"下，值形如/name1/name2/
		final Map linkname=new CaseInsensitiveMap();
		// INSTR with -1 finds the last '/', so dir includes that slash. The query sorts by dir and
		// then by name length, descending, which sets the prefix order that URLtoLinkName relies
		// on.
		dao.query("select distinct linkname, substr(linkname,0,INSTR(linkname,'/',-1,1) ) as dir, substr(linkname,INSTR(linkname,'/',-1,1)+1 ) as name,"+
				"decode(substr(linkname,length(linkname),1),'*',1,0) as islike from "
				+getUiTable()+" t order by dir,length(name) desc",
				new RowMapper(){public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			int islike=rs.getInt("ISLIKE");
			String linkdir=rs.getString("DIR");
			String name=rs.getString("NAME");
			// Wildcard rows are grouped under "dir*" so they stay apart from the exact list of the
			// same directory.
			if(islike==1)
				linkdir+="*";
			String v=(String) linkname.get(linkdir);
			if(v==null)
				linkname.put(linkdir, "/"+name+"/");
			else
				linkname.put(linkdir, v+name+"/");
			return null;
		}});
		// The new map is fully built before the static reference is swapped. The previous map is
		// left intact for readers still holding it.
		linknamemap=linkname;//减少同步，简化逻辑
		logger.debug("create LinkName Map use  "+(System.currentTimeMillis()-start)+"ms");
	}

	/**
	 * convertType(List configs)
	 * 转换字符类型
	 * @param:	List configs
	 * @return: List
	 * @throws:
	 */
	public List convertType(List configs) {
		Map m=null;
		for(int i=0;i<configs.size();i++){
			m=(Map) configs.get(i);
			// Rewrites each config map in place and returns the same list.
			m.put("type", convertType((String) m.get("type")));
		}
		return configs;
	}

	/**
	 * convertType(String t)
	 * 转换字符类型
	 * @param:	String t
	 * @return: String
	 * @throws:
	 */
	public String convertType(String t) {
		if("t".equalsIgnoreCase(t)) return "input";
		else if("d".equalsIgnoreCase(t)) return "date";
		else if("di".equalsIgnoreCase(t)) return "dateregion";
		else if("inputtips".equalsIgnoreCase(t)) return "select";
		// Codes not listed pass through unchanged; a null type becomes "input".
		return t==null?"input":t;
	}

	/**
	 * getUiTable()
	 * 取得ui表的名称
	 * @return: String
	 * @throws:
	 */
	protected static String getUiTable() {
		return "ifmis_t_uiconfig";
	}

	/**
	 * getUiConditionTable()
	 * 取得uicondion表的名称
	 * @return: String
	 * @throws:
	 */
	protected static String getUiConditionTable() {
		return "t_uiconditionlistset";
	}

	/**
	 * getUiDefaultValueTable()
	 * 取得uiConditionDefaultValue表的名称
	 * @return: String
	 * @throws:
	 */
	protected static String getUiDefaultValueTable() {
		return "t_uidefaultcondition";
	}
	/**
	 * getConfig(String linkName)
	 * 根据URL模块名称取得数据过滤参数
	 * @param:linkName
	 * @return: List
	 * @throws:
	 */
	abstract public List getConfig(String linkName);
}
