package gov.calridor.fasp.ifmis.struts.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers.
 */
public class ClassUtil {

	private ClassUtil() {
	}

	/**
	 * Calls the public method without parameters of that name on obj and returns its result. The
	 * method is looked up on the first public class of obj's class hierarchy that its module
	 * exports, so objects of internal JDK classes can be called through their public API.
	 */
	public static Object invokeMothod(Object obj, String methodName) throws NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		Method method = null;
		for (Class cls = obj.getClass(); method == null; cls = cls.getSuperclass()) {
			if (Modifier.isPublic(cls.getModifiers()) && cls.getModule().isExported(cls.getPackageName())) {
				method = cls.getMethod(methodName, new Class[0]);
			}
		}
		return method.invoke(obj, new Object[0]);
	}

	/**
	 * Loads the class by name and creates an instance with its public constructor taking the
	 * given parameter types.
	 */
	public static Object loadClass(String className, Class[] parameterTypes, Object[] args)
			throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		Class cls = Class.forName(className);
		return cls.getConstructor(parameterTypes).newInstance(args);
	}
}
