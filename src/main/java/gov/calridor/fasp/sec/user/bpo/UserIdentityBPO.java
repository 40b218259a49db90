/*
 * Looks users up by login name and turns each into a UserInfo holding one authority per role.
 * Acegi's form login reaches it through loadUserByUsername, and code running without a login page
 * uses login instead. login compares the stored password with the given one as plain strings,
 * selects the data source, then puts an authenticated token in SecurityContextHolder; logout
 * clears it. queryUserByName and queryRolesOfUser are inherited from CaDAOSupport.
 */
package gov.calridor.fasp.sec.user.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.CaDAOSupport;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.framework.dao.MultiDataSource;

import java.util.List;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.userdetails.UserDetails;
import org.acegisecurity.userdetails.UserDetailsService;
import org.acegisecurity.userdetails.UsernameNotFoundException;
import org.springframework.dao.DataAccessException;

/**
 * 用户身份（bean fasp.sec.userIdentityBPO）：用户取自 t_causer，登录名为 name 列。
 * 也是 Acegi 的 UserDetailsService，principal 为 UserInfo，权限为 "ROLE_"+角色编码（大写）。
 */
public class UserIdentityBPO extends CaDAOSupport implements IUserIdentityService, UserDetailsService {

	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException,
			DataAccessException {
		UserDTO user = queryUserByName(username);
		// A null from the lookup becomes UsernameNotFoundException, so Acegi sees a failed login
		// instead of a null principal.
		if (user == null) {
			throw new UsernameNotFoundException("用户" + username + "不存在");
		}
		return createUserInfo(user);
	}

	public void login(String username, String password, String datasource) throws AppException {
		UserDTO user = queryUserByName(username);
		// A missing user, a null stored password and a wrong password all raise the same error, so
		// the caller cannot tell them apart.
		if (user == null || user.getPassword() == null || !user.getPassword().equals(password)) {
			throw new AppException("000000", "用户名或密码错误");
		}
		// The data source is set before createUserInfo, so the role query that follows comes after
		// it.
		MultiDataSource.setLoginDS(datasource);
		UserInfo userInfo = createUserInfo(user);
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(userInfo, password, userInfo.getAuthorities()));
	}

	public void logout() {
		SecurityContextHolder.clearContext();
	}

	private UserInfo createUserInfo(UserDTO user) {
		List roles = queryRolesOfUser(user.getUserid());
		// Authorities follow the order of the role list; a role code "dir" gives "ROLE_DIR", and a
		// user with no roles gets an empty array.
		GrantedAuthority[] authorities = new GrantedAuthority[roles.size()];
		for (int i = 0; i < roles.size(); i++) {
			authorities[i] = new GrantedAuthorityImpl("ROLE_" + ((RoleDTO) roles.get(i)).getCode().toUpperCase());
		}
		return new UserInfo(user, authorities);
	}
}
