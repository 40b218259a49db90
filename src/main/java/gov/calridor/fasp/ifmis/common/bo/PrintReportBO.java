/*
 * Builds print data for report templates stored as bytes under "rptfile" in the row map that
 * PrintReportDAO returns. Every public builder first calls initNew, which loads the report engine
 * license and registers each year's data source with the engine, then loads the template into a
 * Report. The two voucher methods put the bill id into the first parameter and pick a print
 * template. They return that template and the generated grid data as Base64 strings in a
 * ReportSpecFieldDTO. getPrintVoucherReport instead fills datasets from client-sent rows and
 * returns the Report. Stream failures are logged and rethrown unchecked.
 */
package gov.calridor.fasp.ifmis.common.bo;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.DataSourceRegister;
import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.DataSetDefList;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.PrintTemplet;
import com.jiuqi.ezReport.report.PrintTemplets;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;
import com.jiuqi.sql.DBException;
import com.jiuqi.sql.FieldInfo;
import com.jiuqi.sql.FieldInfoList;
import com.jiuqi.sql.OutputDataSet;
import com.jiuqi.util.Base64;
import com.jiuqi.util.StreamException;
import com.zenmelin.framework.rpcfw.protocol.ProtocolArray;
import com.zenmelin.framework.rpcfw.protocol.ProtocolObject;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.SysConfig;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.PrintReportDAO;
import gov.calridor.framework.dao.MultiDataSource;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PrintReportBO {
	
	/**
	 * The logger for <code>PrintReportBO</code>.
	 */
	private static Log logger = LogFactory.getLog(PrintReportBO.class);
	
	/**
	 * Injected by setPrintReportDao; getReportById dereferences it, so every builder fails before
	 * injection.
	 */
	private PrintReportDAO printReportDao = null;

	public PrintReportDAO getPrintReportDao() {
		return printReportDao;
	}

	/**
	 * 获得凭证打印报表
	 * @param reportid 报表id
	 * @param billid 凭证编号
	 * @return
	 * @throws AppException
	 */
	
	public ReportSpecFieldDTO getPrintVoucherBillidReport(String reportid, String billid) throws AppException{
		ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
		// initNew must run before generation so the license is loaded and the data source names
		// the datasets refer to are registered.
		initNew();
		String templetData = null;
		Map rpt = getReportById(reportid);
		Parameter paramJQ = null;
		Report report = new Report();
		try {
			report.loadFromStream(new ByteArrayInputStream((byte [])rpt.get("rptfile")));
			Parameters paramJQs = report.getParameters();
			// Only the first parameter receives the bill id; any others are not set here.
			paramJQ = paramJQs.get(0);
			paramJQ.setValue(billid);
			
			PrintTemplets printTemplets = report.getPrintTemplets();
            if (printTemplets.size() == 0) {
                // Not a StreamException, so it reaches the caller without being logged.
                throw new RuntimeException("没有配置打印模板！");
            }
            
            // Only the first print template is used, even when several are configured.
            PrintTemplet printTemplet = printTemplets.get(0);
            byte[] templetbytes = printTemplet.getTempletData();
            templetData = Base64.byteArrayToBase64(templetbytes);
            
            // parseData may throw AppException 62004, which passes to the caller uncaught here.
            String dataTemple = parseData(report);
            
            spec.setRptdatamodel(dataTemple);
            spec.setRptprintmodel(templetData);
        }catch(StreamException e){
        	// A load failure is logged and passed on to the caller.
        	logger.error("加载报表模板出错！", e);
        	throw new RuntimeException("加载报表模板出错！", e);
        }
		
		return spec;
		
	}
	
	/**
	 * 获得凭证打印报表
	 * @param reportid 报表id
	 * @param billid 凭证编号
	 * @param tempname 打印模板名称
	 * @return
	 * @throws AppException
	 */
	
	public ReportSpecFieldDTO getPrintVoucherBillidReportWithTemp(String reportid, String billid, String tempname) throws AppException{
		ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
		initNew();
		String templetData = null;
		Map rpt = getReportById(reportid);
		Parameter paramJQ = null;
		Report report = new Report();
		try {
			report.loadFromStream(new ByteArrayInputStream((byte [])rpt.get("rptfile")));
			Parameters paramJQs = report.getParameters();
			paramJQ = paramJQs.get(0);
			paramJQ.setValue(billid);
			
			PrintTemplets printTemplets = report.getPrintTemplets();
            if (printTemplets.size() == 0) {
                throw new RuntimeException("没有配置打印模板！");
            }
            
//          从前台传过来的模板名称，循环取值. 模板名称不能重复是前提. 
            for(int i = 0; i < printTemplets.size(); i++){
            	PrintTemplet printTemplet = printTemplets.get(i);
            	// The first template whose name equals tempname is used; a null tempname throws
            	// NullPointerException here once any template exists.
            	if(tempname.equals(printTemplet.getName())){
            		byte[] templetbytes = printTemplet.getTempletData();
            		templetData = Base64.byteArrayToBase64(templetbytes);            
            		break;
            	}
            }
            // Still null means no template name matched, e.g. tempname "B" against templates "A"
            // and "C".
            if (templetData == null) {
                throw new RuntimeException("没有找到指定的打印模板！");
            }
            
            String dataTemple = parseData(report);
            
            spec.setRptdatamodel(dataTemple);
            spec.setRptprintmodel(templetData);
        }catch(StreamException e){
        	logger.error("加载报表模板出错！", e);
        	throw new RuntimeException("加载报表模板出错！", e);
        }
		
		return spec;
		
	}
	
	/**
	 * 一般模板界面打印
	 * @param reportid
	 * @param po
	 * @return
	 * @throws AppException
	 */
	
	
	public Report getPrintVoucherReport(String reportid, ProtocolObject po) throws AppException {
		initNew();
		Map rpt = getReportById(reportid);
		Report report = new Report();
		try {
			report.loadFromStream(new ByteArrayInputStream((byte [])rpt.get("rptfile")));
			DataSetDefList dataSetList = report.getDataSetDefs();
            
            // With no dataset definitions null is returned instead of the Report, so callers must
            // handle null.
            if (dataSetList.size() == 0) {
            	logger.error("该模板没有定义数据集");
                return null;
            }
           
            // Each key of po names a dataset and maps to a ProtocolArray of row objects.
            Iterator it = po.keys();
            while(it.hasNext()){
            	String key = it.next().toString();
            	//数据集定义
            	DataSetDef dataSet = dataSetList.find(key);
            	// 2: 内建数据集
            	if(dataSet.getDataSetType() != 2){
            		// A dataset that is not built-in is only logged; filling proceeds anyway.
            		logger.error("模板没有定义内建数据集");
            	}
                OutputDataSet out = dataSet.createOutputDataSet();
                FieldInfoList fields = out.getFields();
                out.open();
            	//数据集对应的数据  
            	ProtocolArray pa = po.getProtocolArray(key);
            	//数据行
            	for(int i = 0; i < pa.length(); i++){
            		ProtocolObject payReport = (ProtocolObject)pa.get(i);
            		// Each row is appended, filled field by field, then posted; out.close ends the
            		// dataset after all rows.
            		out.append();
            		//列（6: 字符串, 3: 浮点数, 5: 整数）
            		for (int p = 0; p < fields.size();p++){
            			FieldInfo field = fields.get(p);
            			// Presence is checked and values are read with the lowercase field name.
            			if(payReport.has(field.name.toLowerCase())){
            				// A present value whose field type is none of 6, 3 or 5 is left unset,
            				// unlike an absent one, which is set null.
            				if(field.type == 6){
            					out.setString(field.name, payReport.getString(field.name.toLowerCase()));
            				}else if(field.type == 3){
            					out.setDouble(field.name, payReport.getDouble(field.name.toLowerCase()));
            				}else  if(field.type == 5){
            					out.setInt(field.name, payReport.getInt(field.name.toLowerCase()));
            				}
            			}else{
            				out.setNull(field.name);
            			}
            		}
            		out.post();
            	}
                out.close();
            }
			                
		} catch (DataException e) {
			// Data and DB errors are printed and passed on to the caller.
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (DBException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (StreamException e){
			logger.error("加载报表模板出错！", e);
			throw new RuntimeException("加载报表模板出错！", e);
		}
		
		return report;
	}

	/**
	 * Returns the DAO's row map for the report id; the builders read the template bytes from its
	 * "rptfile" entry.
	 */
	public Map getReportById(String rptid){
		return printReportDao.getReportById(rptid);	
	}
	
	public void initNew() throws AppException {
		try{
			
			// Any failure here, such as a null config value at getBytes or a failed registration,
			// becomes AppException 62005; the cause is only printed to standard error.
			String jq = SysConfig.getString("jq.license");
			
			ReportGenerator.loadLicense(jq.getBytes());
			
			registerDataSource();
			
		}catch(Exception e){
            e.printStackTrace();
            throw new AppException("62005");
         }
	}
	
	/**
	 * Points every dataset at the logged-in user's data source, generates the grid data with the
	 * engine and returns it as Base64; any failure becomes AppException 62004.
	 */
	private String parseData(Report report) throws AppException{
		GridData gd = null;
        String dataTemple = null;
        
        String loginDataSource = null;
        
        try{
        	//同一公式代入登录帐套/早期年度
        	DataSetDefList dataSetArray = report.getDataSetDefs();
    		if(dataSetArray != null){
    			loginDataSource = MultiDataSource.getUserDataSource().getLoginDS();
    			for(int i = 0; i < dataSetArray.size(); i++){
    				dataSetArray.get(i).getDataSourceName();
    				// Overwriting each dataset's source name makes all queries run against the
    				// login data source, whatever the template stored.
    				dataSetArray.get(i).setDataSourceName(loginDataSource);
    			}
    		}
            gd = ReportGenerator.generateData(report);
            dataTemple = GridData.gridToBase64(gd);
        }catch(Exception e){
            e.printStackTrace();
            throw new AppException("62004");
        }
        return dataTemple;
	}
	
	private void registerDataSource() throws Exception{
		// Loading the Oracle driver class lets the driver register itself with DriverManager
		// before any connection is made.
		Class.forName("oracle.jdbc.driver.OracleDriver");
		MultiDataSource dataSource = (MultiDataSource)ServiceFactory.getBean("dataSource");
		Map dataSourceMap = MultiDataSource.getDatasources();
		Iterator it = dataSourceMap.keySet().iterator();
		// Each key from the static datasource map is registered under its own name with the
		// DataSource looked up by that key.
		while(it.hasNext()) {
			String dsName = (String)it.next();
			DataSource dataSource2 = dataSource.getDataSourceByYear(dsName);
			DataSourceRegister.registerDataSource(dsName,dataSource2,false);
		}
		
		//注册本年DS,以防万一
		DataSourceRegister.registerDataSource(MultiDataSource.getUserDataSource().getLoginDS(),dataSource,false);
	}

	public void setPrintReportDao(PrintReportDAO printReportDao) {
		this.printReportDao = printReportDao;
	}

}
