/*
 * Spring JDBC access to the print link settings, the seal placements and the report lists, through
 * the JdbcTemplate that JdbcDaoSupport provides; a template or DataSource must be set before any
 * call. The query methods return queryForList results, one column-name-to-value map per row. The
 * insert methods return the same DTO they were given.
 */
package gov.calridor.fasp.ifmis.system.print.dao;

import gov.calridor.fasp.ifmis.system.print.dto.PrintDTO;
import gov.calridor.fasp.ifmis.system.print.dto.SealDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class PrintConfigDao extends JdbcDaoSupport {
	/**
	 * 内部ROWMAPPER类来自定义对应查询结果集和表字段的映射关系，
	 *
	 */
	private static final class PrintSetMapper implements RowMapper {
		/**
		 * Copies the four configuration columns of the current row into a new PrintDTO; the
		 * columns must exist in the result set or getString throws SQLException.
		 */
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			PrintDTO printDTO = new PrintDTO();
			//字段填充
			printDTO.setLinkname(rs.getString("LINKNAME"));
			printDTO.setReportid(rs.getString("REPORTID"));
			printDTO.setCondition(rs.getString("CONDITION"));			
			printDTO.setEngine(rs.getString("ENGINE"));
			
			return printDTO;
		}
	}


	/**
	 * 查询指定链接已经配置好的打印设置
	 * @param linkname linkname
	 * @return List
	 */		
	public List findPrint(String linkname) {
		// Each map holds every column of a matching row; an unknown linkname gives an empty list.
		return getJdbcTemplate().queryForList(
				"select * from ifmis_t_uiprintconfig where linkname= ?",
				new Object[] { linkname });
	}
	
	/**
	 * 根据链接和报表编号查询已经配置好的打印设置
	 * @param linkname linkname reportid
	 * @return List
	 */				
	public List findPrintByCondition(String linkname,String reportid) {
		return getJdbcTemplate().queryForList(
				"select * from ifmis_t_uiprintconfig where linkname= ? and reportid=?",
				new Object[] { linkname,reportid });
	}	
	
	/**
	 * 查询可以配置的全部报表信息
	 * @return List
	 */	
	public List findAllReport() {
		return getJdbcTemplate().queryForList(
				"select id,name from ifmis_t_report"
				);
	}
	
	/**
	 * 获取引擎为2的报表
	 * @return
	 */
	public List findLtReportSet() {
		// Joins report types to managed reports on reporttypeid and keeps only pairs where both
		// sides have engine 2.
		return getJdbcTemplate().queryForList(
		"SELECT b.reportid, b.reportspec FROM t_rpttype a, t_rptmanager b WHERE a.engine = 2 AND b.engine = 2 AND a.reporttypeid = b.reporttypeid"
				);
	}	
	
	/**
	 * 查询所有的公章名称
	 * @param 无
	 * @return
	 */
	public List findAllSealName() {
		return getJdbcTemplate().queryForList(
				"select * from ifmis_t_seal"
				);
	}	
	
	/**
	 * 新增打印设置
	 * @param printDTO
	 * @return
	 */	
	public PrintDTO addPrintConfig(PrintDTO printDTO) {
		// The condition and engine are written as strings. No generated key is read back, so the
		// returned object is the argument unchanged.
		getJdbcTemplate().update("insert into IFMIS_T_UIPRINTCONFIG(LINKNAME,REPORTID,CONDITION,ENGINE) values(?,?,?,?)",
						new Object[] { printDTO.getLinkname(),printDTO.getReportid(), printDTO.getCondition() ,printDTO.getEngine()});
			return printDTO;
	}

	
	
	
	public void delPrintDTO(String linkname) {
		// Deletes every print setting of the link, whatever its reportid.
		getJdbcTemplate().update(
				"delete from  IFMIS_T_UIPRINTCONFIG  where LINKNAME=?",
				new Object[] { linkname });

	}	
	
	
	
	/**
	 * 根据linkname和reportid查询 
	 * @param linkname linkname reportid
	 * @return List
	 */			
	
	public List findSeal(String linkname,String reportid) {
		return getJdbcTemplate().queryForList(
				"select * from IFMIS_T_UIPRINT_SEAL where linkname= ? and reportid= ?",
				new Object[] { linkname,reportid });
	}	
	
	/**
	 * 新增打印盖章设置
	 * @param sealDTO
	 * @return
	 */	
	public SealDTO addPrintConfigSeal(SealDTO sealDTO) {
		
		// The position and zoom values are bound as the strings held in the DTO.
		getJdbcTemplate().update("insert into IFMIS_T_UIPRINT_SEAL(LINKNAME,REPORTID,SEALNAME,LLEFT,LTOP,LZOOM) values(?,?,?,?,?,?)",
						new Object[] { sealDTO.getLinkname(),sealDTO.getReportid(), sealDTO.getSealname() ,sealDTO.getLleft(),sealDTO.getLtop(),sealDTO.getLzoom()});
			return sealDTO;
	}
	
	
	/**
	 * 删除打印盖章设置
	 * @param String linkname,String reportid
	 * @return 无
	 */			
	public void delSealDTO(String linkname,String reportid) {
		// Only the seal rows matching both link and report are deleted.
		getJdbcTemplate().update(
				"delete from  IFMIS_T_UIPRINT_SEAL  where LINKNAME=? and REPORTID= ?",
				new Object[] { linkname,reportid });

	}
}
