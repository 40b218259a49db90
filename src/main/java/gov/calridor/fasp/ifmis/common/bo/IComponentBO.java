package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;

public interface IComponentBO {
	/**
	 * 获取凭证类型编码
	 * 
	 * @return
	 */
	public String getVoucherTypeCode();

	/**
	 * 根据查询条件查询明细数据
	 * @param queryDetail
	 * @return
	 * @throws Exception
	 */
	public List findVou(String queryDetail) throws Exception;

	/**
	 * 根据查询条件查询主表数据
	 * @param queryMain
	 * @return
	 * @throws Exception
	 */
	public List findVouMain(String queryMain) throws Exception;

	/**
	 * 分页查询主表数据
	 * 
	 * @param queryMain
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public PaginationDTO findVouMainPage(String queryMain, PaginationDTO page) throws Exception;
	
	/**
	 * 分页查询主表数据
	 * 
	 * @param vchtypeid
	 * @param ids
	 * @param page
	 * @param caSql
	 * @return
	 * @throws Exception
	 */
	public PaginationDTO findVouMainPage(int vchtypeid, List ids,PaginationDTO page,
			String caSql) throws Exception;

	public Object merge(HashMap aggregate) throws Exception;

	public void mergeAll(List aggregateList) throws Exception;

	/**
	 * 保存
	 * 
	 * @param aggregate
	 * @return
	 * @throws Exception
	 */
	public Object persist(HashMap aggregate) throws Exception;

	/**
	 * 批量保存
	 * 
	 * @param voucherList
	 * @throws Exception
	 */
	public void persistAll(List voucherList) throws Exception;

	/**
	 * 查询
	 * 
	 * @param queryStr
	 * @return
	 * @throws Exception
	 */
	public List queryForList(String queryStr) throws Exception;

	/**
	 * 删除
	 * 
	 * @param aggregate
	 * @throws Exception
	 */
	public void remove(HashMap aggregate) throws Exception;

	/**
	 * 批量删除
	 * 
	 * @param voucherList
	 * @throws Exception
	 */
	public void removeAll(List voucherList) throws Exception;
	
	/**
	 * 获取凭证类型ID
	 * 
	 * @return
	 */
	public int getVchtypeid();
	
	/**
	 * 审核
	 * 
	 * @param aguList
	 * @return
	 * @throws Exception
	 */
	public List auditVou(List aguList) throws Exception;
	
	/**
	 * 重载填报功能
	 * @param aguList
	 * @return
	 * @throws Exception
	 */
	public List createVou(List aguList) throws Exception;
	
	/**
	 * 重载删除功能
	 * @param aguList
	 * @return
	 * @throws Exception
	 */
	public List deleteVou(List aguList) throws Exception;
	
	/**
	 * 重载作废功能
	 * @param aguList
	 * @return
	 * @throws Exception
	 */
	public List invalidVou(List aguList) throws Exception;
	
	/**
	 * 打印接口
	 * @param aguList
	 * @return
	 * @throws Exception
	 */
	public List printVou(List aguList) throws Exception;
	
	/**
	 * 打印取消接口
	 * @param aguList
	 * @return
	 * @throws Exception
	 */
	public List cancelPrintVou(List aguList) throws Exception;
	
	/**
	 * 重载修改功能
	 * @param aguList
	 * @return
	 * @throws Exception
	 */
	public List updateVou(List aguList) throws Exception;
	/**
	 * 发送审核
	 * @param vouchers
	 * @return
	 * @throws AppException
	 */
	public List sendAuditVou(List vouchers) throws AppException;
	/**
	 * 发送审核取消
	 * @param vouchers
	 * @return
	 * @throws AppException
	 */
	public List cancelSendAuditVou(List vouchers) throws AppException;
	
	/**
	 * 取消审核
	 * @param vouchers
	 * @return
	 * @throws AppException
	 */
	public List cancelAuditAction(List vouchers) throws AppException;
	/**
	 * 退回审核
	 * @param vouchers
	 * @return
	 * @throws AppException
	 */
	public List backAuidtVou(List vouchers) throws AppException;
	/**
	 * 取消退回审核
	 * @param vouchers
	 * @return
	 * @throws AppException
	 */
	public List cancelBackAuidtVou(List vouchers) throws AppException;
}
