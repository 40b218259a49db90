/*
 * Renders a left-side navigation tree as a JSP tag. doEndTag builds one script block in a buffer
 * that loads MzTreeView, fills its data source with JSON fetched from VoucherUtil, adds a root
 * entry labelled by name, and renders the tree into the subtree div once the document is ready.
 * When isquery is true it also emits selection handlers: in single mode a click posts the node id,
 * and in checkbox mode checking posts a comma-separated id list, each with mainmenu and submenu
 * read from the request. A page-defined getQueryMethod receives the checkbox ids instead of the
 * post. The finished buffer is written with a single println.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.io.IOException;

/**
 * 左侧导航树标签,输出MzTreeView树及节点点击查询脚本
 */
public class LeftTreeTag extends CommonTag {
    private static final long serialVersionUID = 3114123454695857325L;
    /**
     * Element code passed upper-cased to VoucherUtil; it has no default, so it must be set before
     * getData calls toUpperCase on it.
     */
    private String elment = null;
    
    /**
     * Text of the root entry stored under key -1_0, written verbatim into a single-quoted script
     * string; defaults to root.
     */
    private String name = "root";
    /**
     * Passed unchanged to getElementMzTreeView; defaults to "1".
     */
    private String level = "1";
    /**
     * Optional; passed to getElementMzTreeView as given, and null when unset.
     */
    private String filter = null;
    
    public String getFilter() {
        return filter;
    }
    
    public void setFilter(String filter) {
        this.filter = filter;
    }
    
    /**
     * When true, the generated script includes handlers that post the selection; when false, the
     * tree is only rendered and expanded.
     */
    private boolean isquery = true;
    /**
     * Chooses checkbox selection over single-node clicks, and is also written into
     * leftMzTree.useCheckbox.
     */
    private boolean usecheckbox = false;
    /**
     * Name of the request parameter that carries the selected id or ids in the generated post URL.
     */
    private String checkparam = "checkboxcheckid";
    /**
     * Read from the request by getData on each render.
     */
    private ConfigElement configElement = null;
    
    public int doStartTag() {
        return EVAL_PAGE;
    }
    
    /**
     * Handler functions are emitted first, at the top level of the script block, so they are
     * global names that the callbacks assigned later inside the ready function can call.
     */
    public int doEndTag() {
        StringBuffer outHTML = new StringBuffer();
        outHTML.append("<div  id='subtree' class='subtree'>\n");
        outHTML.append("<script language='javascript'>\n");
        if (isquery) {
            if (!usecheckbox) {//单选
                buildSingleClick(outHTML);
            } else {
                buildCheckClick(outHTML);
            }
        }
        
        outHTML.append("Using('System.Web.UI.WebControls.MzTreeView');\n");
        
        outHTML.append("var d = new Object();\n");
        outHTML.append("var leftMzTree = new MzTreeView();\n");
        
        // Everything from here runs inside the document-ready callback, so both buildQuery and the
        // else branch below must emit the closing }); for it.
        outHTML.append("JQ(document).ready(function(){\n");
        // The container div is sized to its parent's height minus 10 pixels.
        outHTML.append("var h = JQ('#subtree').parent().height();\n");
        outHTML.append("JQ('#subtree').css({ height:h-10 });\n");
        // getData runs on the server while the buffer is built, and its JSON text is embedded
        // directly as the value of elementcodetree.
        outHTML.append("var elementcodetree =").append(getData()).append(";\n");
        // With the default name this emits elementcodetree['-1_0']='text:root;';, the entry that
        // the checkbox handler later treats as the root.
        outHTML.append("elementcodetree['-1_0']='text:").append(getName()).append(";';\n");
        outHTML.append("leftMzTree.dataSource =elementcodetree;\n");
        
        outHTML.append("leftMzTree.autoSort = true;\n");
        // The Java boolean is appended as the script literal true or false.
        outHTML.append("leftMzTree.useCheckbox = ").append(usecheckbox).append(";\n");
        outHTML.append("leftMzTree.canOperate = true;\n");
        outHTML.append("leftMzTree.lastNode = '';\n");
        
        outHTML.append("leftMzTree.checkflag = false;\n");
        
        
        if (isquery) {
            buildQuery(outHTML);
        } else {
            // Without query handling the tree is still rendered and expanded to level 1, and the
            // ready callback is closed the same way as in buildQuery.
            outHTML.append("document.getElementById('subtree').innerHTML=leftMzTree.render();\n");
            outHTML.append("leftMzTree.expandLevel(1);\n");
            outHTML.append("});\n");
        }
    
        outHTML.append("</script>");
        outHTML.append("</div>");
    
        // A write failure is printed and swallowed, and EVAL_PAGE is still returned.
        try {
            this.out.println(outHTML.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return EVAL_PAGE;
    }
    
    /**
     * Wires the emitted handlers to the tree. In single mode, every node's default URL calls
     * treenodeclick with the selected node; in checkbox mode, checkbox clicks go to
     * treecheckclick. It then renders, expands level 1 and closes the ready callback opened in
     * doEndTag.
     */
    private void buildQuery(StringBuffer outHTML) {
        if (!usecheckbox) {
            outHTML.append("leftMzTree.getDefaultUrl = function(){\n");
            outHTML.append("return 'javascript:treenodeclick(leftMzTree.selectedNode)';}\n");
        } else {
            outHTML.append("leftMzTree.checkboxonclick = function(tree,currentNode){\n");
            outHTML.append("treecheckclick(tree,currentNode);");
            outHTML.append("}\n");
        }
        
        outHTML.append("document.getElementById('subtree').innerHTML=leftMzTree.render();\n");
        outHTML.append("leftMzTree.expandLevel(1);\n");
        outHTML.append("});\n");
    }
    
    /**
     * 取得树节点数据(Json格式)
     * @return String
     */
    private String getData() {
        
        // The request must carry a ConfigElement under UIConfigElement with a vouchTypeCode entry;
        // that entry's toString value is what gets passed on.
        configElement = (ConfigElement) this.request.getAttribute("UIConfigElement");
        String vouchTypeCode = configElement.get("vouchTypeCode").toString();
        
        String json = "";
        try {
            // The element code is upper-cased, so abc is requested as ABC; submenu, level and
            // filter pass unchanged and the last argument is null. On IOException the stack trace
            // is printed and the empty string is returned.
            VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
            json = voucherUtil.getElementMzTreeView(getElment().toUpperCase(), getSubMenu(), vouchTypeCode, getLevel(), getFilter(), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        
        return json;
    }
    
    /**
     * Emits treenodeclick, which posts queryform with the node id under checkparam; for example,
     * node 12 with mainmenu 3 and submenu 7 gives
     * ?method=ajaxtopage&checkboxcheckid=12&mainmenu=3&submenu=7.
     */
    private void buildSingleClick(StringBuffer outHTML) {
        outHTML.append("function treenodeclick(selectedNode){\n");
        outHTML.append("var id = selectedNode.id;\n");
        // The emitted quote closes the script string so that id is concatenated at run time in the
        // browser, and a new string then opens for the menu parameters.
        outHTML.append("tmain.ajaxquerypost(document.getElementById('queryform'),'?method=ajaxtopage&").append(this.checkparam).append("=' + id + '");
        outHTML.append("&mainmenu=").append(escapeJs(this.getMainMenu()));
        outHTML.append("&submenu=").append(escapeJs(this.getSubMenu())).append("');\n");
        outHTML.append("}\n");
    }
    
    /**
     * Emits checkCurrent, which recursively copies a node's checked state to all its descendants,
     * and treecheckclick, which turns the checked set into the ids string.
     */
    private void buildCheckClick(StringBuffer outHTML) {
        outHTML.append("function checkCurrent(currentNode){\n");
        outHTML.append("\t if(currentNode.hasChild){\n");
        outHTML.append(" for(var i in currentNode.childNodes){\n");
        outHTML.append("  currentNode.childNodes[i].checked=currentNode.checked;\n");
        outHTML.append(" if(currentNode.childNodes[i].hasChild){\n");
        outHTML.append("  checkCurrent(currentNode.childNodes[i])\n");
        outHTML.append("   }}}}\n");
        
        outHTML.append("function treecheckclick(tree,currentNode){\n");
        outHTML.append("var ids = new Array();\n");
        // Clicking the root entry (path -1_0), or having node 0 checked, sends an empty ids
        // string.
        outHTML.append("if(currentNode && currentNode.path==\"-1_0\"){\n");
        outHTML.append(" ids='';\n");
        outHTML.append(" }else{\n");
        
        outHTML.append(" if (tree.getNodeById('0').checked) {\n");
        outHTML.append(" ids='';}\n else{ \n");
        
        outHTML.append(" checkCurrent(currentNode);\n");
        // Nodes built so far are split by id into checked and unchecked lists, skipping the root
        // and nodes with empty text.
        outHTML.append(" var havecheck =[]; var nocheck = [];\n");
        outHTML.append("for (var i in tree.nodes) { \n");
        outHTML.append("    if (tree.nodes[i].checked && tree.nodes[i].sourceIndex!='-1_0' && tree.nodes[i].text!='') {\n");
        outHTML.append("    havecheck.push(tree.nodes[i].id)}\n");
        outHTML.append("    if (!tree.nodes[i].checked && tree.nodes[i].sourceIndex!='-1_0' && tree.nodes[i].text!='') {\n");
        outHTML.append("    nocheck.push(tree.nodes[i].id)\n");
        outHTML.append("  }}\n");
        
        // Data source keys have the form parent_id and are walked in key order. A checked id is
        // added and sets tempflag, an unchecked one clears it, and an id in neither list follows
        // the last flag. For keys 0_1, 1_2 and 1_3 with only node 1 built and checked, ids becomes
        // 1,2,3.
        outHTML.append("  var source = tree.dataSource; var tempflag = false;\n");
        outHTML.append(" for (var pro in source) {\n");
        outHTML.append("   if (pro != '-1_0' && pro != 'length') {\n");
        outHTML.append(" var con = pro.split('_')[1];\n");
        outHTML.append(" if(JQ.inArray(con,havecheck) > -1) {\n");
        outHTML.append(" ids.push(con); tempflag = true;} else if");
        outHTML.append(" (JQ.inArray(con,nocheck) > -1) {\n");
        outHTML.append(" tempflag = false;} else {\n");
        outHTML.append(" if (tempflag) {\n");
        outHTML.append(" ids.push(con);\n");
        outHTML.append("  }}}}\n");
        outHTML.append("ids = ids.join(\",\")}}\n");
        
        // A page-defined getQueryMethod takes precedence over the default post.
        outHTML.append("if(typeof getQueryMethod != 'undefined'){\n");
        outHTML.append(" getQueryMethod(ids);}else{\n");
        outHTML.append("tmain.ajaxquerypost(document.getElementById('queryform'),'?method=ajaxtopage&").append(this.checkparam).append("=' + ids + '");
        outHTML.append("&mainmenu=").append(escapeJs(this.getMainMenu()));
        outHTML.append("&submenu=").append(escapeJs(this.getSubMenu())).append("');\n");
        outHTML.append("}\n}\n");
    }
    
    /**
     * 转义请求参数,使其可安全放入脚本中的单引号字符串
     */
    private static String escapeJs(String value) {
        // Null becomes empty, backslash and both quotes are prefixed with a backslash, CR and LF
        // become \r and \n, and < and > become hex escapes; for example, a submenu of a'b is
        // emitted as a\'b.
        if (value == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '\\':
                sb.append("\\\\");
                break;
            case '\'':
                sb.append("\\'");
                break;
            case '"':
                sb.append("\\\"");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '<':
                sb.append("\\x3C");
                break;
            case '>':
                sb.append("\\x3E");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * A request parameter wins over a request attribute of the same name; if neither exists the
     * result is the empty string, so the emitted URL gets an empty mainmenu value.
     */
    private String getMainMenu() {
        String mainmenu = "";
        if (this.request.getParameter("mainmenu") != null) {
            mainmenu = this.request.getParameter("mainmenu");
        } else if (this.request.getAttribute("mainmenu") != null) {
            mainmenu = this.request.getAttribute("mainmenu").toString();
        }
        return mainmenu;
    }
    
    /**
     * Uses the same lookup order as getMainMenu; the result is used both in the post URLs and as
     * an argument to getElementMzTreeView.
     */
    private String getSubMenu() {
        String submenu = "";
        if (this.request.getParameter("submenu") != null) {
            submenu = this.request.getParameter("submenu");
        } else if (this.request.getAttribute("submenu") != null) {
            submenu = this.request.getAttribute("submenu").toString();
        }
        return submenu;
    }
    
    /**
     * @return 返回 elment。
     */
    public String getElment() {
        return elment;
    }
    
    /**
     * @param elment 要设置的 elment。
     */
    public void setElment(String elment) {
        this.elment = elment;
    }
    
    /**
     * @return 返回 name。
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name 要设置的 name。
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return 返回 level。
     */
    public String getLevel() {
        return level;
    }
    
    /**
     * @param level 要设置的 level。
     */
    public void setLevel(String level) {
        this.level = level;
    }
    
    /**
     * @return 返回 isquery。
     */
    public boolean isIsquery() {
        return isquery;
    }
    
    /**
     * @param isquery 要设置的 isquery。
     */
    public void setIsquery(boolean isquery) {
        this.isquery = isquery;
    }
    
    /**
     * @return 返回 usecheckbox。
     */
    public boolean isUsecheckbox() {
        return usecheckbox;
    }
    
    /**
     * @param usecheckbox 要设置的 usecheckbox。
     */
    public void setUsecheckbox(boolean usecheckbox) {
        this.usecheckbox = usecheckbox;
    }
    
    /**
     * @return 返回 checkparam。
     */
    public String getCheckparam() {
        return checkparam;
    }
    
    /**
     * @param checkparam 要设置的 checkparam。
     */
    public void setCheckparam(String checkparam) {
        // Changing checkparam renames the parameter in both the single-click and checkbox post
        // URLs.
        this.checkparam = checkparam;
    }
    
}
