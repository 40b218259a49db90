/*
 * Management bean reporting host and JVM figures: a fixed port, memory from Runtime, a processor
 * count from an OS-specific shell command, the operating system description, and uptime counted
 * from class loading. It also holds the list of MBean class names that MBeanLoader registers after
 * this bean. getCPUrate and getThread return 0, and setPort only logs an error, so the port stays
 * 6280.
 */
package com.zenmelin.framework.MBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * @mbean.description "IntegrationServer Server Management"
 */
public class Server implements ServerMBean {
	private static final Logger logger = Logger.getLogger(Server.class);
	private int serverPort = 6280;
	private List mbeanClassList = new ArrayList();
	/**
	 * Static, so it is set once when the class is initialized and shared by all instances; the
	 * uptime figures count from that moment.
	 */
	private static Date startDate = new Date();

	/**
	 * @mbean.description "HTTP Server Port."
	 */
	public int getPort() {
		return this.serverPort;
	}

	public void setPort(int port) {
		logger.error("改版本不允许修改端口号");
	}

	public String getObjectName() {
		return "IntegrationServer:name=server";
	}
	public void restart() {
	}
	
	public void init() {
	}



	/**
	 * @mbean.description "CPU Rate."
	 */
	public int getCPUrate() {
		return 0;
	}
	
    /**
     * @mbean.description "Free Memory"
     */
	public long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * @mbean.description "System Process Count"
	 */
	public int getSystemProcessorCount(){
		String osname = System.getProperty("os.name","").toLowerCase();
		String p = "0";
		try{
			// The lower-cased os.name is matched by substring in this order; an unmatched system
			// keeps "0", so the method returns 0.
			if(osname.indexOf("window")>-1){
				p = exec("cmd.exe /c echo %NUMBER_OF_PROCESSORS%");
			}else if(osname.indexOf("solaris")>-1){
				p =  exec(new String[]{"/bin/sh","-c","/usr/sbin/psrinfo | wc -l"});
			}else if(osname.indexOf("aix")>-1){
				p =  exec(new String[]{"/bin/sh","-c","/usr/sbin/lsdev -Cc processor | wc -l"});
			}else if(osname.indexOf("hp")>-1){
				p =  exec(new String[]{"/bin/sh","-c","echo \"map\" | /usr/sbin/cstm | grep CPU | wc -l "});
			}else if(osname.indexOf("linux")>-1){
				p =  exec(new String[]{"/bin/sh","-c","cat /proc/cpuinfo | grep ^process | wc -l"});
			}
			// Keeps only the first line; trim then strips the newline and the zero bytes left in
			// the unused part of the 1024-byte buffer, so "4\n" followed by padding parses to 4.
			p = p.split("\r\n")[0].trim();
		}catch (IOException e) {
			logger.error("无法获取CPU数量",e);
		}
		// If a command throws IOException, p was never reassigned and is still "0", so the result
		// is 0.
		return Integer.parseInt(p);
	}
	
	/**
	 * @mbean.description "System Type"
	 */
	public String getSystemType(){
		return 
		System.getProperty("os.name", "unknown") + " "
				+ System.getProperty("os.version", "unknown") + " "
				+ System.getProperty("sun.os.patch.level", "unknown");
	}

	/**
	 * @mbean.description "Total Memory"
	 */
	public long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	/**
	 * @mbean.description "Max Memory"
	 */
	public long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}
	private static String exec(String cmds) throws IOException{
		Process p = Runtime.getRuntime().exec(cmds);
		InputStream is = p.getInputStream();
		try{
		byte[] data = new byte[1024];
		// A single read of at most 1024 bytes; only the bytes actually read are turned into text.
		int l = is.read(data);
		return new String(data,0,l);
		}finally{
			is.close();
			p.getErrorStream().close();
			p.getOutputStream().close();
			p.destroy();
		}
	}
	private static String exec(String[] cmds) throws IOException{
		Process p = Runtime.getRuntime().exec(cmds);
		InputStream istr = p.getInputStream ();
		try{
		byte[] data = new byte[1024];
		istr.read(data);
		// Unlike the single-string variant, the whole buffer is converted, trailing zero bytes
		// included, so callers must trim the result.
		return new String(data);
		}finally{
			istr.close();
			p.getErrorStream().close();
			p.getOutputStream().close();
			p.destroy();
		}
	}
	
	
	/**
	 * Manual check that prints the Windows processor count obtained through cmd.exe.
	 */
	public static void main(String[] arg) {
		String osname = System.getProperty("os.name","").toLowerCase();
		byte[] b = new byte[1024];
		if(osname.indexOf("window")>-1){
			try {
				Process p = Runtime.getRuntime().exec("cmd.exe /c echo %NUMBER_OF_PROCESSORS%");
				InputStream istr = p.getInputStream ();
				byte[] data = new byte[1024];
				istr.read(data);
				String netdata = new String(data);
				System.out.println(netdata);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println(new String(b));
	}

	
	
	/**
	 * @mbean.description "Sever Start Time"
	 */
    public Date getStartTime(){
    	return startDate;
    }
	
	/**
	 * @mbean.description "Sever Run Time"
	 */
    public long getSystemRunTime(){
    	Date currentTime = new Date();
    	return currentTime.getTime() -startDate.getTime();
    }
	
	/**
	 * @mbean.description "Format Sever Run Time"
	 */
    public String getFormatSystemRunTime(){
    	long runtime = getSystemRunTime();
    	// Splits the milliseconds into days, hours, minutes, seconds and leftover milliseconds
    	// with no zero padding: 90061001 gives 1 day, the remaining 3661001 gives 1 hour, 61001
    	// gives 1 minute, and 1001 gives 1 s and 1 ms, so the result is "1天 1:1:1.1".
    	long day = runtime/(24*60*60*1000);
    	runtime = runtime%(24*60*60*1000);
    	long hour = runtime/(60*60*1000);
    	runtime = runtime%(60*60*1000);
    	long min = runtime/(60*1000);
    	runtime = runtime%(60*1000);
    	long s = runtime/1000;
    	runtime=runtime%1000;
    	return day+"天 "+hour+":"+min+":"+s+"."+runtime;
    }
	
	
	/**
	 * @mbean.description "Thread Count."
	 */
	public int getThread() {
		return 0;
	}

	/**
	 * MBeanLoader.load reads these entries as class names and loads each with Class.forName after
	 * this bean is registered.
	 */
	public void setMbeans(java.util.List mbeanClassList) {
		this.mbeanClassList = mbeanClassList;
	}

	/**
	 * @mbean.description "All MBean Class"
	 */
	public java.util.List getMbeans() {
		return this.mbeanClassList;
	}
}
