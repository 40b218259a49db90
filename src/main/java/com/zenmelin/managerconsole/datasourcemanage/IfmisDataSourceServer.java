/*
 * Exposes data-source management as a remote component service, passing each call on to the shared
 * IfmisDataSourceBo. Save, update and test requests arrive as HashMaps of form fields, which are
 * copied into an IfmisDataSourceDTO before the business object sees them. Removal, province
 * lookups and SQL-cache operations take plain ids or strings. Monitor logs are read straight from
 * DaoMonitor, keyed by the DataSource registered for an id.
 */
package com.zenmelin.managerconsole.datasourcemanage;

import com.zenmelin.framework.daosupport.DaoMonitor;
import com.zenmelin.framework.datasource.SystemDataSourceManager;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

/**
 * 数据源远程服务
 */
public class IfmisDataSourceServer extends AbstractComponentService implements
    IIfmisDataSourceServer{
  // 数据源操作
  private IfmisDataSourceBo bo = IfmisDataSourceBo.getInstance();

  public IfmisDataSourceServer(){}

  /**
   * Returns null, so the component contributes no data map when it is loaded.
   */
  public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
      Map config) throws Exception {
    return null;
  }

  /**
   * 查询所有数据源
   */
  public List findAllDataSource(){
    return this.bo.findAllDataSource();
  }

  public boolean remove(ArrayList dsid){
    return this.bo.remove(dsid);
  }

  /**
   * Every key read here must be present, or toString throws a NullPointerException. acctyear must
   * parse as an int, or a NumberFormatException reaches the caller.
   */
  public boolean saveDataSource(HashMap dataSource){
    IfmisDataSourceDTO dto = new IfmisDataSourceDTO();
    dto.setAcctyear(Integer.parseInt(dataSource.get("acctyear").toString()));
    dto.setDbname(dataSource.get("dbname").toString());
    dto.setDbtype(dataSource.get("dbtype").toString());
    dto.setHost(dataSource.get("host").toString());
    dto.setId(dataSource.get("id").toString());
    dto.setName(dataSource.get("id").toString());
    dto.setPassword(dataSource.get("password").toString());
    dto.setPort(dataSource.get("port").toString());
    dto.setRegion(dataSource.get("region").toString());
    dto.setUrl(dataSource.get("url").toString());
    dto.setUsername(dataSource.get("username").toString());
    return this.bo.saveDataSource(dto);
  }

  public boolean updateDataSource(HashMap dataSource){
    IfmisDataSourceDTO dto = new IfmisDataSourceDTO();
    dto.setAcctyear(Integer.parseInt(dataSource.get("acctyear").toString()));
    dto.setDbname(dataSource.get("dbname").toString());
    dto.setDbtype(dataSource.get("dbtype").toString());
    dto.setHost(dataSource.get("host").toString());
    dto.setId(dataSource.get("id").toString());
    dto.setName(dataSource.get("id").toString());
    dto.setPassword(dataSource.get("password").toString());
    dto.setPort(dataSource.get("port").toString());
    dto.setRegion(dataSource.get("region").toString());
    dto.setUrl(dataSource.get("url").toString());
    dto.setUsername(dataSource.get("username").toString());
    // An id that differs from oldId only in letter case counts as the same record and is updated
    // in place. For example, id "DS2" with oldId "ds2" updates, while "DS3" with oldId "DS2"
    // removes DS2 and saves DS3, returning only the save's result.
    if(dataSource.get("id").toString().equalsIgnoreCase(dataSource.get("oldId").toString())){
      return this.bo.updateDataSource(dto);
    }else{
      this.bo.remove(dataSource.get("oldId").toString());
      return this.bo.saveDataSource(dto);
    }
  }

  public boolean testDataSource(String dsid){
    return this.bo.testDataSource(dsid);
  }

  
  /**
   * Tests settings taken from the form before they are saved, unlike the overload that tests a
   * stored data source by id.
   */
  public boolean testDataSource(HashMap dataSource){
    IfmisDataSourceDTO dto = new IfmisDataSourceDTO();
    dto.setAcctyear(Integer.parseInt(dataSource.get("acctyear").toString()));
    dto.setDbname(dataSource.get("dbname").toString());
    dto.setDbtype(dataSource.get("dbtype").toString());
    dto.setHost(dataSource.get("host").toString());
    dto.setId(dataSource.get("id").toString());
    dto.setName(dataSource.get("id").toString());
    dto.setPassword(dataSource.get("password").toString());
    dto.setPort(dataSource.get("port").toString());
    dto.setRegion(dataSource.get("region").toString());
    dto.setUrl(dataSource.get("url").toString());
    dto.setUsername(dataSource.get("username").toString());
    return this.bo.testDataSource(dto);
  }
  
  public boolean remove(String dsid){
    return this.bo.remove(dsid);
  }


  @Override
  public List findAllProvince() {
  	return this.bo.findAllProvince();
  }

  @Override
  public List findAllProvince(String id) {
  	return this.bo.findAllProvince(id);
  }

  //获取所有的记录Map
  public Collection getdaomonitorlogs(String datasourceId) throws SQLException{
    // DaoMonitor groups its loggers per DataSource object, so the id is first resolved to the
    // DataSource registered under it, and that instance is the lookup key.
    Map map = DaoMonitor.getInstance().getLoggers();
    DataSource key = SystemDataSourceManager.getDataSource(datasourceId);
    if(null==map.get(key)){
      // Returns null, not an empty collection, when nothing has been logged for this data source.
      return null;
    }
   	Map value =(Map)map.get(key);
    return value.values();
  }
  
  
  //保存缓存数据 
  public boolean saveDatasourceCache(String sql, String dsid,
      String refresh) {
    // Boolean.valueOf yields true only for "true" in any letter case; null or any other text means
    // false.
    return bo.saveDatasourceCache(sql, dsid, Boolean.valueOf(refresh).booleanValue());
  }
	//load 缓存数据
  public List loadDatasourceCache(String dbid) {
    return bo.findDatasourceCache(dbid);
  }
  
  //更新缓存数据
  public boolean updateDatasourceCache(String sql, String refresh, String id){
    // Here refresh comes before the record id, unlike saveDatasourceCache. new Boolean parses the
    // text the same way as Boolean.valueOf.
    return bo.updateDatasourceCache(sql, new Boolean(refresh), id);
  }
  
  //删除缓存数据
  public boolean delDatasourceCache2Id(String id) {
    return bo.delDatasourceCache2Id(id);
  }
  
}
