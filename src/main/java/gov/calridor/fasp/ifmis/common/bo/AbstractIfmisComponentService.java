/*
 * Prepares each portal request for a configurable list or query page. setServerContext must run
 * first: it stores the context, request, response and session, and getPath reads that request when
 * it resolves a referring page. The UI and input configuration come from the request or, failing
 * that, from a cache keyed by the current data source. The matching element then supplies request
 * attributes, a PaginationDTO and workflow step lists. Query conditions from an advanced query, a
 * submitted form or stored defaults are turned into SQL text and merged into the "sql_param"
 * attribute, which later builders wrap as "new and (old ) ". The session's current agency may also
 * be swapped or restored depending on the "mainmenu" parameter.
 */
package gov.calridor.fasp.ifmis.common.bo;

import com.zenmelin.framework.portal.component.AbstractComponentService;
import com.zenmelin.framework.portal.server.ServerContext;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.Globals;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DateUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.RequestUtils;

/**
 * Subclasses inherit setServerContext, so every page served through a subclass gets its
 * configuration, paging and query-condition attributes before its own handling runs.
 */
public abstract class AbstractIfmisComponentService extends
		AbstractComponentService {
	
	/**
	 * Used only to log, at debug level, a RuntimeException raised while the referring page is
	 * resolved.
	 */
	static private Log logger = LogFactory.getLog(AbstractIfmisComponentService.class);

	
	public AbstractIfmisComponentService() {
	}

	
	/**
	 * Initializes the instance variables
	 * <i>context</i>,<i>request</i>,<i>response</i> and <i>session</i>,
	 * then prepares the UI configuration, pagination and query SQL
	 * of this request.
	 * @param context The <i>ServerContext</i>	object.
	 */
	public void setServerContext(ServerContext context) {
		
		// These fields are inherited from the superclass. request must be set before getPath runs,
		// because getPath reads its Referer header for .rcp URLs.
		this.context = context;
		this.request = this.context.getRequest();
		this.response = this.context.getResponse();
		this.session = request.getSession();
		
		System.currentTimeMillis();
        
		// Kept as Object here; it is cast to UserDTO only when the page's element has a
		// vouchTypeCode.
		Object user = request.getSession().getAttribute("currentuser");

		// Runs before any configuration lookup, so later code sees the agency chosen for this
		// menu.
		manageFasBdgagency(request);

		ConfigContext configContext = (ConfigContext)request.getAttribute("configContext");
		ConfigContext InputConfigContext = (ConfigContext)request.getAttribute("InputConfigContext");

		// If either context is missing, both are reloaded from the cache and republished, together
		// with the system settings map, so later requests in the same forward chain find them on
		// the request.
		if ((configContext == null) || (InputConfigContext == null)) { //请求中没有配置时从缓存读取
    		// Cache keys are "<data source name>;<suffix>". With no current data source the prefix
    		// is "0;0", so the UI entry is read from "0;0;UI_CONFIG_CONTEXT".
    		String key = MultiDataSource.getCurrentDSName();
    		if (key == null) {
    			key = "0;0";
    		}
       		
			ICache cache = UIConfigCacheDAO.getCache();
    		configContext = (ConfigContext)cache.get(key + ";" + "UI_CONFIG_CONTEXT");
    		InputConfigContext = (ConfigContext)cache.get(key + ";" + "RU_CONFIG_CONTEXT");
       		request.setAttribute("systemSet", cache.get(key + ";" + "SYSTEMSET_MAP"));
    		request.setAttribute("configContext", configContext);
    		request.setAttribute("InputConfigContext", InputConfigContext);
		}
		
		// With a context path of "/app", a request URI of "/app/x/list.do" gives "/x/list.do".
		// URIs that are neither .do nor .page (nor a resolvable .rcp) give null, and this whole
		// block is skipped.
		String path = getPath(request.getRequestURI(),
				request.getContextPath());

		if (path != null && configContext != null) {
			request.setAttribute("realpath", path);
			ConfigElement configElement = configContext.find(path);
			if (configElement != null) {
				// The input-side element for the same path. It may be null, and it is published
				// only when found.
				ConfigElement inputConfigElement = InputConfigContext.find(path);
				// A non-empty DEFQUERY becomes the first "sql_param". Every later condition
				// builder prepends its own text and wraps this value in parentheses.
				String defaultQuery = (String) configElement.get("DEFQUERY");
				if (defaultQuery != null && !"".equals(defaultQuery)) {
					request.setAttribute("sql_param", defaultQuery);
				}
				// Only pages tied to a voucher type get an edit-form element, workflow step lists
				// and the workflow-status filter.
				if (configElement.get("vouchTypeCode") != null) {
					String vouchTypeCode = (String) configElement.get("vouchTypeCode");
					String defValueSet = (String) configElement.get("DEFVALUESET");
					ConfigElement editFormContextElement = configContext.find(vouchTypeCode);
					if (editFormContextElement != null) {
						request.setAttribute("editFormContextElement", editFormContextElement);
					}
					VouDAO vouDAO = ServiceFactory.getVouDAO();
					// The session user's id is the default. A non-zero accuserid on the
					// authenticated user replaces it, so step rights are looked up for that
					// account instead.
					int userid =((UserDTO)user).getUserid();
					if(SecureUtil.getAuthUser()!=null){
						if(SecureUtil.getAuthUser().getAccuserid()!=0){
							userid = SecureUtil.getAuthUser().getAccuserid();
						}
					}
					// Steps this user holds data rights for under the voucher type.
					List stepidList = vouDAO.getSeptidDataRight(vouchTypeCode, userid);
					
					List stepidAllList = new ArrayList();
					// Starts as an empty list, so "stepidAllList" is never null even when the
					// lookup throws AppException. vouchTypeCode must be numeric, or parseInt
					// throws NumberFormatException.
					try {
						stepidAllList = vouDAO.getAllWorkFlowStepid(Integer.parseInt(vouchTypeCode));
					} catch (AppException e) {
						e.printStackTrace();
					}
					request.setAttribute("wfstepidList", stepidList);
					request.setAttribute("stepidAllList", stepidAllList);
					request.setAttribute("vchcode", vouchTypeCode);
					request.setAttribute("linkvchtypeid",
							configElement.get("VCHTYPEID"));
					request.setAttribute("DEFVALUESET", defValueSet);
					ConfigElement wfstatusConditions = (ConfigElement) configElement
							.get("QUERYWFSTATUS");
					// The workflow-status OR group is prepended ahead of any DEFQUERY text already
					// in "sql_param".
					if (wfstatusConditions != null) {
						buildWfstatusSql(request, wfstatusConditions);
					}

				}
				if (configElement != null)
					request.setAttribute("UIConfigElement", configElement);
				if (inputConfigElement != null)
					request.setAttribute("InputConfigElement",
							inputConfigElement);

				// A fresh DTO is built for each request. ORDERBY goes into string2, and the fields
				// below decide paging.
				PaginationDTO paginationDTO = new PaginationDTO();
				
				if(configElement.get("ORDERBY") != null)
					paginationDTO.setString2((String)configElement.get("ORDERBY"));

				// Config allflag "1" puts 0 on the DTO and lets DEFAULTROWS set the page size. In
				// each branch below, a request value of 1 is forced back to 0, so the client
				// cannot switch the DTO's flag to 1 on such pages.
				if (configElement.get("allflag") != null && "1".equals(configElement.get("allflag"))) {
					paginationDTO.setAllflag(0);
					if (configElement.get("DEFAULTROWS") != null){
						// A DEFAULTROWS setting moves the page number from 0 to 1. DEFAULTROWS
						// must parse as an int.
						if (paginationDTO.getCurrpage() == 0){ 
							paginationDTO.setCurrpage(1);
						}
						paginationDTO.setRows(Integer.parseInt((String) configElement.get("DEFAULTROWS")));
					}
					// Paging values come from one of three sources. URL-encoded, non-advanced
					// posts have every matching parameter copied. Other non-multipart,
					// non-advanced requests read currpage and rows (plus optional totals).
					// Advanced queries read the ad_-prefixed fields. A non-advanced request with
					// no content type, or a multipart one, keeps the defaults.
					if (request.getParameter("advancedQuery") == null
							&& request.getContentType() != null && request
							.getContentType().startsWith(
									"application/x-www-form-urlencoded")) {
						// Populate paginationDTO properties with the request
						// parameters
						try {
							// Struts copies any request parameter whose name matches a DTO
							// property. On ServletException only the stack trace is printed, and
							// the values set so far remain.
							RequestUtils.populate(paginationDTO, request);
						} catch (ServletException e) {
							e.printStackTrace();
						}
						if (paginationDTO.getAllflag() == 1) {
							paginationDTO.setAllflag(0);
						}
					} else if (request.getParameter("advancedQuery") == null
							&& request.getContentType() != null
							&& !request.getContentType().startsWith(
									"multipart/form-data")) {
						// Populate paginationDTO properties with the specified
						// request parameters
						if (request.getParameter("currpage") != null
								&& request.getParameter("rows") != null) {
							paginationDTO.setCurrpage(Integer.parseInt(request
									.getParameter("currpage")));
							paginationDTO.setRows(Integer.parseInt(request
									.getParameter("rows")));
							if (request.getParameter("totalpages") != null && !"".equals(request.getParameter("totalpages"))){
								paginationDTO
										.setTotalpages(Integer.parseInt(request
												.getParameter("totalpages")));
							}
							if (request.getParameter("totalrows") != null && !"".equals(request.getParameter("totalrows"))){
								paginationDTO.setTotalrows(Integer.parseInt(request
										.getParameter("totalrows")));
							}
							if (paginationDTO.getAllflag() == 1) {
								paginationDTO
										.setAllflag(0);
							}
						}
					} else if (request.getParameter("advancedQuery") != null) {
						// Each ad_ field is optional. Null or empty values leave the default in
						// place, so a partial set of paging fields is allowed.
						if (request.getParameter("ad_currpage") != null && !"".equals(request.getParameter("ad_currpage"))){
							paginationDTO.setCurrpage(Integer.parseInt(request
									.getParameter("ad_currpage")));
						}
						if (request.getParameter("ad_rows") != null && !"".equals(request.getParameter("ad_rows"))){
							paginationDTO.setRows(Integer.parseInt(request
									.getParameter("ad_rows")));
						}
						if (request.getParameter("ad_totalpages") != null && !"".equals(request.getParameter("ad_totalpages"))){
							paginationDTO.setTotalpages(Integer.parseInt(request
									.getParameter("ad_totalpages")));
						}
						if (request.getParameter("ad_totalrows") != null && !"".equals(request.getParameter("ad_totalrows"))){
							paginationDTO.setTotalrows(Integer.parseInt(request
									.getParameter("ad_totalrows")));
						}
						if (paginationDTO.getAllflag() == 1) {
							paginationDTO
									.setAllflag(0);
						}
					}
				} else if (configElement.get("allflag") == null
						|| !"1".equals(configElement.get("allflag"))) {
					// Any other config allflag value puts 1 on the DTO, and request paging
					// parameters are not read.
					paginationDTO.setAllflag(1);
				}
				//判断基表列表里有没要统计全页的字段
				ConfigElement MainlistColumn = (ConfigElement) configElement.get("MainList");
				// Collects the columns whose totals should be computed. A column qualifies when
				// ISVISIBLE is not "0", TOTALTAG is "1" and ISSOURCE is "3" or "4".
				if(MainlistColumn != null){
					List MaiList = (ArrayList)MainlistColumn.getAttributeList(
						new String[] { "COLID", "TOTALTAG", "ISSOURCE", "ISVISIBLE" });
					StringBuffer filterBuffer = new StringBuffer();
					for (int tempIndex = 0; tempIndex < MaiList
							.size(); tempIndex++) {
						Map	tmp = (Map) MaiList.get(tempIndex);
						if (!"0".equals(tmp.get("ISVISIBLE"))
								&&tmp.get("TOTALTAG") != null && "1".equals(tmp.get("TOTALTAG"))
								&& ("3".equals(tmp.get("ISSOURCE")) || "4".equals(tmp.get("ISSOURCE")))) {
							filterBuffer.append(tmp.get("COLID").toString())
									.append(",");
						}
	
					}
					// The trailing comma is dropped, so AMT and QTY give the filter "AMT,QTY".
					// With no qualifying column the filter stays unset.
					if (filterBuffer.length() > 0){
						paginationDTO.setFilter(filterBuffer.toString().substring(0,
								filterBuffer.length() - 1));//需要统计列字段
					}
				}
				request.setAttribute("Pagination", paginationDTO);
				request.setAttribute("LINKNAME", configElement.get("LINKNAME"));
				request.setAttribute("PRINTCONFIG", configElement.get("PRINTCONFIG"));
				if ((request.getParameter("mainmenu") != null)
						&& (!request.getParameter("mainmenu").equals(""))) {
					// The mainmenu value names a second element, read with getElement rather than
					// find, and only its CODESHOWCONFIG is published.
					ConfigElement configCodeShowElement = configContext
							.getElement(request.getParameter("mainmenu"));
					if (configCodeShowElement != null) {
						request.setAttribute("CODESHOWCONFIG", configCodeShowElement
								.get("CODESHOWCONFIG"));
					}

				}
			}
			// Set whenever a path and a UI context exist, even when no element matched the path.
			request.setAttribute("CODESHOWFLAG",
					Globals.IFMIS_CODESHOW_FLAG);
		}

		try {
			// This phase runs only while no referer element is on the request, so a request
			// already handled here does not get its conditions appended twice.
			if (request.getAttribute("RefererUIConfigElement") == null) {

				// The Referer header is used first, then a "Referer" request parameter.
				String refpath = request.getHeader("Referer");
				String otherRefpath = getPath(request.getRequestURI(),
						request.getContextPath());

				if (refpath == null) {
					refpath = request.getParameter("Referer");
				}

				if (refpath != null && !refpath.equals("")) {
					String refererPath = refpath.replaceAll("https?://", "");
					if (refererPath.indexOf("/") > -1) {
						refererPath = refererPath.substring(refererPath.indexOf("/"));
					}

					refererPath = getPath(refererPath, request.getContextPath());
					if (refererPath != null) {
						ConfigElement configElement = configContext.find(refererPath);

						// The referer branch applies only when the referring page's element has a
						// vouchTypeCode. Otherwise nothing in this branch is set.
						if (configElement != null && configElement.get("vouchTypeCode") != null) {
							// Starts as the referer's element and is replaced by the current
							// page's element when the current path resolves. That replacement may
							// be null, which skips the default conditions.
							ConfigElement otherConfigElement = configElement;
							if (otherRefpath != null) {
								otherConfigElement = configContext.find(otherRefpath);
							}
							ConfigElement inputConfigElement = InputConfigContext
									.find(refererPath);

							//当前要增加基表的单据类型编码
							String vouchTypeCode = (String) configElement
									.get("vouchTypeCode");
							//当前要增加基表的单据的配置
							ConfigElement editFormContextElement = configContext.find(vouchTypeCode);
							if (editFormContextElement != null) {
								request.setAttribute(
										"RefererEditFormContextElement",
										editFormContextElement);
							}

							request.setAttribute("RefererUIConfigElement",
									configElement);
							request.setAttribute("RefererInputConfigContext",
									inputConfigElement);
							// One source is chosen. advancedQuery equal to "advancedQuery" takes
							// the prebuilt SQL. fromquery "yes" converts the submitted fields
							// against the referer's element. Anything else applies stored defaults
							// through the current page's element.
							String isAdvancedQuery = "";
							if (request.getParameter("advancedQuery") != null) {
								isAdvancedQuery = request.getParameter("advancedQuery");
								request.setAttribute("advancedQuery", isAdvancedQuery);
							}

							//查询条件转为sql语句
							if (isAdvancedQuery.equals("advancedQuery")) {
								convertAdvancedParam(request);

							} else if (request.getParameter("fromquery") != null
									&& request.getParameter("fromquery")
											.equalsIgnoreCase("yes")) {
								convertParam(request, configElement);
							} else {
								if (otherConfigElement != null) {
									this.convertDefaultParam(request,
											otherConfigElement); //自动把默认值转成sql语句
								}
							}

						}
					}
				} else {
				
		       	// With no referer, single-data-source mode scopes rows to the session's unit and
		       	// year first. For unit G and year Y the value becomes " govid= G and acctyear= Y "
		       	// followed by " and (<old> ) ".
		       	if(!gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()){
						String sqlCondition = " govid= "+request.getSession().getAttribute("logingovid")+" and acctyear= "+request.getSession().getAttribute("loginacctyear")+" ";
				
						if(request.getAttribute("sql_param")!= null){
							//在参数SQL前加单位和年度
							request.setAttribute("sql_param",sqlCondition+" and ("+request.getAttribute("sql_param")+" ) ");
						}else{
							request.setAttribute("sql_param",sqlCondition);
						}
		       	}
					// The same three-way choice as in the referer branch, but every source uses
					// the current page's element.
					if (path != null && configContext != null) {
						ConfigElement configElement = configContext.find(path);
						if (configElement != null) {
							
							String isAdvancedQuery = "";
							if (request.getParameter("advancedQuery") != null) {
								isAdvancedQuery = request.getParameter("advancedQuery");
								request.setAttribute("advancedQuery", isAdvancedQuery);
							}

							if (isAdvancedQuery.equals("advancedQuery")) {
								convertAdvancedParam(request);
							} else if (request.getParameter("fromquery") != null
									&& request.getParameter("fromquery")
											.equalsIgnoreCase("yes")) {
								convertParam(request, configElement);
							} else {
								convertDefaultParam(request, configElement);
							}
						
						}
					}
				}
			}
			
		}  catch(RuntimeException e){
		    // Any RuntimeException in this phase is printed and logged at debug level. Attributes
		    // set before it stay on the request.
		    e.printStackTrace();
			logger.debug("无法获取来源页面", e);
		}

		// Pages with no element of their own fall back to the referring page's element, which may
		// also be null.
		if (request.getAttribute("UIConfigElement") == null) {
			request.setAttribute("UIConfigElement", request
					.getAttribute("RefererUIConfigElement"));
		}
		if (request.getRequestURI().indexOf(".do") > -1) {
		}

	}

	/**
	 * When mainmenu equals this one code and "fascurrentagency" is set, the original
	 * "currentuseragency" is saved once in "oldcurrentagency" and replaced. Any other menu value
	 * restores the saved agency and removes the stash. Because the original is saved only when no
	 * stash exists, repeated visits keep the first original.
	 */
	private void manageFasBdgagency(ServletRequest request) {

		String mainmenu = "";
		if (request.getParameter("mainmenu") != null
				&& request.getParameter("mainmenu") != "")
			mainmenu = request.getParameter("mainmenu").toString();
		HttpSession session = ((HttpServletRequest) request).getSession();

		Object oldcurrentagency = session.getAttribute("oldcurrentagency");

		// A missing parameter leaves mainmenu as "", which always takes the restoring branch.
		if (mainmenu.equals("68000000")) {
			if (session.getAttribute("fascurrentagency") != null) {
				if (session.getAttribute("oldcurrentagency") == null) {
					session.setAttribute("oldcurrentagency", session
							.getAttribute("currentuseragency"));
				}
				session.setAttribute("currentuseragency", session
						.getAttribute("fascurrentagency"));
			}
		} else {
			if (oldcurrentagency != null) {
				session.setAttribute("currentuseragency", oldcurrentagency);
				session.removeAttribute("oldcurrentagency");
			}
		}
	}

	/**
	 * Gets the snip path for a request.
	 * 
	 * @param url
	 *            The path of a request.
	 * @param webRoot
	 *            The context path of the servlet engine
	 * @return If a .do or .page request, its path without the query string;
	 *         otherwise null.
	 */
	protected String getPath(String url, String webRoot) {
		
		// .rcp请求按来源页面取路径
		if (url.endsWith(".rcp")) {
			// A .rcp URL is resolved through the Referer header of the stored request, not through
			// the url argument, with no parameter fallback. No header means null.
			String refpath = request.getHeader("Referer");
			if (refpath == null) {
				return null;
			}
			refpath = refpath.replaceAll("https?://", "");
			if (refpath.indexOf("/") > -1) {
				refpath = refpath.substring(refpath.indexOf("/"));
			}
			// The recursion ends because a referer path ending in .rcp would only recurse on the
			// same header value when that page is itself .rcp.
			return getPath(refpath, webRoot);
		}
		
		// Cuts by length alone, assuming the url starts with the context path. An empty context
		// path leaves the url unchanged.
		if (webRoot.length() > 0) {
			url = url.substring(webRoot.length());
		}
		// ".do" may appear anywhere in the url, not only at the end, and it is tested before
		// ".page". Only the part before the first "?" is returned.
		if (url.indexOf(".do") > -1) {
			if (url.indexOf("?") > -1) {
				url = url.substring(0, url.indexOf("?"));
			}
			return url;
		}else if (url.indexOf(".page") > -1) {
			if (url.indexOf("?") > -1) {
				url = url.substring(0, url.indexOf("?"));
			}
			return url;
		}
		return null;
	}

	
	/**
	 * Builds an OR group of workflow statuses. STATUS values 1 and 3 give " (wfstatus = '1' or
	 * wfstatus = '3')". Entries without STATUS are skipped.
	 */
	private void buildWfstatusSql(ServletRequest request, ConfigElement cconfigElement){
		List listp = cconfigElement.getAttributeList(new String[] { "LINKNAME", "STATUS" });
		StringBuffer statusSTR = new StringBuffer();
		for (int i = 0; i < listp.size(); i++) {
			Map m = (Map) listp.get(i);
			if (m.get("STATUS") != null) {
				if (statusSTR.length() == 0) {
					statusSTR.append(" (wfstatus = '" + m.get("STATUS").toString()+"'");
				} else {
					statusSTR.append(" or wfstatus = '" + m.get("STATUS").toString()+"'");
				}
			}
			// The closing parenthesis is added on the last entry only when something was written,
			// so the group is balanced even when later entries lack STATUS.
			if (i == listp.size() - 1 && statusSTR.length() > 0) {
				statusSTR.append(")");
			}
		}
		// With no statuses, "sql_param" is left untouched. Otherwise the group comes first and any
		// existing text is wrapped after it.
		if(statusSTR.length()>0){
			if (request.getAttribute("sql_param") != null) {
				request.setAttribute("sql_param",statusSTR.toString() +" and ("+ request.getAttribute("sql_param") + " ) ");
			} else {
				request.setAttribute("sql_param",statusSTR.toString());
			}
		}
	}
	
	
	/**
	 * 高级查询条件处理函数
	 */
	private void convertAdvancedParam(HttpServletRequest request) {
		// The client sends advancedQuerySql ready-made, and it is used as is. queryconhtml is
		// echoed back as an attribute so the page can redraw the conditions.
		String sqlCondition = "";

		if (request.getParameter("advancedQuerySql") != null) {
			sqlCondition = request.getParameter("advancedQuerySql");
		}
		request.setAttribute("queryconhtml", request
				.getParameter("queryconhtml"));
		// Blank or missing SQL adds nothing. Otherwise it is prepended to any existing
		// "sql_param".
		if (sqlCondition.trim().length() > 0) {
			if (request.getAttribute("sql_param") != null) {
				request.setAttribute("sql_param",
						sqlCondition + " and (" + request.getAttribute("sql_param") + " ) ");
			} else {
				request.setAttribute("sql_param", sqlCondition);
			}
		}

	}

	/**
	 * Turns the submitted query form into SQL for the element's QueryConditions. Each visible
	 * field is handled by its TYPE, and its conditions are added to a list that is AND-joined,
	 * scoped by unit and year in single-data-source mode, and prepended to "sql_param". Without
	 * QueryConditions nothing happens.
	 */
	private void convertParam(HttpServletRequest request,
			ConfigElement configElement) {
		ConfigElement conditions = (ConfigElement) configElement
				.get("QueryConditions");
		if (conditions == null)
			return;

		List fields = conditions.getAttributeList(new String[] { "COLID",
				"COLNAME", "ISVISIBLE", "TYPE", "BELONGTYPE"});
		List conditionList = new ArrayList();
		String sqlCondition = "";
		for (int i = 0; i < fields.size(); i++) {
			Map m = (Map) fields.get(i);
			// Only fields with ISVISIBLE "1" or "2" contribute. Other fields are ignored even when
			// a parameter was submitted.
			if (m.get("ISVISIBLE").equals("1")||m.get("ISVISIBLE").equals("2")) {
				String field = m.get("COLID").toString().trim();
				String date;
				String elementType = m.get("TYPE").toString();
				if ("di".equalsIgnoreCase(elementType)) {
					// "di" is a date range read from start_<COLID> and end_<COLID>. Dashes are
					// removed, so yyyy-MM-dd becomes yyyyMMdd.
					date = "";
					if (request.getParameter("start_"
							+ m.get("COLID").toString()) != null) {
						date = request.getParameter(
								"start_" + m.get("COLID").toString())
								.replaceAll("-", "");
					}

					// True only when the voucher table column has datatype "N". Such a date is
					// stored as a number, so the bounds are converted to epoch milliseconds.
					boolean isNumDate = chkDateColsType(request,
							configElement, field);
					if (date != null && date.trim().length() > 0) {
						if (!isNumDate) {
							conditionList.add("(" + field + ">='" + date + "')");
						} else {
							// The lower bound is the start of the start day. The upper bound from
							// timeConvert(date, false) is one day later, so the whole end day is
							// included.
							conditionList.add("(" + field + ">=to_number('"
									+ timeConvert(date, true) + "'))");
						}
					}
					date = "";
					if (request.getParameter("end_"
							+ m.get("COLID").toString()) != null) {
						date = request.getParameter(
								"end_" + m.get("COLID").toString()).replaceAll(
								"-", "");
					}
					if (date != null && date.trim().length() > 0) {
						if (!isNumDate) {
							conditionList.add("(" + field + "<='" + date + "')");
						} else {
							conditionList.add("(" + field + "<=to_number('"
									+ timeConvert(date, false) + "'))");
						}

					}
				} else if ("ti".equalsIgnoreCase(elementType)) {
					// "ti" compares text bounds. For a numeric column with a display unit other
					// than "1", the column is scaled first, so unit 10000 and min 3 give
					// "(round(F/10000,2)>='3')".
					String amtFlag = getAmtFlag(request, configElement);
					boolean isNum = chkDateColsType(request, configElement,
							field);
					String data = request.getParameter("min_"
							+ m.get("COLID").toString());

					if (data != null && data.trim().length() > 0) {
						// Single quotes are doubled so the value stays inside its SQL string
						// literal.
						data = data.replaceAll("'", "''");
						if (isNum && !"1".equals(amtFlag)) {
							conditionList.add("(round(" + field + "/"
									+ amtFlag + ",2)>='" + data + "')");
						} else {
							conditionList.add("(" + field + ">='" + data + "')");
						}
					}
					data = request.getParameter("max_"
							+ m.get("COLID").toString());

					if (data != null && data.trim().length() > 0) {
						data = data.replaceAll("'", "''");
						if (isNum && !"1".equals(amtFlag)) {
							conditionList.add("(round(" + field + "/"
									+ amtFlag + ",2)<='" + data + "')");
						} else {
							conditionList.add("(" + field + "<='" + data + "')");
						}
					}
				} else if ("ni".equalsIgnoreCase(elementType)) {
					String amtFlag = getAmtFlag(request, configElement);

					String data = request.getParameter("min_"
							+ m.get("COLID").toString());

					if (data != null && data.trim().length() > 0) {

						try {
							// "ni" values are parsed as doubles and written unquoted, so "5"
							// becomes "5.0". Values that do not parse are dropped without any
							// condition.
							if ("1".equals(amtFlag)) {
								conditionList.add("(" + field + ">="
										+ Double.parseDouble(data) + ")");
							} else {
								conditionList.add("(round(" + field + "/"
										+ amtFlag + ",2)>="
										+ Double.parseDouble(data) + ")");

							}
						} catch (NumberFormatException e) {
						}

					}
					data = request.getParameter("max_"
							+ m.get("COLID").toString());

					if (data != null && data.trim().length() > 0) {
						try {
							if ("1".equals(amtFlag)) {
								conditionList.add("(" + field + "<="
										+ Double.parseDouble(data) + ")");
							} else {
								conditionList.add("(round(" + field + "/"
										+ amtFlag + ",2)<="
										+ Double.parseDouble(data) + ")");

							}
						} catch (NumberFormatException e) {
						}
					}
				} else if ("si".equalsIgnoreCase(elementType)) {
					// "si" is a text range with dashes removed. It is compared as strings, with no
					// column type check.
					date = "";
					if (request.getParameter("start_"
							+ m.get("COLID").toString()) != null) {
						date = request.getParameter(
								"start_" + m.get("COLID").toString())
								.replaceAll("-", "");
					}
					if (date != null && date.trim().length() > 0) {
						conditionList.add("(" + field + ">='"
								+ date + "')");
						
					}
					date = "";
					if (request.getParameter("end_"
							+ m.get("COLID").toString()) != null) {
						date = request.getParameter(
								"end_" + m.get("COLID").toString()).replaceAll(
								"-", "");
					}
					if (date != null && date.trim().length() > 0) {
						conditionList.add("(" + field + "<='"+ date + "')");

					}
				} else { 
					// Other types read the parameter named exactly COLID. A BELONGTYPE of
					// "T_X,CODE" on COLID "ITEM" also reads parameter "ITEMCODE", which is used
					// only when the main value is empty.
					String param = request.getParameter(m.get("COLID").toString());
					String belongtypeparam = "";
					String[] belongTypes =null;
					//------单独处理belongtype类型操作--------------//
					if(m.get("BELONGTYPE") != null){
						belongTypes = m.get("BELONGTYPE").toString().split(",");
						if( belongTypes.length == 2){
							belongtypeparam = request.getParameter(m.get("COLID").toString()+belongTypes[1]);
						}
					}
					if ( param != null && param.trim().length() > 0) {
						// A hidden_<COLID> parameter marks a value chosen from a code picker. For
						// the list types each comma-separated code becomes an equality test, and
						// continue skips the typed handling below.
						if (request.getParameter("hidden_"
								+ m.get("COLID").toString()) != null) {
							if ("m".equalsIgnoreCase(elementType)
									|| "me".equalsIgnoreCase(elementType)
									|| "dm".equalsIgnoreCase(elementType)
									|| "sdm".equalsIgnoreCase(elementType)
									|| "intree".equalsIgnoreCase(elementType)) {
								// One trailing and one leading comma are trimmed, then commas
								// become ORs. "a,b," gives "(F='a' or F='b')".
								if (param.lastIndexOf(',') == param.length() - 1) {
									param = param.substring(0, param
											.lastIndexOf(','));
								}
								if (param.startsWith(",")) 
									param = param.substring(1);

								conditionList.add("("
										+ field
										+ "='"
										+ param.replaceAll("'", "''").replaceAll(",", "' or "
												+ field + "='") + "')");
								continue;
							} else if ("n".equalsIgnoreCase(elementType)) {
								conditionList.add("(" + field + "='" + param.replaceAll("'", "''")
										+ "')");
								continue;
							}
						}
						// "t" does substring matching. A comma list adds a LIKE on the whole
						// string and one per piece, joined by OR inside one outer group.
						if ("t".equalsIgnoreCase(elementType)) {
							// 如果用户在界面中输入了2个或2个以上数字生成SQL语句时用or连接
							String amtFlag = getAmtFlag(request, configElement);
							boolean isNum = chkDateColsType(request,
									configElement, field);

							if (param.indexOf(",") != -1) {// 处理','
								StringBuffer sqlbuf = new StringBuffer();
								if (!isNum) {
									sqlbuf.append("((" + field + " like '%"
											+ param.replaceAll("'", "\\\\\\'").trim() + "%')");
									String[] params = param.split(",");
									for (int j = 0; j < params.length; j++) {
										sqlbuf
												.append(" or (" + field + " like '%"
														+ params[j].replaceAll(
																"'", "\\\\\\'").trim() + "%')");
									}
								} else {
									// For numeric columns each piece is scaled by getBigDe. With
									// unit "1", "12.5" becomes 1250 and is matched against F*100.
									// A non-numeric piece makes BigDecimal throw
									// NumberFormatException, which escapes this method.
									if ("1".equals(amtFlag)) {
										sqlbuf.append("((" + field + " like '%"
												+ param.replaceAll("'",
														"\\\\\\'").trim() + "%')");
										String[] params = param.split(",");
										for (int j = 0; j < params.length; j++) {
											param = getBigDe(params[j], "100");
											sqlbuf
													.append(" or (" + field
															+ "*100 like '%" + param
															+ "%')");
										}
									} else {
										sqlbuf.append("((" + field + " like '%"
												+ param.replaceAll("'",
														"\\\\\\'").trim() + "%')");
										String[] params = param.split(",");
										for (int j = 0; j < params.length; j++) {
											// With unit 10000, "3" becomes 30000 and is matched
											// against round(F/10000,2)*10000, so the text is
											// compared at the same scale as the entry.
											param = getBigDe(params[j], amtFlag);
											sqlbuf
													.append(" or (round(" + field
															+ "/" + amtFlag
															+ ",2)*" + amtFlag
															+ " like '%" + param
															+ "%')");
										}
									}
								}
								sqlbuf.append(")");
								conditionList.add(sqlbuf.toString());

							} else {// 处理没有','
								if (!isNum) {
									conditionList.add("("
											+ field
											+ " like '%"
											+ param
													.replaceAll("'", "\\\\\\'").trim()
											+ "%')");
								} else {
									if ("1".equals(amtFlag)) {
										param = getBigDe(param, "100");
										conditionList.add("(" + field
												+ "*100 like '%" + param + "%')");
									} else {
										param = getBigDe(param, amtFlag);
										conditionList.add("(round("
												+ field + "/" + amtFlag
												+ ",2)*" + amtFlag + " like '%"
												+ param + "%')");
									}
								}
							}
						} else if ("e".equalsIgnoreCase(elementType)
								|| "select".equalsIgnoreCase(elementType)) {
							conditionList.add("("
									+ field
									+ "='"
									+ param.replaceAll("'", "\\\\\\'")
									+ "')");
						} else if ("like".equalsIgnoreCase(elementType)) {
							conditionList.add("("
									+ field
									+ " like '%"
									+ param.replaceAll("'", "\\\\\\'")
									+ "%')");
						} else if ("s".equalsIgnoreCase(elementType)
								|| "se".equalsIgnoreCase(elementType)
								|| "ds".equalsIgnoreCase(elementType)
								|| "sds".equalsIgnoreCase(elementType)
								|| "inputtips".equalsIgnoreCase(elementType)) {
							// The single-select types accept only one value. A comma list adds no
							// condition for the field.
							if (param.indexOf(",") == -1) {
								conditionList.add("(" + field + "='" + param.replaceAll("'", "''")
										+ "')");
							}
						} else if ("d".equalsIgnoreCase(elementType)) {
							boolean isNumDate = chkDateColsType(request,
									configElement, field);
							// A numeric date column is matched by a prefix of its
							// epoch-millisecond value. Otherwise the yyyyMMdd text must equal the
							// column.
							if (isNumDate) {
								getCovertTimeCondition(conditionList,field,param.replaceAll("-", ""));
							} else {
								conditionList.add("(" + field + "='"
										+ param.replaceAll("-", "") + "')");
							}
						} else if ("date".equalsIgnoreCase(elementType)) {
							// "date" columns are real dates, so the text is converted with to_date
							// in YYYYMMDD form.
							conditionList.add("(" + field
									+ "=to_date('" + param.replaceAll("-", "").replaceAll("'", "''")
									+ "','YYYYMMDD'))");
						}
					}else if(belongtypeparam !=null && belongtypeparam.trim().length()>0){
						//处理belongtype的参数
						if("m".equalsIgnoreCase(elementType)||
							"s".equalsIgnoreCase(elementType)||
							"dm".equalsIgnoreCase(elementType)||
							"ds".equalsIgnoreCase(elementType)||
							"sdm".equalsIgnoreCase(elementType)||
							"sds".equalsIgnoreCase(elementType)||
							"se".equalsIgnoreCase(elementType)||
							"me".equalsIgnoreCase(elementType)
							){
							// Filters through the table and column named in BELONGTYPE. The
							// subquery's itemid must equal the field on the outer row, which this
							// SQL expects to be aliased t.
							conditionList.add("  ( exists (select * from "+belongTypes[0]+" where " + belongTypes[1] +" = '"+belongtypeparam.trim().replaceAll("'", "''")+"'"+
								" and itemid = t."+field+") )");
						}
					}
				}
			}
		}

		// Conditions are joined with " and " in field order. An empty list leaves sqlCondition
		// empty.
		for (int i = 0; i < conditionList.size(); i++) {
			sqlCondition = sqlCondition + conditionList.get(i).toString();
			if (i < conditionList.size() - 1)
				sqlCondition += " and ";
		}
   		// The unit and year filter is appended even when no field produced a condition, so in this
   		// mode "sql_param" is always set.
   		if(!gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()){
			if(sqlCondition.length()>0) sqlCondition +=" and ";
			sqlCondition += " govid= "+request.getSession().getAttribute("logingovid")+" and acctyear= "+request.getSession().getAttribute("loginacctyear")+" ";
					
   		}
		conditions = (ConfigElement) configElement.get("QUERYWFSTATUS");
		// 已存在sql_param时，与本次查询条件合并为一个整体的查询条件
		if (sqlCondition.trim().length() > 0) {
			if (request.getAttribute("sql_param") != null) {
				request.setAttribute("sql_param", sqlCondition + " and (" + request.getAttribute("sql_param") + " ) ");
			} else {
				request.setAttribute("sql_param", sqlCondition);
			}
			
		}
	}

	/**
	 * 默认条件的转换函数
	 */
	private void convertDefaultParam(HttpServletRequest request,
			ConfigElement configElement) {
		// Applies stored default conditions, from the user's own saved set or the config's
		// DefaultQueryConditions, as if the form had been submitted. Without QueryConditions or
		// defaults nothing happens.
		ConfigElement conditions = (ConfigElement) configElement
				.get("QueryConditions");
		if (conditions == null)
			return;

		// 先处理用户的默认条件，若没有用户默认条件则检验公共默认条件
		List defaultS = getDefaultByUserid(request, configElement);
		if (defaultS == null || defaultS.size() == 0)
			return;//没有默认条件
		List fields = conditions.getAttributeList(new String[] { "COLID",
				"COLNAME", "ISVISIBLE", "TYPE" });
		List conditionList = new ArrayList();
		//把默认值放入请求属性
		for (int j = 0; j < defaultS.size(); j++) {
			Map dm = (Map) defaultS.get(j);
			if (dm.get("ITEMID") != null) {
				request.setAttribute((String) dm.get("COLID"), dm.get("ITEMID"));
				request.setAttribute("hidden_" + (String) dm.get("COLID"), dm
						.get("ITEMVALUE"));
				if (dm.get("ITEMCODE") != null) {
					request.setAttribute((String) dm.get("COLID")
							+ "_valuecode", dm.get("ITEMCODE"));
				}
			} else {
				request.setAttribute("hidden_" + (String) dm.get("COLID"), dm
						.get("ITEMVALUE"));
				request.setAttribute((String) dm.get("COLID"),
						dm.get("ITEMVALUE"));
			}
		}

		String sqlCondition = "";

		for (int i = 0; i < fields.size(); i++) {
			Map m = (Map) fields.get(i);
			//ISVISIBLE如果是0那么就不显示，不显示的字段不处理到条件里
			String field = m.get("COLID").toString().trim();
			String date;
			for (int j = 0; j < defaultS.size(); j++) {
				Map dm = (Map) defaultS.get(j);

				//字段相同，则认为是该字段上作了附加条件
				String dmField = dm.get("COLID").toString().trim();
				String tmpField = dmField;
				//去掉第一个下划线及其前面的前缀
				if (tmpField.indexOf("_") > 0) {
					tmpField = tmpField.substring(tmpField.indexOf("_") + 1);
				}
				// Non-matching defaults and hidden fields are skipped. For range types, the first
				// matching default handles both bounds from the attributes set above, and break
				// then stops the scan for that field.
				if (!tmpField.equalsIgnoreCase(field) || !(m.get("ISVISIBLE").equals("1")||m.get("ISVISIBLE").equals("2")) ){
					continue;
				}

				if ("di".equalsIgnoreCase(m.get("TYPE").toString())) {
					date = "";
					if (request.getAttribute("start_"
							+ m.get("COLID").toString()) != null) {
						date = request.getAttribute(
								"start_" + m.get("COLID").toString())
								.toString().replaceAll("-", "");
					}

					boolean isNumDate = chkDateColsType(request,
							configElement, field);
					if (date != null && date.trim().length() > 0) {
						if (!isNumDate) {
							conditionList.add("(" + field + ">='" + date + "')");
						} else {
							conditionList.add("(" + field + ">=to_number('"
									+ timeConvert(date, true) + "'))");
						}
					}
					if (request.getAttribute("end_"
							+ m.get("COLID").toString()) != null) {
						date = request.getAttribute(
								"end_" + m.get("COLID").toString()).toString()
								.replaceAll("-", "");
					}
					if (date != null && date.trim().length() > 0) {
						if (!isNumDate) {
							conditionList.add("(" + field + "<='" + date + "')");
						} else {
							conditionList.add("(" + field + "<=to_number('"
									+ timeConvert(date, false) + "'))");
							break;
						}
					}
					break;
				} else if ("si".equalsIgnoreCase(m.get("TYPE").toString())) {
					date = "";
					if (request.getAttribute("start_"
							+ m.get("COLID").toString()) != null) {
						date = request.getAttribute(
								"start_" + m.get("COLID").toString())
								.toString().replaceAll("-", "");
					}
					if (date != null && date.trim().length() > 0) {
						conditionList.add("(" + field + ">='" + date
								+ "')");
					}
					if (request.getAttribute("end_"
							+ m.get("COLID").toString()) != null) {
						date = request.getAttribute(
								"end_" + m.get("COLID").toString()).toString()
								.replaceAll("-", "");
					}
					if (date != null && date.trim().length() > 0) {
						conditionList.add("(" + field + "<='" + date
								+ "')");
					}
					break;

				} else if ("ti".equalsIgnoreCase(m.get("TYPE").toString())) {
					String data = "";
					String amtFlag = getAmtFlag(request, configElement);
					boolean isNum = chkDateColsType(request, configElement,
							field);

					if (request
							.getAttribute("min_" + m.get("COLID")) != null) {
						data = request.getAttribute(
								"min_" + m.get("COLID").toString()).toString();
						if (data != null && data.trim().length() > 0) {
							if (isNum && !"1".equals(amtFlag)) {
								conditionList.add("(round(" + field + "/"
										+ amtFlag + ",2)>='" + data + "')");
							} else {
								conditionList.add("(" + field + ">='" + data
										+ "')");
							}
						}
					}
					if (request
							.getAttribute("max_" + m.get("COLID")) != null) {
						data = request.getAttribute(
								"max_" + m.get("COLID").toString()).toString();
						if (data != null && data.trim().length() > 0) {
							if (isNum && !"1".equals(amtFlag)) {
								conditionList.add("(round(" + field + "/"
										+ amtFlag + ",2)<='" + data + "')");
							} else {
								conditionList.add("(" + field + "<='" + data
										+ "')");

							}
						}
					}
					break;
				} else if ("ni".equalsIgnoreCase(m.get("TYPE").toString())) {
					String data = "";
					String amtFlag = getAmtFlag(request, configElement);
					if (request
							.getAttribute("min_" + m.get("COLID")) != null) {
						data = request.getAttribute(
								"min_" + m.get("COLID").toString()).toString();
						if (data != null && data.trim().length() > 0) {
							try {
								if ("1".equals(amtFlag)) {
									conditionList.add("(" + field + ">="
											+ Double.parseDouble(data) + ")");
								} else {
									conditionList.add("(round(" + field + "/"
											+ amtFlag + ",2)>="
											+ Double.parseDouble(data) + ")");
								}
							} catch (NumberFormatException e) {
							}
						}
					}
					if (request
							.getAttribute("max_" + m.get("COLID")) != null) {
						data = request.getAttribute(
								"max_" + m.get("COLID").toString()).toString();
						if (data != null && data.trim().length() > 0) {
							try {
								if ("1".equals(amtFlag)) {
									conditionList.add("(" + field + "<="
											+ Double.parseDouble(data) + ")");
								} else {
									conditionList.add("(round(" + field + "/"
											+ amtFlag + ",2)<="
											+ Double.parseDouble(data) + ")");
								}
							} catch (NumberFormatException e) {
							}
						}
					}
					break;
				} else {
					// Other types take the attribute stored under COLID. Empty values end the scan
					// for this field.
					String param = request.getAttribute(m.get("COLID").toString()) == null ? null : request
							.getAttribute(m.get("COLID").toString()).toString();

					if (param == null || param.trim().length() <= 0)
						break;
					if (request.getAttribute("hidden_"
							+ m.get("COLID").toString()) != null) {
						if ("m".equalsIgnoreCase(m.get("TYPE").toString())
								|| "me".equalsIgnoreCase(m.get("TYPE")
										.toString())
								|| "dm".equalsIgnoreCase(m.get("TYPE")
										.toString())) {
							if (param.lastIndexOf(',') == param.length() - 1) {
								param = param.substring(0, param
										.lastIndexOf(','));
							}
							if (param.startsWith(","))
								param = param.substring(1);

							// Unlike the submitted-form path, these codes are written unquoted, so
							// "a,b" gives "(F=a or F=b)". continue moves on to later defaults, so
							// a second matching default can add another group.
							conditionList.add("("
									+ field
									+ "="
									+ param.replaceAll(",", " or " + field
											+ "=") + ")");
							continue;
						} else if ("n".equalsIgnoreCase(m.get("TYPE")
								.toString())) {
							conditionList.add("(" + field + "=" + param + ")");
							continue;
						}
					}
					if ("t".equalsIgnoreCase(m.get("TYPE").toString())) {
						String amtFlag = getAmtFlag(request, configElement);
						boolean isNum = chkDateColsType(request,
								configElement, field);

						if (param.indexOf(",") != -1) {
							StringBuffer sqlbuf = new StringBuffer();
							if (!isNum) {
								sqlbuf.append("((" + field + " like '%"
										+ param
												.replaceAll("'", "\\\\\\'").trim()
										+ "%')");
								String[] params = param.split(",");
								for (int k = 0; k < params.length; k++) {
									sqlbuf
											.append(" or (" + field + " like '%"
													+ params[k].replaceAll(
															"'", "\\\\\\'").trim() + "%')");
								}
							} else {
								if ("1".equals(amtFlag)) {
									sqlbuf.append("((" + field + " like '%"
											+ param
													.replaceAll("'", "\\\\\\'").trim()
											+ "%')");
									String[] params = param.split(",");
									for (int k = 0; k < params.length; k++) {
										param = getBigDe(params[k], "100");
										sqlbuf
												.append(" or (" + field
														+ "*100 like '%" + param
														+ "%')");
									}
								} else {
									sqlbuf
											.append("((" + field + " like '%"
													+ param.replaceAll("'",
															"\\\\\\'").trim()
													+ "*" + amtFlag + "%')");
									String[] params = param.split(",");
									for (int k = 0; k < params.length; k++) {
										param = getBigDe(params[k], amtFlag);
										sqlbuf
												.append(" or (round(" + field
														+ "/" + amtFlag
														+ ",2)*" + amtFlag
														+ " like '%" + param
														+ "%')");
									}
								}
							}
							sqlbuf.append(")");
							conditionList.add(sqlbuf.toString());
						} else {
							if (!isNum) {
								conditionList.add("("
										+ field
										+ " like '%"
										+ param
												.replaceAll("'", "\\\\\\'").trim()
										+ "%')");
								break;
							} else {
								if ("1".equals(amtFlag)) {
									param = getBigDe(param, "100");
									conditionList.add("(" + field
											+ "*100 like '%" + param
											+ "%')");
								} else {
									param = getBigDe(param, amtFlag);
									conditionList.add("(round(" + field + "/"
											+ amtFlag + ",2)*" + amtFlag
											+ " like '%" + param + "%')");
								}
							}
							break;
						}
					} else if ("e".equalsIgnoreCase(m.get("TYPE").toString())
							|| "select".equalsIgnoreCase(m.get("TYPE")
									.toString())) {
						conditionList.add("(" + field + "='"
								+ param.replaceAll("'", "\\\\\\'") + "')");

					} else if ("like".equalsIgnoreCase(m.get("TYPE")
							.toString())) {
						conditionList.add("(" + field + " like '%"
								+ param.replaceAll("'", "\\\\\\'") + "%')");

					} else if ("s".equalsIgnoreCase(m.get("TYPE").toString())
							|| "se".equalsIgnoreCase(m.get("TYPE").toString())
							|| "ds".equalsIgnoreCase(m.get("TYPE").toString())
							|| "inputtips".equalsIgnoreCase(m.get("TYPE")
									.toString())) {
						// Comma lists add nothing for the single-select types. Single values are
						// written unquoted.
						if (!(param.indexOf(",") == -1)) {
							break;
						}
						conditionList.add("(" + field + "=" + param + ")");
						break;
					} else if ("d".equalsIgnoreCase(m.get("TYPE").toString())) {
						boolean isNumDate = chkDateColsType(request,
								configElement, field);
						if (isNumDate) {
							// A numeric date column uses the same epoch prefix match as the
							// submitted-form path.
							getCovertTimeCondition(conditionList,field,param);
							
							break;
						}

						conditionList.add("(" + field + "='"
								+ param.replaceAll("-", "") + "')");

					} else if ("date".equalsIgnoreCase(m.get("TYPE")
							.toString())) {

						conditionList.add("(" + field + "=to_date('"
								+ param.replaceAll("-", "").replaceAll("'", "''") + "','YYYYMMDD'))");

					}
					break;

				}
			}
		}

		// Joined and scoped the same way as in convertParam.
		for (int i = 0; i < conditionList.size(); i++) {
			sqlCondition = sqlCondition + conditionList.get(i).toString();
			if (i < conditionList.size() - 1)
				sqlCondition = sqlCondition + " and ";
		}
   		if(!gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()){
   			if(sqlCondition.length()>0) sqlCondition +=" and ";
			sqlCondition = sqlCondition + " govid= "+request.getSession().getAttribute("logingovid")+" and acctyear= "+request.getSession().getAttribute("loginacctyear")+" ";
   		}
		conditions = (ConfigElement) configElement.get("QUERYWFSTATUS");

		// 已存在sql_param时，与本次查询条件合并为一个整体的查询条件
		if (sqlCondition.trim().length() > 0) {
			if (request.getAttribute("sql_param") != null) {
				request.setAttribute("sql_param",sqlCondition+ " and (" + request.getAttribute("sql_param")+ " ) ");
			} else {
				request.setAttribute("sql_param", sqlCondition);
			}
		}
	}

	/**
	 * Looks up the voucher type by code on every call and scans its table's columns. It returns
	 * true for a case-insensitive code match with datatype "N". No vouchTypeCode, no match, or an
	 * AppException gives false.
	 */
	private boolean chkDateColsType(HttpServletRequest request,
			ConfigElement configElement, String colid) {
		if (configElement.get("vouchTypeCode") != null) {
			String vouchTypeCode = (String) configElement.get("vouchTypeCode");

			try {
				//根据单据类型编码查询单据类型
				IVoucherTypeBPO VoucherTypeBo = ServiceFactory
						.getVoucherTypeBPO();
				VoucherTypeDTO voucherType = VoucherTypeBo
						.findVchTypeByVchCode(vouchTypeCode);
				//单据类型相关基表信息
				TableDTO table = voucherType.getTable();
				Set cols = table.getColumns();
				Iterator i = cols.iterator();
				while (i.hasNext()) {
					ColumnDTO column = (ColumnDTO) i.next();
					if (column.getColumncode().equalsIgnoreCase(colid)
							&& column.getDatatype().equalsIgnoreCase("N"))
						return true;
				}
			} catch (AppException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * to num long
	 * 
	 * @param date
	 *            String
	 * @return String
	 */
	private String timeConvert(String date, boolean beginflag) {
		String newDate = date;
		DateUtil.parseDate("yyyyMMdd", date);
		try {
			newDate = String.valueOf(DateUtil.parseDate("yyyyMMdd", date).getTime());
		} catch( Exception e) {
			e.printStackTrace();
			
		}		
		if (!beginflag)
			newDate = String.valueOf(Long.parseLong(newDate) + 86400000);
		return newDate;
	}
	
	//获取当前显示的金额单位
	private String getAmtFlag(HttpServletRequest request,
			ConfigElement configElement) {
		String amtFlag = ((configElement.get("amtFlag") != null) ? configElement
				.get("amtFlag")
				: "1").toString();
		if (request.getSession().getAttribute("amtunit") != null) {
			amtFlag = (String) request.getSession().getAttribute("amtunit");
			request.getSession().removeAttribute("amtunit");
			request.getSession().setAttribute(
					configElement.get("LINKNAME") + "_amtunit", amtFlag);
		} else if (request.getSession().getAttribute(
				configElement.get("LINKNAME") + "_amtunit") != null) {
			amtFlag = (String) request.getSession().getAttribute(
					configElement.get("LINKNAME") + "_amtunit");
		}
		return amtFlag;
	}
	
	//金额处理，加转义字符和乘金额单位
	private String getBigDe(String param,String amtFlag){
		param = param.replaceAll("'", "\\\\\\'").trim();
		BigDecimal tBigDecimal=new BigDecimal(param);
		tBigDecimal=tBigDecimal.multiply(new BigDecimal(amtFlag));
		DecimalFormat df = new DecimalFormat("###############");//去掉小数部分
		param = df.format(tBigDecimal);
		return param;
	}

	/**
	 * Trailing zeros of the day's epoch value are cut so that LIKE matches any value starting with
	 * the remaining digits. For example, 1234500000 becomes the pattern '12345%'. The loop stops
	 * before index 0, so at least one digit remains.
	 */
	private void getCovertTimeCondition(List conditionList,String field, String param){
		String newDate = timeConvert(param, true);
		for (int k = newDate.length() - 1; k > 0; k--) {
			if (!"0".equals(String.valueOf(newDate.charAt(k)))) {
				newDate = newDate.substring(0, k + 1);
				break;
			}
		}
		conditionList.add("(to_char(" + field + ") like '"
				+ newDate + "%')");
		
	}

	/**
	 * 功能：根据用户ID和菜单ID取得该用户的默认查询项
	 */
	private List getDefaultByUserid(HttpServletRequest request,
			ConfigElement configElement) {
		//如果是内设的系统管理用户，则不取其他人已经配置的值。
		UserDTO user = (UserDTO)request.getSession().getAttribute("currentuser");
		int userid = 0;

		String linkname = "";
		if (configElement.get("linkname") != null) {
			linkname = configElement.get("linkname").toString();
		}else{
			return null;
		}
		
		boolean hasMyCon = false;
		MyConditionBO myConditionBO = ServiceFactory.getMyCondtionBO();
		// Only users whose type is neither 1 nor 2 can have a saved set, looked up under accuserid
		// when it is non-zero and under the current user id otherwise. All other users, and users
		// without a saved set, fall through to the config defaults.
		if(user.getType()!=2&&user.getType()!=1){
			if(SecureUtil.getAuthUser().getAccuserid()!=0){
				userid = SecureUtil.getAuthUser().getAccuserid();
			}else{
				userid = SecureUtil.getCurrentUser().getUserid();
			}
			hasMyCon = myConditionBO.chkHasMyCon(linkname, userid);
		}
		if(user.getType()!=2&&user.getType()!=1&&hasMyCon){
			return myConditionBO.findDefCondition(linkname, userid);
		}else {
			ConfigElement dConditions = (ConfigElement) configElement.get("DefaultQueryConditions");
					
			if (dConditions == null)
				return null;

			List defaultS = dConditions.getAttributeList(new String[] { "COLID",
					"ITEMID", "ITEMVALUE", "USERID" });
			//查找内设用户配置的默认值
			for (int i = defaultS.size() - 1; i >= 0; i--) {
				Map m = (Map) defaultS.get(i);
				if((m.get("USERID") != null) && !"0".equals(m.get("USERID").toString())){
					defaultS.remove(i);
				}
			}
			return defaultS;
		}
		
	}
	
}
