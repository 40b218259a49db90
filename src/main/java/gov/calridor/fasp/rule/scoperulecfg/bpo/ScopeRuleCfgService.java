/*
 * Builds one scope rule tree in three queries, one each for sub-rules, items and base values, each
 * tied to the scope rule id through joins. The rows are then linked in memory through maps by id.
 * Linked hash sets keep the query order: sub-rules and items by sequenceno, then id, and base
 * values by id. The result carries only the sub-rule set, which is empty rather than null when the
 * id has no sub-rules.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Scope rules from t_ruscopesub, t_ruscopeitem and t_rubasevalue.
 */
public class ScopeRuleCfgService extends JdbcDaoSupport implements IScopeRuleCfgService {

	public RuScopeMainDTO findOneScopeRule(int scoperuleid) throws AppException {
		// The same single argument binds the scope rule id in all three queries.
		Object[] args = new Object[] { new Integer(scoperuleid) };
		List subs = getJdbcTemplate().query(
				"select s.scopesubid, s.scopesubname, s.sequenceno, s.remark, s.scoperuleid from t_ruscopesub s "
						+ "where s.scoperuleid = ? order by s.sequenceno, s.scopesubid", args, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						RuScopeSubDTO dto = new RuScopeSubDTO();
						dto.setScopesubid(rs.getInt("scopesubid"));
						dto.setScopesubname(rs.getString("scopesubname"));
						dto.setSequenceno(rs.getInt("sequenceno"));
						dto.setRemark(rs.getString("remark"));
						dto.setScoperuleid(rs.getInt("scoperuleid"));
						// Starts with an empty set so items can be added below, and a sub-rule
						// with no items ends up with an empty set.
						dto.setScopeitemset(new LinkedHashSet());
						return dto;
					}
				});
		List items = getJdbcTemplate().query(
				"select i.scopeitemid, i.scopesubid, i.sequenceno, i.elementcode, i.isinclude, i.matchtypeid, "
						+ "i.basevalue, i.condition, i.filter from t_ruscopeitem i, t_ruscopesub s "
						+ "where i.scopesubid = s.scopesubid and s.scoperuleid = ? order by i.sequenceno, i.scopeitemid",
				args, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						RuScopeItemDTO dto = new RuScopeItemDTO();
						dto.setScopeitemid(rs.getInt("scopeitemid"));
						dto.setScopesubid(rs.getInt("scopesubid"));
						dto.setSequenceno(rs.getInt("sequenceno"));
						dto.setElementcode(rs.getString("elementcode"));
						dto.setIsinclude(rs.getInt("isinclude"));
						dto.setMatchtypeid(rs.getInt("matchtypeid"));
						// The item's own basevalue column is kept as text; the set filled from
						// t_rubasevalue is what holds the values compared.
						dto.setBasevalue(rs.getString("basevalue"));
						dto.setCondition(rs.getString("condition"));
						dto.setFilter(rs.getString("filter"));
						// Starts empty so the base values can be added below, and an item without
						// any keeps an empty set.
						dto.setBasevalueset(new LinkedHashSet());
						return dto;
					}
				});
		List values = getJdbcTemplate().query(
				"select b.basevalueid, b.scopeitemid, b.basevalue from t_rubasevalue b, t_ruscopeitem i, t_ruscopesub s "
						+ "where b.scopeitemid = i.scopeitemid and i.scopesubid = s.scopesubid and s.scoperuleid = ? "
						+ "order by b.basevalueid", args, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						RuBaseValueDTO dto = new RuBaseValueDTO();
						dto.setBasevalueid(rs.getInt("basevalueid"));
						dto.setScopeitemid(rs.getInt("scopeitemid"));
						// Read as int, so a NULL base value becomes 0, the same number that stands
						// for an empty value.
						dto.setBasevalue(rs.getInt("basevalue"));
						return dto;
					}
				});

		// Needed to attach each item to its sub-rule by id.
		Map subById = new HashMap();
		for (int i = 0; i < subs.size(); i++) {
			RuScopeSubDTO sub = (RuScopeSubDTO) subs.get(i);
			subById.put(new Integer(sub.getScopesubid()), sub);
		}
		Map itemById = new HashMap();
		// Items are added in the global item order, so within each sub-rule they keep sequenceno,
		// then id order.
		for (int i = 0; i < items.size(); i++) {
			RuScopeItemDTO item = (RuScopeItemDTO) items.get(i);
			itemById.put(new Integer(item.getScopeitemid()), item);
			((RuScopeSubDTO) subById.get(new Integer(item.getScopesubid()))).getScopeitemset().add(item);
		}
		// Each base value is attached to its item in basevalueid order.
		for (int i = 0; i < values.size(); i++) {
			RuBaseValueDTO value = (RuBaseValueDTO) values.get(i);
			((RuScopeItemDTO) itemById.get(new Integer(value.getScopeitemid()))).getBasevalueset().add(value);
		}

		RuScopeMainDTO main = new RuScopeMainDTO();
		// Copied into a LinkedHashSet so the sub-rules keep their query order.
		main.setScopesubruleset(new LinkedHashSet(subs));
		return main;
	}
}
