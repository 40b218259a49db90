/*
 * Struts dispatch handlers that maintain the site list held by IEsetDAO and export it as a Windows
 * registry file. The other handlers read request parameters or the DAO, set request attributes for
 * the page (including the submenu and mainmenu parameters) and forward to "success". createAction
 * appends two Range sections per listed site to the DAO's template and streams the text as a
 * download. It returns null so that no page is forwarded.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.IEsetDAO;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

public class SetIEAction extends MappingDispatchAction {
  private static Log log = LogFactory.getLog(SetIEAction.class);
  private IEsetDAO dao = null;
  public SetIEAction() {
    dao = ServiceFactory.getIEsetDAO();
  }
    public ActionForward indexAction(ActionMapping mapping, ActionForm
      form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    // Exposes the DAO's whole site list string to the page as "file". turnToSave exposes the same
    // value as "ips" and sets no menu attributes.
    String list=dao.getIPList();
    request.setAttribute("file",list);
    request.setAttribute("submenu",request.getParameter("submenu"));
    request.setAttribute("mainmenu",request.getParameter("mainmenu"));
    return mapping.findForward("success");
  }
    public ActionForward turnToSave(ActionMapping mapping, ActionForm
      form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    String tmp=dao.getIPList();
    request.setAttribute("ips",tmp);
    return mapping.findForward("success");

  }
    public ActionForward delete(ActionMapping mapping, ActionForm
      form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    String site;
    site=request.getParameter("site");
    dao.deleteIP(site);
    request.setAttribute("submenu",request.getParameter("submenu"));
    request.setAttribute("mainmenu",request.getParameter("mainmenu"));
    return mapping.findForward("success");
  }
    public ActionForward turnToModify(ActionMapping mapping, ActionForm
      form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    String site;
    site=request.getParameter("site");
    request.setAttribute("site",site);
    request.setAttribute("submenu",request.getParameter("submenu"));
    request.setAttribute("mainmenu",request.getParameter("mainmenu"));
    return mapping.findForward("success");
  }

    public ActionForward modify(ActionMapping mapping, ActionForm
      form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    String site;
    site=request.getParameter("site");
    String newsite;
    newsite=request.getParameter("newsite");
    dao.modifyIP(site,newsite);
    request.setAttribute("submenu",request.getParameter("submenu"));
    request.setAttribute("mainmenu",request.getParameter("mainmenu"));
    return mapping.findForward("success");
  }
    public ActionForward saveSite(ActionMapping mapping, ActionForm
      form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    String site;
    site=request.getParameter("site");
    // Failures while adding are logged and rethrown, so the menu attributes and forward are
    // skipped and the exception reaches Struts.
    try{
    	dao.addIP(site);
    }catch(RuntimeException e){
    	log.error("新增受信任站点异常："+e.getMessage());
    	System.out.println("新增受信任站点异常："+e.toString());
    	throw e;
    }
    request.setAttribute("submenu",request.getParameter("submenu"));
    request.setAttribute("mainmenu",request.getParameter("mainmenu"));

    return mapping.findForward("success");
  }

    public ActionForward createAction(ActionMapping mapping, ActionForm
      form, HttpServletRequest request, HttpServletResponse response) throws Exception {
      String regModal=dao.getRegModal();
      // The site list is stored as one semicolon-separated string. An empty list string still
      // splits into one empty element, which yields one pair of sections with an empty site.
      String ips[]=dao.getIPList().split(";");
      if(regModal==null||regModal.equals("")){
      	return null;
      }
      // Each LF in the template becomes CRLF, matching the CRLF line ends that appendReg writes.
      regModal=regModal.replaceAll("\n","\r\n");
      StringBuffer regStr=new StringBuffer(regModal);
      StringBuffer tmpRange=new StringBuffer("");
      // Range numbers start at 7 and rise by one per section. Sites "a;b" give Range7 http a,
      // Range8 https a, Range9 http b and Range10 https b.
      int range=7;
      for(int i=0;i<ips.length;i++){
      	tmpRange.append(appendReg(range++,"http",ips[i]));
      	tmpRange.append(appendReg(range++,"https",ips[i]));
      }
      regStr.append(tmpRange);
    	try {
    		String file="添加受信任站点.reg";
	    	OutputStream outputstream = response.getOutputStream();
	    	BufferedOutputStream toClient = new BufferedOutputStream(outputstream);
		    response.reset();
		    // The name's GB2312 bytes are carried one-to-one as ISO-8859-1 characters, so the
		    // header holds the raw GB2312 bytes of the file name.
		    file=new String(file.getBytes("gb2312"), "ISO8859-1");
		    response.setHeader("Content-disposition","attachment;filename=" + file);
		    response.setContentType("application/octet-stream");
		    // getBytes() encodes with the platform default charset. Only RuntimeException is
		    // caught below, so I/O exceptions propagate out of the method.
		    toClient.write(regStr.toString().getBytes());
		    outputstream.flush();
		    toClient.close();
		    response.flushBuffer();
    	}catch(RuntimeException e) {
    		log.error("启用受信任站点异常："+e.getMessage());
      		e.printStackTrace();
    	}
      return null;

  }
  /**
   * Builds one registry section: the key for the numbered Range, a DWORD value named by the
   * protocol, and a ":Range" string holding the escaped site. It ends with a blank line so that
   * sections stay separated.
   */
  public String appendReg(int range,String protocol,String ip){
  	StringBuffer regStr=new StringBuffer("");
  	regStr.append("[HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\Ranges\\Range");
  	regStr.append(range);
  	regStr.append("]\r\n\"");
  	regStr.append(protocol);
  	regStr.append("\"=dword:00000002\r\n\":Range\"=\"");
  	regStr.append(escapeRegString(ip));
  	regStr.append("\"\r\n\r\n");
  	return regStr.toString();
  }
  /**
   * Drops CR and LF so a site cannot spill onto new lines of the file. Backslashes and quotes are
   * backslash-escaped so the value stays inside its quoted string, so a"b\c becomes a\"b\\c.
   */
  private static String escapeRegString(String value){
  	if(value==null){
  		return null;
  	}
  	StringBuffer sb=new StringBuffer(value.length());
  	for(int i=0;i<value.length();i++){
  		char c=value.charAt(i);
  		if(c=='\r'||c=='\n'){
  			continue;
  		}
  		if(c=='\\'||c=='"'){
  			sb.append('\\');
  		}
  		sb.append(c);
  	}
  	return sb.toString();
  }
}
