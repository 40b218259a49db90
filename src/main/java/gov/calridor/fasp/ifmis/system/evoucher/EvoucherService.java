package gov.calridor.fasp.ifmis.system.evoucher;

import java.util.Map;

/**
 * 电子凭证服务接口代理类
 */
public interface EvoucherService {
	/**
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param signedVoucher
	 *            已盖章凭证 以行政区划,默认为当前年
	 * @return 成功返回0,失败返回其他值
	 */

	Map saveStampVoucher(String certID, String vtCode, String signedVoucher) throws Exception;

	/**
	 * 签章函数，盖章，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度, 如2007
	 * @param vtCode
	 *            凭证类型, 如5202
	 * @param signedVoucher
	 *            已盖章凭证
	 * @return 成功返回0，失败返回其他值
	 */

	Map saveStampVoucher(String certID, String admindiv, int ayear, String vtCode, String signedVoucher)
			throws Exception;

	/**
	 * 签章函数，签章，以行政区划,DPC系统报文保存
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param signedVoucher
	 *            以签名
	 * @return 成功返回0,失败返回其他值
	 */

	Map saveSignVoucher(String certID, String vtCode, String signedVoucher) throws Exception;

	/**
	 * 签章函数，签章，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度, 如2007
	 * @param vtCode
	 *            凭证类型, 如5202
	 * @param signedVoucher
	 *            已盖章凭证
	 * @return 成功返回0，失败返回其他值
	 */

	Map saveSignVoucher(String certID, String admindiv, int ayear, String vtCode, String signedVoucher)
			throws Exception;

	/**
	 * 批量盖章,以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param vouchers
	 *            电子凭证XML
	 * @param Stamp
	 *            章坐标格式
	 * @return
	 * @throws Exception
	 */

	Map signStampByNos(String certID, String vtCode, String vouchers, String Stamp) throws Exception;

	/**
	 * 批量盖章，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型, 如5202
	 * @param vouchers
	 *            电子凭证XML
	 * @param Stamp
	 *            章坐标格式
	 * @return
	 * @throws Exception
	 */

	Map signStampByNos(String certID, String admindiv, int ayear, String vtCode, String vouchers, String Stamp)
			throws Exception;

	/**
	 * 验证电子签章的合法性，不需要盖章的数据，同样使用的是签名方法！这个函数支持的是二进制凭证
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param voucherXML
	 *            无印章位置
	 * @return 比如：{error=null, tcount=75, count=75}
	 *         注：tcount为已盖章/未盖章图片个数，count为验证签名个数
	 * @throws Exception
	 */

	Map verfiySignWithoutPosition(String certID, String vtCode, String voucherXML) throws Exception;

	/**
	 * 读取凭证，以行政区划
	 * 
	 * @param vtCode
	 *            凭证号
	 * @param voucherCount
	 *            凭证数
	 * @return 返回XML数据
	 * @throws Exception
	 */

	String readVoucher(String vtCode, int voucherCount) throws Exception;

	/**
	 * 读取凭证，以行政区划
	 * 
	 * @param govid
	 *            政府采购机构代码，单独支持代理机构， 如果该参数不存在，则读取所有机构的政府采购电子凭证
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型5202
	 * @throws Exception
	 */

	String readVoucher(String govid, String admindiv, int ayear, String vtCode, int voucherCount) throws Exception;

	/**
	 * 指定编号读取，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param voucherNo
	 *            凭证序列号
	 * @return
	 * @throws Exception
	 */

	String readVoucherByNo(String certID, String vtCode, String[] voucherNo) throws Exception;

	/**
	 * 指定编号读取，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型5202
	 * @param voucherNo
	 *            凭证序列号
	 * @return
	 * @throws Exception
	 */

	String readVoucherByNo(String certID, String admindiv, int ayear, String vtCode, String[] voucherNo)
			throws Exception;

	/**
	 * 读取已确认打印成功的电子凭证，以行政区划
	 * 
	 * @param vtCode
	 *            凭证号
	 * @param voucherCount
	 *            记录条数
	 * @return 返回XML形式的的电子凭证
	 * @throws Exception
	 */

	String readVoucherAgain(String vtCode, int voucherCount) throws Exception;

	/**
	 * 读取已确认打印成功的电子凭证，以行政区划
	 * 
	 * @param govid
	 *            政府采购机构代码，单独支持代理机构， 如果该参数不存在，则读取所有机构的政府采购电子凭证
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型5202
	 * @return
	 * @throws Exception
	 */

	String readVoucherAgain(String govid, String admindiv, int ayear, String vtCode, int voucherCount) throws Exception;

	/**
	 * 提交凭证状态，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param voucherNo
	 *            凭证序列号
	 * @return 比如：0 未收到 1 收到
	 * @throws Exception
	 */

	int querySentVoucherStatus(String certID, String vtCode, String voucherNo) throws Exception;

	/**
	 * 提交凭证状态，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型5202
	 * @param voucherNo
	 *            凭证序列号
	 * @return 比如：0 未收到 1 收到
	 * @throws Exception
	 */

	int querySentVoucherStatus(String certID, String adminDiv, int year, String vtCode, String voucherNo)
			throws Exception;

	/**
	 * 批量查询接口词方法，根据查询结果判断后再决定是否提交
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param voucherNo
	 *            凭证序列号
	 * @return 返回行政区划，总区划，和状态，如0未收到、1已收到，用于判断是否需要进行凭证提交
	 * @throws Exception
	 */

	Map batchQuerySentVoucherStatus(String certid, String vtCode, String[] voucherNo) throws Exception;

	/**
	 * 批量查询接口，根据查询结果判断后再决定是否提交
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型5202
	 * @param voucherNo
	 *            凭证序列号
	 * @throws Exception
	 * @return 返回行政区划，总区划，和状态，如0未收到、1已收到，用于判断是否需要进行凭证提交
	 */

	Map batchQuerySentVoucherStatus(String certid, String adminDiv, int year, String vtCode, String[] voucherNo)
			throws Exception;

	/**
	 * 确认电子凭证，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param eVoucherList
	 *            被确认的电子凭证号列表
	 * @return
	 * @throws Exception
	 */

	void confirmVoucher(String certID, String vtCode, String[] eVoucherList) throws Exception;

	/**
	 * 确认电子凭证，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型5202
	 * @param eVoucherList
	 *            被确认凭证序列号
	 * @throws Exception
	 */

	void confirmVoucher(String certID, String admindiv, int ayear, String vtCode, String[] eVoucherList)
			throws Exception;

	/**
	 * 确认电子凭证发送失败，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param eVoucherList
	 *            被确认失败的电子凭证号列表
	 * @param errmsg
	 *            失败信息
	 * @return
	 * @throws Exception
	 */

	void confirmVoucherFail(String certID, String vtCode, String[] eVoucherList, String[] errmsg) throws Exception;

	/**
	 * 确认电子凭证发送失败，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型5202
	 * @param eVoucherList
	 *            被确认凭证序列号
	 * @param errmsg
	 *            失败信息
	 * @throws Exception
	 */

	void confirmVoucherFail(String certID, String admindiv, int ayear, String vtCode, String[] eVoucherList,
			String[] errmsg) throws Exception;

	/**
	 * 删除读取的电子凭证，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param voucherNo
	 *            待删除的凭证序列号
	 * @throws Exception
	 */

	void discardVoucher(String certID, String vtCode, String[] voucherNo) throws Exception;

	/**
	 * 删除读取的电子凭证，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型5202
	 * @param voucherNo
	 *            待删除的凭证序列号
	 * @throws Exception
	 */

	void discardVoucher(String certID, String adminDiv, int year, String vtCode, String[] voucherNo) throws Exception;

	/**
	 * 把电子凭证提交到下一级，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param srcOrgType
	 *            源单位
	 * @param decOrgType
	 *            目的单位
	 * @param vtCode
	 *            凭证号
	 * @param voucherNo
	 *            待发送的凭证序列号
	 * @throws Exception
	 */

	void sendVoucher(String certID, String srcOrgType, String decOrgType, String vtCode, String[] voucherNo)
			throws Exception;

	/**
	 * 把电子凭证提交到下一级，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param srcOrgType
	 *            源单位
	 * @param decOrgType
	 *            目的单位
	 * @param vtCode
	 *            凭证类型5202
	 * @param voucherNo
	 *            待发送的凭证序列号
	 * @throws Exception
	 */

	void sendVoucher(String certID, String adminDiv, int year, String srcOrgType, String decOrgType, String vtCode,
			String[] voucherNo) throws Exception;

	/**
	 * 取消盖章,以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param eVoucherList
	 *            被取消的电子凭证号列表
	 * @throws Exception
	 */

	void cancelStamp(String certID, String vtCode, String[] eVoucherList) throws Exception;

	/**
	 * 取消盖章，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度，如2007
	 * @param vtCode
	 *            凭证类型5202
	 * @param eVoucherList
	 *            被取消凭证序列号
	 * @throws Exception
	 */

	void cancelStamp(String certID, String admindiv, int ayear, String vtCode, String[] eVoucherList) throws Exception;

	/**
	 * Timeout in seconds for every remote call. EvoucherServiceImpl multiplies it by 1000 and
	 * passes it to the Axis Call as milliseconds, so 30 becomes 30000. A value of zero or less
	 * sets no timeout on the Call, which leaves the Axis default in force. The default is -1. Keep
	 * the value below 2147484 so that the product of 1000 and the value still fits in an int. The
	 * value applies to every operation, including the short overloads that fill in the
	 * administrative division and year themselves.
	 */
	int getTimeOut();

	/**
	 * There is no validation here: any int is stored and read on the next remote call. It takes
	 * effect per call and needs no restart. Values of zero or less mean no explicit timeout, and
	 * positive values are whole seconds.
	 */
	void setTimeOut(int timeOut);
}
