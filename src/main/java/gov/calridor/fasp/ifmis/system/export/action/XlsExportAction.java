/*
 * Struts dispatch actions that stream table data to the browser as an .xls attachment named after
 * the current timestamp. exoprtAction either exports through a server-side query carried in the
 * posted table JSON, or writes the rows posted with the table; before a query export, ExportConfig
 * fills the request with the page's UI configuration. exoprtTemAction always writes the posted
 * rows through the template export. Both reset the response, set an Excel content type and an
 * attachment header, and let XlsExportBO write to the response stream. They then flush and close
 * that stream and return null.
 */
package gov.calridor.fasp.ifmis.system.export.action;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.export.ExportConfig;
import gov.calridor.fasp.ifmis.system.export.bo.XlsExportBO;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * <p> Xls导出ACTION </p>
 */
public class XlsExportAction extends MappingDispatchAction
{

    /**
     * 将表格数据导出为XLS文件
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ActionForward
     * @throws Exception
     */
    public ActionForward exoprtAction(ActionMapping mapping,
                                      ActionForm form,
                                      HttpServletRequest request,
                                      HttpServletResponse response)
            throws Exception
    {
        // table is a JSON description of the grid. When present it is parsed and cached in the
        // session under exoprtAction, and a later request without it reuses the cached map.
        String table = request.getParameter("table");
        String tabpage = request.getParameter("tabpage");
        Map tabMap = null;
        if (null != table)
        {
            tabMap = JsonUtils.ObjectToHashMap(table);
            request.getSession().setAttribute("exoprtAction", tabMap);
        }
        else
        {
            tabMap = (Map) request.getSession().getAttribute("exoprtAction");
        }
        // A missing exportsql becomes null. Null, the empty string and the literal "undefined" all
        // route to the posted-rows branch.
        String exportsql = tabMap.get("exportsql") == null ? null : tabMap
                .get("exportsql").toString();
        List rowList = new ArrayList();

        Date date = new Date();
        // The pattern yields a 14-digit timestamp, so the file is named in the form
        // yyyyMMddHHmmss.xls. Two exports in the same second get the same name.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(date);
        String fileName = new StringBuffer().append(time).append(".xls")
                .toString();
        XlsExportBO xlsExportBO = ServiceFactory.getXlsExportBO();
        if (exportsql != null && !exportsql.equals("")
                && !exportsql.equals("undefined"))
        {
            // When a tab page is given, the BO rewrites the query for that tab before the export.
            if (null != tabpage && !"".equals(tabpage))
            {
                exportsql = xlsExportBO.processTab(request, tabpage,
                                                   exportsql);
            }
            // Both contexts are read from request attributes. expConfig uses the tabMap path as
            // the lookup key in each.
            ConfigContext configContext = (ConfigContext) request
                    .getAttribute("configContext");
            ConfigContext InputConfigContext = (ConfigContext) request
                    .getAttribute("InputConfigContext");
            ExportConfig.expConfig(configContext, InputConfigContext,
                                   tabMap.get("path").toString(), request);
            // UIConfigElement is read back from what expConfig just stored. Its vouchTypeCode is
            // republished under its own name for the data export.
            ConfigElement configElement = (ConfigElement) request
                    .getAttribute("UIConfigElement");
            String vouchTypeCode = (String) configElement
                    .get("vouchTypeCode");
            request.setAttribute("vouchTypeCode", vouchTypeCode);
            // reset discards any buffered content and headers, so only the spreadsheet bytes and
            // the headers set below reach the client.
            response.reset();

            response.setContentType("application/vnd.ms-excel");
            // 让客户端弹出是否打开或保存提示框
            response
                    .setHeader("Content-Disposition",
                               new StringBuffer()
                                       .append("attachment;   filename=")
                                       .append(URLEncoder.encode(fileName,
                                                                 "UTF-8"))
                                       .toString());

            // The BO runs the query and writes the workbook to the response stream. It returns the
            // stream it wrote to, which is flushed and closed here.
            OutputStream out = xlsExportBO.doDataExport(tabMap, exportsql,
                                                        request, response
                                                                .getOutputStream());
            out.flush();
            out.close();

        }
        else
        {
            // Without a query, the rows come from the posted JSON under the key rows and are
            // written as received.
            rowList = JsonUtils.JsonToMap(tabMap.get("rows").toString());

            response.reset();

            response.setContentType("application/vnd.ms-excel");
            // 让客户端弹出是否打开或保存提示框
            response
                    .setHeader("Content-Disposition",
                               new StringBuffer()
                                       .append("attachment;   filename=")
                                       .append(URLEncoder.encode(fileName,
                                                                 "UTF-8"))
                                       .toString());

            OutputStream out = xlsExportBO.doTableExport(tabMap, rowList,
                                                         response
                                                                 .getOutputStream());
            out.flush();
            out.close();

        }

        // Returning null tells Struts the response is already complete and no forward follows.
        return null;
    }

    /**
     * 按模板将表格数据导出为XLS文件
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ActionForward
     * @throws Exception
     */
    public ActionForward exoprtTemAction(ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response)
            throws Exception
    {
        // Unlike exoprtAction, table is taken only from this request and is not cached in the
        // session.
        String table = request.getParameter("table");
        Map tabMap = null;
        tabMap = JsonUtils.ObjectToHashMap(table);

        List rowList = new ArrayList();

        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(date);
        String fileName = new StringBuffer().append(time).append(".xls")
                .toString();
        XlsExportBO xlsExportBO = ServiceFactory.getXlsExportBO();

        rowList = JsonUtils.JsonToMap(tabMap.get("rows").toString());

        response.reset();

        response.setContentType("application/vnd.ms-excel");
        // 让客户端弹出是否打开或保存提示框
        response.setHeader("Content-Disposition",
                           new StringBuffer().append(
                                                     "attachment;   filename=").append(
                                                                                       URLEncoder
                                                                                               .encode(
                                                                                                       fileName,
                                                                                                       "UTF-8"))
                                   .toString());

        // Rows are written through the template export, with its final flag argument passed as
        // false.
        OutputStream out = xlsExportBO.doTempLateExport(tabMap, rowList,
                                                        response
                                                                .getOutputStream(),
                                                        false);

        out.flush();
        out.close();

        return null;
    }

}
