/*
 * Prints reports and vouchers through PrintReportBO. Two handlers load a stored report file to
 * expose its templates, either by forwarding the Report object or by writing a template count as
 * JSON. The three voucher handlers produce base64 grid data plus a print template and store a
 * single-quoted JSON string in the "json" request attribute for the "success" view. The voucher
 * handlers catch every exception and report it as success:false with the message, instead of
 * letting it reach Struts.
 */
package gov.calridor.fasp.ifmis.common.action;

import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.PrintTemplet;
import com.jiuqi.ezReport.report.PrintTemplets;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;
import com.jiuqi.util.Base64;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;
import com.zenmelin.framework.rpcfw.protocol.ProtocolTokener;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.PrintReportBO;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * 打印报表的Action
 */
public class PrintReportAction extends MappingDispatchAction {
	private static Log logger = LogFactory.getLog(PrintReportAction.class);

	/**
	 * 取的打印模板名称信息
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward getPrintTemplateName(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String reportId = request.getParameter("reportid");
		PrintReportBO printReportBo = ServiceFactory.getPrintReportBo();
		// The report record holds the raw report file bytes under "rptfile".
		Map rpt = printReportBo.getReportById(reportId);
		Report report = new Report();
		try {
			// Any failure while parsing the bytes is rethrown as AppException with code "0" and
			// the original message.
			report.loadFromStream(new ByteArrayInputStream((byte[]) rpt
					.get("rptfile")));
		} catch (Exception ex) {
			throw new AppException("0", ex.getMessage());
		}
		request.setAttribute("reportid", reportId);
		request.setAttribute("report", report);
		return mapping.findForward("success");
	}

	/**
	 * 取得模板的个数信息
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward getPrintTemplateNum(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String reportId = request.getParameter("reportid");
		PrintReportBO printReportBo = ServiceFactory.getPrintReportBo();
		Map rpt = printReportBo.getReportById(reportId);
		Report report = new Report();
		try {
			report.loadFromStream(new ByteArrayInputStream((byte[]) rpt
					.get("rptfile")));
		} catch (Exception ex) {
			throw new AppException("0", ex.getMessage());
		}
		PrintTemplets printTemplets = report.getPrintTemplets();
		HashMap hm = new HashMap();
		// v_num is an Integer when there are two or more templates, otherwise the string "1". So
		// zero templates also reports "1", while three gives 3.
		if (printTemplets.size() > 1) {
			hm.put("v_num", new Integer(printTemplets.size()));
		} else {
			hm.put("v_num", "1");
		}
		hm.put("reportId", reportId);
		String json = JsonUtils.ObjectToJson(hm);
		// The JSON goes straight to the writer and null is returned, so no view is rendered.
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		return null;

	}

	/**
	 * 打印单据
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward printVoucherBillidAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String prtStr = null;
		PrintReportBO printReportBo = ServiceFactory.getPrintReportBo();
		try {
			String billid = request.getParameter("billid");
			String printid = request.getParameter("printid");
			ReportSpecFieldDTO resultDTO = printReportBo
					.getPrintVoucherBillidReport(printid, billid);

			// The stored data model is decoded to GridData and re-encoded. A malformed model fails
			// here and falls into the catch.
			GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());

			// 取得对象并将对象转换成String
			prtStr = GridData.gridToBase64(gd);

			// rpt and tmp are inserted into the string as-is, inside single quotes.
			request.setAttribute("json", "{'success':true,'rpt':'" + prtStr
					+ "','tmp':'" + resultDTO.getRptprintmodel() + "'}");
		} catch (Exception e) {
			// The error message is embedded in the response text so the page can show it.
			logger.error("打印错误！", e);
			request.setAttribute("json", "{'success':false,'msg':'打印单据时出错 ("
					+ e.getMessage() + ")'}");
		}
		return mapping.findForward("success");
	}

	/**
	 * 打印单据
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward printVoucherBillidWithTempAction(
			ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String prtStr = null;
		PrintReportBO printReportBo = ServiceFactory.getPrintReportBo();
		try {
			String billid = request.getParameter("billid");
			String printid = request.getParameter("printid");
			String tempname = request.getParameter("tempname");
			// The same as printVoucherBillidAction, except that the BO is given the template name
			// to choose the print model.
			ReportSpecFieldDTO resultDTO = printReportBo
					.getPrintVoucherBillidReportWithTemp(printid, billid,
							tempname);

			// 转换成GridData格式数据
			GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());

			// 取得对象并将对象转换成String
			prtStr = GridData.gridToBase64(gd);

			request.setAttribute("json", "{'success':true,'rpt':'" + prtStr
					+ "','tmp':'" + resultDTO.getRptprintmodel() + "'}");
		} catch (Exception e) {
			logger.error("打印错误！", e);
			request.setAttribute("json", "{'success':false,'msg':'打印单据时出错 ("
					+ e.getMessage() + ")'}");
		}
		return mapping.findForward("success");
	}

	/**
	 * 打印单据
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward printVoucherQZWithTempAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String templetData = null;
		String prtStr = null;
		try {
			PrintReportBO printReportBo = ServiceFactory.getPrintReportBo();
			String json = request.getParameter("json");
			String tempname = request.getParameter("tempname");
			String printid = request.getParameter("printid");
			// The json parameter is parsed as a single ProtocolObject, which the BO uses to fill
			// the report.
			ProtocolTokener pt = new ProtocolTokener(json);
			ProtocolObject po = (ProtocolObject) pt.nextValue();

			Report report = printReportBo.getPrintVoucherReport(printid, po);
			PrintTemplets printTemplets = report.getPrintTemplets();
			// A report with no templates fails at once, before any name lookup.
			if (printTemplets.size() == 0) {
				throw new RuntimeException("没有配置打印模板！");
			}
			// The first template whose name equals tempname is used, and its bytes are
			// base64-encoded. A null tempname throws, which the catch reports as an error.
			for (int i = 0; i < printTemplets.size(); i++) {
				PrintTemplet printTemplet = printTemplets.get(i);
				if (tempname.equals(printTemplet.getName())) {
					byte[] templetbytes = printTemplet.getTempletData();
					templetData = Base64.byteArrayToBase64(templetbytes);
					break;
				}
			}
			// No name matched, so nothing is printed.
			if (templetData == null) {
				throw new RuntimeException("没有找到指定的打印模板！");
			}

			// 转换成GridData格式数据
			GridData gd = ReportGenerator.generateData(report);

			// 取得对象并将对象转换成String
			prtStr = GridData.gridToBase64(gd);

			// Unlike the stored-model handlers, the grid here is generated from the filled report
			// itself.
			request.setAttribute("json", "{'success':true,'rpt':'" + prtStr
					+ "','tmp':'" + templetData + "'}");
		} catch (Exception e) {
			logger.error("打印错误！", e);
			request.setAttribute("json", "{'success':false,'msg':'打印单据时出错 ("
					+ e.getMessage() + ")'}");
		}
		return mapping.findForward("success");
	}
}
