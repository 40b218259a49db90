/*
 * IParser implementation that Importer.doFileImport selects for the XML type, using the long from
 * the save-form doParse as the batch number.
 */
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
 * XML解析及保存类
 */
public class XMLParser implements IParser {

    /**
     * Importer.doParser has no file-type branch that calls this stream form.
     */
    public List doParse(InputStream inputStream, Map tableColumnMap) throws AppException
    {
        return null;
    }
    /**
     * Importer.doFileImportNoinsert routes only XLS formats, so it never calls this method.
     */
    public List doParseNoInsert(ImportFormatDTO importFormat,List importList,List arrColumn) throws AppException,
        DataAccessResourceFailureException, HibernateException,
        IllegalStateException, SQLException, IOException {
        return null;
    }

    public long doParse(ImportFormatDTO importFormat,List importList,List arrColumn) throws AppException,
        DataAccessResourceFailureException, HibernateException,
        IllegalStateException, SQLException, IOException {
        return 0;
    }
}
