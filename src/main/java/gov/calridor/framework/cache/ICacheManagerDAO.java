package gov.calridor.framework.cache;

import java.util.List;

/**
 * 缓存管理DAO
 */
public interface ICacheManagerDAO {

	/**
	 * 取已建立的全部年度和单位
	 * 
	 * @return GovYearDTO的列表
	 */
	public List findGovYear();
}
