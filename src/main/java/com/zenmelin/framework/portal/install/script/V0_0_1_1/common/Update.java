/*
 * Swaps a table for its backup as an install step: a count on USER_TABLES decides whether the
 * backup table exists, and only then do three statements run in a fixed order.
 */
package com.zenmelin.framework.portal.install.script.V0_0_1_1.common;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.install.IJavaScript;

import javax.sql.DataSource;

public class Update implements IJavaScript {
    /**
     * 若存在备份表T_PORTALSYSCONSOLE_BAK，则将原表数据并入备份表，并用备份表替换原表
     * @see com.zenmelin.framework.install.IJavaScript#execute(javax.sql.DataSource)
     */
    public void execute(DataSource ds) throws Exception {
	CommonJdbcDaoSupport dao=CommonJdbcDaoSupport.instanceDao(ds);
	int c=dao.queryForInt("select count(*) from USER_TABLES t where t.table_name ='T_PORTALSYSCONSOLE_BAK'"); 
	if (c>0){
	    // The copy must come before the drop or the current rows are lost, and the rename must
	    // follow the drop because the target name is taken until then; select * needs both tables
	    // to share column count and order.
	    dao.execute("insert into T_PORTALSYSCONSOLE_BAK select * from T_PORTALSYSCONSOLE");
	    dao.execute("drop table T_PORTALSYSCONSOLE");
	    dao.execute("rename T_PORTALSYSCONSOLE_BAK to T_PORTALSYSCONSOLE");
	}
    }
}
