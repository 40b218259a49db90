/*
 * Declares key lookup, insert, update and delete of one object, plus a SQL query mapped into
 * instances of a result class.
 */
package gov.calridor.fasp.ifmis.base.dao;

import java.util.List;

public interface DTOManager {

	public Object find(Class entityClass,Object primaryKey) throws Exception;
	public Object merge(Object entity) throws Exception;
	public Object persist(Object entity) throws Exception;
	public void remove(Object entity) throws Exception;
	public List queryForList(String sql,Class resultClass);
}
