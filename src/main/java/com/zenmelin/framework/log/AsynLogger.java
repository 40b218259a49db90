/*
 * Base for log records written in the background. save queues the record on the AsynLoggerManager
 * MBean, and when a worker thread runs it, run calls the subclass's saveToDB; dao is left for
 * subclasses to set and use.
 */
package com.zenmelin.framework.log;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.thread.ThreadAction;

import org.apache.log4j.Logger;

public abstract class AsynLogger extends ThreadAction {

    protected CommonJdbcDaoSupport dao = null;
    private static Logger logger = Logger.getLogger(AsynLogger.class);

    public abstract void saveToDB();
    public void save(){
		AsynLoggerManager asynLoggerManager = (AsynLoggerManager) MBeanLoader.getMBean(AsynLoggerManager.class);
		asynLoggerManager.addLogger(this);
	}

	public void run() {
		saveToDB();
	}

}
