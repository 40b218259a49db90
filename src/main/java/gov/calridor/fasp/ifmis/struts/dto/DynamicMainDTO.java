package gov.calridor.fasp.ifmis.struts.dto;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * A record of any table: the table it belongs to (entityTablename) and its column values, kept by
 * lower-case column name. The billid column is also kept in the billid property of the voucher.
 */
public class DynamicMainDTO extends VouDTO {

	private static final long serialVersionUID = 1L;

	private static final String BILLID = "billid";

	private String entityTablename;

	private HashMap values = new HashMap();

	public String getEntityTablename() {
		return entityTablename;
	}

	public void setEntityTablename(String entityTablename) {
		this.entityTablename = entityTablename;
	}

	/**
	 * Value of the column (the name is not case sensitive), null when it has none.
	 */
	public Object get(String name) {
		return values.get(name.toLowerCase());
	}

	/**
	 * Sets the value of the column (the name is not case sensitive). A non-empty billid value is
	 * also set as the billid of the voucher.
	 */
	public void put(String name, Object value) {
		String key = name.toLowerCase();
		values.put(key, value);
		if (BILLID.equals(key) && value != null && value.toString().trim().length() > 0) {
			super.setBillid(new BigDecimal(value.toString().trim()).intValue());
		}
	}

	public void setBillid(int billid) {
		super.setBillid(billid);
		values.put(BILLID, new Integer(billid));
	}

	/**
	 * Copy of the column values by lower-case column name.
	 */
	public HashMap toHashMap() {
		return new HashMap(values);
	}

	/**
	 * Creates a bean of the class and sets each of its properties that has a column of the same
	 * name to that column's value, converted to the property's type.
	 */
	public Object toDTOBean(Class beanClass) throws InstantiationException, IllegalAccessException,
			InvocationTargetException {
		Object bean = beanClass.newInstance();
		BeanUtils.populate(bean, (Map) values);
		return bean;
	}
}
