package gov.calridor.fasp.ifmis.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;

import org.springframework.dao.DataAccessResourceFailureException;

/**
 * 导入文件解析及保存接口
 */
public interface IParser {

	
	/**
	 * 保存导入数据
	 * @param importFormatDTO
	 * @param importList
	 * @param arrColumn
	 * @return 批次号
	 * @throws AppException
	 * @throws DataAccessResourceFailureException
	 * @throws HibernateException
	 * @throws IllegalStateException
	 * @throws SQLException
	 * @throws IOException
	 */
	public long doParse(ImportFormatDTO importFormatDTO,List importList,List arrColumn) throws AppException,
			DataAccessResourceFailureException, HibernateException,
			IllegalStateException, SQLException, IOException;

	/**
	 * 处理导入数据但不插入
	 * @param importFormatDTO
	 * @param importList
	 * @param arrColumn
	 * @return
	 * @throws AppException
	 * @throws DataAccessResourceFailureException
	 * @throws HibernateException
	 * @throws IllegalStateException
	 * @throws SQLException
	 * @throws IOException
	 */
	public List doParseNoInsert(ImportFormatDTO importFormatDTO,List importList,List arrColumn) throws AppException,
			DataAccessResourceFailureException, HibernateException,
			IllegalStateException, SQLException, IOException;

    /**
     * 解析文件流
     * @param inputStream 
     * @param paramMap 
     * @return List
     * @throws AppException
     */
    public List doParse(InputStream inputStream, Map paramMap) throws AppException;

       
}
