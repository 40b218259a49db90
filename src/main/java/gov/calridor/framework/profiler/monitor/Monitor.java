/*
 * Process-wide singleton holding the monitoring switch and the list of collected MoniData records.
 */
package gov.calridor.framework.profiler.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 请求监控：收集各请求的监控记录。
 * 是否开启取系统属性monitor.enable（-Dmonitor.enable=true），默认关闭。
 */
public class Monitor {

	private static final Monitor instance = new Monitor();

	/**
	 * Read once when the class loads, so setting the system property later does not turn
	 * monitoring on.
	 */
	private boolean enable = Boolean.getBoolean("monitor.enable");

	/**
	 * Single calls are synchronized, but iterating still needs a synchronized block on the list
	 * itself.
	 */
	private List moniDatas = Collections.synchronizedList(new ArrayList());

	private Monitor() {
	}

	public static Monitor getInstance() {
		return instance;
	}

	public boolean isEnable() {
		return enable;
	}

	/**
	 * 新建一条监控记录，由调用方填写后加入getMoniDatas()
	 */
	public MoniData moniDataPrepared() {
		return new MoniData();
	}

	/**
	 * 已收集的监控记录（线程安全的列表）
	 */
	public List getMoniDatas() {
		return moniDatas;
	}
}
