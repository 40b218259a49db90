/*
 * Adds a FMSESC_VERSION row to T_PORTALSYSVERSION, starting at V0_0_0_0 with the number 3. The row
 * is added only when no such row exists and the class named in the insert can be loaded; otherwise
 * the table is left unchanged.
 */
package com.zenmelin.framework.portal.install.script.V0_0_1_3.common;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.install.IJavaScript;

import javax.sql.DataSource;

public class InitVersion implements IJavaScript {
	/**
     * <p>Description: 增加教科文可能已经初始化的版本记录</p>
     * @see com.zenmelin.framework.install.IJavaScript#execute(javax.sql.DataSource)
     */ 
    public void execute(DataSource ds) {
    	CommonJdbcDaoSupport dao=CommonJdbcDaoSupport.instanceDao(ds);
		int c=dao.queryForInt("select count(*) from T_PORTALSYSVERSION t where t.CONFIG ='FMSESC_VERSION'"); 
		if (c==0){
			boolean hadFmsesc=false;
			try {
				// A class that loads counts as present; ClassNotFoundException leaves the flag
				// false, so the insert is skipped.
				Class c1 = Class.forName("gov.calridor.fasp.fmsesc.install.FrameWorkInstallConfig");
				if (c1!=null){
					hadFmsesc=true;
				}
			} catch (ClassNotFoundException e) {
				hadFmsesc=false;
			}
			
			if (hadFmsesc){
				dao.update("insert into T_PORTALSYSVERSION VALUES('FMSESC_VERSION','V0_0_0_0','教科文','gov.calridor.fasp.fmsesc.install.FrameWorkInstallConfig',3)");
			}
		}
    	
    }

}
