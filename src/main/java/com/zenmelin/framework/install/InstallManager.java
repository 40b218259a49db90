/*
 * Runs versioned upgrade scripts for each registered InstallConfig through the shared singleton.
 * For each config, init locates the scripts and may extract them from a war or jar into a
 * temporary _install directory. startFileInstall then runs the scriptlist.ini entries of every
 * version folder newer than the current version as SQL, raw statements or IJavaScript classes, and
 * destruction removes any extracted files. warPath, jarPath and docPath are shared state, so init
 * must run first.
 */
package com.zenmelin.framework.install;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.util.NTFSHelper;
import com.zenmelin.jdkx.TextResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class InstallManager {
	
	private static final Logger logger = Logger.getLogger(InstallManager.class);
	
	private static InstallManager manager = new InstallManager();
	
	/**
	 * InstallConfig objects queued by addInstallConfig, run in insertion order and cleared after
	 * each startInstall.
	 */
	private List configs = new LinkedList();
	
	private static String PRONAME = "TRY_PROTEMP";

	private PrintStream p = null;
	
	/**
	 * Directory holding the version folders; set by init and replaced by unZipFile when scripts
	 * are extracted.
	 */
	private String docPath = null;
	
	private static final String DOCNAME = "_install";
	
	private String jarPath = null;

	private String warPath = null;
	
	private static byte[] buffer = new byte[1024];   // 文件缓冲区  
	
	private InstallManager(){
		;
	}
	
	public static InstallManager getInstance(){
		return manager;
	}

	public void addInstallConfig(InstallConfig config){
		// Duplicates by equals are ignored, so one config runs at most once per startInstall.
		if(!configs.contains(config))
			configs.add(config);
	}
	
	public boolean startInstall(){
		logger.info("start install....");
		try{
			// The first failing config stops the loop, so later configs are not installed and
			// false is returned.
			for(int i = 0; i < configs.size(); ++i){
				start((InstallConfig)configs.get(i));
			}
		}catch(Exception e){
			e.printStackTrace();
			if(p != null)
				p.println(e);
			return false;
		}finally{
			// Clearing in finally means each config must be added again before another
			// startInstall.
			configs.clear();
		}
		logger.info("install accomplished....");
		return true;
	}
	
	private void start(InstallConfig installConfig) throws Exception{
		try {
			init(installConfig);
			startFileInstall(installConfig);
		} catch (Exception e) {
			throw e;
		} finally{
			// Runs whether or not the install succeeded, removing any extracted _install
			// directory.
			destruction();
		}
	}
	
	private void startFileInstall(InstallConfig installConfig) throws Exception{
		String cv = installConfig.getCurrentVersion();
		// A missing current version counts as V0_0_0_0, so every version folder applies; dots
		// become underscores to match folder names, e.g. V1.2 becomes V1_2.
		if (cv == null)
			cv = "V0_0_0_0";
		else
			cv = cv.replaceAll("\\.", "_");
		//排序DOC文件将要执行的DOC包,并将环境版本小于当前版本包剔除
		List vl = getFileInstallList(installConfig, cv);
		String tv = null;
		String readme = null;
		String scriptlist = null;
		for(int i = 0; i < vl.size(); ++i){
			String path = (String)vl.get(i);
			// tv keeps the leading slash, e.g. /V1_2 for the path docPath/V1_2; the substring(1)
			// below and the later replaceAll strip it.
			tv = path.substring(path.lastIndexOf('/'));
			readme = NTFSHelper.readFromFile(path+"/readme.txt");
			println(tv.substring(1)+" \n"+readme);
			scriptlist = NTFSHelper.readFromFile(path+"/scriptlist.ini");
			if(scriptlist != null){
				println(scriptlist);
				//过滤回车...统一操作系统上得执行.
				String[] list = scriptlist.replaceAll("\r\n", "\n").split("\n");
				String cmd = null;
				String subpath = null;
				String type = null;
				// Only lines under [common] or under the header matching this config's special
				// value are run, e.g. [special.abc] maps to special/abc.
				String special = "special/"+installConfig.getSpecial();
				for(int loop = 0; loop < list.length; ++loop){
					cmd = list[loop];
					if(cmd.equalsIgnoreCase("[common]")){			//common文件夹下文件必须被执行
						subpath = "common";
					}else if(cmd.startsWith("[")){					//其它段落标题,取对应目录
						subpath = cmd.substring(1, cmd.length() - 1).replaceAll("\\.", "/");
					}else if(cmd.length()>=5 								//过滤非法语句
							&& (subpath.equalsIgnoreCase("common") 		//执行common目录
									|| subpath.equalsIgnoreCase(special))){	//执行special目录
						// Lines shorter than five characters are skipped; the text after the last
						// dot selects how the file runs.
						type = cmd.substring(cmd.lastIndexOf('.') + 1);
						if("sql".equalsIgnoreCase(type)){				//如果是sql文件
							runSQL(path+"/"+subpath+"/"+cmd, subpath, installConfig);
						}else if("prod".equalsIgnoreCase(type)){		//如果是prod文件
							runPROD(path+"/"+subpath+"/"+cmd, subpath, installConfig);
						}else if("java".equalsIgnoreCase(type)){		//如果是java文件
							runJAVA(cmd, tv, subpath, installConfig);
						}else{										//如果是其他文件
							throw new Exception("不支持的类型："+subpath+"/"+cmd);
						}
					}
				}
				Thread.sleep(1000);
			}
		}
		// The version is recorded only after every folder ran without error, and then as the last
		// and newest folder name, e.g. V1_2.
		if(tv != null)
			installConfig.setCurrentVersion(tv.replaceAll("/", ""));
	}
	
	private void runJAVA(String filename, String cv, String special, InstallConfig installConfig) throws Exception{
		// Builds the class name from script URI, version, section and file name, e.g. a.b with
		// /V1_2, special/x and Foo.java gives a.b.V1_2.special.x.Foo.
		String clazzname = installConfig.getInstallScriptURI()+"."+cv.replaceAll("/", "")+"."+special.replaceAll("/", "\\.")+"."+filename.substring(0, filename.lastIndexOf("."));
		try{
			IJavaScript ijs =  (IJavaScript)Class.forName(clazzname).newInstance();
			DataSource ds = installConfig.getTagDataSource(special);
			print("execute "+clazzname+"@"+special+" ...");
			ijs.execute(ds);
			println("OK!");
		}catch(Exception e){
			println(e);
			throw e;
		}
	}
	
	private void runSQL(String filepath, String special, InstallConfig installConfig) throws Exception{
		String script = NTFSHelper.readFromFile(filepath);
		if(script == null) return;
		String filename = filepath.substring(filepath.lastIndexOf('/'));
		// Wraps the script, with its line breaks turned to spaces, in a procedure that declares
		// special and year variables, so the file supplies the rest of the body before the
		// appended end.
		String allSQL = "create or replace procedure "+PRONAME+" as " +
				" special varchar2(32) := '"+installConfig.getSpecial()+"'; year varchar2(32) := '"+2011+"'; "+script.replaceAll("\r\n", " ")+" end;";
		String callSQL = "{call "+PRONAME+"}";
		String dropSQL = "drop procedure "+PRONAME+"";
		execSQL(new String[]{allSQL, callSQL, dropSQL}, filename, special, installConfig);
	}
	
	private void runPROD(String filepath, String special, InstallConfig installConfig) throws Exception{
		String script = NTFSHelper.readFromFile(filepath);
		if(script == null) return;
		String filename = filepath.substring(filepath.lastIndexOf('/'));
		// A prod file is sent as one statement after its CRLF breaks become spaces; a missing file
		// is skipped silently.
		execSQL(new String[]{script.replaceAll("\r\n", " ")}, filename, special, installConfig);
	}
	
	private void execSQL(String[] sqls, String filename, String special, InstallConfig installConfig) throws Exception{
		DataSource ds = installConfig.getTagDataSource(special);
		println("execute "+filename+"@"+special+" ...");
		try{
			CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao(ds);
			for(int i = 0; i < sqls.length; ++i){
				// Statements run one by one on the section's data source, so a failure stops the
				// rest; the exception is printed and rethrown.
				dao.execute(sqls[i]);
			}
			println("OK!");
		}catch(Exception e){
			println(e);
			throw e;
		}
	}
	
	public List getFileInstallList(InstallConfig installConfig, String currentVersion) {
		List list = new ArrayList();
		try{
			// Before init docPath is null, so the File constructor throws, the error is printed
			// and the list is empty; names containing svn are skipped.
			File file = new File(docPath);
			String[] files = file.list();
			if(files != null){
				for(int i = 0; i < files.length; ++i){
					if(files[i].indexOf("svn")==-1){
						list.add(files[i]);
					}
				}
			}
		}catch(Exception e){
			println(e);
		}
		return ordination(list, currentVersion);
	}

	private void init(InstallConfig installConfig) throws Exception {
		// The location of the config's class, e.g. /srv/app.war/WEB-INF/lib/core.jar, decides
		// whether scripts must be extracted.
		String path = installConfig.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
		warPath = null;
		jarPath = null;
		docPath = null;
		if(path.indexOf(".war") > 0){
			warPath = path.substring(0, path.indexOf(".war") + 4);
			if(new File(warPath).isDirectory())
				warPath = null;
		}
		if(path.indexOf(".jar") > 0){
			// Inside a war the jar becomes the entry name after the following slash, so the
			// example gives WEB-INF/lib/core.jar.
			if(warPath != null)
				jarPath = 
						path.substring(
								path.indexOf("/", path.indexOf(".war")) + 1,
								path.indexOf(".jar") + 4);
			else
				jarPath = path.substring(0, path.indexOf(".jar") + 4);
		}
		logger.info("warPath:::"+warPath);
		logger.info("jarPath:::"+jarPath);
		logger.info("path:::"+path);
		docPath = TextResourceLoader.getRoot().getPath()
		+ "/" + installConfig.getInstallScriptURI().replaceAll("\\.", "/");
		logger.info("docPath1:::"+docPath);
		if(warPath != null || jarPath != null){
			unZipFile(installConfig);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void unZipFile(InstallConfig installConfig) throws Exception{
		ZipFile zf = null;
		if(warPath != null)
			zf = new ZipFile(warPath);
		else
			zf = new ZipFile(jarPath);

		try{
		// The _install directory is placed beside the archive, cut at the last backslash; with no
		// backslash it becomes the relative path _install.
		docPath = zf.getName().substring(0, zf.getName().lastIndexOf("\\") + 1) + DOCNAME;
		logger.info("docPath2:::"+docPath);
		File f = new File(docPath);
		if(!f.isDirectory()){
			f.mkdirs();
		}
		// For a jar inside a war, the jar is first copied into docPath, then reopened so entries
		// are read from it, and warPath is cleared.
		if(warPath != null && jarPath != null){
			ZipEntry ze = zf.getEntry(jarPath);
			jarPath = docPath + "/" + ze.getName().substring(ze.getName().lastIndexOf("/")+1);
			
			unzip(zf, ze, ze.getName().substring(ze.getName().lastIndexOf("/")+1));
			
			zf.close();
			zf = new ZipFile(jarPath);
			warPath = null;
		}
		
		String respPath = installConfig.getInstallScriptURI().replaceAll("\\.", "/");
		if(warPath != null || jarPath != null){
			Enumeration emu = (Enumeration)zf.entries();	
			ZipEntry entry = null;
			int index = -1;
			while(emu.hasMoreElements()){
				entry = (ZipEntry)emu.nextElement();
				// Every entry whose name contains the script path is extracted under docPath with
				// the part up to that path removed, e.g. a/b/V1_2/readme.txt becomes
				// /V1_2/readme.txt.
				if((index = entry.getName().indexOf(respPath))>-1){
					unzip(zf, entry, entry.getName().substring(index+respPath.length()));
				}
			}
		}
		}finally{
			zf.close();
		}
	}
	
	private void unzip(ZipFile zf, ZipEntry ze, String filePath) throws Exception{
		File f = new File(docPath, filePath);
		if(ze.isDirectory()){
			if(!f.isDirectory())
				f.mkdirs();
			return;
		}
		
		File doc = new File(docPath, filePath.substring(0,Math.max(0, filePath.lastIndexOf("/"))));
		if(!doc.isDirectory())
			doc.mkdirs();
		
		InputStream zis = zf.getInputStream(ze);
		FileOutputStream output = new FileOutputStream(f);
		int bytesRead = 0;
		while((bytesRead = zis.read(buffer)) > 0){ 
			output.write(buffer, 0, bytesRead);
		}
		output.flush();
		output.close();
		zis.close();
	}
	
	public void destruction() {
		// When both paths are null nothing was extracted, so the default docPath is left
		// untouched.
		if(warPath==null && jarPath==null)
			return;
		
		File f = new File(docPath);
		if (f.isDirectory()){
			deleteFile(f);
		}
		warPath = null;
		jarPath = null;
		docPath = null;
	}
	
	private void deleteFile(File f){
		File[] fs = f.listFiles();
		// Deletes files and subfolders recursively before the folder itself; it is called only on
		// directories.
		for(int i = 0; i < fs.length; ++i){
			if(fs[i].isDirectory()){
				deleteFile(fs[i]);
			}else{
				fs[i].delete();
			}
		}
		f.delete();
	}
	
	@SuppressWarnings("unchecked")
	private List ordination(List list, String currentVersion) {
		// Bubble sort that swaps neighbours only when both names start with V, ordering them by
		// numeric parts, e.g. V1_10 after V1_9.
		for (int i = list.size(); i > 1; --i) {
			for (int j = 0; j < i - 1; ++j) {
				String s1 = list.get(j).toString();
				String s2 = list.get(j + 1).toString();
				if (s1.toUpperCase().charAt(0) == 'V' && s2.toUpperCase().charAt(0) == 'V') {
					if (compare(s1.substring(1).split("_"), s2.substring(1).split("_")) > 0) {
						list.set(j, s2);
						list.set(j + 1, s1);
					}
				}
			}
		}
		String[] cv = currentVersion.substring(1).split("_");
		for(int i = 0; i < list.size(); ++i){
			// Drops names not of the form V digits with underscore parts, and those not newer than
			// the current version; i-- rechecks the shifted index. E.g. current V1_0 with V0_9,
			// V1_0 and V1_2 keeps only V1_2.
			if (!list.get(i).toString().matches("[vV]\\d+(_\\d+)*")
					|| compare(list.get(i).toString().substring(1).split("_"), cv) <= 0) {
				list.remove(i--);
			}else{
				list.add(i, docPath+"/"+list.remove(i));
			}
		}
		return list;
	}

	/**
	 * Compares the parts as integers over their shared length. A shorter s with an equal prefix
	 * gives -1, while a longer s gives 1. A non-numeric part throws.
	 */
	public static int compare(String[] s, String[] b){
		int length = s.length >= b.length ? b.length : s.length;
		int flag = 0;
		for (int j = 0; j < length; ++j) {
			if (Integer.valueOf(s[j]) < Integer.valueOf(b[j])) {
				flag = -1;
				break;
			} else if (Integer.valueOf(s[j]) > Integer.valueOf(b[j])) {
				flag = 1;
				break;
			}
		}
		if (flag == 0 && s.length < b.length) {
			flag = -1;
		} else if (flag == 0 && s.length > b.length) {
			flag = 1;
		}
		return flag;
	}
	
	public boolean tableIsLock(){
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		try{
			// Counts Oracle locks on T_PORTALSYSGLOBALCONFIG; any lock returns true.
			if(dao.queryForInt(
					"select count(*) from (select * from all_objects where object_id in (select object_id from v$locked_object)) obj," +
					"v$locked_object lock_obj where obj.object_id = lock_obj.object_id and obj.OBJECT_NAME='T_PORTALSYSGLOBALCONFIG'"
					) > 0){
				return true;
			}else{
				// When the table is unlocked, this takes an exclusive table lock itself; a failure
				// here is printed and false is still returned.
				try{
					//占位置阻止其它进程
					CommonJdbcDaoSupport.instanceDao().update(
					"lock table T_PORTALSYSGLOBALCONFIG in exclusive mode");
				}catch(Exception e){
					e.printStackTrace();
				}
				return false;
			}
		}catch(Exception e){
			logger.warn("系统无法找到v$locked_object", e);
			return false;
		}
	}
	
	public void setPrintStream(PrintStream p){
		this.p = p;
	}
	
	private void print(Object s){
		if(p == null){
			System.out.print(s);
		}else{
			p.print(s);
		}
	}
	
	private void println(Object s){
		if(p == null){
			System.out.println(s);
		}else{
			p.println(s);
		}
	}
}
