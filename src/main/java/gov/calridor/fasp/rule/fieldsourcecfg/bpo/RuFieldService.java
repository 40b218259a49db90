/*
 * Reads two lookup lists with plain queries and returns them as DTO lists: the elements registered
 * as rule sources, ordered by code, and the match types, ordered by id. Neither method caches, so
 * each call queries again.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuMatchTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Rule sources from t_ruelement and match types from t_rumatchtype.
 */
public class RuFieldService extends JdbcDaoSupport implements IRuFieldService {

	public List findDataRegistrys() throws AppException {
		return getJdbcTemplate().query("select elementcode from t_ruelement order by elementcode", new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				RuElementDTO dto = new RuElementDTO();
				dto.setElementcode(rs.getString("elementcode"));
				return dto;
			}
		});
	}

	/**
	 * getInt reads a NULL match type id as 0.
	 */
	public List findRuMatchType() throws AppException {
		return getJdbcTemplate().query("select matchtypeid, matchtypename from t_rumatchtype order by matchtypeid",
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						RuMatchTypeDTO dto = new RuMatchTypeDTO();
						dto.setMatchtypeid(rs.getInt("matchtypeid"));
						dto.setMatchtypename(rs.getString("matchtypename"));
						return dto;
					}
				});
	}
}
