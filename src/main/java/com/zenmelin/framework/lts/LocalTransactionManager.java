/*
 * Declares two transaction lookups; as written, both return null whatever is passed.
 */
package com.zenmelin.framework.lts;

import java.sql.Connection;

public class LocalTransactionManager {

	public LocalTransaction getTransaction() {
		return null;
	}

	public LocalTransaction getTransaction(Connection conn) {
		return null;
	}

}
