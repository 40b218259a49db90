/*
 * Looks up users in t_mmsuser whose code and password both match the given values, passing them as
 * bound parameters.
 */
package com.zenmelin.mms.login;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.util.List;

public class LoginDAO {

	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();

	public List login(String userName,String passWord) {


		String sql = "select * from t_mmsuser t where t.code = ? and t.passWord = ?";

		Object[] args = {userName,passWord};

		return dao.queryForList(sql, args);
	}
}
