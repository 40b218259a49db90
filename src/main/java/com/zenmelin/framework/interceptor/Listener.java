/*
 * Base for asynchronous call listeners: the connector fills a copy with arguments, target class,
 * method and result, queues it as a ThreadAction, and run calls doListening.
 */
package com.zenmelin.framework.interceptor;

import com.zenmelin.framework.thread.ThreadAction;

import java.lang.reflect.Method;

public abstract class Listener extends ThreadAction implements Cloneable{
	protected Object[] _object = null;
	Class _mdlClazz = null;
	
	Method _tagmethod = null;
	protected Object _resultObj = null;

	protected void setLinstenedResultData(Object object){
		this._resultObj=object;
	}
	
	protected Object getLinstenedResultData(){
		return this._resultObj;
	}
	
	/**
	 * Pre-call form: only the arguments are set; class, method and result are not touched.
	 */
	protected void setLinstenedData(Object[] object){
		this._object=object;
	}
	protected void setLinstenedData(Class mdlClazz, Object[] object){
		this._object=object;
		this._mdlClazz=mdlClazz;
	}
	
	protected void setLinstenedData(Class mdlClazz, Method tagmethod, Object[] object, Object resultObj){
		this._object=object;
		this._mdlClazz=mdlClazz;
		this._tagmethod = tagmethod;
		this._resultObj = resultObj;
	}
	
	protected Object[] getLinstenedData(){
		return this._object;
	}
	
	protected Method getLinstenedMethod() {
		return _tagmethod;
	}
	
	protected Class getLinstenedClass(){
		return _mdlClazz;
	}
	
	public abstract Object doListening()throws Exception;
	
	public void run(){
		try {
			// An exception from doListening is printed and swallowed here, so it does not reach
			// the proxied call.
			this.doListening();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shallow copy: the clone shares the argument array and result references, and null is
	 * returned if copying fails.
	 */
	public Object clone(){
		Listener o = null;
         try{
         	o = (Listener)super.clone();
    	   }catch(Exception e){
             e.printStackTrace();
             }
             return o;
	}
}
