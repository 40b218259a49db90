/*
 * Writes an empty placeholder div and a script that creates a client-side tabpage object named by
 * the id attribute, sets it up and calls show(). The tab names, indexes and filters come from the
 * TABPAGECONFIG rows of the request's "UIConfigElement", keeping only rows whose TABPAGETYPE
 * matches tabPageType. The selected tab index and the page number fall back to request parameters
 * when the attributes are not set. These two values are escaped before they go into JavaScript
 * string literals. Nothing is written when "UIConfigElement" is absent.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class TabPageTag extends CommonTag {
    private ConfigElement configElement = null;

    /* tabpage的选项卡切换时的动作 */
    private String onclick = null;

    /* 初始的选项卡索引 */
    private String selectedTabIndex = "-1";

    /* 要显示的数据列表名 */
    private String datatable = null;

    /**
     * Unlike the tab index, only null triggers the request-parameter fallback; if both are
     * missing, setAllTabDTPageNum is not emitted.
     */
    private String allTabDTPageNum = null;

    /**
     * Matched case-insensitively against each config row's TABPAGETYPE; rows of any other type are
     * left out of the tab lists.
     */
    private String tabPageType = "1";

    /**
     * Used both as the global JavaScript variable name and as the div id prefix, so "main" yields
     * div "main_tabpage" and "var main".
     */
    private String id = null;

    public TabPageTag() {}

    public int doStartTag() {
        return EVAL_PAGE;
    }

    public int doEndTag() {
        configElement = (ConfigElement) request.getAttribute("UIConfigElement");
        if (configElement == null)
            return EVAL_PAGE;

        String tabIndex = selectedTabIndex;
        if (tabIndex == null || tabIndex.equalsIgnoreCase("-1")) {
            if (request.getParameter("selectedTabIndex") != null) {
                tabIndex = request.getParameter("selectedTabIndex");
            }
            else {
                tabIndex = "0";
            }
        }

        String pageNum = allTabDTPageNum;
        if (pageNum == null) {
            if (request.getParameter("allTabDTPageNum") != null) {
                pageNum = request.getParameter("allTabDTPageNum");
            }
        }

        String outHTML = buildDIV();

        String js = "<script>\n";
        js += "\tvar " + id + " =new tabpage();\n";

        js += "\t " + id + ".id =\"" + id + "\";\n";
        if (onclick != null) {
            // Inserted unquoted as a JavaScript expression, such as a function name, not as a
            // string.
            js += "\t" + id + ".onTabClick =" + onclick + ";\n";
        }

        String[] results = buildTabInfo();
        // With no TABPAGECONFIG element, all three setters are omitted and the client object keeps
        // its own defaults.
        if (results != null) {
            js += "\t" + id + ".setTabNames (" + results[0] + ");\n";
            js += "\t" + id + ".setTabIndexs (" + results[1] + ");\n";
            js += "\t" + id + ".setTabFilters (" + results[2] + ");\n";
        }

        // The resolved index may come straight from the request, so it goes through escapeJs
        // before being placed between double quotes.
        js += "\t " + id + ".setSelectedTabIndex(\"" + escapeJs(tabIndex) + "\");\n";

        if (datatable != null) {
            js += "\t " + id + ".datatable =\"" + datatable + "\";\n";
        }

        if (pageNum != null) {
            js += "\t " + id + ".setAllTabDTPageNum(\"" + escapeJs(pageNum) + "\");\n";
        }

        js += "\t " + id + ".show();\n";

        js += "</script><input type='hidden' id='useTabPage'/>\n";

        try {
            out.println(outHTML + js);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return EVAL_PAGE;
    }

    // 转义后放入JS字符串字面量，防止请求参数注入脚本
    private static String escapeJs(String value) {
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // TAB的基本信息
    private String[] buildTabInfo() {
        List fields = null;
        // Returns null when there is no TABPAGECONFIG, which doEndTag takes to mean "emit no tab
        // lists".
        ConfigElement tabPageConfig = (ConfigElement) configElement.get("TABPAGECONFIG");
        if (tabPageConfig == null)
            return null;

        fields = tabPageConfig.getAttributeList(new String[] {
                "TABPAGETYPE", "TABNAME", "ORDERNUM",
                "TABINDEX", "SQLTEXT" });

        String[] result = new String[3];
        String names = "";
        String indexs = "";
        String sqls = "";
        Map m;
        // The rows are maps keyed by the requested attribute names; each row must carry a
        // TABPAGETYPE value, since it is cast and compared without a null check.
        for (int i = 0; i < fields.size(); i++) {
            m = (Map) fields.get(i);
            if (((String) m.get("TABPAGETYPE")).equalsIgnoreCase(tabPageType)) {
                // Each matching row adds a leading comma and a quoted value, with null written as
                // an empty string, keeping the three lists aligned by position.
                names += ",\"" + ((m.get("TABNAME") == null) ? "" : m.get("TABNAME")) + "\"";
                indexs += ",\""
                         + ((m.get("TABINDEX") == null) ? "" : m.get("TABINDEX"))
                         + "\"";
                sqls += ",\"" + ((m.get("SQLTEXT") == null) ? "" : m.get("SQLTEXT"))
                        + "\"";
            }
        }

        // Drops the first comma and wraps the list in brackets: ,"A","B" becomes ["A","B"]. If no
        // row matched, the strings stay empty and the setters are emitted with no argument.
        if (names.length() > 0) {
            names = "[" + names.substring(1) + "]";
        }
        if (indexs.length() > 0) {
            indexs = "[" + indexs.substring(1) + "]";
        }
        if (sqls.length() > 0) {
            sqls = "[" + sqls.substring(1) + "]";
        }

        result[0] = names;
        result[1] = indexs;
        result[2] = sqls;

        return result;
    }

    private String buildDIV() {

        return "<div id='" + id + "_tabpage" + "' class='yq_onemore'></div>\n";
    }

    public String getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public void setSelectedTabIndex(String selectedTabIndex) {
        this.selectedTabIndex = selectedTabIndex;
    }

    public String getDatatable() {
        return datatable;
    }

    public void setDatatable(String datatable) {
        this.datatable = datatable;
    }

    public String getAllTabDTPageNum() {
        return allTabDTPageNum;
    }

    public void setAllTabDTPageNum(String allTabDTPageNum) {
        this.allTabDTPageNum = allTabDTPageNum;
    }

    public String getTabPageType() {
        return tabPageType;
    }

    public void setTabPageType(String tabPageType) {
        this.tabPageType = tabPageType;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
