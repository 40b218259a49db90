/*
 * Contract for per-request logs recording SQL with run times.
 */
package com.zenmelin.framework.portal.accesslog;

import java.io.Serializable;
import java.util.List;

public interface RequestLog extends Cloneable, Serializable {
	public void log(String sql,long rumtime);
	public List getLog();
}
