/*
 * Backs the print-configuration pages through Struts mapping dispatch, with each public method
 * serving one mapping. The show actions read print and seal settings for a linkname from
 * PrintConfigBO, turn the rows into PrintDTO or SealDTO lists and place them on the request as
 * JSON for the page. The save actions parse submitted JSON, delete the stored rows, insert the new
 * ones, answer "true" through forWrite and clear the cached PRINTCONFIG entry for the linkname.
 * delRowAction and findSaveSeal are Ajax checks that write a bare "true" or "false".
 */
package gov.calridor.fasp.ifmis.system.print.action;

import gov.calridor.fasp.ifmis.common.Escape;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.system.print.bo.PrintConfigBO;
import gov.calridor.fasp.ifmis.system.print.dto.PrintDTO;
import gov.calridor.fasp.ifmis.system.print.dto.SealDTO;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

public class PrintConfigAction extends MappingDispatchAction {

	/** 显示打印主窗口 **/
	public ActionForward showprintlistAction(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) throws Exception {
		String linkname = request.getParameter("linkname");
		PrintConfigBO bo = ServiceFactory.getPrintConfigBO();

		List list = bo.findPrintConfigList(linkname);
		// Becomes "1" as soon as any row uses engine "2" and never goes back, so one such row
		// marks the whole list.
		String isLtReport = "0";
		List printList = new ArrayList();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				PrintDTO dto = new PrintDTO();
				Map map = (Map) list.get(i);
				// String.valueOf turns a missing column into the text "null" rather than a null
				// reference.
				String reportid = String.valueOf(map.get("reportid"));
				String condition = String.valueOf(map.get("condition"));
				if (map.get("engine") != null&&map.get("engine").toString().equals("2")) {
					isLtReport = "1";
					// Only engine "2" is copied to the DTO, and rows with any other engine leave
					// it unset.
					dto.setEngine(map.get("engine").toString());
				}

				dto.setLinkname(linkname);
				dto.setReportid(reportid);
				dto.setCondition(condition);
				printList.add(dto);
			}
		}

		List listreport = bo.findAllReportSet();
		List ltreport = bo.findLtReportSet();
		request.setAttribute("isLtReport", isLtReport);
		// The page receives the configured rows, plus the results of findAllReportSet and
		// findLtReportSet, as separate JSON strings.
		request.setAttribute("json", JsonUtils.ObjectToJson(printList));
		request.setAttribute("nameStr", JsonUtils.ObjectToJson(listreport));
		request.setAttribute("ltReport", JsonUtils.ObjectToJson(ltreport));
		request.setAttribute("linkname", linkname);
		return mapping.findForward("success");
	}

	/**
	 * 跳转到印章设置页面
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addprintseallistAction(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) throws Exception {

		String linkname = request.getParameter("linkname");
		// The report is read from the "id" parameter here, while the seal save reads it from
		// "reportid".
		String reportid = request.getParameter("id");

		PrintConfigBO bo = ServiceFactory.getPrintConfigBO();

		List sealList = bo.findPrintConfigSeal(linkname, reportid);
		List listSeal = new ArrayList();
		if (sealList.size() > 0) {
			for (int j = 0; j < sealList.size(); j++) {
				Map map = (Map) sealList.get(j);
				String sealname = String.valueOf(map.get("SEALNAME"));
				String lleft = String.valueOf(map.get("LLEFT"));
				String ltop = String.valueOf(map.get("LTOP"));
				String lzoom = String.valueOf(map.get("LZOOM"));
				SealDTO sealdto = new SealDTO();
				sealdto.setLinkname(linkname);
				sealdto.setReportid(reportid);
				sealdto.setSealname(sealname);
				sealdto.setLleft(lleft);
				sealdto.setLtop(ltop);
				sealdto.setLzoom(lzoom);
				listSeal.add(sealdto);

			}
		}
		// Builds a JavaScript array literal of seal names by hand rather than through JsonUtils.
		StringBuffer codeStr = new StringBuffer("[");
		String nameStr = "";
		List list = bo.findAllReportSealNameSet();

		if (list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String sealname = String.valueOf(map.get("SEALNAME"));
				// For names A and B the buffer becomes [{name:"A"},{name:"B"}, with a trailing
				// comma that is trimmed below before "]" is added.
				codeStr.append("{name:\"").append(toJsString(sealname)).append("\"},");
			}
			if (codeStr.length() > 1) {
				// Drops the trailing comma, and when no seal names exist nameStr stays an empty
				// string, not "[]".
				nameStr = codeStr.toString().substring(0, codeStr.length() - 1);
			}
			nameStr = nameStr + "]";
		}

		String json = JsonUtils.ObjectToJson(listSeal);
		request.setAttribute("json", json);
		request.setAttribute("sealnamelist", list);
		request.setAttribute("nameStr", nameStr.replaceAll("\n", ""));
		request.setAttribute("linkname", linkname);
		request.setAttribute("reportid", reportid);

		return mapping.findForward("success");
	}

	/**
	 * 保存报表打印设置
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward saveprintlistAction(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) throws Exception {
		String linkname = request.getParameter("linkname");
		// This JSON is passed through Escape.unescape first, while the seal save reads its json
		// parameter as sent.
		String json = Escape.unescape(request.getParameter("json"));
		PrintConfigBO bo = ServiceFactory.getPrintConfigBO();

		List printdto = JsonUtils.JsonToPrintDTO(json);
		List list = bo.findPrintConfigList(linkname);
		// The delete for the linkname runs once per stored row, and not at all when none are
		// stored.
		for (int j = 0; j < list.size(); j++) {
			bo.delPrintConfigSet(linkname);
		}

		String admin = "true";

		for (int i = 0; i < printdto.size(); i++) {
			PrintDTO print = (PrintDTO) printdto.get(i);
			PrintDTO printDTO = new PrintDTO();
			// Each new row takes its linkname from the JSON entry, not from the request parameter
			// used for deletion.
			printDTO.setLinkname(print.getLinkname());
			printDTO.setReportid(print.getReportid());
			printDTO.setCondition(print.getCondition());
			printDTO.setEngine(print.getEngine());
			bo.addPrintConfigSet(printDTO);
		}

		// The response body is written here and null is returned, so no page is forwarded.
		forWrite(request, response, admin);
		request.setAttribute("linkname", linkname);
		// Drops the cached print configuration for this linkname so the cached copy is not reused
		// after the rows change.
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("PRINTCONFIG", linkname);
		return null;
	}

	/**
	 * 保存下面印章页面左和上
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward saveprintseallistAction(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) throws Exception {
		String linkname = request.getParameter("linkname");
		String reportid = request.getParameter("reportid");
		String json = request.getParameter("json");

		PrintConfigBO bo = ServiceFactory.getPrintConfigBO();
		List sealdto = JsonUtils.JsonToSealDTO(json);

		List sealList = bo.findPrintConfigSeal(linkname, reportid);

		// As with report rows, deletion only happens when at least one seal row is stored, and it
		// repeats once per row.
		for (int j = 0; j < sealList.size(); j++) {

			bo.delSealSet(linkname, reportid);
		}
		SealDTO sealDTO = null;
		String admin = "true";
		if (sealdto.size() > 0) {
			for (int i = 0; i < sealdto.size(); i++) {
				SealDTO seal = (SealDTO) sealdto.get(i);
				sealDTO = new SealDTO();
				// Copies the six seal fields into a fresh DTO, and the linkname and reportid come
				// from each JSON entry.
				sealDTO.setLinkname(seal.getLinkname());
				sealDTO.setReportid(seal.getReportid());
				sealDTO.setSealname(seal.getSealname());
				sealDTO.setLleft(seal.getLleft());
				sealDTO.setLtop(seal.getLtop());
				sealDTO.setLzoom(seal.getLzoom());
				bo.addPrintConfigSealSet(sealDTO);
			}

		}

		forWrite(request, response, admin);
		request.setAttribute("linkname", linkname);
		request.setAttribute("reportid", reportid);
		ServiceFactory.getUIConfigCacheDAO().clearIfmisUIConfigByType("PRINTCONFIG", linkname);
		return null;
	}

	/**
	 * 验证删除按钮
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delRowAction(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) throws Exception {
		String json = request.getParameter("json");
		PrintConfigBO bo = ServiceFactory.getPrintConfigBO();
		// Each parsed entry is a map expected to carry linkname and reportid keys.
		List printdto = JsonUtils.JsonToMap(json);
		String admin = "true";
		// Once any row has seals, admin stays "false". One value is written for all rows.
		for (int i = 0; i < printdto.size(); i++) {
			Map map = (Map) printdto.get(i);
			String linkname = String.valueOf(map.get("linkname"));
			String reportid = String.valueOf(map.get("reportid"));
			List sealList = bo.findPrintConfigSeal(linkname, reportid);
			if (sealList.size() > 0) {
				admin = "false";
			}
		}
		// An empty row list leaves the answer as "true".
		forWrite(request, response, admin);
		return null;
	}

	/**
	 * 查询该条记录在印章设置是否存在查询条件
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findSaveSeal(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) throws Exception {

		String linkname = request.getParameter("linkname");
		String reportid = request.getParameter("id");
		PrintConfigBO bo = ServiceFactory.getPrintConfigBO();
		List sealList = bo.findPrintByConditionset(linkname, reportid);
		String admin = "true";
		// Answers "false" when findPrintByConditionset returns no rows and "true" otherwise.
		if (sealList.size() < 1) {
			admin = "false";
		}
		forWrite(request, response, admin);
		return null;
	}

	/**
	 * 将文本转换为JavaScript字符串字面量内容
	 * 
	 * @param value
	 * @return
	 */
	private static String toJsString(String value) {
		// A null name becomes an empty string, so the array element reads {name:""}.
		if (value == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Quote and backslash get a backslash prefix, which keeps the value inside the
			// double-quoted literal.
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '\'' || c == '<' || c == '>' || c == '&'
				|| c == '/' || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 为了Ajax返回前台，封装的函数
	 * 
	 * @param request
	 * @param response
	 * @param json
	 * @throws IOException
	 */
	public void forWrite(HttpServletRequest request, HttpServletResponse response, String json)
		throws IOException {
		// The content type claims JSON in GBK, and callers pass bare true or false, which are
		// valid JSON literals.
		response.setHeader("Content-Type", "application/json;charset=GBK");
		WebUtils.clearBrowerCache(response);
		// Uses the writer, so getOutputStream cannot be called on this response afterwards.
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
	}
}
