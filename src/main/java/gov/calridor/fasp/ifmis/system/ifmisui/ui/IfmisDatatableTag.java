/*
 * Renders a JSP custom tag as a client-side data table: at tag end it assembles one configuration
 * map and prints it as a JavaScript object, from which an Ext.lt.ifmisdatatable is built on page
 * load. getConfigMap drives the work: it loads column definitions from
 * IfmisDatatableComponentService, fetches rows, sizes columns, then setPropertyToConfig copies tag
 * attributes in and buildPage adds paging keys. The request, writer and uri come from
 * setPageContext. The setters setData, setDataList, setUseThisHead and setHidHead read request
 * attributes, so the page context must be set before them, as the JSP tag lifecycle does.
 */
package gov.calridor.fasp.ifmis.system.ifmisui.ui;

import com.zenmelin.businessframework.fasp.ui.taglib.CommonTag;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import gov.calridor.fasp.ifmis.system.ifmisui.service.IfmisDatatableComponentService;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Subclasses such as the editable variant reuse getConfigMap and replace only the markup printed
 * in doEndTag.
 */
public class IfmisDatatableTag extends CommonTag {
	private static Log logger = LogFactory.getLog(IfmisDatatableTag.class);
	/**
	 * Compared case-insensitively with tabletype; in buildConfigBtn any value that is neither
	 * MainList nor DetailList, including null, takes the SecDetailList branch.
	 */
	protected static final String mainType = "MainList";
	protected static final String detailType = "DetailList";
	protected static final String secdetailType = "SecDetailList";
	protected static final String sortNumberDefault = "9000000";
	private static long seq = 0;

	private static final long serialVersionUID = 3475029602379366501L;

	// header
	private String tabletype = null;
	private String linkname = null;
	private String id = null;
	private String height = "100%";
	private String width = "100%";
	private String classname = null;
	private String sumamtrow = null;// "[{\"amt\":\"合计\"},{\"amt\":\"合计\"}]"
	// 列表中显示的最大行数
	private String maxline = null;
	// 在这里填写双击行的js函数名称
	private String onrowdblclick = null;
	private String display = null;
	private String onclick = null;
	
	private String postaction = null;
	public String getPostaction() {
		return postaction;
	}
	public void setPostaction(String postaction) {
		this.postaction = postaction;
	}

	private boolean showserial = true;
	private boolean showselect = false;
	private boolean showcheckbox = false;
	//设定表格中的第几个表关联第几个明细列表
	private int detailnum = -1;
	public int getDetailnum() {
		return detailnum;
	}

	public void setDetailnum(int detailnum) {
		this.detailnum = detailnum;
	}

	// 明细List 是否显示金额列，即合计；
	private boolean createAmtColumn = true;
	/**
	 * Comma-separated names of the columns to total; when null or empty the map falls back to the
	 * single column amt.
	 */
	private String sumColumnList = null;
	private boolean showradio = false;
	
	private String data = null;
	/**
	 * Rows handed to the service's getDatas; filled by setDataList from a request attribute or by
	 * parsing json.
	 */
	private List dataList = null;
	private String dataListName = null;
	private String totalConfig = null;//autocalculate,show,hide
	
	private boolean init = true;
	/**
	 * JSON row text read from the request by setData; it becomes the literal new Array() when no
	 * such attribute exists.
	 */
	private String json = null;
	//页面create的时候,查看该值,如存在需要对产生的Html进行替换.
	private Map useThisHead = null;
	/**
	 * String array found in the request under the name given to setHidHead; passed to manageConfig
	 * and copied into the map as hidhead.
	 */
	private String[] hidHead = null;
	private String showstatus = "false";
	private String columndefine = "false";
	private String tabPage = null;
	private boolean wrap = false;
	private boolean autocomplete = false;
	private boolean showHorizontalSB = true;
	private int headHeight = 22;
	private int trHeight = 22;
	//table中列拖动大小
	private boolean bodyColResize = true;
	private int mergeColumn = 0;
	private String initFn = null;
	private boolean negative = false;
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

	private String paginationId = null;
	
	/**
	 * When true, columns come from getCacheTableUI instead of getConfig.
	 */
	private boolean usecache = false;
	
	public boolean isShowselect() {
		return showselect;
	}
	
	public void setShowselect(boolean showselect) {
		this.showselect = showselect;
	}
	
	public String getOnrowdblclick() {
		return onrowdblclick;
	}
	
	public void setOnrowdblclick(String onrowdblclick) {
		this.onrowdblclick = onrowdblclick;
	}
	@Override
	public int doStartTag() {
		return EVAL_PAGE;
	}
	
	/**
	 * Builds the whole client configuration, and both doEndTag implementations call it first. It
	 * fetches columns, lets manageConfig apply hidden or replacement heads, and reads rows into a
	 * RecordSet while collecting per-column source data. It then sizes the columns or converts
	 * that source data, and finally adds the tag attributes and paging keys.
	 */
	protected Map getConfigMap(){
		IfmisDatatableComponentService stc = new IfmisDatatableComponentService();
		// The request must carry a vchcode attribute; its text is sent to the client and used by
		// convertSourceData.
		String vchcode = request.getAttribute("vchcode").toString();
		List config = new ArrayList();
		if(this.usecache){
			// This path assigns no return value, so the columns can only arrive through the list
			// passed in.
			stc.getCacheTableUI(config, this.request, this.tabletype, this.detailnum);
		}else{
			// The key is tabletype, then @, then either linkname or the lowercased request URI
			// taken in setPageContext.
			if (this.linkname == null) {
				//每个表单里的列表若不配置linkename,则所有都用相同的列表
				config = stc.getConfig(tabletype+"@"+uri);
			} else
				config = stc.getConfig(tabletype+"@"+linkname);
		}
		Map map = new HashMap();
		
		map.put("vchcode", vchcode);
		map.put("id", this.id);
		// Runs before getDatas so that the hidden or replaced heads already shape the columns used
		// to read rows.
		stc.manageConfig(config, this.hidHead, this.useThisHead);
		// 处理数据行,取得数据,以及最后一行的汇总行
		Map sourceMap = new HashMap();
		RecordSet rs = stc.getDatas(config, dataList, sourceMap);
		map.put("datas", rs);

		if(sourceMap.isEmpty()){
			//若是无法确定表格列：
			int len = config.size();
			String width = "100";
			// Each column gets an equal share rounded to three places: 3 columns give 0.333 and 8
			// give 0.125, while a single column keeps 100 and an empty config loops zero times.
			if(len>1)
				width = this.double2String(1.0/len,3);
			for(int i=0;i<len;i++){
				Map m = (Map)config.get(i);
				// A source value, when present, must be integer text or parseInt throws; a column
				// with source 1 gets an empty mapper with columns itemid, code and name and no
				// rows.
				if(m.get("source")!=null && Integer.parseInt(m.get("source").toString())==1){
					Map colsource = new HashMap();
					colsource.put("columns", new String[]{"itemid","code","name"});
					colsource.put("datas",new ArrayList());
					m.put("mapper", colsource);
				}
				m.put("width", width);
			}
		}else{
			stc.convertSourceData(vchcode, config, sourceMap);
		}
		
		map.put("cols", config);

		setPropertyToConfig(map);
		this.buildPage(map);	
		
		return map;
	}

	@Override
	public int doEndTag() {			
		Map map = this.getConfigMap();	
		StringBuffer html = new StringBuffer(1024);
		try {
			ObjectReader reader = new ObjectReader(map);
			html.append("<div id='").append(id).append("_div' layout=\"{h:{fit:'auto'},w:{fit:'auto'}}\"></div>\n");
			html.append("<script language=JavaScript type=text/javascript>\n");
			// Rewriting </ as <\/ stops a </script> inside cell data from closing the script block
			// early, and JavaScript still reads the string unchanged.
			html.append("var ").append(id).append("config = ").append(String.valueOf(reader.getObjectValue()).replace("</", "<\\/")).append(";\n");
			html.append("var ").append(id).append(";\n");
			html.append("Ext.lt.onload(function(){").append(id).append(" = new Ext.lt.ifmisdatatable(").append(id).append("config);});\n");
			html.append("</script>");
			// The configuration button markup is appended after the script and printed in the same
			// write.
			this.buildConfigBtn(html);
			out.println(html);
		} catch (IOException e) {
			// On failure the error is only logged and the tag still returns EVAL_PAGE.
			logger.error("ifmisdatatable中tableconfig转换出错：",e);
		}
		
		return EVAL_PAGE;
	}
	/**
	 * Adds paging keys only when the request holds a Pagination attribute whose allflag is not 1;
	 * otherwise the map gets only allflag set to false.
	 */
	private void buildPage(Map map){
		PaginationDTO page = (PaginationDTO) request.getAttribute("Pagination");
		if (page != null && page.getAllflag() != 1){
			boolean hasPreviousPage = false;
			boolean hasNextPage = false;
			int previousPage = 0;
			int nextPage = 0;

			// Example: page 1 of 5 gives no previous page, a next page, previousPage 1 and
			// nextPage 2; page 5 of 5 gives previousPage 4, no next page, and nextPage 6, since
			// nextPage is never capped.
			hasPreviousPage = page.getCurrpage() == 1 ? false
					: page.getTotalpages() > 1 ? true : false;

			hasNextPage = page.getCurrpage() < page.getTotalpages() ? true : false;

			previousPage = page.getCurrpage() > 1 ? (page.getCurrpage() - 1) : 1;

			nextPage = page.getCurrpage() + 1;
			
			map.put("allflag", new Boolean(true));
			map.put("page_page", new Integer(page.getCurrpage()));
			map.put("page_pageSize", new Integer(page.getRows()));
			map.put("page_pageCount", new Integer(page.getTotalpages()));
			map.put("page_totalRecord", new Integer(page.getTotalrows()));
			map.put("page_postUrl", this.postaction);
			map.put("page_hasPreviousPage", new Boolean(hasPreviousPage));
			map.put("page_hasNextPage", new Boolean(hasNextPage));
			map.put("page_previousPage", new Integer(previousPage));
			map.put("page_nextPage", new Integer(nextPage));			
			map.put("paginationdiv", new StringBuffer().append(this.tabletype).append("_paginationdiv").toString());
			// Export SQL prefers string1, with straight single quotes turned into full-width ones
			// and CR and LF removed; otherwise it falls back to the query SQL.
			if(page.getString1()!=null&&!page.getString1().equals("")){
				map.put("exportsql", page.getString1().replaceAll("'","＇").replaceAll("\r", "").replaceAll("\n",	""));
			}else{
				if(page.getQuerySQL()!=null&&!page.getQuerySQL().equals("")){
					// For a query containing the page2 wrapper, only the text between "page2.*
					// from (" and ") page2" is kept, with newlines removed.
					if(page.getQuerySQL().indexOf("page2.* from (")>-1){
						map.put("exportsql",page.getQuerySQL().substring(page.getQuerySQL().indexOf("page2.* from (")
								+("page2.* from (").length(),page.getQuerySQL().indexOf(") page2")).replaceAll("\n",""));
					}else{
						map.put("exportsql",page.getQuerySQL());
					}
					
				}else{
					map.put("exportsql","");
				}
			}
			// Only a MainList with allflag 0 gets allpage_totaljson; it holds the filter when that
			// contains a colon and is null otherwise.
			if(mainType.equalsIgnoreCase(this.tabletype)&&page!=null&&page.getAllflag()==0){
				//用于分页后面显示总比数
				if(page.getFilter()!=null&&page.getFilter().indexOf(":")>-1){
					map.put("allpage_totaljson",page.getFilter());
				}else{
					map.put("allpage_totaljson",null);
				}

			}
		}else{
			map.put("allflag", new Boolean(false));
		}
	}

	/**
	 * Picks the client function and caption from tabletype, with the caption shared by the two
	 * detail kinds. It appends a closing div and then the markup from getTableConfigString.
	 */
	public void buildConfigBtn(StringBuffer html){

		String functionName = null;
		String title = null;
		if(mainType.equalsIgnoreCase(this.tabletype)){
			functionName = "configMainSet";
			title = "配置主列表";
		}else if(detailType.equalsIgnoreCase(this.tabletype)){
			functionName = "configDetailSet";
			title = "配置明细列表";			
		}else{
			functionName = "configSecDetailSet";
			title = "配置明细列表";
		}
		html.append("</div>")
		.append(this.getTableConfigString(this.request, functionName, title));
	}
	/**
	 * Request parameters win over request attributes for mainmenu and submenu. Boolean options are
	 * written only when true, so a false option leaves its key out of the map rather than storing
	 * false.
	 */
	private void setPropertyToConfig(Map map) {
		if (this.request.getParameter("mainmenu") != null)
			map.put("mainmenu", this.request.getParameter("mainmenu"));
		else if (request.getAttribute("mainmenu") != null)
			map.put("mainmenu", request.getAttribute("mainmenu"));
		if (this.request.getParameter("submenu") != null)
			map.put("submenu", this.request.getParameter("submenu"));
		else if (request.getAttribute("submenu") != null)
			map.put("submenu", request.getAttribute("submenu"));
		if (this.getTabletype() != null)
			map.put("tabletype", this.getTabletype());
		if (this.dataListName != null)
			map.put("dataListName", this.dataListName);
		if (this.onclick != null)
			map.put("onclick", this.onclick);
		if (this.showradio)
			map.put("showradio", new Boolean(true));
		if (this.showcheckbox)
			map.put("showcheckbox", new Boolean(true));
		if(this.showselect)
			map.put("showselect", new Boolean(true));
		if (this.showserial)
			map.put("showserial", new Boolean(true));
		if(this.mergeColumn>0)
		map.put("mergeColumn", new Integer(mergeColumn));
		if(this.initFn!=null)
			map.put("initFn", this.initFn);
		if (this.isCreateAmtColumn())
			map.put("isCreateAmtColumn", new Boolean(true));
		if (this.hidHead != null) {
			map.put("hidhead", this.hidHead);
		}
		if (this.usecache)
			map.put("usecache",new Boolean(this.usecache));
		if(this.detailnum != -1)
			map.put("detailnum", new Integer(detailnum));
		if (this.useThisHead != null) {
			map.put("useThisHead", this.useThisHead);
		}
		// 设置 合计列，合计行
		if (this.getSumColumnList() == null
				|| this.getSumColumnList().equals("")) {
			// The default totals only amt; otherwise amt,tax becomes the list [amt, tax] with no
			// trimming, so "amt, tax" keeps the leading space.
			map.put("sumColumnList", new String[] {"amt"});
		} else {
			String[] sumColArr = this.getSumColumnList().split(",");
			map.put("sumColumnList", Arrays.asList(sumColArr));
		}
		if(this.tabletype!=null && !"".equals(this.tabletype))
			map.put("tabletype", this.tabletype);
		if(this.postaction!=null && !"".equals(this.postaction))
			map.put("postaction", this.postaction);
	}

	/**
	 * @return classname
	 */
	public String getClassname() {
		return classname;
	}

	/**
	 * @param classname
	 *            要设置的 classname
	 */
	public void setClassname(String classname) {
		this.classname = classname;
	}

	/**
	 * @return display
	 */
	public String getDisplay() {
		return display;
	}

	/**
	 * @param display
	 *            要设置的 display
	 */
	public void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * @return height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            要设置的 height
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            要设置的 id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return maxline
	 */
	public String getMaxline() {
		return maxline;
	}

	/**
	 * @param maxline
	 *            要设置的 maxline
	 */
	public void setMaxline(String maxline) {
		this.maxline = maxline;
	}

	/**
	 * @return tabletype
	 */
	public String getTabletype() {
		return tabletype;
	}

	/**
	 * @param tabletype
	 *            要设置的 tabletype
	 */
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

	/**
	 * @return showcheckbox
	 */
	public boolean isShowcheckbox() {
		return showcheckbox;
	}

	/**
	 * @param showcheckbox
	 *            要设置的 showcheckbox
	 */
	public void setShowcheckbox(boolean showcheckbox) {
		this.showcheckbox = showcheckbox;
	}

	/**
	 * @return showradio
	 */
	public boolean isShowradio() {
		return showradio;
	}

	/**
	 * @param showradio
	 *            要设置的 showradio
	 */
	public void setShowradio(boolean showradio) {
		this.showradio = showradio;
	}

	/**
	 * @return showserial
	 */
	public boolean isShowserial() {
		return showserial;
	}

	/**
	 * @param showserial
	 *            要设置的 showserial
	 */
	public void setShowserial(boolean showserial) {
		this.showserial = showserial;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
		// Treats data as the name of a request attribute holding JSON text; when it exists, rows
		// are also loaded from the attribute with Obj appended, e.g. rows and rowsObj.
		if (this.request.getAttribute(this.data) == null) {
			json = "new Array()";
		} else {
			json = (String) this.request.getAttribute(this.data);
			this.setDataList(data+"Obj");
		}
	}

	/**
	 * Takes rows from the named request attribute and unwraps a PaginationDTO to its result list.
	 * If no list is found but JSON text from setData exists, ObjectWriter parses that text into
	 * the list. A parse error is logged and leaves dataList null, and a call made before setData
	 * sets json to new Array().
	 */
	public void setDataList(String dataListName) {
		this.dataListName = dataListName;
		Object o = this.request.getAttribute(dataListName);
		//获得数据
		if(o instanceof PaginationDTO){
			PaginationDTO page = (PaginationDTO)o;
			this.dataList = page.getResult();
		}else{
			this.dataList = (List)o;
		}
		if(json!=null && "null".endsWith(json)==false && dataList==null){
			ObjectWriter writer = new ObjectWriter();
			try {
				dataList = (List)writer.getObjectWithOutStructure(json);
			} catch (Exception e){
				logger.error("dataList的数据格式出错",e);					
			}
		} else if(json==null) {
			json = "new Array()";
		}
	}
	
	/**
	 * Fills the inherited writer, request, response, session and servlet context fields that the
	 * attribute setters and getConfigMap read. uri comes from the Struts original-URI attribute,
	 * lowercased, and is left unchanged when that attribute is absent.
	 */
	public void setPageContext(PageContext pagecontext){
		out = pagecontext.getOut();
		request = (HttpServletRequest) pagecontext.getRequest();
		response = (HttpServletResponse) pagecontext.getResponse();
		session = pagecontext.getSession();
		servletContext = pagecontext.getServletContext();
		String request_uri = (String) request.getAttribute("org.apache.struts.globals.ORIGINAL_URI_KEY");
		if(request_uri != null) uri = request_uri.toLowerCase();
		super.setPageContext(pagecontext);
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getShowstatus() {
		return showstatus;
	}

	public void setShowstatus(String showstatus) {
		// Stores true for any case of true and false for anything else, including null.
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
	
	/**
	 * Looks the name up as a request attribute holding a Map; a null or empty name leaves the
	 * current value.
	 */
	public void setUseThisHead(String useThisHead) {
		if (useThisHead == null || useThisHead.equals(""))
			return;
		Map tempHeadHtml = (Map) this.request.getAttribute(useThisHead);
		if(useThisHead != null)
			this.useThisHead = tempHeadHtml;
	}
	/**
	 * Looks the name up as a request attribute holding a String array; an empty name or a missing
	 * attribute keeps the current value.
	 */
	public void setHidHead(String hidHead) {
		if (hidHead == null || hidHead.equals(""))
			return;
		String[] hidhead = (String[]) this.request.getAttribute(hidHead);
		if(hidhead != null)
			this.hidHead = hidhead;
	}
	/**
	 * Rounds half up at the given scale from the exact binary value of number; e.g. 1.0/6 at scale
	 * 3 gives 0.167.
	 */
	public String double2String(double number,int scale) {
		BigDecimal bd = new BigDecimal(number).setScale(scale,BigDecimal.ROUND_HALF_UP);
		return bd.toString();
	}
	public boolean isUsecache() {
		return usecache;
	}
	public void setUsecache(boolean usecache) {
		this.usecache = usecache;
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
	public int getMergeColumn() {
		return mergeColumn;
	}
	public void setMergeColumn(int mergeColumn) {
		this.mergeColumn = mergeColumn;
	}	
	public String getInitFn() {
		return initFn;
	}
	public void setInitFn(String initFn) {
		this.initFn = initFn;
	}
}
