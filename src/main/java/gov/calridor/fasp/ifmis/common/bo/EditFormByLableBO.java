/*
 * Renders a configurable edit area as an HTML table plus the JavaScript that drives it.
 * getEditformHtml reads field rows through the DAO, splits them by GROUPID, skips fields hidden
 * for the current page type, lays the rest out in rows of six cells, and for each item type writes
 * the widget together with its share of several script bodies. Those bodies are gathered in
 * buffers during the field loop and written after the table as shared functions that copy values
 * between the inputs and a selected datatable row, apply defaults, build submit data and check
 * required fields. The private helpers return script text for autocomplete binders, clear
 * functions, focus handling and the public program script, and are called from inside that loop or
 * just after it. Settings such as formid, pagetype, parsetype, negative and the DAO live in fields
 * that are set before the call, and each render also overwrites configElement, formid, amtFlag and
 * autocomplete.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.EditFormByLableDAO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.ui.taglib.CommonTag;
import gov.calridor.fasp.ifmis.system.ui.taglib.EditFormTag;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds generated JavaScript for edit forms: auto-complete, clear functions and
 * number checks, and validates function names.
 */
public class EditFormByLableBO extends CommonTag {
    private static final long serialVersionUID = 1L;
    /**
     * Source of the configuration rows read in getEditformHtml, which calls editFormConfig on it
     * directly, so setEditFormByLableDAO has to run before any render.
     */
    private EditFormByLableDAO editFormByLableDAO;
    /**
     * Messages from this class are logged under the EditFormTag category, so log settings meant
     * for this output have to name that class.
     */
    private static Log logger = LogFactory.getLog(EditFormTag.class);


    /**
     * Id of the form that every generated field reference is written against. getEditformHtml
     * replaces it with its formidtemp argument before building anything, so a value set earlier
     * through setFormid does not survive a render.
     */
    private String formid = "";
    /**
     * Compared case-insensitively with add, mod and audit to pick the visibility and modifiability
     * columns. Any other value, the empty default included, applies none of those rules, so every
     * configured field is shown and stays editable.
     */
    private String pagetype = "";
    /**
     * Written as a quoted string into the generated bindAutoComplete,
     * selectElementTreeForEditWithFieldCTRL and divShow calls; it defaults to link.
     */
    private String parsetype = "link";
    /**
     * Page configuration taken from the request attribute UIConfigElement at the start of each
     * render. It supplies vouchTypeCode, amtFlag and LINKNAME, and receives elementvalue just
     * before it is handed to getEditConfigString.
     */
    private ConfigElement  configElement = null;
    /**
     * Used with Matcher.matches, so the whole text must be ASCII letters for a default value to
     * count as a function name: today matches, while today() and f1 do not.
     */
    public final String    chkFunctionName = "[a-zA-Z]+$";

    /**
     * Money scale factor held as a numeric string. It is set during each render and written
     * unquoted into the money scripts, where amounts are divided by it for display and multiplied
     * by it for comparison.
     */
    private String      amtFlag = "";

    /**
     * Copied from getEditformHtml's own argument before the field loop, so within a render the
     * field and the parameter agree; the singlediv branch reads both.
     */
    private boolean autocomplete = false;
    /**
     * When false, each field's ISNEGATIVE is forced to 0 before it reaches the money formatting
     * calls, whatever the configuration says.
     */
    private boolean negative = false;

    /**
     * Returns a script that gives each writable text input inside #edittable a focus handler that
     * selects its whole text. Readonly inputs and inputs of other types fail the type and readOnly
     * test and keep their usual focus behaviour. It is appended after the table has been written.
     */
    private String addFocus() {
        StringBuffer buf = new StringBuffer();
        buf.append("<script>");
        buf.append("JQ(document).ready(function(){JQ('#edittable').find(\'input\').each(function(i){if(this.type==\'text\' && !this.readOnly)JQ(this).bind(\'focus\',function(){this.select();});});});");
        buf.append("</script>");
        return buf.toString();
    }

    /**
     * Builds a script defining ELEMENT_bindAutoComplete(inputObj), which the input's focus or
     * click handler calls. At run time the function takes the first selected row of the tmain
     * datatable as rowObj, then picks defaultValue from SRCELEMENT (a tmain column of that row,
     * preferring its _code twin, or a literal), else from the row's own ELEMENT_code, else from
     * the last entry of the input's valuecode. Each SHOWLEVELCONFIG entry then puts a related
     * value into vouObj before bindAutoComplete receives the menu id, voucher type, element,
     * defaults and filters.
     */
    private String buildAutoComplete(String element, String anyvaluetag, Object srcElement, String expressions, List showLevelList, String vouchTypeCode, String elementfilter, String menuid, String selectBottom) {
        StringBuffer outHTML = new StringBuffer();
        outHTML.append(" <script>\n function "+ element+"_bindAutoComplete(inputObj){\n");
        outHTML.append("    var vouObj = new Object();\n");
        outHTML.append("    var defaultValue = \"\";\n");
        outHTML.append("    var anyvaluetag = "+ anyvaluetag+";\n");
        outHTML.append("    var rowObj;\n");
        outHTML.append("    try{\n");
        // The eval and row lookup sit inside the try opened above, so a page without a tmain
        // datatable, or with no row selected, leaves rowObj undefined and the default lookup below
        // simply finds nothing.
        outHTML.append(" var tObj = eval(\"tmain\");\n ");
        outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
        outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
        outHTML.append("   if(selectRows.length>0){\n");
        outHTML.append("    rowObj = selectRows[0];\n");
        outHTML.append("    }\n}\n");
        outHTML.append("    }catch(e){\n}\n");
        // srcElement is typed Object and turned into text with String.valueOf; a null or empty
        // value falls through to the element's own row column and then to the input's valuecode.
        if(srcElement != null && !"".equals(srcElement)) {
            String srcelement= String.valueOf(srcElement);
            if(srcelement.startsWith("tmain")){// 转源自取行数据
                outHTML.append(" if("+expressions+"){\n");
                // The row column is everything after tmain. in SRCELEMENT, so tmain.agency reads
                // rowObj.agency. The column's _code twin is preferred when present, and a row
                // value of "0" counts as empty and leaves defaultValue blank.
                outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.") + 6)+") !=\"undefined\"&&\"0\"!=rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6)+"){\n");
                outHTML.append("    if(typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.") + 6)+"_code)!=\"undefined\")\n");
                outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.") + 6)+"_code;\n");
                outHTML.append("        else ");
                outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.") + 6)+";\n");// 转源自
                outHTML.append("    } \n}\n");
            }else{
                outHTML.append("    if("+expressions+"){\n");
                // A SRCELEMENT that does not start with tmain is written inside single quotes as a
                // fixed default, still guarded by the EXPRESSIONS condition.
                outHTML.append("    defaultValue = '"+srcelement+"';\n");
                outHTML.append("    } \n");
            }
        }else {
            outHTML.append(" if("+expressions+"){\n");
            outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+element+") !=\"undefined\"&&\"0\"!=rowObj."+element+"){\n");
            outHTML.append("    defaultValue = rowObj."+element+"_code;\n");
            // Fallback when the row gives nothing: the last comma-separated entry of the input's
            // valuecode is used, so a valuecode of 01,0101 yields 0101.
            outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
            outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
            outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
        }
        // Each show-level entry adds one property to vouObj, which bindAutoComplete then receives
        // along with the other arguments.
        if (showLevelList.size() > 0){
            for (int j=0;j<showLevelList.size();j++){
                String elementname = (String)showLevelList.get(j);
                // Entries containing tmain copy the selected row's column into vouObj under the
                // name after tmain.; other entries read the valueid of that form field and store
                // it under its name with the first main removed, so mainagency becomes
                // vouObj.agency.
                if(elementname.indexOf("tmain")!=-1){// 自关联
                    outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
                    outHTML.append(" vouObj."+elementname.substring(elementname.indexOf("tmain.") + 6)+"=rowObj."+elementname.substring(elementname.indexOf("tmain.") + 6)+";\n}\n");
                 }else {// 普通表单
                    outHTML.append("if($(\""+formid+"\")."+elementname+".valueid!=null && $(\""+formid+"\")."+elementname+".valueid!='')\n");
                    outHTML.append(("vouObj." + elementname.replaceFirst("main","")) + " = $(\""+formid+"\")."+elementname+".valueid;\n");
                }
            }
        }
        // The menu id is written without quotes, so it has to be digits or the word null, which
        // menuParam ensures when submenu comes from the request; every other string argument is
        // quoted.
        outHTML.append("bindAutoComplete(inputObj,"+menuid+",\""+vouchTypeCode+"\",\""+element+"\",true,true,true,vouObj,defaultValue,anyvaluetag,\""+parsetype+"\",\""+ elementfilter+"\",\""+selectBottom+ "\");\n");
        outHTML.append(" }</script>");
        return outHTML.toString();
    }

    /**
     * Returns true only when the voucher type's column definition for this field names both a
     * source element and a table. The select branch uses the answer to decide whether options are
     * fetched at page load through getSelect.
     */
    private boolean checkSource(String vchtypecode, String elementfield) {
        CommonBo commonBo = ServiceFactory.getCommonBo();
        ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchtypecode, elementfield);
        if (elementcolumn.getSourceelement() != null && !elementcolumn.getSourceelement().equals("") && elementcolumn.getTable() != null && !elementcolumn.getTable().equals("")) {
            return true;
        }else{
           return false;
        }
    }

    private boolean chkfuncName(String text) {
        try {
            // The pattern is compiled on every call. A null text makes matcher throw, which is
            // caught below, printed and reported as no match.
            Pattern pattern = Pattern.compile(chkFunctionName);
            Matcher matcher = pattern.matcher(text);
            return matcher.matches();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a script fragment working on obj.value: a lone minus returns early so typing can
     * continue, and a second minus after the first cuts the value just before it. Example: -12-3
     * becomes -12, and --5 becomes - and then returns.
     */
    private String getCheckNumber() {
        StringBuffer checks = new StringBuffer();
        checks.append("          if(obj.value.indexOf(\"-\")== 0 && obj.value.length ==1){return ; }\n");
        checks.append("      if((obj.value.indexOf(\"-\") == 0) && obj.value.length >1) {\n");
        checks.append("      var tempvalue =obj.value.substring(1,obj.value.length);\n");
        checks.append("     if(tempvalue.indexOf(\"-\") >= 0) {obj.value =(obj.value.substring(0,1))+(obj.value.substring(1,(tempvalue.indexOf(\"-\")+1))); if(obj.value ==(\"-\")){return;}}\n");
        checks.append("                 } \n");
        return checks.toString();
    }


    /**
     * With a non-empty clearJsFunction, emits function clear_ELEMENT() that runs clearInput and
     * then datasynch on each semicolon-separated field name of the same form, so a;b empties a and
     * then b. The text lists fields to clear, not a function to call. Errors inside the generated
     * function are swallowed; with no text nothing is emitted and no clear function exists.
     */
    private String getClearFunctionContent(String formId, String element, String clearJsFunction) {
        StringBuffer jsContent = new StringBuffer();
        if(clearJsFunction!=null && !clearJsFunction.equals("")){
            jsContent.append("function ").append(getClearFunctionName(element, clearJsFunction)).append("{\n");
            // Trailing semicolons add no entries, because String.split drops trailing empty
            // strings.
            String[] elements = clearJsFunction.split(";");
            jsContent.append("  try {\n");
            // datasynch after each clearInput pushes the emptied value on to the selected row
            // before the next field is cleared.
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

    /**
     * Returns the name with call parentheses, such as clear_agency(), which serves both as the
     * declaration in getClearFunctionContent and, with a semicolon added, as the call placed in
     * clear buttons.
     */
    private String getClearFunctionName(String element,String clearJsFunction){
        if(clearJsFunction!=null && !clearJsFunction.equals("")){
            return new StringBuffer().append("clear_").append(element).append("()").toString();    
        }else{
            return "";
        }
    }

    /**
     * Returns the call plus a semicolon for insertion into an onclick ahead of datasynch, or an
     * empty string so the clear button runs only clearInput and datasynch. getClearFunctionName
     * never returns null, so the outcome rests on clearJsFunction alone.
     */
    private String getClearFunctionNameExecute(String element,String clearJsFunction){
        if(getClearFunctionName(element,clearJsFunction)!=null && clearJsFunction!=null && !clearJsFunction.equals("")){
            return new StringBuffer().append(getClearFunctionName(element,clearJsFunction)).append(";").toString();    
        }else{
            return "";
        }
    }

    /**
     * 生成编辑区的HTML及其脚本
     */
    public String getEditformHtml(HttpServletRequest requesttemp,String formidtemp,String linkname ,String elementValue,String tableName,boolean autocomplete){
    	// The request has to carry the UIConfigElement attribute, since configElement is used
    	// directly a few lines below to read vouchTypeCode.
    	HttpServletRequest request=requesttemp;
    	configElement=(ConfigElement)request.getAttribute("UIConfigElement");
    	// formid is replaced before any markup is built because every generated field reference
    	// below is written with it.
    	setFormid(formidtemp);
        List elementList = new ArrayList();
        List requirementList = new ArrayList();
        StringBuffer outHTML = new StringBuffer("");
        ConfigElement conditions = null;
        // Configuration rows for this link name and element value; elementValue is also passed on
        // to the tree picker calls and stored on configElement near the end.
        conditions = editFormByLableDAO.editFormConfig(linkname, elementValue);
        Object vouchTypeCodeValue = configElement.get("vouchTypeCode");
        // A non-string vouchTypeCode is turned into text; only an absent one stops the render.
        String vouchTypeCode = vouchTypeCodeValue == null ? null : vouchTypeCodeValue.toString();
        if(vouchTypeCode == null){
        	logger.error("该页面没有配置编辑区交易凭证编码");
        	return "";
        }
        //金额显示金额单位的控制，前台传向session，session控制显示
        amtFlag =String.valueOf((configElement.get("amtFlag") != null?configElement.get("amtFlag"):"1"));
        // The money scale factor comes from the configured amtFlag, or "1" when none is set, and
        // is written unquoted into the generated scripts, so it must be a numeric string. A
        // session attribute "amtunit" is a one-shot choice sent from the page. It is read, removed
        // and stored again under LINKNAME plus "_amtunit", so later renders of the same link keep
        // the unit and other links are not affected. Without a fresh choice, the per-link value
        // overrides the configured one. This runs before the check for an empty configuration, so the value is
        // moved even when the render then returns empty.
        if(request.getSession().getAttribute("amtunit") != null ){
        	amtFlag = (String)request.getSession().getAttribute("amtunit");
        	request.getSession().removeAttribute("amtunit");
        	request.getSession().setAttribute(configElement.get("LINKNAME")+"_amtunit",amtFlag);
        } else if (request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit") != null) {
        	amtFlag = (String)request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit");
        } 
        // Maps the scale to the label added to money field titles: 1, 10000, 1000000 and 10000000
        // each have their own label, 2 shows no label and is then treated as scale 1, and any
        // other value keeps its number and gets no label.
        String amtunit = "";
        if(amtFlag != null){
        	if("1".equals(amtFlag)){
        		amtunit = "(元)"; 
        	} else if ("10000".equals(amtFlag)){
        		amtunit = "(万元)"; 
        	} else if ("1000000".equals(amtFlag)){
        		amtunit = "(百万元)"; 
        	} else if ("10000000".equals(amtFlag)){
        		amtunit = "(千万元)"; 
        	} else if ("2".equals(amtFlag)){
        		amtunit = "";
        		amtFlag = "1";
        	}
        }
        //金额显示金额单位的控制，前台传向session，session控制显示 end
        //记录子菜单的编码
        String submenu ="";
        // hiddenmenuid, when set, is used as it is; otherwise the submenu request parameter passes
        // through menuParam, so a non-numeric value becomes null and is written as the script word
        // null.
        if(hiddenmenuid!=null){
        	submenu = hiddenmenuid;
        }else{
        	submenu = menuParam(request.getParameter("submenu"));
        }
        
        // Nothing at all is written for an empty or absent configuration, not even the opening
        // table.
        if(conditions==null||conditions.size()==0){
			logger.error("配置存在问题,无法获取数据");
			return "";
		}
        /**
         * 是否用自动补全
         */
        this.autocomplete = autocomplete;
        /**
         * 把编辑区中所有的可编辑项都添加进来（包括不可编辑的隐藏域，和可编辑的金额区域的字段）
         */
        List allElementList = new ArrayList();
        // Maps a field name to the fields listed in its SHOWLEVELCONFIG. chkSelfInput is generated
        // from it, so opening the picker of a listed field empties the field that depends on it.
        Map eleMap =new HashMap();
        // Script bodies gathered field by field during the loop and written after the table:
        // datasynch copies inputs to the selected row, datasynchdata and datasynchfromtable copy a
        // row into the inputs, datasynchtoobj copies inputs to a given row, submitData fills
        // editformobj and defaultValueString becomes setDefaultValue.
        StringBuffer datasynch = new StringBuffer("");
        StringBuffer datasynchdata = new StringBuffer("");
        StringBuffer datasynchfromtable = new StringBuffer("");
        StringBuffer datasynchtoobj = new StringBuffer("");
        StringBuffer submitData = new StringBuffer("");
        StringBuffer defaultValueString = new StringBuffer("");
        // These three become JavaScript array literals of lower-case field names. Each starts with
        // [ and gains a trailing comma per entry, which is cut before ] is added, so with no
        // entries the result is [].
        StringBuffer defaultKey = new StringBuffer("[");
        StringBuffer showconfigKey = new StringBuffer("[");
        StringBuffer fromsourceKey = new StringBuffer("[");
         
        // datasynchdata and datasynch are non-empty from here on, so every per-field length()>0
        // test below is true and each field appends its line to both buffers.
        datasynchdata.append(" var rowObj;\n");
        datasynchdata.append(" try{\n");
        datasynch.append(" var rowObj;\n");
       
        // The try and the if opened in datasynch here are closed near the end of this method, only
        // when tableName is set. That is also the only case in which datasynch is written out.
        // datasynchdata always opens a try here, which the end of this method closes.
        if(tableName!=null){
        	// Only in this case does datasynch get the try, the selected-row lookup and the
        	// guarding if; without tableName the lines appended per field are still built but
        	// never written out.
        	datasynch.append(" try{\n");
            // tableName is evaluated by name in the browser, so it must be the script name of a
            // datatable object. Its draw() is also called where datasynch is closed.
            datasynch.append(" var tObj = eval(\""+tableName+"\");\n ");  
            datasynch.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
            datasynch.append("   var selectRows = tObj.getSelectedRow();\n");
            datasynch.append("   if(selectRows.length>0){\n");
            datasynch.append("  rowObj = selectRows[0];\n");
            datasynch.append("    }\n}\n");
            
            // Opens the if that wraps every field's copy-to-row line; its closing brace is
            // appended near the end of this method together with the userFunction call.
            datasynch.append(" if( rowObj!=null && typeof(rowObj) == \"object\"){\n");
            datasynchdata.append(" var tObj = eval(\""+tableName+"\");\n ");  
            datasynchdata.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
            datasynchdata.append("   var selectRows = tObj.getSelectedRow();\n");
            datasynchdata.append("   if(selectRows.length>0){\n");
            datasynchdata.append("      rowObj = selectRows[0];\n");
            datasynchdata.append("    }\n}\n");
            // With no selected row, datasynchdata returns before any field is copied; the return
            // sits inside the try opened above, which is still closed at the end.
            datasynchdata.append(" if(typeof(rowObj) != \"object\" || rowObj==null){\n");
        	datasynchdata.append(" return;\n}\n");
        }
        
        // setDefaultValue always looks up the tmain datatable, whatever tableName is, and also
        // receives a second row as its orerowobj argument.
        defaultValueString.append(" var rowObj;\n");
        defaultValueString.append(" try{\n");
        defaultValueString.append(" var tObj = eval(\"tmain\");\n ");  
        defaultValueString.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
        defaultValueString.append("   var selectRows = tObj.getSelectedRow();\n");
        defaultValueString.append("   if(selectRows.length>0){\n");
        defaultValueString.append("     rowObj = selectRows[0];\n");
        defaultValueString.append("    }\n}\n");
        defaultValueString.append("    }catch(e){\n}\n");

       // 封装参数 根据数据库的记录 
       List fields = conditions.getAttributeList(new String[]{"ITEMID","LINKNAME", "VCHCODE", "ITEMTYPE",
               "ISMONEY", "ELEMENTNAME", "DBCOLUMNNAME", "ISVISIABLE", "SHOWLEVEL","SHOWLEVELCONFIG","INPUTRULE",
               "FROMSOURCE","REQUIREMENT", "REQUIREMENTCOMMENT", "DEFAULTVALUE", "MODIFIABLE","ADDMODIFIABLE",
               "ADDVISIABLE","UPDMODIFIABLE","UPDVISIABLE","AUDITMODIFIABLE","AUDITVISIABLE","ONPROPERTYCHANGE",
               "ONKEYUP","ONATTRIBUTE", "ORDERNUM", "JSFUNCTION","EXPRESSIONS","ALLFIELD","SRCELEMENT","ELEMENTFILTER",
               "CHEKINPUTSTR","INITIATIVE","COLSPANNUM","MAXLENGTH","CLEARJSFUNCTION","ISADDPROGAM","ISNEGATIVE","GROUPID",
               "PROGAMADDELEMENT","INPUTSTYLE","TEXTAREAROWS"});
       
       // Each visible field's JSFUNCTION text is collected verbatim, one per line, and written at
       // the end of the main script block.
       StringBuffer jsFunctionString = new StringBuffer("");
       
       // The wrapper's onkeydown calls switchFocus, which the page has to define. The table id
       // edittable is what addFocus and the detail key script look for.
       outHTML.append("<div id=\"editform\" onkeydown = \"switchFocus()\"> \n");
       outHTML.append("    <table id =\"edittable\" width=\"100%\" border=\"0\" cellspacing=\"0\" style= \"TABLE-LAYOUT:fixed\" cellpadding=\"0\"> \n");
       // Group ids are collected as map keys, so duplicates collapse into one group; rows without
       // GROUPID all share group 9000000.
       Map mapGroupIds = new HashMap();
       for(int i=0;i<fields.size();i++){
    	   Map groupData =(Map) fields.get(i);
    	   if(groupData.get("GROUPID") != null && !groupData.get("GROUPID").toString().equals("")){
    		   mapGroupIds.put(groupData.get("GROUPID"),groupData.get("GROUPID"));
    	   } else {
    		   //没有配置组id的数据归入默认分组
    		   mapGroupIds.put("9000000","9000000");
    	   }
    	   
       }
       // groupIdSize and increase place a separator row after each group except the last: with
       // three groups, separators follow the first and the second.
       int groupIdSize = mapGroupIds.size();
       int increase = 1;
       // The helper hands the ids back as ints, and each is turned into a string again with
       // String.valueOf to fetch that group's rows.
       int[] sortGroupIds = super.getSortedHashtableByKey(mapGroupIds);
       for(int groupId=0;groupId<sortGroupIds.length;groupId++){
    	   // Each group opens its own first row, and the counters below restart per group, so
    	   // column positions are counted from that row.
    	   outHTML.append("      <tr> \n");
    	   outHTML.append(" \n");
    	   // hidden counts rows skipped for the page type, additional counts extra columns taken
    	   // by spans and images, and outnotCotentValue counts filler cells. All three shift
    	   // colSlot, the column where the next label starts, which steps 0, 2, 4 for one-column
    	   // fields.
    	   int hidden = 0 ;
    	   int colSlot = 0;
    	   int rows = 1;
    	   int additional = 0;
    	   int colspanvalue =1;
    	   int spacevalue = 0;
    	   int outnotCotentValue = 0;
    	   // An image cell spans imgheight rows and two columns, so while rows stays within that
    	   // height each new row is shifted two columns.
    	   int imgheight = 8;
    	   boolean havaImg = false;
    	   // CSS classes chosen per field from COLSPANNUM: min classes for one column, m2d for 2,
    	   // mid for 3 and max for anything larger.
    	   String styletext = "textmin";
    	   String styletextpop = "text_popmin";
    	   String styletextno = "text_nomin";
    	   String styletextnopop = "text_nopopmin";
    	   String styleselect = "selectmin";
    	   // Text alignment for plain input fields, changed by INPUTSTYLE: M centres and R
    	   // right-aligns, and other values leave it unchanged.
    	   String inputStyle = "text-align:left";
    	   List resultByGroupId = super.getListByGroupId(fields,String.valueOf(sortGroupIds[groupId]));
    	   // Each row is read as a Map here and as a ConfigElement further on, and keys are looked
    	   // up both in upper case (ITEMTYPE) and lower case (itemtype, ismoney), so the DAO's
    	   // rows have to answer to both spellings.
    	   for(int i =0 ; i<resultByGroupId.size();i++){
              Map m =(Map) resultByGroupId.get(i);
              // colSlot is where this field's label starts within the six-column row. Example:
              // with no hidden rows or spans, the fourth field (i=3) gives 3*2 % 6 = 0, so it
              // starts a new row.
              colSlot=((i-hidden)*2 +additional+ outnotCotentValue)%6;
              // checkcolvalue is the column just after this field's label and first value cell,
              // counted from the group's first row, and is compared with 6*rows. It is computed
              // before this field's own COLSPANNUM is added to additional, and the extra width is
              // checked through spacevalue. Example: a second field with COLSPANNUM 3
              // gives (1+1)*2 = 4, plus spacevalue 2 is 6, which fills row 1 exactly.
              int checkcolvalue =((i-hidden)+1)*2+additional+outnotCotentValue;
              // A span above 1 widens the value cell: COLSPANNUM 3 sets colspanvalue to 3, adds 2
              // to additional for later fields and leaves spacevalue 2 for the overflow test. A
              // non-numeric COLSPANNUM throws NumberFormatException out of the render.
              if(m.get("COLSPANNUM")!=null&&Integer.parseInt(m.get("COLSPANNUM").toString())>1){
            	  spacevalue = Integer.parseInt(m.get("COLSPANNUM").toString());
            	  additional=additional+spacevalue-1;
            	  colspanvalue = spacevalue;
            	  spacevalue--;
            	  if(m.get("COLSPANNUM").toString().equals("2")){
            		  styletext = "textm2d";
                	  styletextpop = "text_popm2d";
                	  styletextno = "text_nom2d";
                	  styletextnopop = "text_nopopm2d";
                	  styleselect = "selectm2d";
            	  }else if(m.get("COLSPANNUM").toString().equals("3")){
            		  styletext = "textmid";
                	  styletextpop = "text_popmid";
                	  styletextno = "text_nomid";
                	  styletextnopop = "text_nopopmid";
                	  styleselect = "selectmid";
            	  }else{
            		  styletext = "textmax";
                	  styletextpop = "text_popmax";
                	  styletextno = "text_nomax";
                	  styletextnopop = "text_nopopmax";
                	  styleselect = "selectmax";
            	  }
              }else{
            	  styletext = "textmin";
            	  styletextpop = "text_popmin";
            	  styletextno = "text_nomin";
            	  styletextnopop = "text_nopopmin";
            	  spacevalue=0;
            	  colspanvalue =1;
              }
              
              if(m.get("INPUTSTYLE")!=null&&!"".equals(m.get("INPUTSTYLE"))){
            	  if("M".equals(m.get("INPUTSTYLE"))){
            		  inputStyle = "text-align:center";
            	  }else if("R".equals(m.get("INPUTSTYLE"))){
            		  inputStyle = "text-align:right";
            	  }
              }
                /** 字段 */
             String element = m.get("DBCOLUMNNAME").toString();
        
               
              /** 是否是必输项 1-是 0-否 */
             String requirement ="";
                
                /** onpropertychange 自定义事件 */
             String onpropertychange ="";
             // fromsource stays empty here and is appended as it is into several input tags.
             String fromsource ="";
             String selectBottom ="";
                
                /** 键盘松开触发事件 */
             String onkeyup = "";
               
                /** 默认属性 */
             String onattribute = "";
                
                /**默认可修改 */
             String modifytag = "1";
             // Stays empty unless the page type's modifiable column turns it into a disabled
             // attribute, which is then added to the field's input and buttons.
             String disabledtag = "";
                
                /** 默认值 */
             String defaultvalue = "";
                
                /** 默认任意值 */
             String anyvaluetag = "0";
                
                /** 默认表达式条件 */
             String expressions = "1==1";
                
             /** 默认最大值*/
             String maxlength = "250";
                
             /** 默认行数*/
             String textarearows = "";
             // TEXTAREAROWS is only read for textarea items; otherwise, or when it is absent, the
             // rows attribute is written empty.
             if("textarea".equals(m.get("ITEMTYPE").toString())&&m.get("TEXTAREAROWS")!=null){
            	 textarearows = m.get("TEXTAREAROWS").toString();
             }
                
                /** 是否为所有项的开关 0为非 1为是 默认值为0 配合srcelement使用 */
             String allField = (m.get("ALLFIELD")==null)?"0":m.get("ALLFIELD").toString();
                
                /** 元素或者页面上定义参数的过滤 */
             String elementfilter = (m.get("ELEMENTFILTER")==null)?"":m.get("ELEMENTFILTER").toString();
                /**检查录入的字符串*/
             String chekinputstr= (m.get("CHEKINPUTSTR")==null)?"":m.get("CHEKINPUTSTR").toString();
             // Set to 1 by FROMSOURCE 1, which switches the default-value code below to a clearing
             // form that empties the field or keeps only leaf values.
             String clearDefaultValue = "0";
             /** 清空时自定义方法 */
             String clearJsFunction = "";
  	     	//表示是否是负数
  	     	String isnegative = (m.get("ISNEGATIVE")==null)?"0":m.get("ISNEGATIVE").toString();
  	     	//未启用负数时不允许输入负数
  	     	if(!isNegative()){
  	     		isnegative = "0";
  	     	}   
  	     	// A field hidden for the page type is counted in hidden and skipped before any list or
  	     	// script is touched, so it gets no input, default, sync line or required check. On
  	     	// add, mod and audit pages the matching VISIABLE column must be 1; an absent value
  	     	// hides the field.
  	     	if ("add".equalsIgnoreCase(pagetype)&&(m.get("ADDVISIABLE")==null || (m.get("ADDVISIABLE")!=null && !"1".equalsIgnoreCase(m.get("ADDVISIABLE").toString()) ) )) {
		     	hidden ++;
		     	continue; 
		     }
			 // On mod pages UPDVISIABLE must be 1 to show the field, with the same effect on
			 // hidden and the column arithmetic.
			 if ("mod".equalsIgnoreCase(pagetype)  ) {
				 if(m.get("UPDVISIABLE")==null || (m.get("UPDVISIABLE")!=null && !"1".equalsIgnoreCase(m.get("UPDVISIABLE").toString()))){
				     	hidden ++;
				     	continue; 
				 }
			 }
			 if ( "audit".equalsIgnoreCase(pagetype) ) {
				 if(m.get("AUDITVISIABLE")==null || (m.get("AUDITVISIABLE")!=null && !"1".equalsIgnoreCase(m.get("AUDITVISIABLE").toString()))){
				     	hidden ++;
				     	continue; 
				 }
			 }
             // Every visible field is listed here, whatever its type; clearEditFormInput later
             // empties the text inputs among them.
             allElementList.add(element);
             /** 是否可修改 */
			 if ("add".equalsIgnoreCase(pagetype)) {
				 // 是否可赋值
				 if (m.get("ADDMODIFIABLE") != null && "1".equalsIgnoreCase(m.get("ADDMODIFIABLE").toString())) {
					 // On each page type the matching column decides editability: 1 keeps the
					 // field editable, 0 or an absent value sets modifytag to 0 and adds a
					 // disabled attribute, and any other value leaves both defaults, so the field
					 // stays editable.
					 modifytag = "1";
					 disabledtag = " ";
	     		 } else if (m.get("ADDMODIFIABLE") == null || "0".equalsIgnoreCase(m.get("ADDMODIFIABLE").toString())) {
	     			 modifytag = "0";
	     			 disabledtag = " disabled=\"disabled\" ";
	     		 }
			 }
			 if ("mod".equalsIgnoreCase(pagetype)) {
				 // 是否可赋值
				 if (m.get("UPDMODIFIABLE") != null && "1".equalsIgnoreCase(m.get("UPDMODIFIABLE").toString())) {
					 modifytag = "1";
					 disabledtag = " ";
	     		 } else if (m.get("UPDMODIFIABLE") == null || "0".equalsIgnoreCase(m.get("UPDMODIFIABLE").toString())) {
	     			 modifytag = "0";
	     			 disabledtag = " disabled=\"disabled\" ";
	     		 }
			 } else if ("audit".equalsIgnoreCase(pagetype)) {
				 // 是否可赋值
				 if (m.get("AUDITMODIFIABLE") != null && "1".equalsIgnoreCase(m.get("AUDITMODIFIABLE").toString())) {
					 modifytag = "1";
					 disabledtag = " ";
	     		 } else if (m.get("AUDITMODIFIABLE") == null || "0".equalsIgnoreCase(m.get("AUDITMODIFIABLE").toString())) {
	     			 modifytag = "0";
	     			 disabledtag = " disabled=\"disabled\" ";
	     		 }
			 }
			// MODIFIABLE 1 turns anyvaluetag to 1, which the picker scripts receive unquoted; it
			// does not change whether the input itself is editable.
			if(m.get("MODIFIABLE")!= null && "1".equalsIgnoreCase(m.get("MODIFIABLE").toString())){
				anyvaluetag = "1";
			}
             // The first field of a group never closes a row, because the group's tr was already
             // opened before the loop. i counts hidden rows as well.
             if(i!=0){
            	 // Coming back to column 0 means the previous row is full, so it is closed and a
            	 // new one opened. While an earlier image still covers the first two columns (rows
            	 // up to imgheight), the new row's positions shift by 2.
            	 if(colSlot==0){
            		 outHTML.append("     </tr> \n");
            		 rows++;
            		 outHTML.append("     <tr> \n");
            		 if(imgheight>=rows&&havaImg){
            			 checkcolvalue =checkcolvalue +2;
            			 additional = additional +2;
            		 }
            	 }
             }
             
             // Overflow test for wide fields: if the field would run past the end of the current
             // row, the rest of the row is filled with empty cells first. Example: third field
             // with COLSPANNUM 3 gives checkcolvalue 6 plus spacevalue 2, above 6, so cells 4 and
             // 5 are padded and outnotCotentValue grows by 2.
             if(i!=0&&(checkcolvalue+spacevalue)>6*rows){
            	 for(int ii =(checkcolvalue-2)%6 ;ii<6;ii++){
            		 outHTML.append("      <td nowrap=nowrap class = 'thwidth'>&nbsp;</td>\n");
            		 outnotCotentValue++;
            	 }
            	 outHTML.append("     </tr> \n");
            	 rows++;
                 outHTML.append("     <tr> \n");
             }
             // Marks that an image was placed in this group, which turns on the two-column shift
             // applied whenever a later row opens.
             if("img".equalsIgnoreCase(m.get("itemtype").toString())){
             	havaImg = true;
             }
             // Each required field is stored as a one-entry map from column name to label, and
             // the two requirementList loops near the end read it back through the map's only key. Only visible rows
             // reach this point, so hidden required fields are never checked.
             if(m.get("REQUIREMENT") != null && "1".equalsIgnoreCase(m.get("REQUIREMENT").toString())){
                 requirement="<span>*</span>";
                 /** 是否必输元素提示 */
                 Map haMap = new HashMap();
                 haMap.put(element,m.get("ELEMENTNAME").toString());
                 requirementList.add(haMap);
             }
             // The text is spliced next to datasynch into the click handlers of the picker widgets
             // and the change handler of selects, and into a file input's onpropertychange.
             if(m.get("onpropertychange")!=null){
            	 onpropertychange = m.get("onpropertychange").toString();
             }
            
             ConfigElement configElements =(ConfigElement) resultByGroupId.get(i);
             // The same row is read as a ConfigElement for the dotted key
             // INPUTRULE.OnlySelectBottom; when present, OnlySelectBottom=true is added to the
             // picker button and passed to checkLevel and bindAutoComplete.
             if(configElements.get("INPUTRULE.OnlySelectBottom")!=null){
            	 selectBottom = " OnlySelectBottom=true ";
             }
             List showLevelList = new ArrayList(); 
             // SHOWLEVELCONFIG is a comma-separated list such as tmain.agency,mainproject. Each
             // entry feeds vouObj in the picker functions, and the field's lower-case name goes
             // into showconfigKey.
             if(m.get("SHOWLEVELCONFIG") != null){
            	 String [] strings = m.get("SHOWLEVELCONFIG").toString().split(",");
            	 showconfigKey.append("\""+element.toLowerCase()+"\",");
            	 for(int j = 0 ; j < strings.length ; j ++){
            		 showLevelList.add(strings[j]);
            	 }
			 }
             // FROMSOURCE 1 records the field in fromsourceKey and switches the default-value code
             // below to its clearing form.
             if (m.get("FROMSOURCE") != null && "1".equalsIgnoreCase(m.get("FROMSOURCE").toString())) {
            	 fromsourceKey.append("\""+element.toLowerCase()+"\",");
            	 clearDefaultValue = "1";
			 }
             /** 默认值 */
             if(m.get("DEFAULTVALUE") != null && !"".equals(m.get("DEFAULTVALUE"))){ 
            	 // A non-empty DEFAULTVALUE puts the field into defaultKey and picks one of three
            	 // forms: a tmain reference read from the selected row, a literal or function name
            	 // for plain inputs and selects, or an id,code-name pair for the tree-like
            	 // pickers.
            	 defaultvalue = m.get("DEFAULTVALUE").toString();
            	 defaultKey.append("\""+element.toLowerCase()+"\",");
            	 // Any value containing tmain is read from the selected tmain row; the column name
            	 // is what follows tmain., so tmain.agency reads rowObj.agency.
            	 if(defaultvalue.indexOf("tmain")!=-1){
            		 // For tree fields the row's X_code and X_name are shown as code-name when
            		 // checkCodeShowFlag allows it, or the name alone, and X itself becomes
            		 // valueid. A row value of 0 counts as empty.
            		 if("tree".equalsIgnoreCase(m.get("itemtype").toString())){
                		 defaultValueString.append(" if(typeof(rowObj)==\"object\"&&typeof(rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +") !=\"undefined\"&&rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)+" !=\"0\"){\n");
                		 if("0".equals(clearDefaultValue)){
                			 defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\""+")){ \n");
                			 defaultValueString.append("  $(\""+formid+"\")."+element+".value= rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +"_code + \"-\" +"+ " rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +"_name;\n");
                			 defaultValueString.append(" } else { \n");
                			 defaultValueString.append("  $(\""+formid+"\")."+element+".value= rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +"_name; }\n");
                			 defaultValueString.append("  $(\""+formid+"\")."+element+".valueid= rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +";\n");
                			 if(!"".equals(selectBottom)){
                				 defaultValueString.append("checkLevel('"+submenu+"','"+vouchTypeCode+"','"+formid+"','"+element+"','"+selectBottom+"','"+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)+"');\n"); 
                			 }
                		 } else if("1".equals(clearDefaultValue)){
                			 // In clearing mode the row value is copied only when X_isleaf is 1;
                			 // otherwise value, valueid and valuecode are all emptied.
                			 defaultValueString.append("  if(rowObj."+ defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +"_isleaf!=''&&rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)+"_isleaf=='1') {\n");
                			 defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\""+")){ \n");
                			 defaultValueString.append("  $(\""+formid+"\")."+element+".value= rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +"_code + \"-\" +"+ " rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +"_name;\n");
                			 defaultValueString.append(" } else { \n");
                			 defaultValueString.append("  $(\""+formid+"\")."+element+".value= rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +"_name; }\n");
                			 defaultValueString.append("     $(\""+formid+"\")."+element+".valueid= rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +";\n");
                			 defaultValueString.append("   } else {\n");
                			 defaultValueString.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n");
                			 defaultValueString.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n");
                			 defaultValueString.append("     $(\""+formid+"\")."+element+".value=\"\";\n      }\n");
                		 }
                		 
                		 // When the row lacks the column, its code or name, or holds 0, the
                		 // displayed value is blanked while valueid is left as it was.
                		 defaultValueString.append("}else if(typeof(rowObj)==\"object\"&&(typeof(rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +") ==\"undefined\"||rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)+" ==\"0\" || typeof(rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)+"_code) ==\"undefined\"||typeof(rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)+"_name) ==\"undefined\")){"+"\n");
                		 defaultValueString.append("     $(\""+formid+"\")."+element+".value= \"\";\n");
                		 defaultValueString.append("}\n");
                	 }else{
                		 // For other item types the row value is copied as it is; in clearing mode
                		 // the field is emptied whenever the row has the column.
                		 defaultValueString.append(" if(typeof(rowObj)==\"object\"&&typeof(rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +") !=\"undefined\"){\n");
                		 if("0".equals(clearDefaultValue)){
                			 defaultValueString.append("  $(\""+formid+"\")."+element+".value= rowObj."+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6) +";\n");
                			 if(!"".equals(selectBottom)){
                				 defaultValueString.append("checkLevel('"+submenu+"','"+vouchTypeCode+"','"+formid+"','"+element+"','"+selectBottom+"','"+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)+"');\n"); 
                			 }
                		 } else if("1".equals(clearDefaultValue)){
                			 defaultValueString.append("  $(\""+formid+"\")."+element+".value=\"\";\n");
                		 }
                		 
                		 defaultValueString.append("}\n");
                	 }
            	 } else if(!"tree".equalsIgnoreCase(m.get("itemtype").toString())&&!"divtree".equalsIgnoreCase(m.get("itemtype").toString())
            			 && !"singlediv".equalsIgnoreCase(m.get("itemtype").toString()) && !"inputtips".equalsIgnoreCase(m.get("itemtype").toString())){
            		 // For a select the first part of the default, split on commas or else on -,
            		 // is the option value to select, so 02-Other selects the option whose value
            		 // is 02. In clearing mode selects get no default code.
            		 if("select".equalsIgnoreCase(m.get("itemtype").toString())){
            			 if("0".equals(clearDefaultValue)){
            				 try{
            					 String [] selectString = null;
            					 if(defaultvalue.indexOf(",")>-1){
            						 selectString = defaultvalue.split(",");
            					 }else{
            						 selectString = defaultvalue.split("-");
            					 }
            					 if(selectString!=null && selectString.length>0){
            						 defaultValueString.append(" for(var i=0;i< "+"$(\""+formid+"\")."+element+".options.length;i++){ \n");
            						 defaultValueString.append("   if("+"$(\""+formid+"\")."+element+".options[i].value =='"+selectString[0]+"'){\n");
            						 defaultValueString.append("   $(\""+formid+"\")."+element+".options[i].selected = true;\n");
            						 defaultValueString.append(" }}\n");
            					 }
            				 }catch(Exception ex){
            					 if(logger.isErrorEnabled()){
            						 logger.error(ex);
            					 }
            				 }
            			 }
            		 } else if("0".equals(clearDefaultValue)){
            			 // A default made only of letters is taken as the name of a page function
            			 // and, if such a function exists when setDefaultValue runs, its return
            			 // value is used, so today becomes today().
            			 if(chkfuncName(defaultvalue)){
            				 defaultValueString.append(" if(typeof("+defaultvalue+")==\"function\"){\n ");
            				 defaultValueString.append("    $(\""+formid+"\")."+element+".value = "+defaultvalue+"();\n  }\n");
            			 } else if(defaultvalue.indexOf("'")>-1){
            				 // A default containing a single quote is written as a script
            				 // expression, so its quoting has to be valid script; anything else is
            				 // quoted as a string literal.
            				 defaultValueString.append("    $(\""+formid+"\")."+element+".value = "+defaultvalue+";\n");
            			 } else {
            				 defaultValueString.append("    $(\""+formid+"\")."+element+".value = '"+defaultvalue+"';\n");
            			 }
            		 } else if("1".equals(clearDefaultValue)){
            			 // In clearing mode plain fields are emptied instead of receiving the
            			 // literal default.
            			 defaultValueString.append("$(\""+formid+"\")."+element+".value = \"\";\n");
            		 }
            	 } else if("0".equals(clearDefaultValue)){
            		 // For tree-like pickers the default must be id,code-name: 01,01-Office sets
            		 // valueid 01 and shows 01-Office, or Office when checkCodeShowFlag is false.
            		 // Any other number of commas logs an error and empties the field.
            		 try{
            			 try {
            				 String [] devString = defaultvalue.split(",");
            				 if(devString!=null && devString.length==2){
            					 defaultValueString.append("$(\""+formid+"\")."+element+".valueid = \""+devString[0]+"\";\n");
            					 defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\""+")){ \n");
            					 defaultValueString.append("$(\""+formid+"\")."+element+".value = \""+devString[1]+"\";\n");
            					 if(!"".equals(selectBottom)){
            						 defaultValueString.append("checkLevel('"+submenu+"','"+vouchTypeCode+"','"+formid+"','"+element+"','"+selectBottom+"','"+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)+"');\n"); 
            					 }
            					 defaultValueString.append("} else {\n");
            					 String [] devCodeName = devString[1].split("-"); 
            					 defaultValueString.append(" $(\""+formid+"\")."+element+".value = \""+devCodeName[1]+"\";\n");
            					 if(!"".equals(selectBottom)){
            						 defaultValueString.append("checkLevel('"+submenu+"','"+vouchTypeCode+"','"+formid+"','"+element+"','"+selectBottom+"','"+defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)+"')"+";\n"); 
            					 }
            					 defaultValueString.append("}");
            				 }else{
            					 // The log message names the element, so the faulty configuration
            					 // row can be found from the log.
            					 if(logger.isErrorEnabled()){
                     				logger.error(element+"默认值不正确,这里将清空！");      		
                     			} 
            					 defaultValueString.append("$(\""+formid+"\")."+element+".valueid = \"\";\n");
            					 defaultValueString.append("$(\""+formid+"\")."+element+".valuecode = \"\";\n");
            					 defaultValueString.append("$(\""+formid+"\")."+element+".value = \"\";\n");
            				 }
            				
            			 } catch (Exception e) {
            				 defaultValueString.append("}\n");
                			if(logger.isErrorEnabled()){
                				logger.error(e);      		
                			}   
                		 }
            		 } catch (Throwable e) {
            			 throw e;
            		 }
            	 } else if("1".equals(clearDefaultValue)){
            		 defaultValueString.append("$(\""+formid+"\")."+element+".valueid = \"\";\n");
            		 defaultValueString.append("$(\""+formid+"\")."+element+".valuecode = \"\";\n");
            		 defaultValueString.append("$(\""+formid+"\")."+element+".value = \"\";\n");
            	 }
             } else if(!"tree".equalsIgnoreCase(m.get("itemtype").toString())&&!"divtree".equalsIgnoreCase(m.get("itemtype").toString())
            		 && !"singlediv".equalsIgnoreCase(m.get("itemtype").toString()) && !"inputtips".equalsIgnoreCase(m.get("itemtype").toString())){
            	 // Fields without a default are filled from the selected tmain row or, when
            	 // setDefaultValue was given one, from orerowobj, which wins whenever it is not
            	 // null. A textarea also fills its _hid twin, which sync and submit read.
            	 if("textarea".equalsIgnoreCase(m.get("itemtype").toString())){
            		 defaultValueString.append(" if(orerowobj ==null&&typeof(rowObj)==\"object\"&&typeof(rowObj."+element +") !=\"undefined\"){\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value= rowObj."+element +";\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+"_hid.value= rowObj."+element +";\n");
            		 defaultValueString.append("} else if(orerowobj !=null&&typeof(orerowobj)==\"object\"&&typeof(orerowobj."+element +") !=\"undefined\"){\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value= orerowobj."+element +";\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+"_hid.value= orerowobj."+element +";\n");
            		 defaultValueString.append("} else {\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value=\"\";\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+"_hid.value=\"\";\n");
            		 defaultValueString.append(" }\n");
            	 } else if(!"file".equalsIgnoreCase(m.get("itemtype").toString())){
            		 defaultValueString.append(" if(orerowobj ==null&&typeof(rowObj)==\"object\"&&typeof(rowObj."+element +") !=\"undefined\"){\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value= rowObj."+element +";\n");
            		 defaultValueString.append("} else if(orerowobj !=null&&typeof(orerowobj)==\"object\"&&typeof(orerowobj."+element +") !=\"undefined\"){\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value= orerowobj."+element +";\n");
            		 defaultValueString.append("} else {\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value=\"\";\n");
            		 defaultValueString.append(" }\n");
            	 }
             } else {
            	 // Tree, divtree, singlediv and inputtips fields without a default are filled like
            	 // tree defaults, as code-name or name plus valueid, from rowObj or orerowobj. A
            	 // row value of 0 counts as empty.
            	 defaultValueString.append(" if(orerowobj==null&&typeof(rowObj)==\"object\"&&typeof(rowObj."+element +") !=\"undefined\"&&rowObj."+element+" !=\"0\"){\n");
            	 if("0".equals(clearDefaultValue)){
            		 defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\""+")){ \n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value= rowObj."+element +"_code + \"-\" +"+ " rowObj."+element +"_name;\n");
            		 defaultValueString.append(" } else { \n ");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value= rowObj."+element +"_name; }\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".valueid= rowObj."+element +";\n");
            		 if(!"".equals(selectBottom)){
            			 defaultValueString.append("checkLevel('"+submenu+"','"+vouchTypeCode+"','"+formid+"','"+element+"','"+selectBottom+"','"+"rowObj"+"');\n"); 
            		 }
            	 } else if("1".equals(clearDefaultValue)){
            		 // In clearing mode a field with SHOWLEVELCONFIG is always emptied, and any
            		 // other field keeps the row value only when its _isleaf is 1.
            		 if(m.get("SHOWLEVELCONFIG") != null){
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n");
            			 defaultValueString.append(" $(\""+formid+"\")."+element+".value=\"\";\n");
            		 }else{
            			 defaultValueString.append("  if(rowObj."+element+"_isleaf!=''&&rowObj."+element+"_isleaf=='1') {\n");
            			 defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\""+")){ \n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".value= rowObj."+element +"_code + \"-\" +"+ " rowObj."+element +"_name;\n");
            			 defaultValueString.append(" } else { \n ");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".value= rowObj."+element +"_name; }\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valueid= rowObj."+element +";\n   } else {\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".value=\"\";\n      }\n");
            		 }
            	 }
            	 
            	 // The same choice is then made from orerowobj, which this branch reaches only
            	 // when a second row was passed in.
            	 defaultValueString.append("}else if(orerowobj !=null&& typeof(orerowobj)==\"object\"&&typeof(orerowobj."+element +") !=\"undefined\"&&orerowobj."+element+" !=\"0\"){\n");
            	 if("0".equals(clearDefaultValue)){
            		 defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\""+")){ \n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value= orerowobj."+element +"_code + \"-\" +"+ " orerowobj."+element +"_name;\n");
            		 defaultValueString.append(" } else { \n ");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".value= orerowobj."+element +"_name; }\n");
            		 defaultValueString.append("  $(\""+formid+"\")."+element+".valueid= orerowobj."+element +";\n  }\n");
            		 if(!"".equals(selectBottom)){
            			 defaultValueString.append("checkLevel('"+submenu+"','"+vouchTypeCode+"','"+formid+"','"+element+"','"+selectBottom+"',"+"orerowobj"+");\n"); 
            		 }
            	 } else if("1".equals(clearDefaultValue)){
            		 if(m.get("SHOWLEVELCONFIG") != null){
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".value=\"\";\n      }\n");
            		 } else {
            			 defaultValueString.append("  if(orerowobj."+element+"_isleaf!=''&&orerowobj."+element+"_isleaf=='1') {\n");
            			 defaultValueString.append(" if(checkCodeShowFlag("+"\""+element+"\""+")){ \n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".value= orerowobj."+element +"_code + \"-\" +"+ " orerowobj."+element +"_name;\n");
            			 defaultValueString.append(" } else{ \n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".value= orerowobj."+element +"_name;}\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valueid= orerowobj."+element +";\n   } else {\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n");
            			 defaultValueString.append("     $(\""+formid+"\")."+element+".value=\"\";\n      }\n     }\n");
            		 }
            	 }
             }
                
             /** 键盘松开触发事件 */
            	
             if(m.get("ONKEYUP") != null){
          	   // ONKEYUP text is spliced into keyup or blur handlers, depending on the widget,
          	   // ahead of datasynch.
          	   onkeyup = m.get("ONKEYUP").toString(); 
             }
             if(m.get("ONATTRIBUTE") != null){
            	 // ONATTRIBUTE is appended raw inside the tag, so it can carry extra attributes or
            	 // handlers.
            	 onattribute = m.get("ONATTRIBUTE").toString(); 
             }
          
             /** 用户自定义函数 */
             if(m.get("JSFUNCTION") != null){
            	 // Written verbatim into the page script, so the text has to be complete
            	 // JavaScript.
            	 jsFunctionString.append(m.get("JSFUNCTION").toString()).append("\n");
             }
                
             /** 表达式条件 */
             if(m.get("EXPRESSIONS") != null){
            	 // The EXPRESSIONS text becomes the condition guarding the default lookup in this
            	 // field's picker functions; without it the condition is 1==1.
            	 expressions =m.get("EXPRESSIONS").toString();
             }
           //主动弹出
             boolean setInputValue=false;
             // INITIATIVE 1 adds a setInputRuleDefaultValue call to the field's click and change
             // handlers, with the voucher type and submenu written unquoted.
             if(m.get("INITIATIVE") != null&&((String)m.get("INITIATIVE")).equalsIgnoreCase("1")){
            	  setInputValue=true;
              }
             
             /**
                 * 用户可输入的最大长度
                 */
                if(m.get("MAXLENGTH")!= null){
                    // MAXLENGTH is applied only by inputtree and editable plain inputs; the other
                    // widgets keep a fixed 250 or no limit.
                    maxlength = m.get("MAXLENGTH").toString();
                }
                
                /** 用户自定义清空方法 */
                if(m.get("CLEARJSFUNCTION") != null){
                    // The value lists the fields the clear button also empties;
                    // getClearFunctionContent turns it into clear_ELEMENT().
                    clearJsFunction = m.get("clearJsFunction").toString();
                }
            // A tree field shows a text input and a button that both call ELEMENT_selecttree. With
            // autocomplete the input stays writable and binds the autocomplete script on focus
            // instead of opening the tree on click.
            if("tree".equalsIgnoreCase(m.get("itemtype").toString())){
             	outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
             	outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\">");
              	
              	// modifytag is only ever 1 or 0 here; editable fields get the picker handlers,
              	// while the other branch writes the same controls with the disabled attribute and
              	// a grey button image.
              	if(modifytag == "1"){
               	   outHTML.append("<input id=\""+element+"\" name=\""+element+"\" type=text class=\""+styletextpop+"\" ")
               	   .append( autocomplete?"":"readonly");
               	   if(autocomplete){
               		   outHTML.append(" onfocus=\""+element+"_bindAutoComplete(this)\"");
               	   }
               	   outHTML.append(" onclick='chkSelfInput(this);");
               	   if(!autocomplete){
                   	   outHTML.append(element+"_selecttree(this);");           		   
               	   }
               	   if(setInputValue){
               		   outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
               	   }
               	   outHTML.append(onpropertychange+"datasynch(this);'");
              		outHTML.append(fromsource + disabledtag +" />");
              		outHTML.append("<button id=\""+element+"_btn"+"\" style='margin-left:8px;' onclick='chkSelfInput(this.form."+element+");"+element+"_selecttree(this.form."+element+");");
              		 if(setInputValue){
                   	   outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
                      }
              		outHTML.append("datasynch(this.form."+element+");"+onpropertychange+"' "+selectBottom+disabledtag+" ></button>\n");
              		// The clear image appears when any of the three page-type modifiable columns
              		// is 1, not only the one for the current page type.
              		if((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1"))
    						|| (m.get("ADDMODIFIABLE") != null && m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))
    						|| (m.get("UPDMODIFIABLE") != null && m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))){
        			// Clicking it runs clearInput, then the optional clear_ELEMENT() call, then
        			// datasynch so the row also sees the empty value.
        			outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput("+"  $(\""+formid+"\")."+element+");"+getClearFunctionNameExecute(element,clearJsFunction) +"datasynch("+"$(\""+formid+"\")."+element+");'"+">\n");
        			}
              	} else {
              		outHTML.append("<input id=\""+element+"\" name=\""+element+"\" type=text class=\""+styletextnopop+"\" ");
              		outHTML.append("readonly title=\"\" onclick='chkSelfInput(this);"+element+"_selecttree(this);");
              	    if(setInputValue){
              		   outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
              	    }
              		outHTML.append(onpropertychange+"datasynch(this);'");
              		outHTML.append(fromsource + disabledtag +" />");
              		
              		outHTML.append("<button id=\""+element+"_btn"+"\" style='margin-left:8px;background-image: url("+request.getContextPath()+"/images/bg/dot_pop_black6.gif" +
            				");' onclick='chkSelfInput(this.form."+element+");"+element+"_selecttree(this.form."+element+");");
              		 if(setInputValue){
                   	   outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
                      }
              		outHTML.append("datasynch(this.form."+element+");"+onpropertychange+"' "+selectBottom+disabledtag+" ></button>\n");
              	}
              	// The binder script is written right after the input it serves, with the same
              	// default and show-level rules as the tree picker.
              	if(autocomplete){
              		outHTML.append(buildAutoComplete(element,anyvaluetag,m.get("SRCELEMENT"),expressions,showLevelList,vouchTypeCode,elementfilter,submenu,selectBottom));
              	}
              	outHTML.append("<script>\n ");
              	// A field named program records its first show-level entry in a program_showLevel
              	// attribute on the input.
              	if(element.equals("program")&&showLevelList.size()>0){
              		outHTML.append(" JQ('#"+element+"').").append("attr('program_showLevel','"+showLevelList.get(0)+"');\n");
              	}
              	// ELEMENT_selecttree repeats the default and vouObj logic of buildAutoComplete
              	// before calling selectElementTreeForEditWithFieldCTRL, so a change to one copy
              	// has to be made in the other.
              	outHTML.append(" function "+element+"_selecttree(inputObj){\n");
              	outHTML.append("    var vouObj = new Object();\n");
              	outHTML.append("    var defaultValue = \"\";\n");
              	outHTML.append("    var anyvaluetag = "+anyvaluetag+";\n");
              	outHTML.append("    var rowObj;\n");
              	outHTML.append("    try{\n");
              	outHTML.append(" var tObj = eval(\"tmain"+"\");\n ");
              	outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
              	outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
              	outHTML.append("   if(selectRows.length>0){\n");
              	outHTML.append(" rowObj = selectRows[0];\n");
              	outHTML.append("    }\n}\n");
              	outHTML.append("    }catch(e){\n}\n");
              	if(m.get("SRCELEMENT")!=null&&!"".equals(m.get("SRCELEMENT").toString())){
              		String srcelement = String.valueOf(m.get("SRCELEMENT"));
              		if(srcelement.startsWith("tmain")){
              			outHTML.append(" if("+expressions+"){\n");
              			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +") !=\"undefined\"&&\"0\"!=rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6)+"){\n");
              			outHTML.append("    if(typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +"_code)!=\"undefined\")\n");
              			outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +"_code;\n");
              			outHTML.append("    else " );
              			outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +";\n");
              			outHTML.append("    } \n}\n");
              		} else {
              			outHTML.append("    if("+expressions+"){\n");
              			outHTML.append("    defaultValue = '"+srcelement+"';\n");
              			outHTML.append("    } \n");
              		}
              	} else {
              		outHTML.append(" if("+expressions+"){\n");
              		outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+element +") !=\"undefined\"&&\"0\"!=rowObj."+element+"){\n");
              		outHTML.append("    defaultValue = rowObj."+element+"_code;\n");
              		outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
              		outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
              		outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
              	}
              	// Besides writing the vouObj lines, the show-level names, with any tmain. prefix
              	// removed, are stored in eleMap under this field for chkSelfInput.
              	if(showLevelList.size()>0){
              		List detailsKey = new ArrayList();
              		for(int j = 0 ; j<showLevelList.size();j++){
              			String elementname = (String)showLevelList.get(j);
              			if(elementname.indexOf("tmain")!=-1){
              				outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
              				outHTML.append(" vouObj."+elementname.substring(elementname.indexOf("tmain.")+6)+"=rowObj."+elementname.substring(elementname.indexOf("tmain.")+6)+";\n}\n");
              				detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
              			}else{
              				outHTML.append("if($(\""+formid+"\")."+elementname+".valueid!=null && $(\""+formid+"\")."+elementname+".valueid!='')\n");
              				outHTML.append("vouObj."+elementname.replaceFirst("main","")+" = $(\""+formid+"\")."+elementname+".valueid;\n");
              				detailsKey.add(elementname);
              			}
              		}
              		eleMap.put(element, detailsKey);
              	}
              	// mainmenu goes through menuParam and, like submenu, is written unquoted; the
              	// other arguments are quoted strings or local variables of the generated function.
              	outHTML.append(" selectElementTreeForEditWithFieldCTRL(").append(menuParam(request.getParameter("mainmenu"))).append(",").append(submenu).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",inputObj,vouObj,defaultValue,anyvaluetag,\""+parsetype+"\",\""+allField+"\",\""+elementfilter+"\"");
              	// A non-empty elementValue adds two more arguments, an empty string and the
              	// element value.
              	if(elementValue!=null&&!"".equalsIgnoreCase(elementValue)){
              		outHTML.append(",\"\",\""+elementValue+"\"");
              	}
              	outHTML.append(");\n");
              	outHTML.append(" }\n");
             	outHTML.append(getClearFunctionContent(formid,element,clearJsFunction));
             	outHTML.append("</script>\n");
             	outHTML.append("</td> \n");
             	// Tree-like widgets sync through setElementValueToRow and setElementValueToInput
             	// instead of copying value directly.
             	if(datasynch.length()>0){
             		 datasynch.append("  setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n");
             	}
             	if(datasynchdata.length()>0){
             		 datasynchdata.append("  setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n");
             	}
             	// datasynchfromtable fills the input from the row when the column is present,
             	// non-empty and not 0, and otherwise clears value, valueid and valuecode.
             	datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
            	datasynchfromtable.append("     setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n ");
            	datasynchfromtable.append(" } else {\n");
            	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
            	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n ");
            	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n ");
            	datasynchfromtable.append(" }\n");

             	// datasynchtoObj skips any field whose lower-case name is in expAry, so callers
             	// can keep chosen columns of the row unchanged.
             	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
             	datasynchtoobj .append("     setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n ");
             	datasynchtoobj .append(" }\n");
             	
             	// Picker fields submit their valueid, not the displayed text.
             	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".valueid;\n");
             	// The _btn id joins elementList so enableEditFormInput and disEnableEditFormInput
             	// switch the button with its input; inpueleList leaves it out.
             	if("1".equalsIgnoreCase(modifytag)){
             		elementList.add(element);
             		elementList.add(element+"_btn");
             		 
             	}
            } else if("inputtreeWithCode".equalsIgnoreCase(m.get("itemtype").toString())){
            	// Same layout as tree, but the picker calls selectElememtByOnlyElementcode with
            	// just the element, input, ALLFIELD and filter, and builds no vouObj.
            	outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
              	outHTML.append("      <td nowrap=nowrap  colspan=\""+colspanvalue+"\"  align=\"left\">");
              	outHTML.append("<input id=\""+element+"\" name=\""+element+"\" type=text class=\""+styletextpop+"\" "
              			+"readonly title=\"\" onclick='chkSelfInput(this);"+element+"_selecttree(this);");
              	if(setInputValue){
              		outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
              	}
              	outHTML.append(onpropertychange+"datasynch(this);'");
              	outHTML.append(fromsource + disabledtag +" />");
              	outHTML.append("<button id=\""+element+"_btn"+"\" style='margin-left:8px;' onclick='chkSelfInput(this.form."+element+");"+element+"_selecttree(this.form."+element+");");
              	if(setInputValue){
              		outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
              	}
              	outHTML.append(";datasynch(this.form."+element+");"+onpropertychange+"' "+selectBottom+disabledtag+" ></button>\n");
              	if((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1"))
              			|| (m.get("ADDMODIFIABLE") != null && m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))
              			|| (m.get("UPDMODIFIABLE") != null && m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))){
              		outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput("+"  $(\""+formid+"\")."+element+");"+getClearFunctionNameExecute(element,clearJsFunction) +"datasynch("+"$(\""+formid+"\")."+element+")'"+">\n");
              	}
               	outHTML.append(" <script>\n function "+element+"_selecttree(inputObj){\n");         
               	outHTML.append("    var rowObj;\n");
               	outHTML.append("    try{\n");
               	outHTML.append(" var tObj = eval(\"tmain"+"\");\n ");  
               	outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
               	outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
               	outHTML.append("   if(selectRows.length>0){\n");
               	outHTML.append("    rowObj = selectRows[0];\n");
               	outHTML.append("    }\n}\n");
               	outHTML.append("     }catch(e){\n}\n");
                outHTML.append(" if("+expressions+"){\n");
                outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+element +") !=\"undefined\"&&\"0\"!=rowObj."+element+"){\n");
                outHTML.append("    defaultValue = rowObj."+element+"_code;\n");
                outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
                outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
                outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
                // The show-level names are still stored in eleMap for chkSelfInput, although no
                // vouObj lines are written for this type.
                if(showLevelList.size()>0){
                	List detailsKey = new ArrayList();
                	for(int j = 0 ; j<showLevelList.size();j++){
                		String elementname = (String)showLevelList.get(j);
                		if(elementname.indexOf("tmain")!=-1){
                			detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
                		}else{
                			detailsKey.add(elementname);
                		}
                	}
                	eleMap.put(element, detailsKey);
                }
                outHTML.append(" selectElememtByOnlyElementcode(\""+element+"\",inputObj,\""+allField+"\",\""+elementfilter+"\");\n");
                outHTML.append(" }\n");
               	outHTML.append(getClearFunctionContent(formid,element,clearJsFunction));
               	outHTML.append("</script>\n");
          		outHTML.append("</td> \n");
          		if(datasynch.length()>0){
               		 datasynch.append("  setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n");
               	}
          		if(datasynchdata.length()>0){
             		 datasynchdata.append("  setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n");
             	}
          	    datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
              	datasynchfromtable.append("     setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n ");
              	datasynchfromtable.append(" } else {\n");
              	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
              	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n ");
              	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n ");
              	datasynchfromtable.append(" }\n");
                
              	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
            	datasynchtoobj .append("     setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n ");
            	datasynchtoobj .append(" }\n");
              	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".valueid;\n");
              	if("1".equalsIgnoreCase(modifytag)){
              		elementList.add(element);
              		elementList.add(element+"_btn");
              	}
           	}else if("inputtree".equalsIgnoreCase(m.get("itemtype").toString())){        		
          		// A free-text input next to a picker button; unlike tree, the typed text itself is
          		// what syncs and submits.
          		outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
          		outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\">");
          		// With CHEKINPUTSTR the input validates on each keyup through checkValid and
          		// converts its text on blur; the CHEKINPUTSTR text is appended raw after the
          		// ONKEYUP text.
          		if(chekinputstr != null && chekinputstr != ""){
          			outHTML.append("<input id=\""+element+"\" name=\""+element+"\" title=\"\" maxlength=\""+maxlength+"\" type=\"text\" class=\""+styletextpop+"\" onpaste=\"this.fireEvent('onkeyup')\"" +
          					" onblur='convertStrForObj(this);datasynch(this);' onkeyup='return checkValid(this);'");
          			outHTML.append(onkeyup).append(chekinputstr);
          			outHTML.append(fromsource+disabledtag).append(onattribute).append(" />");
          		 } else {
          			outHTML.append("<input id=\""+element+"\" name=\""+element+"\" title=\"\" maxlength=\""+maxlength+"\" type=\"text\" class=\""+styletextpop+"\" onpaste=\"this.fireEvent('onkeyup')\" " +
              				"onkeyup=\"").append(onkeyup).append("\" onchange='datasynch(this);'");
                    outHTML.append(fromsource+disabledtag).append(onattribute).append(" />");
          		 }
          		// Editable fields' buttons call chkSelfInput first; read-only ones get a grey
          		// image and the disabled attribute.
          		if(modifytag == "1"){
          			outHTML.append("<button id=\""+element+"_btn"+"\" style='margin-left:8px;' onclick=\"chkSelfInput(this.form."+element+");") ;
          		} else {
          			outHTML.append("<button id=\""+element+"_btn"+"\" style='margin-left:8px;background-image: url("+request.getContextPath()+"/images/bg/dot_pop_black6.gif" +
    				");' onclick=\"");
              	}
          		if(setInputValue){
              	   outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
                }
                outHTML.append(onpropertychange+";datasynch(this.form."+element+");\" "+selectBottom+disabledtag+" ></button>\n");
                if((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1"))
						|| (m.get("ADDMODIFIABLE") != null && m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))
						|| (m.get("UPDMODIFIABLE") != null && m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))){
        			outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput("+"  $(\""+formid+"\")."+element+");"+getClearFunctionNameExecute(element,clearJsFunction) +"datasynch("+"$(\""+formid+"\")."+element+")'"+">\n");
        			}
          		outHTML.append("</td> \n");
          		if(datasynch.length()>0){
               		 // The row and the submit data receive the input's value, with no valueid
               		 // involved.
               		 datasynch.append("  rowObj."+element+"=$(\""+formid+"\")."+element+".value;\n");
               	}
          		if(datasynchdata.length()>0){
          			 datasynchdata.append("  $(\""+formid+"\")."+element+".value= rowObj."+element+";\n ");
               	}
               	datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value= rowObj."+element+";\n ");
               	datasynchfromtable.append(" } else {\n");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n ");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n ");
               	datasynchfromtable.append(" }\n");
               	
               	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
            	datasynchtoobj .append("     rowObj."+element+" = $(\""+formid+"\")."+element+".value;\n ");
            	datasynchtoobj .append(" }\n");
               	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".value;\n");
               	if("1".equalsIgnoreCase(modifytag)){
               		elementList.add(element);
               		elementList.add(element+"_btn");
               	}
               	// Only the clear function, if any, is written here; no picker function is
               	// generated for inputtree.
               	outHTML.append(" <script>\n");
               	outHTML.append(getClearFunctionContent(formid,element,clearJsFunction));
               	outHTML.append(" </script>\n");
           	}else if("divtree".equalsIgnoreCase(m.get("itemtype").toString())){
           		// A div tree picker: ELEMENT_selecttree takes the form id and element name as
           		// strings and rebuilds the input object from them before calling divShow.
           		outHTML.append(" <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
           		outHTML.append("<td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\"> ");
           		// Editable fields get a readonly input that opens the picker on click, an image
           		// that does the same, and a clear image.
           		if(modifytag == "1"){
           			outHTML.append("<input class=\""+styletext+"\" height:16px; vertical-align:middle;' type=\"text\" readonly  " +
         				"name=\"").append(element).append("\" id=\"").append(element).append("\" onclick='"+element+"_selecttree(\""+formid+"\",\""+element+"\")'"+"/>");
                    outHTML.append("<img id='"+element+"_btn' style='vertical-align:middle;' src='/images/bg/nav.png' onclick='chkSelfInput($(\""+formid+"\")."+element+");"+element+"_selecttree(\""+formid+"\",\""+element+"\")"+"'"+"/>");
                    outHTML.append("&nbsp;<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(document.getElementById(\""+element+"\"));"+getClearFunctionNameExecute(element,clearJsFunction) +"datasynch(document.getElementById(\""+element+"\"))'"+">\n");
           		} else {
           			// Read-only divtree fields get a grey image with no click handler, so they
           			// cannot open the picker.
           			outHTML.append("<input  type=\"text\" readonly class=\""+styletextnopop+"\" " +
    				"name=\"").append(element).append("\" id=\"").append(element).append("\"");
        			outHTML.append("/><img id='"+element+"_btn' style='vertical-align:middle;' src='/images/bg/nav_n1.png' ");
        			outHTML.append("'/>");
    			}
          		outHTML.append(" <script>\n function "+element+"_selecttree(formid,element){\n");
                // inputObj is rebuilt by eval from the form id and element name passed in the
                // onclick, so both must form a valid field reference.
                outHTML.append("    var inputObj= eval(\"$(\"+formid+\").\"+element); var vouObj = new Object();\n");
                outHTML.append("    var defaultValue = \"\";\n");
                outHTML.append("    var anyvaluetag = "+anyvaluetag+";\n");
                outHTML.append("    var rowObj;\n");
                outHTML.append("    try{\n");
               	outHTML.append(" var tObj = eval(\"tmain"+"\");\n ");  
               	outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
               	outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
               	outHTML.append("   if(selectRows.length>0){\n");
               	outHTML.append("    rowObj = selectRows[0];\n");
               	outHTML.append("    }\n}\n");
               	outHTML.append("    }catch(e){\n}\n");
                if(m.get("SRCELEMENT")!=null&&!"".equals(m.get("SRCELEMENT").toString())){
             	   String srcelement = String.valueOf(m.get("SRCELEMENT"));
             	   if(srcelement.startsWith("tmain")){
             		  outHTML.append(" if("+expressions+"){\n");
                      outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +") !=\"undefined\"&&\"0\"!=rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6)+"){\n");
                      outHTML.append("    if(typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +"_code)!=\"undefined\")\n");
                      outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +"_code;\n");
                      outHTML.append("    else " );
                      outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +";\n");
                      outHTML.append("    } \n}\n");
             	   } else {
             		  outHTML.append("    if("+expressions+"){\n");
             		  outHTML.append("    defaultValue = '"+srcelement+"';\n");
             		  outHTML.append("    } \n");
             	   }
                } else {
                	outHTML.append(" if("+expressions+"){\n");
                    outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+element +") !=\"undefined\"&&\"0\"!=rowObj."+element+"){\n");
                    outHTML.append("    defaultValue = rowObj."+element+"_code;\n");
                    outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
                    outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
                    outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
                }
             	 if(showLevelList.size()>0){
                 	List detailsKey = new ArrayList();
                 	for(int j = 0 ; j<showLevelList.size();j++){
                 		String elementname = (String)showLevelList.get(j);
                 		if(elementname.indexOf("tmain")!=-1){
                 			outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
                 			outHTML.append(" vouObj."+elementname.substring(elementname.indexOf("tmain.")+6)+"=rowObj."+elementname.substring(elementname.indexOf("tmain.")+6)+";\n}\n");
                 			detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
                 		}else{
                 			outHTML.append("if($(\""+formid+"\")."+elementname+".valueid!=null && $(\""+formid+"\")."+elementname+".valueid!='')\n");
                 			outHTML.append("vouObj."+elementname.replaceFirst("main","")+" = $(\""+formid+"\")."+elementname+".valueid;\n");
                 			detailsKey.add(elementname);
                 		}
                 	}
                 	eleMap.put(element, detailsKey);
                 }
                // Same argument list as the singlediv call below, apart from the first
                // argument, "ds" here and "sds" there.
                outHTML.append("  divShow(\"ds\","+menuParam(request.getParameter("mainmenu"))+","+submenu+",\""+vouchTypeCode+"\",\""+element+"\",\""+formid+"\",\""+elementfilter+"\",vouObj,inputObj,defaultValue,anyvaluetag,\""+parsetype+"\",").append(setInputValue).append(");\n");
                outHTML.append(" }\n");
               	outHTML.append(getClearFunctionContent(formid,element,clearJsFunction));
               	outHTML.append("</script>\n");
          		// Sync, fill, copy and submit lines match the tree widget, including submission of
          		// valueid.
          		outHTML.append("</td> \n");
          		if(datasynch.length()>0){
               		 datasynch.append(" setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n");
               	}
          		if(datasynchdata.length()>0){
          		 datasynchdata.append("  setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n");
               	}
          		datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
               	datasynchfromtable.append("     setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n ");
               	datasynchfromtable.append(" } else {\n");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n ");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n ");
               	datasynchfromtable.append(" }\n");
               	
               	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
            	datasynchtoobj .append("     setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n ");
            	datasynchtoobj .append(" }\n");
               	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".valueid;\n");
               	if("1".equalsIgnoreCase(modifytag)){
               		elementList.add(element);
               		elementList.add(element+"_btn");
               	}
            }else if("singlediv".equalsIgnoreCase(m.get("itemtype").toString())){
           		// A single-choice div picker laid out like divtree, with autocomplete as an
           		// alternative to the popup.
           		outHTML.append(" <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
           		outHTML.append("<td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\">  ");
           		if(modifytag == "1"){
           			// Without autocomplete the readonly input opens the div picker on click; with
           			// it the input is writable and binds autocomplete on focus, and the image
           			// calls the binder instead of the picker.
           			if(!autocomplete){
                		outHTML.append("<input class=\""+styletext+"\" " +
          				"type=\"text\" readonly  " +
          				"name=\"").append(element).append("\" id=\"").append(element).append("\" onclick='"+element+"_selecttree(\""+formid+"\",\""+element+"\")'");
          				outHTML.append("/>");
                 		outHTML.append("<img id='"+element+"_btn' style='vertical-align:middle;' src='/images/bg/nav.png' onclick='chkSelfInput($(\""+formid+"\")."+element+");"+element+"_selecttree(\""+formid+"\",\""+element+"\")"+"'"+"/>");
                 		outHTML.append("&nbsp;<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(document.getElementById(\""+element+"\"));"+getClearFunctionNameExecute(element,clearJsFunction) +"datasynch(document.getElementById(\""+element+"\"))'"+"/>\n");
           			} else {
           				outHTML.append("<input class=\""+styletext+"\" " +
              				"type=\"text\"  " +
              				"name=\"").append(element).append("\" id=\"").append(element).append("\" onfocus='"+element+"_bindAutoComplete(this);'");
              			outHTML.append("/>");
                     	outHTML.append("<img id='"+element+"_btn' style='vertical-align:middle;' src='/images/bg/nav.png' onclick='chkSelfInput($(\""+formid+"\")."+element+");"+element+"_bindAutoComplete($(\""+formid+"\")."+element+");'"+"/>");
                     	outHTML.append("&nbsp;<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(document.getElementById(\""+element+"\"));"+getClearFunctionNameExecute(element,clearJsFunction) +"datasynch(document.getElementById(\""+element+"\"))'"+"/>\n");
                     	outHTML.append(buildAutoComplete(element,anyvaluetag,m.get("SRCELEMENT"),expressions,showLevelList,vouchTypeCode,elementfilter,submenu,selectBottom));
           			}
           		} else {
           			outHTML.append("<input  type=\"text\" readonly class=\""+styletextnopop+"\" " +
    				"name=\"").append(element).append("\" id=\"").append(element).append("\"");
        			outHTML.append("/><img id='"+element+"_btn' style='vertical-align:middle;' src='/images/bg/nav_n1.png' ");
        			outHTML.append("'/>");
    			}
          		// The picker function is generated only without autocomplete, matching the
          		// handlers written above.
          		if(!this.autocomplete){
          			outHTML.append(" <script>\n function "+element+"_selecttree(formid,element){\n");
                    outHTML.append("    var inputObj= eval(\"$(\"+formid+\").\"+element); var vouObj = new Object();\n");
                    outHTML.append("    var defaultValue = \"\";\n");
                    outHTML.append("    var anyvaluetag = "+anyvaluetag+";\n");
                    outHTML.append("    var rowObj;\n");
                    outHTML.append("    try{\n");
                   	outHTML.append(" var tObj = eval(\"tmain"+"\");\n ");  
                   	outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
                   	outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
                   	outHTML.append("   if(selectRows.length>0){\n");
                   	outHTML.append("    rowObj = selectRows[0];\n");
                   	outHTML.append("    }\n}\n");
                   	outHTML.append("    }catch(e){\n}\n");
                    if(m.get("SRCELEMENT")!=null&&!"".equals(m.get("SRCELEMENT").toString())){
                 	   String srcelement = String.valueOf(m.get("SRCELEMENT"));
                 	   if(srcelement.startsWith("tmain")){
                 		  outHTML.append(" if("+expressions+"){\n");
                          outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +") !=\"undefined\"&&\"0\"!=rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6)+"){\n");
                          outHTML.append("    if(typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +"_code)!=\"undefined\")\n");
                          outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +"_code;\n");
                          outHTML.append("    else " );
                          outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +";\n");
                          outHTML.append("    } \n}\n");
                 	   } else {
                 		  outHTML.append("    if("+expressions+"){\n");
                 		  outHTML.append("    defaultValue = '"+srcelement+"';\n");
                 		  outHTML.append("    } \n");
                 	   }
                    } else {
                    	outHTML.append(" if("+expressions+"){\n");
                        outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+element +") !=\"undefined\"&&\"0\"!=rowObj."+element+"){\n");
                        outHTML.append("    defaultValue = rowObj."+element+"_code;\n");
                        outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
                        outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
                        outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
                    }
                 	if(showLevelList.size()>0){
                     	List detailsKey = new ArrayList();
                     	for(int j = 0 ; j<showLevelList.size();j++){
                     		String elementname = (String)showLevelList.get(j);
                     		if(elementname.indexOf("tmain")!=-1){
                     			outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
                     			outHTML.append(" vouObj."+elementname.substring(elementname.indexOf("tmain.")+6)+"=rowObj."+elementname.substring(elementname.indexOf("tmain.")+6)+";\n}\n");
                     			detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
                     		}else{
                     			outHTML.append("if($(\""+formid+"\")."+elementname+".valueid!=null && $(\""+formid+"\")."+elementname+".valueid!='')\n");
                     			outHTML.append("vouObj."+elementname.replaceFirst("main","")+" = $(\""+formid+"\")."+elementname+".valueid;\n");
                     			detailsKey.add(elementname);
                     		}
                     	}
                     	eleMap.put(element, detailsKey);
                     }
                    outHTML.append("  divShow(\"sds\","+menuParam(request.getParameter("mainmenu"))+","+submenu+",\""+vouchTypeCode+"\",\""+element+"\",\""+formid+"\",\""+elementfilter+"\",vouObj,inputObj,defaultValue,anyvaluetag,\""+parsetype+"\",").append(setInputValue).append(");\n");
                    outHTML.append(" }\n");
                   	outHTML.append(getClearFunctionContent(formid,element,clearJsFunction));
                   	outHTML.append("</script>\n");
              		outHTML.append("</td> \n");
          		} else {
          			// With autocomplete only the cell is closed here, because the binder script
          			// was already written next to the input when the field is editable.
          			outHTML.append("</td> \n");
          		}
          		if(datasynch.length()>0){
               		 datasynch.append(" setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n");
               	}
          		if(datasynchdata.length()>0){
          		 datasynchdata.append("  setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n");
               	}
          		datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
               	datasynchfromtable.append("     setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n ");
               	datasynchfromtable.append(" } else {\n");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n ");
               	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n ");
               	datasynchfromtable.append(" }\n");
               	
               	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
            	datasynchtoobj .append("     setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n ");
            	datasynchtoobj .append(" }\n");
               	// Submission uses valueid, as for the other picker widgets.
               	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".valueid;\n");
               	if("1".equalsIgnoreCase(modifytag)){
               		elementList.add(element);
               		elementList.add(element+"_btn");
               	}
            } else if("input".equalsIgnoreCase(m.get("itemtype").toString())){
            	// Two decimal places are used both by formatMoneyInput and by the toFixed in the
            	// property-change handler.
            	int len = 2;
         		//如果是金额，标题显示金额单位
            	if("1".equalsIgnoreCase(m.get("ismoney")+"")){
            		// ismoney is read as text with +"", so an absent value becomes the string null
            		// and the field is not treated as money; money titles get the unit label.
            		outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +amtunit+requirement+"</div></th>\n");
            	} else {
            		outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
            	}
            	
       		// A money field is a visible ELEMENT_hid box in display units plus a hidden ELEMENT
       		// input for the row and submit data. Typing or leaving the box writes formatAmt's
       		// result into the hidden input and fires its handlers, and a change of the hidden
       		// value rescales the box.
       		if("1".equalsIgnoreCase(m.get("ismoney")+"")){
       			outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\">");
      	          if(modifytag == "1"){
      	        	  outHTML.append("<input  class=\""+styletext+"\" style= \"text-align:right\"  " +
      	        	  		"name=\"").append(element).append("_hid\" id=\"").append(element).append("_hid\" type=\"text\" " +
      	        	  		"onkeyup=\"if(formatMoneyInput(this,"+len+","+isnegative+")){").append(element+"_onkeyup(this);}\" " +
      	        	  		"onpaste=\"this.fireEvent('onkeyup')\" onblur=\""+element+"_onblur(this)\" maxlength=\"250\" ").append(disabledtag).append(" />");
      	          } else {
      	        	  outHTML.append("<input class=\""+styletextno+"\" style= \"text-align:right\" " +
      	        	  		"name=\"").append(element).append("_hid\" id=\"").append(element).append("_hid\" type=\"text\" " +
      	        	  		"onkeyup=\"if(formatMoneyInput(this,"+len+","+isnegative+")){").append(element+"_onkeyup(this);}\"  " +
      	        	  		"onpaste=\"this.fireEvent('onkeyup')\" onblur=\""+element+"_onblur(this)\" maxlength=\"250\" ").append(disabledtag).append(" />");
    			 }
      	          // The hidden input carries the field's own name and id, so every other reference
      	          // to the element, sync and default code included, reaches the unscaled value.
      	          outHTML.append("<input name=").append(element).append(" id=").append(element)
      	          .append(" type=\"hidden\" maxlength=\"250\" "+" class=\""+styletext+"\" value =\"\" onpropertychange=\""+element+"_propertychange(this)\" title=\"\"");
      	          outHTML.append(" onkeyup=\"").append(onkeyup).append(";datasynch(this);\" ").append(onattribute).append(" />\n");
      	          outHTML.append(" <script>\n function "+element+"_onkeyup(obj){\n");
      	          // event.srcElement==obj limits the handler to events raised on the box itself;
      	          // fireEvent then passes the change to the hidden input, whose keyup runs
      	          // datasynch.
      	          outHTML.append("\tif(event.srcElement==obj){\n");
	 			 	outHTML.append("\t\t$('"+element).append("').value= formatAmt(obj.value,"+isnegative+",").append(amtFlag).append("); \n");
			      	outHTML.append("\t\t$('"+element+"').fireEvent(\"onkeyup\");\n");
			      	outHTML.append("\t}\n}\n ");
              		outHTML.append("    function "+element+"_onblur(obj){\n" );
              		// A lone minus left in the box is cleared on blur, before the amount is
              		// copied.
              		outHTML.append("    if(obj.value ==\"-\"){obj.value =\"\";}");
              		outHTML.append("    if(event.srcElement==obj){\n" );
			      	outHTML.append("    $('"+element).append("').value= formatAmt(obj.value,"+isnegative+",").append(amtFlag).append("); \n");
			 	 	outHTML.append("\t\t$('"+element+"').fireEvent(\"onblur\");\n");
              		outHTML.append("    }\n }\n ");
              		outHTML.append("    function "+element+"_propertychange(obj){\n" );
      	          // The box is rewritten only when box times amtFlag differs from the hidden
      	          // value, commas removed. Example with amtFlag 10000: a hidden 15000 against a
      	          // box showing 1 differs, so the box becomes (15000/10000).toFixed(2), 1.50.
      	          outHTML.append("    if(event.propertyName==\"value\"&&($('").append(element).append("_hid').value.replace(/,/g,\"\"))*").append(amtFlag).append("!=obj.value.replace(/,/g,\"\")){\n");
      	          outHTML.append("  $('").append(element).append("_hid').value= (obj.value.replace(/,/g,\"\")/").append(amtFlag).append(").toFixed("+len+");\n");
      	          outHTML.append("    }\n }\n</script> ");
      	          outHTML.append("</td> \n");
       		} else {
       			// A plain input; editable ones carry MAXLENGTH, alignment and blur handlers,
       			// read-only ones are greyed and keep a fixed length of 250.
       			outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\" align=\"left\"><input name=").append(element).append(" id=").append(element);
    				if(chekinputstr != null && chekinputstr != ""){
    					// With CHEKINPUTSTR the editable input validates on keyup and converts its
    					// text on blur before datasynch runs.
    					if(modifytag == "1"){
          	        	  outHTML.append(" type=\"text\" style=\""+inputStyle+"\""+" maxlength=\""+maxlength+"\" onblur=\"").append(onkeyup).append("convertStrForObj(this);datasynch(this);\" ")
          	        	  .append("onkeyup = 'return checkValid(this); '").append(chekinputstr).append(" class=\""+styletext+"\" title=\"\" onpaste=\"this.fireEvent('onkeyup')\"").append(onattribute);
          	        	  outHTML.append(disabledtag).append(" />\n");
          	          } else {
          	        	  outHTML.append(" type=\"text\" style=\"color:#808080;"+inputStyle+"\"" +
                              		" readOnly maxlength=\"250\" class=\""+styletextno+"\"");
          	        	  outHTML.append(" />\n");
          	          }
    				} else {
    					if(modifytag == "1"){
    						outHTML.append(" type=\"text\" style=\""+inputStyle+"\""+"  maxlength=\""+maxlength+"\" "+" class=\""+styletext+"\" title=\"\" onblur=\"").append(onkeyup).append(";convertStrForObj(this);datasynch(this);\" ").append(onattribute);
    						outHTML.append(disabledtag).append(" />\n");
    					} else {
    						outHTML.append(" type=\"text\" style=\"color:#808080;"+inputStyle+"\"" +" readOnly maxlength=\"250\" class=\""+styletextno+"\"");
    						outHTML.append(" />\n");
    					}
    				}
                   outHTML.append("</td> \n");
       		}
            // Money fields sync with commas removed, so the row always gets the plain unscaled
            // number.
            if(datasynch.length()>0&&!"1".equalsIgnoreCase(m.get("ismoney")+"")){
               		 datasynch.append("  rowObj."+element+"= $(\""+formid+"\")."+element+".value;\n");
              }else if(datasynch.length()>0&&"1".equalsIgnoreCase(m.get("ismoney").toString())){
            	  datasynch.append("  var tempamt = ($(\""+formid+"\")."+element+".value +\"\").replace(/,/g,\"\");\n");
            	  datasynch.append("  rowObj."+element+"= tempamt"+";\n");
              }
            // Plain inputs copy the row value as it is and clear on an empty value; zero is kept.
            if(datasynchdata.length()>0&&!"1".equalsIgnoreCase(m.get("ismoney")+"")){
            	datasynchdata.append("$(\""+formid+"\")."+element+".value =  rowObj."+element+";\n");
             	datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"){\n");
             	datasynchfromtable.append("   $(\""+formid+"\")."+element+".value =  rowObj."+element+";\n");
             	datasynchfromtable.append(" } else {\n");
             	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
             	datasynchfromtable.append(" }\n");
           }else if(datasynchdata.length()>0&&"1".equalsIgnoreCase(m.get("ismoney")+"")){
        	   // For money fields the row value must be a string, since replace is called on it
        	   // directly.
        	   datasynchdata.append("  var tempamt = rowObj."+element+".replace(/,/g,\"\");\n");
         	   datasynchdata.append("   $(\""+formid+"\")."+element+".value = tempamt"+";\n");
         	   datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
         	   datasynchfromtable.append("    var tempamt = (rowObj."+element+" +\"\").replace(/,/g,\"\");\n");
         	   datasynchfromtable.append("    $(\""+formid+"\")."+element+".value = tempamt;\n");
           	   // Display value: the amount divided by amtFlag and rounded to two places. Example:
           	   // 123456 with amtFlag 10000 gives Math.round(1234.56)/100 = 12.35. An absent, empty
           	   // or 0 row value shows 0 in both inputs.
           	   datasynchfromtable.append("    var moneyformat = Math.round((tempamt/"+ amtFlag+")*100)/100; \n");
           	   datasynchfromtable.append("    $(\""+formid+"\")."+element+"_hid.value = (moneyformat+\"\").toMoneyFormat();\n");
           	   datasynchfromtable.append(" } else {\n");
           	   datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"0\";\n ");
           	   datasynchfromtable.append("    $(\""+formid+"\")."+element+"_hid.value=\"0\";\n ");
           	   datasynchfromtable.append(" }\n");
           }
            // editformobj and datasynchtoObj receive the hidden, unscaled value with commas
            // removed.
            if("1".equalsIgnoreCase(m.get("ismoney")+"")){
		          submitData.append("  var tempamt = ($(\""+formid+"\")."+element+".value+\"\").replace(/,/g,\"\");\n");
		          submitData.append("   editformobj."+element+"= tempamt"+";\n");
		          datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
		          datasynchtoobj .append("  var tempamt = ($(\""+formid+"\")."+element+".value+\"\").replace(/,/g,\"\");\n");
		          datasynchtoobj .append("   rowObj."+element+"= tempamt"+";\n");
		          datasynchtoobj .append(" }\n");
           } else {
           	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".value;\n");
           	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
           	datasynchtoobj .append("   rowObj."+element+"= $(\""+formid+"\")."+element+".value;\n");
           	datasynchtoobj .append(" }\n");
            }
            // An editable money field's _hid box joins both lists, so it is enabled, disabled and
            // cleared with the field.
            if("1".equalsIgnoreCase(modifytag)){
            	elementList.add(element);
            	if("1".equalsIgnoreCase(m.get("ismoney")+"")){
            		elementList.add(element+"_hid");
            		allElementList.add(element+"_hid");
            	}
            }
        }else if("textarea".equalsIgnoreCase(m.get("itemtype").toString())){
        	// The textarea shows the text, while ELEMENT_hid carries the value that datasynch,
        	// datasynchtoObj and the submit data read; the blur handler calls datasynchTohid
        	// before datasynch.
        	outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
          	outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\" align=\"left\"><textarea   name=\"").append(element).append("\" rows=\""+
         					textarearows+"\" id=\"").append(element).append("\"");
          	if(chekinputstr != null && chekinputstr != ""){
  				if(modifytag == "1"){
  					outHTML.append(" onkeyup = 'return checkValid(this);' onblur=\"").append(onkeyup).append("convertStrForObj(this);datasynchTohid(this);datasynch(this);\" ").append(" class=\""+styletext+"\"  onpaste=\"this.fireEvent('onblur')\" ")
  	        	  .append(chekinputstr).append(onattribute);
  					outHTML.append(disabledtag).append(" ></textarea>\n");
  	          } else {
  	        	  // Read-only textareas are greyed and get no handlers, so their _hid value
  	        	  // changes only through the row sync.
  	        	  outHTML.append(" style=\"color:#808080\" readOnly style=\"color:#808080\""+" class=\""+styletextno+"\" ");
                 	outHTML.append("></textarea>");
  	          }
  			} else {
  				if(modifytag == "1"){
  					outHTML.append(" class=\""+styletext+"\"  onblur=\"").append(onkeyup).append(";convertStrForObj(this);datasynchTohid(this);datasynch(this);\" " +
  							" onpaste=\"this.fireEvent('onblur')\" ").append(onattribute).append(disabledtag).append(" ></textarea>\n");
  				} else {
  					outHTML.append(" style=\"color:#808080\" readOnly "+" class=\""+styletextno+"\"");
                 	outHTML.append("></textarea>\n");
  				}
  			}
          	// The hidden twin has the element name plus _hid, which is what the default and sync
          	// code address.
          	outHTML.append("<input name=").append(element).append("_hid").append(" id=").append(element)
	          .append("_hid").append(" type=\"hidden\" maxlength=\"250\" "+" class=\""+styletext+"\" value =\"\" ");
	          outHTML.append(" title=\"\"").append(onattribute).append(" />\n");	
            outHTML.append("</td> \n");
          	if(datasynch.length()>0){
               
               datasynch.append("rowObj."+element+"= $(\""+formid+"\")."+element+"_hid.value;\n");
             }
             if(datasynchdata.length()>0){
            	 datasynchdata.append("$(\""+formid+"\")."+element+".value =  rowObj."+element+";\n");
            	 datasynchdata.append("$(\""+formid+"\")."+element+"_hid.value =  rowObj."+element+";\n");
            	 datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"){\n");
                 datasynchfromtable.append("    $(\""+formid+"\")."+element+".value =  rowObj."+element+";\n");
                 datasynchfromtable.append("    $(\""+formid+"\")."+element+"_hid.value =  rowObj."+element+";\n");
                 datasynchfromtable.append(" } else {\n");
                 datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
                 datasynchfromtable.append("     $(\""+formid+"\")."+element+"_hid.value=\"\";\n ");
                 datasynchfromtable.append(" }\n");
             }
          	// Submission reads the _hid value, not the textarea.
          	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+"_hid.value;\n");
          	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
          	datasynchtoobj .append("   rowObj."+element+"= $(\""+formid+"\")."+element+"_hid.value;\n");
          	datasynchtoobj .append(" }\n");
          	if("1".equalsIgnoreCase(modifytag)){
          		elementList.add(element);
          	}
        }else if("inputtips".equalsIgnoreCase(m.get("itemtype").toString())){
			// Writes both the autocomplete binder and a tree picker: the input binds autocomplete
			// on click, while the button opens ELEMENT_selecttree.
			outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
           	outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\">");
           	if(modifytag == "1"){
           		outHTML.append("<input id=\""+element+"\" name=\""+element+"\" type=text class=\""+styletextpop+"\" "
         			                );
         		outHTML.append(" onclick='chkSelfInput(this);"+element+"_bindAutoComplete(this);");
                if(setInputValue){
             	  outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
                }
         		outHTML.append(onpropertychange+"datasynch(this);'");
           		outHTML.append(fromsource + disabledtag +" />");
           		outHTML.append("<button id=\""+element+"_btn"+"\" style='margin-left:8px;'  onclick='chkSelfInput(this.form."+element+");"+element+"_selecttree(this.form."+element+");");
           		if(setInputValue){
               	  outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
                 }
           		outHTML.append("datasynch(this.form."+element+");"+onpropertychange+"' "+selectBottom+disabledtag+" ></button>\n");
           		if((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1"))
						|| (m.get("ADDMODIFIABLE") != null && m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))
						|| (m.get("UPDMODIFIABLE") != null && m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))){
           			outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput("+"  $(\""+formid+"\")."+element+");"+getClearFunctionNameExecute(element,clearJsFunction) +"datasynch("+"$(\""+formid+"\")."+element+");'"+">\n");
           			}
           	} else {
           		// Read-only inputtips fields get a disabled input and a grey button with no
           		// handler.
           		outHTML.append("<input id=\""+element+"\" name=\""+element+"\" type=text class=\""+styletextnopop+"\" ");
               		outHTML.append("readonly title=\"\"").append(disabledtag+" />");
               		
               		outHTML.append("<button id=\""+element+"_btn"+"\"style='margin-left:8px;background-image: url(/images/bg/dot_pop_black6.gif);'")
               		.append(disabledtag+" ></button>\n");
           	}
				// The binder is emitted for both editable and read-only fields.
				outHTML.append(buildAutoComplete(element,anyvaluetag,m.get("SRCELEMENT"),expressions,showLevelList,vouchTypeCode,elementfilter,submenu,selectBottom));
                outHTML.append("<script>\n ");
                if(element.equals("program")&&showLevelList.size()>0){
                	outHTML.append(" JQ('#"+element+"').").append("attr('program_showLevel','"+showLevelList.get(0)+"');\n");
                }
                outHTML.append(" function "+element+"_selecttree(inputObj){\n");         
                outHTML.append("    var vouObj = new Object();\n");
                outHTML.append("    var defaultValue = \"\";\n");
                outHTML.append("    var anyvaluetag = "+anyvaluetag+";\n");
                outHTML.append("    var rowObj;\n");
                outHTML.append("    try{\n");
               	outHTML.append(" var tObj = eval(\"tmain"+"\");\n ");  
               	outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
               	outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
               	outHTML.append("   if(selectRows.length>0){\n");
               	outHTML.append("     rowObj = selectRows[0];\n");
               	outHTML.append("    }\n}\n");
               	outHTML.append("    }catch(e){\n}\n");
                if(m.get("SRCELEMENT")!=null&&!"".equals(m.get("SRCELEMENT").toString())){
             	   String srcelement = String.valueOf(m.get("SRCELEMENT"));
             	   if(srcelement.startsWith("tmain")){
             		  outHTML.append(" if("+expressions+"){\n");
                      outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +") !=\"undefined\"&&\"0\"!=rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6)+"){\n");
                      outHTML.append("   if(typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +"_code)!=\"undefined\")\n");
                      outHTML.append("    defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +"_code;\n");
                      outHTML.append("        else " );
                      outHTML.append("        defaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+6) +";\n");
                      outHTML.append("    } \n}\n");
             	   } else {
             		  outHTML.append("    if("+expressions+"){\n");
             		  outHTML.append("    defaultValue = '"+srcelement+"';\n");
             		  outHTML.append("    } \n");
             	   }
                } else {
                	outHTML.append(" if("+expressions+"){\n");
                    outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+element +") !=\"undefined\"&&\"0\"!=rowObj."+element+"){\n");
                    outHTML.append("    defaultValue = rowObj."+element+"_code;\n");
                    outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
                    outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
                    outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
                }
                if(showLevelList.size()>0){
                	List detailsKey = new ArrayList();
                	for(int j = 0 ; j<showLevelList.size();j++){
                		String elementname = (String)showLevelList.get(j);
                		if(elementname.indexOf("tmain")!=-1){
                			outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
                			outHTML.append(" vouObj."+elementname.substring(elementname.indexOf("tmain.")+6)+"=rowObj."+elementname.substring(elementname.indexOf("tmain.")+6)+";\n}\n");
                			detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
                		}else{
                			outHTML.append("if($(\""+formid+"\")."+elementname+".valueid!=null && $(\""+formid+"\")."+elementname+".valueid!='')\n");
                			outHTML.append("vouObj."+elementname.replaceFirst("main","")+" = $(\""+formid+"\")."+elementname+".valueid;\n");
                			detailsKey.add(elementname);
                		}
                	}
                	eleMap.put(element, detailsKey);
                }
                outHTML.append(" selectElementTreeForEditWithFieldCTRL(").append(menuParam(request.getParameter("mainmenu"))).append(",").append(submenu).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",inputObj,vouObj,defaultValue,anyvaluetag,\""+parsetype+"\",\""+allField+"\",\""+elementfilter+"\"");
                if(elementValue!=null&&!"".equalsIgnoreCase(elementValue)){
                	outHTML.append(",\"\",\""+elementValue+"\"");
                }
                outHTML.append(");\n");
                outHTML.append(" }\n");
               	outHTML.append(getClearFunctionContent(formid,element,clearJsFunction));
               	outHTML.append("</script>\n");
               	outHTML.append("</td> \n");
               	if(datasynch.length()>0){
               		 datasynch.append("  setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n");
               	}
               	if(datasynchdata.length()>0){
               		 datasynchdata.append("  setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n");
               	}
               	datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
            	datasynchfromtable.append("     setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n ");
            	datasynchfromtable.append(" } else {\n");
            	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
            	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n ");
            	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n ");
            	datasynchfromtable.append(" }\n");
            	
               	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
            	datasynchtoobj .append("     setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n ");
            	datasynchtoobj .append(" }\n");
               	// Submission uses valueid, as for the other picker widgets.
               	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".valueid;\n");
               	if("1".equalsIgnoreCase(modifytag)){
               		elementList.add(element);
               		elementList.add(element+"_btn");
               		 
               	}
        }else if("select".equalsIgnoreCase(m.get("itemtype").toString())){
        	// A select whose options come from the request attribute ELEMENTList when present;
        	// otherwise they may be loaded at page ready.
        	outHTML.append("      <th class = 'thwidth'><div align=\"left\">"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
          	outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\"><select  class=\""+styleselect+"\"  " +
          			"name=\"").append(element).append("\" id=\"").append(element).append("\"  width=\"20\" title=\"\" onchange=\"");
              if(setInputValue){
         	  outHTML.append("setInputRuleDefaultValue(this.form,\""+element+"\","+vouchTypeCode+","+submenu+");");
               }
	       	  outHTML.append(onpropertychange).append(";datasynch(this)\"").append(onattribute).append(disabledtag).append(" >\n");
	       	  // The first, empty option lets the field hold no choice; its id kong is shared by
	       	  // every select.
	       	  outHTML.append(" <option id =\"kong\" value =\"\" />\n");
	       	 // Each list entry is a map whose first key is the option value and whose value for
	       	 // that key is the label.
	       	 List elementitemsList= (List) request.getAttribute(element+"List");
          	  if(elementitemsList!=null){
          		  try{
          			  for(int j = 0; j < elementitemsList.size(); j++){
          				  Map tempMap = (Map) elementitemsList.get(j);
          				  Set keyset = tempMap.keySet();
          				  // Only the first key of each map is used, so with several keys the
          				  // choice follows the map's iteration order.
          				  String []elementKeys =new String[keyset.size()];
          				  int p = 0;
          				  Iterator k = tempMap.keySet().iterator();
          				  while (k.hasNext()) {
          					  elementKeys[p++]=(String)k.next();
          				  }
          				  outHTML.append("<option id =\""+elementKeys[0]+"\" value=\""+elementKeys[0]+"\">\n");
          				  outHTML.append(tempMap.get(elementKeys[0]).toString()+"\n");
          				  outHTML.append("  </option> \n");
          			  }
          		  }catch(Exception e){
          			  // Any failure reading the list is logged with the element name, and the
          			  // options written before it are kept.
          			  logger.error("下拉框元素："+element+"，内容出错，getAttribute("+element+"List),"+element+"List里为Map结构");
          		  }
              } else {
            	  // Without a request list, options are fetched at page ready through getSelect,
            	  // but only when checkSource finds a source element and table.
            	  if(checkSource(vouchTypeCode,element)){
	              	  outHTML.append("<script>\n");
	                  // Here the submenu request parameter is read again through menuParam, so
	                  // hiddenmenuid does not reach getSelect.
	                  outHTML.append("JQ(document).ready(function(){getSelect("+menuParam(request.getParameter("mainmenu"))+","+menuParam(request.getParameter("submenu"))+",'"+vouchTypeCode+"','"+element+"',"+"$('"+formid+"')."+element+",'"+elementfilter+"','','"+"')})\n");
	                  // Show-level entries are also stored in eleMap here for chkSelfInput.
	                  if(showLevelList.size()>0){
	                    	List detailsKey = new ArrayList();
	                    	for(int j = 0 ; j<showLevelList.size();j++){
	                    		String elementname = (String)showLevelList.get(j);
	                    		if(elementname.indexOf("tmain")!=-1){
	                    			outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
	                    			outHTML.append(" vouObj."+elementname.substring(elementname.indexOf("tmain.")+6)+"=rowObj."+elementname.substring(elementname.indexOf("tmain.")+6)+";\n}\n");
	                    			detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
	                    		}else{
	                    			outHTML.append("if($(\""+formid+"\")."+elementname+".valueid!=null && $(\""+formid+"\")."+elementname+".valueid!='')\n");
	                    			outHTML.append("vouObj."+elementname.replaceFirst("main","")+" = $(\""+formid+"\")."+elementname+".valueid;\n");
	                    			detailsKey.add(elementname);
	                    		}
	                    	}
	                    	eleMap.put(element, detailsKey);
	                    }
	                  outHTML.append("</script>\n");
            	  }	
              }
              outHTML.append(" </select>\n </td>\n");
              if(datasynch.length()>0){
             		 datasynch.append("  setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n");
             	}
              if(datasynchdata.length()>0){
             		 datasynchdata.append("  setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n");
             	}
              datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
             	datasynchfromtable.append("     setElementValueToInput(rowObj,$(\""+formid+"\")."+element+");\n ");
             	datasynchfromtable.append(" } else {\n");
             	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
             	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valueid=\"\";\n ");
             	datasynchfromtable.append("     $(\""+formid+"\")."+element+".valuecode=\"\";\n ");
             	datasynchfromtable.append(" }\n");
              
              // Selects submit the chosen option's value.
              submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".value;\n");
              datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
          	datasynchtoobj .append("     setElementValueToRow(rowObj,$(\""+formid+"\")."+element+");\n ");
          	datasynchtoobj .append(" }\n");
              // Only editable selects join elementList.
              if("1".equalsIgnoreCase(modifytag)){
             	 elementList.add(element);
              } 
        }else if("img".equalsIgnoreCase(m.get("itemtype").toString())){
        	// An image takes 2 columns and imgheight rows with no label cell. It is flagged
        	// through havaImg so later rows shift around it.
        	outHTML.append("<td colspan=\"2\" rowspan=\""+imgheight+"\" valign=\"middle\" align=\"center\">");
        	// The image cell has no label cell; its caption is the ELEMENTNAME inside the div.
        	outHTML.append("<div class=\"imgdiv\">");
        	outHTML.append("<div>").append(m.get("ELEMENTNAME")).append("</div>");
        	// The image id is the column name, and the upload, download and delete links use it
        	// with the suffixes _uplaod, _download and _delete. Image fields add nothing to the
        	// sync or submit scripts.
        	outHTML.append("<img src=\"/ifmis_images/bg/phere.jpg\" id=\"").append(m.get("DBCOLUMNNAME")).append("\"/>");
        	outHTML.append("<div><a  href='#' id=\"").append(m.get("DBCOLUMNNAME")).append("_uplaod\"  onclick=\"openUpload(this);\">上传</a>&nbsp;&nbsp;<a href='#' id=\"").append(m.get("DBCOLUMNNAME")).append("_download\" onclick=\"downloadImg(this);\">下载</a>&nbsp;&nbsp;<a href='#' id=\"").append(m.get("DBCOLUMNNAME")).append("_delete\" onclick=\"deleteImg(this);\">删除</a></div>");
        	      	outHTML.append("</div>");
        	outHTML.append("</td>");	
        }else if("date".equalsIgnoreCase(m.get("itemtype").toString())){
          
        	// A text input with a calendar button; showCalendar gets the %Y%m%d format and
        	// checkDate runs on blur.
        	outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
          	outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\"><input name=").append(element)
          	.append(" type=\"text\" class=\""+styletext+"\" maxlength=\"250\" title=\"\" id=").append(element).append(" size=10 onblur= 'checkDate(this);'").append(onattribute)
          	.append(disabledtag+" onchange=\"datasynch(document.getElementById('").append(element).append("'));\" /><img src=\"").append(request.getContextPath())
          	.append("/images/calendar/date.gif\" alt=\"选择日期\" id = \"").append(element).append("_img\" ").append("onclick=\"showCalendar('").append(element).append("', '%Y%m%d', null, true);\" style=\"cursor:hand; border:0;\" onmouseover=\"this.style.background='red';\" ")
          	.append(" onmouseout=\"this.style.background=''\" ")
          	.append(disabledtag+"/></td> \n");
          	// The calendar image ELEMENT_img joins elementList, so it is enabled and disabled with
          	// the input but left out of inpueleList.
          	if("1".equalsIgnoreCase(modifytag)){
          		elementList.add(element);
          		elementList.add(element+"_img");
          	
          	}
          	
         	if(datasynch.length()>0){
         		datasynch.append("  rowObj."+element+"= $(\""+formid+"\")."+element+".value;\n");
         	}
         	if(datasynchdata.length()>0){
         		 datasynchdata.append("  $(\""+formid+"\")."+element+".value = rowObj."+element+";\n");
         	}
         	datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
         	datasynchfromtable.append(" $(\""+formid+"\")."+element+".value = rowObj."+element+";\n");
         	datasynchfromtable.append(" } else {\n");
         	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
         	datasynchfromtable.append(" }\n");
         	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".value;\n");
         	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
         	datasynchtoobj .append("   rowObj."+element+"= $(\""+formid+"\")."+element+".value;\n");
         	datasynchtoobj .append(" }\n");
        }else if("file".equalsIgnoreCase(m.get("itemtype").toString())){
			// File inputs are all named uploadfile, and only the id carries the column name; they
			// are not synced or added to editformobj.
			outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
          	outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\"><INPUT TYPE=\"FILE\" id=\"").append(element).append("\"  NAME=\"uploadfile\" size=\"20\" class=\"textmax\" onpropertychange=\"").append(onpropertychange).append("\"/>");
          	if((m.get("AUDITMODIFIABLE") != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1"))
					|| (m.get("ADDMODIFIABLE") != null && m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1"))
					|| (m.get("UPDMODIFIABLE") != null && m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))){
    			// The clear image defines clear_ELEMENT on first use as a call to cleanFile and
    			// then runs it.
    			outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick=\"if(typeof(clear_"+element+")!='function') clear_"+element+" = function(){cleanFile('"+element+"');};clear_"+element+"();\"" +
    					">\n");
    			}
          	outHTML.append("</td> \n");
        }else{
          	// Any other item type becomes a plain text input that syncs on every keyup and submits
          	// its value as typed.
          	outHTML.append("      <th class = 'thwidth'><div align=left>"+m.get("ELEMENTNAME") +requirement+"</div></th>\n");
          	outHTML.append("      <td nowrap=nowrap colspan=\""+colspanvalue+"\"  align=\"left\"><input name=").append(element).append(" id=").append(element)
          	.append(" type=\"text\" title=\"\" maxlength=\"250\" class=\""+styletext+"\" onpaste=\"this.fireEvent('onkeyup')\" onkeyup=\"").append(onkeyup)
          	.append(";datasynch(this);\"  ").append(onattribute).append(disabledtag+"/></td> \n");
          	if("1".equalsIgnoreCase(modifytag)){
          		elementList.add(element);
          	}
          	if(datasynch.length()>0){
             		datasynch.append("  rowObj."+element+"= $(\""+formid+"\")."+element+".value;\n");
             	}
          	if(datasynchdata.length()>0){
             		datasynchdata.append("  $(\""+formid+"\")."+element+".value = rowObj."+element+";\n");
             	}
          	datasynchfromtable.append(" if(typeof(rowObj."+element+") !=\"undefined\"&&rowObj."+element+" !=null&&rowObj."+element+" !=\"\"&&rowObj."+element+" !=\"0\"){\n");
          	datasynchfromtable.append(" $(\""+formid+"\")."+element+".value = rowObj."+element+";\n");
          	datasynchfromtable.append(" } else {\n");
          	datasynchfromtable.append("     $(\""+formid+"\")."+element+".value=\"\";\n ");
          	datasynchfromtable.append(" }\n");
          	submitData.append("   editformobj."+element+"= $(\""+formid+"\")."+element+".value;\n");
          	datasynchtoobj .append(" if(expAry.indexOf(\""+element.toLowerCase()+"\") ==-1){\n");
          	datasynchtoobj .append("   rowObj."+element+"= $(\""+formid+"\")."+element+".value;\n");
          	datasynchtoobj .append(" }\n");
        }
           
       }
       	 // The group's rows are no longer needed once written.
       	 resultByGroupId.clear();
         // When the whole configuration has fewer than three rows, empty label and value cell
         // pairs pad the last row from colSlot up to 2. Example: one field leaves colSlot 0 and
         // adds two pairs.
         if(fields.size()<3){
        	 for(int i =colSlot ;i<2;i++){
        		 outHTML.append("      <td nowrap=nowrap style='width:12%'>&nbsp;</td>\n");
        		 outHTML.append("      <td nowrap=nowrap style='width:20%'>&nbsp;</td>\n");	  
        	 }
         }
       // Closes the last row of the group; earlier rows were closed when colSlot came back to 0 or
       // on overflow.
       outHTML.append("    </tr> \n");
    	   if(groupIdSize>increase){
    		   outHTML.append("    <tr class='linestyle'><td colspan='6' valign='middle'><p class='linstyle_p'></p></td></tr> \n");
    	   }
		   increase++;
	   }
       outHTML.append("  </table> \n");
       // elementvalue is stored on the page configuration before it is passed to
       // getEditConfigString.
       configElement.put("elementvalue", elementValue);
       
       // Called on a new CommonTag rather than on this object, so only configElement and the
       // request carry information to it.
       outHTML.append(new CommonTag().getEditConfigString(configElement,request,"configEditForm","配置编辑区"));
       outHTML.append("</div> \n");
       // Cuts the trailing comma before the closing bracket; a lone [ is left as it is.
       if(defaultKey.length()>1){
    	   defaultKey = new StringBuffer(defaultKey.substring(0, defaultKey.length()-1));
       }
       defaultKey.append("]");
       
       if(showconfigKey.length()>1){
    	   showconfigKey = new StringBuffer(showconfigKey.substring(0, showconfigKey.length()-1));
       }
       showconfigKey.append("]");
       if(fromsourceKey.length()>1){
    	   fromsourceKey = new StringBuffer(fromsourceKey.substring(0, fromsourceKey.length()-1));
       }
       fromsourceKey.append("]");
       
       outHTML.append(" <script>\n ");
       // editformobj is page-wide; subeditData fills and returns it, so each call overwrites the
       // previous values.
       outHTML.append(" var editformobj = new Object();\n ");
       outHTML.append(" var defaultKey ="+defaultKey.toString()+";\n ");
       outHTML.append(" var showconfigKey ="+showconfigKey.toString()+";\n ");
       outHTML.append(" var fromsourceKey ="+fromsourceKey.toString()+";\n ");
       
                
       // Editable field ids without _btn or _img entries. The last entry is written without a
       // comma; when the last element is a button or image, the trailing comma is cut from what
       // was collected.
       outHTML.append(" var inpueleList = [");
       StringBuffer elementsb  = new StringBuffer("");
       for (int i = 0; i < elementList.size(); i++) {
    	   if(i < elementList.size()-1){
    		   if((elementList.get(i) == null || elementList.get(i).toString().indexOf("_btn") == -1)&&elementList.get(i).toString().indexOf("_img") == -1){
    			   elementsb.append("\"").append(elementList.get(i)).append("\",");
    		   }
    	   } else if(i == elementList.size()-1){
    		   if((elementList.get(i) == null || elementList.get(i).toString().indexOf("_btn")==-1)&&elementList.get(i).toString().indexOf("_img") == -1){
    			   elementsb.append("\"").append(elementList.get(i)).append("\"");
    			   outHTML.append(elementsb);
    		   } else {
    			   outHTML.append(elementsb.substring(0, elementsb.length()-1));
    		   }
    		   
    	   }
       }
       outHTML.append("];\n");
       
       // Clears the disabled attribute on every editable input, button and calendar image
       // collected in elementList.
       outHTML.append(" function enableEditFormInput(){\n");
       for (int i = 0; i < elementList.size(); i++) {
    	   outHTML.append("$(\"").append(formid).append("\").").append(elementList.get(i)).append(".disabled=\"\";\n");
       }
       outHTML.append(" }\n");
       
       // Sets the disabled attribute on the same elements as enableEditFormInput.
       outHTML.append(" function disEnableEditFormInput(){\n");
       for (int i = 0; i < elementList.size(); i++) {
    	   outHTML.append("$(\"").append(formid).append("\").").append(elementList.get(i)).append(".disabled=\"disabled\";\n");
       }
       outHTML.append(" }\n");
       
       // Only text inputs are emptied, and their valueid and valuecode set to null; selects,
       // textareas and file inputs stay as they are. Money fields' _hid boxes are in the list, so
       // both parts of an amount are cleared.
       outHTML.append(" function clearEditFormInput(){\n");
       outHTML.append("    var obj;\n");
       for (int i = 0; i < allElementList.size(); i++) {
    	   outHTML.append("  obj = $(\"").append(formid).append("\").").append(allElementList.get(i)).append(";\n");
    	   outHTML.append("  if(obj.tagName == \"INPUT\" && obj.type==\"text\"){\n");
           outHTML.append("     obj.value = \"\";\n obj.valueid = null;\n obj.valuecode = null;\n  } \n");
       }
       outHTML.append(" }\n");
       
       // Checks each required field in configuration order, alerts with its label and returns
       // false at the first empty one; a field named amt must also be non-zero.
       outHTML.append(" function addEditFormInput(){\n");
       outHTML.append("    var obj;\n");
       for (int i = 0; i < requirementList.size(); i++) {
    	 Map tempMap = (Map) requirementList.get(i);
    	 Set keyset = tempMap.keySet();
		  String []elementKeys =new String[keyset.size()];
		  int p = 0;
		  Iterator j = tempMap.keySet().iterator();
		  while (j.hasNext()) {
			  elementKeys[p++]=(String)j.next();
		  }
    	 outHTML.append("  obj = $(\"").append(formid).append("\").").append(elementKeys[0]).append(";\n");
    	 outHTML.append("  if(trim(obj.value) == \"\"){\n");
         outHTML.append("     alert(\"").append(tempMap.get(elementKeys[0]).toString()).append("不能为空!\");\n");
         outHTML.append(" return false;\n   } \n");
         // Only a field named exactly amt, in any case, gets the zero check.
         if("amt".equalsIgnoreCase(elementKeys[0])){
        	 outHTML.append("  if(obj.value == 0){\n");
             outHTML.append("     alert(\"").append(tempMap.get(elementKeys[0]).toString()).append("不能为0!\");\n");
             outHTML.append(" return false;\n   } \n");
         }
       }
       outHTML.append(" return true;\n }\n");
       
       // datasynchfromtable(rowObj) runs the collected fill blocks only when rowObj is an object,
       // so a missing row leaves the inputs unchanged.
       outHTML.append(" function datasynchfromtable(rowObj){\n");
       if(datasynchfromtable.length()>0){
    	   outHTML.append(" if(typeof(rowObj)==\"object\"){\n");
    	   outHTML.append(datasynchfromtable).append("\n");
    	   outHTML.append(" }\n");
       }
      
       outHTML.append(" }\n");
       // expAry defaults to an empty array, so the indexOf checks in each block succeed when no
       // exclusions are passed.
       outHTML.append(" function datasynchtoObj(rowObj,expAry){\n");
       outHTML.append("  if(expAry==null||expAry==\"\"){\n  expAry=new Array();\n }\n");
       outHTML.append("  if(typeof(rowObj)==\"object\"){\n");
       outHTML.append(datasynchtoobj).append("\n  }\n");
       outHTML.append(" }\n");
       
       // datasynch runs bfselffunc, then, only when tableName was given, copies every field into
       // the selected row, calls userFunction with it and redraws the table, then runs afselffunc.
       // The page may define either hook.
       outHTML.append(" function datasynch(obj){\n");
       outHTML.append(" var odate = new Date();\n");
       outHTML.append(" var start = odate.getMilliseconds() + odate.getSeconds() * 1000;\n");
       outHTML.append(" if(typeof(bfselffunc)==\"function\"){\n");
       outHTML.append("    bfselffunc(obj);\n  }\n");
       
       // Closes the if and the try opened when tableName was first seen, so the two places have to
       // stay in step.
       if(tableName!=null){
       	datasynch.append(" }\n");
           datasynch.append("if(typeof(userFunction)==\"function\"){\n");
           datasynch.append("  userFunction(rowObj);\n }\n    ");
           // tableName is written as a script name, so it must be the variable holding the
           // datatable.
           datasynch.append(tableName+".draw();\n");
       	datasynch.append("    }catch(e){\n \n}\n");
       	outHTML.append(datasynch);
       }
       
       outHTML.append(" var odate = new Date();\n");
       outHTML.append(" var mid = odate.getMilliseconds() + odate.getSeconds() * 1000;\n");
       outHTML.append(" if(typeof(afselffunc)==\"function\"){\n");
       outHTML.append("    afselffunc(obj);\n  }\n");
       outHTML.append(" var odate = new Date();\n");
       outHTML.append(" var end = odate.getMilliseconds() + odate.getSeconds() * 1000;\n");
       outHTML.append(" }\n");
       // datasynchdata() copies the selected row into the inputs, returning early when no row is
       // selected.
       outHTML.append(" function datasynchdata(){\n");
       // Closes the try opened at the start of datasynchdata. Errors while copying fields into the inputs are
       // swallowed.
       datasynchdata.append("    }catch(e){\n}\n");
       outHTML.append(datasynchdata);
       outHTML.append(" }\n");
       
       // Returns false when obj lacks a required field or holds an empty value for it, and for amt
       // also when it is 0; unlike addEditFormInput it checks a plain object and shows no alert.
       outHTML.append(" function subdata(obj){\n");
       for (int i = 0; i < requirementList.size(); i++) {
      	 Map tempMap = (Map) requirementList.get(i);
      	 Set keyset = tempMap.keySet();
  		  String []elementKeys =new String[keyset.size()];
  		  int p = 0;
  		  Iterator j = tempMap.keySet().iterator();
  		  while (j.hasNext()) {
  			  elementKeys[p++]=(String)j.next();
  		  }
      	 outHTML.append("  if(typeof(obj.").append(elementKeys[0]).append(") != \"undefined\"){\n");
      	 if("amt".equalsIgnoreCase(elementKeys[0])){
      		 outHTML.append("  if(obj.").append(elementKeys[0]).append(" == 0){\n");
             outHTML.append("    return false;\n   } \n");
      	 }
           outHTML.append("  if(obj.").append(elementKeys[0]).append(" == \"\"){\n");
           outHTML.append("     return false;\n   }\n");
           outHTML.append(" }"); 
           // A required field absent from obj fails the check just like an empty one.
           outHTML.append("else{return false;}\n");
         }
       outHTML.append(" return true;\n}\n");
       // setDefaultValue(orerowobj) applies the defaults collected for each visible field in
       // configuration order.
       outHTML.append(" function setDefaultValue(orerowobj){\n ");
       outHTML.append(defaultValueString);
       outHTML.append(" }\n");
       
       //检测是否为任意面带出 即 显示层级的子级
       outHTML.append(" function chkSelfInput(obj){\n");
       // For each field in eleMap, if obj is one of the fields it depends on, that field's value,
       // valueid and valuecode are emptied and the function returns. The blocks follow HashMap
       // order, so a field listed by two dependents clears only the first one reached.
       outHTML.append(" var keyname =new Array();\n");
       Set keyset = eleMap.keySet();
		  String []elementKeys =new String[keyset.size()];
		  int p = 0;
		  Iterator j = eleMap.keySet().iterator();
		  while (j.hasNext()) {
			  elementKeys[p++]=(String)j.next();
			  List detaList = (List)eleMap.get(elementKeys[p-1]);
			  if(detaList!=null){
				  outHTML.append(" keyname =[\"");
				  for(int i = 0;i<detaList.size();i++){
					  if(i!=detaList.size()-1){
						  outHTML.append(detaList.get(i)+"\",\"");
					  }else if(i==detaList.size()-1){
						  outHTML.append(detaList.get(i)+"\"];\n");
					  }
				  }
				  outHTML.append(" for(var i=0;i<keyname.length;i++){\n ");
				  outHTML.append("     if(obj.name==keyname[i]){\n");
				  outHTML.append("       $(\""+formid+"\").").append(elementKeys[p - 1]).append(".valuecode =\"\"; $(\""+formid+"\").").append(elementKeys[p - 1]).append(".valueid =\"\";$(\""+formid+"\").").append(elementKeys[p-1]).append(".value =\"\";\n");
				  outHTML.append("         return;\n");
				  outHTML.append("     }\n }\n");
			  }
		  }
		  outHTML.append("}\n");
        
       outHTML.append(" \n");
       // subeditData runs the required-field check, fills editformobj from the collected submit
       // lines and returns it.
       outHTML.append(" function subeditData(){\n");
       outHTML.append(" addEditFormInput();\n");
       outHTML.append(submitData);
       outHTML.append("  return editformobj;\n");
       outHTML.append(" }\n");
       
       // The JSFUNCTION texts share this script element, so a syntax error in one stops the whole
       // block from running.
       outHTML.append(jsFunctionString);
       outHTML.append(" \n");
       outHTML.append(" </script>\n ");  
       
       // Adds the public program script only when the configuration has a program field sourced
       // from PROGRAM.
       outHTML.append(outPubprogram(fields,vouchTypeCode));
       outHTML.append(addFocus());
       // The system setting is written unquoted, so its value has to be valid script.
       outHTML.append("<script> var programtreetype = "+getProgramTreeType()+";</script>\n");
       outHTML.append("<script>\n //编辑区标题处插入回车切换方向图标 \n ");
       // Adds an icon before the first li.top item of the title bar that precedes the edit form;
       // clicking it calls changeKeyDirection.
       outHTML.append("var detailkeyhtml = \"<li><div><img id='detailkey' src='/ifmis_images/bg/toright.gif' onclick='changeKeyDirection(this);' style='cursor:pointer;' title='回车切换方向'/></div></li>\"; \n");
       outHTML.append("JQ(document).ready(function(){JQ('#edittable').parents('form').prev('#form_table_title_edit').find('li.top').after(detailkeyhtml);});\n</script>\n");
       return outHTML.toString();
    }

    /**
     * 菜单编码作为脚本中的数值参数输出，仅保留由数字组成的编码
     */
    private static String menuParam(String value){
    	// Null in, null out. An empty string has no failing character and is returned as it is.
    	if(value == null){
    		return null;
    	}
    	for(int i = 0; i < value.length(); i++){
    		char c = value.charAt(i);
    		// Returns null at the first character outside 0 to 9, so signs, decimals and spaces
    		// are all rejected: 12 is kept, 12a becomes null.
    		if(c < '0' || c > '9'){
    			return null;
    		}
    	}
    	return value;
    }


	public String getFormid() {
		return formid;
	}

	public String getPagetype() {
		return pagetype;
	}

	public String getParsetype() {
		return parsetype;
	}

	/**
	 * Looks up the system setting coded ifmis_programtree_type through the bean
	 * fasp.systemset.systemSetBPO on every render and returns its parameter data.
	 */
	private String getProgramTreeType() {

		ISystemSetService systemSetService = (ISystemSetService) DBUtil
				.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO programSystemSetDTO = systemSetService
				.findSystemSetByCode("ifmis_programtree_type");
		return programSystemSetDTO.getParamdata();
	}

	public boolean isAutocomplete() {
		return autocomplete;
	}

	public boolean isNegative() {
		return negative;
	}

	/**
	 * 若录入界面有公共项目信息，加入以下脚本代码
	 * @param fields
	 * @param vouchTypeCode
	 * @return
	 */
	private String outPubprogram(List fields, String vouchTypeCode) {

		// isPubProgram is set only by a field named program, after trimming, whose voucher type
		// column has the source element PROGRAM in any case.
		boolean isPubProgram = false; //是否包含有公共项目信息，包括项目概算项目
		boolean isAddProgram = false; //是否为概预算项目单独维护
		String progamAddElement = ""; //概预算项目的专属办理及预算单位要素
		String element;
		ColumnDTO elementcolumn;
		String sourceElement;

		CommonBo commonBo = ServiceFactory.getCommonBo();
		// Scans every configuration row, visible or not, across all groups, so a hidden program
		// field still adds the script.
		for (int i = 0; i < fields.size(); i++) {
			Map m = (Map) fields.get(i);
			element = m.get("DBCOLUMNNAME").toString();
			if ("program".equals(element.trim())) {
				elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode,
						element);
				sourceElement = elementcolumn.getSourceelement();
				if ("PROGRAM".equalsIgnoreCase(sourceElement.trim())) {

					// ISADDPROGAM is compared with equals on the raw value, so only the string 1
					// counts.
					if (m.get("ISADDPROGAM") != null
							&& m.get("ISADDPROGAM").equals("1"))
						isAddProgram = true;
					// PROGAMADDELEMENT is written unquoted as progamAddElement, so it has to be a
					// valid script value.
					if (m.get("PROGAMADDELEMENT") != null
							&& !(m.get("PROGAMADDELEMENT").toString().trim()
									.equals("")))
						progamAddElement = m.get("PROGAMADDELEMENT").toString();
					isPubProgram = true;

				}
			}
		}

		// edit is 1 when the program is maintained separately and 0 otherwise; in each case
		// program_selecttree.js is loaded from the server root, not the context path.
		if (isPubProgram) {

			if (isAddProgram) {

				if (!progamAddElement.equals("")) {
					return "<script>var progamAddElement=" + progamAddElement
							+ "; var edit =1;</script>"
							+ "<script type=\"text/javascript\""
							+ " src=\""
							+ "/common/jump/program_selecttree.js\"></script>" + "\n ";
				} else {
					return "<script>var edit =1;</script>"
							+ "<script type=\"text/javascript\" src=\"" + "/common/jump/program_selecttree.js\"></script>" + "\n ";
				}
			} else {
				return "<script>var edit =0;</script>"
						+ "<script type=\"text/javascript\" src=\""
						+ "/common/jump/program_selecttree.js\"></script>" + "\n ";
			}
		}
		// No program field, or one with another source element, adds nothing.
		return "";
	}

	public void setAutocomplete(boolean autoComplete) {
		this.autocomplete = autoComplete;
	}

	/**
	 * Has to be called before getEditformHtml, which uses the DAO directly.
	 */
	public void setEditFormByLableDAO(EditFormByLableDAO editFormByLableDAO) {
		this.editFormByLableDAO = editFormByLableDAO;
	}

	/**
	 * getEditformHtml replaces this value with its own formidtemp argument.
	 */
	public void setFormid(String formid) {
		this.formid = formid;
	}

	/**
	 * Read for each field during the render, so it must be set before getEditformHtml runs.
	 */
	public void setNegative(boolean negative) {
		this.negative = negative;
	}

	/**
	 * Must be set before rendering; it decides which visibility and modifiability columns apply.
	 */
	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}

	/**
	 * The value is written inside double quotes into the generated picker calls.
	 */
	public void setParsetype(String parsetype) {
		this.parsetype = parsetype;
	}


}
