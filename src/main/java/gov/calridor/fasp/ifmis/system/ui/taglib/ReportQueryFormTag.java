/*
 * Builds a query form from the parameters of a report object. doEndTag looks up the Report stored
 * in the request under the name given to setReport. It turns each parameter into a map holding the
 * upper-cased name, the title, a type letter from convertType and the default value. It then lays
 * those maps out as label and input cells, three fields to a row. It finishes by calling the
 * page's ExForm function on the element named by formid.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 报表查询表单标签实现类
 * 
 */
public class ReportQueryFormTag extends CommonTag {	
	private final  static Log logger = LogFactory.getLog(ReportQueryFormTag.class);

	/**
	 * Id of the form that ExForm is run on after the table.
	 */
	private String formid = "";	//页面查找表单名
	/**
	 * Request attribute name under which the Report is stored; set through setReport.
	 */
	private String reportname = "";
	private ConfigElement configElement = null;
	
	public ReportQueryFormTag() {
	}

	public int doEndTag() {
		Report report = null;
		StringBuffer outHTML = new StringBuffer("");
		
		try {
			report = (Report) request.getAttribute(reportname);
		}catch (Exception e) {
			logger.info("获取报表对象时出错！", e);
			return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
		}
		
		Parameters ps = report.getParameters();
		List fields = new ArrayList();
		for (int i = 0 ; i < ps.size(); i++) {
			Parameter param = ps.get(i);
			// The upper-cased name serves as both the name and the id of the rendered input.
			String elementcode = param.getName().toUpperCase();
			
			String title = param.getTitle();
			param.getDataType();
			String defaultValue = param.getDefaultValue();

			Map m = new HashMap();
			m.put("COLID", elementcode);
			m.put("COLNAME", title);
			m.put("TYPE", this.convertType(param.getDataType()));
			m.put("defaultValue", defaultValue);
			fields.add(m);
		}

		// 构建查询列表
		outHTML.append("<div id= querylist style='display:block;'> \n");
		outHTML
				.append("    <table width=100% border=0 cellspacing=0 cellpadding=0  class=main_lookup_input> \n");
		outHTML.append("      <tr> \n");
		outHTML.append(" \n");
		// add input
		int s = 0;
		for (int i = 0; i < fields.size(); i++) {
			// s is the position within the current row; each index divisible by 3 after the first
			// closes the row and opens a new one.
			s = i % 3;
			if (i != 0 && s == 0) {
				outHTML.append("     </tr> \n");
				outHTML.append("     <tr> \n");
			}
			Map m = (Map) fields.get(i);
			String element = m.get("COLID").toString();

			// Type m renders a tree input from buildEementTree; d renders a text box with a
			// calendar button that fills it in %Y-%m-%d form.
			if ("m".equalsIgnoreCase(m.get("TYPE").toString())) {
				outHTML.append("      <td nowrap=nowrap>").append(m.get("COLNAME"))
						.append("</td>\n");
				outHTML.append("      <td nowrap=nowrap>")
						.append(this.buildEementTree(element, null))
						.append("</td> \n");
			} else if ("t".equalsIgnoreCase(m.get("TYPE").toString())) {
				outHTML.append("      <td nowrap=nowrap>").append(m.get("COLNAME"))
						.append("</td>\n");
				outHTML.append("      <td nowrap=nowrap><input name=")
						.append(element).append(" id=").append(element)
						.append(" type=text class=main_lookup_input")
						.append("/></td> \n");
			} else if ("d".equalsIgnoreCase(m.get("TYPE").toString())) {
				outHTML.append("      <td nowrap=nowrap>").append(m.get("COLNAME"))
				.append("</td>\n");
				outHTML.append("      <td nowrap=nowrap><input name=")
						.append(element).append(" type=text id=").append(element)
						.append(" size=10/><img src=\"").append(request.getContextPath())
						.append("/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar('")
						.append(element)
						.append("', '%Y-%m-%d', null, true);\" style=\"cursor:hand; border:0;\"")
						.append(" onmouseover=\"this.style.background='red';\"")
						.append(" onmouseout=\"this.style.background=''\"/></td> \n");
			} else {
				outHTML.append("      <td nowrap=nowrap>").append(m.get("COLNAME"))
				.append("</td>\n");
				outHTML.append("      <td nowrap=nowrap><input name=")
						.append(element).append(" id=").append(element)
						.append(" type=text class=main_lookup_input")
						.append("/></td> \n");
			}
		}

		// Pads the last row to three fields with blank cell pairs: 4 fields leave s at 0 and add
		// two pairs, 3 fields leave s at 2 and add none, and no fields add three.
		for (int i = fields.isEmpty() ? s : s + 1; i < 3; i++) {
			outHTML.append("      <td nowrap=nowrap>&nbsp;</td>\n");
			outHTML.append("      <td nowrap=nowrap>&nbsp;</td> \n");
		}

		outHTML.append("    </tr> \n");
		outHTML.append("  </table> \n");
		outHTML.append("</div> \n");
		outHTML.append("<script> ExForm($('").append(formid).append("')) </script> \n");
		try {
			out.println(outHTML);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	}

	/**
	 * Maps the report data type to a type letter; only d or m is ever returned.
	 */
	private String convertType(int dataType) {
		// 数据类型 2 为日期
		if(2 == dataType){
			return "d";
		}
		return "m";
	}

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public String getReport() {
		return reportname;
	}

	public void setReport(String reportname) {
		this.reportname = reportname;
	}
}
