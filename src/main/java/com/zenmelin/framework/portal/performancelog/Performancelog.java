/*
 * Collects timing statistics for one server path and keeps a bounded history of recent accesses.
 * addRuntime folds each elapsed time into count, total, minimum and maximum while holding the
 * object's lock. logAccess appends a date@address entry under a separate lock on the history list.
 * toAcceccMap exports the figures as strings.
 */
package com.zenmelin.framework.portal.performancelog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Performancelog implements Serializable {
	private String _server = "";// 服务器访问路径
	private long _access_count = 0;// 累计访问次数
	private long _runtime = 0;// 累计总运行时间
	private String _access_type = "unknow";// 访问类型
	/**
	 * These starting values make the first addRuntime call set both bounds; until then the getters
	 * return Long.MIN_VALUE and Long.MAX_VALUE, and toAcceccMap shows those numbers.
	 */
	private long _maxRuntime = Long.MIN_VALUE;// 最长执行时间
	private long _minRuntime = Long.MAX_VALUE;// 最小执行时间
	private List _accesslist = new LinkedList();// 具体的访问明细
	private int access_log_size = 500;// 最大的访问明细

	public Performancelog(String url) {
		_server = url;
	}

	public void logAccess(String date, String cIp) {
		synchronized (_accesslist) {

			// Once 500 entries are held, the oldest is removed before the new one is added, so
			// logAccess keeps the list at access_log_size entries at most.
			if (_accesslist.size() >= this.access_log_size) {
				_accesslist.remove(0);
			}

			_accesslist.add(new StringBuffer().append(date).append("@").append(
					cIp).toString());

		}
	}

	public String getServer() {
		return _server;
	}

	public long getAccesscount() {
		return _access_count;
	}

	public synchronized void addRuntime(long t) {
		if (t > _maxRuntime) {
			_maxRuntime = t;
		}
		if (t < _minRuntime) {
			_minRuntime = t;
		}

		_runtime += t;
		_access_count++;
	}

	public long getMaxRuntime() {
		return _maxRuntime;
	}

	public long getMinRuntime() {
		return _minRuntime;
	}

	public double getPreRuntime() {
		if (_access_count > 0) {
			// Example: after addRuntime(30) and addRuntime(10), a total of 40 over a count of 2
			// gives 20.0; with no calls the count check returns 0.0 instead of dividing by zero.
			return (double) _runtime / _access_count;
		}
		return 0.0d;
	}

	public String getAccesstype() {
		return _access_type;
	}

	/**
	 * Returns the same list object that logAccess locks on, not a copy.
	 */
	public List getAccesslist() {
		return _accesslist;
	}

	public Map toAcceccMap() {
		Map map = new HashMap();
		map.put("accesstype", _access_type);
		map.put("preRuntime", new StringBuffer().append("").append(
				this.getPreRuntime()).toString());
		map.put("minRuntime", new StringBuffer().append("").append(
				_minRuntime).toString());
		map.put("maxRuntime", new StringBuffer().append("").append(
				_maxRuntime).toString());
		map.put("runtime", new StringBuffer().append("").append(_runtime)
				.toString());
		map.put("accesscount", new StringBuffer().append("").append(
				_access_count).toString());
		map.put("server",new StringBuffer().append("").append(_server).toString());
		return map;
	}

}
