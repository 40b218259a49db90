/*
 * Base filter whose parameter step calls the subclass's public method with the same name and
 * exactly the same parameter types as the intercepted method, and whose return-value step returns
 * the value unchanged.
 */
package com.zenmelin.framework.interceptor;

import java.lang.reflect.Method;

public class Filter {
	public Object[] doParameterFilter(Object[] args,
			java.lang.reflect.Method tagmethod) throws Exception {
		java.lang.reflect.Method[] Methods = this.getClass().getMethods();
		String tagMethodName = tagmethod.getName();
		for (int i = 0; i < Methods.length; i++) {
			Method method = Methods[i];
			if (tagMethodName.equals(method.getName())) {
				if (compareParam(method.getParameterTypes(), tagmethod
						.getParameterTypes())) {
					// The matching method is called with the current arguments and must return an
					// Object[]; when no method matches, null is returned and the caller keeps its
					// arguments.
					Object params[] = (Object[]) method.invoke(this, args);
					if (compareParam(method.getParameterTypes(), tagmethod
							.getParameterTypes())) {
						return params;
					}
				}
			}
		}
		return null;
	}

	public Object doReturnValueFilter(Object returnValue,
			java.lang.reflect.Method tagmethod) throws Exception {
		return returnValue;
	}

	private boolean compareParam(Class[] parameterTypes, Class args[]) {
		if (parameterTypes == null || args == null)
			return false;
		if (parameterTypes.length != args.length)
			return false;
		for (int i = 0; i < parameterTypes.length; i++) {

			// Types must be equal: a subtype, or a boxed type against a primitive, does not match.
			if (!args[i].equals(parameterTypes[i])) {
				return false;
			}
		}
		return true;
	}
}
