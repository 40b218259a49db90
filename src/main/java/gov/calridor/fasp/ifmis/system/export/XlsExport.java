/*
 * Builds an .xls workbook from a SQL query and streams it to the client through the console
 * response. exportExcel sets the download headers and, when a tab other than the default is
 * selected, rewrites the SQL through processTab and getTagSql. It then loads the UI configuration
 * into the request and calls doExport. doExport builds the title row, the header rows and a
 * reserved total row, then fills data rows page by page. The data comes from findData in pages of
 * EXP_SQL_PAGE_SIZE rows, or from an IXLSExportData bean. Numeric values are gathered in a
 * per-column map, and createSumCol and sumCol turn it into the total row.
 * getWfstatusOfWaitTaskByMenuId builds the quoted list of workflow statuses that the wait-task tab
 * conditions use.
 */
package gov.calridor.fasp.ifmis.system.export;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.AbstractIfmisComponentService;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.export.dao.XlsExportDAO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;

/**
 * 
 * ClassName: XlsExport
 * <p/>
 * excel组件导出
 * 
 */
public class XlsExport extends AbstractIfmisComponentService {

	private static Logger logger = Logger.getLogger(XlsExport.class);

	/**
	 * Set through setXlsExportDAO; findData reads the DAO of the bean fetched from ServiceFactory
	 * rather than this field of the current instance.
	 */
	XlsExportDAO xlsExportDAO = null;

	/**
	 * These three collaborators are used only by getWfstatusOfWaitTaskByMenuId and
	 * hasVchTypeAuthority, and are filled through their setters.
	 */
	private IWfBPO iwfBPO;
	private VouBO vouBO;
	private IMenuBPO menuBPO;
	
	/**
	 * Rows per query page. doExport keeps paging while a page returns exactly this many rows, so a
	 * last page of exactly 5000 rows costs one extra query that returns nothing.
	 */
	private int EXP_SQL_PAGE_SIZE = 5000;

	public void setXlsExportDAO(XlsExportDAO xlsExportDAO) {
		this.xlsExportDAO = xlsExportDAO;
	}

	/**
	 * tablemap must supply exportsql and path; its IXLSExportData entry may be null. tabpage may
	 * be empty, in which case the SQL is used as given. The file name is the current time in
	 * yyyyMMddHHmmss form plus ".xls".
	 */
	public void exportExcel(HashMap tablemap, HashMap tabpage) throws Exception {
		String exportsql = (String) tablemap.get("exportsql");

		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = df.format(date);
		String fileName = time + ".xls";
		// The content type and attachment disposition make the browser save the stream as a file
		// instead of showing it.
		console.setContentType("application/vnd.ms-excel");
		console.setHeader("Content-Disposition", "attachment;   filename=" +
				URLEncoder.encode(fileName, "UTF-8"));
		// Tab handling runs only when tab data was sent; it may swap the default tab's condition
		// for the selected tab's condition.
		if (!tabpage.isEmpty()) {
			exportsql = processTab(request, tabpage, exportsql);
		}
		ConfigContext configContext = (ConfigContext) request
				.getAttribute("configContext"); // 从request获取配置中保存的属性
		ConfigContext InputConfigContext = (ConfigContext) request
				.getAttribute("InputConfigContext"); // 从request获取配置中保存的属性
		// The next lines read UIConfigElement from the request and dereference it without a null
		// check, so it must be present once this call returns.
		ExportConfig.expConfig(configContext, InputConfigContext,
				(String) tablemap.get("path"), request);
		ConfigElement configElement = (ConfigElement) request
				.getAttribute("UIConfigElement");

		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		// Exposes the voucher type code as a request attribute for code that later reads the
		// request, such as the row-explanation step in doExport.
		request.setAttribute("vouchTypeCode", vouchTypeCode);
		// Progress starts at 1%; doExport raises it per page, and it is set to 90% once the
		// workbook has been written.
		console.setProcess(0.01);
		console.println("正在初始化数据");
		// The same headers are set again right before the output stream is taken.
		console.setContentType("application/vnd.ms-excel");
		console.setHeader("Content-Disposition", "attachment;   filename=" +
				URLEncoder.encode(fileName, "UTF-8"));

		// The stream returned is the console stream passed in, so it is flushed and closed here
		// only after the whole workbook is written.
		OutputStream out = this.doExport(tablemap, exportsql, console
				.getOutputStream(), (String) tablemap.get("IXLSExportData"));

		console.setProcess(0.9);
		out.flush();
		out.close();
	}

	public OutputStream doExport(Map tabMap, String exportsql, OutputStream out) {
		// Without a bean id, doExport always reads its data through findData.
		return this.doExport(tabMap, exportsql, out, null);
	}

	/**
	 * 
	 * doExport:执行数据到文件的持久化操作. 此方法只针对凭证导出
	 * 
	 * @param tabMap
	 * @param exportsql
	 * @param out
	 * @param xlsExportDataBeanId
	 */
	public OutputStream doExport(Map tabMap, String exportsql, OutputStream out,
			String xlsExportDataBeanId) {
		// All rows go into this one sheet of a fresh workbook.
		HSSFWorkbook workbook = new HSSFWorkbook(); // 创建Excel Work Book
		HSSFSheet sheet = workbook.createSheet(); // 在Excel Work Book 中创建Sheet
		// Text style: thin borders plus the "@" text format, so Excel keeps values such as codes
		// with leading zeros as typed.
		HSSFCellStyle textstyle = workbook.createCellStyle();
		createStyleCell(textstyle);

		// Amount style: "#,##0.00" with borders, used for N columns.
		HSSFCellStyle amtstyle = getAmtStyle(workbook); // 创建数字类型样式
		createStyleCell(amtstyle);
		HSSFCellStyle nullstyle = workbook.createCellStyle();
		createStyleCell(nullstyle);
		HSSFDataFormat format = workbook.createDataFormat();
		textstyle.setDataFormat(format.getFormat("@")); // 设置文本格式   

		Map sumMap = new HashMap(); // 统计列总数
		// Data starts after the title row (0 or 1), the header rows and one reserved total row.
		// Example: with titleflag 1, a headMaxLen of 1 in tabMap (two header rows) and sumflag 1,
		// the data starts at row 4 and the total goes in row 3.
		int titleSize = 0; // 标题行
		int headSize = 1; // 表头行
		int sumSize = 0; // 总计行
		int currentPage = 1;
		// allFlag 1 is passed to the pagination DTO for a full export; it becomes 0 when the
		// export is limited to chosen bills.
		int allFlag = 1;
		// 创建标题
		if (tabMap.get("titleflag") != null
				&& (Integer) tabMap.get("titleflag") == 1) {
			titleSize = creatTitle(tabMap, workbook, sheet);
		}
		// 创建表头
		headSize = creatHead(tabMap, workbook, sheet);
		// 创建统计列总数
		if (tabMap.get("sumflag") != null
				&& (Integer) tabMap.get("sumflag") == 1) {
			sumSize = 1;
		}

		// billids is a comma-separated list placed verbatim in an IN clause. Example: "11,12"
		// gives select * from (sql) where billid in (11,12).
		String billids = (String) tabMap.get("billids");

		if (billids != null && !"".equals(billids)) {
			exportsql = "select * from (" + exportsql + ") where billid in ("
					+ billids + ")";
			allFlag = 0;
		}

		int rownum = titleSize + headSize + sumSize;
		List result = new ArrayList();
		List headList = (List) tabMap.get("heads");
		boolean useIXLSExportData = false;
		// A non-empty bean id switches the first fetch to the custom data source.
		if (xlsExportDataBeanId != null && !xlsExportDataBeanId.equals("")) {
			useIXLSExportData = true;
		}
		do {
			console.println("正在查询数据");
			if (useIXLSExportData) {
				// The bean id is read again from tabMap rather than from the parameter;
				// exportExcel passes that same entry, so the two agree there.
				String XLSExportDataStr = tabMap.get("IXLSExportData")
						.toString();
				IXLSExportData xlsExportData = null;
				try {
					// A failed bean lookup is only logged; result stays empty and the fallback
					// below queries with findData.
					xlsExportData = (IXLSExportData) ServiceFactory
							.getBean(XLSExportDataStr);
				} catch (RuntimeException e) {
					logger.error("xls导出个性化配置bean错误,beanid"+ XLSExportDataStr,e);
				}
				if (xlsExportData != null) {
					result = xlsExportData.getData(request, exportsql);
				}
				logger.debug("spring bean:" + XLSExportDataStr + "查询数据结束");
				// On an empty result the code drops back to paged findData and clears the flag, so
				// the loop condition can keep paging from here.
				if (result == null || result.size() == 0) {
					// 如果使用个性化配置没有查询到数据，则使用原来的方法重新获取
					logger.debug("spring bean:"+ XLSExportDataStr+ "没有查询到数据，调用原方法重新查询");
					result = this.findData(exportsql, currentPage, allFlag);
					useIXLSExportData = false;
				}
			} else {
				result = this.findData(exportsql, currentPage, allFlag);
			}
			console.setProcess(console.getProcess() + 0.1);
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			// The row maps written below come from this step, which is given the fetched page and
			// the tab type, not from the raw result.
			List rowList = voucherUtil.appendMainVouchExplain(request, (String) tabMap.get("tabtype"), result);
			//修改进度条
			if(useIXLSExportData){
				console.setProcess(0.7);
			}else{
				console.setProcess(console.getProcess() + 0.1);
			}
				
			// Each row map becomes one sheet row at rownum, with cells in the order of the heads
			// list.
			for (int k = 0; k < rowList.size(); k++) {
				HSSFRow contentRow = sheet.createRow(rownum); // 创建行
				Map contentMap = (Map) rowList.get(k);

				for (int m = 0; m < headList.size(); m++) {
					Map headMap = (Map) headList.get(m);
					String type = (String) headMap.get("datatype");
					// On the first row of each page, every N column gets the "0.00" default column
					// style; the cells written below still get their own style.
					if (k == 0 && type.equalsIgnoreCase("N")) { // 设置数字格式
						sheet.setDefaultColumnStyle((short) m,  // 设置列的样式
								setCellStyle(workbook));

					}
					HSSFCell contentcell = contentRow.createCell(m);
					DecimalFormat de = new DecimalFormat("0.00");
					String content = ""; // 导出对应内容
					double con = 0.00;
					String headid = (String) headMap.get("headid");
					if (!(type.equalsIgnoreCase("N")) && !type.equals("I")) { // 导出内容不是数字
						if (contentMap.get(headid + "_code") != null) {
							content = contentMap.get(headid + "_code") + "_" +
									contentMap.get(headid + "_name"); // 内容编码_内容名称
						} else { // 不是编码类型字段
							if (contentMap.get(headid) != null) { // 判断内容是否为空
								if (contentMap.get(headid) instanceof BigDecimal) { // 内容类型
									BigDecimal bg = (BigDecimal) contentMap.get(headid);
									content = bg.toString();
								} else {
									// Values here must be BigDecimal or String, because anything
									// else fails the String cast. The string "0" in an S column is
									// shown blank.
									if (((String) contentMap.get(headid)).equalsIgnoreCase("0")
											&& type.equalsIgnoreCase("S")) { // 内容为0且类型为S
										content = "";
									} else {
										content = (String) contentMap.get(headid);
									}
								}
							} else {
								content = "";
							}
						}

						HSSFRichTextString text = new HSSFRichTextString(content.toString()); // 创建内容
						contentcell.setCellValue(text); // 设置内容
						contentcell.setCellStyle(textstyle); // 设置单元格样式
					} else if (type.equals("I")) { // 导出类型为数量
						if (contentMap.get(headid) == null || "".equals(contentMap.get(headid))) {
							HSSFRichTextString text = new HSSFRichTextString(content.toString());
							contentcell.setCellValue(text);
						} else {
							con = Double.parseDouble(contentMap.get(headid).toString());
							contentcell.setCellValue(con);
							contentcell.setCellStyle(textstyle);
							saveSumData(sumMap, contentMap, headid);
						}

					} else { // 导出内容是数字
						// N (amount) columns: empty values give a blank bordered text cell and are
						// not added to the totals.
						if (contentMap.get(headid) == null || "".equals(contentMap.get(headid))) {
							HSSFRichTextString text = new HSSFRichTextString(content.toString());
							contentcell.setCellValue(text);
							contentcell.setCellStyle(textstyle);

						} else {
							// The value is divided by amtflag, unless amtflag is null, empty or
							// "2", which all mean a divisor of 1. Example: 123456.789 with amtflag
							// 10000 gives 12.3456789.
							String doublev = String.valueOf(Double.parseDouble(contentMap.get(headid).toString())
									/ (tabMap.get("amtflag") == null || "".equals(tabMap.get("amtflag").toString())
											|| "2".equals(tabMap.get("amtflag").toString()) ? 1.0
											: Double.parseDouble(tabMap.get("amtflag").toString())));
							//重要检查：后期不删除不合理的代码请先检查 con 值 的改变有无坏处！
							try {
								con = Double.parseDouble(doublev);
							} catch (NumberFormatException e) {
								con = 0.0;
							}
							// Formatting to "0.00" and parsing back rounds the stored value, so
							// 12.3456789 becomes 12.35. sumMap still receives the raw, unscaled
							// value, and sumCol scales it itself.
							con = Double.parseDouble(de.format(con));
							contentcell.setCellValue(con);
							contentcell.setCellStyle(amtstyle);
							saveSumData(sumMap, contentMap, headid);
						}

					}
				}
				// rownum is not reset between pages, so each page is appended below the previous
				// one.
				rownum++;
			}
			// The loop ends after a custom-bean pass, after a null result, or after a page shorter
			// than EXP_SQL_PAGE_SIZE.
			currentPage++;

		} while (!useIXLSExportData && result!=null && result.size()==EXP_SQL_PAGE_SIZE);

		// 是否创建总计行
		if (tabMap.get("sumflag") != null
				&& (Integer) tabMap.get("sumflag") == 1) {
			createSumCol(tabMap, sumMap, workbook, sheet);
		}

		try {
			console.println("正在导出数据");
			// The whole workbook is written in one go at the end. An IOException is rethrown
			// unchecked, so exportExcel never reaches its flush and close.
			workbook.write(out); // 文件写出
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return out; // 返回文件输出流
	}

	/**
	 * 
	 * setCellStyle:设置数字单元格样式 .
	 * 
	 * @return
	 */
	public HSSFCellStyle setCellStyle(final HSSFWorkbook workbook) {
		// Each call adds a new style to the workbook. It has no borders and shows two decimals,
		// for example 3.5 shows as 3.50.
		HSSFCellStyle cellStyle = workbook.createCellStyle();
		HSSFDataFormat format = workbook.createDataFormat();
		cellStyle.setDataFormat(format.getFormat("0.00"));
		return cellStyle;
	}

	/**
	 * 
	 * getAmtStyle:创建数字样式. 将传递的workbook的数据字样式.
	 * 
	 * @param workbook
	 * @return
	 */
	public HSSFCellStyle getAmtStyle(final HSSFWorkbook workbook) {
		// Each call adds a new style; thousands separators and two decimals, so 1234567.5 shows as
		// 1,234,567.50.
		HSSFCellStyle amtstyle = workbook.createCellStyle();
		HSSFDataFormat format = workbook.createDataFormat();
		amtstyle.setDataFormat(format.getFormat("#,##0.00"));
		return amtstyle;
	}

	/**
	 * 
	 * createStyleCell:创建单元格样式. 给传入的单元格样式设置边框样式.
	 * 
	 * @param cellStyle
	 */
	public void createStyleCell(HSSFCellStyle cellStyle) {
		// Changes the passed style in place; every cell using that style gets thin borders on all
		// four sides.
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN); //下边框   
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN); //上边框   
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN); //左边框   
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN); //右边框   
	}

	/**
	 * 
	 * saveSumData:保存统计列总数的数值.
	 * 
	 * @param sumMap 需要保存的map
	 * @param contentMap
	 * @param headerid
	 */
	public void saveSumData(Map sumMap, Map contentMap, String headerid) {
		// The first value for a headid creates its list, and later values are appended in row
		// order. Values must be BigDecimal or String, because other types fail the String cast.
		if (!sumMap.containsKey(headerid)) {
			List list = new ArrayList();
			if (contentMap.get(headerid) instanceof BigDecimal) {
				list.add((BigDecimal) contentMap.get(headerid));
			} else {
				list.add((String) contentMap.get(headerid));
			}
			sumMap.put(headerid, list);
		} else {
			List caList = (List) sumMap.get(headerid);
			if (contentMap.get(headerid) instanceof BigDecimal) {
				caList.add((BigDecimal) contentMap.get(headerid));
			} else {
				caList.add((String) contentMap.get(headerid));
			}
			// The put stores the same list object again, so the map entry is unchanged.
			sumMap.put(headerid, caList);
		}
	}

	/**
	 * 
	 * createSumCol:创建总计列.
	 * 
	 * @param tabMap
	 * @param sumMap
	 * @param workbook
	 * @param sheet
	 */
	public void createSumCol(Map tabMap, Map sumMap, HSSFWorkbook workbook,
			HSSFSheet sheet) {
		HSSFCellStyle textstyle = workbook.createCellStyle();
		createStyleCell(textstyle);
		// h is the row index kept free in doExport: one row for the title, if present, plus the
		// header rows. Example: title on and two header rows give row 3.
		int h = 0;
		if (tabMap.get("titleflag") != null
				&& (Integer) tabMap.get("titleflag") == 1) {
			h++;
		}
		// ---------------------------------------------------
		int headMaxLen = getHeadMaxLen(tabMap);	 
		if (headMaxLen > 1) {
			h += headMaxLen;
		} else {
			h++;
		}
		// ---------------------------------------------------------------

		HSSFCellStyle sumstyle = getAmtStyle(workbook);
		createStyleCell(sumstyle);
		// Unlike doExport, this cast needs amtflag to be a non-null Integer in tabMap.
		int amtflag = (Integer) tabMap.get("amtflag");
		// 2 means no unit conversion, so amounts are divided by 1.
		if (amtflag == 2) { // 2：不换算单位
			amtflag = 1;
		}
		HSSFRow sumRow = sheet.createRow(h);
		List resultList = (List) tabMap.get("heads");
		// One cell per head column. Columns with no collected values get an empty string, and
		// every cell uses the amount style.
		for (int i = 0; i < resultList.size(); i++) {
			Map headMap = (Map) resultList.get(i);
			String headid = headMap.get("headid").toString();
			HSSFCell sumCell = sumRow.createCell(i); //创建列
			if (sumMap.get(headid) != null) { //sumMap存在headid
				sumCell.setCellValue(sumCol((List) sumMap.get(headid), headMap,amtflag));
			} else {
				sumCell.setCellValue("");
			}
			sumCell.setCellStyle(sumstyle);
		}
	}

	/**
	 * 
	 * sumCol:
	 * 
	 * @param sumList
	 * @param headMap
	 * @param amtflag
	 * @return
	 */
	public double sumCol(List sumList, Map headMap, int amtflag) {
		String type = (String) headMap.get("datatype");
		BigDecimal sumval = null;
		DecimalFormat de = new DecimalFormat("0.00");
		if (type.equals("N")) {
			sumval = new BigDecimal("0.00");
		}
		if (type.equals("I")) {
			sumval = new BigDecimal("0");
		}
		for (int i = 0; i < sumList.size(); i++) {
			if (sumList.get(i) != null && !"".equals(sumList.get(i).toString())) {
				if (type.equals("N")) {
					sumval = sumval.add(new BigDecimal(de.format(Double.parseDouble(sumList
									.get(i).toString())
									/ amtflag)));
				} else {
					sumval = sumval.add(new BigDecimal(sumList.get(i).toString()));
				}
			}
		}
		return sumval.doubleValue();
	}

	/**
	 * 
	 * creatTitle:创建标题.
	 * 
	 * @param tabMap
	 * @param workbook
	 * @param sheet
	 * @return
	 */
	public int creatTitle(Map tabMap, HSSFWorkbook workbook, HSSFSheet sheet) {
		// The title occupies row 0. Columns 0 to n-2 are merged for the title text, and the last
		// column holds the unit label. Example: 5 columns merge 0 to 3, and the unit goes in
		// column 4.
		List colsList = (List) tabMap.get("heads");
		// 设置字体格式
		HSSFFont titlefont = fontStyle(workbook,"黑体", HSSFFont.BOLDWEIGHT_NORMAL, true);
		HSSFCellStyle titlestyle = centerStyle(workbook);
		titlestyle.setFont(titlefont);
		if (colsList.size() > 1) {
			sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, colsList.size() - 2)); // 合并双元格
		}

		HSSFRow titleRow = sheet.createRow(0);
		HSSFCell titleCell = titleRow.createCell(0);
		titleCell.setCellValue(new HSSFRichTextString((String) tabMap.get("title")));
		titleCell.setCellStyle(titlestyle);
		HSSFFont unitfont = fontStyle(workbook, "黑体", (short) 200, true);
		HSSFCellStyle unitstyle = centerStyle(workbook);
		unitstyle.setFont(unitfont);
		HSSFCell amtUtilCell = titleRow.createCell(colsList.size() - 1);
		// amtflag goes through String.valueOf, so a null entry becomes "null", which getAmtUnit
		// maps to an empty label.
		amtUtilCell.setCellValue(new HSSFRichTextString("单位："
				+ getAmtUnit(String.valueOf(tabMap.get("amtflag")))));
		amtUtilCell.setCellStyle(unitstyle);
		// Always one row for the title; doExport adds this to its row offset.
		return 1;
	}

	/**
	 * 
	 * creatHead:创建表头. 表头分为简单类型与非简单类型。
	 * 非简单类型需要从第二行开始，直到到最后一行。
	 * 
	 * @param tabMap
	 * @param workbook
	 * @param sheet
	 * @return
	 */
	public int creatHead(Map tabMap, HSSFWorkbook workbook, HSSFSheet sheet) {
		// The header spans rows beginRowNum to len-1. The last of these holds each column's name,
		// and the rows above hold group labels from each column's "head" list.
		HSSFFont headfont = fontStyle(workbook, "黑体",
				(short) 200, true);

		HSSFCellStyle headstyle = centerStyle(workbook);
		headstyle.setFont(headfont);
		List colsList = (List) tabMap.get("heads");
		int beginRowNum = 0;

		if (tabMap.get("titleflag") != null && (Integer) tabMap.get("titleflag") == 1) {
			beginRowNum = 1;
		}
		// ---------------------------------------------------------------
		int headMaxLen = getHeadMaxLen(tabMap);		
		// len is the first row after the header. Example: title on and a headMaxLen of 1 in tabMap
		// give header rows 1 and 2, and len is 3.
		int len = headMaxLen + beginRowNum;
		// ---------------------------------------------------------------
		/*创建表头行*/
		for (int i = beginRowNum; i < len; i++) {
			sheet.createRow(i);
		}

		/*获得表头名字，设定单元格*/
		for (int i = 0; i < colsList.size(); i++) {
			Map row = (Map) colsList.get(i);
			String name = (String) row.get("name");
			HSSFRow r = sheet.getRow(len - 1);
			HSSFCell cell = r.createCell(i);
			// Width is in 1/256 of a character, so 5000 is about 19 characters.
			sheet.setColumnWidth(i, 5000);
			cell.setCellValue(new HSSFRichTextString(name));
			cell.setCellStyle(headstyle);
		}

		/*设定非简单类型表头的单元格的风格*/
		if (headMaxLen > 1) {
			for (int i = 0; i < colsList.size(); i++) {
				List head = (List) ((Map) colsList.get(i)).get("head");
				for (int j = beginRowNum; j < len - 1; j++) {

					HSSFRow r = sheet.getRow(j);
					HSSFCell cell = r.createCell(i);
					// The index is the row offset inside the header. A non-empty head list must
					// hold one label per upper header row, or get throws.
					if (head.size() > 0 && head.get(beginRowNum == 1 ? j - 1 : j) != null) {
						cell.setCellValue(new HSSFRichTextString((String) head.get(beginRowNum == 1 ? j - 1
														: j)));
					} else {
						cell.setCellValue(new HSSFRichTextString(""));
					}
					cell.setCellStyle(headstyle);
				}
			}

			// 合并相同的区域
			for (int i = beginRowNum; i < len - 1; i++) {
				HSSFRow row = sheet.getRow(i);
				for (int j = 0; j < row.getLastCellNum() - 1; j++) {
					String cellValue = row.getCell(j).getRichStringCellValue().toString();
					String cellValueNext = row.getCell(j + 1).getRichStringCellValue().toString();
					if (cellValue.equals(cellValueNext)) {
						sheet.addMergedRegion(new CellRangeAddress(i, i, j, j + 1)); // 合并双元格
					}
				}
			}
			// Vertical pass: a cell equal to the one below, or blank, is merged with the row below
			// and takes the lower text, unless a horizontal neighbour has the same text. The loop
			// stops at the first row with no row below it.
			for (int j = beginRowNum; j < len; j++) {
				HSSFRow row = sheet.getRow(j);
				HSSFRow row2 = sheet.getRow(j + 1);
				if (row == null || row2 == null) {
					break;
				}
				for (int i = 0; i < colsList.size(); i++) {
					String cellValue = row.getCell(i).getRichStringCellValue().toString();
					String cellValueNext = row2.getCell(i).getRichStringCellValue().toString();
					if (cellValue.equals(cellValueNext) || "".equals(cellValue)) {
						if ((row.getCell(i + 1) != null && row.getCell(i + 1).getRichStringCellValue().toString().equals(cellValue))
								|| (i > 0 && row.getCell(i - 1) != null && row.getCell(i - 1).getRichStringCellValue().toString().equals(cellValue)))
							continue;
						sheet.addMergedRegion(new CellRangeAddress(j, j + 1, i, i)); // 合并双元格
						row.getCell(i).setCellValue(new HSSFRichTextString(cellValueNext )); //循环是因为重复的数据要被覆盖
					}
				}
			}
		}

		// Freezes every row created so far, meaning the title and header. This works only because
		// data rows are created after this call.
		sheet.createFreezePane(0, sheet.getPhysicalNumberOfRows());
		return headMaxLen;
	}

	/**
	 * 此处求得表头的层数
	 * 
	 * @param tabMap
	 * @return
	 */
	private int getHeadMaxLen(Map tabMap) {

		// The stored value counts only the upper header levels, so 0 means a single row of column
		// names. The entry must be a non-null Integer.
		return (Integer) tabMap.get("headMaxLen") + 1;
	}

	/**
	 * 
	 * getAmtUnit:返回金额单位.
	 * 
	 * @param amtFlag
	 * @return
	 */
	public String getAmtUnit(String amtFlag) {
		// Maps the divisor string to its unit label; "2", null, empty and unknown values all give
		// an empty label.
		String amtunit = "";
		if (amtFlag != null && !amtFlag.equals("")) {
			if ("1".equals(amtFlag)) {
				amtunit = "(元)";
			} else if ("10000".equals(amtFlag)) {
				amtunit = "(万元)";
			} else if ("1000000".equals(amtFlag)) {
				amtunit = "(百万元)";
			} else if ("10000000".equals(amtFlag)) {
				amtunit = "(千万元)";
			} else if ("2".equals(amtFlag)) {
				amtunit = "";
			}
		}
		return amtunit;
	}

	/**
	 * 
	 * centerStyle:获得一个水平，垂直居中的单元格样式.
	 * 
	 * @param workbook
	 * @return
	 */
	public HSSFCellStyle centerStyle(HSSFWorkbook workbook) {
		// Each call creates a new style, so callers that change the font do not affect one
		// another.
		HSSFCellStyle centerstyle = workbook.createCellStyle();
		centerstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);//水平居中对齐    
		centerstyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);//溯直居中对齐
		centerstyle.setBorderBottom(HSSFCellStyle.BORDER_THIN); 
		centerstyle.setBorderLeft(HSSFCellStyle.BORDER_THIN); 
		centerstyle.setBorderRight(HSSFCellStyle.BORDER_THIN); 
		centerstyle.setBorderTop(HSSFCellStyle.BORDER_THIN); 
		return centerstyle;
	}

	/**
	 * 
	 * fontStyle:获得sheet的字体.
	 * 
	 * @param workbook
	 * @return
	 */
	public HSSFFont fontStyle(HSSFWorkbook workbook) {
		// Font height is in 1/20 of a point, so 200 is 10 points.
		return this.fontStyle(workbook, "宋体", (short) 200, false);
	}

	public HSSFFont fontStyle(HSSFWorkbook workbook, String fontname,
			short fontsize, boolean isbold) {
		HSSFFont fontstyle = workbook.createFont();
		fontstyle.setFontName(fontname);
		fontstyle.setFontHeight(fontsize);
		if (isbold) { // 是否为粗体字
			fontstyle.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		}
		return fontstyle;

	}

	public List findData(String sql, int currpage, int allFlag) {
		// Uses the DAO of the "system.XlsExport" bean from ServiceFactory, so the container's
		// instance answers even when this object has no DAO set.
		XlsExport xlsexport = (XlsExport) ServiceFactory.getBean("system.XlsExport");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(allFlag); // 是否全部导出
		page.setRows(EXP_SQL_PAGE_SIZE); // 设置一页导多少行数据
		page.setCurrpage(currpage); // 当前页码
		page = xlsexport.xlsExportDAO.findDataBySql(page, sql);
		return page.getResult();
	}

	private String processTab(HttpServletRequest request, Map tabpage, String exportsql) throws AppException {
		// submenu must be a numeric string. Missing tab indices count as "0", and when the
		// selected tab is the default tab the SQL is left as it is.
		int submenu = Integer.parseInt((String) tabpage.get("submenu"));
		String defpageidex = String.valueOf(tabpage.get("defTabIndex") == null ? "0"
				: tabpage.get("defTabIndex"));
		String tabpageidex = String.valueOf(tabpage.get("selectedTabIndex") == null ? "0"
				: tabpage.get("selectedTabIndex"));
		if (tabpageidex.equals(defpageidex)) {
			return exportsql; // 默认页签情况下不需要替换查询sql
		}
		String defCondition = (String) tabpage.get("defCondition");
		String tabCondition = (String) tabpage.get("tabCondition");
		defCondition = getTagSql(request, submenu, defCondition, defpageidex);
		tabCondition = getTagSql(request, submenu, tabCondition, tabpageidex);
		// Both conditions are first expanded the same way, and then every literal occurrence of
		// the default one is swapped. Example: default "all" becomes " 1=1 ", which is replaced by
		// "wfstatus in (...)" when the selected tab is waittask.
		exportsql = exportsql.replace(defCondition, tabCondition); // 按原文替换，条件中的括号等不作正则
		return exportsql;
	}

	private String getTagSql(HttpServletRequest request, int submenu, String tabcondition, String tabpageidex) throws AppException {
		ISystemSetService sysSetService = (ISystemSetService) ServiceFactory.getBean("fasp.systemset.systemSetBPO");

		String wfstatus = "-1";
		// waittask and nowaittask share one status list. When it is empty, waittask gives 1<>1 (no
		// rows) and nowaittask gives 1=1 (all rows).
		if (tabcondition.equals("waittask")) { // 待办任务
			if (wfstatus.equals("-1")) {
				wfstatus = this.getWfstatusOfWaitTaskByMenuId(submenu).replaceAll("'", "\\＇");
			}
			if (wfstatus.equals("")) {
				tabcondition = "1<>1";
			} else {
				tabcondition = "wfstatus in (" + wfstatus + ")";
			}
		} else if (tabcondition.equals("nowaittask")) { // 非待办任务
			if (wfstatus.equals("-1")) {
				wfstatus = this.getWfstatusOfWaitTaskByMenuId(submenu).replaceAll("'", "\\＇");
			}
			if (wfstatus.equals("")) {
				tabcondition = " 1=1 ";
			} else {
				tabcondition = "wfstatus not in (" + wfstatus + ")";
			}
		} else if (tabcondition.equals("all")) { // 所有任务
			tabcondition = " 1=1 ";
		} else if (tabcondition.indexOf("{@today}") != -1) {    // 当期凭证
			tabcondition = Pattern.compile("\\{@today}").matcher(tabcondition).replaceAll(sysSetService.findSystemSetByCode("acctdate").getParamdata());
		}

		return tabcondition;
	}

	/**
	 * 方法说明：获得待办任务列表的流通状态内容 待办任务包括所有的待办业务单据所对应的wfstatus
	 * 
	 * @return String 流程状态的数据库代码的拼接字符串，多个数据库代码用逗号分割，作为查询ejbql语句的in条件
	 * @throws AppException
	 */
	public String getWfstatusOfWaitTaskByMenuId(int menuid) throws AppException {
		MenuDTO menu = menuBPO.findMenubyMenuid(menuid);
		String waittask = "";
		List dataRightMenu = new ArrayList();
		List vchList = new ArrayList();
		Map operateType = new HashMap();

		MenuDTO temp_menu = new MenuDTO();
		try {
		// The clone keeps later setVchtypeid calls off the menu returned by menuBPO. If cloning
		// fails, temp_menu stays a blank MenuDTO.
		temp_menu =   (MenuDTO) menu.clone();
			
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		dataRightMenu.add(temp_menu);
		if(null != temp_menu.getVchtypeid()) {
			vchList.add(temp_menu.getVchtypeid());
		}

		
		// param3 has the form "ids,ops", where ids are split by "-" and ops by "_". Example:
		// "101-102,1_3" gives voucher types 101 and 102 and allowed operation types 1 and 3.
		String multi_vchtypeid = menu.getParam3();
		if (multi_vchtypeid != null) { // 多单据
			dataRightMenu.clear();
			vchList.clear();
			String[] vch_oper = multi_vchtypeid.split(",");
			// operateType is filled only in this branch. When param3 is null, or has no comma, the
			// filter further down matches no operation and the result is empty.
			String vchtypeidstr = vch_oper[0];
			String[] vchtypeids = vchtypeidstr.split("-");
			if(vch_oper.length > 1) {
				String[] temp = (vch_oper[1]).split("_");
				for(int i = 0; i < temp.length; i++) {
					operateType.put(temp[i], temp[i]);
				}
			}
			if(vchtypeids.length > 1){
				for(int j = 0; j < vchtypeids.length; j++) {
					int vchtypeid = Integer.parseInt(vchtypeids[j]);
					MenuDTO temp_menu1 = null;
					try {
						temp_menu1 = (MenuDTO) temp_menu.clone();
						temp_menu1.setVchtypeid(new Integer(vchtypeid));
						dataRightMenu.add(temp_menu1);
						vchList.add(new Integer(vchtypeid));
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
			}
			} else if(vchtypeids.length == 1) {
				temp_menu.setVchtypeid(Integer.valueOf(vchtypeids[0]));
				dataRightMenu.add(temp_menu);
				vchList.add(Integer.valueOf(vchtypeids[0]));
			}
		}
		HashMap operations = iwfBPO.findWaitOperate(SecureUtil.getAuthUser().getAccuserid(), vchList);
		HashMap todoMap = this.vouBO.findVouCount(dataRightMenu);

	  Iterator keyIt = todoMap.keySet().iterator();       
	  while (keyIt.hasNext()) { // 此处只考虑了维护权和冲销权，并无考虑安全性设置
	  	String key = (String)keyIt.next();
			if (hasVchTypeAuthority(key, operations)){
				  HashMap contextMap = (HashMap) todoMap.get(key);
				  HashMap billmap = (HashMap) operations.get(key);
					Iterator contextkeyIt = contextMap.keySet().iterator();  			
					while (contextkeyIt.hasNext()) {
						Object contextkey = contextkeyIt.next();
						// Example: key "0-3" gives billstatus 0 and wfstatus 3.
						String billstatus = contextkey.toString().split("-")[0];
						String wfstatus = contextkey.toString().split("-")[1];
						  HashMap statusmap = (HashMap) billmap.get(billstatus);
					    if (statusmap!=null && statusmap.size() > 0) {
						    List canDoOperators = (List) statusmap.get(wfstatus);
						    if (canDoOperators == null) {
						    	continue;
						    }
						    Iterator operIt = canDoOperators.iterator();
								while (operIt.hasNext()) {
									OperatTypeDTO oper =	(OperatTypeDTO)operIt.next();
									boolean isCancel = oper.isCancel();
									int opertype = oper.getOperattype();
									// A status counts only for a non-cancel operation whose type
									// is a code in the operatetype dictionary and is also listed
									// in param3. The dictionary is read again for each operation.
									if (!isCancel) { // 不是冲销
											boolean flag = false;
											IDictionaryService dicService = ServiceFactory.getDicService();
											List elementsList = dicService.findElementCodeByElement("operatetype", "");
											if(elementsList.size() > 0) {
												for(int i = 0; i < elementsList.size(); i++) {
													Map map = (Map)elementsList.get(i);
													if(opertype == Integer.parseInt(map.get("code") + "")) {
														flag = true;
														break;
													}
												}
											}

											if(flag && operateType.containsKey(opertype + "")){
												// Each match appends the quoted status, so the same
												// status can appear more than once. Example:
												// "'3','5'" once the trailing comma is cut.
												waittask += "'" + wfstatus + "',";
											}
									}
								}
					    }
					}
			 }
	  }
		if (waittask.endsWith(",")) {
			waittask = waittask.substring(0,waittask.length()-1);
		}
		return waittask;
	}

	/**
	 * True only when operations has a non-empty map under the string form of the voucher type id.
	 */
	public boolean hasVchTypeAuthority(Object vchtypeid, HashMap operations) {
	  if (operations != null) {
	  	HashMap billmap = (HashMap)operations.get(vchtypeid.toString());
	    if (null == billmap) {
	    	return false;
	    } else {
	    	return billmap.size() > 0;
	    }
	  } else {
	  	return false;
	  }
	}

	/**
	 * @return the iwfBPO
	 */
	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	/**
	 * @param iwfBPO
	 *            the iwfBPO to set
	 */
	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}

	/**
	 * @return the vouBO
	 */
	public VouBO getVouBO() {
		return vouBO;
	}

	/**
	 * @param vouBO
	 *            the vouBO to set
	 */
	public void setVouBO(VouBO vouBO) {
		this.vouBO = vouBO;
	}

	/**
	 * @return the menuBPO
	 */
	public IMenuBPO getMenuBPO() {
		return menuBPO;
	}

	/**
	 * @param menuBPO
	 *            the menuBPO to set
	 */
	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}

	/**
	 * Always returns null; this class does its work through exportExcel and doExport instead.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
}
