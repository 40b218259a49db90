/*
 * Describes one dictionary table: its code, name and type, the names of the columns that play
 * fixed roles in a code table, and its column set, with no logic of its own.
 */
package gov.calridor.fasp.dic.table.dto;

import java.util.Set;

/**
 * 数据字典中的表（t_dictable），columns 为其列（ColumnDTO）。
 */
public class TableDTO {

	private String tablecode;

	private String name;

	/**
	 * A primitive int, so a table whose type was never set reads 0.
	 */
	private int tabletype;

	/**
	 * ElementCodeBO uses this for item-id filters and, unlike the three role columns below, does
	 * not test it for null first.
	 */
	private String keycolumn;

	private String codecolumn;

	private String namecolumn;

	/**
	 * supercolumn, isleafcolumn and levelnocolumn may each be null; ElementCodeBO then drops the
	 * matching condition instead of failing.
	 */
	private String supercolumn;

	private String isleafcolumn;

	private String levelnocolumn;

	/**
	 * A raw Set stored by reference, so the order of the columns is whatever the supplied Set
	 * gives.
	 */
	private Set columns;

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTabletype() {
		return tabletype;
	}

	public void setTabletype(int tabletype) {
		this.tabletype = tabletype;
	}

	public String getKeycolumn() {
		return keycolumn;
	}

	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}

	public String getCodecolumn() {
		return codecolumn;
	}

	public void setCodecolumn(String codecolumn) {
		this.codecolumn = codecolumn;
	}

	public String getNamecolumn() {
		return namecolumn;
	}

	public void setNamecolumn(String namecolumn) {
		this.namecolumn = namecolumn;
	}

	public String getSupercolumn() {
		return supercolumn;
	}

	public void setSupercolumn(String supercolumn) {
		this.supercolumn = supercolumn;
	}

	public String getIsleafcolumn() {
		return isleafcolumn;
	}

	public void setIsleafcolumn(String isleafcolumn) {
		this.isleafcolumn = isleafcolumn;
	}

	public String getLevelnocolumn() {
		return levelnocolumn;
	}

	public void setLevelnocolumn(String levelnocolumn) {
		this.levelnocolumn = levelnocolumn;
	}

	public Set getColumns() {
		return columns;
	}

	public void setColumns(Set columns) {
		this.columns = columns;
	}
}
