/*
 * Reflection helpers over JavaBean properties; each wraps any failure in AppRuntimeException with
 * the property or operation named in the message.
 */
package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * DTO与Map之间的转换及属性存取
 */
public class DTOUtil {

	/**
	 * 把对象的可读属性按属性名放入HashMap，值保持原类型（不含class）
	 */
	public static HashMap Object2HashMap(Object obj) {
		HashMap hm = new HashMap();
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(obj);
		try {
			for (int i = 0; i < pds.length; i++) {
				String name = pds[i].getName();
				Method read = pds[i].getReadMethod();
				// Write-only properties and getClass are skipped. Primitives come back boxed, e.g.
				// an int property as Integer.
				if (read == null || "class".equals(name)) {
					continue;
				}
				hm.put(name, read.invoke(obj, (Object[]) null));
			}
		} catch (Exception e) {
			throw new AppRuntimeException("对象转换为Map出错:" + e.getMessage(), e);
		}
		return hm;
	}

	/**
	 * 取对象的属性值
	 */
	public static Object getObject(Object obj, String property) {
		try {
			// PropertyUtils returns the value as stored, with no type conversion, and accepts
			// nested names such as a.b.
			return PropertyUtils.getProperty(obj, property);
		} catch (Exception e) {
			throw new AppRuntimeException("取属性" + property + "出错:" + e.getMessage(), e);
		}
	}

	/**
	 * 设置对象的属性值，按属性类型转换
	 */
	public static void setValue(Object obj, String property, Object value) {
		try {
			// Unlike getObject, BeanUtils converts the value, e.g. the string 12 into an int
			// property.
			BeanUtils.setProperty(obj, property, value);
		} catch (Exception e) {
			throw new AppRuntimeException("设置属性" + property + "出错:" + e.getMessage(), e);
		}
	}
}
