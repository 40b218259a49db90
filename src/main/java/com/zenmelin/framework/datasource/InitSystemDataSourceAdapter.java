/*
 * Registers itself with SystemDataSourceManager as the adapter when constructed. setDatasource
 * wraps the given source in a DBDataSource and publishes it as the manager's default, and both
 * getters return that wrapper, or null until setDatasource runs.
 */
package com.zenmelin.framework.datasource;

import java.io.IOException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class InitSystemDataSourceAdapter implements SystemDataSourceAdapter {
    private static Logger logger = Logger.getLogger(InitSystemDataSourceAdapter.class);

    DataSource datasource;

    public InitSystemDataSourceAdapter() {
        this.datasource = null;
        SystemDataSourceManager.setDataSourceAdapter(this);
    }

    public synchronized DataSource getDatasource() {
        return this.datasource;
    }

    /**
     * Synchronized like getDatasource, but getDataSource below reads the same field without the
     * lock.
     */
    public synchronized void setDatasource(DataSource ds) throws IOException {
        this.datasource = new DBDataSource(ds);
        logger.info("设置数据库连接" + ds);
        SystemDataSourceManager.setDefaultDataSource(this.datasource);
    }

    public DataSource getDataSource() {
        return this.datasource;
    }
}
