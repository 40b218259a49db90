package gov.calridor.fasp.pa.vouchertype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

/**
 * Voucher types.
 */
public interface IVoucherTypeBPO {

	/**
	 * @return all voucher types (VoucherTypeDTO), by code
	 */
	public List findAllVchType() throws AppException;

	/**
	 * @return the voucher type with this id, null when there is none
	 */
	public VoucherTypeDTO findById(String vchtypeid) throws AppException;

	/**
	 * @return the voucher type with this id, null when there is none
	 */
	public VoucherTypeDTO findVchTypeByID(String vchtypeid) throws AppException;

	/**
	 * @return the voucher type with this code, null when there is none
	 */
	public VoucherTypeDTO findVchTypeByVchCode(String vchcode) throws AppException;

	/**
	 * @param where a where clause on t_pavouchertype with the alias c, e.g. " where c.status=1 "
	 * @return the voucher types (VoucherTypeDTO) it selects, by code
	 */
	public List findVchTypeList(String where) throws AppException;
}
