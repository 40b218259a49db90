/*
 * Turns the flat menu rows from ConsoleMenuDAO into a tree of nested maps, where each node holds
 * its row under "obj" and its children under "chl".
 */
package com.zenmelin.managerconsole.mananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConsoleMenuBo {
	
	private ConsoleMenuBo(){}
	private static ConsoleMenuBo bo = new ConsoleMenuBo();
	public static ConsoleMenuBo getInstance()
	{
		return bo;
	}
	private ConsoleMenuDAO dao = new ConsoleMenuDAO();

	public ConsoleMenuDAO getDao() {
		return dao;
	}

	public void setDao(ConsoleMenuDAO dao) {
		this.dao = dao;
	}
	
	/**
	 * Two passes are needed so that every node exists before any child is attached to it;
	 * top-level entries are the rows with pid "0", and rows whose pid is neither "0" nor a known
	 * id are dropped.
	 */
	public List findAllMenu()
	{
		List ls = dao.findAllMenu();
		Map map = new HashMap();
		Map m = new HashMap();
		map.put("0", m);
		m.put("chl", new ArrayList());
		for(int i=0;i<ls.size();i++)
		{
			ConsoleMenu cm =(ConsoleMenu)ls.get(i);
			Map ms = new HashMap();
			map.put(cm.getId()+"", ms);
			ms.put("obj", cm);
			ms.put("chl", new LinkedList());
		}
		for(int i=0;i<ls.size();i++)
		{
			ConsoleMenu cm =(ConsoleMenu)ls.get(i);
			if(map.get(cm.getPid()+"")==null)
				continue;
			((List)((Map)map.get(cm.getPid()+"")).get("chl")).add(map.get(cm.getId()+""));
		}
		return (List)((Map)map.get("0")).get("chl");
	}

}
