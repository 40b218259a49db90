/*
 * Prepares request attributes for an export or list page from the UI configuration found under a
 * URL. expConfig looks the URL up in two config contexts. When the UI element carries a
 * vouchTypeCode, it also loads that type's edit-form element, the workflow step ids the session
 * user may act on and all step ids of the type. It also turns the element's QUERYWFSTATUS entries
 * into an SQL condition string. Callers read the results back from the request after the call,
 * such as UIConfigElement and sql_param.
 */
package gov.calridor.fasp.ifmis.system.export;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * 导出
 * </p>
 * 
 */
public class ExportConfig
{
    /**
     * Nothing is set when url or configContext is null. The user comes from the session attribute
     * currentuser and is cast to UserDTO only in the workflow branch, to get its user id.
     */
    public static void expConfig(ConfigContext configContext,
                                 ConfigContext InputConfigContext, String url,
                                 HttpServletRequest request)
    {

        Object user = request.getSession().getAttribute("currentuser");
        if (null != url && null != configContext)
        {
            ConfigElement configElement = configContext.find(url);
            ConfigElement inputConfigElement = InputConfigContext.find(url);
            // The workflow and status part runs only when the element names a vouchTypeCode. The
            // UIConfigElement and InputConfigElement attributes below are set whether or not it
            // does.
            if (null != configElement && null != configElement.get("vouchTypeCode"))
            {
                String vouchTypeCode = (String) configElement
                        .get("vouchTypeCode");
                String defValueSet = (String) configElement
                        .get("DEFVALUESET");
                ConfigElement editFormContextElement = configContext
                        .find(vouchTypeCode);
                if (editFormContextElement != null)
                    request.setAttribute("editFormContextElement",
                                         editFormContextElement);
                VouDAO vouDAO = ServiceFactory.getVouDAO();
                List stepidlist = vouDAO.getSeptidDataRight(vouchTypeCode,
                                                            ((UserDTO) user).getUserid());
                List stepidAlllist = new ArrayList();
                // vouchTypeCode is parsed as an integer here. If the lookup throws AppException,
                // the trace is printed and stepidAllList stays an empty list rather than null.
                try
                {
                    stepidAlllist = vouDAO.getAllWorkFlowStepid(Integer
                            .parseInt(vouchTypeCode));
                }
                catch (AppException e)
                {
                    e.printStackTrace();
                }
                request.setAttribute("wfstepidList", stepidlist); // 该用户所有权限的nodeid
                request.setAttribute("stepidAllList", stepidAlllist); // wf所有的nodeid
                request.setAttribute("vchcode", vouchTypeCode); // VchType
                request.setAttribute("linkvchtypeid",
                                     configElement.get("VCHTYPEID")); // LINKCODE条件下的VCHTYPEID
                request.setAttribute("DEFVALUESET", defValueSet);

                ConfigElement conditions = (ConfigElement) configElement
                        .get("QUERYWFSTATUS");
                if (conditions != null)
                {
                    List fields = conditions.getAttributeList(new String[] {
                            "LINKNAME", "STATUS" });
                    // Builds one parenthesised OR of wfstatus tests and skips entries without
                    // STATUS. For example, STATUS values 1 and 2 give " (wfstatus = '1' or
                    // wfstatus = '2')".
                    StringBuffer status = new StringBuffer();
                    for (int i = 0; i < fields.size(); i++)
                    {
                        Map m = (Map) fields.get(i);
                        if (m.get("STATUS") != null)
                        {
                            if (status.length() == 0)
                            {
                                status.append(new StringBuffer().append(
                                                                        " (wfstatus = '")
                                        .append(m.get("STATUS").toString())
                                        .append("'").toString());
                            }
                            else
                            {
                                status
                                        .append(new StringBuffer().append(
                                                                          " or wfstatus = '")
                                                .append(
                                                        m.get("STATUS")
                                                                .toString())
                                                .append("'").toString());
                            }
                        }
                        // Closes the parenthesis after the last entry, whether or not that entry
                        // had a STATUS, as long as an earlier entry opened it.
                        if (i == fields.size() - 1 && status.length() > 0)
                        {
                            status.append(")");
                        }
                    }
                    // sql_param is set only when at least one STATUS was found, so readers of the
                    // request must allow it to be absent.
                    if (status.length() > 0)
                    {
                        request
                                .setAttribute("sql_param", status.toString());
                    }
                }
            }
            if (configElement != null)
            {
                request.setAttribute("UIConfigElement", configElement);
            }
            if (inputConfigElement != null)
            {
                request.setAttribute("InputConfigElement",
                                     inputConfigElement);
            }
        }

    }
}
