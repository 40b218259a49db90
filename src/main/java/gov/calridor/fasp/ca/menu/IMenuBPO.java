package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;

/**
 * 菜单。
 */
public interface IMenuBPO {

	/**
	 * @param menuid 菜单ID
	 * @return 菜单，没有时为null
	 */
	public MenuDTO findMenubyMenuid(int menuid) throws AppException;
}
