/*
 * Looks up one workflow status by its code and returns its code and name.
 */
package gov.calridor.fasp.wf.status;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Workflow statuses (t_wfstatus).
 */
public class WfStatusBPO extends JdbcDaoSupport {

	/**
	 * @return the status, null when there is none with this code
	 */
	public WfStatusDTO findWfStatus(String status) {
		List list = getJdbcTemplate().query("select s.status, s.name from t_wfstatus s where s.status = ?",
				new Object[] { status }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						WfStatusDTO dto = new WfStatusDTO();
						dto.setStatus(rs.getString("status"));
						dto.setName(rs.getString("name"));
						return dto;
					}
				});
		// The code is compared with SQL equality, so a null code matches no row and gives null;
		// with duplicate codes the first row returned is used.
		return list.isEmpty() ? null : (WfStatusDTO) list.get(0);
	}
}
