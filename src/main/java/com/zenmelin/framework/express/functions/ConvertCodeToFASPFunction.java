/*
 * Converts an external code into its mapped FASP code using outercode/faspcode pairs read from
 * mdl_ele_convertcode, filtered by element code, year and the configured fasp_province. call takes
 * the code, element code and year as parameters 1 to 3. The pairs for an element code and year are
 * loaded once into a map held in the shared framework cache. Later calls answer from that map
 * while the entry remains.
 */
package com.zenmelin.framework.express.functions;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.SystemConfig;
import com.zenmelin.framework.cache.Cache;
import com.zenmelin.framework.cache.CacheManager;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.express.AbstractFunction;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.RowMapper;

/**
 * 按转换表(mdl_ele_convertcode)把外部编码(outercode)转换成FASP编码(faspcode)
 */
public class ConvertCodeToFASPFunction extends AbstractFunction {
    /**
     * Shared by every instance; assigned once in the static block from CacheManager.getCache().
     */
    private static Cache cache;
    /**
     * Keeps these entries apart from ConvertCodeToFZFunction, which uses its own prefix and an
     * underscore separator.
     */
    private final String prefix = "ConvertCodeToFASPFunction";

    static {
        CacheManager mBean = (CacheManager) MBeanLoader.getMBean(CacheManager.class);
        cache = CacheManager.getCache();
    }

    public Object call() throws RuntimeException {
        String code = getParam(1);
        String elementcode = getParam(2);
        String year= getParam(3);
        // Only the element code is checked here; a null code finds no entry later and yields null.
        if (elementcode == null) {
            throw new RuntimeException("编码验证：基础数据[" + elementcode + "]的编码[" + code + "]在转换表中不存在，需要先新增此编码。");
        }
        // The cache key holds the prefix, elementcode and year, not province.
        Map newMap = (Map)cache.getFromCache(prefix + elementcode + "|" + year);
        if(newMap==null || newMap.size()<1){
        	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
        	final List compareList = new ArrayList();
        	// The element code is upper-cased for the query but not for the cache key, so "abc"
        	// and "ABC" load the same rows into two separate entries.
        	dao.query("select outercode,faspcode from mdl_ele_convertcode  where elementcode=? and year =? and PROVINCE=?", new Object[] {
        		elementcode.toUpperCase(), year, SystemConfig.getConfig("fasp_province")
        	}, new RowMapper() {
        		public Object mapRow(ResultSet rs, int num) throws SQLException {
        			compareList.add(new ColumnMapRowMapper().mapRow(rs, num));
        			return null;
        		}
        	});
        	if(compareList!=null && compareList.size()>0){
        		Map valueMap = new HashMap(); 
        		for(int i=0;i<compareList.size();i++){
        			Map temmap = (Map)compareList.get(i);
        			// Rows without an outercode are dropped; for a duplicate outercode, the row
        			// read last wins.
        			String outerStr = (String)temmap.get("outercode".toUpperCase());
        			String faspStr = (String)temmap.get("faspcode".toUpperCase());
        			if(outerStr!=null){
        				valueMap.put(outerStr,faspStr);
        			}
        		}
        		// Only a non-empty map is cached, so an element code and year with no rows queries
        		// the table again on every call.
        		cache.putInCache(prefix + elementcode + "|" + year, valueMap);
        	}
        }
        // Reads the entry back through the two-argument getFromCache with 3600, whether it was
        // just loaded or cached by an earlier call.
        newMap = (Map)cache.getFromCache(prefix + elementcode + "|" + year, 3600);
        if (newMap != null && newMap.size()>0) {
            String str = (String)newMap.get(code);
            // Example: with rows A1→F1 and A2→null, code A1 returns F1 and code A2 or an unknown
            // code returns null, while having no rows at all throws below.
            if (str != null&&str.length()>0) {
                return str;
            }else {
            	return null;
            }
        } else {
            throw new RuntimeException("编码验证：基础数据[" + elementcode + "]的编码[" + code + "]在转换表中不存在，需要先新增此编码。");
        }
    }

    public String getName() {
        return "convertcodetofasp";
    }

    public String getDefine() {
        return null;
    }

    public String getDescription() {
        return "convertcodetofasp";
    }

    public void main(String args[]) throws Exception {
        String t = (String) this.call();
        System.out.println("" + t);
    }
}
