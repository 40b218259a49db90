/*
 * Performs Windows file chores: an xcopy-then-del tree copy run through SystemHelper, reading a
 * file as text or bytes, overwriting a file with a string, and deleting one file or the files
 * directly in a directory. Every path is first made absolute against the working directory. Read
 * failures are logged and give null, while a write failure is printed and the path is still
 * returned.
 */
package com.zenmelin.framework.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.AccessController;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import sun.security.action.GetPropertyAction;

public class NTFSHelper {
	// 日志
    private static final Logger logger = Logger.getLogger(NTFSHelper.class);
	// 设置行分隔符
	private static final String lineSeparator = AccessController
			.doPrivileged(new GetPropertyAction("line.separator"));

	/**
	 * 使用xcopy命令将sourcePath路径下的所有文件（子文件）复制到targetPath下,
	 * 然后在targetPath下用del命令删除与ex中各项匹配的文件.
	 * 
	 * @param sourcePath
	 * @param targetPath
	 * @param ex
	 * @param ps
	 * @throws Exception
	 */
	public static void xcopy(String sourcePath, String targetPath, String[] ex,
			PrintStream ps) throws Exception {
		// Builds, for example, cmd /c xcopy /S /Y C:\src\*.* C:\dst\ where /S copies
		// subdirectories and /Y overwrites without prompting.
		StringBuffer sb = new StringBuffer("cmd /c xcopy /S /Y ");
		sb.append(NTFSHelper.getLocalPath(sourcePath)).append("\\*.* ")
				.append(NTFSHelper.getLocalPath(targetPath)).append('\\');
		SystemHelper.exec(sb.toString(), ps);
		// Clearing the buffer lets it build each del command afresh; without this, commands would
		// pile up into one string.
		sb.setLength(0);
		// Each ex entry is a del pattern such as *.bak, removed recursively (/S) under targetPath
		// once the copy has finished; a null ex throws NullPointerException after the copy.
		for (int i = 0; i < ex.length; i++) {
			sb.append("cmd /c del /S ").append(NTFSHelper.getLocalPath(targetPath))
					.append('\\').append(ex[i]);
			SystemHelper.exec(sb.toString(), ps);
			sb.setLength(0);
		}
	}

	/**
	 * 根据匹配正则表达式判断文件是否在file中的列表里
	 * @param filename 文件名
	 * @param express RegExp
	 * @param depandon TRUE:文件名包含在express中前置条件生效，FLASE：文件名不包含在express中返回值生效
	 * @return
	 */
	private static boolean checkFileName(String filename, String[] express,
			boolean depandon) {
		// A null list counts as a match for every name.
		if (express == null)
			return true;
		for (int i = 0; i < express.length; i++) {
			// Patterns are compiled on every call and must match the whole name, e.g. a.txt
			// against {".*\\.txt"} with depandon false gives false, and with no match gives true.
			Pattern pattern = Pattern.compile(express[i]);
			Matcher matcher = pattern.matcher(filename);
			if (matcher.matches())
				return depandon;
		}
		return !depandon;
	}

	/**
	 * 获取系统真实路径
	 * 
	 * @param path
	 * @return
	 */
	public static String getLocalPath(String path) {
		// Resolves a relative path against the process working directory without checking that it
		// exists.
		return new File(path).getAbsolutePath();
	}

	/**
	 * 从file中读取内容
	 * 
	 * @param filename
	 * @return
	 */
	public static String readFromFile(String filename) {
		File f = new File(filename);
		// A missing path or a directory is logged and gives null.
		if (!f.isFile()) {
			logger.error(filename+"文件不存在");
			return null;
		}
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(f));
			String s = null;
			while ((s = reader.readLine()) != null) {
				// readLine strips each line ending, so every line, the last included, ends with
				// the system separator in the result.
				sb.append(s).append(lineSeparator);
			}
			// Closing again in finally covers the exception path; a second close on a closed
			// reader does nothing.
			reader.close();
		} catch (Exception e) {
			logger.error("读取文件"+filename+"时出错",e);
			return null;
		} finally {
			if (reader != null) {
				try { reader.close(); } catch (Exception ignore) { }
			}
		}
		return sb.toString();
	}

	/**
	 * 从file中读取字节数组
	 * 
	 * @param filename
	 * @return
	 */
	public static byte[] readBytesFromFile(String filename) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		File f = new File(filename);
		// Unlike readFromFile, a missing file returns null without logging.
		if (!f.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
			int s = 0;
			// Reads one byte per call; the buffered stream keeps this from reaching the file for
			// each byte.
			while ((s = in.read()) != -1) {
				bao.write(s);
			}
			in.close();
		} catch (Exception e) {
			logger.error("读取文件"+filename+"时出错",e);
			return null;
		} finally {
			if (in != null) {
				try { in.close(); } catch (Exception ignore) { }
			}
		}

		return bao.toByteArray();
	}

	/**
	 * 将内容写入file，如果file存在则覆盖
	 * 
	 * @param filename
	 * @param content
	 * @return
	 */
	public static String writeToFile(String filename, String content) {
		File f = new File(filename);
		// The file is deleted and recreated, so old content is replaced rather than appended.
		if (f.isFile()) {
			f.delete();
		}
		FileOutputStream out = null;
		try {
			f.createNewFile();
			out = new FileOutputStream(f);
			// getBytes encodes with the platform default charset.
			out.write(content.getBytes());
			out.flush();
			out.close();
			// Set to null so the finally block does not close it again.
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try { out.close(); } catch (Exception ignore) { }
			}
		}
		return f.getAbsolutePath();
	}

	/**
	 * 删除文件
	 * 
	 * @param filename
	 */
	public static void del(String filename) {
		File f = new File(filename);
		// Directories and missing paths are left untouched.
		if (f.isFile())
			f.delete();
	}

	/**
	 * 删除目录path中除express列表中的其他文件
	 * @param path 目录
	 * @param express 除外文件列表（按绝对路径比较）
	 */
	public static void delDirFile(String path, String[] express) {
		File dir = new File(path);
		// A non-directory path is passed to del, which removes it only if it is a file.
		if (!dir.isDirectory()) {
			del(path);
			return;
		}
		if (express == null) {
			express = new String[] {};
		} else {
			for (int j = 0; j < express.length; j++) {
				// Exceptions are made absolute so they compare with listFiles paths; this rewrites
				// the caller's array in place.
				express[j] = new File(express[j]).getAbsolutePath();
			}
		}
		File[] subfile = dir.listFiles();
		File f = null;
		String fp = null;
		boolean del_flag = false;
		// Only direct children that are files are deleted, and subdirectories are kept; a file
		// survives when its absolute path equals an exception entry exactly.
		for (int i = 0; i < subfile.length; i++) {
			f = subfile[i];
			if (f.isFile()) {
				if (express == null) {
					f.delete();
				} else {
					// 获取当前文件的绝对路径
					fp = f.getAbsolutePath();
					del_flag = true;
					// 判断是否为例外文件
					for (int j = 0; j < express.length; j++) {
						if (fp.equals(express[j])) {
							del_flag = false;
							break;
						}
					}
					if (del_flag)
						f.delete();
				}
			}
		}
	}
}
