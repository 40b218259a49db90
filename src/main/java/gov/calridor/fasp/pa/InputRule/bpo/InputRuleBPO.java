package gov.calridor.fasp.pa.InputRule.bpo;

import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Input rules of the voucher types: a rule of a voucher type (t_pavchtypeinputrule) has parts
 * (t_painputrulesub), each limiting one column by a scope rule.
 */
public class InputRuleBPO extends JdbcDaoSupport {

	/**
	 * @param vchtypeid voucher type
	 * @param columncode column, compared as given
	 * @return the rule of the voucher type that has a part for the column, null when none has
	 */
	public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(int vchtypeid, String columncode) {
		List list = getJdbcTemplate().query(
				"select r.inputruleid from t_pavchtypeinputrule r where r.vchtypeid = ? and exists "
						+ "(select 1 from t_painputrulesub s where s.inputruleid = r.inputruleid and s.columncode = ?) "
						+ "order by r.inputruleid",
				new Object[] { new Integer(vchtypeid), columncode }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						VchtypeInputRuleDTO dto = new VchtypeInputRuleDTO();
						dto.setInputruleid(rs.getInt("inputruleid"));
						return dto;
					}
				});
		return list.isEmpty() ? null : (VchtypeInputRuleDTO) list.get(0);
	}

	/**
	 * @return the parts (InputRuleSubDTO) of a rule
	 */
	public List findInputRuleSubsByInputRuleId(Integer inputruleid) {
		return getJdbcTemplate().query(
				"select s.columncode, s.upcontext from t_painputrulesub s where s.inputruleid = ? order by s.columncode, s.upcontext",
				new Object[] { inputruleid }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						InputRuleSubDTO dto = new InputRuleSubDTO();
						dto.setColumncode(rs.getString("columncode"));
						dto.setUpcontext(rs.getInt("upcontext"));
						return dto;
					}
				});
	}
}
