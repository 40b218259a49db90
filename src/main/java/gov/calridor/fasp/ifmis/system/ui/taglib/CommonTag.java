/*
 * Builds the HTML and inline JavaScript for JSP element-picker widgets. Each widget is a text
 * input, plus a button or image that opens a tree, list or popup selector through page-level
 * JavaScript functions, plus a clear image. setPageContext caches the request and writer, and the
 * builders read the mainmenu and submenu request parameters through menuParameter and
 * setHiddenMenuid, so every generated selector call carries menu context. When a list of related
 * form fields is given, a companion script defines a per-element function that collects those
 * fields' valueid values into an object and hands it to the selector; buildShowFilterConfig and
 * buildTreeJsMethod do the same for TreeDTO-driven trees, turning the DTO's properties into a
 * params object. Optional caller JavaScript is wrapped as a query_[element] function, and that
 * name is passed along as the callback. Separate helpers emit configuration buttons for user types
 * 1 and 2, pick field maps by GROUPID and sort numeric map keys.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.ui.dto.TreeDTO;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.BeanUtilsBean;

/**
 * Holds per-instance page state that every builder shares. The JSP container fills it in through
 * setPageContext before the tag's attributes and doStartTag run.
 */
public class CommonTag extends TagSupport {
    private static final long serialVersionUID = -5319072209983110458L;

    /**
     * Cached from the PageContext in setPageContext. The builders read request for menu parameters
     * and for the HIDDEN_MENU_DATARIGHT attribute, so they depend on that call having happened.
     */
    protected JspWriter out;

    protected ServletContext servletContext;

    protected HttpServletRequest request;

    protected HttpServletResponse response;

    protected HttpSession session;

    /**
     * When non-null, setHiddenMenuid writes this value, or the request's HIDDEN_MENU_DATARIGHT
     * attribute, as the second menu argument of generated calls instead of the submenu parameter.
     * It is appended unquoted, so it must already be a valid JavaScript expression.
     */
    protected String hiddenmenuid = null;

    // ==========List的分组类型
    protected final static String mainType = "MainList";

    protected final static String detailType = "DetailList";

    protected final static String secdetailType = "SecDetailList";

    // SORTNUMBER默认值
    protected final static String sortNumberDefault = "9000000";

    /**
     * Copies writer, request, response, session and servlet context into fields, then delegates to
     * TagSupport so its own pageContext is also set. The builders use the cached request, not
     * pageContext.
     */
    public void setPageContext(PageContext pagecontext) {
        out = pagecontext.getOut();
        request = (HttpServletRequest) pagecontext.getRequest();
        response = (HttpServletResponse) pagecontext.getResponse();
        session = pagecontext.getSession();
        servletContext = pagecontext.getServletContext();
        super.setPageContext(pagecontext);
    }

    /**
     * 生成带要素编码的要素标签。
     *
     * @param elementCode
     * @param elementFilter
     * @param maxlevel
     * @param showAll
     * @param vouchTypeCode
     * @param id
     *            生成的标签ID, 同时也将作为标签名。
     * @param element
     * @param onpropertychange
     *            选择要素后将执行的javascript语句。
     * @param jsFunction
     * @return
     */
    String buildMultiTreeWithCode(String elementCode, String elementFilter, String maxlevel, String showAll, String vouchTypeCode, String id, String element, String onpropertychange, String jsFunction) {
        // Emits a read-only input whose click opens a single-element selector keyed by
        // elementCode, and a button that opens the multi-select dialog writing into
        // this.form.[id]. Each call receives the mainmenu value first, then the submenu or hidden
        // menu value from setHiddenMenuid, in the order the JavaScript functions expect. Only
        // menuParameter escapes its output: id, element, vouchTypeCode and onpropertychange go in
        // as given, inside single-quoted attributes and double-quoted strings, so they must not
        // contain those quote characters.
        StringBuffer outHTML = new StringBuffer("");
        outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append("\" type=text class=main_lookup_input readonly onclick='clearInputRule(\"").append(element).append("\");selectElememtByOnlyElementcode(\"").append(elementCode).append("\",");
        outHTML.append(menuParameter("mainmenu")).append(",");
        setHiddenMenuid(outHTML);
        // onpropertychange runs after the selector call, in the same handler. jsFunctionName
        // returns an empty string when jsFunction is blank, so the selector then receives "" as
        // its callback name.
        outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this,\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("'");
        outHTML.append(" />");
        outHTML.append("<button style='margin-left:8px;' onclick='clearInputRule(\"").append(element).append("\");selectMutlElememt(");
        outHTML.append(menuParameter("mainmenu")).append(",");
        setHiddenMenuid(outHTML);
        outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this.form.").append(id).append(",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("'></button>");
        // Defines query_[element] only when jsFunction is non-blank, matching the name passed to
        // both handlers above.
        outHTML.append(jsFunctionContent(element, jsFunction));
        return outHTML.toString();
    }

    /**
     * 生成凭证要素树标签。
     *
     * @param vouchTypeCode
     *            凭证类别
     * @param id
     *            生成的标签ID, 同时也将作为标签名
     * @param element
     *            要素名
     * @param onpropertychange
     *            选择要素后将执行的Js, 多是关联其他要素
     * @param allField
     *            是否显示所有凭证子类别
     * @param elementfilter
     *            凭证要素过滤称
     * @param showInputRuleList
     *            下拉显示要素过滤称集合
     * @param jsFunction
     * @return
     */
    String buildInTree(String vouchTypeCode, String id, String element, String onpropertychange, int allField, String elementfilter, List showInputRuleList, String jsFunction) {
        StringBuffer outHTML = new StringBuffer("");
        // A non-empty showInputRuleList switches the button to a generated [element]_showIntree
        // function that gathers the listed fields as filter values. With an empty list, the button
        // calls selectIntree_[element] directly and passes an empty string in that slot. size() is
        // called on the list without a null check, so callers must pass a list.
        if (showInputRuleList.size() > 0) {
            // onblur copies the typed text into the input's valueid property, which is the
            // property the generated filter scripts read from related fields.
            outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append("\" type=text onblur=\"this.valueid=this.value;\" class=text_pop />");
            outHTML.append("<button style='' onclick='clearInputRule(\"").append(element).append("\");").append(element).append("_showIntree(this);'></button>");
            outHTML.append(buildIntreeFilterConfig(vouchTypeCode, id, element, onpropertychange, elementfilter, showInputRuleList, allField, jsFunction));
            outHTML.append(jsFunctionContent(element, jsFunction));
        } else {
            outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append("\" type=text  onblur=\"this.valueid=this.value;\"")
                    .append("  class=text_pop />");
            // The direct call sits in try/catch, so a click on a page without a
            // selectIntree_[element] function does nothing instead of raising an error.
            outHTML.append("<button style='' onclick='clearInputRule(\"").append(element).append("\");try{selectIntree_").append(element).append("")
                    .append("(").append(menuParameter("mainmenu")).append(",");
            setHiddenMenuid(outHTML);
            outHTML.append(",\"").append(vouchTypeCode).append("\",document.getElementById(\"").append(element).append("\")").append(",\"").append(elementfilter)
                    .append("\",\"\"").append(",\"").append(jsFunctionName(element, jsFunction)).append("\");}catch(e){}")
                    .append("'></button>");
        }
        // This clear image serves both branches. clearInputRule and clearInput both target the
        // node whose id is element, not id.
        outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element).append("\");clearInput(document.getElementById(\"").append(element).append("\"));'").append(">\n");
        outHTML.append(jsFunctionContent(element, jsFunction));
        return outHTML.toString();
    }

    /**
     * 生成多选树标签。
     *
     * @param dto
     * @return
     */
    String buildMultiTree(TreeDTO dto) {
        StringBuffer outHTML = new StringBuffer("");
        String element = dto.getId();
        String jsFunction = dto.getJsFunction();
        // temp_method must be set before buildShowFilterConfig runs, because buildTreeJsMethod
        // emits the selectQueryTree(params, options) call only when the method is non-null.
        dto.setTemp_method("selectQueryTree");
        // The input and the button both call [element]_queryformtree, which buildShowFilterConfig
        // defines below. The optional temp_propertychange script is appended after that call when
        // it is non-empty.
        outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element).append("\");").append(element).append("_queryformtree(this);");
        if (dto.getTemp_propertychange() != null && !"".equals(dto.getTemp_propertychange())) {
            outHTML.append(dto.getTemp_propertychange());
        }
        outHTML.append("'/>");
        outHTML.append("<button style='' onclick='clearInputRule(\"").append(element).append("\");").append(element).append("_queryformtree(this);");
        if (dto.getTemp_propertychange() != null && !"".equals(dto.getTemp_propertychange())) {
            outHTML.append(dto.getTemp_propertychange());
        }
        outHTML.append("'></button>");
        // 有弹出树标签，则清空按钮生效
        outHTML.append(buildClearImg(element));
        outHTML.append(buildShowFilterConfig(dto));
        outHTML.append(jsFunctionContent(element, jsFunction));
        return outHTML.toString();
    }

    /**
     * 自定义弹出树，功能现在只支持单选。
     *
     * @param type
     *            弹出树DIV的类型
     * @param vouchTypeCode
     *            凭证类别
     * @param id
     * @param element
     *            要素名
     * @param onpropertychange
     *            选择要素后将执行的Js, 多是关联其他要素
     * @param allField
     *            是否显示所有凭证子类别
     * @param elementfilter
     *            凭证要素过滤称
     * @param showInputRuleList
     *            下拉显示要素过滤称集合
     * @param jsFunction
     * @return
     */
    String buildDivTree(String type, String vouchTypeCode, String id, String element, String onpropertychange, int allField, String elementfilter, List showInputRuleList, String jsFunction) {
        StringBuffer outHTML = new StringBuffer("");
        // With related fields, the input and the nav image call [element]_selecttree, which
        // buildDivFilterConfig builds with divShow as its method; without them, both call divShow
        // directly. Both forms pass 14 arguments: type, the two menu values, vouchTypeCode,
        // element, the clicked node and the filter, then six slots, then the callback name. The
        // generated function puts its related-field object in the first of the six slots, while
        // the direct call leaves all six as empty strings.
        if (showInputRuleList.size() > 0) {
            // The input is named and identified by element, not id. id is only forwarded to
            // buildDivFilterConfig, which writes nothing from it.
            outHTML.append("<input style='width:61%;' type=\"text\" readonly  name=\"").append(element).append("\" id=\"").append(element).append("\"")
                    .append(" onclick='clearInputRule(\"").append(element).append("\");").append(element).append("_selecttree(this);'/>");
            outHTML.append("<img style='vertical-align:middle;' src='/images/bg/nav.png' onclick='clearInputRule(\"").append(element).append("\");").append(element)
                    .append("_selecttree(this);'/>");
            outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"")
                    .append(element).append("\");clearInput(document.getElementById(\"").append(element).append("\"));'").append(">\n");
            outHTML.append(buildDivFilterConfig(type, vouchTypeCode, id, element, onpropertychange, elementfilter, showInputRuleList, allField, "divShow", jsFunction));
            outHTML.append(jsFunctionContent(element, jsFunction));
        } else {
            outHTML.append("<input style='width:61%;'  type=\"text\" readonly  name=\"").append(element).append("\" id=\"").append(element).append("\"")
                    .append(" onclick='clearInputRule(\"").append(element).append("\");").append("divShow(\"").append(type).append("\",");
            outHTML.append(menuParameter("mainmenu")).append(",");
            setHiddenMenuid(outHTML);
            outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this,\"").append(elementfilter).append("\"");
            outHTML.append(",\"\",\"\",\"\",\"\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");'/>");
            outHTML.append("<img style='vertical-align:middle;' src='/images/bg/nav.png' onclick='clearInputRule(\"").append(element).append("\");")
                    .append("divShow(\"").append(type).append("\",");
            outHTML.append(menuParameter("mainmenu")).append(",");
            setHiddenMenuid(outHTML);
            outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this,\"").append(elementfilter).append("\"");
            outHTML.append(",\"\",\"\",\"\",\"\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");'/>");
            // 添加清空按键
            outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"")
                    .append(element).append("\");clearInput(document.getElementById(\"").append(element).append("\"));'").append(">\n");
            outHTML.append(jsFunctionContent(element, jsFunction));
        }
        return outHTML.toString();
    }

     /**
     * 自定义弹出树(Tab版)，功能现在只支持单选。
     *
     * @param type
     *            弹出树DIV的类型
     * @param vouchTypeCode
     *            凭证类别
     * @param id
     * @param element
     *            要素名
     * @param onpropertychange
     *            选择要素后将执行的Js, 多是关联其他要素
     * @param allField  
     *            是否显示所有凭证子类别
     * @param elementfilter
     *            凭证要素过滤称
     * @param showInputRuleList
     *            下拉显示要素过滤称集合
     * @param jsFunction
     * @return
     */
    String buildDivTabTree(String type, String vouchTypeCode, String id, String element, String onpropertychange, int allField, String elementfilter, List showInputRuleList, String jsFunction) {
        StringBuffer outHTML = new StringBuffer("");
        // Uses the same argument layout as buildDivTree. Here the input is editable, has browser
        // autocomplete off and calls the selector on keyup, so each keystroke re-runs it with the
        // current text. The nav_edit image still opens the selector on click.
        if (showInputRuleList.size() > 0) {
            outHTML.append("<input style='width:61%;' autocomplete=\"off\"  type=\"text\"   name=\"").append(element).append("\" id=\"").append(element).append("\"")
                    .append(" onclick='clearInputRule(\"").append(element).append("\");' onkeyup='").append(element).append("_selecttree(this);'/>");
            outHTML.append("<img style='vertical-align:middle;' src='/images/bg/nav_edit.png' onclick='clearInputRule(\"").append(element).append("\");").append(element)
                    .append("_selecttree(this);'/>");
            outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"")
                    .append(element).append("\");clearInput(document.getElementById(\"").append(element).append("\"));'").append(">\n");
            outHTML.append(buildDivFilterConfig(type, vouchTypeCode, id, element, onpropertychange, elementfilter, showInputRuleList, allField, "divShow", jsFunction));
            outHTML.append(jsFunctionContent(element, jsFunction));
        } else {
            outHTML.append("<input style='width:61%;' autocomplete=\"off\"  type=\"text\"   name=\"").append(element).append("\" id=\"").append(element).append("\" onclick='clearInputRule(\"").append(element).append("\");")
                    .append("' onkeyup='divShow(\"").append(type).append("\",");
                    
            outHTML.append(menuParameter("mainmenu")).append(",");
            
            setHiddenMenuid(outHTML);
            outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this,\"").append(elementfilter).append("\"");
            outHTML.append(",\"\",\"\",\"\",\"\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");'/>");
            outHTML.append("<img style='vertical-align:middle;' src='/images/bg/nav_edit.png' onclick='clearInputRule(\"").append(element).append("\");")
                    .append("divShow(\"").append(type).append("\",");
            outHTML.append(menuParameter("mainmenu")).append(",");
            setHiddenMenuid(outHTML);
            outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this,\"").append(elementfilter).append("\"");
            outHTML.append(",\"\",\"\",\"\",\"\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");'/>");
            // 添加清空键
            outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"")
            .append(element).append("\");clearInput(document.getElementById(\"").append(element).append("\"));'").append(">\n");
            outHTML.append(jsFunctionContent(element, jsFunction));
        }
        return outHTML.toString();
    }
    
    /**
     * 生成输入标签，
     *
     * @param vouchTypeCode
     * @param id
     * @param element
     * @param onpropertychange
     * @param allField
     * @param elementfilter
     * @param showInputRuleList
     * @return
     */
    String buildInputTips(String vouchTypeCode, String id, String element, String onpropertychange, int allField, String elementfilter, List showInputRuleList, String jsFunction) {
        StringBuffer outHTML = new StringBuffer("");
        // With related fields, a click on the input goes through [element]_inputtips, which
        // buildInputtipsFilterConfig builds with selectQueryAuto, and the button calls
        // [element]_selecttree. Without them, the input calls selectQueryAuto and the button calls
        // selectElememtWithAllField directly, each with ten arguments. The generated function puts
        // its related-field object where the direct call passes the first empty string after the
        // filter.
        if (showInputRuleList.size() > 0) {
            outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append("\" type=text style='width:60%'  onclick='clearInputRule(\"").append(element).append("\");").append(element).append("_inputtips(this);'/>");
            outHTML.append("  <button style='margin-left:8px;background-image:url(/ifmis_images/bg/edit_dot_pop_black5.gif);'  onclick='clearInputRule(\"").append(element).append("\");").append(element).append("_selecttree(this);'></button>");
            outHTML.append(buildInputtipsFilterConfig(vouchTypeCode, id, element, onpropertychange, elementfilter, showInputRuleList, allField, "selectQueryAuto", jsFunction));
            outHTML.append(jsFunctionContent(element, jsFunction));
        } else {
            outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append("\" type=text style='width:60%'  onclick='clearInputRule(\"").append(element).append("\");")
                    .append("selectQueryAuto(").append(menuParameter("mainmenu")).append(",");
            setHiddenMenuid(outHTML);
            // allField is an int written inside quotes, so a value of 1 reaches the script as the
            // string "1".
            outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this,\"").append(allField)
                    .append("\",\"").append(elementfilter).append("\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("'");
            outHTML.append(" />");
            outHTML.append("  <button style='background-image:url(/ifmis_images/bg/edit_dot_pop_black5.gif);' onclick='clearInputRule(\"").append(element).append("\");");
            outHTML.append("selectElememtWithAllField(").append(menuParameter("mainmenu")).append(",");
            setHiddenMenuid(outHTML);
            outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this.form.").append(id).append(",\"").append(allField).append("\",\"").append(elementfilter).append("\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");")
                    .append(onpropertychange).append("'></button>");
        }
        // 添加清空按键
        outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element).append("\");clearInput(document.getElementById(\"").append(element).append("\"));'").append(">\n");
        outHTML.append(jsFunctionContent(element, jsFunction));
        return outHTML.toString();
    }

    /**
     * 生成多选弹出窗口标签
     *
     * @param id
     * @param element
     * @param onpropertychange
     * @param allField
     * @param elementfilter
     * @param jsFunction
     * @return
     */
    String buildMultiTreeWithCode(String id, String element, String onpropertychange, int allField, String elementfilter, String jsFunction) {
        // Unlike the nine-argument overload, the generated calls carry no menu or voucher-type
        // values. They pass only the element code, the target input, allField as a quoted string,
        // the filter and the callback name. The button finds its target input by id with
        // getElementById.
        StringBuffer outHTML = new StringBuffer("");
        outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append("\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element).append("\");").append("selectMutElememtByOnlyElementcode(\"").append(element).append("\",this,\"").append(allField).append("\",\"").append(elementfilter).append("\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("'/>");
        outHTML.append("  <button style='margin-left:8px;' onclick='clearInputRule(\"").append(element).append("\");selectMutElememtByOnlyElementcode(\"").append(element).append("\",document.getElementById(\"").append(id).append("\"),\"").append(allField).append("\",\"").append(elementfilter).append("\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("'></button>");
        outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element).append("\");clearInput(document.getElementById(\"").append(element).append("\"));'").append(">\n");
        outHTML.append(jsFunctionContent(element, jsFunction));
        return outHTML.toString();
    }

    /**
     * 生成基础信息表标签（单独弹出窗口）
     *
     * @param id
     * @param element
     * @param onpropertychange
     * @param allField
     * @param elementfilter
     * @param jsFunction
     * @return
     */
    String buildTreeWithCode(String id, String element, String onpropertychange, int allField, String elementfilter, String jsFunction) {
        // Single-select counterpart of the six-argument buildMultiTreeWithCode. It produces the
        // same markup and argument order but calls selectElememtByOnlyElementcode.
        StringBuffer outHTML = new StringBuffer("");
        outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append("\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element).append("\");").append("selectElememtByOnlyElementcode(\"").append(element).append("\",this,\"").append(allField).append("\",\"").append(elementfilter).append("\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("'/>");
        outHTML.append("  <button style='margin-left:8px;' onclick='clearInputRule(\"").append(element).append("\");selectElememtByOnlyElementcode(\"").append(element).append("\",document.getElementById(\"").append(id).append("\"),\"").append(allField).append("\",\"").append(elementfilter).append("\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("'></button>");
        outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element).append("\");clearInput(document.getElementById(\"").append(element).append("\"));'").append(">\n");
        outHTML.append(jsFunctionContent(element, jsFunction));
        return outHTML.toString();
    }

    /**
     * Query-form variant of the multi-select input. It passes the mainmenu and submenu values
     * straight through menuParameter, bypassing setHiddenMenuid, so hiddenmenuid has no effect
     * here. The next two arguments are fixed to "0" and "", and no clear image or callback script
     * is added. The button targets this.form.[id][0], the first of the form controls that share
     * that name.
     */
    String buildMultiTreeForQuery(String vouchTypeCode, String id, String element, String onpropertychange) {
        StringBuffer outHTML = new StringBuffer("");
        outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append("\" type=text class=third readonly onclick='clearInputRule(\"").append(element).append("\");selectMutlElememt(").append(menuParameter("mainmenu")).append(",").append(menuParameter("submenu")).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this,\"0\",\"\");").append(onpropertychange).append("'");
        outHTML.append(" />");
        outHTML.append("<button id = 'selectButton' onclick='clearInputRule(\"").append(element).append("\");selectMutlElememt(").append(menuParameter("mainmenu")).append(",").append(menuParameter("submenu"));
        outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this.form.").append(id).append("[0],\"0\",\"\");").append(onpropertychange).append("'></button>");
        return outHTML.toString();
    }

    /**
     * 生成要素树标签。
     *
     * @param dto
     * @return
     */
    String buildSingleTree(TreeDTO dto) {
        StringBuffer outHTML = new StringBuffer("");
        StringBuffer inputProp = new StringBuffer("");
        String element = dto.getId();
        String jsFunction = dto.getJsFunction();
        // 获得后台配置数据
        ConfigElement inputConfigElement = (ConfigElement) request.getAttribute("InputConfigElement");
        if (inputConfigElement != null) {
            if (inputConfigElement.get(id + ".INPUTRULE.OnlySelectBottom") != null) {
                inputProp.append(" OnlySelectBottom=true");
            }
            // 范围受限处理
            if (inputConfigElement.get(id + ".SHOWRULE.ScopeLimit") != null) {
                inputProp.append(" scopelimit=").append(inputConfigElement.get(id + ".SHOWRULE.ScopeLimit.DataTable"));
            }
        }
        // Both temp_ values are set before buildShowFilterConfig runs. buildTreeJsMethod writes
        // temp_inputProp ahead of the params object and calls temp_method as the selector; the
        // temp_ prefix keeps both out of params itself.
        dto.setTemp_inputProp(inputProp.toString());
        dto.setTemp_method("selectQueryTree");
        outHTML.append("<input width:60%; nowrap=nowrap id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element).append("\");").append(element).append("_queryformtree(this);");
        if (dto.getTemp_propertychange() != null && !"".equals(dto.getTemp_propertychange())) {
            outHTML.append(dto.getTemp_propertychange());
        }
        outHTML.append("'/>");

        // The button carries the id [element]_btn, which keeps it distinct from the input that
        // uses element as its id.
        outHTML.append("<button id=\"").append(element + "_btn").append("\" style='' onclick='clearInputRule(\"").append(element).append("\");").append(element).append("_queryformtree(this);");
        if (dto.getTemp_propertychange() != null && !"".equals(dto.getTemp_propertychange())) {
            outHTML.append(dto.getTemp_propertychange());
        }
        outHTML.append("'/>").append("</button>");
        // 有弹出树标签，则清空按钮生效
        outHTML.append(buildClearImg(element));
        outHTML.append(buildShowFilterConfig(dto));
        outHTML.append(jsFunctionContent(element, jsFunction));
        return outHTML.toString();
    }

    /**
     * Report element selector. The input and the button both call selectReportElememt with the
     * mainmenu and submenu values, the element name and the target input. It ignores hiddenmenuid
     * and emits no clear image or callback script.
     */
    String buildEementTree(String element, Object object) {
        StringBuffer outHTML = new StringBuffer("");
        outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=main_lookup_input readonly onclick='selectReportElememt(");
        outHTML.append(menuParameter("mainmenu")).append(",").append(menuParameter("submenu")).append(",\"").append(element).append("\",this)'");
        outHTML.append(" />");
        outHTML.append("<button onclick='selectReportElememt(").append(menuParameter("mainmenu")).append(",").append(menuParameter("submenu")).append(",\"").append(element).append("\",this.form.").append(element).append(")'></button>");
        return outHTML.toString();
    }

    /**
     * 生成Intree对应的过滤条件的js控制。
     *
     * @param vouchTypeCode
     * @param id
     * @param element
     * @param onpropertychange
     * @param filter
     * @param showInputRuleList
     * @param allField
     * @param jsFunction
     * @return
     */
    public String buildIntreeFilterConfig(String vouchTypeCode, String id, String element, String onpropertychange, String filter, List showInputRuleList, int allField, String jsFunction) {
        // Emits a script defining [element]_showIntree(inputObj). For each field name in
        // showInputRuleList, it reads $(queryform).[name].valueid, keeps only the part before the
        // first comma and turns null into undefined, so a field holding 001,002 contributes 001.
        // The resulting Obj takes the slot where buildInTree's direct call passes an empty string.
        StringBuffer outHTML = new StringBuffer("");
        outHTML.append("\n<script  type='text/javascript'>\n ");
        outHTML.append("function ").append(element).append("_showIntree(inputObj){\n");
        outHTML.append(" var Obj = new Object();\n var elementfilter ='';\n");
        if (showInputRuleList.size() > 0) {
            Iterator it = showInputRuleList.iterator();
            while (it.hasNext()) {
                String ele = (String) it.next();
                outHTML.append("Obj.").append(ele).append("=\"\";\n");
                outHTML.append("Obj.").append(ele).append("= $(queryform).").append(ele).append(".valueid;\n");
                outHTML.append("if (Obj.").append(ele).append("!=undefined && ").append("Obj.").append(ele).append(".indexOf(',')>-1)\n");
                outHTML.append("Obj.").append(ele).append("=Obj.").append(ele).append(".split(',')[0];\n");
                outHTML.append("if (Obj.").append(ele).append("==null)\n");
                outHTML.append("Obj.").append(ele).append("=undefined ;\n");
            }
        }
        // As in buildInTree's direct branch, the selectIntree_[element] call is wrapped in
        // try/catch, so a missing function fails silently.
        outHTML.append("try{selectIntree_").append(element).append("").append("(").append(menuParameter("mainmenu")).append(",");
        setHiddenMenuid(outHTML);
        outHTML.append(",\"").append(vouchTypeCode).append("\",document.getElementById(\"").append(element).append("\")").append(",\"").append(filter).append("\",Obj").append(",\"").append(jsFunctionName(element, jsFunction)).append("\");}catch(e){}")
                .append("}\n </script>\n");
        return outHTML.toString();
    }

    /**
     * 生成要素控制过滤关系的js
     *
     * @param dto
     * @return
     */
    public String buildShowFilterConfig(TreeDTO dto) {
        // Unlike the other filter builders, this one accepts a null showInputRuleList. The
        // generated [id]_queryformtree function builds vouObj from the listed fields in the same
        // comma-trimming way, then runs the body from buildTreeJsMethod.
        StringBuffer outHTML = new StringBuffer("");
        List showInputRuleList = dto.getShowInputRuleList();
        String element = dto.getId();
        outHTML.append("\n<script  type='text/javascript'>\n ");
        outHTML.append("function ").append(element).append("_queryformtree(inputObj){\n");
        outHTML.append(" var vouObj = new Object();\n var elementfilter ='';\n");
        if (showInputRuleList != null && showInputRuleList.size() > 0) {
            Iterator it = showInputRuleList.iterator();
            while (it.hasNext()) {
                String ele = (String) it.next();
                outHTML.append("vouObj.").append(ele).append("=\"\";\n");
                outHTML.append("vouObj.").append(ele).append("= $(queryform).").append(ele).append(".valueid;\n");
                outHTML.append("if (vouObj.").append(ele).append("!=undefined && ").append("vouObj.").append(ele).append(".indexOf(',')>-1)\n");
                outHTML.append("vouObj.").append(ele).append("=vouObj.").append(ele).append(".split(',')[0];\n");
                outHTML.append("if (vouObj.").append(ele).append("==null)\n");
                outHTML.append("vouObj.").append(ele).append("=undefined ;\n");
            }
        }
        // buildTreeJsMethod's output refers to vouObj and inputObj, so it only works when placed
        // inside this function, where both are in scope.
        outHTML.append(buildTreeJsMethod(dto));
        outHTML.append("}\n </script>\n");
        return outHTML.toString();
    }

    /**
     * 生成弹出树的js控制拼装。
     *
     * @param dto
     * @return
     */
    public String buildTreeJsMethod(TreeDTO dto) {
        // Turns the DTO into a JavaScript object literal. Each readable bean property except
        // class, and except any whose name contains temp_, becomes name:"value" using toString, or
        // name:null when the getter returns null. A property p returning 3 yields p:"3", so
        // numbers arrive as strings. Reflection failures are printed and only that property is
        // skipped; the rest of the literal is still written.
        StringBuffer outHTML = new StringBuffer();
        String method = dto.getTemp_method();
        String element = dto.getId();
        String inputProp = dto.getTemp_inputProp();
        // 不同树的特殊属性
        if (inputProp != null && !"".equals(inputProp)) {
            outHTML.append(inputProp);
        }
        outHTML.append("var params = {");
        BeanUtilsBean bub = BeanUtilsBean.getInstance();
        // 取到TreeDTO类所有的属性定义
        PropertyDescriptor[] origDescriptors = bub.getPropertyUtils().getPropertyDescriptors(dto);
        // 循环取值
        for (int i = 0; i < origDescriptors.length; i++) {
            String name = origDescriptors[i].getName();
            // indexOf is used instead of startsWith, so a name is excluded wherever temp_ appears
            // in it.
            if ("class".equals(name) || name.indexOf("temp_") > -1) {
                continue;
            }
            if (bub.getPropertyUtils().isReadable(dto, name)) {
                try {
                    if (bub.getPropertyUtils().getProperty(dto, name) != null) {
                        String value = bub.getPropertyUtils().getProperty(dto, name).toString();
                        outHTML.append(name).append(":\"").append(value).append("\",");
                    } else {
                        // null值特殊处理
                        outHTML.append(name).append(":null,");
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
        // These last two entries close the list, whose earlier entries each end in a comma.
        // backinput resolves to the form control named by the DTO id.
        outHTML.append("backinput:inputObj.form.").append(element).append(",");
        outHTML.append("voucher:vouObj");
        outHTML.append("};\n");

        // The per-element [id]_queryoptions global is created only if it is undefined, so the same
        // object is passed to the selector on every later call.
        if (method != null) {
            outHTML.append("if(typeof(").append(dto.getId()).append("_queryoptions) == 'undefined')\n");
            outHTML.append(dto.getId()).append("_queryoptions = {};\n");
            outHTML.append(method).append("(params, ").append(dto.getId()).append("_queryoptions);\n");
        }
        return outHTML.toString();
    }

    /**
     * 生成要素控制过滤关系的js
     *
     * @param vouchTypeCode
     * @param id
     * @param element
     * @param onpropertychange
     * @param filter
     * @param showInputRuleList
     * @param allField
     * @param method
     * @param jsFunction
     * @return
     */
    public String buildInputtipsFilterConfig(String vouchTypeCode, String id, String element, String onpropertychange, String filter, List showInputRuleList, int allField, String method, String jsFunction) {
        // Defines [element]_inputtips(inputObj). It collects the related fields like the other
        // filter builders, then calls method with the ten-argument layout of buildInputTips'
        // direct selectQueryAuto call, putting Obj where that call passes its first empty string.
        // The target is inputObj.form.[id], so the form must contain a control named id.
        // onpropertychange runs after the call.
        StringBuffer outHTML = new StringBuffer("");
        outHTML.append("\n<script  type='text/javascript'>\n ");
        outHTML.append("function ").append(element).append("_inputtips(inputObj){\n");
        outHTML.append(" var Obj = new Object();\n var elementfilter ='';\n");
        if (showInputRuleList.size() > 0) {
            Iterator it = showInputRuleList.iterator();
            while (it.hasNext()) {
                String ele = (String) it.next();
                outHTML.append("Obj.").append(ele).append("=\"\";\n");
                outHTML.append("Obj.").append(ele).append("= $(queryform).").append(ele).append(".valueid;\n");
                outHTML.append("if (Obj.").append(ele).append("!=undefined && ").append("Obj.").append(ele).append(".indexOf(',')>-1)\n");
                outHTML.append("Obj.").append(ele).append("=Obj.").append(ele).append(".split(',')[0];\n");
                outHTML.append("if (Obj.").append(ele).append("==null)\n");
                outHTML.append("Obj.").append(ele).append("=undefined ;\n");
            }
        }
        outHTML.append(method).append("(").append(menuParameter("mainmenu")).append(",");
        setHiddenMenuid(outHTML);
        outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",inputObj.form.").append(id).append(",\"").append(allField).append("\",\"")
                .append(filter).append("\",Obj").append(",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");")
                .append(onpropertychange).append("}\n </script>\n");
        return outHTML.toString();
    }

    /**
     * 生成要素控制过滤关系的js
     *
     * @param type
     * @param vouchTypeCode
     * @param id
     * @param element
     * @param onpropertychange
     * @param filter
     * @param showInputRuleList
     * @param allField
     * @param method
     * @param jsFunction
     * @return
     */
    public String buildDivFilterConfig(String type, String vouchTypeCode, String id, String element, String onpropertychange, String filter, List showInputRuleList, int allField, String method, String jsFunction) {
        // Defines [element]_selecttree(inputObj) for buildDivTree and buildDivTabTree. It gathers
        // the related fields the same way, then invokes method with the fourteen-argument divShow
        // layout, passing inputObj as the target and Obj as the eighth argument.
        StringBuffer outHTML = new StringBuffer("");
        outHTML.append("\n<script  type='text/javascript'>\n ");
        outHTML.append("function ").append(element).append("_selecttree(inputObj){\n");
        outHTML.append("var Obj = new Object();\n var elementfilter ='';\n");
        if (showInputRuleList.size() > 0) {
            Iterator it = showInputRuleList.iterator();
            while (it.hasNext()) {
                String ele = (String) it.next();
                outHTML.append("Obj.").append(ele).append("=\"\";\n");
                outHTML.append("Obj.").append(ele).append("= $(queryform).").append(ele).append(".valueid;\n");
                outHTML.append("if (Obj.").append(ele).append("!=undefined && ").append("Obj.").append(ele).append(".indexOf(',')>-1)\n");
                outHTML.append("Obj.").append(ele).append("=Obj.").append(ele).append(".split(',')[0];\n");
                outHTML.append("if (Obj.").append(ele).append("==null)\n");
                outHTML.append("Obj.").append(ele).append("=undefined ;\n");
            }
        }
        outHTML.append(method).append("(\"").append(type).append("\",");
        outHTML.append(menuParameter("mainmenu")).append(",");
        setHiddenMenuid(outHTML);
        outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",inputObj,\"").append(filter).append("\",Obj,\"\",\"\",\"\",\"\",\"\",\"")
                .append(jsFunctionName(element, jsFunction)).append("\"").append(");");
        outHTML.append(onpropertychange).append("}\n </script>\n");
        return outHTML.toString();
    }

    /**
     * The arguments are reordered so that vouchTypeCode comes last, which selects the
     * seven-parameter getConfigString, the only overload that takes a voucher type.
     */
    public String getQueryConfigString(ConfigElement configElement, HttpServletRequest request, String functionName, String title, String formObj, String vouchTypeCode, int type) {
        return getConfigString(configElement, request, functionName, title, formObj, type, vouchTypeCode);
    }

    /**
     * The edit, table, function, base and plain variants call the six-parameter overload with
     * types 2, 3, 4, 5 and 2. That overload treats every type except 1 the same way, so all of
     * them produce identical markup.
     */
    public String getEditConfigString(ConfigElement configElement, HttpServletRequest request, String functionName, String title) {
        return getConfigString(configElement, request, functionName, title, null, 2);
    }

    public String getTableConfigString(ConfigElement configElement, HttpServletRequest request, String functionName, String title) {
        return getConfigString(configElement, request, functionName, title, null, 3);
    }

    public String getFuncConfigString(ConfigElement configElement, HttpServletRequest request, String functionName, String title) {
        return getConfigString(configElement, request, functionName, title, null, 4);
    }

    public String getBaseConfigString(ConfigElement configElement, HttpServletRequest request, String functionName, String title) {
        return getConfigString(configElement, request, functionName, title, null, 5);
    }

    public String getConfigString(ConfigElement configElement, HttpServletRequest request, String functionName, String title) {
        return getConfigString(configElement, request, functionName, title, null, 2);
    }

    /**
     * 用户菜单类型（1是功能，2是前台配置）,如果为功能，type（1为查询条件使用）
     *
     * @param configElement
     * @param request
     * @param functionName
     * @param title
     * @param formObj
     * @param type
     * @return
     */
    private String getConfigString(ConfigElement configElement, HttpServletRequest request, String functionName, String title, String formObj, int type) {
        // Renders a settings icon only for user types 1 and 2, and only when the config has a
        // LINKNAME; otherwise it returns an empty string. btscope, elementvalue and tabdetailnum
        // default to empty strings and reach functionName as an object literal. For example,
        // LINKNAME M01 with tabdetailnum 3 gives
        // functionName("M01",{scope:"",elementvalue:"",detailnum:"3"}).
        StringBuffer configString = new StringBuffer("");
        String scope = "";
        // 作用域
        String elementvalue = "";
        String detailnum = "";
        if (configElement.get("btscope") != null)
            scope = configElement.get("btscope").toString();
        if (configElement.get("elementvalue") != null)
            elementvalue = configElement.get("elementvalue").toString();
        if (configElement.get("tabdetailnum") != null)
            detailnum = configElement.get("tabdetailnum").toString();
        // The session must hold a currentuser attribute, because getType is called on it without a
        // null check.
        UserDTO user = (UserDTO) request.getSession().getAttribute("currentuser");
        if (user.getType() == 2 || user.getType() == 1) {
            if (configElement.get("LINKNAME") != null) {
                String linkname = configElement.get("LINKNAME").toString();
                configString.append("<div style='width:40px; height:20px; z-index:1000;position:relative; float:right; vertical-align:top;'>")
                        .append("<img title='").append(title).append("' src='/images/done_btn/setOnpage.gif' align='absmiddle' style='cursor:pointer;' onclick='").append(functionName)
                        .append("(\"").append(linkname).append("\",{scope:\"").append(scope).append("\",")
                        .append("elementvalue:\"").append(elementvalue).append("\",")
                        .append("detailnum:\"").append(detailnum).append("\"")
                        .append("})'/>");
                // 查询按钮包含保存条件选项，所以单独处理：
                if (type == 1) {
                    configString.append("<img title='保存为默认条件' src='/images/done_btn/save.gif'  ")
                            .append("align='absmiddle' style='cursor:pointer;' onclick='saveQuery(\"").append(linkname).append("\",\"").append(formObj).append("\")'/>");
                }
                configString.append("</div>");
            }
        }
        return configString.toString();
    }

    private String getConfigString(ConfigElement configElement, HttpServletRequest request, String functionName, String title, String formObj, int type, String vouchTypeCode) {
        String configString = "";
        // Users of type 1 or 2 with a LINKNAME get the two-link query menu when type is 1, calling
        // functionName and then my_selectcondition with formObj. Any other type gives them a
        // single settings image instead. Other users get output only for type 100, which calls
        // my_[functionName] and passes 1 as a fourth argument to my_selectcondition. Every other
        // combination returns an empty string. Both branches give the div the id config_query.
        UserDTO user = (UserDTO) request.getSession().getAttribute("currentuser");
        if (user.getType() == 2 || user.getType() == 1) {
            if (configElement.get("LINKNAME") != null) {
                String linkname = configElement.get("LINKNAME").toString();// 菜单编码
                configString = "<div id='config_query' style='width:40px; height:20px; z-index:1000; position:relative; float:right; vertical-align:top;'>";
                if (type == 1) {
                    configString = configString + "<a href=# class=pset1 onmousedown=this.className='psetc1' onmouseup=this.className='pset1' title='"
                            + title + "' onclick='" + functionName + "(\"" + linkname + "\",\"" + vouchTypeCode + "\")'/>"
                            + "<img style='margin:0; border:0;' src='/images/popmenuo/1.gif'/></a>" + "<a href=# class=pmore onmousedown=this.className='pmorec' onmouseup=this.className='pmore' "
                            + "onclick=\"my_selectcondition(this,'" + linkname + "','" + formObj + "')\" >"
                            + "<img style='margin:0; border:0;' src='/images/popmenuo/2.gif'/></a>";
                } else {
                    configString = configString + "<img title='" + title + "' src='/images/done_btn/setOnpage.gif'  "
                            + "align='absmiddle' style='cursor:pointer;' " + "onclick='" + functionName + "(\""
                            + linkname + "\",\"" + vouchTypeCode + "\")'/>";
                }
                configString = configString + "</div>";
            }
        } else {
            // 动态配置模块的模块配
            if (type == 100 && configElement.get("LINKNAME") != null) {
                String linkname = configElement.get("LINKNAME").toString();// 菜单编码
                configString = "<div id='config_query'  style='width:40px; height:20px; z-index:1000; position:relative; float:right; vertical-align:top;'>"
                        + "<a href=# class=pset onmousedown=this.className='psetc' onmouseup=this.className='pset' title='" + title + "' onclick='my_" + functionName + "(\"" + linkname + "\",\"" + vouchTypeCode + "\")'/>"
                        + "<img style='margin:0; border:0;' src='/images/popmenuo/1.gif'/></a>"
                        + "<a href=# class=pmore onmousedown=this.className='pmorec' onmouseup=this.className='pmore' "
                        + "onclick=\"my_selectcondition(this,'" + linkname + "','" + formObj + "',1)\" >" + "<img style='margin:0; border:0;' src='/images/popmenuo/2.gif'/></a>";
                configString = configString + "</div>";
            }
        }
        return configString;
    }

    /**
     * Wraps the caller's script in a query_[element] function whose body sits in try/catch, so
     * errors the script throws are swallowed. A null or blank script yields an empty string. This
     * uses the same condition as jsFunctionName, so a callback name is handed to a selector only
     * when its function is defined.
     */
    public String jsFunctionContent(String element, String jsfunction) {
        StringBuffer outHTMLbuf = new StringBuffer("");
        if (jsfunction != null && !jsfunction.trim().equals("")) {
            outHTMLbuf.append("<script  type='text/javascript'>\n ");
            outHTMLbuf.append("function " + "query_" + element + " (){\n");
            outHTMLbuf.append("try{\n");
            outHTMLbuf.append(jsfunction);
            outHTMLbuf.append("\n}catch(e){\n");
            outHTMLbuf.append("}\n");
            outHTMLbuf.append("}\n");
            outHTMLbuf.append("</script>\n");
            return outHTMLbuf.toString();
        }
        return "";
    }

    /**
     * For element AGENCY and a non-blank script, returns query_AGENCY. Otherwise it returns an
     * empty string, which the generated calls pass as "" to mean no callback.
     */
    public String jsFunctionName(String element, String jsFuntion) {
        if (jsFuntion != null && !jsFuntion.trim().equals("")) {
            return "query_" + element;
        }
        return "";
    }

    String buildBelongTypeTree(TreeDTO dto, String elementTable, String belongType, String belongFilter) {
        // Prefixes an underscore and appends belongType to the DTO id, so id AGENCY with
        // belongType TYPE gives _AGENCYTYPE, separate from the main element's input. The input and
        // the button call selectElememtBelongType with the table, the belong type, the target
        // input, the clicked node and belongFilter. buildClearImg clears the input with this same
        // composite id.
        String element = "_" + dto.getId() + belongType;
        StringBuffer outHTML = new StringBuffer("");
        outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element)
                .append("\" type=text class=text_pop readonly onclick='clearInputRule(\"")
                .append(element).append("\");selectElememtBelongType(\"").append(elementTable).append("\",\"")
                .append(belongType).append("\",this.form.").append(element).append(",this,\"")
                .append(belongFilter).append("\")'/>");
        outHTML.append("<button id=\"").append(element + "_btn").append("\" style='' onclick='clearInputRule(\"")
                .append(element).append("\");selectElememtBelongType(\"").append(elementTable).append("\",\"")
                .append(belongType).append("\",this.form.").append(element).append(",this,\"")
                .append(belongFilter).append("\")'></button>");
        // 有弹出树标签，则清空按钮生效
        outHTML.append(buildClearImg(element));
        return outHTML.toString();
    }

    public String getHiddenmenuid() {
        return hiddenmenuid;
    }

    /**
     * Plain field setter. It is distinct from the private setHiddenMenuid(StringBuffer), which
     * writes the menu value into generated markup.
     */
    public void setHiddenmenuid(String hiddenmenuid) {
        this.hiddenmenuid = hiddenmenuid;
    }

    /**
     * Selects the field maps whose GROUPID string equals groupId, keeping their order and leaving
     * the input list unchanged. Maps with a missing or empty GROUPID are treated as group 9000000
     * (sortNumberDefault), so getListByGroupId(fields, "9000000") returns them along with any maps
     * explicitly in that group. Each element of fields must be a Map.
     */
    public List getListByGroupId(List fields, String groupId) {
        List result = new ArrayList();
        String compareGroupId;
        for (int i = 0; i < fields.size(); i++) {
            Map m = (Map) fields.get(i);
            // GROUPID is compared through toString, so an Integer 5 matches groupId "5".
            if (m.get("GROUPID") != null && (!m.get("GROUPID").toString().equals(""))) {
                compareGroupId = m.get("GROUPID").toString();
            } else {
                compareGroupId = sortNumberDefault;
            }
            if (compareGroupId.equals(groupId)) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     * Returns the map's keys as ascending ints: keys "10", "2" and "9000000" give [2, 10,
     * 9000000]. The map's values are ignored. Each key's toString must parse as an int, or
     * Integer.parseInt throws NumberFormatException. An empty map gives an empty array.
     */
    public int[] getSortedHashtableByKey(Map h) {
        int[] values = new int[h.size()];
        Iterator it = h.keySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            values[i] = Integer.parseInt(it.next().toString());
            i++;
        }
        Arrays.sort(values);
        return values;
    }

    /**
     * Unlike the inline clear images, this one finds its target with JQ("#element",
     * JQ(this).parent()), which searches only within the image's parent element and takes the
     * first match.
     */
    public String buildClearImg(String element) {
        StringBuffer outHTML = new StringBuffer();
        outHTML.append("<img align=middle type ='image' value='清空' ").append("src='/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element).append("\");clearInput(JQ(\"#").append(element).append("\",JQ(this).parent())[0]);'").append(">\n");
        return outHTML.toString();
    }

    /**
     * Writes the second menu argument of a generated call. With hiddenmenuid set, the
     * HIDDEN_MENU_DATARIGHT request attribute is used if present, and hiddenmenuid otherwise;
     * either is appended through toString without quoting or escaping. With hiddenmenuid null, the
     * submenu request parameter goes through menuParameter.
     */
    private void setHiddenMenuid(StringBuffer outHTML) {
        if (hiddenmenuid != null) {
            if (request.getAttribute("HIDDEN_MENU_DATARIGHT") != null) {
                outHTML.append(request.getAttribute("HIDDEN_MENU_DATARIGHT").toString());
            } else {
                outHTML.append(hiddenmenuid);
            }
        } else {
            outHTML.append(menuParameter("submenu"));
        }
    }

    private String menuParameter(String name) {
        String value = request.getParameter(name);
        if (value == null) {
            return "null";
        }
        // An empty value starts as non-numeric, so it becomes the quoted empty string instead of
        // nothing, which would leave a gap in the argument list.
        boolean numeric = value.length() > 0;
        for (int i = 0; numeric && i < value.length(); i++) {
            char c = value.charAt(i);
            numeric = c >= '0' && c <= '9';
        }
        if (numeric) {
            return value;
        }
        StringBuffer literal = new StringBuffer("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                literal.append(c);
            } else {
                String hex = Integer.toHexString(c);
                literal.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    literal.append('0');
                }
                literal.append(hex);
            }
        }
        literal.append("\"");
        return literal.toString();
    }
}
