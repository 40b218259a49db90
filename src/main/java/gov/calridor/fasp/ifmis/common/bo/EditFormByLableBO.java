package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.EditFormByLableDAO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.ui.taglib.CommonTag;
import gov.calridor.fasp.ifmis.system.ui.taglib.EditFormTag;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds generated JavaScript for edit forms: auto-complete, clear functions and
 * number checks, and validates function names.
 */
public class EditFormByLableBO extends CommonTag {
    private static final long serialVersionUID = 1L;
    private EditFormByLableDAO editFormByLableDAO;
    private static Log logger = LogFactory.getLog(EditFormTag.class);


    private String formid = "";
    private String pagetype = "";
    private String parsetype = "link";
    private ConfigElement  configElement = null;
    /**
     * matches() needs the whole string to fit, so only non-empty all-letter names pass: "abc"
     * passes, "abc1" and "" fail.
     */
    public final String    chkFunctionName = "[a-zA-Z]+$";

    private String      amtFlag = "";

    private boolean autocomplete = false;
    private boolean negative = false;

    private String addFocus() {
        StringBuffer buf = new StringBuffer();
        buf.append("<script>");
        buf.append("JQ(document).ready(function(){JQ('#edittable').find(\'input\').each(function(i){if(this.type==\'text\' && !this.readOnly)JQ(this).bind(\'focus\',function(){this.select();});});});");
        buf.append("</script>");
        return buf.toString();
    }

    private String buildAutoComplete(String element, String anyvaluetag, Object srcElement, String expressions, List showLevelList, String vouchTypeCode, String elementfilter, String menuid, String selectBottom) {
        StringBuffer outHTML = new StringBuffer();
        outHTML.append(" <script>\n function "+ element+"_bindAutoComplete(inputObj){\n");
        outHTML.append("    var vouObj = new Object();\n");
        outHTML.append("    var defaultValue = \"\";\n");
        outHTML.append("    var anyvaluetag = "+ anyvaluetag+";\n");
        outHTML.append("    var rowObj;\n");
        outHTML.append("    try{\n");
        // If tmain is missing or not a datatable, the error is swallowed and rowObj stays
        // undefined. Only the first selected row is used.
        outHTML.append(" var tObj = eval(\"tmain\");\n ");
        outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
        outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
        outHTML.append("   if(selectRows.length>0){\n");
        outHTML.append("    rowObj = selectRows[0];\n");
        outHTML.append("    }\n}\n");
        outHTML.append("    }catch(e){\n}\n");
        // An empty source counts as no source. A source not starting with "tmain" is used as a
        // literal default.
        if(srcElement != null && !"".equals(srcElement)) {
            String srcelement= String.valueOf(srcElement);
            if(srcelement.startsWith("tmain")){// 转源自取行数据
                outHTML.append(" if("+expressions+"){\n");
                // The field name is the text after "tmain.", so "tmain.agency" reads
                // rowObj.agency. Its _code variant is preferred when defined. A value of "0"
                // counts as unset.
                outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.") + 6)+") !=\"undefined\"&&\"0\"!=rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6)+"){\n");
                outHTML.append("    if(typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.") + 6)+"_code)!=\"undefined\")\n");
                outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.") + 6)+"_code;\n");
                outHTML.append("        else ");
                outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.") + 6)+";\n");// 转源自
                outHTML.append("    } \n}\n");
            }else{
                outHTML.append("    if("+expressions+"){\n");
                outHTML.append("    defaultValue = '"+srcelement+"';\n");
                outHTML.append("    } \n");
            }
        }else {
            outHTML.append(" if("+expressions+"){\n");
            // Without a source, the row's _code value is used only when the row field is set and
            // not "0". Otherwise the last entry of valuecode is used, so "a,b,c" gives "c".
            outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+element+") !=\"undefined\"&&\"0\"!=rowObj."+element+"){\n");
            outHTML.append("    defaultValue = rowObj."+element+"_code;\n");
            outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
            outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
            outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
        }
        if (showLevelList.size() > 0){
            for (int j=0;j<showLevelList.size();j++){
                String elementname = (String)showLevelList.get(j);
                if(elementname.indexOf("tmain")!=-1){// 自关联
                    outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
                    // Self-related levels copy the same-named field from the selected row, and
                    // only when a row was found.
                    outHTML.append(" vouObj."+elementname.substring(elementname.indexOf("tmain.") + 6)+"=rowObj."+elementname.substring(elementname.indexOf("tmain.") + 6)+";\n}\n");
                 }else {// 普通表单
                    outHTML.append("if($(\""+formid+"\")."+elementname+".valueid!=null && $(\""+formid+"\")."+elementname+".valueid!='')\n");
                    // Only the first "main" is dropped, so "mainagency" sets vouObj.agency.
                    outHTML.append(("vouObj." + elementname.replaceFirst("main","")) + " = $(\""+formid+"\")."+elementname+".valueid;\n");
                }
            }
        }
        // menuid goes in unquoted, so it must already be a valid JavaScript expression.
        outHTML.append("bindAutoComplete(inputObj,"+menuid+",\""+vouchTypeCode+"\",\""+element+"\",true,true,true,vouObj,defaultValue,anyvaluetag,\""+parsetype+"\",\""+ elementfilter+"\",\""+selectBottom+ "\");\n");
        outHTML.append(" }</script>");
        return outHTML.toString();
    }

    private boolean checkSource(String vchtypecode, String elementfield) {
        CommonBo commonBo = ServiceFactory.getCommonBo();
        ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchtypecode, elementfield);
        // True only when both the source element and the table are non-empty.
        if (elementcolumn.getSourceelement() != null && !elementcolumn.getSourceelement().equals("") && elementcolumn.getTable() != null && !elementcolumn.getTable().equals("")) {
            return true;
        }else{
           return false;
        }
    }

    private boolean chkfuncName(String text) {
        try {
            Pattern pattern = Pattern.compile(chkFunctionName);
            Matcher matcher = pattern.matcher(text);
            return matcher.matches();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String getCheckNumber() {
        StringBuffer checks = new StringBuffer();
        // This fragment expects an input named obj in the calling function. A lone "-" returns
        // early so a negative number can still be typed.
        checks.append("          if(obj.value.indexOf(\"-\")== 0 && obj.value.length ==1){return ; }\n");
        checks.append("      if((obj.value.indexOf(\"-\") == 0) && obj.value.length >1) {\n");
        checks.append("      var tempvalue =obj.value.substring(1,obj.value.length);\n");
        // A second minus is cut off with the text after it, so "-12-3" becomes "-12".
        checks.append("     if(tempvalue.indexOf(\"-\") >= 0) {obj.value =(obj.value.substring(0,1))+(obj.value.substring(1,(tempvalue.indexOf(\"-\")+1))); if(obj.value ==(\"-\")){return;}}\n");
        checks.append("                 } \n");
        return checks.toString();
    }


    private String getClearFunctionContent(String formId, String element, String clearJsFunction) {
        StringBuffer jsContent = new StringBuffer();
        if(clearJsFunction!=null && !clearJsFunction.equals("")){
            jsContent.append("function ").append(getClearFunctionName(element, clearJsFunction)).append("{\n");
            // Each ";"-separated entry names a form field. For "a;b", fields a and b are each
            // cleared and then synchronised.
            String[] elements = clearJsFunction.split(";");
            jsContent.append("  try {\n");
            for(int i=0;i<elements.length;i++){
                jsContent.append("     clearInput(").append("$(\"" + formId +"\").").append(elements[i]).append(");\n");
                jsContent.append("     datasynch(").append("$(\"" + formId +"\").").append(elements[i]).append(");\n");
            }
            jsContent.append("  }catch(e){\n}\n");
            jsContent.append("}\n");
            return jsContent.toString();
        }else{
            return "";
        }
    }

    private String getClearFunctionName(String element,String clearJsFunction){
        if(clearJsFunction!=null && !clearJsFunction.equals("")){
            // The name carries "()", so the same text serves as declaration header and as call.
            return new StringBuffer().append("clear_").append(element).append("()").toString();    
        }else{
            return "";
        }
    }

    private String getClearFunctionNameExecute(String element,String clearJsFunction){
        // getClearFunctionName never returns null, so only clearJsFunction decides the result, for
        // example "clear_agency();".
        if(getClearFunctionName(element,clearJsFunction)!=null && clearJsFunction!=null && !clearJsFunction.equals("")){
            return new StringBuffer().append(getClearFunctionName(element,clearJsFunction)).append(";").toString();    
        }else{
            return "";
        }
    }
}
