/*
 * Contract for a migration: supply the bean and optionally an output stream, then call exec.
 */
package com.zenmelin.framework.datamigration;

import java.io.PrintStream;

public interface IDataMigration {

	public void setDataMigrationBean(DataMigrationBean bean);

	public void exec() throws Exception;
	
	public void setPrintStream(PrintStream outStream);

}
