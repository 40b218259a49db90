/*
 * Renders the advanced query panel of a page from the UIConfigElement request attribute. The panel
 * holds a condition table whose element drop-down lists the configured query conditions, plus a
 * relation drop-down, hidden tree pickers for tree-typed conditions, hidden paging and query-state
 * fields, and confirm and close buttons. The markup is built in three buffers whose divs open in
 * one buffer and close in another, so they must be printed in the order before, outHTML, after.
 * When the request carries a queryconhtml attribute, a script replaces the freshly built table
 * with that saved markup.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdvancedQueryFormTag extends CommonTag {

    private static Log logger = LogFactory
	    .getLog(AdvancedQueryFormTag.class);

    private String formid = "";

    /**
     * Writes nothing and lets the page continue when the page config, its vouchTypeCode or its
     * QueryConditions node is absent; each of these cases returns EVAL_PAGE early.
     */
    public int doEndTag() {

	StringBuffer outHTML = new StringBuffer();
	StringBuffer outHidden = new StringBuffer();

	configElement = (ConfigElement) request.getAttribute("UIConfigElement");
	if (configElement == null) {
	    logger.warn("\u6ca1\u6709\u914d\u7f6e\u9875\u9762");
	    return EVAL_PAGE;
	}
	Object vouchType = configElement.get("vouchTypeCode");
	if (vouchType == null) {
	    logger.warn("\u6ca1\u6709\u6267\u884c\u4ea4\u6613\u51ed\u8bc1\u7c7b\u578b");
	    return EVAL_PAGE;
	}
	String vouchTypeCode = vouchType.toString();
	ConfigElement conditions = (ConfigElement) configElement
		.get("QueryConditions");
	if (conditions == null) {
	    logger.debug("\u8be5\u9875\u9762\u6ca1\u6709\u914d\u7f6e\u67e5\u8be2\u6761\u4ef6");
	    return EVAL_PAGE;
	}
	// Yields one map per condition with the four listed keys; each map becomes one option, and
	// tree-typed ones also get a hidden picker.
	List fields = conditions.getAttributeList(new String[] {
		"COLID", "COLNAME", "ISVISIBLE", "TYPE" });
	StringBuffer sb = new StringBuffer();
	sb.append("<select id='selectElement' name='selectElement' onChange='toSetOtherElement(this);'>");
	sb.append("<option value=''>\u8bf7\u9009\u62e9</option>\n");
	// Each condition needs a non-null TYPE, since the tree check calls toString on it
	// unconditionally.
	for (int i = 0; i < fields.size(); i++) {
	    Map m = (Map) fields.get(i);
	    // The option value joins COLID and TYPE with three underscores, so COLID AGENCY and TYPE m
	    // give AGENCY___m. The hidden div below uses the same text behind a div prefix,
	    // divAGENCY___m, so a selected option can be paired with its picker.
	    sb.append("<option value='" + m.get("COLID") + "___"
		    + m.get("TYPE") + "'>" + m.get("COLNAME")
		    + "</option>\n");
	    // tree-type elements (multi or single) get a hidden tree picker
	    if (m.get("TYPE").toString().toLowerCase().equals("m")
		    || m.get("TYPE").toString().toLowerCase()
			    .equals("s")) {
		// TYPE is matched case-insensitively, so M and S qualify as well.
		String element = m.get("COLID").toString();
		outHidden.append("<div id='div" + element + "___"
			+ m.get("TYPE") + "' style='display:none'>\n");
		// The hidden input is named hidden_ plus the bare COLID, without the type suffix.
		outHidden.append("<input name='hidden_" + element
			+ "' id='hidden_" + element + "' type='hidden'>\n");
		// The picker markup comes from the inherited builder, with the COLID passed as both
		// element arguments.
		outHidden.append(buildMultiTreeForQuery(vouchTypeCode, element,
			element, null));
		outHidden.append("</div>\n");
	    }
	}
	sb.append("</select>");
	// Opening markup: the title bar with add-row and remove-row icons, then the pop_advancequery
	// div. That div and div_setymOpposition stay open until the after buffer closes them.
	StringBuffer before = new StringBuffer();
	before.append("<div id ='maskquery'></div>\n");
	before.append("   <div id=div_setymOpposition>\n");
	before.append("   <div id='advance_table_title'>\n");
	before.append("     <div style='float:right; text-align:right; height:25px; vertical-align:baseline;'>\n");
	before.append("     <a style='height:16px; margin-right:10px;' title='\u589e\u884c'>\n");
	before.append("     <img src='/images/done_btn/addrow.gif' style='cursor:pointer;' onclick='addR()'/></a>\n");
	before.append("     <a style='height:16px;' title='\u51cf\u884c'><img src='/images/done_btn/jianrow.gif' style='cursor:pointer;' onclick='delR()'/></a></div>\n");
	before.append("     <ul><li class='top'><div>\u9ad8\u7ea7\u67e5\u8be2</div></li></ul>\n");
	before.append(" </div>\n");
	before.append("<div class='pop_advancequery' style='margin-left:10px; margin-right:10px;'>\n");

	// The ttt div wraps the condition table, and its id is the target the restore script writes
	// into.
	outHTML.append("<div id=\"ttt\" >\n");
	outHTML.append("<table width='100%'  cellspacing='0' cellpadding='1'>\n");
	outHTML.append("<tbody id='tb'>\n");
	outHTML.append("<tr>\n");
	outHTML.append("<th nowrap='nowrap' width='10px'><input type='checkbox' name='allbox' onclick='checkAll()'/></th>\n");
	outHTML.append(" <th nowrap='nowrap' width='100px'>\u8fd0\u7b97\u7b26</th>\n");
	outHTML.append(" <th nowrap='nowrap' width='150px'>\u8981\u7d20</th>\n");
	outHTML.append("<th nowrap='nowrap' width='150px'>\u5173\u7cfb\u7b26</th>\n");
	outHTML.append("<th nowrap='nowrap' width='240px'>\u6761\u4ef6</th>\n");
	outHTML.append(" </tr>\n");
	// The template row advancedQueryBaseTr has a disabled checkbox, an empty operator cell, the
	// element select built above, the relation select and a text input for the condition value.
	outHTML.append("<tr id='advancedQueryBaseTr' > \n");
	outHTML.append("<td nowrap='nowrap' align='center'><input type='checkbox' name='theId' disabled='disabled'/></td>\n");
	outHTML.append("<td nowrap='nowrap'></td>\n");
	outHTML.append("<td nowrap='nowrap' align='center' id='advElementName'>"
		+ sb.toString() + "</td>\n");
	outHTML.append("<td nowrap='nowrap' align='center' id ='relationstd'>");
	// The option values carry the operator text itself; like comes first, so it is the preselected
	// relation.
	outHTML.append("<select name='relations' onChange='toSetRelation(this);'>");
	outHTML.append("<option  value='like'>\u90e8\u4efd\u5305\u542b(like)</option>");
	outHTML.append("<option  value='in'>\u5168\u5305\u542b(in)</option>");
	outHTML.append("<option  value='between'>\u4ecb\u4e8e(between)</option>");
	outHTML.append("<option value='='>\u7b49\u4e8e(=)</option>");
	outHTML.append("<option  value='>'>\u5927\u4e8e\u7b49\u4e8e(&gt;=)</option>");
	outHTML.append("<option value='<'>\u5c0f\u4e8e\u7b49\u4e8e(&lt;=)</option>");
	outHTML.append("<option value='<>'>\u4e0d\u7b49\u4e8e(<>)</option>");
	outHTML.append("</select>");
	outHTML.append("</td>\n");
	outHTML.append("<td nowrap='nowrap' align='center' id='conditiontd'><input name='conditioninput' type='text' class='one'/></td>\n");
	outHTML.append("</tr>\n");
	outHTML.append("</table>\n");
	outHTML.append("</div>\n");
	// paging state fields
	outHTML.append("<input type=\"hidden\" name=\"allflag\"/><input type=\"hidden\" name=\"totalrows\" /><input type=\"hidden\" name=\"totalpages\" /><input type=\"hidden\" name=\"rows\"/><input type=\"hidden\" name=\"currpage\" value=\"1\"/>");

	// The hidden tree pickers are placed after the table and the paging fields, inside the same
	// wrapper.
	outHTML.append(outHidden);
	// marks whether the page was reached through an advanced query
	if (request.getParameter("advancedQuery") == null
		&& request.getAttribute("advancedQuery") == null) {
	    // Either source, the request parameter or the attribute, is enough to prefill the flag
	    // with advancedQuery; otherwise the flag is left empty.
	    outHTML.append("<input id='advancedQuery' name='advancedQuery' type='hidden' />\n");
	} else {
	    outHTML.append("<input id='advancedQuery' name='advancedQuery' type='hidden' value='advancedQuery'/>\n");
	}

	// This field starts blank on every render, whatever earlier requests sent.
	outHTML.append("<input  id='advancedQuerySql' name='advancedQuerySql' type='hidden' value=''/>\n");
	outHTML.append("<input type='hidden' name='fromquery' value='yes'/>\n");
	// carries the condition table's html back to the server
	outHTML.append("<input id='queryconhtml' name='queryconhtml' type='hidden' value='' />\n");
	// paging state fields used by the advanced query
	outHTML.append("<input type=\"hidden\" name=\"ad_allflag\"/><input type=\"hidden\" name=\"ad_totalrows\" /><input type=\"hidden\" name=\"ad_totalpages\" /><input type=\"hidden\" name=\"ad_rows\"/><input type=\"hidden\" name=\"ad_currpage\" value=\"1\"/>");

	// Closing markup: closes pop_advancequery and div_setymOpposition from the before buffer, adds
	// the confirm and close buttons and loads advancedQuery.js.
	StringBuffer after = new StringBuffer();
	after.append("</div>\n");
	after.append("<CENTER>\n");
	after.append("<INPUT type='button' class='button_style' onmouseover=\"this.className='OverBtn'\" onmouseout=\"this.className='button_style'\" \n");
	after.append("onmousedown=\"this.className='down'\" value='\u786e\u5b9a' onclick='query();'/>\n");
	after.append("<INPUT type='button' class='button_style' onmouseover=\"this.className='OverBtn'\" onmouseout=\"this.className='button_style'\"\n");
	after.append("onmousedown=\"this.className='down'\" onclick='javascript:closeDivQuery()' value='\u5173\u95ed' />\n");
	after.append("</CENTER>\n<br/>\n");
	after.append(" </div>\n");

	after.append("<script type='text/javascript' src='/js/advancedQuery.js'></script>\n");

	// restores the previously submitted condition table
	if (request.getAttribute("queryconhtml") != null) {
	    String divHTML = request.getAttribute("queryconhtml").toString()
		    .replaceAll("\\\\", "\\\\\\\\")
		    .replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\r", "")
		    .replaceAll("\u2028", "\\\\u2028").replaceAll("\u2029", "\\\\u2029")
		    .replaceAll("\"", "\\\\\"").replaceAll("'", "\\\\'")
		    .replaceAll("<", "\\\\u003c").replaceAll(">", "\\\\u003e");
	    after
		    .append("<script type='text/javascript'> document.getElementById(\"ttt\").innerHTML=\""
			    + divHTML + "\"</script>\n");
	}

	// An IOException from the writer is only printed, and the method still returns EVAL_PAGE.
	try {
	    out.println(before);
	    out.println(outHTML);
	    out.println(after);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return EVAL_PAGE;
    }

    public String getFormid() {
	return formid;
    }

    private ConfigElement configElement = null;

    public void setFormid(String formid) {
	this.formid = formid;
    }

    public String getActionid() {
	return actionid;
    }

    public void setActionid(String actionid) {
	this.actionid = actionid;
    }

    private String actionid = "";

}
