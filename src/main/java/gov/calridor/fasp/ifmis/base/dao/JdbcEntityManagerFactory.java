/*
 * Hands out the manager bean from the Spring context. Spring stores the context in the static
 * field when it sets up a bean of this class, so createEntityManager throws NullPointerException
 * if called before that. Both overloads look up the same bean name, and the map is not read.
 */
package gov.calridor.fasp.ifmis.base.dao;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 描述  EntityManager工厂类
 */
public class JdbcEntityManagerFactory implements ApplicationContextAware {
	protected static ApplicationContext ctx;
	public void setApplicationContext(ApplicationContext applicationContext) {
		ctx = applicationContext;
	}
	public static DTOManagerImpl createEntityManager(){
		return (DTOManagerImpl)ctx.getBean("ifmis.base.dao.DTOManagerImpl");
	}
	
	public static DTOManagerImpl createEntityManager(Map map){
		return (DTOManagerImpl)ctx.getBean("ifmis.base.dao.DTOManagerImpl");
	}

	public void close(){}
	public boolean isOpen(){return true;}
}
