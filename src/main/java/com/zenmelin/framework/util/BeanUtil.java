package com.zenmelin.framework.util;

import com.zenmelin.framework.portal.util.SpringContextAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Bean helpers: Spring beans by name and deep copies.
 */
public class BeanUtil {

	/**
	 * The bean of that name in the Spring context, or null before the context is set.
	 */
	public static Object getBeanByName(String name) {
		return SpringContextAdapter.getBean(name);
	}

	/**
	 * Deep copy by serialization; obj and everything it refers to must be Serializable.
	 */
	public static Object deepClone(Object obj) throws IOException,
			ClassNotFoundException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = new ObjectOutputStream(bo);
		oo.writeObject(obj);
		oo.close();
		ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(
				bo.toByteArray()));
		try {
			return oi.readObject();
		} finally {
			oi.close();
		}
	}
}
