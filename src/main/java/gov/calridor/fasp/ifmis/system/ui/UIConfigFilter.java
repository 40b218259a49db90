/*
 * Prepares every non-static request before it reaches the rest of the chain, and does some
 * bookkeeping afterwards. doFilter first holds the thread on lockObject while UIConfigCacheDAO
 * reports a pending refresh, and it registers the request with RequestCounter. It lets login,
 * plugin, .jsp and .page URIs straight through. For other requests it loads the UI and input
 * ConfigContexts from the cache, finds the ConfigElement for the request's ".do" path, and fills
 * request attributes for workflow steps, pagination and code display. The helper methods build a
 * SQL condition string in the "sql_param" request attribute from configured defaults, saved user
 * conditions, form parameters or an advanced query, and most of them add their part in front of
 * any earlier value as "new and ( old )". After the chain returns it logs timings, keeps
 * all-page-total JSON in the session, and in its finally block closes the request count and
 * notifies UIConfigCacheDAO.lockObject.
 */
package gov.calridor.fasp.ifmis.system.ui;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.Globals;
import gov.calridor.fasp.ifmis.common.RequestCounter;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.MyConditionBO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.URIWebAuthenticationDetails;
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

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.acegisecurity.providers.AbstractAuthenticationToken;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.util.RequestUtils;

public class UIConfigFilter implements Filter{
    private static Log logger = LogFactory.getLog(UIConfigFilter.class);
    
    /**
     * Created once per filter instance. chkDateColsType uses it to load a voucher type's table so
     * that it can check whether a query column is numeric.
     */
    private IVoucherTypeBPO voucherTypeBo = ServiceFactory.getVoucherTypeBPO();
    
    /**
     * A singleton shared by all requests. doFilter calls startWait/endWait around a refresh wait,
     * newRequest before processing and requestFinish in the finally block, with the same URL each
     * time.
     */
    private RequestCounter rc = RequestCounter.getInstance();
    
    /**
     * Request threads wait on this static monitor in doFilter while a UI config refresh is
     * pending. It is public, so classes outside this filter can reach it. The finally block of
     * doFilter notifies a different monitor, UIConfigCacheDAO.lockObject.
     */
    public static final Object lockObject = new Object();
    
    public void destroy() {
    }

    /**
     * The order of the steps matters: the refresh wait, the request count, the bypass check, the
     * login check, the agency swap, the config lookup, the SQL building, the chain call and the
     * page-total save. The finally block runs even when a step throws or redirects, so the request
     * count is always closed.
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // Declared outside the inner try so that the finally block can pass it to requestFinish.
        // If getRequestURL throws a RuntimeException it stays null, and the exception is dropped
        // without logging.
        String url = null;
        try{
            try{
                url = ((HttpServletRequest)request).getRequestURL().toString();
            }catch(RuntimeException e1){
            }

            // When a refresh is pending, the thread blocks on lockObject with no timeout until
            // another thread notifies that monitor. An interrupt also ends the wait; it is only
            // logged, and processing continues with whatever config is in the cache.
            if(UIConfigCacheDAO.requestRefresh()){//如果缓存被置为等待刷新，则加锁
                // The same boxed start time goes to startWait and endWait, so the counter receives
                // one value that marks the whole wait.
                Long startwaittime = new Long(System.currentTimeMillis());
                synchronized(lockObject){
                    try {
                        logger.debug("请求刷新缓存，业务线程开始等待");
                        rc.startWait(startwaittime);
                        lockObject.wait();
                    } catch (InterruptedException e) {
                        logger.debug("线程等待被异常打断",e);
                    }
                }
                rc.endWait(startwaittime);
            }
            // The request is counted only after any refresh wait has ended. Bypassed URIs and
            // redirects are counted as well, because requestFinish runs in finally for every path
            // out of the method.
            rc.newRequest(url);
            long startTime = System.currentTimeMillis();
            // getSession() with no argument creates a session when none exists, so even anonymous
            // requests reach the "currentuser" lookup with a session.
            Object user = ((HttpServletRequest)request).getSession().getAttribute("currentuser");
            HttpServletRequest req = (HttpServletRequest)request;
            // This is a substring test on the URI, so "/ifmis/main.page" or
            // "/ifmis/x/portallogin.do" skips all config and SQL work. These requests still pass
            // through the finally block.
            if(req.getRequestURI().toString().indexOf("portallogin.do") > -1 || req.getRequestURI().toString().indexOf(".page") >-1  || req.getRequestURI().toString().indexOf("getplugininfo.do") > -1 || req.getRequestURI().toString().indexOf(".jsp") > -1 || req.getRequestURI().toString().indexOf("pendingtasklogin.do") > -1){
                chain.doFilter(request, response);
                return;
            }
            
            // A request with no logged-in user is redirected to "<contextPath>/" unless the
            // second-to-last URI segment equals the context path. Otherwise it goes on with user
            // still null.
            if(user == null){
              String realpath = ((HttpServletRequest)request).getRequestURI();
              if(logger.isErrorEnabled())
            	  logger.info("用户尚未登陆！");
              String contextPath = ((HttpServletRequest)request).getContextPath();
              //如果request与url没有上下级关系将需要重定向          
              if (realpath == null) {
                  ((HttpServletResponse)response).sendRedirect(new StringBuffer().append(contextPath).append("/").toString());
                  return;
              }
              // split drops trailing empty strings. For URI "/ifmis/login.do" the segments are
              // ["", "ifmis", "login.do"], and the length-2 element is "ifmis". A context path
              // from getContextPath such as "/ifmis" does not equal "ifmis", so that request is
              // redirected.
              String[] contextSegments = realpath.split("/");   // /ifmis/login.do
              int slashIndex = realpath.indexOf("/");    
              
              if (slashIndex == -1 || contextSegments == null) {
                  ((HttpServletResponse)response).sendRedirect(new StringBuffer().append(contextPath).append("/").toString());
                  return;
              }  
              
              // For a root context (contextPath "") and URI "/login.do", the segments are ["",
              // "login.do"] and index length-2 gives "". That equals the context path, so the
              // request continues without a user.
              if (!contextPath.equals(contextSegments[contextSegments.length-2])) {
                  ((HttpServletResponse)response).sendRedirect(new StringBuffer().append(contextPath).append("/").toString());
                  return;
              }       
          }
          // The session's agency attributes are switched before any config or SQL work, so
          // everything later in this request sees the agency that applies to the chosen main menu.
          manageFasBdgagency(request);
          HttpSession session = ((HttpServletRequest)request).getSession();
          // The report version is loaded from the template service once per session. It is then
          // copied to request scope on every request, so views can read it as a request attribute.
          if(session.getAttribute("reportversion") == null){
              String reportVersion = ServiceFactory.getTemplateBo().getReportVersion();
              session.setAttribute("reportversion", reportVersion);
          }
          request.setAttribute("reportversion", session.getAttribute("reportversion"));
          // If a previous step has already put both contexts on this request, the cache is not
          // read again. The cache is read when either one is missing.
          ConfigContext configContext = (ConfigContext)request.getAttribute("configContext");
          ConfigContext InputConfigContext = (ConfigContext)request.getAttribute("InputConfigContext");
          if(configContext == null || InputConfigContext == null){
              // The cache keys are "<datasource name>;<suffix>". With no current datasource name
              // the prefix "0;0" gives keys such as "0;0;UI_CONFIG_CONTEXT". The SYSTEMSET_MAP
              // entry is also copied to the "systemSet" attribute.
              String key = MultiDataSource.getCurrentDSName();
              if (key == null)
                  key = "0;0";
            
              ICache cache = UIConfigCacheDAO.getCache();
              configContext = (ConfigContext)cache.get(new StringBuffer().append(key).append(";").append("UI_CONFIG_CONTEXT").toString());
              InputConfigContext = (ConfigContext)cache.get(new StringBuffer().append(key).append(";").append("RU_CONFIG_CONTEXT").toString());
              request.setAttribute("systemSet", cache.get(new StringBuffer().append(key).append(";").append("SYSTEMSET_MAP").toString()));
              request.setAttribute("configContext",configContext);
              request.setAttribute("InputConfigContext", InputConfigContext);
          }
          // getPath turns the URI into a ".do" path relative to the context. For example
          // "/ifmis/voucher/list.page" becomes "/voucher/list.do". Any other URI gives null, and
          // then the whole config block below is skipped.
          String path = getPath(req.getRequestURI(), req.getContextPath());
          
          // The config element for the current page is found by the exact ".do" path. The same
          // path is looked up in the input context for the input element.
          if(path != null && configContext != null){
              req.setAttribute("realpath", path);
              ConfigElement configElement = configContext.find(path);
              if(configElement != null){
                  ConfigElement inputConfigElement = InputConfigContext.find(path);
                  //handel denfault condition
                  String defaultQuery = (String)configElement.get("DEFQUERY");
                  if(defaultQuery != null && !"".equals(defaultQuery)){
                      request.setAttribute("sql_param", defaultQuery);
                  }
                  //根据单据类型来查询其人员可以访问的状态
                  if(configElement.get("vouchTypeCode") != null){
                      String vouchTypeCode =  (String)configElement.get("vouchTypeCode");
                      String defValueSet = (String)configElement.get("DEFVALUESET");
                      VouDAO vouDAO = ServiceFactory.getVouDAO();
                      // By default the workflow rights belong to the session user's id. A non-zero
                      // accuserid on the authenticated user replaces it.
                      int userid = ((UserDTO)user).getUserid();
                      if(SecureUtil.getAuthUser() != null  &&  SecureUtil.getAuthUser().getAccuserid() != 0){
                          userid = SecureUtil.getAuthUser().getAccuserid();
                      }
                      // stepidlist holds the workflow steps this user may see. stepidAlllist holds
                      // every step of the voucher type. vouchTypeCode must be numeric: a
                      // NumberFormatException from parseInt is not caught here, and an
                      // AppException only leaves the list empty.
                      List stepidlist = vouDAO.getSeptidDataRight(vouchTypeCode,userid);
                      List stepidAlllist = new ArrayList();
                      try {
                          stepidAlllist = vouDAO.getAllWorkFlowStepid(Integer.parseInt(vouchTypeCode));
                      } catch (AppException e) {
                          e.printStackTrace();
                      }
                      request.setAttribute("wfstepidList",stepidlist);
                      request.setAttribute("stepidAllList",stepidAlllist);
                      request.setAttribute("vchcode",vouchTypeCode);
                      request.setAttribute("linkvchtypeid", configElement.get("VCHTYPEID"));
                      request.setAttribute("DEFVALUESET",defValueSet);
                      //根据QUERYWFSTATUS条件而组成的查询条件
                      ConfigElement conditions = (ConfigElement)configElement.get("QUERYWFSTATUS");
                      if(conditions != null){
                          buildWfstatusSql(request,conditions);
                      }
                }
                if(configElement != null){
                    request.setAttribute("UIConfigElement", configElement);
                }
                if(inputConfigElement != null){
                    request.setAttribute("InputConfigElement", inputConfigElement);
                }
                setCodeShowFlag(request,configContext);
                request.setAttribute("LINKNAME", configElement.get("LINKNAME"));
				request.setAttribute("PRINTCONFIG", configElement.get("PRINTCONFIG"));
              }else{
                  // With no config for this path, an empty ConfigElement is stored, so code that
                  // reads UIConfigElement gets a non-null element. getPageInfo still receives null
                  // and so turns pagination off.
                  request.setAttribute("UIConfigElement", new ConfigElement());
              }
              // Runs for every path that getPath resolved, whether or not config matched. It
              // always leaves a PaginationDTO in the "Pagination" attribute.
              getPageInfo(request, configElement);
              request.setAttribute("CODESHOWFLAG", Globals.IFMIS_CODESHOW_FLAG);
          }
          // Any RuntimeException while building the referer or query SQL is printed and logged at
          // debug level. The request then continues to the chain with whatever sql_param was built
          // so far.
          try{
              //将query配置查询条件放入request的SQL_PARAM中
              if(request.getAttribute("RefererUIConfigElement") == null){//不重复执行此功能
                  // The Referer header is used first. The "Referer" request parameter is used only
                  // when the header is absent.
                  String refpath = req.getHeader("Referer");
                  String otherRefpath = getPath(req.getRequestURI(), req.getContextPath());
                  if(refpath == null){
                      refpath = req.getParameter("Referer");                      
                  }
                  if(refpath != null && !refpath.equals("")){
                      refpath = refpath.replaceAll("https?://", "");
                      if(refpath.indexOf("/") > -1)
                          refpath = refpath.substring(refpath.indexOf("/"));

                      refpath = getPath(refpath, req.getContextPath());
                      if(refpath != null){
                          ConfigElement configElement = configContext.find(refpath);
                          // A referer with a vouchTypeCode is treated as a move from a voucher
                          // page. otherConfigElement is the current page's element (it may be null
                          // when the current page has no config). It stays the referer element
                          // only when the current path could not be resolved.
                          if(configElement != null && configElement.get("vouchTypeCode") != null){
                              ConfigElement otherConfigElement = configElement;
                              if(otherRefpath != null){
                                  otherConfigElement = configContext.find(otherRefpath);
                              }
                              ConfigElement inputConfigElement = InputConfigContext.find(refpath);
                              String vouchTypeCode = (String)configElement.get("vouchTypeCode");
                              // The edit-form element is looked up with the voucher type code as
                              // its key in the same UI context, not with a path.
                              ConfigElement editFormContextElement = configContext.find(vouchTypeCode);
                              if(editFormContextElement != null){
                                request.setAttribute("RefererEditFormContextElement", editFormContextElement);
                              }
                              request.setAttribute("RefererUIConfigElement", configElement);
                              request.setAttribute("RefererInputConfigContext", inputConfigElement);
                              //如果是从高级查询中返回来的则要取相当的value值
                              String isAdvancedQuery = "";
                              if(request.getParameter("advancedQuery") != null){
                                  isAdvancedQuery = request.getParameter("advancedQuery");
                                  request.setAttribute("advancedQuery", isAdvancedQuery);
                              }
                              // There are three modes. advancedQuery="advancedQuery" takes the SQL
                              // posted by the advanced-query page. fromquery=yes builds from the
                              // form fields. Any other request uses the stored or configured
                              // defaults.
                              if(isAdvancedQuery.equals("advancedQuery")){
                                  convertAdvancedParam( (HttpServletRequest)request);
                              }else if(request.getParameter("fromquery")!=null && request.getParameter("fromquery").equalsIgnoreCase("yes")){
                                  // convertParam returns true only when remainSQL restored SQL
                                  // kept in the session. When nothing was restored and isQuery is
                                  // absent, defaults are applied to the current page's element, or
                                  // to the referer's element when the current one is null.
                                  boolean hasSQL = convertParam((HttpServletRequest)request,configElement);
                                  if(request.getParameter("isQuery") == null && !hasSQL){
                                      ConfigElement tmp = configElement;
                                      if(otherConfigElement != null)
                                          tmp = otherConfigElement;
                                      // Saved or configured defaults (convertDefaultParam) come
                                      // first. Only when it reports none does converDefaultVal
                                      // fall back to each field's DEFAULTVAL.
                                      boolean hasDefaultParam = convertDefaultParam((HttpServletRequest)request,tmp);
                                      if (!hasDefaultParam)
                                          converDefaultVal( (HttpServletRequest)request, tmp);
                                  }
                              } else if(otherConfigElement != null){
                                  // This runs only when the current page has its own config
                                  // element. With no mode parameters and a null current element,
                                  // no condition is added from the referer's element.
                                  boolean hasDefaultParam = convertDefaultParam((HttpServletRequest)request,otherConfigElement);
                                  if (!hasDefaultParam)
                                      converDefaultVal( (HttpServletRequest)request, otherConfigElement);
                              }
                          }else{//不是录入界面跳转的可能是列表界面跳转
                              // The referer is not a voucher page, or it resolved to no config. In
                              // that case the current page's element drives the same three modes,
                              // and it may be the empty element stored earlier.
                              ConfigElement uiConfigElement = (ConfigElement)request.getAttribute("UIConfigElement");
                              if(uiConfigElement != null){
                                  //如果是从高级查询中返回来的则要取相当的value值
                                  String isAdvancedQuery = "";
                                  if(request.getParameter("advancedQuery") != null){
                                      isAdvancedQuery = request.getParameter("advancedQuery");
                                      request.setAttribute("advancedQuery", isAdvancedQuery);
                                  }
                                  if(isAdvancedQuery.equals("advancedQuery")){
                                      convertAdvancedParam( (HttpServletRequest)request);
                                  }else if(request.getParameter("fromquery")!=null && request.getParameter("fromquery").equalsIgnoreCase("yes")){
                                      request.getParameter("isQuery");
                                      // Here the result of convertParam is ignored, so a form
                                      // query in this branch never falls back to defaults.
                                      convertParam((HttpServletRequest)request,uiConfigElement);
                                  } else{
                                      boolean hasDefaultParam = convertDefaultParam((HttpServletRequest)request,uiConfigElement);
                                      if (!hasDefaultParam)
                                          converDefaultVal( (HttpServletRequest)request, uiConfigElement);
                                  }
                        }
                      }
                  }
                  }
              }else{
                  // In single-datasource deployments every query is limited to the login
                  // government id and accounting year held in the session. With logingovid 3,
                  // loginacctyear Y and an existing sql_param P, the result is " govid= 3 and
                  // acctyear= Y  and (P ) ".
                  if(!gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()){
                      //新增同一个单位年度内可以共享的查询条件
                      String sqlCondition = new StringBuffer().append(" govid= ").append(((HttpServletRequest)request).getSession().getAttribute("logingovid")).append(" and acctyear= ").append(((HttpServletRequest)request).getSession().getAttribute("loginacctyear")).append(" ").toString();
                      if(request.getAttribute("sql_param") != null)
                          request.setAttribute("sql_param",new StringBuffer().append(sqlCondition).append(" and (").append(request.getAttribute("sql_param")).append(" ) ").toString());
                      else
                          request.setAttribute("sql_param",sqlCondition);
                  }

                  // The same three-mode dispatch runs again, for the current page only. Unlike the
                  // referer branch, a form query here falls back to defaults whenever no session
                  // SQL was restored, whether or not isQuery is present.
                  ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
                  if(configElement != null){
                      String isAdvancedQuery = "";
                      if(request.getParameter("advancedQuery") != null){
                          isAdvancedQuery = request.getParameter("advancedQuery");
                          request.setAttribute("advancedQuery", isAdvancedQuery);
                      }
                      if(isAdvancedQuery.equals("advancedQuery")){
                          convertAdvancedParam( (HttpServletRequest)request);
                      }else if(request.getParameter("fromquery")!=null && request.getParameter("fromquery").equalsIgnoreCase("yes")){
                          boolean hasSQL = convertParam((HttpServletRequest)request,configElement);
                          if(!hasSQL){
                              boolean hasDefaultParam = convertDefaultParam((HttpServletRequest)request,configElement);
                              if (!hasDefaultParam)
                                  converDefaultVal( (HttpServletRequest)request, configElement);
                          }
                      } else{
                          boolean hasDefaultParam = convertDefaultParam((HttpServletRequest)request,configElement);
                          if (!hasDefaultParam)
                              converDefaultVal( (HttpServletRequest)request, configElement);
                      }
                  }
              }
              // Set even when path is null, so downstream code can tell that the URI was neither
              // ".do" nor ".page".
              request.setAttribute("path", path);
          }catch(RuntimeException e){
              e.printStackTrace();
              logger.debug("无法获取来源页面",e);
          }
            // The request details are attached to the current authentication token for timing
            // output. Any failure, including the case of no token, is printed and ignored.
            // uriWebAuth may still be non-null when setDetails did not run.
            URIWebAuthenticationDetails uriWebAuth = null;
            try{
              uriWebAuth = new URIWebAuthenticationDetails((HttpServletRequest)request);
              AbstractAuthenticationToken currentAuthentication = (AbstractAuthenticationToken)SecureUtil.getCurrentAuthentication();
              currentAuthentication.setDetails(uriWebAuth);
            }catch(Exception e){
              e.printStackTrace();
            }
          // For ".do" URIs startTime is reset after the UI setup time is logged, so the later
          // "action" figure covers only the chain call. For other URIs the later timing also
          // includes this filter's own setup work.
          if(req.getRequestURI().indexOf(".do") > -1){
            logger.debug(new StringBuffer().append(req.getRequestURI().toString()).append("UI加载时间:").append(System.currentTimeMillis()-startTime).toString());
            startTime = System.currentTimeMillis();
          }
            chain.doFilter(request, response);//交给下一个servlet去处理，应该有位于它后面的配置被执行
          // The line written contains the URI id, the elapsed milliseconds since startTime, and
          // the milliseconds from the details' own clock.
          if(uriWebAuth != null){
              uriWebAuth.write(new StringBuffer().append("[").append(uriWebAuth.getURIId()).append("]")
                  .append("[").append(System.currentTimeMillis()-startTime).append(" ms][").append(uriWebAuth.getClock().getTime()).append(" ms][UIConfigFilter 执行action方法] ")
                  .toString());
          }
          if(req.getRequestURI().indexOf(".do") > -1){
            logger.debug(new StringBuffer().append(req.getRequestURI().toString()).append("action执行时间:").append(System.currentTimeMillis()-startTime).toString());
          }

            // Runs after the chain, so it reads the Pagination attribute as the rest of the chain
            // left it.
            saveAllpageTotal(req);
        }finally{
            // Always closes the count opened by newRequest, with the same URL, even when url is
            // null.
            rc.requestFinish(url);
            // If a refresh is still pending, this wakes every thread waiting on
            // UIConfigCacheDAO.lockObject, so the refreshing side can recheck how many requests
            // are in flight.
            if(UIConfigCacheDAO.requestRefresh()){
                synchronized(UIConfigCacheDAO.lockObject) {
                    UIConfigCacheDAO.lockObject.notifyAll();
                }
            }              
        }
    }
    
    /**
     * The session map "PageTotalSessions" maps a session attribute name to the Long time at which
     * it was stored. Stale totals are removed first, then this request's total is added, and the
     * map is written back to the session.
     */
    private void saveAllpageTotal(HttpServletRequest request){
        // A missing or empty map is replaced by a new HashMap in the else branch. In that case
        // there is nothing to prune.
        Map pageTotalSessions = (Map)request.getSession().getAttribute("PageTotalSessions");
        long curtime = System.currentTimeMillis();
        if(pageTotalSessions!=null&&pageTotalSessions.size()>0){
            // 在查询时将超过20秒的表名从Session中删除
            try{
                // Removals are made on a copy while the loop walks the original key set. This
                // avoids a ConcurrentModificationException. The copy then replaces the original.
                Map tmp_pageTotalSessions = new HashMap();
                tmp_pageTotalSessions.putAll(pageTotalSessions);
                Iterator iterator = pageTotalSessions.keySet().iterator();
                while(iterator.hasNext()){
                    String key = (String)iterator.next();
                    Long time = (Long)pageTotalSessions.get(key);
                    // Entries more than 20 seconds old are dropped from the map and from the
                    // session. An entry stored at 1000 ms is removed at 22000 ms (21000 > 20000).
                    // At exactly 21000 ms it is kept.
                    if(curtime - time > 20000L){
                        tmp_pageTotalSessions.remove(key);
                        request.getSession().removeAttribute(key);
                    }
                }
                pageTotalSessions = tmp_pageTotalSessions;
            }catch(Exception e){
              logger.warn(e.getMessage());
            }
        }else
            pageTotalSessions = new HashMap();
        // Only a Pagination whose filter holds a JSON object (text starting with "{") is stored as
        // an all-page total. Column lists such as "A,B" from getPageInfo are ignored.
        PaginationDTO page = (PaginationDTO)request.getAttribute("Pagination");
        // 保存全页合计值
        if(page!=null){
          String allpagetotaljson = page.getFilter();
          if(allpagetotaljson!=null&&allpagetotaljson.startsWith("{")){
              ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
              if(configElement!=null){
                  String linkname = (String) configElement.get("LINKNAME");
                  // The key is "ALLPAGETOTALJSON_" followed by the page's LINKNAME, so each page
                  // keeps one total that the next save replaces.
                  String key = new StringBuffer().append("ALLPAGETOTALJSON_").append(linkname).toString();
                  request.getSession().setAttribute(key, allpagetotaljson);
                  pageTotalSessions.put(key, new Long(curtime));
              }
          }
        }
        // Written back on every call, including when only pruning happened or nothing was added.
        request.getSession().setAttribute("PageTotalSessions",pageTotalSessions);
    }
    /**
     * With a null element, pagination is turned off (allflag 1). Otherwise the ORDERBY and allflag
     * config set the defaults, and the request may override them in one of three ways chosen by
     * advancedQuery and content type. A filter is then built from the MainList columns, and
     * finally getSessionPage may restore or remember the page state.
     */
    private void getPageInfo(ServletRequest request,ConfigElement configElement) throws ServletException{
        PaginationDTO p= new PaginationDTO();
        if(configElement == null){
            p.setAllflag(1);//没有配置的方法全部显示所有数据
            request.setAttribute("Pagination", p);
            return;
        }
        
        // ORDERBY is carried to downstream code in string2, unchanged.
        if(configElement.get("ORDERBY") != null){
            p.setString2((String)configElement.get("ORDERBY"));
        }
        // Config allflag "1" means server-side paging, stored as allflag 0 on the DTO. DEFAULTROWS
        // sets the page size, and currpage 0 is moved to 1. A non-numeric DEFAULTROWS throws
        // NumberFormatException.
        if(configElement.get("allflag") != null &&  "1".equals(configElement.get("allflag"))){
            p.setAllflag(0);//需要使用自定义分页
            if(configElement.get("DEFAULTROWS") != null){
                if(p.getCurrpage() == 0){
                    p.setCurrpage(1);
                }
                p.setRows(Integer.parseInt((String)configElement.get("DEFAULTROWS")));
            }
            // Form-urlencoded posts that are not advanced queries copy every matching request
            // parameter onto the DTO through Struts population. A posted allflag of 1 is forced
            // back to 0.
            if(request.getParameter("advancedQuery")==null && request.getContentType() != null && request.getContentType().startsWith("application/x-www-form-urlencoded")){
                RequestUtils.populate(p,(HttpServletRequest)request);
                if(p.getAllflag()==1){
                    p.setAllflag(0);
                }
            }else if(request.getParameter("advancedQuery")==null && request.getContentType() != null&&!request.getContentType().startsWith("multipart/form-data")){
                if(request.getParameter("currpage") != null && request.getParameter("rows") != null){
                    p.setCurrpage(Integer.parseInt(request.getParameter("currpage")));
                    p.setRows(Integer.parseInt(request.getParameter("rows")));
                    if(request.getParameter("totalpages") != null && !"".equals(request.getParameter("totalpages")))
                        p.setTotalpages(Integer.parseInt(request.getParameter("totalpages")));
                    if(request.getParameter("totalrows") != null && !"".equals(request.getParameter("totalrows")))
                        p.setTotalrows(Integer.parseInt(request.getParameter("totalrows")));
                    if(p.getAllflag()==1){
                        p.setAllflag(0);
                    }
                }
            }else if(request.getParameter("advancedQuery") != null ){
                if(request.getParameter("ad_currpage") != null && !"".equals(request.getParameter("ad_currpage")))
                    p.setCurrpage(Integer.parseInt(request.getParameter("ad_currpage")));
                if(request.getParameter("ad_rows") != null && !"".equals(request.getParameter("ad_rows")))
                    p.setRows(Integer.parseInt(request.getParameter("ad_rows")));
                if(request.getParameter("ad_totalpages") != null && !"".equals(request.getParameter("ad_totalpages")))
                    p.setTotalpages(Integer.parseInt(request.getParameter("ad_totalpages")));
                if(request.getParameter("ad_totalrows") != null && !"".equals(request.getParameter("ad_totalrows")))
                    p.setTotalrows(Integer.parseInt(request.getParameter("ad_totalrows")));
                if(p.getAllflag()==1){
                    p.setAllflag(0);
                }
            }
        }else if(configElement.get("allflag") == null || !"1".equals(configElement.get("allflag"))){
            p.setAllflag(1);//没有配置的方法全部显示所有数据
        }
        
        // The filter becomes a comma list of the COLIDs that are not hidden (ISVISIBLE other than
        // "0", null included) and whose ISSOURCE is "3" or "4".
        ConfigElement mainListColumn = (ConfigElement)configElement.get("MainList");
        if(mainListColumn != null){
            List list = (ArrayList)mainListColumn.getAttributeList(new String[]{"COLID","ISSOURCE","ISVISIBLE"});
            StringBuffer filterBuffer = new StringBuffer();
            for(int i = 0; i <list.size();i++){
                
                Map tmp = (Map)list.get(i);
                  // Example: A (ISSOURCE 3, visible 1), B (4, visible 0) and C (3, visible null)
                  // give the filter "A,C". B is excluded, and the trailing comma is removed below.
                  if(!"0".equals(tmp.get("ISVISIBLE")) && ("3".equals(tmp.get("ISSOURCE")) || "4".equals(tmp.get("ISSOURCE"))))
                filterBuffer.append(tmp.get("COLID").toString()).append(",");
            }
            if(filterBuffer.length() > 0)
                p.setFilter(filterBuffer.toString().substring(0,filterBuffer.length()-1));
        }
        // Runs last, so the values restored from the session override the config and request
        // values only when the request brought no totals.
        getSessionPage(request, configElement, p);
        request.setAttribute("Pagination", p);
    }
    
    /**
     * 将PagenationDTO的属性都放入session中。
     * 判断页面传过来的PagenationDTO中是否包含记录数，总页数的信息。
     * 如果没有，则取session中已经保存的PagenationDTO中的相关信息，
     * 并且将行数,当前页放入页面传过来的PagenationDTO中。
     * 
     * 如果上面的条件不成立则将此次的页面的PagenationDTO放入session中的Map中
     */
    private void getSessionPage(ServletRequest request,ConfigElement configElement,PaginationDTO pageinfo){
        // PaginationMap in the session maps a page's LINKNAME to its last PaginationDTO.
        // isMenu=yes drops the whole map before this lookup, so a menu click starts from fresh
        // paging.
        Map paginationMap = new HashMap();
        PaginationDTO sessionpagination = null;
        
        //如果是左侧树选功能菜单,去除上一个功能的分页数据,没有必要再做无用功
        if((request.getParameter("isMenu")!=null)&&(request.getParameter("isMenu").equalsIgnoreCase("yes"))){        
            ((HttpServletRequest)request).getSession().removeAttribute("PaginationMap");
        }
        
        //如果UI页面中包含TABPAGECONFIG标签的内容，无需将pegenation放入SESSION中
        if(configElement.get("TABPAGECONFIG")==null){
        
            // Pages configured with TABPAGECONFIG neither read nor write this map.
            if(((HttpServletRequest)request).getSession().getAttribute("PaginationMap")!=null){
                paginationMap =(Map)((HttpServletRequest)request).getSession().getAttribute("PaginationMap");
                if(paginationMap.containsKey(configElement.get("LINKNAME"))){
                    sessionpagination = (PaginationDTO)paginationMap.get(configElement.get("LINKNAME"));
                }
            }
            
            // A request with no totals (totalpages and totalrows both 0) is treated as a return to
            // the page. Rows, current page and totals are restored from the stored DTO, and a
            // stored current page of 0 becomes page 1.
            if(pageinfo.getTotalpages() == 0 && pageinfo.getTotalrows() == 0 && sessionpagination!=null){
                pageinfo.setRows(sessionpagination.getRows());
                pageinfo.setCurrpage(sessionpagination.getCurrpage());
                if(sessionpagination.getCurrpage()==0){
                    pageinfo.setCurrpage(1);//设置第一页
                }
                pageinfo.setTotalpages(sessionpagination.getTotalpages());
                pageinfo.setTotalrows(sessionpagination.getTotalrows());
            }else if(!pageinfo.equals(sessionpagination)){
                // Otherwise the new DTO replaces the stored one for this LINKNAME. When the map
                // came from the session it is changed in place before it is stored again.
                paginationMap.put(configElement.get("LINKNAME"), pageinfo);
                ((HttpServletRequest)request).getSession().setAttribute("PaginationMap",paginationMap);
            }
        }
    }
    /**
     * 根据config中的QUERYWFSTATUS来建立查询业务状态的sql语句
     */
    private void buildWfstatusSql(ServletRequest request,ConfigElement conditions){
        // Only entries with a STATUS add terms. For statuses "1" and "3" the result is " (wfstatus
        // = '1' or wfstatus = '3')".
        List fields = conditions.getAttributeList(new String[]{"LINKNAME","STATUS"});
        StringBuffer status = new StringBuffer();
        for(int i =0; i<fields.size();i++){
            Map m = (Map)fields.get(i);
            if(m.get("STATUS") != null){
                if(status.length()==0)            
                    status.append(" (wfstatus = '").append(m.get("STATUS").toString()).append("'");
                else
                    status.append(" or wfstatus = '").append(m.get("STATUS").toString()).append("'");
            }
            // The closing parenthesis is added on the last entry if any term exists, even when
            // that last entry has no STATUS. An empty list adds nothing.
            if(i == fields.size()-1 && status.length()>0){
                status.append(")");
            }
        }
        // The status group goes in front of any existing sql_param, which is wrapped as "and ( …
        // )".
        if(status.length()>0){//如果status存在则与配置中的QUERYWFSTATUS条件列表中组成SQL条件语句
            if(request.getAttribute("sql_param")!=null)
                request.setAttribute("sql_param",new StringBuffer().append(status.toString()).append(" and (").append(request.getAttribute("sql_param")).append(" ) ").toString());
            else
                request.setAttribute("sql_param",status.toString());
        }
    }
    /**
     * 决策信息中心的功能特从用户的配置中取得资金支付单位，覆盖掉用户原有的资金支付单位
     * @param request
     */
    private void manageFasBdgagency(ServletRequest request){
      // The mainmenu parameter is compared with the menu code below. A missing parameter counts as
      // every other menu and triggers the restore branch.
      String mainmenu = "";
      if((request.getParameter("mainmenu")!=null)&&(request.getParameter("mainmenu")!="")){
          mainmenu = request.getParameter("mainmenu").toString();
      }
      HttpSession session = ((HttpServletRequest)request).getSession();
      Object oldcurrentagency = session.getAttribute("oldcurrentagency");//取出用户的原有资金支付单位 
      // The user's own agency is saved in oldcurrentagency only once, while nothing is saved.
      // Repeated visits to this menu therefore do not overwrite it with the substituted agency.
      if(mainmenu.equals("68000000")){//决策信息中心菜单编码
          if(session.getAttribute("fascurrentagency") != null){//该使用单位存在，说明用户配置了决策信息中心的资金支付单位
                if(session.getAttribute("oldcurrentagency") == null){
                    session.setAttribute("oldcurrentagency", session.getAttribute("currentuseragency"));
                }
                session.setAttribute("currentuseragency", session.getAttribute("fascurrentagency"));//设置为决策信息中心功能的单位               
          }
      }else{
          // On any other request the saved agency is put back and the saved copy removed. When
          // nothing was saved, the session is left unchanged.
          if(oldcurrentagency != null){//原有用户的资金支付单位
              session.setAttribute("currentuseragency", oldcurrentagency);//把原有的单位设置为用户的当前使用单位
              session.removeAttribute("oldcurrentagency");//从session中删除
          }          
      }
       
  }
    /**
     * getDefVal returns a field list only when the page has no saved or configured defaults. Only
     * fields with ISVISIBLE "1" are used, and every field must carry ISVISIBLE, or equals throws.
     */
    private void converDefaultVal(HttpServletRequest request, ConfigElement configElement){
        if(configElement == null) return;
        List conditionList = new ArrayList();
        List fields = getDefVal(request,configElement);
        if(fields == null)
            return;
        
        for(int i=0; i < fields.size();i++){
            Map m = (Map)fields.get(i);
            String field = (String)m.get("COLID");
            String elementtype = (String)m.get("TYPE");
            String isvisible=(String)m.get("ISVISIBLE");
            if(isvisible.equals("1")){
                // A "di" range takes "start,end" tokens from DEFAULTVAL. With "firstday,lastday",
                // bounds are added for the first and last day of the current month. On a numeric
                // column they are compared as epoch milliseconds through timeConvert; otherwise
                // they are compared as yyyyMMdd text.
                if ("di".equalsIgnoreCase(elementtype)) {
                    String date = ""; 
                    boolean isNumDate = chkDateColsType(request, configElement, field);
                    String firstday = "";
                    String lastday = "";
                    String defaultval = (String)m.get("DEFAULTVAL");
                    if(defaultval!=null&&!"".equals(defaultval)){
                        Map map = getCurrentDate(defaultval);
                        if(map!=null&&map.size()>0){
                            if(map.get("firstday")!=null){
                                firstday = (String)map.get("firstday");
                            }
                            if(map.get("lastday")!=null){
                                lastday = (String) map.get("lastday");
                            }
                        }
                        date = firstday;
                        if(date!=null&&date.trim().length()>0){
                            if (isNumDate)
                                conditionList.add(new StringBuffer().append("(").append(field).append(">=to_number('").append(timeConvert(date,true)).append("'))").toString());
                            else
                                conditionList.add(new StringBuffer().append("(").append(field).append(">='").append(date).append("')").toString());
                        }
                        date = lastday;
                        if(date!=null&&date.trim().length()>0){
                            if (isNumDate)
                                conditionList.add(new StringBuffer().append("(").append(field).append("<=to_number('").append(timeConvert(date,false)).append("'))").toString());
                            else
                                conditionList.add(new StringBuffer().append("(").append(field).append("<='").append(date).append("')").toString());
                        }
                    }
                }
                else {
                    // For "d" and "date" fields a DEFAULTVAL token takes the place of the request
                    // parameter. For every other type no condition is added, whether a parameter
                    // is present or not.
                    String param = request.getParameter(m.get("COLID").toString());
                    if("d".equalsIgnoreCase(elementtype)||"date".equalsIgnoreCase(elementtype)){
                        String defaultVal = (String)m.get("DEFAULTVAL");
                        Map map = getCurrentDate(defaultVal);
                        if(map!=null&&map.size()>0){
                            param = (String)map.get("firstday");
                        }
                    }
                    // A "d" field on a numeric column becomes a to_char prefix match. Otherwise it
                    // becomes an exact yyyyMMdd match, for example DEFAULTVAL "now" gives
                    // "(VDATE='<today as yyyyMMdd>')". A "date" field is compared through to_date.
                    if(param != null){
                        if("d".equalsIgnoreCase(elementtype)){
                            boolean isNumDate = chkDateColsType(request, configElement, field);
                            if(isNumDate){
                                getCovertTimeCondition(conditionList,field, param);
                            } else {
                                conditionList.add(new StringBuffer().append("(").append(field).append("='").append(param.replaceAll("-","")).append("')").toString());
                            }
                        } else if ("date".equalsIgnoreCase(elementtype)) {
                            conditionList.add(new StringBuffer().append("(").append(field).append("=to_date('").append(param.replaceAll("-","").replaceAll("'", "''")).append("','YYYYMMDD'))").toString());
                        } 
                    }
                }
            }
        }
        // The conditions are joined with " and ", and the result goes in front of any existing
        // sql_param.
        StringBuffer sqlCondition = new StringBuffer();
        for(int i = 0; i<conditionList.size();i++){
            sqlCondition = sqlCondition.append(conditionList.get(i).toString());
            if(i < conditionList.size()-1)
                sqlCondition = sqlCondition.append(" and ");
        }
        if(sqlCondition.toString().trim().length()> 0){
            if(request.getAttribute("sql_param")!=null)
                request.setAttribute("sql_param", new StringBuffer().append(sqlCondition.toString()).append(" and (").append(request.getAttribute("sql_param")).append(" ) ").toString());
            else
                request.setAttribute("sql_param",sqlCondition.toString());
            
        }
    }
    /**
     * 根据用户自定义标记取出默认查询值并填入request中
     * @param request
     * @param configElement
     */
    private boolean convertDefaultParam(HttpServletRequest request, ConfigElement configElement){
        // The method returns true and sets hasDefaultS true once defaults exist, even if no
        // condition could be built from them. It returns false only when the page has no
        // QueryConditions or no defaults.
        ConfigElement conditions = (ConfigElement)configElement.get("QueryConditions");
        if(conditions == null){
            request.setAttribute("hasDefaultS",new Boolean(false));
            return false;
        }
        // Each default carries COLID, ITEMID and ITEMVALUE. Saved user conditions may also carry
        // ITEMCODE.
        List defaultS = getDefaultByUserid(request,configElement);
        if(defaultS == null || defaultS.size()==0){
            request.setAttribute("hasDefaultS",new Boolean(false));
            return false;
        }
          // COLID, COLNAME, ISVISIBLE and TYPE are read from each query field so that it can be
          // matched against the defaults.
          List fields = conditions.getAttributeList(new String[]{"COLID","COLNAME","ISVISIBLE","TYPE"});
          List conditionList = new ArrayList();
          for(int j = 0; j < defaultS.size(); j++){
              Map dm = (Map)defaultS.get(j);
              String myName = (String)dm.get("COLID");
              // A COLID prefix is cut off up to the first "_" at a position above 0. "start_vdate"
              // becomes "vdate", while "_x" stays as it is. The field that matches is then marked
              // visible so it can take part below.
              int num=myName.indexOf("_");
              if(num>0)
                  myName=myName.substring(num+1);
              for(int k = 0; k < fields.size(); k++){
                    Map fm = (Map)fields.get(k);
                    String fName = (String)fm.get("COLID");
                    if(myName.equals(fName)){
                        if(!"1".equals(fm.get("ISVISIBLE").toString()))
                        fm.put("ISVISIBLE", "1");
                    }
              }
            // Each default is put into request attributes: COLID holds ITEMID (or ITEMVALUE when
            // there is no ITEMID), "hidden_"+COLID holds ITEMVALUE, and "COLID_valuecode" holds
            // ITEMCODE. The second loop reads these attributes back.
            if(dm.get("ITEMID") != null){//hidden 隐藏域
                request.setAttribute((String)dm.get("COLID"), dm.get("ITEMID"));//设置条件的编码或值
                request.setAttribute(new StringBuffer().append("hidden_").append((String)dm.get("COLID")).toString(), dm.get("ITEMVALUE"));//设置注释信息的值
                if(dm.get("ITEMCODE")!=null)
                request.setAttribute(new StringBuffer().append((String)dm.get("COLID")).append("_valuecode").toString(), dm.get("ITEMCODE"));//设置多选下拉值
            }else{
                request.setAttribute(new StringBuffer().append("hidden_").append((String)dm.get("COLID")).toString(), dm.get("ITEMVALUE"));//设置注释信息的值
                request.setAttribute((String)dm.get("COLID"), dm.get("ITEMVALUE"));
            }
            } 
          String sqlCondition = "";
          // getAmtFlag may consume the session's one-shot "amtunit". Calling it moves that value
          // to the page's "<LINKNAME>_amtunit" key.
          String amtFlag = getAmtFlag(request,configElement);
          for(int i = 0; i < fields.size(); i++){
              Map m = (Map)fields.get(i);           
              String field = m.get("COLID").toString().trim();
              // Each visible field (ISVISIBLE "1" or "2") is matched case-insensitively with
              // defaults whose COLID, after the prefix is cut, equals the field name. Range types
              // read the "start_", "end_", "min_" and "max_" attributes set above.
              for(int j = 0; j < defaultS.size(); j++){
              Map dm = (Map)defaultS.get(j);      
              String dmField= dm.get("COLID").toString().trim();
              String tmpField = dmField;
              if(tmpField.indexOf("_")>0)
                  tmpField = tmpField.substring(tmpField.indexOf("_")+1);
              if(tmpField.equalsIgnoreCase(field) && (m.get("ISVISIBLE").equals("1") || m.get("ISVISIBLE").equals("2"))){
                
                  // A "di" range default must be stored as "start_X" and "end_X". An ITEMVALUE
                  // "yyyy-MM-dd" loses its dashes. A numeric column compares epoch milliseconds,
                  // and the end bound is moved one day later.
                  if ("di".equalsIgnoreCase(m.get("TYPE").toString())){
                      String date = ""; 
                      //既是startday，也是enday，取日历结果。如：yyyy-MM-dd的日期从request取出，缺省情况日历默认值
                      if(request.getAttribute(new StringBuffer().append("start_").append(m.get("COLID").toString()).toString()) != null)
                          date = request.getAttribute(new StringBuffer().append("start_").append(m.get("COLID").toString()).toString()).toString().replaceAll("-", "");
                      boolean isNumDate = chkDateColsType(request, configElement, field);
                      if(date!=null&&date.trim().length()>0){
                          if (isNumDate)
                              conditionList.add(new StringBuffer().append("(").append(field).append(">=to_number('").append(timeConvert(date,true)).append("'))").toString());
                          else
                            conditionList.add(new StringBuffer().append("(").append(field).append(">='").append(date).append("')").toString());
                      }
                      if(request.getAttribute(new StringBuffer().append("end_").append(m.get("COLID").toString()).toString()) != null)
                          date = request.getAttribute(new StringBuffer().append("end_").append(m.get("COLID").toString()).toString()).toString().replaceAll("-", "");  
                      if(date!=null&&date.trim().length()>0){
                          if (isNumDate)
                              conditionList.add(new StringBuffer().append("(").append(field).append("<=to_number('").append(timeConvert(date,false)).append("'))").toString());
                          else
                            conditionList.add(new StringBuffer().append("(").append(field).append("<='").append(date).append("')").toString());
                      }
                  }else if ("si".equalsIgnoreCase(m.get("TYPE").toString()) || "selecti".equalsIgnoreCase(m.get("TYPE").toString())){//取下拉文本的范围值，yyyyMMdd直接从request中取
                      String date = ""; 
                      if(request.getAttribute(new StringBuffer().append("start_").append(m.get("COLID").toString()).toString()) != null)
                          date = request.getAttribute(new StringBuffer().append("start_").append(m.get("COLID").toString()).toString()).toString().replaceAll("-", "");
                        if(date!=null&&date.trim().length()>0){
                            conditionList.add(new StringBuffer().append("(").append(field).append(">='").append(date).append("')").toString());
                        }
                        if(request.getAttribute(new StringBuffer().append("end_").append(m.get("COLID").toString()).toString()) != null)
                            date = request.getAttribute(new StringBuffer().append("end_").append(m.get("COLID").toString()).toString()).toString().replaceAll("-", "");  
                        if(date!=null&&date.trim().length()>0)
                            conditionList.add(new StringBuffer().append("(").append(field).append("<='").append(date).append("')").toString());
                  }else if ("ti".equalsIgnoreCase(m.get("TYPE").toString())) {     //数值范围条件
                      // "ti" bounds are compared as quoted text. On a numeric column with an
                      // amount unit other than "1", the column is first divided by the unit and
                      // rounded to two places, for example "(round(AMT/10000,2)>='5')".
                      String data = "";
                        boolean isNum = chkDateColsType(request,configElement, field);
                      if(request.getAttribute(new StringBuffer().append("min_").append(m.get("COLID")).toString()) != null ){
                          data = request.getAttribute(new StringBuffer().append("min_").append(m.get("COLID").toString()).toString()).toString();
                          if(data!=null&&data.trim().length()>0){
                              if(isNum&&!"1".equals(amtFlag))
                                  conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)>='").append(data).append("')").toString());
                              else
                                  conditionList.add(new StringBuffer().append("(").append(field).append(">='").append(data).append("')").toString());
                          }
                      }
                      if(request.getAttribute(new StringBuffer().append("max_").append(m.get("COLID")).toString()) != null ){
                          data = request.getAttribute(new StringBuffer().append("max_").append(m.get("COLID").toString()).toString()).toString();
                          if(data!=null&&data.trim().length()>0){
                              if(isNum&&!"1".equals(amtFlag))
                                  conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)<='").append(data).append("')").toString());
                              else
                                  conditionList.add(new StringBuffer().append("(").append(field).append("<='").append(data).append("')").toString());
                          }
                      }
                  }else if ("ni".equalsIgnoreCase(m.get("TYPE").toString())) { //填入数值范围条件
                        // "ni" bounds must parse as doubles and are written unquoted. "5" becomes
                        // "(F>=5.0)". Values that do not parse are skipped without adding a
                        // condition.
                        if(request.getAttribute(new StringBuffer().append("min_").append(m.get("COLID")).toString()) != null ){
                               String data = request.getAttribute(new StringBuffer().append("min_").append(m.get("COLID").toString()).toString()).toString();
                               if(data!=null&&data.trim().length()>0){
                                   try{
                                       if("1".equals(amtFlag))
                                           conditionList.add(new StringBuffer().append("(").append(field).append(">=").append(Double.parseDouble(data)).append(")").toString());
                                       else
                                           conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)>=").append(Double.parseDouble(data)).append(")").toString());
                                   }catch(NumberFormatException e){
                                   }
                               }
                           }
                           if(request.getAttribute(new StringBuffer().append("max_").append(m.get("COLID")).toString()) != null ){
                               String data = request.getAttribute(new StringBuffer().append("max_").append(m.get("COLID").toString()).toString()).toString();
                               if(data!=null&&data.trim().length()>0){
                                   try{
                                       if("1".equals(amtFlag))
                                           conditionList.add(new StringBuffer().append("(").append(field).append("<=").append(Double.parseDouble(data)).append(")").toString());
                                       else
                                           conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)<=").append(Double.parseDouble(data)).append(")").toString());
                                   }catch(NumberFormatException e){
                                   }
                               }
                           }
                   }else{ //如果是一括选择器，取s_itemid或m_itemid所有条件映射到sql
                       // The other types use the plain COLID attribute. The "hidden_" attribute is
                       // always set for defaults, so the picker branches below apply.
                       String param = null;
                       if(request.getAttribute(m.get("COLID").toString()) != null)
                           param = request.getAttribute(m.get("COLID").toString()).toString();
                       if(param!= null && param.trim().length() > 0){
                           if(request.getAttribute(new StringBuffer().append("hidden_").append(m.get("COLID").toString()).toString()) != null){//只针对括选器情况
                               // Multi-value pickers trim one leading and one trailing comma and
                               // join the values with OR, unquoted. ",1,2," becomes "(F=1 or
                               // F=2)". A "continue" moves on to the next default for the same
                               // field without the break below.
                               if("m".equalsIgnoreCase(m.get("TYPE").toString()) || "me".equalsIgnoreCase(m.get("TYPE").toString()) || "dm".equalsIgnoreCase(m.get("TYPE").toString()) || "program_m".equalsIgnoreCase(m.get("TYPE").toString())){
                                   if(param.lastIndexOf(',')==param.length()-1){
                                       param=param.substring(0,param.lastIndexOf(','));
                                   }
                                   if(param.startsWith(","))
                                       param=param.substring(1);
                                   //组成多值条件，如select * from ta where xxx=111 or xxx=222
                                   conditionList.add(new StringBuffer().append("(").append(field).append("=")
                                           .append(param.replaceAll(",", new StringBuffer().append(" or ").append(field).append("=").toString()))
                                           .append(")").toString());
                                   continue;
                               }else if("n".equalsIgnoreCase(m.get("TYPE").toString())){//数字，必须单值，直接组成条件
                                   conditionList.add(new StringBuffer().append("(").append(field).append("=").append(param).append(")").toString());
                                   continue;
                               }
                           }
                           //可多可单值括选器，如处理treeview
                           if("intree".equalsIgnoreCase(m.get("TYPE").toString())){
                               // "intree" joins several comma-separated values as quoted
                               // equalities. A single value becomes a "%value%" LIKE.
                               if(param.lastIndexOf(',')==param.length()-1){
                                 param=param.substring(0,param.lastIndexOf(','));
                             }
                             param=(param.startsWith(","))?param.substring(1):param;
                             if(param.indexOf(",")!=-1){
                                 //组成多值条件
                                 conditionList.add(new StringBuffer().append("(").append(field).append("= '")
                                         .append(param.replaceAll(",", new StringBuffer().append("' or ").append(field).append("='").toString()))
                                         .append("')").toString());
                             }else{
                                 param = param.replaceAll("'", "\\\\\\'").trim();
                                 conditionList.add(new StringBuffer().append("(").append(field).append(" like '%").append(param).append("%')")
                                         .toString());
                             }
                             continue;
                           }else{
                               // "t" text search adds one LIKE for the whole value and one for
                               // each comma part. On numeric columns with amount unit "1", the
                               // value is scaled by 100 and matched against F*100. Otherwise the
                               // rounded, unit-scaled column is matched.
                               if("t".equalsIgnoreCase(m.get("TYPE").toString())){
                                   boolean isNum = chkDateColsType(request, configElement, field);
                                   if(param.indexOf(",")!=-1){
                                       StringBuffer sqlbuf = new StringBuffer();
                                       if(!isNum){
                                           sqlbuf.append(new StringBuffer().append("((").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'").trim()).append("%')").toString());
                                           String[] params = param.split(",");
                                           for(int k = 0; k < params.length; k++){
                                               sqlbuf.append(new StringBuffer().append(" or (").append(field).append(" like '%").append(params[k].replaceAll("'", "\\\\\\'").trim()).append("%')").toString());
                                           }
                                       } else if("1".equals(amtFlag)){
                                           sqlbuf.append(new StringBuffer().append("((").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'").trim()).append("%')").toString());
                                           String[] params = param.split(",");
                                           for(int k = 0; k < params.length; k++){
                                               // getBigDe("12.5","100") gives "1250". Input that is
                                               // not numeric throws NumberFormatException from
                                               // BigDecimal, and nothing catches it on this path.
                                               param = getBigDe(params[k],"100");
                                               sqlbuf.append(new StringBuffer().append(" or (").append(field).append("*100 like '%").append(param).append("%')").toString());
                                           }
                                       } else {
                                           sqlbuf.append(new StringBuffer().append("((").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'").trim()).append("*").append(amtFlag).append("%')").toString());
                                           String[] params = param.split(",");
                                           for(int k = 0; k < params.length; k++){
                                               param = getBigDe(params[k],amtFlag);
                                               sqlbuf.append(new StringBuffer().append(" or (round(").append(field).append("/").append(amtFlag).append(",2)*").append(amtFlag).append(" like '%").append(param).append("%')").toString());
                                           }
                                       }
                                       sqlbuf.append(")");
                                       conditionList.add(sqlbuf.toString());
                                   } else {
                                       if(!isNum)
                                           conditionList.add(new StringBuffer().append("(").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'").trim()).append("%')").toString());
                                        else if("1".equals(amtFlag)){
                                           param = getBigDe(param,"100");
                                           conditionList.add(new StringBuffer().append("(").append(field).append("*100 like '%").append(param).append("%')").toString());
                                       } else {
                                           param = getBigDe(param,amtFlag);
                                           conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)*").append(amtFlag).append(" like '%").append(param).append("%')").toString());
                                       }
                                   }
                               }else{
                                   // "e" and "select" give an exact quoted match. "like" gives a
                                   // "%value%" match.
                                   if("e".equalsIgnoreCase(m.get("TYPE").toString()) || "select".equalsIgnoreCase(m.get("TYPE").toString())){
                                       conditionList.add(new StringBuffer().append("(").append(field).append("='").append(param.replaceAll("'", "\\\\\\'")).append("')").toString());
                                   }else{
                                       if("like".equalsIgnoreCase(m.get("TYPE").toString())){
                                           //只能单次模糊查询，不能进行，分段查询
                                           conditionList.add(new StringBuffer().append("(").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'")).append("%')").toString());
                                       }else {
                                           // Single-select types give an unquoted equality only
                                           // when the value has no comma. A comma-separated value
                                           // adds no condition.
                                           if("s".equalsIgnoreCase(m.get("TYPE").toString()) || "se".equalsIgnoreCase(m.get("TYPE").toString()) ||"ds".equalsIgnoreCase(m.get("TYPE").toString()) || "inputtips".equalsIgnoreCase(m.get("TYPE").toString())){
                                               if(param.indexOf(",") == -1)//不适用单选参与模糊查询
                                                   conditionList.add(new StringBuffer().append("(").append(field).append("=").append(param).append(")").toString());
                                           } else {
                                               // "d" on a numeric column becomes a to_char prefix
                                               // match. Otherwise it is an exact yyyyMMdd text
                                               // match. "dym" is also exact text, "date" goes
                                               // through to_date, and "amtinput" loses its
                                               // thousands separators before the equality.
                                               if ("d".equalsIgnoreCase(m.get("TYPE").toString())){
                                                   boolean isNumDate = chkDateColsType(request, configElement, field);
                                                   if(isNumDate == true){
                                                       getCovertTimeCondition(conditionList,field, param);
                                                   } else{
                                                       conditionList.add(new StringBuffer().append("(").append(field).append("='").append(param.replaceAll("-","")).append("')").toString());
                                                   }                                                         
                                               } else if ("dym".equalsIgnoreCase(m.get("TYPE").toString())) {
                                                   conditionList.add(new StringBuffer().append("(").append(field).append("='").append(param.replaceAll("-","")).append("')").toString());
                                               } else if ("date".equalsIgnoreCase(m.get("TYPE").toString())) {
                                                   conditionList.add(new StringBuffer().append("(").append(field).append("=to_date('").append(param.replaceAll("-","").replaceAll("'", "''")).append("','YYYYMMDD'))").toString());
                                               } else if ("amtinput".equalsIgnoreCase(m.get("TYPE").toString())) {
                                                   if (param != null && param.trim().length() > 0) {
                                                       try {
                                                           param = param.replaceAll(",", "");
                                                           if ("1".equals(amtFlag))
                                                               conditionList.add(new StringBuffer().append("(").append(field).append("=").append(param).append(")").toString());
                                                           else
                                                               conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)=").append(param).append(")").toString());
                                                       } catch (NumberFormatException e) {
                                                       }
                                                   }
                                               }
                                           }                                             
                                       }
                                   }
                               }
                           }
                       }                  
                     }
                   // After the first matching default has produced its conditions, the scan moves
                   // on to the next field. Later defaults for the same field are then ignored.
                   break;
                 }
              }
          }
        // The conditions are joined with " and ". Unlike doFilter, the govid/acctyear restriction
        // is appended after them.
        for(int i = 0; i<conditionList.size();i++){
            sqlCondition = new StringBuffer().append(sqlCondition).append(conditionList.get(i).toString()).toString();
            if(i < conditionList.size()-1)
                sqlCondition = new StringBuffer().append(sqlCondition).append(" and ").toString();
        }
          // In single-datasource mode the result is never empty. With no conditions it is just "
          // govid= G and acctyear= Y ".
          if(!gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()){
              //新增同一个单位年度内可以共享的查询条件
              if(sqlCondition.length()>0)
                  sqlCondition = new StringBuffer().append(sqlCondition).append(" and ").toString();
              sqlCondition = new StringBuffer().append(sqlCondition).append(" govid= ").append(request.getSession().getAttribute("logingovid")).append(" and acctyear= ").append(request.getSession().getAttribute("loginacctyear")).append(" ").toString();            
          }
          if(sqlCondition.trim().length()>0){
              if(request.getAttribute("sql_param")!=null)
                  request.setAttribute("sql_param",new StringBuffer().append(sqlCondition).append(" and (").append(request.getAttribute("sql_param")).append(" ) ").toString());
              else
                  request.setAttribute("sql_param",sqlCondition);
          }
          request.setAttribute("hasDefaultS",new Boolean(true));
          return true;
    }
    
    
    /**
     * 根据自定义录入来定义查询期间标准时间
     * @param defaultval
     * @return Map
     */
    private Map getCurrentDate(String defaultval){
        // Returns null for a null or empty value. For "yearfirstday,now" the map holds the year
        // start and today as yyyyMMdd. ",now" sets only lastday.
        Map map = new HashMap();
        if(defaultval!=null&&!"".equals(defaultval)){
            String arr[] = defaultval.split(",");
            if(arr.length>0&&arr[0]!=null&&!"".equals(arr[0]))
                map.put("firstday", getCalendar(arr[0]));
            //最后一天
            if(arr.length>1&&arr[1]!=null&&!"".equals(arr[1]))
                map.put("lastday", getCalendar(arr[1]));
        }else
            return null;
        return map;
    }
    /**
     * Turns a keyword into a yyyyMMdd date of the current calendar. "now" is today, "firstday" and
     * "lastday" are the first and last day of this month, and "yearfirstday" is the first day of
     * this year. Any other word gives "".
     */
    private String getCalendar(String defaultval){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        if(defaultval.equals("now")){
            return dateFormat.format(calendar.getTime());
        }else if(defaultval.equals("firstday")){//取月初
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            return dateFormat.format(calendar.getTime());
        }else if(defaultval.equals("lastday")){//取月末
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            return dateFormat.format(calendar.getTime());
        }else if(defaultval.equals("yearfirstday")){//取年初
            calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
            return dateFormat.format(calendar.getTime());
        }else{//自定义不存在
            return "";
        }
    }
    
    /**
     * Defaults come from the user's saved conditions when they exist. Otherwise they come from the
     * page's DefaultQueryConditions. Users of type 1 or 2 always get the page defaults. The method
     * returns null when the page has no lowercase "linkname" or no DefaultQueryConditions.
     */
    private List getDefaultByUserid(HttpServletRequest request, ConfigElement configElement){
        UserDTO user = (UserDTO)(request.getSession().getAttribute("currentuser"));
        int userid = 0;
        String linkname="";
        if(configElement.get("linkname") != null){
            linkname = configElement.get("linkname").toString();
            MyConditionBO myConditionBO = ServiceFactory.getMyCondtionBO();
            boolean hasMyCon = false;
            // The saved conditions belong to the acting user: accuserid when it is non-zero,
            // otherwise the current user's id. The method expects a "currentuser" in the session.
            if(user.getType() != 2 && user.getType() != 1){
                if(SecureUtil.getAuthUser().getAccuserid() != 0){
                    userid = SecureUtil.getAuthUser().getAccuserid();
                }else{
                    userid = SecureUtil.getCurrentUser().getUserid();
                }
                    hasMyCon = myConditionBO.chkHasMyCon(linkname,userid);
            }
            if(user.getType() != 2 && user.getType() != 1  && hasMyCon ){
                return myConditionBO.findDefCondition(linkname, userid);
            }else{
                ConfigElement dConditions = (ConfigElement)configElement.get("DefaultQueryConditions");
                if(dConditions == null) return null;
                return dConditions.getAttributeList(new String[]{"COLID","ITEMID","ITEMVALUE"});
            }
        } else
        return null;
    }

    /**
     * Returns the query fields only when the page has no defaults, so that converDefaultVal builds
     * conditions from DEFAULTVAL. It returns null when saved or configured defaults exist, when
     * QueryConditions is missing, or when "linkname" is unset.
     */
    private List getDefVal(HttpServletRequest request, ConfigElement configElement){
        if(configElement.get("QueryConditions") == null) return null;
        ConfigElement conditions = (ConfigElement)configElement.get("QueryConditions");
        if(conditions == null){
            return null;
        }
        //如果存在DefaultQueryConditions说明已经有默认值，则此条件中无需生成sql_param参数
        List fields = conditions.getAttributeList(new String[]{"COLID","COLNAME","ISVISIBLE","TYPE","DEFAULTVAL","BELONGTYPE"});
        UserDTO user = (UserDTO)(request.getSession().getAttribute("currentuser"));
        int userid = 0;
        String linkname="";
        if(configElement.get("linkname") != null){
            linkname = configElement.get("linkname").toString();
            MyConditionBO myConditionBO = ServiceFactory.getMyCondtionBO();
            boolean hasMyCon = false;
            if(user.getType() != 2 && user.getType() != 1){
                if(SecureUtil.getAuthUser().getAccuserid() != 0){
                    userid = SecureUtil.getAuthUser().getAccuserid();
                }else{
                    userid = SecureUtil.getCurrentUser().getUserid();
                }
                    hasMyCon = myConditionBO.chkHasMyCondition(linkname,userid);
            }
            // For eligible users with saved conditions, a non-empty default list means the page
            // already has defaults. An empty one still lets the DEFAULTVAL fields through.
            if(user.getType() != 2 && user.getType() != 1  && hasMyCon ){
                List list = myConditionBO.findDefCondition(linkname, userid);
                if(list != null && list.size() != 0)
                    return null;
                else
                    return fields;
            }else{
                // For all other users, a non-empty DefaultQueryConditions element takes the place
                // of DEFAULTVAL.
                ConfigElement dConditions = (ConfigElement)configElement.get("DefaultQueryConditions");
                if(dConditions != null && !dConditions.isEmpty())
                    return null;
                else
                return fields;
            }
        } else
        return null;
    }
    /**
     * Returns every query field, with ISVISIBLE forced to "1" for each COLID the user has saved.
     * The COLID must match exactly, with no prefix removed. Returns null only when QueryConditions
     * or "linkname" is missing.
     */
    private List getConditionByUserid(HttpServletRequest request, ConfigElement configElement){
        if(configElement.get("QueryConditions") == null) return null;
        ConfigElement conditions = (ConfigElement)configElement.get("QueryConditions");
        if(conditions == null){
            return null;
        }
        List fields = conditions.getAttributeList(new String[]{"COLID","COLNAME","ISVISIBLE","TYPE","DEFAULTVAL","BELONGTYPE"});
        UserDTO user = (UserDTO)(request.getSession().getAttribute("currentuser"));
        int userid = 0;
        String linkname="";
        if(configElement.get("linkname") != null){
            linkname = configElement.get("linkname").toString();
            MyConditionBO myConditionBO = ServiceFactory.getMyCondtionBO();
            boolean hasMyCon = false;
            if(user.getType() != 2 && user.getType() != 1){
                if(SecureUtil.getAuthUser().getAccuserid() != 0){
                    userid = SecureUtil.getAuthUser().getAccuserid();
                }else{
                    userid = SecureUtil.getCurrentUser().getUserid();
                }
                    hasMyCon = myConditionBO.chkHasMyCondition(linkname,userid);
            }
            // hasMyCon can be true only for users whose type is neither 1 nor 2. For everyone else
            // the fields are returned with their configured visibility.
            if(hasMyCon ){
                List myconList = myConditionBO.findConditionByUserid(linkname, userid);
                for(int i = 0; i<myconList.size();i++){
                    String myName= (String)(((Map)myconList.get(i)).get("COLID"));
                    for(int j = 0; j<fields.size();j++){
                      Map fm = (Map)fields.get(j);
                      String fName = (String)fm.get("COLID");
                      if(myName.equals(fName)){
                          if(!"1".equals(fm.get("ISVISIBLE").toString()))
                          fm.put("ISVISIBLE", "1");
                      }
                  }
                }
                return fields;
            }else{
              return fields;
            }
        } else
        return null;
    }
    /**
     * Builds conditions from the submitted form parameters for each visible field, joins them,
     * adds the govid/acctyear restriction in single-datasource mode, and puts the result in front
     * of sql_param. The returned value comes from remainSQL: true means saved session SQL replaced
     * what was built here.
     */
    private boolean convertParam(HttpServletRequest request, ConfigElement configElement){
        List fields;
        fields = getConditionByUserid(request,configElement);
        if(fields == null){
            return false;
        }
        List conditionList = new ArrayList();
        String sqlCondition = "";
        // getAmtFlag is called once for the whole form, so the same amount unit applies to every
        // amount field in this query.
        String amtFlag = getAmtFlag(request,configElement);
        for(int i = 0; i < fields.size(); i++){
              Map m = (Map)fields.get(i);
            if(m.get("ISVISIBLE").equals("1") || m.get("ISVISIBLE").equals("2")){
              String field = m.get("COLID").toString().trim();
              String elementType = m.get("TYPE").toString();
                // "di" takes "start_X" and "end_X" parameters with the dashes removed.
                // "2024-01-05" would become "20240105", and on a numeric column it is converted to
                // epoch milliseconds, with the end bound moved one day later.
                if ("di".equalsIgnoreCase(elementType)){
                    String date = ""; 
                    if(request.getParameter(new StringBuffer().append("start_").append(m.get("COLID").toString()).toString()) != null)
                        date = request.getParameter(new StringBuffer().append("start_").append(m.get("COLID").toString()).toString()).replaceAll("-", "");
                    boolean isNumDate = chkDateColsType(request, configElement, field);
                    if(date!=null&&date.trim().length()>0){
                        if (isNumDate)
                            conditionList.add(new StringBuffer().append("(").append(field).append(">=to_number('").append(timeConvert(date,true)).append("'))").toString());
                        else
                        conditionList.add(new StringBuffer().append("(").append(field).append(">='").append(date).append("')").toString());
                    }
                    date = "";
                    if(request.getParameter(new StringBuffer().append("end_").append(m.get("COLID").toString()).toString()) != null)
                        date = request.getParameter(new StringBuffer().append("end_").append(m.get("COLID").toString()).toString()).replaceAll("-", "");  
                    if(date!=null&&date.trim().length()>0){
                        if (isNumDate)
                            conditionList.add(new StringBuffer().append("(").append(field).append("<=to_number('").append(timeConvert(date,false)).append("'))").toString());
                        else
                        conditionList.add(new StringBuffer().append("(").append(field).append("<='").append(date).append("')").toString());
                    }
                }else if ("ti".equalsIgnoreCase(elementType)) { //填入数值范围条件
                    boolean isNum = chkDateColsType(request,configElement, field);
                    String data = request.getParameter(new StringBuffer().append("min_").append(m.get("COLID").toString()).toString());
                    if(data!=null&&data.trim().length()>0){
                        // Single quotes in the range text are doubled before the value goes
                        // between quotes.
                        data = data.replaceAll("'", "''");
                        if(isNum&&!"1".equals(amtFlag))
                            conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)>='").append(data).append("')").toString());
                        else
                        conditionList.add(new StringBuffer().append("(").append(field).append(">='").append(data).append("')").toString());
                    }
                    data = request.getParameter(new StringBuffer().append("max_").append(m.get("COLID").toString()).toString());
                    if(data!=null&&data.trim().length()>0){
                        data = data.replaceAll("'", "''");
                        if(isNum&&!"1".equals(amtFlag))
                            conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)<='").append(data).append("')").toString());
                        else
                            conditionList.add(new StringBuffer().append("(").append(field).append("<='").append(data).append("')").toString());
                    }
                }else if ("ni".equalsIgnoreCase(elementType)) { //填入数值范围条件
                    String data = request.getParameter(new StringBuffer().append("min_").append(m.get("COLID").toString()).toString());
                    if(data!=null&&data.trim().length()>0){
                        try{
                            if("1".equals(amtFlag))
                                conditionList.add(new StringBuffer().append("(").append(field).append(">=").append(Double.parseDouble(data)).append(")").toString());
                            else
                                conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)>=").append(Double.parseDouble(data)).append(")").toString());
                        }catch(NumberFormatException e){
                        }
                    }
                    data = request.getParameter(new StringBuffer().append("max_").append(m.get("COLID").toString()).toString());
                    if(data!=null&&data.trim().length()>0){
                        try{
                            if("1".equals(amtFlag))
                                conditionList.add(new StringBuffer().append("(").append(field).append("<=").append(Double.parseDouble(data)).append(")").toString());
                            else
                                conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)<=").append(Double.parseDouble(data)).append(")").toString());
                        }catch(NumberFormatException e){
                        }
                    }
                }else if ("si".equalsIgnoreCase(elementType) || "selecti".equalsIgnoreCase(elementType)){//取下拉文本的范围值，yyyyMMdd直接从request中取
                    String date = ""; 
                    if(request.getParameter(new StringBuffer().append("start_").append(m.get("COLID").toString()).toString()) != null)
                        date = request.getParameter(new StringBuffer().append("start_").append(m.get("COLID").toString()).toString()).replaceAll("-", "");
                    if(date!=null&&date.trim().length()>0){
                        conditionList.add(new StringBuffer().append("(").append(field).append(">='").append(date).append("')").toString());
                    }
                    date = "";
                    if(request.getParameter(new StringBuffer().append("end_").append(m.get("COLID").toString()).toString()) != null)
                        date = request.getParameter(new StringBuffer().append("end_").append(m.get("COLID").toString()).toString()).replaceAll("-", "");  
                    if(date!=null&&date.trim().length()>0)
                        conditionList.add(new StringBuffer().append("(").append(field).append("<='").append(date).append("')").toString());
                }else{ //如果是一括选择器，取s_itemid或m_itemid所有条件映射到sql
                    // BELONGTYPE "table,col" enables an indirect filter. The parameter COLID+col
                    // (for example "agencyidcode") is read and used below when the field's own
                    // value is empty.
                    String param = request.getParameter(m.get("COLID").toString());
                    String belongtypeparam = "";
                    String[] belongTypes = null;
                    if(m.get("BELONGTYPE") != null){
                        belongTypes = m.get("BELONGTYPE").toString().split(",");
                        if(belongTypes.length == 2){
                            belongtypeparam = request.getParameter(new StringBuffer().append(m.get("COLID").toString()).append(belongTypes[1]).toString());
                        }
                    }
                    if(param!= null && param.trim().length() > 0){
                        if(request.getParameter(new StringBuffer().append("hidden_").append(m.get("COLID").toString()).toString()) != null){//只针对括选器情况
                            // Here the multi-value pickers quote each value and double any quotes.
                            // ",a,b," gives "(F= 'a' or F='b')". Unlike convertDefaultParam, "sdm"
                            // is also accepted.
                            if("m".equalsIgnoreCase(elementType) || "me".equalsIgnoreCase(elementType) || "dm".equalsIgnoreCase(elementType) || "sdm".equalsIgnoreCase(elementType) || "program_m".equalsIgnoreCase(elementType)){
                                if(param.lastIndexOf(',')==param.length()-1){
                                    param=param.substring(0,param.lastIndexOf(','));
                                }
                                if(param.startsWith(","))
                                    param=param.substring(1);
                                //组成多值条件
                                conditionList.add(new StringBuffer().append("(").append(field).append("= '")
                                        .append(param.replaceAll("'", "''").replaceAll(",", new StringBuffer().append("' or ").append(field).append("='").toString()))
                                        .append("')").toString());
                                continue;
                            }else if("n".equalsIgnoreCase(elementType)){
                                // "n" with a hidden companion becomes a single quoted equality.
                                conditionList.add(new StringBuffer().append("(").append(field).append("='").append(param.replaceAll("'", "''")).append("')").toString());
                                continue;
                            }
                        }
                        // Same rule as the defaults: several values become quoted equalities, and
                        // a single value becomes a "%value%" LIKE.
                        if("intree".equalsIgnoreCase(elementType)){
                            if(param.lastIndexOf(',')==param.length()-1){
                                param=param.substring(0,param.lastIndexOf(','));
                            }
                            param=(param.startsWith(","))?param.substring(1):param;
                            if(param.indexOf(",")!=-1){
                                //组成多值条件
                                conditionList.add(new StringBuffer().append("(").append(field).append("= '")
                                        .append(param.replaceAll(",", new StringBuffer().append("' or ").append(field).append("='").toString()))
                                        .append("')").toString());
                            }else{
                                param = param.replaceAll("'", "\\\\\\'").trim();
                                conditionList.add(new StringBuffer().append("(").append(field).append(" like '%").append(param).append("%')")
                                        .toString());
                            }
                        }else if("t".equalsIgnoreCase(elementType)){
                            // The same text and amount LIKE rules as in convertDefaultParam.
                            // getBigDe("3","10000") gives "30000", which is matched against
                            // round(F/10000,2)*10000.
                            boolean isNum = chkDateColsType(request, configElement, field);
                            if(param.indexOf(",")!=-1){
                                StringBuffer sqlbuf = new StringBuffer();
                                if(!isNum){
                                    sqlbuf.append(new StringBuffer().append("((").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'").trim()).append("%')").toString());
                                    String[] params = param.split(",");
                                    for(int j = 0; j < params.length; j++){
                                        sqlbuf.append(new StringBuffer().append(" or (").append(field).append(" like '%").append(params[j].replaceAll("'", "\\\\\\'").trim()).append("%')").toString());
                                    }
                                } else if("1".equals(amtFlag)){
                                    sqlbuf.append(new StringBuffer().append("((").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'").trim()).append("%')").toString());
                                    String[] params = param.split(",");
                                    for(int j = 0; j < params.length; j++){
                                        param = getBigDe(params[j],"100");
                                        sqlbuf.append(new StringBuffer().append(" or (").append(field).append("*100 like '%").append(param).append("%')").toString());
                                    }
                                } else {
                                    sqlbuf.append(new StringBuffer().append("((").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'").trim()).append("%')").toString());
                                    String[] params = param.split(",");
                                    for(int j = 0; j < params.length; j++){
                                        param = getBigDe(params[j],amtFlag);
                                        sqlbuf.append(new StringBuffer().append(" or (round(").append(field).append("/").append(amtFlag).append(",2)*").append(amtFlag).append(" like '%").append(param).append("%')").toString());
                                    }
                                }
                                sqlbuf.append(")");
                                conditionList.add(sqlbuf.toString());
                            } else {
                                if(!isNum)
                                    conditionList.add(new StringBuffer().append("(").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'").trim()).append("%')").toString());
                                else if("1".equals(amtFlag)){
                                    param = getBigDe(param,"100");
                                    conditionList.add(new StringBuffer().append("(").append(field).append("*100 like '%").append(param).append("%')").toString());
                                } else {
                                    param = getBigDe(param,amtFlag);
                                    conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)*").append(amtFlag).append(" like '%").append(param).append("%')").toString());
                                }
                            }
                        }else if("e".equalsIgnoreCase(elementType) || "select".equalsIgnoreCase(elementType)){
                            conditionList.add(new StringBuffer().append("(").append(field).append("='").append(param.replaceAll("'", "\\\\\\'")).append("')").toString());
                        }else if("like".equalsIgnoreCase(elementType)){
                            //只能单次模糊查询，不能进行，分段查询
                            conditionList.add(new StringBuffer().append("(").append(field).append(" like '%").append(param.replaceAll("'", "\\\\\\'")).append("%')").toString());
                        }else if("s".equalsIgnoreCase(elementType) || "se".equalsIgnoreCase(elementType) ||"ds".equalsIgnoreCase(elementType) || "sds".equalsIgnoreCase(elementType) || "inputtips".equalsIgnoreCase(elementType)){
                            // Single-select types also accept "sds" here. The value is quoted with
                            // doubled quotes, and values containing a comma are skipped.
                            if(param.indexOf(",") == -1)//不适用单选参与模糊查询
                                conditionList.add(new StringBuffer().append("(").append(field).append("='").append(param.replaceAll("'", "''")).append("')").toString());
                        }else if("d".equalsIgnoreCase(elementType)){
                            boolean isNumDate = chkDateColsType(request, configElement, field);
                            if(isNumDate == true){
                                getCovertTimeCondition(conditionList,field, param.replaceAll("-",""));
                            }else{
                                conditionList.add(new StringBuffer().append("(").append(field).append("='").append(param.replaceAll("-","")).append("')").toString());
                            }
                        }else if("dym".equalsIgnoreCase(elementType)){
                            conditionList.add(new StringBuffer().append("(").append(field).append("='").append(param.replaceAll("-","")).append("')").toString());
                       } else if ("date".equalsIgnoreCase(elementType)) {
                            conditionList.add(new StringBuffer().append("(").append(field).append("=to_date('").append(param.replaceAll("-","").replaceAll("'", "''")).append("','YYYYMMDD'))").toString());
                       } else if ("amtinput".equalsIgnoreCase(elementType)) {
                           if (param != null && param.trim().length() > 0) {
                               try {
                                   param = param.replaceAll(",", "");
                                   if ("1".equals(amtFlag))
                                       conditionList.add(new StringBuffer().append("(").append(field).append("=").append(param).append(")").toString());
                                   else
                                       conditionList.add(new StringBuffer().append("(round(").append(field).append("/").append(amtFlag).append(",2)=").append(param).append(")").toString());
                               } catch (NumberFormatException e) {
                                   continue;                                                             
                               }
                           }
                       }
                    } else if (belongtypeparam != null && belongtypeparam.trim().length() > 0){
                        // When only the companion value is given, select types match through a
                        // subquery. BELONGTYPE "t_map,code" with value "01" adds "exists (select *
                        // from t_map where code = '01' and itemid = t.F)", so the main table must
                        // be aliased as t.
                        if("m".equalsIgnoreCase(elementType) || "s".equalsIgnoreCase(elementType) || "dm".equalsIgnoreCase(elementType) || "ds".equalsIgnoreCase(elementType) || "sdm".equalsIgnoreCase(elementType) || "sds".equalsIgnoreCase(elementType) || "se".equalsIgnoreCase(elementType) || "me".equalsIgnoreCase(elementType)){
                            conditionList.add(new StringBuffer().append("  ( exists (select * from ").append(belongTypes[0]).append(" where ").append(belongTypes[1]).append(" = '").append(belongtypeparam.trim().replaceAll("'", "''")).append("' and itemid = t.").append(field).append(") )").toString());
                        }
                    }
                }
            }
        }
        // The conditions are joined with " and ", and the government/year restriction is appended
        // afterwards.
        for(int i = 0; i<conditionList.size();i++){
            sqlCondition = new StringBuffer().append(sqlCondition).append(conditionList.get(i).toString()).toString();
            if(i < conditionList.size()-1)
                sqlCondition = new StringBuffer().append(sqlCondition).append(" and ").toString();
        }
          if(!gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()){
              //新增同一个单位年度内可以共享的查询条件
              if(sqlCondition.length()>0)
                  sqlCondition = new StringBuffer().append(sqlCondition).append(" and ").toString();
              sqlCondition = new StringBuffer().append(sqlCondition).append(" govid= ").append(request.getSession().getAttribute("logingovid")).append(" and acctyear= ").append(request.getSession().getAttribute("loginacctyear")).append(" ").toString();            
          }
          if(sqlCondition.trim().length()>0){
              if(request.getAttribute("sql_param")!=null)
                  request.setAttribute("sql_param",new StringBuffer().append(sqlCondition).append(" and (").append(request.getAttribute("sql_param")).append(" ) ").toString());
              else
                  request.setAttribute("sql_param",sqlCondition);
          }
          // remainSQL may replace the sql_param set just above with SQL saved earlier for this
          // page.
          return remainSQL(request);
    }
    
    /**
     * The session map "session_sql" is keyed by the request's UIConfigElement "linkname", not by
     * the element given to convertParam. isQuery=yes records the current sql_param, or "" when
     * there is none. A missing isQuery restores the saved value.
     */
    private boolean remainSQL(HttpServletRequest request){
        ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
        String sqlCondition = "";
        Map sqlMap = new HashMap();
            if(request.getSession().getAttribute("session_sql")!=null){
                sqlMap = (Map)request.getSession().getAttribute("session_sql");
            }
            // Without isQuery, a saved entry overwrites sql_param, and true tells callers to skip
            // defaults. A first search with isQuery=yes stores its SQL, and paging back with
            // fromquery=yes alone reuses it.
            if(request.getParameter("isQuery")==null){
                if(sqlMap.containsKey(configElement.get("linkname"))){
                    sqlCondition = (String)sqlMap.get(configElement.get("linkname"));
                    request.setAttribute("sql_param", sqlCondition);
                    return true;
                }
            }else if(request.getParameter("isQuery")!=null && request.getParameter("isQuery").equals("yes")){
                // Any isQuery value other than "yes" neither stores nor restores, and the method
                // returns false.
                if(request.getAttribute("sql_param")!=null){
                    sqlMap.put(configElement.get("linkname"), request.getAttribute("sql_param"));
                    request.getSession().setAttribute("session_sql", sqlMap);
                }else{
                    sqlMap.put(configElement.get("linkname"), "");
                    request.getSession().setAttribute("session_sql", sqlMap);
                }
            }
        return false;
    }
    /**
     * Multiplies the text value by the amount unit and formats it with no fraction digits, so a
     * fraction left over is rounded off. "12.5"×"100" gives "1250", and "0.123"×"100" gives "12".
     */
    private String getBigDe(String param,String amtFlag){
        param = param.replaceAll("'", "\\\\\\'").trim();
        BigDecimal bigValue = new BigDecimal(param);
        bigValue = bigValue.multiply(new BigDecimal(amtFlag));
        DecimalFormat df = new DecimalFormat("###############");//不科学计数，且整数、小数都不补0
        param = df.format(bigValue);
        return param;
    }
    /**
     * Matches a numeric date column by the leading digits of the day's epoch-millisecond value.
     * Trailing zeros are removed, and the first character is always kept.
     */
    private void getCovertTimeCondition(List conditionList,String field, String param){
        String newDate = timeConvert(param, true);
        for(int k=newDate.length()-1;k>0;k--){
            if(!"0".equals(String.valueOf(newDate.charAt(k)))){
                newDate = newDate.substring(0,k+1);
                break;
            }
        }
        // For a millisecond string "1600000000000" the condition becomes "(to_char(F) like
        // '16%')".
        conditionList.add(new StringBuffer().append("(to_char(").append(field).append(") like '").append(newDate).append("%')").toString());
    }
    /**
     * The advancedQuerySql parameter is put in front of sql_param as it is. queryconhtml is copied
     * to request scope for the page.
     */
    private void convertAdvancedParam(HttpServletRequest request){
        String sqlCondition = "";
        if(request.getParameter("advancedQuerySql") != null )
            sqlCondition = request.getParameter("advancedQuerySql");
        request.setAttribute("queryconhtml", request.getParameter("queryconhtml"));
        if(sqlCondition.trim().length()>0){
            if(request.getAttribute("sql_param")!=null)
                request.setAttribute("sql_param",new StringBuffer().append(sqlCondition).append(" and (").append(request.getAttribute("sql_param")).append(" ) ").toString());
            else
                request.setAttribute("sql_param",sqlCondition);
        }
    }
    /**
     * Removes as many leading characters as webRoot is long, without checking that they match
     * webRoot. Only ".do" and ".page" URLs produce a path.
     */
    private String getPath(String url, String webRoot){
        if(webRoot.length()>0){
            url = url.substring(webRoot.length());
        }
        if (url.indexOf(".do") > -1) {
            if (url.indexOf("?") > -1) {
                url = url.substring(0, url.indexOf("?"));
            }
        }else if (url.indexOf(".page") > -1) {
            if (url.indexOf("?") > -1) {
                // ".page" is replaced by ".do". "/a/b.page?x=1" cuts the five characters before
                // "?" and gives "/a/b.do". "/a/b.page" gives the same result.
                url = new StringBuffer().append(url.substring(0, url.indexOf("?") - 5)).append(".do").toString();
            } else
                url = new StringBuffer().append(url.substring(0, url.length() - 5)).append(".do").toString();
        }else
            return null;
        return url;
    }
    /**
     * Parses yyyyMMdd into epoch milliseconds. If parsing fails, the input text is kept and the
     * stack trace printed.
     */
    private String timeConvert(String date, boolean beginflag){
        String newDate = date;
        try{
            newDate = String.valueOf(DateUtil.parseDate("yyyyMMdd", date).getTime());
        }catch(Exception e){
            e.printStackTrace();
        }
        // An end date is moved 86400000 ms (one day) later, so "<=" reaches the following day's
        // midnight and covers the whole end day.
        if(!beginflag){//截止时间转化为毫秒
            newDate = String.valueOf(Long.parseLong(newDate) + 86400000L);//再转一天
        }
        return newDate;
    }
    /**
     * Returns true only when the element's voucher type has a table column whose code equals colid
     * (case-insensitive) and whose datatype is "N". No voucher type, or an AppException, gives
     * false. The same check decides both numeric-date and amount handling.
     */
    private boolean chkDateColsType(HttpServletRequest request,ConfigElement configElement,String colid){
        if(configElement.get("vouchTypeCode") != null){
            String vouchTypeCode =  (String)configElement.get("vouchTypeCode");
            VoucherTypeDTO voucherType;
            try {
                voucherType = voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
                TableDTO  table = voucherType.getTable();
                Set cols = table.getColumns();
                for(Iterator iterator = cols.iterator();iterator.hasNext();){
                    ColumnDTO column = (ColumnDTO)iterator.next();
                    if (column.getColumncode().equalsIgnoreCase(colid) && column.getDatatype().equalsIgnoreCase("N"))
                        return true;
                }
            } catch (AppException e) {
                return false;
            }
        }
        return false;
    }
    /**
     * The amount unit is chosen in this order: a one-shot session "amtunit", then
     * "<LINKNAME>_amtunit", then the config's amtFlag, then "1". With amtFlag "10000" and amtunit
     * "1", the result is "1", and "1" is kept under that page's key.
     */
    private String getAmtFlag(HttpServletRequest request, ConfigElement configElement){
        String amtFlag = (configElement.get("amtFlag")!=null ? configElement.get("amtFlag") : "1").toString();
        if(request.getSession().getAttribute("amtunit") != null){
            amtFlag = (String)request.getSession().getAttribute("amtunit");
            request.getSession().removeAttribute("amtunit");
            request.getSession().setAttribute(new StringBuffer().append(configElement.get("LINKNAME")).append("_amtunit").toString(), amtFlag);
        } else if(request.getSession().getAttribute(new StringBuffer().append(configElement.get("LINKNAME")).append("_amtunit").toString()) != null)
            amtFlag = (String)request.getSession().getAttribute(new StringBuffer().append(configElement.get("LINKNAME")).append("_amtunit").toString());
        return amtFlag;
    }
    

    public void init(FilterConfig config) throws ServletException {       
        
    }
    /**
     * Only a non-empty mainmenu parameter looks up code-display config. With "12" the request gets
     * the UICODESHOW_CONFIG element's "UICODESHOW_12" value. The global flag is set in every case.
     */
    private void setCodeShowFlag(ServletRequest request,ConfigContext configContext){
        //获取主菜单编码
        String mainmenu = getMainMenu(request);
        if (!mainmenu.equals("")) {
            //从configContext中取得UICODESHOW_CONFIG的配置信息
            ConfigElement configCodeShowElement = configContext.find("UICODESHOW_CONFIG");
            // find is tried first and findElement is the fallback, so the UICODESHOW_CONFIG
            // element is found by either lookup.
            if(configCodeShowElement == null)
                configCodeShowElement = configContext.findElement("UICODESHOW_CONFIG");
            if(configCodeShowElement != null) 
                request.setAttribute("CODESHOWCONFIG", configCodeShowElement.get(new StringBuffer().append("UICODESHOW_").append(mainmenu).toString()));
        }
        request.setAttribute("CODESHOWFLAG", Globals.IFMIS_CODESHOW_FLAG);
    }
    /**
     * Returns the mainmenu parameter, or "" when it is absent. setCodeShowFlag uses the "" case to
     * skip its lookup.
     */
    private String getMainMenu(ServletRequest request){
        //获取主菜单编码
        String mainmenu = "";
        if((request.getParameter("mainmenu")!=null)&&(request.getParameter("mainmenu")!="")){
            mainmenu = request.getParameter("mainmenu").toString();
        }
        return mainmenu;
    }
}
