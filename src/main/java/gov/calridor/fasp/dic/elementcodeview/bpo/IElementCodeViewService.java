package gov.calridor.fasp.dic.elementcodeview.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;

/**
 * 视图数据项。
 */
public interface IElementCodeViewService {

	/**
	 * @param viewcode 视图数据项编码
	 * @return 视图，没有该视图数据项时为null
	 */
	public ElementCodeViewDTO findElementCodeViewByViewCode(String viewcode) throws AppException;
}
