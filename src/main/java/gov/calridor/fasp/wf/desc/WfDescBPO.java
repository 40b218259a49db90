/*
 * Finds the running workflow definition of a voucher type with one query, keeping only its id and
 * name.
 */
package gov.calridor.fasp.wf.desc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Workflow definitions (t_wfdesc); a definition with state 2 is the running one of its voucher
 * type.
 */
public class WfDescBPO extends JdbcDaoSupport implements IWfDescBPO {

	public WfDescDTO findRunWfDescByBilltype(Integer vchtypeid) {
		// A null type returns null without touching the database.
		if (vchtypeid == null) {
			return null;
		}
		List list = getJdbcTemplate().query(
				"select w.wfdescid, w.name from t_wfdesc w where w.vouchertype = ? and w.state = 2 order by w.wfdescid desc",
				new Object[] { vchtypeid }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						WfDescDTO dto = new WfDescDTO();
						dto.setWfdescid(rs.getInt("wfdescid"));
						dto.setName(rs.getString("name"));
						return dto;
					}
				});
		// The descending order means that when several definitions of a type are running, the
		// highest id wins; ids 4 and 9 give 9.
		return list.isEmpty() ? null : (WfDescDTO) list.get(0);
	}
}
