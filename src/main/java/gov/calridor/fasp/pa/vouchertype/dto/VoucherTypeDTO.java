package gov.calridor.fasp.pa.vouchertype.dto;

import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.io.Serializable;

/**
 * A voucher type (t_pavouchertype).
 */
public class VoucherTypeDTO implements Serializable {

	private static final long serialVersionUID = -6684270923530961470L;

	private int vchtypeid;
	/** code of the voucher type, e.g. 9001 */
	private String vchcode;
	private String name;
	/** the table that holds the vouchers of this type */
	private TableDTO table;
	/** business type of the vouchers, null when they have none */
	private BcTypeDTO bctype;

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public String getVchcode() {
		return vchcode;
	}

	public void setVchcode(String vchcode) {
		this.vchcode = vchcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TableDTO getTable() {
		return table;
	}

	public void setTable(TableDTO table) {
		this.table = table;
	}

	public BcTypeDTO getBctype() {
		return bctype;
	}

	public void setBctype(BcTypeDTO bctype) {
		this.bctype = bctype;
	}
}
