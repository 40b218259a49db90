package gov.calridor.fasp.ifmis.system.saveerror.dto;

import java.io.Serializable;

/**
 * 错误记录表
 */

public class ErrorLogDTO implements Serializable {

	/**
	 * The class is Serializable, so changing this id makes instances serialized under the old
	 * value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The int fields start at 0, so a value of 0 here cannot be told apart from one that was never
	 * set.
	 */
	private int logid;// 日志编号
	private int userid;// 用户编号
	private int mainmenu;// 主菜单编号
	private int submenu;// 子菜单编号
	private long errortime;// 日志日期
	/**
	 * The String fields start as null, and each setter stores its argument as given, null
	 * included.
	 */
	private String fromurl;// 访问地址
	private String errorlog;// 日志信息
	private String stacklog;// 详细日志
	private String sessionid;// sessionID
	private String postdata;// postData
	/**
	 * setStatus accepts any int; nothing in this class limits status to the three codes listed.
	 */
	private int status;// 状态0新1处理中2已解决
	private String remark;// 备注
	private int govid;// 政府体
	private int govyear;// 年度
	private String errortype;// 错误类型
	private String ipport;// 请求服务器的ip及客户端端口号
	private String appcode;//系统系统代码
	/**
	 * @return appcode
	 */
	public String getAppcode() {
		return appcode;
	}
	/**
	 * @param appcode 要设置的 appcode
	 */
	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}
	/**
	 * @return logid
	 */
	public int getLogid() {
		return logid;
	}
	/**
	 * @param logid 要设置的 logid
	 */
	public void setLogid(int logid) {
		this.logid = logid;
	}
	/**
	 * @return userid
	 */
	public int getUserid() {
		return userid;
	}
	/**
	 * @param userid 要设置的 userid
	 */
	public void setUserid(int userid) {
		this.userid = userid;
	}
	/**
	 * @return mainmenu
	 */
	public int getMainmenu() {
		return mainmenu;
	}
	/**
	 * @param mainmenu 要设置的 mainmenu
	 */
	public void setMainmenu(int mainmenu) {
		this.mainmenu = mainmenu;
	}
	/**
	 * @return submenu
	 */
	public int getSubmenu() {
		return submenu;
	}
	/**
	 * @param submenu 要设置的 submenu
	 */
	public void setSubmenu(int submenu) {
		this.submenu = submenu;
	}
	/**
	 * @return errortime
	 */
	public long getErrortime() {
		return errortime;
	}
	/**
	 * @param errortime 要设置的 errortime
	 */
	public void setErrortime(long errortime) {
		this.errortime = errortime;
	}
	/**
	 * @return fromurl
	 */
	public String getFromurl() {
		return fromurl;
	}
	/**
	 * @param fromurl 要设置的 fromurl
	 */
	public void setFromurl(String fromurl) {
		this.fromurl = fromurl;
	}
	/**
	 * @return errorlog
	 */
	public String getErrorlog() {
		return errorlog;
	}
	/**
	 * @param errorlog 要设置的 errorlog
	 */
	public void setErrorlog(String errorlog) {
		this.errorlog = errorlog;
	}
	/**
	 * @return stacklog
	 */
	public String getStacklog() {
		return stacklog;
	}
	/**
	 * @param stacklog 要设置的 stacklog
	 */
	public void setStacklog(String stacklog) {
		this.stacklog = stacklog;
	}
	/**
	 * @return sessionid
	 */
	public String getSessionid() {
		return sessionid;
	}
	/**
	 * @param sessionid 要设置的 sessionid
	 */
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	/**
	 * @return postdata
	 */
	public String getPostdata() {
		return postdata;
	}
	/**
	 * @param postdata 要设置的 postdata
	 */
	public void setPostdata(String postdata) {
		this.postdata = postdata;
	}
	/**
	 * @return status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status 要设置的 status
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @return remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark 要设置的 remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @return govid
	 */
	public int getGovid() {
		return govid;
	}
	/**
	 * @param govid 要设置的 govid
	 */
	public void setGovid(int govid) {
		this.govid = govid;
	}
	/**
	 * @return govyear
	 */
	public int getGovyear() {
		return govyear;
	}
	/**
	 * @param govyear 要设置的 govyear
	 */
	public void setGovyear(int govyear) {
		this.govyear = govyear;
	}
	/**
	 * @return errortype
	 */
	public String getErrortype() {
		return errortype;
	}
	/**
	 * @param errortype 要设置的 errortype
	 */
	public void setErrortype(String errortype) {
		this.errortype = errortype;
	}
	/**
	 * @return ipport
	 */
	public String getIpport() {
		return ipport;
	}
	/**
	 * @param ipport 要设置的 ipport
	 */
	public void setIpport(String ipport) {
		this.ipport = ipport;
	}
	

}
