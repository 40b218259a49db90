/*
 * Contract for a named expression function: the parser supplies argument texts and the nested-call
 * map, the caller supplies a context, call() computes the value, and cloneFunction gives a per-use
 * instance.
 */
package com.zenmelin.framework.express;

import java.util.Map;

public abstract interface Function {
	public abstract String getName();

	public abstract String getDefine();
	
	public abstract String getDescription();
	
	public abstract void setParams(String[] params);

	public abstract void setContext(Map context);
	
	public abstract void setFunctions(Map fns);

	public abstract Object call() throws RuntimeException;

	public abstract Object call(Map context) throws RuntimeException;

	public abstract Function cloneFunction() throws Exception;

	public abstract String getProduct();
	
	public abstract String getShowName();

}
