/*
 * Serves the module-definition screens on top of BaseAction by pointing the shared ModuledefBO at
 * the T_SYSMOUDELINFO table and letting users download all module definitions as a signed XML
 * file. getLocalBO fetches the BO on first use and caches it. beforeActionHandler sets up the BO's
 * entity bean. getMoudelXMLAction streams the BO's XML to the browser, and if generation fails it
 * shows the list page with an error message instead.
 */
package gov.calridor.fasp.ifmis.system.moduledef.action;

import gov.calridor.fasp.ifmis.struts.action.BaseAction;
import gov.calridor.fasp.ifmis.struts.bo.IBaseBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.system.moduledef.bo.ModuledefBO;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 模块定义Action.
 * 
 */
public class ModuledefAction extends BaseAction {
	private static final Log log = LogFactory.getLog(ModuledefAction.class);
	private ModuledefBO moduledefBO = null;

	protected IBaseBO getBaseBo() {
		return getLocalBO();
	}

	public ModuledefBO getLocalBO() {
		// The BO is looked up once per action instance and reused on later calls.
		if (moduledefBO == null) {
			moduledefBO = (ModuledefBO) FramestrutsFactory.getBean("system.MoudeldefBOTx");
		}
		return moduledefBO;
	}

	protected void beforeActionHandler(
		String actionMethodName,
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
		log.debug("actionMethodName=" + actionMethodName);
		// Changes the BO's entity bean so its entity table name is T_SYSMOUDELINFO before the
		// request is handled, then sets the bean back on the BO.
		DynamicMainDTO dto = (DynamicMainDTO) getLocalBO().getEntityBean();
		dto.setEntityTablename("T_SYSMOUDELINFO");
		getLocalBO().setEntityBean(dto);
		request.setAttribute("NOVCHTYPEIDFILTER", "true");
	}

	public ActionForward listAction(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
			
		return super.listAction(mapping, form, request, response);
	}

	/**
	 * 下载带签名的模块定义XML文件
	 * 
	 */
	public ActionForward getMoudelXMLAction(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
		// The method name passed here is only used in the debug log line, and the call makes sure
		// the table name is set for this custom download too.
		beforeActionHandler("createCertAction", mapping, form, request, response);
		try {
			ServletOutputStream outputStream = null;
			// Clears anything already buffered so only the download headers and the XML bytes
			// reach the client, and returning null tells Struts no forward is needed.
			response.reset();
			response.setContentType("application/x-msdownload");
			response.setHeader("Content-disposition", "attachment;filename=ifmis-modules.xml");
			outputStream = response.getOutputStream();
			byte[] filebody = getLocalBO().getXmlString().getBytes("UTF-8");
			outputStream.write(filebody);
			outputStream.flush();
			outputStream.close();
			return null;
		} catch (Exception e) {
			String error = e.getMessage();
			if (error != null) { // 将错误信息转换成为一行
				// Only CR LF pairs are stripped, so a lone LF stays in the message.
				error = error.replaceAll("\\r\\n", "");
			}
			
			request.setAttribute("error", "生成XML失败！原因："+error);
			e.printStackTrace();
			// Renders the normal list page with the error attribute set.
			return listAction(mapping,form,request,response);
		}

	}
}
