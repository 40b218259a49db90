/*
 * Plain bean for one screenshot record: its id, the stored base64 image text, and the creation and
 * last-access times kept as strings, matching the columns that CaptuerScreenAction writes.
 */
package com.zenmelin.businessframework.common.captuerscreen;

public class CaptuerScreenDTO {
	
	private String id;
	
	private String imgbase64;
	
	private String createtime;
	
	private String lastaccesstime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgbase64() {
		return imgbase64;
	}

	public void setImgbase64(String imgbase64) {
		this.imgbase64 = imgbase64;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLastaccesstime() {
		return lastaccesstime;
	}

	public void setLastaccesstime(String lastaccesstime) {
		this.lastaccesstime = lastaccesstime;
	}
	

}
