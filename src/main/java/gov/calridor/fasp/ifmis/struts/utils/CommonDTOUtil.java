package gov.calridor.fasp.ifmis.struts.utils;

import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.HashMap;

/**
 * Property access that works alike on DynamicMainDTO records (column values) and on plain beans
 * (bean properties).
 */
public class CommonDTOUtil {

	private CommonDTOUtil() {
	}

	/**
	 * Value of the column or property as text, null when it has no value.
	 */
	public static String getString(Object dto, String name) {
		Object value = dto instanceof DynamicMainDTO ? ((DynamicMainDTO) dto).get(name) : DTOUtil.getObject(dto, name);
		return value == null ? null : value.toString();
	}

	/**
	 * Sets the column of a DynamicMainDTO, or the property of a bean (converted to its type).
	 */
	public static void setValue(Object dto, String name, Object value) {
		if (dto instanceof DynamicMainDTO) {
			((DynamicMainDTO) dto).put(name, value);
		} else {
			DTOUtil.setValue(dto, name, value);
		}
	}

	/**
	 * The columns of a DynamicMainDTO, or the readable properties of a bean, by name.
	 */
	public static HashMap Object2HashMap(Object dto) {
		if (dto instanceof DynamicMainDTO) {
			return ((DynamicMainDTO) dto).toHashMap();
		}
		return DTOUtil.Object2HashMap(dto);
	}
}
