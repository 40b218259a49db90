/*
 * Plain mutable holder of seven string properties with getters and setters and no checks, so each
 * stays null until set. The accessor names follow the field names as they stand, for example
 * getDate_type for date_type.
 */
package com.zenmelin.framework.rpcfw.protocol;

/**
 * An ETL request over HTTP: the header values, the method to call and the CSV body.
 */
public class HttpEtlCsvRequest {

	private String date_type;

	private String applicationid;

	private String transactionid;

	private String validatecode;

	private String method;

	private String url;

	/**
	 * The whole CSV body is held as one String.
	 */
	private String csvContent;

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

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCsvContent() {
		return csvContent;
	}

	public void setCsvContent(String csvContent) {
		this.csvContent = csvContent;
	}
}
