/*
 * Answers the element-by-code lookup by passing the code straight to the inherited queryElement
 * and returning its result unchanged.
 */
package gov.calridor.fasp.dic.element.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.DicDAOSupport;
import gov.calridor.fasp.dic.element.dto.ElementDTO;

/**
 * 数据项（t_dicelement）。
 */
public class ElementBPO extends DicDAOSupport implements IElementService {

	public ElementDTO findElementByCode(String elementcode) throws AppException {
		return queryElement(elementcode);
	}
}
