package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.wf.step.StepDescDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Actions of the workflow definitions (t_wfactiondesc), each with the step it leaves.
 */
public class ActionDescBO extends JdbcDaoSupport {

	private static final String SELECT = "select a.actiondescid, a.name, a.srcstepid, a.deststepid, a.type, a.endstatus, "
			+ "a.keepacct, a.funcid, s.type srcsteptype from t_wfactiondesc a left join t_wfstepdesc s on s.stepdescid = a.srcstepid ";

	private static final RowMapper ACTION_MAPPER = new RowMapper() {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			ActionDescDTO dto = new ActionDescDTO();
			dto.setName(rs.getString("name"));
			dto.setSrcstepid(rs.getInt("srcstepid"));
			dto.setDeststepid(rs.getInt("deststepid"));
			dto.setType(rs.getInt("type"));
			dto.setEndstatus(rs.getString("endstatus"));
			int keepacct = rs.getInt("keepacct");
			dto.setKeepacct(rs.wasNull() ? null : new Integer(keepacct));
			int funcid = rs.getInt("funcid");
			dto.setFuncid(rs.wasNull() ? null : new Integer(funcid));
			StepDescDTO srcstep = new StepDescDTO();
			srcstep.setStepdescid(dto.getSrcstepid());
			srcstep.setType(rs.getInt("srcsteptype"));
			dto.setSrcstep(srcstep);
			return new Object[] { new Integer(rs.getInt("actiondescid")), dto };
		}
	};

	/**
	 * @return the actions (ActionDescDTO) of a workflow definition
	 */
	public List findAllByWf(int wfdescid) {
		return actions(query("where a.wfdescid = ? order by a.actiondescid", new Object[] { new Integer(wfdescid) }));
	}

	/**
	 * @return the actions (ActionDescDTO) of a workflow definition done by voucher functions of
	 *         an operation type
	 */
	public List findActionByOperattype(int wfdescid, int operattype) {
		return actions(query("where a.wfdescid = ? and a.funcid in (select f.funcid from t_pavchfunction f "
				+ "where f.operattype = ?) order by a.actiondescid", new Object[] { new Integer(wfdescid),
				new Integer(operattype) }));
	}

	/**
	 * @return the actions (ActionDescDTO) that lead to a step
	 */
	public List findByDestStep(int stepdescid) {
		return actions(query("where a.deststepid = ? order by a.actiondescid", new Object[] { new Integer(stepdescid) }));
	}

	/**
	 * @return the actions (ActionDescDTO) that leave a step
	 */
	public List findBySrcStep(int stepdescid) {
		return actions(query("where a.srcstepid = ? order by a.actiondescid", new Object[] { new Integer(stepdescid) }));
	}

	/**
	 * @return the action, null when there is none with this id
	 */
	public ActionDescDTO find(int actiondescid) {
		List list = actions(query("where a.actiondescid = ?", new Object[] { new Integer(actiondescid) }));
		return list.isEmpty() ? null : (ActionDescDTO) list.get(0);
	}

	/**
	 * @return the actions of a workflow definition as rows of their id (Integer) and the action
	 */
	public List findRowsByWf(int wfdescid) {
		return query("where a.wfdescid = ? order by a.actiondescid", new Object[] { new Integer(wfdescid) });
	}

	private List query(String where, Object[] args) {
		return getJdbcTemplate().query(SELECT + where, args, ACTION_MAPPER);
	}

	private List actions(List rows) {
		for (int i = 0; i < rows.size(); i++) {
			rows.set(i, ((Object[]) rows.get(i))[1]);
		}
		return rows;
	}
}
