/*
 * Turns the first sheet of an Excel 97-2003 workbook into one map per data row, and later stores
 * such rows in an import table. Both parse entry points run parse. It first matches each
 * dictionary column to its format item to learn the sheet column. It then reads the rows,
 * normalising cells with getCode, replaceSpecialChars and checkNumber and checking codes with
 * isExist. Errors collect in one map, which is appended after the data rows. The save-side doParse
 * deletes the owner's earlier rows, takes a batch number and runs prepareImportData before passing
 * the rows to importDAO. importDAO and dicService must be set before use.
 */
package gov.calridor.fasp.ifmis.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.importmod.dao.ImportDAO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.ifmis.system.upload.service.UploadService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.hibernate.HibernateException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.springframework.dao.DataAccessResourceFailureException;

/**
 * 类功能说明: excel(97-2003)文件解析及导入数据保存
 * <p>
 * 解析：第一个工作表的第一行为列名，从第二行起每行为一条数据；导入格式的每个字段（ImportFormatItemDTO，
 * 列号从1起）取对应列的值，放入以字段编码为键的Map。引用代码表的字段只取代码（"_"、"-"、"."之前的部分）并检查
 * 代码是否存在，文本中的特殊字符换为全角字符，数值检查整数部分位数和是否允许为负数，不允许为空的字段检查是否为空。
 * 发现的错误放在返回列表最后一个Map中（含键"errorInfo"），键为"行号+1,列序号+1"。
 * </p>
 * <p>
 * 保存：删除同一单据类型、同一录入人以前导入的数据，取新的批次号，填入批次号、来源表、单据号和格式中的默认值后插入导入表。
 * </p>
 */
public class ExcelParser implements IParser {

	/** 业务数据导入表的操作dao */
	protected ImportDAO importDAO;

	protected IDictionaryService dicService;

	public void setImportDAO(ImportDAO importDAO) {
		this.importDAO = importDAO;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * 功能说明：解析
	 * 输入参数：InputStream excelFileInputStream, Map tableColumnMap（"columns"：字段表信息ColumnDTO，
	 * "importformatitemlist"：字段配置信息ImportFormatItemDTO）
	 * 输出参数：List
	 */
	public List doParse(InputStream excelFileInputStream, Map tableColumnMap) throws AppException {
		return parse(excelFileInputStream, tableColumnMap, false);
	}

	/**
	 * 功能说明：解析，并在有错误的行尾加上标黄的错误说明，整个工作簿以"错误信息_"加文件名（"filename"）保存；
	 * "specialcols"中逗号分隔的字段不检查代码是否存在。
	 * 输入参数：InputStream excelFileInputStream, Map tableColumnMap
	 * 输出参数：List
	 */
	public List doParse1(InputStream excelFileInputStream, Map tableColumnMap) throws AppException {
		return parse(excelFileInputStream, tableColumnMap, true);
	}

	private List parse(InputStream excelFileInputStream, Map tableColumnMap, boolean markErrors) throws AppException {
		HSSFWorkbook wb = null;
		HSSFSheet sheet = null;
		int rowLen = 0;// 行数
		try {
			// Only IOException is caught here. It leaves sheet null, so the first sheet.getRow in
			// the reading loop fails, and the catch-all below reports the file as not a valid
			// Excel file.
			wb = new HSSFWorkbook(excelFileInputStream);
			sheet = wb.getSheetAt(0);
			// getLastRowNum is the zero-based index of the last row, not a count: a header plus 10
			// data rows gives 10, which matches the loop index i.
			rowLen = sheet.getLastRowNum();// 取得行数
		} catch (IOException ioexp) {
			ioexp.printStackTrace();
		}
		NumberFormat numFormat = NumberFormat.getInstance();
		// Grouping is off, so 1234567 formats as "1234567" rather than "1,234,567", and
		// checkNumber can count its digits. The default instance also rounds to at most three
		// fraction digits, so 2.34567 becomes "2.346".
		numFormat.setGroupingUsed(false);
		String specialcols = markErrors ? (String) tableColumnMap.get("specialcols") : null;// 不验证是否已经存在的列
		String cols[] = specialcols != null ? specialcols.split(",") : new String[0];
		List tableColumnList = (List) tableColumnMap.get("columns");// 字段表信息
		List importFormatItemList = (List) tableColumnMap.get("importformatitemlist");// 字段配置信息
		List rtnList = new ArrayList();
		HashMap errorMap = new LinkedHashMap();// 错误Map
		HashMap nullAbleMap = new HashMap();// 是否允许为空标识
		HashMap isNegativeMap = new HashMap();// 判断是否为负数标识
		// Each column in "columns" needs a format item with the same id, because every entry of
		// this array is used as a sheet column for every data row.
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
					arrColumn[i][0] = new Integer(importFormatItemDTO.getColumnname() - 1);// 列号1-a->0,2-b->1
					arrColumn[i][1] = columnDTO.getColumncode();// 字段
					arrColumn[i][2] = columnDTO;
				}
			}
		}
		HSSFCellStyle cellstyle = null;// 错误说明单元格样式，各行共用
		// 读取excel，逐行逐列的读取(第一行为列名，跳过);
		try {
			// The loop has no upper bound and ends only at the break below or through an
			// exception. Row 0 holds the column names, so data starts at index 1.
			for (int i = 1; true; i++) {
				HSSFRow row = sheet.getRow(i);
				// 最后一行以前的空行跳过，之后的第一个空行结束读取
				if (row == null && i <= rowLen) {
					continue;
				}
				if (row == null) {
					// The annotated workbook is saved whenever marking is on, even if no row had
					// an error. It is saved only on this normal end; an exception earlier saves
					// nothing.
					if (markErrors) {
						saveErrorFile(wb, "错误信息_" + tableColumnMap.get("filename"));
					}
					break;
				}
				int collen = row.getLastCellNum();// 取得列数
				StringBuffer buf = new StringBuffer();// 本行的错误说明
				HashMap map = new HashMap();// 一行
				boolean isnull = true;
				for (int j = 0; j < arrColumn.length; j++) {
					HSSFCell cell = row.getCell(((Integer) arrColumn[j][0]).intValue());
					String field = (String) arrColumn[j][1];// 每行字段
					columnDTO = (ColumnDTO) arrColumn[j][2];// 字段对象
					String nullAble = (String) nullAbleMap.get(new Integer(columnDTO.getColumnid()));// 是否允许空
					String element = columnDTO.getSourceelement();// 字段代码
					String tableName = columnDTO.getSourcetable();// 字段表名
					boolean isCode = null != element && !"".equals(element) && null != tableName && !"".equals(tableName);
					String tmpvalue = null;
					String errStr = null;
					if (cell == null) {
						// A missing cell is stored as "" (amt as "0.00"), but tmpvalue stays null,
						// so the required-field check below treats it as empty.
						map.put(field, field.equals("amt") ? "0.00" : "");
					} else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
						map.put(field, "");
					} else if (cellType(cell) == HSSFCell.CELL_TYPE_STRING) {
						// Formula cells count by their cached result type. Boolean and error cells
						// put nothing into the map and leave tmpvalue null.
						tmpvalue = isCode ? getCode(cell.getRichStringCellValue().getString())
								: replaceSpecialChars(cell.getRichStringCellValue().getString());
						map.put(field, tmpvalue);
					} else if (cellType(cell) == HSSFCell.CELL_TYPE_NUMERIC) {
						// Example: 3.7 in a code column becomes "3.7" and then "3"; an ordinary
						// column keeps the fraction. checkNumber runs for code columns too.
						tmpvalue = numFormat.format(cell.getNumericCellValue());
						// 码表数据只取整数部分
						if (isCode && tmpvalue.indexOf(".") > 0) {
							tmpvalue = tmpvalue.substring(0, tmpvalue.indexOf("."));
						}
						// 金额是否可以为负数标识不为空则可以为负数，为空则不能为负数
						String isNegative = (String) isNegativeMap.get(new Integer(columnDTO.getColumnid()));
						errStr = checkNumber(tmpvalue, isNegative != null && !"".equals(isNegative));
						map.put(field, tmpvalue);
					}
					if (tmpvalue != null && isnull && !isNull(tmpvalue)) {
						isnull = false;
					}
					// 错误信息前缀，如：第1行，第1列，名称：
					String prefix = "第" + i + "行，第" + (j + 1) + "列，" + columnDTO.getName() + "：";
					if (errStr != null) {
						buf.append(prefix).append(errStr);
						// A later error for the same cell uses the same key and replaces this one
						// in errorMap, while buf keeps every message for the row note.
						errorMap.put((i + 1) + "," + (j + 1), prefix + errStr);
					}
					if (tmpvalue != null && !"".equals(tmpvalue)) {// 校验码值存在
						// Unlike isCode, this test lets empty element or table strings through.
						// Fields listed in "specialcols" skip the check. A missing code is
						// reported and blanked, so the row is stored without it.
						if ((element != null) && (tableName != null) && ArrayUtils.indexOf(cols, field) == -1) {
							if (!isExist(field, tmpvalue, element, tableName)) {
								buf.append("第").append(j + 1).append("列，").append(columnDTO.getName()).append("：无此数据!");
								errorMap.put((i + 1) + "," + (j + 1), prefix + "无此数据!");
								map.put(field, "");// 向数据库置空
							}
						}
					} else if (null != nullAble && "0".equals(nullAble)) {// 不允许为空
						buf.append("第").append(j + 1).append("列，").append(columnDTO.getName()).append("：不能为空!");
						errorMap.put((i + 1) + "," + (j + 1), prefix + "不能为空!");
					}
				}
				// 有错误信息的行，在行尾追加标黄的错误说明单元格
				if (markErrors && buf.length() > 0) {
					if (cellstyle == null) {
						cellstyle = wb.createCellStyle();
						cellstyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
						cellstyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
						cellstyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
						cellstyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
						cellstyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
						cellstyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
					}
					HSSFCell cell = row.createCell(collen);
					cell.setCellValue(new HSSFRichTextString(buf.toString()));
					cell.setCellStyle(cellstyle);
					sheet.setColumnWidth(collen, 7000);
				}
				// 各字段都为空的行不返回
				if (!isnull) {
					rtnList.add(map);
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			errorMap.put("0,0", sheet == null ? "文件不是有效的Excel(97-2003)文件!" : "解析出错：" + exp);
		} finally {
			try {
				excelFileInputStream.close();
			} catch (IOException ioexp) {
				ioexp.printStackTrace();
			}
			// The error map goes last, marked by the "errorInfo" key so callers can tell it from
			// data rows. It is added only when at least one error exists.
			if (!errorMap.isEmpty()) {
				errorMap.put("errorInfo", "");
				rtnList.add(errorMap);
			}
		}
		return rtnList;// 方法返回值
	}

	/**
	 * 码值只取_，-，.之前的部分
	 */
	private String getCode(String value) {
		// Examples: "110_City" gives "110", "01-02" gives "01" and "3.5" gives "3". A separator in
		// the first position is kept, so "-5" stays "-5".
		String tmpvalue = value.trim();
		if (tmpvalue.indexOf("_") > 0) {
			tmpvalue = tmpvalue.split("_")[0];
		}
		if (tmpvalue.indexOf("-") > 0) {
			tmpvalue = tmpvalue.split("-")[0];
		}
		if (tmpvalue.indexOf(".") > 0) {
			tmpvalue = tmpvalue.substring(0, tmpvalue.indexOf("."));
		}
		return tmpvalue;
	}

	/**
	 * 去掉所有的回车换行，特殊字符["/", ">", "<", ";", "&", "'", "%", "#", ":"]替换为全角字符
	 */
	private String replaceSpecialChars(String value) {
		String tmpvalue = value.replaceAll("\\n", "").replaceAll("\\r", "");
		tmpvalue = tmpvalue.replaceAll("\\/", "／");
		tmpvalue = tmpvalue.replaceAll("\\>", "》");
		tmpvalue = tmpvalue.replaceAll("\\<", "《");
		tmpvalue = tmpvalue.replaceAll("\\;", "；");
		tmpvalue = tmpvalue.replaceAll("\\&", "＆");
		tmpvalue = tmpvalue.replaceAll("\\'", "‘");
		tmpvalue = tmpvalue.replaceAll("\\%", "％");
		tmpvalue = tmpvalue.replaceAll("\\#", "＃");
		tmpvalue = tmpvalue.replaceAll("\\:", "：");
		return tmpvalue;
	}

	/**
	 * 数值检查：整数部分（允许负数时含负号）最多14位；不允许负数时负数为错误。返回错误说明，没有错误时返回null。
	 */
	private String checkNumber(String value, boolean negativeAllowed) {
		String integerPart = value.indexOf(".") > 0 ? value.substring(0, value.indexOf(".")) : value;
		if (negativeAllowed) {
			return integerPart.length() > 14 ? "整数部分最大长度不能超过14位!" : null;
		}
		// value comes from NumberFormat and is never empty here. The sign counts in integerPart,
		// so the limit becomes 15: "-12345678901234" (14 digits) gets only the negative message,
		// and one more digit adds the length message.
		if (value.charAt(0) == '-') {
			return integerPart.length() > 15 ? "不能为负数!整数部分最大长度不能超过14位!" : "不能为负数!";
		}
		return integerPart.length() > 14 ? "整数部分最大长度不能超过14位!" : null;
	}

	/**
	 * 保存带错误说明的工作簿，替换同名文件
	 */
	private void saveErrorFile(HSSFWorkbook wb, String filename) throws IOException {
		// The whole workbook is serialised in memory first, and any file of that name in "common"
		// is deleted before the new copy is saved.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		wb.write(byteOut);
		UploadService uploadService = (UploadService) ServiceFactory.getBean("UploadService");
		uploadService.deleteFileByName(filename, "common");
		uploadService.saveFile(filename, "common", byteOut.toByteArray(), null, null);// 保存文件
		byteOut.close();
	}

	/**
	 * 单元格类型，公式单元格取其计算结果的类型（文本或数值）
	 */
	protected static int cellType(Cell cell) {
		return cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
	}

	/**
	 * 值是否为空（null或只有空白）
	 */
	protected boolean isNull(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * 代码code在数据项element中是否存在
	 */
	protected boolean isExist(String field, String code, String element, String tableName) {
		try {
			// Existence is judged only by whether getIDByCode throws AppException, and the
			// returned id is discarded. Other exceptions reach parse's catch-all and end the
			// reading.
			dicService.getIDByCode(element, code);
			return true;
		} catch (AppException e) {
			return false;
		}
	}

	/**
	 * 保存导入数据：删除同一单据类型、同一录入人（取第一行的vchtypeid、creater）以前导入的数据，
	 * 取新的批次号，准备数据后插入导入表（格式的fromtablecode）。
	 * @return 批次号
	 */
	public long doParse(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException,
			DataAccessResourceFailureException, HibernateException, IllegalStateException, SQLException, IOException {
		// importList must not be empty. The first row alone decides whose data is deleted; rows of
		// other types or creators in the list do not widen the delete.
		HashMap first = (HashMap) importList.get(0);
		HashMap owner = new HashMap();
		owner.put("vchtypeid", first.get("vchtypeid"));
		owner.put("creater", first.get("creater"));
		List owners = new ArrayList();
		owners.add(owner);
		// The delete runs before the new batch number is taken, so a re-import by the same creator
		// for the same voucher type replaces the earlier one.
		importDAO.updateData(owners, new StringBuffer("delete from ").append(importFormatDTO.getFromtablecode())
				.append(" where vchtypeid = ? and creater = ?").toString(), new String[] { "vchtypeid", "creater" });
		long batchNo = importDAO.getSequence("s_importbatchno");
		prepareImportData(importFormatDTO, importList, batchNo);
		importDAO.evaluateColumns(importList, arrColumn);
		return batchNo;
	}

	/**
	 * 准备导入数据但不插入：取新的批次号，填入批次号、来源表、单据号和默认值。
	 * @return 准备好的数据
	 */
	public List doParseNoInsert(ImportFormatDTO importFormatDTO, List importList, List arrColumn)
			throws AppException, DataAccessResourceFailureException, HibernateException, IllegalStateException,
			SQLException, IOException {
		// Unlike doParse, nothing is deleted, but a sequence value is still consumed. The maps of
		// importList are filled in place, and the same list is returned.
		long batchNo = importDAO.getSequence("s_importbatchno");
		prepareImportData(importFormatDTO, importList, batchNo);
		return importList;
	}

	/**
	 * 每行填入批次号、来源表和单据号（批次号*1000+行序号，每满1000行另取一个序列号作单据号前缀），
	 * 以及格式中的默认值（"字段=代码,字段=代码"，行中已有非空值的字段不用默认值；
	 * 字段引用代码表时存代码的ID（代码不存在时不填），bdglevel存代码本身）。
	 */
	private void prepareImportData(ImportFormatDTO importFormatDTO, List importList, long batchNo)
			throws AppException {
		String fromtablecode = importFormatDTO.getFromtablecode();
		String defaultvalues = importFormatDTO.getDefaultvalue();
		long billIdBatch = batchNo * 1000L;
		for (int i = 0; i < importList.size(); i++) {
			// Example: batch 57 gives billids 57000 to 57999 for rows 0 to 999. At row 1000 a new
			// sequence value, say 58, sets billIdBatch to 58000 - 1000. Row 1000 then gets 58000
			// and row 1999 gets 58999, while batchno stays 57.
			if (i > 0 && i % 1000 == 0) {
				billIdBatch = importDAO.getSequence("s_importbatchno") * 1000L - i;
			}
			HashMap hmVou = (HashMap) importList.get(i);
			hmVou.put("batchno", String.valueOf(batchNo));
			hmVou.put("fromtablecode", fromtablecode);
			hmVou.put("billid", String.valueOf(billIdBatch + i));
			if (null == defaultvalues || "".equals(defaultvalues.trim())) {
				continue;
			}
			StringTokenizer defaultvalue = new StringTokenizer(defaultvalues, ",");
			while (defaultvalue.hasMoreTokens()) {
				// Each token is "field=value", as in "amt=0,bdglevel=2". A token without "=" makes
				// the second nextToken throw NoSuchElementException. The field name is lower-cased
				// and trimmed; the value is used as is.
				StringTokenizer codevalue = new StringTokenizer(defaultvalue.nextToken(), "=");
				String code = codevalue.nextToken().toLowerCase().trim();
				String value = codevalue.nextToken();
				String newValue = (String) hmVou.get(code);
				if (null != newValue && !"".equals(newValue.trim())) {
					continue;
				}
				ColumnDTO columnDTO = dicService.findColumnByColumnCode(fromtablecode, code);
				String sourcetable = columnDTO.getSourcetable();
				if (null == sourcetable || "".equals(sourcetable.trim())) {
					hmVou.put(code, value);
				} else {
					// For a code column the default is a code, and its item id is stored, except
					// that bdglevel keeps the code itself. If the code is not found, the field is
					// left unchanged.
					CommonElementDTO commonElementDTO = dicService.findElementInfoByCode(columnDTO.getSourceelement(), value);
					if (null != commonElementDTO) {
						hmVou.put(code, "bdglevel".equals(code) ? value : commonElementDTO.getItemid().toString());
					}
				}
			}
		}
	}
}
