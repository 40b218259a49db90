/*
 * JDBC access for cache management. findGovYear reads the year and unit pairs of T_SECGOVYEAR into
 * GovYearDTO objects, and clearCache empties the one static cache held by
 * CommonHibernateDAOSupport.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.sec.datasource.GovYearDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 缓存管理DAO：取年度和单位（表T_SECGOVYEAR），清空平台共用的缓存
 */
public class CacheManagerDAO extends JdbcDaoSupport implements ICacheManagerDAO {

	public List findGovYear() {
		// Sorted by year, then unit, so the pairs come grouped year by year; an empty table gives
		// an empty list.
		return getJdbcTemplate().query(
				"select govid, acctyear from T_SECGOVYEAR order by acctyear, govid",
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						GovYearDTO dto = new GovYearDTO();
						dto.setGovid(rs.getInt("govid"));
						dto.setAcctyear(rs.getInt("acctyear"));
						return dto;
					}
				});
	}

	/**
	 * 清空平台共用的缓存
	 */
	public void clearCache() {
		CommonHibernateDAOSupport.getCache().clear();
	}
}
