/*
 * Scans the application's own compiled classes, either as an exploded classes directory or inside
 * a packaged .war archive, to find which classes or sub-packages sit under a given package.
 * getPackEntry lists the immediate entry names under a package path. The two ClassLoader methods
 * walk those entries recursively: names without ".class" are treated as sub-packages, and each
 * top-level class assignable to the requested type is collected as an instance or as its Class
 * object. getSqlPackName applies the same location logic to the fixed "SQLScript" folder.
 */
package com.zenmelin.jdkx;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class PackageLoader {
	/**
	 * Shared by the two loader methods to record each match and each class that fails to load.
	 */
	private static final Logger logger = Logger.getLogger(PackageLoader.class);
	/**
	 * 加载运行包下指定接口的实现类的实例化列表工具
	 * 
	 * @param packagepath
	 *            运行包路径
	 * @param parentClazz
	 *            接口类型
	 * @return Object[] 满足条件的实现类实例列表
	 */
	public static Object[] ClassLoader(String packagepath, Class parentClazz) {
		ArrayList objects = new ArrayList();
		try {
			// getPackEntry works on slash-separated paths, so "com.a.b" becomes "com/a/b".
			String packagename = packagepath.replace('.', '/');
			Object[] filenames = getPackEntry(packagename);
			String filename;
			for (int i = 0; i < filenames.length; i++) {
				filename = (String) filenames[i];
				// Entries ending in ".svn" are skipped before the ".class" test, so they are never
				// recursed into as sub-packages.
				if (!filename.endsWith(".svn")) {
					if (!filename.endsWith(".class")) {
						// Any entry without the ".class" suffix is assumed to be a sub-package and
						// scanned with the dotted name extended by that entry, e.g. "com.a" plus
						// "b" gives "com.a.b".
						Object[] objs = ClassLoader(packagepath + "." + filename,
								parentClazz);
						for (int j = 0; j < objs.length; j++)
							objects.add(objs[j]);
					} else if (filename.indexOf('$') < 0) {
						String classname = packagepath
								+ "."
								+ filename.substring(0, filename.length() - 6);
						try {

							Class clazzz = Class.forName(classname);
							if (!clazzz.isInterface()
									&& parentClazz.isAssignableFrom(clazzz)) {
								logger.info("find " + clazzz.getName());
								// newInstance needs an accessible no-argument constructor. Any
								// failure falls to the catch below, which logs it and moves on to
								// the next entry.
								Object obj = clazzz.newInstance();
								objects.add(obj);
							}
						} catch (Exception ex) {
							logger.error(" Load Class " + classname
									+ " Error!");
							logger.error(" ex   " + ex);
						}
					}
				}
			}
		} catch (Exception ex) {
			// An error outside the per-class try ends the scan, and the instances collected so far
			// are still returned.
			ex.printStackTrace();
		}
		return objects.toArray();
	}
	/**
	 * 加载运行包下指定接口的实现类的类定义工具
	 * 
	 * @param packagepath
	 *            运行包路径
	 * @param parentClazz
	 *            接口类型
	 * @return Object[] 满足条件的实现类类定义列表
	 */
	public static Object[] ClassLoaderClass(String packagepath,
			Class parentClazz) {
		ArrayList objects = new ArrayList();
		try {
			String packagename = packagepath.replace('.', '/');
			Object[] filenames = getPackEntry(packagename);
			String filename;
			for (int i = 0; i < filenames.length; i++) {
				filename = (String) filenames[i];
				if (!filename.endsWith(".svn")) {
					if (!filename.endsWith(".class")) {
						Object[] objs = ClassLoaderClass(packagepath + "." + filename,
								parentClazz);
						for (int j = 0; j < objs.length; j++)
							objects.add(objs[j]);
					} else if (filename.indexOf('$') < 0) {
						String classname = packagepath
								+ "."
								+ filename.substring(0, filename.length() - 6);
						try {

							Class clazzz = Class.forName(classname);
							if (!clazzz.isInterface()
									&& parentClazz.isAssignableFrom(clazzz)) {
								logger.info("find " + clazzz.getName());
								// Unlike ClassLoader, this collects the Class object itself and
								// never calls a constructor.
								objects.add(clazzz);
							}
						} catch (Exception ex) {
							logger.error(" Load Class " + classname
									+ " Error!");
							logger.error(" ex   " + ex);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return objects.toArray();
	}
	/**
	 * 获得指定包下的所有入口
	 * 
	 * @param packname
	 *            包名 
	 * @return Object[] 包下的入口名称
	 */
	public static Object[] getPackEntry(String packname) {
		List  list=new ArrayList();
		try {
			// getResource("") resolves to this class's own package folder, which is used only to
			// find where the classes root or the .war file is located.
			URL url = PackageLoader.class.getResource("");
			if(url==null)
				   return list.toArray();
			String WEB_INF = url.getPath();
			if (WEB_INF.indexOf(".war") != -1) {
				// The path is cut just after ".war", so the archive file itself is opened rather
				// than the folder inside it.
				String path = WEB_INF.substring(0, WEB_INF.indexOf(".war") + 4);
				if (path.startsWith("file:"))
					path = new File(new URI(path)).getPath();
				ZipFile file = new ZipFile(path);
				try {
				Enumeration e = file.entries();
				String name;
				while (e.hasMoreElements()) {
					ZipEntry element = (ZipEntry) e.nextElement();
					name=element.getName();
					// An entry is kept only if its name contains the package path followed by "/";
					// the text after that point is reduced to its first segment.
					if(name.indexOf(packname + "/")==-1)
						continue;
					// Example: packname "com/a" and entry "WEB-INF/classes/com/a/b/C.class" give
					// "b/C.class" here, and then "b" below. The folder entry
					// "WEB-INF/classes/com/a/" gives an empty string and is skipped.
					name=name.substring(name.indexOf(packname + "/")+packname.length()+1);
					if(name.length()==0)
						continue;
					if(name.indexOf("/")!=-1)
					name=name.substring(0,name.indexOf('/'));
					// The archive holds one entry for every file in a sub-package, so duplicate
					// first segments are dropped.
					if(list.contains(name))
						continue;
					list.add(name);
				}
				} finally {
					file.close();
				}
			} else {
				// Outside a .war, the path is cut just after "classes/" so that the package path
				// can be appended to the classes root.
				String path = WEB_INF.substring(0,
						WEB_INF.indexOf("classes/") + 8);
				String packpath=path+packname;
				String strUrl="";
				// A path that does not start with "/" gets an extra slash, so
				// "C:/app/classes/com/a" becomes "file:/C:/app/classes/com/a".
				// "/app/classes/com/a" becomes "file:/app/classes/com/a".
				if (packpath.indexOf('/')!=0)
					strUrl=url.getProtocol()+ ":/"+packpath;
				else
				    strUrl=url.getProtocol()+ ":"+packpath;
				try {
				   File file=new File(new URI(strUrl));
				   String[] files=file.list();
				   // File.list returns null when the path is not a readable directory, and then
				   // the empty list is returned.
				   if(files!=null)
					   return files;
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return list.toArray(); 
	}
	
	public static void main(String[] arg) throws URISyntaxException {
		System.out.println(getSqlPackName());
	}

	/**
	 * Returns the distinct sub-folder names under "SQLScript/" inside a .war. Outside one, it
	 * returns every name listed in the classes root's SQLScript folder.
	 */
	public static List getSqlPackName() {
		List  list=new ArrayList();
		try {
			URL url = PackageLoader.class.getResource("");
			String WEB_INF = url.getPath();
			if (WEB_INF.indexOf(".war") != -1) {
				String path = WEB_INF.substring(0, WEB_INF.indexOf(".war") + 4);
				if (path.startsWith("file:"))
					path = new File(new URI(path)).getPath();
				ZipFile file = new ZipFile(path);
				try {
				Enumeration e = file.entries();
				while (e.hasMoreElements()) {
					ZipEntry element = (ZipEntry) e.nextElement();
					String name = element.getName();
					if(name.indexOf("SQLScript/")==-1)
						continue;
					 // 10 is the length of "SQLScript/". Entries with no further "/" are files
					 // directly in that folder and are skipped, so only sub-folder names are
					 // collected.
					 name = name.substring(name.indexOf("SQLScript/")+10);
					 if(name.indexOf("/")==-1)
							continue;
						name=name.substring(0,name.indexOf("/"));
					 if(list.contains(name))
						 continue;
					 list.add(name);
				}
				} finally {
					file.close();
				}
			} else {
				String path = WEB_INF.substring(0,
						WEB_INF.indexOf("classes/") + 8);
				String packpath=path+"SQLScript";
				String strUrl="";
				if (packpath.indexOf('/')!=0)
					strUrl=url.getProtocol()+ ":/"+packpath;
				else
				    strUrl=url.getProtocol()+ ":"+packpath;
				try {
				   File file=new File(new URI(strUrl));
				   String[] files=file.list();
				   if(files!=null)
					   for(int i=0;i<files.length;i++){
						   // Unlike the .war branch, this copies files as well as folders from the
						   // directory listing.
						   list.add(files[i]);
					   }
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return list; 
	}
}
