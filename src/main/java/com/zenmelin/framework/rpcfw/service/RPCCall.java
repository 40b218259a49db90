/*
 * Handles one JSON-RPC call end to end. The body is read as text and parsed by ObjectWriter into a
 * map with "class", "method" and "params"; then the class is loaded, a bean of it is fetched, a
 * public method is picked by name and parameter count, each parameter is converted to its declared
 * type, and the method is invoked and its result wrapped. Every failure along the way becomes an
 * RPCException carrying the underlying cause, and the method's own exception is unwrapped first.
 * The method name of the last call stays in the instance for getMethodName.
 */
package com.zenmelin.framework.rpcfw.service;

import com.zenmelin.framework.rpcfw.RPCException;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Runs the JSON-RPC call in the body of the context's request (the form of
 * RPCRequest.getRequestStream) on the Spring bean of the named class or interface, and gives the
 * returned value as an RPCResponse. The bean is looked for in the context of the DispatcherServlet
 * that serves the request only (not in its parent), so only the services that this context holds
 * can be called.
 */
public class RPCCall {

	private static final Log logger = LogFactory.getLog(RPCCall.class);

	/**
	 * Set before the class is loaded, so it is already there when a later step throws.
	 */
	private String methodName;

	public RPCResponse invoke(RPCContext context) throws RPCException {
		HttpServletRequest request = context.getRequest();
		Map call;
		try {
			// The cast is inside the try, so a body whose top-level value is not an object also
			// ends as an RPCException.
			call = (Map) new ObjectWriter().getObjectWithOutStructure(readBody(request));
		} catch (Exception e) {
			throw new RPCException("无法读取调用请求", e);
		}
		// A missing "class" gives null, which Class.forName rejects, so that case also ends as an
		// RPCException.
		String className = (String) call.get("class");
		this.methodName = (String) call.get("method");
		List params = (List) call.get("params");
		// Without "params", only a method with no parameters matches.
		if (params == null) {
			params = new ArrayList();
		}

		Class clazz;
		try {
			clazz = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
		} catch (Exception e) {
			throw new RPCException("找不到服务类：" + className, e);
		}
		Object service = findService(request, clazz);

		Method method = null;
		// getMethods covers public methods, inherited ones included. When overloads share a name
		// and a parameter count, the one taken is the first that getMethods returns, and the JDK
		// fixes no order for that array.
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(this.methodName)
					&& methods[i].getParameterTypes().length == params.size()) {
				method = methods[i];
				break;
			}
		}
		if (method == null) {
			throw new RPCException("服务 " + className + " 没有方法 " + this.methodName + "("
					+ params.size() + " 个参数)");
		}

		Class[] types = method.getParameterTypes();
		Object[] args = new Object[types.length];
		try {
			for (int i = 0; i < types.length; i++) {
				// Parameters are matched by position.
				args[i] = toParam(params.get(i), types[i]);
			}
		} catch (Exception e) {
			throw new RPCException("参数类型转换失败：" + this.methodName, e);
		}

		Object result;
		try {
			result = method.invoke(service, args);
		} catch (InvocationTargetException e) {
			throw new RPCException("调用错误：" + this.methodName, e.getTargetException());
		} catch (Exception e) {
			throw new RPCException("调用错误：" + this.methodName, e);
		}
		// Logged only after a call succeeds.
		logger.debug("JSON调用 " + className + "." + this.methodName);

		RPCResponse response = new RPCResponse();
		try {
			// The declared return type is passed along with the value.
			response.setReturnValue(method.getReturnType(), result);
		} catch (IOException e) {
			throw new RPCException("无法转换返回值：" + this.methodName, e);
		}
		return response;
	}

	public String getMethodName() {
		return methodName;
	}

	private static String readBody(HttpServletRequest request) throws IOException {
		// UTF-8 is used when the request declares no encoding. The whole body is read into memory.
		String charset = request.getCharacterEncoding();
		if (charset == null) {
			charset = "UTF-8";
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), charset));
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			sb.append(buf, 0, n);
		}
		return sb.toString();
	}

	private static Object findService(HttpServletRequest request, Class clazz) throws RPCException {
		Map beans;
		try {
			WebApplicationContext ctx = RequestContextUtils.getWebApplicationContext(request);
			beans = ctx.getBeansOfType(clazz);
		} catch (Exception e) {
			throw new RPCException("无法查找服务：" + clazz.getName(), e);
		}
		if (beans.isEmpty()) {
			throw new RPCException("没有发布服务：" + clazz.getName());
		}
		// When several beans match, the first the map yields is used.
		return beans.values().iterator().next();
	}

	/**
	 * Builds the argument of the given parameter type from the value read from the request.
	 */
	private static Object toParam(Object value, Class type) throws Exception {
		// Primitive types never pass isInstance, so even an Integer for an int parameter takes the
		// round trip below.
		if (value == null || (!type.isPrimitive() && type.isInstance(value))) {
			return value;
		}
		ObjectWriter writer = new ObjectWriter();
		// Example: type int and value "5" give the structure {"javaClass":"int"} and the text "5"
		// in quotes; convert then sends the string to toType, which returns Integer 5. A HashMap
		// for a bean type goes through toBean with no structure.
		writer.setObjectStructure("{\"javaClass\":" + JSONObject.quote(type.getName()) + "}");
		writer.setObjectValue(new ObjectReader(value).getObjectValue());
		return writer.getObject();
	}
}
