/*
 * Builds HTML and JavaScript fragments for an editable form tag, as strings that callers write
 * into the page. The setters fill configuration fields such as formid and parsetype, which the
 * builders then embed, so those setters must run before any script is built. buildAutoComplete
 * writes a per-element function that reads a default value from the row selected in the global
 * datatable "tmain" and hands it to the page's bindAutoComplete. Other builders write clear
 * functions, leaf checks, negative-number checks, a focus handler and a program-tree loader,
 * reading column settings through CommonBo and a system setting through a bean looked up by name.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑Form标签.
 */
public class EditFormTag extends CommonTag {

    /** Form ID */
    private String formid = "";

    /*
     * 页面类型
     */
    private String pagetype = "";

    /*
     * 解析类型
     */
    private String parsetype = "";

    /** Element Array */
    private List elementList = new ArrayList();

    /** Required Info */
    private List requirementList = new ArrayList();

    /** main Table Name */
    private String tableName = null;

    /** whether it is auto complete */
    private boolean autocomplete = false;

    private boolean negative = false;

    private String elementvalue = "";

    /**
     * 输出判断主表选中行该元素是否为末级的脚本，非末级时清空该元素
     *
     * @param defaultValueString 脚本缓冲
     * @param element 元素名
     * @param selectBottom 是否只选末级
     */
    private void chkIsLeaf(StringBuffer defaultValueString, String element,
            String selectBottom) {
        // A null selectBottom counts as set, because "".equals(null) is false. When set, the
        // output ends with a dangling "else ", so the caller must append the statement to run when
        // the row's value is a leaf or has no _isleaf flag. For example, with element "agency" and
        // formid "f1", a selected row with agency_isleaf == 0 clears valueid, valuecode and value
        // of $("f1").agency. When selectBottom is empty, nothing is written and the caller's
        // statement runs unconditionally.
        if (!"".equals(selectBottom)) {
            defaultValueString.append(" if( typeof(rowObj.").append(element)
                    .append("_isleaf) != 'undefined'").append(" && rowObj.")
                    .append(element).append("_isleaf == 0){\n").append(
                            "  $(\"").append(formid).append("\").").append(
                            element).append(".valueid=\"\";\n").append(
                            "  $(\"").append(formid).append("\").").append(
                            element).append(".valuecode=\"\";\n").append(
                            "  $(\"").append(formid).append("\").").append(
                            element).append(".value=\"\";\n").append(" }\n")
                    .append(" else ");
        }
    }

    /**
     * 输出预算项目选择树脚本
     *
     * @param fields 字段结果集
     * @param vouchTypeCode 业务系统
     * @return 结果
     */
    private String outPubprogram(List fields, String vouchTypeCode) {
        // 判断是否为预算项目
        boolean isPubProgram = false;
        // 判断是否可新增
        boolean isAddProgram = false;
        // 预算项目追加要素
        String progamAddElement = "";
        String repeatProgram = "";
        CommonBo commonBo = ServiceFactory.getCommonBo();
        // The flags come only from fields whose DBCOLUMNNAME trims to "program" and whose
        // voucher-type column has source element PROGRAM. If several fields match, later ones
        // overwrite the add element and repeat setting, but isAddProgram stays true once set. Each
        // map must hold DBCOLUMNNAME, and each matching column must have a non-null source
        // element, because both are dereferenced.
        for (int i = 0; i < fields.size(); i++) {
            Map m = (Map) fields.get(i);
            String element = m.get("DBCOLUMNNAME").toString();
            if ("program".equals(element.trim())) {
                ColumnDTO elementcolumn = commonBo.getVoucherTypeField(
                        vouchTypeCode, element);
                String sourceElement = elementcolumn.getSourceelement();
                if ("PROGRAM".equalsIgnoreCase(sourceElement.trim())) {
                    // 是否可以新增
                    if (m.get("ISADDPROGAM") != null
                            && m.get("ISADDPROGAM").equals("1")) {
                        isAddProgram = true;
                    }
                    // 追加要素
                    if (m.get("PROGAMADDELEMENT") != null
                            && !m.get("PROGAMADDELEMENT").toString().trim()
                                    .equals("")) {
                        progamAddElement = m.get("PROGAMADDELEMENT")
                                .toString();
                    }
                    // 是否限制重复
                    if (m.get("REPEATPROGRAM") != null
                            && !m.get("REPEATPROGRAM").toString().trim()
                                    .equals("")) {
                        repeatProgram = m.get("REPEATPROGRAM").toString();
                    }
                    isPubProgram = true;
                }
            }
        }
        // There are four outcomes. With add rights and an extra element, for example "['agency']"
        // and repeat "1", it writes var progamAddElement=['agency'];var repeatProgram = '1'; var
        // edit =1. The element is unquoted, so it is read as a JavaScript expression. Add rights
        // alone give edit=1 plus repeatProgram, and a plain program field gives edit=0. Each of
        // these also loads program_selecttree.js, and no program field gives an empty string.
        if (isPubProgram && isAddProgram && !progamAddElement.equals("")) {
            return new StringBuffer()
                    .append("<script>")
                    .append("var progamAddElement=")
                    .append(progamAddElement)
                    .append(";var repeatProgram = '")
                    .append(repeatProgram)
                    .append("'; var edit =1;</script>")
                    .append(
                            "<script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ")
                    .toString();
        } else if (isPubProgram && isAddProgram) {
            return new StringBuffer().append("<script>var edit =1;")
                    .append("var repeatProgram = '").append(repeatProgram)
                    .append("';</script>").append(
                            "<script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ")
                    .toString();
        } else if (isPubProgram) {
            return "<script>var edit =0;</script>"
                    + "<script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ";
        } else {
            return "";
        }
    }

    /**
     * 文本框选中
     *
     * @return String 输出结果
     */
    private String addFocus() {
        // When the document is ready, each text input inside #edittable that is not read-only gets
        // a focus handler that selects its content. JQ is used here as the page's jQuery handle.
        StringBuffer buf = new StringBuffer();
        buf.append("<script>");
        buf
                .append("JQ(document).ready(function(){JQ('#edittable').find('input').each(function(i){if(this.type=='text' && !this.readOnly)JQ(this).bind('focus',function(){this.select();});});});");
        buf.append("</script>");
        return buf.toString();

    }

    /**
     * 判断函数名是否只含字母
     *
     * @param text 函数名
     * @return 是否正确
     */
    private boolean chkfuncName(String text) {
        try {
            // matches() must cover the whole string, so only one or more ASCII letters pass.
            // "saveForm" is true, while "save1" and "" are false. A null text makes the matcher
            // throw, which is caught, so the method returns false.
            Pattern compiler = Pattern.compile("[a-zA-Z]+$");
            Matcher m = compiler.matcher(text);
            return m.matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 自动补完js
     *
     * @param element元素
     * @param anyvaluetag标志
     * @param srcElement缺省表达式
     * @return js
     */
    private String buildAutoComplete(String element, String anyvaluetag,
            Object srcElement, String expressions, List showLevelList,
            String vouchTypeCode, String elementfilter, String menuid,
            String selectBottom) {
        StringBuffer outHTML = new StringBuffer();

        // The generated function is named after the element, for example
        // agency_bindAutoComplete(inputObj), and the caller passes it the input to bind.
        outHTML.append(" <script>\n function ").append(element).append(
                "_bindAutoComplete(inputObj){\n");
        outHTML.append("    var vouObj = new Object();\n");
        outHTML.append("    var defaultValue = \"\";\n");
        // anyvaluetag is written verbatim, so it must be a JavaScript literal such as true or
        // false.
        outHTML.append(new StringBuffer().append("    var anyvaluetag = ")
                .append(anyvaluetag).append(";\n").toString());
        outHTML.append("    var rowObj;\n");
        outHTML.append("    try{\n");
        // rowObj becomes the first selected row of the global "tmain" only when that object is a
        // datatable. Any script error is swallowed, leaving rowObj undefined.
        outHTML.append(" var tObj = eval(\"tmain\");\n ");
        outHTML
                .append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
        outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
        outHTML.append("   if(selectRows.length>0){\n");
        outHTML.append("    rowObj = selectRows[0];\n");
        outHTML.append("    }\n}\n");

        outHTML.append("    }catch(e){\n}\n");
        // 设置缺省值

        if (srcElement != null && !"".equals(srcElement)) {
            String srcelement = String.valueOf(srcElement);
            if (srcelement.startsWith("tmain")) {
                // For example, with "tmain.agency", indexOf plus 6 skips "tmain." to leave
                // "agency". When rowObj.agency is defined and not "0", defaultValue takes
                // rowObj.agency_code if it exists, otherwise rowObj.agency.
                outHTML.append(" if(").append(expressions).append("){\n");
                outHTML
                        .append(
                                "    if(typeof(rowObj) == \"object\"&&typeof(rowObj.")
                        .append(
                                srcelement.substring(srcelement
                                        .indexOf("tmain.") + 6)).append(
                                ") !=\"undefined\"&&\"0\"!=rowObj.").append(
                                srcelement.substring(srcelement
                                        .indexOf("tmain.") + 6)).append("){\n");
                outHTML.append("    if(typeof(rowObj.").append(
                        srcelement.substring(
                                srcelement.indexOf("tmain.") + 6)).append(
                        "_code)!=\"undefined\")\n");
                outHTML
                        .append("    defaultValue = rowObj.")
                        .append(
                                srcelement.substring(srcelement
                                        .indexOf("tmain.") + 6)).append(
                                "_code;\n");
                // This else pairs with the _code check just above it, not with the row guard.
                outHTML.append("     else ");
                outHTML.append("    defaultValue = rowObj.").append(
                        srcelement.substring(srcelement.indexOf("tmain.") + 6))
                        .append(";\n");
                outHTML.append("    } \n}\n");
            } else {
                outHTML.append("    if(").append(expressions).append("){\n");
                outHTML.append("    defaultValue = '").append(srcelement)
                        .append("';\n");
                outHTML.append("    } \n");
            }
        } else { // 没有缺省值时，得到主表的选中值作为缺省值
            // If the selected row has no usable value, the input's existing valuecode is used
            // instead. For a valuecode of "001,001002", the last comma-separated part, "001002",
            // becomes the default.
            outHTML.append(" if(").append(expressions).append("){\n");
            outHTML
                    .append(
                            "    if(typeof(rowObj) == \"object\"&&typeof(rowObj.")
                    .append(element).append(") !=\"undefined\"&&\"0\"!=")
                    .append("rowObj.").append(element).append("){\n");
            outHTML.append("    defaultValue = rowObj.").append(element).append(
                    "_code;\n");
            outHTML
                    .append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
            outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
            outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");

        }
        // 扩展表达式
        if (showLevelList.size() > 0) {
            for (int j = 0; j < showLevelList.size(); j++) {
                String elementname = (String) showLevelList.get(j);
                if (elementname.indexOf("tmain") != -1) {
                    outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
                    outHTML.append(" vouObj.").append(
                            elementname.substring(elementname
                                    .indexOf("tmain.") + 6)).append("=rowObj.")
                            .append(
                                    elementname.substring(elementname
                                            .indexOf("tmain.") + 6)).append(
                                    ";\n}\n");
                } else {
                    outHTML.append("if($(\"").append(formid).append("\").")
                            .append(elementname).append(
                                    ".valueid!=null && $(\"").append(formid)
                            .append("\").").append(elementname).append(
                                    ".valueid!='')\n");
                    outHTML.append("vouObj.").append(
                            elementname.replaceFirst("main", "")).append(
                            " = $(\"").append(formid).append("\").").append(
                            elementname).append(".valueid;\n");
                }
            }

        }

        // menuid is written unquoted, so it must be a JavaScript expression such as a number. The
        // vouchTypeCode, element, parsetype, elementfilter and selectBottom values are passed as
        // string literals. parsetype comes from the field, not from a parameter.
        outHTML.append("bindAutoComplete(inputObj,").append(menuid).append(
                ",\"").append(vouchTypeCode).append("\",\"").append(element)
                .append("\",true,true,true,vouObj,defaultValue,").append(
                        "anyvaluetag,\"").append(parsetype).append("\",\"")
                .append(elementfilter).append("\",\"").append(selectBottom)
                .append("\");\n");
        outHTML.append(" }</script>");
        return outHTML.toString();

    }

    /**
     * 元素清除function名称
     *
     * @param element元素
     * @param clearJsFunction清除脚本
     * @return js
     */
    private String getClearFunctionName(String element, String clearJsFunction) {
        // The name depends only on the element, for example clear_agency(). clearJsFunction only
        // decides whether a name exists at all.
        if (clearJsFunction != null && !clearJsFunction.equals("")) {
            return new StringBuffer().append("clear_").append(element).append(
                    "()").toString();
        } else {
            return "";
        }

    }

    /**
     * 元素清除function执行
     *
     * @param element元素
     * @param clearJsFunction清除脚本
     * @return js
     */
    private String getClearFunctionNameExecute(String element,
            String clearJsFunction) {
        // The result is the call statement, for example "clear_agency();", or an empty string when
        // there is nothing to clear. The caller can therefore append it unconditionally.
        if (!getClearFunctionName(element, clearJsFunction).equals("")) {
            return new StringBuffer().append(
                    getClearFunctionName(element, clearJsFunction)).append(";")
                    .toString();
        } else {
            return "";
        }

    }

    /**
     * 元素清除js方法
     *
     * @param formId中的formId
     * @param element当前元素
     * @param clearJsFunction清除的元素
     * @return js
     */
    private String getClearFunctionContent(String formId, String element,
            String clearJsFunction) {
        StringBuffer jsContent = new StringBuffer();
        if (clearJsFunction != null && !clearJsFunction.equals("")) {
            jsContent.append("function ").append(
                    getClearFunctionName(element, clearJsFunction)).append(
                    "{\n");
            // clearJsFunction is a semicolon-separated list of element names. With formId "f1",
            // element "agency" and "dept;bank", the function calls clearInput and then datasynch
            // on $("f1").dept and then on $("f1").bank. A trailing semicolon adds no entry,
            // because split drops trailing empty strings. All calls share one try block, so the
            // first failure skips the remaining elements.
            String[] elements = clearJsFunction.split(";");
            jsContent.append("  try {\n");
            for (int i = 0; i < elements.length; i++) {
                jsContent.append("     clearInput(").append("$(\"").append(
                        formId).append("\").").append(elements[i]).append(
                        ");\n");
                jsContent.append("     datasynch(").append("$(\"").append(
                        formId).append("\").").append(elements[i]).append(
                        ");\n");
            }
            jsContent.append("  }catch(e){\n}\n");
            jsContent.append("}\n");
            return jsContent.toString();
        } else {
            return "";
        }

    }

    /**
     * 获取数字并进行校验的脚本
     *
     * @return 校验负号的脚本
     */
    private String getCheckNumber() {
        // The snippet expects a variable obj in the enclosing JavaScript function, and it returns
        // from that function when the value is just "-". A value with a leading minus is cut at
        // the next "-". For "-12-3", tempvalue is "12-3" with its "-" at index 2, so obj.value
        // becomes "-" plus substring(1,3), giving "-12". "--5" collapses to "-" and returns.
        // Values without a leading "-" are left unchanged.
        StringBuffer checks = new StringBuffer();
        checks
                .append("                 if(obj.value.indexOf(\"-\")== 0 && obj.value.length ==1){return ; }\n");
        checks
                .append("                 if((obj.value.indexOf(\"-\") == 0) && obj.value.length >1) {\n");
        checks
                .append("                 var tempvalue =obj.value.substring(1,obj.value.length);\n");
        checks
                .append("     if(tempvalue.indexOf(\"-\") >= 0) {obj.value =(obj.value.substring(0,1))+(obj.value.substring(1,(tempvalue.indexOf(\"-\")+1))); if(obj.value ==(\"-\")){return;}}\n");
        checks.append("                 } \n");
        return checks.toString();
    }

    /**
     *
     * 取得系统参数预算项目树类型
     */
    private String getProgramTreeType() {
        // The result is the paramdata of the system setting "ifmis_programtree_type", read through
        // the bean named "fasp.systemset.systemSetBPO". The setting must exist, since the returned
        // DTO is dereferenced.
        ISystemSetService systemSetService = (ISystemSetService) DBUtil
                .getBeanByName("fasp.systemset.systemSetBPO");
        SystemSetDTO programSystemSetDTO = systemSetService
                .findSystemSetByCode("ifmis_programtree_type");
        return programSystemSetDTO.getParamdata();
    }

    /**
     * 判断元素是否被外部依赖
     *
     * @param vchtypecode
     * @param elementfield
     * @return 是否有来源要素
     */
    private boolean checkSource(String vchtypecode, String elementfield) {
        CommonBo commonBo = ServiceFactory.getCommonBo();
        // 本表内依赖
        ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchtypecode,
                elementfield);
        // Only the column configured for this voucher type and field is consulted. A non-null,
        // non-empty source element means the field takes its value from another element.
        if (elementcolumn.getSourceelement() != null
                && !elementcolumn.getSourceelement().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /*******************************************************************************************************************
     * Methods for set/get Property
     */

    public String getFormid() {
        return formid;
    }

    /**
     * formid is embedded as the $("...") lookup key in the clear, leaf-check and autocomplete
     * scripts. It must be set before those are built.
     */
    public void setFormid(String formid) {
        this.formid = formid;
    }

    public List getElementList() {
        return elementList;
    }

    public void setElementList(List elementList) {
        this.elementList = elementList;
    }

    public List getRequirementList() {
        return requirementList;
    }

    public void setRequirementList(List requirementList) {
        this.requirementList = requirementList;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getParsetype() {
        return parsetype;
    }

    /**
     * parsetype is passed as the parse-type argument of each generated bindAutoComplete call.
     */
    public void setParsetype(String parsetype) {
        this.parsetype = parsetype;
    }

    public boolean isAutocomplete() {
        return autocomplete;
    }

    public void setAutocomplete(boolean autocomplete) {
        this.autocomplete = autocomplete;
    }

    public boolean isNegative() {
        return negative;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }

    public void setElementvalue(String elementvalue) {
        this.elementvalue = elementvalue;
    }
}
