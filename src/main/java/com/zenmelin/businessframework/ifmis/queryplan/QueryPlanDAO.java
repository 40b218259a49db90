package com.zenmelin.businessframework.ifmis.queryplan;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.util.List;
import java.util.Map;

/**
 * @class QueryPlanDAO
 * @explain 查询方案管理实现类
 */
public class QueryPlanDAO {
	/** dao - 持久层对象 */
	private CommonJdbcDaoSupport dao= CommonJdbcDaoSupport.instanceDao();
	
	/**
	 * 取得查询方案，查询语句为空
	 * @param 
	 *       userCode(String userCode)
	 * @param 
	 *       planCode(String planCode)
	 * @return list 查询结果
	 */
	public List loadQueryPlan(String userCode, String planCode){
		return dao.queryForList("");
	}
	
	/**
	 * 根据自带参数取得查询方案，未实现，返回null
	 * @param 
	 *       obj(Map obj)
	 * @return null
	 */
	public List queryByObj(Map obj){
		// A null return is accepted by QueryPlanComponent, which then hands back an empty
		// RecordSet.
		return null;
	}
	
	/**
	 * 根据方案编码取得查询方案，未实现，返回null
	 * @param 
	 *       planCode(String planCode)
	 * @return null
	 */
	public List queryByPlanCode(String planCode){
		return null;
	}
	
	/**
	 * 保存查询方案，未实现，返回null
	 * @param 
	 *       query(Map query)
	 * @param 
	 *       sign(int sign)
	 * @return null
	 */
	public List save(Map query, int sign){
		// In both save overloads sign means 0 conditions, 1 fields, 2 sort order.
		return null;
	}
	
	/**
	 * 保存查询方案相关信息，未实现，返回null
	 * @param 
	 *       query(String query)
	 * @param 
	 *       sign(int sign)
	 * @return null
	 */
	public List save(String query, int sign){
		return null;
	}
	
}
