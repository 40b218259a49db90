/*
 * Plain serializable record of one monitored call, holding its duration, methodname, serivceurl,
 * userip and usercode; it is filled by whoever obtained it from Monitor.moniDataPrepared.
 */
package gov.calridor.framework.profiler.monitor;

import java.io.Serializable;

/**
 * 一次请求的监控记录
 */
public class MoniData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 耗时（毫秒）
	 */
	private long time;

	private String methodname;

	/**
	 * Bean tools see this property as serivceurl, spelled as here, through getSerivceurl and
	 * setSerivceurl.
	 */
	private String serivceurl;

	private String userip;

	private String usercode;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getMethodname() {
		return methodname;
	}

	public void setMethodname(String methodname) {
		this.methodname = methodname;
	}

	public String getSerivceurl() {
		return serivceurl;
	}

	public void setSerivceurl(String serivceurl) {
		this.serivceurl = serivceurl;
	}

	public String getUserip() {
		return userip;
	}

	public void setUserip(String userip) {
		this.userip = userip;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
}
