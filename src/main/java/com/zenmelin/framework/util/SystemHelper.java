package com.zenmelin.framework.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * 执行CMD中的命令
 * 
 * 
 */
public class SystemHelper {
	// 日志
    private static final Logger logger = Logger.getLogger(SystemHelper.class);
	/**
	 * 在CMD中执行命令<code>cmd</code>.并将执行返回的信息以输出到System.out中
	 * 
	 * @param cmd
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static boolean exec(String cmd) throws IOException,
			InterruptedException {
		// Returns true only when the command exits with status 0.
		logger.debug("SystemHelper.exe:: " + cmd);
		return exec(cmd, System.out);
	}

	/**
	 * 
	 * 在CMD中执行命令<code>cmd</code>.并将执行返回的信息以输出到<code>ps</code>
	 * 
	 * @param cmd
	 * @param ps
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static boolean exec(String cmd, PrintStream ps) throws IOException,InterruptedException {
		return exec(cmd, null, ps);
	}
	
	/**
	 * 在CMD中执行命令<code>cmd</code>.并将执行返回的信息以输出到<code>ps</code>
	 * @param cmd	执行的命令
	 * @param runpath 运行目录
	 * @param ps	输出流
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static boolean exec(String cmd,String runpath, PrintStream ps) throws IOException,InterruptedException {
		// A null ps falls back to System.out.
		if (ps == null)
			ps = System.out;
		logger.debug("SystemHelper.exe:: " + cmd);
		ps.println("SystemHelper.exe:: " + cmd);
		Process p = null;
		if(runpath==null)
			p = Runtime.getRuntime().exec(cmd);
		else
			p = Runtime.getRuntime().exec(cmd,null,new File(runpath));
		final InputStream err = p.getErrorStream();
		final ByteArrayOutputStream errBuf = new ByteArrayOutputStream();
		Thread errReader = new Thread() {
			public void run() {
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = err.read(buf)) != -1)
						errBuf.write(buf, 0, n);
				} catch (IOException e) {
					logger.debug("SystemHelper.exe:: " + e);
				}
			}
		};
		errReader.start();
		String s = null;
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(p.getInputStream()));
		// All of stdout is copied to ps before stderr is copied, so the two are not interleaved in
		// the order produced.
		while ((s = bufferedReader.readLine()) != null) {
			ps.println(s);
		}
		bufferedReader.close();
		bufferedReader = null;
		errReader.join();
		bufferedReader = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(errBuf.toByteArray())));
		while ((s = bufferedReader.readLine()) != null) {
			ps.println(s);
		}
		bufferedReader.close();
		bufferedReader = null;
		// Called after both streams reach end of stream. Only exit code 0 counts as success.
		return p.waitFor() == 0 ? true : false;
	}

	
	public static String execToStirng(String cmd) throws Exception {
		return execToStirng(cmd,null);
	}


	/**
	 * 在CMD中执行命令<code>cmd</code>.并将执行返回的信息以字符串返回
	 * @param cmd
	 * @param runpath 运行目录
	 * @return
	 * @throws Exception
	 */
	public static String execToStirng(String cmd,String runpath) throws Exception {
		// A PrintStream whose toString returns everything written so far, decoded with the
		// platform default charset. this.out is the wrapped anonymous stream.
		PrintStream ps = new PrintStream(
				new OutputStream() {
					ByteArrayOutputStream bao = new ByteArrayOutputStream();

					public void write(int b) throws IOException {
						bao.write(b);
					}

					public String toString() {
						return bao.toString();
					}
				}) {
			public String toString() {
				return this.out.toString();
			}
		};
		exec(cmd, runpath,ps);
		String out = ps.toString();
		logger.debug(out);
		return out;
	}
}
