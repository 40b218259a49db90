/*
 * Base JSP tag that, when the container hands it a PageContext, keeps the page's writer, request,
 * response, session and servlet context in protected fields for subclasses. It also works out a
 * lowercase, context-relative URI for forwarded requests, which subclasses use as a configuration
 * key. It builds an HTML snippet of on-page configuration buttons from a config element stored on
 * the request and the current user stored in the session. Subclass logic that reads these fields
 * depends on setPageContext having run first.
 */
package com.zenmelin.businessframework.fasp.ui.taglib;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class CommonTag extends TagSupport {
	private static final long serialVersionUID = -5319072209983110458L;

	protected JspWriter out;
	protected ServletContext servletContext;
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected HttpSession session;
	protected String uri = null;
	/**
	 * DataTableTag declares its own private linkname field and accessors, which hide this field
	 * and these accessors inside that subclass.
	 */
	protected String linkname=null;
	protected String hiddenmenuid=null;
	/**
	 * Default date pattern in year-month-day form, replaceable through the setter.
	 */
	private String dateformat="%Y-%m-%d";
 
	public void setPageContext(PageContext pagecontext) {
		out = pagecontext.getOut();
		request = (HttpServletRequest) pagecontext.getRequest();
		response = (HttpServletResponse) pagecontext.getResponse();
		session = pagecontext.getSession();		
		servletContext = pagecontext.getServletContext();
		
		// The container sets this attribute only on forwarded requests, so for a direct request
		// uri stays null. Example: a forward to "/App/Orders/list.do" under context path "/app"
		// lowercases to "/app/orders/list.do", and cutting off the first 4 characters gives
		// "/orders/list.do".
		String request_uri=(String)
		 request.getAttribute("javax.servlet.forward.request_uri");
		 if(request_uri!=null){
			 uri = request_uri.toLowerCase();
			 String contextpath=request.getContextPath();
			// The prefix is cut by length only, so an empty context path (root deployment) leaves
			// the lowercased URI whole.
			if(contextpath.length()>0){
				uri=uri.substring(contextpath.length());
			 }
		 }
		// TagSupport keeps its own pageContext reference, so the superclass call is still needed
		// after this class captures the objects it uses.
		super.setPageContext(pagecontext);
	}
	
	
	/**
	 * Type 3 with no form object means only the settings image is produced; the save-as-default
	 * image needs type 1.
	 */
	public String getTableConfigString(HttpServletRequest request,String functionName,String title){
		return getConfigString(request, functionName, title, null, 3);
	}
	/**
	 * Needs a ConfigElement under "UIConfigElement" on the request and a UserDTO under
	 * "currentuser" in the session. It returns "" unless the user type is 1 or 2 and the element
	 * has LINKNAME. Otherwise it returns a right-floated div whose image calls
	 * functionName("linkname","scope","elementvalue"). Example: LINKNAME "x", no btscope,
	 * elementvalue "v" gives onclick f("x","","v"). Values are inserted into the markup as given.
	 */
	private String getConfigString(HttpServletRequest request,String functionName,String title,String formObj,int type){ 
		ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		String configString = "";
		// Missing btscope or elementvalue entries stay "", so the generated call still passes
		// three string arguments.
		String scope = "";
		String elementvalue = "";
		if(configElement.get("btscope") != null) {
			scope = configElement.get("btscope").toString();
 		}
		if(configElement.get("elementvalue") != null ) {
			elementvalue = configElement.get("elementvalue").toString();
		}
		UserDTO user = (UserDTO)request.getSession().getAttribute("currentuser");
		if(user.getType()==2||user.getType()==1){
			if(configElement.get("LINKNAME")!=null){
				// This local variable hides the linkname field; the button uses the config
				// element's value, not the tag attribute.
				String linkname=configElement.get("LINKNAME").toString();
				configString ="<div style='width:40px; height:20px; z-index:1000; position:relative; float:right; vertical-align:top;'>";
				configString += new StringBuffer().append("<img title='")
								.append(title).append("' src='/images/done_btn/setOnpage.gif'  ")
								.append("align='absmiddle' style='cursor:pointer;' ")
								.append("onclick='").append(functionName).append("(\"").append(linkname).toString();
				configString =new StringBuffer().append(configString).append("\",\"").append(scope).toString();
				configString =new StringBuffer().append(configString).append("\",\"").append(elementvalue).toString();
				configString =new StringBuffer().append(configString).append("\")'/>").toString();
				// Only type 1 adds the second image, titled "save as default condition", which
				// calls saveQuery with the link name and formObj.
				if(type==1){
					configString=new StringBuffer().append(configString).append("<img title='保存为默认条件' src='/images/done_btn/save.gif'  ")
					.append("align='absmiddle' style='cursor:pointer;' ")
					.append("onclick='saveQuery(\"").append(linkname).append("\",\"").append(formObj).append("\")'/>").toString();
				}
				configString =new StringBuffer().append(configString).append("</div>").toString();
			}
		}
		return configString;
	}
	public String getLinkname() {
		return linkname;
	}


	public void setLinkname(String name) {
		this.linkname = name;
	}


	public String getHiddenmenuid() {
		return hiddenmenuid;
	}


	public void setHiddenmenuid(String hiddenmenuid) {
		this.hiddenmenuid = hiddenmenuid;
	}


	public String getDateformat() {
		return dateformat;
	}


	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}

}
