/*
 * Struts actions that keep the per-menu list of business column codes (code plus display name)
 * through CodeShowDAO, and list the user's main menus so one can be picked. Page actions put
 * results in request attributes and forward. Add and update end with a redirect carrying
 * checkmenuid and status=1. The Ajax actions (duplicate check, query, save) write text or JSON
 * straight to the response and return null. The menu id travels between pages as the checkmenuid
 * parameter, and each list reload is keyed by it.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.common.AjaxStrUtil;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.dao.CodeShowDAO;
import gov.calridor.fasp.ifmis.common.dto.CodeShowDTO;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

public class CodeShowAction extends MappingDispatchAction {
	private static Log log = LogFactory.getLog(CodeShowAction.class );
	/**
	 * Set once in the constructor from ServiceFactory and shared by every action call on this
	 * instance.
	 */
	private CodeShowDAO codeShowDAO=null;
	private IDictionaryService dicService=ServiceFactory.getDicService();
	public CodeShowAction(){
		codeShowDAO=ServiceFactory.getCodeShowDAO();
	}

	/**
	 * 添加业务Code￣具体细项
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addOwnerCodeAction(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Only passes the menu id on so the add form posts back to the same menu.
		String checkmenuid=request.getParameter("checkmenuid");
		request.setAttribute("checkmenuid",checkmenuid);
		
		return mapping.findForward("success");
	}
	/**
	 * 添加业务Code￣具体细项
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addOwnerCodeDoneAction(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String checkmenuid=request.getParameter("checkmenuid");
		String method=request.getParameter("method");
		// Both values are trimmed before the duplicate check, so a code that differs only by
		// surrounding spaces counts as a duplicate.
		String colCode=request.getParameter("colCode").trim();
		String colName=request.getParameter("colName").trim();
		CodeShowDTO codeShowDTO=new CodeShowDTO();
		codeShowDTO.setMenuid(checkmenuid);
		codeShowDTO.setColCode(colCode);
		codeShowDTO.setColName(colName);
		request.setAttribute("checkmenuid",checkmenuid);
		//首先检查添加的code有没有重复
		List checkList=codeShowDAO.getOwnerCodeByMenuId(checkmenuid,colCode);
		if(checkList.size()>0){
			String message="您添加的要素CODE已经存在，请重新命名！";
			request.setAttribute("ErrorEessage",message);
			// The DTO is handed back so the error page can refill the form with what the user
			// typed.
			request.setAttribute("codeShowDTO",codeShowDTO);
			return mapping.findForward("repeatErrar");
		}else{
			codeShowDAO.addOwnerCode(codeShowDTO);
			// endsWith is called on the literal, so the return branch is taken when method is
			// "saveThenReturn" or a trailing part of it. Any other value redirects to
			// successAndComeOn so another code can be added.
			if("saveThenReturn".endsWith(method)){
				List resultList=codeShowDAO.getOwnerCodeByMenuId(checkmenuid);
				request.setAttribute("mainListSetList",resultList);
				String url=mapping.findForward("success").getPath();
				// Redirects to the forward's path with the encoded menu id and status=1; for
				// example, path "/list.do" and menu 12 give "/list.do?checkmenuid=12&status=1".
				// Returning null tells Struts the response is already handled.
				response.sendRedirect(url+"?checkmenuid="+encodeParam(checkmenuid)+"&status="+1);  
				return null;
			}else{
				String url=mapping.findForward("successAndComeOn").getPath();
				response.sendRedirect(url+"?checkmenuid="+encodeParam(checkmenuid)+"&status="+1);  
				return null;
			}
		}
	}
	/**
	 * 业务Code￣展示/统计细项
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	
	public ActionForward codeShowSetAction(ActionMapping mapping,ActionForm actionForm, HttpServletRequest request,HttpServletResponse response) throws Exception {
        // Reads the menus stored in the session under usermenu; getMainMenus reduces them to the
        // main menus shown on this page.
        List<MenuDTO> userMenus = (List<MenuDTO>)request.getSession().getAttribute("usermenu");
        List<MenuDTO> mainmenu = codeShowDAO.getMainMenus(userMenus);
        List list=new ArrayList();
        for (int i = 0; i < mainmenu.size(); i++) {
	    	MenuDTO m = mainmenu.get(i);
	    	// Each row is a four-string array of id, parent id, name and a script link, so menu 12
	    	// under parent 3 named "Pay" becomes {"12","3","Pay","javascript:getsubmenu(12)"}.
	    	String[] t = new String[4];
	    	t[0]=(m.getMenuid()+"");
	    	t[1]=(m.getParentid()+"");
	    	t[2]=(m.getName());
	    	t[3]=("javascript:getsubmenu("+m.getMenuid()+")");
	    	list.add(t);
		}
        request.setAttribute("mainMenus", mainmenu);
        request.setAttribute("list",list);
        
		return mapping.findForward("success");
	}
	/**
	 * 业务Code￣删除业务Code细项
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delOwnerCodeDoneAction(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The values of the checked checkbox inputs identify the rows to delete for this menu.
		// After deleting, the list is reloaded so the page shows the remaining codes.
		String[] colIds=request.getParameterValues("checkbox");
		String checkmenuid=request.getParameter("checkmenuid");
		codeShowDAO.delOwnerCode(checkmenuid,colIds);
		List resultList=codeShowDAO.getOwnerCodeByMenuId(checkmenuid);
		request.setAttribute("mainListSetList",resultList);
		request.setAttribute("checkmenuid",checkmenuid);
		return mapping.findForward("success");
	}
	/**
	 * 业务Code^检验修改是否有重复信息
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward doAjaxCheckAction(ActionMapping mapping,ActionForm actionForm, HttpServletRequest request,HttpServletResponse response) throws Exception {
		String checkmenuid=request.getParameter("checkmenuid");
		String colCode=request.getParameter("colCode");
		// Writes "true" when the code is free in this menu and "false" when a row with it already
		// exists, as a bare string through forWrite.
		String checkFlag="true";
		List list =new ArrayList();
		list=codeShowDAO.getOwnerCodeByMenuId(checkmenuid,colCode);
		if(list.size()>0){
			checkFlag="false";
		}
		forWrite(request,response,checkFlag);
		return null;
	}
	/**
	 * 业务Code￣列表信息查询
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findOwnerCodeListAction(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String checkmenuid=request.getParameter("checkmenuid");
		// When the parameter is missing or empty, the menu id comes from a request attribute set
		// earlier in the same request. With neither present, String.valueOf yields the text
		// "null".
		if(checkmenuid ==null||checkmenuid.equals(""))
			checkmenuid=String.valueOf(request.getAttribute("checkmenuid"));
		
		List resultList=codeShowDAO.getOwnerCodeByMenuId(checkmenuid);
		request.setAttribute("mainListSetList",resultList);
		request.setAttribute("checkmenuid",checkmenuid);
		return mapping.findForward("success");
	}
	
	/**
	 * Sends the given text as GBK JSON after WebUtils.clearBrowerCache runs on the response. It
	 * then flushes the writer so the body goes out before the action returns null.
	 */
	public void forWrite(HttpServletRequest request,HttpServletResponse response,String json) throws IOException {
		response.setHeader("Content-Type","application/json;charset=GBK");
		WebUtils.clearBrowerCache(response); 
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
	}	
	
	public ActionForward query(ActionMapping mapping,ActionForm actionForm, HttpServletRequest request,HttpServletResponse response) throws Exception {
		
		// jsonstr holds a JSON array whose first object carries menuid. The id is parsed as an
		// int, so a non-numeric value throws NumberFormatException before the DAO is called.
		String jsonstr = AjaxStrUtil.repalceRequestStr(request.getParameter("jsonstr"));
		Map jsonmap = (Map)JsonUtils.JsonToMap(jsonstr).get(0);
		int menuid = Integer.valueOf((String)jsonmap.get("menuid"));
		List list = new ArrayList();
		list = codeShowDAO.getCodeByMainMenuID(String.valueOf(menuid));
		// The code list for that main menu is serialized and written as text/html in GBK.
		String json = JsonUtils.ObjectToJson(list);
		response.setContentType("text/html;charset=GBK");
		response.getWriter().flush();
		response.getWriter().print(json);
		return null;
	}
	
	public ActionForward save(ActionMapping mapping,ActionForm actionForm, HttpServletRequest request,HttpServletResponse response) throws Exception {
		try{
		String checkmenuid=request.getParameter("checkmenuid");
		// A missing menu id is reported as plain text and nothing is saved.
		if(checkmenuid ==null||checkmenuid.equals("")){
			response.setContentType("text/html;charset=GBK");
			response.getWriter().flush();
			response.getWriter().print("系统ID为空,保存失败");
			return null;
		}
		String jsonstr = AjaxStrUtil.repalceRequestStr(request.getParameter("jsonstr"));
		Map jsonmap = (Map)JsonUtils.JsonToMap(jsonstr).get(0);
		// changedarray is itself a JSON string inside the first object, so it is parsed a second
		// time into the list of changed rows handed to the DAO.
		String changedarraystr = (String)jsonmap.get("changedarray");
		List list = JsonUtils.JsonToMap(changedarraystr);
		codeShowDAO.save(checkmenuid,list);
		response.setContentType("text/html;charset=GBK");
		response.getWriter().flush();
		response.getWriter().print("保存成功");
		}catch(Exception e){
			response.setContentType("text/html;charset=GBK");
			response.getWriter().flush();
			response.getWriter().print("保存失败");
		}
		return null;
	}
	/**
	 * 修改数据信息
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward updateDoneCodeAction(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String checkmenuid=request.getParameter("checkmenuid");
		String colCode=request.getParameter("colCode");
		// colCodeold names the row to change, so the code itself can be renamed. colCode and
		// colName are its new values and, unlike in the add action, are not trimmed here.
		String colCodeold=request.getParameter("colCodeold");
		String colName=request.getParameter("colName");
		CodeShowDTO codeShowDTO=new CodeShowDTO();
		codeShowDTO.setMenuid(checkmenuid);
		codeShowDTO.setColCode(colCode);
		codeShowDTO.setColName(colName);
		codeShowDAO.updateOwnerCodeByCode(colCodeold,codeShowDTO);
		String url=mapping.findForward("success").getPath();
		response.sendRedirect(url+"?checkmenuid="+encodeParam(checkmenuid)+"&status="+1);  
		return null;
	}

	/**
	 * String.valueOf turns null into "null" before UTF-8 URL encoding, so URLEncoder never
	 * receives null.
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	public ActionForward updateOwnerCodeAction(ActionMapping mapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		String checkmenuid=request.getParameter("checkmenuid");
		String code=request.getParameter("checkbox");
		List list = codeShowDAO.getOwnerCodeByMenuId(checkmenuid,code);
		// Shows only the first match; the checkbox value is the code. No match leaves ownerinfo null.
		Map ownerinfo = list.isEmpty() ? null : (Map)list.get(0);
		request.setAttribute("ownerinfo", ownerinfo);
		return mapping.findForward("success");
		
	}

}
