/*
 * Struts action for license records in T_SYSLICENSE, built on BaseAction's list, edit and save
 * handling. A LicenseBO fetched on first use is the base business object, and beforeActionHandler
 * points its entity bean at T_SYSLICENSE. The edit form carries the module list: the core modules
 * are forced on, and those stored in the record's moudels field are ticked. createCertAction gets
 * certificate bytes from the BO and streams them as a license.dat download. When generation fails
 * it falls back to the list page with an error message.
 */
package gov.calridor.fasp.ifmis.system.license.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.struts.action.BaseAction;
import gov.calridor.fasp.ifmis.struts.bo.IBaseBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.struts.dto.VouDTO;
import gov.calridor.fasp.ifmis.struts.utils.CommonDTOUtil;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.license.bo.LicenseBO;
import gov.calridor.fasp.ifmis.system.moduledef.bo.ModuledefBO;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LicenseAction extends BaseAction {
	private static final Log log = LogFactory.getLog(LicenseAction.class);

	/**
	 * Filled on first use by getLocalBO, so read it through that method.
	 */
	private LicenseBO licenseBO = null;

	/**
	 * 获取BODTO
	 *
	 * @return IBaseBO
	 */
	@Override
	protected IBaseBO getBaseBo() {
			return getLocalBO();
	}

	public LicenseBO getLocalBO()
	{
		if (this.licenseBO == null)
			{
				// Fetched from the bean factory as system.LicenseBOTx once and cached on this
				// action instance.
				this.licenseBO = ((LicenseBO)FramestrutsFactory.getBean("system.LicenseBOTx"));
			}
		return this.licenseBO;
	}


	protected void beforeActionHandler(String actionMethodName,
			 				ActionMapping mapping,ActionForm form,
							HttpServletRequest request,HttpServletResponse response)throws Exception
	{
		log.debug("actionMethodName="+actionMethodName);
		// Points the BO's entity bean at T_SYSLICENSE and stores it back, so later queries and
		// saves use that table.
		DynamicMainDTO dto=(DynamicMainDTO)this.getLocalBO().getEntityBean();
		dto.setEntityTablename("T_SYSLICENSE");
		this.getLocalBO().setEntityBean(dto);
		request.setAttribute("NOVCHTYPEIDFILTER", "true");
	}

	/**
	 * 列表显示
	 */
	@Override
	public ActionForward listAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
		return super.listAction(mapping, form, request, response);
	}

	@Override
	protected VouDTO getEditDto(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws AppException {
		// An actiontype of "add" gives a blank entity. Any other value, or none, loads the
		// selected record.
		String actiontype = request.getParameter("actiontype");
		VouDTO mainDTO = null;
		List details = new LinkedList();


		//查找模块
		ModuledefBO moduledefBO = (ModuledefBO)FramestrutsFactory.getBean("system.MoudeldefBOTx");
		DynamicMainDTO dto=(DynamicMainDTO)moduledefBO.getEntityBean();
		dto.setEntityTablename("T_SYSMOUDELINFO");
		moduledefBO.setEntityBean(dto);
		try {
			details=moduledefBO.findVouMain("1=1");
			for (int i=0;i<details.size();i++){
				DynamicMainDTO modulinfo = (DynamicMainDTO)details.get(i);
				// Putting commas around the code matches whole entries only. The fasp, common,
				// portal and report modules are always ticked and locked, while a code such as
				// "fas" does not match.
				if (",fasp,common,portal,report,".indexOf(","+modulinfo.get("code")+",")!=-1){
					modulinfo.put("checked", true);
					modulinfo.put("checkdisabled", true);
					details.set(i, modulinfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("add".equals(actiontype))
		{
			mainDTO = (VouDTO)super.getBaseUIFace().getEntityBean();
		} else {
			String selectedbillids = request.getParameter("selectedbillids");
			// submenu must be present and numeric, or new Integer throws NumberFormatException out
			// of this method.
			int submenuid = new Integer(request.getParameter("submenu"));
			mainDTO = (VouDTO)super.getBaseUIFace().findVouToUI(submenuid,
					selectedbillids);
			String moudels = CommonDTOUtil.getString(mainDTO,"moudels");
			for (int i=0;i<details.size();i++){
				DynamicMainDTO modulinfo = (DynamicMainDTO)details.get(i);
				// moudels holds comma-separated module billids. Padding both sides with commas
				// makes 3 match in "1,3,5" (",1,3,5," contains ",3,") but not in "13".
				if (new StringBuffer().append(",").append(moudels).append(",").toString().indexOf(new StringBuffer().append(",").append(modulinfo.getBillid()).append(",").toString())!=-1){
					modulinfo.put("checked", true);
					details.set(i, modulinfo);
				}
			}
		}
			// The module list goes to the page under the details key, for new and existing records
			// alike.
			CommonDTOUtil.setValue(mainDTO, "details", details);

		return mainDTO;
	}

	/*
	 * 保存
	 * (non-Javadoc)
	 * @see gov.calridor.fasp.ifmis.struts.action.BaseAction#saveAction(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward saveAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception{
		// Needs the EditFormList element in the session. Its moudels entry is set to null before
		// BaseAction saves the record.
		ConfigElement editFormElement = (ConfigElement)request.getSession()
		.getAttribute("EditFormList");
		editFormElement.put("moudels",null);

	    return super.saveAction(mapping, form, request, response);
	}

	/*
	 * 生成证书文件
	 */
	public ActionForward createCertAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)throws Exception {

		// Points the BO at T_SYSLICENSE before createCert is called.
		beforeActionHandler("createCertAction",mapping,form,request,response);

		String selectedbillids = request.getParameter("selectedbillids");
		// Without selectedbillids nothing is generated and the list page is shown.
		if (selectedbillids!=null)
		{
			try {
				String macaddress = request.getParameter("macaddress");
				String password = request.getParameter("password");
				boolean istest = "1".equals(request.getParameter("istest"));

				ServletOutputStream OutputStream=null;
				// reset drops any buffered output and headers, so the response carries only the
				// certificate file.
				response.reset();
				response.setContentType("application/x-msdownload");
				// The name is URL-encoded for the header; "license" has nothing to encode, so the
				// file is license.dat.
				response.setHeader("Content-disposition", new StringBuffer()
						.append("attachment;filename=")
						.append(URLEncoder.encode("license","UTF-8")).append(".dat")
						.toString());
				OutputStream = response.getOutputStream();
				// Headers are set and the stream opened before createCert runs, so a failure there
				// ends in the catch block, which resets the response again.
				byte[] filebody = this.getLocalBO().createCert(selectedbillids,macaddress,password,istest);
				OutputStream.write(filebody);

				OutputStream.flush();
				OutputStream.close();
				// Returning null tells Struts the response is already complete, so no forward
				// follows.
				return null;

			} catch (Exception e) {
				response.reset();
				String error=e.getMessage();
				if (error!=null){
					// Removes each CRLF pair from the message. A lone CR or LF stays.
					error = error.replaceAll("\\r\\n", "");
				}
				request.setAttribute("error","生成证书失败！原因："+error);
				e.printStackTrace();
			}
		}
		// listAction runs only for what it puts in the request, and its forward is discarded. The
		// method returns a redirect to /system/license/index.
		this.listAction(mapping, form, request, response);
		return new ActionForward("/system/license/index",true);
	}

	/**
	 * 查询Mac地址
	 */
	public ActionForward getMacAddress(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Only forwards to "success"; nothing is looked up in this method.
		return mapping.findForward("success");
	}


}
