/*
 * Describes one portal component (URL, ids, service class or Spring bean name, JavaScript names
 * and configuration) and creates its service objects. setConfig keeps the raw config string and a
 * parsed map in step. init must run before getComponentServiceInstance: it decides whether the
 * service comes from a Spring bean or from a loaded class. Each service created receives its own
 * copy of this component made by clone().
 */
package com.zenmelin.framework.portal.component;

import com.zenmelin.framework.portal.util.SpringContextAdapter;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.BeanUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * 门户前端框架的组件基类。 url 路径，componentID
 * 组件ID，componentServiceClass组件类名，jsObjectName 组件在元素加载后，对应的js对象名称
 *
 */
public class Component implements Cloneable, Serializable {

	private static Logger logger = Logger.getLogger(Component.class);

	private int id = 0;
	private String consoleID = null;
	private String url = null;
	private String componentID = null;
	private String componentName = null;
	private String comservice = null;
	private String comview = null;
	private String componentBuilder = null;
	private String componentServiceClass = null;
	private String jsLib = null;
	private String jsObjectName = null;
	private String identifier = null;
	private String config = null;
	/**
	 * Parsed form of config, rebuilt by each setConfig call; after any setConfig it is never null.
	 */
	private Map configObj = null;
	/**
	 * Set by init when no Spring bean matches, and replaced with the bean's class when a bean is
	 * used.
	 */
	private Class service = null;
	/**
	 * Set by init only when a Spring bean named componentServiceClass exists; a non-null value
	 * makes getComponentServiceInstance use the bean.
	 */
	private String beanName=null;

	public Component() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getConsoleID() {
		return consoleID;
	}

	public void setConsoleID(String consoleID) {
		this.consoleID = consoleID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getComponentID() {
		return componentID;
	}

	public void setComponentID(String componentID) {
		this.componentID = componentID;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentBuilder() {
		return componentBuilder;
	}

	public void setComponentBuilder(String componentBuilder) {
		this.componentBuilder = componentBuilder;
	}

	public String getComponentServiceClass() {
		return componentServiceClass;
	}

	public Class getServiceClass() {
		return service;
	}

	public void setComponentServiceClass(String componentServiceClass) {
		this.componentServiceClass = componentServiceClass;
	}

	public String getJsLib() {
		return jsLib;
	}

	public void setJsLib(String jsLib) {
		this.jsLib = jsLib;
	}

	public String getJsObjectName() {
		return jsObjectName;
	}

	public void setJsObjectName(String jsObjectName) {
		this.jsObjectName = jsObjectName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getConfig() {
		return config;
	}

	/**
	 * A null string or a failed parse leaves configObj as an empty HashMap, with parse and other
	 * failures logged as warnings, so readers of getConfigObj do not have to check for null.
	 */
	public void setConfig(String config) {
		this.config = config;
		try {
			if (config != null) {
				ObjectWriter write = new ObjectWriter();
				this.configObj = (Map) write.getObjectWithOutStructure(config);
			} else {
				this.configObj = new HashMap();
			}
		} catch (ParseException e) {
			logger.warn("无法解析组件配置信息",e);
			this.configObj = new HashMap();
		}catch(Exception e){
			logger.warn("创建配置信息对象时出错",e);
			this.configObj = new HashMap();
		}
	}

	public Map getConfigObj(){
		return this.configObj;
	}

	public String getComservice() {
		return comservice;
	}

	public void setComservice(String comservice) {
		this.comservice = comservice;
	}

	public String getComview() {
		return comview;
	}

	public void setComview(String comview) {
		this.comview = comview;
	}

	/**
	 * Checks Spring first, so a bean named like the class wins over loading the class itself;
	 * otherwise Class.forName throws ClassNotFoundException for an unknown name.
	 */
	public void init() throws ClassNotFoundException{
		if(SpringContextAdapter.containsBean(componentServiceClass)){
			this.beanName=this.componentServiceClass;
		}else{
			this.service = Class.forName(componentServiceClass);
		}
	}
	
	/**
	 * Without init, beanName and service are both null and newInstance throws
	 * NullPointerException; the class path needs a public no-argument constructor.
	 */
	public ComponentService getComponentServiceInstance()
			throws InstantiationException, IllegalAccessException {

		ComponentService cs=null;
		if(this.beanName!=null){
			cs=SpringContextAdapter.getComponentBean(this.beanName);
			this.service=cs.getClass();
		}else{
			cs=(ComponentService) service.newInstance();
		}
		if (!ComponentService.class.isAssignableFrom(this.service)) {
		}
		try {
			// Gives the service a copy, so its changes do not reach this shared component; if
			// cloning fails the error is logged and the service is returned without a component.
			cs.setComponent((Component)this.clone());
		}catch (Exception e) {
			logger.error("无法复制Componet对象",e);
		}
		return cs;
	}

	/**
	 * Produces text such as {url:'/a',componentID:'c1',Class:'x.Y',jsObjectName:'obj'}.
	 */
	public String toString() {
		return new StringBuffer().append("{url:'").append(url).append(
				"',componentID:'").append(componentID).append("',Class:'")
				.append(this.componentServiceClass).append("',jsObjectName:'")
				.append(jsObjectName).append("'}").toString();
	}

	@Override
	public Object clone(){
		try {
			return BeanUtil.deepClone(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
