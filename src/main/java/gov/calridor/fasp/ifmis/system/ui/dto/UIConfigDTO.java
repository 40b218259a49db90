/*
 * Holds one configuration record: link name, vouch code, default value set, default query and
 * ordering text as Strings, and five int flags or counts. Each accessor stores or returns its
 * field as given, with no validation. The class is not Serializable.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

public class UIConfigDTO {
	private String linkName;
	private String vouchCode;
	/**
	 * allFlag, defaultRows, amtFlag, queryconditiondisplay and usertotalflag all read 0 until
	 * their setters are called. For example, defaultRows is 0 on a new instance unless a caller
	 * sets it.
	 */
	private int allFlag;
	private int defaultRows;
	private int amtFlag;
	private String defvalueset;
	/**
	 * defquery and orderby are stored with no trimming or checking, so whatever text is set here
	 * reaches its consumer unchanged.
	 */
	private String defquery; 
	private String orderby;//排序
	private int queryconditiondisplay;//查询窗展示标记
	private int usertotalflag;//合计属性
	
	
	public int getAmtFlag() {
		return amtFlag;
	}
	public void setAmtFlag(int amtFlag) {
		this.amtFlag = amtFlag;
	}
	public String getLinkName() {
		return linkName;
	}
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	public String getVouchCode() {
		return vouchCode;
	}
	public void setVouchCode(String vouchCode) {
		this.vouchCode = vouchCode;
	}
	public int getAllFlag() {
		return allFlag;
	}
	public void setAllFlag(int allFlag) {
		this.allFlag = allFlag;
	}
	public int getDefaultRows() {
		return defaultRows;
	}
	public void setDefaultRows(int defaultRows) {
		this.defaultRows = defaultRows;
	}
	public String getDefvalueset() {
		return defvalueset;
	}
	public void setDefvalueset(String defvalueset) {
		this.defvalueset = defvalueset;
	}
	public String getDefquery() {
		return defquery;
	}
	public void setDefquery(String defquery) {
		this.defquery = defquery;
	}
	public String getOrderby() {
		return orderby;
	}
	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}
	public int getQueryconditiondisplay() {
		return queryconditiondisplay;
	}
	public void setQueryconditiondisplay(int queryconditiondisplay) {
		this.queryconditiondisplay = queryconditiondisplay;
	}
	public int getUsertotalflag() {
		return usertotalflag;
	}
	public void setUsertotalflag(int usertotalflag) {
		this.usertotalflag = usertotalflag;
	}
}
