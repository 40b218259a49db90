package gov.calridor.fasp.ifmis.base.dto;

import java.io.Serializable;

/**
 * 描述  数据传递对象基接口
 */
public interface IDTO extends Serializable{
	/**
	 * 描述 设置主键
	 *
	 * @param pk
	 */
	public void setPK(String pk);
	/**
	 * 描述 获取主键
	 */
	public String getPK();
	/**
	 * 描述 获取实体表名
	 */
	public String getEntityTablename();
	/**
	 * 描述 获取实体表的主键名称
	 */
	public String[] entityPKColumn();
	
	public String getEntityOrderby();
	
}
