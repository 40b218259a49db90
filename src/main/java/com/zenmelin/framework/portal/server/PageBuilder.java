/*
 * Turns a configured Page into the markup and script for a portal page, recording load times in a
 * browser-side info_load object. buildHeadContent emits the info_load setup, then object markup,
 * JS libraries and CSS links from the page's comma-separated lists. buildPageContent, optionally
 * wrapped by a PageFilter, checks page permission, loads the page's components, filters the named
 * ones and emits one constructor per component plus the template's show call. setContextPath must
 * be called first, or every URL starts with "null". The page's JSP is included straight into the
 * response during the build.
 */
package com.zenmelin.framework.portal.server;

import com.zenmelin.framework.portal.component.Component;
import com.zenmelin.framework.portal.component.ComponentManager;
import com.zenmelin.framework.portal.component.ComponentMonitor;
import com.zenmelin.framework.portal.component.ComponentService;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.util.Function;
import com.zenmelin.framework.util.LoopUtil;
import com.zenmelin.jdkx.TextResourceLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PageBuilder implements IPageBuilder{

	private static final Logger logger = Logger.getLogger(PageBuilder.class);
	private static ComponentManager cm = ComponentManager.getInstance();
	private Page page = null;
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	protected String contextPath = null;
	protected Servlet pageservlet = null;
	public PageBuilder(Page page , HttpServletRequest request, HttpServletResponse response, Servlet pageservlet){
		this.page = page;
		this.response = response;
		this.request = request;
		this.pageservlet = pageservlet;
	}
	
	/**
	 * Each field is guarded, so a later head block on the same page fills in missing fields
	 * without resetting recorded timings, and info_load_all keeps the first start time.
	 */
	private String initLoadInfo(){
		StringBuffer sb = new StringBuffer(10240);
		sb.append("<script>\n\r");
		sb.append("if(typeof(info_load)=='undefined'){");
		sb.append("var info_load={npublic:{},nocx:[],ntemplate:{},ncomponent:{},viewcomponent:{},nall:0};}\n\r");
		sb.append("if(info_load.npublic==null)info_load.npublic={}\n\r");
		sb.append("if(info_load.nocx==null)info_load.nocx=[]\n\r");
		sb.append("if(info_load.ntemplate==null)info_load.ntemplate={}\n\r");
		sb.append("if(info_load.ncomponent==null)info_load.ncomponent={}\n\r");
		sb.append("if(info_load.viewcomponent==null)info_load.viewcomponent={}\n\r");
		sb.append("try{if(null==info_load_all){var info_load_all=new Date();}}catch(e){var info_load_all=new Date();}\n\r");
		sb.append("var _ROOT_PATH_='").append(contextPath).append("';\n\r");
		sb.append("</script>\n\r");
		return sb.toString();
	}

	@Override
	public String buildHeadContent() {
		return buildHeadContent(page);
	}
	
	public String buildHeadContent(Page page) {
		StringBuffer sb = new StringBuffer();
		sb.append(initLoadInfo());
		buildObjectContent(page,sb);
		buildJsContent(page,sb);
		buildCssContent(page,sb);
		return sb.toString();
	}
	
	
	/**
	 * Entries are used untrimmed; one not starting with http gets the context path prefixed, so
	 * with context /app the entry /js/a.js loads /app/js/a.js. Each script's load time goes into
	 * info_load.npublic under the entry text.
	 */
	private void buildJsContent(Page page, StringBuffer sb) {
		String jss = page.getJsLib();
		if(jss == null||jss.trim().length()==0) return ;
		String[] js = jss.split(",");
		for(int i=0;i<js.length;i++){
			sb.append("<script type=\"text/javascript\">var d=new Date()</script>\r\n");
			sb.append("<script type=\"text/javascript\" src=\"");
			if(js[i].indexOf("http")!=0)
			sb.append(contextPath);
			sb.append(js[i]);
			sb.append("\"></script>\r\n<script type=\"text/javascript\">");
			sb.append("info_load.npublic[\"").append(js[i]);
			sb.append("\"]=new Date()-d;</script>\r\n");
		}
		
	}
	/**
	 * Same scheme as the JS list, but emitting stylesheet links.
	 */
	private void buildCssContent(Page page, StringBuffer sb) {
		String csss = page.getCssLib();
		if(csss == null||csss.trim().length()==0) return ;
		String[] css = csss.split(",");
		for(int i=0;i<css.length;i++){
			sb.append("<script type=\"text/javascript\">var d=new Date()</script>\r\n");
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
			if(css[i].indexOf("http")!=0)
			sb.append(contextPath);
			sb.append(css[i]);
			sb.append("\"/>\r\n<script type=\"text/javascript\">");
			sb.append("info_load.npublic[\"").append(css[i]);
			sb.append("\"]=new Date()-d;</script>\r\n");
		}
	}

	/**
	 * Entries are written as raw markup, and their timings are pushed in order onto info_load.nocx
	 * rather than keyed.
	 */
	private void buildObjectContent(Page page,StringBuffer sb) {
		String objs = page.getObjLib();
		if(objs == null||objs.trim().length()==0) return ;
		String[] obj = objs.split(",");
		for(int i=0;i<obj.length;i++){
			sb.append("<script type=\"text/javascript\">var d=new Date()</script>\r\n");
			sb.append(obj[i]).append("\r\n");
			sb.append("<script type=\"text/javascript\">info_load.nocx.push(new Date()-d)</script>\r\n");
		}
	}

	/**
	 * When a filter is registered for the context path, the filter decides how the inner build
	 * runs, and its doFilter result is returned.
	 */
	@Override
	public String buildPageContent() throws ServletException, IOException{
		
		
		PageFilter filter = PageManager.getInstance().getPageFilter(contextPath);
		if(filter==null){
			return buildPageContent(page);
		}
		final Page p = page;
		filter.setPageContext(new PageFilter.PageContext() {
			
			@Override
			public String doInnerFunction() throws ServletException, IOException {
				return buildPageContent(p);
			}
		});
		return filter.doFilter();
	}
	
	/**
	 * Returns null when the page itself is not permitted.
	 */
	public String buildPageContent(Page page) throws ServletException, IOException {
		PermissionsAdapter perAdapter = new ClientPermissions();
		if(!perAdapter.permissions2Page(page.getUrl(),request)) return null;
		ClientIdentify identify = new ClientIdentify();
		List pl = cm.getComponent(page.getUrl(), identify.identify(request), new ClientIdentify().dataSource(request));
		if(pl==null)pl = new ArrayList();
		final StringBuffer sb = new StringBuffer(10240);
		List list = new ArrayList();
		// Only components whose config has a name are permission-checked, keyed as comview plus
		// id, e.g. grid and 3 give grid3; perlist holds the allowed keys.
		for(int i=0;i<pl.size();i++){
			Component com = (Component)pl.get(i);
			if(com.getConfigObj().containsKey("name"))//需进行加载权限判断的子组件
			list.add(com.getComview()+com.getId());
		}
		final List perlist = perAdapter.permissions2Component(list, page.getUrl(), request);
		// Built before the components because it includes the JSP into the response, but its
		// script is appended after theirs, so components are created before the show function
		// runs.
		String templatescript = buildTemplateContent(page);
		
		buildComponentContent(pl,perlist,sb);//组件的信息
		sb.append(templatescript);
		
		sb.append("<script>");
		sb.append("info_load.nall=new Date()-info_load_all");
		sb.append("</script>\r\n");
		return sb.toString();
		
	}
	
	/**
	 * Emits one script tag per distinct component library, then one script block declaring a
	 * variable per component.
	 */
	private void buildComponentContent(List pl,final List perlist,final StringBuffer sb) {
		// Map keys act as a set, so a library shared by several components loads once; a null
		// library is skipped below.
		final Map jslib =new HashMap();
		LoopUtil.ForEach(pl, new Function(){
			@Override
			public Object callback(Object object ,int i) {
				Component com = (Component)object;
				jslib.put(com.getJsLib(), null);
				return null;
			}
		});
		LoopUtil.ForEach(jslib.keySet(), new Function(){
			@Override
			public Object callback(Object object ,int i) {
				if(object != null){
					// The file is found under the web root by stripping /WEB-INF/classes from the
					// resource root; its modification time becomes the query string, and a missing
					// file gives 0.
					File f = new File(TextResourceLoader.getRoot().getFile().replaceAll("/WEB-INF/classes", "")+object.toString());
					sb.append("<script>var d_start=new Date();</script>\r\n<script type=\"text/javascript\" src=\"").append(contextPath).append(object.toString()).append("?").append(f.lastModified()).append("\"></script>");
					sb.append("\r\n").append("<script>info_load.npublic[\"").append(object.toString()).append("\"]=new Date()-d_start</script>\r\n");
				}
				return null;
			}
		});
		
		sb.append("<script>");
		
		LoopUtil.ForEach(pl, new Function(){
			@Override
			public Object callback(Object object ,int i) {
					ComponentMonitor monitor = ComponentMonitor.getInstance();
					long start = System.currentTimeMillis();
					Component com = (Component)object;
					// A named component not in perlist becomes null, with no service call and no
					// monitor entry.
					if(perlist.indexOf(com.getComview()+com.getId()) == -1 && com.getConfigObj().containsKey("name")){
						sb.append("var ").append(com.getComview()).append(com.getId()).append("= null ;\r\n");
						return null;
					}
					try {
						ComponentService service = com.getComponentServiceInstance();
						Map defaultConfig = service.getComponent().getConfigObj();
						// E.g. url /home, view grid and id 3 give /home/grid_3, also used as
						// constructor argument and timing key.
						defaultConfig.put("serverid", com.getUrl()+"/"+com.getComview()+"_"+com.getId());
						service.setServerContext(new ServerContext(request,response,pageservlet));
						// A null result keeps the default map, which already holds serverid.
						Map config = service.loadComponent(request, response,defaultConfig);
						ObjectReader reader = new ObjectReader(config==null?defaultConfig:config);
						sb.append("var d_start=new Date();\r\n");
						sb.append("var config").append(com.getId()).append("=").append(reader.getObjectValue()).append("\r\n");
						sb.append("var ").append(com.getComview()).append(com.getId()).append("= new ").append(com.getJsObjectName()).append("(")
								.append("config").append(com.getId()).append(",'").append(defaultConfig.get("serverid")).append("'").append(")\r\n");
						sb.append("info_load.ncomponent[\"").append(defaultConfig.get("serverid")).append("\"]=new Date()-d_start;\r\n");
						sb.append("info_load.viewcomponent[\"").append(com.getComview()).append(com.getId()).append("\"]=").append(com.getComview()).append(com.getId()).append("\r\n;");
					} catch (InstantiationException e) {
						e.printStackTrace();
						sb.append("var ").append(com.getComview()).append(com.getId()).append("= null ;\r\n");
						return null;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						sb.append("var ").append(com.getComview()).append(com.getId()).append("= null ;\r\n");
						return null;
					} catch (Exception e) {
						e.printStackTrace();
						sb.append("var ").append(com.getComview()).append(com.getId()).append("= null ;\r\n");
						return null;
					}finally{
						monitor.logger(com, "loadComponent", System.currentTimeMillis()-start);
					}
				
				return null;
			}
		});
		
		sb.append("</script>");
		
	}

	/**
	 * Without a template server class, the page's own config string is used unchanged as
	 * tempconfig.
	 */
	private String buildTemplateContent(Page page) throws ServletException, IOException {
		String config = page.getTemplateConfig();
		String templateclazz = page.getTemplateserver();
		StringBuffer sb = new StringBuffer(1024);
		if(templateclazz!=null){
			long start = System.currentTimeMillis();
			try {
				TemplateService tserver = (TemplateService)Class.forName(templateclazz).newInstance();
				tserver.setServerContext(new ServerContext(request,response,pageservlet));
				Map templateconfig = page.getTemplateConfigMap();
				if(templateconfig==null)templateconfig = new HashMap();
				templateconfig.put("servername", templateclazz);
				tserver.loadComponent(request, response,templateconfig);//page对象的config初始化方法
				ObjectReader reader = new ObjectReader(templateconfig);
				String configObj = reader.getObjectValue();
				// A non-empty object config from the page is merged by dropping the closing brace
				// of one and the opening brace of the other, e.g. {a:1} and {b:2} give {a:1,b:2}.
				if(config!=null&&config.charAt(0)=='{'&&!config.equals("{}")){
					//合并jsp中的配置
					configObj = configObj.substring(0,configObj.length()-1)+","+config.substring(1);
					config = configObj;
				}else{
					config = configObj;
				}
			} catch (Exception ex) {
				logger.warn("加载模板服务"+ templateclazz +"时出错",ex);
			}
			logger.info(page.getTemplate()+"" +(System.currentTimeMillis()-start));
		}
		// The page's show function receives the config; its time goes into info_load.ntemplate
		// under the page url.
		if(page.getFuncShow()!=null){
			sb.append("<script>\r\n var d=new Date();\r\n");
			sb.append("var tempconfig=").append(config).append("\r\n");
			sb.append(page.getFuncShow()+"(tempconfig)").append("\r\n");
			sb.append("info_load.ntemplate[\"").append(page.getUrl()).append("\"]=new Date()-d;</script>\r\n");
		}
		
		include(page);
		return sb.toString();
	}

	protected void include(Page page) throws ServletException, IOException {
		String pageid = page.getID();
		// Nothing is written once the response is committed, as after PageBuilderV2 has flushed a
		// parent page.
		if(response.isCommitted()||"/portaluploadfile".equals(pageid)||"/portaldownloadfile".equals(pageid))return;//根目录下为特定servlet去除jsp输出
		request.getRequestDispatcher(page.getPage()).include(request, response);
	}

	@Override
	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
}
