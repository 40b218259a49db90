package gov.calridor.fasp.ifmis.system.importmod.importfromtable.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

public interface IImportFromTableBPO {

	/**
	 * 根据每个模块的VIEW查询数据
	 * 
	 * @param menuid 菜单的ID
	 * @param querylist 查询结果的所在列
	 * @param querywf where条件filter
	 * @param tableName 表名
	 * @param page 分页条件
	 * @return PaginationDTO将查询结果封装在PaginationDTO中传回前端
	 */
	public PaginationDTO findVou(int menuid, List querylist, String querywf,
			String tableName, PaginationDTO page);

	/**
	 * 根据每个模块的VIEW更新数据库，此时更新的是阶段，即impFlag
	 * 
	 * @param importList 被选择的数据    
	 * @param column 被选择的数据的列名
	 * @param table eg:GLIncomingCtrl,即表名
	 * @return List 更新过的数据
	 */
	public List updateImport(List importList, String[] column, String table)
			throws AppException;

	/**
	 * 根据每个模块的VIEW删除数据
	 * @param importList 被选择的数据    
	 * @param table 如GLIncomingCtrl,即表名
	 */
	public void deleteImport(List importList, String table) throws AppException;

	public Collection doImportVou(String tableName, int vchtypeid, int userid)
			throws AppException;

	public Collection doImportVou(List importDatas, String tableName,
			int vchtypeid, int userid) throws AppException;

	public Collection doImportVou(List importDatas, String tableName,
			int vchtypeid, int userid, boolean wrtBack) throws AppException;
}
