/*
 * Builds the audit trail shown for a voucher from its workflow: one entry per history step, then
 * one blank entry per upcoming step. wfBPO and caService are injected through the setters and must
 * be set before findAuditInfo runs. The voucher is modified during the walk, so its voucher type
 * ends as that of the last history step, which the next-step lookup then receives.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.dto.AuditInfoDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 审核信息
 */
public class AuditInfoBO {
    protected IWfBPO wfBPO;
    protected ICaService caService=null;
    public AuditInfoBO(){

    }
    @SuppressWarnings("unchecked")
	public List findAuditInfo(VoucherDTO voucher)throws AppException{
    	List result = new ArrayList();
    	// 获取工作流ID
    	int wfID = voucher.getWfid();
    	// A wfid of 0 means no workflow exists. The history is expected to be non-empty, since its
    	// last step is read directly by index.
    	if(wfID == 0)
    		throw new AppException("not found workflow","没有发现工作流");
    	List contextlist = wfBPO.findHistoryStep(wfID);//获取工作流历史
    	if (((WfContextDTO)contextlist.get(contextlist.size()-1)).getAction().getFuncid().intValue() == 2) {
        	//当前业务表单已经通过审核，请不要重复审核！
    		throw new AppException("210210");
        }        
    	WfContextDTO wfContext;
        AuditInfoDTO auditInfoDTO ;
        Iterator it = contextlist.iterator();
        while(it.hasNext()){
            wfContext = (WfContextDTO)it.next();
            voucher.setVchtypeid(wfContext.getVouchertype());
            auditInfoDTO = new AuditInfoDTO();
            String actiondescname = wfContext.getActiondescname();
            // Underscores in the action name act as markers. For a cancelled step each underscore
            // becomes 取消; otherwise they are removed. A cancelled name without one gets 取消 as a
            // prefix, so A_B gives A取消B when cancelled and AB otherwise.
            if(wfContext.isCancel()){
                if(actiondescname.indexOf("_")>-1)
                    auditInfoDTO.setActiondescname(actiondescname.replaceAll("_","取消"));
                else
                    auditInfoDTO.setActiondescname("取消"+actiondescname);
            }else{
                if(actiondescname.indexOf("_")>-1)
                    auditInfoDTO.setActiondescname(actiondescname.replaceAll("_",""));
                else
                auditInfoDTO.setActiondescname(actiondescname);
            }
            // Each step's caller id is resolved to a user name through caService, one lookup per
            // step.
            auditInfoDTO.setCallername(caService.findUser(wfContext.getCaller()).getName());
            auditInfoDTO.setEnddate(wfContext.getStep().getEnddate().toString());
            auditInfoDTO.setStatus(wfContext.getStatus());
            auditInfoDTO.setAuditOpinion(wfContext.getAuditOpinion());
            result.add(auditInfoDTO);
        }
        //获取后续工作流步骤信息
		try{
        	// Any failure in the next-step lookup is swallowed, leaving only the history entries.
        	// Upcoming steps carry an empty caller, date, status and opinion.
        	List nextContextList = wfBPO.getNextStepInfo(voucher);
        	Iterator iter = nextContextList.iterator();
        	while (iter.hasNext()) {
                wfContext = (WfContextDTO) iter.next();
                auditInfoDTO = new AuditInfoDTO();
                String  actiondescname = wfContext.getActiondescname();
                if (actiondescname.indexOf("_") > -1)
                    auditInfoDTO.setActiondescname(actiondescname.replaceAll("_", ""));
                else
                    auditInfoDTO.setActiondescname(actiondescname);
                auditInfoDTO.setCallername("");
                auditInfoDTO.setEnddate("");
                auditInfoDTO.setStatus("");
                auditInfoDTO.setAuditOpinion("");
                result.add(auditInfoDTO);
            }
		}catch(Exception e){
			
		}
    	return result;
    }
    public ICaService getCaService() {
        return caService;
    }

    public IWfBPO getWfBPO() {
        return wfBPO;
    }

    public void setCaService(ICaService caService) {
        this.caService = caService;
    }

    public void setWfBPO(IWfBPO wfBPO) {
        this.wfBPO = wfBPO;
    }

}
