/*
 * Two Struts handlers for viewing system versions. One loads the system names from VersionShowDAO
 * for the list page, and the other returns the version log of one system code as JSON.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.VersionShowDAO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * 展示系统版本Action
 */
public class VersionShowAction extends MappingDispatchAction{
	private VersionShowDAO versionShowDAO = null;
	public VersionShowAction(){
		versionShowDAO = ServiceFactory.getShowVersionDAO();
	}
	
	/**
	 * 默认列表查询系统名称
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward versionShowAction(ActionMapping mapping, ActionForm
			form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		List list = versionShowDAO.getSystemName();
		request.setAttribute("list", list);
		return mapping.findForward("success");
	}
	/**
	 * 根据code查询版本记录，以JSON输出
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward versionShowQueryAction(ActionMapping mapping, ActionForm
			form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String code = request.getParameter("code");
		List list = versionShowDAO.getVersionLogByCode(code);
		String json = JsonUtils.ObjectToJson(list);
		// The content type is set before getWriter is first called so that the writer encodes the
		// JSON in GBK. Returning null tells Struts the response is already written.
		response.setContentType("text/html;charset=GBK");
		response.getWriter().flush();
		response.getWriter().print(json);
		return null;
	}
	
}
