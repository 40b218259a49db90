/*
 * Struts action behind the error-log screens: paged querying, condition-tree data, recording
 * client-side errors, status and remark updates, deletion and Excel export. Each handler obtains
 * ErrorLogBO from ServiceFactory and forwards to "success", except the export, which writes the
 * workbook straight to the response. The query handler stores its converted rows in the session
 * under "tmp_result", and the export reads that list back, so an export reflects the last query in
 * the session that returned rows.
 */
package gov.calridor.fasp.ifmis.system.saveerror.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.struts.action.BaseAction;
import gov.calridor.fasp.ifmis.system.saveerror.bo.ErrorLogBO;
import gov.calridor.fasp.ifmis.system.saveerror.dto.ErrorLogDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ErrorLogAction extends BaseAction {
    private List tmp_result = new ArrayList();

    /**
     * 分页查询错误日志
     * 
     * @desc
     * @param mapping
     *            mapping
     * @param form
     *            form
     * @param request
     *            request
     * @param response
     *            response
     * @return
     * @throws AppException
     *             , IOException
     */
    public ActionForward getErrorLogAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws AppException, IOException {
        // The filter text comes from a request attribute placed by earlier request processing, not
        // from a request parameter.
        String sql = (String) request.getAttribute("sql_param");
        ErrorLogBO errorLogBO = ServiceFactory.getErrorLogBO();

        PaginationDTO page = new PaginationDTO();

        // Fills paging values from the request through the inherited setPagination before the
        // business call uses them.
        page = setPagination(page, request);

        page = errorLogBO.getErrorLog(sql, page);
        List list = new ArrayList();
        if (page != null) {
            list = page.getResult();
        }
        // When the query returns no rows, the session's tmp_result is left as it was, so a later
        // export still uses the previous result set.
        if (list != null && list.size() > 0) {
            List userMenus = (List) request.getSession().getAttribute("usermenu");
            // Rows are converted with the user's menu list from the session before being cached
            // and serialized.
            list = errorLogBO.convertList(list, userMenus);
            request.getSession().setAttribute("tmp_result", list);
        }
        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));
        // The page receives a JSON array, which is empty when the query found nothing.
        request.setAttribute("json", JsonUtils.ObjectToJson(list));
        return mapping.findForward("success");
    }

    /**
     * 获取条件查询树
     * 
     * @desc 条件查询树
     * @param mapping
     *            mapping
     * @param form
     *            form
     * @param request
     *            request
     * @param response
     *            response
     * @return
     * @throws AppException
     *             , IOException
     */
    public ActionForward getQueryTreeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws AppException, IOException {
        String id = request.getParameter("id");
        ErrorLogBO errorLogBO = ServiceFactory.getErrorLogBO();
        List list = new ArrayList();
        // The id parameter must be present; an id matching none of the four keys leaves the list
        // empty and yields an empty JSON array.
        if (id.equals("userid")) {// 操作用户
            list = errorLogBO.getUserData();
        } else if (id.equals("system")) {// 系统
            List userMenus = (List) request.getSession().getAttribute("usermenu");
            list = errorLogBO.getSystemData(userMenus);
        } else if (id.equals("status")) {// 状态
            list = errorLogBO.getStatusData();
        } else if (id.equals("errortype")) {// 错误类型
            list = errorLogBO.getErrorTypeData();
        }
        request.setAttribute("jsonelements", JsonUtils.ObjectToJson(list));
        return mapping.findForward("success");
    }

    /**
     * 保存前台错误异常日志
     * 
     * @desc
     * @param mapping
     *            mapping
     * @param form
     *
     * @param request
     *            request
     * @param response
     *            response
     * @return
     * @throws AppException
     *             AppException
     */
    public ActionForward saveErrorLogAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws AppException {
        String mainmenu = request.getParameter("mainmenu");
        String submenu = request.getParameter("submenu");
        String fromurl = request.getParameter("fromurl");
        String errortime = request.getParameter("errortime");
        String errorlog = request.getParameter("errorlog");
        String stacklog = request.getParameter("stacklog");
        String postdata = request.getParameter("postdata");
        String errortype = request.getParameter("errortype");
        String ipport = request.getParameter("ipport");
        String appcode = request.getParameter("appcode");
        // With no client-supplied time, the current time is formatted as fourteen digits (year,
        // month, day, hour, minute, second) in GMT+8, which later parses into a Long.
        if (errortime == null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date d = new Date();
            sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            errortime = sf.format(d);
        }
        int userid = 0;
        // A nonzero accuser id from the authenticated user takes precedence; otherwise the current
        // user's id is recorded.
        if (SecureUtil.getAuthUser().getAccuserid() != 0) {
            userid = SecureUtil.getAuthUser().getAccuserid();
        } else {
            userid = SecureUtil.getCurrentUser().getUserid();
        }
        String sessionid = request.getSession().getId();
        String govid = (String) request.getSession().getAttribute("area_name");
        String govyear = (String) request.getSession().getAttribute("loginacctyear");
        ErrorLogDTO dto = new ErrorLogDTO();
        // mainmenu, submenu, errortime and govyear must be numeric strings, because the Integer
        // and Long constructors throw NumberFormatException on null or non-digit input.
        dto.setMainmenu(new Integer(mainmenu));
        dto.setSubmenu(new Integer(submenu));
        dto.setErrortime(new Long(errortime));
        // A session without an area name stores area 0 rather than failing.
        if (govid != null) {
            dto.setGovid(new Integer(govid));
        } else {
            dto.setGovid(new Integer(0));
        }
        dto.setGovyear(new Integer(govyear));
        // New entries start with status 0 and an empty remark; updateErrorlogAction changes both
        // later.
        dto.setStatus(new Integer(0));
        dto.setUserid(userid);
        dto.setErrortype(errortype);
        dto.setAppcode(appcode);
        dto.setIpport(ipport);
        dto.setErrorlog(errorlog);
        dto.setSessionid(sessionid);
        dto.setFromurl(fromurl);
        dto.setRemark("");
        dto.setPostdata(postdata);
        dto.setStacklog(stacklog);
        ErrorLogBO errorLogBO = ServiceFactory.getErrorLogBO();
        errorLogBO.saveErrorLog(dto);
        return mapping.findForward("success");
    }

    /**
     * 修改状态和备注信息
     * 
     * @desc
     * @param mapping
     *            mapping
     * @param form
     *
     * @param request
     *            request
     * @param response
     *            response
     * @return
     * @throws AppException
     *             AppException
     */
    public ActionForward updateErrorlogAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws AppException {
        String logid = request.getParameter("logid");
        String status = request.getParameter("status");
        String remark = request.getParameter("remark");

        // Both values go to the business layer as raw strings, keyed by column name, together with
        // the log id.
        HashMap hm = new HashMap();
        hm.put("status", status);
        hm.put("remark", remark);

        ErrorLogBO errorLogBO = ServiceFactory.getErrorLogBO();

        errorLogBO.updateErrorlog(hm, logid);

        return mapping.findForward("success");

    }

    /**
     * 删除错误日志记录
     * 
     * @desc
     * @param mapping
     *            mapping
     * @param form
     *
     * @param request
     *            request
     * @param response
     *            response
     * @return
     * @throws AppException
     *             AppException
     */
    public ActionForward deleteErrorlogAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws AppException {
        String logids = request.getParameter("logids");
        // Without a logids parameter nothing is deleted, and the handler still forwards to
        // success.
        if (logids != null) {
            ErrorLogBO errorLogBO = ServiceFactory.getErrorLogBO();
            errorLogBO.deleteErrorlog(logids);
        }
        return mapping.findForward("success");

    }

    /**
     * 导出系统错误日志excel
     *
     *
     * @param mapping
     * @param form
     *
     * @param request
     *            request
     * @param response
     *            response
     * @return ActionForward
     * @throws AppException
     *             , UnsupportedEncodingException
     */
    public ActionForward expSysExcelAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws AppException, UnsupportedEncodingException {
        // 需要导出的日志编号，为空时导出全部
        String logids = request.getParameter("logids");
        // 设置导出excel文件名
        Date date = new Date();
        // The file name is the current time in the server's default zone plus ".xls", so two
        // exports within the same second share a name.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(date);
        String fileName = new StringBuffer().append(time).append(".xls").toString();
        // 设置返回结果
        response.reset();
        response.setContentType("application/vnd.ms-excel");
        response.setHeader("Content-Disposition", new StringBuffer().append("attachment;   filename=")
                .append(URLEncoder.encode(fileName, "UTF-8")).toString());
        // Uses the rows cached by getErrorLogAction; if no query has stored any, the export has no
        // rows.
        List list = (List) request.getSession().getAttribute("tmp_result");
        if (list == null) {
            list = new ArrayList();
        }
        List list2 = new ArrayList();
        list.size();
        if (list != null && list.size() != 0) {

            Map hm = new HashMap();
            try {
                // logids is treated as a comma-separated list; when it is absent the array is
                // empty and the filter below is skipped.
                String[] arr = logids != null ? logids.split(",") : new String[0];
                for (int i = 0; i < list.size(); i++) {
                    // A JSON round trip turns each cached row into a map whose keys are the row's
                    // JSON property names, which the header keys below must match.
                    hm = JsonUtils.ObjectToHashMap(JsonUtils.ObjectToJson(list.get(i)));
                    // With logids "3,7", the row whose logid is 7 matches at j = 1 and is added;
                    // an id listed twice adds its row twice, and an empty logids exports every
                    // row.
                    if (logids != null && !"".equals(logids)) {
                        for (int j = 0; j < arr.length; j++) {
                            if (arr[j].equals(String.valueOf(hm.get("logid")))) {
                                list2.add(hm);
                            }
                        }
                    } else {
                        list2.add(hm);
                    }
                }
            } catch (IOException e) {
                // An IOException stops the conversion loop, but rows already collected are still
                // exported.
                e.printStackTrace();
            }

        }
        if (list2 != null && list2.size() > 0) {
            String temp = "";
            String name = "";
            // LinkedHashMap keeps insertion order, so the header row and each data row walk the
            // eleven keys in the same order and columns stay aligned.
            Map headMap = new LinkedHashMap();
            headMap.put("errortime", "时间");
            headMap.put("mainmenu", "主菜单");
            headMap.put("fromurl", "来源路径");
            headMap.put("errorlog", "错误日志");
            headMap.put("postdata", "参数");
            headMap.put("userid", "操作用户");
            headMap.put("status", "状态");
            headMap.put("remark", "备注");
            headMap.put("errortype", "错误类型");
            headMap.put("ipport", "端口号");
            headMap.put("stacklog", "堆栈信息");
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet = workbook.createSheet();
            Iterator head = headMap.entrySet().iterator();
            int n = 0;
            HSSFFont headfont = workbook.createFont();
            headfont.setFontName("黑体");
            headfont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            HSSFCellStyle headstyle = workbook.createCellStyle();
            headstyle.setFont(headfont);
            headstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
            headstyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
            HSSFRow headRow = sheet.createRow(0);
            while (head.hasNext()) {
                Map.Entry it = (Map.Entry) head.next();
                HSSFCell headcell = headRow.createCell(n);
                HSSFRichTextString text = new HSSFRichTextString(it.getValue().toString());
                headcell.setCellValue(text);
                headcell.setCellStyle(headstyle);
                // POI column width is in 1/256ths of a character, so 7000 is about 27 characters.
                sheet.setColumnWidth(n, 7000);
                n++;
            }
            try {
                int klen = list2.size();
                for (int k = 0; k < klen; k++) {
                    n = 0;
                    // Data rows start at index 1 because row 0 holds the headers.
                    HSSFRow contentRow = sheet.createRow(k + 1);
                    Map m = (Map) list2.get(k);
                    Iterator heads = headMap.entrySet().iterator();
                    while (heads.hasNext()) {
                        Map.Entry its = (Map.Entry) heads.next();
                        HSSFCell contentcell = contentRow.createCell(n);
                        String str = new String();
                        // A missing or null field becomes an empty cell instead of the text
                        // "null".
                        if (m.get(its.getKey()) != null) {
                            str = m.get(its.getKey()).toString();
                        } else {
                            str = "";
                        }
                        HSSFRichTextString text = new HSSFRichTextString(str);
                        contentcell.setCellValue(text);
                        n++;
                    }
                }
                // The workbook is written only when at least one row was selected; otherwise the
                // response keeps its Excel headers and gets an empty body.
                OutputStream out = response.getOutputStream();
                workbook.write(out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Returning null tells Struts not to forward, because the response has already been
        // written.
        return null;
    }
}
