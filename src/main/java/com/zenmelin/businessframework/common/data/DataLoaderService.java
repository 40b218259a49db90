/*
 * Contract for components that load table data as RecordSets, either whole by name or page by
 * page, with a per-name paging configuration.
 */
package com.zenmelin.businessframework.common.data;

import com.zenmelin.framework.daosupport.RecordSet;

import java.util.Map;

public interface DataLoaderService {
    public RecordSet queryData(String tablename) throws Exception; 
    
    public RecordSet queryDataByTableName(String tablename) throws Exception; 
    
    public RecordSet queryDataByPage(String name,long page) throws Exception;
    
    
    public Map getDataPageConfig(String name) throws Exception;
}
