/*
 * Prepares vouchers (a header plus a list of details) before they are saved, and reads back what
 * was saved for them. Before a save it fills workflow, creator, status, business-type and
 * summed-amount fields, guarded by a lastupdatetime concurrency check; on every path it looks up
 * bank names and account control settings. It also writes and reads operation-log rows keyed by
 * workflow step id, and counts the vouchers each user is waiting on, grouped by voucher type,
 * status and creator. Every collaborator is injected through a setter and must be set before the
 * methods that use it. Passed-in DTOs and lists are changed in place.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
*
* 单据业务基础类，为单据的业务接口提供方法
*
*/
public class VouBO
{
	protected VoucherUtil voucherUtil;
	/**引入参数配置 BPO组件*/
	protected IPaService paService = null;
    protected IBcService bcService ;
	/**取作用域规则对于 Service组件 */
	protected IScopeRuleCfgService scopeRuleCfgService = null  ;

	/**计算类型规则 Service组件 */
	protected IScopeRuleService valRuleCalService = null ;

	/**匹配类型规则 BPO组件 */
	protected ISetRuleBPO valRuleFindService = null ;

	/**银行账号处理规则 BPO组件 */
	protected IBankAccCalRuBPO bankAccCalRuBPO = null ;

	/**数据字典 BPO组件 */
	protected IDictionaryService dicService = null ;

	/**
	 * Read only by init for new vouchers with a workflow context, which take their create time
	 * from the system setting coded acctdate.
	 */
	protected ISystemSetService sysSetService = null ;

	/**单据数据库访问对象*/
	protected VouDAO vouDAO = null;

    /**数据权限接口*/
    public IDataRightBPO dataRightBPO=null;
	/**工作流 BPO组件*/
	protected IWfBPO wfService = null;
    /**单据类型*/
    private String voucherTypeCode;
    /**工具类*/
    protected AppUtil appUtil;

	/**
	 * 调用银行账号过滤规则
	 */
	public List calBankAccRule(List vouList) throws AppException
	{
		// The service may hand back a different list than it was given, so callers must keep the
		// returned list rather than the argument.
		vouList = paService.execBankAcctRule(vouList);
		return vouList;
	}

	/**
	 * 计算应用单据的银行账号过滤，并设置银行账号信息（包括账号,省市）
	 */
	public List calBankAcctInfo(List vouList) throws AppException
	{
		// The filter runs first so that bank names and places are looked up only for the vouchers
		// the rule kept.
		vouList = calBankAccRule(vouList);
		setBankAccInfo(vouList);
		return vouList;
	}

	/**
	 * 调用系统参数接口处理银行账号
	 */
	protected void calRuleBankAcc(List vouList,int vouTypeId) throws AppException
	{
		// A null or empty list never reaches the service.
		if(vouList!=null && vouList.size()>0){
			paService.calculateBankAccount(vouTypeId,  vouList);
		}
	}

	/**
	 * 计算匹配类型规则
	 */
	protected void calRuleVal(Collection vouList) throws AppException
	{
		// Each element must be a VoucherDTO or the cast throws; the rules are evaluated one
		// voucher at a time and change each voucher in place.
		for(Iterator ite=vouList.iterator();ite.hasNext();){
			VoucherDTO voucher=(VoucherDTO)ite.next();
			paService.setValRuleCalculate(voucher);
		}
	}

	/**
	 * 计算匹配类型规则
	 */
	protected List calRuleVal(Collection vouList,int vouTypeId) throws AppException
	{
		// Copies the elements into a new ArrayList in iteration order, so changes to the returned
		// list leave the argument collection untouched.
		return (new ArrayList(vouList));
	}

	/**
	 * 判断账户类型(记账节点)是否填写完整
	 * @param vouDTO 单据
	 * @return true - 完整, false - 不完整
	 */
	public boolean checkAcctNode(VouDTO vouDTO)
	{
		// True only for a non-null voucher whose account node is present with a non-zero itemid; a
		// null voucher, a null node or itemid 0 all give false.
		if (vouDTO != null) {

			if (vouDTO.getAccountnode() != null) {
				// 账户类型校验
				if (vouDTO.getAccountnode().getItemid() != 0) {
					return true;
				}
				else return false;
			}
		}
		else return false;
		return false;
	}

	/**
	 * 判断单据是否作废
	 * @param wfContexts 流程详细信息
	 * @return true - 是, false - 否
	 */
	protected boolean checkCancel(List wfContexts)
	{
		// Only the first context is read, so the list must be non-empty or get(0) throws
		// IndexOutOfBoundsException.
		WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(0);
		return wfContextDTO.isCancel();
	}

	/**
	 * 判断单据流程是否结束
	 * @param wfContexts
	 * @return true _ 是, false _ 否
	 */
	protected boolean checkFinish(List wfContexts)
	{
		WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(0);
		ActionDescDTO actionDTO = wfContextDTO.getAction();
		// Also reads only the first context; a null keepacct on its action gives false, and any
		// value other than 12 gives false as well.
		Integer keepacct = actionDTO.getKeepacct();
		if(keepacct==null)
			return false;
		return (keepacct.intValue()==12);
	}

	/**
	 * 按 billid 和 lastupdatetime 查询单据，查不到说明已被他人修改
	 */
	private void checkModifyByOther(VouDTO vouDTO) throws AppException
	{
    	// Optimistic concurrency check: the row must still carry the bill id and lastupdatetime
    	// the caller loaded. Both values are appended without quotes, so both columns are compared
    	// as numbers.
    	String tableName=vouDTO.getTableName();
		String[] columns={"billid","lastupdatetime"};
		String[] values={String.valueOf(vouDTO.getBillid()),String.valueOf(vouDTO.getLastupdatetime())};

		StringBuffer bfSql=new StringBuffer("select billid from ");
		bfSql.append(tableName);
		bfSql.append(" where ");
		for(int i=0;i<columns.length;i++){
			bfSql.append(columns[i]+"="+values[i]+" and ");
		}
		String sql=bfSql.toString();
		// Each pair leaves a trailing "and " behind it; cutting the last four characters drops
		// only that, e.g. billid 5 and time 1700 give "select billid from T where billid=5 and
		// lastupdatetime=1700 ".
		sql=sql.substring(0,sql.length()-4);
		List list = vouDAO.getJdbcTemplate().queryForList(sql);
		// No row means the bill was deleted or saved by someone else after the caller read it, so
		// the operation stops with code 600002 before anything is written.
		if(null==list || list.size()==0)
		{
			throw new AppException ("600002", "您操作的这个单据已经被其他人处理，请刷新数据重新操作！");
		}
	}

	/**
	 * 将 vouDTO 中的属性复制到 oriVouDTO 中去
	 */
	protected void copyProperties(VouDTO vouDTO, VouDTO oriVouDTO)
		throws AppException
	{
		try
		{
			// PropertyUtils takes the destination first, so values flow from vouDTO into
			// oriVouDTO; properties are copied without type conversion, and object values are
			// shared rather than cloned.
			PropertyUtils.copyProperties (oriVouDTO, vouDTO);
		}
		catch (IllegalAccessException e)
		{
			// Each of the three reflection failures is printed and rethrown as AppException with
			// code "0", so callers only have to handle AppException.
			e.printStackTrace();
			throw new AppException ("0", "对象属性复制错误："+e.getMessage());
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			throw new AppException ("0", "对象属性复制错误："+e.getMessage());
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			throw new AppException ("0", "对象属性复制错误："+e.getMessage());
		}
	}

	/**
	 * Turns every context's voucher into a column map tagged with its step id, then writes all
	 * headers in one batch into tableName[0]+"Log" and, when isSub, all details into
	 * tableName[1]+"Log"; tableName needs two entries when isSub is true.
	 */
	public void doBatchCommLog(List wfContexts,String[] tableName,int doType,boolean isSub) throws AppException
	{
		List vouList=new LinkedList();
		List subvouList=new LinkedList();
		int loop=wfContexts.size();
		for(int i=0;i<loop;i++){
			WfContextDTO wfContextDTO=(WfContextDTO)wfContexts.get(i);
			HashMap hmVou=DTOUtil.Object2HashMap (wfContextDTO.getVoucher());
			// The log number is the current step id as text, so every row written for one step
			// shares it; findLogList later reads rows back by a context's previous step id.
			hmVou.put("logno",wfContextDTO.getStep().getStepid()+"");
			vouList.add(hmVou);
			if(isSub){
	 			// With isSub set, every voucher must have a non-null details list or size()
	 			// throws.
	 			List subVouList=wfContextDTO.getVoucher().getDetails();
	 			int loops=subVouList.size();
	 			for (int j=0;j<loops;j++)
	            {
	 				HashMap subhmVou=DTOUtil.Object2HashMap(subVouList.get(j));
	 				subhmVou.put("logno",wfContextDTO.getStep().getStepid()+"");
	 				subvouList.add(subhmVou);
	            }
	 		}
		}
		// The insert runs once after the loop, so all contexts go to the DAO together; an empty
		// context list passes an empty list.
		vouDAO.batchInsertData(vouList,tableName[0]+"Log");
	    if(isSub){
	    	vouDAO.batchInsertData(subvouList,tableName[1]+"Log");
	    }
	}

	/**
	 * doType 1 takes the batch insert path; any other value writes row by row through doLogBySql,
	 * the header first and then each of its details, all under the same step id.
	 */
	public void doCommLog(List wfContexts,String[] tableName,int doType,boolean isSub) throws AppException
	{
		if(1==doType){
			doBatchCommLog(wfContexts, tableName, doType, isSub);
		}else{
			HashMap hmVou=null;
			int loop=wfContexts.size();
			for(int i=0;i<loop;i++){
				WfContextDTO wfContextDTO=(WfContextDTO)wfContexts.get(i);
				hmVou=DTOUtil.Object2HashMap (wfContextDTO.getVoucher());
			    doLogBySql(wfContextDTO.getStep().getStepid(),hmVou, tableName[0], doType);
				if(isSub){
					List subVouList=wfContextDTO.getVoucher().getDetails();
			 		int loops=subVouList.size();
			 		for (int j=0;j<loops;j++){
			 			hmVou=DTOUtil.Object2HashMap(subVouList.get(j));
			 		    doLogBySql(wfContextDTO.getStep().getStepid(),hmVou, tableName[1], doType);
			 		}
				}
			}
		}
	}

	/**
	 * 操作日志
	 * @param stepID
	 * @param hmVou
	 * @param tableName
	 * @param doType
	 * @throws AppException
	 */
	private void doLogBySql(int stepID,HashMap hmVou,String tableName,int doType) throws AppException
	{
		// Chooses the DAO call by doType: 1 creates, 2 deletes, 3 updates the log row; with no
		// default branch, any other value writes nothing.
		int logNo=stepID;
		switch (doType)
        {
            case 1: vouDAO.createVouLogBySql (logNo, hmVou,tableName);
            	break;
            case 2: vouDAO.deleteVouLogBySql (logNo, hmVou,tableName);
            	break;
            case 3: vouDAO.updateVouLogBySql (logNo, hmVou,tableName);
            	break;
        }
    }

	/**
	 * 根据财政代码查找到指定会计要素的值
	 * @param code	会计要素编码
	 * @param flowNo	财政代码
	 * @return	内部代码对象
	 */
	protected EnumItemDTO findElementInfo(String code, int flowNo) throws AppException
	{
		// The dictionary record is copied into a new EnumItemDTO; itemid goes through its text
		// form into an Integer, so a non-integer value throws NumberFormatException and a missing
		// record throws NullPointerException.
		CommonElementDTO commElementDTO = dicService.findElementInfo(code, flowNo);
		EnumItemDTO accEnumDTO = new EnumItemDTO();
		accEnumDTO.setCode(commElementDTO.getCode().toString());
		accEnumDTO.setItemid(new Integer(commElementDTO.getItemid().toString()));
		accEnumDTO.setName(commElementDTO.getName());
		return accEnumDTO;
	}
    /**
     * Reads the log row for this step and bill id, mapped into vouCls; the returned object takes
     * the version of the voucher passed in, not one from the log.
     */
    public VouDTO findLog(int stepID,VouDTO vouDTO,String tableName,Class vouCls)
    throws AppException
    {
    	VouDTO rtnVouDTO=new VouDTO ();
        rtnVouDTO=(VouDTO)vouDAO.findVouLog (stepID, vouDTO.getBillid(),tableName,vouCls);
        rtnVouDTO.setVersion(vouDTO.getVersion());
        return rtnVouDTO;
    }

    /**
     * 取得操作日志，isMainSub 为 true 时同时取得明细
     * @param wfContexts
     * @param tableNames
     * @param isMainSub	true - 包括主子表, false - 不包括主子表
     * @return
     * @throws AppException
     */
    public List findLogList(List wfContexts,String[] tableNames, boolean isMainSub)
    	throws AppException
    {
    	int loop=wfContexts.size();
		for(int i=0;i<loop;i++){
			WfContextDTO wfContextDTO=(WfContextDTO)wfContexts.get(i);
			// The live lastupdatetime is saved before the voucher is replaced by its log copy and
			// put back on the copy, so a later checkModifyByOther compares against the time the
			// caller loaded.
			long lastUpdateTime = ((VouDTO)wfContextDTO.getVoucher()).getLastupdatetime();

			VouDTO log = findLog(wfContextDTO.getPrestepid(), (VouDTO)wfContextDTO.getVoucher(), tableNames[0], wfContextDTO.getVoucher().getClass());
			log.setLastupdatetime(lastUpdateTime);
			// Details are read only when asked for and the current voucher has at least one; the
			// class of its first detail decides how log rows are mapped.
			if (isMainSub && wfContextDTO.getVoucher().getDetails().size() > 0)
			{
				log.setDetails(vouDAO.findVouLogList(wfContextDTO.getPrestepid(), tableNames[1],
						wfContextDTO.getVoucher().getDetails().get(0).getClass()));
			}
			// Each context's voucher is swapped for its log snapshot in place, and the same list
			// object is returned.
			wfContextDTO.setVoucher(log);
		}
		return wfContexts;
    }

    /**
     * 取得操作日志，不包含明细的值
     * @param wfContexts
     * @param tableName
     * @param vouCls
     * @return
     * @throws AppException
     */
    public List findLogList(List wfContexts,String tableName,Class vouCls)
    throws AppException
    {
    	int loop=wfContexts.size();
		for(int i=0;i<loop;i++){
			WfContextDTO wfContextDTO=(WfContextDTO)wfContexts.get(i);
			// Every context's log row is mapped using the class of that context's current voucher.
			wfContextDTO.setVoucher(findLog(wfContextDTO.getPrestepid(), (VouDTO)wfContextDTO.getVoucher(), tableName, wfContextDTO.getVoucher().getClass()));
		}
		return wfContexts;
    }

    public List findLogList(WfContextDTO wfContextDTO,String tableName,Class vouCls)
    throws AppException
    {
    	// Uses the context's previous step id as the log number and returns every row stored under
    	// it in the given table.
    	int logNo=wfContextDTO.getPrestepid();
        return vouDAO.findVouLogList (logNo,tableName,vouCls);
    }
    /**
     * 查找当前用户的单据数量
     * @param menu  菜单列表
     * @return Map   Map的key为单据类型ID
     *               Map的value为HashMap的Map，
     *               其中Map的key为单据状态+"-"+单据工作流状态
     *               Map的value也是一个Map．
     *               在这个Map中key为用户ID
     *               value为对应单据Count值
     */
    public HashMap findVouCount(List menu)
    {
      // An empty menu list returns at once, before the security context is read.
      if(menu.size()==0)
      		return new HashMap();
      String vch="";
      String strSql="";
      String vchSql="";
      String tableName="";
      HashMap hmTableSql=new HashMap();
      // Both ids come from the current security context, so a signed-in user is needed from here
      // on.
      int userid=SecureUtil.getCurrentUser().getUserid();
      int accuserid = SecureUtil.getAuthUser().getAccuserid();
      try
      {
        for(int i=0;i<menu.size();i++)
        {
          MenuDTO menuDTO=(MenuDTO)menu.get(i);
          // Menus without a voucher type add nothing to the count.
          if(null!=menuDTO.getVchtypeid())//此处有可能有空值转换的异常
          {
        	  vch=menuDTO.getVchtypeid().toString();
              String param2=menuDTO.getParam2();
			  tableName = (String)vouDAO.getVoucherTableName().get(vch);
			  // A menu is skipped when its type has no table, its param2 is null or "1", or the
			  // type id is "0".
			  if(tableName==null||param2==null||param2.equals("1")||vch==null||vch.equals("0")){
				  continue;
			  }
			  tableName = tableName.trim().toUpperCase();
			  // The menu's base condition for the table; an empty condition means the menu
			  // contributes nothing.
			  strSql=appUtil.createAllWhere(null,menuDTO.getMenuid(), null,null, tableName);
	    	  if(strSql==null||strSql.equals(""))
	    	  {
	        continue;
	     	  }

	        VoucherTypeDTO voudto=paService.findVchTypeByID(vch);
	        // Workflow steps the user holds data rights for within this voucher type; with none,
	        // the type adds nothing.
	        List stepids=vouDAO.getSeptidDataRight(voudto.getVchcode(),userid);
	        if(stepids==null||stepids.size()==0){
	          continue;
	        }
            List vchtypeids=new ArrayList();
            vchtypeids.add(new Integer(vch));
            // Maps step id text to an extra waiting condition for that step; a null map skips the
            // menu.
            HashMap stepToSql=appUtil.findWaitCondition (userid,accuserid,vchtypeids,tableName);
            if(stepToSql==null){
                 continue;
            }
            // Leaves an open "(" and a trailing "and " that the step clause closes later, e.g.
            // "(base and t.vchtypeid=10 and ".
            strSql=new StringBuffer().append("(").append(strSql).
               append(" and t.vchtypeid=").append(vch).append(" and ").append("").toString();

            String stepSql="";
            for(int m=0;m<stepids.size();m++)
            {
              String stepid = ((HashMap)stepids.get(m)).get("stepid").toString();
              String wfsql = (String)stepToSql.get(stepid);
                if(wfsql!=null&&!wfsql.equals("")){
                  // Every permitted step becomes "( t.billstatus = S and ( cond ) ) or ".
                  stepSql=new StringBuffer().append(stepSql).append("( t.billstatus = ").
                    append(stepid).append(" and ( ").append(wfsql).
                    append(" ) ) or ").toString();
                  }else{
                  // A step with no waiting condition gets 0=1, which matches no row while keeping
                  // the OR chain well formed.
                  stepSql=new StringBuffer().append(stepSql).append("( t.billstatus = ").
                    append(stepid).append(" and ( ").append("0=1").
                    append(" ) ) or ").toString();
            	}
            }
            // Drops the final "or ", e.g. steps 3 and 5 give "( t.billstatus = 3 and ( c3 ) ) or (
            // t.billstatus = 5 and ( 0=1 ) ) ".
            stepSql=stepSql.substring(0,stepSql.length()-3);
            // Closes the step group and the parenthesis opened with the base condition.
            strSql=new StringBuffer().append(strSql).append("( ").append(stepSql).append(") )").toString();
            // Menus that share a table are ORed into one condition, so each table is queried once.
            if(hmTableSql.containsKey(tableName))
            {
              strSql=new StringBuffer().append((String)hmTableSql.get(tableName)).
                     append(" or ").append(strSql).toString();
            }
            hmTableSql.put(tableName,strSql);
         }
       }
     }catch(AppException e)
      {}

      // An AppException thrown in the loop above stops further menus from being read; the tables
      // gathered before it are still counted.
      Iterator it=hmTableSql.keySet().iterator();

      while(it.hasNext())
      {
        tableName=(String)it.next();
        // Each table adds "select ... from T t where cond union all " in front of what is already
        // built, so the text always ends with a surplus " union all ".
        vchSql=new StringBuffer().append(" select  t.vchtypeid,t.wfstatus,t.billstatus,t.creater,t.billid from ").
                append(tableName).append(" t where  ").
                append((String)hmTableSql.get(tableName)).append(" union all ").append(vchSql).toString();
      }

    // No table gathered means there is nothing to count.
    if(vchSql.length()==0)
    {
      return new HashMap();
    }

    // Removes the trailing " union all ", which is exactly 11 characters long.
    vchSql=vchSql.substring(0,vchSql.length()-11);
    // Wraps the union in a GROUP BY, so each row holds one type, workflow status, bill status and
    // creator with its count.
    vchSql=new StringBuffer().append(" select  t.vchtypeid,t.wfstatus,t.billstatus,t.creater,count(*) totalcount from ( ").
           append(vchSql).append(") t  group by t.vchtypeid,t.wfstatus,t.billstatus,t.creater ").toString();

    // Rows are read by the lowercase keys vchtypeid, billstatus, wfstatus, creater and totalcount;
    // a null value in any of them throws on toString.
    List  countList = vouDAO.executeQuery(vchSql,null);
    HashMap vchMap=new HashMap();
    HashMap statusRecord;
    HashMap countRecord;
    HashMap recordMap;
    if(countList.size()>0)
    {
       String vchtypeid;
       String billstatus;
       String wfstatus;
       String creater;
       String totalcount;
       String key;
       for(int i=0;i<countList.size();i++)
       {
          statusRecord=new HashMap();
          countRecord=new HashMap();
          recordMap=(HashMap)countList.get(i);
          vchtypeid=recordMap.get("vchtypeid").toString();
          billstatus=recordMap.get("billstatus").toString();
          wfstatus=recordMap.get("wfstatus").toString();
          creater=recordMap.get("creater").toString();
          totalcount=recordMap.get("totalcount").toString();
          // The status key puts bill status before workflow status, e.g. billstatus 3 and wfstatus
          // 1 give "3-1".
          key=new StringBuffer().append(billstatus).append("-").append(wfstatus).toString();

          // Builds type -> status key -> creator -> count, all as strings; rows (10, "3-1", 7, 2)
          // and (10, "3-1", 8, 4) give {"10": {"3-1": {"7": "2", "8": "4"}}}.
          if(vchMap.get(vchtypeid)==null){
            countRecord.put(creater,totalcount);
            statusRecord.put(key,countRecord);
            vchMap.put(vchtypeid,statusRecord);
           }else{
             statusRecord=(HashMap)vchMap.get(vchtypeid);
             if(statusRecord.get(key)==null){
              countRecord.put(creater,totalcount);
              statusRecord.put(key,countRecord);
             }else{
              countRecord=(HashMap)statusRecord.get(key);
              countRecord.put(creater,totalcount);
             }
           }
        }
      }
     return vchMap;
  }
	/**
	 * Joins CRLF line breaks into spaces, trims, then swaps each listed ASCII character for its
	 * full-width form, e.g. "a, b" becomes "a，" plus an ideographic space (U+3000) plus "b".
	 */
	private String formatStr(String str){
		String [] regexs={" ","'",",",";",".",":","<",">"};
		String [] replacements={"\u3000","‘","，","；","。","：","《","》"};
		str=str.replaceAll("\r\n", " ");
		str=str.trim();
		for(int i=0;i<regexs.length;i++){
			// replace swaps every literal occurrence in one call, so this loop finishes after a
			// single pass for each character.
			while(str.indexOf(regexs[i])>-1){
				str=str.replace(regexs[i], replacements[i]);
			}
		}
		return str;
	}

	/**
	 * Reads the account rule columns set up for the voucher's type, looked up by the type id as
	 * text.
	 */
	public List gerRuleAccount(VoucherDTO voucher) {
		return vouDAO.getAcctRuleColumn(voucher.getVchtypeid()+"");
	}

	/**
	 * For each column, findAccount returns an int array: element 0 goes into the property named by
	 * the lowercased column, and a column starting with PAY also sets agentbank from element 1 and
	 * element07 from element 2. A null or empty list returns the voucher unchanged.
	 */
	public VoucherDTO getAccount(VoucherDTO voucher, List accountList) throws AppException {
		if(accountList!=null&&accountList.size()>0){
			for(int i=0;i<accountList.size();i++){
				String account = accountList.get(i).toString();			
				int[] value = vouDAO.findAccount(voucher, account);
				DTOUtil.setValue(voucher, account.toLowerCase(), new Integer(value[0]));
				if(account.startsWith("PAY")){
					voucher.setAgentbank(value[1]);
				    voucher.setElement07(value[2]);			
				}
			}
		}
		return voucher;
	}
	public AppUtil getAppUtil() {
		return appUtil;
	}
	
	/**
	 * Default paging: 500 rows, page 1, all-rows flag on.
	 */
	protected PaginationDTO getPaginationDTO()
	{
		return getPaginationDTO(500,1,true);
	}
	
	protected PaginationDTO getPaginationDTO(int rows, int currPage, boolean allFlag)
	{
		PaginationDTO page = new PaginationDTO();
		// The flag is stored as 1 for true and 0 for false.
		page.setAllflag(allFlag ? 1 : 0);
		page.setCurrpage(currPage);
		page.setRows(rows);
		return page;
	}
	
	public String[] getRuleColumn(VouDTO voucher) {
		
		return null;
	}

	/**
	 * 初始化单据信息
	 * 
	 * @param initType
	 *            新增、修改、重新提交：
	 *            <li> 1 - 新增 </li>
	 *            <li> 2 - 不处理工作流信息</li>
	 *            <li> 3 - 更新</li>
	 * @param wfContextDTO
	 *            对应的 wfContext 对象
	 * @param vouDTO
	 *            单据对象，明细随单据一并处理
	 */
	public void init(int initType, WfContextDTO wfContextDTO, VouDTO vouDTO) throws AppException
	{
		// With no workflow context there is no concurrency check and no workflow field is set;
		// only business type and amounts are prepared.
		if(wfContextDTO==null){
			initNoWF(initType,vouDTO);
			return;
		}
		// Every type other than 1, type 2 included, checks against the stored row first, before
		// any field is changed; lastupdatetime is replaced with the current time only after this
		// check.
		if (initType != 1)
		{
			checkModifyByOther (vouDTO);
		}

		// 初始化单据与工作流相关信息
		switch (initType)
		{
			case 1:	// 新增
				// The creator is the accuser when non-zero, otherwise the owner; realcreater is
				// always the owner.
				if(wfContextDTO.getAccuser()==0){
					vouDTO.setCreater(wfContextDTO.getOwner());
				}else{
					vouDTO.setCreater(wfContextDTO.getAccuser());
				}
				// A new voucher starts with bill id 0.
				vouDTO.setBillid(0);
				vouDTO.setRealcreater (wfContextDTO.getOwner());
				// The create time is the acctdate system setting, not the clock, so sysSetService
				// must be injected.
				vouDTO.setCreatetime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				if(!Globals.isMultiDataSourceDeployMode())
				{
					MultiDataSource.getGovid();
					MultiDataSource.getAcctyear();
				}
				break;
			case 2:
				break;
			case 3:	// 更新

				if(wfContextDTO.getAccuser()==0){
					vouDTO.setCreater(wfContextDTO.getOwner());
				}else{
					vouDTO.setCreater(wfContextDTO.getAccuser());
				}
				vouDTO.setRealcreater (wfContextDTO.getOwner());
				break;
		}

		// 修改时间
		vouDTO.setLastupdatetime(System.currentTimeMillis());

		// 非作废时设置当前处理人
		if (!wfContextDTO.isCancel () )
		{
			// The current handler is the accuser if non-zero, otherwise the caller if non-zero,
			// otherwise the owner, e.g. accuser 0 and caller 42 give 42; a cancelled context
			// leaves userid unchanged.
			if (wfContextDTO.getAccuser () == 0)
			{
				if (wfContextDTO.getCaller () == 0)
				{
					vouDTO.setUserid (wfContextDTO.getOwner ());
				}
				else vouDTO.setUserid (wfContextDTO.getCaller ());
			}
			else vouDTO.setUserid (wfContextDTO.getAccuser ());
		}
		vouDTO.setWfstatus(wfContextDTO.getStatus ());
		// A null bill status is stored as 0.
		vouDTO.setBillstatus(wfContextDTO.getBillstatus()==null?0:wfContextDTO.getBillstatus().intValue());
		//回单标识
		vouDTO.setCtrlback(vouDTO.getElement08());

//		 ======= 取得账户类型（记账节点）=======
		EnumItemDTO accEnumDTO = null;
		// With a null keepacct the header keeps its own account node, but each detail is given
		// null in the copy loop below because accEnumDTO stays null; the control level below works
		// the same way.
		if (wfContextDTO.getKeepacct() != null)
		{
			accEnumDTO = findElementInfo("ACCOUNTNODE", wfContextDTO.getKeepacct());
			vouDTO.setAccountnode(accEnumDTO);
		}

		// =======取得预算层级=====
		EnumItemDTO ctrlLevelEnumDTO = null;
		if (wfContextDTO.getCtrllevel() != null)
		{
			ctrlLevelEnumDTO = this.findElementInfo("CTRLLEVEL", wfContextDTO.getCtrllevel());
			vouDTO.setCtrlLevel(ctrlLevelEnumDTO);
		}

		VoucherTypeDTO vouTypeDTO = null;

		// =======取得业务类型=====
			vouTypeDTO = paService.findVchTypeByID(vouDTO.getVchtypeid() + "");
		// A voucher type without a business type stores 0; the looked-up type must exist or the
		// call throws.
		vouDTO.setBctypeid(vouTypeDTO.getBctype() == null? 0 : vouTypeDTO.getBctype().getBctypeid());

//		 =======汇总明细金额=====
		initBcInfo(vouDTO);

//		=======明细继承主单的工作流及业务信息=======
		List arrVou = vouDTO.getDetails();
		// Details inherit the header's workflow, creator, handler and time fields; this runs after
		// initBcInfo, so each detail's startamt is already set.
		if (arrVou != null && arrVou.size() != 0)
		{
			VouDTO appVouSubDTO = null;
			int loop = arrVou.size();
			for (int i = 0; i < loop; i++)
			{
				appVouSubDTO = (VouDTO) arrVou.get(i);
				appVouSubDTO.setWfid(vouDTO.getWfid());
				appVouSubDTO.setWfstatus(vouDTO.getWfstatus());
				appVouSubDTO.setBillstatus(vouDTO.getBillstatus());
				appVouSubDTO.setCreater(vouDTO.getCreater ());
				appVouSubDTO.setRealcreater(vouDTO.getRealcreater ());
				appVouSubDTO.setUserid(vouDTO.getUserid ());
				appVouSubDTO.setAccountnode(accEnumDTO);
				appVouSubDTO.setCtrlLevel(ctrlLevelEnumDTO);

				// Already looked up above, so the type is fetched again only if it is still null.
				if(vouTypeDTO==null){
					vouTypeDTO = paService.findVchTypeByID(vouDTO.getVchtypeid()+"");
				}
				appVouSubDTO.setBctypeid(vouTypeDTO.getBctype() == null ? 0 : vouTypeDTO.getBctype().getBctypeid());
				appVouSubDTO.setVchtypeid(vouTypeDTO.getVchtypeid());
				appVouSubDTO.setLastupdatetime(vouDTO.getLastupdatetime());
				appVouSubDTO.setCtrlback(appVouSubDTO.getElement08());
				appVouSubDTO.setCreatetime(vouDTO.getCreatetime());
				arrVou.set(i, appVouSubDTO);
				if(!Globals.isMultiDataSourceDeployMode()){
				}
			}
			vouDTO.setDetails(arrVou);
		}

		//重新提交或者修改要更新匹配类型规则
		if (initType == 3 || initType == 1)
		{
			//取得匹配类型规则DTO
			paService.calculateSetValRule(vouDTO);

			// 计算匹配类型规则
			paService.setValRuleCalculate(vouDTO);

			// Types 1 and 3 evaluate the set-value rules on the header first and then on each
			// detail; type 2 skips rule evaluation entirely.
			arrVou = vouDTO.getDetails();
			if (arrVou != null && arrVou.size () != 0)
			{
				int loop = arrVou.size ();
				for (int i = 0; i < loop; i ++)
				{
					VouDTO appVouSubDTO = (VouDTO) arrVou.get (i);

					paService.calculateSetValRule(appVouSubDTO);
					paService.setValRuleCalculate(appVouSubDTO);
					arrVou.set(i, appVouSubDTO);
				}
			}
			vouDTO.setDetails (arrVou);

		}

	}

	/**
	 * Sums detail amounts into the header's amt and startamt, treating a null amount as zero, and
	 * sets each detail's startamt to its own amount; e.g. 100.00, null and 25.50 give 125.50. With
	 * no details the header amounts are left alone.
	 */
	protected void initBcInfo(VouDTO vouDTO) throws AppException
	{
		List list=vouDTO.getDetails();
		if(list!=null&&list.size()>0){
			VouDTO appSub=null;
			BigDecimal amt = new BigDecimal(0.00);
			BigDecimal tempAmt = new BigDecimal(0.00);
			int loopJ=list.size();
			for (int i=0;i<loopJ;i++){
				appSub=(VouDTO)list.get(i);
				appSub.setTo(true);
				if(appSub.getAmt()!=null){
					tempAmt=appSub.getAmt();
				}else{
					tempAmt=new BigDecimal(0.00);
				}
				appSub.setStartamt(tempAmt);
				amt=amt.add(tempAmt);
				list.set(i,appSub);
			}
			vouDTO.setAmt(amt);
			vouDTO.setStartamt(amt);
		}

		// Written back even when the details list is null or empty.
		vouDTO.setDetails(list);
	}

	/**
	 * One type lookup serves the whole list; every voucher gets that business type id and account
	 * node "3".
	 */
	public void initNoBuss(List vouList,int vchTypeId)throws AppException{
		VoucherTypeDTO vouTypeDTO=paService.findVchTypeByID(vchTypeId+"");
		int bcTypeId=vouTypeDTO.getBctype()==null?0:vouTypeDTO.getBctype().getBctypeid();
		for(int i=0;i<vouList.size();i++){
			((VouDTO)vouList.get(i)).setBctypeid(bcTypeId);
			((VouDTO)vouList.get(i)).setAccountnodeEx("3");
		}
	}

	/**
	 * The workflow-free counterpart of init: it sets the business type, sums the amounts and
	 * passes the type ids down to the details.
	 */
	public void initNoWF(int initType, VouDTO vouDTO) throws AppException{
		// =======取得业务类型=====
		VoucherTypeDTO vouTypeDTO =null;

			vouTypeDTO = paService.findVchTypeByID(vouDTO.getVchtypeid()+"");
		vouDTO.setBctypeid(vouTypeDTO.getBctype() == null? 0 : vouTypeDTO.getBctype().getBctypeid());

//		 =======汇总明细金额=====
		initBcInfo(vouDTO);

//		=======明细继承主单的业务类型=======
		List arrVou = vouDTO.getDetails();
		if (arrVou != null && arrVou.size() != 0)
		{
			VouDTO appVouSubDTO = null;
			int loop = arrVou.size();
			for (int i = 0; i < loop; i++){
				appVouSubDTO = (VouDTO) arrVou.get(i);

				appVouSubDTO.setBctypeid(vouTypeDTO.getBctype() == null ? 0 : vouTypeDTO.getBctype().getBctypeid());
				appVouSubDTO.setVchtypeid(vouTypeDTO.getVchtypeid());

				// Called on each detail as well, so any details of a detail are summed into it the
				// same way.
				initBcInfo(appVouSubDTO);

				arrVou.set(i, appVouSubDTO);
			}
			vouDTO.setDetails(arrVou);
		}
	}

	/**
	 * Hands the contexts to the workflow service and returns whatever list it gives back.
	 */
	public List initWf(List wfContextList) throws AppException{
		return wfService.doProcess(wfContextList);
	}
	
	 /**
     * 单据式样，是否可以手工调整
     * @param input
     * @return
     * @throws AppException
     */
    public boolean isStepCanChange(VoucherDTO  input) throws AppException
    {
    	// Returns true as soon as any action found for this workflow and the current user has an
    	// operation type of 3; no actions, or none of type 3, give false.
    	int workflow=input.getWfid();
    	int userid = SecureUtil.getCurrentUser().getUserid();
    	List wfContextDTOs=wfService.findAction(workflow,userid, input);
    	Iterator it = wfContextDTOs.iterator();
    	while(it.hasNext()){
    		WfContextDTO wfContextDTO = (WfContextDTO)it.next();
    		Integer funcid = wfContextDTO.getFuncid();
    		if(null!=funcid) {
    			OperatTypeDTO operatTypeDTO = paService.findOperattype(funcid);
    			if(null!=operatTypeDTO && 3 == operatTypeDTO.getType()) {
    				return true;
    			}
    		}
    	}
    	return false;
    }

	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}

	public void setBankAccCalRuBPO(IBankAccCalRuBPO bankAccCalRuBPO) {
		this.bankAccCalRuBPO = bankAccCalRuBPO;
	}

	/**
	 * 计算应用单据的银行账号，并设置银行账号信息
	 */
	public void setBankAccInfo(List vouList) throws AppException
	{
		// A null or empty list is a no-op; each element must be a VouDTO.
		if (vouList != null && vouList.size()>0) {
			for (int i = 0; i < vouList.size(); i++) {
				setBankAcctInfo((VouDTO) vouList.get(i));
			}
		}


	}

    /**
     * 设置银行账户信息
     * @param vouDTO 单据
     * @throws AppException
     */
    public void setBankAcctInfo(VouDTO vouDTO) throws AppException
    {
    	// Each of the payment, gathering and clearing accounts is filled only when its id is
    	// non-zero and the dictionary has the account; the account's agentbank entry gives the
    	// bank id, which must be present and numeric or the lookup throws.
    	if(vouDTO.getPaymentbankaccount()!=0){
    		CommonElementDTO bankAccountdto = dicService.findElementInfo("bankaccount",vouDTO.getPaymentbankaccount());
    		if(bankAccountdto!=null){
    	        String bankid =bankAccountdto.getDataMap().get("agentbank").toString();
    	        CommonElementDTO bankdto = dicService.findElementInfo("bank",Integer.parseInt(bankid));
    	        Map bankdatamap = bankdto.getDataMap();
    	        vouDTO.setPaymentbankname(bankdto.getName());
    	        vouDTO.setPaymentbankacctname((String)bankAccountdto.getDataMap().get("wholename"));
    	        vouDTO.setPaymentbankacctcode(bankAccountdto.getCode());
    	        // Province and city are copied only when the bank record has them, so earlier
    	        // values stay when they are missing.
    	        if(bankdatamap.get("province")!=null){
    	        	vouDTO.setPaymentbankprovince(bankdatamap.get("province").toString());
    	        }
    	        if(bankdatamap.get("city")!=null){
    	        	vouDTO.setPaymentbankcity((String)bankdatamap.get("city"));
    	        }
    		}
    	}

    	if(vouDTO.getGatheringbankaccount()!=0){
    		CommonElementDTO bankAccountdto = dicService.findElementInfo("bankaccount",vouDTO.getGatheringbankaccount());
    		if(bankAccountdto!=null){
    	        String bankid =bankAccountdto.getDataMap().get("agentbank").toString();
    	        CommonElementDTO bankdto = dicService.findElementInfo("bank",Integer.parseInt(bankid));
    	        Map bankdatamap = bankdto.getDataMap();
    	        vouDTO.setGatheringbankname(bankdto.getName());
    	        vouDTO.setGatheringbankacctname((String)bankAccountdto.getDataMap().get("wholename"));
    	        vouDTO.setGatheringbankacctcode(bankAccountdto.getCode());
    	        if(bankdatamap.get("province")!=null){
    	        	vouDTO.setGatheringbankprovince((String)bankdatamap.get("province"));
    	        }
    	        if(bankdatamap.get("city")!=null){
    	        	vouDTO.setGatheringbankcity((String)bankdatamap.get("city"));
    	        }
    		}
    	}

    	if(vouDTO.getClearbankaccount()!=0){
    		CommonElementDTO bankAccountdto = dicService.findElementInfo("bankaccount",vouDTO.getClearbankaccount());
    		if(bankAccountdto!=null){
    			String bankid =bankAccountdto.getDataMap().get("agentbank").toString();
    			CommonElementDTO bankdto = dicService.findElementInfo("bank",Integer.parseInt(bankid));
    			vouDTO.setClearbankname(bankdto.getName());
    			// For the clearing account the bank id itself is also stored, but no province or
    			// city is set.
    			vouDTO.setClearbank(Integer.parseInt(bankid));
    			vouDTO.setClearbankacctname((String)bankAccountdto.getDataMap().get("wholename"));
    			vouDTO.setClearbankacctcode(bankAccountdto.getCode());
    		}
    	}
    }

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	/**
	 * Clears element16 and element18 on every voucher, then sets them to the controlled account id
	 * and its control type when that account's ctrlbankaccount row has a control type other than 0
	 * or the id for code "3".
	 */
	public List setCtrlBankAcct(List vouList) throws AppException {
		// Looked up once per call and compared against every voucher's control type.
		int notCtrl = dicService.getIDByCode("ctrltype", "3");
		if(vouList!=null&&vouList.size()>0){
			for(int i=0;i<vouList.size();i++){
				VouDTO voucher = (VouDTO)vouList.get(i);
				voucher.setElement16(0);
				voucher.setElement18(0);
				if(voucher.getManagementtype()!=0){
					// A management type whose code starts with "2" checks the clearing account;
					// any other non-zero type checks the payment account.
					if(dicService.findElementInfo("managementtype", voucher.getManagementtype()).getCode().toString().startsWith("2")){
						List list = dicService.findElementCodeByElement("ctrlbankaccount", "itemid="+voucher.getClearbankaccount());
						if(list!=null&&list.size()>0){
							HashMap hm = (HashMap)list.get(0);
	            			int ctrltype = Integer.parseInt(hm.get("ctrltype").toString());
	            			if(ctrltype==0||ctrltype==notCtrl){
	            				// An uncontrolled account leaves both fields at the zeros set
	            				// above.
	            				continue;
	            			}else{
	            				voucher.setElement16(voucher.getClearbankaccount());
	            				voucher.setElement18(ctrltype);
	            			}
						}
					}else{
						List list = dicService.findElementCodeByElement("ctrlbankaccount", "itemid="+voucher.getPaymentbankaccount());
						if(list!=null&&list.size()>0){
							HashMap hm = (HashMap)list.get(0);
	            			int ctrltype = Integer.parseInt(hm.get("ctrltype").toString());
	            			if(ctrltype==0||ctrltype==notCtrl){
	            				continue;
	            			}else{
	            				voucher.setElement16(voucher.getPaymentbankaccount());
	            				voucher.setElement18(ctrltype);
	            			}
						}
					}
				}
			}
		}
		return vouList;
	}

	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * Most methods here depend on this service for type lookups, rules and bank accounts, so it
	 * must be injected before they are called.
	 */
	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	/**
	 * 设置 scopeRuleCfgService 的值
	 * @param scopeRuleCfgService gov.calridor.fasp.rule.IScopeRuleCfgService
	 */
	public void setScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService)
	{
		this.scopeRuleCfgService = scopeRuleCfgService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	/**
	 * 设置 valRuleCalService 的值
	 * @param valRuleCalService gov.calridor.fasp.rule.IScopeRuleService
	 */
	public void setValRuleCalService(IScopeRuleService valRuleCalService)
	{
		this.valRuleCalService = valRuleCalService;
	}

	/**
	 * 设置 valRuleFindService 的值
	 * @param valRuleFindService gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO
	 */
	public void setValRuleFindService(ISetRuleBPO valRuleFindService)
	{
		this.valRuleFindService = valRuleFindService;
	}

	public void setVoucherUtil(VoucherUtil voucherUtil) {
		this.voucherUtil = voucherUtil;
	}

	/**
	 * Needed by the concurrency check, the log methods, the account lookups and the count query.
	 */
	public void setVouDAO(VouDAO vouDAO) {
		this.vouDAO = vouDAO;
	}

	/**
	 * 设置 wfService 的值
	 * @param wfService gov.calridor.fasp.wf.work.IWfBPO
	 */
	public void setWfService(IWfBPO wfService)
	{
		this.wfService = wfService;
	}

    public String getVoucherTypeCode() {
        return voucherTypeCode;
    }

    public void setVoucherTypeCode( String voucherTypeCode ) {
        this.voucherTypeCode = voucherTypeCode;
    }

	

};
