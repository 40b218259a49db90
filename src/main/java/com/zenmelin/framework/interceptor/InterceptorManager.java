/*
 * Loads filter and listener instances from two database tables joined to a module table for the
 * configured province, and indexes each under both the module's class and its interface.
 * AbstractConnector asks it for the list belonging to a class on every proxied call. Filters come
 * back as the shared registered list, while listeners are cloned per request because each copy is
 * filled with call data and run on a worker thread. The maps are static, so all instances share
 * one set.
 */
package com.zenmelin.framework.interceptor;

import com.zenmelin.framework.SystemConfig;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class InterceptorManager implements InterceptorManagerMBean {
	protected static Logger logger = Logger.getLogger(InterceptorManager.class);
	private static CommonJdbcDaoSupport dao = null;

	// 获取所有的过滤器，并将其按顺序归类到接口或功能上。
	private static Map filters = new HashMap();

	// 获取所有的监听器，并将其按顺序归类到接口或功能上。
	private static Map listeners = new HashMap();

	public String getObjectName() {
		return InterceptorManagerMBean.objectName;
	}

	public void init() {
		// Filters load before listeners; each load clears its own map before querying.
		loadFilter();
		loadListener();

	}

	private void loadListener() {
		listeners.clear();
		dao = CommonJdbcDaoSupport.instanceDao();
		String sql = new StringBuffer().append("select t.*,t1.class as mdlclass,t1.interface as mdlinterface,t1.name as mdlname ").append(" from t_exsysmodulelistener t, t_exsysmoduleinfo t1").append(" where t.moduleid=t1.id(+) and t1.province ='")
				.append(SystemConfig.getConfig("fasp_province")).append("'").toString();
		// No ordering is requested for listeners, so their order follows the database rows.
		List rs = dao.queryForList(sql);
		for (int i = 0; i < rs.size(); i++) {
			Map listener = ((Map) rs.get(i));
			String mdlclass = (String) listener.get("MDLCLASS");
			String mdlinterface = (String) listener.get("MDLINTERFACE");

			try {
				// A row whose module or interface class cannot be loaded is logged and skipped;
				// both lists are created before the listener class is loaded, so a bad listener
				// class still leaves empty lists for the module.
				Class mdlclazz = Class.forName(mdlclass);
				List mdllisteners = (List) listeners.get(mdlclazz);
				Class mdlinterfaceclazz = Class.forName(mdlinterface);
				List mdlinterfacelisteners = (List) listeners.get(mdlinterfaceclazz);

				if (mdllisteners == null) {
					mdllisteners = new ArrayList();
					listeners.put(mdlclazz, mdllisteners);
				}
				if (mdlinterfacelisteners == null) {
					mdlinterfacelisteners = new ArrayList();
					listeners.put(mdlinterfaceclazz, mdlinterfacelisteners);
				}
				String lsnclass = (String) listener.get("CLASS");
				try {
					Class lsnclazz = Class.forName(lsnclass);
					try {

						// Separate instances go under the class key and the interface key; if the
						// second newInstance fails, the first is already added.
						mdllisteners.add(lsnclazz.newInstance());
						mdlinterfacelisteners.add(lsnclazz.newInstance());
					} catch (Exception e) {
						logger.error(new StringBuffer().append("无法实例化\"")
								.append(listener.get("mdlname")).append("\"的过滤器 ").append(lsnclass).toString(), e);
					}
				} catch (ClassNotFoundException e) {
					logger.error(new StringBuffer().append("无法加载\"")
							.append(listener.get("mdlname")).append("\"的过滤器 ").append(lsnclass).toString(), e);
				}
			} catch (ClassNotFoundException e) {
				logger.error(new StringBuffer().append("无法加载模块\"")
						.append(listener.get("mdlname")).append("\" ").append(mdlclass).toString(), e);
			}
		}
	}

	private void loadFilter() {
		filters.clear();
		dao = CommonJdbcDaoSupport.instanceDao();
		String sql = new StringBuffer().append("select t.*,t1.class as mdlclass,t1.interface as mdlinterface,t1.name as mdlname ").append(" from t_exsysmodulefilter t, t_exsysmoduleinfo t1").append(" where t.moduleid=t1.id(+) ").append(" and t1.province ='").append(
				SystemConfig.getConfig("fasp_province")).append("'").append(" order by t.flag").toString();
		List rs = dao.queryForList(sql);
		for (int i = 0; i < rs.size(); i++) {
			Map filter = ((Map) rs.get(i));
			String mdlclass = (String) filter.get("mdlclass");
			String mdlinterface = (String) filter.get("mdlinterface");
			try {
				// Rows with no matching module give a null class name and are logged and skipped.
				if (mdlclass == null) {
					logger.warn(new StringBuffer().append("过滤器(")
							.append(filter.get("id")).append(".")
							.append(filter.get("name")).append(")没有找到对应模块")
							.toString());
					continue;
				}
				Class mdlclazz = Class.forName(mdlclass);
				Class mdlinterfaceclazz = Class.forName(mdlinterface);
				List mdlfilters = (List) filters.get(mdlclazz);
				if (mdlfilters == null) {
					mdlfilters = new ArrayList();
					filters.put(mdlclazz, mdlfilters);
				}
				List mdlinterfacefilters = (List) filters.get(mdlinterfaceclazz);
				if (mdlinterfacefilters == null) {
					mdlinterfacefilters = new ArrayList();
					filters.put(mdlinterfaceclazz, mdlinterfacefilters);
				}
				String fltclass = (String) filter.get("class");
				try {
					Class fltclazz = Class.forName(fltclass);
					try {
						mdlfilters.add(fltclazz.newInstance());
						mdlinterfacefilters.add(fltclazz.newInstance());
					} catch (Exception e) {
						logger.error(new StringBuffer().append("无法实例化\"")
								.append(filter.get("mdlname")).append("\"的过滤器 ").append(fltclass).toString(), e);
					}
				} catch (ClassNotFoundException e) {
					logger.error(new StringBuffer().append("无法加载\"")
							.append(filter.get("mdlname")).append("\"的过滤器 ").append(fltclass).toString(), e);
				}
			} catch (ClassNotFoundException e) {
				logger.error(new StringBuffer().append("无法加载模块\"")
						.append(filter.get("mdlname")).append("\" ").append(mdlclass).toString(), e);
			}
		}
	}

	public void restart() {
		// Both maps are cleared before reloading, so lookups return empty lists until init fills
		// them again.
		filters.clear();
		listeners.clear();
		init();
	}

	public List getFilter(Class mdlClazz) {
		// Never returns null: a null or unknown class gives a new empty list, while a known class
		// gets the registered list itself, shared by all callers.
		if (mdlClazz == null)
			return new ArrayList();
		List result = (List) filters.get(mdlClazz);
		if (result == null) {
			return new ArrayList();
		}
		return result;
	}

	public List getListener(Class mdlClazz) {
		if (mdlClazz == null)
			return new ArrayList();
		List result = (List) listeners.get(mdlClazz);
		if (result == null) {
			return new ArrayList();
		}
		// Each listener is cloned so call data set on one copy does not reach other calls; if any
		// clone throws, the shared original list is returned instead.
		List clones = new ArrayList();
		try{
				for(int i=0;i<result.size();i++){
					Listener listener = (Listener)result.get(i);
					clones.add(listener.clone());
				}
		}catch(Exception e1){
			logger.error(new StringBuffer().append("无法获取\"").append(mdlClazz.getName()).append("\"的监听 ").toString(), e1);
			return result;
		}
		return clones;
	}
}
