/*
 * Reads one system parameter by its code with a single JDBC query on the injected data source,
 * keeping only the paramdata column in a SystemSetDTO.
 */
package gov.calridor.fasp.systemset.bo;

import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 系统参数（t_pubsystemset；beans fasp.systemset.systemSetBO、fasp.systemset.systemSetBPO）。
 */
public class SystemSetBO extends JdbcDaoSupport implements ISystemSetService {

	public SystemSetDTO findSystemSetByCode(String paramcode) {
		List list = getJdbcTemplate().query("select paramdata from t_pubsystemset where paramcode = ?",
				new Object[] { paramcode }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						SystemSetDTO dto = new SystemSetDTO();
						dto.setParamdata(rs.getString("paramdata"));
						return dto;
					}
				});
		// The query has no ordering, so several rows for one code give whichever the database
		// returns first; no rows give null.
		return list.isEmpty() ? null : (SystemSetDTO) list.get(0);
	}
}
