/*
 * Adds an ECMR_VERSION row to T_PORTALSYSVERSION when none exists and the class named in the
 * insert is on the classpath. Unlike the other seed scripts, this row starts at V2_3_0_0, with the
 * number 5.
 */
package com.zenmelin.framework.portal.install.script.V0_0_1_7.common;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.install.IJavaScript;

import javax.sql.DataSource;

public class InitVersion implements IJavaScript {
	/**
     * <p>Description: 增加经建处月报可能已经初始化的版本记录</p>
     * @see com.zenmelin.framework.install.IJavaScript#execute(javax.sql.DataSource)
     */ 
    public void execute(DataSource ds) {
    	CommonJdbcDaoSupport dao=CommonJdbcDaoSupport.instanceDao(ds);
		// Checking for an existing row first keeps a rerun of this script from inserting a
		// duplicate.
		int c=dao.queryForInt("select count(*) from T_PORTALSYSVERSION t where t.CONFIG ='ECMR_VERSION'"); 
		if (c==0){
			boolean hadEcmr=false;
			try {
				Class c1 = Class.forName("gov.calridor.fasp.ifmis.ecmr.install.FrameWorkInstallConfig");
				if (c1!=null){
					hadEcmr=true;
				}
			} catch (ClassNotFoundException e) {
				hadEcmr=false;
			}
			
			if (hadEcmr){
				dao.update("insert into T_PORTALSYSVERSION VALUES('ECMR_VERSION','V2_3_0_0','经建处月报','gov.calridor.fasp.ifmis.ecmr.install.FrameWorkInstallConfig',5)");
			}
		}
    	
    }

}
