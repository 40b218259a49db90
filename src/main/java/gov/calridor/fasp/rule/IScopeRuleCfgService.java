package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

/**
 * Configuration of the scope rules.
 */
public interface IScopeRuleCfgService {

	/**
	 * @return the scope rule with its sub-rules, their items and the items' base values; a rule
	 *         without sub-rules has an empty set
	 */
	public RuScopeMainDTO findOneScopeRule(int scoperuleid) throws AppException;
}
