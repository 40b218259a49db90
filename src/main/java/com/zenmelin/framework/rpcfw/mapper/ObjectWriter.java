/*
 * Rebuilds Java values from JSON text in two steps. First ValueTokener parses the text into
 * HashMap, ArrayList and plain values; then convert walks that tree beside a parsed structure
 * tree, node by node. At each node the structure's javaClass is loaded: a map goes to a new map or
 * to toBean, a list to toArray or a new collection, and everything else to toType, which also
 * converts the leaves inside toBean and toArray. Both fields persist, so one writer can be given
 * new text and read again. Every failure, from syntax to a setter's own exception, comes out as a
 * ParseException with the cause attached.
 */
package com.zenmelin.framework.rpcfw.mapper;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Writes JSON text into Java values: objects become maps (HashMap), arrays become lists
 * (ArrayList), and strings, numbers, booleans and null stay as they are.
 * <p>
 * With a structure from ObjectReader.getObjectStructure the values are built as the types
 * the structure names: maps, collections, arrays and beans of the template, scalars converted
 * to the template's classes or to the parameter types of the bean setters. A nested map or list
 * that the structure does not describe is set only where the setter takes it as it is.
 */
public class ObjectWriter {

	/**
	 * Same patterns as ObjectReader; toType picks one by the length of the text.
	 */
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Null means no structure, so getObject returns the value as parsed.
	 */
	private String objectStructure;

	/**
	 * Must hold JSON text by the time getObject runs.
	 */
	private String objectValue;

	public ObjectWriter() {
	}

	public void setObjectStructure(String objectStructure) {
		this.objectStructure = objectStructure;
	}

	public void setObjectValue(String objectValue) {
		this.objectValue = objectValue;
	}

	/**
	 * Builds the value set by setObjectValue as the types of the structure set by
	 * setObjectStructure; without a structure this is getObjectWithOutStructure.
	 */
	public Object getObject() throws ParseException {
		Object value = parse(this.objectValue);
		if (this.objectStructure == null) {
			return value;
		}
		// The structure is parsed again on each call, and its top-level value must be an object.
		return convert(value, (Map) parse(this.objectStructure));
	}

	/**
	 * Reads JSON text into maps, lists and plain values.
	 */
	public Object getObjectWithOutStructure(String json) throws ParseException {
		return parse(json);
	}

	private static Object parse(String json) throws ParseException {
		ValueTokener x = new ValueTokener(json);
		try {
			Object value = x.nextValue();
			// nextClean returns 0 at the end of the text, so "1 2" fails here while trailing
			// whitespace passes.
			if (x.nextClean() != 0) {
				throw x.syntaxError("Unexpected text after the value");
			}
			return value;
		} catch (JSONException e) {
			// The position appears only in the message; the offset is always 0.
			ParseException ex = new ParseException(e.getMessage(), 0);
			ex.initCause(e);
			throw ex;
		}
	}

	private Object convert(Object value, Map structure) throws ParseException {
		if (value == null || structure == null) {
			return value;
		}
		// The class is loaded at every node, so one unknown name fails the whole conversion.
		Class clazz = classForName((String) structure.get("javaClass"));
		if (value instanceof Map) {
			if (Map.class.isAssignableFrom(clazz)) {
				// The LinkedHashMap fallback covers interfaces and classes without a usable no-arg
				// constructor. Entries with no structure keep their parsed form.
				Map map = (Map) newInstance(clazz, LinkedHashMap.class);
				Map entries = (Map) structure.get("map");
				Iterator it = ((Map) value).entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					Map s = entries == null ? null : (Map) entries.get(entry.getKey());
					map.put(entry.getKey(), convert(entry.getValue(), s));
				}
				return map;
			}
			// A map whose class is neither a Map nor a bean, such as String, falls through to
			// toType.
			if (isBeanClass(clazz)) {
				return toBean((Map) value, clazz, (Map) structure.get("map"));
			}
		} else if (value instanceof List) {
			if (clazz.isArray()) {
				// Arrays are checked before collections. A template of int[] calls toArray with
				// the component type int.
				return toArray((List) value, clazz.getComponentType(), (Map) structure.get("item"));
			}
			if (Collection.class.isAssignableFrom(clazz)) {
				// The ArrayList fallback covers a template of java.util.List. Elements keep their
				// order, and each is converted with the same item structure.
				Collection c = (Collection) newInstance(clazz, ArrayList.class);
				Map item = (Map) structure.get("item");
				for (int i = 0; i < ((List) value).size(); i++) {
					c.add(convert(((List) value).get(i), item));
				}
				return c;
			}
		}
		return toType(value, clazz);
	}

	/**
	 * The bean needs a public no-arg constructor, since no fallback is passed. Only properties
	 * with a setter and a key in the map are set: others keep their constructed value, and extra
	 * keys are ignored.
	 */
	private Object toBean(Map value, Class clazz, Map structures) throws ParseException {
		Object bean = newInstance(clazz, null);
		PropertyDescriptor[] props;
		try {
			BeanInfo info = Introspector.getBeanInfo(clazz);
			props = info.getPropertyDescriptors();
		} catch (Exception e) {
			throw parseException("无法读取对象属性：" + clazz.getName(), e);
		}
		for (int i = 0; i < props.length; i++) {
			Method write = props[i].getWriteMethod();
			if (write == null || !value.containsKey(props[i].getName())) {
				continue;
			}
			Object v = value.get(props[i].getName());
			Class type = write.getParameterTypes()[0];
			Map s = structures == null ? null : (Map) structures.get(props[i].getName());
			Object arg;
			// A JSON null for a primitive setter skips the call, so the field keeps its default.
			if (v == null) {
				if (type.isPrimitive()) {
					continue;
				}
				arg = null;
			} else if (s != null && (v instanceof Map || v instanceof List)) {
				arg = convert(v, s);
			} else if (v instanceof Map || v instanceof List) {
				// Without structure, a list is turned into an array by component type, for example
				// [1,"2"] for int[] gives {1, 2}. A map or list that the setter's type does not
				// accept is skipped.
				if (type.isArray() && v instanceof List) {
					arg = toArray((List) v, type.getComponentType(), null);
				} else if (type.isInstance(v)) {
					arg = v;
				} else {
					// no structure for this part of the template: nothing to build it as
					continue;
				}
			} else {
				// A scalar is converted to the setter's parameter type, not to the structure's
				// class. Empty text for an int setter gives null, so that setter is skipped.
				arg = toType(v, type);
				if (arg == null && type.isPrimitive()) {
					continue;
				}
			}
			try {
				write.invoke(bean, new Object[] { arg });
			} catch (InvocationTargetException e) {
				// The setter's own exception becomes the cause.
				throw parseException("设置属性出错：" + props[i].getName(), e.getTargetException());
			} catch (Exception e) {
				throw parseException("设置属性出错：" + props[i].getName(), e);
			}
		}
		return bean;
	}

	private Object toArray(List value, Class componentType, Map item) throws ParseException {
		// The array is as long as the list. Each element is converted by item first, then to the
		// component type.
		Object array = Array.newInstance(componentType, value.size());
		for (int i = 0; i < value.size(); i++) {
			Object v = value.get(i);
			if (item != null) {
				v = convert(v, item);
			}
			v = toType(v, componentType);
			// A null is not stored into a primitive array, so [1,null] for int[] gives {1, 0}.
			if (v != null || !componentType.isPrimitive()) {
				Array.set(array, i, v);
			}
		}
		return array;
	}

	/**
	 * Converts a plain value (or a map or list that the type takes as it is) to the given type.
	 */
	private Object toType(Object value, Class type) throws ParseException {
		if (value == null) {
			return null;
		}
		Class t = wrapperOf(type);
		// The check is against the wrapper, so an Integer passes as-is for int.
		if (t.isInstance(value)) {
			return value;
		}
		if (t == String.class) {
			// For a String target, a map or list becomes JSON text, for example [1,2] gives
			// "[1,2]"; any other value goes through String.valueOf, so true gives "true".
			if (value instanceof Map || value instanceof List) {
				try {
					return new ObjectReader(value).getObjectValue();
				} catch (java.io.IOException e) {
					throw parseException(e.getMessage(), e);
				}
			}
			return String.valueOf(value);
		}
		if (t.isArray() && value instanceof List) {
			return toArray((List) value, t.getComponentType(), null);
		}
		if (value instanceof Map && isBeanClass(t)) {
			return toBean((Map) value, t, null);
		}
		if (value instanceof Map || value instanceof List) {
			throw new ParseException("无法把 " + value.getClass().getName() + " 转换为 "
					+ type.getName(), 0);
		}
		// Numbers pass through BigDecimal. "12.7" to int gives 12, because intValue drops the
		// fraction; 4294967297 to int gives 1, the low 32 bits; true gives 1. Empty text gives
		// null. Any Number class not listed below gets n itself.
		if (Number.class.isAssignableFrom(t)) {
			BigDecimal n;
			if (value instanceof Boolean) {
				n = ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
			} else {
				String s = String.valueOf(value).trim();
				if (s.length() == 0) {
					return null;
				}
				try {
					n = new BigDecimal(s);
				} catch (NumberFormatException e) {
					throw parseException("无法把 \"" + s + "\" 转换为 " + type.getName(), e);
				}
			}
			if (t == Integer.class) {
				return new Integer(n.intValue());
			} else if (t == Long.class) {
				return new Long(n.longValue());
			} else if (t == Double.class) {
				return new Double(n.doubleValue());
			} else if (t == Float.class) {
				return new Float(n.floatValue());
			} else if (t == Short.class) {
				return new Short(n.shortValue());
			} else if (t == Byte.class) {
				return new Byte(n.byteValue());
			} else if (t == BigInteger.class) {
				return n.toBigInteger();
			}
			return n;
		}
		if (t == Boolean.class) {
			if (value instanceof Number) {
				// A nonzero number is true. For text, only "true" in any letter case is true.
				return Boolean.valueOf(((Number) value).doubleValue() != 0);
			}
			return Boolean.valueOf(String.valueOf(value).trim());
		}
		if (t == Character.class) {
			String s = String.valueOf(value);
			// Only the first character is taken: "ab" gives 'a', and "" gives null.
			return s.length() == 0 ? null : new Character(s.charAt(0));
		}
		if (Date.class.isAssignableFrom(t)) {
			long time;
			if (value instanceof Number) {
				// A number is taken as milliseconds since the epoch.
				time = ((Number) value).longValue();
			} else {
				String s = String.valueOf(value).trim();
				if (s.length() == 0) {
					return null;
				}
				// A 10-character text is read as yyyy-MM-dd and a longer one as yyyy-MM-dd
				// HH:mm:ss. A parse failure here throws the formatter's own ParseException with
				// its own offset.
				String pattern = s.length() > DATE_FORMAT.length() ? DATETIME_FORMAT : DATE_FORMAT;
				time = new SimpleDateFormat(pattern).parse(s).getTime();
			}
			// The java.sql subclasses are built from the same milliseconds.
			if (t == java.sql.Date.class) {
				return new java.sql.Date(time);
			} else if (t == java.sql.Timestamp.class) {
				return new java.sql.Timestamp(time);
			} else if (t == java.sql.Time.class) {
				return new java.sql.Time(time);
			}
			return new Date(time);
		}
		if (t.isEnum()) {
			// ObjectReader writes an enum constant as its name
			try {
				return Enum.valueOf(t, String.valueOf(value).trim());
			} catch (IllegalArgumentException e) {
				throw parseException("无法把 \"" + value + "\" 转换为 " + type.getName(), e);
			}
		}
		throw new ParseException("无法把 " + value.getClass().getName() + " 转换为 " + type.getName(), 0);
	}

	/**
	 * True for concrete classes that are not scalars, dates, collections or maps, that is, classes
	 * toBean should fill through setters.
	 */
	private static boolean isBeanClass(Class clazz) {
		return !clazz.isPrimitive() && !clazz.isArray() && !clazz.isInterface()
				&& !Modifier.isAbstract(clazz.getModifiers()) && clazz != Object.class
				&& !Number.class.isAssignableFrom(clazz) && clazz != String.class
				&& clazz != Boolean.class && clazz != Character.class
				&& !Date.class.isAssignableFrom(clazz) && !Collection.class.isAssignableFrom(clazz)
				&& !Map.class.isAssignableFrom(clazz);
	}

	private static Object newInstance(Class clazz, Class fallback) throws ParseException {
		try {
			// Class.newInstance needs an accessible no-arg constructor.
			return clazz.newInstance();
		} catch (Exception e) {
			if (fallback != null) {
				try {
					return fallback.newInstance();
				} catch (Exception e2) {
					// reported below
				}
			}
			// If the fallback also fails, the exception from the first class is the one reported.
			throw parseException("无法创建对象：" + clazz.getName(), e);
		}
	}

	/**
	 * Class.forName does not resolve primitive names, so names such as "int", which RPCCall puts
	 * in its structures, are looked up here.
	 */
	private static final Map PRIMITIVES = new HashMap();
	static {
		PRIMITIVES.put("int", int.class);
		PRIMITIVES.put("long", long.class);
		PRIMITIVES.put("double", double.class);
		PRIMITIVES.put("float", float.class);
		PRIMITIVES.put("short", short.class);
		PRIMITIVES.put("byte", byte.class);
		PRIMITIVES.put("boolean", boolean.class);
		PRIMITIVES.put("char", char.class);
	}

	private static Class classForName(String name) throws ParseException {
		if (PRIMITIVES.containsKey(name)) {
			return (Class) PRIMITIVES.get(name);
		}
		try {
			// Uses the context class loader, the same loader RPCCall uses, and runs static
			// initializers.
			return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
		} catch (Exception e) {
			throw parseException("找不到类：" + name, e);
		}
	}

	private static Class wrapperOf(Class type) {
		if (!type.isPrimitive()) {
			return type;
		} else if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		}
		// Char is the primitive that reaches this line.
		return Character.class;
	}

	private static ParseException parseException(String message, Throwable cause) {
		ParseException e = new ParseException(message, 0);
		e.initCause(cause);
		return e;
	}

	/**
	 * JSONTokener that reads objects into HashMaps and arrays into ArrayLists (the parameter
	 * types that components declare), with null for JSON null; the plain values are read by
	 * JSONTokener.
	 */
	private static class ValueTokener extends JSONTokener {

		ValueTokener(String s) {
			super(s);
		}

		/**
		 * Accepts more than strict JSON: '=' or '=>' after a key, ';' between members, a separator
		 * just before the closer, and an empty array slot read as null, so [1,,2] gives [1, null,
		 * 2]. For a duplicate key, the later value wins.
		 */
		public Object nextValue() throws JSONException {
			char c = nextClean();
			if (c == '{') {
				Map map = new HashMap();
				if (nextClean() == '}') {
					return map;
				}
				back();
				for (;;) {
					c = nextClean();
					// End of text inside an object.
					if (c == 0) {
						throw syntaxError("A JSON object text must end with '}'");
					}
					back();
					// Keys are read by JSONTokener and turned to text, so an unquoted key works
					// and the key 5 gives "5".
					String key = super.nextValue().toString();
					c = nextClean();
					if (c == '=') {
						if (next() != '>') {
							back();
						}
					} else if (c != ':') {
						throw syntaxError("Expected a ':' after a key");
					}
					// The nested value recurses into this override, so nested objects are HashMaps
					// too.
					map.put(key, nextValue());
					c = nextClean();
					if (c == ',' || c == ';') {
						if (nextClean() == '}') {
							return map;
						}
						back();
					} else if (c == '}') {
						return map;
					} else {
						throw syntaxError("Expected a ',' or '}'");
					}
				}
			}
			if (c == '[') {
				List list = new ArrayList();
				if (nextClean() == ']') {
					return list;
				}
				back();
				for (;;) {
					// A separator where a value should be means an empty slot: the separator is
					// put back and null is added.
					if (nextClean() == ',') {
						back();
						list.add(null);
					} else {
						back();
						list.add(nextValue());
					}
					c = nextClean();
					if (c == ',' || c == ';') {
						if (nextClean() == ']') {
							return list;
						}
						back();
					} else if (c == ']') {
						return list;
					} else {
						throw syntaxError("Expected a ',' or ']'");
					}
				}
			}
			back();
			Object value = super.nextValue();
			// JSONObject.NULL is replaced by null, so callers see plain null.
			return value == JSONObject.NULL ? null : value;
		}
	}
}
