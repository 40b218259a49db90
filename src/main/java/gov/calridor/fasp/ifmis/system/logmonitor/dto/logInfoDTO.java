package gov.calridor.fasp.ifmis.system.logmonitor.dto;

/**
 * One entry of the monitor log: a request to a URL, or one method called while serving it
 * (methodName is empty for the request itself), with its menu, start and end time and the time
 * spent in milliseconds.
 */
public class logInfoDTO {
	private String ID = "";
	private String URL = "";
	private String methodName = "";
	private String menu;
	private String menuName;
	private String startTime;
	private String endTime;
	private long spendTime;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(long spendTime) {
		this.spendTime = spendTime;
	}
}
