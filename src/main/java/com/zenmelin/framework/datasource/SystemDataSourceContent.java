/*
 * Keeps a static name-to-DataSource table. It builds the system entry at class load from
 * SystemDataSource.properties with DBCP and adds other entries on demand from rows of
 * t_portalsysdbdatasource. A ready flag gates every lookup, so named sources are reachable only
 * after the system source has opened a connection. saveSystemDataSource rewrites the properties
 * file and rebuilds the system entry.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import java.util.Base64;

public class SystemDataSourceContent {
    private static Logger logger = Logger
            .getLogger(SystemDataSourceContent.class);
    /**
     * Holds the system entry under SystemDataSourceName plus each named source built so far, keyed
     * by name.
     */
    public static Hashtable dataSourceDaoContent = new Hashtable();
    /**
     * Set true only after a test connection succeeds; both getters return null while it is false.
     */
    private static boolean systemDataSourceReady = false;
    /**
     * The MIME decoder ignores line breaks inside the stored Base64 passwords.
     */
    private static Base64.Decoder base64 = Base64.getMimeDecoder();

    public static String SystemDataSourceName = "SystemDataSource";

    static {
        initSystemDataSource();
    }

    private static DataSource initSystemDataSource() {
        DataSource systemDataSource = null;
        InputStream is = TextResourceLoader
                .getTextResourceAsInputStream("/" + SystemDataSourceName
                        + ".properties");

        // The flag is cleared, but the null stream still reaches load below, which throws and
        // lands in the catch, so the result is null.
        if (is == null) {
            systemDataSourceReady = false;
        }

        Properties ps = new Properties();
        try {
            ps.load(is);
            systemDataSource = BasicDataSourceFactory.createDataSource(ps);

            // Opens and closes one connection as a test; if that fails, the source is neither
            // cached nor marked ready.
            systemDataSource.getConnection().close();
            dataSourceDaoContent.put(SystemDataSourceName, systemDataSource);
            systemDataSourceReady = true;
        } catch (Exception ex) {
            systemDataSourceReady = false;
            logger.error("Create SystemDataSource error!", ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    logger.error("Close SystemDataSource properties error!", e);
                }
            }
        }
        return systemDataSource;
    }

    /**
     * Returns null until ready; if the cached entry is missing, it is rebuilt from the properties
     * file.
     */
    public static DataSource getDataSrouce() {
        if (!(systemDataSourceReady)) {
            return null;
        }
        DataSource datasource = (DataSource) dataSourceDaoContent
                .get(SystemDataSourceName);
        if (datasource == null) {
            datasource = initSystemDataSource();
        }
        return datasource;
    }

    /**
     * A null name falls back to the system source. Otherwise a cache miss queries the registry
     * table through the system source, and a built source is cached for later calls.
     */
    public static DataSource getDataSrouce(String name) {
        if (!(systemDataSourceReady)) {
            return null;
        }
        if (name == null) {
            return getDataSrouce();
        }
        DataSource datasource = (DataSource) dataSourceDaoContent.get(name);
        if (datasource == null) {
            CommonJdbcDaoSupport dao = CommonJdbcDaoSupport
                    .instanceDao(getDataSrouce());
            // Single quotes in the name are doubled before being placed in the SQL literal, so a
            // name of O'Hara is sent as 'O''Hara'.
            List l = dao.query(
                    "select * from t_portalsysdbdatasource t where t.name='"
                            + name.replace("'", "''") + "'", new RowMapper() {
                        public Object mapRow(ResultSet rs, int rowNum)
                                throws SQLException {
                            Properties ps = new Properties();
                            try {
                                ps.setProperty("driverClassName",
                                        "oracle.jdbc.driver.OracleDriver");
                                // Always the Oracle thin format: columns ip h, port p and sid s
                                // give jdbc:oracle:thin:@h:p:s.
                                ps
                                        .setProperty(
                                                "url",
                                                "jdbc:oracle:thin:@"
                                                        + rs.getString("ip")
                                                        + ":"
                                                        + rs.getString("port")
                                                        + ":"
                                                        + rs.getString("sid"));
                                ps.setProperty("username", rs
                                        .getString("username"));
                                // The stored password column is Base64 text and is decoded to the
                                // plain password here.
                                ps.setProperty(
                                        "password",
                                        new String(
                                                SystemDataSourceContent.base64
                                                        .decode(rs
                                                                .getString("password"))));
                            } catch (Exception ex) {
                                // Partial settings are discarded, so no data source is built
                                // or cached from them.
                                logger.error("Create SystemDataSource error!",
                                        ex);
                                return null;
                            }
                            return ps;
                        }
                    });
            // Only the first matching row is used. Unlike the system source, no test connection is
            // made before caching.
            if (l.size() > 0) {
                Properties ps = (Properties) l.get(0);
                try {
                    datasource = BasicDataSourceFactory.createDataSource(ps);
                    dataSourceDaoContent.put(name, datasource);
                } catch (Exception ex) {
                    logger.error("初始化数据源 " + name + " 出错！", ex);
                }
            } else
                logger.error("数据源 " + name + " 没有注册！");
        }
        return datasource;
    }

    public static boolean testSystemDataSrouce() {
        return systemDataSourceReady;
    }

    /**
     * Writes the properties to SystemDataSource.properties at the context class loader's root path
     * and then rebuilds the system source from the stored settings. Write errors are printed and
     * the rebuild is skipped.
     */
    public static void saveSystemDataSource(Properties ps) {
        String datasourcefilename = SystemDataSourceName + ".properties";

        URL rootrul = Thread.currentThread().getContextClassLoader()
                .getResource("/");
        File datasourcefile = new File(rootrul.getPath() + "/"
                + datasourcefilename);
        try {
            try (FileOutputStream out = new FileOutputStream(datasourcefile)) {
                ps.store(out, "");
            }
            initSystemDataSource();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
