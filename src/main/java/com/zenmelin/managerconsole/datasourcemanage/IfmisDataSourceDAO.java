/*
 * JDBC access for the data-source table, the province table and the data-source SQL cache table.
 * Passwords are Base64-encoded on insert and update and decoded when rows are read into
 * IfmisDataSourceDTO, so a round trip gives back the plain text. Connection tests build a
 * DBDataSource from a DTO and report whether a connection opens. Query failures are rethrown
 * unchecked through sneakyThrow, while updates report success as an affected row count above zero.
 */
package com.zenmelin.managerconsole.datasourcemanage;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.DBDataSource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

import java.util.Base64;

public class IfmisDataSourceDAO {

    /**
     * Obtained once when the DAO is built and shared by all its methods.
     */
    CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
    /**
     * The MIME decoder ignores line breaks and other characters outside the Base64 alphabet in
     * stored passwords.
     */
    private static Base64.Decoder base64Decoder = Base64.getMimeDecoder();
    private static Base64.Encoder base64Encoder = Base64.getEncoder();

    public IfmisDataSourceDAO() {
    }

    //测试已存在的数据源
    public boolean testDataSource(String dsid) {
        // Loads the stored row by id and tests it like a DTO from the caller; if no row matches,
        // get(0) throws IndexOutOfBoundsException, rethrown unchecked.
        try {
            return testDataSource((IfmisDataSourceDTO) dao
                    .query(
                            "select * from t_portalsysdbdatasource where id = ?",
                            dsid, new RowMapper() {
                        public Object mapRow(ResultSet rs, int index)
                                throws SQLException {
                            IfmisDataSourceDTO dataSource = new IfmisDataSourceDTO();
                            dataSource.setAcctyear(rs.getInt("acctyear"));
                            dataSource.setDbtype(rs.getString("DBTYPE"));
                            dataSource.setHost(rs.getString("HOST"));
                            dataSource.setPort(rs.getString("PORT"));
                            dataSource.setDbname(rs.getString("DBNAME"));
                            dataSource.setUsername(rs.getString("USERNAME"));
                            // A password that fails to decode is only printed; the password is
                            // left unset and the test still runs.
                            try {
                                dataSource
                                        .setPassword(new String(base64Decoder
                                                .decode(rs
                                                        .getString("password"))));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            dataSource.setName(rs.getString("NAME"));
                            dataSource.setId(rs.getString("ID"));
                            dataSource.setUrl(rs.getString("URL"));
                            dataSource.setRegion(rs.getString("region"));
                            return dataSource;
                        }
                    }).get(0));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    //测试以输入的数据源
    public boolean testDataSource(IfmisDataSourceDTO dto) {
        // A null DTO counts as a failed test.
        if (null == dto) {
            return false;
        }
        DBDataSource ds = new DBDataSource();
        ds.setDbname(dto.getDbname());
        ds.setHost(dto.getHost());
        ds.setName(dto.getName());
        ds.setPassword(dto.getPassword());
        ds.setPort(dto.getPort());
        ds.setUrl(dto.getUrl());
        ds.setUserName(dto.getUsername());
        ds.setType(dto.getDbtype());
        Connection conn = null;
        // Any failure while connecting, not just SQLException, is printed and reported as false.
        try {
            conn = ds.getConnection();
            if (null != conn)
                return true;
            else
                return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection only proves reachability, so it is closed at once; an error on close
            // is ignored and does not change the result.
            try {
                if (null != conn)
                    conn.close();
            } catch (SQLException e1) {
            }
        }
    }

    /**
     * The password is Base64-encoded from its platform-default bytes, matching the decode on read;
     * a null password throws NullPointerException before the insert.
     */
    public boolean saveDataSource(IfmisDataSourceDTO dto) {
        return dao
                .update(
                        "insert into t_portalsysdbdatasource (id,name,dbtype,host,port,dbname,username,password,url,acctyear,region) values(?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{dto.getId(), dto.getName(),
                                dto.getDbtype(), dto.getHost(), dto.getPort(),
                                dto.getDbname(), dto.getUsername(),
                                base64Encoder
                                        .encodeToString(dto.getPassword().getBytes()),
                                dto.getUrl(), new Integer(dto.getAcctyear()),
                                dto.getRegion()}) > 0;
    }

    /**
     * Same encoding as saveDataSource; the id goes last to fill the where clause, and false means
     * no row had that id.
     */
    public boolean updateDataSource(IfmisDataSourceDTO dto) {
        return dao
                .update(
                        "update t_portalsysdbdatasource set name=?,dbtype=?,host=?,port=?,dbname=?,username=?,password=?,url=?,acctyear=?,region=? where id = ?",
                        new Object[]{dto.getName(), dto.getDbtype(),
                                dto.getHost(), dto.getPort(), dto.getDbname(),
                                dto.getUsername(),
                                base64Encoder
                                        .encodeToString(dto.getPassword().getBytes()),
                                dto.getUrl(), new Integer(dto.getAcctyear()),
                                dto.getRegion(), dto.getId()}) > 0;
    }

    /**
     * Maps each row the same way as the lookup in testDataSource, with the same fallback on a bad
     * password.
     */
    public List findAllDataSource() {
        try {
            return dao.query("select * from t_portalsysdbdatasource",
                    new RowMapper() {
                        public Object mapRow(ResultSet rs, int index)
                                throws SQLException {
                            IfmisDataSourceDTO dataSource = new IfmisDataSourceDTO();
                            dataSource.setAcctyear(rs.getInt("acctyear"));
                            dataSource.setDbtype(rs.getString("DBTYPE"));
                            dataSource.setHost(rs.getString("HOST"));
                            dataSource.setPort(rs.getString("PORT"));
                            dataSource.setDbname(rs.getString("DBNAME"));
                            dataSource.setUsername(rs.getString("USERNAME"));
                            try {
                                dataSource
                                        .setPassword(new String(base64Decoder
                                                .decode(rs
                                                        .getString("password"))));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            dataSource.setName(rs.getString("NAME"));
                            dataSource.setId(rs.getString("ID"));
                            dataSource.setUrl(rs.getString("URL"));
                            dataSource.setRegion(rs.getString("region"));
                            return dataSource;
                        }
                    });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public boolean remove(String dsid) {
        return dao.update("delete t_portalsysdbdatasource where id =?",
                new Object[]{dsid}) > 0;
    }

    /**
     * dsids is placed into the IN list as given, so it must already be a quoted, comma-separated
     * list such as the one IfmisDataSourceBo.remove builds.
     */
    public boolean removes(String dsids) {
        return dao.update(new StringBuffer().append(
                "delete t_portalsysdbdatasource where id in (").append(dsids)
                .append(")").toString()) > 0;
    }

    public List findAllProvince() {
        try {
            return dao.query("select * from t_portalsysdataprovince order by code",
                    new RowMapper() {
                        public Object mapRow(ResultSet rs, int i)
                                throws SQLException {
                            // Each province is an Object[3] of code, name and code again.
                            Object[] res = new Object[3];
                            res[0] = rs.getObject("code");
                            res[1] = rs.getObject("name");
                            res[2] = rs.getObject("code");
                            return res;
                        }
                    });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Prefix match on code: id "11" becomes the pattern 11%, returning codes that start with 11 in
     * code order.
     */
    public List findAllProvince(String id) {
        try {
            return dao.query(
                    "select * from  t_portalsysdataprovince where code like ? order by code",
                    new Object[]{id + "%"},
                    new RowMapper() {
                        public Object mapRow(ResultSet rs, int i)
                                throws SQLException {
                            Object[] res = new Object[3];
                            res[0] = rs.getObject("code");
                            res[1] = rs.getObject("name");
                            res[2] = rs.getObject("code");
                            return res;
                        }
                    });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public boolean saveDatasourceCache(String sql, String dsid, boolean refresh) {
        Integer ref = null;
        // A true refresh stores 60 in REFRESH; a false one stores null.
        if (refresh) {
            ref = new Integer(60);
        }
        // The new row's ID is read from SEQ_PORTALDATASOURCECACHE.NEXTVAL in a separate query
        // before the insert runs.
        return dao
                .update(
                        "insert into t_portaldatasourcecache(SQL,DATASOURCEID,REFRESH,ID) values(?,?,?,?) ",
                        new Object[]{
                                sql,
                                dsid,
                                ref,
                                new Long(
                                        dao
                                                .queryForLong("select SEQ_PORTALDATASOURCECACHE.NEXTVAL  from DUAL"))}) > 0;
    }

    public List findDatasourceCache(String dsid) {
        try {
            return dao.query(
                    "select * from t_portaldatasourcecache where DATASOURCEID = ?",
                    new Object[]{dsid}, new RowMapper() {
                        public Object mapRow(ResultSet rs, int i)
                                throws SQLException {
                            // Each entry is an Object[4] of SQL, REFRESH, DATASOURCEID and ID;
                            // REFRESH is read with getObject, so it comes back null when the entry
                            // has no refresh.
                            Object[] res = new Object[4];
                            res[0] = rs.getString("SQL");
                            res[1] = rs.getObject("REFRESH");
                            res[2] = rs.getString("DATASOURCEID");
                            res[3] = rs.getString("ID");
                            return res;
                        }
                    });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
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
        Integer ref = null;
        if (refresh) {
            ref = new Integer(60);
        }
        // The string id is parsed with Long.valueOf, so a non-numeric id throws
        // NumberFormatException before any SQL runs.
        return dao.update(
                "update t_portaldatasourcecache set SQL=?,REFRESH=? where ID=?",
                new Object[]{sql, ref, Long.valueOf(id)}) > 0;
    }

    /**
     * 删除数据源SQL缓存信息
     * 
     * @param id
     * @return boolean
     */
    public boolean delDatasourceCache2Id(String id) {
        // Same Long.valueOf parse as in updateDatasourceCache.
        return dao.update("delete t_portaldatasourcecache where ID=? ",
                new Object[]{Long.valueOf(id)}) > 0;
    }

    /**
     * 删除数据源SQL缓存信息
     * 
     * @param dsid
     * @return boolean
     */
    public boolean delDatasourceCache(String dsid) {
        // Returns false when the data source had no cache rows, a result IfmisDataSourceBo ignores
        // before deleting the data source itself.
        return dao.update("delete t_portaldatasourcecache where DATASOURCEID=? ",
                new Object[]{dsid}) > 0;
    }

    /**
     * Takes the same pre-quoted id list as removes and inserts it verbatim into the IN clause.
     */
    public boolean delDatasourceCaches(String dsids) {
        return dao.update(new StringBuffer().append(
                "delete t_portaldatasourcecache where DATASOURCEID in (").append(
                dsids).append(")").toString()) > 0;
    }

    // 不声明地重新抛出查询中的受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original Throwable propagates as is, while T
        // inferred as RuntimeException at each call keeps it undeclared.
        throw (T) thrown;
    }
}
