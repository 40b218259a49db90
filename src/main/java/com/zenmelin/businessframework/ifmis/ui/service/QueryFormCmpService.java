/*
 * Loads, caches and saves query form settings and their default values per linkname. The
 * constructor takes the query form cache and the default value cache from UiCacheManagerCmpService
 * and builds and registers each one that is missing; their loaders read the UI condition table and
 * the default value table. The save methods delete every row for a linkname, insert the new rows
 * and then evict that linkname from the matching cache so the next read reloads it.
 * getQueryFormConfig and getColumnSrcElementcode read the dictionary columns of the voucher table
 * behind a linkname and the code list of a column's source element.
 */
package com.zenmelin.businessframework.ifmis.ui.service;

import com.zenmelin.businessframework.fasp.dic.FaspDicDataLoaderCmpService;
import com.zenmelin.framework.cache.MapCache;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.JDBCDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryFormCmpService extends AbstractUICmpService{
 private static Log logger = LogFactory.getLog(QueryFormCmpService.class);
 
 MapCache queryformcache = null;
 MapCache defaultvaluecache = null;
 
 public QueryFormCmpService(){
     super();
     
     queryformcache = UiCacheManagerCmpService.getQueryFormCache();
     if(queryformcache == null) buildQueryFormCache();
     defaultvaluecache = UiCacheManagerCmpService.getQueryDefaultValueCache();
     if(defaultvaluecache==null) buildQueryDefaultValueCache();
 }
 
 private void buildQueryDefaultValueCache(){
     defaultvaluecache = new MapCache(20){
         @Override
         protected Object loadObject(Object linkname) throws Exception {
            // A null key loads nothing.
            if(linkname==null) return null;
            JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            List configs = dao.queryForList(new StringBuffer()
                                                    .append("select * from ")
                                                    .append(getUiDefaultValueTable())
                                                    .append(" t where linkname=?")
                                                    .toString(), new Object[]{linkname});
            
            // No rows gives null, which getDefaultValues turns into an empty map.
            if(configs.size()==0) return null;
            // Case-insensitive keys let callers look up a colid in any case; when a colid repeats,
            // the last row's itemvalue wins.
            Map m = new CaseInsensitiveMap();
            Map tm=null;
            for(int i=0;i<configs.size();i++){
                tm = (Map)configs.get(i);
                m.put(tm.get("colid"),tm.get("itemvalue"));
            }
            return m;
         }
     };
     UiCacheManagerCmpService.setQueryDefaultValueCache(defaultvaluecache);
 }
 
 private void buildQueryFormCache(){
     queryformcache = new MapCache(20){
     
        @Override
        protected Object loadObject(Object linkname) throws Exception {
            if(linkname==null) return null;
            JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            // Each condition row gets the vouchtypecode of one UI table row with the same
            // linkname; rownum=1 keeps the subquery to a single row.
            List configs = dao.queryForList(new StringBuffer()
                                                    .append("select t.*,(select vouchtypecode from ")
                                                    .append(getUiTable())
                                                    .append(" ui where ui.linkname=t.linkname and rownum=1 )vouchtypecode from ")
                                                    .append(getUiConditionTable())
                                                    .append(" t where t.linkname=? order by t.linkname,ordernum")
                                                    .toString(), new Object[]{linkname});
            return convertType(configs);
        }
     };
     UiCacheManagerCmpService.setQueryFormCache(queryformcache);
 }
 
 public String saveconfig(String linkname,HashMap map){
    try {
        JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
        // All stored defaults for the linkname are cleared first, so the given map replaces them
        // entirely.
        dao.update(new StringBuffer().append("delete ").append(getUiDefaultValueTable())
         .append(" where linkname=?").toString(),
         new Object[]{linkname});
         Map.Entry e;
         for(Iterator i = map.entrySet().iterator();i.hasNext();){
             e = (Map.Entry)i.next();
             // Null or blank values are not inserted, so saving such an entry removes that
             // default.
             if(e.getValue()==null || e.getValue().toString().trim().equals("")) continue;
             dao.update(new StringBuffer().append("insert into ")
                                          .append(getUiDefaultValueTable())
                                          .append("(linkname,colid,itemvalue) values(?,?,?)")
                                          .toString(),
                        new Object[]{linkname,e.getKey(),e.getValue()});
         }
         // Evicted only after all inserts succeed, so the next getDefaultValues reloads from the
         // table.
         defaultvaluecache.remove(linkname);
         // The string 1 signals success; on failure the exception message is returned instead.
         return "1";
    } catch (Exception e) {
        logger.error(new StringBuffer()
                            .append("保存默认查询条件失败")
                            .append(linkname).append(" ").append(map).toString(), e);
        return e.getMessage();
    }
}
    
    
 public Map loadComponent(HttpServletRequest request,
         HttpServletResponse response, Map config) throws Exception {
     return null;
 }
 
 public List getConfigByUrl(String url){
     // The address is converted to a linkname through URLtoLinkName first.
     return getConfig(URLtoLinkName(url));
 }
 
 @SuppressWarnings("unchecked")
public List getConfig(String linkname){
     // A new cache is built and registered before the read, so the lookup goes through a fresh,
     // empty cache rather than one filled earlier.
     buildQueryFormCache();
     List configs = (List)queryformcache.get(linkname);
     if(configs==null) return new ArrayList();
     return configs;
 }
 
 
 public Map getDefaultValuesByUrl(String url){
     return getDefaultValues(URLtoLinkName(url));
 }
 
public Map getDefaultValues(String uri){
     // Re-reads the registered cache so this call uses whichever cache is currently shared.
     defaultvaluecache = UiCacheManagerCmpService.getQueryDefaultValueCache();
     Map m = (Map)defaultvaluecache.get(uri);
     // Returns an empty HashMap when nothing is stored for the uri.
     return (m==null?new HashMap():m);
 }
 
public List getQueryFormConfig(String linkname){
    JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
    // Resolves the linkname's vouchtypecode to a table code through t_pavouchertype.
    List tcodes = dao.queryForList(new StringBuffer()
                            .append("select tablecode from t_dictable where tablecode in (select tablecode from t_pavouchertype where vchcode in (select vouchtypecode from ")
                            .append(getUiTable())
                            .append(" where linkname=?))")
                            .toString(), new Object[]{linkname});

    // When that finds nothing, vouchtypecode itself is tried as a table code.
    if(tcodes.size()<1){
        tcodes = dao.queryForList(new StringBuffer()
                                .append("select tablecode from t_dictable where tablecode in (select vouchtypecode from ")
                                .append(getUiTable())
                                .append(" where linkname=?)")
                                .toString(), new Object[]{linkname});
    }

    if(tcodes.size()<1) return null;
    // Only the first table code found is used.
    String tablecode = (String)(((Map)tcodes.get(0)).get("tablecode"));
    // Lists every column of that table, outer-joined to this linkname's condition rows: name falls
    // back to the dictionary name when colname is null, and check is 1 for columns that have a
    // condition row and 0 otherwise.
    List configs = dao.queryForList(new StringBuffer()
                                             .append("select lower(columncode) as columncode,colid,decode(colname,null,name,colname) as name,datatype,sourceelement,ordernum,isvisible,type,decode(colid,null,0,1) as \"check\" from t_diccolumn t,(select * from ")
                                             .append(getUiConditionTable()).append(" where linkname=?) t1 where lower(columncode)=t1.colid(+) and t.tablecode=? ")
                                             .append("order by ordernum,columncode")
                                             .toString(), new Object[]{linkname,tablecode});
    return new RecordSet(configs,false);
}
 
public RecordSet getColumnSrcElementcode(String linkname,String colid) throws Exception{
    // Null arguments, an unresolved table or a colid that is not found all give null.
    if(linkname==null || colid == null) return null;
    List columns = getQueryFormConfig(linkname);
    if(columns==null) return null;
    String element =null;
    for(int i=0;i<columns.size();i++){
        Map m = (Map)columns.get(i);
        // Reads the upper-case keys COLID and SOURCEELEMENT from the rows of getQueryFormConfig;
        // the first matching row wins.
        if(colid.equals((String)m.get("COLID"))){
            element = (String)m.get("SOURCEELEMENT");
            break;
        }
    }
    if(element==null) return null;
    FaspDicDataLoaderCmpService elementcmp = new FaspDicDataLoaderCmpService();
    RecordSet rs = elementcmp.queryData(element);
    
    Map m = null;
    Map newm = null;
    // Each row is replaced in place by a compact map: t is code-name (code 01 and name Cash give
    // 01-Cash) or just the name when code is null; v, s and p carry itemid, superitemid and
    // pinyin.
    for(int i=0;i<rs.size();i++){
        m = (Map)rs.get(i);
        newm = new HashMap();
        newm.put("t", (m.get("code")==null?m.get("name"):new StringBuffer().append(m.get("code")).append("-").append(m.get("name")).toString()));
        newm.put("v", m.get("itemid"));
        newm.put("s", m.get("superitemid"));
        newm.put("p", m.get("pinyin"));
        rs.set(i, newm);
    }
    
    return rs;
}
 
 public String saveQuerFormConfig(String linkname,ArrayList  config){
    if(linkname==null) return "配置页面地址为空";
     JDBCDaoSupport dao = null;
     try {
        dao = CommonJdbcDaoSupport.instanceDao();
        // If the delete fails, nothing is inserted and the exception message is returned.
        dao.update(new StringBuffer()
        .append("delete from ")
        .append(getUiConditionTable())
        .append(" where linkname=?")
        .toString(), new Object[]{linkname});
    } catch (Exception e) {
        logger.error("删除查询配置信息是出错！",e);
        return e.getMessage();
    }
    Map m=null;
    try {
    for(int i=0;i<config.size();i++){
        m = (Map)config.get(i);
            // Each map must supply COLUMNCODE, NAME, ORDERNUM, ISVISIBLE and TYPE as upper-case
            // keys; COLUMNCODE is stored as colid.
            dao.update(new StringBuffer().append("insert into ")
                                         .append(getUiConditionTable())
                                         .append("(linkname,colid,colname,ordernum,isvisible,type) values(?,?,?,?,?,?)")
                                         .toString(),
                       new Object[]{linkname,m.get("COLUMNCODE"),m.get("NAME"),m.get("ORDERNUM")
                                     ,m.get("ISVISIBLE"),m.get("TYPE")});
    }
    } catch (Exception e) {
        // Logs the map whose insert failed; the cache entry is not evicted on this path.
        logger.error(new StringBuffer().append("保存查询配置信息是出错！").append(m).toString(), e);
        return e.getMessage();
    }
    // Evicts the linkname so later reads of this cache reload the new rows.
    queryformcache.remove(linkname);
    return "1";
};
 
}
