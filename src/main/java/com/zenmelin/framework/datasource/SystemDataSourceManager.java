/*
 * Owns a static table of data sources keyed by id, with the default source stored under
 * SystemDataSourceName. The default comes from a registered SystemDataSourceAdapter if one is set,
 * otherwise from SystemDataSource.properties. Any other id is loaded from t_portalsysdbdatasource
 * rows through JdbcConfig, using the default source, and is cached only after a connection test
 * passes. setDefaultDataSource is the only place that marks the manager ready, and every lookup
 * returns null until then. The MBean methods re-run initialisation on load or on refresh.
 */
package com.zenmelin.framework.datasource;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.jdkx.TextResourceLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import java.util.Base64;

/**
 * 系统数据源管理器
 */
public class SystemDataSourceManager implements SystemDataSourceManagerMBean {
    private static Logger logger = Logger.getLogger(SystemDataSourceManager.class);

    /**
     * Holds the default source under SystemDataSourceName plus each tested source looked up by id.
     */
    public static Hashtable dataSourceContent = new Hashtable();
    private static boolean systemDataSourceReady = false;

    public static String SystemDataSourceName = "SystemDataSource";

    private static Base64.Decoder base64 = Base64.getMimeDecoder();
    private static SystemDataSourceAdapter adapter;

    static {
        // At class load no adapter can be registered yet, because calling setDataSourceAdapter
        // first triggers this block, so this first run always takes the properties-file branch.
        initSystemDataSource();
        adapter = null;
    }

    private static DataSource initSystemDataSource() {
        DBDataSource systemDataSource = null;
        // With an adapter registered, its source is wrapped and published without a connection
        // test.
        if (adapter != null) {
            try {
                systemDataSource = new DBDataSource(adapter.getDataSource());
                setDefaultDataSource(systemDataSource);
            } catch (Exception ex) {
                systemDataSourceReady = false;
                logger.error("Create SystemDataSource error!", ex);
            }

        } else {
            InputStream is = null;
            try {
                is = TextResourceLoader.getTextResourceAsInputStream("/" + SystemDataSourceName
                        + ".properties");
            } catch (RuntimeException ex) {
                logger.warn("not find file:" + SystemDataSourceName + ".properties");
            }
            if (is == null) {
                systemDataSourceReady = false;
                return null;
            } else {
                try {
                    systemDataSource = new DBDataSource(is);
                    // Only a source whose test passes is named and published. A failing one is
                    // returned but not cached, and the ready flag is left as it was.
                    if (systemDataSource.testDataSource()) {
                        systemDataSource.setName(SystemDataSourceName);
                        systemDataSource.setId(SystemDataSourceName);
                        setDefaultDataSource(systemDataSource);
                    }
                } catch (Exception ex) {
                    systemDataSourceReady = false;
                    logger.error("Create SystemDataSource error!", ex);
                }
            }
        }
        return systemDataSource;
    }

    public static DataSource getDataSource() {
        if (!(systemDataSourceReady))
            return null;
        // If the default entry was removed, for example by restart, it is rebuilt on the next
        // call.
        DataSource datasource = (DataSource) dataSourceContent
                .get(SystemDataSourceName);
        if (datasource == null) {
            datasource = initSystemDataSource();
        }
        return datasource;
    }

    /**
     * A cache miss looks up the id in the registry table through the default source. The mapped
     * row is tested before caching; on failure null is returned and the next call queries again.
     */
    public static DataSource getDataSource(String id) {
        if (!(systemDataSourceReady)) {
            return null;
        }
        DataSource datasource = (DataSource) dataSourceContent.get(id);
        if (datasource == null) {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport
                    .instanceDao(getDataSource());
            // Quotes in the id are doubled so it stays inside the SQL literal.
            List l = dao.query("select * from t_portalsysdbdatasource t where id='"
                    + id.replace("'", "''") + "'", new JdbcConfig());
            if (l.size() > 0) {
                DBDataSource ds = (DBDataSource) l.get(0);
                try {
                    if (ds.testDataSource()) {
                        dataSourceContent.put(id, ds);
                        datasource = ds;
                    }
                } catch (Exception ex) {
                    logger.error("初始化数据源 " + id + " 出错！", ex);
                }
            } else {
                logger.error("数据源 " + id
                        + " 没有注册！");
            }
        }
        return datasource;
    }

    public static boolean testSystemDataSrouce() {
        return systemDataSourceReady;
    }

    /**
     * Writes the settings beside the web application directory, not into it. For a class path of
     * /srv/app/WEB-INF/classes/, the part before /WEB-INF/classes is /srv/app, cutting at the last
     * slash gives /srv, and the file is /srv/SystemDataSource.properties. A class path without
     * /WEB-INF/classes makes substring throw.
     */
    public static void saveSystemDataSource(DBDataSource dataSource) {
        String datasourcefilename = SystemDataSourceName + ".properties";

        URL rootrul = Thread.currentThread().getContextClassLoader()
                .getResource("/");

        String classPath = rootrul.getPath();
        String path = classPath.substring(0, classPath
                .indexOf("/WEB-INF/classes"));
        path = path.substring(0, path.lastIndexOf('/'));

        File datasourcefile = new File(path + "/" + datasourcefilename);
        try {
            dataSource.store(new FileOutputStream(datasourcefile));
            initSystemDataSource();
        } catch (FileNotFoundException e) {
            logger.error("保存系统数据库配置时出错", e);
        } catch (IOException e) {
            logger.error("保存系统数据库配置时出错", e);
        }
    }

    /**
     * The only place that sets the ready flag to true.
     */
    static void setDefaultDataSource(DataSource datasource) {
        dataSourceContent.put(SystemDataSourceName, datasource);
        systemDataSourceReady = true;
    }

    // ================以下是MBEAN接口

    /**
     * MBEAN path
     */
    public String getObjectName() {
        return "IntegrationServer:name=datasource";
    }

    /**
     * MBBEAN 加载事件
     */
    public void init() {
        // Skipped once the manager is ready, so a repeated load does not rebuild the default
        // source.
        if (!systemDataSourceReady)
            initSystemDataSource();
    }

    /**
     * 重新刷新datasource的配置
     */
    public void restart() {
        // Clearing drops every cached id as well, so each is re-read from the registry table on
        // its next lookup.
        if (systemDataSourceReady)
            dataSourceContent.clear();
        initSystemDataSource();
    }

    /**
     * Also returns false if close fails; exceptions other than SQLException propagate.
     */
    public static boolean testDataSource(DataSource ds) {
        try {
            Connection conn = ds.getConnection();
            conn.close();
        } catch (SQLException e) {
            return false;
        }
        return true;
    }

    /**
     * Affects only later initialisations, such as init, restart or a missing default entry, which
     * then take the adapter branch.
     */
    public static void setDataSourceAdapter(SystemDataSourceAdapter adapter) {
        SystemDataSourceManager.adapter = adapter;
    }

    /**
     * Maps one registry row to an unconnected DBDataSource.
     */
    static class JdbcConfig implements RowMapper {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            DBDataSource dataSource = new DBDataSource();
            dataSource.setType(rs.getString("DBTYPE"));
            dataSource.setHost(rs.getString("HOST"));
            dataSource.setPort(rs.getString("PORT"));
            dataSource.setDbname(rs.getString("DBNAME"));
            dataSource.setUserName(rs.getString("USERNAME"));
            try {
                dataSource.setPassword(new String(base64
                        .decode(rs.getString("password"))));
            } catch (IllegalArgumentException e) {
                // Malformed Base64 only prints a stack trace; the row is still returned without a
                // password.
                e.printStackTrace();
            }
            dataSource.setName(rs.getString("NAME"));
            dataSource.setId(rs.getString("ID"));
            dataSource.setUrl(rs.getString("URL"));
            return dataSource;
        }
    }
}
