package gov.calridor.fasp.ifmis.system.evoucher;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * Both methods take vchList as a list of voucher primary keys. menuid is passed through unchanged
 * from the caller.
 */
public class EvoucherIPPServiceImpl implements EvoucherIPPService {

	/**
	 * 
	 * @param menuid
	 * @param admdivcode
	 * @param year
	 * @param vtcode:凭证编码
	 * @param vchList:凭证主键的list
	 * @return
	 * @throws AppException
	 */
	@Override
	public Map getSignatureSet(int menuid, String admdivcode, String year, String vtcode, List vchList) throws AppException {
		return null;
	}

	/**
	 * 
	 * @param menuid
	 * @param vchList:凭证主键的list
	 * @return
	 */
	@Override
	public Map getCancelSignayureSet(int menuid, List vchList) {
		return null;
	}

}
