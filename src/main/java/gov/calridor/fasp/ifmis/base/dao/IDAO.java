package gov.calridor.fasp.ifmis.base.dao;

public interface IDAO {
	/**
	 * 描述 插入一条记录
	 *
	 * @param obj
	 */
	public Object persist(Object obj) throws Exception;
	/**	 
	 * 描述  更新一条记录
	 *
	 * @param obj
	 */
	public Object merge(Object obj) throws Exception;
	/**
	 * 描述  删除一条记录
	 *
	 * @param obj
	 */
	public void remove(Object obj) throws Exception;
	public Object find(Class entityClass,Object primaryKey) throws Exception;
}
