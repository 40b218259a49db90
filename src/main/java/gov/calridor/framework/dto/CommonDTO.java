/*
 * Base DTO whose getListByRs maps rows onto new instances of the runtime subclass; that subclass
 * therefore needs a public no-argument constructor.
 */
package gov.calridor.framework.dto;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * DTO的基类
 */
public class CommonDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 把结果集的每一行转换成本类的一个新实例，列名（小写）对应属性名
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		ResultSetMetaData meta = rs.getMetaData();
		int cols = meta.getColumnCount();
		// Reads the result set to its end and leaves it open.
		while (rs.next()) {
			HashMap hm = new HashMap();
			for (int i = 1; i <= cols; i++) {
				// Every value is read as a string, and BeanUtils.populate converts it to the
				// property type. For example, column GOVID holding 12 sets an int govid to 12;
				// columns with no matching property are skipped.
				hm.put(meta.getColumnName(i).toLowerCase(), rs.getString(i));
			}
			try {
				Object dto = getClass().newInstance();
				BeanUtils.populate(dto, hm);
				list.add(dto);
			} catch (Exception e) {
				throw new AppRuntimeException("结果集转换为" + getClass().getName() + "出错:" + e.getMessage(), e);
			}
		}
		return list;
	}
}
