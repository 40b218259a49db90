/*
 * Loads voucher types from t_pavouchertype. Each query maps a row to a type paired with its table
 * code, and fillTable then resolves that code to a table through the dictionary service, so
 * dicService must be set before any lookup. The id and code lookups return the first matching row
 * or null; the list lookups append the caller's where clause and order by code.
 */
package gov.calridor.fasp.pa.vouchertype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.vouchertype.dto.BcTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Voucher types from t_pavouchertype; the table of each type comes from the dictionary.
 */
public class VoucherTypeBPO extends JdbcDaoSupport implements IVoucherTypeBPO {

	/**
	 * Ends with a space so that a where clause using alias c can be appended directly.
	 */
	private static final String SELECT = "select c.vchtypeid, c.vchcode, c.name, c.tablecode, c.bctypeid from t_pavouchertype c ";

	private IDictionaryService dicService;

	public List findAllVchType() throws AppException {
		return findVchTypeList("");
	}

	public VoucherTypeDTO findById(String vchtypeid) throws AppException {
		return findVchTypeByID(vchtypeid);
	}

	/**
	 * A null or blank id returns null without a query. A non-numeric id makes new Integer throw
	 * NumberFormatException.
	 */
	public VoucherTypeDTO findVchTypeByID(String vchtypeid) throws AppException {
		if (vchtypeid == null || vchtypeid.trim().length() == 0) {
			return null;
		}
		return findOne(SELECT + "where c.vchtypeid = ?", new Integer(vchtypeid.trim()));
	}

	public VoucherTypeDTO findVchTypeByVchCode(String vchcode) throws AppException {
		return findOne(SELECT + "where c.vchcode = ?", vchcode);
	}

	/**
	 * where is pasted into the SQL text and must start with "where" itself; null counts as empty
	 * and selects every type.
	 */
	public List findVchTypeList(String where) throws AppException {
		List rows = getJdbcTemplate().query(SELECT + (where == null ? "" : where) + " order by c.vchcode",
				new VoucherTypeRowMapper());
		List result = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			result.add(fillTable((Object[]) rows.get(i)));
		}
		return result;
	}

	private VoucherTypeDTO findOne(String sql, Object key) throws AppException {
		List rows = getJdbcTemplate().query(sql, new Object[] { key }, new VoucherTypeRowMapper());
		if (rows.isEmpty()) {
			return null;
		}
		return fillTable((Object[]) rows.get(0));
	}

	/**
	 * @param row the voucher type and its table code
	 */
	private VoucherTypeDTO fillTable(Object[] row) throws AppException {
		VoucherTypeDTO dto = (VoucherTypeDTO) row[0];
		String tablecode = (String) row[1];
		if (tablecode != null && tablecode.trim().length() > 0) {
			dto.setTable(dicService.findTableByCode(tablecode.trim()));
		}
		return dto;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * Maps a row to the voucher type and its table code.
	 */
	private static class VoucherTypeRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			VoucherTypeDTO dto = new VoucherTypeDTO();
			dto.setVchtypeid(rs.getInt("vchtypeid"));
			dto.setVchcode(rs.getString("vchcode"));
			dto.setName(rs.getString("name"));
			// getInt reads SQL NULL as 0, so wasNull is checked. Both NULL and 0 leave bctype
			// null.
			int bctypeid = rs.getInt("bctypeid");
			if (!rs.wasNull() && bctypeid != 0) {
				BcTypeDTO bctype = new BcTypeDTO();
				bctype.setBctypeid(bctypeid);
				dto.setBctype(bctype);
			}
			// The table code travels beside the DTO because this static mapper has no access to
			// dicService, which resolving the table needs.
			return new Object[] { dto, rs.getString("tablecode") };
		}
	}
}
