/*
 * Hands the client the next JSON text from a per-session data table buffer and forwards to the
 * success view, which reads it from the json request attribute.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.ifmis.system.ui.taglib.DataTableBuffer;
import gov.calridor.fasp.ifmis.system.ui.taglib.DataTableBufferManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * 获取数据缓存区内信息
 *
 */
public class DataTableCacheAction extends MappingDispatchAction {
	
	private static Log log = LogFactory.getLog(DataTableCacheAction.class );
	
	public DataTableCacheAction() {
	}	
	
	/**
	 * 获取缓存区内的数据
	 * @param mapping
	 * @param actionForm
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward getDataFromCache(ActionMapping mapping,ActionForm actionForm, HttpServletRequest request,HttpServletResponse response) throws Exception{
		
		// Buffers are keyed by the session id plus the dataid parameter, so each call reads from
		// the current session's buffer for that id.
		String sessionid = request.getSession().getId();
		String dataid = request.getParameter("dataid");
		
		DataTableBuffer buffer = DataTableBufferManager.getBuffer(sessionid, dataid);
		
		// Each call asks the buffer for its next JSON text.
		String json = buffer.nextJSON();
		
		request.setAttribute("json", json);
		return mapping.findForward("success");
	}
}
