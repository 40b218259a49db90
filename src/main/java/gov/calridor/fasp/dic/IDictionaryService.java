package gov.calridor.fasp.dic;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;

import java.util.List;

/**
 * 数据字典服务：在 IDictionary 之外，维护代码值并查询表、列和枚举。
 */
public interface IDictionaryService extends IDictionary {

	/**
	 * 新增代码值；没有主键值的行由物理表主键的最大值加一取得主键。
	 * 
	 * @param elementcode 数据项编码
	 * @param datas 要新增的行（Map，键为列名）
	 * @return 新增的行（HashMap，键为小写列名，含主键）
	 */
	public List createElementCode(String elementcode, List datas) throws AppException;

	/**
	 * @return 全部表（TableDTO）
	 */
	public List findAllTable() throws AppException;

	/**
	 * @param tableclass 表类别（TABLECLASS 的ID）
	 * @return 该类别的表（TableDTO）
	 */
	public List findTableByTableClass(int tableclass) throws AppException;

	/**
	 * @param tablecode 表编码
	 * @return 表的列（ColumnDTO），按columnid排序
	 */
	public List findColumnByTableCode(String tablecode) throws AppException;

	/**
	 * @param tablecode 表编码
	 * @param columncode 列编码（不分大小写）
	 * @return 列，没有时为null
	 */
	public ColumnDTO findColumnByColumnCode(String tablecode, String columncode) throws AppException;

	/**
	 * @param elementcode 数据项编码
	 * @param itemid 代码值的内部ID
	 * @return 代码值，没有时为null
	 */
	public CommonElementDTO findElementInfo(String elementcode, int itemid) throws AppException;

	/**
	 * @param elementcode 数据项编码
	 * @param code 代码
	 * @return 代码值，没有时为null
	 */
	public CommonElementDTO findElementInfoByCode(String elementcode, String code) throws AppException;

	/**
	 * @param elementcode 视图数据项编码
	 * @return 其来源数据项，没有时为null
	 */
	public ElementDTO findSourceElement(String elementcode) throws AppException;

	/**
	 * @param elementcode 数据项编码
	 * @param alias 别名（物理表的alias列）
	 * @return 该别名的内部ID
	 */
	public int getIDByAlias(String elementcode, String alias) throws AppException;
}
