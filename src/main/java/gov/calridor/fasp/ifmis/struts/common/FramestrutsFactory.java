package gov.calridor.fasp.ifmis.struts.common;

import gov.calridor.fasp.ifmis.struts.utils.DTOManagerImpl;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Access to the Spring beans of the Struts framework part. Spring sets the context when this class
 * is declared as a bean (FramestrutsFactory); until then the lookups fail.
 */
public class FramestrutsFactory implements ApplicationContextAware {

	/** name of the DTOManagerImpl bean */
	public static final String DTO_MANAGER = "struts.DTOManagerImpl";

	protected static ApplicationContext ctx;

	public void setApplicationContext(ApplicationContext applicationContext) {
		ctx = applicationContext;
	}

	public static Object getBean(String name) {
		return ctx.getBean(name);
	}

	public static DTOManagerImpl getDtoManager() {
		return (DTOManagerImpl) ctx.getBean(DTO_MANAGER);
	}
}
