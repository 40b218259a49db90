/*
 * Builds Excel (.xls) workbooks with Apache POI from a table description map (tabMap) and writes
 * them to a caller's output stream. Rows come from client-supplied row maps (doTableExport), from
 * paged SQL queries or a configured IXLSExportData bean (doDataExport), or are left out entirely
 * for a header-only template (doTempLateExport). Each export lays out the sheet in the same order:
 * an optional title row, flat or merged header rows, then content rows starting at
 * getBeginContent. If sumflag is set, a totals row sits just under the header, built from values
 * that saveSumData collected during the content loop. processTab rewrites the export SQL for a
 * non-default tab, and its "waittask" conditions are built from the workflow statuses the current
 * user can act on.
 */
package gov.calridor.fasp.ifmis.system.export.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.AbstractIfmisComponentService;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.export.ExportConfig;
import gov.calridor.fasp.ifmis.system.export.IXLSExportData;
import gov.calridor.fasp.ifmis.system.export.dao.XlsExportDAO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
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
import org.apache.poi.hssf.util.Region;

/**
 * 数据导出 XLS文件格式
 */
public class XlsExportBO extends AbstractIfmisComponentService {


    private static Logger logger = Logger.getLogger(XlsExportBO.class);

	/**
	 * Set through setXlsExportDAO; findData uses it for every paged SQL fetch, so it must be
	 * injected before any SQL-based export.
	 */
	XlsExportDAO xlsExportDAO = null;

	/**
	 * Rows per SQL page. doDataExport keeps fetching while a page comes back exactly this full, so
	 * 12000 rows take pages of 5000, 5000 and 2000, and exactly 10000 rows take one extra, empty
	 * fetch.
	 */
	private int EXP_SQL_PAGE_SIZE = 5000;

	/**
	 * iwfBPO, vouBO and menuBPO are only used by getWfstatusOfWaitTaskByMenuId, through the
	 * setters at the end of the class.
	 */
	private IWfBPO iwfBPO;
	private VouBO vouBO;

	private IMenuBPO menuBPO;

	public void setXlsExportDAO(XlsExportDAO xlsExportDAO) {
		this.xlsExportDAO = xlsExportDAO;
	}

	/**
	 * Reads submenu, defTabIndex, selectedTabIndex, defCondition and tabCondition from the tabpage
	 * JSON; missing tab indexes count as "0". The SQL changes only when the selected tab differs
	 * from the default. Both conditions are then expanded through getTagSql, and each verbatim
	 * occurrence of the expanded default condition is swapped for the selected one, so if that
	 * text is not in exportsql the SQL comes back unchanged.
	 */
	public String processTab(HttpServletRequest request, String tabpage, String exportsql) throws AppException{
		Map tabpageMap = JsonUtils.ObjectToHashMap(tabpage);
		// submenu must be present and numeric; it is the menu id used to look up wait-task
		// statuses.
		int submenu = Integer.parseInt(tabpageMap.get("submenu").toString());
		String defpageidex = tabpageMap.get("defTabIndex") == null?"0":tabpageMap.get("defTabIndex").toString();
		String tabpageidex = tabpageMap.get("selectedTabIndex") == null?"0":tabpageMap.get("selectedTabIndex").toString();
		if(tabpageidex.equals(defpageidex)){
			return exportsql;
		}
		
		String defCondition = tabpageMap.get("defCondition").toString();
		String tabCondition = tabpageMap.get("tabCondition").toString();
		defCondition = getTagSql(request,submenu,defCondition,defpageidex);
		tabCondition = getTagSql(request,submenu,tabCondition,tabpageidex);
		exportsql = exportsql.replace(defCondition,tabCondition); // 按原文替换，条件中的括号等不作正则
	    return exportsql;
	}


	private String getTagSql (HttpServletRequest request,int submenu, String tabcondition,String tabpageidex) throws AppException{
	    ISystemSetService sysSetService = (ISystemSetService)ServiceFactory.getBean("fasp.systemset.systemSetBPO");
	    // Starts at "-1" so the status lookup in either wait-task branch runs exactly once per
	    // call.
	    String wfstatus = "-1";
		if(tabcondition.equals("waittask")){
            if(wfstatus.equals("-1")){
        		// The replacement swaps every ASCII apostrophe in the returned list for the
        		// fullwidth apostrophe U+FF07; the backslash only escapes it inside the regex
        		// replacement string.
        		wfstatus =  getWfstatusOfWaitTaskByMenuId(submenu).replaceAll("'","\\\uff07");
            }
            if(wfstatus.equals("")){
            	tabcondition = "1<>1";
            }else{

                tabcondition = new StringBuffer().append("wfstatus in (").append(wfstatus).append(")").toString();
            }
		}else if(tabcondition.equals("nowaittask")){
            if(wfstatus.equals("-1")){
        		wfstatus = getWfstatusOfWaitTaskByMenuId(submenu).replaceAll("'","\\\uff07");
            }
            if(wfstatus.equals("")){
            	tabcondition = " 1=1 ";
            }else{

                tabcondition = new StringBuffer().append("wfstatus not in (").append(wfstatus).append(")").toString();
            }
		}else if(tabcondition.equals("all")){
			tabcondition = " 1=1 ";
		}else{
			if(tabcondition.indexOf("{@today}") != -1){
			    // The setting value is passed as a regex replacement, so any $ or \ in it is
			    // interpreted by Matcher.replaceAll rather than copied literally.
			    tabcondition = Pattern.compile("\\{@today}").matcher(tabcondition).replaceAll(sysSetService.findSystemSetByCode("acctdate").getParamdata());
			}
			if(tabcondition.indexOf("{@userid}") != -1){
				tabcondition = Pattern.compile("\\{@userid}").matcher(tabcondition).replaceAll(String.valueOf(SecureUtil.getAuthUser().getUser().getUserid()));
			}

		}

		return tabcondition;
	}


    /**
     * 使用百灵鸟RCP导出
     * @param table
     * @param tabpage
     * @throws Exception
     */
    public void doExportUseRCP(String table,String tabpage) throws Exception {
        // Progress goes to 0.1 here, 0.3 before the export, and 0.9 just before the workbook is
        // written out.
        console.setProcess(0.1);
        console.println("正在初始化数据");
        Map tabMap = JsonUtils.ObjectToHashMap(table);
        String exportsql = tabMap.get("exportsql") == null ? null : tabMap.get("exportsql").toString();
        List rowList = new ArrayList();
		Date date=new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(date);
        // The download name is the current time in yyyyMMddHHmmss form plus .xls, URL-encoded into
        // the Content-Disposition header.
        String fileName = new StringBuffer().append(time).append(".xls").toString();
        console.setContentType("application/vnd.ms-excel");
        console.setHeader("Content-Disposition","attachment;   filename="+ URLEncoder.encode(fileName,"UTF-8"));
        console.setProcess(0.3);
        console.println("正在导出数据，请稍后");

		 OutputStream out = null;
		 // The SQL path is taken only when exportsql is non-empty and not the literal text
		 // "undefined"; otherwise the rows embedded in tabMap are exported.
		 if(exportsql!=null  &&  !exportsql.equals("") && !exportsql.equals("undefined"))
		 {
			//process tab
			if( null != tabpage && !"".equals(tabpage)){
				exportsql = processTab(request, tabpage, exportsql);
			}             
			// ExportConfig.expConfig receives both config contexts and the path from tabMap. The
			// UIConfigElement attribute read next must be present, and its vouchTypeCode is copied
			// into the request for later steps that read the request.
			ConfigContext configContext = (ConfigContext)request.getAttribute("configContext");
			ConfigContext InputConfigContext = (ConfigContext)request.getAttribute("InputConfigContext");
			ExportConfig.expConfig(configContext, InputConfigContext, tabMap.get("path").toString(), request);
			ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
			String vouchTypeCode = (String)configElement.get("vouchTypeCode");
			request.setAttribute("vouchTypeCode", vouchTypeCode);
			 // useRCP true makes doDataExport report per-page progress on the console.
			 out =this.doDataExport(tabMap, exportsql, request, console.getOutputStream(), true);
		 }
		 else
		 {
			 // The "rows" entry is parsed into a list of row maps keyed by header id.
			 rowList = JsonUtils.JsonToMap(tabMap.get("rows").toString());
			   out = this.doTableExport(tabMap, rowList, console.getOutputStream(), true);
		 }
		
		// The export methods return the stream without closing it, so flushing and closing here is
		// what ends the download.
		out.flush();
		out.close();
    }
	/**
	 * @param tabMap
	 * @param exportsql
	 * @param request
	 * @param out
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	public OutputStream doDataExport(Map tabMap,String exportsql,HttpServletRequest request,OutputStream out) throws IOException,Exception {
		// Same export without progress reporting, so the console is never touched.
		return this.doDataExport(tabMap, exportsql, request, out, false);
	}
	/**
	 * 使用表格导出
	 * @param tabMap
	 * @param rowList
	 * @param out
	 * @throws FileNotFoundException
	 */
	public OutputStream doTableExport(Map tabMap, List rowList,OutputStream out) throws FileNotFoundException {
		// Same export without progress reporting, so the console is never touched.
		return this.doTableExport(tabMap, rowList, out, false);
	}

    /**
     * 使用表格导出
     * @param tabMap
     * @param rowList
     * @param out
     * @param useRCP 是否使用百灵鸟RCP导出
     * @throws FileNotFoundException
     */
    public OutputStream doTableExport(Map tabMap, List rowList,
            OutputStream out, boolean useRCP) throws FileNotFoundException {
        // One workbook holds a single sheet; all styles are created per workbook, because POI
        // styles cannot be shared across workbooks.
        HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();
		//获得文本格式
		HSSFCellStyle textstyle = getTextStyle(workbook);
		//获得金额格式
		HSSFCellStyle amtstyle = getAmtStyle(workbook);
		//设置边框
		createStyleCell(textstyle);
		createStyleCell(amtstyle);
		// Borders only, with no number format; integer cells use it.
		HSSFCellStyle nullstyle=workbook.createCellStyle();
		createStyleCell(nullstyle);
		//创建标题
		if(tabMap.get("titleflag")!=null && tabMap.get("titleflag").toString().equals("1")){
			this.creatTitle(tabMap,workbook,sheet);
		}
		//创建标题行
		this.creatHead(tabMap, workbook, sheet);
		Map sumMap = new HashMap();
		// Divisor applied to money values, for example "10000" shows amounts in units of ten
		// thousand.
		int amtfalg = this.getAmtFlag(tabMap.get("amtflag").toString());
		//从第几行开始输出具体内容

		int rownum = this.getBeginContent(tabMap);
		List headList = this.getHeads(tabMap);
		for(int k=0;k<rowList.size();k++){
		    if(useRCP){
		        // Progress scales linearly from 0.3 to 0.9; with 50 rows, row 25 reports 0.3 + 0.5
		        // * 0.6 = 0.6.
		        console.setProcess(0.3+((double)k/(double)rowList.size())*0.6);
		    }
			HSSFRow contentRow = sheet.createRow((rownum+k));
			Map contentMap = (Map) rowList.get(k);
			for(int m=0;m<headList.size();m++){
				Map headMap = (Map) headList.get(m);
				String type = headMap.get("headtype").toString();
				// On the first row only, each M column gets a default column style with format
				// 0.00.
				if(k==0 && type.equalsIgnoreCase("M")){
					sheet.setDefaultColumnStyle((short)m,this.setCellStyle(workbook));
				}
				HSSFCell contentcell = contentRow.createCell(m);
				String content = null;

				double con = 0;
				String headid = headMap.get("headid").toString();
				if (type.equals("M")|| type.equals("I")) {
				    if(type.equals("I")){
						if (contentMap.get(headid) != null && !"".equals(contentMap.get(headid))) {
							con = Integer.parseInt(contentMap.get(headid).toString());
						}

					    contentcell.setCellValue(con);
					    contentcell.setCellStyle(nullstyle);
						// The raw, undivided value is recorded even when empty; sumCol later skips
						// empties and applies the divisor itself.
						saveSumData(sumMap, contentMap, headid);

					}else{
						if (contentMap.get(headid) != null && !"".equals(contentMap.get(headid))) {
							con = Double.parseDouble(contentMap.get(headid).toString())/amtfalg;
						}
						if(k==0){
							sheet.setDefaultColumnStyle((short)m,this.setCellStyle(workbook));
						}
					    contentcell.setCellValue(con);
						contentcell.setCellStyle(amtstyle);
						saveSumData(sumMap, contentMap, headid);
					}

				} else {
					// A headid_code entry takes priority, giving "code_name" text built from the
					// _code and _name entries.
					if (contentMap.get(headid + "_code") != null) {
						content = new StringBuffer().append(contentMap.get(headid + "_code")).append("_")
								.append(contentMap.get(headid + "_name")).toString();
					}else if(contentMap.get(headid) != null && !"".equals(contentMap.get(headid))){
						// In S columns a "0" value is shown blank. Values are cast to String
						// before the BigDecimal check.
						if(((String) contentMap.get(headid)).equalsIgnoreCase("0") && type.equalsIgnoreCase("S")){
							content = "";
						}else if(contentMap.get(headid) instanceof java.math.BigDecimal){
						    java.math.BigDecimal bg =(java.math.BigDecimal) contentMap.get(headid);
						    content = bg.toString();
						}else{
							content = (String) contentMap.get(headid);
						}
					}else{
						content = "";
					}
				    HSSFRichTextString text = new HSSFRichTextString(content.toString());
				    contentcell.setCellValue(text);
					contentcell.setCellStyle(textstyle);
				}

			}
		}

		//创建合计列
		if(tabMap.get("sumflag") != null && tabMap.get("sumflag").toString().equals("1")){
			// The totals row goes into the row that getBeginContent reserved between the header
			// and the data.
			this.createSumCol(tabMap, sumMap, workbook, sheet);
		}
		//输出工作簿
		try {
		    if(useRCP){
		        console.setProcess(0.9);
		        console.println("正在下载文件，请稍后");
		    }
			// IOException is wrapped in a RuntimeException because this method only declares
			// FileNotFoundException.
			workbook.write(out);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return out;
	}

	/**
	 * 模板下载
  	 * @param tabMap
  	 * @param rowList
  	 * @param out
  	 * @param useRCP 是否使用百灵鸟RCP导出
  	 * @throws FileNotFoundException
  	 */
  	public OutputStream doTempLateExport(Map tabMap, List rowList,OutputStream out, boolean useRCP) throws FileNotFoundException {
  		// Writes the same title and header rows as the data exports but no content rows, giving a
  		// sheet with just the expected headings.
  		HSSFWorkbook workbook = new HSSFWorkbook();
  		HSSFSheet sheet = workbook.createSheet();
  		//获得文本格式
  		HSSFCellStyle textstyle = getTextStyle(workbook);
  		//获得金额格式
  		HSSFCellStyle amtstyle = getAmtStyle(workbook);
  		//设置边框
  		this.createStyleCell(textstyle);
  		this.createStyleCell(amtstyle);
  		HSSFCellStyle nullstyle=workbook.createCellStyle();
  		createStyleCell(nullstyle);
  		//创建标题
  		if(tabMap.get("titleflag")!=null && tabMap.get("titleflag").toString().equals("1")){
  			this.creatTitle(tabMap,workbook,sheet);
  		}
  		//创建标题行
  		this.creatHead(tabMap, workbook, sheet);
  		
  		try {
  		    if(useRCP){
  		        console.setProcess(0.9);
  		        console.println("正在下载文件，请稍后");
  		    }
  			workbook.write(out);
  		} catch (IOException e) {
  			e.printStackTrace();
  			throw new RuntimeException(e);
  		}
  		return out;
    }

	/**
	 * @param tabMap
	 * @param exportsql
	 * @param request
	 * @param out
	 * @param useRCP
	 * @throws IOException
	 * @throws Exception
	 */
	public OutputStream doDataExport(Map tabMap,String exportsql,HttpServletRequest request,OutputStream out,boolean useRCP) throws IOException,Exception {
		// Unlike doTableExport, rows come from the database page by page (or once from a bean),
		// and rownum keeps counting across pages.
		HSSFWorkbook workbook = new HSSFWorkbook();
  		HSSFSheet sheet = workbook.createSheet();
		//获得文本格式
		HSSFCellStyle textstyle = getTextStyle(workbook);
		//获得金额格式
		HSSFCellStyle amtstyle = getAmtStyle(workbook);
		//设置边框
		this.createStyleCell(textstyle);
		this.createStyleCell(amtstyle);
		HSSFCellStyle nullstyle=workbook.createCellStyle();
		createStyleCell(nullstyle);
		//创建标题
		if(tabMap.get("titleflag")!=null && tabMap.get("titleflag").toString().equals("1")){
			this.creatTitle(tabMap,workbook,sheet);
		}
		//创建标题行
		this.creatHead(tabMap, workbook, sheet);
		Map sumMap = new HashMap();
		int amtfalg = this.getAmtFlag(tabMap.get("amtflag").toString());
		//从第几行开始输出具体内容

		int rownum = this.getBeginContent(tabMap);
		int currentPage = 1;

		List result = new ArrayList();
		//获得表头
		List headList = getHeads(tabMap);
		// IXLSExportData names a Spring bean id; when set, that bean supplies the rows instead of
		// the SQL paging.
		boolean useIXLSExportData=false;
		if(tabMap.get("IXLSExportData")!=null && 
        		!tabMap.get("IXLSExportData").toString().equals("")){
			useIXLSExportData = true;
		}
		// With a bean, the data is fetched once. If the bean lookup fails (logged) or returns
		// nothing, page 1 is read by SQL instead, and the flag is cleared so later pages also come
		// from SQL.
		do{
			if(useIXLSExportData){
				String XLSExportDataStr = tabMap.get("IXLSExportData").toString();
				IXLSExportData xlsExportData =null;
				try{
					xlsExportData = (IXLSExportData) ServiceFactory.getBean(XLSExportDataStr);
				}catch(RuntimeException e){
					logger.error(new StringBuffer().append("xls导出个性化配置bean错误,beanid").append(XLSExportDataStr).toString(),e);
				}
				if(xlsExportData!=null){
					result = xlsExportData.getData(request, exportsql);
				}
				logger.debug(new StringBuffer().append("spring bean:").append(XLSExportDataStr).append("查询数据结束").toString());
				if(result == null || result.size()==0){
					logger.debug(new StringBuffer().append("spring bean:").append(XLSExportDataStr).append("没有查询到数据，调用原方法重新查询").toString());
					result = findData(request, exportsql,currentPage);
					useIXLSExportData = false;
				}
			}else{
				result = findData(request, exportsql,currentPage);
			}
			//exp row date
            VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
            // The rows written to the sheet are what appendMainVouchExplain returns for the
            // tabtype, not the raw query result.
            List rowList = voucherUtil.appendMainVouchExplain(request, tabMap.get("tabtype").toString(), result);

            if (useRCP) {
                // Each page adds 0.1 to the current progress, on top of the 0.3 set before the
                // call.
                console.setProcess(console.getProcess() + 0.1);
            }
			for(int k=0;k<rowList.size();k++){
				HSSFRow contentRow = sheet.createRow((rownum));

				Map contentMap = (Map) rowList.get(k);

				for(int m=0;m<headList.size();m++){
					Map headMap = (Map) headList.get(m);
					String type = headMap.get("headtype").toString();
					// This runs at k==0 of every page, so each page creates one more 0.00 style
					// per M column.
					if(k==0 && type.equalsIgnoreCase("M")){
						sheet.setDefaultColumnStyle((short)m,this.setCellStyle(workbook));
					}

					HSSFCell contentcell = contentRow.createCell(m);
					DecimalFormat de=new DecimalFormat("0.00");
					String content = "";

					double con = 0;
				  	String headid = headMap.get("headid").toString();
				    // The branch test ignores case, but the inner test needs an exact "I", so a
				    // lowercase "i" column takes the money path.
				    if(type.equalsIgnoreCase("M")||type.equalsIgnoreCase("I"))
				    {
				    	if(type.equals("I")){
				    		if (contentMap.get(headid) != null && !"".equals(contentMap.get(headid))) {
								con=Integer.parseInt(contentMap.get(headid).toString());
					    		contentcell.setCellValue(con);
					    	    contentcell.setCellStyle(nullstyle);
					    	    saveSumData(sumMap, contentMap, headid);
							}else{
								HSSFRichTextString text = new HSSFRichTextString(content.toString());
								contentcell.setCellValue(text);
							}
				    	}else{
				    		if(contentMap.get(headid) != null && !"".equals(contentMap.get(headid))) {
				    			// The divided value is rounded to two places through DecimalFormat
				    			// "0.00" before it is stored, for example 1234567 / 10000 =
				    			// 123.4567 becomes 123.46.
				    			String doublev=String.valueOf(Double.parseDouble(contentMap.get(headid).toString())/amtfalg);
				    			try {
				    				con=Double.parseDouble(doublev);
  	  							} catch (NumberFormatException e) {
				    				con=0;
				    			}
				    			con=Double.parseDouble(de.format(con));
				    		    contentcell.setCellValue(con);
				    			contentcell.setCellStyle(amtstyle);
				    			saveSumData(sumMap, contentMap, headid);
				    		}else{
				    			 HSSFRichTextString text = new HSSFRichTextString(content.toString());
				    			 contentcell.setCellValue(text);
				    			 contentcell.setCellStyle(nullstyle);
				    		}
				    	}
				    }else{
						if (contentMap.get(headid + "_code") != null) {
							content = new StringBuffer().append(contentMap.get(headid + "_code")).append("_")
									.append(contentMap.get(headid + "_name")).toString();
                        } else if (contentMap.get(headid) != null) {
                            if (contentMap.get(headid) instanceof java.math.BigDecimal) {
                                java.math.BigDecimal bg = (java.math.BigDecimal) contentMap.get(headid);
                                content = bg.toString();
                            } else {
                                if (((String) contentMap.get(headid)).equalsIgnoreCase("0") && type.equalsIgnoreCase("S")) {
                                    content = "";
                                } else {
                                    content = (String) contentMap.get(headid);
                                }
                            }
                        } else {
                            content = "";
                        }
				  	    HSSFRichTextString text = new HSSFRichTextString(content.toString());
				  	    contentcell.setCellValue(text);
				  	    contentcell.setCellStyle(textstyle);
				    }
                }
				rownum++;
			}
			currentPage++;
		}while (!useIXLSExportData && result != null && result.size()==EXP_SQL_PAGE_SIZE);
		//创建合计列
		if(tabMap.get("sumflag") != null && tabMap.get("sumflag").toString().equals("1")){
			this.createSumCol(tabMap, sumMap, workbook, sheet);
		}

		//输出工作簿
		try {
            if (useRCP) {
                console.setProcess(0.9);
                console.println("正在下载文件，请稍后");
            }
            workbook.write(out);
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike the table export, the IOException is rethrown as is, since this method
            // declares it.
            throw e;
        }
		return out;
	}

	/**
	 * Parses the "heads" JSON into a list of column maps with headid, headtype and headname. Any
	 * failure, including a missing entry, is printed and gives an empty list, so callers write no
	 * columns.
	 */
	public List getHeads(Map tabMap){
		List resultList = new ArrayList();
		try {
			String headString = tabMap.get("heads").toString();
			resultList = JsonUtils.JsonToArrayList(headString);
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

	/**
	 * Example: with titleflag 1, maxspanrows 2 and sumflag 1 the result is 4, meaning row 0 holds
	 * the title, rows 1-2 the header, row 3 the totals and data starts at row 4.
	 */
	public int getBeginContent(Map tabMap){
		int k = 0;
		if(tabMap.get("titleflag")!=null && tabMap.get("titleflag").toString().equals("1")){
			k ++;
		}
		if(Integer.parseInt(tabMap.get("maxspanrows").toString())>1){
			k = k+Integer.parseInt(tabMap.get("maxspanrows").toString());
		}else{
			k++;
		}
		if(tabMap.get("sumflag") != null && tabMap.get("sumflag").toString().equals("1"))
  		{
  		 k++;
  		}
		return k;
	}
	/**
	 * mulhead is a JSON list of header cells with trnum, thnum, colspan and rowspan; the literal
	 * "[]" selects the flat one-row header built from heads instead.
	 */
	public void creatHead(Map tabMap,HSSFWorkbook workbook,HSSFSheet sheet){
	    HSSFFont headfont = workbook.createFont();
		headfont.setFontName("黑体");
		headfont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

		HSSFCellStyle headstyle = workbook.createCellStyle();
		headstyle.setFont(headfont);
		headstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		headstyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		this.createStyleCell(headstyle);
		String mulHeadString = tabMap.get("mulhead").toString();
		String headString = tabMap.get("heads").toString();
		if(mulHeadString != null && !mulHeadString.equals("[]")){
			int maxSpanRows = Integer.parseInt(tabMap.get("maxspanrows").toString());
			int beginRowNum = 0;
			if(tabMap.get("titleflag")!=null && tabMap.get("titleflag").toString().equals("1")){
				beginRowNum = 1;
			}
			HSSFRow[] headrow;
			// The array is sized to the last header row plus one, so it can be indexed by the
			// absolute sheet row trnum; slots above beginRowNum stay null.
			if(maxSpanRows>1){
			  int num = maxSpanRows+beginRowNum;
			  headrow = new HSSFRow[num];
			  for(int k=beginRowNum;k<num;k++){
				  headrow[k] = sheet.createRow(k);
			  }
			}else{
				// With a single header row the array holds maxSpanRows+beginRowNum slots, and the
				// one row is created at index 1 under a title or at 0 otherwise.
				headrow = new HSSFRow[maxSpanRows+beginRowNum];
				if(tabMap.get("titleflag")!=null && tabMap.get("titleflag").toString().equals("1")){
					headrow[1] = sheet.createRow(1);
				}else{
					headrow[0] = sheet.createRow(0);
				}
			}

			try {
				List resultList = JsonUtils.JsonToArrayList(mulHeadString);
				int col = 0;

				for(int i=0;i<resultList.size();i++){
					Map headMap = (Map) resultList.get(i);
					// trnum is shifted down one row when a title occupies row 0.
					int trnum = Integer.parseInt(headMap.get("trnum").toString()) + beginRowNum;
					int thnum = Integer.parseInt(headMap.get("thnum").toString());
					int colSpan = Integer.parseInt(headMap.get("colspan").toString());
					if(colSpan != 1){
						col = col + colSpan;
					}
					int rowSpan = Integer.parseInt(headMap.get("rowspan").toString());
					// Each cell merges rows trnum..trnum+rowSpan-1 and columns
					// thnum..thnum+colSpan-1. For example, with a title, trnum 0, thnum 2, colspan
					// 3 and rowspan 1 merge row 1, columns 2-4. A 1x1 cell still gets a one-cell
					// region.
					if(colSpan != 1 && rowSpan !=1){
						sheet.addMergedRegion(new CellRangeAddress(trnum,(trnum+rowSpan-1),(short)(thnum),(short)(thnum+colSpan-1)));
					}else if(rowSpan != 1){
						sheet.addMergedRegion(new CellRangeAddress(trnum,(trnum+rowSpan-1),(short)(thnum),(short)(thnum)));
					}else if(colSpan != 1){
						sheet.addMergedRegion(new CellRangeAddress(trnum,(trnum),(short)(thnum),(short)(thnum+colSpan-1)));
					}else{
						sheet.addMergedRegion(new CellRangeAddress(trnum,(trnum),(short)(thnum),(short)(thnum+colSpan-1)));
					}

					HSSFCell headcell = headrow[trnum].createCell(thnum);


					headcell.setCellStyle(headstyle);
					String type = (String)headMap.get("headtype");
					String mon = null;
					// Money headers get "(元)" appended unless the name already contains 元.
					if(type != null && type.equals("M")){
						mon = headMap.get("headname").toString();
						if(mon.indexOf("元") == -1){
							mon = new StringBuffer().append(mon).append("(元)").toString();
						}
						headcell.setCellValue(mon);
					}else{
						HSSFRichTextString text = new HSSFRichTextString(headMap.get("headname").toString());
						headcell.setCellValue(text);
					}

				}
			} catch (IOException e) {
				// Parse errors are only printed, so the header can be left partly written.
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				int h = 0;
				if(tabMap.get("titleflag")!=null && tabMap.get("titleflag").toString().equals("1")){
					h++;
				}
			    // The flat header goes to row 1 under a title, otherwise to row 0.
			    HSSFRow headrow = sheet.createRow((h));
				List resultList = JsonUtils.JsonToArrayList(headString);
				for(int i=0;i<resultList.size();i++){
					Map headMap = (Map) resultList.get(i);
					HSSFCell headcell = headrow.createCell(i);
					headcell.setCellStyle(headstyle);

					String type = (String)headMap.get("headtype");
					String mon = null;
					if(type != null && type.equals("M")){
						mon = headMap.get("headname").toString();
						if(mon.indexOf("元") == -1){
							mon = new StringBuffer().append(mon).append("(元)").toString();
						}
						headcell.setCellValue(mon);
						// POI widths are in 1/256 of a character, so 4000 is roughly 15.6
						// characters.
						sheet.setColumnWidth(i,4000);
					}else{
						HSSFRichTextString text = new HSSFRichTextString(headMap.get("headname").toString());
						headcell.setCellValue(text);
						sheet.setColumnWidth(i,4000);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存列总计
	 * @param sumMap
	 * @param contentMap
	 */
	public void saveSumData(Map sumMap,Map contentMap,String headerid){
		if(!sumMap.containsKey(headerid)){
			List list = new ArrayList();
			if(contentMap.get(headerid) instanceof java.math.BigDecimal){
				list.add((java.math.BigDecimal)contentMap.get(headerid));
			}else{
				list.add((String)contentMap.get(headerid));
			}
			sumMap.put(headerid,list);
		}else{
			List caList = (List)sumMap.get(headerid);
			if(contentMap.get(headerid) instanceof java.math.BigDecimal){
				caList.add( (java.math.BigDecimal) contentMap.get(headerid));
			}else{
				caList.add( (String) contentMap.get(headerid));
			}
			sumMap.put(headerid,caList);
		}
	}
	/**
	 * 创建合计列
	 * @param tabMap
	 * @param sumMap
	 * @param workbook
	 * @param sheet
	 */
	public void createSumCol(Map tabMap,Map sumMap,HSSFWorkbook workbook,HSSFSheet sheet){
		// h counts the title and header rows, which is getBeginContent minus the totals row, so
		// the totals land directly under the header.
		int h = 0;
		if(tabMap.get("titleflag")!=null && tabMap.get("titleflag").toString().equals("1")){
			h++;
		}
		if(Integer.parseInt(tabMap.get("maxspanrows").toString())>1){
			h = h+Integer.parseInt(tabMap.get("maxspanrows").toString());
		}else{
			h++;
		}
		HSSFCellStyle sumstyle = this.getAmtStyle(workbook);
		createStyleCell(sumstyle);

		int amtfalg = this.getAmtFlag(tabMap.get("amtflag").toString());

		HSSFRow sumRow = sheet.createRow((h));
		List resultList = this.getHeads(tabMap);
		for(int i=0;i<resultList.size();i++){
			Map headMap = (Map) resultList.get(i);
			String headid = headMap.get("headid").toString();
			HSSFCell sumCell = sumRow.createCell(i);
			// Columns that never reached saveSumData, such as text columns, get an empty totals
			// cell.
			if(sumMap.get(headid) != null){
			    sumCell.setCellValue(this.sumCol((List)sumMap.get(headid), headMap,this.getAmtFlag(tabMap.get("amtflag").toString())));
			}else{
			    sumCell.setCellValue("");
			}
			sumCell.setCellStyle(sumstyle);
		}
	}

	/**
	 * 求列和
	 * @param sumList
	 * @param headMap
	 * @return
	 */
	public double sumCol(List sumList,Map headMap,int amtflag){
		String type = (String)headMap.get("headtype");
		java.math.BigDecimal sumval = null;
		DecimalFormat de=new DecimalFormat("0.00");
		if(type.equals("M")){
			sumval = new java.math.BigDecimal("0.00");
		}
		if(type.equals("I")){
			sumval = new java.math.BigDecimal("0");
		}
		for(int i=0;i<sumList.size();i++){
          if(sumList.get(i) !=null && !"".equals(sumList.get(i).toString())){
			if(type.equals("M")){
				 sumval = sumval.add(new java.math.BigDecimal(de.format(Double.parseDouble(sumList.get(i).toString()) / amtflag)));
			}else{
				 sumval = sumval.add(new java.math.BigDecimal(sumList.get(i).toString()));
			}
          }
		}
		return sumval.doubleValue();
	}
	/**
	 * 创建标题
	 * @param workbook
	 * @param sheet
	 */
	public void creatTitle(Map tabMap,HSSFWorkbook workbook,HSSFSheet sheet){
		HSSFFont headfont = workbook.createFont();
		headfont.setFontName("黑体");
		headfont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		// Font height is in 1/20 point, so 400 is 20 pt and the 200 used for the unit label is 10
		// pt.
		headfont.setFontHeight((short)400);


		HSSFCellStyle headstyle = workbook.createCellStyle();
		headstyle.setFont(headfont);
		headstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		headstyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		createStyleCell(headstyle);

		if(Integer.parseInt(tabMap.get("len").toString()) > 1){
			sheet.addMergedRegion(new Region(0,(short)0,0,(short)(Integer.parseInt(tabMap.get("len").toString())-2)));
		}

		HSSFRow titleRow = sheet.createRow(0);
		HSSFCell titleCell = titleRow.createCell(0);
		titleCell.setCellValue(tabMap.get("title").toString());
		titleCell.setCellStyle(headstyle);

		HSSFFont unitfont = workbook.createFont();
		unitfont.setFontName("黑体");
		unitfont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		unitfont.setFontHeight((short)200);
		HSSFCellStyle unitstyle = workbook.createCellStyle();
		unitstyle.setFont(unitfont);
		unitstyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		// This later call overrides the left alignment just set, so the unit text is centred.
		unitstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		createStyleCell(unitstyle);
		HSSFCell amtUtilCell = titleRow.createCell((short)(Integer.parseInt(tabMap.get("len").toString())-1));
		amtUtilCell.setCellValue(new StringBuffer().append("单位：").append(this.getAmtUnit(tabMap.get("amtflag").toString())).toString());
		amtUtilCell.setCellStyle(unitstyle);
	}

	/**
	 * Maps the amtflag text to a divisor. "1", "2", null, empty and any unlisted value all give 1,
	 * meaning amounts are not scaled.
	 */
	public int getAmtFlag(String amtFlag){
		int amtflag = 1;
		if(amtFlag != null && !amtFlag.equals("")){
			if("1".equals(amtFlag)){
				amtflag = 1;
			}else if("10000".equals(amtFlag)){
				amtflag = 10000;
			}else if("1000000".equals(amtFlag)){
				amtflag = 1000000;
			}else if("10000000".equals(amtFlag)){
				amtflag = 10000000;
			}else if("2".equals(amtFlag)){
				amtflag = 1;
			}
		}
		return amtflag;
	}
	/**
	 * Unit label for the title row; "2" and unlisted values give an empty label, so only "单位：" is
	 * shown.
	 */
	public String getAmtUnit(String amtFlag){
		String amtunit = "";
		if(amtFlag != null && !amtFlag.equals("")){
			if("1".equals(amtFlag)){
				amtunit = "(元)";
			}else if("10000".equals(amtFlag)){
				amtunit = "(万元)";
			}else if("1000000".equals(amtFlag)){
				amtunit = "(百万元)";
			}else if("10000000".equals(amtFlag)){
				amtunit = "(千万元)";
			}else if("2".equals(amtFlag)){
				amtunit = "";
			}
		}
		return amtunit;
	}

	/**
	 * Each call adds a new style with format 0.00 to the workbook.
	 */
	public HSSFCellStyle setCellStyle(HSSFWorkbook workbook){
		HSSFCellStyle cellStyle=workbook.createCellStyle();
		HSSFDataFormat format = workbook.createDataFormat();
		cellStyle.setDataFormat(format.getFormat("0.00"));
		return cellStyle;
	}
	public HSSFCellStyle setCellIntStyle(HSSFWorkbook workbook){
		HSSFCellStyle cellStyle=workbook.createCellStyle();
		HSSFDataFormat format = workbook.createDataFormat();
		cellStyle.setDataFormat(format.getFormat("0"));
		return cellStyle;
	}
	/**
	 * "@" is Excel's text format, so codes such as leading-zero ids are not turned into numbers.
	 */
	public HSSFCellStyle getTextStyle(HSSFWorkbook workbook){
		HSSFCellStyle textstyle = workbook.createCellStyle();
		HSSFDataFormat format = workbook.createDataFormat();
		textstyle.setDataFormat(format.getFormat("@"));
		return textstyle;
	}
	/**
	 * "#,##0.00" shows thousands separators and two decimals; createSumCol also uses it for the
	 * totals row.
	 */
	public HSSFCellStyle getAmtStyle(HSSFWorkbook workbook){
		HSSFCellStyle amtstyle = workbook.createCellStyle();
		HSSFDataFormat format = workbook.createDataFormat();
		amtstyle.setDataFormat(format.getFormat("#,##0.00"));
		return amtstyle;
	}
	/**
	 * allflag 0 with rows set to the page size asks the DAO for one page; currpage is 1-based, as
	 * doDataExport starts at 1.
	 */
	public List findData(HttpServletRequest request,String sql,int currpage){
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(0);
        page.setRows(EXP_SQL_PAGE_SIZE);
        page.setCurrpage(currpage);
        page = xlsExportDAO.findDataBySql(page, sql);
        return page.getResult();
	}

	/**
	 * Builds a comma-separated list of quoted wfstatus values the user can act on for the menu.
	 * menu.getParam3() has the form "v1-v2,op1_op2": voucher type ids split by '-' before the
	 * comma, allowed operation types split by '_' after it. Without param3 the operation set stays
	 * empty, so the result is always "".
	 */
	public String getWfstatusOfWaitTaskByMenuId(int menuid) throws AppException{
		MenuDTO menu = this.menuBPO.findMenubyMenuid(menuid);
		String waittask = "";

		List dataRightMenu=new java.util.ArrayList();
		List vchList=new java.util.ArrayList();
		Map operateType = new HashMap();
		MenuDTO temp_menu=new MenuDTO();
		try{
		  temp_menu=(MenuDTO)menu.clone();
		}catch(CloneNotSupportedException e){
		  e.printStackTrace();
		}
		dataRightMenu.add(temp_menu);
		if(null!=temp_menu.getVchtypeid())
		  vchList.add(temp_menu.getVchtypeid());

		String multi_vchtypeid=menu.getParam3();
		// When param3 is set, the menu's own voucher type is dropped and the lists are rebuilt
		// only from param3's ids.
		if(multi_vchtypeid!=null){
		  dataRightMenu.clear();
		  vchList.clear();
		  String[] vch_oper = multi_vchtypeid.split(",");
		  String vchtypeidstr = vch_oper[0];

		  String[] vchtypeids=vchtypeidstr.split("-");
		  if(vch_oper.length>1){
			  String[] temp = vch_oper[1].split("_");
			  for(int i = 0;i<temp.length;i++){
				  operateType.put(temp[i],temp[i]);
			  }
		  }

		  // "101-102,3_5" gives two menu clones with voucher types 101 and 102 and the operation
		  // set {3, 5}; a single id reuses temp_menu itself.
		  if(vchtypeids.length>1)
		  {

			int vchtypeid;
			MenuDTO temp_menu1=null;
			for(int j=0;j<vchtypeids.length;j++){
			  vchtypeid=Integer.parseInt(vchtypeids[j]);
			  try{
				temp_menu1=(MenuDTO)temp_menu.clone();
				temp_menu1.setVchtypeid(new Integer(vchtypeid));
				dataRightMenu.add(temp_menu1);
				vchList.add(new Integer(vchtypeid));

			  }catch(CloneNotSupportedException e){
				e.printStackTrace();
			  }
			}
		  }
		  else if(vchtypeids.length==1)
		  {
			  temp_menu.setVchtypeid(Integer.valueOf(vchtypeids[0]));
			  dataRightMenu.add(temp_menu);
			  vchList.add(Integer.valueOf(vchtypeids[0]));
		  }
		}
		HashMap operations = this.iwfBPO.findWaitOperate(SecureUtil.getAuthUser().getAccuserid(),vchList);//能操作的单据,key:单据类型,value:可操作的单据状态集合
		HashMap todoMap =vouBO.findVouCount(dataRightMenu);
		Iterator keyIt = todoMap.keySet().iterator();
		while(keyIt.hasNext()){
		  String key = (String)keyIt.next();
		  if(hasVchTypeAuthority(key, operations)){
			HashMap contextMap = (HashMap)todoMap.get(key);
			HashMap billmap = (HashMap)operations.get(key);
			Iterator contextkeyIt = contextMap.keySet().iterator();
			while(contextkeyIt.hasNext()){
			  Object contextkey = contextkeyIt.next();
			  String billstatus = contextkey.toString().split("-")[0];
			  String wfstatus = contextkey.toString().split("-")[1];

			  HashMap statusmap = (HashMap)billmap.get(billstatus);
			  if(statusmap!=null && statusmap.size()>0){

				List canDoOperators = (List)statusmap.get(wfstatus);
				if(canDoOperators == null){
					continue;
				}
				Iterator operIt = canDoOperators.iterator();
				while(operIt.hasNext()){
				  OperatTypeDTO oper = (OperatTypeDTO)operIt.next();
				  boolean isCancel = oper.isCancel();
				  int opertype = oper.getOperattype();
				  // Cancel operations never count, and neither does any operation type that is
				  // missing from the operatetype dictionary or from param3's operation set.
				  if(isCancel)continue;
				  boolean flag = false;
				  IDictionaryService dicService = ServiceFactory.getDicService();
				  List elementsList = dicService.findElementCodeByElement("operatetype", "");
				  if(elementsList.size()>0){
					for(int i = 0;i<elementsList.size();i++){
					   Map map = (Map)elementsList.get(i);
					   if(opertype == Integer.parseInt(new StringBuffer().append(map.get("code")).append("").toString())){
						  flag = true;
						  break;
					   }
					}
                }
				if(flag){
					if(operateType.containsKey(new StringBuffer().append("").append(opertype).toString()))
						waittask = new StringBuffer().append(waittask).append("'").append(wfstatus).append("',").toString();
                }

				}
			  }
			}
		  }
		}
		// Drops the trailing comma, so "'A','B'," becomes "'A','B'".
		if(waittask.endsWith(","))
			waittask = waittask.substring(0, waittask.length()-1);
		return waittask;
	}
	/**
	 * True only when operations holds a non-empty status map under the key's string form; a null
	 * operations map or a missing key gives false.
	 */
	public boolean hasVchTypeAuthority(Object vchtypeid,HashMap operations){
    if (operations != null) {
      HashMap billmap = (HashMap) operations.get(vchtypeid.toString());
      if( null == billmap){
        return false;
      }
      return billmap.size() > 0 ? true : false;
    }

    return false;
  }
	
	/**
	 * Changes the given style in place by adding thin borders on all four sides.
	 */
	public void createStyleCell(HSSFCellStyle cellStyle)
	{
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
	}

	/**
	 * Accessors for the workflow, voucher and menu services that getWfstatusOfWaitTaskByMenuId
	 * calls.
	 */
	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}

	public VouBO getVouBO() {
		return vouBO;
	}

	public void setVouBO(VouBO vouBO) {
		this.vouBO = vouBO;
	}

	public IMenuBPO getMenuBPO() {
		return menuBPO;
	}

	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}
}
