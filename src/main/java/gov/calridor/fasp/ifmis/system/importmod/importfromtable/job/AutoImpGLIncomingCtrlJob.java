/*
 * Quartz job that imports the rows of a configured source table as vouchers, then sends each
 * voucher through a workflow action. execute fetches its services by bean name, reads the table,
 * voucher type and user id from a system-set entry, and logs in as that user. It then imports and
 * logs out in a finally. If the bulk import fails, rows not yet marked successful are retried one
 * at a time so one bad row does not block the rest. As a StatefulJob, it never runs concurrently
 * for the same job detail.
 */
package gov.calridor.fasp.ifmis.system.importmod.importfromtable.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.system.importmod.importfromtable.bo.ImportFromTableBO;
import gov.calridor.fasp.ifmis.system.importmod.importfromtable.bpo.IImportFromTableBPO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.IWfService;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class AutoImpGLIncomingCtrlJob implements StatefulJob {

	private IImportFromTableBPO importFromTableBPO;
	protected ISystemSetService sysSetService;
	protected IWfService wfService;
	protected ICaService caService;
	protected IUserIdentityService loginService;
	/**
	 * Key of the t_pubsystemset entry that initParams reads; its value must have the form
	 * table;vchtypeid;userid.
	 */
	protected String sysSetCode = "import_glincomingctrl";
	/**
	 * tableName, userid and vchtypeid are overwritten by initParams on every run, so values set
	 * earlier through their setters do not survive execute.
	 */
	protected String tableName;
	private int userid;
	private int vchtypeid;
	 
	 /* （非 Javadoc）
	 * Title: execute
	 * Description: 自动导入并审核
	 * @param context
	 * @throws JobExecutionException
	 * @see org.quartz.StatefulJob#execute(org.quartz.JobExecutionContext)
	 */
	 public void execute(JobExecutionContext context)
	            throws JobExecutionException {
		 
		 // Services are fetched by bean name on every run and replace any set through the setters;
		 // initParams and login need them to be in place first.
		 initService();
	     int size = 0;
	     try {
			initParams();
			login();
	     } catch (AppException e) {
	    	e.printStackTrace();
	    	// Without configuration or a login there is nothing to import, and because login
	    	// failed or never ran, logout is skipped.
	    	return;
	     }
	     try {
	    	//自动导入，审核，生成凭证
			size = doImportVouWithAudit(tableName, vchtypeid, userid);
	     } catch (AppException e) {
	    	e.printStackTrace();
	     } finally {
	    	// Runs whether the import succeeded or threw, so the session opened by login is
	    	// closed.
	    	loginService.logout();//退出登录
	     }
	 }
	 
	 /**
	  * Title: login
	  * Description: 登录
	  * @throws AppException
	  */
	 private void login() throws AppException{
		 // Uses the userid parsed by initParams, so initParams must run first; the stored name and
		 // password go to login with the current data source name.
		 UserDTO userdto = caService.findUser(userid);
	     loginService.login(userdto.getName(), userdto.getPassword(),MultiDataSource.getCurrentDSName());
	 }
	 
	 /**
	  * Title: initParams
	  * Description: 初始化配置
	  * @throws AppException
	  */
	 private void initParams() throws AppException{
		 SystemSetDTO sysSetDTO = sysSetService.findSystemSetByCode(sysSetCode);
	     if (sysSetDTO == null) {    
	    	 throw new AppException("t_pubsystemset中,缺少参数" + sysSetCode + "!");
	     }
	     //参数格式：表名;凭证类型;用户id
    	 String sysSetValue = sysSetDTO.getParamdata();
    	 if (StringUtils.isEmptyTrim(sysSetValue)) {    		
    		 throw new AppException("t_pubsystemset中,参数" + sysSetCode + "为空!");
    	 }
    	 //获取参数,导入所需参数
    	 String[] params;
    	 // For a value such as GLIncomingCtrl;101;5 the parts give tableName GLIncomingCtrl,
    	 // vchtypeid 101 and userid 5; any other part count or a blank part is rejected.
    	 params = sysSetValue.split(";");
    	 if(params.length != 3 || StringUtils.isEmptyTrim(params[0]) || StringUtils.isEmptyTrim(params[1]) || StringUtils.isEmptyTrim(params[2])){
    		 throw new AppException("t_pubsystemset中,参数" + sysSetCode + "不合法!");    		 
    	 }
    	 this.setTableName(params[0]);
         // A non-numeric type or user id throws NumberFormatException, which the AppException
         // handler in execute does not catch.
         this.setVchtypeid(Integer.parseInt(params[1]));
         this.setUserid(Integer.parseInt(params[2]));
	 }
	 
	 /**
	 * Title: doImportVouWithAudit
	 * Description:自动导入，审核，并生成凭证
	 * @param tableName 表名
	 * @param vchtypeid 凭证类型
	 * @param userid 用户ID
	 * @return size 导入成功的个数，即凭证的个数
	 * @throws AppException
	 */
	public int doImportVouWithAudit(String tableName, int vchtypeid, int userid)
			throws AppException {
		Collection importCol = null;
		try{
			importCol = importFromTableBPO.doImportVou(tableName, vchtypeid, userid);
		}catch(AppException e){
			e.printStackTrace();
			//重新导入一遍未处理的数据
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			// AND binds tighter than OR, so this selects rows whose impFlag is neither ImpSucc nor
			// ImpHadSucc, plus rows whose impFlag is null.
			page = importFromTableBPO.findVou(0, null, " impFlag != " + ImportFromTableBO.ImpSucc.toString() + " and impFlag != " + ImportFromTableBO.ImpHadSucc.toString() + " or impFlag is null", tableName, page);
			List importList = page.getResult();
			importCol = new ArrayList();//收集导入的数据,生成凭证
			List tmpList = new ArrayList();//导入的时候该参数是List
			// Each row gets its own import call with write-back on, so a failure is logged and
			// only that row is skipped; tmpList is cleared and reused each time.
			for(Iterator it = importList.iterator(); it.hasNext();){
				tmpList.clear();
				tmpList.add(it.next());
				try{
					Collection tmpCol = importFromTableBPO.doImportVou(tmpList, tableName, vchtypeid, userid, true);//WRTBACK
					importCol.addAll(tmpCol);
				}catch(AppException e1){
					e1.printStackTrace();
				}
			}	
		}

		int size = 0;
		if(CollectionUtils.isNotEmpty(importCol)){
			// size counts imported vouchers, not those whose workflow action later succeeds.
			size = importCol.size();
			List tmplist = new ArrayList();//审核只接受List
			for(Iterator it = importCol.iterator(); it.hasNext();){
				tmplist.clear();
				WfContextDTO wfDTO = (WfContextDTO)it.next();
				tmplist.add(wfDTO.getVoucher());//审核入账
				try{
					// Each voucher is passed alone with the logged-in user's accuserid; a failed
					// action is logged and the loop goes on to the next voucher.
					wfService.doAction(7, false, SecureUtil.getAuthUser().getAccuserid(), tmplist);
				}catch(AppException e){
					e.printStackTrace();
				}
			}
		}else{
			size = 0;
		}
		return size;
	}
	 
	 
	 /**
	  * Title: initService
	  * Description:初始化业务方法
	  */
	 private void initService(){
		 setImportFromTableBPO((IImportFromTableBPO)DBUtil.getBeanByName("app.importmod.importfromtable.bpo.ImportFromTableBPOTX"));//bpo
		 setCaService((ICaService)DBUtil.getBeanByName("fasp.ca.CaServiceBPOTx"));
		 setLoginService((IUserIdentityService)DBUtil.getBeanByName("fasp.sec.userIdentityBPO"));
		 setSysSetService((ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO"));
		 setWfService((IWfService)DBUtil.getBeanByName("fasp.wf.WfBPOTx"));
	 }
	 
	public IImportFromTableBPO getImportFromTableBPO() {
		return importFromTableBPO;
	}
	public void setImportFromTableBPO(IImportFromTableBPO importFromTableBPO) {
		this.importFromTableBPO = importFromTableBPO;
	}

	public ICaService getCaService() {
		return caService;
	}

	public void setCaService(ICaService caService) {
		this.caService = caService;
	}

	public IUserIdentityService getLoginService() {
		return loginService;
	}

	public void setLoginService(IUserIdentityService loginService) {
		this.loginService = loginService;
	}

	public String getSysSetCode() {
		return sysSetCode;
	}

	/**
	 * Changing the code points initParams at another system-set entry, so the same job can serve
	 * another table configuration.
	 */
	public void setSysSetCode(String sysSetCode) {
		this.sysSetCode = sysSetCode;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public IWfService getWfService() {
		return wfService;
	}

	public void setWfService(IWfService wfService) {
		this.wfService = wfService;
	}
	 
}
