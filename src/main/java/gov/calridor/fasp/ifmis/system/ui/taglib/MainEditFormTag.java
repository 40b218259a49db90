/*
 * Renders a configured main edit form when its JSP tag ends. doEndTag picks a field list from a
 * ConfigElement request attribute according to parsetype, lays the shown fields out three per
 * table row, and writes the markup and a large generated script through the page writer. Each
 * field's visibility, editability, widget type and default value come from its configuration map
 * and from pagetype. While looping, doEndTag fills several script buffers and lists, which are
 * emitted afterward as named page functions for syncing, clearing, validating and submitting.
 * buildAutoComplete, toScriptValue, outPubprogram and addFocus supply further fragments, and the
 * attributes set through the setters must be in place before the tag ends.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 主编辑区解析类
 */
@SuppressWarnings({"unused","unchecked","deprecation"})
public class MainEditFormTag extends CommonTag {
	
	
	// 日志API
	private static Log logger = LogFactory.getLog(MainEditFormTag.class);

	// form表单
	private String formid = "";
	
	// Only "add", "mod" and "audit" (any case) select a set of visibility and editability flags.
	// Any other value skips that filtering, so every configured field is shown and keeps the
	// default editable state (modifytag "1", no disabled attribute).
	private String pagetype = "";
	
	// "vchcode" reads the context from the editFormContextElement request attribute and "link"
	// from UIConfigElement. Any other value leaves the field list null, so doEndTag only logs an
	// error. The value is also written into the generated selection calls, with a "main" prefix
	// for tree items and without one for inputtips items.
	private String parsetype = "";

	// 表单项节点列表
	private List elementList = new ArrayList();
	
	// 必输项
	private List requirementList = new ArrayList();
	
	// 列表名
	private String tableName = null;

	// Assigned in doEndTag from a request attribute and then read for vouchTypeCode and for the
	// edit-config markup. As a field, it keeps the last assigned value between renders on the same
	// handler instance.
	private ConfigElement configElement = null;
	// The pattern accepts only a run of ASCII letters up to the end. Because chkfuncName uses
	// matches(), the whole default value must be letters, so "getToday" matches but "getToday()"
	// or "'N'" do not.
	public final String chkFunctionName="[a-zA-Z]+$";
	
	// Affects only "tree" items: the input becomes editable with no click handler, and the
	// generated script attaches a jQuery autocomplete fed by a page-load call to the field's
	// select function.
	private boolean autocomplete= false;

	/**
	 * 输出主编辑区的HTML及前台脚本
	 */
	public int doEndTag() {
		// All markup and script is collected here and written with a single out.println near the
		// end, so an early return discards everything built so far.
		StringBuffer outHTML = new StringBuffer("");
		ConfigElement conditions = null;
		// Working lists of this render: they start with what the attributes hand in, which stays
		// as it is, so a pooled handler adds nothing left from an earlier render.
		List elementList = new ArrayList(this.elementList);
		List requirementList = new ArrayList(this.requirementList);
		
		List allElementList = new ArrayList();
		Map eleMap = new HashMap();
		if(parsetype.equalsIgnoreCase("vchcode")){
			//获取当前submenu的上下文对象
			configElement = (ConfigElement) request
					.getAttribute("editFormContextElement");
			// The chosen request attribute must be present before the tag ends, because get is
			// called on it directly. A missing key in an existing context only yields a null field
			// list and the error branch below.
			conditions = (ConfigElement) configElement
					.get("MainEditFormListForVchCode");
			outHTML.append("<!--按vchcode解析主编辑区 -->\n");
		}else if(parsetype.equalsIgnoreCase("link")){
			//获取当前submenu的上下文对象
			configElement = (ConfigElement) request
					.getAttribute("UIConfigElement");
			conditions = (ConfigElement) configElement
					.get("MainEditFormListForLink");
			outHTML.append("<!--按link解析主编辑区 -->\n");
		}
		// The selected list is put in the session on every render under a fixed key, even when it
		// is null, replacing what an earlier render stored.
		request.getSession().setAttribute("MainEditFormList",conditions);
		String submenu;
		// A non-null hiddenmenuid takes precedence over the submenu request parameter. The
		// resulting value reaches the inputtips tree and autocomplete calls, while the tree-item
		// calls below read the request parameter directly.
		if(hiddenmenuid!=null){
			submenu = hiddenmenuid;
		}else{ 
			submenu = request.getParameter("submenu");
		
		}
		// A null or empty field list produces no output at all, only the error log in the final
		// else branch.
		if (conditions != null && !conditions.isEmpty()) {
			// Every generated selection call embeds the voucher type code, so without it the
			// method stops and returns EVAL_PAGE before anything is printed.
			String vouchTypeCode = configElement.get("vouchTypeCode") == null ? null
					: configElement.get("vouchTypeCode").toString();
			if(vouchTypeCode==null){
				logger.error("该页面没有配置编辑区交易凭证编码");
				return EVAL_PAGE;
			}
			// 初始化用到的动态script变量
			StringBuffer datasynch = new StringBuffer("");
			// Script buffers filled per field: datasynchfromtable becomes the body of
			// maindatasynchfromtable (row to inputs), datasynchtoobj the body of
			// maindatasynchtoObj (inputs to row), submitData the body of subMaineditData, and
			// defaultValueString the body of setMainDefaultValue.
			StringBuffer datasynchfromtable = new StringBuffer("");
	        StringBuffer datasynchtoobj = new StringBuffer("");
			StringBuffer submitData = new StringBuffer("");
			StringBuffer defaultValueString = new StringBuffer("");
			
			datasynch.append(" var rowObj;\n");
			
			if (tableName != null) {
				datasynch.append(" try{\n");
				datasynch.append(" var tObj = eval(\"" + tableName + "\");\n ");

				datasynch
						.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
				datasynch.append("   var selectRows = tObj.getSelectedRow();\n");
				datasynch.append("   if(selectRows.length>0){\n");
				datasynch.append("     rowObj = selectRows[0];\n");
				datasynch.append("    }\n}\n");
				datasynch.append(" if( rowObj!=null && typeof(rowObj) == \"object\"){\n");
			}
			
			
			datasynch.append(" var rowObj;\n");
			// The default-value script starts by locating the first selected row of a global
			// datatable named tmain. eval sits inside try, so a page without tmain leaves rowObj
			// undefined, and each per-field fragment then finds typeof(rowObj) not "object" and
			// sets nothing.
			defaultValueString.append(" var rowObj;\n");
			defaultValueString.append(" try{\n");
			defaultValueString.append(" var tObj = eval(\"tmain\");\n ");
			defaultValueString.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
			defaultValueString.append("   var selectRows = tObj.getSelectedRow();\n");
			defaultValueString.append("   if(selectRows.length>0){\n");
			defaultValueString.append("     rowObj = selectRows[0];\n");
			defaultValueString.append("    }\n}\n");
			defaultValueString.append("    }catch(e){\n}\n");
			
			
			// The names listed here are the attributes fetched for each configured item, and the
			// list order is the display order. Each entry is read as a Map below and is also cast
			// to ConfigElement for nested lookups.
			List fields = conditions.getAttributeList(new String[] { "ITEMID",
					"LINKNAME", "VCHCODE", "ITEMTYPE", "ISMONEY",
					"ELEMENTNAME", "DBCOLUMNNAME", "ISVISIABLE",
					"SHOWLEVEL", "SHOWLEVELCONFIG", "INPUTRULE", "FROMSOURCE",
					"REQUIREMENT", "REQUIREMENTCOMMENT", "DEFAULTVALUE",
					"MODIFIABLE", "ADDMODIFIABLE", "ADDVISIABLE",
					"UPDMODIFIABLE", "UPDVISIABLE", "AUDITMODIFIABLE",
					"AUDITVISIABLE","ONPROPERTYCHANGE","ONKEYUP","ONATTRIBUTE","ORDERNUM" ,"JSFUNCTION","EXPRESSIONS","SRCELEMENT"});
			
			// Collects the raw JSFUNCTION text of every shown field, one per line. It is appended
			// unchanged near the end of the main script block, so it must be valid script on its
			// own.
			StringBuffer jsFunctionString = new StringBuffer("");
			
			// 主编辑区
			outHTML.append("<div id=\"maineditform\" onkeydown = \"switchFocus()\"> \n");
			// The fixed-layout table holds three header/cell pairs per row, so each row has six
			// columns.
			outHTML
					.append("    <table id =\"mainedittable\" width=\"100%\" style=\"table-layout: fixed;\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" > \n");
			outHTML.append("      <tr> \n");
			outHTML
					.append(" \n");
			// hidden is the number of skipped fields before index i, and s is the column slot (0
			// to 2) of the current shown field. additional stays 0 in this method, so s equals the
			// count of earlier shown fields modulo 3.
			int hidden = 0;
			int s = 0;
			int additional = 0;
			// oriElement keeps the raw column name, which is used for row-object properties and
			// submitted keys. element becomes "main" plus that name and is used for HTML ids and
			// names: a column "amt" gives "mainamt", which is the name the later "mainamt" checks
			// compare against.
			String oriElement = "";
			for (int i = 0; i < fields.size(); i++) {
				Map m = (Map) fields.get(i);
				// Every configured item must have DBCOLUMNNAME, since toString is called on it
				// without a null check.
				String element = m.get("DBCOLUMNNAME").toString();
				//-----------防止放开字段后字段重复---
				oriElement = element;
				//------------------------------------------
				element = new StringBuffer().append("main").append(element).toString();
				String requirement = "";
				String onpropertychange = "";
				String fromsource = "";
				String selectBottom = "";
				String onkeyup = "";
				String onattribute = "";
				// Per-field defaults: editable, no disabled attribute, anyvaluetag "0", a
				// condition "1==1" so the generated if always passes when EXPRESSIONS is absent,
				// and clearDefaultValue "0", meaning defaults are copied rather than cleared.
				String modifytag="1";
				String disabledtag ="";
				String defaultvalue = "";
				String anyvaluetag="0";
				String expressions="1==1";
				String clearDefaultValue = "0";
				String allField = (m.get("ALLFIELD")==null)?"0":String.valueOf(m.get("ALLFIELD"));//所有字段标志:1，所有字段都显示，0：只显示靠前的几条数据
				String elementfilter = (m.get("ELEMENTFILTER")==null)?"":
					String.valueOf(m.get("ELEMENTFILTER"));
				// A field whose flag for the current pagetype is not exactly "1" is skipped with
				// continue before anything is emitted or recorded, so it takes no table slot and
				// appears in no generated function.
				if ("add".equalsIgnoreCase(pagetype)) {
					if (m.get("ADDVISIABLE") != null && "1"
									.equalsIgnoreCase(m.get("ADDVISIABLE")
											.toString())) {
						
					} else
						continue;
				}
				if ("mod".equalsIgnoreCase(pagetype)) {
					if (m.get("UPDVISIABLE") != null && "1"
									.equalsIgnoreCase(m.get("UPDVISIABLE")
											.toString())) {
						
						
					} else
						continue;
				} else if ("audit".equalsIgnoreCase(pagetype)) {
					if (m.get("AUDITVISIABLE") != null && "1"
									.equalsIgnoreCase(m.get("AUDITVISIABLE")
											.toString())) {
						
						
					} else
						continue;
				}
				// 主编辑区要一行显示3个编辑项。故(i-hidden)%3 == 0即为一个行开始
				hidden = i - allElementList.size();
				// Worked example with five fields where index 1 is hidden. At i=2, one field is
				// already shown, so hidden=1 and s=1. At i=3, s=2. At i=4, three are shown, so s=0
				// and a new row opens.
				s = (i - hidden+additional) % 3;
				// Every shown field is recorded here whatever its editability or type. This list
				// drives clearMainEditFormInput.
				allElementList.add(element);
				// A flag of "1" keeps the field editable, and null or "0" disables it. Any other
				// value matches neither branch and leaves the editable defaults in place. The same
				// three-way rule applies to the "mod" and "audit" flags below.
				if ("add".equalsIgnoreCase(pagetype)) {
					if (m.get("ADDMODIFIABLE") != null && "1"
									.equalsIgnoreCase(m.get("ADDMODIFIABLE")
											.toString())) {
						 modifytag = "1";
						 disabledtag = " ";
						
					} else if(m.get("ADDMODIFIABLE") == null
							 || "0"
									.equalsIgnoreCase(m.get("ADDMODIFIABLE")
											.toString())){
						modifytag = "0";
						disabledtag = " disabled=\"disabled\" ";
					}
				}
				if ("mod".equalsIgnoreCase(pagetype)) {
					if (m.get("UPDMODIFIABLE") != null && "1"
									.equalsIgnoreCase(m.get("UPDMODIFIABLE")
											.toString())) {
						 modifytag = "1";
						 disabledtag = " ";
						
					} else if(m.get("UPDMODIFIABLE") == null
							 || "0"
									.equalsIgnoreCase(m.get("UPDMODIFIABLE")
											.toString())){
						modifytag = "0";
						disabledtag = " disabled=\"disabled\" ";
					}
				}else if ("audit".equalsIgnoreCase(pagetype)) {
					if (m.get("AUDITMODIFIABLE") != null && "1"
									.equalsIgnoreCase(m.get("AUDITMODIFIABLE")
											.toString())) {
						 modifytag = "1";
						 disabledtag = " ";
						
					} else if(m.get("AUDITMODIFIABLE") == null
							 || "0"
									.equalsIgnoreCase(m.get("AUDITMODIFIABLE")
											.toString())){
						modifytag = "0";
						disabledtag = " disabled=\"disabled\" ";
					}
				}
				// MODIFIABLE "1" is written as anyvaluetag into the generated selection functions
				// and passed on to the page's selection helpers.
				if(m.get("MODIFIABLE")!=null && "1".equalsIgnoreCase(m.get("MODIFIABLE").toString())){
					anyvaluetag="1";
				}
				// A new table row is opened for each shown field whose position among shown
				// fields is a nonzero multiple of 3. This check runs after the visibility checks,
				// so a skipped field opens no row.
				if (i - hidden != 0 && s == 0) {
					outHTML.append("     </tr> \n");
					outHTML.append("     <tr> \n");
				}
				// A required field gets an asterisk after its label and a single-entry map from
				// element id to ELEMENTNAME. addMainEditFormInput and submaindata read the first
				// key of each map, and ELEMENTNAME must be non-null here.
				if (m.get("REQUIREMENT") != null
						&& "1"
								.equalsIgnoreCase(m.get("REQUIREMENT")
										.toString())) {
					requirement = "<span>*</span>";
					// requirementList and elementList are this render's working lists, made at the start of each
					// render.
					Map haMap = new HashMap();
					haMap.put(element,m.get("ELEMENTNAME").toString());
					requirementList.add(haMap);
				}
				// This lowercase key is inserted verbatim into the onclick handlers of tree,
				// inputtree and inputtips widgets.
				if (m.get("onpropertychange") != null ) {
					onpropertychange = m.get("onpropertychange").toString();
				}
				// The same list entry is read as a ConfigElement so that the nested
				// INPUTRULE.OnlySelectBottom key can be queried. Its mere presence restricts
				// selection to bottom-level items and switches default handling to clearing mode.
				ConfigElement configElements = (ConfigElement) fields
				.get(i);
				if (configElements.get("INPUTRULE.OnlySelectBottom")!= null) {
					clearDefaultValue="1";
					selectBottom = " OnlySelectBottom=true ";
				}
				// SHOWLEVELCONFIG is a comma-separated list of fields this one depends on. For
				// example, "tmain.agency,mainfund" yields two entries. Entries containing "tmain"
				// are read from the selected table row and the others from form inputs. Having any
				// entry also turns on clearing mode for defaults.
				List showLevelList = new ArrayList();
				if (m.get("SHOWLEVELCONFIG") != null
						) {
					String[] strings = (m.get("SHOWLEVELCONFIG").toString()).split(",");
					for(int j=0;j<strings.length;j++){
						showLevelList.add(strings[j]);
					}
					clearDefaultValue="1";
				}
				// FROMSOURCE "1" only sets clearing mode; the fromsource attribute string stays
				// empty.
				if (m.get("FROMSOURCE") != null
						&& "1".equalsIgnoreCase(m.get("FROMSOURCE").toString())) {
					clearDefaultValue="1";
				}
				
				// With DEFAULTVALUE set, three cases follow: a value mentioning tmain is taken
				// from the selected row, a tree item expects an "id,text" literal, and anything
				// else is emitted as a script expression or a function name.
				if (m.get("DEFAULTVALUE") != null ) {
					defaultvalue = m.get("DEFAULTVALUE").toString();
					// The property name is the text after "tmain.". For "tmain.agency", indexOf
					// gives 0, plus 6 gives "agency", so the script reads rowObj.agency,
					// rowObj.agency_code and rowObj.agency_name.
					if(defaultvalue.indexOf("tmain") != -1 ){
						if("tree".equalsIgnoreCase((m.get("itemtype").toString()))){
							// For a tree field, a row value that is defined and not "0" becomes
							// the display text "code-name" and the valueid id. In clearing mode it
							// is copied only when the row marks it as a leaf (_isleaf '1'), and
							// otherwise both are emptied.
							defaultValueString.append(" if(typeof(rowObj)==\"object\"&&typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(") !=\"undefined\"&&rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(" !=\"0\"){\n");
							if("0".equals(clearDefaultValue))
							{
							defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_code + \"-\" +").append(" rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_name").append(";\n");
							defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".valueid= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(";\n");
							
							}
							else if("1".equals(clearDefaultValue))
							{
								defaultValueString.append("  if(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_isleaf!=''&&rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_isleaf=='1') {\n");
								defaultValueString.append(" $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_code + \"-\" +").append(" rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_name").append(";\n");
								defaultValueString.append(" $(\"").append(formid).append("\").").append(element).append(".valueid= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(";\n   } else {\n");
								defaultValueString.append(" $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n      }\n");//非末级时设置为空
							}
							// When the row exists but lacks the property, has "0", or lacks the
							// _code or _name companions, the display value is cleared. valueid is
							// left as it was.
							defaultValueString.append("}else if(typeof(rowObj)==\"object\"&& (typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(") ==\"undefined\"|| rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(" ==\"0\" || typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_code) ==\"undefined\"||typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_name) ==\"undefined\")){\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value= \"\";\n");
								defaultValueString.append("}\n");
						}else{
							// For non-tree fields the row property is copied as the value, or, in
							// clearing mode, the value is emptied whenever the property exists.
							defaultValueString.append(" if(typeof(rowObj)==\"object\"&&typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(") !=\"undefined\"){\n");
							if("0".equals(clearDefaultValue))
							{
							defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(";\n");
							}
							else if("1".equals(clearDefaultValue))
							{
								defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n");//设置为空
							}
							defaultValueString.append("}\n");
							}
					}else{
						if("tree".equalsIgnoreCase((m.get("itemtype").toString()))){
						if("0".equals(clearDefaultValue))
						{
						try{
							// A tree literal must be exactly two comma-separated parts:
							// "12,Budget" sets valueid "12" and shows "Budget". Any other count
							// logs an error and empties both, and a text containing a comma
							// therefore fails this check.
							String[] devString=defaultvalue.split(",");
							if(devString!=null&&devString.length==2)
							{
							defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".valueid = \"").append(devString[0]).append("\";\n");
							defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".value = \"").append(devString[1]).append("\";\n");
							}
							else
							{
								if(logger.isErrorEnabled()){
									logger.error(element+"默认值不正确,这里将清空！");
								}
								defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".valueid = \"\";\n");
								defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".value = \"\";\n");
							}

							
						}catch(Exception e){
							if(logger.isErrorEnabled()){
								logger.error(e);
							}
						}
						}
						else if("1".equals(clearDefaultValue))
						{
							defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".valueid = \"\";\n");
							defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".value = \"\";\n");
						}
					}else{
							if("0".equals(clearDefaultValue))
							{
							// A letters-only default is treated as a page function name and is
							// called only if it exists at run time, so "today" sets value =
							// today(). Anything else is written as a raw expression, so a text
							// default needs its own quotes, as in 'N'.
							if(chkfuncName(defaultvalue)){
								defaultValueString.append(" if(typeof(").append(defaultvalue).append(")==\"function\"){\n ");
								defaultValueString.append("    $(\"").append(formid).append("\").").append(element).append(".value = ").append(defaultvalue).append("();\n  }\n");
							}else{
								defaultValueString.append("    $(\"").append(formid).append("\").").append(element).append(".value = ").append(defaultvalue).append(";\n");
							}
						  }
							else if("1".equals(clearDefaultValue))
							{
								defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".value = \"\";\n");
							}
					}
				}}else{//-----------据defaultvalue为空，则给默认值-------
					
					// In clearing mode with SHOWLEVELCONFIG, tree defaults are always emptied
					// because they depend on other fields. Without SHOWLEVELCONFIG, only leaf
					// values from the row are copied.
					if("tree".equalsIgnoreCase((m.get("itemtype").toString()))){
						defaultValueString.append(" if(orerowobj==null&&typeof(rowObj)==\"object\"&&typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=\"0\"){\n");
						
						if("0".equals(clearDefaultValue))
						{
						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(oriElement).append("_code + \"-\" +").append(" rowObj.").append(oriElement).append("_name;\n");
						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".valueid= rowObj.").append(oriElement).append(";\n");
						
						}
						else if("1".equals(clearDefaultValue))
						{
							if(m.get("SHOWLEVELCONFIG") != null){
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");//设置为空
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n");//设置为空
							}else{
								defaultValueString.append("  if(rowObj.").append(oriElement).append("_isleaf!=''&&rowObj.").append(oriElement).append("_isleaf=='1') {\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(oriElement).append("_code + \"-\" +").append(" rowObj.").append(oriElement).append("_name;\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid= rowObj.").append(oriElement).append(";\n   } else {\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n      }\n");//非末级时设置为空
							}
							
						}
						defaultValueString.append("}else if(orerowobj !=null&& typeof(orerowobj)==\"object\"&&typeof(orerowobj.").append(oriElement).append(") !=\"undefined\"&&orerowobj.").append(oriElement).append(" !=\"0\"){\n");
						if("0".equals(clearDefaultValue))
						{
						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= orerowobj.").append(oriElement).append("_code + \"-\" +").append(" orerowobj.").append(oriElement).append("_name;\n");
						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".valueid= orerowobj.").append(oriElement).append(";\n  }\n");
						
						}
						else if("1".equals(clearDefaultValue))
						{
							if(m.get("SHOWLEVELCONFIG") != null){
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");//设置为空
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n      }\n");//设置为空
							}else{
								defaultValueString.append("  if(orerowobj.").append(oriElement).append("_isleaf!=''&&orerowobj.").append(oriElement).append("_isleaf=='1') {\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value= orerowobj.").append(oriElement).append("_code + \"-\" +").append(" orerowobj.").append(oriElement).append("_name;\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid= orerowobj.").append(oriElement).append(";\n   } else {\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");
								defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n      }\n     }\n");//非末级时设置为空
							}
							
							
						}
						
					}else{
						// For a non-tree field without DEFAULTVALUE, the value comes from the
						// selected row when orerowobj is null, from orerowobj otherwise, and is
						// emptied when neither has the property.
						defaultValueString.append(" if(orerowobj ==null&&typeof(rowObj)==\"object\"&&typeof(rowObj.").append(oriElement).append(") !=\"undefined\"){\n");
						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(oriElement).append(";\n");
						defaultValueString.append("} else if(orerowobj !=null&&typeof(orerowobj)==\"object\"&&typeof(orerowobj.").append(oriElement).append(") !=\"undefined\"){\n");
						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= orerowobj.").append(oriElement).append(";\n");
						defaultValueString.append("} else {\n");
						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n");
						defaultValueString.append(" }\n");
					}
					
					
				}
				
				
				// ONKEYUP and ONATTRIBUTE are pasted into the widget markup as they are: the first
				// into an onkeyup handler and the second as extra attribute text.
				if (m.get("ONKEYUP") != null) {
					onkeyup = m.get("ONKEYUP").toString();
				}
				if (m.get("ONATTRIBUTE") != null) {
					onattribute = m.get("ONATTRIBUTE").toString();
				}
				
				
				if (m.get("JSFUNCTION") != null) {
					jsFunctionString.append(m.get("JSFUNCTION").toString()).append("\n");
				}
				
				// EXPRESSIONS is a script condition that guards only the default-value lookup
				// inside the generated select functions. The selection call itself runs whatever
				// the condition gives.
				if (m.get("EXPRESSIONS") != null) {
					expressions = m.get("EXPRESSIONS").toString();
				}
				
				// itemtype chooses the widget and must be present, because toString is called on
				// it. A value not listed falls through to a plain text input, except "file".
				if("tree".equalsIgnoreCase((m.get("itemtype").toString()))){
					outHTML.append("      <th nowrap=nowrap class = 'thwidth'><div align=left>")
					.append(m.get("ELEMENTNAME")).append(requirement)
					.append("</div></th>\n");
					outHTML
					.append("      <td nowrap=nowrap  align=\"left\">");
					// The input id doubles the prefix in the function name: column "agency" gives
					// input "mainagency" and function "mainmainagency_selecttree". Click order is:
					// clear dependents, open the tree, run the onpropertychange text, then sync.
					outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element);
					if(isAutocomplete()){
						outHTML.append("\" type=text class=text_pop title=\"\"  />");
					}else{
						outHTML.append("\" type=text class=text_pop readonly title=\"\" onclick='chkMainSelfInput(this);main").append(element).append("_selecttree(this);").append(onpropertychange).append(";maindatasynch(this);'").append(fromsource).append(disabledtag).append(" />");
					}
					// The button passes the input, not itself, to each step and takes the
					// bottom-only attribute, so it behaves like clicking the input.
					outHTML.append("<button id=\"").append(element).append("_btn").append("\" onclick='chkMainSelfInput(this.form.").append(element).append(");main").append(element).append("_selecttree(this.form.").append(element).append(");maindatasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
					
					//自动完成二次调用功能
					if(isAutocomplete()){
					// The autocomplete variant takes autoFlag, so that one function both opens the
					// tree and, with autoFlag 1, returns data for the autocomplete list.
					outHTML.append(" <script>\n function main").append(element).append("_selecttree(inputObj,autoFlag){\n");}else{
						outHTML.append(" <script>\n function main").append(element).append("_selecttree(inputObj){\n");
					}
					outHTML.append("    var vouObj = new Object();\n");
					outHTML.append("    var defaultValue = \"\";\n");
					outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");
					outHTML.append("    var rowObj;\n");
					outHTML.append("    try{\n");
					outHTML.append(" var tObj = eval(\"tmain\");\n ");
					outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
					outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
					outHTML.append("   if(selectRows.length>0){\n");
					outHTML.append("\t   rowObj = selectRows[0];\n");
					outHTML.append("    }\n}\n");
			        outHTML.append("    }catch(e){\n}\n");
				// SRCELEMENT overrides where the default code comes from. "tmain.x" prefers
				// rowObj.x_code and falls back to rowObj.x, while any other text is quoted as a
				// literal code. Without it, the row's _code is used, or else the text before the
				// first '-' of the current value ("101-Office" gives "101").
				if(m.get("SRCELEMENT") != null && !"".equals(m.get("SRCELEMENT").toString())){
					
					String srcelement = String.valueOf(m.get("SRCELEMENT"));
					
					if(srcelement.startsWith("tmain")){
						outHTML.append(" if(").append(expressions).append("){\n");
						outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("){\n");
						outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code)!=\"undefined\")\n");
						outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code;\n");
						outHTML.append("        else ");
						outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(";\n");
						outHTML.append("    } \n}\n");
					}else{
						outHTML.append(" \tif(").append(expressions).append("){\n");
						outHTML.append("\t \tdefaultValue = '").append(srcelement).append("';\n");
						outHTML.append("    } \n");
					}
					
				}else{
					outHTML.append(" if(").append(expressions).append("){\n");
					outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(oriElement).append("){\n");
					outHTML.append("\t    defaultValue = rowObj.").append(oriElement).append("_code;\n");
					outHTML.append("    } else { \n if(inputObj.value!=''){\n");
					outHTML.append("       var defv = inputObj.value.split('-'); \n  ");
					outHTML.append("       defaultValue = defv!=null?defv[0]:'';\n}\n }\n }\n");
				}
				// Each dependency is copied into vouObj for the selection call. A form dependency
				// is read from "main" plus its name, keeping the code before '-'. If it is empty,
				// the user is told to choose it first and the function returns without opening the
				// tree. The names are kept for chkMainSelfInput.
				if(showLevelList.size()>0){
					List detailsKey = new ArrayList();
					for(int j=0;j<showLevelList.size();j++){
						String elementname = (String)showLevelList.get(j);
						if(elementname.indexOf("tmain")!=-1){
							
							outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
							outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");
							detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));

						}else{
							outHTML.append("if($(\"").append(formid).append("\").main").append(elementname).append(".value!=''){\n");
							outHTML.append("   var temcode = $(\"").append(formid).append("\").main").append(elementname).append(".value.split('-');\n");
							outHTML.append("\tvouObj.").append(elementname).append(" = temcode[0];\n");
							outHTML.append("} else {\n alert('请先选择'+ $(\"").append(formid).append("\").main").append(elementname).append(".name);\n return;\n}\n");
							detailsKey.add(elementname);
						}
					}
					eleMap.put(element, detailsKey);
				}
				// With autocomplete, a call with autoFlag 1 returns the helper's result, and a
				// trailing argument 1 distinguishes it from the interactive call below. Menu ids
				// go through toScriptValue so that they land in the script as numbers or escaped
				// strings.
				if(isAutocomplete()){//自动完成二次调用功能
					outHTML.append("if(autoFlag==1)\n");
					outHTML.append("return selectElememtByUrlWithVou(").append(toScriptValue(request.getParameter("mainmenu"))).append(",").append(toScriptValue(request.getParameter("submenu"))).append(",\"").append(vouchTypeCode).append("\",\"").append(oriElement).append("\",inputObj,vouObj,defaultValue,anyvaluetag,\"").append("main").append(parsetype).append("\",1);\n");
					outHTML.append("else\n");
				}
				outHTML.append("selectElememtByUrlWithVou(").append(toScriptValue(request.getParameter("mainmenu"))).append(",").append(toScriptValue(request.getParameter("submenu"))).append(",\"").append(vouchTypeCode).append("\",\"").append(oriElement).append("\",inputObj,vouObj,defaultValue,anyvaluetag,\"").append("main").append(parsetype).append("\");\n");
				if(isAutocomplete()){
					outHTML.append(" }\n");
					// At page load, the select function is called once with autoFlag 1 and its
					// result is stored as the autocomplete source. A chosen item sets the display
					// text "code-name" and valueid to the item's id.
					outHTML.append("var ").append(element).append("_autoComArr=").toString();
					outHTML.append("main").append(element).append("_selecttree(JQ(\"#").append(element).append("\")[0],1)\n");
					outHTML.append("JQ(\"#").append(element).append("\").autocomplete(").append(element).append("_autoComArr,");
					outHTML.append("{max:20,minChars: 1,width: 300,matchContains:true, mustMatch:true,\tdataType: 'json',");
					outHTML.append("formatItem: function(item) { return  item.code + '-' + item.name;}\t");
					outHTML.append("}).result(function(event, item) {if(item) JQ(this).attr(\"value\",item.code + '-' + item.name).attr(\"valueid\",item.id);})");
					outHTML.append(".focus(function(){JQ(this).select();});");
					outHTML.append("</script>\n");}else{
				outHTML.append(" }\n</script>\n");
					}
				outHTML.append("</td> \n");
					// Row-to-input sync for tree fields delegates to setMainElementValueToInput
					// and clears both the text and valueid when the row has no such property.
					datasynchfromtable.append(" if(typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=null){\n");
					datasynchfromtable.append("     setMainElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
		        	datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
		        	datasynchfromtable.append(" }\n");
 					// expAry holds names to leave out of the row update. Tree, inputtree and
 					// select items test the lowercased element id ("mainagency"), while input,
 					// date, dateym and plain items test the lowercased raw column ("agency").
 					datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
 					datasynchtoobj.append("     setMainElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
		        	datasynchtoobj.append(" }\n");
	        		// Tree fields submit their valueid (the selected id), not the displayed
	        		// "code-name" text.
	        		submitData.append("   maineditformobj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".valueid;\n");
		// Editable tree fields register both the input and its _btn button, so the enable and
		// disable functions toggle both.
		if("1".equalsIgnoreCase(modifytag)){
			elementList.add(element);
		    elementList.add(new StringBuffer().append(element).append("_btn").toString());
		}	
		}else if("inputtree".equalsIgnoreCase((m.get("itemtype").toString()))){
					outHTML.append("      <th nowrap=nowrap class = 'thwidth'><div align=left>")
					.append(m.get("ELEMENTNAME")).append(requirement)
					.append("</div></th>\n");
					outHTML.append("      <td nowrap=nowrap  align=\"left\">");
					// inputtree is free text: typing fires the onkeyup text, and a change triggers
					// sync. Its button clears dependents and runs onpropertychange but opens no
					// tree. The value is submitted as typed.
					outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" maxlength=\"255\" type=\"text\" onpaste=\"this.fireEvent('onkeyup')\" class=\"text_pop\" onkeyup=\"").append(onkeyup).append("\" onchange='maindatasynch(this);'");
					outHTML.append(fromsource).append(disabledtag).append(onattribute).append(" />");
					outHTML.append("<button id=\"").append(element).append("_btn").append("\" onclick=\"chkMainSelfInput(this.form.").append(element).append(");").append(onpropertychange).append(";maindatasynch(this.form.").append(element).append(");\" ").append(selectBottom).append(disabledtag).append(" ></button>\n");
					outHTML.append("</td> \n");
					datasynchfromtable.append(" if(typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=null){\n");			       
				    datasynchfromtable.append(" \t$(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(oriElement).append(";\n ");
				    datasynchfromtable.append(" } else {\n");
				    datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
		        	datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
		        	datasynchfromtable.append(" }\n");
					datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
		        	datasynchtoobj.append("     rowObj.").append(oriElement).append(" = $(\"").append(formid).append("\").").append(element).append(".value;\n ");
		        	datasynchtoobj.append(" }\n");
		        	submitData.append("   maineditformobj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
		        	if("1".equalsIgnoreCase(modifytag)){
		    			elementList.add(element);
		    		    elementList.add(new StringBuffer().append(element).append("_btn").toString());
		    		}	
				}else if ("input".equalsIgnoreCase((m.get("itemtype").toString()))) {
					// Money fields also format while typing. On sync and submit, all commas are
					// stripped, so "1,234.50" becomes "1234.50", and a missing row value shows "0"
					// instead of empty.
					if("1".equalsIgnoreCase(new StringBuffer().append(m.get("ismoney")).append("").toString())){
						onkeyup = new StringBuffer().append(onkeyup).append(";formatMoneyInput(this);").toString();
					}
					outHTML.append("      <th nowrap=nowrap class = 'thwidth'><div align=left>")
							.append(m.get("ELEMENTNAME")).append(requirement)
							.append("</div></th>\n");
					outHTML
							.append("      <td nowrap=nowrap  align=\"left\"><input name=").append(element).append(" id=")
							.append(element).append(" type=text class=text title=\"\" maxlength=\"255\" onblur=\"convertStrForObj(this);\" onpaste=\"this.fireEvent('onkeyup')\" onkeyup=\"")
							.append(onkeyup)
							.append(";maindatasynch(this);\" ").append(onattribute)
							.append(disabledtag).append(" />\n");
					if(!"1".equalsIgnoreCase(new StringBuffer().append(m.get("ismoney")).append("").toString())){
						datasynchfromtable.append(" if(typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=null){\n");
						datasynchfromtable.append("\t\t$(\"").append(formid).append("\").").append(element).append(".value =  rowObj.").append(oriElement).append(";\n");
						datasynchfromtable.append(" } else {\n");
						datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
				        datasynchfromtable.append(" }\n");
					}else if("1".equalsIgnoreCase(new StringBuffer().append(m.get("ismoney")).append("").toString())){
						datasynchfromtable.append(" if(typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=null){\n");
						datasynchfromtable.append("  \tvar tempamt = (rowObj.").append(oriElement).append(" +\"\").replace(/,/g,\"\");\n"); 
						datasynchfromtable.append("   \t$(\"").append(formid).append("\").").append(element).append(".value = tempamt;\n"); 
						datasynchfromtable.append(" } else {\n");
						datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"0\";\n ");
				        datasynchfromtable.append(" }\n");

					}
					if("1".equalsIgnoreCase(new StringBuffer().append(m.get("ismoney")).append("").toString())){
						 submitData.append("  var tempamt = ($(\"").append(formid).append("\").").append(element).append(".value+\"\").replace(/,/g,\"\");\n");
						 submitData.append("   maineditformobj.").append(oriElement).append("= tempamt;\n");
						 datasynchtoobj.append(" if(expAry.indexOf(\"").append(oriElement.toLowerCase()).append("\") ==-1){\n");
						 datasynchtoobj.append("  var tempamt = ($(\"").append(formid).append("\").").append(element).append(".value+\"\").replace(/,/g,\"\");\n");
						 datasynchtoobj.append("   rowObj.").append(oriElement).append("= tempamt;\n");
						 datasynchtoobj.append(" }\n");
					}else{
						submitData.append("   maineditformobj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
						datasynchtoobj.append(" if(expAry.indexOf(\"").append(oriElement.toLowerCase()).append("\") ==-1){\n");
						datasynchtoobj.append("   rowObj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
						datasynchtoobj.append(" }\n");
					}
					if("1".equalsIgnoreCase(modifytag)){
						elementList.add(element);
					}
					
				}else if ("inputtips".equalsIgnoreCase((m.get("itemtype").toString()))) {
					outHTML.append("      <th class = 'thwidth'><div align=left>")
							.append(m.get("ELEMENTNAME")).append(requirement)
							.append("</div></th>\n");
					outHTML
							.append("      <td nowrap=nowrap align=\"left\">");
					// An editable inputtips field binds autocomplete on click and opens its tree
					// from the button. The clear image appears when any of the add, update or
					// audit flags is "1", whatever the current pagetype. Otherwise a readonly
					// input and an inert button are shown.
					if(modifytag=="1"){
					outHTML.append("<input name=").append(element).append(" id=").append(element);
					outHTML.append(" type=\"text\"  maxlength=\"250\" class=\"text\" title=\"\"   onclick='chkMainSelfInput(this);").append(oriElement).append("_bindAutoComplete(this);");
					outHTML.append(onpropertychange).append("maindatasynch(this);'");
					outHTML.append("  onblur='maindatasynch(this);'");
					outHTML.append(fromsource).append(disabledtag).append(" />");
					outHTML.append(" <button id=\"").append(element).append("_btn").append("\" style='margin-left:8px;'  onclick='chkMainSelfInput(this.form.").append(element).append(");").append(element).append("_selecttree(this.form.").append(element).append(");");
					outHTML.append("maindatasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
					if(((m.get("AUDITMODIFIABLE")  != null && m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1") ) 
							|| ((m.get("ADDMODIFIABLE") != null  && m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1") ))
							|| ((m.get("UPDMODIFIABLE")!= null  && m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1") ))) )
						outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(")
						       .append("  $(\"").append(formid).append("\").").append(element).append(");").append("maindatasynch(").append("$(\"").append(formid).append("\").").append(element).append(");'").append(">\n");
					}
				else{
					outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text readonly title=\"\"").append(disabledtag).append(" />");
					outHTML.append("<button id=\"").append(element).append("_btn").append("\" style='margin-left:8px;background-image: url(/images/bg/dot_pop_black6.gif);'").append(disabledtag).append(" ></button>\n");
				}		
					// The _bindAutoComplete function is named after the raw column, so "program"
					// gives program_bindAutoComplete, and it is emitted even for readonly fields.
					outHTML.append(buildAutoComplete(oriElement,anyvaluetag,m.get("SRCELEMENT"),expressions,showLevelList,vouchTypeCode,elementfilter,submenu,selectBottom));
					outHTML.append("<script>\n ");
					// 程序分类码字段显示当前所属的级次
					if(oriElement.equals("program") && showLevelList.size()>0){
						outHTML.append(" JQ('#").append(element).append("').").append("attr('program_showLevel','").append(showLevelList.get(0)).append("');\n");
					}
					outHTML.append(" function ").append(element).append("_selecttree(inputObj){\n");
					outHTML.append("    var vouObj = new Object();\n");
					outHTML.append("    var defaultValue = \"\";\n");
					outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");	//分类码输入框是否可修改标志
					outHTML.append("    var rowObj;\n");
					outHTML.append("    try{\n");
					outHTML.append(" var tObj = eval(\"tmain\");\n ");
					outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
					outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
					outHTML.append("   if(selectRows.length>0){\n");
					outHTML.append("    rowObj = selectRows[0];\n");
					outHTML.append("    }\n}\n");
			        outHTML.append("    }catch(e){\n}\n");
			        if(m.get("SRCELEMENT") != null && !"".equals(m.get("SRCELEMENT").toString())){
						
						String srcelement = String.valueOf(m.get("SRCELEMENT"));
						
						if(srcelement.startsWith("tmain")){
							outHTML.append(" if(").append(expressions).append("){\n");
							outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("){\n");
							outHTML.append(" if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code)!=\"undefined\")\n");
							outHTML.append("    defaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code;\n");
							outHTML.append("        else ");
							outHTML.append("    defaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(";\n");
							outHTML.append("    } \n}\n");
						}else{
							outHTML.append("    if(").append(expressions).append("){\n");
							outHTML.append("    defaultValue = '").append(srcelement).append("';\n");
							outHTML.append("    } \n");
						}
						
					}else{
						outHTML.append(" if(").append(expressions).append("){\n");
						outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(oriElement).append("){\n");
						outHTML.append("     defaultValue = rowObj.").append(oriElement).append("_code;\n");
						// Without SRCELEMENT or a selected row value, the default is the last
						// entry of the input's comma-separated valuecode, so "1,12,123" gives
						// "123".
						outHTML.append("     } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
						outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
						outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
					}
					if(showLevelList.size()>0){
						List detailsKey = new ArrayList();
						for(int j=0;j<showLevelList.size();j++){
							String elementname = (String)showLevelList.get(j);
							if(elementname.indexOf("tmain")!=-1){
								outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
								outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");
								detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
							}else{
								// Unlike tree items, form dependencies here are used as full
								// element names with no prefix added. Only a non-empty valueid is
								// copied, under the name with its first "main" removed: "mainfund"
								// becomes vouObj.fund.
								outHTML.append("if($(\"").append(formid).append("\").").append(elementname).append(".valueid!=null && $(\"").append(formid).append("\").").append(elementname).append(".valueid!='')\n");
								outHTML.append("vouObj.").append(elementname.replaceFirst("main", "")).append(" = $(\"").append(formid).append("\").").append(elementname).append(".valueid;\n");
								detailsKey.add(elementname);
							}
						}
						eleMap.put(element, detailsKey);
					}
					// This call uses the hiddenmenuid-aware submenu and plain parsetype, and it
					// also passes allField ("1" to show all entries) and elementfilter.
					outHTML.append(" selectElementTreeForEditWithFieldCTRL(").append(toScriptValue(request.getParameter("mainmenu"))).append(",").append(toScriptValue(submenu)).append(",\"").append(vouchTypeCode).append("\",\"").append(oriElement).append("\",inputObj,vouObj,defaultValue,anyvaluetag,\"").append(parsetype).append("\",\"").append(allField).append(new StringBuffer().append("\",\"").append(elementfilter).toString()).append("\");\n");
					outHTML.append(" }\n");
					outHTML.append("</script>\n");
					outHTML.append("</td> \n");
		        	if (datasynch.length() > 0) {
		        		 datasynch.append("  setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
			        	}
		        	
		        	datasynchfromtable.append("if(typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=null){\n");
				    datasynchfromtable.append("     setMainElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
				    datasynchfromtable.append(" } else {\n");
				    datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
		        	datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
		        	datasynchfromtable.append(" }\n");
		        	datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
		        	datasynchtoobj.append("     setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
		        	datasynchtoobj.append(" }\n");
	        		submitData.append("   maineditformobj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".valueid;\n");
	        		if("1".equalsIgnoreCase(modifytag)){
	        			elementList.add(element);
	        		    elementList.add(new StringBuffer().append(element).append("_btn").toString());
	        		}	
				} else if ("select".equalsIgnoreCase((m.get("itemtype")
						.toString()))) {
					outHTML.append("      <th nowrap=nowrap class = 'thwidth'><div align=\"left\">")
							.append(m.get("ELEMENTNAME")).append(requirement)
							.append("</div></th>\n");
					outHTML
							.append("      <td nowrap=nowrap  align=\"left\"><select name=\"")
							.append(element)
							.append("\" id=\"")
							.append(element)
							.append("\"  width=\"20\" title=\"\" onchange=\"maindatasynch(this)\"")
							.append(onattribute).append(disabledtag).append(" >\n");
					// The leading empty option lets the select show no choice, and syncing an
					// empty value selects it.
					outHTML.append(" <option id =\"kong\" value =\"\" />\n");
					// Options come from the request attribute named element plus "List", for
					// example "mainfundtypeList". Each item is a Map whose first iterated key
					// becomes the option value, and that key's value the text. An error is logged,
					// and options already written remain.
					List elementitemsList = (List) request
							.getAttribute(new StringBuffer().append(element).append("List").toString());
					if (elementitemsList != null) {
						try {
							for (int j = 0; j < elementitemsList.size(); j++) {
								Map tempMap = (Map) elementitemsList.get(j);
								Set keyset = tempMap.keySet();
								String[] elementKeys = new String[keyset.size()];
								int p = 0;
								Iterator k = tempMap.keySet().iterator();
								while (k.hasNext()) {
									elementKeys[p++] = (String) k.next();
								}
								outHTML.append("<option id =\"").append(elementKeys[0]).append("\" value=\"")
										.append(elementKeys[0]).append("\">\n");
								outHTML.append(tempMap.get(elementKeys[0]).toString()).append("\n");
								outHTML.append("  </option> \n");
							}
						} catch (Exception e) {
							logger.error(new StringBuffer().append("下拉框元素：").append(element)
									.append("，内容出错，getAttribute(").append(element).append("List),")
									.append(element).append("List里为Map结构").toString());
						}
					}
					outHTML.append(" </select>\n </td>\n");
					datasynchfromtable.append(" if(typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=null){\n");
					
					datasynchfromtable.append("  $(\"").append(formid).append("\").").append(element).append(".value = rowObj.").append(oriElement).append(";\n");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append(" }\n");
					submitData.append("   maineditformobj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
					
					datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
					datasynchtoobj.append("   rowObj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
					datasynchtoobj.append(" }\n");
					
					if("1".equalsIgnoreCase(modifytag)){
	        			elementList.add(element);
					}
				} else if ("date".equalsIgnoreCase((m.get("itemtype")
						.toString()))) {
					// After a change the value is checked with checkDate1. The optional page
					// function callEditAfterDateInput_ plus the element id is called inside try,
					// so its absence is harmless, and sync follows. The calendar image is
					// registered as _img for enabling but left out of maininpueleList.
					outHTML.append("      <th nowrap=nowrap class = 'thwidth'><div align=left>")
							.append(m.get("ELEMENTNAME")).append(requirement)
							.append("</div></th>\n");
					outHTML
							.append("      <td nowrap=nowrap  align=\"left\" ><input name=")
							.append(element)
							.append(" type=\"text\" maxlength=\"255\" title=\"\" id=")
							.append(element)
							.append(" size=10 onblur= 'checkDate(this);'")
							.append(onattribute)
							.append(disabledtag)
							.append(new StringBuffer().append(" onchange=\"if(this.value.length!=0&&checkDate1(this))")
							.append("try{callEditAfterDateInput_").append(element).append("(document.getElementById('").append(element).append("').value);}catch(e){};")
							.append("maindatasynch(document.getElementById('").append(element).append("'));\"  /><img src=\"").toString())
							.append(request.getContextPath())
							.append("/images/calendar/date.gif\" alt=\"选择日期\" id = \"").append(element).append("_img\" onclick=\"showCalendar('")
							.append(element).append("', '%Y%m%d', null, true);\" style=\"cursor:hand; border:0;position:relative; top:5px; *top:3px;\" onmouseover=\"this.style.background='red';\" ")
							.append(" onmouseout=\"this.style.background=''\" ").append(disabledtag).append("/></td> \n");
	        		if("1".equalsIgnoreCase(modifytag)){
	        			elementList.add(element);
	        			elementList.add(new StringBuffer().append(element).append("_img").toString());
	        		}
	        		
	        		datasynchfromtable.append(" if(typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=null){\n");
					datasynchfromtable.append("  \t$(\"").append(formid).append("\").").append(element).append(".value = rowObj.").append(oriElement).append(";\n");
					datasynchfromtable.append(" } else {\n");
					datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append(" }\n");
					
					submitData.append("   maineditformobj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
					datasynchtoobj.append(" if(expAry.indexOf(\"").append(oriElement.toLowerCase()).append("\") ==-1){\n");
					datasynchtoobj.append("   rowObj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
					datasynchtoobj.append(" }\n");
				} else if ("dateym".equalsIgnoreCase((m.get("itemtype")
						.toString()))) {
					// Year-month dates use checkDate2 on blur and checkDate3 on change, and pass
					// two extra arguments to showCalendar. Everything else mirrors the date
					// branch.
					outHTML.append("      <th nowrap=nowrap class = 'thwidth'><div align=left>")
							.append(m.get("ELEMENTNAME")).append(requirement)
							.append("</div></th>\n");
					outHTML
							.append("      <td nowrap=nowrap  align=\"left\" ><input name=")
							.append(element)
							.append(" type=\"text\" maxlength=\"255\" title=\"\" id=")
							.append(element)
							.append(" size=10 onblur= 'checkDate2(this);'")
							.append(onattribute)
							.append(disabledtag)
							.append(new StringBuffer().append(" onchange=\"if(this.value.length!=0&&checkDate3(this))")
							.append("try{callEditAfterDateInput_").append(element).append("(document.getElementById('").append(element).append("').value);}catch(e){};")
							.append("maindatasynch(document.getElementById('").append(element).append("'));\"  /><img src=\"").toString())
							.append(request.getContextPath())
							.append("/images/calendar/date.gif\" alt=\"选择日期\" id = \"").append(element).append("_img\" onclick=\"showCalendar('")
							.append(element).append("', '%Y%m%d', null, true,null,true);\" style=\"cursor:hand; border:0;position:relative; top:5px; *top:3px;\" onmouseover=\"this.style.background='red';\" ")
							.append(" onmouseout=\"this.style.background=''\" ").append(disabledtag).append("/></td> \n");
	        		if("1".equalsIgnoreCase(modifytag)){
	        			elementList.add(element);
	        			elementList.add(new StringBuffer().append(element).append("_img").toString());
	        		}
	        		datasynchfromtable.append(" if(typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=null){\n");
				    datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value = rowObj.").append(oriElement).append(";\n");
				    datasynchfromtable.append(" } else {\n");
				    datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
					datasynchfromtable.append(" }\n");
					
					submitData.append("   maineditformobj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
					datasynchtoobj.append(" if(expAry.indexOf(\"").append(oriElement.toLowerCase()).append("\") ==-1){\n");
					datasynchtoobj.append("   rowObj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
					datasynchtoobj.append(" }\n");
				}else if ("file".equalsIgnoreCase((m.get("itemtype")
						.toString()))) {
					outHTML.append("      <th nowrap=nowrap class = 'thwidth'><div align=left>")
							.append(m.get("ELEMENTNAME")).append(requirement)
							.append("</div></th>\n");
					// The file input always has the name uploadfile and joins no sync, submit or
					// enable list. It is only in allElementList, and clearing skips it because its
					// type is not "text".
					outHTML
							.append("      <td nowrap=nowrap  align=\"left\"><INPUT TYPE=FILE NAME=uploadfile SIZE=25/></td> \n");
				}else {
					outHTML.append("      <th nowrap=nowrap class = 'thwidth'><div align=left>")
							.append(m.get("ELEMENTNAME")).append(requirement)
							.append("</div></th>\n");
					// Unknown item types become plain text inputs with the same onkeyup sync as
					// "input" but without money handling.
					outHTML
							.append("      <td nowrap=nowrap  align=\"left\"><input name=")
							.append(element)
							.append(" id=")
							.append(element)
							.append(" type=\"text\" title=\"\" maxlength=\"255\" class=\"text\" onpaste=\"this.fireEvent('onkeyup')\" onkeyup=\"")
							.append(onkeyup)
							.append(";maindatasynch(this);\"  ").append(onattribute)
							.append(disabledtag).append("/></td> \n");
					if("1".equalsIgnoreCase(modifytag)){
	        			elementList.add(element);
					}
					
					datasynchfromtable.append(" if(typeof(rowObj.").append(oriElement).append(") !=\"undefined\"&&rowObj.").append(oriElement).append(" !=\"null\"){\n");
				    datasynchfromtable.append("  \t$(\"").append(formid).append("\").").append(element).append(".value = rowObj.").append(oriElement).append(";\n");
				    datasynchfromtable.append(" } else {\n");
				    datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
				    datasynchfromtable.append(" }\n");
				    submitData.append("   maineditformobj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
				    datasynchtoobj.append(" if(expAry.indexOf(\"").append(oriElement.toLowerCase()).append("\") ==-1){\n");
				    datasynchtoobj.append("   rowObj.").append(oriElement).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
				    datasynchtoobj.append(" }\n");
				}
			}
			// The loop starts from the s of the last shown field, and adds empty
			// header/cell pairs. With s = 0 two pairs are added, with s = 1 one pair, and with s =
			// 2 none.
			for(int i = s; i < 2; i++){
				// 一行不足三个输入框时补齐空单元格
				outHTML.append("      <td nowrap=nowrap class = 'thwidth'>&nbsp;</td>\n");
				outHTML.append("      <td nowrap=nowrap >&nbsp;</td>\n");
			}
			outHTML.append("    </tr> \n");
			outHTML.append("  </table> \n");
			// The edit-configuration markup comes from a fresh CommonTag given the current context
			// and request, and it sits inside the form div after the table.
			outHTML.append(new CommonTag().getEditConfigString(
					configElement, request, "configMainEditForm", "配置编辑区"));
			outHTML.append("</div> \n");
			outHTML.append(" <script>\n ");
			outHTML.append(" var maineditformobj = new Object();\n ");
			// maininpueleList lists editable ids without the _btn and _img companions. Example:
			// ["mainamt","mainagency","mainagency_btn"] yields ["mainamt","mainagency"], and the
			// trailing comma is dropped when the last entry is a companion. An empty list gives
			// [].
			outHTML.append(" var maininpueleList = [");
			StringBuffer elementsb = new StringBuffer();
			for(int i = 0;i<elementList.size();i++ ){
				if(i<elementList.size()-1){
					if((elementList.get(i) == null || elementList.get(i).toString().indexOf("_btn")==-1) && elementList.get(i).toString().indexOf("_img") == -1 ){
					elementsb.append("\"").append(elementList.get(i)).append("\",");
					}
				}else if(i==elementList.size()-1){
					if(elementList.get(i) != null &&((elementList.get(i) != null && elementList.get(i).toString().indexOf("_btn")!=-1))|| elementList.get(i).toString().indexOf("_img") != -1  ){
						outHTML.append(elementsb.substring(0, elementsb.length()-1));
					}else{
					elementsb.append("\"").append(elementList.get(i)).append("\"");
					outHTML.append(elementsb);
					}
				}
			}

			outHTML.append("];\n");
			// The enable and disable functions loop over the whole working list, companions and
			// any ids handed in through setElementList included.
			outHTML.append(" function enableMainEditFormInput(){\n");
			for(int i = 0;i<elementList.size();i++ ){
				outHTML.append("$(\"").append(formid).append("\").").append(elementList.get(i)).append(".disabled=\"\";\n");	
			}
			outHTML.append(" }\n");
			outHTML.append(" function disEnableMainEditFormInput(){\n");
			for(int i = 0;i<elementList.size();i++ ){
				outHTML.append("$(\"").append(formid).append("\").").append(elementList.get(i)).append(".disabled=\"disabled\";\n");	
				
			}
			outHTML.append(" }\n");
			// Only text inputs among all shown fields are cleared. Both value and valueid are
			// reset, and selects and date images are left alone.
			outHTML.append(" function clearMainEditFormInput(){\n");
			outHTML.append("    var obj;\n");
			for(int i = 0;i<allElementList.size();i++ ){
				outHTML.append("  obj = $(\"").append(formid).append("\").").append(allElementList.get(i)).append(";\n");
				outHTML.append("  if(obj && obj.tagName == \"INPUT\" && obj.type==\"text\"){\n");
				outHTML.append("     obj.value = \"\";\n obj.valueid = null;\n   } \n");

					
			}
			outHTML.append(" }\n");
			// Required fields are checked in the order they were shown: the first one whose
			// trimmed value is empty alerts and returns false. mainamt must also be nonzero.
			outHTML.append(" function addMainEditFormInput(){\n");
			outHTML.append("    var obj;\n");
			for(int i = 0;i<requirementList.size();i++ ){
				Map tempMap = (Map)requirementList.get(i);
				Set keyset = tempMap.keySet();
				String[] elementKeys = new String[keyset.size()];
				int p = 0;
				Iterator j=tempMap.keySet().iterator();
				while(j.hasNext()){
					elementKeys[p++] = (String)j.next();
				}
				outHTML.append("  obj = $(\"").append(formid).append("\").").append(elementKeys[0]).append(";\n");
				outHTML.append("  if(trim(obj.value) == \"\"){\n");
				outHTML.append("     alert(\"").append(tempMap.get(elementKeys[0]).toString()).append("不能为空!\");\n return false;\n   } \n");
				
				if("mainamt".equalsIgnoreCase(elementKeys[0])){
					outHTML.append("  if(obj.value == 0){\n");
					outHTML.append("     alert(\"").append(tempMap.get(elementKeys[0]).toString()).append("不能为0!\");\n return false;\n   } \n");
				}
				
					
			}
			outHTML.append(" return true;\n }\n");
			// maindatasynchfromtable fills inputs from a row object and does nothing when it is
			// given a non-object.
			outHTML.append(" function maindatasynchfromtable(rowObj){\n");
			if (datasynchfromtable.length() > 0) {
				outHTML.append(" if(typeof(rowObj)==\"object\"){\n");
				outHTML.append(datasynchfromtable).append("\n");
				outHTML.append(" }\n");
			}
			outHTML.append(" }\n");
			// expAry is optional. A null or empty value becomes an empty array, so the indexOf
			// calls inside the row-update fragments never run on an undefined value.
			outHTML.append(" function maindatasynchtoObj(rowObj,expAry){\n");
			outHTML.append("  if(expAry==null||expAry==\"\"){\n  expAry=new Array();\n }\n");
			outHTML.append("  if(typeof(rowObj)==\"object\"){\n");
			outHTML.append(datasynchtoobj).append("\n  }\n");
			outHTML.append(" }\n");
			//增加自有验证函数功能
			outHTML.append(" function maindatasynch(obj){\n");
			outHTML.append(" if(typeof(bfselffunc)==\"function\"){\n");
			outHTML.append("    bfselffunc(obj);\n  }\n");
			outHTML.append(" if(typeof(afselffunc)==\"function\"){\n");
			outHTML.append("    afselffunc(obj);\n  }\n");
			outHTML.append(" }\n");
			// submaindata checks an object's properties named after the required element ids (for
			// example "mainamt"). A missing property passes, while "" or, for mainamt, 0 returns
			// false.
			outHTML.append(" function submaindata(obj){\n");
			for(int i = 0;i<requirementList.size();i++ ){
				Map tempMap = (Map)requirementList.get(i);
				Set keyset = tempMap.keySet();
				String[] elementKeys = new String[keyset.size()];
				int p = 0;
				Iterator j=tempMap.keySet().iterator();
				while(j.hasNext()){
					elementKeys[p++] = (String)j.next();
				}
				outHTML.append("  if(typeof(obj.").append(elementKeys[0]).append(") != \"undefined\"){\n");
				if("mainamt".equalsIgnoreCase(elementKeys[0])){
					outHTML.append("  if(obj.").append(elementKeys[0]).append(" == 0){\n");
					outHTML.append("    return false;\n   } \n");
				}
				outHTML.append("  if(obj.").append(elementKeys[0]).append(" == \"\"){\n");
				outHTML.append("     return false;\n   }\n }\n");
				
					
			}
			outHTML.append(" return true;\n}\n");
			
			//设置默认值函数
			outHTML.append(" function setMainDefaultValue(orerowobj){\n ");
			// setMainDefaultValue takes orerowobj, the object the no-DEFAULTVALUE fragments read
			// before falling back to the selected tmain row.
			outHTML.append(defaultValueString);
			outHTML.append(" }\n");
			
			
			// For each field with dependencies, the generated code checks whether the clicked
			// field's name is one of them and, if so, empties that dependent field and returns.
			// For example, a project field depending on "mainagency" is cleared when mainagency is
			// clicked. Only the first matching field is cleared.
			outHTML.append(" function chkMainSelfInput(obj){\n");
			outHTML.append(" var keyname =new Array();\n");
			Set keyset = eleMap.keySet();
			String[] elementKeys = new String[keyset.size()];
			int p = 0;
			Iterator j=eleMap.keySet().iterator();
			while(j.hasNext()){
				elementKeys[p++] = (String)j.next();
				List detaList = (List)eleMap.get(elementKeys[p-1]);
				if(detaList!=null){
					outHTML.append(" keyname =[\"");
					for(int i=0;i<detaList.size();i++){
						if(i!=detaList.size()-1){
							outHTML.append(new StringBuffer().append(detaList.get(i)).append("\",\"").toString());
						} else if(i==detaList.size()-1){
							outHTML.append(new StringBuffer().append(detaList.get(i)).append("\"];\n").toString());
						}
					}
						
					outHTML.append(" for(var i=0;i<keyname.length;i++){\n ");
					outHTML.append("     if(obj.name==keyname[i]){\n");
					outHTML.append(new StringBuffer().append("         $(\"").append(formid).append("\").").append(elementKeys[p-1]).append(".value =\"\";\n").toString());
					outHTML.append("         return;\n");
					outHTML.append("     }\n }\n");
				}
			}
			
			outHTML.append("}\n");
			outHTML.append(" \n");
			// subMaineditData runs the required-field alerts and then copies each field's submit
			// value into the shared maineditformobj, which it returns.
			outHTML.append(" function subMaineditData(){\n");
			outHTML.append(" addMainEditFormInput();\n");
			outHTML.append(submitData);
			outHTML.append("  return maineditformobj;\n");
			outHTML.append(" }\n");
			//将<,>,;,&,",%,#,:替换为全角字符
			outHTML.append(" function checkInput(obj){ \n");
			// checkInput returns a copy of the value with each listed half-width character
			// replaced by its full-width counterpart. The input itself is left unchanged.
			outHTML.append("    var objv = obj.value ; \n");
			outHTML.append("    var  s= '>,<,;,&,\",%,#,:' ; \n");
			outHTML.append("    var  n= '》,《,；,＆,“,％,＃,：' ;  \n");
			outHTML.append("    var sArray = s.split(',');  \n");
			outHTML.append("    var nArray = n.split(',') ;  \n");
			outHTML.append("    for (var i = 0 ;i<sArray.length;i++){  \n");
			outHTML.append("    \tvar reg = new RegExp(sArray[i],'g') ;  \n");
			outHTML.append("    \tobjv = objv.replace( reg,nArray[i]) ;  \n");
			outHTML.append("    \t}  \n");
			outHTML.append("    \treturn objv ;  \n");
			outHTML.append("    } \n");
			
			
			//自定义js函数
			outHTML.append(jsFunctionString);
			
			outHTML.append(" \n");
			outHTML.append(" </script>\n ");
			// Script includes and focus handling come after the main script block so that they can
			// use the functions defined there.
			outHTML.append(outPubprogram(fields,vouchTypeCode));
			outHTML.append(addFocus());//为主编辑区配置浏览器输入框获取焦点
			outHTML.append("<script>\n //编辑区标题处插入回车切换方向图标 \n ");
			// The direction-toggle icon is placed, once the document is ready, after the list item
			// of the #form_table_title_edit element just before the form that holds the table.
			outHTML.append("var mainkeyhtml = \"<li><div><img id='mainkey' src='/ifmis_images/bg/toright.gif' onclick='changeKeyDirection(this);' title='回车切换方向'/></div></li>\"; \n");
			outHTML.append("JQ(document).ready(function(){JQ('#mainedittable').parents('div').parent('form').prev('#form_table_title_edit').find('li').after(mainkeyhtml);});\n</script>\n");
			try {
				// The whole output is written in one call. An IOException is rethrown unchecked,
				// so the page fails rather than rendering a partial form.
				out.println(outHTML);
				if (logger.isErrorEnabled()) {
				}
			} catch (IOException e) {
				throw new RuntimeException(e.toString());
			}
			return EVAL_PAGE;
		} else {
			logger.error("没有配置页面编辑区配置");
			return EVAL_PAGE;
		}
	}
	
	/**
	 * 解析单编辑区程序分类码字段时，引入程序分类码js
	 * @return  若存在程序分类码的编辑字段时候，返回 能解析sourceelement需求的对应js路径
	 */
	private String outPubprogram(List fields,String vouchTypeCode) {
		// Every configured field is checked here, shown or not. A "program" column whose voucher
		// field's source element is PROGRAM (any case) pulls in the program tree script. The
		// lookup result and its source element must be non-null.
		boolean isPubProgram = false;
		CommonBo commonBo = ServiceFactory.getCommonBo();
		for(int i=0 ;i<fields.size();i++){
			Map m   = (Map)fields.get(i);
			String element  = m.get("DBCOLUMNNAME").toString();
			if("program".equals(element.trim())){
				ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode,element);
				String sourceElement = elementcolumn.getSourceelement();
				if("PROGRAM".equalsIgnoreCase(sourceElement.trim())){
					isPubProgram=true;
				}
			}
		}

		
		if(isPubProgram){
			return "<script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ";
		}
		return "";
	}
	//-----setfocus 所有文本框------
	private String addFocus(){
		// When the document is ready, each editable text input in the main table selects its whole
		// content on focus, so typing replaces the old value.
		StringBuffer buf = new StringBuffer();
		buf.append("<script>");
		buf.append("JQ(document).ready(function(){JQ('#mainedittable').find('input').each(function(i){if(this.type=='text' && !this.readOnly)JQ(this).bind('focus',function(){this.select();});});});");
		buf.append("</script>");
		return buf.toString();
	}
	
	/**
	 * 将菜单编号输出为脚本值：数字原样输出，其他内容输出为转义后的字符串
	 */
	private String toScriptValue(String value) {
		if (value == null) {
			return "null";
		}
		if (value.matches("-?\\d+(\\.\\d+)?")) {
			return value;
		}
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetterOrDigit(c) && c < 128) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		sb.append("\"");
		return sb.toString();
	}
	
	private boolean chkfuncName(String value) throws RuntimeException {
		try {
			// The pattern is compiled on each call. Any exception is printed and reported as "not
			// a function name", which sends the default down the raw-expression path.
			Pattern compiler = Pattern.compile(chkFunctionName);
			Matcher m = compiler.matcher(value);
			return m.matches();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * @return formid
	 */
	public String getFormid() {
		return formid;
	}

	/**
	 * @param formid
	 */
	public void setFormid(String formid) {
		this.formid = formid;
	}

	/**
	 * @return elementList
	 */
	public List getElementList() {
		// The list handed in is returned; what a render adds is not in it.
		return elementList;
	}

	/**
	 * @param elementList
	 */
	public void setElementList(List elementList) {
		// The list is copied at the start of each render, so its entries are included in the
		// enable and disable functions and in maininpueleList.
		this.elementList = elementList;
	}

	/**
	 * @return tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	/**
	 * @return requirementList
	 */
	public List getRequirementList() {
		return requirementList;
	}

	/**
	 * @param requirementList
	 */
	public void setRequirementList(List requirementList) {
		// Entries must be single-key maps from element id to label, because the generated checks
		// read only the first key of each map.
		this.requirementList = requirementList;
	}


	/**
	 * @return pagetype
	 */
	public String getPagetype() {
		return pagetype;
	}

	/**
	 * @param pagetype
	 */
	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}

	public String getParsetype() {
		return parsetype;
	}

	public void setParsetype(String parsetype) {
		this.parsetype = parsetype;
	}

	public boolean isAutocomplete() {
		return autocomplete;
	}

	public void setAutocomplete(boolean autocomplete) {
		this.autocomplete = autocomplete;
	}
	/**
	 * 自动完成二次调用功能
	 */
	private String buildAutoComplete(String element,String anyvaluetag,Object srcElement
			,String expressions,List showLevelList,String vouchTypeCode,String elementfilter
			,String menuid,String selectBottom){
		// The element argument is the raw column name, which names the function and is sent to
		// bindAutoComplete. The default-code rules match those of the inputtips select function:
		// SRCELEMENT from the row or as a literal, or otherwise the last part of valuecode.
		StringBuffer outHTML = new StringBuffer();
		outHTML.append(" <script>\n function ").append(element).append("_bindAutoComplete(inputObj){\n");
		outHTML.append("    var vouObj = new Object();\n");
		outHTML.append("    var defaultValue = \"\";\n");
		outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");	//分类码输入框是否可修改标志
		outHTML.append("    var rowObj;\n");
		outHTML.append("    try{\n");
		outHTML.append(" var tObj = eval(\"tmain\");\n ");
		outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
		outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
		outHTML.append("   if(selectRows.length>0){\n");
		outHTML.append("    rowObj = selectRows[0];\n");
		outHTML.append("    }\n}\n");
        outHTML.append("    }catch(e){\n}\n");
        if(srcElement != null && !"".equals(srcElement)){
			
			String srcelement = String.valueOf(srcElement);
			
			if(srcelement.startsWith("tmain")){
				outHTML.append(" if(").append(expressions).append("){\n");
				outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("){\n");
				outHTML.append("    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code)!=\"undefined\")\n");
				outHTML.append("    defaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code;\n");
				outHTML.append("     else ");
				outHTML.append("    defaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(";\n");
				outHTML.append("    } \n}\n");
			}else{
				outHTML.append("    if(").append(expressions).append("){\n");
				outHTML.append("    defaultValue = '").append(srcelement).append("';\n");
				outHTML.append("    } \n");
			}
			
		}else{
			outHTML.append(" if(").append(expressions).append("){\n");
			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
			outHTML.append("    defaultValue = rowObj.").append(element).append("_code;\n");
			outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
			outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
			outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
		}
		
		
		
		// Dependencies are copied into vouObj as in the inputtips select function, tmain entries
		// from the row and form entries by valueid with "main" removed. The names are not recorded
		// for chkMainSelfInput here.
		if(showLevelList.size()>0){
			
			for(int j=0;j<showLevelList.size();j++){
				String elementname = (String)showLevelList.get(j);
				if(elementname.indexOf("tmain")!=-1){
					
					outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
					outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");

				}else{
					outHTML.append("if($(\"").append(formid).append("\").").append(elementname).append(".valueid!=null && $(\"").append(formid).append("\").").append(elementname).append(".valueid!='')\n");
					outHTML.append("vouObj.").append(elementname.replaceFirst("main", "")).append(" = $(\"").append(formid).append("\").").append(elementname).append(".valueid;\n");
				}
			}
			
		}
		// Three fixed true flags are passed along with selectBottom as text, either "
		// OnlySelectBottom=true " or empty. The menu id goes through toScriptValue.
		outHTML.append("bindAutoComplete(inputObj,").append(toScriptValue(menuid)).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",true,true,true,vouObj,defaultValue,anyvaluetag,\"").append(parsetype).append("\",\"").append(elementfilter).append("\",\"").append(selectBottom).append("\");\n");
		outHTML.append(" }</script>");
		return outHTML.toString();
		
	}


}
