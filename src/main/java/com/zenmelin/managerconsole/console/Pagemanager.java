/*
 * Backs the page-management console: it lists pages, templates and component settings, and it
 * removes and saves page layouts. Reads and shared layouts go through the PagemanagerBo singleton.
 * The two saveSelfPage overloads build a per-user copy of a page fetched from PageManager with the
 * caller's identity and data source from the current request. The copy is then registered with
 * PageManager and persisted through the business object.
 */
package com.zenmelin.managerconsole.console;

import com.zenmelin.framework.portal.component.AbstractComponentService;
import com.zenmelin.framework.portal.server.ClientIdentify;
import com.zenmelin.framework.portal.server.Page;
import com.zenmelin.framework.portal.server.PageManager;
import com.zenmelin.framework.util.FWJsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Pagemanager extends AbstractComponentService implements IPagemanager {
	
	private PagemanagerBo bo;
	public Pagemanager() {
		this.bo = PagemanagerBo.getInstance();
	}
	
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The incoming config is passed back unchanged.
		return config;
	}
	
	/**
	 * 加载Page配置和组件配置列表
	 * @return Page配置列表
	 */
	public List load(){
		return bo.findAllPage();
	}
	
	/**
	 * 
	 * @effect 取得所有Template配置 
	 * @return 取得所有Template配置 
	 */
	public List loadtemplates(){
		return bo.findAllTemplate();
	}
	
	/**
	 * @function 取得所所有组件配置、组件视图配置，哪个组件能在哪个位置能显示 
	 */
	public List loadcomnents(){
		// The list always holds two elements: index 0 is the component list and index 1 is the
		// list of component view types.
		List list=new  ArrayList();
		list.add(bo.findAllComnents());
		list.add(bo.findAllComnentType());
		return list;
	}
	
	/**
	 * 
	 * @effect 删除指定的Page，其所拥有的组件也被删除
	 * @param consoleurl 指定的Page的url
	 * @return 重新加载的Page列表
	 */
	public List remove(String consoleurl) {
		try{
			bo.removePage(consoleurl);
			// After a successful delete, the full page list is reloaded. Any failure is rethrown
			// unchecked.
			return load();
		}catch(Exception e){
			throw new RuntimeException(e);
		}		
	}

	/**
	 * 
	 * @effect 保存Page配置 
	 * @param config Page属性
	 * @return 保存成功返回true，否则返回false
	 */
	public boolean savePage(HashMap config) {
		try {
			if(config.get("main")!=null){
			   List consolecomconfig = (List) config.get("main");
			   for (int i = 0; i < consolecomconfig.size(); i++) {
			       Map map = (Map) consolecomconfig.get(i);
			       // Each main-area component's "config" value is replaced by its JSON text before
			       // PagemanagerBo builds the layout from these same maps.
			       map.put("config", FWJsonUtils.ObjectToJson(map.get("config")));
			   }
			}
			return bo.savePage(config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when JSON conversion throws an IOException.
		return false;
	}
	
	/**
	 * 
	 * @effect 保存 Page配置 
	 * @param config Console属性
	 */
	public boolean saveSelfPage(HashMap config){
	    ClientIdentify identify = new ClientIdentify();
	    String user = identify.identify(this.getRequest());
	    if(user == null || user.length() == 0) return false;
	    // replaceFirst treats the context path as a regular expression and removes its first match
	    // from the page URL to get the page id.
	    String pageid = config.get("page").toString().replaceFirst(this.getRequest().getContextPath(), "");
	    //修改重写config， 设置按钮的显示状态
	    ArrayList main = (ArrayList)config.get("main");
	    PageManager manager = PageManager.getInstance();
	    Page page = manager.getPageConfig(pageid, null, identify.dataSource(this.getRequest()));
	    String templateConfig = page.getTemplateConfig();
	    // Splitting on "show:true" gives one more piece than there are visible panels. Example:
	    // "{panel:a0,show:true},{panel:b1,show:true}" gives 3 pieces. With main holding only "1",
	    // the result reads "show:false" for panel 0 and "show:true" for panel 1.
	    String[] tmp = templateConfig.split("show:true");
	    StringBuffer buffer = new StringBuffer(tmp[0]);
	    for(int i = 0; i < tmp.length - 1; i ++){
	        buffer.append("show:"); 
	        // main is checked for the panel position as a String, so it must hold entries like "0"
	        // and "1".
	        buffer.append(main.indexOf(i + "") != -1);
	        buffer.append(tmp[i + 1]);
	    }
	    Page p =  new Page();
	    p.setID(page.getID());
	    p.setFuncShow(page.getFuncShow());
	    p.setIdentifier(identify.identify(this.getRequest()));
	    p.setPage(page.getPage());
	    p.setTemplate(page.getTemplate());
	    p.setUrl(page.getUrl());
	    p.setTemplateConfig(buffer.toString());
	    // The copy is first registered with PageManager under the current user and then persisted.
	    manager.addPageConfig(pageid, user, p, identify.dataSource(this.getRequest()));
	    bo.saveSelfPage(p);
	    return true;
	}
	
	/**
	 * 
	 * @effect 保存Page配置 
	 * @param pageid 页面id
	 * @param config 页面配置
	 * @return 保存成功返回true，否则返回false
	 * @throws IOException 
	 */
	public boolean saveSelfPage(String pageid, HashMap config) throws IOException{
	    ClientIdentify identify = new ClientIdentify();
	    String user = identify.identify(this.getRequest());
	    if(user == null || user.length() == 0) return false;
	    // pageid becomes the key passed to PageManager, which the existing page configuration is
	    // looked up by.
	    pageid = pageid.replaceFirst(this.getRequest().getContextPath(), "");
	    PageManager manager = PageManager.getInstance();
	    Page page = manager.getPageConfig(pageid, null, identify.dataSource(this.getRequest()));
	    Page p =  new Page();
	    p.setID(page.getID());
	    p.setFuncShow(page.getFuncShow());
	    p.setIdentifier(user);
	    p.setPage(page.getPage());
	    p.setTemplate(page.getTemplate());
	    p.setUrl(page.getUrl());
	    // With a null config, the copy gets no template configuration of its own.
	    if(config != null)
	    p.setTemplateConfig(FWJsonUtils.ObjectToJson(config));
	    bo.saveSelfPage(p);
	    // Called only after the copy has been persisted through the business object.
	    manager.updatePageConfig(pageid, null);
	    return true;
	}

}
