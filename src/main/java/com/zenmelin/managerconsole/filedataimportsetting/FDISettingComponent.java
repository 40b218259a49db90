/*
 * Serves the file data import settings: a scheme that describes a file layout and its target
 * table, and the column entries tied to it by pcode. Form data arrives as HashMaps, is copied into
 * FDIConfig or FDIColumn objects, and is handed to one FDISettingDAO shared by every instance. The
 * write methods shown catch any exception, log it and report false. loadInfo assembles the WHERE
 * clause used to search the import log.
 */
package com.zenmelin.managerconsole.filedataimportsetting;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * <p>Description: 通用文件导入配置设置</p>
 */
public class FDISettingComponent extends AbstractComponentService implements IFDISetting {
	/**
	 * Static, so every component instance shares this DAO and its database access.
	 */
	private static FDISettingDAO dao = new FDISettingDAO();
	private static final Logger logger = Logger.getLogger(FDISettingComponent.class);

	public FDISettingComponent() {
	}

	/**
	 * Hands the incoming configuration back unchanged.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}

	/**
	 * 加载所有配置根节点
	 * @return
	 */
	public List load(){
		return dao.load();
	}

	/**
	 * 通过配置root编号加载通用文件导入配置根节点
	 * @param code
	 * @return
	 */
	public FDIConfig loadByCode(String code) {
		return dao.loadByCode(code);
	}

	/**
	 * 通过树根节点编号加载所有子节点
	 * @param pcode 树根节点编号
	 * @return 子节点集合
	 */
	public List loadCols(String pcode){
		return dao.loadCols(pcode);
	}

	public FDIColumn loadCol(String code) {
		return dao.loadCol(code);
	}

	/**
	 * Returns true whenever the DAO call finishes without throwing, even if no row matched the
	 * code.
	 */
	public boolean removeColConfig(String code) {
		try{
			dao.removeColConfig(code);
		}catch (Exception e){
			logger.error("删除失败"+code, e);
			return false;
		}
    return true;
  }

  public boolean removeConfig(String code) {
  	try{
  		dao.removeConfig(code);
  	}catch (Exception e){
  		logger.error("删除失败"+code, e);
  		return false;
  	}
  	return true;
  }

  /**
   * A missing key throws NullPointerException, and a non-numeric titlerow, affairstype or
   * repeatedtype throws NumberFormatException. Both are caught and turned into false.
   */
  public boolean save(HashMap config) {
    try {
      FDIConfig fdi = new FDIConfig();
    	fdi.setCode(config.get("code").toString());
    	fdi.setName(config.get("name").toString());
    	fdi.setProduct(config.get("product").toString());
    	fdi.setTable(config.get("table").toString());
    	fdi.setDelimitercol(config.get("delimitercol").toString());
    	fdi.setDelimiterline(config.get("delimiterline").toString());
    	fdi.setRepeatedwhere(config.get("repeatedwhere").toString());
    	fdi.setTitlerow(Integer.parseInt(config.get("titlerow").toString()));
    	fdi.setAffairstype(Integer.parseInt(config.get("affairstype").toString()));
    	fdi.setRepeatedtype(Integer.parseInt(config.get("repeatedtype").toString()));
      return dao.save(fdi);
    }catch (Exception e){
      e.printStackTrace();
      logger.error("保存失败", e);
      return false;
    }
  }

  /**
   * No code is set on the column, because the DAO assigns a new UUID when it inserts.
   */
  public boolean saveCol(HashMap config) {
    try {
    	FDIColumn fdc = new FDIColumn();
    	fdc.setCol(config.get("col").toString());
    	fdc.setName(config.get("name").toString());
    	fdc.setIndex(Integer.parseInt(config.get("index").toString()));
    	fdc.setEl(config.get("el").toString());
    	fdc.setPcode(config.get("pcode").toString());
    	fdc.setType(config.get("type").toString());
    	fdc.setColcheck(config.get("colcheck").toString());
    	fdc.setPk(Integer.parseInt(config.get("pk").toString()));
      return dao.saveCol(fdc);
    }catch (Exception e){
      e.printStackTrace();
      logger.error("保存失败", e);
      return false;
    }
  }

  public boolean updataColConfig(HashMap config) {
  	try {
    	FDIColumn fdc = new FDIColumn();
    	// Here code is required, because it identifies the row the DAO rewrites.
    	fdc.setCode(config.get("code").toString());
    	fdc.setName(config.get("name").toString());
    	fdc.setCol(config.get("col").toString());
    	fdc.setIndex(Integer.parseInt(config.get("index").toString()));
    	fdc.setEl(config.get("el").toString());
    	fdc.setPcode(config.get("pcode").toString());
    	fdc.setType(config.get("type").toString());
    	fdc.setColcheck(config.get("colcheck").toString());
    	fdc.setPk(Integer.parseInt(config.get("pk").toString()));
      return dao.updataColConfig(fdc);
  	}catch (Exception e) {
      logger.error("修改失败", e);
      return false;
    }
  }

  public boolean updateConfig(HashMap config) {
  	try {
    	FDIConfig fdi = new FDIConfig();
    	fdi.setCode(config.get("code").toString());
    	fdi.setName(config.get("name").toString());
    	fdi.setProduct(config.get("product").toString());
    	fdi.setTable(config.get("table").toString());
    	fdi.setDelimitercol(config.get("delimitercol").toString());
    	fdi.setDelimiterline(config.get("delimiterline").toString());
    	fdi.setRepeatedwhere(config.get("repeatedwhere").toString());
    	fdi.setTitlerow(Integer.parseInt(config.get("titlerow").toString()));
    	fdi.setAffairstype(Integer.parseInt(config.get("affairstype").toString()));
    	fdi.setRepeatedtype(Integer.parseInt(config.get("repeatedtype").toString()));
      return dao.updateConfig(fdi);
    }catch (Exception e){
      e.printStackTrace();
      logger.error("修改失败", e);
      return false;
    }
  }

	public List loadInfo(HashMap map) {
		// Quotes in date, type and name are doubled before these values are placed inside SQL
		// string literals.
		String data = escapeSql((String) map.get("date"));
		String type = escapeSql((String) map.get("type"));
		String name = escapeSql((String) map.get("name"));
		// other is appended as given, with no separator, so it must start with its own space and
		// connector, such as " and ...".
		String other = (String) map.get("other");
		
		// With type "import" and name "O'Neil", the clause grows by " and operation='import' and
		// configname like '%O''Neil%'". The date only ever fills a prefix pattern ending in %.
		String where = " where time like '"+data+"%'";
		if(type!=null&&type.length()>0){
			where = where +" and operation='"+type+"'";
		}
		if(name!=null&&name.length()>0){
			where = where +" and configname like '%"+name+"%'";
		}
		if(other!=null&&other.length()>0)
			where = where + other;
		return dao.findLog(where);
	}

	// 转义单引号，防止拼接到SQL字面量中的值改变语句
	private static String escapeSql(String value) {
		if(value==null)
			return null;
		return value.replaceAll("'", "''");
	}
  
}
