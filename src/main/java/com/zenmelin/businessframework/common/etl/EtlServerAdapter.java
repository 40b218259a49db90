/*
 * Declares one callback, afterDelEtlTable, taking a code and returning a Map.
 */
package com.zenmelin.businessframework.common.etl;

import java.util.Map;

public interface EtlServerAdapter {
	public Map afterDelEtlTable(String code);
}
