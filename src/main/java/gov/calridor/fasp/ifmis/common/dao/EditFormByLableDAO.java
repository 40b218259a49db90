/*
 * Loads a window's edit-form configuration for rows whose ELEMENTVALUE equals a given value, and
 * indexes the returned elements by their DBCOLUMNNAME inside one ConfigElement named after the
 * window.
 */
package gov.calridor.fasp.ifmis.common.dao;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 用户通过label的值，查询到这个值对应的记录
 */
public class EditFormByLableDAO extends JdbcDaoSupport {

	/**
	 * 按照元素值查询编辑表单配置
	 * 
	 * @param linkname
	 *            窗口名称
	 * @param elementValue
	 *            查询条件
	 * @return ConfigUrl
	 */
	public ConfigElement editFormConfig(String linkname, String elementValue) {
		// Single quotes are doubled so the value stays one SQL literal, for example it's becomes
		// 'it''s'; a null value becomes the text null.
		String where = new StringBuffer()
				.append("t.ELEMENTVALUE ='")
				.append(String.valueOf(elementValue).replace("'", "''"))
				.append("'")
				.toString();
		List stepidListConfig = ServiceFactory
				.getUIConfigCacheDAO().editFormConfig(linkname, where,
						"EditForm", false);
		ConfigElement configUrl = new ConfigElement(linkname);
		// A null or empty result returns the element with no entries added.
		if (stepidListConfig != null && stepidListConfig.size() > 0) {
			int size = stepidListConfig.size();
			for (int i = 0; i < size; i++) {
				ConfigElement colconfig = (ConfigElement) stepidListConfig
						.get(i);
				configUrl.put(colconfig.get("DBCOLUMNNAME"), colconfig);
			}
		}
		return configUrl;
	}
}
