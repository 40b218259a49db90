package gov.calridor.fasp.ifmis.system.syscheck.dto;

import java.io.Serializable;

/**
 * One check item of t_pubsyschecksetting. model says how the check runs: 1 runs sql as a query,
 * 2 calls method of the bean named classname, 3 calls the procedure named in sql. pattern is the
 * result text, with ${COLUMN} replaced by the column values of each row found.
 */
public class SysCheckSettingDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int billid;
	private String title;
	private int model;
	private String classname;
	private String method;
	private String sql;
	private String pattern;
	private String description;

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
