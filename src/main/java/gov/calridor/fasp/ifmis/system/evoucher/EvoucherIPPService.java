/*
 * Declares two operations that request or cancel a signature set for a list of vouchers, each
 * returning a Map.
 */
package gov.calridor.fasp.ifmis.system.evoucher;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * Only the request operation declares AppException.
 */
public interface EvoucherIPPService {

	//申请签章
	Map getSignatureSet(int menuid, String admDivCode,String year, String voucherType,List lis) throws AppException;
	//取消签章
	Map getCancelSignayureSet(int menuid,List lis);

	
}
