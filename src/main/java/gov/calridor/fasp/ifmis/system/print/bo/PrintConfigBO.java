package gov.calridor.fasp.ifmis.system.print.bo;

import gov.calridor.fasp.ifmis.system.print.dao.PrintConfigDao;
import gov.calridor.fasp.ifmis.system.print.dto.PrintDTO;
import gov.calridor.fasp.ifmis.system.print.dto.SealDTO;

import java.util.List;

/**
 * Thin facade over PrintConfigDao. Every method hands straight through, so printConfigDao must be
 * set with setPrintConfigDao before any call, or the call throws NullPointerException.
 */
public class PrintConfigBO {
	private PrintConfigDao printConfigDao=null;
	
	
	
	/**
	 * 查询已经配置的打印设置
	 * @param linkname linkname
	 * @return List
	 */		
	
	public List findPrintConfigList(String linkname) {
		// Rows come back as column-name maps from queryForList, not as PrintDTO objects.
		return printConfigDao.findPrint(linkname);
	}
	
	/**
	 * 根据链接和报表编号查询已经配置的打印设置
	 * @param linkname linkname  reportid
	 * @return List
	 */		
	
	public List findPrintByConditionset(String linkname,String reportid) {
		return printConfigDao.findPrintByCondition(linkname,reportid);
	}	
	
	
	/**
	 * 查询可以配置的全部报表信息
	 * @param 无 
	 * @return List
	 */		
	
	public List findAllReportSet() {
		return printConfigDao.findAllReport();
	}
	
	/**
	 * 查询全部公章信息
	 * @param 无 
	 * @return List
	 */		
	
	public List findAllReportSealNameSet() {
		return printConfigDao.findAllSealName();
	}	
	/**
	 * 增加打印设置，返回传入的打印设置对象
	 * @param printDTO printDTO
	 * @return PrintDTO
	 */		
	public PrintDTO addPrintConfigSet( PrintDTO printDTO) {
		// Returns the same object it was given. No generated key or database value is read back.
		return printConfigDao.addPrintConfig(printDTO);
	}
	
	
	/**
	 * 删除打印设置
	 * @param linkname linkname
	 */		
	public void delPrintConfigSet( String linkname) {
		// Removes every print setting for the link, whatever its report id.
		printConfigDao.delPrintDTO(linkname);
	}
	
	
	/**
	 * 查询打印盖章设置
	 * @param linkname linkname
	 * @param reportid reportid
	 * @return List
	 */		
	public List findPrintConfigSeal(String linkname,String reportid) {
		return printConfigDao.findSeal(linkname,reportid);
	}
	
	/**
	 * 增加打印盖章设置，返回传入的盖章设置对象
	 * @param sealDTO sealDTO
	 * @return SealDTO
	 */		
	public SealDTO addPrintConfigSealSet( SealDTO sealDTO) {
		// Plain insert. No check is made here for an existing seal row on the same link and
		// report.
		return printConfigDao.addPrintConfigSeal(sealDTO);
	}
	

	/**
	 * 删除已经设置过的打印盖章
	 * @param String linkname，String reportid
	 * @return 无
	 */		
	public void delSealSet( String linkname,String reportid) {
		printConfigDao.delSealDTO(linkname,reportid);
	}
	
	
	
	
	/**
	 * 查询引擎为2的报表信息
	 * @param 无 
	 * @return List
	 */		
	
	public List findLtReportSet() {
		return printConfigDao.findLtReportSet();
	}
	
	public PrintConfigDao getPrintConfigDao() {
		return printConfigDao;
	}

	public void setPrintConfigDao(PrintConfigDao printConfigDao) {
		this.printConfigDao = printConfigDao;
	}
	
	
}
