/*
 * JSP tag that writes an empty div plus a script that builds a client-side data table from a JSON
 * config and draws it into that div once layout is ready. Column definitions come from
 * DatatableCmpService, keyed by "tabletype@linkname", or by "tabletype@uri" when no linkname
 * attribute was given. Rows come from request attributes named by the data attribute: a List under
 * "<data>Obj", or else a JSON string under "<data>" that is parsed. The data setters read the
 * request, so setPageContext must run before them. doEndTag assembles columns, rows, optional
 * pagination and selection flags into one map and serializes it into the script.
 */
package com.zenmelin.businessframework.fasp.ui.taglib;

import com.zenmelin.businessframework.fasp.ui.service.DatatableCmpService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataTableTag extends CommonTag {
	private static Log logger = LogFactory.getLog(CommonTag.class);
	protected static final String mainType="MainList";
	protected static final String detailType="DetailList";
	protected static final String sortNumberDefault="9000000";
	private static long seq=0L;
	private static final long serialVersionUID = 3475029602379366501L;
	private String tabletype = null;
	private String linkname = null;

	private String id = null;
	private String height = "100%";
	private String width = "100%";
	private String classname = null;
	private String sumamtrow = null;
	private String maxline = null;
	private String display = null;
	private String onclick = null;
	private String postaction = null;
	private boolean showserial = true;
	private boolean showselect=false;
	private boolean showcheckbox = false;
	private boolean createAmtColumn=true;
	private String sumColumnList=null;
	private boolean showradio = false;
	private String data = null;
	private List dataList = null;
	private String totalConfig = null;
	private boolean init = true;
	private String json = null;
	private String useThisHead = null;
	private String showstatus="false";
	private String columndefine="false";
	private String tabPage = null;
	private boolean wrap = false;
	private boolean autocomplete = false;
	private boolean showHorizontalSB = true;
 
	private int headHeight =22;
	private int trHeight =22;
	private boolean bodyColResize = true;
	
	private int detailnum =-1;
	
	private boolean negative=false;
	
	
	private String paginationId = null;
	
	/**
	 * The body and all rendering work are left to doEndTag; nothing is written here.
	 */
	public int doStartTag() {
		return EVAL_PAGE;
	}
	
	public int doEndTag(){
		DatatableCmpService service=new DatatableCmpService();
		List config = null;
		// Example: tabletype "MainList" with no linkname and uri "/orders/list.do" gives the key
		// "MainList@/orders/list.do". When both linkname and uri are null, StringBuffer appends
		// the text "null".
		if(this.linkname == null){
			config=service.getConfig(new StringBuffer()
				.append(tabletype).append("@").append(uri).toString());
		}else{
			config=service.getConfig(new StringBuffer()
				.append(tabletype).append("@").append(linkname).toString());			
		}

		String[] col=new String[config.size()];
		// Each column map returned by the service must hold a non-null "name", or toString throws.
		for(int i=0;i<config.size();i++){
			col[i]=((Map)config.get(i)).get("name").toString();
		}
		RecordSet rs=new RecordSet();
		rs.setCycleCol(true);
		rs.setPerjson(false);
		// When no row list was resolved, the table is sent with an empty record set.
		if(dataList!=null)
		rs.addAll(dataList);
		Map map=new HashMap();
		StringBuffer html=new StringBuffer(1024);
		
		map.put("data", rs);
		
		map.put("id", id);
		map.put("column", config);
		
		// Pagination is sent only when a PaginationDTO is on the request and its all-flag is not
		// 1. Its result and query SQL are set to null first, so they are not serialized into the
		// page. This changes the shared request object for any later reader in the same request.
		PaginationDTO p=(PaginationDTO)request.getAttribute("Pagination");
		if(p!=null&&p.getAllflag()!=1){
			p.setResult(null);
			p.setQuerySQL(null);
			map.put("page", p);
			map.put("pageId", paginationId);
		}
		// Optional keys are added only when set, so the client receives no entry for them
		// otherwise.
		if(onclick!=null)
			map.put("onclick", onclick);
		if(this.showradio){
			map.put("showradio", new Boolean(true));
		}
		if(this.showcheckbox){
			map.put("showcheckbox", new Boolean(true));
		}
		if(this.showselect){
			map.put("showselect", new Boolean(true));
		}
		try {
			// The id becomes both the div's element id and a global script variable name, so it
			// has to be usable as a script identifier. Drawing is deferred to the layout callback,
			// so the div exists before draw runs.
			ObjectReader reader=new ObjectReader(map);
			html.append(new StringBuffer()
					.append("<div id='").append(id).append("' ></div>\n")
					.append("<script language=JavaScript type=text/javascript>\n")
					.append("var config=").toString()).append(reader.getObjectValue()).append(";\n")
					.append("var ").append(id).append("=new Ext.fasp.ui.datatable(config);\n")
					.append("Ext.lt.layout.on(function(){\n")
					.append(id).append(".draw(document.getElementById('").append(id).append("'));\n});\n")
					.append("</script>");

			out.println(html);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clearing the rows keeps a reused handler instance from rendering this page's data on its
		// next use.
		dataList = null;
		
		return EVAL_PAGE;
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

	public String getLinkname() {
		return linkname;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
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

	/**
	 * Example: data "orders" reads the request attribute "orders". If it is absent, json becomes
	 * "new Array()" and the row list is left as it was. If it is present, it is cast to String (a
	 * different type throws ClassCastException), and rows are then looked up under "ordersObj".
	 */
	public void setData(String data2) {
		this.data = data2;
		Object o = request.getAttribute(this.data);
		if (o == null) {
			json = "new Array()";
		} 
		else {
			json = (String) request.getAttribute(this.data);
			this.setDataList(new StringBuffer().append(this.data).append("Obj").toString());
		}
	}

	/**
	 * A List attribute under the given name wins. Otherwise, when json is set, it is parsed into a
	 * List, and a parse error is printed and leaves dataList null. Parsing is skipped when json is
	 * "null" or any other suffix of that word, including "". When json is still null, it is set to
	 * "new Array()" and no parsing happens.
	 */
	public void setDataList(String name) {
		this.dataList = (List) request.getAttribute(name);
		if (json != null && !"null".endsWith(json) && dataList == null) {
			ObjectWriter writer=new ObjectWriter();
			try {
				this.dataList =(List) writer.getObjectWithOutStructure(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else if(json == null)
			json = "new Array()";
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;

	}

	public String getShowstatus() {
		return showstatus;
	}

	/**
	 * Stored as exactly "true" or "false"; any value other than a case-insensitive "true", null
	 * included, becomes "false".
	 */
	public void setShowstatus(String showstatus) {
		if ("true".equalsIgnoreCase(showstatus))
			this.showstatus = "true";
		else
			this.showstatus = "false";

	}

	public boolean isCreateAmtColumn() {
		return createAmtColumn;
	}

	public void setCreateAmtColumn(boolean createAmtColumn) {
		this.createAmtColumn = createAmtColumn;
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

	/**
	 * The attribute names a request attribute whose String value is stored, so the field can end
	 * up null when that attribute is absent. A null or empty argument leaves the field unchanged.
	 */
	public void setUseThisHead(String useThisHead) {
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

	public void setDetailnum(int detailnum) {
		this.detailnum = detailnum;
	}

	public boolean isNegative() {
		return negative;
	}

	public String getPaginationId() {
		return paginationId;
	}

	public void setPaginationId(String paginationId) {
		this.paginationId = paginationId;
	}

	public void setNegative(boolean negative) {
		this.negative = negative;
	}
	public boolean isShowselect() {
		return showselect;
	}

	public void setShowselect(boolean showselect) {
		this.showselect = showselect;
	}	
}
