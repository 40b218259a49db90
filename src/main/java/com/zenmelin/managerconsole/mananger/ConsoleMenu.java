/*
 * Holds one console menu entry, with the script library and object name it loads and its icon
 * path. Entries form a tree through pid. The class is a plain bean with no checks.
 */
package com.zenmelin.managerconsole.mananger;

/**
 * 控制台菜单项：T_PORTALCONMENU 的一行，pid 为上级菜单的 id，顶层为 0
 */
public class ConsoleMenu {
	private String id = null;
	private String name = null;
	/**
	 * 菜单打开时加载的脚本库
	 */
	private String jslib = null;
	/**
	 * Held as a string, so a top-level entry is recognised by the text "0".
	 */
	private String pid = null;
	/**
	 * 脚本对象名，列 jsobjectname
	 */
	private String jsobjctname = null;
	private String imagepath = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJslib() {
		return jslib;
	}

	public void setJslib(String jslib) {
		this.jslib = jslib;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getJsobjctname() {
		return jsobjctname;
	}

	public void setJsobjctname(String jsobjctname) {
		this.jsobjctname = jsobjctname;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
}
