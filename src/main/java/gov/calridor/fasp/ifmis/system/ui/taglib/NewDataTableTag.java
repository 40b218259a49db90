/*
 * Renders a data grid placeholder and the script that drives it on the client. doEndTag loads
 * UIConfigElement from the request and writes nothing when it is missing. Otherwise it writes a
 * div named id_div from buildDIV, then a script from buildDataTable. That script creates a
 * NewDataTable variable named by id, attaches it to the div and passes it the column list that
 * buildColumn takes from the MainList or DetailList section. It then copies the tag attributes
 * data, maxline, onclick, display and totalConfig onto it. With init left true the script ends by
 * calling show().
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class NewDataTableTag extends CommonTag {

	private static final long serialVersionUID = 3475029602379366501L;
	/**
	 * Selects which config section supplies columns; it is matched case-insensitively against
	 * MainList and DetailList, and any other value yields no configured columns.
	 */
	private String tabletype = null; //当前列表的类型
	private final static String mainType = "MainList"; //主列表
	private final static String detailType = "DetailList";//明细列表
	private String id = null;
	/**
	 * Used only when classname is null; the default is a CSS expression sizing the div to its
	 * offset parent.
	 */
	private String height = "expression(this.offsetParent.offsetHeight)";
	private String width = "100%";
	private String classname = null;

	/**
	 * Kept as text and emitted as a JS number; it must parse as an integer when totalConfig is
	 * set.
	 */
	private String maxline = "15"; //最大行数
	private String display = null;
	private String onclick = null;
	private boolean showserial = true;
	private boolean showcheckbox = false;
	private boolean showradio = false;
	/**
	 * Name of a request attribute, not the data itself; see buildDataTable.
	 */
	private String data = null;
	private ConfigElement configElement = null;
	private String totalConfig = null;
	/**
	 * When false the script builds the table but leaves the show() call to the page.
	 */
	private boolean init = true;
	
	/**
	 * Holds the resolved head HTML, not the attribute name; filled by setUseThisHead.
	 */
	private String useThisHead = null;
	

	public NewDataTableTag() {
	}

	public int doEndTag() {
		configElement = (ConfigElement) request
				.getAttribute("UIConfigElement");
		if (configElement == null) {
			return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
		}
		String outHTML = buildDIV(); //新建一个DIV用来容纳新建立的表格		
		outHTML += "\n" + buildDataTable(); //建立新表格的数据列
		try {
			out.println(outHTML);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	}

	private String buildDataTable() {
		
		// A total row uses one of the lines, so "15" becomes "14".
		String maxline = this.maxline;
		// A non-numeric maxline makes parseInt throw NumberFormatException here, which doEndTag
		// does not catch.
		if (totalConfig != null) { //如果存在总计列,需要减1
			maxline = String.valueOf(Integer.parseInt(maxline) - 1);
		}
		
		String js = "<script>\n";
		js += ("\tvar " + id + " =new NewDataTable();\n");
		js += ("\t " + id + ".id ='" + id + "';\n");
		js += ("\t" + id + ".parent = document.getElementById('" + id
				+ "_div');\n");
		
		//控制头部的构建.
		if(this.useThisHead != null && !this.useThisHead.equals("")){
			// The head HTML is escaped for a single-quoted JS string, so quotes and line breaks in
			// it do not end the literal.
			js += "\t" + id + ".useThisHead = '" + StringEscapeUtils.escapeJavaScript(useThisHead) + "';\n";
		}

		String columnName = buildColumn(); //建立列头
		js += ("\t" + id + ".setTableHead([" + columnName + "]);\n");

		if (data == null) {
			js += ("\t" + id + ".data = new Array();\n");	//配置数据为空
		} else {
			if (request.getAttribute(data) == null) {
				js += ("\t" + id + ".data = new Array();\n"); //request 中不存在配置数据
			} else {
				// The attribute's toString() is inlined as a JS expression, so it must already be
				// a JS array or object literal.
				js += ("\t" + id + ".data = " + request.getAttribute(data)
						+ ";\n");
			}
		}

		if (maxline != null) {
			js += ("\t" + id + ".maxline = " + maxline + ";\n");
		}

		if (onclick != null) {
			// Inserted unquoted, so onclick must name a JS function or be a function expression;
			// display, by contrast, is quoted.
			js += ("\t" + id + ".onrowclick = " + onclick + ";\n");
		}

		if (display != null) {
			js += ("\t" + id + ".display = '" + display + "';\n");
		}

		if (totalConfig != null) {
			// Each comma-separated entry becomes a quoted element, e.g. "amt,tax" gives
			// totalConfig[0] = 'amt' and totalConfig[1] = 'tax'.
			String[] totalConfigs = totalConfig.split(",");
			js += ("\t" + id + ".totalConfig = new Array();\n");
			for (int i = 0; i < totalConfigs.length; i++) {
				String s = totalConfigs[i];
				js += ("\t" + id + ".totalConfig[" + i + "] = '" + s + "';\n");
			}
		}
		
		if (init) { //如果需要在标签结束的时候立即使用show()方法
			js += ("\t" + id + ".show();\n");
		}

		js += "</script>\n";

		return js;
	}

	/**
	 * 建立表格的的列头部分,并建立checkbox input 等其他 tag 显示部分
	 * 根据配置的要求,建立查询及查询后建立的首行查询条件列表
	 * @return 列头,列头包含了 checkbox input 等其他配置 tag 的显示使用的 HTML 脚本
	 */
	@SuppressWarnings("unchecked")
	private String buildColumn() {
		List colnames = new ArrayList();
		List fields = new ArrayList(); //未指定列表类型时没有配置列
		//决定了列显示的配置是主列表的配置还是明细列表的配置
		if (mainType.equalsIgnoreCase(tabletype)) {
			ConfigElement mainListConfig = (ConfigElement) configElement
					.get(mainType);
			fields = mainListConfig.getAttributeList(new String[] {
					"COLID", "ISVISIBLE",
					"ISEDIT" }); //ISEDIT 判断是否可编辑
		} else if (detailType.equalsIgnoreCase(tabletype)) {
			ConfigElement detailListConfig = (ConfigElement) configElement
					.get(detailType);
			fields = detailListConfig.getAttributeList(new String[] {
					"COLID", "ISVISIBLE",
					"ISEDIT" });
		}		
		
		// Fixed columns come first, in the order serial, checkbox, radio, ahead of any configured
		// column.
		if (showserial) { //建立流水列
			colnames.add("serial");
		}
		if (showcheckbox) { //建立checkbox 列
			colnames.add("checkbox");
		}
		if (showradio) { //建立单选按钮列
			colnames.add("radio");
		}
		
		//建立普通列
		for (int i = 0; i < fields.size(); i++) {
			Map m = (Map) fields.get(i);
			// Only an explicit "0" hides a column; null or any other value shows it.
			if ("0".equals(m.get("ISVISIBLE"))){
				continue;
			}
			//如果该列是可编辑的,那么显示内容加上后缀 ".input"
			if ("1".equals(m.get("ISEDIT"))) { 
				colnames.add(m.get("COLID") + ".input");
			} else { //该列不可编辑,显示列名不带任何后缀
				colnames.add(m.get("COLID")); 
			}
		}
		String col = null;

		// Builds a quoted, comma-joined list; e.g. serial on, checkbox on, column A with ISEDIT 1
		// and column B with ISVISIBLE 0 give "serial","checkbox","A.input". An empty list falls
		// back to the serial column.
		if (colnames.size() > 0) {
			col = "\"" + colnames.get(0) + "\"";
			for (int i = 1; i < colnames.size(); i++) {
				col += (",\"" + colnames.get(i) + "\"");
			}
		} else {
			col = "\"serial\"";
		}
		return col;
	}

	private String buildDIV() {
		String div = "<div id='" + id + "_div' ";

		// A class name replaces the inline sizing, so height and width are ignored in that case.
		if (classname != null) {
			div += "style='position:relative;' class='" + classname + "' ";
		} else {
			div += "style='position:relative;";
			div += ("height:" + height + ";");
			// A width with % after its first character is used as is; otherwise px is appended, so
			// 400 becomes 400px.
			if (width.indexOf('%') > 0) {
				div += ("width:" + width + ";");
			} else {
				div += ("width:" + width + "px;");
			}
			div += "' ";
		}
		div += " > </div>";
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
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getTotalConfig() {
		return totalConfig;
	}

	public void setTotalConfig(String totalConfig) {
		this.totalConfig = totalConfig;
	}

	/**
	 * 返回自定义表头的html代码
	 * @return 自定义表头的html代码
	 */
	public String getUseThisHead() {
		return useThisHead;
	}

	/**
	 * 该表格使用需要自定义的head,参数为request中存放表头html代码的属性名
	 * 比如:
	 *<gof:table height="240px" width="400" id="dtPayImportItemDetail"
				tabletype="DetailList"
				data="FdToExpdatadetail" init="false" useThisHead="divPayImportItemTableHead">
			</gof:table>
	 * @param useThisHead request中存放表头html代码的属性名
	 */
	public void setUseThisHead(String useThisHead) {
		// Resolves the attribute name to its HTML at once, so request must be available when the
		// container calls this setter. A null or empty name leaves the field unchanged, and a
		// missing attribute stores null, which buildDataTable then skips.
		if(useThisHead != null && !useThisHead.equals("")){
			String tempHeadHtml = (String)request.getAttribute(useThisHead);
			if(useThisHead != null && !useThisHead.equals("")){
				this.useThisHead = tempHeadHtml;
			}else{
				this.useThisHead = null;
			}
		}
	}
}
