/*
 * Lets static code reach the Spring ApplicationContext. Spring passes the context to
 * setApplicationContext, which stores it in a static field that the static lookups read; until
 * then they return null or false. getComponentBean also rejects beans that are not declared as
 * prototypes.
 */
package com.zenmelin.framework.portal.util;

import com.zenmelin.framework.portal.component.ComponentService;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringContextAdapter implements ApplicationContextAware {
	private final static Logger logger = Logger
			.getLogger(SpringContextAdapter.class);

	protected static ApplicationContext ctx;

	public SpringContextAdapter() {
		super();
	}

	public void setApplicationContext(ApplicationContext newctx) {
		ctx = newctx;
	}

	public static Object getBean(String beanid) {
		if (ctx == null) {
			return null;
		}
		return ctx.getBean(beanid);
	}

	public static boolean containsBean(String beanName) {
		if (ctx == null) {
			return false;
		}
		return ctx.containsBean(beanName);
	}
	
	public static ComponentService getComponentBean(String beanName) {
		if (ctx == null) {
			return null;
		}
		// Component services must be a new object per lookup, so a singleton bean makes this throw
		// a RuntimeException instead of returning a shared instance.
		if(ctx.isSingleton(beanName))
		{
			throw new RuntimeException("Bean"+beanName +"需要配置成原型模式，否则会造成对象Session被篡改 singleton=\"false\"");
		}
		return (ComponentService)ctx.getBean(beanName);
	}
}
