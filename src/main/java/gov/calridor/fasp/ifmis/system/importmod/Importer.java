/*
 * Routes import work to the injected parsers by format type or file extension, or to a bean method
 * when the format names a custom handler class. Parsing and saving are separate calls. doParser or
 * doParser1 turns an uploaded stream into a list of row maps. doFileImport saves such a list and
 * returns the batch number the parser produced, while doFileImportNoinsert processes rows without
 * saving. The format reaches doParser inside the parameter map under the key "importFormatDTO",
 * and reaches the save methods as an argument.
 */
package gov.calridor.fasp.ifmis.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;

import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessResourceFailureException;

public class Importer implements IImporter {

    /**
     * Excel解析服务类
     */
    private ExcelParser excelParser;

    /**
     * XML解析服务类
     */
    private XMLParser xmlParser;
    
    /**
     * TEXT解析服务类
     */
    private TextParser textParser;
    
    /**
     * TXT解析服务类
     */
    private TXTParser txtParser;
    
    /**
     * EXCLE2007解析服务类
     */
    private Exc2007Parser exc2007parser;

    /**
     * Each parser comes from a setter; routing a type to a parser that was never set fails with
     * NullPointerException.
     */
    public void setTxtParser(TXTParser txtParser) {
        this.txtParser = txtParser;
    }

    public void setExcelParser(ExcelParser excelParser) {
        this.excelParser = excelParser;
    }

    public void setTextParser(TextParser textParser) {
        this.textParser = textParser;
    }

    public void setXmlParser(XMLParser xmlParser) {
        this.xmlParser = xmlParser;
    }
    


    public void setExc2007parser(Exc2007Parser exc2007parser) {
        this.exc2007parser = exc2007parser;
    }

    
    public long doFileImport(ImportFormatDTO importFormatDTO,List importList,List arrColumn) throws AppException,
        DataAccessResourceFailureException, HibernateException,
        IllegalStateException, SQLException, IOException {
     // Stays 0 on the custom-handler path and for unmatched types; only the parser branches assign
     // it.
     long batchNo = 0;
     // 定义了自定义处理类时，通过反射调用其方法
     if(importFormatDTO.getDefinitionclass() != null)
     {
         // The custom handler is the bean named by definitionclass. The method is the one named
         // definitionmethod with the fewest parameters, called with (format, rows, columns).
         // Lookup and reflection errors are printed and swallowed; a failure of the handler itself
         // is passed on as AppException.
         Object bpoObj = DBUtil.getBeanByName(importFormatDTO.getDefinitionclass());
         Method method = null;
         try
         {
             method = BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(),importFormatDTO.getDefinitionmethod());
         } catch(Exception e)
         {
             e.printStackTrace();
         }
         // When no method was found, for example because the lookup threw, nothing runs and 0 is
         // returned.
         if(method != null)
         {
             Object[] paras  = new Object[]{importFormatDTO,importList,arrColumn};
             try
             {
                 importList = (ArrayList) method.invoke(bpoObj,paras);
             } catch(IllegalArgumentException e)
             {
                 e.printStackTrace();
             } catch(IllegalAccessException e)
             {
                 e.printStackTrace();
             } catch(InvocationTargetException e)
             {
                 e.printStackTrace();
                 throw new AppException("0", e.getTargetException(), null);
             }
         }
     }else if("XLS".equals(importFormatDTO.getType().toUpperCase())) {
          batchNo = excelParser.doParse(importFormatDTO,importList,arrColumn);
      } 
      else if("XML".equals(importFormatDTO.getType().toUpperCase())) {
          batchNo = xmlParser.doParse(importFormatDTO,importList,arrColumn);
      } 
      else if("TXT".equals(importFormatDTO.getType().toUpperCase())) {
          batchNo = excelParser.doParse(importFormatDTO,importList,arrColumn);
      } 
      else if("TXT1".equals(importFormatDTO.getType().toUpperCase())) {
          // TXT1 rows go to TXTParser, which first deletes earlier rows of the same vchtypeid and
          // creater from the import table.
          batchNo = txtParser.doParse(importFormatDTO,importList,arrColumn);
      } 
      else {
          batchNo = 0;
      }
        return batchNo;
    }

    public List doFileImportNoinsert(ImportFormatDTO importFormatDTO,List importList,List arrColumn) throws AppException,
        DataAccessResourceFailureException, HibernateException,
        IllegalStateException, SQLException, IOException {
        // Only XLS formats are processed; every other type gets this empty list, never null.
        List reList =new ArrayList();
      if("XLS".equals(importFormatDTO.getType().toUpperCase()))
      {
          reList = excelParser.doParseNoInsert(importFormatDTO,importList,arrColumn);
      }
      return reList;
    }

    /*
     * @see gov.calridor.fasp.ifmis.system.importmod.IImporter#doParser(java.io.InputStream, java.util.Map,
     *      java.lang.String)
     */
    public List doParser(InputStream inputStream, Map tableColumnMap, String filetype)
            throws AppException {
        List importList  = null ;
        ImportFormatDTO  importFormatDTO = new ImportFormatDTO();
        // The key is read and then removed, so the map that reaches the handler or parser no
        // longer holds the format, and the map must be modifiable. A map without the key skips the
        // handler check and goes straight to the extension branches.
        importFormatDTO = (ImportFormatDTO) tableColumnMap.get("importFormatDTO");
        tableColumnMap.remove("importFormatDTO");
        if (importFormatDTO!= null && importFormatDTO.getDefinitionclass() != null)
        {
            Object bpoObj = DBUtil.getBeanByName(importFormatDTO.getDefinitionclass());
            Method method = null;
            try
            {
                // The handler method is chosen by name with the fewest parameters, the same lookup
                // as in doFileImport; an exception from the lookup is printed and leaves method
                // null.
                method = BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(),importFormatDTO.getDefinitionmethod());
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            if(method != null)
            {
                // The handler is called with (stream, map), unlike the save-time handler in
                // doFileImport, which gets (format, rows, columns).
                Object[] paras  = new Object[]{inputStream,tableColumnMap};
                try
                {
                    importList = (ArrayList) method.invoke(bpoObj,paras);
                } catch(IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch(IllegalAccessException e)
                {
                    e.printStackTrace();
                } catch(InvocationTargetException e)
                {
                    // Unlike doFileImport, a failure inside the handler is only printed here, so
                    // the caller gets null instead of an exception.
                    e.printStackTrace();
                } 
            }
        }
        else if ("xls".equals(filetype)) {
            importList =  excelParser.doParse(inputStream, tableColumnMap);
        }else if ("xlsx".equals(filetype)) {
            importList =  exc2007parser.doParse(inputStream, tableColumnMap);
        }else if ("txt".equals(filetype)) {
            // txt goes to TextParser, which picks the delimiter from the data, while txt1 goes to
            // TXTParser, which splits on tabs and reads a format code from the first line.
            importList = textParser.doParse(inputStream, tableColumnMap);
        } else if("txt1".equalsIgnoreCase(filetype))
        {
            importList = txtParser.doParse(inputStream, tableColumnMap);
        }
        return importList;
    }
    /**
     * Same routing and handler behaviour as doParser; only the xls branch differs, calling
     * excelParser.doParse1 instead of doParse.
     */
    public List doParser1(InputStream inputStream, Map tableColumnMap, String filetype)
    throws AppException {
        List importList  = null ;
        ImportFormatDTO  importFormatDTO = new ImportFormatDTO();
        importFormatDTO = (ImportFormatDTO) tableColumnMap.get("importFormatDTO");
        tableColumnMap.remove("importFormatDTO");
        if (importFormatDTO!= null && importFormatDTO.getDefinitionclass() != null)
        {
            Object bpoObj = DBUtil.getBeanByName(importFormatDTO.getDefinitionclass());
            Method method = null;
            try
            {
                method = BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(),importFormatDTO.getDefinitionmethod());
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            if(method != null)
            {
                Object[] paras  = new Object[]{inputStream,tableColumnMap};
                try
                {
                    importList = (ArrayList) method.invoke(bpoObj,paras);
                } catch(IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch(IllegalAccessException e)
                {
                    e.printStackTrace();
                } catch(InvocationTargetException e)
                {
                    e.printStackTrace();
                } 
            }
        }
        else if ("xls".equals(filetype)) {
            importList =  excelParser.doParse1(inputStream, tableColumnMap);
        }else if ("xlsx".equals(filetype)) {
            importList =  exc2007parser.doParse(inputStream, tableColumnMap);
        }else if ("txt".equals(filetype)) {
            importList = textParser.doParse(inputStream, tableColumnMap);
        } else if("txt1".equalsIgnoreCase(filetype))
        {
            importList = txtParser.doParse(inputStream, tableColumnMap);
        }
        return importList;
    }
}
