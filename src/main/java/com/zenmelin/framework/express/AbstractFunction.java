/*
 * Base for expression functions: it keeps the comma-split argument texts, the evaluation context
 * and a map of nested calls, and resolves each argument either by running the nested function
 * stored under its "@para" key or by evaluating the text as an EL expression against the context;
 * call(Map) stores the context and then runs the subclass's call().
 */
package com.zenmelin.framework.express;

import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractFunction implements Function {
	protected static final Logger _logger = Logger.getLogger(AbstractFunction.class);

	protected String[] _params = null;

	protected Map _context = null;
	
	protected Map _fns = null;

	public void setParams(String[] params) {
		this._params = params;
	}

	/**
	 * Builds a fresh instance through the no-argument constructor, so parameters, context and
	 * nested calls are not carried over.
	 */
	public Function cloneFunction() throws Exception {
		return (Function)getClass().newInstance();
	}

	public void setContext(Map context) {
		this._context = context;
	}
	
	public void setFunctions(Map fns) {
		this._fns = fns;
	}

	/**
	 * Index is 1-based: getParam(1) reads _params[0].
	 */
	protected String getParam(int i) {
		if(i < 1 || i > this._params.length)
			throw new RuntimeException("指定的参数不存在，函数拥有" + this._params.length + "个参数，期望获取第" + i + "个参数");
		return getString(_params[i-1].trim());
	}
	
	protected String getString(String name){
		Object o = getObject(name);
		if(o == null)
			return null;
		return o.toString();
	}
	
	protected Object getParamObj(int i) {
		if(i < 1 || i > this._params.length)
			throw new RuntimeException("指定的参数不存在，函数拥有" + this._params.length + "个参数，期望获取第" + i + "个参数");
		return getObject(_params[i-1].trim());
	}
	
	protected Object getObject(String name){
		if(name.indexOf("@para") == 0){
			Function fn = (Function)_fns.get(name);
			return fn.call(_context);
		}
		return ELExpress.evaluate(name.trim(), this._context);
	}

	public Object call(Map context) throws RuntimeException {
		setContext(context);
		return call();
	}

	public String getProduct(){
		return "PORTAL_FRAMEWORK_VERSION";
	}
	
	@Override
	public String getShowName() {
		return null;
	}
	
}
