package gov.calridor.fasp.pa.paservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * The input rules of the vouchers as the application reads them (bean fasp.pa.businessVoucher):
 * the condition that the rule of the voucher's type sets on an element comes from the voucher
 * parameters (IPaService.getInputRuleSql2); an element whose rule leaves exactly one code has that
 * code as its default value.
 */
public class BusinessVoucherBPO extends JdbcDaoSupport implements IBusinessVoucher {

	private IPaService paService;

	private IDictionaryService dicService;

	public String getInputRuleSql(VoucherDTO voucher, String elementcode) throws AppException {
		Map map = new HashMap();
		map.put("vchtypeid", String.valueOf(voucher.getVchtypeid()));
		return paService.getInputRuleSql2(map, elementcode);
	}

	public String getInputRuleSql2(Map voucher, String elementcode) throws AppException {
		return paService.getInputRuleSql2(voucher, elementcode);
	}

	/**
	 * @return for each element that an input rule of the voucher's type limits (key: the element
	 *         in lower case), the one code the rule leaves as a CommonElementDTO, null when the
	 *         rule leaves none or several
	 */
	public Map findInputRulesDefaultValues(Map voucher) throws AppException {
		Map values = new LinkedHashMap();
		if (voucher.get("vchtypeid") == null) {
			return values;
		}
		List columns = getJdbcTemplate().queryForList(
				"select distinct s.columncode from t_pavchtypeinputrule r, t_painputrulesub s"
						+ " where s.inputruleid = r.inputruleid and r.vchtypeid = ? order by s.columncode",
				new Object[] { new Integer(voucher.get("vchtypeid").toString().trim()) }, String.class);
		for (int i = 0; i < columns.size(); i++) {
			String elementcode = (String) columns.get(i);
			List codes = dicService.findElementCodeByElement(elementcode, getInputRuleSql2(voucher, elementcode));
			Object value = null;
			if (codes.size() == 1) {
				TableDTO table = dicService.findTableByCode(dicService.findPhysicalTable(elementcode));
				Object itemid = ((Map) codes.get(0)).get(table.getKeycolumn().toLowerCase());
				value = dicService.findElementInfo(elementcode, Integer.parseInt(itemid.toString()));
			}
			values.put(elementcode.toLowerCase(), value);
		}
		return values;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
}
