/*
 * Renders a configurable query-condition form as an HTML table plus inline JavaScript. The layout
 * comes from the page configuration in the request and can be reshaped by the current user's saved
 * condition list. doEndTag walks the configured fields, lays out three label/input pairs per row,
 * and picks a widget for each field type. It refills each input from request parameters, request
 * attributes or conditions cached in the session. While building, it collects required-field,
 * range-comparison and linked-clear data, which become the addQueryFormInput, queryCheckIdata and
 * clearInputRule script functions. The session helpers record this render's submitted values or
 * replay earlier ones, and after writing doEndTag stores or clears the session condition cache.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.MyConditionBO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.ui.dto.TreeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tag handler whose whole output is produced in doEndTag; the instance fields below hold attribute
 * values and the session-cache state that doEndTag and the private helpers share during a render.
 */
public class QueryFormTag extends CommonTag {
	private static Log logger = LogFactory.getLog(QueryFormTag.class);
	/**
	 * Id of the HTML form that the generated script reaches through $(formid) when it validates,
	 * clears and compares inputs.
	 */
	private String formid = "";
	/**
	 * Pattern passed unchanged to the client-side showCalendar call of every date widget; its
	 * year, month, day digit order is what lets queryCheckIdata compare two dates as plain
	 * numbers.
	 */
	private String dateformat = "%Y%m%d";
	/**
	 * Extra required inputs supplied through the tag attribute, each a one-entry map from input
	 * name to display label; doEndTag works on a copy and appends the configured required fields
	 * to it.
	 */
	private List requirementList = new ArrayList();
	/**
	 * Page configuration taken from the UIConfigElement request attribute; the replay branches of
	 * the session helpers read its linkname, so it must be set before they run.
	 */
	private ConfigElement configElement = null;
    /**
     * Session list of cached conditions, one map per page with the keys linkname and condition;
     * loaded at the start of doEndTag and searched by the replay branches of the session helpers.
     */
    private List queryCondition = new ArrayList();
    /**
     * This page's cache entry; it receives linkname and the Condition list just before it is
     * appended to queryCondition.
     */
    private Map conditionMap = new HashMap();
    /**
     * Entries recorded by the session helpers on a query submit (isQuery=yes); each holds element,
     * valueid, title, valuecode and value for one input name.
     */
    private List Condition = new ArrayList();
    /**
     * Stays true until a session helper records a submitted value; doEndTag writes the condition
     * cache only after it has turned false.
     */
    private boolean isReadOnly = true;
    /**
     * Taken from the isMenu request parameter; while true the helpers and doEndTag drop the cached
     * conditions instead of recording or replaying them.
     */
    private boolean isMenu = false;
	
	/**
	 * 输出查询条件表单，并按需在session中保存查询条件
	 */
	public int doEndTag() {
		// This render's list: what the attribute hands in stays as it is, so a pooled handler
		// repeats no check of an earlier render.
		List requirementList = new ArrayList(this.requirementList);
		// Configuration level handed to getQueryConfigString: 1 for user types 1 and 2, otherwise
		// 100, and forced back to 100 once the user has saved personal conditions.
		int configtype = 100;
		// The session must hold currentuser, because its type decides both configtype and whether
		// personal condition lists are looked up.
		UserDTO user = (UserDTO)(request.getSession().getAttribute("currentuser"));
		if(user.getType() == 2 || user.getType() == 1)
			configtype = 1;
		// Null when nothing has been cached yet; the replay branches and the storing step test for
		// that case.
		queryCondition = (List)request.getSession().getAttribute("queryCondition");
		StringBuffer outHTML = new StringBuffer("");
		configElement = (ConfigElement) request.getAttribute("UIConfigElement");		
		boolean getFromReq = false;
		// A query submit or a program request means refill values come from request parameters;
		// otherwise the request attributes set on the server side are used.
		if ((request.getParameter("isQuery") != null && request.getParameter("isQuery").equalsIgnoreCase("yes")) ||
				(request.getParameter("isProgram") != null && request.getParameter("isProgram").equalsIgnoreCase("yes")))
		{
			getFromReq = true;
		}
		isMenu = "yes".equalsIgnoreCase(request.getParameter("isMenu"));
	
		//如果config为空，则该页面没有在数据库中配置
		if (configElement == null) {
			logger.warn("没有配置页面");
			return EVAL_PAGE;
		}	
		// With no voucher type code no tree or select can be built, so the tag writes nothing and
		// lets the rest of the page run.
		String vouchTypeCode = configElement.get("vouchTypeCode") != null ? configElement.get("vouchTypeCode").toString() : null; //交易凭证类型
		if (vouchTypeCode == null) { 
			logger.warn ("没有执行交易凭证类型");			
			return EVAL_PAGE;
		}
		// A page with no QueryConditions node likewise produces no output at all.
		ConfigElement conditions = (ConfigElement) configElement.get("QueryConditions");
		if (conditions == null) {
			logger.debug ("该页面没有配置查询条件");
			return EVAL_PAGE;
		}
		// Each entry of fields is a map holding these configured columns for one query condition,
		// in configuration order.
		List fields = conditions.getAttributeList
        (new String[] {"COLID", "COLNAME", "ISVISIBLE", "TYPE", "FUNCTION", "DEFAULTVAL", "ISREQUIRED", "SHOWLEVELCONFIG", "ELEMENTFILTER", "FILTERFIELD", "INPUTRULE", "JSFUNCTION", "BELONGTYPE" });
        
		String outHidden = "";	
		
		// Opens the table and its first row; later rows are opened inside the loop and the last
		// one is closed after the condition-configuration cell.
		outHTML.append("<div id= querylist style='display:block;'>");
		outHTML.append("    <table width=97% border=0 cellspacing=0 cellpadding=0> \n");      
		outHTML.append("      <tr> \n");
		
		//输出检索条件
		outHTML.append(" \n");
		
		// Emits two page-level helpers: createOption builds option markup from an array of values,
		// and checkDef warns when a menu definition lacks the pipe separator.
		outHTML.append(" <script>");
		outHTML.append(" function createOption(optList){");
		
		//定义下拉框菜单信息：optList是这个下拉框的定义信息数组
		outHTML.append(" if(optList==undefined||optList==null ||optList.length==0)");
		outHTML.append(" return;");//定义的菜单项为空，则直接返回
		outHTML.append(" var htmlStr ='';");
		
		//定义下拉框内容： 生成名称是下拉框显示项，值项是下拉框对应内容所传过去的值
		outHTML.append(" for(var i=0; i<optList.length;i++){");
		outHTML.append(" var opt = optList[i];");
		
		//生成下拉框源码：有多少个opt，就有几组以下内容被循环输出
		outHTML.append(" htmlStr += '<option value ='+opt+'>'+opt+'</option>'");
		outHTML.append(" }");
		outHTML.append(" return htmlStr;");
		outHTML.append(" }");
		outHTML.append(" function checkDef(def){");
		outHTML.append(" if(def.indexOf('|')<0||def==undefined ||def==null)");//检查下拉框对应的内容是否含有【|】符号
		outHTML.append(" alert('您输入的菜单选项格式不对！');");//有错，则直接弹出提示框，提示您输入的菜单选项格式不对
		outHTML.append(" }");
		outHTML.append(" </script>");
		
		// Layout counters: total counts the label/input pairs written so far, s is the position
		// inside the current three-pair row, and hidden counts fields written as hidden inputs.
		int hidden = 0;
		int s = 0;
		int total = 0;
		int additional = 0;
		String function = null;
		//日期扩展
		List dateChecked = new ArrayList(); //比较日期
		List numChecked = new ArrayList(); //比较数字
		List	numberChecked = new ArrayList(); //比较区间起止值
		List isSourceData = new ArrayList();
		//联动清空的元素
		HashMap ruleActive = new HashMap();
		//根据用户配置的查询条件来显示结果
		List myCondtionList=new ArrayList();
		// Only users whose type is neither 1 nor 2 get a personal condition list, and only on
		// pages whose configuration carries a linkname.
		if(user.getType() != 2&&user.getType()!=1){
			if (configElement.get("linkname") != null) {
				 myCondtionList=findConditionByUserid(configElement.get("linkname").toString());
			}
		}
		
		// A non-empty personal list replaces the configured field list: fields it does not name
		// drop out, and visibility and order come from the personal entries.
		if(myCondtionList.size()>0){
			configtype = 100;
			fields = getMyfields(fields,myCondtionList);
		}
		for(int i=0; i<fields.size(); i++)
		{
			Map m = (Map) fields.get(i);
			String jsFunction = "";
			// Built for every field, even when the widget ends up not using it; it carries menu
			// ids, voucher type, field id and name, filter, input rules and the field's script.
			TreeDTO treeDTO = createQueryFormDTO(vouchTypeCode, m);
			String isRequired = "";
			// DEFAULTVAL means different things per type: fixed options for select, the
			// enumeration default for e, calendar keywords for date types and a literal value for
			// dym.
			String defaultval = m.get("DEFAULTVAL")==null?"":m.get("DEFAULTVAL").toString();
			String elementfilter = m.get("ELEMENTFILTER")==null?"":m.get("ELEMENTFILTER").toString();				
			String element = m.get("COLID").toString();
			m.get("type").toString();
			
			//过滤需要显示的字段：
			if( !"0".equalsIgnoreCase(m.get("isvisible").toString()) && !"2".equalsIgnoreCase(m.get("isvisible").toString()))
			{              
				// Example: after three visible pairs total is 3, so s is 0 and the fourth visible
				// field opens a new row. The i != hidden test skips the break while no cell has
				// been written yet, e.g. fields 0 and 1 hidden give hidden = 2 at i = 2 with total
				// still 0.
				s = total % 3;
				if( i!=0 && s == 0 && i!=hidden)
				{
				    outHTML.append("     </tr> \n");
				    outHTML.append("     <tr> \n");
				}

				// A required field gets a red star and one requirementList entry per input name it
				// produces; range types register both ends, so a required di field x labelled Date
				// adds start_x and end_x as separate checks.
				if(  m.get("ISREQUIRED") != null  &&  "1".equalsIgnoreCase(  m.get("ISREQUIRED").toString() )   )
				{
					
					if(  "di".equalsIgnoreCase(  m.get("type").toString() ) || "si".equalsIgnoreCase(  m.get("type").toString() ) )
					{
						isRequired = "<span style='color:red'>*</span>";
						Map haMapstart = new HashMap();
						haMapstart.put("start_"+ element,  "起始" + m.get("COLNAME").toString() );
						requirementList.add(haMapstart);
						
						Map haMapend = new HashMap();
						haMapend.put("end_" + element,  "终止" + m.get("COLNAME").toString() );
						requirementList.add(haMapend);
					}
					else if( "ni".equalsIgnoreCase(  m.get("type").toString() ) || "ti".equalsIgnoreCase(  m.get("type").toString() ) )
					{
						isRequired = "<span style='color:red'>*</span>";
						Map haMapstart = new HashMap();
						haMapstart.put("min_" + element,  "最小" + m.get("COLNAME").toString() );
						requirementList.add(haMapstart);
						
						Map haMapend = new HashMap();
						haMapend.put("max_" + element,  "最大" + m.get("COLNAME").toString() );
						requirementList.add(haMapend);
					}
					else
					{
						isRequired = "<span style='color:red'>*</span>";
						Map haMap = new HashMap();
						haMap.put(element,  m.get("COLNAME").toString() );
						requirementList.add(haMap);
					}
				}
				
				// The field's own script name; tree builders get it directly, and select fields
				// use it to emit an onchange hook and its query_ function.
				if(m.get("JSFUNCTION") != null)
					jsFunction = m.get("JSFUNCTION").toString().trim(); //输入元素本身的触发脚本
				String belongType = "";
				String elementTable = "";
				String belongFilter = "";
				// belongType is read as table|type with an optional third filter part; it must
				// contain at least one pipe, since index 1 is read unconditionally.
				if(m.get("belongType") != null && !m.get("belongType").toString().equals(""))
				{
					String[] belongTypes = m.get("belongType").toString().split("\\|");
					belongType = belongTypes[1];
					elementTable = belongTypes[0];
					if(belongTypes.length>2){
						belongFilter = belongTypes[2];
					}
					
				}
				
				// m, me and program_m render a checkbox tree; me sets allField to "0", and
				// program_m switches the tree type to programtree before buildMultiTree runs.
				if( "m".equalsIgnoreCase(  m.get("type").toString() ) || "me".equalsIgnoreCase(  m.get("type").toString() )  || "program_m".equalsIgnoreCase(  m.get("type").toString() ))
				{
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						// Registers this element to be cleared by clearInputRule whenever any
						// element named in its INPUTRULE changes.
						doActiveFiled(ruleActive, element, showInputRuleList);
					}
					// A belong type first writes its own type-selector pair, named "_" + element +
					// belongType. The element's filter is then narrowed to that selector's
					// valueid, and the element is cleared when the selector changes. The selector
					// counts toward total and can end a row by itself.
					if(belongType != null && !belongType.equals("")){
						outHTML.append(getBelongTypeHtml(treeDTO,elementTable,belongType,belongFilter));
						outHTML.append(inputObjC(getFromReq,"_"+element+belongType));
						// Types that build from treeDTO get the narrowed filter set on it; the
						// other tree types instead overwrite the local elementfilter, which they
						// pass to their builder explicitly.
						treeDTO.setElementfilter(getFilterAddBelongtype(elementfilter,belongType,element));
						doActiveFiled(ruleActive, element, getInputRuleBelongType(element,belongType ));
						total++;
						s = total % 3;
						if( s == 0)
						{
						    outHTML.append("     </tr> \n");
						    outHTML.append("     <tr> \n");
						}
					}
					if("me".equalsIgnoreCase(  m.get("type").toString() )){
						treeDTO.setAllField("0");
					}
					if( "program_m".equalsIgnoreCase(  m.get("type").toString() )){
						treeDTO.setTreetype("programtree");
					}
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>" + m.get("COLNAME")+isRequired+"</td>\n");
					treeDTO.setType("checkbox");
					// The hidden_ input holds the display text and the _valuecode input holds the
					// code; inputObjC and the session replay fill the widget from those
					// companions.
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:20%'><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\"><input name=\"" + element + "_valuecode\" id=\"" + element + "_valuecode\" type=\"hidden\">"  + this.buildMultiTree(treeDTO));
					outHTML.append(inputObjC(getFromReq,element));
					outHTML.append("</td>"+" \n");
					isSourceData.add(element);
					total++;
				}

				//树的输入元素
				else if("intree".equalsIgnoreCase(  m.get("type").toString() ))
				{
					
					if(m.get("FILTERFIELD") != null){
					}
					// intree renders an inline tree through buildInTree, which receives the
					// possibly narrowed filter string and the input rules.
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive, element, showInputRuleList);
					}
					if(belongType != null && !belongType.equals("")){
						outHTML.append(getBelongTypeHtml(treeDTO,elementTable,belongType,belongFilter));
						outHTML.append(inputObjC(getFromReq,"_"+element+belongType));
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive, element, getInputRuleBelongType(element,belongType ));
						total++;
						s = total % 3;
						if( s == 0)
						{
						    outHTML.append("     </tr> \n");
						    outHTML.append("     <tr> \n");
						}
					}
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>" + m.get("COLNAME")+isRequired+"</td>\n");
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:20%'><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\"><input name=\"" + element + "_valuecode\" id=\"" + element + "_valuecode\" type=\"hidden\">" +this.buildInTree(vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction));
					outHTML.append(inputObjC(getFromReq,element));
					outHTML.append("</td>"+" \n");
					total++;
				}
				else if( "t".equalsIgnoreCase(  m.get("type").toString() ) )
				{
					
					// The t type is a plain text box; a request value is written back only when
					// the element and its hidden_ companion both arrived.
					outHTML.append("  <td nowrap=nowrap style = 'width:7%'>" + m.get("COLNAME")+isRequired +"</td>\n");
					outHTML.append("  <td nowrap=nowrap style = 'width:20%'><input name="+element+" id="+element+" type=text class=text_pop maxlength=255 onblur=\"this.value=convertStr(this.value);\"/><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\">"+"</td> \n");
					if( getFromReq && request.getParameter(element)!=null && ( request.getParameter("hidden_"+element) != null ) )
					{
						outHTML.append(" <script>$('"+element+"').value='"+ request.getParameter(element) +"';</script>");
					}
					if( !getFromReq && request.getAttribute(element)!=null &&  (request.getAttribute("hidden_"+element) != null )  )
					{
						outHTML.append(" <script>$('"+element+"').value='"+ request.getAttribute(element) +"';</script>");
					}
					
					// Also records this input on a query submit, or replays its cached value when
					// the request is not a query.
					outHTML.append(sessionInputObjCWithValue(element));
					total++;
				}
				else if( "amtinput".equalsIgnoreCase(  m.get("type").toString() ) )//金额输入
				{
					// amtinput produces the same markup and refill logic as the t type.
					outHTML.append("  <td nowrap=nowrap style = 'width:7%'>" + m.get("COLNAME")+isRequired +"</td>\n");
					outHTML.append("  <td nowrap=nowrap style = 'width:20%'><input name="+element+" id="+element+" type=text class=text_pop  maxlength=255 onblur=\"this.value=convertStr(this.value);\"/><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\">"+"</td> \n");
					if( getFromReq && request.getParameter(element)!=null && ( request.getParameter("hidden_"+element) != null ) )
					{
						outHTML.append(" <script>$('"+element+"').value='"+ request.getParameter(element) +"';</script>");
					}
					if( !getFromReq && request.getAttribute(element)!=null &&  (request.getAttribute("hidden_"+element) != null )  )
					{
						outHTML.append(" <script>$('"+element+"').value='"+ request.getAttribute(element) +"';</script>");
					}
					
					outHTML.append(sessionInputObjCWithValue(element));
					total++;
				}
				else if( "dm".equalsIgnoreCase(  m.get("type").toString() ) )//div connective
				{
					
					if(m.get("FILTERFIELD") != null){
					}
					// dm renders a div tree in "dm" mode; like the other div and input-tips types
					// it is added to isSourceData so its text can be cleared when no code was
					// picked.
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive, element, showInputRuleList);
					}
					if(belongType != null && !belongType.equals("")){
						outHTML.append(getBelongTypeHtml(treeDTO,elementTable,belongType,belongFilter));
						outHTML.append(inputObjC(getFromReq,"_"+element+belongType));
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive, element, getInputRuleBelongType(element,belongType ));
						total++;
						s = total % 3;
						if( s == 0)
						{
						    outHTML.append("     </tr> \n");
						    outHTML.append("     <tr> \n");
						}
					}
					
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>" + m.get("COLNAME")+isRequired +"</td>\n");
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:20%'><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\"><input name=\"" + element + "_valuecode\" id=\"" + element + "_valuecode\" type=\"hidden\">"  + this.buildDivTree("dm",vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction));
					outHTML.append(inputObjC(getFromReq,element));
					outHTML.append("</td>" +" \n");
					isSourceData.add(element);
					total++;
				}
				else if( "ds".equalsIgnoreCase(  m.get("type").toString() ) )//div shift
				{
					
					if(m.get("FILTERFIELD") != null){
					}
					// ds is the same as dm apart from the "ds" mode passed to buildDivTree and the
					// id of its input cell.
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive, element, showInputRuleList);
					}
					if(belongType != null && !belongType.equals("")){
						outHTML.append(getBelongTypeHtml(treeDTO,elementTable,belongType,belongFilter));
						outHTML.append(inputObjC(getFromReq,"_"+element+belongType));
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive, element, getInputRuleBelongType(element,belongType ));
						total++;
						s = total % 3;
						if( s == 0)
						{
						    outHTML.append("     </tr> \n");
						    outHTML.append("     <tr> \n");
						}
					}
					
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>" + m.get("COLNAME")+isRequired+"</td>\n");
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\"><input name=\"" + element + "_valuecode\" id=\"" + element + "_valuecode\" type=\"hidden\">" + this.buildDivTree("ds",vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction));
					outHTML.append(inputObjC(getFromReq,element));
					outHTML.append("</td>"+" \n");
					isSourceData.add(element);
					total++;
				}
				else if( "inputtips".equalsIgnoreCase(  m.get("type").toString() ) )//可输入下拉框
				{
					
					if(m.get("FILTERFIELD") != null){
					}
					// inputtips renders an editable drop-down through buildInputTips, with the
					// same belong-type, input-rule and refill handling as the div trees.
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive, element, showInputRuleList);
					}
					if(belongType != null && !belongType.equals("")){
						outHTML.append(getBelongTypeHtml(treeDTO,elementTable,belongType,belongFilter));
						outHTML.append(inputObjC(getFromReq,"_"+element+belongType));
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive, element, getInputRuleBelongType(element,belongType ));
						total++;
						s = total % 3;
						if( s == 0)
						{
						    outHTML.append("     </tr> \n");
						    outHTML.append("     <tr> \n");
						}
					}
					
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>" + m.get("COLNAME")+isRequired+"</td>\n");
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\"><input name=\"" + element + "_valuecode\" id=\"" + element + "_valuecode\" type=\"hidden\">" + this.buildInputTips(vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction));
					outHTML.append(inputObjC(getFromReq,element));
					outHTML.append("</td>"+" \n");
					isSourceData.add(element);
					total++;
				}
				else if( "sdm".equalsIgnoreCase(  m.get("type").toString() ) )//div  subtab  connective
				{
					
					if(m.get("FILTERFIELD") != null){
					}
					// sdm and sds render tabbed div trees through buildDivTabTree, differing only
					// in the mode string they pass.
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive, element, showInputRuleList);
					}
					if(belongType != null && !belongType.equals("")){
						outHTML.append(getBelongTypeHtml(treeDTO,elementTable,belongType,belongFilter));
						outHTML.append(inputObjC(getFromReq,"_"+element+belongType));
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive, element, getInputRuleBelongType(element,belongType ));
						total++;
						s = total % 3;
						if( s == 0)
						{
						    outHTML.append("     </tr> \n");
						    outHTML.append("     <tr> \n");
						}
					}
					
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>" + m.get("COLNAME")+isRequired+"</td>\n");
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:20%'><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\"><input name=\"" + element + "_valuecode\" id=\"" + element + "_valuecode\" type=\"hidden\">" + this.buildDivTabTree("sdm",vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction));
					outHTML.append(inputObjC(getFromReq,element));
					outHTML.append("</td>"+" \n");
					isSourceData.add(element);
					total++;
				}
				else if( "sds".equalsIgnoreCase(  m.get("type").toString() ) )//div  subtab  shift
				{
					
					if(m.get("FILTERFIELD") != null){
					}
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive, element, showInputRuleList);
					}
					if(belongType != null && !belongType.equals("")){
						outHTML.append(getBelongTypeHtml(treeDTO,elementTable,belongType,belongFilter));
						outHTML.append(inputObjC(getFromReq,"_"+element+belongType));
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive, element, getInputRuleBelongType(element,belongType ));
						total++;
						s = total % 3;
						if( s == 0)
						{
						    outHTML.append("     </tr> \n");
						    outHTML.append("     <tr> \n");
						}
					}
					
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>" + m.get("COLNAME")+isRequired+"</td>\n");
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\"><input name=\"" + element + "_valuecode\" id=\"" + element + "_valuecode\" type=\"hidden\">" + this.buildDivTabTree("sds",vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction));
					outHTML.append(inputObjC(getFromReq,element));
					outHTML.append("</td>"+" \n");
					isSourceData.add(element);
					total++;
				}
				else if ("e".equalsIgnoreCase(  m.get("type").toString() )) //枚举值 下拉框
				{					
					// For type e, FUNCTION holds the enumeration text read by buildEnumerate; an
					// empty FUNCTION leaves the select without any options.
					function = m.get("FUNCTION")==null?"":m.get("FUNCTION").toString();
									
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>" + m.get("COLNAME")+isRequired+"</td>\n");
					outHTML.append("  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><select name=\""+element+"\" id=\""+element+"\" >");
				
					if ( function != null && !function.equals("") )
					{
					  outHTML.append(buildEnumerate( element, function, defaultval, getFromReq ));
					}							
					outHTML.append( "</select><img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick=\"clearInput($('" + formid + "')."+ element   + ")\"" + "</td>"+" \n");					
					total++;
				}
				else if( "s".equalsIgnoreCase(  m.get("type").toString() ) || "se".equalsIgnoreCase(  m.get("type").toString() ))//单选树
				{
					// s and se render a single-choice tree; se additionally sets allField to "0"
					// before buildSingleTree runs.
					List showInputRuleList = new ArrayList();
						if(m.get("INPUTRULE") != null){
							showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
							doActiveFiled(ruleActive, element, showInputRuleList);
						}
					if(belongType != null && !belongType.equals("")){
						outHTML.append(getBelongTypeHtml(treeDTO,elementTable,belongType,belongFilter));
						outHTML.append(inputObjC(getFromReq,"_"+element+belongType));
						treeDTO.setElementfilter(getFilterAddBelongtype(elementfilter,belongType,element)); 
						
						doActiveFiled(ruleActive, element, getInputRuleBelongType(element,belongType ));
						total++;
						s = total % 3;
						if( s == 0)
						{
						    outHTML.append("     </tr> \n");
						    outHTML.append("     <tr> \n");
						}
					}
					if("se".equalsIgnoreCase(  m.get("type").toString() )){
						treeDTO.setAllField("0");
					}
					outHTML.append(
						"  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>" + m.get("COLNAME")+isRequired+"</td>\n" );
					outHTML.append(
						"  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\"><input name=\"" + element + "_valuecode\" id=\"" + element + "_valuecode\" type=\"hidden\">" + this.buildSingleTree(treeDTO));
					outHTML.append(inputObjC(getFromReq,element));
					outHTML.append("</td>"+" \n");
					total++;
				}
				//单选树区间录入
				else if( "si".equalsIgnoreCase(  m.get("type").toString() ) )
				{
					// si turns one field into two single-choice trees, start_ and end_, that share
					// treeDTO with its id switched before each build. Each half counts as a pair,
					// so an si field fills two layout slots and a row break may fall between them.
					Map elementObj = new HashMap();
					elementObj.put("name",m.get("COLNAME"));
					elementObj.put("id",element);
					numberChecked.add(elementObj);
					treeDTO.setId("start_"+element);
					outHTML.append("  <td nowrap=nowrap id='td_start_"+element+"_1' style = 'width:7%'>起始" + m.get("COLNAME")+isRequired+"</td>\n");
					outHTML.append("  <td nowrap=nowrap id='td_start_"+element+"_2' style = 'width:20%'><input name=\"hidden_start_"+element+"\" id=\"hidden_start_"+element+"\" type=\"hidden\"><input name=\"start_" + element + "_valuecode\" id=\"start_" + element + "_valuecode\" type=\"hidden\">" + this.buildSingleTree(treeDTO));
					outHTML.append(inputObjC(getFromReq,"start_"+element));
					outHTML.append("</td>"+" \n");
					total++;
					s = total % 3;
					if( s == 0)
					{
					    outHTML.append("     </tr> \n");
					    outHTML.append("     <tr> \n");
					}
					treeDTO.setId("end_"+element);
					outHTML.append("  <td nowrap=nowrap id='td_end_"+element+"_1' style = 'width:7%'>终止" + m.get("COLNAME")+isRequired+"</td>\n");
					outHTML.append("  <td nowrap=nowrap id='td_end_"+element+"_2' style = 'width:20%'><input name=\"hidden_end_"+element+"\" id=\"hidden_end_"+element+"\" type=\"hidden\"><input name=\"end_" + element + "_valuecode\" id=\"end_" + element + "_valuecode\" type=\"hidden\">" + this.buildSingleTree(treeDTO));
					outHTML.append(inputObjC(getFromReq,"end_"+element));
					outHTML.append("</td>"+" \n");
					total++;
				}
				//只读日期输入框
				else if( "date".equalsIgnoreCase(m.get("type").toString()) ) 
				{
					// date is a read-only date box whose initial value is the firstday entry from
					// getCurrentDate; a request value, when present, is written over it by script.
					Map map = getCurrentDate(defaultval,m.get("type").toString());
					String defaultTime = "";
					if(map != null && map.size() > 0){
						defaultTime = (String)map.get("firstday");
					}
					outHTML.append("  <td nowrap=nowrap style = 'width:7%'>" + m.get("COLNAME")+isRequired + "</td>\n");
					outHTML.append("  <td nowrap=nowrap style = 'width:20%'><input name="+element+" type=text id="+element+" value='" + defaultTime + "' size=10 readonly onblur= 'checkDate(this);'/><img src=\"" + request.getContextPath() + "/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar('" + element + "', '" + dateformat + "', null, true);\" style=\"cursor:hand; border:0;position:relative; top:5px; *top:3px;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/>"+ "<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick=\"clearInput($('" + formid + "')."+ element   + ")\"" + "</td>"+" \n");
					if( getFromReq && request.getParameter(element)!=null )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getParameter(element) + "\";</script>");
					}
					if( !getFromReq && request.getAttribute(element) != null )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getAttribute(element) + "\";</script>");						
					}
					outHTML.append(sessionInputObjCWithValue(element));
					total++;
				}
				//日期输入框
				else if(  "d".equalsIgnoreCase(  m.get("type").toString() ) ) 
				{
					// d is the editable variant of date, with the same default and refill order.
					Map map = getCurrentDate(defaultval,m.get("type").toString());
					String defaultTime = "";
					if(map != null && map.size() > 0){
						defaultTime = (String)map.get("firstday");
					}
					outHTML.append("  <td nowrap=nowrap style = 'width:7%'>" + m.get("COLNAME")+isRequired + "</td>\n");
					outHTML.append("  <td nowrap=nowrap style = 'width:20%'><input name="+element+" type=text  style='width:61%;'  id="+element+" value='" + defaultTime + "' size=10 onblur= 'checkDate(this);'/><img src=\"" + request.getContextPath() + "/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar('" + element + "', '" + dateformat + "', null, true);\" style=\"cursor:hand; border:0;position:relative; top:5px; *top:3px;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/>"+ "<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick=\"clearInput($('" + formid + "')."+ element   + ")\"" + "</td>"+" \n");

					if( getFromReq && request.getParameter(element)!=null )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getParameter(element) + "\";</script>");
					}
					if( !getFromReq && request.getAttribute(element) != null )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getAttribute(element) + "\";</script>");						
					}
					outHTML.append(sessionInputObjCWithValue(element));
					total++;
				}
				//日期输入框（checkDate2校验）
				else if ("dym".equalsIgnoreCase(m.get("type").toString())){
					// dym uses DEFAULTVAL verbatim as the initial value, validates with checkDate2
					// and passes two extra arguments to showCalendar.
					outHTML.append("  <td nowrap=nowrap style = 'width:7%'>" + m.get("COLNAME")+isRequired + "</td>\n");
					outHTML.append("  <td nowrap=nowrap style = 'width:20%'><input name="+element+" type=text  style='width:61%;'  id="+element+" value='" + defaultval + "' size=10 onblur= 'checkDate2(this);'/><img src=\"" + request.getContextPath() + "/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar('" + element + "', '" + dateformat + "', null, true,null,true);\" style=\"cursor:hand; border:0;position:relative; top:5px; *top:3px;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/>"+ "<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick=\"clearInput($('" + formid + "')."+ element   + ")\"" + "</td>"+" \n");
					if( getFromReq && request.getParameter(element)!=null )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getParameter(element) + "\";</script>");
					}
					if( !getFromReq && request.getAttribute(element) != null )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getAttribute(element) + "\";</script>");						
					}
					outHTML.append(sessionInputObjCWithValue(element));
					total++;					
				}
				else if( "n".equalsIgnoreCase(m.get("type").toString()) )//数字框
				{
					
					// n is a numeric box; it is refilled only when the request value is non-empty
					// and its hidden_ companion is present.
					outHTML.append("  <td nowrap=nowrap>" + m.get("COLNAME") +isRequired+ "</td>\n");
					outHTML.append("  <td nowrap=nowrap><input name=\"hidden_"+element+"\" id=\""+"hidden_"+element+"\" type=\"hidden\"><input name="+element+" type=text id=" + element + " size=10/>");
					if( getFromReq && request.getParameter(element)!=null && request.getParameter(element).length()>0 && ( request.getParameter("hidden_"+element) != null ) )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getParameter(element) + "\";</script>");
					}
					if( !getFromReq && request.getAttribute(element) != null && request.getAttribute(element).toString().length()>0 && (request.getAttribute("hidden_"+element) != null ) )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getAttribute(element) + "\";</script>");												
					}
					
					outHTML.append( sessionInputObjCWithValue( element ) );
					total++;
				}
				else if(  "di".equalsIgnoreCase(  m.get("type").toString() ) ) //日期区间
				{
					
					// di puts start_ and end_ date boxes in one cell; a DEFAULTVAL such as
					// firstday,lastday gives them the first and last day of the current month, and
					// the field joins dateChecked for the start-not-after-end check.
					additional++;
					Map elementObj = new HashMap();
					elementObj.put("name",m.get("COLNAME"));
					elementObj.put("id",element);
					dateChecked.add(elementObj);
					Map map = getCurrentDate(defaultval,m.get("type").toString());
					String firstday = "";
					String lastday = "";
					if(map != null && map.size() > 0){
						if(map.get("firstday") != null){
							firstday = (String)map.get("firstday");
						}
						if(map.get("lastday") != null){
							lastday = (String)map.get("lastday");
						}
					}
					outHTML.append("  <td nowrap=nowrap style = 'width:7%'>" + m.get("COLNAME")+isRequired + "</td>\n");
					outHTML.append("  <td nowrap=nowrap style = 'width:20%'><input name=start_"+element+" type=text style='width:26%' id=start_" +element+" value='" + firstday + "' size=10  onblur= 'checkDate(this);'/><img src=\"" + request.getContextPath() + "/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar('start_" + element + "', '" + dateformat + "', null, true);\" style=\"cursor:hand; border:0;position:relative; top:5px; *top:3px;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/>"+"至<input name=end_"+element+" type=text  style='width:28%'  id=end_"+element+" value='" + lastday + "' size=10 terminal=1 onblur= 'checkDate(this);'/><img src=\"" + request.getContextPath() + "/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar('end_" + element + "', '" + dateformat + "', null, true);\" style=\"cursor:hand; border:0;position:relative; top:5px; *top:3px;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/>"+"</td> \n");
					outHTML.append(" <script>");
		 		 	// Both ends are set inside one script block, each from parameters or
		 		 	// attributes depending on getFromReq.
		 		 	if( getFromReq && request.getParameter("start_"+element)!=null )
					{
						outHTML.append( "$('start_"+element+"').value=\"" + request.getParameter("start_"+element)+"\";");
					}
					if( !getFromReq && request.getAttribute("start_" + element) != null )
					{
						outHTML.append(" $('start_"+element+"').value=\"" + request.getAttribute("start_" + element) + "\";");						
					}
					
					if( getFromReq && request.getParameter("end_"+element)!=null )
					{
						outHTML.append( "$('end_"+element+"').value=\"" + request.getParameter("end_"+element)+"\";");
					}
					if( !getFromReq && request.getAttribute("end_" + element) != null )
					{
						outHTML.append(" $('end_"+element+"').value=\"" + request.getAttribute("end_" + element) + "\";");						
					}
					outHTML.append(" </script>");
					outHTML.append(sessionInputObjCWithValue("start_" + element));
					outHTML.append(sessionInputObjCWithValue("end_" + element));
					total++;
				}
				//文本区间录入
				else if( "ti".equalsIgnoreCase(m.get("type").toString()) )  
				{
					// ti puts min_ and max_ text boxes in one cell; unlike ni it gets no order
					// check.
					additional++;
					outHTML.append("  <td nowrap=nowrap style = 'width:7%'>" + m.get("COLNAME") +isRequired+ "</td>\n");
					outHTML.append("  <td nowrap=nowrap style = 'width:20%'><input name=min_" + element + " id=min_" + element + " type=text style='width:27%'  size=10 onblur=\"this.value=convertStr(this.value);\"/>"+"&nbsp;至&nbsp;<input name=max_" + element + " id=max_" + element + " type=text  style='width:28%'    size=10 onblur=\"this.value = convertStr(this.value);\"/>"+ "</td> \n");
					if( getFromReq && request.getParameter("min_"+element)!=null )
					{
						outHTML.append(" <script> $('min_"+element+"').value=\"" + request.getParameter("min_"+element) + "\";</script>");
					}
					if( !getFromReq && request.getAttribute("min_" + element) != null )
					{
						outHTML.append(" <script> $('min_"+element+"').value=\"" + request.getAttribute("min_" + element) + "\";</script>");
					}
					if( getFromReq && request.getParameter("max_"+element)!=null )
					{
						outHTML.append(" <script> $('max_"+element+"').value=\"" + request.getParameter("max_"+element) + "\";</script>");
					}
					if( !getFromReq && request.getAttribute("max_" + element) != null )
					{
						outHTML.append(" <script> $('max_"+element+"').value=\"" + request.getAttribute("max_" + element) + "\";</script>");
					}
					outHTML.append(sessionInputObjCWithValue("max_" + element));
					outHTML.append(sessionInputObjCWithValue("min_" + element));
					total++;
				}				
				//数字区间输入框
				else if( "ni".equalsIgnoreCase(m.get("type").toString()) )  
				{
					// ni puts min_ and max_ boxes in one cell, each calling checkNumber against
					// the other on blur; it joins numChecked for the min-not-above-max check.
					additional++;
					Map elementObj = new HashMap();
					elementObj.put("name",m.get("COLNAME"));
					elementObj.put("id",element);
					numChecked.add(elementObj);
					outHTML.append("  <td nowrap=nowrap style = 'width:7%'>" + m.get("COLNAME") +isRequired+ "</td>\n");
					outHTML.append("  <td nowrap=nowrap style = 'width:20%'><input name=min_" + element + " id=min_" +element+" type=text  style='width:27%'   size=10 onblur=\"checkNumber(this,$('max_"+element+"'))\"/>"+"&nbsp;至&nbsp;<input name=max_" + element + " id=max_" +element+" type=text  style='width:27%'   terminal=1 size=10 onblur=\"checkNumber(this,$('min_"+element+"'))\"/>"+"</td> \n");
					if( getFromReq && request.getParameter("min_"+element)!=null )
					{
						outHTML.append(" <script> $('min_"+element+"').value=\"" + request.getParameter("min_"+element) + "\";</script>");
					}
					if( !getFromReq && request.getAttribute("min_" + element) != null )
					{
						outHTML.append(" <script> $('min_"+element+"').value=\"" + request.getAttribute("min_" + element) + "\";</script>");
					}
					if( getFromReq && request.getParameter("max_"+element)!=null )
					{
						outHTML.append(" <script> $('max_"+element+"').value=\"" + request.getParameter("max_"+element) + "\";</script>");
					}
					if( !getFromReq && request.getAttribute("max_" + element) != null )
					{
						outHTML.append(" <script> $('max_"+element+"').value=\"" + request.getAttribute("max_" + element) + "\";</script>");
					}
					outHTML.append(sessionInputObjCWithValue("max_" + element));
					outHTML.append(sessionInputObjCWithValue("min_" + element));
					// Tags both ends with valuetype number and an elementname label for
					// client-side checks.
					outHTML.append( " <script> $('min_"+element+"').valuetype=\"number\";$('min_"  + element+"').elementname=\"" + "最小" + m.get("COLNAME") +isRequired +"\";\n $('max_"+element+"').valuetype=\"number\";$('max_"  + element+"').elementname=\"" + "最大" + m.get("COLNAME") +isRequired +"\";</script>");
					total++;
				}
				else if( "select".equalsIgnoreCase(  m.get("type").toString() ) )//枚举值 下拉框
				{
					// select writes a drop-down whose options come from one of three sources
					// chosen below.
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive, element, showInputRuleList);
					}
					
					// The option to mark selected comes from the parameter on a query or program
					// request, otherwise from the request attribute.
					String selectedValue = "";
					if( getFromReq && request.getParameter(element)!=null )
					{
						selectedValue = request.getParameter(element);
					}
					if( !getFromReq && request.getAttribute(element) != null )
					{
						selectedValue = request.getAttribute(element).toString();
					}
					//子菜单编号
					String submenu = "";
					// Submenu resolution matches createQueryFormDTO: a hidden menu id prefers the
					// HIDDEN_MENU_DATARIGHT attribute, and without a hidden menu id the submenu
					// parameter is used.
					if (hiddenmenuid != null)
					{
						if(request.getAttribute("HIDDEN_MENU_DATARIGHT")!=null){
						   submenu = request.getAttribute("HIDDEN_MENU_DATARIGHT").toString() ;//这里的菜单编号是过滤后，数据库查询到的数据库中的子菜单编号
						}else{
						   submenu = hiddenmenuid;//这里的菜单编号是全路径。
						}
					}
			        else submenu = request.getParameter("submenu");
					outHTML.append("     <td nowrap=nowrap style = 'width:7%'><div align=\"left\">" + m.get("COLNAME")+isRequired +"</div></td>\n"+
	                    "     <td nowrap=nowrap style = 'width:20%' align=\"left\"><select style=\"width:69%;\" name=\""+element+"\" id=\""+element+"\"  width=\"20\" title=\"\"");
	                    if(jsFunction !=null &&!"".equals(jsFunction)){
		                	outHTML.append("onchange= \"query_"+element+"()\";>\n\"");
		                }else{
		                	outHTML.append(">\n");
		                }

					String fromjava = "";
					if(request.getAttribute("fromjava")!=null)
						fromjava = request.getAttribute("fromjava").toString();

					// A non-empty DEFAULTVAL gives fixed options: "A|B" yields a blank option, A
					// and B; a non-empty value without a pipe yields only the blank option.
					if(!"".equals(defaultval))
					{
						outHTML.append("<option value=''></option>");
						if(defaultval.indexOf("|") > -1) {
							String[] opt = defaultval.split("\\|") ; //此处\\必须要有。因为|是特殊符号
							for ( int  j=0; j< opt.length; j++ ){
								outHTML.append("<option value=\"" + opt[j] + "\" " +
										(selectedValue.equalsIgnoreCase(opt[j])?" selected ":"")  + ">\n" + opt[j] +  "\n"+
										"  </option> \n" );
							}
						}
					}
					else{
						outHTML.append(" <option id =\"kong\" value =\"\" />\n") ;

						// With the fromjava attribute set to "1", options come from the request
						// attribute element + "List", a list of maps whose first key is the option
						// value and whose mapped value is the label.
						if(fromjava.equals("1"))
						{
							List elementitemsList = (List)request.getAttribute(element + "List");
							if(elementitemsList != null)
							{
								try
								{
									for(int j=0;j<elementitemsList.size();j++)
									{
										Map tempMap = (Map)elementitemsList.get(j);
										Set keyset = tempMap.keySet();
										String[] elementKeys = new String[keyset.size()];
										int p= 0;
										Iterator k = tempMap.keySet().iterator();
										while(k.hasNext())
										{
											elementKeys[p++] = (String)k.next();
										}
										outHTML.append( 	"<option id =\""+ elementKeys[0] +"\" value=\"" + elementKeys[0] + "\" " +
												(elementKeys[0].equalsIgnoreCase(selectedValue)?" selected ":"") + ">\n" +
												tempMap.get(elementKeys[0]).toString() +
												"\n" +
												"  </option> \n" );
									}
								}catch(Exception e)
								{
									logger.error("下拉框元素："+element+"，内容出错，getAttribute(" + element + "List)," + element + "List里为Map结构");
								}
							}
						}else{
							// Otherwise getSelect loads the options on document ready and receives
							// the current value so it can select it.
							String val = "";
							if(request.getParameter(element) != null){
								val = request.getParameter(element);
							}else if(request.getAttribute(element) != null){
								val = request.getAttribute(element).toString();
							}
							//加载select选项元素
							outHTML.append(
										"<script> "
										+ "\nJQ(document).ready(function(){"
										+ "getSelect("
										+request.getParameter("mainmenu")+","+submenu+ ","
										+ "'"+vouchTypeCode 								+ "'" +","
										+"'"+element+"'"+","									//区分combots界面，此处需要写下拉列表的input的ID对象。
										+"$('" +element+"'),"+"'"+elementfilter
										+ "','','"+jsFunctionName(element,jsFunction)
										+"','" +val
										+"')});</script>"
								);


						}
					}
					outHTML.append(" </select>");
					outHTML.append(sessionInputObjCWithValue(element));
					outHTML.append("</td>\n");
					// Emits the query_ function that the onchange hook above calls when a script
					// is configured.
					outHTML.append(super.jsFunctionContent(element, jsFunction));
					total++;
				}else if ("selecti".equalsIgnoreCase(m.get("type").toString())){				
					//下拉框区间录入，起止下拉框的id和name分别加start_和end_前缀
					Map elementObj = new HashMap();
					elementObj.put("name",m.get("COLNAME"));
					elementObj.put("id",element);
					numberChecked.add(elementObj);

					String submenu = "";
					if (hiddenmenuid != null)
					{
						if(request.getAttribute("HIDDEN_MENU_DATARIGHT")!=null){
						   submenu = request.getAttribute("HIDDEN_MENU_DATARIGHT").toString() ;//这里的菜单编号是过滤后，数据库查询到的数据库中的子菜单编号
						}else{
						   submenu = hiddenmenuid;//这里的菜单编号是全路径。
						}
					}
			        else submenu = request.getParameter("submenu");

					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive, element, showInputRuleList);
					}

					String selectedValue = "";
					if( getFromReq && request.getParameter("start_"+element)!=null )
					{
						selectedValue = request.getParameter("start_"+element);
					}
					if( !getFromReq && request.getAttribute("start_"+element) != null )
					{
						selectedValue = request.getAttribute("start_"+element).toString();
					}
					//起始下拉框
					outHTML.append(
	                 "<td nowrap=nowrap style = 'width:7%'><div align=\"left\">" + m.get("COLNAME") +isRequired+
	                 "</div></td>\n" +
	                 "     <td nowrap=nowrap style = 'width:20%' align=\"left\"><select style=\"width:88px;\" name=\"start_"+ element  +"\" id=\"start_"+ element+"\"  width=\"20\" title=\"\""
	                );
		                
		                if(jsFunction !=null &&!"".equals(jsFunction)){
		                	outHTML.append("onchange= \"query_start_"+element+"()\";>\n\"");
		                }else{
		                	outHTML.append(">\n");
		                }
					
					
					String fromjava = "";
					if(request.getAttribute("fromjava")!=null)
						fromjava = request.getAttribute("fromjava").toString();

					// Start options follow the same three sources as select, reading start_ +
					// element + "List" when the server supplies them.
					if(!"".equals(defaultval)){
					outHTML.append("<option value=''></option>");
					if( defaultval.indexOf("|")>-1){
					String[] opt = defaultval.split("\\|"); //此处\\必须要有。因为|是特殊符号
					for ( int  j=0; j< opt.length; j++ ){
						outHTML.append("<option value=\"" + opt[j] + "\" " +
							(selectedValue.equalsIgnoreCase(opt[j])?" selected ":"") +
							">\n" + opt[j] +
							"\n" +
							"  </option> \n" );
					}
					}
					}
					else{
					  outHTML.append(" <option id =\"kong\" value =\"\" />\n") ;

						if(fromjava.equals("1"))
						{
							List elementitemsList = (List)	request.getAttribute("start_" + element + "List");
							if(elementitemsList != null){
								try{
									for(int j=0;j<elementitemsList.size();j++)
									{
										Map tempMap = (Map)elementitemsList.get(j);
										Set keyset = tempMap.keySet();
										String[] elementKeys = new String[keyset.size()];
										int p= 0;
										Iterator k = tempMap.keySet().iterator();
										while(k.hasNext())
										{
											elementKeys[p++] = (String)k.next();
										}
									outHTML.append( 	"<option id =\""+ elementKeys[0] +"\" value=\"" + elementKeys[0] + "\" " +
												(elementKeys[0].equalsIgnoreCase(selectedValue)?" selected ":"") + ">\n" +
												tempMap.get(elementKeys[0]).toString() +
												"\n" +
												"  </option> \n" );
									}
								}catch(Exception e){
									logger.error("下拉框元素：start_" +element+"，内容出错，getAttribute(start_" + element + "List),start_" + element + "List里为Map结构");
								}
							}
						} else{
							//加载下拉列表数据
							String val = "";
							if(request.getParameter("start_"+element) != null){
								val = request.getParameter("start_"+element);
							}else if(request.getAttribute("start_"+element) != null){
								val = request.getAttribute("start_"+element).toString();
							}
							//加载select选项元素
							outHTML.append(
										"<script> "
										+ "\nJQ(document).ready(function(){"
										+ "getSelect("
										+request.getParameter("mainmenu")+","+submenu+ ","
										+ "'"+vouchTypeCode 								+ "'" +","
										+"'"+element+"'"+","									//区分combots界面，此处需要写下拉列表的input的ID对象。
										+"$('" +"start_"+element+"'),"+"'"+elementfilter
										+ "','','"+jsFunctionName("start_"+element,jsFunction)
										+"','" +val+"'"
										+")"
										+"});"
										+ "</script>"
						);
						}
					}
					outHTML.append(" </select>");
					outHTML.append(sessionInputObjCWithValue("start_"+element));
					outHTML.append(super.jsFunctionContent("start_"+element,jsFunction));									
					//终止下拉框
					if(m.get("INPUTRULE") != null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive, element, showInputRuleList);
					}
					// If no end_ value arrives, selectedValue keeps the start value chosen above,
					// so that value is the one marked in the end list.
					if( getFromReq && request.getParameter("end_"+element)!=null )
					{
						selectedValue = request.getParameter("end_"+element);
					}
					if( !getFromReq && request.getAttribute("end_"+element) != null )
					{
						selectedValue = request.getAttribute("end_"+element).toString();
					}
					outHTML.append("至<select style=\"width:88px;\" name=\"end_"+ element  +"\" id=\"end_"+ element+"\"  width=\"20\" title=\"\"") ;
		                	
		                	if(jsFunction !=null &&!"".equals(jsFunction)){
		                		outHTML.append("onchange= \"query_end_"+element+"()\";>\n\"");
		                	}else{
		                		outHTML.append(">\n");
		                	}

					if(request.getAttribute("fromjava")!=null)
						fromjava = request.getAttribute("fromjava").toString();

					if(!"".equals(defaultval)){
					outHTML.append("<option value=''></option>");
					if( defaultval.indexOf("|")>-1){
					String[] opt = defaultval.split("\\|"); //此处\\必须要有。因为|是特殊符号
					for ( int  j=0; j< opt.length; j++ ){
						outHTML.append( "<option value=\"" + opt[j] + "\" " +
								(selectedValue.equalsIgnoreCase(opt[j])?" selected ":"") + ">\n" + opt[j] +
								"\n" +
								"  </option> \n" );
					}
					}
				 }
					else{
					  outHTML.append(" <option id =\"kong\" value =\"\" />\n") ;

						if(fromjava.equals("1"))
						{
							// Server-supplied end options are read from end_ + element + "List".
							List elementitemsList = (List)	request.getAttribute("end_"+element + "List");
							if(elementitemsList != null){
								try{
									for(int j=0;j<elementitemsList.size();j++)
									{
										Map tempMap = (Map)elementitemsList.get(j);
										Set keyset = tempMap.keySet();
										String[] elementKeys = new String[keyset.size()];
										int p= 0;
										Iterator k = tempMap.keySet().iterator();
										while(k.hasNext())
										{
											elementKeys[p++] = (String)k.next();
										}
										outHTML.append( 	"<option id =\""+ elementKeys[0] +"\" value=\"" + elementKeys[0] + "\" " +
												(elementKeys[0].equalsIgnoreCase(selectedValue)?" selected ":"") + ">\n" +
												tempMap.get(elementKeys[0]).toString() +
												"\n" +
												"  </option> \n" );
									}
								}catch(Exception e){
									logger.error("下拉框元素：end_"+element+"，内容出错，getAttribute(end_" + element + "List),end_" + element + "List里为Map结构");
								}
							}
						}else{
							//从起始下拉框复制选项
							String val = "";
							if(request.getParameter("end_"+element) != null){
								val = request.getParameter("end_"+element);
							}else if(request.getAttribute("end_"+element) != null){
								val = request.getAttribute("end_"+element).toString();
							}
							// Otherwise the end list copies the start list's options on document
							// ready, starting at index 1 to skip the blank option, and only when
							// the start list holds more than one option; the saved value is
							// selected afterwards.
							outHTML.append(
							"<script>"
							+ "\nJQ(document).ready(function(){"
							+"if($('start_"+element+"').length>1){"
							+"var start=$('start_"+element+"')"
							+";var end=$('end_"+element+"')"
							+";for(var i=1;i<start.length;i++){end.options[end.length]=new  Option(start.options[i].text,start.options[i].value);}}"
							+ "end.value='"+val+"'});</script>"
					);
					 }
					}
					outHTML.append(" </select>");
					outHTML.append(sessionInputObjCWithValue("end_"+element));
					outHTML.append("</td>\n");
					outHTML.append(super.jsFunctionContent("end_"+element,jsFunction));
					
					total++;
				}

				else
				{
					
					// Any other type becomes a plain text box, refilled from the parameter or the
					// attribute.
					outHTML.append("  <td nowrap=nowrap style = 'width:7%'>" + m.get("COLNAME") +isRequired+ "</td>\n");
					outHTML.append("  <td nowrap=nowrap style = 'width:20%'><input name=hidden_"+element+" id=hidden_"+element+" type=hidden><input name="+element+" id="+element+" type=text class=text onblur=\"this.value=convertStr(this.value);\"/>"+"</td> \n");
					if( getFromReq && request.getParameter(element)!=null )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getParameter(element) + "\";</script>");
					}
					if( !getFromReq && request.getAttribute(element) != null )
					{
						outHTML.append(" <script> $('"+element+"').value=\"" + request.getAttribute(element) + "\";</script>");						
					}
					outHTML.append(sessionInputObjCWithValue(element));
					total++;
				}
			}
			else//隐藏
			{	
				// Hidden fields are collected in outHidden and written after the table, so they
				// take no layout slot.
				hidden++;
				outHidden = outHidden+"<input name=" + element + " id=" + element + " type=hidden />";
			}
		}

		// Pads the last row to three pairs: total = 4 gives s = 1 and two blank pairs, while total
		// = 6 needs none.
		s = total % 3;
		if(s>0 && s <3){
			for(int i=3-s ;i>=1; i--){		    
				outHTML.append("  <td nowrap=nowrap style = 'width:7%' >&nbsp;</td>\n");
				outHTML.append("  <td nowrap=nowrap style = 'width:20%'>&nbsp;</td> \n");
			}
		}	

		//条件配置按钮
		outHTML.append("<td style = 'width:1%'>");
		// The condition-configuration control sits in a narrow cell at the end of the last row and
		// receives configtype.
		outHTML.append(getQueryConfigString(configElement,request,"configCondition","配置查询条件",formid,vouchTypeCode,configtype));
		outHTML.append("</td>");

		outHTML.append("    </tr> \n");
		outHTML.append("  </table> ");
		outHTML.append("</div>");
		outHTML.append(outHidden );
		// Paging fields read by the list scripts; currpage starts at 1.
		outHTML.append("<input type=\"hidden\" name=\"allflag\"/>"
			+ "<input type=\"hidden\" name=\"totalrows\" />"
			+ "<input type=\"hidden\" name=\"totalpages\" />"
			+ "<input type=\"hidden\" name=\"rows\"/>"
			+ "<input type=\"hidden\" name=\"currpage\" value=\"1\"/>"
		);

		outHTML.append( "<script> ExForm($('" + formid + "')); ");

		//输出验证判断
		outHTML.append(" function addQueryFormInput(){");
		outHTML.append(" var obj;");

		// Each requirementList entry becomes an empty-value check keyed by the map's first key,
		// e.g. {amt: Amount} checks form field amt and alerts with the label Amount.
		for(int i=0; i<requirementList.size(); i++)
		{
			Map tempMap = (Map)requirementList.get(i);
			Set keyset = tempMap.keySet();
			String[] elementKeys = new String[keyset.size()];
			int p= 0;
			Iterator j = tempMap.keySet().iterator();
			while(j.hasNext())
			{
				elementKeys[p++] = (String)j.next();
			}

			outHTML.append("  obj = $("+ formid + ")." + elementKeys[0] +";");
			outHTML.append("  if(obj.value == ''||obj.value == ' '){");
			outHTML.append("     alert('【"+ tempMap.get(elementKeys[0]).toString() +"】不能为空!'); return false;   } ");

			// Only the input named amt also gets a not-zero check.
			if("amt".equalsIgnoreCase(elementKeys[0]))
			{
				outHTML.append("  if(obj.value == 0){");
				outHTML.append("     alert('【"+ tempMap.get(elementKeys[0]).toString() +"】不能为0!');return false;  } ");
			}
		}
		
		outHTML.append(" return true; }\n");
		outHTML.append(" function queryCheckIdata(){");
		
		// Dates are compared as numbers, which orders them correctly because every digit group
		// runs year, month, day; the check applies only when both ends are filled.
		for(int i = 0; i < dateChecked.size(); i++){
			Map elementObj = (Map)dateChecked.get(i);
	    	String element = (String)elementObj.get("id");
	    	String name = (String)elementObj.get("name");
    	    outHTML.append(" if($(" + formid + ").start_" + element + ".value.trim()!='' && $(" + formid + ").end_" + element + ".value.trim()!=''){");
	   	 	outHTML.append(" if(Number($(" + formid + ").start_" + element + ".value.trim())>Number($(" + formid + ").end_" + element + ".value.trim())){");
			outHTML.append("  alert('起始" + name + "不能大于终止" + name + "');return false;" );
			outHTML.append(" }");
			outHTML.append(" }");
		}
		
		//比较区间起止值的大小
		for(int i = 0; i < numberChecked.size(); i++){
			Map elementObj = (Map)numberChecked.get(i);
	    	String element = (String)elementObj.get("id");
	    	String name = (String)elementObj.get("name");
    	    outHTML.append(" if($(" + formid + ").start_" + element + ".valueid.trim()!='' && $(" + formid + ").end_" + element + ".valueid.trim()!=''){");
	   	 	outHTML.append(" if(Number($(" + formid + ").start_" + element + ".valueid.trim())>Number($(" + formid + ").end_" + element + ".valueid.trim())){");
			outHTML.append("  alert('起始" + name + "不能大于终止" + name + "');return false;" );
			outHTML.append(" }");
			outHTML.append(" }");
		}
		
		for(int i = 0; i < numChecked.size(); i++){
			Map elementObj = (Map)numChecked.get(i);
	    	String element = (String)elementObj.get("id");
	    	String name = (String)elementObj.get("name");
    	    outHTML.append(" if($(" + formid + ").min_" + element + ".value.trim()!='' && $(" + formid + ").max_" + element + ".value.trim()!=''){");
	   	 	outHTML.append(" if(Number($(" + formid + ").min_" + element + ".value.trim())>Number($(" + formid + ").max_" + element + ".value.trim())){");
			outHTML.append("  alert('最小" + name + "不能大于最大" + name + "');return false;" );
			outHTML.append(" }");
			outHTML.append(" }");
		}
		outHTML.append("return true;}\n");
		//联带的元素清空
		outHTML.append("function clearInputRule(element){ \n");
		// clearInputRule gets one if-block per source element listing its dependents; e.g.
		// ruleActive {a: [b, c]} makes clearInputRule('a') clear b and c.
		Set ruleSet = ruleActive.keySet();
		Iterator code = ruleSet.iterator();
		while (code.hasNext())
		{
			String codekey = (String) code.next();
			outHTML.append("if(element=='" + codekey + "'){ \n");
			List needclear = (List) ruleActive.get(codekey);
			for (int k=0; k < needclear.size(); k++){
				outHTML.append(" clearInput($(queryform)." + needclear.get(k) + ");");
			}
			outHTML.append("}");
		}
		outHTML.append("} \n");
		//topDefault检索页面的目录树下拉框没选择值，清空输入框
		outHTML.append(" function clearValueofIsDataSouce(){");
		outHTML.append(" var obj;");
		// For every isSourceData input, clearValueofIsDataSouce empties the text when no valueid
		// was chosen, so typed text without a picked node is not sent.
		for ( int i = 0; i < isSourceData.size(); i++){
			outHTML.append("  obj = $("+ formid + ")." + isSourceData.get(i) +  ";\n");
			outHTML.append("  if(typeof(obj.valueid) == 'undefined' || obj.valueid == null || obj.valueid == ''){\n");
			outHTML.append("    obj.value = '';\n");
			outHTML.append(" } \n");
		}
		outHTML.append("} \n");
		outHTML.append("</script> \n");
		outHTML.append("<input type='hidden' name='fromquery' value='yes'/>");
		// Makes the next submit of this form take the request-parameter path and record its
		// conditions in the session.
		outHTML.append("<input type='hidden'"+"id='isQuery' name='isQuery'" +" value='yes'/>");//避免刷新的时候变化
		outHTML.append("<script> ExForm($('" + formid + "')); </script> \n" );
		
	  // The systemSet attribute must be present whenever the page configuration does not decide
	  // the display mode.
	  Map map =(Map)request.getAttribute("systemSet");
		// A QUERYCONDITIONDISPLAY other than "0" decides alone, and only "1" calls
		// loadhiddenquery(true); null or "0" falls back to the ifmis_queryconditiondisplay system
		// setting.
		if (configElement.get("QUERYCONDITIONDISPLAY") != null && !"0".equals(configElement.get("QUERYCONDITIONDISPLAY"))) {
			if (configElement.get("QUERYCONDITIONDISPLAY").equals("1")){
				outHTML.append("<script>  loadhiddenquery(true);</script> \n" );
			}
		}
		 else if(map.get("ifmis_queryconditiondisplay")!=null&&
				 ((Map)map.get("ifmis_queryconditiondisplay")).get("PARAMDATA").equals("1")){
	    outHTML.append("<script>  loadhiddenquery(true);</script> \n" );
		}
		 
		 //树类型的查询条件，请求类方法加载页面数据
		 outHTML.append("<script> JQ(document).ready(function() {loadselectquery();});  </script> \n" );
		 //系统参数配置：项目树类型
		 outHTML.append("<script> var programtreetype = "+getProgramTreeType()+";</script>\n" );
		 //把查询条件的生成html输出
		try {
			// An output failure is rethrown unchecked, so the page fails instead of going on
			// without the form.
			out.println(outHTML  );
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		
	   // The cache is written only for a query submit that recorded at least one value. Any
	   // earlier entry with this linkname is removed first, so a page keeps at most one entry, and
	   // the list is saved back only while it holds fewer than four entries.
	   if (!isMenu && !isReadOnly){
	   	    Map linkMap = new HashMap();
	   	    if (queryCondition != null){
	   	       for(int i=0;i<queryCondition.size();i++){
	   	    	   linkMap = (Map)queryCondition.get(i);
	   	    	   if (linkMap != null
	   	    			   && configElement.get("linkname") != null 
	   	    			   && linkMap.get("linkname") != null
	   	    			   && configElement.get("linkname").equals((String)linkMap.get("linkname"))
	   	    	   ){
	   	    		   queryCondition.remove(i);
	   	    		   break;
	   	    	   }
	   	       }
	   	    }
			conditionMap.put("linkname",configElement.get("linkname"));
			conditionMap.put("condition",Condition);
			if (queryCondition == null) queryCondition = new ArrayList();
			queryCondition.add(conditionMap);
			//少于4条时才写入session
			if (queryCondition.size() < 4) {
				request.getSession().setAttribute("queryCondition",queryCondition);	
			}
		} else if (isMenu){
			//当从主页侧边菜单被点击的时候，要将查询条件缓存清空
			request.getSession().removeAttribute("queryCondition");
			request.getSession().removeAttribute("session_sql");
		}
		return EVAL_PAGE;
	}
	
	/**
	 * Keeps only the configured fields that the personal list names by COLID (compared ignoring
	 * case), copies isvisible and ordernum from the personal entry into the field map, and sorts
	 * by ordernum; e.g. personal ordernums 2 and 1 reverse two fields.
	 */
	private List getMyfields(List fields, List myfields) {
		List list = new ArrayList();
		int len = fields.size();
		for(int k = 0; k < len; k ++) {
			Map m = (Map) fields.get(k);
			for(int h = 0; h < myfields.size(); h ++) {
				Map cm = (Map) myfields.get(h);
				if(cm.get("COLID").toString().equalsIgnoreCase(m.get("COLID").toString())) {
					m.put("isvisible", cm.get("isvisible"));
					m.put("ordernum",cm.get("ordernum"));
					list.add(m);
					break;
				}
			}
		}
		// Both ordernums present compare as integers, so they must be integer text; if the first
		// map lacks one it sorts first, otherwise the second map's missing value puts it first.
		Collections.sort(list,new Comparator(){ 
		    public int compare(Object o1, Object o2) {
		    	Map m0=(Map)o1;
		    	Map m1=(Map)o2;
		    	if(m0.get("ordernum")!=null && m1.get("ordernum")!=null){
		    		return Integer.valueOf(m0.get("ordernum").toString()).compareTo(Integer.valueOf(m1.get("ordernum").toString())); 
		    	}else if(m0.get("ordernum")==null)
	    			return -1;
    			else return 1;
		    }}); 
		return list;
	}
	
	/**
	 * Builds option markup from text such as "1-Yes;2-No": items split on ";", the part before the
	 * first "-" becomes the value and the whole item the label, giving value 1 with label 1-Yes.
	 * The option matching the request value, or defaultValue when that is empty, is selected,
	 * ignoring case.
	 */
	public String buildEnumerate(String param, String enumerate, String defaultValue, boolean getFromReq){
		StringBuffer bufferContent = new StringBuffer("");
		String value = null;
		if( getFromReq && request.getParameter(param)!=null )
		{
			value = request.getParameter(param);
		}
		if( !getFromReq && request.getAttribute(param) != null )
		{
			value = request.getAttribute(param).toString();						
		}
		if( value == null ) value = "";
		if(value.equalsIgnoreCase("")){
			value = defaultValue;
		}
		if( enumerate != null )
		{
			String[] items = enumerate.split(";");
			String[] subItems = null;
			bufferContent.append("<option value=''></option>");
			for(int i=0; i<items.length; i++)
			{
				subItems = items[i].split("-");

				if(value.equalsIgnoreCase(subItems[0])){
					bufferContent.append("<option value='" + subItems[0] + "' selected >" + items[i] + "</option>");
				}
				else bufferContent.append("<option value='" + subItems[0] + "'>" + items[i] + "</option>");
			}
		}
		return bufferContent.toString();
	}
	
	/**
	 * Splits a comma-separated rule such as "a,b" into the list [a, b]; null gives an empty list.
	 */
	public List getInputRule(String showInputRule){
		List showLevelList = new ArrayList();
		if (showInputRule!=null){
			String[] strings = showInputRule.split(",");
			for(int j = 0; j < strings.length; j++){
				showLevelList.add(strings[j]);
			}
		}
		return showLevelList;
	}
	
	/**
	 * Inverts input rules into ruleActive: for each source name in rules, element is appended to
	 * that source's list, so element b with rules a,c yields {a: [b], c: [b]}.
	 */
	private void doActiveFiled(HashMap fileds,String element,List rules){
		for (int i = 0; i < rules.size(); i++){
			if(fileds.containsKey(rules.get(i))){
				((List)fileds.get(rules.get(i))).add(element);
			}else{
				List rule = new ArrayList();
				rule.add(element);
				fileds.put(rules.get(i),rule);
			}
		}
	}
	
	/**
	 * Refills a tree-like input: valueid gets the code, title the hidden_ text and valuecode the
	 * _valuecode value unless it is empty or "undefined". The displayed value goes through
	 * defaultQueryCodeShow, using the hidden_ text or the raw code when that text is empty. The
	 * session helper output is always appended.
	 */
	private String inputObjC(boolean getFromReq,String element){
		StringBuffer outHTML = new StringBuffer("");
		if( getFromReq && request.getParameter(element)!=null && request.getParameter(element).length()>0 && ( request.getParameter("hidden_"+element) != null ) )
		{
			outHTML.append(" <script>  $('"+element+"').valueid=\"" + request.getParameter(element) + "\"; $('"+element+"').title=\"" + request.getParameter("hidden_"+element) + "\";");
				
				if ( request.getParameter(element+"_valuecode")!=null  && !request.getParameter(element+"_valuecode").equalsIgnoreCase("")  && !request.getParameter(element+"_valuecode").equalsIgnoreCase("undefined") )
				{
					outHTML.append(" $('"+element+"').valuecode=\"" + request.getParameter(element+"_valuecode")+ "\"; ");
				}
				if("".equals(request.getParameter("hidden_"+element))){
					outHTML.append("$('"+element+"').value=defaultQueryCodeShow('"+element+"','"+request.getParameter(element)+"')");
				}else{
					outHTML.append("$('"+element+"').value=defaultQueryCodeShow('"+element+"','"+request.getParameter("hidden_"+element)+"')");
				}
				outHTML.append("</script>");
		}
		//从request属性中回填隐藏域的值
		if( !getFromReq && request.getAttribute(element)!=null && request.getAttribute(element).toString().length() > 0 && (request.getAttribute("hidden_"+element) != null ) )
		{
			outHTML.append(" <script>  $('"+element+"').valueid=\"" + request.getAttribute(element) + "\"; $('"+element+"').title=\"" + request.getAttribute("hidden_"+element) + "\";");
				
			if ( request.getAttribute(element+"_valuecode")!=null  && !request.getAttribute(element+"_valuecode").toString().equalsIgnoreCase("")  && !request.getAttribute(element+"_valuecode").toString().equalsIgnoreCase("undefined") )	
			{
				outHTML.append(" $('"+element+"').valuecode=\"" + request.getAttribute(element+"_valuecode") + "\"; ");						
			}		
			if("".equals(request.getAttribute("hidden_"+element))){
				outHTML.append("$('"+element+"').value=defaultQueryCodeShow('"+element+"','"+request.getAttribute(element)+"')");
			}else{
				outHTML.append("$('"+element+"').value=defaultQueryCodeShow('"+element+"','"+request.getAttribute("hidden_"+element)+"')");
			}	
			outHTML.append("</script>");
		}
		outHTML.append(sessionInputObjC(element));
		return outHTML.toString();
	}
	
	/**
	 * Session side of tree-like inputs: a menu request clears the cache, a query submit records
	 * the element, and a plain load replays the matching cached entry into the widget.
	 */
	private String sessionInputObjC(String element){
		StringBuffer outHTML = new StringBuffer("");
		if (isMenu){
			request.getSession().removeAttribute("queryCondition");
		}else if (request.getParameter("isQuery")!=null&&request.getParameter("isQuery").equals("yes")){
			isReadOnly = false;
			Map elementMap = new HashMap();
			elementMap.put("element",element);
			elementMap.put("valueid",(request.getParameter(element)==null?"":request.getParameter(element)));
			elementMap.put("title",(request.getParameter("hidden_"+element)==null?"":request.getParameter("hidden_"+element)));
			elementMap.put("valuecode",(request.getParameter(element+"_valuecode")));
			if ("".equals(request.getParameter("hidden_"+element))){
				// The stored value is a script expression calling defaultQueryCodeShow; the replay
				// writes it unquoted, so it is evaluated in the page.
				elementMap.put("value",new StringBuffer("defaultQueryCodeShow('").append(element).append("','").append((request.getParameter(element)==null?"":request.getParameter(element))).append("')").toString());
			}else{
				elementMap.put("value",new StringBuffer("defaultQueryCodeShow('").append(element).append("','").append((request.getParameter("hidden_"+element)==null?"":request.getParameter("hidden_"+element))).append("')").toString());
			}
			Condition.add(elementMap);
		}else if ((request.getParameter("isQuery")==null||request.getParameter("isQuery").equals("no")) && queryCondition!=null && queryCondition.size() > 0){
			Map conMap = new HashMap();
	 		   List elementList = new ArrayList();
	 	       for (int i=0;i<queryCondition.size();i++){
				   conMap = (Map)queryCondition.get(i);
				   if (configElement.get("linkname").equals((String)conMap.get("linkname"))){
					   elementList = (List)conMap.get("condition");
					   Map tmp = new HashMap();
					   for(int j=0;j<elementList.size();j++){
						   tmp = (Map)elementList.get(j);
						   if (element.equals((String)tmp.get("element"))){
							   outHTML.append(" <script>  $('"+element+"').valueid=\"" + (String)tmp.get("valueid") + "\"; $('"+element+"').title=\"" + (String)tmp.get("title") + "\";");
							   if (!(tmp.get("valuecode")==null) && !((String)tmp.get("valuecode")).equalsIgnoreCase("") && !((String)tmp.get("valuecode")).equalsIgnoreCase("undefined") )
							   {	
								   outHTML.append(" $('"+element+"').valuecode=\"" + (String)tmp.get("valuecode")+ "\"; ");
							   }
							   if (!(tmp.get("value")==null)){
								   outHTML.append("$('"+element+"').value=" +  (String)tmp.get("value") + "");
							   }else{
								   outHTML.append("$('"+element+"').value=\"" + "\";");
							   }
							   outHTML.append( ";</script>");
							   break;
						   }   
					   }    
				   }    
			   }
		}
		
		return outHTML.toString();
		
	}
	
	/**
	 * Session side of plain inputs: records the raw parameter value on a query submit, and on
	 * replay writes the cached value in quotes once the document is ready.
	 */
	private String sessionInputObjCWithValue(String element){
		StringBuffer outHTML = new StringBuffer("");
		if (isMenu){
			request.getSession().removeAttribute("queryCondition");
		}else if (request.getParameter("isQuery")!=null && request.getParameter("isQuery").equals("yes")){
			isReadOnly = false;
			Map elementMap = new HashMap();
			elementMap.put("element",element);
			elementMap.put("valueid",null);
			elementMap.put("title",null);
			elementMap.put("valuecode",null);   
			elementMap.put("value",request.getParameter(element));
			Condition.add(elementMap);
		}else if ((request.getParameter("isQuery")==null || request.getParameter("isQuery").equals("no")) && queryCondition!=null && queryCondition.size() > 0){
			Map conMap = new HashMap();
	 		   List elementList = new ArrayList();
	 	       for (int i=0;i<queryCondition.size();i++){
				   conMap = (Map)queryCondition.get(i);
				   if (configElement.get("linkname").equals((String)conMap.get("linkname"))){
					   elementList = (List)conMap.get("condition");
					   Map tmp = new HashMap();
					   for(int j=0;j<elementList.size();j++){
						   tmp = (Map)elementList.get(j);
						   if (element.equals((String)tmp.get("element"))){
							   outHTML.append(" <script> JQ(document).ready(function(){$('"+element+"').value='");
							   if (!(tmp.get("value")==null)){
								   outHTML.append((String)tmp.get("value"));
							   }
							   outHTML.append("';});</script>");
							   break;
						   }   
					   }    
				   }    
			   }
		}
		return outHTML.toString();
	}
	
	/**
	 * Writes the label and the opening input cell of the belong-type selector, whose ids use "_" +
	 * field id + belongType; the caller appends the refill script for the selector after it.
	 */
	private String getBelongTypeHtml(TreeDTO dto,String elementTable,String belongType,String belongFilter){

		String element = dto.getId();
		element="_"+element;
		StringBuffer outHTML = new StringBuffer("");
		outHTML.append("  <td nowrap=nowrap id='td_"+element+belongType+"_1' style = 'width:7%'>" + dto.getName()+"类型" +"</td>\n");
		outHTML.append("  <td nowrap=nowrap id='td_"+element+belongType+"_2' style = 'width:20%'><input name=\"hidden_"+element+belongType+"\" id=\""+"hidden_"+element+belongType+"\" type=\"hidden\"><input name=\"" + element+belongType + "_valuecode\" id=\"" + element+belongType + "_valuecode\" type=\"hidden\">");
		outHTML.append(buildBelongTypeTree(dto,elementTable,belongType,belongFilter));
		return outHTML.toString();
	}
	
	/**
	 * Loads the user's saved conditions for this linkname, using the account user id when it is
	 * non-zero and otherwise the current user's id.
	 */
	private List findConditionByUserid(String linkname){
		MyConditionBO myConditionBO = ServiceFactory.getMyCondtionBO();
		int userid = 0;
		if(SecureUtil.getAuthUser().getAccuserid() != 0)
			userid = SecureUtil.getAuthUser().getAccuserid();
		else userid = SecureUtil.getCurrentUser().getUserid();
		
		return myConditionBO.findConditionByUserid(linkname,userid);
	}

	/**
	 * Builds a filter tied to the belong-type selector's chosen code and ANDs it onto any existing
	 * filter; elementfilter x=1, belongType T and element agency give "x=1 and T =
	 * [$(queryform)._agencyT.valueid]".
	 */
	private String getFilterAddBelongtype(String elementfilter, String belongType,String element) {
		String fommatFilter = new StringBuffer().append(belongType).append(" = [").append("$(queryform)._").append(element).append(belongType).append(".valueid]").toString();
						
		if (elementfilter!=null && !elementfilter.equals("")){
			return new StringBuffer().append(elementfilter).append(" and ").append(fommatFilter).toString();
		}
		
		return fommatFilter;
	}
	
	/**
	 * Returns the selector's name as the only rule, so changing the belong-type selector clears
	 * the element that depends on it.
	 */
	public  List getInputRuleBelongType(String element, String belongType){
		List showLevelList = new ArrayList();
		showLevelList.add("_"+element+belongType);
		return showLevelList;
	}

	/**
	 * Reads the ifmis_programtree_type system setting through the systemset service bean.
	 */
	private String getProgramTreeType(){
		ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		 SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_programtree_type");
		 return programSystemSetDTO.getParamdata();
	}
	
	/**
	 * 针对元素：d(日期), di(日期区间), date(日期)
	 * 如果设置了默认当前月，当前天，本年第一天，本月第一天等
	 */
	private Map getCurrentDate(String defaultval,String type){
		boolean hasDefault = false;
		// A true hasDefaultS request attribute suppresses every calendar default, so the method
		// returns an empty map.
		if(request.getAttribute("hasDefaultS")!=null){
			hasDefault = ((Boolean)request.getAttribute("hasDefaultS")).booleanValue();
		}
		 
		Map map = new HashMap();
		if (defaultval!=null && !"".equals(defaultval) && !hasDefault){
			   // Non-date types get only a month entry; d, di and date split DEFAULTVAL on commas,
			   // so "firstday,lastday" gives firstday and lastday keys, while "now" alone gives
			   // only firstday.
			   if (!type.equals("d") && !type.equals("di") && !type.equals("date")){
				   map.put("month",getCalendar("currMonth"));
			   }else{
				   String[] arr = defaultval.split(",");
				   if (arr.length > 0 && arr[0]!= null && !"".equals(arr[0])){
					   map.put("firstday",getCalendar(arr[0]));
				   }
				   if (arr.length > 1 && arr[1]!= null && !"".equals(arr[1])){
					   map.put("lastday",getCalendar(arr[1]));
				   }
			   }
		}
		return map;
	}
	
	/**
	 * 获取当前时间 针对默认值为当前天、本月第一天、本月最后一天、今年第一天、当前月
	 */
	private String getCalendar(String defaultval){
		// Resolves the keywords now, firstday, lastday, yearfirstday and currMonth against the
		// current date; the date keywords return yyyyMMdd text and any other word returns an empty
		// string.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		
		if (defaultval.equals("now")){
			return sf.format(calendar.getTime());
		}else if (defaultval.equals("firstday")){
			// getActualMinimum and getActualMaximum follow the current month's real length, so
			// lastday lands on day 28, 29, 30 or 31 as the month requires.
			calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			return sf.format(calendar.getTime());
		}else if (defaultval.equals("lastday")){
			calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			return sf.format(calendar.getTime());
		}else if (defaultval.equals("yearfirstday")){
			
			calendar.set(Calendar.DAY_OF_YEAR,calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
			return sf.format(calendar.getTime());
		}else if (defaultval.equals("currMonth")){			
			return String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
		}
	  return "";
	}
	
	/**
	 * True only when defaultval is currMonth and type is month.
	 */
	private boolean checkIsMonthDef(String defaultval,String type){
		boolean flag = false;
		if (defaultval.equals("currMonth")){
			if(type.equals("month")){
				flag = true;
			}
		}
		return flag;
	}
	
	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public String getDateformat() {
		return dateformat;
	}
	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}
	public List getRequirementList() {
		return requirementList;
	}
	public void setRequirementList(List requirementList) {
		this.requirementList = requirementList;
	}

	/**
	 * Builds the tree description used by the tree widgets from the request menu ids and one field
	 * map; COLID and COLNAME must be present, while filter, input rules and script are optional.
	 */
	public TreeDTO createQueryFormDTO(String vouchTypeCode,Map m){
		TreeDTO dto = new TreeDTO();
		dto.setMainmenu(request.getParameter("mainmenu"));
		String submenu = "";
		if (hiddenmenuid != null)
        {
			if(request.getAttribute("HIDDEN_MENU_DATARIGHT")!=null)
			{
		       submenu =  request.getAttribute("HIDDEN_MENU_DATARIGHT").toString() ;//这里的菜单编号是过滤后，数据库查询到的数据库中的子菜单编号
			}else
			{
				submenu = hiddenmenuid;//这里的菜单编号是全路径。
			}
        }
		else submenu = request.getParameter("submenu");
		dto.setSubmenu(submenu);
		
		dto.setVchtypecode(vouchTypeCode);
		// The field id serves both as the widget id and as the voucher field code; si overwrites
		// the id with start_ and end_ prefixes later.
		dto.setId(m.get("COLID").toString());
		dto.setVchfieldcode(m.get("COLID").toString());
		dto.setName(m.get("COLNAME").toString());
		if(m.get("ELEMENTFILTER") != null){
			dto.setElementfilter(m.get("ELEMENTFILTER").toString());
		}
		
		if(m.get("INPUTRULE") != null){
			dto.setShowInputRuleList(getInputRule(m.get("INPUTRULE").toString()));
		}
		if(m.get("JSFUNCTION") != null)
			dto.setJsFunction(m.get("JSFUNCTION").toString().trim()); //输入元素本身的触发脚本
		return dto;
	}	
}
