/*
 * Reads and writes the import settings tables with SQL through one CommonJdbcDaoSupport obtained
 * from instanceDao(). T_PORTALCONFDICONFIG holds the schemes and T_PORTALCONFDICOLUMN holds their
 * columns, linked by the column's PCODE to the scheme's CODE. Row mappers turn rows into FDIConfig
 * and FDIColumn objects. Successful column inserts and updates, and successful scheme updates,
 * then call keepTableOfColumns, which copies the scheme's TABLENAME onto its column rows. findLog
 * searches t_portalconimportdatalog using a WHERE clause built by the caller.
 */
package com.zenmelin.managerconsole.filedataimportsetting;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class FDISettingDAO {
  CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();

	public List load() {
		// Every scheme row is read, and the TABLENAME column maps to the table property.
		return dao.query("select * from T_PORTALCONFDICONFIG", new RowMapper(){
      public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
      	FDIConfig c = new FDIConfig();
      	c.setCode(rs.getString("code"));
      	c.setName(rs.getString("name"));
      	c.setProduct(rs.getString("product"));
      	c.setTitlerow(rs.getInt("titlerow"));
      	c.setDelimitercol(rs.getString("delimitercol"));
      	c.setDelimiterline(rs.getString("delimiterline"));
      	c.setTable(rs.getString("tablename"));
      	c.setAffairstype(rs.getInt("affairstype"));
      	c.setRepeatedtype(rs.getInt("repeatedtype"));
      	c.setRepeatedwhere(rs.getString("repeatedwhere"));
        return c;
      }
    });
	}

  public FDIConfig loadByCode(String code) {
    return (FDIConfig) dao.queryForObject("select * from T_PORTALCONFDICONFIG where code=?",code, new RowMapper(){
      public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
      	FDIConfig c = new FDIConfig();
      	c.setCode(rs.getString("code"));
      	c.setName(rs.getString("name"));
      	c.setProduct(rs.getString("product"));
      	c.setTitlerow(rs.getInt("titlerow"));
      	c.setDelimitercol(rs.getString("delimitercol"));
      	c.setDelimiterline(rs.getString("delimiterline"));
      	c.setTable(rs.getString("tablename"));
      	c.setAffairstype(rs.getInt("affairstype"));
      	c.setRepeatedtype(rs.getInt("repeatedtype"));
      	c.setRepeatedwhere(rs.getString("repeatedwhere"));
        return c;
      }
    });
  }

  public List loadCols(String pcode) {
		// The left join keeps columns whose pcode matches no scheme, and only columns of the given
		// pcode are returned.
		return dao.query("select tc.*,ti.tablename from T_PORTALCONFDICOLUMN tc left join T_PORTALCONFDICONFIG ti on tc.pcode = ti.code where tc.pcode=?",pcode, new RowMapper(){
      public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
      	FDIColumn c = new FDIColumn();
      	c.setCode(rs.getString("code"));
      	c.setName(rs.getString("name"));
      	c.setIndex(rs.getInt("indexs"));
      	c.setType(rs.getString("type"));
      	c.setCol(rs.getString("col"));
      	c.setTable(rs.getString("tablename"));
      	c.setPcode(rs.getString("pcode"));
      	c.setEl(rs.getString("el"));
      	c.setPk(rs.getInt("ispk"));
      	c.setColcheck(rs.getString("colcheck"));
        return c;
      }
    });
  }

  public FDIColumn loadCol(String code) {
    return (FDIColumn) dao.queryForObject("select * from T_PORTALCONFDICOLUMN  where code=?",code, new RowMapper(){
      public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
      	FDIColumn c = new FDIColumn();
      	c.setCode(rs.getString("code"));
      	c.setName(rs.getString("name"));
      	c.setIndex(rs.getInt("indexs"));
      	c.setType(rs.getString("type"));
      	c.setCol(rs.getString("col"));
      	c.setTable(rs.getString("tablename"));
      	c.setPcode(rs.getString("pcode"));
      	c.setEl(rs.getString("el"));
      	c.setPk(rs.getInt("ispk"));
      	c.setColcheck(rs.getString("colcheck"));
        return c;
      }
    });
  }

  public void removeColConfig(String code) {
    // Removes just one column; its scheme and sibling columns stay in place.
    dao.update("delete T_PORTALCONFDICOLUMN where code=?",code);
  }

  public void removeConfig(String code) {
    // The scheme's columns, found by its code in PCODE, are deleted before the scheme row itself.
    dao.update("delete T_PORTALCONFDICOLUMN where pcode=?",code);
    dao.update("delete T_PORTALCONFDICONFIG where code=?",code);
  }

  public boolean save(FDIConfig config) {
    // Returns true only when exactly one row was inserted. The scheme's TABLENAME is stored here
    // and later copied to its columns.
    return dao.update(
        "insert into T_PORTALCONFDICONFIG(CODE,NAME,PRODUCT,TITLEROW,DELIMITERCOL,DELIMITERLINE,TABLENAME,AFFAIRSTYPE,REPEATEDTYPE,REPEATEDWHERE)values(?,?,?,?,?,?,?,?,?,?)",
        new Object[] { 
            config.getCode(), 
            config.getName(), 
            config.getProduct(),
            new Integer(config.getTitlerow()),
            config.getDelimitercol(),
            config.getDelimiterline(),
            config.getTable(),
            new Integer(config.getAffairstype()),
            new Integer(config.getRepeatedtype()),
            config.getRepeatedwhere()}) == 1;
  }

  public boolean saveCol(FDIColumn config) {
    // CODE is a fresh UUID from StringUtil.createUUID, whatever code the object carries, and the
    // EL value comes from getElstr. Because && short-circuits, keepTableOfColumns runs only when
    // exactly one row was inserted.
    return dao.update(
        "insert into t_PORTALCONfdicolumn(CODE,NAME,COL,TYPE,INDEXS,PCODE,EL,ISPK,COLCHECK)values(?,?,?,?,?,?,?,?,?)",
        new Object[] { 
          StringUtil.createUUID(),
          config.getName(), 
          config.getCol(), 
          config.getType(),
          new Integer(config.getIndex()),
          config.getPcode(),
          config.getElstr(),
          new Integer(config.getPk()),
          config.getColcheck()
          }) == 1 && keepTableOfColumns(config.getPcode());
  }

  /**
   * A column's row holds the table of its scheme: loadCol reads it from that row, and loadCols,
   * which selects both tables' TABLENAME, is answered with the column row's.
   */
  private boolean keepTableOfColumns(String pcode) {
    // If no scheme row matches the code, the subquery yields NULL, and those columns get a NULL
    // TABLENAME. The method returns true regardless, so the caller's result rests on its first
    // update.
    dao.update("update T_PORTALCONFDICOLUMN set TABLENAME=(select TABLENAME from T_PORTALCONFDICONFIG where CODE=?) where PCODE=?",
        new Object[] { pcode, pcode });
    return true;
  }


  public boolean updataColConfig(FDIColumn config) {
    // PCODE may change here. The table is then refreshed for the columns under the new pcode, and
    // only when at least one row was updated.
    return dao.update(
        "update t_PORTALCONfdicolumn set NAME=?,COL=?,TYPE=?,INDEXS=?,PCODE=?,EL=?,COLCHECK=? ,ISPK=? where code=?",
        new Object[] { 
          config.getName(), 
          config.getCol(), 
          config.getType(),
          new Integer(config.getIndex()),
          config.getPcode(),
          config.getElstr(),
          config.getColcheck(),
          new Integer(config.getPk()),
          config.getCode()
          }) > 0 && keepTableOfColumns(config.getPcode());
  }

  public void updataColConfigPK(String code, String pcode) {
    // The scheme's current key column is cleared before the new one is flagged; in the reverse
    // order the first statement would clear the flag just set. For example, with columns A
    // (ISPK=1) and B under P, a call for B sets A to 0 and then B to 1.
    dao.update("update t_PORTALCONfdicolumn set ISPK=0 where pcode=? and ispk=1",pcode);
    dao.update("update t_PORTALCONfdicolumn set ISPK=1 where code=?",code);
  }

  public boolean updateConfig(FDIConfig config) {
    // A changed TABLENAME reaches every column of this scheme through keepTableOfColumns, called
    // with the scheme's own code.
    return dao.update(
        "update T_PORTALCONFDICONFIG set NAME=?,PRODUCT=?,TITLEROW=?,DELIMITERCOL=?,DELIMITERLINE=?,TABLENAME=?,AFFAIRSTYPE=?,REPEATEDTYPE=?,REPEATEDWHERE=? where code=?",
        new Object[] { 
            config.getName(), 
            config.getProduct(),
            new Integer(config.getTitlerow()),
            config.getDelimitercol(),
            config.getDelimiterline(),
            config.getTable(),
            new Integer(config.getAffairstype()),
            new Integer(config.getRepeatedtype()),
            config.getRepeatedwhere(),
            config.getCode()}) > 0 && keepTableOfColumns(config.getCode());
    
  }

	public List findLog(String where) {
		// The where text is inserted verbatim between the table name and the ordering, so it must
		// begin with a space and the WHERE keyword. Rows come back newest time first.
		return dao.queryForList("select * from t_portalconimportdatalog "+
				where+
				" order by time desc");
	}

}
