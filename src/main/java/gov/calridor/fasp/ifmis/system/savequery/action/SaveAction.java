/*
 * Handles two request mappings that replace or remove a user's saved default query conditions for
 * a page identified by linkName. Both work out a user id the same way and pass it with the page to
 * SaveConditionBO. Both then evict the cached DefaultQueryConditions entry for that page, so the
 * next read sees the change. Both return null, so no forward follows.
 */
package gov.calridor.fasp.ifmis.system.savequery.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.system.savequery.bo.SaveConditionBO;
import gov.calridor.fasp.sec.util.SecureUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * 保存查询条件及删除查询条件
 */

public class SaveAction extends MappingDispatchAction {

	/**
	 * 保存查询条件
	 */
	public ActionForward saveAction(ActionMapping mapping,
			ActionForm aForm, HttpServletRequest request,
			HttpServletResponse response) throws AppException {
		
		String path = request.getParameter("linkName");
		String query = request.getParameter("query");
		String mycondition = request.getParameter("mycondition");
		// Without a mycondition parameter the id stays 0, so conditions are stored and deleted
		// under user 0; with it, a nonzero accuserid of the authenticated user wins over the
		// current user's userid.
		int userid = 0;
		if(mycondition != null){
			if(SecureUtil.getAuthUser().getAccuserid()!=0)
				 userid = SecureUtil.getAuthUser().getAccuserid();
			 else
				 userid = SecureUtil.getCurrentUser().getUserid();
		}
		SaveConditionBO saveConditionBO = ServiceFactory.getSaveConditionBO();
		// A missing query parameter acts as a clear request, and this path skips the browser cache
		// step.
		if(query==null){//清空查询条件
			saveConditionBO.delete(path,userid);
			//清空页面默认查询条件缓存
			ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("DefaultQueryConditions", path);
			return null;
		}
		// Each @-separated segment becomes one stored row, e.g. "a:1@b:x" yields the segments
		// "a:1" and "b:x".
		String[] arrquery = query.split("@");
		saveConditionBO.save(arrquery, path,userid);
		//清除缓存
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("DefaultQueryConditions", path);
		WebUtils.clearBrowerCache(response);//清除浏览器缓存
		return null;
	}
	/**
	 * 删除查询条件
	 */
	public ActionForward deleteAction(ActionMapping mapping,
			ActionForm aForm, HttpServletRequest request,
			HttpServletResponse response) throws AppException {
		
		String linkname = request.getParameter("linkName");
		SaveConditionBO saveConditionBO = ServiceFactory.getSaveConditionBO();
		String mycondition = request.getParameter("mycondition");
		int userid = 0;
		if(mycondition != null){
			if(SecureUtil.getAuthUser().getAccuserid()!=0)
				 userid = SecureUtil.getAuthUser().getAccuserid();
			 else
				 userid = SecureUtil.getCurrentUser().getUserid();
		}
		saveConditionBO.delete(linkname,userid);
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("DefaultQueryConditions", linkname);
		WebUtils.clearBrowerCache(response);//清除浏览器缓存
		return null;
	}

}
