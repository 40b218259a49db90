/*
 * Passes login credentials straight through to LoginDAO and returns the matching rows.
 */
package com.zenmelin.mms.login;

import java.util.List;

public class LoginBO {

	LoginDAO loginDAO = new LoginDAO();

	public List login(String userName,String passWord) {
		
		
		return loginDAO.login(userName, passWord);
	}
}
