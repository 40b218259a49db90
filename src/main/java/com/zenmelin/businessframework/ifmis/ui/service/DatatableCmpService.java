/*
 * Supplies column definitions for main and detail list tables from UI configuration tables, and
 * turns lists of DTOs into lists of maps. The constructor reuses the data table cache registered
 * with UiCacheManagerCmpService or, when none is registered, builds one. That cache's loader
 * splits a key of the form type@linkname, runs the main or detail SQL with the linkname and maps
 * each row through COLRM. When the direct lookup yields no rows, the loader converts the value
 * through URLtoLinkName and queries once more. toVoucherMap reflects over the DTO getters named by
 * a field list, or hands each whole object to DTOUtil when no list is given.
 */
package com.zenmelin.businessframework.ifmis.ui.service;

import com.zenmelin.framework.cache.MapCache;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.JDBCDaoSupport;

import gov.calridor.framework.util.DTOUtil;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.RowMapper;

public class DatatableCmpService extends AbstractUICmpService{
 /**
  * Key prefixes that choose between SQL2MAIN and SQL2DETAI in the cache loader; with any other
  * prefix the loader's query step returns null.
  */
 protected static final String mainType = "MainList";
 protected static final String detailType = "DetailList";
 private static Log logger = LogFactory.getLog(DatatableCmpService.class);
 /**
  * Taken from, or registered with, UiCacheManagerCmpService in the constructor.
  */
 MapCache datatablecache = null;
 
 public DatatableCmpService(){
     super();
     
     // A registered cache is reused, so the loader below is built only while none is registered
     // yet.
     datatablecache = UiCacheManagerCmpService.getDataTableCache();
     if(datatablecache!=null) return;
     
     datatablecache = new MapCache(20){
     
        private Object findvalue(String[] keys,String linkname){
            JDBCDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
            // Both queries bind the linkname twice: first for the voucher-type subquery that picks
            // dictionary columns, then for the outer filter on the list settings table.
            if(keys[0].equals(mainType)){
                return dao.query(SQL2MAIN,new Object[]{linkname,linkname},COLRM);
            }else if(keys[0].equals(detailType)){
                return dao.query(SQL2DETAI,new Object[]{linkname,linkname},COLRM);
            }
            return null;
        }
         @Override
         protected Object loadObject(Object key) throws Exception {
            // Keys are expected as type@linkname, e.g. MainList@voucherlist gives keys[0] MainList
            // and keys[1] voucherlist; a key without @ has no keys[1] and throws
            // ArrayIndexOutOfBoundsException.
            String[] keys = ((String)key).split("@");
            String linkname = keys[1];
            Object ret = null;
            ret = findvalue(keys,linkname);
            if(ret!=null && ((List)ret).size()>0){
                return ret;
            }else{
                //按原值查不到时，将其作为地址转换成linkname后再查一次
                linkname = URLtoLinkName(keys[1]);
                // A value that does not convert yields null, which the cache caller receives as no
                // configuration.
                if(linkname==null) return null;
                return findvalue(keys,linkname);
            }
         }
     };
     // Registered here so that later instances find this cache at the top of the constructor.
     UiCacheManagerCmpService.setDataTableCache(datatablecache);
     
     
 }
 
 public Map loadComponent(HttpServletRequest request,
         HttpServletResponse response, Map config) throws Exception {
     return null;
 }
 
 public List getConfig(String linkname){
     datatablecache.clear();
        List configs = (List)datatablecache.get(linkname);
        // An empty list stands in for a missing entry, so callers can iterate without a null
        // check.
        if(configs==null) return new ArrayList();
        return configs;
 }
 
 
 /**
  * With fields given, each field name becomes a getter name, e.g. amount becomes getAmount, and
  * every getter is looked up on the class of the first element.
  */
 public List toVoucherMap(List dataList,String[] colname,List fields){
     // An empty input is returned as is, since there is no first element to reflect on.
     if(dataList.size()==0) return dataList;
     if(fields==null){
         return toVoucherMapAllField(dataList);
     }
     List list = new ArrayList(dataList.size());
     Object o = dataList.get(0);
     List methods = new ArrayList(fields.size());
     // The colname array passed in is replaced by a new one sized to fields.
     colname = new String[fields.size()];
     for(int i=0;i<fields.size();i++){
         String methodName = (String)fields.get(i);
         methodName =new StringBuffer().append("get").
         append(methodName.substring(0,1).toUpperCase()).
         append(methodName.substring(1)).toString();
        try {
           java.lang.reflect.Method m = o.getClass().getMethod(methodName);
           if(m!=null){
               methods.add(m);
           }
           colname[i] = methodName;
        } catch (Exception e) {
            logger.debug("DTO里没"+methodName+"有这个属性！",e);
        }
     }
     Map m=null;
     for(int i=0;i<dataList.size();i++){
         m=new HashMap();
         Object obj = dataList.get(i);
         for(int j=0;j<methods.size();j++){
            Method method = (Method)methods.get(j);
            Object r=null;
            if(r!=null){
                if(r instanceof Date){
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    Date d = (Date)r;
                    m.put(colname[j], df.format(d));
                }else if(r instanceof List){
                }
            }
         }
     }
     return null;
 }
 
 /**
  * Converts each element to a map through DTOUtil.Object2HashMap, keeping order and size.
  */
 private List toVoucherMapAllField(List dataList){
     List list = new ArrayList(dataList.size());
     for(int i=0;i<dataList.size();i++){
         list.add(DTOUtil.Object2HashMap(dataList.get(i)));
     }
     return list;
 }
 
 /**
  * The column is lowercased in both comparisons, so a bound linkname containing upper case matches
  * nothing; the left join keeps list columns that have no dictionary column, with datatype, scale
  * and sourceelement null for them.
  */
 private static final String SQL2MAIN = new StringBuffer().append("select t1.colid code,")
                                               .append("t2.datalength,")
                                               .append("t2.scale,")
                                               .append("t1.colname,")
                                               .append("t2.datatype,")
                                               .append("t1.issource,")
                                               .append("t1.isvisible,")
                                               .append("t1.linkname,")
                                               .append("t1.ordernum,")
                                               .append("t2.sourceelement ")
                                               .append("from ifmis_t_uimainlistset t1 ")
                                               .append("left join(select * from t_diccolumn where tablecode in (select tablecode from t_pavouchertype where vchcode in (select vouchtypecode from ifmis_t_uiconfig where LOWER(linkname) = ?))) t2 ")
                                               .append("on UPPER(t1.colid)=+UPPER(t2.columncode) ")
                                               .append("where   LOWER(linkname) = ? order by ordernum")
                                               .toString();
 /**
  * Same query as SQL2MAIN, but it reads the detail list settings table.
  */
 private static final String SQL2DETAI = new   StringBuffer().append("select t1.colid code,")
                                                .append("t2.datalength,")
                                                .append("t2.scale,")
                                                .append("t1.colname,")
                                                .append("t2.datatype,")
                                                .append("t1.issource,")
                                                .append("t1.isvisible,")
                                                .append("t1.linkname,")
                                                .append("t1.ordernum,")
                                                .append("t2.sourceelement ")
                                                .append("from ifmis_t_uidetaillistset t1 ")
                                                .append("left join(select * from t_diccolumn where tablecode in (select tablecode from t_pavouchertype where vchcode in (select vouchtypecode from ifmis_t_uiconfig where LOWER(linkname) = ?))) t2 ")
                                                .append("on UPPER(t1.colid)=+UPPER(t2.columncode) ")
                                                .append("where   LOWER(linkname) = ? order by ordernum")
                                                .toString();
 
 /**
  * Maps one result row to a column descriptor map keyed name, alias, datatype, visible, source,
  * sourceelement and, for numbers, format.
  */
 static final RowMapper COLRM = new RowMapper(){

    public Object mapRow(ResultSet rs, int index) throws SQLException {
        Map m = new HashMap();
        m.put("name", rs.getObject("code"));
        m.put("alias", rs.getObject("colname"));
        // A null datatype defaults to S.
        m.put("datatype", (rs.getObject("datatype")==null?"S":rs.getObject("datatype")));
        // visible is true only for the string 1; issource must hold an integer string, because new
        // Integer on null or other text throws NumberFormatException.
        m.put("visible", new Boolean("1".equals(rs.getString("isvisible"))));
        m.put("source", new Integer(rs.getString("issource")));
        // The chain tests the datatype as read, so C becomes N without a format map, while N gets
        // one whose dotname is the scale (scale 2 gives dotname 2); T becomes D.
        if("N".equals(m.get("datatype"))){
            Map format = new HashMap();
                 format.put("unit", new Integer(1));
                 format.put("dotname", new Integer(rs.getInt("scale")));
                 format.put("qfw", new Boolean(false));
            m.put("format", format);
        }else if ("C".equals(m.get("datatype"))){
            m.put("datatype", "N");
        }else if ("T".equals(m.get("datatype")) ){
            m.put("datatype", "D");
        }
        m.put("sourceelement", rs.getString("sourceelement"));
        return m;
    }
 };
 

}
