package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * The elements that rules may be built on and the ways of matching their values.
 */
public interface IRuFieldService {

	/**
	 * @return the elements registered as sources of rules (RuElementDTO)
	 */
	public List findDataRegistrys() throws AppException;

	/**
	 * @return the match types (RuMatchTypeDTO)
	 */
	public List findRuMatchType() throws AppException;
}
