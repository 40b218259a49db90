/*
 * Plain mutable holder of the answer's properties; the string properties stay null until set.
 */
package com.zenmelin.framework.rpcfw.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to an HttpEtlCsvRequest: the header values written back, further headers and the
 * CSV body.
 */
public class HttpEtlCsvResponse {

	private String date_type;

	private String applicationid;

	private String transactionid;

	private String validatecode;

	/**
	 * Starts as an empty HashMap, so getHeadMap is non-null until setHeadMap replaces it. The
	 * getter returns the live map, so headers can be added through it directly.
	 */
	private Map headMap = new HashMap();

	private String stringContent;

	public String getDate_type() {
		return date_type;
	}

	public void setDate_type(String date_type) {
		this.date_type = date_type;
	}

	public String getApplicationid() {
		return applicationid;
	}

	public void setApplicationid(String applicationid) {
		this.applicationid = applicationid;
	}

	public String getTransactionid() {
		return transactionid;
	}

	public void setTransactionid(String transactionid) {
		this.transactionid = transactionid;
	}

	public String getValidatecode() {
		return validatecode;
	}

	public void setValidatecode(String validatecode) {
		this.validatecode = validatecode;
	}

	public Map getHeadMap() {
		return headMap;
	}

	public void setHeadMap(Map headMap) {
		this.headMap = headMap;
	}

	public String getStringContent() {
		return stringContent;
	}

	public void setStringContent(String stringContent) {
		this.stringContent = stringContent;
	}
}
