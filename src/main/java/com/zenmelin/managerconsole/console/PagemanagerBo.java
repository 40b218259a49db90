/*
 * Business layer for the page console, held as one eagerly created instance whose DAO is shared by
 * all callers and can be swapped with setDao. Most methods pass straight through to the DAO.
 * savePage turns the submitted page map into three DAO records: the page row, one page
 * configuration containing a layout string, and the list of component rows. The main, logo, menu
 * and submenu areas each contribute component rows and parts of that layout string.
 */
package com.zenmelin.managerconsole.console;

import com.zenmelin.framework.portal.server.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description Pagemanager的业务对象
 */
public class PagemanagerBo {
	//单态模式实现
	private PagemanagerBo(){}
	private static PagemanagerBo bo = new PagemanagerBo();
	public static PagemanagerBo getInstance(){return bo;}
	//DAO层对象dao
	private PagemanagerDAO dao = new PagemanagerDAO();
	//dao的增设与获取方法
	public PagemanagerDAO getDao() {
		return dao;
	}
	public void setDao(PagemanagerDAO dao) {
		this.dao = dao;
	}

	/**
	 * @DAO层方法封装findAllPage 
	 * @return 返回所有Page的记录
	 */
	public List findAllPage(){
		return dao.findAllPage();
	}
	
	/**
	 * @DAO层方法封装findAllTemplate 
	 * @return 返回所有Template的记录
	 */
	public List findAllTemplate(){
		return dao.findAllTemplate();
	}
	
	/**
	 * @DAO层方法封装findAllComnents 
	 * @return 返回所有组件的记录
	 */
	public List findAllComnents(){
		return dao.findAllComnents();
	}
	
	/**
	 * @DAO层方法封装findAllComnentType 
	 * @return 返回所有组件在不同区域显示的方式
	 */
	public List findAllComnentType(){
		return dao.findAllComnentType();
	}
	
	/**
	 * @DAO层方法封装removePage 
	 * @param consoleurl 指定的Console的url
	 * @return 删除成功返回true，否则返回false
	 */
	public boolean removePage(String consoleurl){
		// The page is looked up by URL first, and its ID is then used for the delete.
		return dao.removePage(dao.findConsoleByUrl(consoleurl).getID());
	}
	
	/**
	 * @DAO层方法封装savePage
	 * @param config Page属性map
	 * @return 保存完成返回true
	 */
	public boolean savePage(Map config){
		Map console=new HashMap();
		Map consoleconfig=new HashMap();
		List consolecomconfig=new ArrayList();
		StringBuffer main=new StringBuffer();
		StringBuffer title=new StringBuffer();
		StringBuffer left=new StringBuffer();
		
		console.put("page", config.get("page"));
		console.put("template", config.get("template"));
		// The submitted "name" becomes the id of the page, of its configuration and of every
		// component row.
		console.put("id", config.get("name"));
		console.put("url", config.get("url"));
		
		consoleconfig.put("id", config.get("name"));
		//处理主控制区，是组件列表的集合
		if(config.get("main")!=null){
			consolecomconfig.addAll((List)config.get("main"));
			for(int i=0;i<consolecomconfig.size();i++){
				Map map=(Map)consolecomconfig.get(i);
				map.put("id", config.get("name"));
				// Each main-area component keeps its list position as its index, and the same
				// position is appended to its view name in the layout.
				map.put("index", new Integer(i));
				
				main.append("{panel:");
				// Example: two main components with comview "x" and "y" give
				// "{panel:x0,show:true},{panel:y1,show:true}".
				main.append(map.get("comview").toString()+i).append(",");
				main.append("show:true}");
				if(i!=consolecomconfig.size()-1){
					main.append(",");
				}
			}
		}
		//处理logo区，仅有一个组件
		if(config.get("logo")!=null){
			Map map=(Map)config.get("logo");
			// Logo, menu and submenu components always get index 0 and are added after the main
			// components.
			setConsolecomconfig(map,config,title,left);
			consolecomconfig.add(map);
		}
		//处理menu区，仅有一个组件
		if(config.get("menu")!=null){
			Map map=(Map)config.get("menu");
			setConsolecomconfig(map,config,title,left);
			consolecomconfig.add(map);
		}
		//处理submenu区，仅有一个组件
		if(config.get("submenu")!=null){
			Map map=(Map)config.get("submenu");
			setConsolecomconfig(map,config,title,left);
			consolecomconfig.add(map);
		}
		
		StringBuffer pageconfig=new StringBuffer("{");
		if(title.length()>0){
			 // title and left each end with a comma, which is cut off here; "L0," becomes "[L0]".
			 pageconfig.append("title").append(":[")
			           .append(title.substring(0,title.length()-1)).append("],");
		}
		if(left.length()>0){
			 pageconfig.append("left").append(":[")
                       .append(left.substring(0,left.length()-1)).append("],");
		}
		if(main.length()>0){
			 pageconfig.append("main").append(":[")
                       .append(main).append("],");
		}
		// The configuration string is stored only if at least one area produced text.
		if(pageconfig.length()>1){
		   consoleconfig.put("config", pageconfig.toString()+"}");
		}
		
		dao.savePage(console,consoleconfig,consolecomconfig);		
		
		return true;
	}
	
	private void setConsolecomconfig(Map map,Map config,StringBuffer title,StringBuffer left){
		map.put("id", config.get("name"));
		map.put("index", new Integer(0));
		// Any region other than "title", including a missing one, counts as the left area.
		if("title".equals(map.get("region"))){
			title.append(map.get("comview")+"0").append(",");
		}else{
			left.append(map.get("comview")+"0").append(",");
		}
	}

	/**
	 * @DAO层方法封装saveSelfPage
	 * @param page Page配置
	 * @return 保存完成返回true
	 */
	public boolean saveSelfPage(Page page){
		dao.saveSelfPage(page);
		// Always returns true. The return value carries no outcome from the DAO.
		return true;
	}
	
	public List findComnentsByUrl(String url){
		return dao.findComnentsByUrl(url);
	}
}
