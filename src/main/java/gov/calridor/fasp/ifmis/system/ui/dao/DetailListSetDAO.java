/*
 * Reads and writes column settings in ifmis_t_uidetaillistset, where each row is keyed by link
 * name, column id and a detail number passed in as the type string. Lookups return raw rows as
 * column-name maps from queryForList, or one DetailListSetDTO built by the nested row mapper.
 * Insert, full update and delete bind DTO fields as parameters. The batch update rewrites a few
 * display columns for many DTOs in one JDBC batch.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.ifmis.system.ui.dto.DetailListSetDTO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class DetailListSetDAO extends JdbcDaoSupport {

	/**
	 * Copies one result row into a DTO by column name; getInt returns 0 for SQL NULL, so the DTO
	 * cannot tell NULL from 0.
	 */
	private static final class DetailListSetMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			DetailListSetDTO dto = new DetailListSetDTO();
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
	 * linkName is a LIKE pattern, so a % or _ in it matches many link names; type is bound as text
	 * against detailnum, and the rows come back ordered by ORDERNUM.
	 */
	public List findAllDetailListSetByLinkName(String linkName, String type) {
		return getJdbcTemplate()
				.queryForList(
						"select * from ifmis_t_uidetaillistset where LINKNAME like ?  and detailnum= ? order by ORDERNUM",
						new Object[] { linkName, type });
	}

/**
 * colid is compared with the lower-cased COLUMNCODE, so only a lower-case colid can match; if no
 * voucher type has vchcode, the subquery yields NULL and the list is empty.
 */
public List findDataTypeByColid(String colid,String vchcode) {
	return getJdbcTemplate()
			.queryForList("select datatype,sourceelement from t_diccolumn  where lower(COLUMNCODE) = ? and  TABLECODE  =(select d.tablecode from t_pavouchertype  d  where d.vchcode = ?)",
					new Object[] { colid,vchcode });
}

	public DetailListSetDTO findDetailListSetDTO(String linkName,
			String colID, String type) {
		// queryForObject needs exactly one matching row and throws a Spring data access exception
		// when there are none or several.
		return (DetailListSetDTO) getJdbcTemplate()
				.queryForObject(
						"select * from ifmis_t_uidetaillistset where LINKNAME=? and COLID=? and detailnum=?",
						new Object[] { linkName, colID, type },
						new DetailListSetMapper());
	}

	public List findOneDetailListSetDTO(String linkName, String colID,
			String type) {
		return getJdbcTemplate()
				.queryForList(
						"select * from ifmis_t_uidetaillistset where LINKNAME=? and COLID=? and detailnum=?",
						new Object[] { linkName, colID, type });

	}

	public List findOneDetailListSetDTO(String linkName, String colID,
			String oldColId, String type) {
		// Example: colID "amt" with oldColId "qty" returns any existing "amt" rows, but with
		// oldColId "amt" the two conditions contradict and the list is empty.
		return getJdbcTemplate()
				.queryForList(
						"select * from ifmis_t_uidetaillistset where LINKNAME=? and COLID=? and colid<>? and detailnum=?",
						new Object[] { linkName, colID, oldColId, type });

	}

	/**
	 * type is parsed with new Integer, so a non-numeric type throws NumberFormatException before
	 * the insert runs.
	 */
	public DetailListSetDTO addDetailListSet(DetailListSetDTO dto, String type) {
		getJdbcTemplate()
				.update(
						"INSERT INTO ifmis_t_uidetaillistset(LINKNAME,COLID,COLNAME,ORDERNUM,ISVISIBLE,ISEDIT,ISSOURCE,DETAILNUM,SHOWLEVELCONFIG,REQUIREMENT,INPUTRULE,TOTALTAG,ISTOTAL) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { dto.getLinkName(), dto.getColID(),
								dto.getColName(), new Integer(dto.getOrderNum()),
								new Integer(dto.getIsVisible()),
								new Integer(dto.getIsEdit()),
								new Integer(dto.getIsSource()),
								new Integer(type),
								dto.getShowlevelconfig(),
								new Integer(dto.getRequirement()),
								dto.getInputRule(),
								new Integer(dto.getTotalTag()),
								new Integer(dto.getIsTotal()) });
		return dto;
	}

	public void batchUpdateDetailSet(final String linkname, final List dataList) {
		if (dataList != null && dataList.size() != 0) {
			String sql = "update ifmis_t_uidetaillistset set ordernum=?,colname=?,isvisible =?, isedit= ?,requirement=?,issource=?,inputrule=?  where linkname=? and colid=?";
			// Spring calls setValues once for each index below getBatchSize, binding the DTO at
			// that position in dataList. Rows are matched by link name and column id only, so
			// every detail number's row for that pair is updated.
			getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					DetailListSetDTO cdto = (DetailListSetDTO) dataList.get(i);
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

	public DetailListSetDTO updateDetailListSetDTO(DetailListSetDTO dto,
			String linkname, String colid, String type) {
		// The first twelve placeholders take new values from dto and the last three locate the row
		// by the old linkname, colid and type, so one call can change the key columns themselves.
		String sql = "update ifmis_t_uidetaillistset set LINKNAME=?,COLID=?,COLNAME=?,ORDERNUM=?,ISVISIBLE=? ,ISEDIT=?,ISSOURCE=?,SHOWLEVELCONFIG=?,REQUIREMENT=?,INPUTRULE=?,TOTALTAG=?,ISTOTAL=? where LINKNAME=? and COLID=? and detailnum=?";
		Object paras[] = { dto.getLinkName(), dto.getColID(), dto.getColName(),
				new Integer(dto.getOrderNum()), new Integer(dto.getIsVisible()),
				new Integer(dto.getIsEdit()), new Integer(dto.getIsSource()), 
				dto.getShowlevelconfig(), new Integer(dto.getRequirement()),
				dto.getInputRule(), new Integer(dto.getTotalTag()),
				new Integer(dto.getIsTotal()),linkname, colid,
                new Integer(type) };

		getJdbcTemplate().update(sql, paras);

		return dto;

	}

	public DetailListSetDTO delDetailListSetDTO(DetailListSetDTO dto,
			String type) {
		getJdbcTemplate()
				.update(
						"delete from  ifmis_t_uidetaillistset  where LINKNAME=? and COLID=? and DETAILNUM=?",
						new Object[] { dto.getLinkName(), dto.getColID(),
								new Integer(type) });
		return dto;
	}

	public String impMainListSetByLinkName(String linkName) {

		return null;
	}

}
