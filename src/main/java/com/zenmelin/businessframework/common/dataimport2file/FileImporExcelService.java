/*
 * Reads the first sheet of an Excel 2003 workbook and turns each row into a case-insensitive map
 * from configured column names to text values. getData returns these maps. importData passes each
 * one through analyticData and save, and sends batches to the database within one session
 * transaction. setFile must be called first, because it builds the sheet. getData and importData
 * both close the stream and set it to null, so each setFile call supports one read. The rowIndex
 * field carries the current row from the loops into readLine.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import com.zenmelin.framework.interceptor.ConnectorSession;
import com.zenmelin.framework.interceptor.ConnectorSessionFactory;
import com.zenmelin.managerconsole.filedataimportsetting.FDIColumn;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * excel文件转换服务类   格式：2003
 */
public class FileImporExcelService extends AbstractFileImportService{
	
	/**
	 * Sheet 0 of the workbook built by setFile; the loops and readLine read rows from it.
	 */
	HSSFSheet st = null;
	
	/**
	 * Stream given to setFile; it is closed and set to null once getData or importData finishes,
	 * so reading again needs another setFile call.
	 */
	InputStream bis = null;
	
	/**
	 * Current zero-based row; both loops advance it and readLine reads the row it points at.
	 */
	int rowIndex = 0;
	
	public List getData(int ignoreRows, int endRows){
		List list = new LinkedList();
		try{
			// getLastRowNum is the last zero-based row index and the bound is inclusive, so for
			// rows 0..9, getData(1, -1) reads rows 1 through 9 and returns nine maps.
			if( endRows == -1 ||  endRows > st.getLastRowNum() )//最大行
				endRows = st.getLastRowNum();
			if( ignoreRows > endRows )//开始大于结束不进行解析
				return list;
			for( rowIndex = ignoreRows ; rowIndex <= endRows ; rowIndex++ )
				list.add(readLine());
		}
		catch(IOException e){
			e.printStackTrace();
		}
		finally{
			try{
				bis.close();
			}
			catch(IOException e){
				e.printStackTrace();
			}
			bis = null;
		}
		return list;
	}
	
	private Map readLine() throws IOException {
		return readCol(st.getRow(rowIndex));
	}
	
	/**
	 * A missing physical row gives an empty map rather than null, so the caller gets exactly one
	 * map per row index.
	 */
	private Map readCol(HSSFRow row){
		Map m = new CaseInsensitiveMap();
		if(row == null)
			return m;
		HSSFCell cell = null;
		for(int i = 0 ; i < cols.size() ; i ++){
			Object value = "";
			// Configured indexes start at 1 while POI cells start at 0, so column index 3 reads
			// cell 2.
			cell = row.getCell(((FDIColumn)cols.get(i)).getIndex() - 1 );
			if( cell != null ){
				 switch (cell.getCellType()){//@todo 需要完善或修改
					case HSSFCell.CELL_TYPE_FORMULA:
						try{
							// A formula with a text result keeps the text; an empty or non-text
							// result falls back to its number, formatted by plain concatenation,
							// so 5 becomes "5.0".
							if( cell.getStringCellValue().equals(""))
								value = cell.getNumericCellValue() + "";
							else
								value = cell.getStringCellValue();
						}
						catch(Exception e){
							value = cell.getNumericCellValue() + "";
						}
						break;
					case HSSFCell.CELL_TYPE_NUMERIC:
						if(HSSFDateUtil.isCellDateFormatted(cell)){//判断日期类型
					    	Date date = cell.getDateCellValue();  
					    	if(date != null){
					    		value = new SimpleDateFormat("yyyy-MM-dd").format(date);
					    	} else{
					    		value =null;
					    	}
						} else{//否
							// Up to seven decimals and no trailing zeros: 3.0 gives "3" and
							// 1.23456789 gives "1.2345679".
							value = new DecimalFormat("0.#######").format(cell.getNumericCellValue());
						}
						break;
					case HSSFCell.CELL_TYPE_STRING:
						value = cell.getStringCellValue();
						break;
					case HSSFCell.CELL_TYPE_BLANK:
						value = "";
						break;
					case HSSFCell.CELL_TYPE_ERROR:
						value = "";
						break;
					case HSSFCell.CELL_TYPE_BOOLEAN:
						// Booleans are stored as Y or N.
						value =  cell.getBooleanCellValue()?"Y":"N";
						break;
					default:
						value ="";
				}
			}
			m.put(((FDIColumn)cols.get(i)).getCol(), value);
		}
		return m;
	}
	
	public int importData(int ignoreRows , int endRows ){
		//excel在内存中导入
		ConnectorSession session = null;
		try{
			session = ConnectorSessionFactory.createSession();
			session.getLocalTransaction().start();//事务开始
			if( endRows == -1 ||  endRows > st.getLastRowNum() )
				endRows = st.getLastRowNum();
			if( ignoreRows > endRows )//起始位置大于结束位置直接返回不读取
				return 0;
				
			for( rowIndex = ignoreRows ; rowIndex <= endRows ; rowIndex++ ) {
				save(analyticData(readLine(),  rowIndex));
				// Row indexes divisible by 2000 trigger a flush, at rows 0, 2000, 4000 and so on;
				// when ignoreRows is 0, the first flush holds a single row.
				if( rowIndex % 2000 == 0 ){
					try{
						batchSave();//批量导入到数据库
						session.getLocalTransaction().release();
						session.getLocalTransaction().flush();
					}
					catch(Exception e){
						logger.warn("导入数据出错" , e);
						// A failed batch is logged and passed to transactionProcessing with the
						// range read so far, and the loop goes on instead of aborting.
						transactionProcessing(ignoreRows, rowIndex , session.getLocalTransaction());
					}
				}
					
			}
			try{
				// Sends the rows saved since the last multiple of 2000.
				batchSave();
				session.getLocalTransaction().release();
				session.getLocalTransaction().flush();
			
			}
			catch(Exception e){
				logger.warn("导入数据出错" , e);
				transactionProcessing(ignoreRows, endRows - ignoreRows , session.getLocalTransaction());
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			// Any other failure, including one from reading or saving a row, rolls back the
			// session transaction.
			if(session != null){
				try{
					session.getLocalTransaction().rollback();
				}
				catch (SQLException e1){
					e1.printStackTrace();
				}
			}
		}
		finally{
			if( session != null )
				session.close();
			try{
				bis.close();
			}
			catch(IOException e){
				e.printStackTrace();
			}
			bis = null;
		}
		// Runs after the finally block, so the completion log is written with saveLength even when
		// the import failed.
		insertOverLog(saveLength);//生成日志
		return saveLength;
	}
	
	/**
	 * 从输入流读取
	 */
	public void setFile(InputStream reader) throws Exception {
		bis = reader;
		HSSFWorkbook wb = new HSSFWorkbook(reader);
		//目前只读取第一页的数据
		st = wb.getSheetAt(0);
	}
		
}
