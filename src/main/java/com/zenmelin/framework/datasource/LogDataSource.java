/*
 * Delegates every DataSource call to one shared target resolved at most once. The first
 * constructor call looks up a bean named "LogDataSource" through SpringContextAdapter and falls
 * back to the manager's system data source. instanceDataSource hands out a single cached instance.
 */
package com.zenmelin.framework.datasource;

import com.zenmelin.framework.portal.util.SpringContextAdapter;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class LogDataSource implements DataSource {
    private static Logger logger = Logger.getLogger(LogDataSource.class);
    /**
     * Shared by all instances, so whichever constructor runs first fixes the target for every
     * LogDataSource.
     */
    static DataSource datasource = null;
    static DataSource logdatasource = null;
    static final String DATASOURCE_BEANID = "LogDataSource";

    /**
     * Lazy and unsynchronized; the constructor also stores itself into logdatasource, so the
     * assignment here and the one in the constructor set the same object.
     */
    public static LogDataSource instanceDataSource() {
        if (logdatasource == null) {
            logdatasource = new LogDataSource();
        }
        return (LogDataSource) logdatasource;
    }

    public LogDataSource() {
        if (datasource == null) {
            try {
                Object bean = SpringContextAdapter.getBean("LogDataSource");
                // A bean that is itself a LogDataSource is skipped, because delegating to it would
                // route every call back into this class's own static target.
                if (!(bean instanceof LogDataSource)) {
                    datasource = (DataSource) bean;
                }
            } catch (Exception e) {
                // Any lookup failure, such as a missing bean, is only logged, and the fallback
                // below takes over.
                logger.warn("无法获取日志数据源logdataSource，使用系统默认数据源");
            }
            // This also covers a bean that was skipped or was null; the fallback can still be null
            // when the system data source is not ready.
            if (datasource == null) {
                datasource = SystemDataSourceManager.getDataSource();
            }
        }
        if (logdatasource == null) {
            logdatasource = this;
        }
    }

    public Connection getConnection()
            throws SQLException {
        // Throws NullPointerException if neither the bean nor the system data source was available
        // at construction.
        return datasource.getConnection();
    }

    public Connection getConnection(String username, String password)
            throws SQLException {
        return datasource.getConnection(username, password);
    }

    public PrintWriter getLogWriter()
            throws SQLException {
        return datasource.getLogWriter();
    }

    public int getLoginTimeout()
            throws SQLException {
        return datasource.getLoginTimeout();
    }

    public void setLogWriter(PrintWriter out)
            throws SQLException {
        datasource.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds)
            throws SQLException {
        datasource.setLoginTimeout(seconds);
    }

    public java.util.logging.Logger getParentLogger()
            throws java.sql.SQLFeatureNotSupportedException {
        return datasource.getParentLogger();
    }

    public Object unwrap(Class iface)
            throws SQLException {
        return datasource.unwrap(iface);
    }

    public boolean isWrapperFor(Class iface)
            throws SQLException {
        return datasource.isWrapperFor(iface);
    }
}
