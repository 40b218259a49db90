package gov.calridor.framework.cache;

/**
 * 缓存接口，按字符串主键存取对象
 */
public interface ICache {

	/**
	 * 清空缓存中的全部内容
	 */
	public void clear();

	/**
	 * 销毁缓存，之后不再使用
	 */
	public void destroy();

	/**
	 * 取缓存对象，不存在时返回null
	 */
	public Object get(String key);

	/**
	 * 放入缓存对象
	 */
	public void put(String key, Object value);

	/**
	 * 移除缓存对象
	 */
	public void remove(String key);

	/**
	 * 用新值替换缓存对象
	 */
	public void update(String key, Object value);
}
