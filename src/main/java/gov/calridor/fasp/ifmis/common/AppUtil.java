/*
 * Builds the text of query where-clauses for voucher lists, and also offers bean-copy and
 * UI-column helpers. The createAllWhere variants merge up to three parts through MergeWhere, which
 * joins non-empty parts with and: a workflow-step condition, a per-user data-right condition and
 * conditions supplied by the caller. The step condition comes from three sources: the menu's
 * voucher type and its param2/param3 settings, the operations waiting for the acting user, and the
 * step list the caller passes in. The menu, workflow, step, data-right and voucher services set
 * through the setters must therefore be in place before these methods run. The property helpers
 * copy values between beans with Spring's BeanWrapper, and getUIListColumns reads column settings
 * stored on the current request.
 */
package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.URIWebAuthenticationDetails;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.VoucherTypeBPO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.IStepDescBPO;
import gov.calridor.fasp.wf.step.StepDescBPO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValue;
import org.springframework.remoting.RemoteAccessException;

public class AppUtil {
	/**
	 * Looks up each step's type so that type-3 steps can be left out of to-do conditions; both
	 * setStepDescBPO overloads write this field.
	 */
	private IStepDescBPO stepDescBPO;

	/**
	 * Resolves the running workflow definition for a voucher type; its id keys the action lookups
	 * made for linked steps.
	 */
	private IWfDescBPO wfDescBPO;

	/**
	 * Returns a workflow's actions for an operation type. Their end status and source step decide
	 * whether a linked step's cancel clause is tied to the acting user.
	 */
	private ActionDescBO actionDescBO;

	/**
	 * Supplies the waiting operations by voucher type, step and status, the steps one action
	 * further on, and the wait condition for each step.
	 */
	private IWfBPO wfBPO;

	/**
	 * Maps voucher type ids to table names, and gives the steps a user may see for a voucher type
	 * code.
	 */
	private VouDAO vouDAO;

	/**
	 * Produces the data-right condition for a menu, user, alias and table.
	 */
	private IDataRightBPO dataRightBPO;

	/**
	 * Reads the menu whose voucher type id and param2/param3 values steer how the step condition
	 * is built.
	 */
	private IMenuBPO menuBPO;

    /**
     * Has package access and starts as null. Only the multi-voucher step builder uses it, to turn
     * a voucher type id into its code, so it must be set before that path runs.
     */
    VoucherTypeBPO voucherTypeBPO=null;

	/**
	 * These three keys name the child elements of the request's UI configuration that
	 * getUIListColumns looks up; the match ignores case.
	 */
	protected final static String mainType = "MainList";

	protected final static String detailType = "DetailList";

    protected final static String secdetailType = "SecDetailList";

    /**
     * 创建查询语句的条件 <br>
     * <br>
     * 1、工作流处理<br>
     * 2、数据权限处理<br>
     * 3、sql语句<br>
     *
     * @param menuID       int<br>
     * @param wfContexts   List<br>
     * @param stepidList   List<br>
     * @param sqlDTOs      List<br>
     * @param tableName 权限控制表名<br>
     * @return String<br>
     * @throws AppException<br>
     */
    public String createAllWhere(int menuID, List wfContexts, List stepidList,
            List sqlDTOs,String tableName) throws AppException {

        // Merges step and data-right conditions first, then workflow and SQLDTO conditions, and
        // joins the two results. Because MergeWhere drops empty parts, any mix of empty pieces
        // leaves no dangling and. The same sqlDTOs list is also read by the step builder: if it
        // holds vchtypeid, wfstatus and billstatus items, the cancel clauses are turned off.
        String w = MergeWhere(createStepidHQLWhere(menuID, sqlDTOs, stepidList),
                createDataRightHQLWhere(menuID, tableName));
        String sw = MergeWhere(createWFHQLWhere(wfContexts),
                createSQLDTOWhere(sqlDTOs));
        return MergeWhere(w, sw);
    }

    /**
     * 创建查询语句的条件 <br>
     * <br>
     * 1、工作流处理<br>
     * 2、数据权限处理<br>
     * 3、sql语句<br>
     *
     * @param menuID       int<br>
     * @param wfContexts   List<br>
     * @param sqlDTOs      List<br>
     * @param tableName 权限控制表名<br>
     * @return String<br>
     * @throws AppException<br>
     */
    public String createAllWhere(int menuID, List wfContexts, List sqlDTOs,String tableName) throws AppException {
        String w ="";
        // Starting from an empty string makes this merge return the data-right condition alone;
        // this variant adds no step condition.
        String dr = MergeWhere(w, createDataRightHQLWhere(menuID, tableName));
        String sw = MergeWhere(createWFHQLWhere(wfContexts), createSQLDTOWhere(sqlDTOs));
        return MergeWhere(dr, sw);

    }

    /**
     * 创建查询语句的条件 <br>
     * <br>
     * 1、工作流处理<br>
     * 2、数据权限处理<br>
     * 3、sql语句<br>
     *
     * @param menuID       int<br>
     * @param stepidList   List<br>
     * @param sqlWhere     String<br>
     * @param tableName 权限控制表名<br>
     * @return String<br>
     * @throws AppException<br>
     */
    public String createAllWhere(int menuID, List stepidList,
            String sqlWhere,String tableName) throws AppException {

        // Passes null for sqlDTOs, so the step builder never sees the three filter items and keeps
        // its cancel clauses; the caller's sqlWhere text is appended as given.
        String w = MergeWhere(createStepidHQLWhere(menuID, null, stepidList),
                createDataRightHQLWhere(menuID, tableName));
        return MergeWhere(w, sqlWhere);
    }

    /**
     * Takes a ready-made workflow condition text in place of the step condition and places it
     * ahead of the data-right condition.
     */
    public String createAllWhere(String querywf, int menuID, List wfContexts,
            List sqlDTOs,String tableName) throws AppException {
        String w = MergeWhere(querywf, createDataRightHQLWhere(menuID, tableName));
        String sw = MergeWhere(createWFHQLWhere(wfContexts), createSQLDTOWhere(sqlDTOs));
        return MergeWhere(w, sw);
    }

    /**
     * 创建查询语句的条件，查看功能，无须去掉工作流和凭证业务联查
     *
     * @param menuID int<br>
     * @param sqlWhere String<br>
     * @param tableName 权限控制表名
     * @return String<br>
     * @throws AppException
     */
    public String createAllWhereForMutiVch(int menuID, List stepidList,
            String sqlWhere,String tableName) throws AppException {

        // Same shape as the sqlWhere variant, but the step condition may combine several voucher
        // types named in the menu's param3.
        String w = MergeWhere(createStepidHQLWhereForMutiVch(menuID, null, stepidList),
                createDataRightHQLWhere(menuID, tableName));
        return MergeWhere(w, sqlWhere);
    }

    // 创建数据权限条件
    public String createDataRightHQLWhere(int menuID,String tableName)
            throws AppException {
        // A menu id of zero or less means no data-right filtering and gives an empty condition.
        // Otherwise the authenticated user must exist; a missing user raises Spring's unchecked
        // RemoteAccessException instead of AppException. The condition is built for the acting
        // user's accuserid, the alias t and the given table name.
        if (menuID > 0) {
	        if (SecureUtil.getAuthUser()==null)
	            throw new RemoteAccessException("lost user info!");

	        return dataRightBPO.findUserDataRightByMenu(menuID, SecureUtil
	                .getAuthUser().getAccuserid(), 't',tableName);
        } else {
        	return "";
        }
    }

    // 创建通常的SQL语句where条件(HQL)
    public String createSQLDTOWhere(List sqlDTOs) {
    	// A null list gives an empty condition. Otherwise the converted text loses its last four
    	// characters when it is longer than four; shorter text is returned unchanged.
    	if(sqlDTOs==null) return "";
        String w = SQLUtil.Collction2SQL(sqlDTOs);
        if (w.length() > 4) {
            w = w.substring(0, w.length() - 4);
        }
        return w;
    }

    /**
     * 创建跟流程有关的查询语句
     * @param menuID int<br>
     * @param stepidList List<br>
     * @return String<br>
     * @throws AppException
     */
    public String createStepidHQLWhere(int menuID,List sqlDTOs, List stepidList)
            throws AppException {
        // Without a positive menu id and a non-empty step list there is nothing to restrict, so
        // the result is empty. Each step list entry must be a map holding a stepid key.
        if (menuID > 0 && null != stepidList && stepidList.size() > 0) {
            MenuDTO menuDTO = menuBPO.findMenubyMenuid(menuID);
            // userid is the logged-in user and accuserid the user acted for; the user clauses
            // below use accuserid when it is positive and userid otherwise.
            int userid = SecureUtil.getCurrentUser().getUserid(); // 系统登陆用户ID
            int accuserid = SecureUtil.getAuthUser().getAccuserid(); // 代理用户ID
            // A menu without a voucher type falls back to 0. The value must parse as an integer or
            // new Integer throws, and it is also used as the String key into the table-name and
            // waiting-operation maps.
            String vchtypeid = "0";
            if (null != menuDTO && null != menuDTO.getVchtypeid()) {
                vchtypeid = menuDTO.getVchtypeid().toString();
            }
            List vchtypids = new ArrayList();
            vchtypids.add(new Integer(vchtypeid));

            WfDescDTO wfdesc = wfDescBPO.findRunWfDescByBilltype(new Integer(
                    vchtypeid));
            // If no workflow is running for the type, wfdescid is 0, and that 0 is still passed to
            // the action lookup for linked steps.
            int wfdescid = wfdesc == null ? 0 : wfdesc.getWfdescid();
            // param2 picks the branch: 0 or 2 builds the to-do condition, with 2 also switching on
            // view mode; any other value builds a plain billstatus in list.
            String menuType = "0"; // 待办,待阅
            if (null != menuDTO && null != menuDTO.getParam2()) {
                menuType = menuDTO.getParam2();
            }
            // param3 is a comma list of operation type numbers, compared as strings. On kept steps
            // in view mode it decides whether a status goes to the first clause list or the cancel
            // list. On linked steps it decides whether a cancel is tied to the userid column.
            String otherOperattype = "0"; // 其它关联操作类型
            if (null != menuDTO && null != menuDTO.getParam3()) {
                otherOperattype = menuDTO.getParam3();
            }
            List otherOperattypeList = Arrays.asList(otherOperattype.split(","));
            String querysql = ""; // 查询条件
            boolean todoFire = false;
            if (menuType.equals("0") || menuType.equals("2")) { // 待办
                // The voucher table name for this type is passed to findWaitCondition, which uses
                // a fixed table when this lookup gives null or an empty string.
                String tableName = (String) this.vouDAO.getVoucherTableName().get(vchtypeid);
                HashMap stepToSql = findWaitCondition(userid, accuserid,
                        vchtypids,tableName);

                boolean hasVch = false;
                boolean hasStepid = false;
                boolean hasStatus = false;
                // A null list is replaced only in this method so the scan below can run; the
                // caller's reference is unchanged.
                if (sqlDTOs == null)
                    sqlDTOs = new ArrayList();
                for (int m = 0; m < sqlDTOs.size(); m++) {
                    SQLDTO sqlDTO = (SQLDTO) sqlDTOs.get(m);
                    if (sqlDTO.getItem().equals("vchtypeid")) {
                        hasVch = true;
                    } else if (sqlDTO.getItem().equals("wfstatus")) {
                        hasStatus = true;
                    } else if (sqlDTO.getItem().equals("billstatus")) {
                        hasStepid = true;
                    }
                }
                todoFire = hasVch && hasStatus && hasStepid;

                List vchtypeids = new ArrayList();
                boolean createView = false; // 是否是查看功能
                vchtypeids.add(new Integer(vchtypeid)); // 凭证类型
                List canDoStepidList = new ArrayList(); // 当前可操作(除烧伤)的所有环节
                List checkStepidList = new ArrayList(); // 当与环节为创建或者审核的环节时直接放入进行判断,反之，判断环节下是否有草稿对应操作
                List canDoStepidListString = new ArrayList(); // 当前可操作环节,后面方便包含判断
                // The result is keyed by voucher type id as a String, then by step id, then by
                // status, and ends in a list of OperatTypeDTO, as the casts below require.
                HashMap canDoOperator = wfBPO.findWaitOperate(accuserid,
                        vchtypeids);


                HashMap billmap = (HashMap) canDoOperator.get(vchtypeid);
                // With no waiting operations for this voucher type the method returns an empty
                // string here, before the outer parentheses are added.
                if (billmap == null)
                    return querysql;
                // createView is still false at this point, so only the menu type is tested; in
                // this branch it becomes true exactly when param2 is 2.
                if (!createView) {
                    if (menuType.endsWith("2")) // 查看功能
                        createView = true;
                }
                // Keeps the caller's steps that have at least one waiting status for this user.
                // Outside view mode, steps of type 3 are dropped first. Each kept id goes into a
                // map list for the next-step lookup and into two string lists used for membership
                // tests.
                for (int i = 0; i < stepidList.size(); i++) {
                    String stepid = ((HashMap) stepidList.get(i)).get("stepid")
                            .toString();
                    int type = new Integer(stepDescBPO.find(Integer
                            .parseInt(stepid)).getType()).intValue();
                    if (!createView && type == 3) { // 非查看功能，并且环节类型为草稿
                        continue; // 跳过
                    }
                    HashMap statusmap = (HashMap) billmap.get(stepid);
                    if (statusmap == null || statusmap.size() <= 0) {
                        continue;
                    }
                    HashMap hashmap = new HashMap();
                    hashmap.put("stepid", stepid);
                    canDoStepidList.add(hashmap);
                    canDoStepidListString.add(stepid);
                    checkStepidList.add(stepid);
                }

                // Steps reached from the kept steps that were not kept themselves become linked
                // steps; for these, only cancel operations count below.
                List nextList = wfBPO.findCanOperateNextStep(canDoStepidList); // 查找出当前可操作环节经过相关动作节点之后到达的环节,暂时只考虑一步
                List linkList = new ArrayList();
                for (int i = 0; i < nextList.size(); i++) {
                    String stepid = ((HashMap) nextList.get(i)).get("stepid")
                            .toString();
                    if (!canDoStepidListString.contains(stepid)) { // 不包含，既为关联环节，肯定包含于stepidList
                        linkList.add(stepid);
                    }
                }
                // Linked steps are appended after the kept steps, so groups for directly operable
                // steps come first in the result.
                canDoStepidListString.addAll(linkList); // 合并可操作环节和关联环节,后面只针对烧伤和部分操作处理
                if (null != canDoStepidListString
                        && canDoStepidListString.size() > 0) {
                    for (int i = 0; i < canDoStepidListString.size(); i++) {
                        String stepid = canDoStepidListString.get(i).toString();
                        boolean isLinekStepid = linkList.contains(stepid); // 判断当前可办理环节是否在直线链路上
                        // A linked step with no waiting statuses for this user adds no group.
                        HashMap statusmap = (HashMap) billmap.get(stepid);
                        if (statusmap != null) {
                            // Each step adds one group of the form ( billstatus = step and ( (
                            // first ) or ( cancel ) ) ). Here first collects plain status clauses
                            // and cancel collects clauses tied to a user column.
                            String newquerysql = "( billstatus = " + stepid
                                    + " and ( ";
                            String sql = "";
                            String cancelsql = "";
                            Iterator it = statusmap.keySet().iterator();
                            while (it.hasNext()) {
                                String status = it.next().toString();
                                List operatorList = (List) statusmap
                                        .get(status);
                                // name is reset once per status, not per operator. A value set by
                                // one operator stays in effect for later operators of the same
                                // status unless they overwrite it.
                                String name = null;
                                for (int a = 0; a < operatorList.size(); a++) {
                                    OperatTypeDTO operator = (OperatTypeDTO) operatorList
                                            .get(a);
                                    // Because and binds tighter than or, operation type 17 is
                                    // skipped on every step, while non-cancel operations are
                                    // skipped only on linked steps.
                                    if (isLinekStepid && !operator.isCancel()||operator.getOperattype()==17) // 判断当前可办理环节如果在关联链路上,则只考虑烧伤
                                        continue;
                                    if (createView) { // 查看功能
                                        if (!isLinekStepid) { // 非关联环节
                                            // In view mode on a kept step, a listed non-cancel
                                            // operation leaves name null, which sends the status
                                            // to the first list with a creater filter. Any other
                                            // operation sends it to the cancel list with the same
                                            // creater filter.
                                            if (otherOperattypeList
                                                    .contains(operator
                                                            .getOperattype()
                                                            + "")
                                                    && (!operator.isCancel())) { // 与业务关联的操作并且是非取消操作

                                                name = null; // 可对任意用户的凭证进行关联
                                            } else {
                                                name = "creater"; // 只能查看自己建立的凭证
                                            }
                                        } else { // 关联环节
                                            // On a linked step only cancel operations reach this
                                            // point. Status 02 or a listed operation type ties the
                                            // clause to the userid column; anything else gets the
                                            // literal null as its column.
                                            if (operator.isCancel()) { // 非拒绝，只能取消自己的操作
                                            	if (status.equals("02"))
                                                    name = "userid";
                            			        else if (otherOperattypeList.contains(operator.getOperattype() + "")) {
                            		                name = "userid";
                            			        }
                            			        else
                            			        	name = "null";
                                            }
                                        }
                                    } else { // 非查看功能
                                        // Outside view mode, operation types 2 and 3 never add a
                                        // clause for their status.
                                        if (operator.getOperattype() == 2
                                                || operator.getOperattype() == 3) // 待办，创建，修改，复核,不需要处理
                                            continue;
                                        if (isLinekStepid) { // 关联环节
                                            // 取得当前操作所生成的环节
                                            List actions = actionDescBO
                                                    .findActionByOperattype(
                                                            wfdescid, operator
                                                                    .getOperattype());
                                            // name ends as the literal null when the operation has
                                            // no actions, or when no action has an end status
                                            // equal to this status and a kept step as its source.
                                            // A matching action sets userid and ends the scan.
                                            if (actions == null
                                                    || actions.size() == 0) { // 浮点类型操作,环节中不作控制处理
                                                name = "null";
                                            } else {
                                                for (int m = 0; m < actions
                                                        .size(); m++) {
                                                    ActionDescDTO action = (ActionDescDTO) actions
                                                            .get(m);
                                                    String starstatus = action
                                                            .getEndstatus();
                                                    String endStep = action
                                                            .getSrcstep()
                                                            .getStepdescid()
                                                            + "";
                                                    if (status
                                                            .equals(starstatus)
                                                            && checkStepidList
                                                                    .contains(endStep)) {
                                                        name = "userid"; // 取也只能取消自己的操作
                                                        break;
                                                    }
                                                    name = "null"; //不满足退出
                                                }
                                            }
                                        } else { // 第一层环节中的烧伤操作
                                            // On a kept step, a cancel operation other than type
                                            // 12 ties the clause to the userid column. A
                                            // non-cancel operation leaves name null, so its status
                                            // goes to the first list without a user filter.
                                            if (operator.isCancel()) {
                                                if(operator.getOperattype() != 12) //业务拒绝也不考虑
                                                name = "userid"; // 取消只能取消自己的操作
                                            }
                                        }
                                    }
                                    // With a column name set, the status goes to the cancel list.
                                    // For the string null the text null = 000000 is written; for a
                                    // real column, the column is compared with accuserid when that
                                    // is positive, otherwise with userid.
                                    if (name != null) { // 取消操作
                                    	if (name.equals("null"))
                                            cancelsql = cancelsql
                                            + "( wfstatus = '" + status
                                            + "' and " + name + " = "
                                                + "000000" + " ) or ";
                                        else if (accuserid > 0)
                                            cancelsql = cancelsql
                                                    + "( wfstatus = '" + status
                                                    + "' and " + name + " = "
                                                    + accuserid + " ) or ";
                                        else
                                            cancelsql = cancelsql
                                                    + "( wfstatus = '" + status
                                                    + "' and " + name + " = "
                                                    + userid + " ) or ";
                                    } else {
                                        // Statuses without a column name go to the first list. In
                                        // view mode they still require creater to equal the acting
                                        // user; otherwise the status alone is enough.
                                        if (createView) { // 查看功能
                                            if (accuserid > 0)
                                                sql = sql + "( wfstatus = '"
                                                        + status
                                                        + "' and " + "creater"
                                                        + " = " + accuserid
                                                        + " ) or ";
                                            else
                                                sql = sql + "( wfstatus = '"
                                                        + status
                                                        + "' and " + "creater"
                                                        + " = " + userid
                                                        + " ) or ";
                                        } else
                                            sql = sql + "( wfstatus = '"
                                                    + status
                                                    + "' ) or ";
                                    }
                                }
                            }
                            // An empty list becomes 1!=1, so the parentheses built below never
                            // enclose nothing. Every fragment ends in or and a space, and the
                            // substring calls below remove those last three characters.
                            if (cancelsql.equals(""))
                                cancelsql = "1!=1 or ";
                            if (sql.equals(""))
                                sql = "1!=1 or ";
                            if (todoFire)
                                cancelsql = "1!=1 or ";
                            // Outside view mode, the first list must also meet the step's wait
                            // condition from findWaitCondition; a step without one gets 1!=1, so
                            // only its cancel clauses can match. Example: step 101 with plain
                            // status 01 and condition C gives ( ( wfstatus = '01' ) ) and ( C).
                            if (!createView) {
                                String condition = null;
                                if(stepToSql!=null)
                                	condition = (String) stepToSql.get(stepid);
                                if (condition != null) {
                                    sql = sql
                                            .substring(0, sql.length() - 3);
                                    sql = "( " + sql + ") and ( " + condition
                                            + ") ";
                                } else{
                                    sql = sql
                                    .substring(0, sql.length() - 3);
                                    sql = "( " + sql + ") and ( " + "1!=1" + " ) ";
                                }
                                cancelsql =
                                    cancelsql
                                            .substring(0, cancelsql.length() - 3);
                            } else {
                                sql = sql
                                        .substring(0, sql.length() - 3);
                                cancelsql =
                                    cancelsql
                                            .substring(0, cancelsql.length() - 3);
                            }
                            // Each group opens four parentheses and closes four, then ends in or
                            // so the next group can follow.
                            querysql = querysql + newquerysql + "( " + sql
                                    + ") or ( " + cancelsql + ") "
                                    + ") ) or ";
                        }
                    }
                    // Removes the or after the last group; when no group was added the condition
                    // stays empty.
                    if (querysql.length() > 0)
                        querysql = querysql.substring(0, querysql
                                .length() - 3);
                }
            } else { // 待阅
                // Read-type menus list the caller's steps plus the steps one action further on.
                // The caller's list is extended in place and duplicates are kept; for example,
                // steps 101 and 102 reaching 103 give billstatus in (101,102,103).
                List nextList = wfBPO.findCanOperateNextStep(stepidList); //直接获取第一层环节,暂时只考虑一步
                stepidList.addAll(nextList); // 合并可操作环节和关联环节
                if (null != stepidList && stepidList.size() > 0) {
                    querysql = "billstatus in (";
                    for (int i = 0; i < stepidList.size(); i++) {
                        querysql = querysql
                                + ((HashMap) stepidList.get(i)).get("stepid")
                                        .toString() + ",";
                    }
                    querysql = querysql.substring(0, querysql.length() - 1);
                    querysql = querysql + ")";
                }
            }
            querysql = querysql.trim();
            // A non-empty condition is wrapped in one more pair of parentheses so it stays grouped
            // when MergeWhere joins it with and.
            querysql = querysql.equals("") ? querysql : "( " + querysql + " )";
            return querysql;
        } else
            return "";
    }

    /**
	 * 创建跟流程有关的查询语句 if你来自查看菜单，但是你的业务有多个凭证来对应，那个该如何查询其数据呢？
	 * 因为sql只有一个，但多个流程就的join，所以你要一个一个的来弄呀！
	 *
	 * @param menuID
	 *            int
	 * @param stepidList
	 *            List
	 * @return String
	 * @throws AppException
	 */
    public String createStepidHQLWhereForMutiVch(int menuID, List sqlDTOs,
                                                 List stepidList) throws AppException {
        // Unlike the single-type builder, this method does not check the menu id or step list
        // first. It reads the menu, and the menu's param3 decides whether several voucher types
        // are combined.
        MenuDTO menuDTO = menuBPO.findMenubyMenuid(menuID);
        // The 1=0 seed lets every per-type condition be appended with or. When no type adds one,
        // the result still matches nothing.
        StringBuffer querysqlString = new StringBuffer(" ( 1=0 ");
        String vchtypeid = "0";
        if (null != menuDTO && null != menuDTO.getVchtypeid()) {
            vchtypeid = menuDTO.getVchtypeid().toString();
        }
        int userid = SecureUtil.getCurrentUser().getUserid(); // 系统登陆用户ID
        int accuserid = SecureUtil.getAuthUser().getAccuserid();
        // A non-zero acting user replaces the login user for the step-visibility lookups below.
        if (accuserid != 0) {
            userid = accuserid;
        }
        String otherOperattype = "0"; // 其它关联操作类型
        if (null != menuDTO && null != menuDTO.getParam3()) {
            otherOperattype = menuDTO.getParam3();
            List otherOperattypeList = Arrays.asList(otherOperattype
                    .split(","));
            // Only a param3 with exactly two comma parts is read as multi-voucher. The first part
            // is a dash-separated list of voucher type ids, and the whole comma split is passed on
            // as the operation type list. Example: param3 5-6,9 with menu type 5 builds clauses
            // for types 5 and 6, each from that type's own visible steps.
            if (otherOperattype.split(",").length == 2) {
                List vchtypeList = Arrays.asList(String.valueOf(otherOperattypeList.get(0)).split("-"));
                // When the menu's own type is in the list, each listed type gets its steps from
                // getSeptidDataRight, and the caller's step list is not used.
                if (vchtypeList.contains(vchtypeid)) {
                    for (int i = 0; i < vchtypeList.size(); i++) {
                        vchtypeid = (String) vchtypeList.get(i);
                        String vouchTypeCode = voucherTypeBPO.findVchTypeByID(vchtypeid).getVchcode();
                        stepidList = vouDAO.getSeptidDataRight(vouchTypeCode, userid); //添加数据权限
                        String sqlwhere = createStepidHQLWhereForMutiVch(menuID, sqlDTOs, stepidList, vchtypeid, otherOperattypeList);
                        if (sqlwhere != null && !"".equals(sqlwhere))
                            querysqlString.append(" or ( ").append(sqlwhere).append(" ) ");
                    }
                } else {
                    // Otherwise the menu's own type is built from the caller's steps first, and
                    // then every listed type is added from its own visible steps.
                    String sqlwhere = createStepidHQLWhereForMutiVch(menuID, sqlDTOs, stepidList, vchtypeid, otherOperattypeList);
                    if (sqlwhere != null && !"".equals(sqlwhere))
                        querysqlString.append(" or ( ").append(sqlwhere).append(" ) ");
                    for (int i = 0; i < vchtypeList.size(); i++) {
                        vchtypeid = (String) vchtypeList.get(i);
                        String vouchTypeCode = voucherTypeBPO.findVchTypeByID(vchtypeid).getVchcode();
                        stepidList = vouDAO.getSeptidDataRight(vouchTypeCode, userid); //添加数据权限
                        sqlwhere = createStepidHQLWhereForMutiVch(menuID, sqlDTOs, stepidList, vchtypeid, otherOperattypeList);
                        if (sqlwhere != null && !"".equals(sqlwhere))
                            querysqlString.append("  or ( ").append(sqlwhere).append(" )");
                    }
                }
            } else {
                // Any other param3 shape falls back to the single-type builder. The caller's
                // sqlDTOs are not passed on, so the cancel clauses are never turned off on that
                // path.
                return createStepidHQLWhere(menuID, null, stepidList);
            }
            return querysqlString.append(" ) ").toString();
        } else {
            return createStepidHQLWhere(menuID, null, stepidList);
        }
    }

    /**
     * Builds the condition the same way as createStepidHQLWhere, except that the voucher type and
     * the related operation types come from the arguments; the menu still supplies param2 for the
     * branch choice. vchtypeid must parse as an integer and is used as the String key into the
     * table-name and waiting-operation maps.
     */
    public String createStepidHQLWhereForMutiVch(int menuID, List sqlDTOs,
                                                 List stepidList,String vchtypeid,List otherOperattypeList) throws AppException {
        // A type whose visible step list is empty gives an empty string here, and the
        // multi-voucher caller then skips it.
        if (menuID > 0 && null != stepidList && stepidList.size() > 0) {
            MenuDTO menuDTO = menuBPO.findMenubyMenuid(menuID);
            int userid = SecureUtil.getCurrentUser().getUserid(); // 系统登陆用户ID
            int accuserid = SecureUtil.getAuthUser().getAccuserid(); // 代理用户ID
            List vchtypids = new ArrayList();
            vchtypids.add(new Integer(vchtypeid));

            WfDescDTO wfdesc = wfDescBPO.findRunWfDescByBilltype(new Integer(
                    vchtypeid));
            int wfdescid = wfdesc == null ? 0 : wfdesc.getWfdescid();
            String menuType = "0"; // 待办,待阅
            if (null != menuDTO && null != menuDTO.getParam2()) {
                menuType = menuDTO.getParam2();
            }
            String querysql = ""; // 查询条件
            boolean todoFire = false;
            if (menuType.equals("0") || menuType.equals("2")) { // 待办
                // The table is looked up by the passed type, so each voucher type's wait condition
                // uses that type's own table.
                String tableName = (String)this.vouDAO.getVoucherTableName().get(vchtypeid);
                HashMap stepToSql = findWaitCondition(userid, accuserid,
                        vchtypids,tableName);

                boolean hasVch = false;
                boolean hasStepid = false;
                boolean hasStatus = false;
                if (sqlDTOs == null)
                    sqlDTOs = new ArrayList();
                for (int m = 0; m < sqlDTOs.size(); m++) {
                    SQLDTO sqlDTO = (SQLDTO) sqlDTOs.get(m);
                    if (sqlDTO.getItem().equals("vchtypeid")) {
                        hasVch = true;
                    } else if (sqlDTO.getItem().equals("wfstatus")) {
                        hasStatus = true;
                    } else if (sqlDTO.getItem().equals("billstatus")) {
                        hasStepid = true;
                    }
                }
                todoFire = hasVch && hasStatus && hasStepid;

                List vchtypeids = new ArrayList();
                boolean createView = false; // 是否是查看功能
                vchtypeids.add(new Integer(vchtypeid)); // 凭证类型
                List canDoStepidList = new ArrayList(); // 当前可操作(除烧伤)的所有环节
                List checkStepidList = new ArrayList(); // 当与环节为创建或者审核的环节时直接放入进行判断,反之，判断环节下是否有草稿对应操作
                List canDoStepidListString = new ArrayList(); // 当前可操作环节,后面方便包含判断
                HashMap canDoOperator = wfBPO.findWaitOperate(accuserid,
                        vchtypeids);

                // No waiting operations for this type gives an empty result, which the
                // multi-voucher caller does not append.
                HashMap billmap = (HashMap) canDoOperator.get(vchtypeid);
                if (billmap == null)
                    return querysql;
                if (!createView) {
                    if (menuType.endsWith("2")) // 查看功能
                        createView = true;
                }
                for (int i = 0; i < stepidList.size(); i++) {
                    String stepid = ((HashMap) stepidList.get(i)).get("stepid")
                            .toString();
                    int type = new Integer(stepDescBPO.find(Integer
                            .parseInt(stepid)).getType()).intValue();
                    if (!createView && type == 3) { // 非查看功能，并且环节类型为草稿
                        continue; // 跳过
                    }
                    HashMap statusmap = (HashMap) billmap.get(stepid);
                    if (statusmap == null || statusmap.size() <= 0) {
                        continue;
                    }
                    HashMap hashmap = new HashMap();
                    hashmap.put("stepid", stepid);
                    canDoStepidList.add(hashmap);
                    canDoStepidListString.add(stepid);
                    checkStepidList.add(stepid);
                }
                List nextList = wfBPO.findCanOperateNextStep(canDoStepidList); // 查找出当前可操作环节经过相关动作节点之后到达的环节,暂时只考虑一步
                List linkList = new ArrayList();
                for (int i = 0; i < nextList.size(); i++) {
                    String stepid = ((HashMap) nextList.get(i)).get("stepid")
                            .toString();
                    if (!canDoStepidListString.contains(stepid)) { // 不包含，既为关联环节，肯定包含于stepidList
                        linkList.add(stepid);
                    }
                }
                canDoStepidListString.addAll(linkList); // 合并可操作环节和关联环节,后面只针对烧伤和部分操作处理
                if (null != canDoStepidListString
                        && canDoStepidListString.size() > 0) {
                    for (int i = 0; i < canDoStepidListString.size(); i++) {
                        String stepid = canDoStepidListString.get(i).toString();
                        boolean isLinekStepid = linkList.contains(stepid); // 判断当前可办理环节是否在直线链路上
                        HashMap statusmap = (HashMap) billmap.get(stepid);
                        if (statusmap != null) {
                            String newquerysql = "( billstatus = " + stepid
                                    + " and ( ";
                            String sql = "";
                            String cancelsql = "";
                            Iterator it = statusmap.keySet().iterator();
                            while (it.hasNext()) {
                                String status = it.next().toString();
                                List operatorList = (List) statusmap
                                        .get(status);
                                String name = null;
                                for (int a = 0; a < operatorList.size(); a++) {
                                    OperatTypeDTO operator = (OperatTypeDTO) operatorList
                                            .get(a);
                                    if (isLinekStepid && !operator.isCancel()||operator.getOperattype()==17) // 判断当前可办理环节如果在关联链路上,则只考虑烧伤
                                        continue;
                                    if (createView) { // 查看功能
                                        if (!isLinekStepid) { // 非关联环节
                                            // When called from the multi-voucher builder, this
                                            // list is the whole comma split of param3, including
                                            // its dash-separated voucher type part.
                                            if (otherOperattypeList
                                                    .contains(operator
                                                            .getOperattype()
                                                            + "")
                                                    && (!operator.isCancel())) { // 与业务关联的操作并且是非取消操作

                                                name = null; // 可对任意用户的凭证进行关联
                                            } else {
                                                name = "creater"; // 只能查看自己建立的凭证
                                            }
                                        } else { // 关联环节
                                            if (operator.isCancel()) { // 非拒绝，只能取消自己的操作
                                                if (status.equals("02"))
                                                    name = "userid";
                								else if (otherOperattypeList.contains(operator.getOperattype() + "")) {
                			                        name = "userid";
                								}
                								else
                									name = "null";
                                            }
                                        }
                                    } else { // 非查看功能
                                        if (operator.getOperattype() == 2
                                                || operator.getOperattype() == 3) // 待办，创建，修改，复核,不需要处理
                                            continue;
                                        if (isLinekStepid) { // 关联环节
                                            // 取得当前操作所生成的环节
                                            List actions = actionDescBO
                                                    .findActionByOperattype(
                                                            wfdescid, operator
                                                                    .getOperattype());
                                            if (actions == null
                                                    || actions.size() == 0) { // 浮点类型操作,环节中不作控制处理
                                                name = "null";
                                            } else {
                                                for (int m = 0; m < actions
                                                        .size(); m++) {
                                                    ActionDescDTO action = (ActionDescDTO) actions
                                                            .get(m);
                                                    String starstatus = action
                                                            .getEndstatus();
                                                    String endStep = action
                                                            .getSrcstep()
                                                            .getStepdescid()
                                                            + "";
                                                    if (status
                                                            .equals(starstatus)
                                                            && checkStepidList
                                                                    .contains(endStep)) {
                                                        name = "userid"; // 取也只能取消自己的操作
                                                        break;
                                                    }
                                                    name = "null"; //不满足退出
                                                }
                                            }
                                        } else { // 第一层环节中的烧伤操作
                                            if (operator.isCancel()) {
                                                if(operator.getOperattype() != 12) //业务拒绝也不考虑
                                                name = "userid"; // 取消只能取消自己的操作
                                            }
                                        }
                                    }
                                    if (name != null) { // 取消操作
                                        if (name.equals("null"))
                                            cancelsql = cancelsql
                                            + "( wfstatus = '" + status
                                            + "' and " + name + " = "
                                                + "000000" + " ) or ";
                                        else if (accuserid > 0)
                                            cancelsql = cancelsql
                                                    + "( wfstatus = '" + status
                                                    + "' and " + name + " = "
                                                    + accuserid + " ) or ";
                                        else
                                            cancelsql = cancelsql
                                                    + "( wfstatus = '" + status
                                                    + "' and " + name + " = "
                                                    + userid + " ) or ";
                                    } else {
                                        if (createView) { // 查看功能
                                            if (accuserid > 0)
                                                sql = sql + "( wfstatus = '"
                                                        + status
                                                        + "' and " + "creater"
                                                        + " = " + accuserid
                                                        + " ) or ";
                                            else
                                                sql = sql + "( wfstatus = '"
                                                        + status
                                                        + "' and " + "creater"
                                                        + " = " + userid
                                                        + " ) or ";
                                        } else
                                            sql = sql + "( wfstatus = '"
                                                    + status
                                                    + "' ) or ";
                                    }
                                }
                            }
                            if (cancelsql.equals(""))
                                cancelsql = "1!=1 or ";
                            if (sql.equals(""))
                                sql = "1!=1 or ";
                            if (todoFire)
                                cancelsql = "1!=1 or ";
                            // The wait condition is looked up by step id in the map built for this
                            // voucher type's table.
                            if (!createView) {
                                String condition = null;
                                if(stepToSql!=null)
                                    condition = (String) stepToSql.get(stepid);
                                if (condition != null) {
                                    sql = sql
                                            .substring(0, sql.length() - 3);
                                    sql = "( " + sql + ") and ( " + condition
                                            + ") ";
                                } else{
                                    sql = sql
                                    .substring(0, sql.length() - 3);
                                    sql = "( " + sql + ") and ( " + "1!=1" + " ) ";
                                }
                                cancelsql =
                                        cancelsql
                                                .substring(0, cancelsql.length() - 3);
                            } else {
                                sql = sql
                                        .substring(0, sql.length() - 3);
                                cancelsql =
                                        cancelsql
                                                .substring(0, cancelsql.length() - 3);
                            }
                            querysql = querysql + newquerysql + "( " + sql
                                    + ") or ( " + cancelsql + ") "
                                    + ") ) or ";
                        }
                    }
                    if(querysql.length()>0)
                        querysql = querysql.substring(0, querysql
                                .length() - 3);
                }
            } else {
                // As in the single-type builder, the list is extended in place; here it may be the
                // list from getSeptidDataRight or the caller's own list.
                List nextList = wfBPO.findCanOperateNextStep(stepidList); //直接获取第一层环节,暂时只考虑一步
                stepidList.addAll(nextList); // 合并可操作环节和关联环节
                if (null != stepidList && stepidList.size() > 0) {
                    querysql = "billstatus in (";
                    for (int i = 0; i < stepidList.size(); i++) {
                        querysql = querysql
                                + ((HashMap) stepidList.get(i)).get("stepid")
                                        .toString() + ",";
                    }
                    querysql = querysql.substring(0, querysql.length() - 1);
                    querysql = querysql + ")";
                }
            }
            querysql = querysql.trim();
            querysql = querysql.equals("") ? querysql : "( " + querysql + " )";
            return querysql;
        } else
            return "";
    }

    //创建工作流的查询语句
    public String createWFHQLWhere(List wfContexts) {
        // Returns an empty string whatever it is given, so the workflow-context part adds nothing
        // to the merged conditions.
        return "";
    }

    /**
     * A null or empty table name falls back to T_GLBDGCTRL. Either way the alias t is passed, the
     * same alias used for data rights.
     */
    public HashMap findWaitCondition(int userid,int accuserid,List vchtypids,String tableName) throws AppException{
    	if(tableName!=null&&!tableName.equals(""))
    		return wfBPO.findWaitCondition(userid,accuserid,vchtypids,"t",tableName);
    	else
    		return wfBPO.findWaitCondition(userid,accuserid,vchtypids,"t","T_GLBDGCTRL");
    }

    /**
     * Returns BaseDTO's bean property names as Spring's BeanWrapper reports them. If the class
     * cannot be instantiated, the stack trace is printed and an empty array is returned, which
     * makes safeCopyBaseDTO copy nothing.
     */
    public String[] getBaseDTOProperties() {
        try {
            // BaseDTO is instantiated with its no-argument constructor on every call.
            BeanWrapper baseBw = new BeanWrapperImpl(
                    BaseDTO.class.newInstance());
            PropertyDescriptor[] propertyDescs = baseBw
                    .getPropertyDescriptors();
            String[] properties = new String[propertyDescs.length];
            for (int i = 0; i < propertyDescs.length; i++) {
                properties[i] = propertyDescs[i].getName();
            }
            return properties;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return new String[0];
    }

    /**
     * Lists the property names of the given DTO's bean class, leaving out acctsystype. On any
     * exception the trace is printed and the names gathered so far are returned.
     */
    public List getDTOProperties(VouDTO dto) {
        List properties = new ArrayList();
        try {
            BeanWrapper baseBw = new BeanWrapperImpl(dto);
            PropertyDescriptor[] propertyDescs = baseBw
                    .getPropertyDescriptors();
            for (int i = 0; i < propertyDescs.length; i++) {
                if (propertyDescs[i].getName().equals("acctsystype"))
                    continue;
                properties.add(propertyDescs[i].getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public VoucherTypeBPO getVoucherTypeBPO() {
		return voucherTypeBPO;
	}

	/**
     * 合并SQL语句
     *
     * @param where1
     *            String
     * @param where2
     *            String
     * @return String
     */
    public String MergeWhere(String where1, String where2) {
        // Null counts as empty, and both parts are trimmed. Two non-empty parts are joined with
        // and; otherwise the non-empty one, or an empty string, is returned. Example: a=1 and b=2
        // give a=1 and b=2, while a=1 with null gives a=1. No parentheses are added, so parts
        // containing or must supply their own.
        String w1 = where1 == null ? "" : where1.trim();
        String w2 = where2 == null ? "" : where2.trim();

        return w1.equals("") || w2.equals("") ? w1 + w2 : w1 + " and " + w2;
    }

    /**
     * Fills BaseDTO properties only where the target holds null, or a value whose text is 0 or
     * empty, taking whatever value the source has.
     */
    public void safeCopyBaseDTO(BaseDTO source, BaseDTO target) {
        safeCopyProperties1(source, target, this.getBaseDTOProperties(), null);
    }

    public void safeCopyProperties(Object source, Object target,
            List copyProperties, String[] copyNullProperties) {
        // Copies only the named properties, and only when the source value carries content.
        List copyNullList = copyNullProperties != null ? Arrays
                .asList(copyNullProperties)
                : null;
        BeanWrapper sourceBw = new BeanWrapperImpl(source);
        BeanWrapper targetBw = new BeanWrapperImpl(target);
        MutablePropertyValues values = new MutablePropertyValues();
        for (int i = 0; i < sourceBw.getPropertyDescriptors().length; i++) {
            PropertyDescriptor sourceDesc = sourceBw.getPropertyDescriptors()[i];
            String name = sourceDesc.getName();
            // A null copyProperties list skips every property, so nothing is copied.
            if (copyProperties == null || !copyProperties.contains(name)) {
                continue;
            }

            PropertyDescriptor targetDesc = null;
            try {
                // Spring raises a BeansException when the target has no property of this name;
                // that property is then skipped.
                targetDesc = targetBw.getPropertyDescriptor(name);
            } catch (BeansException e) {
                // 忽略不可访问无setter/getter的属性
                continue;
            }
            // A property is copied only when the target has a setter and the source has a getter.
            if (targetDesc.getWriteMethod() == null
                    || sourceDesc.getReadMethod() == null) {
                continue;
            }

            boolean add = false;
            // Names in copyNullProperties are copied unconditionally, even when the source holds
            // null. Other values are copied only when their text is neither 0 nor empty, so an
            // Integer 0 is left out but a value printing as 0.00 is copied.
            if ((copyNullProperties != null && copyNullList.contains(name))) {
                add = true;
            } else {
                Object pv = sourceBw.getPropertyValue(name);
                if (pv != null) {
                    String sourcePropertyValue = pv.toString();
                    add = sourcePropertyValue == null
                            || sourcePropertyValue.equals("0")
                            || sourcePropertyValue.equals("") ? false : true;
                }
            }
            if (add) {
                values.addPropertyValue(new PropertyValue(name, sourceBw
                        .getPropertyValue(name)));
            }
        }
        // All collected values are written to the target together, in one call after the scan.
        targetBw.setPropertyValues(values);
    }

    /**
     * Fills the target from the source instead of overwriting it: a property is taken when the
     * target's current value is null or its text is 0 or empty.
     */
    public void safeCopyProperties1(Object source, Object target,
            String[] copyProperties, String[] copyNullProperties) {
        List copyList = copyProperties != null ? Arrays.asList(copyProperties)
                : null;
        List copyNullList = copyNullProperties != null ? Arrays
                .asList(copyNullProperties)
                : null;
        BeanWrapper sourceBw = new BeanWrapperImpl(source);
        BeanWrapper targetBw = new BeanWrapperImpl(target);
        MutablePropertyValues values = new MutablePropertyValues();
        for (int i = 0; i < sourceBw.getPropertyDescriptors().length; i++) {
            PropertyDescriptor sourceDesc = sourceBw.getPropertyDescriptors()[i];
            String name = sourceDesc.getName();
            // Unlike safeCopyProperties, a null copyProperties here means every source property is
            // considered.
            if (copyProperties != null && !copyList.contains(name)) {
                continue;
            }

            PropertyDescriptor targetDesc = null;
            try {
                targetDesc = targetBw.getPropertyDescriptor(name);
            } catch (BeansException e) {
                // 忽略不可访问无setter/getter的属性
                continue;
            }
            if (targetDesc.getWriteMethod() == null
                    || sourceDesc.getReadMethod() == null) {
                continue;
            }

            boolean add = false;
            if ((copyNullProperties != null && copyNullList.contains(name))) {
                add = true;
            } else {
                // The target's value is tested, not the source's, so a null source value is still
                // written over a target holding 0 or an empty string. Example: target amount 0 and
                // source 150 copies 150, while a target of 20 stays 20.
                Object pv = targetBw.getPropertyValue(name);
                if (pv == null)
                    add = true;
                if (!add) {
                    String targetPropertyValue = pv.toString();
                    add = targetPropertyValue == null
                            || targetPropertyValue.equals("0")
                            || targetPropertyValue.equals("") ? true : false;
                }

            }
            if (add) {
                values.addPropertyValue(new PropertyValue(name, sourceBw
                        .getPropertyValue(name)));
            }
        }
        targetBw.setPropertyValues(values);
    }

    /**
	 * 取主表数据列
	 *
	 * @return
	 */
    public static String getUIMainListColumns() {
        // Asks for the columns configured under the main-list key of the request's UI
        // configuration.
        return getUIListColumns(mainType);
    }

    /**
     * 取从表数据列
     *
     * @return
     */
    public static String getUIDetailListColumns() {
        // Asks for the columns configured under the detail-list key; the second detail list is
        // reached only through the one-argument form.
        return getUIListColumns(detailType);
    }

    /**
     * The no-argument form gives the main-list columns.
     */
    public static String getUIListColumns() {
    	return AppUtil.getUIMainListColumns();
    }

    public static String getUIListColumns(String tabletype) {

        // Column type 1 is always listed, type 2 only when ISVISIBLE is 1, and any other type
        // never.
        String COLTYPE_SYSTEM = "1", COLTYPE_QUERY = "2", COLTYPE_OTHER = "3";
        String COL_VISIBLE = "1";

		// If the current call has no authentication details, or its request has no UIConfigElement
		// attribute, the result is *.
		URIWebAuthenticationDetails URIWebAuth = URIWebAuthenticationDetails
				.getURIWebAuthenticationDetails();
		if (URIWebAuth != null) {
			StringBuffer buf = new StringBuffer(1000);
			HttpServletRequest request = URIWebAuth.getRequest();
			ConfigElement configElement = (ConfigElement) request
					.getAttribute("UIConfigElement");
            if (configElement != null) {

				List fields = null;
				ConfigElement listConfig = null;
				// The table type is compared with the three keys ignoring case; any other value
				// leaves listConfig null and the result is *.
				if (mainType.equalsIgnoreCase(tabletype))
					listConfig = (ConfigElement) configElement.get(mainType);
				else if (detailType.equalsIgnoreCase(tabletype))
					listConfig = (ConfigElement) configElement.get(detailType);
                else if (secdetailType.equalsIgnoreCase(tabletype))
                    listConfig = (ConfigElement) configElement
                            .get(secdetailType);

				if (listConfig != null)
					fields = listConfig.getAttributeList(new String[] { "COLID",
							"ISVISIBLE", "COLTYPE" });

				if (fields != null && fields.size() > 0) {
					// 得到所有可见的列名称
					boolean isFirFlag = false;
					for (int i = 0; i < fields.size(); i++) {
						Map m = (Map) fields.get(i);
						// String.valueOf turns a missing entry into the text null, which matches
						// no column type and no visibility value.
						String isvisible = String.valueOf(m.get("ISVISIBLE"));
						String coltype = String.valueOf(m.get("COLTYPE"));

						if (COLTYPE_SYSTEM.equals(coltype)
								|| (COLTYPE_QUERY.equals(coltype) && COL_VISIBLE
										.equals(isvisible))) { // 系列或需要显示的查询列
							// A comma goes before every column except the first. Example: rows a
							// of type 1, b of type 2 hidden, c of type 2 visible and d of type 3
							// give a,c.
							if (isFirFlag)
								buf.append(",");
							isFirFlag = true;
							buf.append(m.get("COLID"));
						}
					}

					// If no row qualifies, the buffer stays empty and the method falls through to
					// *.
					if (buf.length() > 0) {
						return buf.toString();
					}

				}
			}
		}

		return "*";

	}

    /**
     * @param actionDescBO The actionDescBO to set.
     */
    public void setActionDescBO(ActionDescBO actionDescBO) {
        this.actionDescBO = actionDescBO;
    }

    /**
     * @param dataRightBPO The dataRightBPO to set.
     */
    public void setDataRightBPO(IDataRightBPO dataRightBPO) {
        this.dataRightBPO = dataRightBPO;
    }

    /**
     * @param menuBPO The menuBPO to set.
     */
    public void setMenuBPO(IMenuBPO menuBPO) {
        this.menuBPO = menuBPO;
    }

    /**
     * @param stepDescBPO The stepDescBPO to set.
     */
    public void setStepDescBPO(IStepDescBPO stepDescBPO) {
        this.stepDescBPO = stepDescBPO;
    }

    /**
     * Overload taking the concrete StepDescBPO. It writes the same field as the interface setter,
     * so whichever setter runs last wins.
     */
    public void setStepDescBPO(StepDescBPO stepDescBPO) {
        this.stepDescBPO = stepDescBPO;
    }

    /**
     * Must run before the multi-voucher step builder, which looks up voucher type codes through
     * this service.
     */
    public void setVoucherTypeBPO(VoucherTypeBPO voucherTypeBPO) {
		this.voucherTypeBPO = voucherTypeBPO;
	}

    /**
     * @param vouDAO The vouDAO to set.
     */
    public void setVouDAO(VouDAO vouDAO) {
        this.vouDAO = vouDAO;
    }

    /**
     * @param wfBPO The wfBPO to set.
     */
    public void setWfBPO(IWfBPO wfBPO) {
        this.wfBPO = wfBPO;
    }

    /**
     * @param wfDescBPO The wfDescBPO to set.
     */
    public void setWfDescBPO(IWfDescBPO wfDescBPO) {
        this.wfDescBPO = wfDescBPO;
    }

}
