/*
 * Stores uploaded files and images as BLOB rows in IFMIS_T_UPLOADFILE and reads them back. Each
 * row is keyed by an ITEMID taken from Oracle's sys_guid() and scoped by a product value. The
 * insert methods get that id from getGUID and then bind BLOBs through an OracleLobHandler in a
 * Spring LOB callback. The single-row read methods first stamp LASTBROWSETIME through
 * updateBrowerTime and then map the row into a HashMap with lowercase keys. Some methods run on
 * the inherited JdbcTemplate; others take a raw connection from the "dataSource" bean through
 * getConnection2 and must release it with free.
 */
package gov.calridor.fasp.ifmis.system.upload.dao;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.upload.bo.UploadState;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

/**
 * Times are stored as "yyyy-MM-dd HH:mm:ss" strings with 24-hour hours. Every upload and browse
 * stamp therefore has 19 characters and sorts as text in time order.
 */
public class FileUploadDAO extends JdbcDaoSupport {

  /**
   * Inserts one row holding both the full image bytes and a smaller copy. It returns the new
   * ITEMID, which callers later pass to getSmallImageById or getFileById.
   */
  public String saveAsImg(final String product, final String filename,
      final String filetype, final byte[] imgdata, final byte[] simgdata,
      final String remark, final String store) {
    String insertSQL = "insert into IFMIS_T_UPLOADFILE"
        + "(ITEMID,PRODUCT, FILENAME, FILETYPE,FILECONTENT,"
        + "RESIZEDIMAGE,UPLOADTIME,LASTBROWSETIME,REMARK,STORE)"
        + " values" + "(?,?,?,?,?,?,?,?,?,?)";
    // The id is fetched on its own connection before the insert runs. That way the callback can
    // bind it and the method can return it.
    final String fileGUID = getGUID();
    final OracleLobHandler lobHandler = new OracleLobHandler();
    // The DBCP extractor lets the handler reach the underlying Oracle connection through the
    // pooled wrapper, which it needs in order to create BLOBs.
    lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
    // The Spring callback hands setValues a LobCreator, executes the statement, and then closes
    // the creator. Because of this, all BLOB binding must happen inside setValues.
    getJdbcTemplate().execute(insertSQL,
        new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
          protected void setValues(PreparedStatement preparedStatement,
              LobCreator lobCreator) throws SQLException {
            preparedStatement.setString(1, fileGUID);
            preparedStatement.setString(2, product);
            preparedStatement.setString(3, filename);
            preparedStatement.setString(4, filetype);
            lobCreator.setBlobAsBytes(preparedStatement, 5, imgdata);
            lobCreator.setBlobAsBytes(preparedStatement, 6, simgdata);
            // UPLOADTIME and LASTBROWSETIME both start as the insert time. Later reads overwrite
            // only LASTBROWSETIME.
            preparedStatement.setString(7, new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
            preparedStatement.setString(8, new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
            preparedStatement.setString(9, remark);
            preparedStatement.setString(10, store);
          }
        });

    return fileGUID;
  }

  /**
   * Returns DELETE_SUCCESS whenever the statement runs, even when no row matches the id and
   * product. DELETE_FAILURE comes back only after an SQLException, which is printed rather than
   * thrown.
   */
  public int deleteFile(String product, String guid) {
    String sql = "delete from IFMIS_T_UPLOADFILE where itemid = ? and product = ?";
    Connection conn = null;
    PreparedStatement ps = null;
    try {
      conn = this.getConnection2();
      ps = conn.prepareStatement(sql);
      ps.setString(1, guid);
      ps.setString(2, product);
      ps.execute();
      ps.close();
      return UploadState.DELETE_SUCCESS;
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      // Runs on both the success path and the error path, so the connection is handed back even
      // after a failed delete.
      free(conn, ps, null);
    }
    return UploadState.DELETE_FAILURE;
  }

  /**
   * Removes every row of the product with that file name, so duplicate names are all deleted
   * together.
   */
  public int deleteFileByName(String product, String filename) {
    String sql = "delete from IFMIS_T_UPLOADFILE where filename = ? and product = ?";
    Connection conn = null;
    PreparedStatement ps = null;
    try {
      conn = this.getConnection2();
      ps = conn.prepareStatement(sql);
      ps.setString(1, filename);
      ps.setString(2, product);
      ps.execute();
      ps.close();
      return UploadState.DELETE_SUCCESS;
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      free(conn, ps, null);
    }
    return UploadState.DELETE_FAILURE;
  }

  /**
   * Deletes the files whose ITEMID is in the given SQL list or subquery.
   */
  public void deleteFileBySQL(String product, String inSQL) {
    // inSQL is pasted into the statement text, so it must be a valid id list or subquery. For
    // example, "'A','B'" yields "itemid in ('A','B') and product = ?". Only product is bound as a
    // parameter.
    String sql = "delete from IFMIS_T_UPLOADFILE where itemid in (" + inSQL
        + ") and product = ?";
    this.getJdbcTemplate().update(sql, new Object[] { product });
  }

  /**
   * Works like saveAsImg for non-image files. The same columns and time stamps are written, and
   * the new ITEMID is returned.
   */
  public String saveAsFile(final String product, final String filename,
      final String filetype, final byte[] fileData, final String remark,
      final String store) {

    String insertSQL = "insert into IFMIS_T_UPLOADFILE"
        + "(ITEMID,PRODUCT, FILENAME, FILETYPE,FILECONTENT,"
        + "RESIZEDIMAGE,UPLOADTIME,LASTBROWSETIME,REMARK,STORE)"
        + " values" + "(?,?,?,?,?,?,?,?,?,?)";
    final String fileGUID = getGUID();
    final OracleLobHandler lobHandler = new OracleLobHandler();
    lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
    getJdbcTemplate().execute(insertSQL,
        new AbstractLobCreatingPreparedStatementCallback(lobHandler) {

          protected void setValues(PreparedStatement preparedStatement,
              LobCreator lobCreator) throws SQLException {
            preparedStatement.setString(1, fileGUID);
            preparedStatement.setString(2, product);
            preparedStatement.setString(3, filename);
            preparedStatement.setString(4, filetype);
            lobCreator.setBlobAsBytes(preparedStatement, 5, fileData);
            // A null is passed for RESIZEDIMAGE because plain files have no smaller copy.
            lobCreator.setBlobAsBytes(preparedStatement, 6, null);
            preparedStatement.setString(7, new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
            preparedStatement.setString(8, new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date()));
            preparedStatement.setString(9, remark);
            preparedStatement.setString(10, store);

          }
        });

    return fileGUID;
  }

  /**
   * get ITEMID by sys_guid
   * 
   * @return itemid
   */
  public String getGUID() {
    // Starts empty; it is only replaced if the query succeeds, and a failed query throws instead
    // of returning this value.
    String fileGUID = "";
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      conn = this.getConnection2();
      String sql = "select sys_guid() from dual";
      ps = conn.prepareStatement(sql);
      rs = ps.executeQuery();
      // The result of next() is not checked, since selecting from dual gives a single row.
      rs.next();
      fileGUID = rs.getString(1);
      rs.close();
      ps.close();
    } catch (SQLException e) {
      // Wrapping the SQLException in an unchecked exception lets it pass out of the insert
      // methods, which then stop before running their insert.
      throw new RuntimeException("Unable to obtain a new ITEMID", e);
    } finally {
      free(conn, ps, rs);
    }

    return fileGUID;
  }

  /**
   * Returns the row's smaller image under the key "filecontent", together with the name, type and
   * upload time. If no row matches the id and product, it returns an empty map, never null.
   */
  public Map getSmallImageById(final String product, final String id) {
    // The browse time is stamped before the lookup and matches on ITEMID only. A call with the
    // wrong product still updates the row even though nothing is returned.
    updateBrowerTime(id);
    final OracleLobHandler lobHandler = new OracleLobHandler();
    lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
    String s1 = "SELECT FILENAME,FILETYPE,RESIZEDIMAGE,UPLOADTIME FROM IFMIS_T_UPLOADFILE WHERE ITEMID = ? AND PRODUCT = ?";
    List list = null;
    Map obj = new HashMap();
    list = getJdbcTemplate().query(s1, new Object[] { id, product }, new RowMapper() {
          public Object mapRow(ResultSet resultset, int rowNum)
              throws SQLException {
            HashMap hashmap = new HashMap();
            // The resized image goes under "filecontent", so callers can send either this map or
            // getFileById's map using the same key.
            hashmap.put("filecontent", lobHandler.getBlobAsBytes(resultset,
                "RESIZEDIMAGE"));
            hashmap.put("filetype", resultset.getString("FILETYPE"));
            hashmap.put("filename", resultset.getString("FILENAME"));
            hashmap.put("uploadtime", resultset.getString("UPLOADTIME"));
            return hashmap;
          }
        });
    // Only the first matching row is used. Without a match, obj stays the empty map created above.
    if (null != list && list.size() > 0) {
      obj = (Map) list.get(0);
    }
    return obj;
  }

  /**
   * Loads the whole row, including both BLOBs, after stamping the browse time. Like
   * getSmallImageById, it returns an empty map when nothing matches.
   */
  public Map getFileById(final String product, final String id) {
    updateBrowerTime(id);
    final OracleLobHandler lobHandler = new OracleLobHandler();
    lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
    String s1 = "SELECT ITEMID,PRODUCT,FILENAME,FILETYPE,FILECONTENT,RESIZEDIMAGE,UPLOADTIME,LASTBROWSETIME,REMARK,STORE FROM IFMIS_T_UPLOADFILE WHERE ITEMID = ? AND PRODUCT = ?";
    List list = null;
    Map obj = new HashMap();
    list = getJdbcTemplate().query(s1, new Object[] { id, product }, new RowMapper() {
          public Object mapRow(ResultSet resultset, int rowNum)
              throws SQLException {
            HashMap hashmap = new HashMap();
            hashmap.put("itemid", resultset.getString("ITEMID"));
            hashmap.put("product", resultset.getString("PRODUCT"));
            hashmap.put("lastbrowsetime", resultset.getString("LASTBROWSETIME"));
            hashmap.put("remark", resultset.getString("REMARK"));
            hashmap.put("resizedimage", lobHandler.getBlobAsBytes(resultset,
                "RESIZEDIMAGE"));
            hashmap.put("filecontent", lobHandler.getBlobAsBytes(resultset,
                "FILECONTENT"));
            hashmap.put("filetype", resultset.getString("FILETYPE"));
            hashmap.put("filename", resultset.getString("FILENAME"));
            hashmap.put("uploadtime", resultset.getString("UPLOADTIME"));
            hashmap.put("store", resultset.getString("STORE"));
            return hashmap;
          }
        });
    if (null != list && list.size() > 0) {
      obj = (Map) list.get(0);
    }
    return obj;
  }

  /**
   * Loads every row of the product, both BLOBs included, into memory at once. It does not touch
   * LASTBROWSETIME, and it yields an empty list when the product has no files.
   */
  public List getFileByProduct(final String product) {
    final OracleLobHandler lobHandler = new OracleLobHandler();
    lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
    String s = "SELECT ITEMID,PRODUCT,FILENAME,FILETYPE,FILECONTENT,RESIZEDIMAGE,UPLOADTIME,LASTBROWSETIME,REMARK,STORE FROM IFMIS_T_UPLOADFILE WHERE  PRODUCT = ?";
    List list = null;
    list = getJdbcTemplate().query(s, new Object[] { product }, new RowMapper() {
          public Object mapRow(ResultSet resultset, int rowNum)
              throws SQLException {
            HashMap hashmap = new HashMap();
            hashmap.put("itemid", resultset.getString("ITEMID"));
            hashmap.put("product", resultset.getString("PRODUCT"));
            hashmap.put("lastbrowsetime", resultset.getString("LASTBROWSETIME"));
            hashmap.put("remark", resultset.getString("REMARK"));
            hashmap.put("resizedimage", lobHandler.getBlobAsBytes(resultset,
                "RESIZEDIMAGE"));
            hashmap.put("filecontent", lobHandler.getBlobAsBytes(resultset,
                "FILECONTENT"));
            hashmap.put("filetype", resultset.getString("FILETYPE"));
            hashmap.put("filename", resultset.getString("FILENAME"));
            hashmap.put("uploadtime", resultset.getString("UPLOADTIME"));
            hashmap.put("store", resultset.getString("STORE"));
            return hashmap;
          }
        });
    return list;
  }

  /**
   * Sets LASTBROWSETIME to the current time for the given ITEMID and returns that id unchanged. An
   * SQLException is printed and swallowed, so the read that follows still runs.
   */
  public String updateBrowerTime(String fileGUID) {

    Connection conn = null;
    PreparedStatement ps = null;

    try {
      conn = this.getConnection2();
      // Filters on ITEMID alone, with no product condition.
      String sql = "UPDATE IFMIS_T_UPLOADFILE  set LASTBROWSETIME"
          + " = ?"
          + " where ITEMID = ?";
      ps = conn.prepareStatement(sql);
      ps.setString(1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
      ps.setString(2, fileGUID);
      ps.execute();
      ps.close();
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      free(conn, ps, null);
    }
    return fileGUID;
  }

  /**
   * 获得当前系统数据库连接
   * 
   * @throws SQLException
   */
  public Connection getConnection2() throws SQLException {
    // Every call opens a new connection from the bean, which the caller must close through free.
    return getDateSource().getConnection();
  }

  /**
   * 获得DataSource
   */
  public static DataSource getDateSource() {
    // Looks the bean up by the name "dataSource" on each call instead of caching it.
    return (DataSource) ServiceFactory.getBean("dataSource");
  }

  /**
   * 释放资源
   */
  public static void free(Connection conn, Statement stm, ResultSet rs) {
    // The nested finally blocks make sure the result set, statement and connection each get a
    // close attempt, in that order, even if an earlier close throws. Null arguments are skipped,
    // so callers can pass null for anything they never opened.
    try {
      if (rs != null) {
        rs.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (stm != null) {
          stm.close();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        try {
          if (conn != null) {
            conn.close();
          }
        } catch (Exception exc) {
          exc.printStackTrace();
        }
      }
    }
  }

}
