package gov.calridor.fasp.rule.scoperulecfg.dto;

import java.io.Serializable;
import java.util.Set;

/**
 * A scope rule: the sub-rules that share one scoperuleid in t_ruscopesub.
 */
public class RuScopeMainDTO implements Serializable {

	private static final long serialVersionUID = -435108734270969874L;

	/** the sub-rules (RuScopeSubDTO); a value is in the scope when one of them matches */
	private Set scopesubruleset;

	public Set getScopesubruleset() {
		return scopesubruleset;
	}

	public void setScopesubruleset(Set scopesubruleset) {
		this.scopesubruleset = scopesubruleset;
	}
}
