/*
 * Turns a Java value into JSON text by one recursive walk that picks a branch by runtime type in a
 * fixed order: scalars, dates and classes first, then maps, collections, arrays and throwables,
 * and anything left is read as a bean through its getters. A second walk writes only class names,
 * so ObjectWriter can rebuild the same classes from the value text. The value is fixed at
 * construction, and each getter starts a fresh buffer, so both can be called in any order and more
 * than once. Failures of introspection or of a getter come out as IOException.
 */
package com.zenmelin.framework.rpcfw.mapper;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads a Java value and gives its JSON text, the wire format between pages and components.
 * Maps become objects, collections and arrays become arrays, beans become objects of their
 * readable properties, dates become "yyyy-MM-dd HH:mm:ss" strings ("yyyy-MM-dd" for
 * java.sql.Date) and throwables become objects with their class, message, stack and cause.
 * <p>
 * getObjectStructure describes the Java types of the value instead, so that ObjectWriter can
 * build objects of the same types from JSON text: every value gives {"javaClass":name}, maps
 * and beans add "map" with the structures of their non-null entries or properties, collections
 * add "item" with the structure of their first element.
 */
public class ObjectReader {

	/**
	 * ObjectWriter holds the same two patterns and picks one by the length of the text, so a date
	 * written here parses there.
	 */
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * May be null, which gives the text null from both getters.
	 */
	private Object object;

	public ObjectReader(Object object) {
		this.object = object;
	}

	/**
	 * The JSON text of the value.
	 */
	public String getObjectValue() throws IOException {
		StringBuffer sb = new StringBuffer();
		writeValue(sb, this.object);
		return sb.toString();
	}

	/**
	 * The type structure of the value, as JSON text, for ObjectWriter.setObjectStructure.
	 */
	public String getObjectStructure() throws IOException {
		StringBuffer sb = new StringBuffer();
		writeStructure(sb, this.object);
		return sb.toString();
	}

	private void writeValue(StringBuffer sb, Object o) throws IOException {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof String) {
			sb.append(JSONObject.quote((String) o));
		} else if (o instanceof Character || o instanceof Enum) {
			sb.append(JSONObject.quote(o.toString()));
		} else if (o instanceof Number) {
			// JSON has no NaN or infinity, so such doubles and floats are written as null; any
			// other number is written by toString, for example Double 1.0 gives 1.0.
			if ((o instanceof Double && (((Double) o).isNaN() || ((Double) o).isInfinite()))
					|| (o instanceof Float && (((Float) o).isNaN() || ((Float) o).isInfinite()))) {
				sb.append("null");
			} else {
				sb.append(o.toString());
			}
		} else if (o instanceof Boolean) {
			sb.append(o.toString());
		} else if (o instanceof Date) {
			// A java.sql.Timestamp is a java.util.Date but not a java.sql.Date, so it gets the
			// full date-time pattern. A new formatter for each value means no formatter is shared
			// between threads.
			String pattern = o instanceof java.sql.Date ? DATE_FORMAT : DATETIME_FORMAT;
			sb.append(JSONObject.quote(new SimpleDateFormat(pattern).format((Date) o)));
		} else if (o instanceof Class) {
			sb.append(JSONObject.quote(((Class) o).getName()));
		} else if (o instanceof Map) {
			sb.append('{');
			Iterator it = ((Map) o).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys go through String.valueOf, so Integer key 7 gives "7" and a null key gives
				// "null".
				sb.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
				writeValue(sb, entry.getValue());
				// A comma goes only between entries: {a=1, b=2} gives {"a":1,"b":2}, and an empty
				// map gives {}.
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			Iterator it = ((Collection) o).iterator();
			while (it.hasNext()) {
				writeValue(sb, it.next());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append(']');
		} else if (o.getClass().isArray()) {
			sb.append('[');
			int length = Array.getLength(o);
			for (int i = 0; i < length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				writeValue(sb, Array.get(o, i));
			}
			sb.append(']');
		} else if (o instanceof Throwable) {
			Throwable t = (Throwable) o;
			// A throwable always gives javaClass, message and stackTrace; cause is added only when
			// getCause is non-null, and it is written by the same branch.
			sb.append("{\"javaClass\":").append(JSONObject.quote(t.getClass().getName()));
			sb.append(",\"message\":");
			writeValue(sb, t.getMessage());
			sb.append(",\"stackTrace\":[");
			StackTraceElement[] stack = t.getStackTrace();
			for (int i = 0; i < stack.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(JSONObject.quote(stack[i].toString()));
			}
			sb.append(']');
			if (t.getCause() != null) {
				sb.append(",\"cause\":");
				writeValue(sb, t.getCause());
			}
			sb.append('}');
		} else {
			// The "class" property comes from getClass and is skipped; write-only properties have
			// no read method and are skipped as well. Properties appear in the order the
			// Introspector returns them.
			sb.append('{');
			PropertyDescriptor[] props = getProperties(o.getClass());
			boolean first = true;
			for (int i = 0; i < props.length; i++) {
				Method read = props[i].getReadMethod();
				if (read == null || "class".equals(props[i].getName())) {
					continue;
				}
				if (!first) {
					sb.append(',');
				}
				first = false;
				sb.append(JSONObject.quote(props[i].getName())).append(':');
				writeValue(sb, readProperty(o, read));
			}
			sb.append('}');
		}
	}

	/**
	 * Scalars, arrays and throwables get only javaClass. For a bean holding name "A" the result is
	 * {"javaClass":"…","map":{"name":{"javaClass":"java.lang.String"}}}.
	 */
	private void writeStructure(StringBuffer sb, Object o) throws IOException {
		if (o == null) {
			sb.append("null");
			return;
		}
		sb.append("{\"javaClass\":").append(JSONObject.quote(o.getClass().getName()));
		if (o instanceof Map) {
			sb.append(",\"map\":{");
			Iterator it = ((Map) o).entrySet().iterator();
			boolean first = true;
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// A null value has no class to name, so it is left out, and ObjectWriter keeps
				// that entry as parsed.
				if (entry.getValue() == null) {
					continue;
				}
				if (!first) {
					sb.append(',');
				}
				first = false;
				sb.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
				writeStructure(sb, entry.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			// Only the first element is described. For ["a", 1], ObjectWriter therefore converts 1
			// to the String "1". An empty collection gets no item.
			Iterator it = ((Collection) o).iterator();
			if (it.hasNext()) {
				sb.append(",\"item\":");
				writeStructure(sb, it.next());
			}
		} else if (!isSimple(o) && !o.getClass().isArray()) {
			sb.append(",\"map\":{");
			PropertyDescriptor[] props = getProperties(o.getClass());
			boolean first = true;
			for (int i = 0; i < props.length; i++) {
				Method read = props[i].getReadMethod();
				// ObjectWriter.toBean sets only properties that have a setter, so only properties
				// with both accessors are described.
				if (read == null || props[i].getWriteMethod() == null) {
					continue;
				}
				Object value = readProperty(o, read);
				if (value == null) {
					continue;
				}
				if (!first) {
					sb.append(',');
				}
				first = false;
				sb.append(JSONObject.quote(props[i].getName())).append(':');
				writeStructure(sb, value);
			}
			sb.append('}');
		}
		sb.append('}');
	}

	/**
	 * Values that count as simple here are not descended into by writeStructure.
	 */
	private static boolean isSimple(Object o) {
		return o instanceof String || o instanceof Number || o instanceof Boolean
				|| o instanceof Character || o instanceof Date || o instanceof Enum
				|| o instanceof Class || o instanceof Throwable;
	}

	/**
	 * IntrospectionException is wrapped, with its cause kept, so that IOException is the only
	 * checked exception these methods declare.
	 */
	private static PropertyDescriptor[] getProperties(Class clazz) throws IOException {
		try {
			BeanInfo info = Introspector.getBeanInfo(clazz);
			return info.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			IOException ex = new IOException("无法读取对象属性：" + clazz.getName());
			ex.initCause(e);
			throw ex;
		}
	}

	/**
	 * InvocationTargetException is unwrapped, so the cause is the getter's own exception; access
	 * and argument errors keep their own exception as the cause.
	 */
	private static Object readProperty(Object o, Method read) throws IOException {
		try {
			return read.invoke(o, new Object[0]);
		} catch (InvocationTargetException e) {
			IOException ex = new IOException("读取属性出错：" + read.getName());
			ex.initCause(e.getTargetException());
			throw ex;
		} catch (Exception e) {
			IOException ex = new IOException("读取属性出错：" + read.getName());
			ex.initCause(e);
			throw ex;
		}
	}
}
