/*
 * Stores the buttons of a UI page in IFMIS_T_UIFUNCTION, one row per ITEMID, grouped by link name
 * and an optional scope. Scope-aware lookups choose between an equality test and an IS NULL test,
 * because a null or empty scope must match rows whose SCOPE is NULL. Single rows are mapped to
 * FunctionButtonDTO by the nested mapper, other lookups return column-name maps, and new rows take
 * their ITEMID from the inherited getSequenceByName.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.ui.dto.FunctionButtonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class FuntionButtonDAO extends VouDAO {

	private static final class FunctionButtonMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			FunctionButtonDTO dto = new FunctionButtonDTO();
			dto.setLinkName(rs.getString("LINKNAME"));
			dto.setItemId(rs.getInt("ITEMID"));
			dto.setName(rs.getString("NAME"));
			dto.setNameThml(rs.getString("NAMETHML"));
			dto.setJs(rs.getString("JS"));
			dto.setOrderNum(rs.getInt("ORDERNUM"));
			dto.setIsVisible(rs.getInt("ISVISIBLE"));
			dto.setScope(rs.getString("SCOPE"));
			dto.setRightMenu(rs.getInt("RIGHTMENU"));
			dto.setFuncRight(rs.getString("FUNCRIGHT"));
			dto.setTabindex(rs.getString("TABINDEX"));
			return dto;
		}
	}

	public List findAllFunctionButtonByLinkName(String linkName,String scope) {
		List list = null;
		// For example, scope "toolbar" returns only rows with that scope, while null or "" returns
		// only rows with no scope at all; linkName is a LIKE pattern in both branches.
		if (scope!=null && !"".equals(scope))
		{
		list = getJdbcTemplate()
		.queryForList(
				"select * from IFMIS_T_UIFUNCTION where LINKNAME like ? and scope = ? order by ORDERNUM",
				new Object[] { linkName,scope });

		}
		else
		{
			list = getJdbcTemplate()
			.queryForList(
					"select * from IFMIS_T_UIFUNCTION where LINKNAME like ? and scope is null order by ORDERNUM",
					new Object[] { linkName });
		}

		return list;
	}
	/**
	 * Reads tab names and indexes from IFMIS_T_UITABPAGE, with linkName again used as a LIKE
	 * pattern.
	 */
	public List findTabIndex(String linkName) {
		return getJdbcTemplate()
				.queryForList(
						"select tabname,tabindex from IFMIS_T_UITABPAGE where LINKNAME like ? order by ORDERNUM",
						new Object[] { linkName });
	}

	public void delFunctionButtonById(long id) {
		getJdbcTemplate().update(
				"delete from  IFMIS_T_UIFUNCTION  where ITEMID=? ",
				new Object[] { new Long(id) });
	}

	public FunctionButtonDTO findOneFunctionButtonDTO(long id) {
		// Throws a Spring data access exception unless exactly one row has this ITEMID.
		return (FunctionButtonDTO) getJdbcTemplate()
				.queryForObject(
						"select * from IFMIS_T_UIFUNCTION where ITEMID=?",
						new Object[] { new Long(id) },
						new FunctionButtonMapper());
	}

	/**
	 * Finds other buttons under linkname with the same name by excluding the row whose ITEMID is
	 * id.
	 */
	public List findOneFunctionButtonDTOByName(String linkname, String name,
			int id) {
		return getJdbcTemplate()
				.queryForList(
						"select * from IFMIS_T_UIFUNCTION where LINKNAME=? and NAME=? and ITEMID<>? ",
						new Object[] { linkname, name, new Integer(id) });
	}

	public List findOneFunctionButtonDTOByName(String linkname, String name,String scope) {
		List list = null;
		if (scope!=null && !"".equals(scope))
		{
			list = getJdbcTemplate()
			.queryForList(
					"select * from IFMIS_T_UIFUNCTION where LINKNAME=? and NAME=? and SCOPE=? ",
					new Object[] { linkname, name,scope });
		}
		else
		{
			list = getJdbcTemplate()
			.queryForList(
					"select * from IFMIS_T_UIFUNCTION where LINKNAME=? and NAME=? and SCOPE is null ",
					new Object[] { linkname, name });
		}

		return list;
	}
	public FunctionButtonDTO updateFunctionButtonDTO(FunctionButtonDTO dto,
			int id) {
		// Only display fields change; LINKNAME, SCOPE and ITEMID stay as they are, and the row is
		// found by the id argument rather than any id held in dto.
		String sql = "update IFMIS_T_UIFUNCTION set NAME=?,NAMETHML=?,JS=?,ISVISIBLE=? ,ORDERNUM=?,RIGHTMENU=?,FUNCRIGHT=?,TABINDEX=? WHERE ITEMID=?";
		Object paras[] = { dto.getName(), dto.getNameThml(), dto.getJs(),
				new Integer(dto.getIsVisible()),
				new Integer(dto.getOrderNum()), new Integer(dto.getRightMenu()), dto.getFuncRight(),dto.getTabindex(),
				new Integer(id) };

		getJdbcTemplate().update(sql, paras);

		return dto;
	}

	public void addFunctionButtonSet(FunctionButtonDTO dto) {
		// The ITEMID placeholder gets the value the inherited getSequenceByName returns for
		// "s_uifunction", wrapped as an Integer.
		getJdbcTemplate()
				.update(
						"INSERT INTO IFMIS_T_UIFUNCTION(linkname,name,namethml,js,isvisible,ordernum,itemid,scope,rightmenu,funcright,tabindex) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { dto.getLinkName(), dto.getName(),
								dto.getNameThml(), dto.getJs(),
								new Integer(dto.getIsVisible()),
								new Integer(dto.getOrderNum()),
								new Integer(getSequenceByName("s_uifunction")),
								dto.getScope(),new Integer(dto.getRightMenu()),
								dto.getFuncRight(),dto.getTabindex() });
	}

}
