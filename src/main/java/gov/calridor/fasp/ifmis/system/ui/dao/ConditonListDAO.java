/*
 * Reads and writes query-condition settings in IFMIS_T_UICONDITIONLISTSET, keyed by LINKNAME and
 * COLID. It also handles the default condition text per link in ifmis_t_uidefaultcondition and
 * removes saved conditions from ifmis_t_uimycondition. Every call goes through the JdbcTemplate
 * inherited from JdbcDaoSupport, so a data source must be set on the DAO first. Lookups return
 * either raw column maps or ConditionListDTO objects built by the nested mapper. The two paths
 * trim BELONGTYPE differently.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.ifmis.system.ui.dto.ConditionListDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class ConditonListDAO extends JdbcDaoSupport {
	private static final class ConditionListMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			ConditionListDTO dto = new ConditionListDTO();

			dto.setLinkName(rs.getString("LINKNAME"));
			dto.setColID(rs.getString("COLID"));
			dto.setColName(rs.getString("COLNAME"));
			dto.setType(rs.getString("TYPE"));
			dto.setOrderNum(rs.getInt("ORDERNUM"));
			dto.setIsVisible(rs.getInt("ISVISIBLE"));
			dto.setDefaultVal(rs.getString("DEFAULTVAL"));
			dto.setIsRequired(rs.getInt("ISREQUIRED"));
			dto.setShowLevelConfig(rs.getString("SHOWLEVELCONFIG"));
			dto.setElementfilter(rs.getString("ELEMENTFILTER"));
			dto.setFilterfield(rs.getString("FILTERFIELD"));
			dto.setInputrule(rs.getString("INPUTRULE"));
			// BELONGTYPE is trimmed to the text after its first "|" only when splitting on "|"
			// gives more than one piece. So "A|B" gives "B" and "A|B|C" gives "B|C", while "A" or
			// "A|" leaves the DTO's belongType unset.
			if (rs.getString("BELONGTYPE") != null && (!rs.getString("BELONGTYPE").equals(""))) {
				String val = rs.getString("BELONGTYPE");
				if (val.split("\\|").length > 1) {
					dto.setBelongType(val.substring(val.indexOf("|") + 1, val.length()));
				}
			}
			dto.setJsFunction(rs.getString("JSFUNCTION"));
			return dto;
		}
	}

	/**
	 * Matches linkName with LIKE, so a pattern with % selects several links, and orders the rows
	 * by ORDERNUM. The result is always a new list, which is empty when nothing matches.
	 */
	public List findAllConditonListByLinkName(String linkName) {
		List list = null;
		list = this.getJdbcTemplate().queryForList("select * from IFMIS_T_UICONDITIONLISTSET where LINKNAME like ? order by ORDERNUM", new Object[] {linkName});
		List result = new ArrayList();
		if ((null != list) && (list.size() != 0)) {
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String value = (String) map.get("BELONGTYPE");
				if (value != null && !value.equals("")) {
					// Unlike the mapper, a value without "|" is kept whole here, because indexOf
					// gives -1 and the substring starts at 0. "A|B" still becomes "B".
					map.put("BELONGTYPE", value.substring(value.indexOf("|") + 1, value.length()));
				}
				result.add(map);
			}
		}
		return result;
	}

	public List findOneConditionDTO(String linkName, String colID) {
		return this.getJdbcTemplate().queryForList("select * from IFMIS_T_UICONDITIONLISTSET where LINKNAME=? and COLID=?", new Object[] {linkName, colID});
	}

	/**
	 * Finds rows for colID only when colID differs from oldColId; when the two are equal the last
	 * condition excludes every row and the list is empty.
	 */
	public List findOneConditionDTO(String linkName, String colID, String oldColId) {
		return this.getJdbcTemplate().queryForList("select * from IFMIS_T_UICONDITIONLISTSET where LINKNAME=? and COLID=? and colid<>?", new Object[] {linkName, colID, oldColId});
	}

	/**
	 * queryForObject needs exactly one matching row. With no row or several rows, Spring throws a
	 * data-access exception.
	 */
	public ConditionListDTO findConditionListDTO(String linkName, String colID) {
		return (ConditionListDTO) getJdbcTemplate().queryForObject("select * from IFMIS_T_UICONDITIONLISTSET where LINKNAME=? and COLID=?", new Object[] {linkName, colID}, new ConditionListMapper());
	}

	public void saveDefaultConditionSQl(String linkname, String sql) {
		// Deleting before inserting keeps a single default condition row per link name.
		this.getJdbcTemplate().update("delete from ifmis_t_uidefaultcondition where linkname=?", new Object[] {linkname});
		this.getJdbcTemplate().update("insert into ifmis_t_uidefaultcondition(linkname,sqltext) values(?,?)", new Object[] {linkname, sql});
	}

	public void delMyCondtion(String linkname) {
		this.getJdbcTemplate().update("delete from ifmis_t_uimycondition  t where t.linkname =?", new Object[] {linkname});
	}

	public ConditionListDTO addConditonList(ConditionListDTO dto) {
		// Writes every mapped column except FILTERFIELD, and returns the argument unchanged.
		this.getJdbcTemplate().update("INSERT INTO IFMIS_T_UICONDITIONLISTSET(LINKNAME,COLID,COLNAME,ORDERNUM,ISVISIBLE,TYPE,DEFAULTVAL,ISREQUIRED,SHOWLEVELCONFIG,ELEMENTFILTER,INPUTRULE,BELONGTYPE,JSFUNCTION) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {dto.getLinkName(), dto.getColID(), dto.getColName(), new Integer(dto.getOrderNum()), new Integer(dto.getIsVisible()), dto.getType(), dto.getDefaultVal(), new Integer(dto.getIsRequired()), dto.getShowLevelConfig(), dto.getElementfilter(), dto.getInputrule(), dto.getBelongType(), dto.getJsFunction()});
		return dto;
	}

	public ConditionListDTO updateConditionListDTO(ConditionListDTO dto, String linkname, String colid) {
		// The trailing LINKNAME and COLID parameters locate the existing row, while the DTO
		// supplies the new values, which may include a new LINKNAME and COLID.
		String sql = "update IFMIS_T_UICONDITIONLISTSET set LINKNAME=?,COLID=?,COLNAME=?,ORDERNUM=?,ISVISIBLE=? ,TYPE=? ,DEFAULTVAL=? ,ISREQUIRED =? ,SHOWLEVELCONFIG =? ,ELEMENTFILTER =? ,INPUTRULE =?,BELONGTYPE=?,JSFUNCTION=? where LINKNAME=? and COLID=? ";

		Object[] paras = {dto.getLinkName(), dto.getColID(), dto.getColName(), new Integer(dto.getOrderNum()), new Integer(dto.getIsVisible()), dto.getType(), dto.getDefaultVal(), new Integer(dto.getIsRequired()), dto.getShowLevelConfig(), dto.getElementfilter(), dto.getInputrule(), dto.getBelongType(), dto.getJsFunction(),

		linkname, colid};

		this.getJdbcTemplate().update(sql, paras);

		return dto;
	}

	public ConditionListDTO delConditonListDTO(ConditionListDTO dto) {
		// Rows are matched only by the DTO's LINKNAME and COLID, and the same DTO is returned.
		this.getJdbcTemplate().update("delete from  IFMIS_T_UICONDITIONLISTSET  where LINKNAME=? and COLID=? ", new Object[] {dto.getLinkName(), dto.getColID()});
		return dto;
	}
}
