/*
 * Lazily creates one JMX MBeanServer, registers the Server bean from BeanUtil and then each MBean
 * class that bean lists, and caches every registered instance by class in mbean_content. Name
 * lookups query the JMX server, while class lookups reuse the cache or register a new instance on
 * demand. MBeanServerID is set only after startup completes, and the public entry points call
 * startServer while it is still null. NotInitSystemDataSourceException is rethrown so that a
 * missing data source aborts startup; other failures are logged.
 */
package com.zenmelin.framework.MBean;

import com.zenmelin.framework.datasource.NotInitSystemDataSourceException;
import com.zenmelin.framework.util.BeanUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * MBeanServer
 */
public class MBeanLoader {
	private static MBeanServer _defaultserver = null;
	public static volatile String MBeanServerID = null;
	private static Object _init_lock = new Object();
	final private static Logger logger = Logger.getLogger(MBeanLoader.class);
	private static HashMap mbean_content = new HashMap();
	public static MBeanServer getMBeanServer() {
		synchronized (_init_lock) {
			if (MBeanServerID == null) {
				MBeanLoader.startServer();
			}
		}
		return MBeanLoader._defaultserver;
	}

	public static synchronized void startServer() {
		// The method returns at once whenever the server object exists, including after an earlier
		// attempt that created it but failed before setting MBeanServerID.
		if (_defaultserver != null)
			return;
		try {
			_defaultserver = MBeanServerFactory.createMBeanServer();
			String id = (String) _defaultserver.getAttribute(new ObjectName(
					"JMImplementation:type=MBeanServerDelegate"), "MBeanServerId");
			// The Server bean is cached under both its concrete class and ServerMBean.class, so
			// getMBean(ServerMBean.class) returns it instead of trying to instantiate the
			// interface.
			Server server = (Server)BeanUtil.getBeanByName("ServerMBean");
			MBeanLoader._defaultserver.registerMBean(server, new ObjectName(server
					.getObjectName()));
			mbean_content.put(server.getClass(), server);
			mbean_content.put(ServerMBean.class,server);
			load(server.getMbeans());
			MBeanServerID = id;
			logger.info("Start MBeanServer : " + id+" Port:"+server.getPort());
		}catch(NotInitSystemDataSourceException ex){
			throw ex;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void load(List beanClass) {
		for (int i = 0; i < beanClass.size(); i++) {
			// Entries are class names read through toString; one that fails to load or register is
			// logged and skipped, unless the failure is NotInitSystemDataSourceException.
			String clazz = beanClass.get(i).toString();
			try {
				logger.info("加载MBean(" + clazz + ")");
				Class mbeanlass = Class.forName(clazz);
				MBeanLoader.registerMBean(mbeanlass);
			} catch(NotInitSystemDataSourceException ex){
				throw ex;
			} catch (Exception e) {
				logger.error("无法加载MBean(" + clazz + ")", e);
			}
		}
	}

	public static ObjectInstance getMBean(String objectName) {
		if (MBeanServerID == null) {
			MBeanLoader.startServer();
		}
		try {
			Set mbeanSet = MBeanLoader._defaultserver.queryMBeans(new ObjectName(
					objectName), null);
			if (mbeanSet.size() == 1) {
				return (ObjectInstance) mbeanSet.iterator().next();
			} else if (mbeanSet.size() <= 1) {
				return null;
			} else {
				// With several matches a warning is logged and an arbitrary one is returned,
				// because the set has no order.
				logger.warn("查找到多个 MBeanServer(" + objectName + ") ！");
				return (ObjectInstance) mbeanSet.iterator().next();
			}
		} catch (Exception e) {
			logger.error("查询 MBeanServer(" + objectName + ") 时出错！", e);
			return null;
		}
	}
	public Object getAttribe(String objectName,String attribe) {
		if (MBeanServerID == null) {
			MBeanLoader.startServer();
		}
		try {
			return MBeanLoader._defaultserver.getAttribute(new ObjectName(objectName), attribe);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	public static Object getMBean(Class clazz) {
		if (MBeanServerID == null) {
			MBeanLoader.startServer();
		}
		Object obj;
		synchronized (MBeanLoader.class) {
			obj = mbean_content.get(clazz);
		}
		// On a miss, registerMBean checks the cache again under the class lock, so two racing
		// callers still end up sharing one instance.
		if(obj==null)
			return registerMBean(clazz);
		else
			return obj;
	}
	public static synchronized Object registerMBean(Class mbeanClass){
		Object obj = mbean_content.get(mbeanClass);
		if(obj==null){
			try {
				// The class needs a public no-arg constructor and must implement AutoLoadMBean;
				// init runs before registration, so the bean is ready by the time it appears in
				// JMX.
				AutoLoadMBean mbean = (AutoLoadMBean)mbeanClass.newInstance();
				mbean.init();
				MBeanLoader._defaultserver.registerMBean(mbean, new ObjectName(mbean
						.getObjectName()));
				mbean_content.put(mbean.getClass(), mbean);
				return mbean;
			} catch(NotInitSystemDataSourceException ex){
				throw ex;
			} catch (Exception e) {
				logger.error("无法加载MBean(" + mbeanClass + ")", e);
				return null;
			}
		}else{
			return obj;
		}
	}

	public static void main(String[] args) {
		startServer();
	}
}
