/*
 * Adapts a UserDTO to Acegi's UserDetails: the password and username are read from the DTO on each
 * call, the authorities array is kept as given, and every account-state check returns true, so no
 * account is refused for expiry, lock or being disabled.
 */
package gov.calridor.fasp.sec.user.dto;

import gov.calridor.fasp.ca.user.UserDTO;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.userdetails.UserDetails;

/**
 * 登录用户：Acegi 认证中的 principal，持有登录用户的 UserDTO。
 * accuserid 为运行身份（代理用户）的ID，登录时即为用户本人。
 */
public class UserInfo implements UserDetails {

	private static final long serialVersionUID = 1L;

	private UserDTO user;

	private int accuserid;

	private GrantedAuthority[] authorities;

	/**
	 * @param user 登录用户
	 * @param authorities 用户的权限
	 */
	public UserInfo(UserDTO user, GrantedAuthority[] authorities) {
		this.user = user;
		// Set once here; with no setter in this class, it stays the user's own id.
		this.accuserid = user.getUserid();
		this.authorities = authorities;
	}

	public UserDTO getUser() {
		return user;
	}

	public int getAccuserid() {
		return accuserid;
	}

	public GrantedAuthority[] getAuthorities() {
		return authorities;
	}

	public String getPassword() {
		return user.getPassword();
	}

	public String getUsername() {
		return user.getName();
	}

	public boolean isAccountNonExpired() {
		return true;
	}

	public boolean isAccountNonLocked() {
		return true;
	}

	public boolean isCredentialsNonExpired() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}
}
