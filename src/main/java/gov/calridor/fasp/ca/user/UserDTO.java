/*
 * Serializable holder for one t_causer row, carrying the account fields and the numeric type and
 * organid.
 */
package gov.calridor.fasp.ca.user;

import java.io.Serializable;

/**
 * 用户（t_causer）。type 为2是超级用户，为1是管理员。
 */
public class UserDTO implements Serializable {

	/**
	 * A fixed version id keeps previously serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int userid;

	private String code;

	private String name;

	private String password;

	/**
	 * A primitive, so an unset type is 0, which matches neither of the values named in the class
	 * comment.
	 */
	private int type;

	/**
	 * Defaults to 0 when it is not set.
	 */
	private int organid;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOrganid() {
		return organid;
	}

	public void setOrganid(int organid) {
		this.organid = organid;
	}
}
