package gov.calridor.fasp;

import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;

/**
 * 数据字典：数据项、物理表和数据项的代码值。
 */
public interface IDictionary {

	/**
	 * @param elementcode 数据项编码（不分大小写）
	 * @return 数据项，没有时为null
	 */
	public ElementDTO findElementByCode(String elementcode) throws AppException;

	/**
	 * @param elementcode 数据项编码
	 * @return 存放代码值的物理表，视图数据项取其来源数据项的物理表；没有该数据项时为null
	 */
	public String findPhysicalTable(String elementcode) throws AppException;

	/**
	 * @param tablecode 表编码
	 * @return 表及其列，没有时为null
	 */
	public TableDTO findTableByCode(String tablecode) throws AppException;

	/**
	 * @param elementcode 数据项编码
	 * @param filter SQL条件（物理表别名为t），null或空串为不过滤
	 * @return 代码值，每行一个HashMap，键为小写列名，数值转为字符串
	 */
	public List findElementCodeByElement(String elementcode, String filter) throws AppException;

	/**
	 * @param elementcode 数据项编码
	 * @return 全部代码值，CommonElementDTO的列表
	 */
	public List findAllElementCode(String elementcode) throws AppException;

	/**
	 * @param elementcode 数据项编码
	 * @param code 代码
	 * @return 该代码的内部ID（主键列的值）
	 */
	public int getIDByCode(String elementcode, String code) throws AppException;
}
