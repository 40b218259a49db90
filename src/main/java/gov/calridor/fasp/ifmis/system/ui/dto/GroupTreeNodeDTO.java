package gov.calridor.fasp.ifmis.system.ui.dto;

import java.io.Serializable;

/**
 * One node of a group tree: its id, the id of its parent (0 for a top node), the shown name, the
 * link and a script object passed on to the tree.
 */
public class GroupTreeNodeDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int pid;
	private String name;
	private String url;
	private String javaScriptObj;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJavaScriptObj() {
		return javaScriptObj;
	}

	public void setJavaScriptObj(String javaScriptObj) {
		this.javaScriptObj = javaScriptObj;
	}
}
