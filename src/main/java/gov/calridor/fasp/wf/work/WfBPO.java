/*
 * Thin service front for workflow: each public operation passes its arguments unchanged to the
 * injected WfBO and returns its result. Actions, step lookups, waiting-task conditions and history
 * therefore all come from there. No state is kept besides that one reference, and AppException
 * from WfBO passes straight through to the caller.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.HashMap;
import java.util.List;

/**
 * Workflow service; the work is done by WfBO.
 */
public class WfBPO implements IWfBPO {

	/**
	 * Set through setWfBO; until it is set, every delegating call fails with a
	 * NullPointerException.
	 */
	private WfBO wfBO;

	public List doAction(int operattype, boolean cancel, int userid, List vouchers) throws AppException {
		return wfBO.doAction(operattype, cancel, userid, vouchers);
	}

	public List doProcess(List wfContexts) throws AppException {
		return wfBO.doProcess(wfContexts);
	}

	public List findAction(int wfid, int userid, VoucherDTO voucher) throws AppException {
		return wfBO.findAction(wfid, userid, voucher);
	}

	/**
	 * @return the actions (ActionDescDTO) that lead to a step
	 */
	public List findActionByDestStep(int stepdescid) {
		return wfBO.findActionByDestStep(stepdescid);
	}

	public List findCanOperateNextStep(List stepids) {
		return wfBO.findCanOperateNextStep(stepids);
	}

	public List findHistoryStep(int wfid) throws AppException {
		return wfBO.findHistoryStep(wfid);
	}

	public HashMap findWaitCondition(int userid, int accuserid, List vchtypeids, String alias, String tableName)
			throws AppException {
		return wfBO.findWaitCondition(userid, accuserid, vchtypeids, alias, tableName);
	}

	public HashMap findWaitOperate(int userid, List vchtypeids) {
		return wfBO.findWaitOperate(userid, vchtypeids);
	}

	public List getNextStepInfo(VoucherDTO voucher) throws AppException {
		return wfBO.getNextStepInfo(voucher);
	}

	public WfBO getWfBO() {
		return wfBO;
	}

	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}
}
