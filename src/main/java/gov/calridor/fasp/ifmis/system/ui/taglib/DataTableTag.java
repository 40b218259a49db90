/*
 * Renders a data-grid tag as HTML plus an inline script that builds and configures a client-side
 * `dataTable` object. `doEndTag` drives the output: `buildDIV` writes the container,
 * `createColumnDefine` adds optional column scripts, and `buildDataTable` adds the grid setup.
 * `buildDataTable` in turn calls `buildColumn`, `buildDataTableRule` and `createSql`. All of them
 * read `configElement`, which only `doEndTag` loads from the request attribute `UIConfigElement`,
 * so none may run before it. `buildColumn` fills the shared `usercolumnList`, which
 * `buildDataTable` appends right after that call. The session attribute `amtunit` is consumed once
 * and then remembered under a per-`LINKNAME` key.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class DataTableTag extends CommonTag {

	/**
	 * Fixed serialization id; the tag carries request-bound state and is only ever rendered within
	 * one request.
	 */
	private static final long serialVersionUID = 3475029602379366501L;

	/**
	 * Selects which config block drives the columns: `MainList`, `DetailList` or `SecDetailList`;
	 * `doStartTag` may suffix it with `detailnum`.
	 */
	private String tabletype = null;

	/**
	 * Serves both as the JavaScript variable name of the grid and as the prefix of its element
	 * ids, so it must be a valid script identifier.
	 */
	private String id = null;

	private String height = "100%";

	private String width = "100%";

	private String classname = null;

	/**
	 * 统计去掉前几行
	 */
	private String sumamtrow = null;

	/**
	 * Row count passed to the script; when `totalConfig` is set, `buildDataTable` emits one less
	 * than this, with 15 used when it is null.
	 */
	private String maxline = null;

	private String display = null;

	private String onclick = null;

	private String onrowdblclick = null;

	/**
	 * 当分页时调用的方法名
	 */
	private String postaction = null;

	private boolean showserial = true;

	private boolean showcheckbox = false;

	private boolean createAmtColumn = true;

	private boolean totalbyRadio = false;

	private String sumColumnList = null;

	private boolean showradio = false;

	private String data = null;

	/**
	 * Holds the list read by `setDataList`, which hands it to a `DataTableBuffer` to produce the
	 * first JSON chunk.
	 */
	private java.util.List dataList = null;

	/**
	 * Loaded in `doEndTag`; every builder method dereferences it, so they depend on that
	 * assignment having happened.
	 */
	private ConfigElement configElement = null;

	private String totalConfig = null;

	private boolean init = true;

	/**
	 * Literal script data set by `setData` or `setDataList`; when non-null it is emitted as the
	 * grid's data and wins over the `data` attribute lookup.
	 */
	private String json = null;

	/**
	 * After `setUseThisHead` this holds the header HTML taken from a request attribute, not the
	 * attribute name itself.
	 */
	private String useThisHead = null;

	/**
	 * Kept as the text `true` or `false` because it is written unquoted into the script as a
	 * boolean.
	 */
	private String showstatus = "false";

	/**
	 * 不为false时按配置生成列定义
	 */
	private String columndefine = "false";
	
	private String tabPage = null;
	
	private boolean wrap=false;
	
	private boolean autocomplete=false;
	
	//是否显示横向滚动条
	private boolean showHorizontalSB=true;
	
	//表头高度
	private int headHeight=22;
	
	private int trHeight=22;
    
    private boolean bodyColResize = true;
	
    /**
     * `-1` means no secondary-detail number; with `-1`, `doStartTag` leaves `tabletype`
     * unsuffixed.
     */
    private int detailnum = -1;
    
    private boolean negative = false;
    
    private boolean isDetailsPage = false;
    
	/**
	 * Suffixes the table type so later comparisons against `SecDetailList` plus the number match;
	 * for example, `SecDetailList` with `detailnum` 2 becomes `SecDetailList2`.
	 */
	public int doStartTag() {
		if("SecDetailList".equalsIgnoreCase(tabletype)&&detailnum!=-1)
			tabletype=tabletype+detailnum;
		return Tag.EVAL_PAGE;
	}
	
	public int doEndTag() {

		// Without a UI config element nothing is written and the page continues.
		configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		if (configElement == null) {
			return Tag.EVAL_PAGE;
		}
		// The unit flag defaults to `1` when the config has no `amtFlag`. A session `amtunit`
		// value overrides it, is removed, and is then stored under `LINKNAME_amtunit`, so later
		// renders of the same link keep the choice.
		String amtflag = (configElement.get("amtFlag") != null ? configElement.get("amtFlag") : "1").toString();
		String oldamtunit=null,amtunit="";
		if (request.getSession().getAttribute("amtunit") != null) {
			amtflag = (String) request.getSession().getAttribute("amtunit");
			request.getSession().removeAttribute("amtunit");
			request.getSession().setAttribute(configElement.get("LINKNAME") + "_amtunit", amtflag);
		} else if (request.getSession().getAttribute(configElement.get("LINKNAME") + "_amtunit") != null) {
			amtflag = (String) request.getSession().getAttribute(configElement.get("LINKNAME") + "_amtunit");
		}
		// Label switching happens only when the chosen flag differs from the config's `AMTFLAG`.
		// For example, `AMTFLAG` `10000` with `amtflag` `1` swaps `(万元)` for `(元)`. A flag outside
		// the four listed values leaves `amtunit` empty, so the old label is simply removed.
		if(amtflag!=null&&!amtflag.equals(configElement.get("AMTFLAG"))){
			if("10000".equals(configElement.get("AMTFLAG")))
				oldamtunit="(万元)";
			else
				oldamtunit="(元)";
			if("1".equals(amtflag))
				amtunit="(元)";
			else if("10000".equals(amtflag))
				amtunit="(万元)";
			else if("1000000".equals(amtflag))
				amtunit="(百万元)";
			else if("10000000".equals(amtflag))
				amtunit="(千万元)";
		}
		// Only the container and column definitions are collected here, so the label replacement
		// below applies to them and not to the grid setup appended afterwards.
		StringBuffer bf = buildDIV();
		bf.append("<script>\n").append(createColumnDefine()).append("\n");
		StringBuffer outHTML = new StringBuffer();
		if(oldamtunit!=null){
			String replaced=StringUtils.replace(bf.toString(), oldamtunit, amtunit);
			// Also rewrites column-definition statements that assign the config's `AMTFLAG` to
			// `col.amtflag`, so those columns carry the chosen flag.
			outHTML.append(StringUtils.replace(replaced,"col.amtflag = '"+configElement.get("AMTFLAG")+"';","col.amtflag = '"+amtflag+"';"));
		}else{
			outHTML.append(bf);
		}
		outHTML.append("\n").append(buildDataTable()).append("</script>\n");
		try {
			// A write failure is only printed; the tag still returns `EVAL_PAGE`.
			out.println(outHTML);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Tag.EVAL_PAGE;
	}

	/**
	 * 生成表格对象
	 * 
	 * @return
	 */
	private String buildDataTable() {
		// Repeats the flag lookup from `doEndTag`. By now `doEndTag` has moved the session
		// `amtunit` value to the per-link key, so the second branch yields the same flag.
		String amtflag = (configElement.get("amtFlag") != null ? configElement.get("amtFlag") : "1").toString();
		//在列表上可操作合计（页合计、后合计）
		boolean usertotalflag = "2".equals(configElement.get("USERTOTALFLAG"));
		if (request.getSession().getAttribute("amtunit") != null) {
			amtflag = (String) request.getSession().getAttribute("amtunit");
			request.getSession().removeAttribute("amtunit");
			request.getSession().setAttribute(configElement.get("LINKNAME") + "_amtunit", amtflag);
		} else if (request.getSession().getAttribute(configElement.get("LINKNAME") + "_amtunit") != null) {
			amtflag = (String) request.getSession().getAttribute(configElement.get("LINKNAME") + "_amtunit");
		}
		// A local copy, so the decrement below never changes the field. For example, `20` becomes
		// `19`, and `null` becomes `15` and then `14`; a non-numeric value throws
		// `NumberFormatException`.
		String maxline = this.maxline;
		if (totalConfig != null) {
			if (maxline == null) {
				maxline = "15";
			}
			maxline = String.valueOf(Integer.parseInt(maxline) - 1);
		}
		// 创建js
		StringBuffer js = new StringBuffer();
		js.append("\t var ").append(id).append(" =new dataTable();\n");
		js.append(id).append(".id ='").append(id).append("';\n");
		/*
		 * 是否启用内容自动换行
		 */
		js.append(id).append(".isWrap =").append(wrap).append(";\n");
		
		/*
		 * 是否开启列选择下拉框自动补全
		 */
		js.append(id).append(".autocomplete =").append(autocomplete).append(";\n");
		// Collects the amount, total and layout flags, which are spliced into the script after the
		// selection flags at the `js.append(bb)` step.
		StringBuffer bb = new StringBuffer();
		if (isCreateAmtColumn()) {
			bb.append(id).append(".isCreateAmtColumn= ").append(isCreateAmtColumn()).append(";\n");
		} else {
			bb.append(id).append(".isCreateAmtColumn = false ;\n");
		}
		if (isTotalbyRadio()) {
			bb.append(id).append(".isTotalbyRadio= ").append(isTotalbyRadio()).append(";\n");
		} else {
			bb.append(id).append(".isTotalbyRadio = false ;\n");
		}
		
		if(!isShowHorizontalSB()){
			bb.append(id).append(".showHorizontalSB= false;\n");
		}
		if(!isBodyColResize()){
			bb.append(id).append(".bodyColResize= false;\n");
		}
		
		if(headHeight!=22){
			js.append(id).append(".setHeadHeight(").append(headHeight).append(");\n");
		}
		if(trHeight!=22){
			js.append(id).append(".setTRHeight(").append(trHeight).append(");\n");
		}

		// 判断是否显示选择框
		js.append(id).append(".isShowRadio = ").append(showradio).append(" ;\n");
		js.append(id).append(".isShowCheckBox = ").append(showcheckbox).append(" ;\n");
		js.append(id).append(".isShowSerial = ").append(showserial).append(" ;\n");
		if (!usertotalflag) {
			// A list such as `a,b` becomes `columnList = ['a','b']`; without a list, only `amt` is
			// summed.
			if (getSumColumnList() != null && !getSumColumnList().equals("")) {
				String[] list = getSumColumnList().split(",");
				bb.append(id).append(".columnList = [");
				for (int i = 0; i < list.length; i++) {
					bb.append("'").append(list[i]).append("'");
					if (i != list.length - 1) {
						bb.append(",");
					}
				}
				bb.append("];\n");
			} else {
				bb.append(id).append(".columnList = ['amt'];\n");
			}
		}
		String calsumamtrow = getSumamtrow();
		if (calsumamtrow != null && !calsumamtrow.equals("")) {
			bb.append(id).append(".sumamtrow = '").append(calsumamtrow).append("';\n");
		}
		bb.append(id).append(".tabletype = '").append(getTabletype()).append("';\n");
		js = js.append(bb);
		js.append(id).append(".parent = document.getElementById('").append(id).append("_div');\n");
		// Registration comes after `parent` is set and before the head, data and `show()` calls
		// appended later.
		js.append(id).append(".layoutRegiter();\n");
		if (useThisHead != null && !useThisHead.equals("")) {
			js.append(id).append(".useThisHead = '").append(useThisHead).append("';\n");
		}

		// A pagination object stored under the table type wins over the generic `Pagination`
		// attribute.
		PaginationDTO page = (PaginationDTO) request.getAttribute(tabletype + "_Pagination");
		if (page == null) {
			page = (PaginationDTO) request.getAttribute("Pagination");
		}
		// For a main list with `allflag` 0, a filter containing a colon is written as a script
		// object literal of whole-result totals and then cleared on the DTO; otherwise an empty
		// object is emitted.
		if ("MainList".equalsIgnoreCase(tabletype) && page != null && page.getAllflag() == 0) {
			if (page.getFilter() != null && page.getFilter().indexOf(":") > -1) {
				js.append(id).append(".allpage_totaljson = ").append(page.getFilter()).append(";\n");
				page.setFilter(null);
			} else {
				js.append(id).append(".allpage_totaljson = {};\n");
			}
		}
		// `buildColumn` must run before `usercolumnList` is appended, because it resets and
		// refills that buffer.
		String sb = buildColumn();
		js.append(usercolumnList);
		js.append(id).append(".setTableHead([").append(sb).append("]);\n");
		// Array order is fixed: input rules, show levels, filters, active fields, active rules.
		String[] rules = buildDataTableRule();
		js.append(id).append(".inputRuleConfig =[").append(rules[0]).append("];\n");
		js.append(id).append(".showLevelConfig =[").append(rules[1]).append("];\n");
		js.append(id).append(".filterConfig =[").append(rules[2]).append("];\n");
		js.append(id).append(".actionConfig =[").append(rules[3]).append("];\n");
		js.append(id).append(".actionRule =[").append(rules[4]).append("];\n");
		// When `json` was never set, the data comes from the request attribute named by `data`,
		// falling back to an empty array.
		if (json == null) {
			js.append(id).append(".data = new Array();\n");
			if (data == null) {
				js.append(id).append(".data = new Array();\n");
			} else if (request.getAttribute(data) == null) {
				js.append(id).append(".data = new Array();\n");
			} else {
				js.append(id).append(".data = ").append(request.getAttribute(data)).append(";\n");
			}
		} else {
			js.append(id).append(".data = ").append(json).append(";\n");
		}
		// This value can be replaced further down, since a request attribute `maxline` is emitted
		// afterwards and the later assignment wins.
		if (maxline != null) {
			js.append(id).append(".maxline = ").append(maxline).append(";\n");
		}
		if (onclick != null) {
			js.append(id).append(".onrowclick = ").append(onclick).append(";\n");
		}
		if (onrowdblclick != null) {
			js.append(id).append(".onrowdblclick = ").append(onrowdblclick).append(";\n");
		}
		if (display != null) {
			js.append(id).append(".display = '").append(display).append("';\n");
		}
		//是否显示负数合计字段
		js.append(id).append(".negative = ").append(negative).append(";\n");
		if (totalConfig != null) {
			String[] totalConfigs = totalConfig.split(",");
			js.append(id).append(".totalConfig = new Array();\n");
			for (int i = 0; i < totalConfigs.length; i++) {
				String config = totalConfigs[i];
				js.append(id).append(".totalConfig[").append(i).append("] = '").append(config).append("';\n");
			}
		}
		// A request parameter is passed through `escapeJavaScript` before going into the quoted
		// string; a request attribute of the same name is written unchanged.
		if (request.getParameter("mainmenu") != null) {
			js.append(id).append(".mainmenu = '").append(StringEscapeUtils.escapeJavaScript(request.getParameter("mainmenu"))).append("';\n");
		} else if (request.getAttribute("mainmenu") != null) {
			js.append(id).append(".mainmenu = '").append(request.getAttribute("mainmenu")).append("';\n");
		}
		if (request.getParameter("submenu") != null) {
			js.append(id).append(".submenu = '").append(StringEscapeUtils.escapeJavaScript(request.getParameter("submenu"))).append("';\n");
		} else if (request.getAttribute("submenu") != null) {
			js.append(id).append(".submenu = '").append(request.getAttribute("submenu")).append("';\n");
		}
		String vouchTypeCode = configElement.get("vouchTypeCode") != null ? configElement.get("vouchTypeCode").toString() : null;
		if (vouchTypeCode != null) {
			js.append(id).append(".vchtypecode = '").append(vouchTypeCode).append("';\n");
		}
		String linkname = (String) configElement.get("LINKNAME");
		if (linkname != null) {
			js.append(id).append(".linkname = '").append(linkname).append("';\n");
		}
		js.append(id).append(".showstatus = ").append(showstatus).append(";\n");
		// Emitted unquoted, so the flag reaches the script as a number; `tagPage` becomes `null`
		// when no tab page is set.
		js.append(id).append(".amtflag = ").append(amtflag).append(";\n");
		js.append(id).append(".tagPage = "+getTabPage()).append(";\n");
		Object maxlinejs = request.getAttribute("maxline");
		if(maxlinejs != null){
			js.append(id).append(".maxline = ").append(maxlinejs).append(";\n");
		}
		String labelmap = (String)request.getAttribute("labelmap");
		if(labelmap != null){
			js.append(id).append(".labelmap = ").append(labelmap).append(";\n");
		}
		js.append(id).append(".show();\n");
		// 创建分页条
		if (!"MainList".equalsIgnoreCase(tabletype)&&!("DetailList".equalsIgnoreCase(tabletype)&&isDetailsPage)&&!(new StringBuffer("SecDetailList").append(detailnum).toString()).equalsIgnoreCase(tabletype)) {
			js.append("	").append(id).append(".paginationdiv = document.getElementById('").append(id).append("paginationdiv');\n");
			js.append("	").append(id).append(".createNoPagination();\n");
		} else {
			// Any `allflag` other than 1 means paged output. For example, page 1 of 3 gives no
			// previous page, previous page 1, a next page, and next page 2. `nextPage` is not
			// capped, so page 3 of 3 gives next page 4 with `hasNextPage` false.
			if (page != null && page.getAllflag() != 1) {
				boolean hasPreviousPage = page.getCurrpage() > 1;
				boolean hasNextPage = page.getCurrpage() < page.getTotalpages();
				int previousPage = (page.getCurrpage() > 1 ? page.getCurrpage() - 1 : 1);
				int nextPage = page.getCurrpage() + 1;
				js.append("	").append(id).append(".allflag = true ;\n");
				js.append("	").append(id).append(".page_page = ").append(page.getCurrpage()).append(";\n");
				js.append("	").append(id).append(".page_pageSize = ").append(page.getRows()).append(";\n");
				js.append("	").append(id).append(".page_pageCount = ").append(page.getTotalpages()).append(";\n");
				js.append("	").append(id).append(".page_totalRecord = ").append(page.getTotalrows()).append(";\n");
				js.append("	").append(id).append(".page_postUrl = ").append(postaction).append(";\n");
				js.append("	").append(id).append(".page_hasPreviousPage = ").append(hasPreviousPage).append(";\n");
				js.append("	").append(id).append(".page_hasNextPage = ").append(hasNextPage).append(";\n");
				js.append("	").append(id).append(".page_previousPage = ").append(previousPage).append(";\n");
				js.append("	").append(id).append(".page_nextPage = ").append(nextPage).append(";\n");
				// This id matches the `tabletype_paginationdiv` element written by `buildDIV`.
				js.append("	").append(id).append(".paginationdiv = document.getElementById('").append(tabletype).append("_paginationdiv');\n");
				js.append("	").append(id).append(".createPagination();\n");
				if(getTabPage() != null){
					js.append("	").append(getTabPage()).append(".setDatatablePage(").append(page.getCurrpage()).append(");\n");
				}
			} else {
				js.append("	").append(id).append(".allflag = false ;\n");
				js.append("	").append(id).append(".paginationdiv = document.getElementById('").append(id).append("paginationdiv');\n");
				js.append("	").append(id).append(".createNoPagination();\n");
			}
			// A null `String1` is normalized to empty so `createSql` falls through to the query
			// SQL.
			if (page != null) {
				if(page.getString1()==null)
					page.setString1("");
				createSql(js,page);
			}
		}
		return js.toString();
	}

	/**
	 * Picks the export SQL by precedence: non-empty `String1`, then non-empty `querySQL`, else an
	 * empty string. The result is escaped for a double-quoted script string.
	 */
	private void createSql(StringBuffer js,PaginationDTO page) {
		if (page.getString1() != null && !page.getString1().equals("")) {	
			// Single quotes become the full-width apostrophe U+FF07, and carriage returns and line
			// feeds are dropped before escaping.
			js.append("	").append(id).append(".exportsql = \"").
			append(StringEscapeUtils.escapeJavaScript(page.getString1().replaceAll("'","\uFF07").replaceAll("\r", "").replaceAll("\n", ""))).append("\";\n");
		}else if (page.getQuerySQL() != null && !page.getQuerySQL().equals("")) {	
			// When the query is wrapped as a paging subquery, only the inner query is exported.
			// For example, `select page2.* from (select a from t) page2 where …` yields `select a
			// from t`.
			if (page.getQuerySQL().indexOf("page2.* from (")>-1){
				js.append("	").append(id).append(".exportsql = \"").
				append(StringEscapeUtils.escapeJavaScript(page.getQuerySQL().substring(page.getQuerySQL().indexOf("page2.* from (")+"page2.* from (".length(),
						page.getQuerySQL().indexOf(") page2")).replaceAll("\n", ""))).append("\";\n");
			}else{
				js.append("	").append(id).append(".exportsql = \"").append(StringEscapeUtils.escapeJavaScript(page.getQuerySQL())).append("\";\n");
			}
		}else{
			js.append("	").append(id).append(".exportsql = \"\";\n");
		}
	}
	/**
	 * Filled by `buildColumn` with the script statement for user-total columns, and read by
	 * `buildDataTable` immediately after that call.
	 */
	private StringBuffer usercolumnList = new StringBuffer();
	/**
	 * 构造表格列
	 * 
	 * @return
	 */
	private String buildColumn() {
		// Cleared on each call so repeated renders do not accumulate statements.
		usercolumnList.setLength(0);
		java.util.List colnames = new ArrayList();
		java.util.List fields = null;
		// Precondition: `tabletype` must be `MainList`, `DetailList`, or `SecDetailList` plus
		// `detailnum`, so that `fields` is loaded before the loop reads it.
		boolean usertotalflag = "2".equals(configElement.get("USERTOTALFLAG"));
		if ("MainList".equalsIgnoreCase(tabletype)) {
			ConfigElement mainListConfig = (ConfigElement) configElement.get("MainList");
			fields = mainListConfig.getAttributeList(new String[] { "COLID", "ISVISIBLE", "ISEDIT", "ISSOURCE", "TOTALTAG" });
		} else if ("DetailList".equalsIgnoreCase(tabletype)) {
			ConfigElement detailListConfig = (ConfigElement) configElement.get("DetailList");
			fields = detailListConfig.getAttributeList(new String[] { "COLID", "ISVISIBLE", "ISEDIT", "ISSOURCE", "TOTALTAG" });
		}
        if ((new StringBuffer("SecDetailList").append(detailnum).toString()).equalsIgnoreCase(tabletype)) {
            ConfigElement secdetailListConfig = (ConfigElement) configElement.get(new StringBuffer("SecDetailList").append(detailnum).toString());
            fields = secdetailListConfig.getAttributeList(new String[]{"COLID", "ISVISIBLE", "ISEDIT", "ISSOURCE","DETAILNUM","TOTALTAG"});               
        }
		// 显示序号
		if (showserial) {
			colnames.add("serial");
		}
		// 显示选择框
		if (showcheckbox) {
			colnames.add("checkbox");
		}
		// 显示单选框
		if (showradio) {
			colnames.add("radio");
		}
		String columnList="";
		for (int i = 0; i < fields.size(); i++) {
			Map m = (Map) fields.get(i);
			if ("0".equals(m.get("ISVISIBLE"))) {
				continue;
			}
            // A secondary-detail table keeps only columns whose `DETAILNUM` parses to its own
            // number; missing or unparsable values are skipped.
            if(detailnum!=-1&&(new StringBuffer("SecDetailList").append(detailnum).toString()).equalsIgnoreCase(tabletype)){    
                if(m.get("DETAILNUM")==null)
                    continue;
                try{
                    int num = Integer.parseInt((String)m.get("DETAILNUM"));
                    if(detailnum!=num)
                        continue;
                }catch(Exception e){
                    continue;
                }
            }
			
			// With user totals on, columns with source `3` or `4` and `TOTALTAG` `1` are collected
			// as quoted names, each followed by a comma.
			if (usertotalflag && ("3".equals(m.get("ISSOURCE"))||"4".equals(m.get("ISSOURCE"))) && "1".equals(m.get("TOTALTAG"))) {
				columnList += "'" + m.get("COLID") + "',";
			}
			
			// An editable column gets the suffix `.input`, or `.file` when its source is `10`; for
			// example, editable `amt` becomes `amt.input`.
			if ("1".equals(m.get("ISEDIT"))) {
				if ("10".equals(m.get("ISSOURCE"))) {
					colnames.add(m.get("COLID") + ".file");
				} else {
					colnames.add(m.get("COLID") + ".input");
				}
			} else {
				colnames.add(m.get("COLID"));
			}
		}
		if(usertotalflag){
			// 'colName1','colName2'
			String list=("".equals(columnList) ? "": columnList.substring(0, columnList.length()-1));
			if(!list.trim().equals("")){
				usercolumnList.append(id).append(".columnList = [").append(list).append("];\n");
			}else{
				usercolumnList.append(id).append(".columnList = '';\n");
			}
		}
		String col=null;
		// Joins the names as quoted script strings, for example `"serial","checkbox","amt"`; an
		// empty list falls back to `"serial"` alone.
		if(colnames.size()>0){
			col="\""+colnames.get(0)+"\"";
			for(int j=1;j<colnames.size();j++){
				col+=",\""+colnames.get(j)+"\"";
			}
		}else{
			col="\"serial\"";
		}
		return col;
	}

	/**
	 * 构造表格规则
	 * 
	 * @return
	 */
	private String[] buildDataTableRule() {
		// Builds the five rule lists from the same config block as `buildColumn`. Here every row
		// contributes, regardless of visibility, and secondary-detail rows are not filtered by
		// `DETAILNUM`.
		java.util.List fields = null;
		if ("MainList".equalsIgnoreCase(tabletype)) {
			ConfigElement mainListConfig = (ConfigElement) configElement.get("MainList");
			fields = mainListConfig.getAttributeList(new String[] { "COLID", "ISVISIBLE", "ISEDIT", "INPUTRULE", "ISSOURCE", "SHOWLEVELCONFIG", "FILTERFIELD", "INITIATIVE", "PASSIVE" });
		} else if ("DetailList".equalsIgnoreCase(tabletype)) {
			ConfigElement detailListConfig = (ConfigElement) configElement.get("DetailList");
			fields = detailListConfig.getAttributeList(new String[] { "COLID", "ISVISIBLE", "ISEDIT", "INPUTRULE", "ISSOURCE", "SHOWLEVELCONFIG", "FILTERFIELD", "INITIATIVE", "PASSIVE" });
		} else if ((new StringBuffer("SecDetailList").append(detailnum).toString()).equalsIgnoreCase(tabletype)) {
            ConfigElement secdetailListConfig = (ConfigElement) configElement.get(new StringBuffer("SecDetailList").append(detailnum).toString());
            fields = secdetailListConfig.getAttributeList(new String[]{"COLID", "ISVISIBLE", "ISEDIT", "INPUTRULE", "ISSOURCE", "SHOWLEVELCONFIG", "FILTERFIELD", "INITIATIVE", "PASSIVE"});
        }
		String activeRule = "";
		String inputRule = "";
		String showLevelConfig = "";
		String filterField = "";
		String activeField = "";
		for (int i = 0; i < fields.size(); i++) {
			Map m = (Map) fields.get(i);
			if ("0".equals(m.get("ISVISIBLE"))) {
			}
			if ("0".equals(m.get("ISEDIT"))) {
			}
			// Rules containing `#`, or on columns with source `4`, are left out. For example,
			// `amt` with `r1,r2` gives `['amt','r1'],['amt','r2']`.
			if (m.get("INPUTRULE") != null && m.get("INPUTRULE").toString().indexOf("#") == -1 && !"4".equals(m.get("ISSOURCE"))) {
				String ir = (String) m.get("INPUTRULE");
				String[] irs = ir.split(",");
				for (int j = 0; j < irs.length; j++) {
					inputRule += ",['" + m.get("COLID") + "',";
					inputRule += "'" + irs[j] + "']";
				}
			}
			if (m.get("SHOWLEVELCONFIG") != null) {
				String ir = (String) m.get("SHOWLEVELCONFIG");
				showLevelConfig += ",['" + m.get("COLID") + "','" + ir + "']";
			}
			if (m.get("FILTERFIELD") != null) {
				String ir = (String) m.get("FILTERFIELD");
				filterField += ",['" + m.get("COLID") + "','" + ir + "']";
			}
			// A column with `INITIATIVE` is listed as an active field. Its `PASSIVE` value such as
			// `b,c;d` on column `a` yields `['a',['b','c']],['a',['d']]`. Empty segments are
			// skipped, and without `PASSIVE` the column targets itself, as in `['a',['a']]`.
			if (m.get("INITIATIVE") != null) {
				activeField += ",'" + m.get("COLID") + "'";
				if (m.get("PASSIVE") != null) {
					String ir = (String) m.get("PASSIVE");
					String[] rias = ir.split(";");
					for (int k = 0; k < rias.length; k++) {
						String ruls = "";
						if (rias[k].length() != 0) {
							String[] irs = rias[k].split(",");
							for (int j = 0; j < irs.length; j++) {
								ruls += ",'" + irs[j] + "'";
							}
							if (ruls.length() > 0)
								ruls = ruls.substring(1);
							activeRule += ",['" + m.get("COLID") + "'," + "[" + ruls + "]]";
						}
					}
				} else {
					activeRule += ",['" + m.get("COLID") + "',['" + m.get("COLID") + "']]";
				}
			}
		}

		// Each list is built with a leading comma per entry; this strips the first one.
		if (!activeRule.equalsIgnoreCase("")) {
			activeRule = activeRule.substring(1);
		}
		if (!inputRule.equalsIgnoreCase("")) {
			inputRule = inputRule.substring(1);
		}
		if (!showLevelConfig.equalsIgnoreCase("")) {
			showLevelConfig = showLevelConfig.substring(1);
		}
		if (!filterField.equalsIgnoreCase("")) {
			filterField = filterField.substring(1);
		}
		if (!activeField.equalsIgnoreCase("")) {
			activeField = activeField.substring(1);
		}
		String[] rules = new String[5];
		rules[0] = inputRule;
		rules[1] = showLevelConfig;
		rules[2] = filterField;
		rules[3] = activeField;
		rules[4] = activeRule;
		return rules;
	}

	/**
	 * Writes the grid container, the config link from `getTableConfigString`, and the pagination
	 * placeholder. A `classname` replaces the inline height and width.
	 */
	private StringBuffer buildDIV() {
		StringBuffer div = new StringBuffer();
		div.append("<div id='").append(id).append("_div' ");
		if (classname != null) {
			div.append("style='position:relative;behavior:url(#default#userData);' class='").append(classname).append("' ");
		} else {
			div.append("style='position:relative;behavior:url(#default#userData);");
			div.append("height:").append(height).append(";");
			// A width without `%` after its first character is treated as pixels: `300` becomes
			// `300px`, while `80%` is kept.
			if (width.indexOf('%') > 0) {
				div.append("width:").append(width).append(";");
			} else {
				div.append("width:").append(width).append("px;");
			}
			div.append("' ");
		}

		String functionName;
		String title;
		if ("MainList".equalsIgnoreCase(tabletype)) {
			functionName = "configMainSet";
			title = "配置主列表";
		} else {
			functionName = "configDetailSet";
			title = "配置明细列表";
		}
		// The detail number is put into the shared config element before it is handed to
		// `getTableConfigString`.
		configElement.put("tabdetailnum",new Integer(detailnum));
		div.append(" > </div>").append(getTableConfigString(configElement, request, functionName,title));
		div.append("\n<span id=\"paginationdiv\"></span>"
				+ "<div id=\"").append(tabletype).append("_paginationdiv\" style=\"position:relative;height:22px;\" name=\"paginationdiv\"></div>\n");
		return div;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMaxline() {
		return maxline;
	}

	public void setMaxline(String maxline) {
		this.maxline = maxline;
	}

	public String getTabletype() {
		return tabletype;
	}

	public void setTabletype(String tabletype) {
		this.tabletype = tabletype;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public boolean isShowcheckbox() {
		return showcheckbox;
	}

	public void setShowcheckbox(boolean showcheckbox) {
		this.showcheckbox = showcheckbox;
	}

	public boolean isShowradio() {
		return showradio;
	}

	public void setShowradio(boolean showradio) {
		this.showradio = showradio;
	}

	public boolean isShowserial() {
		return showserial;
	}

	public void setShowserial(boolean showserial) {
		this.showserial = showserial;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
		// Reads the named request attribute immediately. A missing attribute yields an empty array
		// script; otherwise `json` takes the value, which `buildDataTable` prefers.
		if (request.getAttribute(this.data) == null) {
			json = "new Array()";
		} else {
			json = (String) request.getAttribute(this.data);
		}
	}

	/**
	 * A present list is wrapped in a `DataTableBuffer` registered with the manager, and `json`
	 * takes the buffer's first chunk.
	 */
	public void setDataList(String dataListName) {
		this.dataList = (List) request.getAttribute(dataListName);
		if (request.getAttribute(dataListName) == null) {
			json = "new Array()";
		} else {
			DataTableBuffer buffer = new DataTableBuffer(request);
			buffer.setDataList(dataList);
			DataTableBufferManager.addBuffer(buffer);
			json = buffer.nextJSON();
		}
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public void setOnrowdblclick(String onrowdblclick) {
		this.onrowdblclick = onrowdblclick;
	}

	public String getShowstatus() {
		return showstatus;
	}

	public void setShowstatus(String showstatus) {
		// Anything other than a case-insensitive `true` becomes `false`.
		if ("true".equalsIgnoreCase(showstatus)) {
			this.showstatus = "true";
		} else {
			this.showstatus = "false";
		}
	}

	public boolean isCreateAmtColumn() {
		return createAmtColumn;
	}

	public void setCreateAmtColumn(boolean createAmtColumn) {
		this.createAmtColumn = createAmtColumn;
	}

	public boolean isTotalbyRadio() {
		return totalbyRadio;
	}

	public void setTotalbyRadio(boolean totalbyRadio) {
		this.totalbyRadio = totalbyRadio;
	}

	public String getTotalConfig() {
		return totalConfig;
	}

	public void setTotalConfig(String totalConfig) {
		this.totalConfig = totalConfig;
	}

	public String getUseThisHead() {
		return useThisHead;
	}

	public void setUseThisHead(String useThisHead) {
		// The argument names a request attribute; the stored value is that attribute's content, or
		// null when the attribute is missing. A null or empty argument leaves the field as it was.
		if (useThisHead != null && !useThisHead.equals("")) {
			String tempHeadHtml = (String) request.getAttribute(useThisHead);
			if (useThisHead != null && !useThisHead.equals("")) {
				this.useThisHead = tempHeadHtml;
			} else {
				this.useThisHead = null;
			}
		}
	}

	public String getPostaction() {
		return postaction;
	}

	public void setPostaction(String postaction) {
		this.postaction = postaction;
	}

	public String getSumColumnList() {
		return sumColumnList;
	}

	public void setSumColumnList(String sumColumnList) {
		this.sumColumnList = sumColumnList;
	}

	public String getColumndefine() {
		return columndefine;
	}

	public void setColumndefine(String columndefine) {
		this.columndefine = columndefine;
	}

	/**
	 * Returns nothing unless `columndefine` is something other than `false`. Otherwise it appends
	 * each `DEFINECOLUMN` script fragment from the table type's config, and adds `col.data` for
	 * fragments using `showInputSelect`.
	 */
	private String createColumnDefine() {
		if("false".equalsIgnoreCase(columndefine)){
			return "";
		}
		CommonBo commonBo = ServiceFactory.getCommonBo();
		ConfigElement defineColumn = (ConfigElement) configElement.get(tabletype);
		ArrayList list = (ArrayList)defineColumn.getAttributeList("DEFINECOLUMN");
		StringBuffer js = new StringBuffer(200);
		for(int i=0;list!=null&&i<list.size();i++){
			String columndefstr = list.get(i).toString();
			js.append(columndefstr);
			//对showInputSelect的支持
			if(columndefstr.indexOf("showInputSelect")!=-1){
		        // The greedy group captures from the first quote after `col.name = ` up to the
		        // last quote in the fragment; for example, `col.name = "agency";` yields `agency`.
		        String regEx="col.name = \"(.+)\"";
		        Pattern p = Pattern.compile(regEx);
		        Matcher m = p.matcher(columndefstr);
		        if(m.find()){
		        	String dbcolumnname = m.group(1);
		        	// Requires `vouchTypeCode` in the config; the submenu comes from the request
		        	// parameter, falling back to the request attribute.
		        	String vouchTypeCode = configElement.get("vouchTypeCode").toString(); 
	            	String submenu = request.getParameter("submenu");
	            	submenu = (submenu!=null)?submenu:(String)request.getAttribute("submenu");
					ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode, dbcolumnname);
					String sourceElement = elementcolumn.getSourceelement();
					List elements = new ArrayList();
					// Without a source element, option values come from the column-source SQL in
					// the UI config cache; when that SQL is missing, the list stays empty.
					if(sourceElement==null){
			               String sourceelementsql  = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(elementcolumn.getTablecode(), elementcolumn.getColumncode());
			               if(sourceelementsql!=null){
							   elements = ServiceFactory.getUIConfigCacheDAO().queryElementListBySQL(sourceelementsql);
			               }
					}else{
						elements = commonBo.getElementCode(sourceElement, submenu, vouchTypeCode, null);
					}
	            	try {
						// A JSON conversion failure is printed, and that fragment is left without
						// `col.data`.
						js.append("col.data = ").append(JsonUtils.ObjectToJson(elements)).append(";\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }
			}
		}
		return js.toString();
	}

	public String getSumamtrow() {
		return sumamtrow;
	}

	public void setSumamtrow(String sumamtrow) {
		this.sumamtrow = sumamtrow;
	}

	public String getTabPage() {
		return tabPage;
	}

	public void setTabPage(String tabPage) {
		this.tabPage = tabPage;
	}

	public boolean isWrap() {
		return wrap;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public boolean isAutocomplete() {
		return autocomplete;
	}

	public void setAutocomplete(boolean autocomplete) {
		this.autocomplete = autocomplete;
	}

	public boolean isShowHorizontalSB() {
		return showHorizontalSB;
	}

	public void setShowHorizontalSB(boolean showHorizontalSB) {
		this.showHorizontalSB = showHorizontalSB;
	}

	public int getHeadHeight() {
		return headHeight;
	}

	public void setHeadHeight(int headHeight) {
		this.headHeight = headHeight;
	}

	public int getTrHeight() {
		return trHeight;
	}

	public void setTrHeight(int trHeight) {
		this.trHeight = trHeight;
	}
	
	
    public boolean isBodyColResize() {
        return bodyColResize;
    }

    public void setBodyColResize(boolean bodyColResize) {
        this.bodyColResize = bodyColResize;
    }

    public int getDetailnum() {
        return detailnum;
    }

    /**
     * Must be set to match the secondary-detail block before `doStartTag` runs, since that is
     * where `tabletype` gets its suffix.
     */
    public void setDetailnum(int detailnum) {
        this.detailnum = detailnum;
    }

	public boolean isNegative() {
		return negative;
	}

	public void setNegative(boolean negative) {
		this.negative = negative;
	}

	public void setDetailsPage(boolean isDetailsPage) {
		this.isDetailsPage = isDetailsPage;
	}
}
