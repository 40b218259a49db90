package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Workflow service offered to the business modules.
 */
public interface IWfService {

	/**
	 * Does one operation on each voucher: moves it along the action of its workflow that the
	 * operation type stands for, or takes back the last such action when cancel is true. New
	 * vouchers (billid 0) enter the workflow of their voucher type and are saved in its table.
	 *
	 * @param operattype operation type of the voucher function (t_pavchfunction.operattype)
	 * @param cancel true to take the action back
	 * @param userid user who does the operation
	 * @param vouchers VoucherDTO list
	 * @return one WfContextDTO for each voucher, with the voucher in it
	 */
	public List doAction(int operattype, boolean cancel, int userid, List vouchers) throws AppException;
}
