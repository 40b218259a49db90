/*
 * Reads the first sheet of an .xlsx workbook into a list of row maps keyed by field code, using
 * the "columns" and "importformatitemlist" entries of tableColumnMap to tie spreadsheet columns to
 * fields. Both parse methods follow the same path: they build a column table, walk the rows from
 * the second one on, and normalise each cell's text or number. They then check length, sign,
 * required values and code-table existence through inherited helpers, gathering errors in an
 * ordered map keyed "row,column" that is appended last with an "errorInfo" marker. doParse1 also
 * writes each row's errors into a yellow cell at the row's end, skips existence checks for the
 * fields named in "specialcols", and stores the annotated workbook through the upload service.
 */
package gov.calridor.fasp.ifmis.system.importmod;

import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.ifmis.system.upload.service.UploadService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * 类功能说明: excel2007文件解析
 */
public class Exc2007Parser extends ExcelParser {

	/**
	 * 功能说明：解析
	 * 输入参数：InputStream excelFileInputStream, Map tableColumnMap
	 * 输出参数：List
	 */
	public List doParse(InputStream excelFileInputStream, Map tableColumnMap) throws AppException {
		// If the workbook cannot be opened, the stream is closed and the read error is thrown
		// to the caller.
		XSSFWorkbook wb = null;
		// rowLen holds getLastRowNum, the zero-based index of the last row, and is used below to
		// tell a gap inside the sheet from the end of the data.
		int rowLen = 0;// 行数
		XSSFSheet sheet = null;
		try {
			wb = new XSSFWorkbook(excelFileInputStream);
			sheet = wb.getSheetAt(0);
			rowLen = sheet.getLastRowNum();// 取得行数
		} catch (IOException ioexp) {
			ioexp.printStackTrace();
			try {
				excelFileInputStream.close();
			} catch (IOException closeexp) {
				closeexp.printStackTrace();
			}
			throw new RuntimeException(ioexp);
		}
		// With grouping off, numeric cells become plain digit strings, e.g. 1234567.5 gives
		// "1234567.5" rather than "1,234,567.5", so the length and sign checks below count only
		// digits, sign and decimal point.
		NumberFormat numFormat = NumberFormat.getInstance();
		numFormat.setGroupingUsed(false);
		// 字段表信息
		List tableColumnList = (List) tableColumnMap.get("columns");
		// 字段配置信息
		List importFormatItemList = (List) tableColumnMap.get("importformatitemlist");
		List rtnList = new ArrayList();
		// Insertion order is kept, so errors come out in the order cells were read; because keys
		// are "row,column", a later error on the same cell replaces an earlier one.
		HashMap errorMap = new LinkedHashMap();// 错误Map
		HashMap nullAbleMap = new HashMap();// 是否允许为空标识
		HashMap isNegativeMap = new HashMap();// 判断是否为负数标识
		// Each entry of arrColumn is [zero-based column index as a string, field code, ColumnDTO],
		// in the same order as the "columns" list.
		Object[][] arrColumn = new Object[tableColumnList.size()][3];// 列号，字段，字段对象
		ColumnDTO columnDTO = null;
		ImportFormatItemDTO importFormatItemDTO = null;
		// 根据导入配置，分离出列号和字段
		for (int i = 0; i < tableColumnList.size(); i++) {
			columnDTO = (ColumnDTO) tableColumnList.get(i);
			for (int j = 0; j < importFormatItemList.size(); j++) {
				importFormatItemDTO = (ImportFormatItemDTO) importFormatItemList.get(j);
				// nullAbleMap and isNegativeMap are filled from every format item on each pass of
				// the outer loop; repeated puts for the same field id only overwrite with the same
				// value.
				nullAbleMap.put(new Integer(importFormatItemDTO.getFieldid()), importFormatItemDTO.getNullable());
				if (importFormatItemDTO.getIsnegative() != null) {
					isNegativeMap.put(new Integer(importFormatItemDTO.getFieldid()), importFormatItemDTO.getIsnegative());
				}
				// Precondition: every column needs a format item with the same field id, otherwise
				// its arrColumn entry stays null and Short.parseShort(null) below throws, which
				// the catch turns into a RuntimeException.
				if (columnDTO.getColumnid() == importFormatItemDTO.getFieldid()) {
					arrColumn[i][0] = (importFormatItemDTO.getColumnname() - 1) + "";// 列号1-a->0,2-b->1
					arrColumn[i][1] = columnDTO.getColumncode();// 字段
					arrColumn[i][2] = columnDTO;
				}
			}
		}
		// 读取excel，逐行逐列的读取(第一行为列名，跳过);
		try {
			// The loop has no bound and ends only at the break below, on the first missing row
			// past rowLen, so a missing row inside the sheet is passed over without ending the
			// read.
			for (int i = 1; true; i++) {
				XSSFRow row = sheet.getRow(i);
				// A row that POI holds no record for, but that lies at or before the last row, is
				// skipped by this empty branch.
				if (row == null && i <= rowLen) {

				} else {
					if (row == null && i > rowLen) {
						break;
					}
					HashMap map = new HashMap();// 一行
					XSSFCell cell = null;
					// isnull stays true until a string or numeric cell yields a non-empty value;
					// rows that keep it true are left out of the result, though errors found in
					// them stay in errorMap.
					boolean isnull = true;
					for (int j = 0; j < arrColumn.length; j++) {
						// Cells are looked up by their configured position, not by header text, so
						// the sheet's column order must match the import format.
						cell = row.getCell(Short.parseShort((String) arrColumn[j][0]));
						
						String field = (String) arrColumn[j][1];// 每行字段
						columnDTO = (ColumnDTO) arrColumn[j][2];// 字段对象
						String nullAble = (String) nullAbleMap.get(new Integer(columnDTO.getColumnid()));// 是否允许空
						String element = columnDTO.getSourceelement();// 字段代码
						String tableName = columnDTO.getSourcetable();// 字段表名
						String tmpvalue = null;
						// A missing cell leaves tmpvalue null, so an "amt" field still goes
						// through the not-empty check below even though its map value is "0.00".
						if (cell == null) {
							if (field.equals("amt")) {
								map.put(field, "0.00");
							} else {
								map.put(field, "");
							}
						} else if (cell.getCellType() == XSSFCell.CELL_TYPE_BLANK) {
							// Blank is tested on the raw cell type, while string and numeric are
							// decided by the inherited cellType; a cell of any other type gets no
							// map entry and leaves tmpvalue null.
							map.put(field, "");
						} else if (cellType(cell) == XSSFCell.CELL_TYPE_STRING) {
							// Code-table columns, with both source element and table non-empty,
							// keep only the code before the first '_', '-' or '.', e.g.
							// "101_Office" becomes "101"; a separator at position 0 is left in
							// place because indexOf must be above 0.
							if(null != element && !"".equals(element) && null != tableName && !"".equals(tableName)){
								tmpvalue = cell.getStringCellValue().trim();
								// 码值只取_，-，.之前的部分
								if(tmpvalue.indexOf("_")>0){
									tmpvalue = tmpvalue.split("_")[0].toString();
								}
								if(tmpvalue.indexOf("-")>0){
									tmpvalue = tmpvalue.split("-")[0].toString();
								}
								if(tmpvalue.indexOf(".")>0){
									tmpvalue = tmpvalue.substring(0,tmpvalue.indexOf("."));
								}
							}else{
								// Free-text columns are not trimmed; line breaks are removed and
								// the listed ASCII characters are swapped for full-width ones.
								tmpvalue = cell.getStringCellValue();
								// 去掉所有的回车换行
								tmpvalue = tmpvalue.replaceAll("\\n", "");
								tmpvalue = tmpvalue.replaceAll("\\r", "");
								// 特殊字符替换为全角字符，特殊字符为["/", ">", "<", ";", "&", "'", "%", "#", ":"]
								tmpvalue = tmpvalue.replaceAll("\\/", "／");
								tmpvalue = tmpvalue.replaceAll("\\>", "》");
								tmpvalue = tmpvalue.replaceAll("\\<", "《");
								tmpvalue = tmpvalue.replaceAll("\\;", "；");
								tmpvalue = tmpvalue.replaceAll("\\&", "＆");
								tmpvalue = tmpvalue.replaceAll("\\'", "‘");
								tmpvalue = tmpvalue.replaceAll("\\%", "％");
								tmpvalue = tmpvalue.replaceAll("\\#", "＃");
								tmpvalue = tmpvalue.replaceAll("\\:", "：");
							}
							map.put(field, tmpvalue);
							if (isnull && !isNull(tmpvalue)) {
								isnull = false;
							}
						} else if (cellType(cell) == XSSFCell.CELL_TYPE_NUMERIC) {
							double tmp = cell.getNumericCellValue();
							tmpvalue = numFormat.format(tmp);
							// 码表数据只取整数部分
							if(null != element && !"".equals(element) && null != tableName && !"".equals(tableName)){
								// For code-table columns the fraction is dropped, e.g. 12.7
								// formats as "12.7" and becomes "12".
								if (tmpvalue.indexOf(".") > 0) {
									tmpvalue = tmpvalue.substring(0, tmpvalue.indexOf("."));
								}
							}
							// 金额是否可以为负数标识是否为空，如果不为空则可以为负数，如果为空，则不能为负数
							String isNegative =(String) isNegativeMap.get(new Integer(columnDTO.getColumnid()));
							// 错误信息前缀，如：第1行，第1列，名称：
							String errStr = "第" + i + "行，第" + (j+1) + "列，" + columnDTO.getName() + "：";
							// A non-empty isnegative setting allows negatives and only checks that
							// the integer part is at most 14 characters, a count that includes any
							// leading minus sign; e.g. 123456789012345, with 15 digits, gives an
							// error.
							if(isNegative != null && !"".equals(isNegative)){
								if (tmpvalue.indexOf(".") > 0) {
									String tmpvalue1 = tmpvalue.substring(0, tmpvalue.indexOf("."));
									if (tmpvalue1.length() > 14) {
										errStr += "整数部分最大长度不能超过14位!";
										// The key uses i+1, the row number as the sheet shows it,
										// while the message uses i, the data row after the header;
										// e.g. i=1 and j=2 give key "2,3" and text "第1行，第3列".
										errorMap.put((i + 1) + "," + (j + 1), errStr);
									}
								} else {
									if (tmpvalue.length() > 14) {
										errStr += "整数部分最大长度不能超过14位!";
										errorMap.put((i + 1) + "," + (j + 1), errStr);
									}
								}
							}else{
								// Without that setting a leading '-' is always an error, and the
								// limit of 15 characters leaves room for the sign, so only "-"
								// plus more than 14 digits adds the length text to the same
								// message; tmpvalue always has a first character here because
								// NumberFormat yields at least one digit.
								char firstChar = tmpvalue.charAt(0);
								if ('-'==firstChar) {
									errStr += "不能为负数!";
									if (tmpvalue.indexOf(".") > 0) {
										String tmpvalue1 = tmpvalue.substring(0, tmpvalue.indexOf("."));
										if (tmpvalue1.length() > 15) {
											errStr += "整数部分最大长度不能超过14位!";
										}
									}else {
										if (tmpvalue.length() > 15) {
											errStr += "整数部分最大长度不能超过14位!";
										}
									}
									errorMap.put((i + 1) + "," + (j + 1), errStr);
								} else {
									if (tmpvalue.indexOf(".") > 0) {
										String tmpvalue1 = tmpvalue.substring(0, tmpvalue.indexOf("."));
										if (tmpvalue1.length() > 14) {
											errStr += "整数部分最大长度不能超过14位!";
											errorMap.put((i + 1) + "," + (j + 1), errStr);
										}
									} else {
										if (tmpvalue.length() > 14) {
											errStr += "整数部分最大长度不能超过14位!";
											errorMap.put((i + 1) + "," + (j + 1), errStr);
										}
									}
								}
							}
							map.put(field, tmpvalue);
							if (isnull && !isNull(tmpvalue)) {
								isnull = false;
							}
						} 
						// Here element and tableName only need to be non-null; a failed isExist
						// records an error and blanks the field, but the row stays in the result
						// because isnull was already cleared.
						if (tmpvalue != null && !"".equals(tmpvalue)) {// 校验码值存在
							if ((element != null) && (tableName != null)) {
								boolean is = isExist(field, tmpvalue, element,tableName);
								if (!is) {
									errorMap.put((i + 1) + ","+ (j + 1),"第" + i + "行，第" + (j + 1) + "列，"+ columnDTO.getName() + ":无此数据!");
									map.put(field, "");// 向数据库置空
								}
							}
						} else {// 存为空
							// Empty values, including missing, blank or other-typed cells, are
							// errors only when the format item's nullable flag is "0".
							if (null != nullAble && "0".equals(nullAble)) {
								errorMap.put((i + 1) + ","+ (j + 1),"第" + i + "行，第" + (j + 1) + "列，"+ columnDTO.getName() + ":不能为空!");
							}
						}
					}
					if (!isnull) {
						rtnList.add(map);
					}
				}
			}
		} catch (Exception exp) {
			// Any failure while reading, such as a missing column mapping or a helper error, is
			// printed and rethrown wrapped in a RuntimeException.
			exp.printStackTrace();
			throw new RuntimeException(exp);
		} finally {
			try {
				excelFileInputStream.close();
			} catch (IOException ioexp) {
				ioexp.printStackTrace();
			}
			// This runs in finally, but an exception during reading is passed on to the caller.
			// The error map is always the last element, and its "errorInfo" key sets
			// it apart from row maps.
			if (!errorMap.isEmpty()) {
				errorMap.put("errorInfo", "");
				rtnList.add(errorMap);
			}
		}
		// The result holds row maps in sheet order, followed by the error map when any error was
		// found.
		return rtnList;// 方法返回值
	}

	/**
	 * 功能说明：解析，并将错误信息写入文件保存
	 * 输入参数：InputStream excelFileInputStream, Map tableColumnMap
	 * 输出参数：List
	 */
	public List doParse1(InputStream excelFileInputStream, Map tableColumnMap) throws AppException {
		// The workbook is kept after parsing because error cells are written into it and the whole
		// workbook is saved at the end.
		XSSFWorkbook wb = null;
		XSSFSheet sheet = null;
		int rowLen = 0;// 行数
		// collen is set per row from getLastCellNum, which in POI is the last cell index plus one,
		// so it names the first free cell after the row's contents.
		int collen = 0;// 列数
		try {
			wb = new XSSFWorkbook(excelFileInputStream);
			sheet = wb.getSheetAt(0);
			rowLen = sheet.getLastRowNum();// 取得行数
		} catch (IOException ioexp) {
			ioexp.printStackTrace();
			try {
				excelFileInputStream.close();
			} catch (IOException closeexp) {
				closeexp.printStackTrace();
			}
			throw new RuntimeException(ioexp);
		}
		NumberFormat numFormat = NumberFormat.getInstance();
		numFormat.setGroupingUsed(false);
		// "specialcols" is an optional comma-separated list of field codes whose values skip the
		// existence check.
		String specialcols = (String) tableColumnMap.get("specialcols");// 不验证是否已经存在的列
		List tableColumnList = (List) tableColumnMap.get("columns");// 字段表信息
		List importFormatItemList = (List) tableColumnMap.get("importformatitemlist");// 字段配置
		List rtnList = new ArrayList();
		HashMap errorMap = new LinkedHashMap();// 错误Map
		HashMap nullAbleMap = new HashMap();// 是否允许为空标识
		HashMap isNegativeMap = new HashMap();// 判断是否为负数标识
		Object[][] arrColumn = new Object[tableColumnList.size()][3];// 列号，字段，字段对象
		ColumnDTO columnDTO = null;
		ImportFormatItemDTO importFormatItemDTO = null;
		// 根据导入配置，分离出列号和字段
		for (int i = 0; i < tableColumnList.size(); i++) {
			columnDTO = (ColumnDTO) tableColumnList.get(i);
			for (int j = 0; j < importFormatItemList.size(); j++) {
				importFormatItemDTO = (ImportFormatItemDTO) importFormatItemList.get(j);
				nullAbleMap.put(new Integer(importFormatItemDTO.getFieldid()), importFormatItemDTO.getNullable());
				if (importFormatItemDTO.getIsnegative() != null) {
					isNegativeMap.put(new Integer(importFormatItemDTO.getFieldid()), importFormatItemDTO.getIsnegative());
				}
				if (columnDTO.getColumnid() == importFormatItemDTO.getFieldid()) {
					arrColumn[i][0] = (importFormatItemDTO.getColumnname() - 1) + "";// 列号1-a->0,2-b->1
					arrColumn[i][1] = columnDTO.getColumncode();// 字段
					arrColumn[i][2] = columnDTO;
				}
			}
		}
		// 读取excel，逐行逐列的读取(第一行为列名，跳过);
		try {
			for (int i = 1; true; i++) {
				
				XSSFRow row = sheet.getRow(i);
				if (row == null && i <= rowLen) {

				} else {
					// Reaching the end of the data triggers the save: the workbook, with the error
					// cells added to earlier rows, is written to bytes and stored under "错误信息_"
					// plus the "filename" entry for product "common", after any file of that name
					// is deleted. It is saved even when no error was found, and not saved when
					// reading fails before this point.
					if (row == null && i > rowLen) {
						String filename = "错误信息_"+tableColumnMap.get("filename");
						final String product = "common";
						ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
						wb.write(byteOut);
						final UploadService uploadService = (UploadService) ServiceFactory.getBean("UploadService");
						uploadService.deleteFileByName(filename, product);
						uploadService.saveFile(filename, product, byteOut.toByteArray(), null, null);// 保存文件
						byteOut.close();
						break;
					}
					collen = row.getLastCellNum();// 取得列数
					// buf gathers this row's messages for its error cell; numeric messages carry
					// the row prefix, while not-found and not-empty messages start at the column.
					StringBuffer buf = new StringBuffer(100);
					HashMap map = new HashMap();// 一行
					boolean isnull = true;
					for (int j = 0; j < arrColumn.length; j++) {
						XSSFCell cell = row.getCell(Short.parseShort((String) arrColumn[j][0]));
						
						
						String field = (String) arrColumn[j][1];// 每行字段
						columnDTO = (ColumnDTO) arrColumn[j][2];// 字段对象
						String nullAble = (String) nullAbleMap.get(new Integer(columnDTO.getColumnid()));// 是否允许空
						String element = columnDTO.getSourceelement();// 字段代码
						String tableName = columnDTO.getSourcetable();// 字段表名
						String tmpvalue = null;
						if (cell == null) {
							if (field.equals("amt")) {
								map.put(field, "0.00");
							} else {
								map.put(field, "");
							}
						} else if (cell.getCellType() == XSSFCell.CELL_TYPE_BLANK) {
							map.put(field, "");
						} else if (cellType(cell) == XSSFCell.CELL_TYPE_STRING) {
							if(null != element && !"".equals(element) && null != tableName && !"".equals(tableName)){
								// The rich text is read as its plain string and then reduced in
								// the same way as in doParse.
								tmpvalue = cell.getRichStringCellValue().toString().trim();
								// 码值只取_，-，.之前的部分
								if(tmpvalue.indexOf("_")>0){
									tmpvalue = tmpvalue.split("_")[0].toString();
								}
								if(tmpvalue.indexOf("-")>0){
									tmpvalue = tmpvalue.split("-")[0].toString();
								}
								if(tmpvalue.indexOf(".")>0){
									tmpvalue = tmpvalue.substring(0,tmpvalue.indexOf("."));
								}
							}else{
								tmpvalue = cell.getRichStringCellValue().toString();
								// 去掉所有的回车换行
								tmpvalue = tmpvalue.replaceAll("\\n", "");
								tmpvalue = tmpvalue.replaceAll("\\r", "");
								// 特殊字符替换为全角字符，特殊字符为["/", ">", "<", ";", "&", "'", "%", "#", ":"]
								tmpvalue = tmpvalue.replaceAll("\\/", "／");
								tmpvalue = tmpvalue.replaceAll("\\>", "》");
								tmpvalue = tmpvalue.replaceAll("\\<", "《");
								tmpvalue = tmpvalue.replaceAll("\\;", "；");
								tmpvalue = tmpvalue.replaceAll("\\&", "＆");
								tmpvalue = tmpvalue.replaceAll("\\'", "‘");
								tmpvalue = tmpvalue.replaceAll("\\%", "％");
								tmpvalue = tmpvalue.replaceAll("\\#", "＃");
								tmpvalue = tmpvalue.replaceAll("\\:", "：");
							}
							map.put(field, tmpvalue);
							if (isnull && !isNull(tmpvalue)) {
								isnull = false;
							}
						} else if (cellType(cell) == XSSFCell.CELL_TYPE_NUMERIC) {
							double tmp = cell.getNumericCellValue();
							tmpvalue = numFormat.format(tmp);
							// 码表数据只取整数部分
							if(null != element && !"".equals(element) && null != tableName && !"".equals(tableName)){
								if (tmpvalue.indexOf(".") > 0) {
									tmpvalue = tmpvalue.substring(0, tmpvalue.indexOf("."));
								}
							}
							// 金额是否可以为负数标识是否为空，如果不为空则可以为负数，如果为空，则不能为负数
							String isNegative =(String) isNegativeMap.get(new Integer(columnDTO.getColumnid()));
							// 错误信息前缀，如：第1行，第1列，名称：
							String errStr = "第" + i + "行，第" + (j+1) + "列，" + columnDTO.getName() + "：";
							if(isNegative != null && !"".equals(isNegative)){
								if (tmpvalue.indexOf(".") > 0) {
									String tmpvalue1 = tmpvalue.substring(0, tmpvalue.indexOf("."));
									if (tmpvalue1.length() > 14) {
										errStr += "整数部分最大长度不能超过14位!";
										buf.append(errStr);
										errorMap.put((i + 1) + "," + (j + 1), errStr);
									}
								} else {
									if (tmpvalue.length() > 14) {
										errStr += "整数部分最大长度不能超过14位!";
										buf.append(errStr);
										errorMap.put((i + 1) + "," + (j + 1), errStr);
									}
								}
							}else{
								char firstChar = tmpvalue.charAt(0);
								if ('-'==firstChar) {
									errStr += "不能为负数!";
									if (tmpvalue.indexOf(".") > 0) {
										String tmpvalue1 = tmpvalue.substring(0, tmpvalue.indexOf("."));
										if (tmpvalue1.length() > 15) {
											errStr += "整数部分最大长度不能超过14位!";
										}
									}else {
										if (tmpvalue.length() > 15) {
											errStr += "整数部分最大长度不能超过14位!";
										}
									}
									buf.append(errStr);
									errorMap.put((i + 1) + "," + (j + 1), errStr);
								} else {
									if (tmpvalue.indexOf(".") > 0) {
										String tmpvalue1 = tmpvalue.substring(0, tmpvalue.indexOf("."));
										if (tmpvalue1.length() > 14) {
											errStr += "整数部分最大长度不能超过14位!";
											buf.append(errStr);
											errorMap.put((i + 1) + "," + (j + 1), errStr);
										}
									} else {
										if (tmpvalue.length() > 14) {
											errStr += "整数部分最大长度不能超过14位!";
											buf.append(errStr);
											errorMap.put((i + 1) + "," + (j + 1), errStr);
										}
									}
								}
							}
							map.put(field, tmpvalue);
							if (isnull && !isNull(tmpvalue)) {
								isnull = false;
							}
						} 
						// 部分数据不验证是否已经存在
						String cols[] = new String[5];
						if(specialcols != null){
							cols = specialcols.split(",");
						}
						if (tmpvalue != null && !"".equals(tmpvalue)) {// 校验码值存在
							// Unlike doParse, fields listed in specialcols skip isExist even when
							// they are code-table columns.
							if ((element != null) && (tableName != null) && (ArrayUtils.indexOf(cols, field) == -1) ) {
								boolean is = isExist(field, tmpvalue, element,tableName);
								if (!is) {
									buf.append("第").append(j+1).append("列，").append(columnDTO.getName()).append("：无此数据!");
									errorMap.put((i + 1) + ","+ (j + 1),"第" + i + "行，第" + (j + 1) + "列，"+ columnDTO.getName() + "：无此数据!");
									map.put(field, "");// 向数据库置空
								}
							}
						} else {// 存为空
							if (null != nullAble && "0".equals(nullAble)) {
								buf.append("第").append(j+1).append("列，").append(columnDTO.getName()).append("：不能为空!");
								errorMap.put((i + 1) + ","+ (j + 1),"第" + i + "行，第" + (j + 1) + "列，"+ columnDTO.getName() + "：不能为空!");
							}
						}
					}
					// 有错误信息的行，在行尾追加标黄的错误说明单元格
					if(buf.length() > 0){
						// The error cell goes at collen, just past the row's last cell, so it
						// never overwrites data; the width of 7000 is in 1/256 of a character,
						// about 27 characters.
						XSSFCellStyle cellstyle = wb.createCellStyle();
						cellstyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
						cellstyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
						cellstyle.setBorderBottom(XSSFCellStyle.BORDER_THIN);
						cellstyle.setBorderLeft(XSSFCellStyle.BORDER_THIN);
						cellstyle.setBorderTop(XSSFCellStyle.BORDER_THIN);
						cellstyle.setBorderRight(XSSFCellStyle.BORDER_THIN);
						XSSFCell cell = row.createCell(collen);
						cell.setCellValue(new XSSFRichTextString(buf.toString()));
						cell.setCellStyle(cellstyle);
						sheet.setColumnWidth(collen,7000);
					}
					// A row whose values were all empty is still annotated in the saved workbook
					// but is not returned.
					if (!isnull) {
						rtnList.add(map);
					}
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			throw new RuntimeException(exp);
		} finally {
			try {
				excelFileInputStream.close();
			} catch (IOException ioexp) {
				ioexp.printStackTrace();
			}
			// As in doParse, the error map goes last with its "errorInfo" marker, so both methods
			// return a list of the same shape.
			if (!errorMap.isEmpty()) {
				errorMap.put("errorInfo", "");
				rtnList.add(errorMap);
			}
		}
		return rtnList;// 方法返回值
	}
}
