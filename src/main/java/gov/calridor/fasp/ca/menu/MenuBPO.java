/*
 * Loads one menu by id through the inherited queryMenus helper, using a where clause on alias t
 * and taking the first row, or null when none match.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.CaDAOSupport;

import java.util.List;

/**
 * 菜单（t_pubmenu；bean fasp.ca.MenuBPO）。
 */
public class MenuBPO extends CaDAOSupport implements IMenuBPO {

	public MenuDTO findMenubyMenuid(int menuid) throws AppException {
		List list = queryMenus(" where t.menuid = ?", new Object[] { new Integer(menuid) });
		return list.isEmpty() ? null : (MenuDTO) list.get(0);
	}
}
