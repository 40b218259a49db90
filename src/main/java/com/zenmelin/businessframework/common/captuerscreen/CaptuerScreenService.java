/*
 * Portal component service for screenshots whose only work is deleting a stored row; loadComponent
 * returns null, so the component supplies no data.
 */
package com.zenmelin.businessframework.common.captuerscreen;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaptuerScreenService extends AbstractComponentService {
	
    private static final Log logger = LogFactory.getLog(CaptuerScreenService.class);
    
    CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
    
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception{
		return null;
	}
	
	/**
	 * Deletes the row with this id. Returns true even when no row matched, and returns false,
	 * after logging, only when the delete throws.
	 */
	public boolean delScreen(String guid){
		try{
			String sql = "delete t_portalbuscaptuerscreen where id = ?"; 
			dao.update(sql, guid);
            return true;
		}catch(Exception e){
			logger.error("删除截图失败", e);
			return false;
		}
	}
	
}
