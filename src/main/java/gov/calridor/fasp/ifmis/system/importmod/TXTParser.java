/*
 * Reads tab-separated text uploads into row maps and saves such rows with batch numbers, bill ids
 * and default values. The stream form takes a format code from the first line, asks ImportDAO for
 * that format's field order, and maps each data line's fields to lower-cased field names. The save
 * form deletes earlier rows for the first row's vchtypeid and creater, then numbers the rows from
 * the sequence s_importbatchno. It fills blank columns from the format's defaults via the
 * dictionary service and finally hands all rows to importDAO.evaluateColumns. Both importDAO and
 * dicService must be injected before use.
 */
package gov.calridor.fasp.ifmis.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.system.importmod.dao.ImportDAO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import net.sf.hibernate.HibernateException;

import org.springframework.dao.DataAccessResourceFailureException;

public class TXTParser implements IParser {
    //业务数据 复合表 操作dao
    private ImportDAO importDAO;

    private IDictionaryService dicService = null;

    public void setImportDAO(ImportDAO importDAO) {
        this.importDAO = importDAO;
    }
    
    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }

    public List doParse(InputStream inputStream,Map tableColumnMap) throws AppException {
        List list = new ArrayList();
        BufferedReader br = null;
        try {
                // No charset is given, so the reader decodes with the platform default encoding.
                InputStreamReader isr = new InputStreamReader(inputStream);
                br = new BufferedReader(isr);
                String line = null;
                String spliter = "\t";
                Pattern pattern = null;
                String[] lineArray = null;
                int i;
                int row = 1;
                // 首行的前4个字符为导入格式编号
                String mess = br.readLine();
                // An empty stream leaves mess null, and a first line under 4 characters throws
                // StringIndexOutOfBoundsException; either one aborts the parse.
                String formate = mess.substring(0, 4);
                
                List tableColumnList = (List) tableColumnMap.get("arrColumn");
                // Each entry is a map whose "field" value names the column at that position; entry
                // i is paired with field i of every data line.
                List columList = importDAO.queryImportIndex(formate);
                while ((line = br.readLine()) != null) {
                    
                    // The first line after the format line is split but never stored, so it acts
                    // as a header row.
                    if (row == 1) {
                        pattern = Pattern.compile(spliter);
                        lineArray = pattern.split(line);
                        row++;
                    } else {
                        pattern = Pattern.compile(spliter);
                        lineArray = pattern.split(line);
                        Map map = new HashMap();
                        // Every table column from the map's "arrColumn" list is preset to "", so
                        // columns missing from the line still appear as keys.
                        for (i = 0; i < tableColumnList.size(); i++) {
                            ColumnDTO columnDTO = (ColumnDTO) tableColumnList.get(i);
                            map.put(columnDTO.getColumncode(), "");
                        }
                        // split without a limit drops trailing empty fields, so "a\tb\t\t" gives
                        // two fields and later columns keep their "" preset; a line with more
                        // fields than columList entries throws IndexOutOfBoundsException.
                        for (i = 0; i < lineArray.length; i++) {
                            Map columMap = (Map)columList.get(i);
                            
                            map.put(((String) columMap.get("field")).toLowerCase(), lineArray[i]);
                        }
                        list.add(map);

                    }
                }
                // On an IOException no rows are returned; the read error is passed on.
        } catch (IOException e) {
            throw new RuntimeException("Failed to read import file", e);
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped reader and stream; the stream
                // is closed directly only when the reader was never built.
                if (br != null) {
                    br.close();
                } else {
                    inputStream.close();
                }
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
        return list;
    }

    public long doParse(ImportFormatDTO importFormatDTO,List importList,List arrColumn) throws AppException,
        DataAccessResourceFailureException, HibernateException,
        IllegalStateException, SQLException, IOException {
        System.currentTimeMillis();
        
        // First remove dirty data on import table with the same vchtypeid  & creater
        HashMap hm = (HashMap)importList.get(0);
        // The whole batch is cleaned using the first row's values, so importList must not be
        // empty; a missing key becomes the text "null".
        String vchtypeid = String.valueOf(hm.get("vchtypeid"));
        String creater = String.valueOf( hm.get("creater"));
        String fromtablecode = importFormatDTO.getFromtablecode();
        
        cleanDirtyImportData(importFormatDTO,vchtypeid,creater);
        //更新批次号
         long batchNo = Long.parseLong(String.valueOf(importDAO
         .getSequence("s_importbatchno")));
        
         // 根据批次号生成单据号前缀
         long billIdBatch = batchNo*1000L;
        // billid is batchNo*1000 + i, so batch 57 gives 57000, 57001 and so on. Each further 1000
        // rows take their ids from a new number of the sequence, so ids stay clear of other batches.
        for (int i=0;i<importList.size();i++) {
            if (i > 0 && i % 1000 == 0) {
                // Example: if the sequence returns 58 at i = 1000, billIdBatch becomes 57000, so
                // rows 1000 to 1999 get ids 58000 to 58999.
                billIdBatch = importDAO.getSequence("s_importbatchno")*1000L - i;
            }
            HashMap hmVou = (HashMap)importList.get(i);
            //更新批次号、导入表中的表名、billid,处理默认值
            hmVou.put("batchno",new StringBuffer().append(batchNo).append("").toString());
            hmVou.put("fromtablecode",fromtablecode);
            hmVou.put("billid",new StringBuffer().append(billIdBatch + i).append("").toString());
            // Defaults have the form "code=value,code=value", and the code part is lower-cased.
            String defaultvalues = importFormatDTO.getDefaultvalue();
            //获取字段默认值
            if(null != defaultvalues && !"".equals(defaultvalues.trim())) {
                 StringTokenizer defaultvalue = new StringTokenizer(defaultvalues,",");
                 while(defaultvalue.hasMoreTokens()) {
                     String codevalues = defaultvalue.nextToken();
                     //如果字段默认值参数不为空
                     if(!"".equals(codevalues)) {
                         //获取默认值引用字典的code和item=value值
                         StringTokenizer codevalue = new StringTokenizer(codevalues,"=");
                         String code = codevalue.nextToken().toLowerCase();
                         // A pair without "=" throws NoSuchElementException here, which ends the
                         // save.
                         String value = codevalue.nextToken();
                         //如果导入表中已经有默认值设置参数默认值无效
                         String newValue = (String)hmVou.get(code);
                         // Only blank or absent columns receive a default; a value read from the
                         // file wins.
                         if(null != newValue && !"".equals(newValue.trim())) {
                             continue;
                         }
                         //获取字典定义信息
                         ColumnDTO columnDTO = dicService.findColumnByColumnCode(fromtablecode, code.trim());
                         // The column's source table decides whether value is stored as typed or
                         // looked up as an element code.
                         String sourcetable = columnDTO.getSourcetable();
                         //没有引用表时直接使用默认值
                         if( null == sourcetable || "".equals(sourcetable.trim())) {
                             hmVou.put(code,value);
                         } else {
                             //获取引用字段item信息
                             CommonElementDTO commonElementDTO = dicService.findElementInfoByCode(columnDTO.getSourceelement(), value);
                             // When the element has no item with that code, nothing is written and
                             // the column stays blank.
                             if(null != commonElementDTO) {
                                // bdglevel keeps the code as typed once it resolves; every other
                                // referencing column stores the item's id, so pair x=12 stores the
                                // id of the item with code 12.
                                if ("bdglevel".equals(code.toLowerCase())) {
                                    hmVou.put(code,value);
                                } else {
                                    hmVou.put(code,commonElementDTO.getItemid().toString());
                                }
                             }
                         }
                     }
                 }
             }
        }
        //将导入表中所有用公式替换
        importDAO.evaluateColumns(importList,arrColumn);
        System.currentTimeMillis();
        return batchNo;
    }

    /**
     * 
     * 得到字段的字符串
     * 
     * @param columnList
     * @return
     */
    public String getColumnString(List columnList) {
        // Example: columns with codes a, b and c give "a,b,c"; an empty list gives "".
        StringBuffer columnString = new StringBuffer();
        for (int i = 0; i < columnList.size(); i++) {
            ColumnDTO columnDTO = (ColumnDTO) columnList.get(i);
            if (i > 0) {
                columnString.append(new StringBuffer().append(",").append(columnDTO.getColumncode())
                        .toString());
            } else {
                columnString.append(columnDTO.getColumncode());
            }
        }
        return columnString.toString();
    }
    
    
    /**
     * clean dirty Import data to keep the Import table clean
     * 
     * @param importFormatDTO
     * @param vchtypeid
     * @param creater
     * @throws AppException
     */
    private void cleanDirtyImportData(ImportFormatDTO importFormatDTO,String vchtypeid,String creater) throws AppException{
        // Example: vchtypeid 12 and creater 7 give a delete from the format's fromtablecode where
        // t.vchtypeid = 12 and t.creater = 7; both values pass through toNumericLiteral first.
        String sql = new StringBuffer().append(" delete from ")
        .append(importFormatDTO.getFromtablecode())
        .append(" t ").append("where t.vchtypeid = ")
        .append(toNumericLiteral(vchtypeid)).append(" and ").append(" t.creater = ")
        .append(toNumericLiteral(creater)).toString();
        importDAO.deleteImport(sql);
    }

    /**
     * Returns the trimmed text when BigDecimal accepts it, so " 42 " gives "42". Null or
     * non-numeric text gives the SQL literal null, and since t.vchtypeid = null is never true in
     * SQL, that delete removes no rows.
     */
    private static String toNumericLiteral(String value) {
        if (value != null) {
            String trimmed = value.trim();
            try {
                new BigDecimal(trimmed);
                return trimmed;
            } catch (NumberFormatException e) {
                // 非数值时按空值处理
            }
        }
        return "null";
    }

    
    public List doParseNoInsert(ImportFormatDTO importFormatDTO,List importList,List arrColumn) throws AppException,
    DataAccessResourceFailureException, HibernateException,
    IllegalStateException, SQLException, IOException {
        return null;
    }
}
