package gov.calridor.fasp.dic.elementcode.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 数据项代码值的查询。
 */
public interface IElementCodeService {

	/**
	 * @param elementcode 数据项编码
	 * @param filter SQL条件（物理表别名为t），null或空串为不过滤
	 * @return 代码值，每行一个HashMap，键为小写列名，数值转为字符串
	 */
	public List findCodeByElementCode(String elementcode, String filter) throws AppException;
}
