/*
 * Exposes plugin records from PluginCheckDAO in three ways: as JSON text written straight to the
 * response, as a request attribute for a display page, and as an update of one code/value pair
 * taken from the request.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.PluginCheckDAO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

public class PluginCheckAction extends MappingDispatchAction{
	/**
	 * Obtained once in the constructor and shared by all three handlers.
	 */
	private PluginCheckDAO dao = null;
	
	public PluginCheckAction(){
		dao = ServiceFactory.getPluginInfoDAO();
	}
	
	/**
	 * 取得服务器端插件信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward getPluginInfoAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception{
		List list = dao.getPluginInfo();
		String json = JsonUtils.ObjectToJson(list);
		// The content type is set before writing. Returning null tells Struts not to forward, so
		// the JSON is the whole response body.
		response.setContentType("text/html;charset=GBK");
		response.getWriter().flush();
		response.getWriter().print(json);
		return null;
	}
	
	/**
	 * 图形化显示插件信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward indexPluginAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception{
		List list = dao.showPluginInfo();
		request.setAttribute("pluginList", list);
		return mapping.findForward("success");
	}
	
	/**
	 * 数据库更新插件信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward updatePluginAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception{
		String code = request.getParameter("code");
		String value = request.getParameter("value");
		// The update writes no body and does no forward, so the caller gets an empty response.
		dao.updatePluginInfo(code, value);
		return null;
	}
}
