/*
 * Seeds T_PORTALSYSVERSION with starting rows for up to two optional modules, each detected by
 * whether a named class can be loaded. For each config key the same steps repeat: count existing
 * rows, skip the key if a row exists, probe the classpath, and insert a row at V0_0_0_0 only if
 * the class loaded. The existence check keeps a rerun from adding duplicate rows.
 */
package com.zenmelin.framework.portal.install.script.V0_0_1_2.common;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.install.IJavaScript;

import javax.sql.DataSource;

public class InitVersion implements IJavaScript {
	/**
     * <p>Description: 增加可能已经初始化的平台版本记录</p>
     * @see com.zenmelin.framework.install.IJavaScript#execute(javax.sql.DataSource)
     */ 
    public void execute(DataSource ds) {
    	CommonJdbcDaoSupport dao=CommonJdbcDaoSupport.instanceDao(ds);
    	int c=dao.queryForInt("select count(*)  from T_PORTALSYSVERSION t where t.CONFIG ='PORTAL_VERSION'"); 
		if (c==0){
			boolean hadIfmis=false;
			try {
				// Class.forName also initializes the class it loads, so that class's static
				// initializers run here; a missing class ends in the catch and no row is written.
				Class c1 = Class.forName("gov.calridor.fasp.ifmis.portal2.install.FrameWorkInstallConfig");
				if (c1!=null){
					hadIfmis=true;
				}
			} catch (ClassNotFoundException e) {
				hadIfmis=false;
			}
			
			if (hadIfmis){
				// The positional VALUES list follows the table's column order: config key,
				// version, label, class name, then a fixed number (1 here, 2 for the second key).
				dao.update("insert into T_PORTALSYSVERSION VALUES('PORTAL_VERSION','V0_0_0_0','门户','gov.calridor.fasp.ifmis.portal2.install.FrameWorkInstallConfig',1)");
			}
		}
		 
		c=dao.queryForInt("select count(*) from T_PORTALSYSVERSION t where t.CONFIG ='FCAS_VERSION'"); 
		if (c==0){
			boolean hadFCAS=false;
			try {
				Class c1 = Class.forName("gov.calridor.fasp.fcas.install.FrameWorkInstallConfig");
				if (c1!=null){
					hadFCAS=true;
				}
			} catch (ClassNotFoundException e) {
				hadFCAS=false;
			}
			
			if (hadFCAS){
				dao.update("insert into T_PORTALSYSVERSION VALUES('FCAS_VERSION','V0_0_0_0','综合查询','gov.calridor.fasp.fcas.install.FrameWorkInstallConfig',2)");
			}
		}
    }
}
