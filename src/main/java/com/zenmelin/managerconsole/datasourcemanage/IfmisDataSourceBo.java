/*
 * Business layer for data sources and their SQL cache entries, reached through the static instance
 * from getInstance. Most methods forward to one IfmisDataSourceDAO; both removals clear cache rows
 * first, and the list removal and the update restart SystemDataSourceManager after a successful
 * change.
 */
package com.zenmelin.managerconsole.datasourcemanage;

import com.zenmelin.framework.datasource.SystemDataSourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源管理业务类实现
 */
public class IfmisDataSourceBo {

    private IfmisDataSourceDAO dao = new IfmisDataSourceDAO();
    private static IfmisDataSourceBo bo = new IfmisDataSourceBo();

    public static IfmisDataSourceBo getInstance() {
        return bo;
    }

    public List findAllDataSource() {
        return dao.findAllDataSource();
    }

    /**
     * Returns only the result of the data-source delete; the cache delete result is ignored, and
     * no restart is done here, unlike the list removal.
     */
    public boolean remove(String dsid) {
        //先删除该数据源相关的缓存配置信息
        dao.delDatasourceCache(dsid);
        // 再删除数据源
        return dao.remove(dsid);
    }

    /**
     * Builds a quoted, comma-separated id list for SQL IN: ["a", "b'c"] becomes 'a','b''c'. The
     * list needs at least one id, since get(0) throws on an empty list.
     */
    public boolean remove(ArrayList dsid) {
        // ID拼入SQL语句, 单引号需转义
        StringBuffer sb = new StringBuffer();
        sb.append("'").append(String.valueOf(dsid.get(0)).replace("'", "''"));
        for (int i = 1; i < dsid.size(); i++) {
            sb.append("','").append(String.valueOf(dsid.get(i)).replace("'", "''"));
        }
        sb.append("'");
        //先删除该数据源相关的缓存配置信息
        dao.delDatasourceCaches(sb.toString());
        // The manager restarts only when at least one data-source row was deleted.
        if (dao.removes(sb.toString())) {
            new SystemDataSourceManager().restart();
            return true;
        }
        return false;
    }

    /**
     * Saving a new data source does not restart the manager.
     */
    public boolean saveDataSource(IfmisDataSourceDTO dataSource) {
        return dao.saveDataSource(dataSource);
    }

    public boolean updateDataSource(IfmisDataSourceDTO dataSource) {
        if (dao.updateDataSource(dataSource)) {
            new SystemDataSourceManager().restart();
            return true;
        }
        return false;
    }

    public boolean testDataSource(String dsid) {
        return dao.testDataSource(dsid);
    }

    public boolean testDataSource(IfmisDataSourceDTO dataSource) {
        return dao.testDataSource(dataSource);
    }

    public List findAllProvince() {
        return dao.findAllProvince();
    }

    public List findAllProvince(String id) {
        return dao.findAllProvince(id);
    }

    public boolean saveDatasourceCache(String sql, String dsid, boolean refresh) {
        return dao.saveDatasourceCache(sql, dsid, refresh);
    }

    public List findDatasourceCache(String dbid) {
        return dao.findDatasourceCache(dbid);
    }

    /**
     * 修改数据源SQL缓存信息
     *
     * @param sql
     * @param refresh
     * @param id
     * @return boolean
     */
    public boolean updateDatasourceCache(String sql, boolean refresh, String id) {
        return dao.updateDatasourceCache(sql, refresh, id);
    }

    /**
     * 删除数据源SQL缓存信息
     *
     * @param id
     * @return boolean
     */
    public boolean delDatasourceCache2Id(String id) {
        return dao.delDatasourceCache2Id(id);
    }
}
