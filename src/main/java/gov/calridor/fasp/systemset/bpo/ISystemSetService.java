package gov.calridor.fasp.systemset.bpo;

import gov.calridor.fasp.systemset.dto.SystemSetDTO;

/**
 * 系统参数。
 */
public interface ISystemSetService {

	/**
	 * @param paramcode 参数编码
	 * @return 参数，没有时为null
	 */
	public SystemSetDTO findSystemSetByCode(String paramcode);
}
