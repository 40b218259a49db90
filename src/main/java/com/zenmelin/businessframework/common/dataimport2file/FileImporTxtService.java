/*
 * Reads delimited text records from a stream and maps each field to a configured column by its
 * 1-based position. getData collects the maps. importData passes each map through analyticData and
 * save and flushes every 2000 records within one session transaction. readLine either takes one
 * physical line per record or builds records in bufferLine up to a custom line separator. A null
 * bufferLine is the shared end-of-input signal that stops both loops. setFile must run first, and
 * the reader is closed and set to null after a single read.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import com.zenmelin.framework.interceptor.ConnectorSession;
import com.zenmelin.framework.interceptor.ConnectorSessionFactory;
import com.zenmelin.managerconsole.filedataimportsetting.FDIColumn;
import com.zenmelin.managerconsole.filedataimportsetting.FDIConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class FileImporTxtService extends AbstractFileImportService{
	
	/**
	 * Reader built by setFile, using the configured encoding or the platform default when encoding
	 * is null.
	 */
	BufferedReader bis = null;
	
	/**
	 * 当前未读的行
	 */
	private StringBuffer bufferLine = new StringBuffer();
	
	/**
	 * io是否读取完毕
	 */
	private boolean ioIsOver = false;
	
	/**
	 * 行分隔符
	 */
	String linespilt = null;
	
	/**
	 * 列分隔符
	 */
	String colspilt = ",";
	
	public List getData(int ignoreRows, int endRows){
		List list = new LinkedList();
		try{
			// Skipped records still go through readLine, because only splitting on the separator
			// finds where the next record starts.
			for( int i = 0 ; i < ignoreRows && bufferLine != null ; i++)
				readLine();//忽略的数据不需要识别成map
			// endRows is exclusive here, and i also advances on blank records, so an empty line
			// counts toward the limit; the loop ends when bufferLine becomes null.
			for( int i = ignoreRows ; (endRows == -1 ||  i < endRows) && bufferLine != null ; i++){
				Map m = readLine();
				if( m == null){
					if( bufferLine == null)
						return list;
					continue;
				}
				list.add(m);
			}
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
	
	/**
	 * @return 如果已经到达io结尾  返回null
	 * @throws IOException
	 */
	private Map readLine() throws IOException {
		// With no line separator, each physical line is one record, and a null from the reader
		// sets bufferLine to null to signal the end.
		if( linespilt == null ){
			String line = bis.readLine();
			if( line == null)
				bufferLine = null;
			return readCol(line);
		}
		int index = -1;
		// Physical lines are appended without their line breaks until the separator appears. With
		// separator ";", the lines "a,1;b," and "2;" first give "a,1" and leave "b,"; the next
		// call appends "2;" and gives "b,2".
		while((index = bufferLine.indexOf(linespilt)) == -1){
			String line = bis.readLine();
			if( line == null){
				// At end of input, whatever is left in the buffer becomes the last record.
				index = bufferLine.length();
				ioIsOver = true;
				break;
			}
			bufferLine.append(line);
		}
		if( ioIsOver && index == -1){
			Map ret = readCol(bufferLine.toString());
			bufferLine = null;
			return ret;
		}
		String line = bufferLine.substring(0 , index);
		// Removes the record and its separator, so the next call starts right after them.
		bufferLine.delete(0 , index + linespilt.length());
		// Signals the end once input is exhausted and nothing is left; an empty final record then
		// reads as null.
		if( ioIsOver && bufferLine.length() == 0)
			bufferLine = null;
		return readCol(line);
	}
	
	/**
	 * @return 行为null或空时返回null
	 */
	private Map readCol(String line){
		if( line == null || line.length() == 0)
			return null;
		Map m = new CaseInsensitiveMap();
		// Pattern.quote makes the separator literal, so "|" or "." split as typed. String.split
		// drops trailing empty fields, so "a,b,," yields only two fields.
		String[] c = line.split(Pattern.quote(colspilt));
		for(int i = 0 ; i < cols.size() ; i++){
			FDIColumn f = (FDIColumn)cols.get(i);
			// A column whose index is beyond the field count is left out of the map rather than
			// given an empty value.
			if( f.getIndex() <= c.length)
				m.put(f.getCol(), c[f.getIndex() - 1]);
		}
		return m;
	}
	
	public int importData(int ignoreRows , int endRows ){
		/**
		 * 按三种类型分的分隔符进行区分
		 * 并且在导入过程竟可能的不放入内存，对于导入的数据分批提交数据，防止日志过多
		 */
		ConnectorSession session = null;
		try{
			for( int i = 0 ; i < ignoreRows && bufferLine != null ; i++)
				readLine();//忽略的数据不需要识别成map
			session = ConnectorSessionFactory.createSession();
			session.getLocalTransaction().start();//事务开始
			for( int i = ignoreRows ; (endRows == -1 ||  i < endRows) && bufferLine != null ; i++){
				Map m = readLine();
				if( m == null){
					if( bufferLine == null)
						break;
					continue;
				}
				save(analyticData(m, i));
				// Flushes whenever the record number i is divisible by 2000; the remainder is sent
				// after the loop.
				if( i % 2000 == 0 ){
					try{
						batchSave();//批量导入到数据库
						session.getLocalTransaction().release();
						session.getLocalTransaction().flush();
					}
					catch(Exception e){
						logger.warn("导入数据出错" , e);
						transactionProcessing(ignoreRows, i , session.getLocalTransaction());
					}
				}
			}
			try{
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
		insertOverLog(saveLength);
		return saveLength;
	}
	
	/**
	 * 从输入流读取
	 */
	public void setFile(InputStream reader) throws Exception {
		bis = new BufferedReader(encoding == null ? new InputStreamReader(reader) : new InputStreamReader(reader, encoding));
	}
	
	/**
	 * 设置列分隔符的时候如果出现存在在内容中出现所设置的分隔符就会出错
	 * 需要在导入数据的时候加以提醒
	 * 同时若出现即使改了分隔符逻辑上也会影响某些分隔符
	 */
	public void setColSeparator(String separator) {
		colspilt = separator;
	}
	public void setLineSeparator(String separator) {
		linespilt = separator;
	}

	//同时从导入方案中取得行、列分隔符
	public void setConfig(FDIConfig config) {
		this.config = config;
		// Replaces both separators with the plan's values; a null line delimiter switches readLine
		// to one record per physical line.
		colspilt = this.config.getDelimitercol();
		linespilt = this.config.getDelimiterline();
	}
}
