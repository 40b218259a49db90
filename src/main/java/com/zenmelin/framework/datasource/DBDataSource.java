package com.zenmelin.framework.datasource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A data source of the portal: a connection pool (commons-dbcp) described by connection
 * properties, or a wrapper of a DataSource made elsewhere. name and id identify it in
 * SystemDataSourceManager and in t_portalsysdbdatasource.
 * <p>
 * The properties use the commons-dbcp keys (driverClassName, url, username, password and the
 * pool settings), the same file that SystemDataSourceContent hands to BasicDataSourceFactory,
 * plus type, host, port and dbname. Without a url, an Oracle thin url is made from host, port
 * and dbname; without a driverClassName, the driver registered with DriverManager for the url
 * is used.
 */
public class DBDataSource implements DataSource {
    private static final Log logger = LogFactory.getLog(DBDataSource.class);

    private static final String URL = "url";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String TYPE = "type";
    private static final String HOST = "host";
    private static final String PORT = "port";
    private static final String DBNAME = "dbname";

    private Properties properties = new Properties();

    private String name = null;

    private String id = null;

    /**
     * The pool, made from the properties on first use, or the wrapped DataSource.
     */
    private DataSource target = null;

    public DBDataSource() {
    }

    /**
     * Reads the connection properties from a .properties stream, and closes it.
     */
    public DBDataSource(InputStream is) throws IOException {
        try {
            properties.load(is);
        } finally {
            is.close();
        }
    }

    /**
     * Wraps a DataSource made elsewhere; connections come from it.
     */
    public DBDataSource(DataSource dataSource) {
        this.target = dataSource;
        if (dataSource instanceof BasicDataSource) {
            setUserName(((BasicDataSource) dataSource).getUsername());
        } else if (dataSource instanceof DBDataSource) {
            setUserName(((DBDataSource) dataSource).getUserName());
        }
    }

    private synchronized DataSource getTarget() throws SQLException {
        if (target == null) {
            Properties ps = new Properties();
            ps.putAll(properties);
            ps.setProperty(URL, connectionUrl());
            try {
                target = BasicDataSourceFactory.createDataSource(ps);
            } catch (Exception e) {
                SQLException ex = new SQLException("创建数据源" + name + "出错: " + e.getMessage());
                ex.initCause(e);
                throw ex;
            }
        }
        return target;
    }

    /**
     * True when a connection opens; it is closed at once.
     */
    public boolean testDataSource() {
        try {
            Connection conn = getConnection();
            conn.close();
            return true;
        } catch (SQLException e) {
            logger.warn("数据源" + connectionUrl() + "无法连接: " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the connection properties to out, and closes it. The password is written in plain
     * text, as BasicDataSourceFactory reads it.
     */
    public void store(OutputStream out) throws IOException {
        Properties ps = new Properties();
        ps.putAll(properties);
        try {
            ps.store(out, name);
        } finally {
            out.close();
        }
    }

    private void set(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        set(TYPE, type);
    }

    public void setHost(String host) {
        set(HOST, host);
    }

    public void setPort(String port) {
        set(PORT, port);
    }

    public void setDbname(String dbname) {
        set(DBNAME, dbname);
    }

    public String getUserName() {
        return properties.getProperty(USERNAME);
    }

    public void setUserName(String userName) {
        set(USERNAME, userName);
    }

    public void setPassword(String password) {
        set(PASSWORD, password);
    }

    /**
     * The url as set, or jdbc:oracle:thin:@host:port:dbname when none is set.
     */
    private String connectionUrl() {
        String url = properties.getProperty(URL);
        if (url == null || url.trim().length() == 0) {
            url = new StringBuffer("jdbc:oracle:thin:@")
                    .append(properties.getProperty(HOST)).append(':')
                    .append(properties.getProperty(PORT)).append(':')
                    .append(properties.getProperty(DBNAME)).toString();
        }
        return url;
    }

    public void setUrl(String url) {
        set(URL, url);
    }

    public Connection getConnection() throws SQLException {
        return getTarget().getConnection();
    }

    public Connection getConnection(String username, String password)
            throws SQLException {
        return getTarget().getConnection(username, password);
    }

    public PrintWriter getLogWriter() throws SQLException {
        return getTarget().getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        getTarget().setLogWriter(out);
    }

    public int getLoginTimeout() throws SQLException {
        return getTarget().getLoginTimeout();
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        getTarget().setLoginTimeout(seconds);
    }

    public java.util.logging.Logger getParentLogger()
            throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public Object unwrap(Class iface) throws SQLException {
        if (iface.isInstance(this)) {
            return this;
        }
        return getTarget().unwrap(iface);
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return iface.isInstance(this) || getTarget().isWrapperFor(iface);
    }
}
