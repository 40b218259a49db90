package com.zenmelin.businessframework.ifmis.queryplan;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract because it leaves getQueryPlan2User, getQueryInfo, getQueryInfo2User, updateQueryPlan,
 * deleteQueryPlan and countQueryPlan to subclasses.
 */
public abstract class QueryPlanComponent implements IQueryPlanService {
	/**
	 * loadComponent
	 */
	public Map loadComponent(HttpServletRequest request, 
			HttpServletResponse response, Map config) throws Exception{
		return null;
	}	
	

	/**
	 * Each component instance holds its own DAO.
	 */
	private QueryPlanDAO dao = new QueryPlanDAO();

	/**
	 * getQueryPlan(String usercode)
	 * @param  String usercode
	 * @return List
	 * @see 	IQueryPlanService#getQueryPlan(String usercode)
	 */
	public List getQueryPlan(String usercode) {
		// Every list method wraps the DAO result in a RecordSet with cycleCol on and perjson off.
		// A null or empty result gives an empty RecordSet, never null.
		RecordSet rs = new RecordSet();
		// A null link name loads the user's plans across all links.
		List list = dao.loadQueryPlan(usercode, null);
		rs.setCycleCol(true);
		rs.setPerjson(false);
		if(list != null && list.size() > 0) {
			rs.addAll(list);
		}
		return rs;
	}
	
	/**
	 * getQueryPlan(String usercode, String linkName)
	 * 使用当前登录用户的编码查询
	 * @param  String usercode
	 * @param  String linkName
	 * @return List
	 * @see 	IQueryPlanService#getQueryPlan(String usercode, String linkName)
	 */
	public List getQueryPlan(String usercode, String linkName){
		RecordSet rs = new RecordSet();
		// The usercode argument is not used. The plans belong to the signed-in user, so an
		// authenticated session is required.
		String userCode = SecureUtil.getAuthUser().getUser().getCode();
		List list = dao.loadQueryPlan(userCode, linkName);
		rs.setCycleCol(true);
		rs.setPerjson(false);
		if(list != null && list.size() > 0) {
			rs.addAll(list);
		}
		return rs;
	}

	/**
	 * getQueryCfg(String cfg)
	 * 未实现，返回null
	 * @param  cfg
	 * @return null
	 */
	public List getQueryCfg(String cfg){
		return null;
	}

	/**
	 * query(HashMap obj)
	 * 取得查询方案配置信息 
	 * @param  obj
	 * @return list 方案配置查询结果集合
	 */
	public List query(HashMap obj){
		RecordSet rs = new RecordSet();
		List list = dao.queryByObj(obj);
		rs.setCycleCol(true);
		rs.setPerjson(false);
		if(list != null && list.size() > 0) {
			rs.addAll(list);
		}
		return rs;
	}
	
	/**
	 * query(String planCode)
	 * 取得查询方案配置信息 
	 * @param **(String planCode)**:方案配置的标识信息
	 * @return list 方案配置查询结果集合
	 */
	public List query(String planCode){
		RecordSet rs = new RecordSet();
		List list = dao.queryByPlanCode(planCode);
		rs.setCycleCol(true);
		rs.setPerjson(false);
		if(list != null && list.size() > 0) {
			rs.addAll(list);
		}
		return rs;
	}

	/**
	 * saveQueryPlan(HashMap query, int sign)
	 * 保存复用方案结果信息(sign=0为查询条件,sign=1为查询字段,sign=2为排序方式)
	 * @param **query(HashMap query)**:提交的保存信息对象
	 * @param **sign(int sign)**:保存复用方案结果信息标识
	 * @return list 保存复用方案结果集合
	 */
	public List saveQueryPlan(HashMap query, int sign){
		RecordSet rs = new RecordSet();
		List list = dao.save(query, sign);
		rs.setCycleCol(true);
		rs.setPerjson(false);
		if(list != null && list.size() > 0) {
			rs.addAll(list);
		}
		return rs;
	}
	/**
	 * saveQueryPlan(String query, int sign)
	 * 保存复用方案结果信息(sign=0为查询条件,sign=1为查询字段,sign=2为排序方式)
	 * @param **query(String query)**:提交的保存信息字符串
	 * @param **sign(int sign)**:保存复用方案结果信息标识
	 * @return list 保存复用方案结果集合
	 */
	public List saveQueryPlan(String query, int sign){
		RecordSet rs = new RecordSet();
		List list = dao.save(query, sign);
		rs.setCycleCol(true);
		rs.setPerjson(false);
		if(list != null && list.size() > 0) {
			rs.addAll(list);
		}
		return rs;
	}
	
	/**
	 * checkQueryInfo(String obj)
	 * 检查保存查询方案时的查询结果信息，未实现，返回null
	 * @param **obj(String obj)**:提交的查询方案保存信息字符串标识
	 * @return null
	 */
	public String checkQueryInfo(String obj){
		return null;
	}
	/**
	 * checkQueryInfo(HashMap obj)
	 * 检查保存查询方案时的查询结果信息，未实现，返回null
	 * @param **obj(HashMap obj)**:提交的查询方案保存信息对象标识
	 * @return null
	 */
	public String checkQueryInfo(HashMap obj){
		return null;
	}

	
}
