/*
 * Reads version data through Spring's JdbcTemplate: t_sysversion rows, either all of them or one
 * code's, and t_sysversion_log rows, either all of them or one code's joined to t_sysversion. Each
 * method returns the list from queryForList, with one map per row keyed by column name, and an
 * empty list when nothing matches.
 */
package gov.calridor.fasp.ifmis.common.dao;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class VersionShowDAO extends JdbcDaoSupport{
  
  
  /**
   * 查询当前版本号
   * @return List
   */
  public List getCurrentVersion(){
      String getSystemNameSql = "select * from t_sysversion";
      return getJdbcTemplate().queryForList(getSystemNameSql);
  }

	public List getCurrentVersionByCode(String code)
  {
      // The code is bound as a query parameter, not concatenated into the SQL.
      String getSystemNameSql = "select * from t_sysversion "
      	+ "where code=?";
      return getJdbcTemplate().queryForList(getSystemNameSql, new Object[]{code});
  }
  
  /**
   * 查询系统名称
   * @return List
   */
  public List getSystemName(){
      String getSystemNameSql = "select code,name from t_sysversion";
      return getJdbcTemplate().queryForList(getSystemNameSql);
  }
  
  /**
   * get version log 
   * @return List
   */
  
  public List getVersionLog(){
      String getSystemVersionLogSql = "select * from t_sysversion_log";
      return getJdbcTemplate().queryForList(getSystemVersionLogSql);
    
  }
  
  
    /**
     * get version log
       * @return List
     */
    public List getVersionLogByCode(String code){
        StringBuffer getSystemVersionLogSql = new StringBuffer();
        getSystemVersionLogSql.append("select t2.code,t1.name,t2.version,t2.upgradedate,t2.operator,t2.remark ");
        getSystemVersionLogSql.append("from t_sysversion t1,t_sysversion_log t2 ");
        // The join adds the system name from t_sysversion, and rows come back with the newest
        // upgrade first.
        getSystemVersionLogSql.append(
        	"where t1.code=t2.code and t2.code=? order by t2.upgradedate desc");
        return getJdbcTemplate().queryForList(getSystemVersionLogSql.toString(), new Object[]{code});
    }
}
