/*
 * Turns a delimited text upload into a list of row maps keyed by column code. It first pairs each
 * table column with a zero-based field index from the format items. It then skips the first line,
 * picks the delimiter from the second line, and parses that line and every later one as data. The
 * map passed in must hold "columns" (a ColumnDTO list) and "importformatitemlist" (an
 * ImportFormatItemDTO list).
 */
package gov.calridor.fasp.ifmis.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sf.hibernate.HibernateException;

import org.springframework.dao.DataAccessResourceFailureException;

public class TextParser implements IParser {

    public List doParse(InputStream inputStream,Map tableColumnMap) throws AppException {
        System.currentTimeMillis();
        List tableColumnList = (List) tableColumnMap.get("columns");
        List importFormatItemList = (List) tableColumnMap.get("importformatitemlist");
        //存储循环的返回的整个集合
        List rtnList = new ArrayList();
        //获得数据的格式的数组
        String arrColumn[][] = new String[tableColumnList.size()][2];
        for (int i = 0; i < tableColumnList.size(); i++) {
            ColumnDTO columnDTO = (ColumnDTO) tableColumnList.get(i);
            for (int j = 0; j < importFormatItemList.size(); j++) {
                ImportFormatItemDTO importFormatItemDTO = 
                    (ImportFormatItemDTO) importFormatItemList.get(j);
                if (columnDTO.getColumnid() == importFormatItemDTO.getFieldid()) {
                    // Format positions are 1-based, so columnname 3 becomes index "2". A column
                    // that no item matches keeps null here and makes parseInt fail while reading
                    // rows; when several items match, the last one wins.
                    arrColumn[i][0] = String.valueOf(importFormatItemDTO.getColumnname() - 1);
                    arrColumn[i][1] = columnDTO.getColumncode();
                }
            }
        }
        try {
                InputStreamReader ir = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(ir);
                String line = null;
                //解析时使用的分割的符号
                String spliter = null;
                int row = 1;
                //获取的文本的一个数组的形式
                String[] lineArray = null;
                //map中放的是一条数据的列表
                HashMap map = null;
                //存放的是列字段以及列的值
                String field = null;
                String tmpvalue = null;
                Pattern pattern = null;
                while ((line = br.readLine()) != null) {
                    // The first line is skipped without being looked at.
                    if (row == 1) {
                        row++;
                        continue;
                    } else if(row == 2) {
                        //分割符
                        if (line.indexOf("|") > 0) {
                            spliter = "\\|";
                        }
                        if (line.indexOf("\t") > 0) {
                            spliter = "\t";
                        }
                        if (spliter == null && line.indexOf(",") > 0) {
                            spliter = ",";
                        }
                        if ((spliter == null || ",".equals(spliter)) && line.indexOf(";") > 0) {
                            spliter = ";";
                        }
                    
                        // With no delimiter found, reading stops and the rows gathered so far,
                        // here none, are returned.
                        if(spliter == null) break;  //终止进入循环体，即解析
                        //建立解析的模式
                        pattern = Pattern.compile(spliter);
                        // The second line then falls through and is parsed as the first data row.
                        row++;
                    }
                            //将读取的一条数据传入到lineArray 数组中
                            lineArray = pattern.split(line, -1);
                            //初始化一个新的Map对象，映射的列的字段和值
                            map = new HashMap();
                            //循环开始组装map对象 
                            for (int i = 0; i < arrColumn.length; i++) {
                                // Column codes are used as map keys unchanged, with no case
                                // conversion.
                                field = arrColumn[i][1];
                                // A line with fewer fields than a mapped index throws
                                // ArrayIndexOutOfBoundsException. Trailing empty fields are
                                // kept (split limit -1) and read as "".
                                tmpvalue = String.valueOf(lineArray[Integer.parseInt(arrColumn[i][0])]);
                                //放入到map中
                                map.put(field, tmpvalue);
                            }
                            rtnList.add(map);
                }
                // The readers are closed only on the normal path; on an IOException the error is
                // printed and the rows read so far are returned.
                br.close();
                ir.close();
            return rtnList;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rtnList;
        
    }
    
    public long doParse(ImportFormatDTO importFormatDTO,List importList,List arrColumn) throws AppException,
    DataAccessResourceFailureException, HibernateException,
    IllegalStateException, SQLException, IOException {
    return 0;
}
    
    

    public List doParseNoInsert(ImportFormatDTO importFormatDTO,List importList,List arrColumn) throws AppException,
    DataAccessResourceFailureException, HibernateException,
    IllegalStateException, SQLException, IOException {
        return null;
    }
}
