/*
 * Mutable holder for one t_pubmenu row. clone makes a shallow copy, which is enough because every
 * field is a primitive, a String or an Integer.
 */
package gov.calridor.fasp.ca.menu;

/**
 * 菜单（t_pubmenu）。param2 为菜单类型，param3 为多单据配置；deploytag 为0的菜单不显示。
 */
public class MenuDTO implements Cloneable {

	private int menuid;

	private int parentid;

	/**
	 * Held as Integer, so a missing level stays null instead of becoming 0.
	 */
	private Integer levelno;

	private String code;

	private String name;

	private String clientmodule;

	/**
	 * Also an Integer, so an unset leaf flag is null, not 0.
	 */
	private Integer isleaf;

	/**
	 * A primitive, so it is 0 unless it is set. Per the class comment, an unset value therefore
	 * counts as a hidden menu.
	 */
	private int deploytag;

	private String param2;

	private String param3;

	/**
	 * Nullable, so a menu without a voucher type keeps null.
	 */
	private Integer vchtypeid;

	public int getMenuid() {
		return menuid;
	}

	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public Integer getLevelno() {
		return levelno;
	}

	public void setLevelno(Integer levelno) {
		this.levelno = levelno;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClientmodule() {
		return clientmodule;
	}

	public void setClientmodule(String clientmodule) {
		this.clientmodule = clientmodule;
	}

	public Integer getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(Integer isleaf) {
		this.isleaf = isleaf;
	}

	public int getDeploytag() {
		return deploytag;
	}

	public void setDeploytag(int deploytag) {
		this.deploytag = deploytag;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public Integer getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	/**
	 * Widens Object.clone to public. Because the class implements Cloneable, super.clone copies
	 * all fields and does not throw.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
