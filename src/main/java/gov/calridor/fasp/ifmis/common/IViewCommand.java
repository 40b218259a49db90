package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.util.Map;

/**
 * 描述  MVC界面命令接口
 */
public interface IViewCommand {
	/**
	 * 描述  凭证内码到构造数--所有凭证体(在申请单表头中加总,主要是实拨:多次合并)
	 *
	 * @param ctrlRecord
	 * @param voucher
	 * @return
	 */
	public VoucherDTO copyCtrilToApp(CtrlRecordDTO ctrlRecord,VoucherDTO voucher,ConfigElement config) throws AppException;
	/**
	 * 描述  从MAP中复制数据
	 *
	 * @param map
	 */
	@SuppressWarnings("unchecked")
	public void copyFromMap(Object vouForm, Map map);
	/**
	 * 描述 凭证到凭证--多个凭证体复制到单个凭证体
	 *
	 * @param srcVoucher
	 * @param targetVoucher
	 * @param config
	 * @return
	 */
	public VoucherDTO copyFromSrcVoucher(VoucherDTO srcVoucher,VoucherDTO targetVoucher,ConfigElement config)  throws AppException;
	/**
	 * 描述 凭证到凭证--单个凭证体复制到多个凭证体
	 *
	 * @param srcVoucher
	 * @param targetVoucher
	 * @param config
	 * @return
	 */
	public VoucherDTO copyToVoucher(VoucherDTO srcVoucher,VoucherDTO targetVoucher,ConfigElement config)  throws AppException;
}
