package gov.calridor.framework.dao;

/**
 * 缓存监听器，实体数据变化时由DAO通知刷新缓存
 */
public interface ICacheListener {

	/**
	 * @param clazz 发生变化的实体类
	 * @param actionType 变化类型
	 */
	public void updateCache(Class clazz, int actionType);
}
