/*
 * Lets an external owner both receive a data source and supply one, which may fail with
 * IOException.
 */
package com.zenmelin.framework.datasource;

import java.io.IOException;

import javax.sql.DataSource;

public abstract interface SystemDataSourceAdapter {
    public abstract void setDatasource(DataSource paramDataSource)
            throws IOException;

    public abstract DataSource getDataSource();
}
