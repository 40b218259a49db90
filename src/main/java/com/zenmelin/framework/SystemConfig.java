/*
 * Caches the key/value rows of t_exsysconfig in one static map with upper-cased keys and trimmed
 * values. It exposes the map statically through getConfig and, as a registered MBean, through put,
 * remove, restart and showHTML. The first getConfig call loads the map through the MBean that
 * MBeanLoader registers; put and remove write the table before updating the cache. The
 * synchronized static reads and the restart, put and remove blocks all lock SystemConfig.class.
 */
package com.zenmelin.framework;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class SystemConfig implements SystemConfigMBean {
	public static final String FASP_USERNAME="fasp_username";
	public static final String FASP_PASSWORD="fasp_password";	
	public static final String FASP_URL="fasp_url";
	public static final String FASP_PROVINCE="FASP_PROVINCE";
	public static final String EXSERVER_URL="EXSERVER_URL";
    /**
     * Shared by every instance and by ConfigRowMapper; it stays null until the first init.
     */
    private static Map config = null;
    public void init(){
    	  config = new HashMap();
          CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
          // ConfigRowMapper writes each row straight into config, so the query's return value is
          // not needed.
          dao.query("select KEY, VALUE from t_exsysconfig", new ConfigRowMapper());
    }
    public static synchronized String getConfig(String key,String defaultvalue){
    	// Missing keys and keys stored with a NULL VALUE both yield the default.
    	String t = getConfig(key);
    	if(t==null)
    		return defaultvalue;
    	return t;
    }

    
    public static synchronized String getConfig(String key){
    	if (config == null) {
    		((SystemConfig)MBeanLoader.getMBean(SystemConfig.class)).init();
    	}
        // Keys are upper-cased when stored and when looked up, so "fasp_url" finds the FASP_URL
        // row; a null key throws NullPointerException.
        key = key.toUpperCase();
        return (String) config.get(key);
    }
    public String getObjectName() {
        return "IntegrationServer.framework:name=SystemConfig";
    }
    
    public void restart(){
    	synchronized (SystemConfig.class) {
    	config.clear();
    	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
        dao.query("select KEY, VALUE from t_exsysconfig", new ConfigRowMapper());
    	}
    }
    public void put(String key,String value){
    	key = key.toUpperCase();
    	value = value.trim();
    	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
    	synchronized (SystemConfig.class) {
    	// The cache decides between insert and update; the update matches on upper(key), so a row
    	// stored in any case is found.
    	if(!config.containsKey(key)){
    		dao.update("insert into t_exsysconfig(key,value) values(?,?)", new Object[]{key,value});
    	}else{
    		dao.update("update t_exsysconfig set value=? where upper(key)=?", new Object[]{value,key});
    	}
    	config.put(key,value);
    	}
    }
    public void remove(String key){
    	key = key.toUpperCase();
    	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao.update("delete from t_exsysconfig where upper(key)=?", new Object[]{key});
    	synchronized (SystemConfig.class) {
    	config.remove(key);
    	}
    }
    public String showHTML(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("<table>") ;
    	sb.append("<tr>") ;
    	sb.append("<td>")  ;
    	sb.append("key");
    	sb.append("</td>");
    	sb.append("<td>")  ;
    	sb.append("value");
    	sb.append("</td>");
    	sb.append("</tr>")  ;
    	Iterator keys = config.keySet().iterator();
    	while(keys.hasNext()){
    		Object key = keys.next();
    		sb.append("<tr>") ;
    		sb.append("<td>")  ;
    		sb.append(key);
    		sb.append("</td>");
    		sb.append("<td>")  ;
    		sb.append(config.get(key));
    		sb.append("</td>");
    		sb.append("</tr>")  ;
    	}
    	sb.append("</table>") ;
    	return sb.toString();
    }
    static class ConfigRowMapper implements RowMapper {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException{
        	String v = rs.getString("VALUE");
        	if(v!=null)
        		v=v.trim();
            config.put(rs.getString("KEY").toUpperCase(), v);
            return config;
        } 
    };
}
