package gov.calridor.fasp.sec.user.bpo;

import gov.calridor.fasp.AppException;

/**
 * 在当前线程登录、退出（不经过登录页面，如定时任务）。
 */
public interface IUserIdentityService {

	/**
	 * @param username 登录名（t_causer.name）
	 * @param password 密码
	 * @param datasource 登录的数据源（帐套）名
	 * @throws AppException 用户不存在或密码不符时
	 */
	public void login(String username, String password, String datasource) throws AppException;

	/**
	 * 清除当前线程的登录信息。
	 */
	public void logout();
}
