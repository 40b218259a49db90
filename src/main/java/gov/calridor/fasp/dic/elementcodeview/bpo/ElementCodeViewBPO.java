/*
 * Returns a view's description only when the code names an existing element that isView accepts,
 * filling just its source element code; an unknown code or a non-view element gives null.
 */
package gov.calridor.fasp.dic.elementcodeview.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.DicDAOSupport;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;

/**
 * 视图数据项（bean fasp.dic.elementcodeview.elementCodeViewBPO），来源数据项取自 t_dicelement.sourceelement。
 */
public class ElementCodeViewBPO extends DicDAOSupport implements IElementCodeViewService {

	public ElementCodeViewDTO findElementCodeViewByViewCode(String viewcode) throws AppException {
		ElementDTO element = queryElement(viewcode);
		if (element == null || !isView(element)) {
			return null;
		}
		ElementCodeViewDTO dto = new ElementCodeViewDTO();
		// The source code is queried by the view's code again rather than taken from the element
		// just read.
		dto.setSourceelement(querySourceElementCode(viewcode));
		return dto;
	}
}
