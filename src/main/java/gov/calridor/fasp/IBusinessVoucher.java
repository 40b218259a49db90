package gov.calridor.fasp;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.Map;

/**
 * 业务单据的录入规则：按单据（须含vchtypeid）给出某数据项的过滤条件和缺省值。
 */
public interface IBusinessVoucher {

	/**
	 * @param voucher 单据
	 * @param elementcode 数据项编码
	 * @return 录入规则对应的SQL条件，没有规则时为空串
	 */
	public String getInputRuleSql(VoucherDTO voucher, String elementcode) throws AppException;

	/**
	 * @param voucher 单据（Map形式）
	 * @param elementcode 数据项编码
	 * @return 录入规则对应的SQL条件，没有规则时为空串
	 */
	public String getInputRuleSql2(Map voucher, String elementcode) throws AppException;

	/**
	 * @param voucher 单据（Map形式）
	 * @return 录入规则给出的缺省值，键为单据字段
	 */
	public Map findInputRulesDefaultValues(Map voucher) throws AppException;
}
