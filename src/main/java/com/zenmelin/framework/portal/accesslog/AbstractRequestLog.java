/*
 * Base for request logs: each instance gets an identifier from RandomGUID when built and keeps its
 * entries in a LinkedList that subclasses fill.
 */
package com.zenmelin.framework.portal.accesslog;

import com.zenmelin.framework.util.RandomGUID;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractRequestLog implements RequestLog {

	protected String sid=null;
	protected List log=new LinkedList();	
	
	public AbstractRequestLog(){
		sid=RandomGUID.geneGuid();
	}	
	/**
	 * @return sid
	 */
	public String getSid() {
		return sid;
	}

	public List getLog() {
		return log;
	}

}
