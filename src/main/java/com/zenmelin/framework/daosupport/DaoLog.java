/*
 * Accumulates timing statistics for one SQL text: run count, total, minimum, mean and maximum
 * time. setRuntime updates them together under the object lock, and toString gives them
 * tab-separated in that order, followed by the SQL.
 */
package com.zenmelin.framework.daosupport;

import java.io.Serializable;

public class DaoLog implements Serializable {

	private String sql = null;

	private long maxRuntime = 0;

	private long minRuntime = 0;

	private double preRuntime = 0;

	private long accRuntime = 0;

	/**
	 * Counts calls to setRuntime; it is not a time.
	 */
	private int runtime = 0;

	public DaoLog(String sql) {
		super();
		this.sql = sql;
	}

	public synchronized void setRuntime(long run) {
		this.runtime++;
		accRuntime += run;
		if (maxRuntime < run)
			maxRuntime = run;
		// The first run always sets the minimum, because the field starts at 0 and no real run
		// would ever go below it.
		if (runtime == 1 || minRuntime > run)
			minRuntime = run;

		// Widening happens before division: a total of 7 over 2 runs gives 3.5.
		preRuntime = (double) accRuntime / runtime;
	}

	public String getSql() {
		return sql;
	}

	public long getMaxRuntime() {
		return maxRuntime;
	}

	public long getMinRuntime() {
		return minRuntime;
	}

	public double getPreRuntime() {
		return preRuntime;
	}

	public long getAccRuntime() {
		return accRuntime;
	}

	public int getRuntime() {
		return runtime;
	}

	public String toString() {
		return "" + runtime + '\t' + accRuntime + '\t' + minRuntime + '\t' + preRuntime + '\t' + maxRuntime +'\t'+sql;
	}
}
