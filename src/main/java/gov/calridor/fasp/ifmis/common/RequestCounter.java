/*
 * A single shared instance counts requests in progress and the URLs being served. newRequest and
 * requestFinish must be called in pairs with the same URL, and startWait and endWait with the same
 * start value. Start times are kept in order of adding, so the first one gives the longest wait
 * still pending.
 */
package gov.calridor.fasp.ifmis.common;

import java.util.Iterator;
import java.util.Vector;

/**
 * 实现统计当前用户请求以及服务器运行状况的类
 */
public class RequestCounter {
	//运行状况类实例
	private static RequestCounter rc = new RequestCounter();

	//当前正在请求的次数
	private int reuqestNum = 0 ;
	
	//存放每次请求开始等待的时间，用于计算等待最久的请求的等待时间
	private transient Vector requestTime = new Vector();
	
	private Vector requestingurl = new Vector();
	
	private RequestCounter(){}
	
	public static RequestCounter getInstance(){
		return rc;
	}
	
	public void newRequest(){
		newRequest(null);
	}
	
	/**
	 * Synchronized so that concurrent increments of the count are not lost.
	 */
	public synchronized void newRequest(String url){
		reuqestNum++;
		if(url!=null){
			requestingurl.add(url);
		}
	}
	
	/**
	 * 请求等候的时候开始计时
	 * @param starttime
	 */
	public void startWait(Long starttime){
		requestTime.add(starttime);
	}
	
	public void requestFinish(){
		requestFinish(null);
	}
	
	/**
	 * 请求结果返回成功的时候结束计时
	 * @param starttime
	 */
	public void endWait(Long starttime){
		requestTime.remove(starttime);
	}
	
	/**
	 * Vector.remove drops only the first equal URL, so a URL requested twice stays listed until
	 * both requests finish.
	 */
	public synchronized void requestFinish(String url){
		reuqestNum --;
		if(url!=null){
			requestingurl.remove(url);
		}
	}
	public int getCurrentRequestNum(){
		printRequestingUrls();
		return reuqestNum;
	}
	
	/**
	 * 获取等待最久的请求已等待的时间
	 * @return
	 */
	public long getMaxWaitingTime(){
		synchronized(requestTime){
		//如果没有直接返回0
		if(requestTime.size()==0){
			return 0;
		}
		// With the oldest start at 1000 and the current time at 4000, this returns 3000 ms.
		return System.currentTimeMillis()-(Long)requestTime.get(0);
		}
	}
	
	public String printRequestingUrls(){
		StringBuffer sb =new StringBuffer();
		sb.append("当前正在请求url地址为：");
		Iterator iter =requestingurl.iterator();
		while(iter.hasNext()){
			sb.append(iter.next()).append(";;;");
		}
		return sb.toString();
	}
}
