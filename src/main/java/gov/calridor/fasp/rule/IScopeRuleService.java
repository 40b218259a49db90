package gov.calridor.fasp.rule;

/**
 * Works out values of the vouchers from scope rules.
 */
public interface IScopeRuleService {
}
