/*
 * Imports rows from an uploaded file into a configured table. A subclass parses the file given to
 * setFile; each row then goes through analyticData for conversion and checks, save buffers it, and
 * batchSave writes the buffer in one batch insert. When a batch fails, transactionProcessing rolls
 * back and retries the buffered rows in chunks of 500, then one row at a time. Row errors, missing
 * required values and the final count all go to t_portalconimportdatalog. config, cols and ds must
 * be set before importing.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.express.Evaluator;
import com.zenmelin.framework.lts.LocalTransaction;
import com.zenmelin.framework.util.StringUtil;
import com.zenmelin.managerconsole.filedataimportsetting.FDIColumn;
import com.zenmelin.managerconsole.filedataimportsetting.FDIConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.log4j.Logger;

public abstract class AbstractFileImportService implements IFileImportService {
	 static final Logger logger = Logger.getLogger(AbstractFileImportService.class);
	/**
	 * Database time read once in the constructor and written on every log row, so all log entries
	 * of one import share it.
	 */
	public String time = null;
	/**
	 * FDIColumn list whose order fixes both the value order in save and the column order of the
	 * insert.
	 */
	List cols = null;
	FDIConfig config = null;
	DataSource ds = null;
	String encoding = "UTF-8";
	/**
	 * Insert statement built on the first batchSave call and reused after that.
	 */
	private String sql = null;
	CommonJdbcDaoSupport dao = null;
	/**
	 * Rows waiting for batchSave, each a List of values in cols order.
	 */
	LinkedList listDataBuffer = new LinkedList();
	/**
	 * Running count of rows written by batchSave and transactionProcessing.
	 */
	public int saveLength = 0;
	
	public AbstractFileImportService(){
		// Runs before setDataSource can be called, so ds is still null here; the query uses
		// Oracle's sysdate and dual.
		time = ((Map)CommonJdbcDaoSupport.instanceDao(ds).queryForList("select to_char(sysdate, 'YYYY-MM-DD HH24:MI:SS') as time from dual").get(0)).get("time").toString();
	}
	
	
	
	/**
	 * Skips as many leading rows as the configuration's title-row setting and passes -1 as the
	 * second argument to the two-argument overload.
	 */
	public List getData(){
		return getData(config.getTitlerow());		
	}
	
	 public List getData(int ignoreRows) {
        return getData(ignoreRows,-1);
     }
    

	 /**
	  * Uses the same defaults as getData: title rows from the configuration and -1 as the second
	  * argument.
	  */
	 public int importData(){
		 return importData(config.getTitlerow());
	 }
	
	public int importData(int ignoreRows){
		return importData(ignoreRows, -1);
	}
	

	public void setColumns(List cols) {
		this.cols = cols;
	}

	public void setConfig(FDIConfig config) {
		this.config = config;
	}

	public void setDataSource(DataSource ds) {
		this.ds = ds;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	 /**
	  * Every setFile overload funnels into the InputStream overload.
	  */
	 public void setFile(byte[] data) throws Exception{
		 setFile(new ByteArrayInputStream(data));
	 }
	
	
	public void setFile(File file) throws Exception {
		setFile(new FileInputStream(file));
	}

	public void setFile(String path) throws Exception {
		File f = new File(path);
		setFile(f);
	}

	
    
    /**
     * 对一行数据进行分析、计算。分析列，计算公式，计算默认值。
     */
    public Map analyticData(Map data,int index){
        // Case-insensitive, so later lookups by column name ignore case.
        Map map = new CaseInsensitiveMap();
        try{
    	for(int i = 0;i < cols.size();i++){
    		FDIColumn col = (FDIColumn)cols.get(i);
    		Evaluator el = null;
    		try{
    		     el = col.getEl();
    		}catch(Exception e){
    			logger.debug("EL获取出错",e);
    		}
    		Object val = null;
    		// A column with an expression is computed from the whole row; otherwise the raw value
    		// is taken by column name.
    		if(el != null){
    			val = col.getEl().getResult(data);
    		}else {
    			val = data.get(col.getCol());
    		}
    		if(val == null) //放入一个空的字符串，以免后面解析出错
    			val = "";
    		
    		if("int".equalsIgnoreCase(col.getType())){
    		    if(val.toString().trim().length() == 0)
    		        val = "0";
    			// Parsed as a double and then truncated, so "3.9" becomes 3 and a blank becomes 0.
    			val = new Long((long)Double.parseDouble(val.toString()));
    		}else if("long".equalsIgnoreCase(col.getType())){
    		    if(val.toString().trim().length() == 0)
    		        val = "0";
    			val = new Long((long)Double.parseDouble(val.toString()));
    		}else if("double".equalsIgnoreCase(col.getType())){
    		    if(val.toString().trim().length() == 0)
    		        val = "0";
    		    val = new Double(val.toString());
    		}
    		
    		
    		//检查用户输入是否必须
    		if(col.getColcheck().equals("1")){
    			if(val == null || val.toString().trim().length() == 0){
    				insertNullLog(col, index + 1);
    				return null;
    			} 
    		}
    		
    		map.put(col.getCol(), val);
    	}
    	return map;
        }catch(Exception e){
        	e.printStackTrace();
        	logger.warn("导入错误",e);
        	// With affairstype 2 a bad row is logged and skipped; any other value aborts the
        	// import through a RuntimeException.
        	insertErrorLog(index + 1,e);
			if(config.getAffairstype() == 2)
        	    return null;
        	else 
        		throw new RuntimeException(e);
        }
    }
	
	
	/**
	 * Ignores a null row, which analyticData returns for a rejected row.
	 */
	public void save(Map data) throws Exception{
		if(data == null)
			return ;
		List list = new ArrayList();
		for(int i = 0;i < cols.size();i++){
			FDIColumn c = (FDIColumn)cols.get(i);
			list.add(data.get(c.getCol()));
		}
		listDataBuffer.addLast(list);
	}
	
	
	
	/**
	 * The table comes from the first column only; for example, columns a and b of table T give
	 * insert into T (a,b,identification) values(?,?,0).
	 */
	protected void batchSave(){
		if(sql == null){
			FDIColumn col = (FDIColumn)cols.get(0);
			StringBuffer _sql = new StringBuffer();
			StringBuffer _val = new StringBuffer();
			_sql.append("insert into ").append(col.getTable()).append(" (").append(col.getCol());
			_val.append("values(?");
			for(int i = 1;i < cols.size();i++){
				FDIColumn c = (FDIColumn)cols.get(i);
				_sql.append(",").append(c.getCol());
				_val.append(",?");
			}
			sql = _sql.append(",identification) ").append(_val).append(",0)").toString();
		}
		dao = CommonJdbcDaoSupport.instanceDao(ds);
		dao.batchSingnalUpdate(dao,sql, listDataBuffer);
		// Counts the rows and then clears the buffer, so the next batch starts empty.
		saveLength += listDataBuffer.size();
		listDataBuffer.clear();
	}
    
	
	 /**
	  * Requires sql to have been built by batchSave. index arrives past the buffered rows and is
	  * moved back to the first of them; for example, index 1200 with 1200 rows buffered gives 0.
	  */
	 public void transactionProcessing(int ignoreRows,int index,LocalTransaction lt) throws Exception{
		 //对事务进行回滚
		 lt.rollback();
		 lt.flush();
			dao = CommonJdbcDaoSupport.instanceDao(ds);
			index = index - listDataBuffer.size();
			//将缓存中的数据分组处理，每次处理500条
			for(int i = 0; i < listDataBuffer.size();i = i + 500){
				// With 1200 buffered rows, the chunks are 0-500, 500-1000 and 1000-1200.
				List l = listDataBuffer.subList(i, i + 500 < listDataBuffer.size() ? i + 500 : listDataBuffer.size());
				try{
					dao.batchSingnalUpdate(dao, sql, l);
					lt.release();
					lt.flush();
					saveLength += l.size();
					index  = index + 500;
				}catch(Exception e){
					//将数据拆成单条，一条一条导入
					lt.rollback();
					lt.flush();
					//将每条数据放到一个集合中，并生成错误日志
					for(int j = 0;j < l.size();j++){
						try{
							dao.batchSingnalUpdate(dao, sql, l.subList(j, j+1));
							lt.release();
							lt.flush();
							saveLength += 1;
						}catch(Exception ee){
							lt.rollback();
							lt.flush();
							// The logged row number adds ignoreRows, so it counts the skipped
							// title rows too.
							insertErrorLog(ignoreRows + index + j, ee);
							lt.release();
                            logger.warn("导入第" + (ignoreRows + index + j) + "行出错",ee);
							// Only affairstype 2 lets the import continue past a failed row.
							if(config.getAffairstype() != 2)
								throw ee;
						}
					}
					index  = index + 500;
				}
			}
		 
	 }
	 
	 /**
	  * Each log row gets a fresh UUID code, the configuration name and remarks, and the shared
	  * time.
	  */
	 public void insertErrorLog(int rownum,Throwable e){
		 	CommonJdbcDaoSupport.instanceDao(ds).update("insert into t_portalconimportdatalog (code," +
		 			"configname,operation,rownumber,info,time,remark1,remark2,remark3) values(?,?,'导入出错',?,?,?,?,?,?)" 
		 			, new Object[]{StringUtil.createUUID(),config.getName(),new Integer(rownum),"第" + rownum + "行导入出错。原因：" + e.getMessage(),time,config.getRemark1(),config.getRemark2()
		 			,config.getRemark3()});
	 }
	 
	
	/**
	 * Same log layout as insertErrorLog, with a message that names the empty column.
	 */
	public void insertNullLog(FDIColumn c,int rownum){
		 	CommonJdbcDaoSupport.instanceDao(ds).update("insert into t_portalconimportdatalog (code," +
		    	"configname,operation,rownumber,info,time,remark1,remark2,remark3) values(?,?,'导入出错',?,?,?,?,?,?)" 
		    	, new Object[]{StringUtil.createUUID(),config.getName(),new Integer(rownum),"第" + rownum + "行导入出错," + c.getCol() + "是空",time,config.getRemark1(),config.getRemark2(),config.getRemark3()});
	}
	
	/**
	 * Final entry holding the total row count and no row number.
	 */
	public void insertOverLog(int rownum){
		 	CommonJdbcDaoSupport.instanceDao(ds).update("insert into t_portalconimportdatalog (code," +
		 		"configname,operation,info,time,remark1,remark2,remark3) values(?,?,'导入结束',?,?,?,?,?)" 
		 		, new Object[]{StringUtil.createUUID(),config.getName(),"共导入" + rownum + "行",time,config.getRemark1(),config.getRemark2(),config.getRemark3()});
	}
}
