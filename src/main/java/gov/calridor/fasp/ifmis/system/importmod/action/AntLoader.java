package gov.calridor.fasp.ifmis.system.importmod.action;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
* <pre>
* 本类完成Ant加载，查找类和调用方法等
* </pre>
*
*/
class AntLoader {
	/**
	 * Stays null until load succeeds, so findClass throws NullPointerException if called before
	 * that.
	 */
	ClassLoader loader;
	
	/**
	 * 加载Jar包
	 * 
	 * @param jarfilename Jar文件名称
	 * @return 文件存在且加载成功返回true，否则返回false
	 */
	public boolean load(String jarfilename) {
		File f = new File(jarfilename);
		if (!f.exists()) {
			return false;
		}
		URL[] urls;
		try {
			urls = new URL[] { f.toURI().toURL() };
			// 以系统类加载器的父加载器为父，隔离应用自身的类路径
			loader = new URLClassLoader(urls, this.getClass().getClassLoader().getSystemClassLoader().getParent());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 根据全路径类名加载一个类
	 * 
	 * @param  Class  类的全路径名
	 * @return Class对象
	 */
	public Class findClass(String Class) {
		try {
			return loader.loadClass(Class);
		} catch (ClassNotFoundException e) {
			// 不用管，说明此类不存在
			return null;
		}
	}
	
	/**
	 * 根据方法名和参数找到并且执行方法
	 * 
	 * @param agent       目标类的实例
	 * @param MethodName  方法名称
	 * @param paramtype   参数类型列表[Class[]]
	 * @param Param       参数值列表[Object[]]
	 * @return            查找并且执行结果
	 */
	public Object invokeMethod(Object agent, String MethodName, Class[] paramtype, Object[] Param) {
		try {
			Class agentcls = agent.getClass();
			// Only public methods match, and paramtype must equal the declared types exactly, e.g.
			// int.class rather than Integer.class.
			Method method = agentcls.getMethod(MethodName, paramtype);
			// A void method also yields null, so a null result cannot tell a successful call from
			// a failed one.
			return method.invoke(agent, Param);
		} catch (Exception e) {
			// 方法不存在或调用失败
			e.printStackTrace();
			return null;
		}
	}
}
