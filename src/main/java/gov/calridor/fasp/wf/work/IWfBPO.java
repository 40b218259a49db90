package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.IWfService;

import java.util.HashMap;
import java.util.List;

/**
 * Workflow of the vouchers: the actions done on them, the actions they wait for and who may do
 * them.
 */
public interface IWfBPO extends IWfService {

	/**
	 * Does the actions that the contexts describe: each WfContextDTO names the voucher, the
	 * voucher function (funcid), the caller and whether the action is taken back.
	 *
	 * @return the contexts, filled with the step, action, status and step reached
	 */
	public List doProcess(List wfContexts) throws AppException;

	/**
	 * The actions that a user may do now on a voucher of a workflow instance.
	 *
	 * @return WfContextDTO list, one for each action and voucher function
	 */
	public List findAction(int wfid, int userid, VoucherDTO voucher) throws AppException;

	/**
	 * The steps that the actions leaving the given steps lead to.
	 *
	 * @param stepids list of maps with the key stepid
	 * @return list of maps with the key stepid
	 */
	public List findCanOperateNextStep(List stepids);

	/**
	 * The actions done in a workflow instance, oldest first.
	 *
	 * @return WfContextDTO list
	 */
	public List findHistoryStep(int wfid) throws AppException;

	/**
	 * The condition that the vouchers waiting at each step must meet to wait for the user.
	 *
	 * @param userid user signed in
	 * @param accuserid user whose rights are used, 0 for the user signed in
	 * @param vchtypeids voucher type ids (Integer)
	 * @param alias alias of the voucher table in the query
	 * @param tableName table of the vouchers
	 * @return step id (String) to SQL condition
	 */
	public HashMap findWaitCondition(int userid, int accuserid, List vchtypeids, String alias, String tableName) throws AppException;

	/**
	 * The operations that a user may do on the vouchers of the given types.
	 *
	 * @param userid user
	 * @param vchtypeids voucher type ids (Integer)
	 * @return voucher type id (String) to a map of step id (String) to a map of workflow status
	 *         to the OperatTypeDTO list of the operations
	 */
	public HashMap findWaitOperate(int userid, List vchtypeids);

	/**
	 * The actions that may be done next on a voucher.
	 *
	 * @return WfContextDTO list, one for each action leaving the step the voucher is at
	 */
	public List getNextStepInfo(VoucherDTO voucher) throws AppException;
}
