/*
 * Converts a FASP code back into its external code using the same mdl_ele_convertcode rows as
 * ConvertCodeToFASPFunction, read by element code, year and configured fasp_province. The
 * faspcode-to-outercode map is loaded once per element code and year and kept in the shared
 * framework cache under this class's own key prefix. Unlike the forward conversion, an unmapped or
 * empty result raises an exception instead of returning null.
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
 * 按转换表(mdl_ele_convertcode)把FASP编码(faspcode)转换成外部编码(outercode)
 */
public class ConvertCodeToFZFunction extends AbstractFunction {
    /**
     * Static cache shared by all instances, set once in the static block.
     */
    private static Cache cache;
    /**
     * Forms the cache key together with the element code, an underscore and the year, e.g. prefix
     * + "BGT" + "_" + year.
     */
    private final String prefix = "ConvertCodeToFZFunction";

    static {
        CacheManager mBean = (CacheManager) MBeanLoader.getMBean(CacheManager.class);
        cache = CacheManager.getCache();
    }

    public Object call() throws RuntimeException {
        String code = getParam(1);
        String elementcode = getParam(2);
        String year= getParam(3);
        // Both the code and the element code must be non-null; if either is missing, the same
        // not-found message is raised.
        if (code == null || elementcode == null) {
            throw new RuntimeException("编码验证：基础数据[" + elementcode + "]的编码[" + code + "]在转换表中不存在，需要先新增此编码。");
        }
        // The cache key holds the prefix, elementcode and year, not province.
        Map newMap = (Map)cache.getFromCache(prefix + elementcode + "_" + year);
        if(newMap==null || newMap.size()<1){
        	CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
        	final List compareList = new ArrayList();
        	// The element code is upper-cased only in the query; the cache key keeps the caller's
        	// case.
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
        			// faspcode is the map key. Rows without one are dropped, and for a duplicate
        			// faspcode the last outercode wins.
        			String faspStr = (String)temmap.get("faspcode".toUpperCase());
        			String outerStr = (String)temmap.get("outercode".toUpperCase());
        			if(faspStr!=null){
        				valueMap.put(faspStr,outerStr);
        			}
        		}
        		// Nothing is cached when the query returns no rows, so such calls hit the database
        		// each time and then throw.
        		cache.putInCache(prefix + elementcode + "_" + year, valueMap);
        	}
        }
        // Reads the entry again with the 3600 argument, whether it was just loaded or was already
        // cached.
        newMap = (Map)cache.getFromCache(prefix + elementcode + "_" + year, 3600);
        if (newMap != null && newMap.size()>0) {
            String str = (String)newMap.get(code);
            // Example: with rows outercode A1/faspcode F1 and outercode null/faspcode F2, code F1
            // returns A1, while F2 or an unknown code throws here.
            if (str != null&&str.length()>0) {
                return str;
            }else {
            	throw new RuntimeException("编码验证：基础数据["+elementcode+"]的编码[" + code + "]在转换表中不存在，需要先新增此编码。");
            }
        } else {
            throw new RuntimeException("编码验证：基础数据[" + elementcode + "]的编码[" + code + "]在转换表中不存在，需要先新增此编码。");
        }
    }

    public String getName() {
        return "convertcodetofz";
    }

    public String getDefine() {
        return null;
    }

    public String getDescription() {
        return "convertcodetofz";
    }

    public void main(String args[]) throws Exception {
        String t = (String) this.call();
        System.out.println("" + t);
    }
}
