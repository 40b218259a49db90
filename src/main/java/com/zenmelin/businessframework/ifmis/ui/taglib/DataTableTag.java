/*
 * Renders a data grid. doEndTag loads a column configuration keyed by tabletype and linkname,
 * wraps the row list in a RecordSet, and serialises rows, columns, id and optional pagination and
 * selection flags into a JavaScript object. It then writes script that builds an
 * Ext.fasp.ui.datatable and draws it into a div with the same id. Rows reach dataList through
 * setData, which reads a JSON string from a request attribute and a ready-made List from a
 * companion attribute, parsing the JSON only when that List is absent.
 */
package com.zenmelin.businessframework.ifmis.ui.taglib;

import com.zenmelin.businessframework.fasp.dic.FaspDicDataLoaderCmpService;
import com.zenmelin.businessframework.ifmis.ui.service.DatatableCmpService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataTableTag extends CommonTag {
	private static Log logger = LogFactory.getLog(DataTableTag.class);

	protected static final String mainType = "MainList";
	protected static final String detailType = "DetailList";
	protected static final String sortNumberDefault = "9000000";
	private static long seq = 0;

	private static final long serialVersionUID = 3475029602379366501L;

	private String tabletype = null;// 模板种类

	/**
	 * Hides the inherited linkname field; the accessors in this class and doEndTag read and write
	 * this copy, not the one in CommonTag.
	 */
	private String linkname = null;// 模板名称

	private String id = null;// 模板id

	private String height = "100%";// 模板高度

	private String width = "100%";

	private String classname = null;
	private String sumamtrow = null;// 指定表格汇总行以及对应默认值

	private String maxline = null;// 最大行

	private String display = null;// 显示列

	private String onclick = null;

	private String postaction = null;

	private boolean showserial = true;// 是否显示序号列

	private boolean showselect = false;

	private boolean showcheckbox = false; // 是否显示字段之前的checkbox
	private boolean createAmtColumn = true; // 是否创建金额总合计,默认为true
	private String sumColumnList = null;// 定义了需要合计的列

	private boolean showradio = false;// 是否显示字段之前的radio

	private String data = null;// 表格初始数据JSON串在request中的属性名

	private List dataList = null;// 表格初始数据的List

	private String totalConfig = null;// 配置表格是否需要合计行


	private boolean init = true;

	/**
	 * JSON text of the initial rows, or the literal "new Array()" when no rows are supplied.
	 */
	private String json = null;

	private String useThisHead = null;// 使用指定表头列名
	private String showstatus = "false";// 是否显示色标
	private String columndefine = "false";// 是否加载配置信息
	private String tabPage = null;
	private boolean wrap = false;
	private boolean autocomplete = false;// 是否自动带出gridcomplete事件

	private boolean showHorizontalSB = true;// 是否显示水平滚动条
	private int headHeight = 22;// 表头的行高
	private int trHeight = 22;// 正文表格的行高
	private boolean bodyColResize = true;//正文表格列是否可以拖动

	private int detailnum = -1;// 最多取前几条，默认全取！

	private boolean negative = false;// 是否支持负数值显示

	private String paginationId = null;

	public int doStartTag() {
		return EVAL_PAGE;
	}

	public int doEndTag() {
		DatatableCmpService service = new DatatableCmpService();
		List config = null;
		// Without an explicit linkname, the key is derived from the URI that
		// CommonTag.setPageContext resolved, so a tag on a forwarded or included page uses that
		// page's path.
		if (this.linkname == null) {
			this.linkname = service.URLtoLinkName(this.uri);
		}
		// The key joins the two parts with '@': tabletype "MainList" and linkname "abc" give
		// "MainList@abc". The size of the returned list fixes the length of col.
		config = service.getConfig(tabletype + "@" + linkname);
		String col[] = new String[config.size()];
		List dictionary = new ArrayList();
		List fields = new ArrayList();
		Map c = null;
		FaspDicDataLoaderCmpService dservice = new FaspDicDataLoaderCmpService();
		dictionary = service.toVoucherMap(dataList, col, fields);
		RecordSet rs = new RecordSet();
		rs.setCycleCol(true);
		rs.setPerjson(false);
		// A null dataList leaves the RecordSet empty, so the grid is drawn with no rows.
		if (dataList != null) {
			rs.addAll(dataList);
		}
		Map map = new HashMap();
		StringBuffer html = new StringBuffer(1024);
		map.put("data", rs);
		map.put("id", id);
		map.put("column", config);
		// Pagination is sent only when the request carries a PaginationDTO whose allflag is not 1.
		// Its result and query SQL are first set to null on that request object, so neither is
		// serialised into the page.
		PaginationDTO p = (PaginationDTO) this.request.getAttribute("Pagination");
		if (p != null && p.getAllflag() != 1) {
			p.setResult(null);
			p.setQuerySQL(null);
			map.put("page", p);
			map.put("pageId", this.paginationId);
		}
		// Optional keys are added only when set, so the script object lacks them rather than
		// carrying false or null.
		if (onclick != null)
			map.put("onclick", onclick);
		if (this.showradio)
			map.put("showradio", new Boolean(true));
		if (this.showcheckbox)
			map.put("showcheckbox", new Boolean(true));
		if (this.showselect)
			map.put("showselect", new Boolean(true));
		try {

			ObjectReader reader = new ObjectReader(map);
			// id is written both as the div's id and as a global JavaScript variable name, so it
			// must be a valid identifier. draw is registered as a callback with Ext.lt.layout.on
			// rather than called directly.
			html
					.append(
							"<script type=\"text/javascript\" src=\"/ltext/extends/ifmis23/ui.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"/ltext/datatabletheme.css\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"/ltext/datatabletheme35.css\"></script><div id='")
					.append(id)
					.append("' ></div>\n<script language=JavaScript type=text/javascript>\n")
					.append("var config=").append(reader.getObjectValue())
					.append(";\n").append("var ").append(id).append(
							"=new Ext.fasp.ui.datatable(config);\n").append("Ext.lt.layout.on(function(){").append(id).append(
									".draw(document.getElementById('").append(id).append("')); })").append("\n</script>");
			out.println(html);

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clearing dataList keeps a reused tag instance from rendering this request's rows the
		// next time; the other attributes keep their values.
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
	 * data names a request attribute. For data "rows", json becomes the String in attribute "rows"
	 * and dataList is taken from attribute "rowsObj". When "rows" is absent, json is "new Array()"
	 * and dataList is left as it was. This setter reads request, so it depends on setPageContext
	 * having run first.
	 */
	public void setData(String data) {
		this.data = data;

		if (request.getAttribute(this.data) == null) {

			this.json = "new Array()";
			
		} else {
			this.json = (String) request.getAttribute(this.data);

			this.setDataList(this.data + "Obj");// setDataList里先从request取List，取不到再解析this.json。

		}

	}

	/**
	 * Looks up a List under dataListName. If none is found, it parses json into a List, provided
	 * json is non-null and is not a trailing part of the word "null" (such as "null" itself or an
	 * empty string). A parse error is printed and leaves dataList null. A null json is replaced by
	 * "new Array()".
	 */
	public void setDataList(String dataListName) {
		this.dataList = (List) request.getAttribute(dataListName);
		if (this.json != null && !"null".endsWith(this.json) && dataList == null) {
			ObjectWriter writer = new ObjectWriter();
			try {
				
				this.dataList = (List) writer.getObjectWithOutStructure(this.json);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (this.json == null) {
			this.json = "new Array()";
		}
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getShowstatus() {
		return showstatus;
	}

	/**
	 * Stores exactly "true" for any case of "true"; null or any other text becomes "false".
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
	 * Takes the name of a request attribute and stores that attribute's text, not the name. A
	 * missing or empty attribute stores null, while a null or empty argument leaves the field
	 * unchanged.
	 */
	public void setUseThisHead(String useThisHead) {
		if(useThisHead !=null && !useThisHead.equals("")){
			String tempHeadHtml = (String)request.getAttribute(useThisHead);
			if(tempHeadHtml !=null && !tempHeadHtml.equals(""))
				this.useThisHead = tempHeadHtml;
			else
				this.useThisHead = null;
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
