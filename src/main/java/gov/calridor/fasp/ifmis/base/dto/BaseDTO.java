/*
 * Keeps the key as an int item id and exposes it as a string; itemid serves as both key column and
 * default sort column.
 */
package gov.calridor.fasp.ifmis.base.dto;

/**
 * 描述  数据传递对象基类
 */
public class BaseDTO {
	private int itemid;
	private String pK;
	
	/**
	 * A non-numeric key leaves itemid unchanged, and getPK, which rebuilds from itemid, then
	 * reports the old value; a new object reports "0".
	 */
	public void setPK(String pK){
		try{
			this.pK = pK;
			setItemid(Integer.parseInt(this.pK));
		}catch(Exception e){}
	}
	
	public String getPK(){
		pK = String.valueOf(getItemid());
		return pK;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String[] entityPKColumn(){
		return new String[]{"itemid"};
	}
	
	public String getEntityOrderby(){
		return "itemid";
	}
	
}
