/*
 * Accumulates statistics for one URL and one method name: the max, min, running average and count
 * of page times, the same for method times, and the share of page times above a 500 limit. Each
 * sample goes in through setURLTime or setMethodTime, which call the other setters in the order
 * the average depends on. The max, min and avr setters merge a sample into the stored value rather
 * than overwrite it.
 */
package gov.calridor.fasp.ifmis.system.logmonitor.dto;

public class CountDTO {
	private String uRL="";//地址
	private String menu;//菜单编号
	private String menuName="";//菜单名称
	private long maxspendTime=0;//最大的页面响应时间
	/**
	 * Any smaller first sample replaces this start value, so a DTO with no samples reports it
	 * unchanged.
	 */
	private long minspendTime=999999999999L;//最小的页面响应时间
	private long avrspendTime=0;//平均的页面响应时间
	private int countURL=0;//此地址的访问次数
	
	private String methodName="";//方法名
	private long maxmethodTime=0;//最大的方法执行时间
	private long minmethodTime=999999999999L;//最小的方法执行时间
	private long avrmethodTime=0;//平均的方法执行时间
	private int countMethod=0;//方法执行次数
	
	public String getMenu() {
		return menu;
	}
	public void setMenu(String menu) {
		this.menu = menu;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	
	private String percent="0.0%";//超过指定时间的比率
	public String getpercent() {
		return percent;
	}
	public void setpercent(String percent) {
		this.percent = percent;
	}
	
	private int overLimit=0;//超过指定时间的进行计数
	/**
	 * Only times strictly greater than this count toward overLimit.
	 */
	private long timeLimit=500;//指定的执行时间
	
	public String getuRL() {
		return uRL;
	}
	public void setuRL(String uRL) {
		this.uRL = uRL;
	}
	public long getmaxspendTime() {
		return maxspendTime;
	}
	public void setmaxspendTime(long maxSpendTime) {
		this.maxspendTime =this.maxspendTime>maxSpendTime?this.maxspendTime:maxSpendTime ;
	}
	public long getminspendTime() {
		return minspendTime;
	}
	public void setminspendTime(long minSpendTime) {
		this.minspendTime=this.minspendTime< minSpendTime?this.minspendTime:minSpendTime;
	}
	public long getavrspendTime() {
		return avrspendTime;
	}
	public void setavrspendTime(long avrSpendTime) {
		// Running mean using countURL before its increment, with integer division: a mean of 100
		// over 2 samples plus 250 gives (200+250)/3=150, while 100 over 1 plus 101 truncates to
		// 100.
		this.avrspendTime = (this.avrspendTime*this.countURL+avrSpendTime)/(this.countURL+1);
	}
	public void setURLTime(long urltime)
	{
		this.setmaxspendTime(urltime);
		this.setminspendTime(urltime);
		// Must run before setCountURL, because the average weights the old mean by the count
		// before this sample.
		this.setavrspendTime(urltime);
		this.setCountURL();
		if(urltime>this.timeLimit)
		{
			this.overLimit++;
		}
		// countURL is at least 1 here, so there is no division by zero; 1 over-limit sample out of
		// 4 gives "25.0%".
		this.setpercent((float)this.overLimit/this.countURL*100+"%" );
	}
	public int getCountURL() {
		return countURL;
	}
	public void setCountURL() {
		this.countURL++ ;
	}
	public String getmethodName() {
		return methodName;
	}
	public void setmethodName(String methodName) {
		this.methodName=methodName;
	}
	public long getmaxmethodTime() {
		return maxmethodTime;
	}
	public void setmaxmethodTime(long maxExcuteTime) {
		this.maxmethodTime =this.maxmethodTime>maxExcuteTime?this.maxmethodTime:maxExcuteTime ;
	}
	public long getminmethodTime() {
		return minmethodTime;
	}
	public void setminmethodTime(long minExcuteTime) {
		this.minmethodTime=this.minmethodTime< minExcuteTime?this.minmethodTime:minExcuteTime;
	}
	public long getavrmethodTime() {
		return avrmethodTime;
	}
	public void setavrmethodTime(long avrExcuteTime) {
		// Same running mean as the page average, weighted by countMethod before its increment.
		this.avrmethodTime = (this.avrmethodTime*this.countMethod+avrExcuteTime)/(this.countMethod+1);
	}
	/**
	 * Method samples get no over-limit or percent tracking.
	 */
	public void setMethodTime(long metime)
	{
		this.setmaxmethodTime(metime);
		this.setminmethodTime(metime);
		this.setavrmethodTime(metime);
		this.setCountMethod();
	}
	public int getCountMethod() {
		return countMethod;
	}
	public void setCountMethod() {
		this.countMethod++ ;
	}
}
