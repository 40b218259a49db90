/*
 * Serves column settings for main and detail data tables from a MapCache that is shared through
 * UiCacheManagerCmpService. Keys take the form type@linkname, for example MainList@/app/x/list.do.
 * On a lookup the cache queries the main or detail column table joined to the dictionary column
 * definitions and maps each row with COLRM. If the exact link name gives no rows, the URL is
 * turned into a wildcard link name with URLtoLinkName and queried again.
 */
package com.zenmelin.businessframework.fasp.ui.service;

import com.zenmelin.framework.cache.MapCache;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.JDBCDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

public class DatatableCmpService extends AbstractUICmpService{

	protected static final String mainType = "MainList";
	
	protected static final String detailType = "DetailList";

	MapCache datatablecache = null;

	/**
	 * The same link name is bound to both placeholders. Only the stored column is lowered, so the
	 * parameter must already be lower case to match.
	 */
	private static final String SQL2MAIN = "select t1.colid code,t2.datalength,t2.scale,t1.colname,t2.datatype,t1.issource,t1.isvisible,t1.linkname,t1.ordernum,t1.align from t_uimainlistset t1 "
			+ "left join(select * from t_diccolumn where tablecode in "
			+ "(select tablecode from t_pavouchertype where vchcode in "
			+ "(select vouchtypecode from t_uiconfig where LOWER(linkname) = ?))) t2 on UPPER(t1.colid)=+UPPER(t2.columncode) where "
			+ "  LOWER(linkname) = ? order by ordernum";
	
	private static final String SQL2DETAI = "select t1.colid code,t2.datalength,t2.scale,t1.colname,t2.datatype,t1.issource,t1.isvisible,t1.linkname,t1.ordernum,t1.align from t_uidetaillistset t1 "
			+ "left join(select * from t_diccolumn where tablecode in "
			+ "(select tablecode from t_pavouchertype where vchcode in "
			+ "(select vouchtypecode from t_uiconfig where LOWER(linkname) = ?))) t2 on UPPER(t1.colid)=+UPPER(t2.columncode) where "
			+ "  LOWER(linkname) = ? order by ordernum";

	/**
	 * datatype defaults to S. N adds a format with unit 1, dotname from scale and qfw false; C is
	 * reported as N without a format, and T as D. visible is true only for isvisible 1, and a null
	 * or non-numeric issource throws NumberFormatException.
	 */
	final static RowMapper COLRM = new RowMapper() {
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Map m = new java.util.HashMap();
			
			m.put("name",            rs.getObject("code"));
			m.put("alias",           rs.getObject("colname"));

			m.put("datatype",        (rs.getObject("datatype")==null)?"S":rs.getObject("datatype"));
			
			m.put("visible",         new Boolean("1".equals(rs.getString("isvisible"))));
			m.put("source",          new Integer(rs.getString("issource")));
			
			if("N".equals(m.get("datatype"))){
				Map format = new java.util.HashMap();
				
				format.put("unit", new Integer(1));
				format.put("dotname",    new Integer(rs.getInt("scale")));
				format.put("qfw",   new Boolean(false));
				
				m.put("format",     format);
			}else
			if("C".equals(m.get("datatype"))){
				m.put("datatype",    "N");
			}else
			if("T".equals(m.get("datatype"))){
				m.put("datatype",    "D");
			}
			
			m.put("align",rs.getObject("align"));
			return m;
		}
	};


	public DatatableCmpService(){

		// The first instance builds the cache and registers it, and later instances reuse that
		// shared cache.
		datatablecache = UiCacheManagerCmpService.getDataTableCache();
		
		if(datatablecache != null) return;
		
		datatablecache = new MapCache(20){
			// 查找指定linkname的配置信息
			private Object findvalue(String[] keys,String linkname){
				JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();

				// A type other than MainList or DetailList yields null.
				if(keys[0].equals(mainType)){
					return dao.query(SQL2MAIN,new Object[]{linkname,linkname},DatatableCmpService.COLRM);
				}else if(keys[0].equals(detailType)){
					return dao.query(SQL2DETAI,new Object[]{linkname,linkname},DatatableCmpService.COLRM);
				}
				
				return null;
			}
			
			protected Object loadObject(Object key) throws Exception {
				// A key without @ makes keys[1] throw ArrayIndexOutOfBoundsException.
				String[] keys = ((String)key).split("@");
				
				String linkname = keys[1];
				
				Object ret = null;
				
				ret = findvalue(keys,linkname);
				
				// Only a non-empty result is returned directly; null or an empty list falls
				// through to the wildcard retry.
				if(ret != null && ((List)ret).size() > 0){
					return ret;
				}
				
				// 已根据LINK为KEY 未能查找到结果数据
				linkname = DatatableCmpService.this.URLtoLinkName(keys[1]);

				if(linkname == null){
					return null;
				}
				
				// 模拟链接重定向的功能,根据全路径名生成LINKNAME
				// 以LINK为KEY 重新查找数据
				return findvalue(keys,linkname);
			}
		};
		
		// 将构建好的缓存对象放入缓存管理器,统一管理
		UiCacheManagerCmpService.setDataTableCache(datatablecache);
	}
	
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	
	/**
	 * 获取指定配置页面的配置信息
	 */
	public List getConfig(String linkname){

		// Clears every cached entry first, so each call reaches the database again.
		datatablecache.clear();
		
		// linkname is used as the cache key, so it must carry the type@ prefix; a null result
		// becomes an empty list.
		List configs = (List)datatablecache.get(linkname);
		
		if(configs==null) return new ArrayList();
		
		return configs;
	}
}
