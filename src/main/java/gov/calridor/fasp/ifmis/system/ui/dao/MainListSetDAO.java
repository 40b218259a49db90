/*
 * Manages column settings in IFMIS_T_UIMAINLISTSET, keyed by link name and column id with no
 * detail number. Lookups return column-name maps from queryForList, or one MainListSetDTO through
 * the nested mapper. Insert, full update and delete bind DTO fields as parameters, and the batch
 * update rewrites the display columns of many rows in one JDBC batch.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.ifmis.system.ui.dto.MainListSetDTO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class MainListSetDAO extends JdbcDaoSupport {

	/**
	 * Integer columns that are SQL NULL are read by getInt as 0.
	 */
	private static final class MainListSetMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			MainListSetDTO dto = new MainListSetDTO();
			dto.setLinkName(rs.getString("LINKNAME"));
			dto.setColID(rs.getString("COLID"));
			dto.setColName(rs.getString("COLNAME"));
			dto.setOrderNum(rs.getInt("ORDERNUM"));
			dto.setIsVisible(rs.getInt("ISVISIBLE"));
			dto.setIsEdit(rs.getInt("ISEDIT"));
			dto.setIsSource(rs.getInt("ISSOURCE"));
			dto.setShowlevelconfig(rs.getString("SHOWLEVELCONFIG"));
			dto.setRequirement(rs.getInt("REQUIREMENT"));
			dto.setInputRule(rs.getString("INPUTRULE"));
			dto.setTotalTag(rs.getInt("TOTALTAG"));
			dto.setIsTotal(rs.getInt("ISTOTAL"));
			
			return dto;
		}
	}

	/**
	 * linkName is used as a LIKE pattern, so % or _ widens the match; rows come back ordered by
	 * ORDERNUM.
	 */
	public List findAllMainListSetByLinkName(String linkName) {
		return getJdbcTemplate().queryForList("select * from IFMIS_T_UIMAINLISTSET where LINKNAME like ? order by ORDERNUM",
				new Object[] { linkName });
	}
	
	public List findOneMainListSetDTO(String linkName, String colID) {
		return getJdbcTemplate()
				.queryForList(
						"select * from IFMIS_T_UIMAINLISTSET where LINKNAME=? and COLID=?",
						new Object[] { linkName, colID });

	}
	
	/**
	 * Example: colID "amt" with oldColId "qty" returns existing "amt" rows, but with oldColId
	 * "amt" the conditions contradict and nothing is returned.
	 */
	public List findOneMainListSetDTO(String linkName, String colID, String oldColId) {
		return getJdbcTemplate()
				.queryForList(
						"select * from IFMIS_T_UIMAINLISTSET where LINKNAME=? and COLID=? and colid<>?",
						new Object[] { linkName, colID, oldColId });

	}
	
	public MainListSetDTO findMainListSetDTO(String linkName, String colID){
		// Exactly one row must match; zero or several rows make queryForObject throw.
		return (MainListSetDTO) getJdbcTemplate().queryForObject(
				"select * from IFMIS_T_UIMAINLISTSET where LINKNAME=? and COLID=?",
				new Object[] { linkName, colID }, 
				new MainListSetMapper());
	}

	/**
	 * Writes twelve columns from the DTO, boxing the int fields, and returns the same DTO object.
	 */
	public MainListSetDTO addMainListSet(MainListSetDTO dto) {
		getJdbcTemplate()
				.update(
						"INSERT INTO IFMIS_T_UIMAINLISTSET(LINKNAME,COLID,COLNAME,ORDERNUM,ISVISIBLE,ISEDIT,ISSOURCE,SHOWLEVELCONFIG,REQUIREMENT,INPUTRULE,TOTALTAG,ISTOTAL) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { dto.getLinkName(), dto.getColID(), dto.getColName(),
								new Integer(dto.getOrderNum()),
								new Integer(dto.getIsVisible()),
								new Integer(dto.getIsEdit()),
								new Integer(dto.getIsSource()),
								dto.getShowlevelconfig(),
								new Integer(dto.getRequirement()),
								dto.getInputRule(),
								new Integer(dto.getTotalTag()),
								new Integer(dto.getIsTotal())});
		return dto;
	}

	public MainListSetDTO updateMainListSetDTO(MainListSetDTO dto,
			String linkname, String colid) {
		// New key values come from dto while the WHERE clause uses the linkname and colid
		// arguments, so one call can rename a row's key.
		String sql = "update IFMIS_T_UIMAINLISTSET set LINKNAME=?,COLID=?,COLNAME=?,ORDERNUM=?,ISVISIBLE=? ,ISEDIT=?,ISSOURCE=?,SHOWLEVELCONFIG=?,REQUIREMENT=?,INPUTRULE=?,TOTALTAG=?,ISTOTAL=? where LINKNAME=? and COLID=?";
		Object paras[] = { dto.getLinkName(), dto.getColID(), dto.getColName(),
				new Integer(dto.getOrderNum()), new Integer(dto.getIsVisible()),
				new Integer(dto.getIsEdit()), new Integer(dto.getIsSource()), 
				dto.getShowlevelconfig(), new Integer(dto.getRequirement()),
				dto.getInputRule(), new Integer(dto.getTotalTag()),
				new Integer(dto.getIsTotal()),linkname, colid };

		getJdbcTemplate().update(sql, paras);

		return dto;

	}

	public void batchUpdateMainSets(final String linkname, final List dataList) {
		// A null or empty list makes no database call.
		if (dataList != null && dataList.size() != 0) {
			String sql = "update ifmis_t_uimainlistset set ordernum=?,colname=?,isvisible =?, isedit= ?,requirement=?,issource=?,inputrule=?  where linkname=? and colid=?";
			// setValues runs for each index below getBatchSize and binds the DTO at that position,
			// so list order is statement order within the batch.
			getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					MainListSetDTO cdto = (MainListSetDTO) dataList.get(i);
					ps.setInt(1, cdto.getOrderNum());
					ps.setString(2, cdto.getColName());
					ps.setInt(3, cdto.getIsVisible());
					ps.setString(4, String.valueOf(cdto.getIsEdit()));
					ps.setInt(5, cdto.getRequirement());
					ps.setString(6, String.valueOf(cdto.getIsSource()));
					ps.setString(7, cdto.getInputRule());
					ps.setString(8, linkname);
					ps.setString(9, cdto.getColID());
				}

				public int getBatchSize() {
					return dataList.size();
				}
			});
		}
	}
	
	/**
	 * colid must be lower case to match the lower-cased COLUMNCODE, and the scalar subquery must
	 * yield at most one table code for the voucher code.
	 */
	public List findDataTypeByColid(String colid,String vchcode) {
		return getJdbcTemplate()
				.queryForList("select datatype,sourceelement from t_diccolumn  where lower(COLUMNCODE) = ? and  TABLECODE  =(select d.tablecode from t_pavouchertype  d  where d.vchcode = ?)",
						new Object[] { colid,vchcode });
	}

	public MainListSetDTO delMainListSetDTO(MainListSetDTO dto) {
		getJdbcTemplate()
				.update(
						"delete from  IFMIS_T_UIMAINLISTSET  where LINKNAME=? and COLID=? ",
						new Object[] { dto.getLinkName(), dto.getColID()});
		return dto;
	}
	
	public String impMainListSetByLinkName(String linkName) {	

		return null;
	}

}
