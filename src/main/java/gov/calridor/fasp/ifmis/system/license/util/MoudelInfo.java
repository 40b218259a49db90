/*
 * Serializable bean carrying a module's name, code, main menu and three configuration strings
 * named for Spring, Struts and Tiles XML. Each field has a plain getter and setter with no checks,
 * so any value, including null, is stored as given. Being Cloneable lets Object.clone copy it
 * field by field, with the strings shared rather than duplicated.
 */
package gov.calridor.fasp.ifmis.system.license.util;

import java.io.Serializable;

public class MoudelInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = -6993053411895315236L;
	private String name;
	private String code;
	private String mainmenu;
	private String springcfgxml;
	private String strutscfgxml;
	private String tilescfgxml;

	public MoudelInfo() {

	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}


	public String getSpringcfgxml() {
		return springcfgxml;
	}

	public void setSpringcfgxml(String springcfgxml) {
		this.springcfgxml = springcfgxml;
	}

	public String getStrutscfgxml() {
		return strutscfgxml;
	}

	public void setStrutscfgxml(String strutscfgxml) {
		this.strutscfgxml = strutscfgxml;
	}

	public String getTilescfgxml() {
		return tilescfgxml;
	}

	public void setTilescfgxml(String tilescfgxml) {
		this.tilescfgxml = tilescfgxml;
	}


	public String getMainmenu() {
		return mainmenu;
	}


	public void setMainmenu(String mainmenu) {
		this.mainmenu = mainmenu;
	}

}
