/*
 * Finds import format items whose fieldid matches no columnid in t_diccolumn and turns each one
 * into a check result. Each result holds a message and a hint. A row whose field name is missing
 * gets an extra leading note in both.
 */
package gov.calridor.fasp.ifmis.system.syscheck.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.ifmis.system.syscheck.dto.SysCheckResultDTO;
import gov.calridor.fasp.ifmis.system.syscheck.dto.SysCheckSettingDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * @describe:导入模块检测设置
 */
public class IfmisCheckDAO extends VouDAO {

	/**
	 * @describe: 检测导入模板存在的表字段在平台中表结构是否存在
	 */
	public List sysCheckImport(SysCheckSettingDTO settingDTO) {
		String sql = "select * from t_importformatitem t where  not exists(select a.columnid from t_diccolumn a where t.fieldid = a.columnid)";
		// One DTO is reused for every row, so each populate call overwrites the previous row's
		// properties.
		ImportFormatItemDTO dto = new ImportFormatItemDTO();
		List list = new ArrayList();
		List rsList = executeQuery(sql, null);
		if (rsList.size() > 0) {
			for (int i = 0; i < rsList.size(); i++) {
				SysCheckResultDTO rdto = new SysCheckResultDTO();
				rdto.setResult("表及表字段中不存在的字段");
				try {
					// If populate fails, the stack trace is printed and a result is still built
					// from whatever the DTO holds.
					BeanUtils.populate(dto, (Map) rsList.get(i));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				StringBuffer bf = new StringBuffer();
				StringBuffer bf1 = new StringBuffer();
				// The result text starts with the empty-name note and then always adds the
				// missing-column message. The description follows the same order.
				if (dto.getFieldname() == null) {
					bf.append("导入模板中字段fieldid=").append(dto.getFieldid())
							.append("的名称为空;");
					bf1
							.append("字段名称为空，请检查t_importformatitem表中fieldname字段;");
				}
				bf.append("表及表字段中不存在columnid=").append(dto.getFieldid());
				bf1.append("columnid请检查报错字段在平台中表及表字段中是否存在");
				rdto.setResult(bf.toString());
				rdto.setDescription(bf1.toString());
				list.add(rdto);
			}
		}

		return list;
	}
}
