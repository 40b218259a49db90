/*
 * Holder for one t_diccolumn row. queryTables fills table with the owning TableDTO after mapping.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.fasp.dic.table.dto.TableDTO;

/**
 * 数据字典中的列（t_diccolumn），table 为其所属的表。
 */
public class ColumnDTO {

	private int columnid;

	private String tablecode;

	private String columncode;

	private String name;

	private String datatype;

	private int datalength;

	/**
	 * When non-null, DataRightBPO.findUserDataRightByMenu builds a data-right condition on this
	 * column from this item's grants.
	 */
	private String sourceelement;

	/**
	 * ColumnBO.findColumnBySourceTable matches this value, ignoring case, to find the columns that
	 * take codes from a table.
	 */
	private String sourcetable;

	/**
	 * A primitive, so a SQL null arrives as 0.
	 */
	private int used;

	/**
	 * Set by queryTables after the row is mapped, and null for a column built any other way.
	 */
	private TableDTO table;

	/**
	 * equals and hashCode are not overridden, so sets of columns compare by identity.
	 */
	public int getColumnid() {
		return columnid;
	}

	public void setColumnid(int columnid) {
		this.columnid = columnid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public int getDatalength() {
		return datalength;
	}

	public void setDatalength(int datalength) {
		this.datalength = datalength;
	}

	public String getSourceelement() {
		return sourceelement;
	}

	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}

	public String getSourcetable() {
		return sourcetable;
	}

	public void setSourcetable(String sourcetable) {
		this.sourcetable = sourcetable;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public TableDTO getTable() {
		return table;
	}

	public void setTable(TableDTO table) {
		this.table = table;
	}
}
