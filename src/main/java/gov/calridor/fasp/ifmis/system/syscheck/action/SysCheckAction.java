/*
 * Struts actions for the system-check pages. Each page action loads the user's menus from the
 * session's usermenu attribute through SysCheckBO, puts JSON or RecordSet strings on the request
 * and forwards to success. expSysExcelAction instead writes the BO's current check results as an
 * .xls attachment straight to the response and returns null. The export reads results without
 * running a check, so it reflects whatever getcheckResult returns at that moment.
 */
package gov.calridor.fasp.ifmis.system.syscheck.action;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.struts.action.BaseAction;
import gov.calridor.fasp.ifmis.system.syscheck.bo.SysCheckBO;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SysCheckAction extends BaseAction {
	/**
	 * Logs under the name SysCheckAction; it is used only for export write failures.
	 */
	private static Log logger = LogFactory.getLog("SysCheckAction");
	public ActionForward getAllResultAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws AppException {
		// Echoes the submenu and mainmenu parameters as request attributes so the result page can
		// read them; null parameters stay null.
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		return mapping.findForward("success");
	}
	
	public ActionForward getAllSysAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws AppException, IOException {
		List userMenus = (List) request.getSession().getAttribute("usermenu");
		SysCheckBO sysCheckBO = ServiceFactory.getSysCheckBO();
		List list = sysCheckBO.getMenu(userMenus);
		request.setAttribute("mainMenus", JsonUtils.ListToJson(list));
		return mapping.findForward("success");
	}
	
public ActionForward expSysExcelAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws AppException, UnsupportedEncodingException {
		SysCheckBO sysCheckBO = ServiceFactory.getSysCheckBO();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = df.format(date);
		// The name is the request time to the second plus .xls: a 14-digit yyyyMMddHHmmss stamp
		// followed by the extension.
		String fileName = new StringBuffer().append(time).append(".xls").toString();
		// Clears any buffered output and headers before the Excel headers are set; the servlet API
		// throws IllegalStateException if the response is already committed.
		response.reset();  
        response.setContentType("application/vnd.ms-excel");
        response.setHeader("Content-Disposition", new StringBuffer()
                .append("attachment;   filename=")
                .append(URLEncoder.encode(fileName, "UTF-8")).toString());
        // Results are read without running a check first; a null or empty list leaves the response
        // with headers but no body.
        List list = sysCheckBO.getcheckResult();
        
        if(list!=null && list.size()>0){
        	String temp = "";
        	String name = "";
        	List userMenus = (List) request.getSession().getAttribute("usermenu");
        	for(int i=0;i<list.size();i++){
        		Map map = (Map)list.get(i);
        		String tempmainmenu = map.get("mainmenu").toString();
        		// temp is never reassigned, so the menu name is looked up for every row, turning
        		// mainmenu ids into names and type codes into labels in place.
        		if(temp.equals("") || !temp.equals(tempmainmenu)){
        			name = sysCheckBO.getMenuNameById(userMenus,tempmainmenu);
        		}
        		map.put("mainmenu", name);
        		String type = sysCheckBO.getType(map.get("type").toString());
        		map.put("type", type);
        			
        	}
        	// Insertion order fixes the column order, and the keys double as row lookups, so each
        	// result map must hold all six keys with non-null values or toString throws.
        	Map headMap = new LinkedHashMap();
        	headMap.put("code", "编码");
        	headMap.put("mainmenu", "业务模块");
        	headMap.put("title", "标题");
        	headMap.put("type", "操作");
        	headMap.put("result", "检查结果");
        	headMap.put("description", "描述或处理办法");
        	HSSFWorkbook workbook = new HSSFWorkbook();  
	        HSSFSheet sheet = workbook.createSheet(); 
	        
	        
	        Iterator head = headMap.entrySet().iterator();  
	        int n = 0;
	        HSSFFont headfont = workbook.createFont();  
	        headfont.setFontName("黑体");  
	        headfont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);  
	        HSSFCellStyle headstyle = workbook.createCellStyle();
	        headstyle.setFont(headfont);  
	        headstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);  
	        headstyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);  
	        // Row 0 is the bold, centred header; data row k goes to sheet row k+1.
	        HSSFRow headRow = sheet.createRow(0); 
	        while(head.hasNext())  
	        {  
	        	Map.Entry it = (Map.Entry)head.next();  
	            HSSFCell headcell = headRow.createCell(n);  
	            HSSFRichTextString text = new HSSFRichTextString(it.getValue().toString());  
	            headcell.setCellValue(text);  
	            headcell.setCellStyle(headstyle);
	            // POI widths are in 1/256 of a character, so 7000 is about 27 characters.
	            sheet.setColumnWidth(n, 7000); 
	            n++; 
	        }
	        int klen = list.size();
	        for(int k=0;k<klen;k++){
	        	n=0;
	        	HSSFRow contentRow = sheet.createRow(k+1);  
		        Map m = (Map)list.get(k);
		        Iterator heads = headMap.entrySet().iterator();
		        while(heads.hasNext())  
		        {  
		        	Map.Entry its = (Map.Entry)heads.next();  
		            HSSFCell contentcell = contentRow.createCell(n);  
		            // Cells are written as text, including any numeric values.
		            HSSFRichTextString text = new HSSFRichTextString(m.get(its.getKey()).toString());  
		            contentcell.setCellValue(text);  
		            n++; 
		        }
	        }
	        // A write failure is only logged, not rethrown, so the caller still gets null.
	        try {  
	            OutputStream out = response.getOutputStream();  
	            workbook.write(out);  
	            out.flush();  
	            out.close();  
	        } catch (IOException e) {  
	            logger.error("导出异常，错误：" + e);  
	        }          
        }
        
		
        // null tells Struts not to forward, since the response body was written directly.
        return null;
	}
	
	public ActionForward getSyscheckSetAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws AppException, IOException {
		List userMenus = (List) request.getSession().getAttribute("usermenu");
		SysCheckBO sysCheckBO = ServiceFactory.getSysCheckBO();
		List list = sysCheckBO.getMenu(userMenus);
		// Menus go out via ObjectToJson here, while getAllSysAction uses ListToJson.
		request.setAttribute("mainMenus", JsonUtils.ObjectToJson(list));
		List sysSetting = new ArrayList();
		// The ArrayList made above is replaced at once by the BO's result.
		sysSetting = sysCheckBO.getAllSetting();
		request.setAttribute("sysset", List2RecordSet(sysSetting));
		return mapping.findForward("success");
	}
	
	/**
	 * Serializes a list into a string through a RecordSet with perjson off, for embedding in the
	 * page as the sysset or syslog attribute.
	 */
	public String List2RecordSet(List al) throws IOException{
        RecordSet rs = new RecordSet(al);
        rs.setPerjson(false);
        ObjectReader reader = new ObjectReader(rs);
        return reader.getObjectValue();
    }
	
	public ActionForward getSyscheckLogAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws AppException, IOException {
		List userMenus = (List) request.getSession().getAttribute("usermenu");
		SysCheckBO sysCheckBO = ServiceFactory.getSysCheckBO();
		List list = sysCheckBO.getMenu(userMenus);
		request.setAttribute("mainMenus", JsonUtils.ObjectToJson(list));
		List sysLog = new ArrayList();
		sysLog = sysCheckBO.getAllLog();
		request.setAttribute("syslog", List2RecordSet(sysLog));
		return mapping.findForward("success");
	}
	
	public ActionForward getSyscheckQueryLogAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse reponse) throws Exception {
		List userMenus = (List) request.getSession().getAttribute("usermenu");
		SysCheckBO sysCheckBO = ServiceFactory.getSysCheckBO();
		List elements = sysCheckBO.getMenu(userMenus);
		List eleList = new ArrayList();
		// Each menu becomes a top-level leaf node: superitemid 0 and isleaf 1 give a flat tree of
		// itemid, code and name.
		for (int i = 0; i < elements.size(); i++) {
			Map hm2 = new HashMap();
			hm2.put("itemid", ((Map) elements.get(i)).get("itemid"));
			hm2.put("code", ((Map) elements.get(i)).get("code"));
			hm2.put("superitemid", new Integer(0));
			hm2.put("isleaf", new Integer(1));
		hm2.put("name", ((Map) elements.get(i)).get("name"));			
        eleList.add(hm2);
		}		
		// Put on the request as JSON for the query-log page's menu tree.
		request.setAttribute("jsonelements", JsonUtils.ObjectToJson(eleList));
		return mapping.findForward("success");
	}

}
