/*
 * Prepares the advanced query page. It reads the source page URL and two return URLs from the
 * request and looks the source URL up in the request's ConfigContext. It then puts the matching
 * config element, the submenu and both URLs into request attributes and forwards to "success".
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

public class AdvancedQueryAction extends MappingDispatchAction {

	
	private static Log log = LogFactory.getLog(AdvancedQueryAction.class );
	
	public AdvancedQueryAction() {
	}	
	public ActionForward showAdvancedQueryUi(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception{
		
    	//得到来源的ifmis页面
       String srcUrl  = request.getParameter("srcUrl");
       //得到来源页面的普通查询页面
       String normalQueryUrl = request.getParameter("normalQueryUrl").replaceAll("(【and】)", "&");
       //得到原url格式
       String originalUrl  = request.getParameter("originalUrl").replaceAll("(【and】)", "&");
       
       ConfigContext configContext = (ConfigContext)request.getAttribute("configContext");
       
       //根据来源页面的url，到配置文件里面去找
       if(srcUrl != null){
    	 ConfigElement configElement =   configContext.find(srcUrl);
    	   if(configElement !=null && configElement.get("vouchTypeCode")!=null){
    		   
    	   }
    	   // Without a match the advancedUIConfigElement attribute is left unset.
    	   if(configElement !=null){
    		   request.setAttribute("advancedUIConfigElement", configElement);
    	   }
    	   
       }
       
       // A submenu attribute already on the request takes precedence over the submenu parameter.
       if(null==request.getAttribute("submenu")){
    	   request.setAttribute("submenu", request.getParameter("submenu"));
	   }else{
		    request.setAttribute("submenu",request.getAttribute("submenu"));
	   }
       request.setAttribute("normalQueryUrl", normalQueryUrl);
       request.setAttribute("originalUrl", originalUrl);
       return mapping.findForward("success");
	}

}
