/*
 * Returns a fresh DataMigration on every call, so no state is shared between runs.
 */
package com.zenmelin.framework.datamigration;

public class DataMigrationFactory {

	public static AbstractDataMigration getDataMigration() {
		return new DataMigration();
	}

}
