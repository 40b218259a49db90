/*
 * Keeps no state and does no work. Every method is empty or returns a fixed value: false for
 * contains and isOpen, null for find, getDelegate, getReference and merge.
 */
package gov.calridor.fasp.ifmis.base.dao;

/**
 * 描述  EntityManager实现类
 */
public class EntityManagerImpl {
	public void clear(){}
	public void close(){}
	public boolean contains(Object entity){return false;}
	public Object find(Class entityClass,Object primaryKey){ return null;} 
	public void flush(){}
	public Object getDelegate(){return null;}
	public Object getReference(Class entityClass,Object primaryKey){return null;}
	public boolean isOpen(){return false;}
	public void joinTransaction(){}
	public Object merge(Object entity){return null;}
	public void persist(Object entity){}
	public void refresh(Object entity){}
	public void remove(Object entity){}
}
