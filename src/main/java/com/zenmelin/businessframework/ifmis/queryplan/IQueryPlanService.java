package com.zenmelin.businessframework.ifmis.queryplan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Query plans are grouped into overloads keyed by user code, link name and plan code; variants
 * without a user code act for the current user. As the notes say, a call an implementation does
 * not support returns null for List and Map results, false for boolean results and -1 for
 * countQueryPlan. Callers must check for these values before use. In saveQueryPlan, sign chooses
 * what is saved: 0 the query conditions, 1 the query fields, 2 the sort order.
 */
public interface IQueryPlanService {
	/**
	 * loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
	 * 加载组件
	 * @param: HttpServletRequest request
	 * @param: HttpServletResponse response
	 * @param: Map config
	 * @return: Map
	 * @throws: Exception
	 */
	public Map  loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception;

	/**
	 * getQueryPlan(String usercode)
	 * 获取系统中所有查询方案(包括公共、私有)
	 * @param:  String usercode
	 * @return: List (if nouse return value=null)
	 */
	public List getQueryPlan(String usercode);
	/**
	 * getQueryPlan(String usercode, String linkName)
	 * 获取某一URL下的所有查询方案(包括公共、私有)
	 * @param:  String usercode
	 * @param:  String linkName
	 * @return: List (if nouse return value=null)
	 */
	public List getQueryPlan(String usercode, String linkName);
	
	/**
	 * getQueryPlan2User() 
	 *  获取当前用户在当前url下所有查询方案(包括公共、私有)
	 * @param:  void
	 * @return: List (if nouse return value=null)
	 */
	public List getQueryPlan2User();
	
	/**
	 * getQueryPlan2User(String usercode) 
	 * 获取当前用户在当前url下所有查询方案(包括公共、私有)
	 * @param:  String usercode
	 * @return: List (if nouse return value=null)
	 */
	public List getQueryPlan2User(String usercode);
	
	/**
	 * getQueryInfo()
	 * 获取当前用户的所有查询方案并执行所有方案查询结果
	 * @param:  void
	 * @return: Map (if nouse return value=null)
	 */
	public Map getQueryInfo();
	/**
	 * getQueryInfo(String planCode)
	 * 获取当前用户的某一查询方案并执行该方案查询结果
	 * @param:  String planCode
	 * @return: Map (if nouse return value=null)
	 */
	public Map getQueryInfo(String planCode);
	/**
	 * getQueryInfo(String  usercode, String  planCode)
	 * 获取某一用户的某一查询方案并执行该方案查询结果
	 * @param:  String usercode
	 * @param:  String planCode
	 * @return: Map (if nouse return value=null)
	 */
	public Map getQueryInfo(String  usercode, String  planCode);
	/**
	 * getQueryInfo2User(String usercode)
	 * 获取某一用户的所有查询方案并执行所有方案查询结果
	 * @param:  String usercode
	 * @return: Map (if nouse return value=null)
	 */
	public Map getQueryInfo2User(String usercode);
	/**
	 * getQueryInfo2User(String usercode, String linkName)
	 * 获取当前用户在当前url下的所有查询方案并执行方案查询结果
	 * @param:  String usercode
	 * @param:  String linkName
	 * @return: Map (if nouse return value=null)
	 */
	public Map getQueryInfo2User(String usercode, String linkName);
	/**
	 * getQueryInfo2User(String usercode, String linkName,String planCode)
	 * 获取当前用户在当前url下的某一查询方案后并执行该方案查询结果
	 * @param:  String usercode
	 * @param:  String linkName
	 * @param:  String planCode
	 * @return: Map (if nouse return value=null)
	 */
	public Map getQueryInfo2User(String usercode, String linkName,String planCode);
	
	/**
	 * updateQueryPlan(HashMap plan) 
	 * 更新查询方案
	 * @param:  HashMap plan
	 * @return: boolean (if nouse return value=false)
	 */
	public boolean updateQueryPlan(HashMap plan);
	/**
	 * deleteQueryPlan(String[] planCodes)
	 * 删除查询方案
	 * @param:  String[]  planCodes
	 * @return: boolean (if nouse return value=false)
	 */
	public boolean deleteQueryPlan(String[] planCodes);
	/**
	 * deleteQueryPlan(HashMap plan)
	 * 删除查询方案
	 * @param:  HashMap plan
	 * @return: boolean (if nouse return value=false)
	 */
	public boolean deleteQueryPlan(HashMap plan);
	/**
	 * deleteQueryPlan(String planCode)
	 * 删除查询方案
	 * @param:  String  planCode
	 * @return: boolean (if nouse return value=false)
	 */
	public boolean deleteQueryPlan(String planCode);
	/**
	 * countQueryPlan(String usercode)
	 * 查询某一用户的查询方案数目
	 * @param:  String usercode
	 * @return: int (if nouse return value=-1)
	 */
	public int countQueryPlan(String usercode);
	
	/**
	 * getQueryCfg(String cfg)
	 * 获取当前页面的查询条件
	 * @param:  String cfg
	 * @return: List (if nouse return value=null)
	 */
	public List getQueryCfg(String cfg);
	/**
	 * query(HashMap obj) 
	 * 查询查询方案结果
	 * @param:  HashMap obj
	 * @return: List (if nouse return value=null)
	 */
	public List query(HashMap obj);
	/**
	 * query(String planCode)
	 * 查询查询方案结果
	 * @param:  String planCode
	 * @return: List (if nouse return value=null)
	 */
	public List query(String planCode);
	
	/**
	 * saveQueryPlan(HashMap query, int sign) 
	 * 保存当前查询方案
	 * @param:  HashMap query
	 * @param:  int sign
	 * @return: List (if nouse return value=null)
	 */
	public List saveQueryPlan(HashMap query, int sign);
	/**
	 * saveQueryPlan(String query, int sign) 
	 * 保存当前查询方案
	 * @param:  String query
	 * @param:  int sign
	 * @return: List (if nouse return value=null)
	 */
	public List saveQueryPlan(String query, int sign);
	
	/**
	 * checkQueryInfo(String obj) 
	 * 验证查询方案信息
	 * @param:  String obj
	 * @return: String (if nouse return value=null)
	 */
	public String checkQueryInfo(String obj);
	/**
	 * checkQueryInfo(HashMap obj) 
	 * 验证查询方案信息
	 * @param:  HashMap obj
	 * @return: String (if nouse return value=null)
	 */
	public String checkQueryInfo(HashMap obj);
	
}
