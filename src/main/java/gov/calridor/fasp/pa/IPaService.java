package gov.calridor.fasp.pa;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;
import java.util.Map;

/**
 * Parameters of the vouchers: voucher types, voucher functions and the rules that fill or limit
 * the values of the vouchers.
 */
public interface IPaService {

	/**
	 * Fills the bank accounts of vouchers of one type from the bank account rules of the type.
	 */
	public void calculateBankAccount(int vchtypeid, List vouchers) throws AppException;

	/**
	 * @return the set-value rules (t_pasetrule) of the voucher's type whose scope the voucher is in
	 */
	public List calculateSetValRule(VoucherDTO voucher) throws AppException;

	/**
	 * Fills the bank accounts of vouchers of any types from the bank account rules of their types.
	 *
	 * @return the vouchers
	 */
	public List execBankAcctRule(List vouchers) throws AppException;

	/**
	 * @return the operation type of a voucher function, null when there is no such function
	 */
	public OperatTypeDTO findOperattype(Integer funcid) throws AppException;

	public VoucherTypeDTO findVchTypeByID(String vchtypeid) throws AppException;

	public VoucherTypeDTO findVchTypeByVchCode(String vchcode) throws AppException;

	/**
	 * The condition on the code table of an element that the input rule of the voucher's type
	 * sets for the values the element may take, given the values already in the voucher.
	 *
	 * @param voucher the values of the voucher by lower-case column, with vchtypeid
	 * @param sourceElement the element
	 * @return the condition, "" when no input rule limits the element
	 */
	public String getInputRuleSql2(Map voucher, String sourceElement) throws AppException;

	/**
	 * Sets the values that the set-value rules of the voucher's type give it.
	 */
	public void setValRuleCalculate(VoucherDTO voucher) throws AppException;
}
