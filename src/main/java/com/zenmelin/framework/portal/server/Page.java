/*
 * Serializable description of one portal page: its identifiers, template, template configuration
 * text, URL, library lists, version and related settings, mostly held as plain properties.
 * getTemplateConfigMap turns the configuration text into a Map. setPage puts a default JSP path in
 * place of null. toString gives a compact summary of the main fields.
 */
package com.zenmelin.framework.portal.server;

import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class Page  implements Serializable {

	/**
	 * The logger is named after the Component class.
	 */
	private static Logger logger= Logger.getLogger(com.zenmelin.framework.portal.component.Component.class);

    /**
     * setPage(String) uses this path whenever it is passed null.
     */
    private static final String DEFAULT_PAGE="/template/template_defautl.jsp";


	private String ID=null;
	
	private String template=null;

	private String identifier=null;
	
	private String templateConfig=null;

	private String funcShow=null;
	
	private String page=null;
	
	private String url=null;
	
	private String jsLib=null;
    
    private String cssLib=null;
    
    private String objLib=null;
    
    private String templateserver = null;
    
    /**
     * Starts as "1" rather than null, so getVersion returns "1" until setVersion is called.
     */
    private String version ="1";
    
    private String supTemplate=null;
    
    public String getSupTemplate() {
        return supTemplate;
    }

    public void setSupTemplate(String supTemplate) {
        this.supTemplate = supTemplate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTemplateserver() {
        return templateserver;
    }

    public void setTemplateserver(String templateserver) {
        this.templateserver = templateserver;
    }

    public String getJsLib() {
        return jsLib;
    }

    public void setJsLib(String jsLib) {
        this.jsLib = jsLib;
    }

    public String getCssLib() {
        return cssLib;
    }

    public void setCssLib(String cssLib) {
        this.cssLib = cssLib;
    }

    public String getObjLib() {
        return objLib;
    }

    public void setObjLib(String objLib) {
        this.objLib = objLib;
    }

    public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getTemplateConfig() {
		return templateConfig;
	}

	public void setTemplateConfig(String templateConfig) {
		this.templateConfig = templateConfig;
	}
    
    /**
     * A null configuration yields a new empty HashMap. So does any failure while parsing,
     * including a result that is not a Map and so fails the cast; such failures are logged as
     * warnings. Nothing is cached: the text is parsed again on every call.
     */
    public Map getTemplateConfigMap(){
        Map configObj=null;
        try{ 
            if(templateConfig!=null){
                ObjectWriter write= new ObjectWriter();
                configObj=(Map)write.getObjectWithOutStructure(templateConfig);
            }else{ 
                configObj=new HashMap();
            }
        }catch(ParseException e){ 
            logger.warn("无法解析模板配置信息",e);
            configObj=new HashMap();
        }catch(Exception e){ 
            logger.warn("创建模板配置信息对象时出错",e);
            configObj=new HashMap();
        }
        return configObj;
    }

	public String getFuncShow() {
		return funcShow;
	}

	public void setFuncShow(String funcShow) {
		this.funcShow = funcShow;
	}

	public String toString(){
		// Example: ID p1, url /a, template t, with identifier and config null, gives
		// {id:'p1',url:'/a',identifier:'null',template:'t',config:null}; the config text is
		// inserted unquoted, and page, library lists and version are left out.
		return new StringBuffer().append("{id:'").
				append(this.ID).append("',url:'").
				append(this.url).append("',identifier:'").
				append(this.identifier).append("',template:'").
				append(this.template).append("',config:").
				append(this.templateConfig).append("}").toString();
	}
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
        if(page==null)
		    this.page = DEFAULT_PAGE;
        else
            this.page = page;
	}
	/**
	 * The no-argument form is the only way to set page to null, since setPage(String) replaces
	 * null with DEFAULT_PAGE.
	 */
	public void setPage() {
		this.page = null;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
