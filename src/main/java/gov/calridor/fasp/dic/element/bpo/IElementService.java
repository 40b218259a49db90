package gov.calridor.fasp.dic.element.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;

/**
 * 数据项。
 */
public interface IElementService {

	/**
	 * @param elementcode 数据项编码（不分大小写）
	 * @return 数据项，没有时为null
	 */
	public ElementDTO findElementByCode(String elementcode) throws AppException;
}
