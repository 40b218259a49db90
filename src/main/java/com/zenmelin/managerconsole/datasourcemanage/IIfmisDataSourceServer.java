package com.zenmelin.managerconsole.datasourcemanage;

import java.util.HashMap;
import java.util.List;

/**
 * Data source operations, addressed either by a stored ID or by a map of data source fields.
 */
public interface IIfmisDataSourceServer {

    /**
     * 测试数据源-根据ID
     * 
     * @param dsid
     * @return
     */
    public boolean testDataSource(String dsid);

    /**
     * 测试数据源-根据数据源信息
     * 
     * @param ds
     * @return
     */
    public boolean testDataSource(HashMap ds);

    /**
     * 保存数据源-根据数据源信息
     * 
     * @param ds
     * @return
     */

    public boolean saveDataSource(HashMap ds);

    /**
     * 查询出所有数据源信息
     * 
     * @return List (Map)
     */
    public List findAllDataSource();

    /**
     * 移除指定的数据源信息
     * 
     * @param dsid
     * @return boolean
     */
    public boolean remove(String dsid);

    /**
     * 所有省份
     */
    public List findAllProvince();

    /**
     * 编码以id开头的省份
     */
    public List findAllProvince(String id);
}
