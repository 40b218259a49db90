/*
 * Serves the web pages that define import formats and that carry a voucher type's file import from
 * upload through to the final commit, with one public method per Struts action mapping. An upload
 * goes to openFile, which parses the file, enriches and stages the rows, and stores their batch
 * number in the session. queryImportData shows that batch, updateData and deleteImportData edit or
 * drop staged rows, and importData commits them in chunks of 20, writes an import log and clears
 * the staging data. While importData runs, getImportNum can be polled for the "currentNum"
 * progress counter. The other methods list, create, change and delete format definitions and their
 * column items, using the static label maps filled when the class loads.
 */
package gov.calridor.fasp.ifmis.system.importmod.action;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;
import com.jspsmart.upload.SmartUploadException;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.system.importmod.bpo.IImportBPO;
import gov.calridor.fasp.ifmis.system.importmod.format.bpo.IImportFormatBPO;
import gov.calridor.fasp.ifmis.system.importmod.format.bpo.IImportFormatItemBPO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.ifmis.system.importmod.importlog.bpo.IImportLogBPO;
import gov.calridor.fasp.ifmis.system.importmod.importlog.dto.ImportLogDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DBUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;
import org.json.JSONObject;
import org.springframework.beans.BeanUtils;

/**
 * Each public method with the Struts action signature is selected by the mapping's parameter. A
 * method that returns null has already answered through the response by redirect or direct write,
 * so no forward follows it.
 */
public class ImportConfigAction extends MappingDispatchAction {

    private static Log log = LogFactory.getLog(ImportConfigAction.class);

    /**
     * Shared by every request and filled once in the static block. Keys "1" and "0" are the stored
     * format state codes, and the values are the labels that the list and edit pages show.
     */
    private static Map stateMap = new HashMap();

    /**
     * Only the key "XLS" is offered to the format editor, although openFile also branches on
     * "txt1", "txt", "zip" and "xlsx" for formats and files that already exist.
     */
    private static Map typeMap = null;

    /**
     * Labels for an item's nullable flag, keyed "1" and "0". It is handed only to the item
     * configuration page.
     */
    private static Map nullAbleMap = null;

    private static Map isNegativeMap = null;

    //初始化
    static {
        //是否生效
        stateMap.put("1", "是");
        stateMap.put("0", "否");

        //文件类型
        typeMap = new HashMap();
        typeMap.put("XLS", "XLS");
        //是否可为空
        nullAbleMap = new HashMap();
        nullAbleMap.put("1", "允许");
        nullAbleMap.put("0", "不允许");

        isNegativeMap = new HashMap();
        isNegativeMap.put("1", "允许");
        // The "not allowed" entry is keyed by the empty string, not by "0", so an item whose flag
        // is stored empty picks up this label.
        isNegativeMap.put("", "不允许");
    }

    /**
     * 转到导入
     */
    public ActionForward turnToImport(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // A missing or non-numeric vchtypeid makes parseInt throw NumberFormatException, and there
        // is no fallback page.
        int vchtypeid = Integer.parseInt(request.getParameter("vchtypeid"));
        //获取到子tab标识
        String vchtypeflag = request.getParameter("vchflagStr");
        // A null flag is left as it is. The pair (voucher type id, flag) selects the format, so a
        // voucher type with several sub-tabs can have one format per tab.
        if (vchtypeflag != null && !vchtypeflag.equals("")) {
            vchtypeflag = vchtypeflag.trim();
        }
        String vchtypeidStr = String.valueOf(vchtypeid);

        //查询该凭证的名称
        IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
        VoucherTypeDTO voucherTypeDTO = voucherTypeBPO.findById(vchtypeidStr);
        request.setAttribute("voucherTypeDTO", voucherTypeDTO);

        //查询对应凭证的格式定义
        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        ImportFormatDTO importFormatDTO = importFormatBPO
                .findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
        // findImportFormat returns a map whose "columns" entry is used by the pages and whose
        // "arrColumn" entry, a list of ColumnDTO, is passed to the staging and update calls in the
        // other methods.
        Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);
        List columnList = (List) tableColumnMap.get("columns");
        request.setAttribute("columnList", columnList);

        //设置是否可为空
        Map nullableMap = new HashMap();
        List itemList = importFormatDTO.getItems();
        for (Iterator it = itemList.iterator(); it.hasNext();) {
            ImportFormatItemDTO importFormatItemDTO = (ImportFormatItemDTO) it
                    .next();
            String key = new Integer(importFormatItemDTO.getFieldid())
                    .toString();
            nullableMap.put(key, importFormatItemDTO.getNullable());
        }
        request.setAttribute("nullableMap", nullableMap);

        request.setAttribute("vchtypeid", vchtypeidStr);
        request.setAttribute("vchflagStr", vchtypeflag);

        // submenu and mainmenu pass through every page so that turnBack can rebuild the menu URL
        // later.
        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));

        return mapping.findForward("success");
    }

    /**
     * 返回菜单对应的页面
     */
    public ActionForward turnBack(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String mainmenu = request.getParameter("mainmenu");
        // submenu must be numeric, because it is parsed into an Integer and used to look up the
        // menu entry.
        Integer submenu = new Integer(request.getParameter("submenu"));
        IMenuBPO menuBPO = (IMenuBPO) ServiceFactory.getBean("fasp.ca.MenuBPO");
        MenuDTO menuDTO = menuBPO.findMenubyMenuid(submenu);
        String url = menuDTO.getClientmodule();
        // The query string is appended with '?' or '&', depending on whether the stored module URL
        // already has one. For example, "a.do?x=1" becomes "a.do?x=1&mainmenu=M&submenu=7".
        response.sendRedirect(url + (url.indexOf("?") == -1 ? "?" : "&")
                + "mainmenu=" + mainmenu + "&submenu=" + submenu);
        return null;
    }

    /**
     * 查询导入数据
     */
    public ActionForward queryImportData(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Any value of "action" clears the remembered batch. The first-visit branch further down
        // then records the newest staged batch instead of comparing it with an old one.
        if (request.getParameter("action") != null) {//重置session中的批次号
            request.getSession().setAttribute("batchno", null);
        }
        int vchtypeid = Integer.parseInt(request.getParameter("vchtypeid"));
        String vchtypeflag = request.getParameter("vchflagStr");
        String filepath = request.getParameter("filepath");
        String filename = request.getParameter("filename");

        String error = request.getParameter("error");
        String vchtypeidStr = String.valueOf(vchtypeid);
        if (vchtypeflag != null && !vchtypeflag.equals("")) {
            vchtypeflag = vchtypeflag.trim();
        }
        IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
        VoucherTypeDTO voucherTypeDTO = voucherTypeBPO.findById(vchtypeidStr);
        request.setAttribute("voucherTypeDTO", voucherTypeDTO);
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();

        String submenu = request.getParameter("submenu");
        IImportBPO importBPO = ServiceFactory.getImportBPO();

        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        ImportFormatDTO importFormatDTO = importFormatBPO
                .findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
        // A non-zero import flag marks a direct-import format. openFile has already committed its
        // rows, so there is no staging grid to show and the browser is redirected to the file
        // search page.
        if (importFormatDTO.getImportflag() != 0) {
            request.setAttribute("vchtypeid", vchtypeidStr);
            request.setAttribute("vchflagStr", vchtypeflag);
            WebUtils.clearBrowerCache(response);
            response.sendRedirect("/common/searchfile.jsp?submenu=" + submenu
                    + "&vchtypeid=" + vchtypeidStr);
            return null;
        }
        // Holds the lower-cased column codes of every format item, in item order. "batchno" is
        // appended later when rows exist, and the list tells appendVoucherExplain which fields to
        // process.
        List fields = new ArrayList();
        //字段编码列表
        for (int i = 0; i < importFormatDTO.getItems().size(); i++) {
            ImportFormatItemDTO record = (ImportFormatItemDTO) importFormatDTO
                    .getItems().get(i);
            fields.add(record.getColumndto().getColumncode().toLowerCase());
        }

        Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);
        // An accuserid of 0 means no acting user is set, so staged rows are looked up under the
        // logged-in user's id. Otherwise they are looked up under the acting user's id, which is
        // the same creator openFile stamps on each row.
        int accuserid = SecureUtil.getAuthUser().getAccuserid();
        int userid = SecureUtil.getCurrentUser().getUserid();
        List list = new ArrayList();
        if (accuserid == 0) {
            list = importBPO.findImportByVchtypeIdAndCreater(importFormatDTO,
                    userid, (List) tableColumnMap.get("arrColumn"));
        } else {
            list = importBPO.findImportByVchtypeIdAndCreater(importFormatDTO,
                    accuserid, (List) tableColumnMap.get("arrColumn"));
        }
        String voucherTypeCode = voucherTypeDTO.getVchcode();

        // The staged rows are shown only when the batch number of their first row equals the
        // session's batchno. For example, session "B1" with rows from batch "B1" yields JSON for
        // the grid. With no session value, the first row's batch is stored but no JSON is produced
        // on this request. With a different value such as "B2", nothing is shown.
        if (list != null && list.size() > 0) {
            Object obj[] = list.toArray();
            Object batchno = ((HashMap) obj[0]).get("batchno");
            fields.add("batchno");
            String batchnoString = (String) request.getSession().getAttribute(
                    "batchno");
            if (batchnoString != null
                    && batchnoString.equalsIgnoreCase(batchno.toString())) {
                list = voucherUtil.appendVoucherExplain(voucherTypeCode, list,
                        fields, null);
                String json = JsonUtils.ObjectToJson(list);
                request.setAttribute("json", json);
            } else if (batchnoString == null) {
                request.getSession().setAttribute("batchno", batchno);
            }
        }

        List columnList = (List) tableColumnMap.get("columns");
        request.setAttribute("columnList", columnList);

        //设置是否可为空
        Map nullableMap = new HashMap();
        List itemList = importFormatDTO.getItems();
        for (Iterator it = itemList.iterator(); it.hasNext();) {
            ImportFormatItemDTO importFormatItemDTO = (ImportFormatItemDTO) it
                    .next();
            String key = new Integer(importFormatItemDTO.getFieldid())
                    .toString();
            nullableMap.put(key, importFormatItemDTO.getNullable());
        }
        request.setAttribute("nullableMap", nullableMap);

        request.setAttribute("error", error);
        request.setAttribute("vchtypeid", vchtypeidStr);
        request.setAttribute("vchflagStr", vchtypeflag);
        if (filepath != null && filename != null) {
            // Both regex strings stand for a single backslash and a doubled one, so every
            // backslash in the client path is doubled. For example, C:\d\f.xls becomes
            // C:\\d\\f.xls before it goes to the page.
            String p = filepath.replaceAll("\\\\", "\\\\\\\\");
            request.setAttribute("filepath", p);
            request.setAttribute("filename", filename);
        }
        request.setAttribute("submenu", submenu);
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));

        WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }

    /**
     * 编辑和修改导入的数据
     */
    public ActionForward updateData(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String vchtypeidStr = request.getParameter("vchtypeid");
        String submenu = request.getParameter("submenu");
        String vchtypeflag = request.getParameter("vchflagStr");
        if (vchtypeflag != null && !vchtypeflag.equals("")) {
            vchtypeflag = vchtypeflag.trim();
        }
        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        IImportBPO importBPO = ServiceFactory.getImportBPO();

        int vchtypeid = Integer.valueOf(vchtypeidStr).intValue();
        ImportFormatDTO importFormatDTO = importFormatBPO
                .findImportFormatByVchTypeID(vchtypeid, vchtypeflag);

        String json = request.getParameter("json");
        // The posted JSON is the complete set of grid rows after the user's edits, and each row
        // must carry a "billid".
        List importList = JsonUtils.JsonToMap(json);

        Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);

        List arrColumnList = (List) tableColumnMap.get("arrColumn");
        // updateImport takes the target column codes as a plain array in arrColumn order, so the
        // ColumnDTO list is reduced to its codes here.
        String[] columnList = new String[arrColumnList.size()];
        for (int i = 0; i < arrColumnList.size(); i++) {
            ColumnDTO colu = (ColumnDTO) arrColumnList.get(i);
            columnList[i] = colu.getColumncode();
        }

        int accuserid = SecureUtil.getAuthUser().getAccuserid();
        int userid = SecureUtil.getCurrentUser().getUserid();
        // The rows are read under the same creator rule as queryImportData, so only this user's
        // staged rows are compared with the posted set.
        List oldList = new ArrayList();//未保存前的结果集
        if (accuserid == 0) {
            oldList = importBPO.findImportByVchtypeIdAndCreater(importFormatDTO,
                    userid, arrColumnList);
        } else {
            oldList = importBPO.findImportByVchtypeIdAndCreater(importFormatDTO,
                    accuserid, arrColumnList);
        }
        List deleteList = new ArrayList();//要删除的集合
        boolean isHave = false;
        // Collects every staged row whose billid is absent from the posted rows, since those are
        // rows the user removed in the grid. For example, staged billids {1,2,3} and posted {1,3}
        // put row 2 on the delete list. The nested scan costs staged times posted comparisons.
        for (Iterator oldIt = oldList.iterator(); oldIt.hasNext();) {

            Map oldMap = (Map) oldIt.next();
            String oldBillid = oldMap.get("billid").toString();
            isHave = false;
            for (Iterator newIt = importList.iterator(); newIt.hasNext();) {
                Map newMap = (Map) newIt.next();
                String billid = newMap.get("billid").toString();
                if (oldBillid.equals(billid)) {
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                deleteList.add(oldMap);
            }
        }
        // Removed rows are deleted before the remaining posted rows are written back with
        // updateImport.
        if (deleteList != null && deleteList.size() > 0) {
            importBPO.deleteImportByCondition(importFormatDTO, deleteList,
                    arrColumnList);
        }

        importList = importBPO.updateImport(importFormatDTO, importList,
                columnList);

        request.setAttribute("vchtypeid", vchtypeidStr);
        request.setAttribute("vchflagStr", vchtypeflag);

        request.setAttribute("submenu", submenu);
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));

        return mapping.findForward("success");
    }

    /**
     * 删除导入的数据
     */
    public ActionForward deleteImportData(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        JSONObject json1 = new JSONObject();
        String json = "";
        List deleteList = new ArrayList();
        //如果是清空页面的时候
        String cleartag = request.getParameter("cleartag");
        // With cleartag present the whole grid is being cleared. The session batch is forgotten
        // and "json" holds an array of rows. Without cleartag, "json" is a single row object,
        // which is wrapped into a one-element list so that both cases reach the same delete call.
        if (cleartag != null) {
            request.getSession().removeAttribute("batchno");
            json = request.getParameter("json");
            deleteList = JsonUtils.JsonToArrayList(json);
        } else {
            json = request.getParameter("json");
            Map deleteMap = (Map) JsonUtils.JsonToObject(json, new HashMap());
            deleteList.add(deleteMap);
        }
        // Only AppException is turned into an {"error": ...} JSON reply. Any other exception
        // leaves the method without a JSON body being printed.
        try {
            String vchtypeidStr = request.getParameter("vchtypeid");
            String submenu = request.getParameter("submenu");
            //子标签标识
            String vchtypeflag = request.getParameter("vchflagStr");
            if (vchtypeflag != null && !vchtypeflag.equals("")) {
                vchtypeflag = vchtypeflag.trim();
            }

            IImportFormatBPO importFormatBPO = ServiceFactory
                    .getImportFormatBPO();
            IImportBPO importBPO = ServiceFactory.getImportBPO();

            int vchtypeid = Integer.valueOf(vchtypeidStr).intValue();
            ImportFormatDTO importFormatDTO = importFormatBPO
                    .findImportFormatByVchTypeID(vchtypeid, vchtypeflag);

            Map tableColumnMap = importFormatBPO
                    .findImportFormat(importFormatDTO);
            List arrColumnList = (List) tableColumnMap.get("arrColumn");
            if (deleteList != null && deleteList.size() > 0) {
                importBPO.deleteImportByCondition(importFormatDTO, deleteList,
                        arrColumnList);
            }

            request.setAttribute("vchtypeid", vchtypeidStr);
            request.setAttribute("vchflagStr", vchtypeflag);
            request.setAttribute("submenu", submenu);
            request.setAttribute("mainmenu", request.getParameter("mainmenu"));
            // The reply is written straight to the response writer, and the method returns null so
            // that Struts adds nothing after it.
            json1.put("sucmsg", "删除成功！");
            pw.print(json1.toString());

        } catch (AppException e) {
            json1.put("error", e.getMessageNoCode());
            pw.print(json1.toString());
        }

        return null;
    }

    /**
     * 导入数据成功，将数据提交后台
     */
    public ActionForward importData(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        IImportBPO importBPO = ServiceFactory.getImportBPO();

        String vchtypeidStr = request.getParameter("vchtypeid");
        //子标签标识
        String vchtypeflag = request.getParameter("vchflagStr");
        if (vchtypeflag != null && !vchtypeflag.equals("")) {
            vchtypeflag = vchtypeflag.trim();
        }
        int vchtypeid = Integer.valueOf(vchtypeidStr).intValue();
        response.setHeader("Content-Type", "application/json;charset=GBK");
        response.getWriter();
        JSONObject json1 = new JSONObject();

        List returnList = new ArrayList();
        String importKey = "";
        boolean busy = false;
        // The format is looked up before the try block because the finally block needs it to clear
        // the staging data even when the import fails.
        ImportFormatDTO importFormatDTO = importFormatBPO
                .findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
        try {
            String json = request.getParameter("json");
            List importList = JsonUtils.JsonToMap(json);

            Map tableColumnMap = importFormatBPO
                    .findImportFormat(importFormatDTO);
            List list = (List) tableColumnMap.get("arrColumn");
            List tableColumnList = (List) tableColumnMap.get("columns");
            request.setAttribute("tableColumnList", tableColumnList);
            String[] columnList = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ColumnDTO colu = (ColumnDTO) list.get(i);
                columnList[i] = colu.getColumncode();
            }

            // The rows posted from the grid are saved back first, and the list that updateImport
            // returns is the one that is committed below.
            importList = importBPO.updateImport(importFormatDTO, importList,
                    columnList);
            Object obj[] = importList.toArray();
            ((HashMap) obj[0]).get("batchno");
            // Here the acting user's id is tried first and the logged-in user's id is used only
            // when it is 0. This gives the same choice as the other methods, and the chosen id is
            // used for the commit, the log and the lock key.
            int userid = SecureUtil.getAuthUser().getAccuserid();
            if (userid == 0) {
                userid = SecureUtil.getCurrentUser().getUserid();
            }

            IImportLogBPO importLogBPO = ServiceFactory.getImportLogBPO();
            ImportLogDTO importLogDTO = new ImportLogDTO();
            importLogDTO.setIuserid(userid);
            Date currentTime = new Date();
            SimpleDateFormat format = new java.text.SimpleDateFormat(
                    "yyyyMMdd");
            String dateString = format.format(currentTime);
            importLogDTO.setItime(dateString);
            importLogDTO.setFid(importFormatDTO.getBillid());

            List submitList = new ArrayList();
            // The session attribute named by the format's class name plus the user id works as a
            // per-session lock. While it is set, a second importData in the same session does
            // nothing and is marked busy, so the finally block leaves the first request's lock,
            // progress counter and staging data alone.
            importKey = importFormatDTO.getClassname() + userid;
            Object userObj = request.getSession().getAttribute(importKey);
            boolean logflag = true;
            if (userObj == null) {
                request.getSession().setAttribute(
                        importFormatDTO.getClassname() + userid, "true");
                // Rows are committed in chunks of 20. For example, with 45 rows, doImport runs
                // after i = 19 and i = 39 with 20 rows each, and the 5 left over are sent after
                // the loop.
                for (int i = 0; i < importList.size(); i++) {
                    submitList.add(importList.get(i));
                    if ((i + 1) % 20 == 0 && i != 0) {
                        try {
                            importBPO.doImport(importFormatDTO, userid,
                                    submitList);
                            // currentNum is the progress figure that getImportNum returns. The
                            // first full chunk sets it to i + 1 (20), and each later chunk adds 20
                            // (40, 60, ...). The trailing partial chunk is not added.
                            if (request.getSession().getAttribute("currentNum") != null) {
                                int tempNum = Integer.parseInt(request
                                        .getSession().getAttribute("currentNum")
                                        .toString());
                                request.getSession().setAttribute("currentNum",
                                        (tempNum + 20) + "");
                            } else {
                                request.getSession().setAttribute("currentNum",
                                        (i + 1) + "");
                            }
                            submitList.clear();
                        } catch (AppException e) {
                            logflag = false;
                            String message = (e.getMessageNoCode()).replaceAll(
                                    "\n", " ");
                            HashMap tempMap = (HashMap) submitList.get(0);
                            tempMap.put("errorlog", message);
                            importLogDTO.setIlog(message);
                            returnList.addAll(submitList);
                            submitList.clear();
                        }
                    }
                }
                // Commits the rows left after the last full chunk of 20, with the same failure
                // handling as inside the loop.
                if (submitList.size() > 0) {
                    try {
                        importBPO.doImport(importFormatDTO, userid, submitList);
                    } catch (AppException e) {
                        logflag = false;
                        String message = (e.getMessageNoCode()).replaceAll("\n",
                                " ");
                        HashMap tempMap = (HashMap) submitList.get(0);
                        tempMap.put("errorlog", message);
                        importLogDTO.setIlog(message);
                        returnList.addAll(submitList);
                        submitList.clear();
                    }
                }
                // Counts the rows that were committed. For example, 45 rows with one failed chunk
                // of 20 give 25.
                int rightNum = 0;
                if (returnList != null && !returnList.isEmpty()) {
                    rightNum = importList.size() - returnList.size();
                } else {
                    rightNum = importList.size();
                }
                request.setAttribute("rightnum", String.valueOf(rightNum));
                // The success log is written only when every chunk succeeded.
                if (logflag) {
                    Date date = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    String dstr = df.format(date);

                    importLogDTO.setItime(dstr);

                    String filepath = request.getParameter("filepath");
                    String filename = request.getParameter("filename");
                    // Before a new log entry is added for a named file, older entries for the same
                    // file name and user are removed, so checkFile's hasImport sees only the
                    // latest import of that file.
                    if (filepath != null && !"".equals(filepath)) {
                        importLogDTO.setFilepath(filepath);
                        importLogDTO.setFilename(filename);
                        importLogBPO.deletehasImport(filename, userid);
                    }
                    importLogDTO.setIlog("导入成功！");
                    importLogBPO.insertImportLog(importLogDTO);
                }

                request.setAttribute("vchtypeid", vchtypeidStr);
                json1.put("success", "success");
            } else {
                busy = true;
                log.info("导入模板正在使用........");
            }
        } catch (AppException e) {
            String message = (e.getMessage()).replaceAll("\n", " ");
            json1.put("error", message);
            request.setAttribute("error", message);
        } catch (Exception e) {
            String message = (e.getMessage()).replaceAll("\n", " ");
            json1.put("error", message);
            request.setAttribute("error", message);
        } finally {
            if (!busy) {
                importBPO.deleteImport(importFormatDTO);
                if (!"".equals(importKey)
                        && request.getSession().getAttribute(importKey) != null) {
                    request.getSession().removeAttribute(importKey);
                }
                if (request.getSession().getAttribute("currentNum") != null) {
                    request.getSession().removeAttribute("currentNum");
                }
            }
        }
        // Forgetting the batch makes the next queryImportData treat the next upload as a new
        // batch.
        request.getSession().removeAttribute("batchno");
        // Holds only the rows of failed chunks, each chunk's first row carrying its "errorlog",
        // and it is empty when everything was committed.
        request.setAttribute("returnList", returnList);

        WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }

    public ActionForward getImportNum(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        // The counter is read from the same session that importData updates, so a page polling
        // this mapping during an import sees the chunk count grow in steps of 20.
        String currentNum = (String) request.getSession().getAttribute(
                "currentNum");
        response.setHeader("Content-Type", "application/json;charset=GBK");
        WebUtils.clearBrowerCache(response);
        PrintWriter pw = response.getWriter();
        // When no counter is set, PrintWriter.print writes the text "null" instead of a number.
        pw.print(currentNum);
        pw.flush();
        return null;
    }

    /**
     * 跳到打开文件页面
     */
    public ActionForward turnToOpenFile(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String vchtypeid = request.getParameter("vchtypeid");
        request.setAttribute("vchtypeid", vchtypeid);
        String vchflagStr = request.getParameter("vchflagStr");
        request.setAttribute("vchflagStr", vchflagStr);
        WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }

    /**
     * 解析上传文件
     */
    public ActionForward openFile(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        IImportBPO importBPO = ServiceFactory.getImportBPO();

        // SmartUpload reads the multipart body itself. The ids below are still read with
        // request.getParameter, so they must reach the request where the container exposes them as
        // parameters, such as the URL query.
        SmartUpload mySmartUpload = new SmartUpload();
        String vchtypeidStr = null;
        String vchflagStr = null;
        String totalNum = null;
        Map errorMap = new HashMap();
        try {
            mySmartUpload.initialize(this.servlet.getServletConfig(), request,
                    response);
            mySmartUpload.upload();

            vchtypeidStr = request.getParameter("vchtypeid");
            //子标签标识
            String vchtypeflag = request.getParameter("vchflagStr");
            if (vchtypeflag != null && !vchtypeflag.equals("")) {
                vchtypeflag = vchtypeflag.trim();
            }
            int vchtypeid = Integer.valueOf(vchtypeidStr).intValue();

            ImportFormatDTO importFormatDTO = importFormatBPO
                    .findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
            Map tableColumnMap = importFormatBPO
                    .findImportFormat(importFormatDTO);
            // The format is stored inside the column map so that doParser and readDataFromZip
            // receive it through the single map argument.
            tableColumnMap.put("importFormatDTO", importFormatDTO);

            // Each uploaded file slot is examined, and empty slots are skipped through isMissing.
            for (int i = 0; i < mySmartUpload.getFiles().getCount(); i++) {
                File file = mySmartUpload.getFiles().getFile(i);
                //如果这个文件存在就导入这个文件
                if (!file.isMissing()) {
                    //将上传的全路径和文件名放到一个属性里边
                    if (file.getFilePathName() != null
                            && file.getFileName() != null) {
                        String p = file.getFilePathName().replaceAll("\\\\",
                                "\\\\\\\\");
                        request.setAttribute("filepath", p);
                        request.setAttribute("filename", file.getFileName());
                    }
                    String filetype = file.getFileExt();

                    // A file is processed when its extension matches the format type, or when it
                    // is the last slot, whatever its extension. For a "txt1" format the extension
                    // is replaced by "txt1". Otherwise the last slot is rejected when its
                    // extension is neither the format type nor "xlsx". For example, a.csv under an
                    // XLS format is rejected, while a.xlsx under an XLS format is parsed as
                    // "xlsx".
                    if (importFormatDTO.getType().equalsIgnoreCase(filetype)
                            || i == mySmartUpload.getFiles().getCount() - 1) {
                        if (importFormatDTO.getType()
                                .equalsIgnoreCase("txt1")) {
                            filetype = importFormatDTO.getType();
                        } else if (!filetype.equalsIgnoreCase("xlsx")
                                && !importFormatDTO.getType()
                                        .equalsIgnoreCase(filetype)
                                && i == mySmartUpload.getFiles().getCount() - 1) {
                            throw new Exception("文件格式错误！");
                        }

                        ByteArrayOutputStream bout = new ByteArrayOutputStream();

                        // Copies the upload into a byte array one byte at a time. The array is
                        // then both parsed as a stream and, for zip uploads, written to a
                        // temporary file.
                        int loop = file.getSize();
                        for (int j = 0; j < loop; j++) {
                            bout.write(file.getBinaryData(j));
                        }

                        byte[] bs = bout.toByteArray();
                        InputStream inputStream = new ByteArrayInputStream(bs);

                        List importList = new ArrayList();
                        if (!filetype.equalsIgnoreCase("txt1")) {
                            try {
                            // Any Error from the parser, not only one raised by a workbook format,
                            // is reported with the fixed message about Excel 2007 and later not
                            // being supported.
                            importList = importBPO.doParser(inputStream,
                                    tableColumnMap, filetype);}
                            catch(Error e){
                            	request.setAttribute("error", "暂不支持2007及以上版本excel导入!");
                            	return mapping.getInputForward();
                            }
                            // The parser may add a map with an "errorInfo" key as the last
                            // element. It is taken off the row list and kept as errorMap, and when
                            // the last element is an ordinary row, errorMap is reset so that the
                            // row is not reported as an error.
                            if (importList.size() > 0) {
                                errorMap = (Map) importList.get(importList
                                        .size() - 1);
                                if (errorMap.containsKey("errorInfo")) {
                                    importList.remove(importList.size() - 1);
                                } else {
                                    errorMap = new HashMap();
                                }
                            }
                        }
                        if (importFormatDTO.getType()
                                .equalsIgnoreCase("txt1")) {
                            // For "txt1" formats the work depends on the file's own extension. A
                            // zip file has each of its entries parsed and appended, a txt file is
                            // parsed as a whole, and any other extension leaves the row list
                            // empty, which ends in the no-data error below.
                            String filename = file.getFileExt();
                            if (filename.equalsIgnoreCase("zip")) {
                                // The zip classes read from a file path, so the bytes go to a
                                // temporary file. The finally blocks close the stream and delete
                                // the file even when parsing throws.
                                java.io.File tmp = java.io.File.createTempFile(
                                        "import", ".zip");
                                try {
                                    java.io.FileOutputStream fos = new java.io.FileOutputStream(
                                            tmp);
                                    try {
                                        fos.write(bs);
                                    } finally {
                                        fos.close();
                                    }
                                    String realpath = tmp.getPath();
                                    String path = realpath.replaceAll("\\\\",
                                            "\\\\\\\\");

                                    importList.addAll(readDataFromZip(path,
                                            importBPO, tableColumnMap));
                                } finally {
                                    tmp.delete();
                                }
                            }
                            if (filename.equalsIgnoreCase("txt")) {
                                importList = importBPO.doParser(inputStream,
                                        tableColumnMap, "txt1");
                            }
                        }

                        Map map;
                        String useridStr = "";
                        int accuserid = SecureUtil.getAuthUser().getAccuserid();
                        int userid = SecureUtil.getCurrentUser().getUserid();
                        if (accuserid == 0) {
                            useridStr = String.valueOf(userid);
                        } else {
                            useridStr = String.valueOf(accuserid);
                        }

                        List fields = new ArrayList();
                        //字段编码列表
                        for (int j = 0; j < importFormatDTO.getItems().size(); j++) {
                            ImportFormatItemDTO record = (ImportFormatItemDTO) importFormatDTO
                                    .getItems().get(j);
                            fields.add(record.getColumndto().getColumncode()
                                    .toLowerCase());
                        }
                        IVoucherTypeBPO voucherTypeBPO = ServiceFactory
                                .getVoucherTypeBPO();
                        VoucherTypeDTO voucherTypeDTO = voucherTypeBPO
                                .findById(vchtypeidStr);
                        // Rows of voucher code "9001" skip enrichment. For other codes, a custom
                        // bean and method named on the format take priority, and VoucherUtil's
                        // default enrichment by code is used otherwise.
                        if (!voucherTypeDTO.getVchcode().equalsIgnoreCase(
                                "9001")) {
                            if (importFormatDTO.getDefinitioncodeclass() != null
                                    && !"".equals(importFormatDTO
                                            .getDefinitioncodeclass())) {
                                Object bpoObj = DBUtil
                                        .getBeanByName(importFormatDTO
                                                .getDefinitioncodeclass());
                                Method method = null;
                                try {
                                    // The bean is found by name and its method by name with the
                                    // fewest parameters. It is invoked with (voucher code, rows,
                                    // field codes, an empty detail list) and must return the new
                                    // row List.
                                    method = BeanUtils
                                            .findMethodWithMinimalParameters(bpoObj
                                                    .getClass(), importFormatDTO
                                                    .getDefinitioncodemethod());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    throw e;
                                }
                                if (method == null) {
                                    throw new Exception("导入定义方法不存在："
                                            + importFormatDTO.getDefinitioncodemethod());
                                }
                                List detaList = new ArrayList();
                                Object[] paras = new Object[] {
                                        voucherTypeDTO.getVchcode(), importList,
                                        fields, detaList };
                                importList = (List) method.invoke(bpoObj, paras);
                            } else {
                                VoucherUtil voucherUtil = ServiceFactory
                                        .getVoucherUtil();
                                importList = voucherUtil
                                        .appendVoucherExplainByCode(
                                                voucherTypeDTO.getVchcode(),
                                                importList, fields, null, false);

                            }
                        }
                        //自定义显示
                        if (importList.size() > 0
                                && importFormatDTO.getShowconfigclass() != null
                                && importFormatDTO.getShowconfigmethod() != null) {
                            try {
                                Object bpoObj = DBUtil
                                        .getBeanByName(importFormatDTO
                                                .getShowconfigclass());
                                Method showconfigmethod = BeanUtils
                                        .findMethodWithMinimalParameters(bpoObj
                                                .getClass(), importFormatDTO
                                                .getShowconfigmethod());
                                Object[] paras = new Object[] {
                                        voucherTypeDTO.getVchcode(),
                                        importList, fields };
                                Object result = showconfigmethod.invoke(bpoObj,
                                        paras);
                                if (result != null && result instanceof List) {
                                    importList = (List) result;
                                }
                            } catch (Exception e) {
                                errorMap.put("showconfig", e.getMessage());
                            }
                        }

                        // Every row is stamped with the voucher type and the creator as strings,
                        // which is how queryImportData and updateData later find this user's
                        // staged rows.
                        for (Iterator it = importList.iterator(); it.hasNext();) {
                            map = (Map) it.next();
                            map.put("vchtypeid", vchtypeidStr);
                            map.put("creater", useridStr);
                        }

                        if (null != importList && importList.size() > 0) {
                            List list = new ArrayList();
                            // totalNum counts the parsed rows before staging, and the success page
                            // shows it.
                            totalNum = String.valueOf(importList.size());
                            // doFileImport stages the rows and returns the list that the
                            // direct-import branch validates and commits.
                            list = importBPO.doFileImport(importFormatDTO,
                                    importList,
                                    (List) tableColumnMap.get("arrColumn"));
                            if (importFormatDTO.getImportflag() != 0) {
                                // Keys are lower-cased column codes with the nullable flag, plus
                                // code + "_name" holding the column's display name, for example
                                // "amount" -> "0" and "amount_name" -> the column name.
                                Map nullableMap = new HashMap();
                                List itemList = importFormatDTO.getItems();
                                for (Iterator it = itemList.iterator(); it
                                        .hasNext();) {
                                    ImportFormatItemDTO importFormatItemDTO = (ImportFormatItemDTO) it
                                            .next();
                                    String key = importFormatItemDTO
                                            .getColumndto().getColumncode()
                                            .toLowerCase();
                                    nullableMap.put(key, importFormatItemDTO
                                            .getNullable());
                                    nullableMap.put(key + "_name",
                                            importFormatItemDTO.getColumndto()
                                                    .getName());
                                }
                                StringBuffer sf = new StringBuffer();
                                // Builds one message per row that has an empty value ("" or null)
                                // in a column flagged "0". Each message starts with the 1-based
                                // row number, names each empty column, and ends with '#'. Rows
                                // without problems add nothing.
                                for (int j = 0; j < list.size(); j++) {
                                    map = (Map) list.get(j);
                                    boolean flag = false;
                                    StringBuffer tempsf = new StringBuffer("第"
                                            + (j + 1) + "行，");
                                    for (Iterator keyIterator = map.keySet()
                                            .iterator(); keyIterator.hasNext();) {
                                        String key = (String) keyIterator.next();
                                        if (nullableMap.containsKey(key
                                                .toLowerCase())
                                                && String.valueOf(
                                                        nullableMap.get(key))
                                                        .equals("0")
                                                && (map.get(key) == null || map
                                                        .get(key).equals(""))) {
                                            tempsf
                                                    .append("字段:"
                                                            + nullableMap
                                                                    .get(key
                                                                            + "_name")
                                                            + "不能为空,");
                                            flag = true;
                                        }
                                    }
                                    tempsf.append("#");
                                    if (flag) {
                                        sf.append(tempsf.toString());
                                    }
                                }
                                // Any required-field error stops the whole upload before a single
                                // row is committed.
                                if (sf.length() > 0) {
                                    request
                                            .setAttribute("error", sf
                                                    .toString());
                                    return mapping.getInputForward();
                                }
                                List submitList = new ArrayList();
                                // Direct import commits in batches of 500. For example, 1203 rows
                                // are sent as 500 (j = 499), 500 (j = 999) and 203 (at the last
                                // index). When the count is an exact multiple of 500, the last
                                // batch goes through the first branch.
                                for (int j = 0; j < list.size(); j++) {
                                    submitList.add(list.get(j));
                                    if ((j + 1) % 500 == 0 && j != 0) {
                                        importBPO.doImport(importFormatDTO,
                                                userid, submitList);
                                        submitList.clear();
                                    } else if (j == list.size() - 1) {
                                        int times = 1;

                                        if (j + 1 > 500) {
                                            times = ((j + 1) / 500) % 1;
                                        }
                                        importBPO.doImport(importFormatDTO,
                                                userid, submitList);
                                        submitList.clear();
                                    }
                                }
                            }
                        }
                        Object obj[] = importList.toArray();
                        // Covers an empty file, a "txt1" upload with an unhandled extension, and a
                        // hook that returned no rows.
                        if (obj.length < 1) {
                            String message = "上传文件无数据！";
                            request.setAttribute("error", message);
                            return mapping.getInputForward();
                        }
                        // The first row's batch number identifies the upload. It must be a String,
                        // and the session copy is what queryImportData compares against.
                        Object batchno = ((HashMap) obj[0]).get("batchno");
                        request.getSession().setAttribute("batchno",
                                (String) batchno);
                        // Direct imports return to the input page with a success flag and the
                        // parser's error map as JSON, because there is no staging grid to forward
                        // to.
                        if (importFormatDTO.getImportflag() != 0) {// 直接导入
                            request.setAttribute("success", "1");
                            request.setAttribute("error", JsonUtils
                                    .ObjectToJson(errorMap));
                            return mapping.getInputForward();
                        }
                    }
                }
            }
        } catch (ServletException e) {
            request.setAttribute("error", "上传文件的数据有错误，服务器解释失败！");
            return mapping.getInputForward();
        } catch (IOException e) {
            request.setAttribute("error", "上传文件的数据有错误不对，服务器解释失败！");
            return mapping.getInputForward();
        } catch (SmartUploadException e) {
            request.setAttribute("error", "上传文件的数据有错误不对，服务器解释失败！");
            return mapping.getInputForward();
        } catch (AppException e) {
            e.printStackTrace();
            // Newlines become '#', the same separator used by the required-field messages.
            request.setAttribute("error", String.valueOf(e.getMessage())
                    .replaceAll("\n", "#"));
            return mapping.getInputForward();
        } catch (Exception e) {
        	String message = "";
        	String errmsg = e.getMessage() != null ? e.getMessage() : e.toString();
        	// An amount that the database could not convert shows up as an Oracle ORA-01722 error
        	// in the message, and it is replaced with a hint to check the amount format. A null
        	// message falls back to the exception's toString.
        	if(errmsg.indexOf("ORA-01722")!=-1){
        		message = "导入金额错误，请重新检查格式！";
        	}else{
        		message = errmsg.replaceAll("\n", "#");
        	}
			request.setAttribute("error", message);
			return mapping.getInputForward();
		}
        request.setAttribute("totalNum", totalNum);
        // errorMap is empty unless the parser appended an "errorInfo" map or the display hook
        // failed.
        request.setAttribute("error", JsonUtils.ObjectToJson(errorMap));

        return mapping.findForward("success");
    }

    /**
     * 转到查询
     */
    public ActionForward turnToList(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));
        return mapping.findForward("success");
    }

    /**
     * 查询
     */
    public ActionForward query(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // The filter is a ';'-separated list of "code-name" entries, and only the part after the
        // first '-' is matched against each format's voucher type name. For example,
        // "101-Pay;102-Receive" keeps formats named Pay or Receive. An entry without '-' throws
        // ArrayIndexOutOfBoundsException.
        String vchCondition = request.getParameter("vchtypecode");
        List tmpList = new ArrayList();
        ImportFormatDTO tmpDTO = null;
        String tmp = null;
        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        List list = importFormatBPO.findImportFormats();

        // Items and voucher type objects are cleared so that the JSON for the list carries only
        // each format's own fields.
        for (Iterator it = list.iterator(); it.hasNext();) {
            ImportFormatDTO importFormatDTO = (ImportFormatDTO) it.next();
            importFormatDTO.setItems(null);
            importFormatDTO.setVchtypedto(null);
        }

        if (vchCondition != null && !vchCondition.equals("")) {
            String[] tmpVch = vchCondition.split(";");
            for (int j = 0; j < tmpVch.length; j++) {
                tmp = tmpVch[j].split("-")[1];

                for (int i = 0; i < list.size(); i++) {
                    tmpDTO = (ImportFormatDTO) list.get(i);
                    if ((tmpDTO.getVchtypename().equals(tmp))
                            && !tmpList.contains(tmpDTO)) {
                        tmpList.add(tmpDTO);
                    }
                }
            }
            list = tmpList;
            request.setAttribute("vchCondition", vchCondition);
        }

        String json = JsonUtils.ObjectToJson(list);
        request.setAttribute("json", json);

        Map vchtypeMap = new HashMap();
        IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
        List voucherTypeList = voucherTypeBPO.findAllVchType();
        for (Iterator voucherTypeIterator = voucherTypeList.iterator(); voucherTypeIterator
                .hasNext();) {
            VoucherTypeDTO voucherTypeDTO = (VoucherTypeDTO) voucherTypeIterator
                    .next();
            // Keys are voucher type ids as strings and values are "code-name", the same form that
            // the query filter splits apart.
            String key = new Integer(voucherTypeDTO.getVchtypeid()).toString();
            String value = voucherTypeDTO.getVchcode() + "-"
                    + voucherTypeDTO.getName();
            vchtypeMap.put(key, value);
        }
        request.setAttribute("vchtypeMap", vchtypeMap);

        Map tableMap = new HashMap();
        IDictionaryService dictionaryService = ServiceFactory
                .getDicService();
        List tableList = dictionaryService.findAllTable();
        for (Iterator tableIterator = tableList.iterator(); tableIterator
                .hasNext();) {
            TableDTO tableDTO = (TableDTO) tableIterator.next();
            tableMap.put(tableDTO.getTablecode(), tableDTO.getName());
        }
        request.setAttribute("tableMap", tableMap);

        request.setAttribute("stateMap", stateMap);
        request.setAttribute("typeMap", typeMap);

        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));

        return mapping.findForward("success");
    }

    /**
     * 转到增加
     */
    public ActionForward turnToSave(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        Map vchtypeMap = new LinkedHashMap();
        IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
        List voucherTypeList = voucherTypeBPO.findAllVchType();
        // Voucher types are sorted by the numeric value of their code, so "9" comes before "10". A
        // non-numeric code makes Integer.valueOf throw. The LinkedHashMap below keeps this order
        // for the drop-down.
        Collections.sort(voucherTypeList, new Comparator() {
            public int compare(Object o1, Object o2) {
                VoucherTypeDTO v1 = (VoucherTypeDTO) o1;
                VoucherTypeDTO v2 = (VoucherTypeDTO) o2;
                return Integer.valueOf(v1.getVchcode()).compareTo(
                        Integer.valueOf(v2.getVchcode()));
            }
        });

        for (Iterator it = voucherTypeList.iterator(); it.hasNext();) {
            VoucherTypeDTO voucherTypeDTO = (VoucherTypeDTO) it.next();
            vchtypeMap.put(String.valueOf(voucherTypeDTO.getVchtypeid()),
                    voucherTypeDTO.getVchcode() + "-"
                            + voucherTypeDTO.getName());
        }
        request.setAttribute("vchtypeMap", vchtypeMap);

        Map tableMap = new LinkedHashMap();
        IDictionaryService dictionaryService = ServiceFactory
                .getDicService();
        List tableList = dictionaryService.findAllTable();
        for (Iterator it = tableList.iterator(); it.hasNext();) {
            TableDTO tableDTO = (TableDTO) it.next();
            // Values are "code-name" here, whereas the list page's table map holds only the name.
            tableMap.put(tableDTO.getTablecode(), tableDTO.getTablecode()
                    + "-" + tableDTO.getName());
        }
        request.setAttribute("tableMap", tableMap);

        request.setAttribute("stateMap", stateMap);
        request.setAttribute("typeMap", typeMap);

        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));

        return mapping.findForward("success");
    }

    /**
     * 增加
     */
    public ActionForward save(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String name = request.getParameter("name");
        String tovchtypeid = request.getParameter("tovchtypeid");
        String vchflagStr = request.getParameter("vchflagStr");
        String type = request.getParameter("type");
        String totablecode = request.getParameter("totablecode");
        String fromtablecode = request.getParameter("fromtablecode");
        String state = request.getParameter("state");
        String classname = request.getParameter("classname");
        String functionname = request.getParameter("functionname");
        String defaultvalue = request.getParameter("defaultvalue");

        String definitionclass = request.getParameter("definitionclass");
        String definitionmethod = request.getParameter("definitionmethod");
        String definitioncodeclass = request.getParameter("definitioncodeclass");
        String definitioncodemethod = request
                .getParameter("definitioncodemethod");

        List importformats = new ArrayList();
        ImportFormatDTO importFormatDTO = new ImportFormatDTO();
        importFormatDTO.setName(name);
        // tovchtypeid and state must be numeric, since Integer.valueOf throws on anything else,
        // including a missing value.
        importFormatDTO.setTovchtypeid(Integer.valueOf(tovchtypeid));
        importFormatDTO.setVchflagstr(vchflagStr);
        importFormatDTO.setType(type);
        importFormatDTO.setTotablecode(totablecode);
        importFormatDTO.setFromtablecode(fromtablecode);
        importFormatDTO.setState((Integer.valueOf(state)).intValue());
        importFormatDTO.setClassname(classname);
        importFormatDTO.setFunctionname(functionname);
        importFormatDTO.setDefaultvalue(defaultvalue);

        importFormatDTO.setDefinitionclass(definitionclass);
        importFormatDTO.setDefinitionmethod(definitionmethod);
        importFormatDTO.setDefinitioncodeclass(definitioncodeclass);
        importFormatDTO.setDefinitioncodemethod(definitioncodemethod);

        importformats.add(importFormatDTO);

        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        try {
            // The create call takes a list, so the single new format is wrapped in one. An
            // AppException returns the user to the form with the message flattened to one line.
            importFormatBPO.createImportFormat(importformats);
        } catch (AppException e) {
            String message = (e.getMessage()).replaceAll("\n", " ");
            request.setAttribute("error", message);
            WebUtils.clearBrowerCache(response);
            return mapping.getInputForward();
        }
        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));
        return mapping.findForward("success");
    }

    /**
     * 转到修改
     */
    public ActionForward turnToModify(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String billidStr = request.getParameter("billid");
        Long billid = new Long(billidStr);

        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        ImportFormatDTO importFormatDTO = importFormatBPO
                .findImportFormatByPK(billid);
        request.setAttribute("importFormatDTO", importFormatDTO);
        // The id and state are set as strings so that they match the string keys of vchtypeMap and
        // stateMap when the form preselects its options.
        request.setAttribute("vchtypeid", new Integer(importFormatDTO
                .getTovchtypeid()).toString());
        request.setAttribute("vchflagStr", importFormatDTO.getVchflagstr());
        request.setAttribute("state", new Integer(importFormatDTO.getState())
                .toString());

        Map vchtypeMap = new LinkedHashMap();
        IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
        List voucherTypeList = voucherTypeBPO.findAllVchType();
        Collections.sort(voucherTypeList, new Comparator() {
            public int compare(Object o1, Object o2) {
                VoucherTypeDTO v1 = (VoucherTypeDTO) o1;
                VoucherTypeDTO v2 = (VoucherTypeDTO) o2;
                return Integer.valueOf(v1.getVchcode()).compareTo(
                        Integer.valueOf(v2.getVchcode()));
            }
        });
        for (Iterator it = voucherTypeList.iterator(); it.hasNext();) {
            VoucherTypeDTO voucherTypeDTO = (VoucherTypeDTO) it.next();
            vchtypeMap.put(String.valueOf(voucherTypeDTO.getVchtypeid()),
                    voucherTypeDTO.getVchcode() + "-"
                            + voucherTypeDTO.getName());
        }
        request.setAttribute("vchtypeMap", vchtypeMap);

        Map tableMap = new LinkedHashMap();
        IDictionaryService dictionaryService = ServiceFactory
                .getDicService();
        List tableList = dictionaryService.findAllTable();
        for (Iterator it = tableList.iterator(); it.hasNext();) {
            TableDTO tableDTO = (TableDTO) it.next();
            tableMap.put(tableDTO.getTablecode(), tableDTO.getTablecode()
                    + "-" + tableDTO.getName());
        }
        request.setAttribute("tableMap", tableMap);

        request.setAttribute("stateMap", stateMap);
        request.setAttribute("typeMap", typeMap);

        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));
        return mapping.findForward("success");
    }

    /**
     * 修改
     */
    public ActionForward update(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String name = request.getParameter("name");
        String tovchtypeid = request.getParameter("tovchtypeid");
        String vchflagStr = request.getParameter("vchflagStr");
        String type = request.getParameter("type");
        String totablecode = request.getParameter("totablecode");
        String fromtablecode = request.getParameter("fromtablecode");
        String state = request.getParameter("state");
        String classname = request.getParameter("classname");
        String functionname = request.getParameter("functionname");
        String defaultvalue = request.getParameter("defaultvalue");
        String billid = request.getParameter("billid");

        String definitionclass = request.getParameter("definitionclass");
        String definitionmethod = request.getParameter("definitionmethod");
        String definitioncodeclass = request.getParameter("definitioncodeclass");
        String definitioncodemethod = request
                .getParameter("definitioncodemethod");

        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();

        List importformats = new ArrayList();
        // The stored format is loaded first and only the posted fields are overwritten, so any
        // field this form does not send keeps its stored value.
        ImportFormatDTO importFormatDTO = importFormatBPO
                .findImportFormatByPK(Long.valueOf(billid));
        importFormatDTO.setName(name);
        importFormatDTO.setTovchtypeid(Integer.valueOf(tovchtypeid));
        importFormatDTO.setVchflagstr(vchflagStr);

        importFormatDTO.setType(type);
        importFormatDTO.setTotablecode(totablecode);
        importFormatDTO.setFromtablecode(fromtablecode);
        importFormatDTO.setState(Integer.valueOf(state).intValue());
        importFormatDTO.setClassname(classname);
        importFormatDTO.setFunctionname(functionname);
        importFormatDTO.setDefaultvalue(defaultvalue);

        importFormatDTO.setDefinitionclass(definitionclass);
        importFormatDTO.setDefinitionmethod(definitionmethod);
        importFormatDTO.setDefinitioncodeclass(definitioncodeclass);
        importFormatDTO.setDefinitioncodemethod(definitioncodemethod);

        importformats.add(importFormatDTO);
        try {
            importFormatBPO.updateImportFormat(importformats);
        } catch (AppException e) {
            String message = (e.getMessage()).replaceAll("\n", " ");
            request.setAttribute("error", message);
            WebUtils.clearBrowerCache(response);
            return mapping.getInputForward();
        }
        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));
        return mapping.findForward("success");
    }

    /**
     * 删除
     */
    public ActionForward delete(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String[] billidStr = request.getParameterValues("billid");
        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        IImportLogBPO importLogBPO = ServiceFactory.getImportLogBPO();

        List deleteList = new ArrayList();
        // Each posted billid is loaded into a full format object, because the delete call takes
        // format objects.
        for (int i = 0; i < billidStr.length; i++) {
            Long billid = new Long(billidStr[i]);

            ImportFormatDTO importFormatDTO = importFormatBPO
                    .findImportFormatByPK(billid);
            deleteList.add(importFormatDTO);
        }
        importFormatBPO.deleteImportFormat(deleteList);
        // Log entries are removed by the same ids. importData stores the format's billid as the
        // log's fid, which ties the logs to the deleted formats.
        importLogBPO.deleteImportLog(billidStr);
        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));
        return mapping.findForward("success");
    }

    /**
     * 转到明细项配置
     */
    public ActionForward turnToItemConfig(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String formatidStr = request.getParameter("formatid");

        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        Long billid = new Long(formatidStr);
        ImportFormatDTO importFormatDTO = importFormatBPO
                .findImportFormatByPK(billid);
        request.setAttribute("importFormatDTO", importFormatDTO);

        IImportFormatItemBPO importFormatItemBPO = ServiceFactory
                .getImportFormatItemBPO();
        List list = importFormatItemBPO
                .findImportFormatItemByFormat(importFormatDTO);
        for (Iterator it = list.iterator(); it.hasNext();) {
            ImportFormatItemDTO importFormatItemDTO = (ImportFormatItemDTO) it
                    .next();
            // Each item's column object is cleared so that the JSON holds only the item's own
            // fields. The page resolves column names through columnMap.
            importFormatItemDTO.clearColumndto();
        }
        String json = JsonUtils.ObjectToJson(list);
        request.setAttribute("json", json);

        Map columnMap = new HashMap();
        Map hmRecord = importFormatBPO.findImportFormat(importFormatDTO);
        List arrColumn = (List) hmRecord.get("arrColumn");
        for (Iterator columnIterator = arrColumn.iterator(); columnIterator
                .hasNext();) {
            ColumnDTO colu = (ColumnDTO) columnIterator.next();
            // Keys are column ids as strings and values are "code-name", covering every column in
            // the format's "arrColumn" list.
            columnMap.put(String.valueOf(colu.getColumnid()), colu
                    .getColumncode()
                    + "-" + colu.getName());
        }
        request.setAttribute("columnMap", columnMap);

        request.setAttribute("nullAbleMap", nullAbleMap);
        request.setAttribute("isNegativeMap", isNegativeMap);
        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));
        return mapping.findForward("success");
    }

    /**
     * 修改明细项配置
     */
    public ActionForward updateItem(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String formatid = request.getParameter("formatid");

        IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
        Long billid = new Long(formatid);
        ImportFormatDTO importFormatDTO = importFormatBPO
                .findImportFormatByPK(billid);
        request.setAttribute("importFormatDTO", importFormatDTO);

        String json = request.getParameter("json");
        List importFormatItemDTOs = JsonUtils
                .JsonToImportFormatItemDTO(json);
        IImportFormatItemBPO importFormatItemBPO = ServiceFactory
                .getImportFormatItemBPO();
        List deleteList = importFormatItemBPO
                .findImportFormatItemByFormat(importFormatDTO);

        // After this loop, deleteList holds only the stored items whose billid matches no posted
        // item. For example, stored {5,6,7} and posted {5,7,new} leave item 6 for deletion.
        for (Iterator oldIt = deleteList.iterator(); oldIt.hasNext();) {
            ImportFormatItemDTO old = (ImportFormatItemDTO) oldIt.next();
            for (Iterator newIt = importFormatItemDTOs.iterator(); newIt
                    .hasNext();) {
                ImportFormatItemDTO delete = (ImportFormatItemDTO) newIt.next();
                if (old.getBillid() == delete.getBillid()) {
                    oldIt.remove();
                }
            }
        }
        try {
            // Items that were dropped are deleted before the posted ones are written, and an
            // AppException from either call returns to the form with the message.
            importFormatItemBPO.deleteImportFormatItems(deleteList);
            importFormatItemBPO.updateImportFormatItems(importFormatItemDTOs);
        } catch (AppException e) {
            String message = (e.getMessage()).replaceAll("\n", " ");
            request.setAttribute("error", message);
            WebUtils.clearBrowerCache(response);
            return mapping.getInputForward();
        }
        request.setAttribute("submenu", request.getParameter("submenu"));
        request.setAttribute("mainmenu", request.getParameter("mainmenu"));
        return mapping.findForward("success");
    }

    /**
     * 通过ant.jar读取zip里面的所有数据
     */
    public List readDataFromZip(String filename, IImportBPO importBPO,
            Map tableColumnMap) {
        AntLoader antLoader = new AntLoader();
        // The jar path comes from where this class was loaded. In development, for example,
        // ".../WEB-INF/classes/gov/.../action/" gives ".../WEB-INF/lib/ant.jar". When the path
        // contains ".war", everything from ".war" on and the last path segment are dropped, and
        // "jarfiles/WEB-INF/lib/ant.jar" is appended. The path must contain "classes/" in both
        // cases, since that substring is taken first.
        String path1 = this.getClass().getResource("").getPath();
        String jarName = path1.substring(0, path1.indexOf("classes/"))
                + "lib/ant.jar";//开发
        if (path1.indexOf(".war") != -1) {//生产打包
            path1 = path1.substring(0, path1.indexOf(".war"));

            jarName = path1.substring(0, path1.lastIndexOf("/")) + "/"
                    + "jarfiles/WEB-INF/lib/ant.jar";
        }

        InputStream inputStream = null;
        List al = new ArrayList();
        // When the jar cannot be loaded the method returns null instead of an empty list.
        if (!antLoader.load(jarName)) {
            return null;
        }
        Class clazz = antLoader.findClass("org.apache.tools.zip.ZipFile");
        Class zipEntryClass = antLoader
                .findClass("org.apache.tools.zip.ZipEntry");
        Object zipFile = null;
        try {
            // ZipFile and ZipEntry are reached only through reflection on the classes that
            // AntLoader loaded, so this class needs no compile-time dependency on the jar.
            Constructor construct = clazz
                    .getConstructor(new Class[] { String.class });
            zipFile = construct.newInstance(new Object[] { filename });
            for (Enumeration e = (Enumeration) clazz.getMethod("getEntries",
                    null).invoke(zipFile, null); e.hasMoreElements();) {
                Object o = e.nextElement();
                Boolean isDir = (Boolean) antLoader.invokeMethod(o,
                        "isDirectory", null, null);
                // Directory entries have no content and are skipped. Every other entry is parsed
                // as "txt1", and its rows are appended in entry order, so a zip holding a.txt with
                // 3 rows and b.txt with 2 yields 5 rows.
                if (isDir.booleanValue()) {
                    continue;
                }
                // 读取文件流
                inputStream = (InputStream) antLoader.invokeMethod(zipFile,
                        "getInputStream",
                        new Class[] { zipEntryClass },
                        new Object[] { o });
                try {
                    List eachList = importBPO.doParser(inputStream,
                            tableColumnMap, "txt1");
                    al.addAll(eachList);
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // The zip is closed whether parsing succeeded or not. A failure during close is only
            // printed, so it cannot replace the original exception.
            if (zipFile != null) {
                try {
                    clazz.getMethod("close", null).invoke(zipFile, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return al;
    }

    public ActionForward checkFile(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String filename = request.getParameter("filename");
        int userid = SecureUtil.getCurrentUser().getUserid();
        IImportLogBPO importLogBPO = ServiceFactory.getImportLogBPO();
        List list = new ArrayList();
        // Returns the log entries recorded for this file name and the logged-in user as JSON, so
        // the page can tell whether this file was already imported.
        list = importLogBPO.hasImport(filename, userid);
        response.setHeader("Content-Type", "application/json;charset=GBK");
        WebUtils.clearBrowerCache(response);
        PrintWriter pw = response.getWriter();
        pw.print(JsonUtils.ObjectToJson(list));
        pw.flush();
        return null;
    }
}
