/*
 * Carries one column mapping of an import format: the owning format id, the target field id and
 * name, flags held as strings, and an optional ColumnDTO from which the field id and name can be
 * taken.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.dto;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;

import java.io.Serializable;

public class ImportFormatItemDTO   implements Serializable{

    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 3872911129785399528L;

    /**
     * Row key; the item DAO updates the row when this is positive and inserts a new row otherwise.
     */
    private int billid;

    private int formatid;

    private int fieldid;
    private String nullable;

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	private String isnegative;

    private String fieldname;

    /**
     * Held as an int; the item finder orders rows by this column.
     */
    private int columnname;
    
    private String name;
    private ColumnDTO columndto;

    public ColumnDTO getColumndto() {
		return columndto;
	}

	/**
	 * Also copies the column's id into fieldid and its name into name, so a null argument throws
	 * NullPointerException.
	 */
	public void setColumndto(ColumnDTO columndto) {
		this.columndto = columndto;
		this.fieldid = columndto.getColumnid();
		this.name=columndto.getName();
	}

	/**
	 * Drops only the ColumnDTO reference; fieldid and name keep the values copied from it.
	 */
	public void clearColumndto() {
		this.columndto = null;
	}

	public int getBillid() {
        return billid;
    }

    public void setBillid(int billid) {
        this.billid = billid;
    }

    public int getColumnname() {
        return columnname;
    }

    public void setColumnname(int columnname) {
        this.columnname = columnname;
    }

    public int getFormatid() {
        return formatid;
    }

    public void setFormatid(int formatid) {
        this.formatid = formatid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFieldid() {
        return fieldid;
    }

    public void setFieldid(int fieldid) {
        this.fieldid = fieldid;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getIsnegative() {
        return isnegative;
    }

    public void setIsnegative(String isnegative) {
        this.isnegative = isnegative;
    }
}
