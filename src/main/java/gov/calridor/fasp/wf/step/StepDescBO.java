package gov.calridor.fasp.wf.step;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Steps of the workflow definitions (t_wfstepdesc).
 */
public class StepDescBO extends JdbcDaoSupport {

	private static final String SELECT = "select s.stepdescid, s.type from t_wfstepdesc s ";

	private static final RowMapper STEP_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			StepDescDTO dto = new StepDescDTO();
			dto.setStepdescid(rs.getInt("stepdescid"));
			dto.setType(rs.getInt("type"));
			return dto;
		}
	};

	/**
	 * @return the steps (StepDescDTO) of a workflow definition
	 */
	public List findAllByWf(int wfdescid) {
		return getJdbcTemplate().query(SELECT + "where s.wfdescid = ? order by s.stepdescid",
				new Object[] { new Integer(wfdescid) }, STEP_MAPPER);
	}

	/**
	 * @return the step, null when there is none with this id
	 */
	public StepDescDTO find(int stepdescid) {
		List list = getJdbcTemplate().query(SELECT + "where s.stepdescid = ?", new Object[] { new Integer(stepdescid) },
				STEP_MAPPER);
		return list.isEmpty() ? null : (StepDescDTO) list.get(0);
	}

	/**
	 * @return the start step (type 3) of a workflow definition, null when it has none
	 */
	public StepDescDTO findStartStep(int wfdescid) {
		List list = getJdbcTemplate().query(SELECT + "where s.wfdescid = ? and s.type = 3 order by s.stepdescid",
				new Object[] { new Integer(wfdescid) }, STEP_MAPPER);
		return list.isEmpty() ? null : (StepDescDTO) list.get(0);
	}
}
