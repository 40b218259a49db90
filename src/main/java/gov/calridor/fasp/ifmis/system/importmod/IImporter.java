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
 * Rows pass between these methods as Lists of Maps keyed by column code. doParser builds them from
 * a stream, doFileImport saves them and returns a batch number, and doFileImportNoinsert processes
 * them without inserting.
 */
public interface IImporter {

    /**
     * 解析导入文件
     * 
     * @param inputStream 文件流
     * @param paramMap 导入信息实例
     * @param postFix 文件类型
     * @return List 返回结果集（Map类型）
     */
    public List doParser(InputStream inputStream, Map paramMap, String postFix)
            throws AppException;

    /**
     * 执行文件导入
     * @param importFormatDTO 导入格式定义
     * @param importList 需要进行导入的列表
     * @param arrColumn 目标表
     * @throws AppException, DataAccessResourceFailureException,HibernateException,
     *             IllegalStateException, SQLException, IOException
     * @return 操作批次号
     */
    public long doFileImport(ImportFormatDTO importFormatDTO, List importList, List arrColumn)
            throws AppException, DataAccessResourceFailureException, HibernateException,
            IllegalStateException, SQLException, IOException;

    /**
     * 执行excel文件导入
     * @param importFormatDTO 导入格式定义
     * @param importList 需要进行导入的列表
     * @param arrColumn 目标表
     * @throws AppException, DataAccessResourceFailureException,HibernateException,
     *             IllegalStateException, SQLException, IOException
     * @return 返回 List
     */
    public List doFileImportNoinsert(ImportFormatDTO importFormatDTO, List importList,
            List arrColumn) throws AppException, DataAccessResourceFailureException,
            HibernateException, IllegalStateException, SQLException, IOException;
}
