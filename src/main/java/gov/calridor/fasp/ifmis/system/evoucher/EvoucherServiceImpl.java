package gov.calridor.fasp.ifmis.system.evoucher;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Axis 1 SOAP client for the operations in the financeService.assp namespace. Each operation
 * builds a new Service and Call, so no call state carries over between operations. The endpoint
 * comes from the field url, and only initSystemset assigns it. A long overload called before any
 * short overload or Rcp method has run therefore targets the field's initial value. The short
 * overloads refresh admDivCode, stYear, url and govid on every call.
 */
public class EvoucherServiceImpl extends AbstractComponentService implements EvoucherService {

	private static Log logger = LogFactory.getLog(EvoucherServiceImpl.class);

	private String admDivCode = "";

	/**
	 * The calendar year as of the last initSystemset call, not a year taken from the voucher data.
	 */
	private int stYear = 0;

	private String url = "";

	private String govid = "";

	/**
	 * Timeout in seconds. -1 means no timeout is set on the Call.
	 */
	private int timeOut = -1;

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * 签章函数，盖章，以行政区划,默认为当前年
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param signedVoucher
	 *            已盖章凭证
	 * @return 成功返回0，失败返回其他值
	 * @throws Exception
	 */
	public Map saveStampVoucher(String certID, String vtCode, String signedVoucher) throws Exception {
		// This refresh must come before the delegate call because the delegate reads url without
		// loading it.
		this.initSystemset();
		return this.saveStampVoucher(certID, admDivCode, stYear, vtCode, signedVoucher);
	}

	/**
	 * 签章函数，盖章，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度， 如2007
	 * @param vtCode
	 *            凭证类型， 如5202
	 * @param signedVoucher
	 *            已盖章凭证
	 * @return 成功返回0，失败返回其他值
	 * @throws Exception
	 */
	public Map saveStampVoucher(String certID, String admindiv, int ayear, String vtCode, String signedVoucher)
			throws Exception {
		// Only null triggers the settings lookup. An empty string is sent to the service as it is.
		if (admindiv == null) {
			admindiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Map mp = new HashMap();
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "saveStampVoucher");
		int timeOut = this.getTimeOut();
		// For example, timeOut = 20 gives a 20000 ms call timeout.
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		// The remote operation binds arguments by position, so this order must match the service.
		// signedVoucher must not be null. getBytes uses the platform default charset.
		Object[] obj = { certID, admindiv, new Integer(ayear), vtCode, signedVoucher.getBytes() };
		// The pre-built HashMap is replaced by whatever the service returns. A non-Map response
		// throws ClassCastException.
		mp = (Map) call.invoke(obj);
		return mp;
	}

	/**
	 * 签章函数，签章，以行政区划,默认为当前年
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param signedVoucher
	 *            已盖章凭证
	 * @return 成功返回0，失败返回其他值
	 * @throws Exception
	 */
	public Map saveSignVoucher(String certID, String vtCode, String signedVoucher) throws Exception {
		this.initSystemset();
		return this.saveSignVoucher(certID, admDivCode, stYear, vtCode, signedVoucher);
	}

	/**
	 * 签章函数，签章，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度， 如2007
	 * @param vtCode
	 *            凭证类型， 如5202
	 * @param signedVoucher
	 *            已盖章凭证
	 * @return 成功返回0，失败返回其他值
	 * @throws Exception
	 */
	public Map saveSignVoucher(String certID, String admindiv, int ayear, String vtCode, String signedVoucher)
			throws Exception {
		// Same rule as saveStampVoucher: only null admindiv falls back to the ifmis_admindiv
		// setting.
		if (admindiv == null) {
			admindiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Map mp = new HashMap();
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "saveSignVoucher");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		// Same argument layout as saveStampVoucher. Only the operation name differs.
		Object[] obj = { certID, admindiv, new Integer(ayear), vtCode, signedVoucher.getBytes() };
		mp = (Map) call.invoke(obj);
		return mp;
	}

	/**
	 * 批量盖章,以行政区划,默认当前年份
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
	public Map signStampByNos(String certID, String vtCode, String vouchers, String Stamp) throws Exception {
		this.initSystemset();
		return this.signStampByNos(certID, admDivCode, stYear, vtCode, vouchers, Stamp);
	}

	/**
	 * 批量盖章，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度， 如2007
	 * @param vtCode
	 *            凭证类型， 如5202
	 * @param vouchers
	 *            电子凭证XML
	 * @param Stamp
	 *            章坐标格式
	 * @return
	 * @throws Exception
	 */
	public Map signStampByNos(String certID, String admindiv, int ayear, String vtCode, String vouchers, String Stamp)
			throws Exception {
		if (admindiv == null) {
			admindiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Map mp = new HashMap();
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "signStampByNos");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		// Both vouchers and Stamp are encoded with the default charset, and neither may be null.
		Object[] obj = { certID, admindiv, new Integer(ayear), vtCode, vouchers.getBytes(), Stamp.getBytes() };
		mp = (Map) call.invoke(obj);
		return mp;
	}

	/**
	 * 验证电子签章的合法性，不需要盖章的数据，同样使用的是签名方法！这个函数支持的是二进制凭证,默认区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param voucherXML
	 *            无印章位置
	 * @return 比如：{error=null, tcount=75, count=75} 注：tcount为已盖章/未盖章图片个数，count为验证签名个数
	 * @throws Exception
	 */

	public Map verfiySignWithoutPosition(String certID, String vtCode, String voucherXML) throws Exception {
		// There are no admindiv or year parameters here. The service always receives the
		// configured division and the current year.
		this.initSystemset();
		Map mp = new HashMap();
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "verfiySignWithoutPosition");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		Object[] obj = { certID, admDivCode, new Integer(stYear), vtCode, voucherXML.getBytes() };
		mp = (Map) call.invoke(obj);
		return mp;
	}
	
	/**
	 * 验证电子签章的合法性，不需要盖章的数据，同样使用的是签名方法！这个函数支持的是二进制凭证,默认区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param voucherXML
	 *            无印章位置
	 * @return 比如：{error=null, tcount=75, count=75} 注：tcount为已盖章/未盖章图片个数，count为验证签名个数
	 * @throws Exception
	 */

	public Map verfiySignWithoutPositionForRcp(String certID, String vtCode, String voucherXML) throws Exception {
		// This calls the same remote operation as verfiySignWithoutPosition but never throws. Any
		// failure, including a null voucherXML, comes back as a map whose "error" key holds the
		// exception message.
		this.initSystemset();
		Map mp = new HashMap();
		Call call = null;
		try{
			Service service = new Service();
			call = (Call) service.createCall();
			QName qn = new QName("http://financeService.assp", "verfiySignWithoutPosition");
			int timeOut = this.getTimeOut();
			if (timeOut > 0) {
				call.setTimeout(new Integer(1000 * timeOut));
			}
			call.setOperationName(qn);
			call.setTargetEndpointAddress(url);
			Object[] obj = { certID, admDivCode, new Integer(stYear), vtCode, voucherXML.getBytes() };
			mp = (Map) call.invoke(obj);
		}catch(Exception e){
			// getMessage can be null, so test for the "error" key with containsKey rather than by
			// value. The map holds nothing else at this point because invoke is the last statement
			// in the try.
			mp.put("error", e.getMessage());
			logger.error( "调用科友Webservice接口verfiySignWithoutPosition方法"
					+ " 参数为 (certID:" + certID + ",vtCode:" + vtCode + ",voucherXML:" + voucherXML
					+ ") 异常信息：" + e.toString());
		}
		
		return mp;
	}
	
	/**
	 * 查询印章的位置，结果按序号放入Map，出错时放入error
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @return
	 */
	public Map queryStampPositionForRcp( String certID, String vtCode ) {
		// Flattens the returned array into a map keyed by index as text. Three positions give keys
		// "0", "1" and "2". A null response yields an empty map. A failure yields only an "error"
		// entry and no exception.
		this.initSystemset();
		Call call = null;
		Map hm = new HashMap();
		try {
			Service service = new Service();
			call = (Call) service.createCall();
			QName qn = new QName("http://financeService.assp", "queryStampPosition");
			int timeOut = this.getTimeOut();
			if (timeOut > 0) {
				call.setTimeout(new Integer(1000 * timeOut));
			}
			call.setOperationName(qn);
			call.setTargetEndpointAddress(url);
			// Only four arguments are sent, with no voucher payload.
			Object[] obj = { certID, admDivCode, new Integer(stYear), vtCode };
			Object[] o = (Object[]) call.invoke(obj);
			if( o != null ){
				for(int i = 0; i <  o.length; i++){
					hm.put( i + "", o[i] );
				}
			}
		} catch (Exception e) {
			hm.put("error", e.getMessage());
			logger.error( "调用科友Webservice接口queryStampPosition方法"
					+ " 参数为 (certID:" + certID + ",vtCode:" + vtCode
					+ ") 异常信息：" + e.toString());
		}
		return hm;
	}
	/**
	 * 读取凭证，以行政区划
	 * 
	 * @param vtCode
	 *            凭证号
	 * @param voucherCount
	 *            凭证数
	 * @return 返回XML形式的的电子凭证
	 * @throws Exception
	 */
	public String readVoucher(String vtCode, int voucherCount) throws Exception {
		this.initSystemset();
		// The first argument is the govid field from ifmis_institutionid, not a caller-supplied
		// value.
		return this.readVoucher(govid, admDivCode, stYear, vtCode, voucherCount);
	}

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
	 * @return 返回XML形式的的电子凭证
	 * @throws Exception
	 */
	public String readVoucher(String govid, String admindiv, int ayear, String vtCode, int voucherCount)
			throws Exception {
		// A null govid is replaced by the ifmis_institutionid setting, so null never reaches the
		// service.
		if (govid == null) {
			govid = this.getDataFromSystemset("ifmis_institutionid");
		}
		if (admindiv == null) {
			admindiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "readVoucher");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		Object[] obj = { govid, admindiv, new Integer(ayear), vtCode, new Integer(voucherCount) };
		// The response is raw bytes. Null returns null, and anything else is decoded with the
		// platform default charset.
		byte[] bt = (byte[]) call.invoke(obj);
		if (bt == null)
			return null;
		return new String(bt);
	}

	/**
	 * 指定编号读取，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param vtCode
	 *            凭证号
	 * @param voucherNo
	 *            凭证序列号
	 * @return 返回XML形式的的电子凭证
	 * @throws Exception
	 */
	public String readVoucherByNo(String certID, String vtCode, String[] voucherNo) throws Exception {
		this.initSystemset();
		return this.readVoucherByNo(certID, admDivCode, stYear, vtCode, voucherNo);
	}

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
	 * @return 返回XML形式的的电子凭证
	 * @throws Exception
	 */
	public String readVoucherByNo(String certID, String admindiv, int ayear, String vtCode, String[] voucherNo)
			throws Exception {
		if (admindiv == null) {
			admindiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "readVoucherByNo");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		// The voucherNo array is sent as it is, so an empty array reaches the service unchanged.
		Object[] obj = { certID, admindiv, new Integer(ayear), vtCode, voucherNo };
		byte[] bt = (byte[]) call.invoke(obj);
		if (bt == null)
			return null;
		return new String(bt);

	}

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
	public String readVoucherAgain(String vtCode, int voucherCount) throws Exception {
		this.initSystemset();
		return this.readVoucherAgain(govid, admDivCode, stYear, vtCode, voucherCount);
	}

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
	 * @return 返回XML形式的的电子凭证
	 * @throws Exception
	 */
	public String readVoucherAgain(String govid, String admindiv, int ayear, String vtCode, int voucherCount)
			throws Exception {
		if (govid == null) {
			govid = this.getDataFromSystemset("ifmis_institutionid");
		}
		if (admindiv == null) {
			admindiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "readVoucherAgain");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		// Same argument layout as readVoucher. Only the operation name differs.
		Object[] obj = { govid, admindiv, new Integer(ayear), vtCode, new Integer(voucherCount) };
		byte[] bt = (byte[]) call.invoke(obj);
		if (bt == null)
			return null;
		return new String(bt);
	}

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
	public int querySentVoucherStatus(String certID, String vtCode, String voucherNo) throws Exception {
		this.initSystemset();
		return this.querySentVoucherStatus(certID, admDivCode, stYear, vtCode, voucherNo);
	}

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
	public int querySentVoucherStatus(String certID, String adminDiv, int year, String vtCode, String voucherNo)
			throws Exception {
		if (adminDiv == null) {
			adminDiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "querySentVoucherStatus");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		Object[] obj = { certID, adminDiv, new Integer(year), vtCode, voucherNo };
		// Unboxing throws NullPointerException if the service returns null, and a non-Integer
		// result throws ClassCastException.
		return (Integer) (call.invoke(obj));
	}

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
	public Map batchQuerySentVoucherStatus(String certid, String vtCode, String[] voucherNo) throws Exception {
		this.initSystemset();
		return this.batchQuerySentVoucherStatus(certid, admDivCode, stYear, vtCode, voucherNo);
	}

	/**
	 * 批量查询接口，根据查询结果判断后再决定是否提交
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param admindiv
	 *            行政区划
	 * @param ayear
	 *            年度， 如2007
	 * @param vtCode
	 *            凭证类型，如5202
	 * @param voucherNo
	 *            凭证序列号
	 * @return 返回行政区划，总区划，和状态，如0未收到、1已收到，用于判断是否需要进行凭证提交
	 * @throws Exception
	 */
	public Map batchQuerySentVoucherStatus(String certid, String adminDiv, int year, String vtCode, String[] voucherNo)
			throws Exception {
		if (adminDiv == null) {
			adminDiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Map mp = new HashMap();
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "batchQuerySentVoucherStatus");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		Object[] obj = { certid, adminDiv, new Integer(year), vtCode, voucherNo };
		// The map is whatever the service returns. A non-Map response throws ClassCastException.
		mp = (Map) (call.invoke(obj));
		return mp;
	}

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
	public void discardVoucher(String certID, String vtCode, String[] voucherNo) throws Exception {
		this.initSystemset();
		this.discardVoucher(certID, admDivCode, stYear, vtCode, voucherNo);
	}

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
	public void discardVoucher(String certID, String adminDiv, int year, String vtCode, String[] voucherNo)
			throws Exception {
		if (adminDiv == null) {
			adminDiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "discardVoucher");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		Object[] obj = { certID, adminDiv, new Integer(year), vtCode, voucherNo };
		// The return value of the service is ignored. Only an exception signals failure.
		call.invoke(obj);

	}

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
	public void sendVoucher(String certID, String srcOrgType, String decOrgType, String vtCode, String[] voucherNo)
			throws Exception {
		this.initSystemset();
		sendVoucher(certID, admDivCode, stYear, srcOrgType, decOrgType, vtCode, voucherNo);

	}

	/**
	 * 把电子凭证提交到下一级，以行政区划
	 * 
	 * @param certID
	 *            单位证书ID
	 * @param adminDiv
	 *            行政区划
	 * @param year
	 *            年度，如2007
	 * @param srcOrgType
	 *            源单位,政府采购机构代码，单独支持代理机构，如果该参数不存在，则读取所有机构的政府采购电子凭证
	 * @param decOrgType
	 *            不支持代理机构的情况可为空
	 * @param vtCode
	 *            凭证类型5202
	 * @param voucherNo
	 *            待发送的凭证序列号
	 * @throws Exception
	 */
	public void sendVoucher(String certID, String adminDiv, int year, String srcOrgType, String decOrgType,
			String vtCode, String[] voucherNo) throws Exception {
		if (adminDiv == null) {
			adminDiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "sendVoucher");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		// In this operation srcOrgType and decOrgType come before year, unlike the other
		// operations.
		Object[] obj = { certID, adminDiv, srcOrgType, decOrgType, new Integer(year), vtCode, voucherNo };
		call.invoke(obj);
	}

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

	public void cancelStamp(String certID, String vtCode, String[] eVoucherList) throws Exception {
		this.initSystemset();
		this.cancelStamp(certID, admDivCode, stYear, vtCode, eVoucherList);
	}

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
	public void cancelStamp(String certID, String admindiv, int year, String vtCode, String[] eVoucherList)
			throws Exception {
		if (admindiv == null) {
			admindiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "cancelStamp");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		Object[] obj = { certID, admindiv, new Integer(year), vtCode, eVoucherList };
		// The return value is ignored, so failure shows only as an exception from invoke.
		call.invoke(obj);

	}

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
	public void confirmVoucher(String certID, String vtCode, String[] eVoucherList) throws Exception {
		this.initSystemset();
		confirmVoucher(certID, admDivCode, stYear, vtCode, eVoucherList);
	}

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
	public void confirmVoucher(String certID, String admindiv, int year, String vtCode, String[] eVoucherList)
			throws Exception {
		if (admindiv == null) {
			admindiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "confirmVoucher");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		Object[] obj = { certID, admindiv, new Integer(year), vtCode, eVoucherList };
		call.invoke(obj);
	}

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
	public void confirmVoucherFail(String certID, String vtCode, String[] eVoucherList, String[] errmsg)
			throws Exception {
		this.initSystemset();
		confirmVoucherFail(certID, admDivCode, stYear, vtCode, eVoucherList, errmsg);
	}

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
	public void confirmVoucherFail(String certID, String admindiv, int year, String vtCode, String[] eVoucherList,
			String[] errmsg) throws Exception {
		if (admindiv == null) {
			admindiv = this.getDataFromSystemset("ifmis_admindiv");
		}
		Call call = null;
		Service service = new Service();
		call = (Call) service.createCall();
		QName qn = new QName("http://financeService.assp", "confirmVoucherFail");
		int timeOut = this.getTimeOut();
		if (timeOut > 0) {
			call.setTimeout(new Integer(1000 * timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(url);
		// eVoucherList and errmsg are sent as separate arrays, and no pairing or length check is
		// made here.
		Object[] obj = { certID, admindiv, new Integer(year), vtCode, eVoucherList, errmsg };
		call.invoke(obj);
	}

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
	public void cancelStamp(String certID, String vtCode, ArrayList eVoucherList) throws Exception {
		// A null list becomes a one-element array holding null, and an empty list becomes an empty
		// array. Each element must be a String or a ClassCastException is thrown, and a null
		// element throws NullPointerException.
		String[] str = new String[1];
		if (eVoucherList != null) {
			str = new String[eVoucherList.size()];
			for (int i = 0; i < eVoucherList.size(); i++) {
				str[i] = ((String) eVoucherList.get(i)).toString();
			}
		}

		// This goes through the String[] overload, which runs initSystemset first.
		cancelStamp(certID, vtCode, str);

	}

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
	public void discardVoucher(String certID, String vtCode, ArrayList voucherNo) throws Exception {
		// Same conversion as cancelStamp(String, String, ArrayList): a null list gives a
		// one-element array holding null.
		String[] str = new String[1];
		if (voucherNo != null) {
			str = new String[voucherNo.size()];
			for (int i = 0; i < voucherNo.size(); i++) {
				str[i] = ((String) voucherNo.get(i)).toString();
			}
		}
		discardVoucher(certID, vtCode, str);

	}

	/**
	 * Reloads all shared defaults on every call, so changes to the settings apply without a
	 * restart.
	 */
	private void initSystemset() {
		admDivCode = this.getDataFromSystemset("ifmis_admindiv");
		// The year is taken from Calendar.getInstance, meaning the server clock in its default
		// time zone.
		stYear = Calendar.getInstance().get(Calendar.YEAR);
		// This is the only place url is assigned.
		url = this.getDataFromSystemset("ifmis_evoucher_webserviceurl");
		govid = this.getDataFromSystemset("ifmis_institutionid");
	}

	/**
	 * Looks up the settings bean on every call. It returns "" when no row matches the code. If a
	 * row's paramdata is null it returns null, and otherwise it returns the trimmed value.
	 */
	private String getDataFromSystemset(String paramcode) {
		String paramdata = "";
		SystemSetBO systemSetBO = (SystemSetBO) ServiceFactory.getBean("fasp.systemset.systemSetBO");
		SystemSetDTO systemSetDTO = systemSetBO.findSystemSetByCode(paramcode);
		if (systemSetDTO != null) {
			paramdata = systemSetDTO.getParamdata();
		}
		if (paramdata != null) {
			paramdata = paramdata.trim();
		}
		return paramdata;
	}
	public void writeLoggerForRCP( String str ){
		// Everything passed in is logged at error level, whatever its content.
		logger.error( str );
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		// There is no validation. Zero or negative values mean no timeout is set on later calls.
		this.timeOut = timeOut;
	}
}
