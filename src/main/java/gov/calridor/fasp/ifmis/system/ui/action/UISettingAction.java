/*
 * Serves the administration pages that configure one screen's UI settings, keyed by a "linkname"
 * request value. These cover page-level options and workflow states, function buttons, query
 * conditions and each user's own condition choices, main and detail list columns, and edit-form
 * fields. Each handler reads request parameters, fills a DTO or a query, calls one of the business
 * objects fetched in the constructor, and then forwards to a view or redirects. After a write, the
 * handler clears the UI-config cache entry of the matching kind for that linkname. Most add and
 * modify handlers first look for a clashing record. When they find one, they return the entered
 * values and a message through the "repeatErrar" forward and do not save.
 */
package gov.calridor.fasp.ifmis.system.ui.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.ifmis.common.bo.MyConditionBO;
import gov.calridor.fasp.ifmis.system.ui.bo.ConditonListBO;
import gov.calridor.fasp.ifmis.system.ui.bo.DetailListSetBO;
import gov.calridor.fasp.ifmis.system.ui.bo.FunctionButtonBO;
import gov.calridor.fasp.ifmis.system.ui.bo.MainListSetBO;
import gov.calridor.fasp.ifmis.system.ui.bo.PageStateBO;
import gov.calridor.fasp.ifmis.system.ui.bo.UIConfigBo;
import gov.calridor.fasp.ifmis.system.ui.dto.ConditionListDTO;
import gov.calridor.fasp.ifmis.system.ui.dto.DetailListSetDTO;
import gov.calridor.fasp.ifmis.system.ui.dto.EditFormDTO;
import gov.calridor.fasp.ifmis.system.ui.dto.FunctionButtonDTO;
import gov.calridor.fasp.ifmis.system.ui.dto.MainListSetDTO;
import gov.calridor.fasp.ifmis.system.ui.dto.UIConfigDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.SpComparator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * Extends MappingDispatchAction, so each Struts mapping names one of the public ActionForward
 * methods below to run. All handlers share one set of business-object fields. Those fields are
 * written only in the constructor, so no per-request data is kept on the instance.
 */
public class UISettingAction extends MappingDispatchAction {

	/**
	 * Main-list column settings: used by the main-list find, add, modify, delete and sort
	 * handlers.
	 */
	private MainListSetBO mainListSetBO = null;

	/**
	 * Detail-list column settings. Every call passes a type value, so one business object serves
	 * the level-1 and level-2 detail lists.
	 */
	private DetailListSetBO detailListSetBO = null;

	/**
	 * Page configuration and edit-form settings. Also the source of the voucher-type business
	 * object used to build the column pickers.
	 */
	private UIConfigBo uiConfigBo = null;
	
	/**
	 * Query-condition settings for a page, including the default condition SQL.
	 */
	private ConditonListBO conditionListBO = null;
	
	/**
	 * Function-button records, their tab-index choices and the name-clash lookups.
	 */
	private FunctionButtonBO functionButtonBO = null;
	
	/**
	 * Reads and updates the page's own row and its chosen workflow states. Assigned in the
	 * constructor like the others, even without an initialiser.
	 */
	private PageStateBO pageStateBO ;
	
	/**
	 * Used only by showLevelConfigAction, to turn the page's voucher code into a voucher type.
	 */
	private IVoucherTypeBPO voucherTypeBo = null;
	
	/**
	 * Per-user condition choices, read and written by the three MyConditon handlers.
	 */
	private MyConditionBO myConditionBO = null;

	
	/**
	 * Fetches every business object once from ServiceFactory. Handlers read these fields and never
	 * reassign them.
	 */
	public UISettingAction() {
		super();
		mainListSetBO = ServiceFactory.getMainListSetBO();
		detailListSetBO = ServiceFactory.getDetailListSetBO();
		uiConfigBo = ServiceFactory.getUIConfigBo();
		conditionListBO = ServiceFactory.getConditionListBO();
		functionButtonBO = ServiceFactory.getFunctionButtonBO();
		pageStateBO = ServiceFactory.getPageStateBO();
		voucherTypeBo = ServiceFactory.getVoucherTypeBPO();
		myConditionBO = ServiceFactory.getMyCondtionBO();
	}
	/**
	 * Stores a default condition SQL for the page. The SQL comes from the request attribute
	 * "sql_param", not from a parameter, so it exists only if something earlier in the same
	 * request set it; otherwise null is passed on. Returning null means Struts forwards nowhere.
	 */
	public ActionForward saveDefaultConditionSQLAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Unlike most handlers, this one does not touch any cache after saving.
		String linkName = request.getParameter("linkname");
		this.conditionListBO.saveDefaultConditionSQl(linkName,(String)request.getAttribute("sql_param") );
		return null;
	}
	
	/**
	 * 显示页面信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward showPageMessageAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String linkName = request.getParameter("linkname");
		// A config row for the linkname is required, because its voucher code is read right away.
		UIConfigDTO uiConfigDTO = pageStateBO.findOneUIConfigByLinkName(linkName);
		// The states already chosen for this page are loaded whether or not the page has a voucher
		// code.
		List myHaveWFStatus =pageStateBO.findMyWfStates(linkName);
		List allWFStatus =null;
		List fields =null;
		// All workflow states and the field list depend on the voucher code. For a null or empty
		// code, both stay null but are still set as attributes, so the view must accept null
		// lists.
		if (uiConfigDTO.getVouchCode()!=null && !"".equals(uiConfigDTO.getVouchCode())){
			allWFStatus = pageStateBO.findAllWfStates(uiConfigDTO.getVouchCode());
			fields =  pageStateBO.findBySql(uiConfigDTO.getVouchCode());
		}
		request.setAttribute("uiConfigDTO", uiConfigDTO);
		request.setAttribute("myHaveWFStatus", myHaveWFStatus);
		request.setAttribute("allWFStatus", allWFStatus);
		request.setAttribute("fields", fields);
		// All four attributes are read by the page opened through the "success" forward.
		return mapping.findForward("success");
	}
	
	/**
	 * 添加页面信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addPageMessageAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Saves the page options and replaces the page's workflow-state set. Returns null, so the
		// client gets an empty response rather than a forwarded page.
		String linkname = request.getParameter("linkname");
		String mothed = request.getParameter("mothed");
		// The "refresh" mode only reloads the "Main" cache entry for the page and saves nothing.
		// The parameter name "mothed" must match the form exactly.
		if ("refresh".equals(mothed)) {
			// 刷新IFMIS_UICONFIG缓存
			ServiceFactory.getUIConfigCacheDAO().loadIfmisUIConfigByType("Main", linkname);
			return null;
		}
		String allFlag = request.getParameter("allFlag");
		String defaultRows = request.getParameter("defaultRows");
		String amtFlag = request.getParameter("amtFlag");
		// allFlag, defaultRows and amtFlag are required. A missing or non-numeric value throws
		// NumberFormatException before any write happens.
		int intAllFlag = Integer.parseInt(allFlag);
		int intDefaultRows = Integer.parseInt(defaultRows);
		int intAmtFlag = Integer.parseInt(amtFlag);
		// Holds every checked workflow state. Null when none is checked, and then the page ends up
		// with no states.
		String[] allStatus = request.getParameterValues("myStatus");
		// Absent text options become empty strings, so updateUIConfig never gets null for them.
		String defvalueset = request.getParameter("defvalueset")==null?"":request.getParameter("defvalueset").toString();
		String defquery = request.getParameter("defquery")==null?"":request.getParameter("defquery").toString();
		String orderby = request.getParameter("orderby")==null?"":request.getParameter("orderby").toString();
		// Optional numeric flags default to 0 when the parameter is missing or empty. A
		// non-numeric value still throws.
		int queryconditiondisplay = 0;
		if (request.getParameter("queryconditiondisplay")!=null && !"".equals(request.getParameter("queryconditiondisplay"))) {
			queryconditiondisplay = Integer.parseInt(request.getParameter("queryconditiondisplay"));
		}
		int usertotaltag = 0;
		if (request.getParameter("usertotalflag")!=null && !"".equals(request.getParameter("usertotalflag"))) {
			usertotaltag = Integer.parseInt(request.getParameter("usertotalflag"));
		}
		// The order here matters. The config row is updated and its cache cleared first. Then
		// every state row is deleted and the new set inserted. This gives replace-all semantics: a
		// state that is unchecked on the form disappears.
		pageStateBO.updateUIConfig(linkname, intAllFlag, intDefaultRows,intAmtFlag,defvalueset,defquery,orderby,queryconditiondisplay,usertotaltag);
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("Main", linkname);
		pageStateBO.delUIWfStatusSetByLinkName(linkname);
		// The state cache is cleared after the delete and again after the inserts. This way no
		// cached copy of the emptied set or a part-built set outlives the request.
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("QUERYWFSTATUS", linkname);
		// Each checked value is stored as sent. A repeated value gives a repeated addMyWfStatusSet
		// call.
		if (allStatus!=null){
			for(int i=0;i<allStatus.length;i++) {
				pageStateBO.addMyWfStatusSet(linkname,allStatus[i]);
			}
		}
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("QUERYWFSTATUS", linkname);
		return null;
	}
	
	/**
	 * 查询该界面的所有<功能按钮>信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findFunctionButtonListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Lists the buttons for a page within the given scope. A null scope is passed to the
		// business object unchanged.
		String linkName = request.getParameter("linkname");
		String scope = request.getParameter("scope");
		List list = functionButtonBO.findAllFunctionButton(linkName,scope);
		request.setAttribute("functionButtonList", list);
		return mapping.findForward("success");
	}
	
	/**
	 * 删除<功能按钮>信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delFunctionButtonAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Deletes every checked button by id and then shows the refreshed list. At least one
		// "checkbox" value is required: with none, the array is null and the loop throws.
		String[] colIds = request.getParameterValues("checkbox");
		String linkName = request.getParameter("linkname");
		String scope = request.getParameter("scope");
		long id ;
		for (int i = 0; i < colIds.length; i++) {
			// Each checked value must parse as a long. A bad value aborts the loop, but ids
			// already deleted stay deleted.
			id = Long.parseLong(colIds[i]);
			functionButtonBO.delFunctionButton(id);
		}
		List list = functionButtonBO.findAllFunctionButton(linkName,scope);
		request.setAttribute("functionButtonList", list);
		// The "MenuFunction" cache is cleared once, after all deletions, so later reads rebuild
		// the button menu.
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MenuFunction", linkName);
		return mapping.findForward("success");
	}
	
	/**
	 * 查询一条功能按钮信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findOneFunctionButtonAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// getParameter returns only the first "checkbox" value, so one button is edited even if
		// several were ticked. The value must parse as a long.
		String itemId = request.getParameter("checkbox");
		long id = Long.parseLong(itemId);
		FunctionButtonDTO functionButtonDTO = functionButtonBO.findOneFunctionButton(id);
		// Tab-index choices come from the button's own page, not from a request parameter.
		List tabList = functionButtonBO.findTabIndex(functionButtonDTO.getLinkName());
		request.setAttribute("tabList", tabList);
		request.setAttribute("functionButtonDTO", functionButtonDTO);
		return mapping.findForward("success");
	}	

	/**
	 * 修改功能按钮信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward modifyOneFunctionButtonAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
			// This form sends "linkName" in camel case, while most handlers here read "linkname".
			String linkName = request.getParameter("linkName");
			String name = request.getParameter("name");
			String nameThml = request.getParameter("nameThml");
			String js = request.getParameter("js");
			// orderNum, itemId, isVisible and rightMenu are all required integers. Parsing happens
			// before the clash check, so a bad value throws instead of returning to the form.
			int orderNum = Integer.parseInt(request.getParameter("orderNum"));
			int itemId = Integer.parseInt(request.getParameter("itemId"));
			int isVisible = Integer.parseInt(request.getParameter("isVisible"));
			String scope = request.getParameter("scope");
			int rightMenu = Integer.parseInt(request.getParameter("rightMenu"));
			String funcRight= request.getParameter("funcRight");
			String tabIndex= request.getParameter("tabIndex");
			
			// Built before the clash check, so the rejected values can be shown again on the form.
			// Only scope is read and not set on the DTO; it is used just to reload the list.
			FunctionButtonDTO functionButtonDTO = new FunctionButtonDTO();
			functionButtonDTO.setIsVisible(isVisible);
			functionButtonDTO.setItemId(itemId);
			functionButtonDTO.setJs(js);
			functionButtonDTO.setLinkName(linkName);
			functionButtonDTO.setName(name);
			functionButtonDTO.setNameThml(nameThml);
			functionButtonDTO.setOrderNum(orderNum);
			functionButtonDTO.setRightMenu(rightMenu);
			functionButtonDTO.setFuncRight(funcRight);
			functionButtonDTO.setTabindex(tabIndex);
			// 列表不为空则表示已存在重名
			List checkList = functionButtonBO.findOneFunctionButton(linkName,name,itemId); 
			if (checkList.size() > 0){
				String message = "您修改的名称与其他功能按钮重名，请重新命名！";
				// On a clash, the entered DTO, the tab list and the message go back through
				// "repeatErrar". The attribute key "ErrorEessage" must match what the view reads.
				request.setAttribute("functionButtonDTO", functionButtonDTO);
				List tabList = functionButtonBO.findTabIndex(linkName);
				request.setAttribute("tabList", tabList);
				request.setAttribute("ErrorEessage", message);
				return mapping.findForward("repeatErrar");
			}
			// The update is keyed by itemId. The "MenuFunction" cache is cleared only after a
			// successful update.
			functionButtonBO.modFunctionButtonDTO(functionButtonDTO,itemId);
			List list = functionButtonBO.findAllFunctionButton(linkName,scope);
			request.setAttribute("functionButtonList", list);
			ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MenuFunction", linkName);
			return mapping.findForward("success");
	}	
	
	/**
	 * 添加功能按钮之前
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addFunctionButtonBeforeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Prepares the empty add-button form. It supplies the tab-index choices and passes
		// linkname and scope through as attributes.
		String linkName = request.getParameter("linkname");
		String scope = request.getParameter("scope");
		
		List tabList = functionButtonBO.findTabIndex(linkName);
		request.setAttribute("tabList", tabList);
		request.setAttribute("linkname", linkName);
		request.setAttribute("scope", scope);
		return mapping.findForward("success");
	}
	
	
	/**
	 * 添加功能按钮
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addFunctionButtonAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The "method" parameter picks the redirect target after a successful add, so it must be
		// present: String.endsWith throws on null.
		String method = request.getParameter("method");
		String linkName = request.getParameter("linkname");
		String name = request.getParameter("name");
		String nameThml = request.getParameter("nameThml");
		String js = request.getParameter("js");
		// orderNum, isVisible and rightMenu are required integers. Unlike the modify handler, this
		// one also stores scope on the DTO.
		int orderNum = Integer.parseInt(request.getParameter("orderNum"));
		int isVisible = Integer.parseInt(request.getParameter("isVisible"));
		String scope = request.getParameter("scope");
		int rightMenu = Integer.parseInt(request.getParameter("rightMenu"));
		String funcRight= request.getParameter("funcRight");
		String tabIndex= request.getParameter("tabIndex");
		
		FunctionButtonDTO functionButtonDTO = new FunctionButtonDTO();
		functionButtonDTO.setIsVisible(isVisible);
		functionButtonDTO.setJs(js);
		functionButtonDTO.setLinkName(linkName);
		functionButtonDTO.setName(name);
		functionButtonDTO.setNameThml(nameThml);
		functionButtonDTO.setOrderNum(orderNum);
		functionButtonDTO.setScope(scope);
		functionButtonDTO.setRightMenu(rightMenu);
		functionButtonDTO.setFuncRight(funcRight);
		functionButtonDTO.setTabindex(tabIndex);
		
		// Set before the clash check so the "repeatErrar" view still knows the page and scope.
		request.setAttribute("linkname", linkName);
		request.setAttribute("scope", scope);
		
		// 列表不为空则表示已存在重名
		List checkList = functionButtonBO.findOneFunctionButton(linkName,name,scope); 
		if (checkList.size() > 0){
			String message = "您添加的名称与其他功能按钮存在重名，请重新命名！";
			request.setAttribute("functionButtonDTO", functionButtonDTO);
			List tabList = functionButtonBO.findTabIndex(linkName);
			request.setAttribute("tabList", tabList);
			request.setAttribute("ErrorEessage", message);
			return mapping.findForward("repeatErrar");
		}
		// The insert runs only after the clash check passes. The cache is cleared before the
		// redirect, so the reloaded page sees the new button.
		functionButtonBO.addFunctionButton(functionButtonDTO);
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MenuFunction", linkName);
		// The test is "saveThenReturn".endsWith(method). It is true when method is a suffix of
		// that literal: "saveThenReturn", "Return" or "" go to "success", and any other value goes
		// to "successAndComeOn".
		if ("saveThenReturn".endsWith(method)){
			// Request attributes are not carried across sendRedirect. The target page only gets
			// what is in the query string, which here is linkname and scope.
			List list = functionButtonBO.findAllFunctionButton(linkName,scope);
			request.setAttribute("functionButtonList", list);
			String url = mapping.findForward("success").getPath();
			response.sendRedirect(new StringBuffer().append(url)
					.append("?linkname=").append(linkName)
					.append("&scope=").append(scope).toString());
		}else{
			String url = mapping.findForward("successAndComeOn").getPath();
			response.sendRedirect(new StringBuffer().append(url)
					.append("?linkname=").append(linkName)
					.append("&scope=").append(scope).toString());
		}		
		// Returns null because the response has already been committed by the redirect.
		return null;
	}
	
	
	/**
	 * 查询所有条件录入设置信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findConditonListSetAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Shows the page's condition settings. vouchTypeCode is passed straight through so the add
		// and edit links can reuse it.
		String linkName = request.getParameter("linkname");
		String vouchTypeCode = request.getParameter("vouchTypeCode");
		List list = conditionListBO.findAllConditionListSetByLinkName(linkName);
		request.setAttribute("conditionList", list);
		request.setAttribute("linkname", linkName);
		request.setAttribute("vouchTypeCode", vouchTypeCode);
		return mapping.findForward("success");
	}
	/**
	 * Builds the condition picker for the current user. It merges the page's configured conditions
	 * with the user's saved choices and drops saved choices whose column is no longer configured.
	 */
	public ActionForward getMyConditonAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String linkName = request.getParameter("linkname");
		List list = conditionListBO.findAllConditionListSetByLinkName(linkName);
		// The accounting user id takes priority when it is non-zero. Otherwise the logged-in
		// user's id is used. The save and reset handlers use the same rule, so all three act on
		// the same rows.
		int userid = 0;
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userid = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userid = SecureUtil.getCurrentUser().getUserid();
		}
		List myCondtionList = myConditionBO.findConditionByUserid(linkName, userid);
		boolean hasMyCon = false;
		// Walks the saved choices from last to first, so removing entry i does not shift entries
		// not yet visited.
		for(int i = myCondtionList.size() -1 ; i >=0 ; i--){
			Map m = (Map)myCondtionList.get(i);
			for(int j = 0 ; j < list.size() ; j++){
				Map cm = (Map)list.get(j);
				// Matching compares COLID values while ignoring case. Both row kinds must have a
				// non-null "COLID" key, or toString throws.
				if(cm.get("COLID").toString().equalsIgnoreCase(m.get("COLID").toString()) ){
					hasMyCon = true;
					// A matched condition is ticked and keeps the user's saved order as
					// "myordernum". Its saved entry is removed, so at the end the list holds only
					// orphaned choices.
					cm.put("checked","true");
					cm.put("myordernum", m.get("ORDERNUM"));
					myCondtionList.remove(i);
				}
			}
		}
		// Saved choices left over here match no configured condition. Each one is deleted from
		// storage by its COLID. Example: configured A and B, saved B and X, so X is deleted.
		if(myCondtionList.size() > 0){
			for(int k = myCondtionList.size() -1;k>=0;k--){
				Map km = (Map)myCondtionList.get(k);
				myConditionBO.delByColid(linkName, userid, km.get("COLID").toString());
			}
		}	
		// The defaults apply only when none of the user's saved choices matched. In that case,
		// every condition whose "isvisible" value is "1" is ticked. Example: configured rows with
		// isvisible 1, 0 and 1 tick the first and third.
		if(!hasMyCon){
			for(int j = 0 ; j < list.size() ; j++){
				Map cm = (Map)list.get(j);
				// The lower-case key "isvisible" must be present on every configured row, or
				// toString throws.
				if("1".equals(cm.get("isvisible").toString())){
					cm.put("checked","true");
				}
			}
		}	 
		// Sorted in place with SpComparator over "isvisible" before going to the view.
		SpComparator comparator = new SpComparator("isvisible", 2);
		Collections.sort(list, comparator);
		request.setAttribute("myConditionList", list);
		request.setAttribute("linkname", linkName);
		return mapping.findForward("success");
	}
	
	/**
	 * Replaces the current user's condition choices with the JSON array sent as "mycondition".
	 * Each array element becomes one stored row.
	 */
	public ActionForward saveMyConditonAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String mycondition = request.getParameter("mycondition");		
		String linkname = request.getParameter("linkname");
		List list = JsonUtils.JsonToArrayList(mycondition);
		int userid = 0;
			if (SecureUtil.getAuthUser().getAccuserid() != 0) {
				userid = SecureUtil.getAuthUser().getAccuserid();
			} else {
				userid = SecureUtil.getCurrentUser().getUserid();
			}
		List newList = new ArrayList();
		// Each parsed map gets the page linkname and the user id (as a string). It is then copied
		// into a new HashMap, so saveMyCondition gets HashMap rows whatever map type the parser
		// produced.
		for(int i = 0 ; i < list.size() ; i++){
			HashMap mp = new HashMap();
			Map m = (Map)list.get(i);
			m.put("linkname", linkname);
			m.put("userid", String.valueOf(userid));
			mp.putAll(m);
			newList.add(mp);
		}
		// Delete comes before save, so the stored set is exactly what was sent. An empty array
		// leaves the user with no saved choices, and the picker then falls back to the isvisible
		// defaults.
		myConditionBO.delMyCondition(linkname, userid);
		myConditionBO.saveMyCondition(newList);
		return mapping.findForward("success");
	}
	/**
	 * Calls reSetMyCondition for this page and the current user, chosen by the same
	 * accounting-user rule as the other MyConditon handlers.
	 */
	public ActionForward delMyConditonAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String linkname = request.getParameter("linkname");
		int userid = 0;
		if (SecureUtil.getAuthUser().getAccuserid() != 0) {
			userid = SecureUtil.getAuthUser().getAccuserid();
		} else {
			userid = SecureUtil.getCurrentUser().getUserid();
		}
		myConditionBO.reSetMyCondition(linkname, userid);
		return mapping.findForward("success");
	}
	/**
	 * 添加条件录入之前
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addConditionBeforeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Only passes linkname through to the empty add-condition form.
		String linkName = request.getParameter("linkname");
		request.setAttribute("linkname", linkName);
	    return mapping.findForward("success");
	}
	
	/**
	 * 添加条件录入信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addConditionAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Adds one condition setting. The "method" parameter must be present, because it picks the
		// redirect target the same way as in addFunctionButtonAction.
		String method = request.getParameter("method");
		ConditionListDTO dto = new ConditionListDTO();
		String linkname = request.getParameter("linkname");
		String colId = request.getParameter("colId");
		String vouchTypeCode = request.getParameter("vouchTypeCode");
		dto.setLinkName(linkname);
		dto.setColID(colId);
		dto.setColName(request.getParameter("colName"));
		// orderNum, isVisible and isRequired must parse as integers. A bad value throws before the
		// clash check.
		dto.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		dto.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		dto.setType(request.getParameter("type"));
		// An empty defaultVal is kept as sent. Only a missing one falls back to "firstdefault" and
		// "lastdefault" joined by a comma: "10" and "20" give "10,20". If both are missing too,
		// the stored value is "null,null".
		if(request.getParameter("defaultVal")!=null){
			dto.setDefaultVal(request.getParameter("defaultVal"));
		}else{
			dto.setDefaultVal(new StringBuffer().append(request.getParameter("firstdefault"))
					.append(",").append(request.getParameter("lastdefault")).toString());
		}
		dto.setIsRequired(Integer.parseInt(request.getParameter("isRequired")));
		dto.setShowLevelConfig(request.getParameter("showLevelConfig"));
		dto.setElementfilter(request.getParameter("elementfilter"));
		dto.setInputrule(request.getParameter("inputrule"));
		// A non-empty belongType is stored as the column's source table, a pipe, then the
		// belongType. Source table S with belongType 2 gives "S|2". This path needs colId to be
		// non-null and the column to exist for vouchTypeCode.
		if(request.getParameter("belongType")!=null && !request.getParameter("belongType").equals("")){
			CommonBo commonBo = ServiceFactory.getCommonBo();
			ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode, colId.toUpperCase());
			String belongTypeValue = new StringBuffer().append(elementcolumn.getSourcetable()).append("|")
					.append(request.getParameter("belongType")).toString();
			dto.setBelongType(belongTypeValue);
		}
		dto.setJsFunction(request.getParameter("jsFunction"));
		
		request.setAttribute("linkname", linkname);
		request.setAttribute("vouchTypeCode", vouchTypeCode);
		
		// 列表不为空则表示已存在重名
		List checkList = conditionListBO.findOneConditionSet(linkname,colId); 
		if (checkList.size() > 0){
			String message = "您添加的编码与其它编码存在重名，请重新命名！";
			request.setAttribute("conditionDTO", dto);
			request.setAttribute("ErrorEessage", message);
			return mapping.findForward("repeatErrar");
		}
		
		// delMyCondtion runs only after the duplicate check passes, just before the insert, so a
		// rejected add changes nothing.
		conditionListBO.delMyCondtion(linkname);
		conditionListBO.addConditionList(dto);
		// The "QueryConditions" cache for the page is cleared before the redirect, so the next
		// read reloads the conditions.
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("QueryConditions", linkname);
		// Same endsWith choice as the other add handlers. Both redirects carry linkname and
		// vouchTypeCode in the query string.
		if ("saveThenReturn".endsWith(method)){
			List list = conditionListBO.findAllConditionListSetByLinkName(linkname);
			request.setAttribute("conditionList", list);
			String url = mapping.findForward("success").getPath();
			response.sendRedirect(new StringBuffer().append(url)
					.append("?linkname=").append(linkname)
					.append("&vouchTypeCode=").append(vouchTypeCode).toString());
		}else{
			String url = mapping.findForward("successAndComeOn").getPath();
			response.sendRedirect(new StringBuffer().append(url)
					.append("?linkname=").append(linkname)
					.append("&vouchTypeCode=").append(vouchTypeCode).toString());
		}

		return null;
	}
	
	
	/**
	 * 查询一条条件录入信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findOneConditionAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Loads one condition by page and code, and builds the column picker from the page's
		// voucher type. getParameter returns the first "checkbox" value.
		String linkName = request.getParameter("linkname");
		String colID = request.getParameter("checkbox");
		String vouchTypeCode = request.getParameter("vouchTypeCode");
		ConditionListDTO conditionDTO = conditionListBO.findConditionListSetDTO(linkName,colID);
		

		// The picker is built in two forms. codeStr stays a StringBuffer that starts with "[" and
		// keeps a trailing comma. nameStr is the same text without that comma and with "]" added.
		StringBuffer codeStr = new StringBuffer("[");
		String nameStr = "";
		VoucherTypeDTO voucherType = null;
		String vchcode = "";
		// The picker is filled only when linkname is given, the page has a config row, and that
		// row's VOUCHTYPECODE is non-null. Otherwise codeStr stays "[" and nameStr stays "".
		if (linkName!=null){
			List list = this.uiConfigBo.findShowUIConfigPage(linkName);
			if (list.size() > 0){
				Map map = (Map)list.get(0);
				vchcode = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
				if (vchcode != null){
					// A voucher type is required once a code is found, because its table is read
					// right away.
					voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
					Comparator comparator = new SpComparator("columncode", 1);
					TableDTO table = voucherType.getTable();
				 	Set cols=	table.getColumns();
				 	List tep=new ArrayList();
				 	// The column set is copied into a list, because Collections.sort needs a List.
				 	for(Iterator i=cols.iterator();i.hasNext();){
				 		ColumnDTO column=(ColumnDTO)	 	i.next();
				 		tep.add(column);
				 	}
					Collections.sort(tep, comparator);
					for(Iterator i=tep.iterator();i.hasNext();){
						ColumnDTO column =(ColumnDTO)i.next();
						// Each column adds its lower-cased code and its name. Columns AMT "Amount"
						// and ID "Id" give [{code:"amt",name:"Amount"},{code:"id",name:"Id"}, in
						// codeStr.
						codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
						codeStr.append("name:\"").append(column.getName()).append("\"},");
					}
					// This trims the last comma, which in the example gives
					// [{code:"amt",name:"Amount"},{code:"id",name:"Id"}]. With no columns, codeStr
					// is just "[", nothing is trimmed, and nameStr becomes "]".
					if (codeStr.length()>1){
						nameStr = codeStr.toString().substring(0, codeStr.length()-1);
					}
					nameStr =new StringBuffer().append(nameStr).append("]").toString();
				}
			}
		}
	

		
		// codeStr is passed as the StringBuffer itself, still open-ended, and nameStr as the
		// closed string.
		request.setAttribute("codeStr", codeStr);
		request.setAttribute("vouchTypeCode", vouchTypeCode);
		// Newlines inside column names are removed, so the array text stays on one line.
		request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
		request.setAttribute("conditionDTO", conditionDTO);
		return mapping.findForward("success");
	}	

	
	/**
	 * 修改条件录入信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward modifyOneConditionAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Updates one condition setting. The form sends "linkName" in camel case, plus "oldColId"
		// holding the code the row had before editing.
		ConditionListDTO dto = new ConditionListDTO();
		String linkName = request.getParameter("linkName");
		String colId = request.getParameter("colId");
		dto.setLinkName(linkName);
		dto.setColID(colId);
		dto.setColName(request.getParameter("colName"));
		dto.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		dto.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		dto.setType(request.getParameter("type"));
		// The default-value rule is the same as in addConditionAction: defaultVal if present,
		// otherwise firstdefault and lastdefault joined by a comma.
		if(request.getParameter("defaultVal")!=null){
			dto.setDefaultVal(request.getParameter("defaultVal"));
		}else{
			dto.setDefaultVal(new StringBuffer().append(request.getParameter("firstdefault"))
					.append(",").append(request.getParameter("lastdefault")).toString());
		}
		dto.setIsRequired(Integer.parseInt(request.getParameter("isRequired")));
		dto.setShowLevelConfig(request.getParameter("showLevelConfig"));
		dto.setElementfilter(request.getParameter("elementfilter"));
		dto.setInputrule(request.getParameter("inputrule"));
		String vouchTypeCode = request.getParameter("vouchTypeCode");
		// The belongType rule is the same as in addConditionAction: source table, a pipe, then
		// belongType.
		if(request.getParameter("belongType")!=null && !request.getParameter("belongType").equals("")){
			CommonBo commonBo = ServiceFactory.getCommonBo();
			ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode, colId.toUpperCase());
			String belongTypeValue = new StringBuffer().append(elementcolumn.getSourcetable()).append("|")
					.append(request.getParameter("belongType")).toString();
			dto.setBelongType(belongTypeValue);
		}
		dto.setJsFunction(request.getParameter("jsFunction"));
		String oldcolid = request.getParameter("oldColId");
		// 列表不为空则表示已存在重名
		List checkList = conditionListBO.findOneConditionSet(linkName,colId,oldcolid); 
		if (checkList.size() > 0){
			// The DTO's code is reset to the old one, so the form shown again has the stored code,
			// not the rejected one.
			dto.setColID(oldcolid);
			String message = "您修改的编码名称与其他编码存在重名，请重新命名！";
					// Rebuilds the same column picker as findOneConditionAction, because the error
					// page shows the edit form again.
					StringBuffer codeStr = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String vchcode = "";
			if (linkName!=null){
				List list = this.uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0){
					Map map = (Map)list.get(0);
					vchcode = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
					if (vchcode != null){
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						Comparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
					 	Set cols=	table.getColumns();
					 	List tep=new ArrayList();
					 	for(Iterator i=cols.iterator();i.hasNext();){
					 		ColumnDTO column=(ColumnDTO)	 	i.next();
					 		tep.add(column);
					 	}
						Collections.sort(tep, comparator);
						for(Iterator i=tep.iterator();i.hasNext();){
							ColumnDTO column =(ColumnDTO)i.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length()>1){
							nameStr = codeStr.toString().substring(0, codeStr.length()-1);
						}
						nameStr =new StringBuffer().append(nameStr).append("]").toString();
					}
				}
			}
		

		
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
			request.setAttribute("conditionDTO", dto);
			request.setAttribute("ErrorEessage", message);
			request.setAttribute("linkname", linkName);
			return mapping.findForward("repeatErrar");
		}
		// Same order as in add: delMyCondtion is called only after the clash check passes, then
		// the row is updated.
		conditionListBO.delMyCondtion(linkName);
		// The update is found by the old code, which lets the edit change the code itself.
		conditionListBO.modConditionDTO(dto,linkName,oldcolid);
	
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("QueryConditions", linkName);
		List list = conditionListBO.findAllConditionListSetByLinkName(linkName);
		request.setAttribute("conditionList", list);
		request.setAttribute("linkname", linkName);
		request.setAttribute("vouchTypeCode", vouchTypeCode);
		return mapping.findForward("success");
	}	
	
	
	/**
	 * 删除条件录入信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delConditionAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Deletes each checked condition on the page. At least one "checkbox" value is required,
		// or the loop throws on a null array.
		String[] colIds = request.getParameterValues("checkbox");
		String linkname = request.getParameter("linkname");
		String vouchTypeCode = request.getParameter("vouchTypeCode");
		for (int i = 0; i < colIds.length; i++) {
			ConditionListDTO dto = new ConditionListDTO();
			dto.setLinkName(linkname);
			dto.setColID(colIds[i]);
			conditionListBO.delConditionDTO(dto);
		}
		List list = conditionListBO.findAllConditionListSetByLinkName(linkname);
		// The list is read before the cache is cleared. The cache is still cleared, so later
		// readers see the deletions.
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("QueryConditions", linkname);
		request.setAttribute("conditionList", list);
		request.setAttribute("vouchTypeCode", vouchTypeCode);
		request.setAttribute("linkname", linkname);
		return mapping.findForward("success");
	}
	
	
	/**
	 * 查询所有主列表设置信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findMainListSetListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Shows the page's main-list column settings and passes linkname on.
		String linkName = request.getParameter("linkname");
		List list = mainListSetBO.findAllMainListSetByLinkName(linkName);
		request.setAttribute("mainListSetList", list);
		request.setAttribute("linkname", linkName);
	    return mapping.findForward("success");
	}
	
	
	/**
	 * 添加主列表设置之前
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addMainSetBeforeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Only passes linkname through to the empty add-main-column form.
		String linkName = request.getParameter("linkname");
		request.setAttribute("linkname", linkName);
	    return mapping.findForward("success");
	}
	
	
	/**
	 * 查询一条主列表设置信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findOneMainSetAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Loads one main-list column setting and the picker built from the page's voucher type.
		String linkName = request.getParameter("linkname");
		
		String colID = request.getParameter("checkbox");
		MainListSetDTO mainListSetDTO = mainListSetBO.findMainListSetDTO(linkName,colID);
		StringBuffer codeStr = new StringBuffer("[");
		String nameStr = "";
		VoucherTypeDTO voucherType = null;
		// Unlike the other handlers, any failure while building the picker is printed and ignored.
		// The view then gets the setting and linkname but may lack codeStr, nameStr and vchcode.
		try{
			String vchcode = "";
			if (linkName!=null){
				List list = this.uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0){
					Map map = (Map)list.get(0);
					// A null VOUCHTYPECODE sets vchcode to null, which is also what the view gets
					// as "vchcode".
					vchcode = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
					if (vchcode != null){
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						Comparator comparator = new SpComparator("columncode", 1);
						// Same column sort and array build as findOneConditionAction.
						TableDTO table = voucherType.getTable();
					 	Set cols=	table.getColumns();
					 	List tep=new ArrayList();
					 	for(Iterator i=cols.iterator();i.hasNext();){
					 		ColumnDTO column=(ColumnDTO)	 	i.next();
					 		tep.add(column);
					 	}
						Collections.sort(tep, comparator);
						for(Iterator i=tep.iterator();i.hasNext();){
							ColumnDTO column =(ColumnDTO)i.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length()>1){
							nameStr = codeStr.toString().substring(0, codeStr.length()-1);
						}
						nameStr =new StringBuffer().append(nameStr).append("]").toString();
					}
				}
			}
		

		
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
			request.setAttribute("vchcode", vchcode);
		}catch(Exception e){
			e.printStackTrace();
		}
		request.setAttribute("linkname", linkName);
		request.setAttribute("mainListSet", mainListSetDTO);
		return mapping.findForward("success");
	}	
	
	
	/**
	 * 添加主列表设置
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addMainListSetAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Adds a main-list column setting. The add form sends "isSourse", but
		// modifyOneMainSetAction reads "isSource", so each form's field name must stay as it is.
		String method = request.getParameter("method");
		String colID = request.getParameter("colId");
		String linkname = request.getParameter("linkname");
		MainListSetDTO dto = new MainListSetDTO();
		dto.setLinkName(linkname);
		dto.setColID(colID);
		dto.setColName(request.getParameter("colName"));
		// orderNum, isVisible, isEdit, isSourse and requirement are required integers.
		dto.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		dto.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		dto.setIsEdit(Integer.parseInt(request.getParameter("isEdit")));
		dto.setIsSource(Integer.parseInt(request.getParameter("isSourse")));
		request.setAttribute("linkname", linkname);
		String showlevelconfig = request.getParameter("showlevelconfig");
		dto.setRequirement(Integer.parseInt(request.getParameter("requirement")));
		String totaltag=request.getParameter("showTotal");
		String istotal=request.getParameter("isTotal");
		// isTotal and showTotal are optional. An empty or missing value leaves the DTO's own
		// default in place, while a non-numeric value throws.
		if(istotal!=null &&!istotal.equals(""))
		dto.setIsTotal(Integer.parseInt(istotal));
		if(totaltag!=null &&!totaltag.equals(""))
		dto.setTotalTag(Integer.parseInt(totaltag));
		// showlevelconfig and inputRule are set only when non-empty, so an empty field never
		// replaces the DTO default.
		if(showlevelconfig!=null && !showlevelconfig.equals(""))
		dto.setShowlevelconfig(showlevelconfig);
		String inputRule = request.getParameter("inputRule");
		if(inputRule!=null && !inputRule.equals("")){
			dto.setInputRule(inputRule);
		}
		// 列表不为空则表示已存在重名
		List checkList = mainListSetBO.findOneMainListSetDTO(linkname,colID); 
		if (checkList.size() > 0){
			String message = "您添加的编码与其它编码存在重名，请重新命名！";
			// The error page shows the add form again, so the column picker is rebuilt the same
			// way as in findOneConditionAction.
			StringBuffer codeStr = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String vchcode = "";
			if (linkname!=null){
				List list = this.uiConfigBo.findShowUIConfigPage(linkname);
				if (list.size() > 0){
					Map map = (Map)list.get(0);
					vchcode = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
					if (vchcode != null){
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						Comparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
					 	Set cols=	table.getColumns();
					 	List tep=new ArrayList();
					 	for(Iterator i=cols.iterator();i.hasNext();){
					 		ColumnDTO column=(ColumnDTO)	 	i.next();
					 		tep.add(column);
					 	}
						Collections.sort(tep, comparator);
						for(Iterator i=tep.iterator();i.hasNext();){
							ColumnDTO column =(ColumnDTO)i.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length()>1){
							nameStr = codeStr.toString().substring(0, codeStr.length()-1);
						}
						nameStr =new StringBuffer().append(nameStr).append("]").toString();
					}
				}
			}
		

		
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
			// The rejected DTO goes out as "mainListSetDTO", while the modify error path uses
			// "mainListSet". Each view reads its own key.
			request.setAttribute("mainListSetDTO", dto);
			request.setAttribute("ErrorEessage", message);
			return mapping.findForward("repeatErrar");
		}
		// The "MainList" cache is cleared after the insert and before redirecting. Both redirect
		// targets get only linkname.
		mainListSetBO.addMainListSet(dto);
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MainList", linkname);
		if ("saveThenReturn".endsWith(method)){
			List list = mainListSetBO.findAllMainListSetByLinkName(dto.getLinkName());
			request.setAttribute("mainListSetList", list);
			String url = mapping.findForward("success").getPath();
			response.sendRedirect(new StringBuffer().append(url).append("?linkname=").append(linkname).toString());
		}else{
			String url = mapping.findForward("successAndComeOn").getPath();
			response.sendRedirect(new StringBuffer().append(url).append("?linkname=").append(linkname).toString());
		}
	    return null;
	}
	
	
	/**
	 * 修改主列表设置
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward modifyOneMainSetAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Updates a main-list column setting, found by the old colId. It reads "linkName" and
		// "isSource", unlike the add form.
		MainListSetDTO dto = new MainListSetDTO();
		String linkName = request.getParameter("linkName");
		String colID = request.getParameter("colId");
		dto.setLinkName(linkName);
		dto.setColID(colID);
		dto.setColName(request.getParameter("colName"));
		dto.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		dto.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		dto.setIsEdit(Integer.parseInt(request.getParameter("isEdit")));
		dto.setIsSource(Integer.parseInt(request.getParameter("isSource")));
		dto.setRequirement(Integer.parseInt(request.getParameter("requirement")));
		// oldColId is the code before editing. It is used both to exclude the row itself from the
		// clash check and to find the row to update.
		String oldcolid = request.getParameter("oldColId");
		String showlevelconfig = request.getParameter("showlevelconfig");
		if(showlevelconfig!=null && !showlevelconfig.equals(""))
		dto.setShowlevelconfig(showlevelconfig);
		String inputRule = request.getParameter("inputRule");
		String totaltag = request.getParameter("showTotal");
		String istotal = request.getParameter("isTotal");
		if(istotal!=null &&!istotal.equals(""))
		dto.setIsTotal(Integer.parseInt(istotal));
		if(totaltag!=null &&!totaltag.equals(""))
		dto.setTotalTag(Integer.parseInt(totaltag));
		if(inputRule!=null&&!inputRule.equals(""))
		dto.setInputRule(inputRule);
		
		List checkList =mainListSetBO.findOneMainListSetDTO(linkName,colID,oldcolid); 
		// On a clash, the DTO's code goes back to the old one and the picker is rebuilt for the
		// edit form shown again.
		if (checkList.size() > 0){
			dto.setColID(oldcolid);
			String message = "您修改的编码名称与其他编码存在重名，请重新命名！";
					StringBuffer codeStr = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String vchcode = "";
			if (linkName!=null){
				List list = this.uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0){
					Map map = (Map)list.get(0);
					vchcode = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
					if (vchcode != null){
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						Comparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
					 	Set cols=	table.getColumns();
					 	List tep=new ArrayList();
					 	for(Iterator i=cols.iterator();i.hasNext();){
					 		ColumnDTO column=(ColumnDTO)	 	i.next();
					 		tep.add(column);
					 	}
						Collections.sort(tep, comparator);
						for(Iterator i=tep.iterator();i.hasNext();){
							ColumnDTO column =(ColumnDTO)i.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length()>1){
							nameStr = codeStr.toString().substring(0, codeStr.length()-1);
						}
						nameStr =new StringBuffer().append(nameStr).append("]").toString();
					}
				}
			}
		

		
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
			request.setAttribute("mainListSet", dto);
			request.setAttribute("ErrorEessage", message);
			request.setAttribute("linkname", linkName);
			return mapping.findForward("repeatErrar");
		}
		// The update and the cache clear happen only after the clash check passes.
		mainListSetBO.modMainListSetDTO(dto,linkName,oldcolid);
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MainList", linkName);
		List list = mainListSetBO.findAllMainListSetByLinkName(dto.getLinkName());
		request.setAttribute("mainListSetList", list);
		request.setAttribute("linkname", linkName);
	    return mapping.findForward("success");
	}	
	
	
	/**
	 * 删除主列表设置
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delMainListSetAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Deletes each checked main-list column. A missing "checkbox" throws on the null array.
		String[] colIds = request.getParameterValues("checkbox");
		String linkname = request.getParameter("linkname");
		for (int i = 0; i < colIds.length; i++) {
			MainListSetDTO dto = new MainListSetDTO();
			dto.setLinkName(linkname);
			dto.setColID(colIds[i]);
			mainListSetBO.delMainListSetDTO(dto);
		}
		// Here the cache is cleared before the list is read again, and the linkname attribute is
		// not set.
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MainList", linkname);
		List list = mainListSetBO.findAllMainListSetByLinkName(linkname);
		request.setAttribute("mainListSetList", list);
	    return mapping.findForward("success");
	}		
	
	/**
	 * 查询所有明细列表设置信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findDetailListSetListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Detail lists come in several levels, chosen by the type parameter through
		// getTypeParameter. A missing type or "-1" means level "1".
		String linkName = request.getParameter("linkname");
		String type = getTypeParameter(request);
		List list = detailListSetBO.findAllDetailListSetByLinkName(linkName,type);
		request.setAttribute("DetailListSetList", list);
		request.setAttribute("type",type);
	    return mapping.findForward("success");
	}
	
	/**
	 * 查询所有2级明细列表设置信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findSecDetailListSetListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Always loads detail level "2", whatever type parameter was sent.
		String linkName = request.getParameter("linkname");
		List list = detailListSetBO.findAllDetailListSetByLinkName(linkName,"2");
		request.setAttribute("DetailListSetList", list);
		request.setAttribute("type","2");
	    return mapping.findForward("success");
	}	
	
	
	/**
	 * 添加明细列表
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addDetailListSetAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Adds a detail-list column for the resolved type. The type is part of the duplicate
		// check, the insert and the redirect query.
		String type = getTypeParameter(request);
		String method = request.getParameter("method");
		DetailListSetDTO dto = new DetailListSetDTO();
		String linkname = request.getParameter("linkname");
		String colID = request.getParameter("colId");
		dto.setLinkName(linkname);
		dto.setColID(colID);
		dto.setColName(request.getParameter("colName"));
		// Like addMainListSetAction, this reads the add form's "isSourse" spelling. The same
		// required and optional integer rules apply.
		dto.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		dto.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		dto.setIsEdit(Integer.parseInt(request.getParameter("isEdit")));
		dto.setIsSource(Integer.parseInt(request.getParameter("isSourse")));
		dto.setRequirement(Integer.parseInt(request.getParameter("requirement")));
		
		String totaltag = request.getParameter("showTotal");
		String istotal = request.getParameter("isTotal");
		if(istotal!=null &&!istotal.equals(""))
		dto.setIsTotal(Integer.parseInt(istotal));
		if(totaltag!=null &&!totaltag.equals(""))
		dto.setTotalTag(Integer.parseInt(totaltag));
		String showlevelconfig = request.getParameter("showlevelconfig");
		if(showlevelconfig!=null && !showlevelconfig.equals(""))
		dto.setShowlevelconfig(showlevelconfig);
		String inputRule = request.getParameter("inputRule");
		if(inputRule!=null && !inputRule.equals("")){
			dto.setInputRule(inputRule);
		}
		request.setAttribute("linkname", linkname);
		request.setAttribute("type", type);
		
		// 列表不为空则表示已存在重名
		List checkList = detailListSetBO.findOneDetailListSetDTO(linkname,colID,type); 
		if (checkList.size() > 0){
			String message = "您添加的编码与其它编码存在重名，请重新命名！";
			StringBuffer codeStr = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			// Reads the page id again under a new name. It has the same value as linkname.
			String linkName = request.getParameter("linkname");
			String vchcode = "";
			if (linkName!=null){
				List list = this.uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0){
					Map map = (Map)list.get(0);
					vchcode = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
					if (vchcode != null){
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						Comparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
					 	Set cols=	table.getColumns();
					 	List tep=new ArrayList();
					 	for(Iterator i=cols.iterator();i.hasNext();){
					 		ColumnDTO column=(ColumnDTO)	 	i.next();
					 		tep.add(column);
					 	}
						Collections.sort(tep, comparator);
						for(Iterator i=tep.iterator();i.hasNext();){
							ColumnDTO column =(ColumnDTO)i.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length()>1){
							nameStr = codeStr.toString().substring(0, codeStr.length()-1);
						}
						nameStr =new StringBuffer().append(nameStr).append("]").toString();
					}
				}
			}
			// The picker is the same as in findOneConditionAction. The rejected DTO goes out as
			// "detailSetDTO".
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
			request.setAttribute("detailSetDTO", dto);
			request.setAttribute("ErrorEessage", message);
			return mapping.findForward("repeatErrar");
		}
		// The "DetailList" cache for the page is cleared for every type. The redirect carries the
		// type first, then linkname.
		detailListSetBO.addDetailListSet(dto,type);
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("DetailList", linkname);
		if ("saveThenReturn".endsWith(method)){
			List list = detailListSetBO.findAllDetailListSetByLinkName(linkname, type);
			request.setAttribute("DetailListSetList", list);
			String url = mapping.findForward("success").getPath();
			response.sendRedirect(new StringBuffer().append(url).append("?type=").append(type)
					.append("&linkname=").append(linkname).toString());
		}else{
			String url = mapping.findForward("successAndComeOn").getPath();
			response.sendRedirect(new StringBuffer().append(url).append("?type=").append(type)
					.append("&linkname=").append(linkname).toString());
		}
	    return null;
	}		
	
	
	/**
	 * 删除明细列表设置
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delDetailListSetAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Deletes each checked detail column at the resolved type. At least one "checkbox" value
		// is required.
		String type = getTypeParameter(request);
		String[] colIds = request.getParameterValues("checkbox");
		String linkname = request.getParameter("linkname");
		for (int i = 0; i < colIds.length; i++) {
			DetailListSetDTO dto = new DetailListSetDTO();
			dto.setLinkName(linkname);
			dto.setColID(colIds[i]);
			detailListSetBO.delDetailListSetDTO(dto,type);
		}
		List list = detailListSetBO.findAllDetailListSetByLinkName(linkname, type);
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("DetailList", linkname);
		request.setAttribute("DetailListSetList", list);
		request.setAttribute("type", type);
	    return mapping.findForward("success");
	}		
	
	
	/**
	 * 查询一条明细列表设置信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findOneDetailSetAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Loads one detail column setting for the resolved type, along with the picker and vchcode
		// used by the edit form.
		String type = getTypeParameter(request);
		String linkName = request.getParameter("linkname");
		String colID = request.getParameter("checkbox");
		DetailListSetDTO detailListSetDTO = detailListSetBO.findDetailListSetDTO(linkName,colID,type);
		// Same picker build as findOneConditionAction. Here it runs without the try/catch, so a
		// lookup failure ends the request.
		StringBuffer codeStr = new StringBuffer("[");
		String nameStr = "";
		VoucherTypeDTO voucherType = null;
		String vchcode = "";
		if (linkName!=null){
			List list = this.uiConfigBo.findShowUIConfigPage(linkName);
			if (list.size() > 0){
				Map map = (Map)list.get(0);
				vchcode = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
				if (vchcode != null){
					voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
					Comparator comparator = new SpComparator("columncode", 1);
					TableDTO table = voucherType.getTable();
				 	Set cols=	table.getColumns();
				 	List tep=new ArrayList();
				 	for(Iterator i=cols.iterator();i.hasNext();){
				 		ColumnDTO column=(ColumnDTO)	 	i.next();
				 		tep.add(column);
				 	}
					Collections.sort(tep, comparator);
					for(Iterator i=tep.iterator();i.hasNext();){
						ColumnDTO column =(ColumnDTO)i.next();
						codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
						codeStr.append("name:\"").append(column.getName()).append("\"},");
					}
					if (codeStr.length()>1){
						nameStr = codeStr.toString().substring(0, codeStr.length()-1);
					}
					nameStr =new StringBuffer().append(nameStr).append("]").toString();
				}
			}
		}
		request.setAttribute("codeStr", codeStr);
		request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
		request.setAttribute("vchcode", vchcode);
		request.setAttribute("detailListSet", detailListSetDTO);
		request.setAttribute("type", type);
		
		return mapping.findForward("success");
	}	
	
	
	/**
	 * 修改明细列表设置
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward modifyOneDetailSetAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Updates a detail column setting for the resolved type. It reads "linkName" and
		// "isSource" like the main-list modify form.
		String type = getTypeParameter(request);
		DetailListSetDTO dto = new DetailListSetDTO();
		String linkname = request.getParameter("linkName");
		String colID = request.getParameter("colId");
		// oldColId and oldcolid read the same parameter. The clash check uses the first, and the
		// error path and the update use the second.
		String oldColId =request.getParameter("oldColId");
		dto.setLinkName(linkname);
		dto.setColID(colID);
		dto.setColName(request.getParameter("colName"));
		dto.setOrderNum(Integer.parseInt(request.getParameter("orderNum")));
		dto.setIsVisible(Integer.parseInt(request.getParameter("isVisible")));
		dto.setIsEdit(Integer.parseInt(request.getParameter("isEdit")));
		dto.setIsSource(Integer.parseInt(request.getParameter("isSource")));
		dto.setRequirement(Integer.parseInt(request.getParameter("requirement")));
		String oldcolid = request.getParameter("oldColId");
		String showlevelconfig = request.getParameter("showlevelconfig");
		if(showlevelconfig!=null &&!showlevelconfig.equals(""))
		dto.setShowlevelconfig(showlevelconfig);
		
		String inputRule = request.getParameter("inputRule");
		if(inputRule!=null &&!inputRule.equals(""))
		dto.setInputRule(inputRule);
		
		String totaltag =request.getParameter("showTotal");
		if(totaltag!=null &&!totaltag.equals(""))
		dto.setTotalTag(Integer.parseInt(totaltag));
		
		String istotal =request.getParameter("isTotal");
		if(istotal!=null &&!istotal.equals(""))
		dto.setIsTotal(Integer.parseInt(istotal));
		
		request.setAttribute("type", type);
		// 列表不为空则表示已存在重名
		List checkList = detailListSetBO.findOneDetailListSetDTO(linkname,colID,oldColId,type); 
		if (checkList.size() > 0){
			// On a clash, the DTO keeps the old code, while the rejected new code is sent
			// separately as "colID".
			dto.setColID(oldcolid);
			String message = "您修改的编码名称与其他编码存在重名，请重新命名！";
					StringBuffer codeStr = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String linkName = request.getParameter("linkName");
			String vchcode = "";
			if (linkName!=null){
				List list = this.uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0){
					Map map = (Map)list.get(0);
					vchcode = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
					if (vchcode != null){
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						Comparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
					 	Set cols=	table.getColumns();
					 	List tep=new ArrayList();
					 	for(Iterator i=cols.iterator();i.hasNext();){
					 		ColumnDTO column=(ColumnDTO)	 	i.next();
					 		tep.add(column);
					 	}
						Collections.sort(tep, comparator);
						for(Iterator i=tep.iterator();i.hasNext();){
							ColumnDTO column =(ColumnDTO)i.next();
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length()>1){
							nameStr = codeStr.toString().substring(0, codeStr.length()-1);
						}
						nameStr =new StringBuffer().append(nameStr).append("]").toString();
					}
				}
			}
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
			request.setAttribute("detailListSet", dto);
			request.setAttribute("colID", colID);
			request.setAttribute("ErrorEessage", message);
			return mapping.findForward("repeatErrar");
		}
		// The update is found by the old code and type. After that, the "DetailList" cache for the
		// page is cleared.
		detailListSetBO.modDetailListSetDTO(dto,linkname,oldcolid, type);
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("DetailList", linkname);
		List list = detailListSetBO.findAllDetailListSetByLinkName(linkname, type);
		request.setAttribute("DetailListSetList", list);
	    return mapping.findForward("success");
	}	
	
	
	/**
	 * 查询所有主列表设置信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findConditonListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Loads the page's main-list column settings for the view. It only sets the list
		// attribute, not linkname.
		String linkName = request.getParameter("linkname");
		List list = mainListSetBO.findAllMainListSetByLinkName(linkName);
		request.setAttribute("mainListSetList", list);
	    return mapping.findForward("success");
	}
	
	public ActionForward listEditFromSetAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Always loads every voucher type. The edit-form rows for vouchercode are loaded only when
		// a "query" parameter exists, with any value, including empty.
		String vchcode = request.getParameter("vouchercode");
		String query = request.getParameter("query");
		List vchList = uiConfigBo.listAllVoucherType();
		if (query!=null){
			List list = uiConfigBo.listEditForm(vchcode);
			request.setAttribute("editformSetList", list);
		}
		request.setAttribute("vchTypeList", vchList);
		// For submenu and mainmenu, an attribute already set earlier in the same request wins over
		// the request parameter.
		if (null==request.getAttribute("submenu")){
			request.setAttribute("submenu",request.getParameter("submenu"));
		}
		else{
			request.setAttribute("submenu",request.getAttribute("submenu"));
		}
		if (null==request.getAttribute("mainmenu")){
			request.setAttribute("mainmenu",request.getParameter("mainmenu"));
		}
		else{
			request.setAttribute("mainmenu",request.getAttribute("mainmenu"));
		}
		// vchcode is set only when sent, so a first visit with no selection leaves it unset.
		if (vchcode!=null){
			request.setAttribute("vchcode",vchcode);
		}
	    return mapping.findForward("success");
	}
	
	/**
	 * 保存编辑区域表单设置
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward saveEditFromSetAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Saves a batch of edit-form rows sent as JSON in "maindata". The list holding one blank
		// EditFormDTO is passed to JsonUtils.JsonToObject with the JSON, and the result is used as
		// a list of EditFormDTO.
		String json = request.getParameter("maindata");
		List list = new ArrayList();
		EditFormDTO editFormDTOtmp = new EditFormDTO();
		list.add(editFormDTOtmp);
		List editList = (List)JsonUtils.JsonToObject(json,list);
		try {
			this.uiConfigBo.saveEditFormList(editList);
			// Only the first row's linkname is used to clear the "EditForm" cache, so rows for
			// other pages in the same batch leave their cache entries alone. An empty list clears
			// nothing.
			if (editList!=null && editList.size()>0){
				String linkname = ((EditFormDTO)editList.get(0)).getLinkname();
				ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("EditForm", linkname);
			}
		}catch(Exception e){
		throw new AppException("0", e.toString());
	}
		// Menu values follow the same attribute-before-parameter rule as listEditFromSetAction.
		if (null==request.getAttribute("submenu")){
			request.setAttribute("submenu",request.getParameter("submenu"));
		}
		else{
			request.setAttribute("submenu",request.getAttribute("submenu"));
		}
		if (null==request.getAttribute("mainmenu")){
			request.setAttribute("mainmenu",request.getParameter("mainmenu"));
		}
		else{
			request.setAttribute("mainmenu",request.getAttribute("mainmenu"));
		}
		return mapping.findForward("success");
	}
	
	//显示表单设置
	public ActionForward showEditAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
			// Lists a page's edit-form fields. When myparam is "main", the main edit form is read.
			// Otherwise the detail edit form filtered by elementvalue is read.
			String linkname = request.getParameter("linkname");
			String myparam = request.getParameter("myparam");
			String mainmenu = request.getParameter("mainmenu");
			String submenu = request.getParameter("submenu");
			String elementvalue = request.getParameter("elementvalue"); //明细编辑区分表类型
			List list = new ArrayList();
			
			// Without a linkname, nothing is loaded and no attribute is set.
			if (linkname!=null){
				if("main".equals(myparam)) {
					list = this.uiConfigBo.listShowMainEdit(linkname);
				}else {
					list = this.uiConfigBo.listShowEdit(linkname,elementvalue);
				}
				
				//将显示等级进行拆分
				for(int i=0;i<list.size();i++){
					Map oneEditArea = (Map)list.get(i);
					String maxlevel = null;
					String ctrllevel = null;
					if (null!=oneEditArea.get("showlevel")){
						String showlevel = (String)oneEditArea.get("showlevel");
						// Parsing needs both "(" and ")". A stored value lacking either makes
						// substring throw.
						int maxLevelBegin = showlevel.indexOf('(');
						int ctrlLevelEnd = showlevel.indexOf(')');
						// The first comma anywhere splits the two parts. "show(maxlevel=3,k)"
						// gives maxlevel "maxlevel=3" and ctrllevel "k".
						if (showlevel.indexOf(',')>0){ // 表示两个级别都存在
							int maxLevelEnd = showlevel.indexOf(',');
							maxlevel = showlevel.substring(maxLevelBegin+1,maxLevelEnd);
							ctrllevel = showlevel.substring(maxLevelEnd+1,ctrlLevelEnd);
						}else{
							// With one part, text containing "maxlevel=" goes to maxlevel, and any
							// other text goes to ctrllevel. "show(maxlevel=3)" fills only
							// maxlevel, "show(k)" fills only ctrllevel, and "show()" leaves both
							// null.
							String result = showlevel.substring(maxLevelBegin+1,ctrlLevelEnd);
							if (null!=result && !"".equals(result)){
								if (result.indexOf("maxlevel=")>=0)
									maxlevel = result;
								else
									ctrllevel =result;
							}
						}	
					}
					// Both keys are always written, even as null, so the view can read them on
					// every row.
					oneEditArea.put("maxlevel",maxlevel);
					oneEditArea.put("ctrllevel",ctrllevel);
				}
				
				//取得凭证类型
				String vchcode = "";
				// A missing VOUCHTYPECODE becomes "" here, unlike in the picker builders where it
				// becomes null and skips the lookup.
				if (linkname!=null){
					List listcon = this.uiConfigBo.findShowUIConfigPage(linkname);
					if (listcon.size() > 0){
						Map map = (Map)listcon.get(0);
						vchcode = map.get("VOUCHTYPECODE") == null ? "" : map.get("VOUCHTYPECODE").toString();
					}
				}
				request.setAttribute("vchcode", vchcode);
				request.setAttribute("myparam",myparam);
				request.setAttribute("mainmenu",mainmenu);
				request.setAttribute("submenu",submenu);
				request.setAttribute("editformSetList", list);
				request.setAttribute("link", linkname);
			}
			return mapping.findForward("success");
	}
	
	//查询记录
	public ActionForward findshowEditAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Loads one edit-form field by the "box" id. It parses its showlevel, builds the picker,
		// and sends the single row as "editformSetList".
		String myparam = request.getParameter("myparam");
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		String linkname = request.getParameter("linkname");
		String itemid = request.getParameter("box");
		List list = new ArrayList();
		// Without "box", nothing is loaded or set and the view gets no attributes.
		if (itemid!=null){
			if("main".equals(myparam)) {
				list = uiConfigBo.findShowMainSetEditPage(itemid);
			}else {
				list = uiConfigBo.findShowSetEditPage(itemid);
			}
			
			// The lookup must return at least one row, or get(0) throws.
			Map oneEditArea = (Map)list.get(0);
			String maxlevel = null;
			String ctrllevel = null;
			// Same showlevel split as in showEditAction, done for just this row.
			if (null!=oneEditArea.get("showlevel")){
				String showlevel = (String)oneEditArea.get("showlevel");
				int maxLevelBegin =showlevel.indexOf('(');
				int ctrlLevelEnd = showlevel.indexOf(')');
				if (showlevel.indexOf(',')>0){ // 表示两个级别都存在
					int maxLevelEnd = showlevel.indexOf(',');
					maxlevel = showlevel.substring(maxLevelBegin+1,maxLevelEnd);
					ctrllevel = showlevel.substring(maxLevelEnd+1,ctrlLevelEnd);
				}else{
					String result = showlevel.substring(maxLevelBegin+1,ctrlLevelEnd);
					if (null!=result && !"".equals(result)){
						if (result.indexOf("maxlevel=")>=0)
							maxlevel = result;
						else
							ctrllevel =result;
					}
				}
			}
			// vchcode is computed with "" as the fallback for the view. The picker below repeats
			// the lookup with a null fallback, which decides whether to build.
			String vchcode = "";
			if (linkname!=null){
				List listui = this.uiConfigBo.findShowUIConfigPage(linkname);
				if (listui.size() > 0){
					Map map = (Map)listui.get(0);
					vchcode = map.get("VOUCHTYPECODE") == null ? "" : map.get("VOUCHTYPECODE").toString();
				}
			}
			StringBuffer codeStr = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String linkName = request.getParameter("linkname");
			String vchcodes ="";
			if (linkName!=null){
				List lists = this.uiConfigBo.findShowUIConfigPage(linkName);
				if (lists.size() > 0){
					Map map = (Map)lists.get(0);
					vchcodes = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
					if (vchcodes != null){
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcodes);
						Comparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
					 	Set cols=	table.getColumns();
					 	List tep=new ArrayList();
					 	for(Iterator i=cols.iterator();i.hasNext();){
					 		ColumnDTO column=(ColumnDTO)	 	i.next();
					 		tep.add(column);
					 	}
						Collections.sort(tep, comparator);
						for(Iterator i=tep.iterator();i.hasNext();){
							ColumnDTO column =(ColumnDTO)i.next();
							// This picker also carries each column's data length. ID of length 18
							// named "Id" gives {code:"id",datasize:"18",name:"Id"}.
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("datasize:\"").append(column.getDatalength()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length()>1){
							nameStr = codeStr.toString().substring(0, codeStr.length()-1);
						}
						nameStr =new StringBuffer().append(nameStr).append("]").toString();
					}
				}
			}
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
			request.setAttribute("vchcode", vchcode);
			oneEditArea.put("maxlevel",maxlevel);
			oneEditArea.put("ctrllevel",ctrllevel);
			// The attribute name says list, but here it holds one Map for the edit form.
			request.setAttribute("editformSetList", oneEditArea);
			request.setAttribute("myparam",myparam);
			request.setAttribute("mainmenu",mainmenu);
			request.setAttribute("submenu",submenu);
			request.setAttribute("link", linkname);
			request.setAttribute("box", itemid);
		}
		return mapping.findForward("success");
	}
	
	//添加表单设置
	public ActionForward addShowEditAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Adds an edit-form field with no duplicate-column check. Unlike addSquelShowEditAction,
		// it stores the onpropertychange, onkeyup, onattribute, jsfunction and expressions values.
		// It does not store chekinputstr, isAddProgam, repeatprogram, inputstyle or textarearows.
		String myparam = request.getParameter("myparam");
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		EditFormDTO dto = new EditFormDTO();
		String linkname = request.getParameter("linkname");
		String elementvalue = request.getParameter("elementvalue");
		dto.setLinkname(linkname);
		dto.setVchcode(request.getParameter("vchcode"));
		dto.setItemtype(request.getParameter("itemtype"));
		dto.setIsmoney(request.getParameter("ismoney"));
		dto.setElementname(request.getParameter("elementname"));

		dto.setDbcolumnname(request.getParameter("dbcolumnname"));
		dto.setIsvisiable(request.getParameter("isvisiable"));
		String maxlevel = request.getParameter("maxlevel");
		String ctrllevel = request.getParameter("ctrllevel");
		// Builds the stored showlevel from the two optional parts, skipping empty ones. "m" and
		// "k" give "show(m,k)", "m" alone gives "show(m)", "k" alone gives "show(k)", and neither
		// gives "show()". The comma is added only when both parts exist.
		StringBuffer showlevel = new StringBuffer("show(");
		if (null!=maxlevel && !"".equals(maxlevel)){
			showlevel = showlevel.append(maxlevel);
		}
		if (null!=ctrllevel && !"".equals(ctrllevel)){
			if (null!=maxlevel && !"".equals(maxlevel)){
				showlevel = showlevel.append(",");
			}
			showlevel = showlevel.append(ctrllevel);
		}
		showlevel.append(")");
		dto.setShowlevel(showlevel.toString());
		dto.setShowlevelconfig(request.getParameter("showlevelconfig"));
		dto.setInputrule(request.getParameter("inputrule"));
		dto.setFromsource(request.getParameter("fromsource"));
		dto.setRequirement(request.getParameter("requirement"));
		dto.setRequirementcomment(request.getParameter("requirementcomment"));
		dto.setDefaultvalue(request.getParameter("defaultvalue"));
		dto.setModifiable(request.getParameter("modifiable"));
		dto.setAddmodifiable(request.getParameter("addmodifiable"));
		dto.setAddvisiable(request.getParameter("addvisiable"));
		dto.setUpdmodifiable(request.getParameter("updmodifiable"));
		dto.setUpdvisiable(request.getParameter("updvisiable"));
		dto.setAuditmodifiable(request.getParameter("auditmodifiable"));
		dto.setAuditvisiable(request.getParameter("auditvisiable"));
		dto.setOnpropertychange(request.getParameter("onpropertychange"));
		dto.setOnkeyup(request.getParameter("onkeyup"));
		dto.setOnattribute(request.getParameter("onattribute"));
		dto.setOrdernum(request.getParameter("ordernum"));
		dto.setJsfunction(request.getParameter("jsfunction"));
		dto.setExpressions(request.getParameter("expressions"));
		dto.setElementfilter(request.getParameter("elementfilter"));
		dto.setMaxlength(request.getParameter("maxlengthvalue"));
		dto.setColspannum(request.getParameter("colspannum"));
		dto.setClearjsfunction(request.getParameter("clearjsfunction"));
		dto.setIsnegative(request.getParameter("isnegative"));
		dto.setGroupid(request.getParameter("groupid"));
		dto.setElementvalue(elementvalue);
		// myparam "main" writes the main edit form and clears "MainEditForm". Any other value
		// writes the detail edit form and clears "EditForm".
		if("main".equals(myparam)) {
			uiConfigBo.addMainEditFormListSet(dto);
			ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MainEditForm", linkname);
		}else {
			uiConfigBo.addEditFormListSet(dto);
			ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("EditForm", linkname);
		}
		
		
		
		
		String vchcode = "";
		if (linkname!=null){
			List listcon = this.uiConfigBo.findShowUIConfigPage(linkname);
			if (listcon.size() > 0){
				Map map = (Map)listcon.get(0);
				vchcode = map.get("VOUCHTYPECODE") == null ? "" : map.get("VOUCHTYPECODE").toString();
			}
		}
		request.setAttribute("vchcode", vchcode);
		request.setAttribute("mainmenu",mainmenu);
		request.setAttribute("submenu",submenu);
		
		// The redirect carries linkname, myparam and both menu values. elementvalue is added only
		// when present, so the detail list reopens with the same filter.
		String url = mapping.findForward("success").getPath();
		url = new StringBuffer().append(url).append("?linkname=").append(linkname).append("&myparam=").append(myparam).append("&mainmenu=").append(mainmenu).append("&submenu=").append(submenu).toString();
		if(elementvalue!=null)
			url =new StringBuffer().append(url).append("&elementvalue=").append(elementvalue).toString();
		response.sendRedirect(url);
		return null;
	}	
	
	//添加表单设置,若存在一条dbcolumnname相同的记录，则添加不进去
	public ActionForward addSquelShowEditAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Adds an edit-form field only if no field on the page already uses the same dbcolumnname.
		// The check is the same one doAjaxAction answers ahead of time.
		String myparam = request.getParameter("myparam");
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		EditFormDTO dto = new EditFormDTO();
		String linkname = request.getParameter("linkname");
		String dbcolumnname = request.getParameter("dbcolumnname");
		String elementvalue = request.getParameter("elementvalue");
		dto.setLinkname(linkname);
		dto.setVchcode(request.getParameter("vchcode"));
		dto.setItemtype(request.getParameter("itemtype"));
		dto.setIsmoney(request.getParameter("ismoney"));
		dto.setElementname(request.getParameter("elementname"));
		dto.setDbcolumnname(request.getParameter("dbcolumnname"));
		dto.setIsvisiable(request.getParameter("isvisiable"));
		String maxlevel = request.getParameter("maxlevel");
		String ctrllevel = request.getParameter("ctrllevel");
		// Same showlevel build as addShowEditAction.
		StringBuffer showlevel = new StringBuffer("show(");
		if (null!=maxlevel && !"".equals(maxlevel)){
			showlevel = showlevel.append(maxlevel);
		}
		if (null!=ctrllevel && !"".equals(ctrllevel)){
			if (null!=maxlevel && !"".equals(maxlevel)){
				showlevel = showlevel.append(",");
			}
			showlevel = showlevel.append(ctrllevel);
		}
		showlevel.append(")");
		dto.setShowlevel(showlevel.toString());
		dto.setShowlevelconfig(request.getParameter("showlevelconfig"));
		dto.setInputrule(request.getParameter("inputrule"));
		dto.setFromsource(request.getParameter("fromsource"));
		dto.setRequirement(request.getParameter("requirement"));
		dto.setRequirementcomment(request.getParameter("requirementcomment"));
		dto.setDefaultvalue(request.getParameter("defaultvalue"));
		dto.setModifiable(request.getParameter("modifiable"));
		dto.setAddmodifiable(request.getParameter("addmodifiable"));
		dto.setAddvisiable(request.getParameter("addvisiable"));
		dto.setUpdmodifiable(request.getParameter("updmodifiable"));
		dto.setUpdvisiable(request.getParameter("updvisiable"));
		dto.setAuditmodifiable(request.getParameter("auditmodifiable"));
		dto.setAuditvisiable(request.getParameter("auditvisiable"));
		dto.setOrdernum(request.getParameter("ordernum"));
		dto.setElementfilter(request.getParameter("elementfilter"));
		dto.setChekinputstr(request.getParameter("chekinputstr"));
		dto.setMaxlength(request.getParameter("maxlengthvalue"));
		dto.setColspannum(request.getParameter("colspannum"));
		dto.setClearjsfunction(request.getParameter("clearjsfunction"));
		dto.setIsAddProgam(request.getParameter("isAddProgam"));
		dto.setRepeatprogram(request.getParameter("repeatprogram"));
		dto.setIsnegative(request.getParameter("isnegative"));
		dto.setGroupid(request.getParameter("groupid"));
		dto.setInputstyle(request.getParameter("inputstyle"));
		dto.setTextarearows(request.getParameter("textarearows"));
		dto.setElementvalue(elementvalue);
		
		List list = new ArrayList();
		if("main".equals(myparam)) {
			// dbcolumnname and linkname are trimmed before the lookup, so both must be present, or
			// trim throws. The detail lookup also filters by elementvalue.
			list = uiConfigBo.listShowMainEdit1(dbcolumnname.trim(),linkname.trim());
		}else {
			list = uiConfigBo.listShowEdit1(dbcolumnname.trim(),linkname.trim(),elementvalue);
		}
		
		
		// A duplicate goes back through the "suc" forward with the message as "strs", the entered
		// DTO as "EditFormDTO" and the page as "link". Nothing is saved or cleared.
		if(list.size()>0){
			String str = "您输入的数据库字段已存在" ;
			request.setAttribute("strs", str);
			request.setAttribute("link", linkname);
			request.setAttribute("EditFormDTO", dto);
			return mapping.findForward("suc");
		}
		// Same main or detail split and cache clearing as addShowEditAction.
		if("main".equals(myparam)) {
			uiConfigBo.addMainEditFormListSet(dto);
			ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MainEditForm", linkname);
		}else {
			uiConfigBo.addEditFormListSet(dto);
			ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("EditForm", linkname);
		}	
		
		String vchcode = "";
		if (linkname!=null){
			List listcon = this.uiConfigBo.findShowUIConfigPage(linkname);
			if (listcon.size() > 0){
				Map map = (Map)listcon.get(0);
				vchcode = map.get("VOUCHTYPECODE") == null ? "" : map.get("VOUCHTYPECODE").toString();
			}
		}
		request.setAttribute("vchcode", vchcode);
		request.setAttribute("mainmenu",mainmenu);
		request.setAttribute("submenu",submenu);
		String url = mapping.findForward("success").getPath();
		url = new StringBuffer().append(url).append("?linkname=").append(linkname).append("&myparam=").append(myparam).append("&mainmenu=").append(mainmenu).append("&submenu=").append(submenu).toString();
		if(elementvalue!=null)
			url =new StringBuffer().append(url).append("&elementvalue=").append(elementvalue).toString();
		response.sendRedirect(url);
		return null;
	}
	
	//修改表单设置
	public ActionForward updateShowEditAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Updates the edit-form field whose id is the "box" parameter. It copies every field set
		// by either add handler. elementvalue is not copied into the DTO and is used only in the
		// redirect.
		String myparam = request.getParameter("myparam");
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		String linkname = request.getParameter("linkname");
		String itemid = request.getParameter("box");
		String elementvalue = request.getParameter("elementvalue");
		EditFormDTO dto =new EditFormDTO();
		dto.setItemid(itemid);
		dto.setLinkname(linkname);
		dto.setVchcode(request.getParameter("vchcode"));
		dto.setItemtype(request.getParameter("itemtype"));
		dto.setIsmoney(request.getParameter("ismoney"));
		dto.setElementname(request.getParameter("elementname"));

		dto.setDbcolumnname(request.getParameter("dbcolumnname"));
		dto.setIsvisiable(request.getParameter("isvisiable"));
		String maxlevel = request.getParameter("maxlevel");
		String ctrllevel = request.getParameter("ctrllevel");
		// Same showlevel build as addShowEditAction, so editing with both parts empty stores
		// "show()".
		StringBuffer showlevel = new StringBuffer("show(");
		if (null!=maxlevel && !"".equals(maxlevel)){
			showlevel = showlevel.append(maxlevel);
		}
		if (null!=ctrllevel && !"".equals(ctrllevel)){
			if (null!=maxlevel && !"".equals(maxlevel)){
				showlevel = showlevel.append(",");
			}
			showlevel = showlevel.append(ctrllevel);
		}
		showlevel.append(")");
		dto.setShowlevel(showlevel.toString());
		dto.setShowlevelconfig(request.getParameter("showlevelconfig"));
		dto.setInputrule(request.getParameter("inputrule"));
		dto.setFromsource(request.getParameter("fromsource"));
		dto.setRequirement(request.getParameter("requirement"));
		dto.setRequirementcomment(request.getParameter("requirementcomment"));
		dto.setDefaultvalue(request.getParameter("defaultvalue"));
		dto.setModifiable(request.getParameter("modifiable"));
		dto.setAddmodifiable(request.getParameter("addmodifiable"));
		dto.setAddvisiable(request.getParameter("addvisiable"));
		dto.setUpdmodifiable(request.getParameter("updmodifiable"));
		dto.setUpdvisiable(request.getParameter("updvisiable"));
		dto.setAuditmodifiable(request.getParameter("auditmodifiable"));
		dto.setAuditvisiable(request.getParameter("auditvisiable"));
		dto.setOnpropertychange(request.getParameter("onpropertychange"));
		dto.setOnkeyup(request.getParameter("onkeyup"));
		dto.setOnattribute(request.getParameter("onattribute"));
		dto.setOrdernum(request.getParameter("ordernum"));
		dto.setJsfunction(request.getParameter("jsfunction"));
		dto.setExpressions(request.getParameter("expressions"));
		dto.setElementfilter(request.getParameter("elementfilter"));
		dto.setChekinputstr(request.getParameter("chekinputstr"));
		dto.setMaxlength(request.getParameter("maxlengthvalue"));
		dto.setColspannum(request.getParameter("colspannum"));
		dto.setClearjsfunction(request.getParameter("clearjsfunction"));
		dto.setIsAddProgam(request.getParameter("isAddProgam"));
		dto.setRepeatprogram(request.getParameter("repeatprogram"));
		dto.setIsnegative(request.getParameter("isnegative"));
		dto.setGroupid(request.getParameter("groupid"));
		dto.setInputstyle(request.getParameter("inputstyle"));
		dto.setTextarearows(request.getParameter("textarearows"));
		// Same main or detail split and cache clearing as the add handlers.
		if("main".equals(myparam)) {
			uiConfigBo.updateMainEditFormListSet(dto);
			ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MainEditForm", linkname);
		}else {				
			uiConfigBo.updateEditFormListSet(dto);
			ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("EditForm", linkname);
		}

		String vchcode = "";
		if (linkname!=null){
			List listcon = this.uiConfigBo.findShowUIConfigPage(linkname);
			if (listcon.size() > 0){
				Map map = (Map)listcon.get(0);
				vchcode = map.get("VOUCHTYPECODE") == null ? "" : map.get("VOUCHTYPECODE").toString();
			}
		}
		request.setAttribute("vchcode", vchcode);
		request.setAttribute("mainmenu",mainmenu);
		request.setAttribute("submenu",submenu);
		String url = mapping.findForward("success").getPath();
		url = new StringBuffer().append(url).append("?linkname=").append(linkname).append("&myparam=").append(myparam).append("&mainmenu=").append(mainmenu).append("&submenu=").append(submenu).toString();
		if(elementvalue!=null)
			url =new StringBuffer().append(url).append("&elementvalue=").append(elementvalue).toString();
		response.sendRedirect(url);
		return null;
	}
	
	//删除表单设置
	public ActionForward delShowEditAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Deletes every checked edit-form field. At least one "box" value is required, or the loop
		// throws on a null array.
		String linkname = request.getParameter("linkname");
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		String myparam = request.getParameter("myparam");
		String elementvalue = request.getParameter("elementvalue");
		String[] itemid = request.getParameterValues("box");
		// myparam is tested for each item, and the cache is cleared after every delete rather than
		// once.
		for (int i = 0; i < itemid.length; i++) {
			if("main".equals(myparam)){
				uiConfigBo.delMainEditFormSet(itemid[i]);
				ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("MainEditForm", linkname);
			}else{
				uiConfigBo.delEditFormSet(itemid[i]);
				ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("EditForm", linkname);
			}
		}
		String vchcode = "";
		if (linkname!=null){
			List listcon = this.uiConfigBo.findShowUIConfigPage(linkname);
			if (listcon.size() > 0){
				Map map = (Map)listcon.get(0);
				vchcode = map.get("VOUCHTYPECODE") == null ? "" : map.get("VOUCHTYPECODE").toString();
			}
		}
		request.setAttribute("vchcode", vchcode);
		request.setAttribute("mainmenu",mainmenu);
		request.setAttribute("submenu",submenu);
		String url = mapping.findForward("success").getPath();
		url = new StringBuffer().append(url).append("?linkname=").append(linkname).append("&myparam=").append(myparam).append("&mainmenu=").append(mainmenu).append("&submenu=").append(submenu).toString();
		if(elementvalue!=null)
			url =new StringBuffer().append(url).append("&elementvalue=").append(elementvalue).toString();
		response.sendRedirect(url);
		return null;
	}
	
	/**
	 * Prepares the column picker page used to pick a field. Any failure is printed and the "suc"
	 * forward still runs, possibly without the attributes.
	 */
	public ActionForward autoCompliteAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		try{
			String myparam = request.getParameter("myparam");
			String mainmenu = request.getParameter("mainmenu");
			String submenu = request.getParameter("submenu");
			// A missing elementfilter becomes "", so the view always gets a non-null value.
			String elementfilter = request.getParameter("elementfilter")==null?"":request.getParameter("elementfilter");
			StringBuffer codeStr = new StringBuffer("[");
			String nameStr = "";
			VoucherTypeDTO voucherType = null;
			String linkName = request.getParameter("linkname");
			String vouchTypeCode = request.getParameter("vouchTypeCode");
			String vchcode = "";
			if (linkName!=null){
				List list = this.uiConfigBo.findShowUIConfigPage(linkName);
				if (list.size() > 0){
					Map map = (Map)list.get(0);
					vchcode = map.get("VOUCHTYPECODE") == null ? null : map.get("VOUCHTYPECODE").toString();
					if (vchcode != null){
						voucherType = uiConfigBo.getVoucherTypeBo().findVchTypeByVchCode(vchcode);
						Comparator comparator = new SpComparator("columncode", 1);
						TableDTO table = voucherType.getTable();
					 	Set cols=	table.getColumns();
					 	List tep=new ArrayList();
					 	for(Iterator i=cols.iterator();i.hasNext();){
					 		ColumnDTO column=(ColumnDTO)	 	i.next();
					 		tep.add(column);
					 	}
						Collections.sort(tep, comparator);
						for(Iterator i=tep.iterator();i.hasNext();){
							ColumnDTO column =(ColumnDTO)i.next();
							// Same data-length form of the picker as findshowEditAction.
							codeStr.append("{code:\"").append(column.getColumncode().toLowerCase()).append("\",");
							codeStr.append("datasize:\"").append(column.getDatalength()).append("\",");
							codeStr.append("name:\"").append(column.getName()).append("\"},");
						}
						if (codeStr.length()>1){
							nameStr = codeStr.toString().substring(0, codeStr.length()-1);
						}
						nameStr =new StringBuffer().append(nameStr).append("]").toString();
					}
				}
			}
		
	
		
			request.setAttribute("codeStr", codeStr);
			request.setAttribute("nameStr", nameStr.replaceAll("\n",""));
			request.setAttribute("linkname", linkName);
			request.setAttribute("submenu", submenu);
			request.setAttribute("mainmenu", mainmenu);
			request.setAttribute("vchcode", vchcode);
			request.setAttribute("myparam",myparam);
			request.setAttribute("elementfilter", elementfilter);
			// type goes through getTypeParameter, so a missing or "-1" value reaches the view as
			// "1".
			request.setAttribute("type",this.getTypeParameter(request));
			request.setAttribute("vouchTypeCode",vouchTypeCode);
		}catch(Exception e){
			e.printStackTrace();
		}
		return mapping.findForward("suc");
	}
	
	//显示编辑区设置
	public ActionForward showLevelConfigAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Lists the fields that share input-rule element codes with the column "dbcuname". It
		// works from the page's voucher type through its input rule and sub-rules, then looks up
		// matching fields in the main list, detail list, main edit form and detail edit form.
		try{
			String linkname = request.getParameter("linkname");
			String columncode = request.getParameter("dbcuname");
			
			if (linkname!=null){
				List uiconfiglist = this.uiConfigBo.findShowUIConfigPage(linkname);
				VchtypeInputRuleDTO VchtypeInputRuleDTO1 = null;
				if (uiconfiglist.size() > 0){
					Map map = (Map)uiconfiglist.get(0);
					// A page config row with a non-null VOUCHTYPECODE is required. A null throws
					// here and is caught below, leaving "showlevelconfig" unset.
					VoucherTypeDTO voucherTypeDTO = this.voucherTypeBo.findVchTypeByVchCode(map.get("VOUCHTYPECODE").toString());
					// The input rule is looked up with the column code as sent, then again
					// upper-cased if nothing was found. columncode must therefore be present.
					VchtypeInputRuleDTO1 = this.uiConfigBo.getInputRuleBPO().findVchtypeInputRuleByVchtypeId(voucherTypeDTO.getVchtypeid(),columncode);
					if (VchtypeInputRuleDTO1 ==null )
						VchtypeInputRuleDTO1 = this.uiConfigBo.getInputRuleBPO().findVchtypeInputRuleByVchtypeId(voucherTypeDTO.getVchtypeid(),columncode.toUpperCase());
					List templist = null;
					if (VchtypeInputRuleDTO1!=null){	
						templist = this.uiConfigBo.getInputRuleBPO().findInputRuleSubsByInputRuleId(new Integer(VchtypeInputRuleDTO1.getInputruleid()));
						InputRuleSubDTO inputRuleSub = null;
						// Collects the upcontext of every sub-rule on the same column, compared
						// ignoring case. Upcontexts 5 and 7 give " t1.scoperuleid in (5,7, 0))",
						// and no matches give " t1.scoperuleid in ( 0))".
						StringBuffer sf = new StringBuffer(" t1.scoperuleid in (");
					
						if(templist.size()>0){
							for(int k =0;k<templist.size();k++){
								inputRuleSub = (InputRuleSubDTO)templist.get(k);
								if(inputRuleSub.getColumncode().toUpperCase().equals(columncode.toUpperCase())){
									sf.append(inputRuleSub.getUpcontext()).append(",");
								}					
							}
						}
						sf.append(" 0))");
						List elementcodelist = uiConfigBo.listshowElementCodeSet(sf.toString());
						if(elementcodelist!=null && elementcodelist.size()>0){
							// The element code from getElement is appended right after " in " for
							// each of the four lookups below.
							String elementcode = uiConfigBo.getElement(elementcodelist,voucherTypeDTO.getVchcode());
							List editformList = this.uiConfigBo.listshoweditformset(new StringBuffer().append(" dbcolumnname in ").append(elementcode).toString(),linkname);
							List maineditformList = this.uiConfigBo.listshowMainEditForm(linkname,new StringBuffer().append(" dbcolumnname in ").append(elementcode).toString());
							List mainList = this.uiConfigBo.listShowMainlist(linkname,new StringBuffer().append(" colid in ").append(elementcode).toString());
							List detailList = this.uiConfigBo.listShowDetaillist(linkname,new StringBuffer().append(" colid in ").append(elementcode).toString());
							// Groups the matches by name. Each key holds a list of entries with
							// the keys name, id and label, and the label starts with a prefix
							// naming the source.
							Map elementMap = new HashMap();
							
							if(mainList.size()>0){
								for(int m=0;m<mainList.size();m++){
									Map summap = new HashMap();
									// List rows are grouped by "COLNAME", but their name and id
									// come from the lower-case "colid" key, so the rows must
									// expose both keys.
									Map map3  =(Map) mainList.get(m);
									String mainlistelementname = new StringBuffer().append("主表-").append(map3.get("COLNAME")).toString();
									if(elementMap.get(map3.get("COLNAME"))==null) {
										elementMap.put(map3.get("COLNAME"),new ArrayList());
									}
									List elementmainList = (List) elementMap.get(map3.get("COLNAME"));
									summap.put("name",map3.get("colid"));
									// Main-list entries get the id prefix "tmain." and detail-list
									// entries get "tdetail.", so the same colid from both lists
									// stays distinct.
									summap.put("id",new StringBuffer().append("tmain.").append(map3.get("colid")).toString());
									summap.put("label",mainlistelementname);
									elementmainList.add(summap);
								}
							}						
							
							if(detailList.size()>0){
								for(int m=0;m<detailList.size();m++){
									Map summap = new HashMap();
									Map map4 = (Map)detailList.get(m);								
									String detaillistelementname = new StringBuffer().append("明细表-").append(map4.get("COLNAME")).toString();
									if(elementMap.get(map4.get("COLNAME"))==null) {
										elementMap.put(map4.get("COLNAME"),new ArrayList());
									}
									List elementdetailList = (List) elementMap.get(map4.get("COLNAME"));
									summap.put("name",map4.get("colid"));
									summap.put("id",new StringBuffer().append("tdetail.").append(map4.get("colid")).toString());
									summap.put("label",detaillistelementname);
									elementdetailList.add(summap);
								}
							}						
							
							if(maineditformList.size()>0){
								for(int z=0;z<maineditformList.size();z++){
									Map summap = new HashMap();									
									Map map2 = (Map)maineditformList.get(z);
									String mainelementname = new StringBuffer().append("主编辑区-").append(map2.get("ELEMENTNAME")).toString();
									// Edit-form rows are grouped by DBCOLUMNNAME, not by a display
									// name. They share a key with list rows only when the two
									// values are equal.
									if(elementMap.get(map2.get("DBCOLUMNNAME"))==null) {
										elementMap.put(map2.get("DBCOLUMNNAME"),new ArrayList());
									}
									List elementeditList = (List) elementMap.get(map2.get("DBCOLUMNNAME"));
									summap.put("name",map2.get("DBCOLUMNNAME"));
									summap.put("id",new StringBuffer().append("main.").append(map2.get("DBCOLUMNNAME")).toString());
									summap.put("label",mainelementname);
									elementeditList.add(summap);
								}
							}						
							
							if(editformList.size()>0){
								for(int i=0;i<editformList.size();i++){
									Map summap = new HashMap();								
									Map map1 = (Map)editformList.get(i);
									String elementname = new StringBuffer().append("明细编辑区-").append(map1.get("ELEMENTNAME")).toString();
									if(elementMap.get(map1.get("DBCOLUMNNAME")) ==null){
										elementMap.put(map1.get("DBCOLUMNNAME"),new ArrayList());
									}
									List elementList = (List) elementMap.get(map1.get("DBCOLUMNNAME"));
									summap.put("name",map1.get("DBCOLUMNNAME"));
									// Detail edit-form entries use the bare column name as id,
									// while main edit-form entries use the "main." prefix.
									summap.put("id",map1.get("DBCOLUMNNAME"));
									summap.put("label",elementname);
									elementList.add(summap);
								}
							}		
							// Set only when getElement was reached. On every earlier exit the view
							// sees no "showlevelconfig" attribute.
							request.setAttribute("showlevelconfig",elementMap);
						}
					}
				}
				
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return mapping.findForward("success");
	}	
	/**
	 * 判断数据字段是否重复处理
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward doAjaxAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Answers an ajax check on whether a dbcolumnname is still free on the page. It uses the
		// same lookups as addSquelShowEditAction, so dbcolumnname and linkname must be present.
		String linkname = request.getParameter("linkname");
		String dbcolumnname = request.getParameter("dbcolumnname");
		String myparam = request.getParameter("myparam");
		String elementvalue = request.getParameter("elementvalue");
		// Starts as "true" and becomes "false" when any row already uses the column. The reply
		// body is the bare JSON literal true or false.
		String columnFree = "true";
		List list = new ArrayList();
		if("main".equals(myparam)){
			list = uiConfigBo.listShowMainEdit1(dbcolumnname.trim(),linkname.trim());
		}else{
			list = uiConfigBo.listShowEdit1(dbcolumnname.trim(),linkname.trim(),elementvalue);
		}
				
		if(list.size()>0){
			columnFree = "false";
		}
		// The text is written straight to the response, and returning null stops Struts from
		// forwarding anywhere.
		forWrite(request,response,columnFree);
		return null;
	}
	
	/**
	 * 写入Ajax数据
	 * @param request
	 * @param response
	 * @param json
	 * @throws IOException
	 */
	public void forWrite(HttpServletRequest request ,HttpServletResponse response,String json) throws IOException
	{		
		// The content type and GBK charset are set before getWriter is called, because the
		// writer's encoding is fixed once it is obtained.
		response.setHeader("Content-Type", "application/json;charset=GBK");
        WebUtils.clearBrowerCache(response);
		PrintWriter pw = response.getWriter();
		// The writer is flushed but not closed, so the container finishes the response.
		pw.print(json);
        pw.flush();
	}	
	/**
	 * 主列表排序
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findMainListSortAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Builds the main-list ordering view from visible columns only. Each kept row gets
		// ORDERNUM renumbered 1, 2, 3 and so on in list order, as a string.
		String linkName = request.getParameter("linkname");
		List list = mainListSetBO.findAllMainListSetByLinkName(linkName);
		List cols = new ArrayList();
		int ordernum = 0; 
		for(int i = 0 ;i < list.size() ; i++){
			Map col = (Map)list.get(i);
			// Only ISVISIBLE "1" is kept. Rows with ISVISIBLE 1, 0, 1 and ORDERNUM 5, 3, 9 become
			// two rows with ORDERNUM "1" and "2". Every row needs a non-null ISVISIBLE.
			if(col.get("ISVISIBLE").toString().equalsIgnoreCase("1")){
				ordernum ++;
				// The number is written into the loaded row maps themselves, so the view sees the
				// new order, not the stored one.
				col.put("ORDERNUM",new StringBuffer().append(ordernum).append("").toString());
				cols.add(col);
			}
		}
		request.setAttribute("mainListSetList", cols);
		// tabletype and tableid are passed through unchanged for the view.
		request.setAttribute("tabletype", request.getParameter("tabletype"));
		request.setAttribute("tableid", request.getParameter("tableid"));
	    return mapping.findForward("success");
	}
	
	/**
	 * 明细列表排序
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findDetailListSortAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// Does the same as findMainListSortAction for detail-list columns at the resolved type.
		String type = getTypeParameter(request);
		String linkName = request.getParameter("linkname");
		List list = detailListSetBO.findAllDetailListSetByLinkName(linkName,type);
		List cols = new ArrayList();
		int ordernum = 0; 
		for(int i = 0 ;i < list.size() ; i++){
			Map col = (Map)list.get(i);
			if(col.get("ISVISIBLE").toString().equalsIgnoreCase("1")){
				ordernum ++;
				col.put("ORDERNUM",new StringBuffer().append(ordernum).append("").toString());
				cols.add(col);
			}
		}
		request.setAttribute("DetailListSetList", cols);
		request.setAttribute("tabletype", request.getParameter("tabletype"));
		request.setAttribute("tableid", request.getParameter("tableid"));
	    return mapping.findForward("success");
	}
	
	/**
	 * Resolves the detail-list level from the "type" parameter. Null or "-1" becomes "1", and any
	 * other value, including "", is returned unchanged: "2" stays "2".
	 */
	private String getTypeParameter(HttpServletRequest request) {
		String type = request.getParameter("type");
		if (type == null || "-1".equals(type)) {
			type = "1";
		}
		return type;
	}

}
