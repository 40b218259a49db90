/*
 * A portal component that lists version records and runs one upgrade at a time, reporting progress
 * through the HTTP session. installConfig claims the static print stream under ipsLock; a non-null
 * ips means an upgrade is running. It then registers each named InstallConfig with InstallManager
 * and runs the install inside a local transaction under loadLock. While "installserver" is set,
 * readInfo polls the output collected in ips. The finally block then stores the remaining output
 * as "installserverlist" for one last readInfo. clear resets the stored versions.
 */
package com.zenmelin.managerconsole.install;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.install.InstallConfig;
import com.zenmelin.framework.install.InstallManager;
import com.zenmelin.framework.interceptor.ConnectorSession;
import com.zenmelin.framework.interceptor.ConnectorSessionFactory;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.jdbc.core.RowMapper;

public class IfmisInstallServer extends AbstractComponentService implements IIfmisInstallServer{
    private static IfmisInstallPrintStream ips = null ;
    private static Object loadLock = new Object();
    private static Object ipsLock = new Object();
    
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return config ;
	}
	
	public List load() {
        // 加载升级包信息
	    return findInstallConfig() ;
    }
	private List findInstallConfig(){
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao() ;
		List list = new ArrayList();
		try{
			// Rows come back sorted by orderby. Each row becomes a map with name, cv (the value
			// column), clazz and config.
			list.addAll(dao.query("select * from T_PORTALSYSVERSION order by  orderby", new RowMapper(){
				public Object mapRow(ResultSet rs, int i) throws SQLException {
					Map map = new HashMap() ;
					map.put("name", rs.getString("name")) ;
					map.put("cv", rs.getString("value")) ;
					map.put("clazz", rs.getString("classname")) ;
					map.put("config", rs.getString("config")) ;
					return map ;
				}
			}));

		}catch(Exception e){
			// addAll runs only after query returns, so list is still empty when this catch runs.
			// The result is then a single framework entry at V0_0_0_0.
			Map map = new HashMap() ;
			map.put("name", "系统框架") ;
			map.put("cv", "V0_0_0_0") ;
			map.put("config", "PORTAL_FRAMEWORK_VERSION") ;
			map.put("clazz", "com.zenmelin.framework.portal.install.FrameWorkInstallConfig") ;
			list.add(map) ;
		}
		
		return list;
	}

	public String installConfig(ArrayList installconfig) {
        // 加载系统升级配置，链接jdbc，升级
		InstallManager im=InstallManager.getInstance() ;
		// Checking and setting ips under ipsLock lets only one caller proceed. Concurrent callers
		// get the busy message until ips is cleared again.
		synchronized(ipsLock){
		    if (ips!=null) {
		        return "已有升级程序升级" ;
		    }
		    ips = new IfmisInstallPrintStream() ;
		}
		// 添加安装配置信息
		for(int i=0;i<installconfig.size();i++){
		    try {
		        String className = installconfig.get(i).toString() ;
		        // Loading with initialize=false defers static initializers to newInstance. Every
		        // failure path resets ips to null so a later call can start. Classes registered
		        // before the failure stay added to im.
		        Class clazz = Class.forName(className, false, IfmisInstallServer.class.getClassLoader()) ;
		        if (!InstallConfig.class.isAssignableFrom(clazz)) {
		            synchronized(ipsLock){ ips = null ; }
		            return "加载"+className+"失败" ;
		        }
		        InstallConfig ic=(InstallConfig)clazz.newInstance() ;
		        im.addInstallConfig(ic) ;
            } catch (Exception e) {
                synchronized(ipsLock){ ips = null ; }
                return "加载"+installconfig.get(i).toString()+"失败" ;
            }
		}
		
		
		
		// 安装升级
		synchronized(loadLock){
		    ConnectorSession session = null;
		    try {
	            session = ConnectorSessionFactory.createSession() ; 
	            session.getLocalTransaction().start() ;
		        
	            // A locked install table means another upgrade is active. ips is released and the
	            // busy message is returned.
	            if(!InstallManager.getInstance().tableIsLock()){
		        	
	            	im.setPrintStream(ips) ;
		        	
	            	// This attribute is what makes readInfo poll ips while the install runs.
	            	getSession().setAttribute("installserver", "true") ;
	
	            	// On failure the transaction is rolled back, and the failure text is appended
	            	// to ips so the finally block hands it to the session.
	            	if (im.startInstall()) {
	                   //安装成功
	                session.getLocalTransaction().release() ;
	                return "true" ;
	            	 } else {
	            	 	//安装失败
	                 session.getLocalTransaction().rollback() ;
	                 ips.println("升级失败") ;
	                 return "false" ;
	            	}
	            }else{
	                synchronized(ipsLock){ ips = null ; }
	                return "已有升级程序升级" ;
	            }
		    } catch (Throwable e) {
		        // Any Throwable rolls back the transaction and records the error and failure text
		        // in ips before the finally block runs.
		        if (session!=null) {
                    try {
                        session.getLocalTransaction().rollback() ;
                    } catch (SQLException e1) {
                        e1.printStackTrace();
                    }
                }
                if (ips!=null) {
                    ips.println(e) ;
                    ips.println("升级失败") ;
                }
                return "false" ;
		    } finally {
		        // The finally block runs after every return above. It closes ips, moves the output
		        // not yet read into "installserverlist" and clears ips so the next upgrade can
		        // start. It also removes "installserver" and closes the session.
		        synchronized(ipsLock){
		            if (ips!=null) {
		                ips.close() ; 
        	            getSession().setAttribute("installserverlist", ips.read()) ;
        	            ips = null ;
		            }
		        }
        	        getSession().removeAttribute("installserver") ;
        	        if (session!=null){
        	            session.close() ;
        	        }
        	}
		}
	}
	

	public Map readInfo() {
        // 读取升级过程信息
		Map map=new HashMap();
		List ls=null;

    	// The final output takes priority. It is returned once with end set to "true" and is then
    	// removed from the session.
    	if (getSession().getAttribute("installserverlist")!=null) {
    		ls=(List)getSession().getAttribute("installserverlist");
    		getSession().removeAttribute("installserverlist") ;
    		map.put("value", ls);
    		map.put("end", "true");
    	}else if (getSession().getAttribute("installserver")!=null) {
    	  synchronized(ipsLock){
    		if (ips!=null) {
      	    	 	// While the install runs, each poll returns only what has built up since the
      	    	 	// previous poll. If ips is already null, the map comes back empty.
      	    	 	ls=ips.read() ;
      	    	 	if (ips.isClose()){
      	    	 	    ls.add("end") ;
      	   	        	getSession().removeAttribute("installserver") ;
                        map.put("end", "true");
      	    	 	}     	
      	    	 	map.put("value", ls);
    		}
    	  }
    	} 
    	
   		return map;
    }
	
	public String clear() {
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao() ;
		// Resets every version row to V0_0_0_0. It returns "true" if at least one row changed,
		// otherwise "false".
		return (dao.update("update t_portalsysversion set value='V0_0_0_0'")>0)+"" ;
	}
}
