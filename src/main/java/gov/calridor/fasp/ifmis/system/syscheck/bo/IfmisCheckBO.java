/*
 * Passes an import-module check request to the DAO, which reports the import format items whose
 * field ID has no matching column definition.
 */
package gov.calridor.fasp.ifmis.system.syscheck.bo;

import gov.calridor.fasp.ifmis.system.syscheck.dao.IfmisCheckDAO;
import gov.calridor.fasp.ifmis.system.syscheck.dto.SysCheckSettingDTO;

import java.util.List;

/**
 * @describe: 导入模块检测对象
 *
 */
public class IfmisCheckBO {

	IfmisCheckDAO ifmisCheckDAO;

	public void setIfmisCheckDAO(IfmisCheckDAO ifmisCheckDAO) {
		this.ifmisCheckDAO = ifmisCheckDAO;
	}
	/**
	 * @describe: 导入模块检测查询
	 *
	 */
	public List sysCheckImport(SysCheckSettingDTO dto){
		return ifmisCheckDAO.sysCheckImport(dto);
	}
}
