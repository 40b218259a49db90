/*
 * Plain holder for a role's numeric id and its code, with no behavior beyond getters and setters.
 */
package gov.calridor.fasp.ca.role;

/**
 * 角色（t_carole）。
 */
public class RoleDTO {

	private int roleid;

	private String code;

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
