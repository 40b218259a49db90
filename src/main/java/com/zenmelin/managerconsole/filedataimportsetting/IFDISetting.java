package com.zenmelin.managerconsole.filedataimportsetting;

import java.util.HashMap;
import java.util.List;

/**
 * <p>Description: 设置文件数据导入</p>
 */
public interface IFDISetting {
  
  public List load();
  public FDIConfig loadByCode(String code);
  public List loadCols(String pcode);
  public FDIColumn loadCol(String code);
	
  public boolean save(HashMap config);
  public boolean saveCol(HashMap config);
  
  public boolean updateConfig(HashMap config);
  public boolean updataColConfig(HashMap config);

	/**
	 * 删除指定虚拟表的配置
	 * @param code 编号
	 * @return 删除是否成功
	 */
	public boolean removeConfig(String code);

	/**
	 * 删除指定虚拟列表的配置
	 * @param code 编号
	 * @return 删除是否成功
	 */
  public boolean removeColConfig(String code);

}
