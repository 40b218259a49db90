/*
 * Runs the import workflow for uploaded voucher data behind Struts dispatch methods. openFile
 * reads the uploaded file into memory, parses it into row maps with the import BPO, and fills
 * voucher explanations through a configured bean method or VoucherUtil. It then applies an
 * optional showconfig hook, stamps each row with voucher type and creator, and stages the rows
 * with doFileImport; when the format's importflag is non-zero it also checks required fields and
 * commits in batches of 500. importData takes rows posted as JSON and commits them in chunks of
 * the format's transnum, using session keys for a per-user lock, a progress counter and the
 * batchno that openFile stored. checkdownfile and download look up stored error files under
 * product "common".
 */
package gov.calridor.fasp.ifmis.system.importmod.action;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;
import com.jspsmart.upload.SmartUploadException;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.system.importmod.bpo.IImportBPO;
import gov.calridor.fasp.ifmis.system.importmod.format.bpo.IImportFormatBPO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.ifmis.system.importmod.importlog.bpo.IImportLogBPO;
import gov.calridor.fasp.ifmis.system.importmod.importlog.dto.ImportLogDTO;
import gov.calridor.fasp.ifmis.system.upload.service.UploadService;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DBUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;
import org.springframework.beans.BeanUtils;

public class ImportConfigAction1 extends ImportConfigAction{
	
	/**
	 * 用于记录日志
	 */
	private static Log log = LogFactory.getLog(ImportConfigAction1.class);
	
	
	
	
	/**
	 * 导入分优化代码
	 */
	public ActionForward importData(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Both services come from ServiceFactory on each call; importBPO is also needed in the
		// finally block to delete the staged import.
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		IImportBPO importBPO = ServiceFactory.getImportBPO();
		
		// Chunk size defaults to 20 rows per doImport call and is replaced by the format's
		// transnum when that is non-zero; for example, a transnum of 50 commits 50 rows at a time.
		int num=20;
		String vchtypeidStr = request.getParameter("vchtypeid");
		String vchtypeflag = request.getParameter("vchflagStr");		
		if(vchtypeflag!=null && !vchtypeflag.equals("")){
			vchtypeflag = vchtypeflag.trim();
		}
		// This parse and the format lookup below run before the try block, so a missing or
		// non-numeric vchtypeid propagates out of the method and skips the finally cleanup.
		int vchtypeid = Integer.valueOf(vchtypeidStr).intValue();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		JSONObject json = new JSONObject();
		List returnList = new ArrayList();
		String importKey="";
		boolean inUse=false;
		ImportFormatDTO importFormatDTO= importFormatBPO.findImportFormatByVchTypeID(vchtypeid,vchtypeflag);
		if(importFormatDTO.getTransnum() !=0){
			num=importFormatDTO.getTransnum();
		}
		try {
				String datastr = request.getParameter("json");				
				// The "json" parameter holds the rows to import, which are turned into a list of
				// maps.
				List rslist = JsonUtils.JsonToMap(datastr);
				Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);// 查选需要的数据
				List collist =(List)tableColumnMap.get("arrColumn");
				List<Object[]> tableColumnList = (List<Object[]>) tableColumnMap.get("columns");
				request.setAttribute("tableColumnList", tableColumnList);
				// Column codes are collected in arrColumn order and passed to updateImport as the
				// column list for its checks.
				String[] sqlStr=new String[collist.size()];

				for(int i=0;i<collist.size();i++){
					ColumnDTO colu=(ColumnDTO)collist.get(i);
					sqlStr[i]=colu.getColumncode();
				}
				// updateImport returns the checked row list that all later counts use; the first
				// row must carry the batchno, and an empty list fails at obj[0] and ends in the
				// generic Exception handler.
				rslist = importBPO.updateImport(importFormatDTO, rslist,sqlStr);// 执行基本检验
				Object[] obj = rslist.toArray();
				Object batchno = ((HashMap)obj[0]).get("batchno");
				int userid=SecureUtil.getAuthUser().getAccuserid();
				// 当没有业务账套的时候获取登录当前用户
				if(userid==0){
					userid=SecureUtil.getCurrentUser().getUserid();
				}
				IImportLogBPO importLogBPO = ServiceFactory.getImportLogBPO();
				ImportLogDTO importLogDTO = new ImportLogDTO();
				importLogDTO.setIuserid(userid);
				Date currentTime = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				String dateString = format.format(currentTime);
				importLogDTO.setItime(dateString);
				importLogDTO.setFid(importFormatDTO.getBillid());
				List submitList=new ArrayList();
				// The lock key is the format's class name plus the user id. If it is already in
				// the session, the inUse branch runs, nothing is imported and the finally block
				// leaves the other request's keys in place.
				importKey=importFormatDTO.getClassname()+userid;
				Object userObj=request.getSession().getAttribute(importKey);
				boolean logflag=true;
				if(userObj==null){
					request.getSession().setAttribute(importFormatDTO.getClassname()+userid, "true");
				// Rows accumulate until (i+1) is a multiple of num. With num=20 and 45 rows,
				// commits happen after i=19 and i=39, and the remaining 5 rows go to the tail
				// block below.
				for(int i=0;i < rslist.size();i++){
					submitList.add(rslist.get(i));
					if((i+1)%num==0 && i!=0){
						try{
						importBPO.doImport(importFormatDTO, userid, submitList);
						// currentNum is a progress counter kept as a string in the session: the
						// first chunk sets it to i+1, and each later chunk adds num, giving 20,
						// 40, and so on.
						if(request.getSession().getAttribute("currentNum")!=null){
							int tempNum=Integer.parseInt(request.getSession().getAttribute("currentNum").toString());
							request.getSession().setAttribute("currentNum", new StringBuffer().append(tempNum+num).append("").toString());
							
						}else{
							request.getSession().setAttribute("currentNum", new StringBuffer().append(i+1).append("").toString());
						}
						submitList.clear();
						}catch (AppException e) {
							logflag=false;
							List failList=new ArrayList();
							int nlen=submitList.size();
							for(int n=0;n<nlen;n++){
								HashMap tempMap=(HashMap) submitList.get(n);
								List submitone=new ArrayList();
								submitone.add(tempMap);
								try{
									importBPO.doImport(importFormatDTO, userid, submitone);
								}catch(Exception e1){
									// Newlines in the message are replaced with spaces so each
									// error stays on one line in the row and the log.
									String message=e1.getMessage().replaceAll("\n", " ");
									tempMap.put("errorlog", message);
									importLogDTO.setIlog(message);
									failList.add(tempMap);
								}
							}
							returnList.addAll(failList);
							submitList.clear();
						}
					}										
				}
				// The rows left after the last full chunk are committed here, using the same
				// row-by-row retry on failure.
				if(submitList.size()>0){
					try{
						importBPO.doImport(importFormatDTO, userid, submitList);
						}catch (AppException e) {
							logflag=false;
							List failList=new ArrayList();
							int nlen=submitList.size();
							for(int n=0;n<nlen;n++){
								HashMap tempMap=(HashMap) submitList.get(n);
								List submitone=new ArrayList();
								submitone.add(tempMap);
								try{
									importBPO.doImport(importFormatDTO, userid, submitone);
								}catch(Exception e1){
									String message=e1.getMessage().replaceAll("\n", " ");
									tempMap.put("errorlog", message);
									importLogDTO.setIlog(message);
									failList.add(tempMap);
								}
							}
							returnList.addAll(failList);
							submitList.clear();
						}
				}
				// rightNum is the number of rows minus the failed rows; for example, 45 rows with
				// 3 failures gives 42.
				int rightNum=0;
				if(returnList!=null && !returnList.isEmpty()){
					rightNum=rslist.size()-returnList.size();
				}else{
					rightNum=rslist.size();
				}
				request.setAttribute("rightnum", String.valueOf(rightNum));
				// The success log is written only when no chunk failed. When a filepath is given,
				// earlier log records for the same filename and user are deleted first, so one
				// record per file remains.
				if(logflag){
					Date date = new Date();
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
					String dstr = df.format(date);
					importLogDTO.setItime(dstr);
					
					String filepath=request.getParameter("filepath");
					String filename=request.getParameter("filename");
					if(filepath!=null && !"".equals(filepath)){
						importLogDTO.setFilepath(filepath);
						importLogDTO.setFilename(filename);
						importLogBPO.deletehasImport(filename, userid);//删除该文件名已有的导入记录
					}
					importLogDTO.setIlog("导入成功！");
					importLogBPO.insertImportLog(importLogDTO);
				}
				request.setAttribute("vchtypeid", vchtypeidStr);
				json.put("success", "success");
				}else{
					log.info("ImportConfigAction1导入模板正在使用........");
					inUse=true;
				}
			
		} catch (AppException e) {			
			// Either failure stores the newline-free message as the "error" request attribute.
			String message=e.getMessage().replaceAll("\n", " ");
			json.put("error", message);			
			request.setAttribute("error", message);
		} catch (Exception e) {
			String message=e.getMessage().replaceAll("\n", " ");
			json.put("error", message);			
			request.setAttribute("error", message);
		}finally{
			// Cleanup runs only when this request owned the lock: it deletes the staged import
			// data and removes the lock and progress keys from the session.
			if(!inUse){
			importBPO.deleteImport(importFormatDTO);
			if(!"".equals(importKey) && request.getSession().getAttribute(importKey)!=null)request.getSession().removeAttribute(importKey);
			if(request.getSession().getAttribute("currentNum")!=null)request.getSession().removeAttribute("currentNum");
			}
		}
		// The batchno that openFile put in the session is removed on every path that reaches this
		// line, including the in-use case.
		request.getSession().removeAttribute("batchno");
		request.setAttribute("returnList", returnList);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	
	/**
	 * 这里需要重新读取上传的文件，进行读取文件操作
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward openFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		IImportFormatBPO importFormatBPO = ServiceFactory.getImportFormatBPO();
		IImportBPO importBPO = ServiceFactory.getImportBPO();
		// SmartUpload must be initialized and run upload() before its file list can be read.
		SmartUpload mySmartUpload = new SmartUpload();// 创建上传
		String vchtypeidStr = null;
		String vchflagStr=null;
		String totalNum=null;
		String fname="";
		Map errorMap=new HashMap();
		try {
			mySmartUpload.initialize(this.servlet.getServletConfig(), request, response);// 初始化数据
			mySmartUpload.upload();// 执行上传操作
			//得到对应的导入表结构
			vchtypeidStr = request.getParameter("vchtypeid");
			String vchtypeflag = request.getParameter("vchflagStr");			
			if(vchtypeflag!=null && !vchtypeflag.equals("")){
				vchtypeflag = vchtypeflag.trim();
			}
			int vchtypeid = Integer.valueOf(vchtypeidStr).intValue();
			ImportFormatDTO importFormatDTO = importFormatBPO.findImportFormatByVchTypeID(vchtypeid,vchtypeflag);

			Map tableColumnMap = importFormatBPO.findImportFormat(importFormatDTO);// 查选需要的数据
				tableColumnMap.put("importFormatDTO", importFormatDTO);
				// 循环上传的文件，执行，读取操作
				for (int i = 0; i < mySmartUpload.getFiles().getCount(); i++) {
					File file = mySmartUpload.getFiles().getFile(i);
					if (!file.isMissing()) {
						//上传的文件在服务器上的存放路径 。
						String filepath =file.getFilePathName();
						// Each backslash in the server path is doubled; for example, a\b becomes
						// a\\b before it is stored as a request attribute.
						filepath = filepath.replaceAll("\\\\", "\\\\\\\\");
						fname=file.getFileName();
						request.setAttribute("filepath", filepath);
						request.setAttribute("filename", fname);
						tableColumnMap.put("filename", fname);
						// 得到文件类型
						String filetype = file.getFileExt();

						// 判断导入的文件类型是否与配置文件匹配.还要支持文本操作。
						if (importFormatDTO.getType().equalsIgnoreCase(filetype) || i == mySmartUpload.getFiles().getCount() - 1) {
							// 匹配成功后，判断是何种类型的文件，excel xls文件，执行打开excel方法
							if (importFormatDTO.getType().equalsIgnoreCase("txt1")) {
								filetype = importFormatDTO.getType();
							} else if (!filetype.equalsIgnoreCase("xlsx") && !importFormatDTO.getType().equalsIgnoreCase(filetype) && i == mySmartUpload.getFiles().getCount() - 1) {
								throw new Exception("文件格式错误！");
							}

							// The file is copied byte by byte into memory so the same bytes can
							// feed both the parser stream and the zip temp file.
							ByteArrayOutputStream bout = new ByteArrayOutputStream();// 利用内存输入流实现文件拷贝并导入
							int loop = file.getSize();
							for (int j = 0; j < loop; j++) {
								bout.write(file.getBinaryData(j));
							}
							byte[] bytes = bout.toByteArray();
							InputStream inputStream = new ByteArrayInputStream(bytes);
							// openEXCEL
							List importList = new ArrayList();
							// 得到文本数据
							// 去掉后缀名为txt1的文件.
							if (!filetype.equalsIgnoreCase("txt1")) {
								try {
									// An Error (not an Exception) thrown by doParser1 is treated
									// as an unsupported newer Excel format and sends the user back
									// to the input page.
									importList = importBPO.doParser1(inputStream, tableColumnMap, filetype);
								}catch (  Error e) {
									request.setAttribute("error", "暂不支持2007及以上版本excel导入!");
									return mapping.getInputForward();
								}
								// If the last parsed element carries the key "errorInfo", it is a
								// summary of parse errors: it is removed from the rows and kept in
								// errorMap for the page. Otherwise errorMap is reset to empty.
								if(importList.size()>0){
									errorMap=(Map)importList.get(importList.size()-1);
									if(errorMap.containsKey("errorInfo")){
										importList.remove(importList.size()-1);
									}else{
										errorMap=new HashMap();
									}
								}
								
							}

							// For txt1 formats, a zip upload is written to a temp file that is
							// deleted in finally even if reading fails, and its rows are appended
							// through readDataFromZip. A txt upload replaces the list with
							// doParser's output.
							if (importFormatDTO.getType().equalsIgnoreCase("txt1")) {
								String filename = file.getFileExt();
								if (filename.equalsIgnoreCase("zip")) {						
									java.io.File tmp=java.io.File.createTempFile("import", ".zip");
									try{
										java.io.FileOutputStream fos=new java.io.FileOutputStream(tmp);
										try{
											fos.write(bytes);
										}finally{
											fos.close();
										}
										importList.addAll(readDataFromZip(tmp.getPath(), importBPO,tableColumnMap));
									}finally{
										tmp.delete();
									}
								}
								if (filename.equalsIgnoreCase("txt")) {
									importList = importBPO.doParser(inputStream, tableColumnMap, "txt1");
								}
							}
							// The creator id is the account user when that is non-zero, otherwise
							// the logged-in user's id.
							String useridStr = "";
							int accuserid = SecureUtil.getAuthUser().getAccuserid();
							int userid = SecureUtil.getCurrentUser().getUserid();
							if (accuserid == 0) {
								useridStr = String.valueOf(userid);
							} else {
								useridStr = String.valueOf(accuserid);
							}
							// 取导入格式各项对应的字段名（小写）
							List fields = new ArrayList();
							// fields lists the format items' column codes in lower case and in
							// item order, and is passed to both the explanation-fill method and
							// the showconfig method.
							for (int j = 0; j < importFormatDTO.getItems().size(); j++) {
								ImportFormatItemDTO record = (ImportFormatItemDTO) importFormatDTO.getItems().get(j);
								fields.add(record.getColumndto().getColumncode().toLowerCase());
							}
							IVoucherTypeBPO voucherTypeBPO = ServiceFactory.getVoucherTypeBPO();
							VoucherTypeDTO voucherTypeDTO = voucherTypeBPO.findById(vchtypeidStr);
							//凭证类型9001不需要补齐
							if (!voucherTypeDTO.getVchcode().equalsIgnoreCase("9001")) {
								// 有定制的补齐方法时通过反射调用
								if(importFormatDTO.getDefinitioncodeclass() != null && !"".equals(importFormatDTO.getDefinitioncodeclass())){
									// The custom fill method is looked up by name on a bean named
									// by definitioncodeclass, taking the overload with the fewest
									// parameters. It is invoked with (vchcode, rows, fields, empty
									// list), and its result replaces the rows; a failed lookup
									// leaves method null and raises an exception.
									Object bpoObj = DBUtil.getBeanByName(importFormatDTO.getDefinitioncodeclass());
									Method method = null;
									try{
										//找到该方法
										method = BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(), importFormatDTO.getDefinitioncodemethod());
									}catch(Exception e){
										e.printStackTrace();
									}
									if(method == null){
										throw new Exception("未找到补齐方法：" + importFormatDTO.getDefinitioncodemethod());
									}
									List detaList = new ArrayList();//为空 作为固定参数，保留参数。
									Object[] paras = new Object[]{voucherTypeDTO.getVchcode(),importList,fields,detaList};
									importList = (List) method.invoke(bpoObj, paras);
								}else{
									/**
									 * 如无定制的方法，调用通用获取摘要代码的DEFINITION_CODE
									 */
									VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
									// Without a custom method, VoucherUtil fills the explanations
									// by voucher code, with a null detail list and false as the
									// last argument.
									importList = voucherUtil.appendVoucherExplainByCode(voucherTypeDTO.getVchcode(),importList,fields,null,false);
									
								}
							}
							// 检查是否存在showconfig业务操作语句
							if(importList.size()>0 && importFormatDTO.getShowconfigclass()!=null && importFormatDTO.getShowconfigmethod()!=null){
								try{
									Object bpoObj = DBUtil.getBeanByName(importFormatDTO.getShowconfigclass());
									Method showconfigmethod = BeanUtils.findMethodWithMinimalParameters(bpoObj.getClass(), importFormatDTO.getShowconfigmethod());
									Object[] paras = new Object[]{voucherTypeDTO.getVchcode(), importList, fields};
									Object showResult = showconfigmethod.invoke(bpoObj, paras);
									if(showResult!=null && showResult instanceof List){
										importList = (List)showResult;
									}
								}catch(Exception e){
									errorMap.put("showconfig", e.getMessage());
								}
							}
							// Every row is stamped with the voucher type id and creator before
							// staging.
							Iterator it = importList.iterator();
							while (it.hasNext()) {
								Map map = (Map) it.next();
								map.put("vchtypeid", vchtypeidStr);
								map.put("creater", useridStr);
							}
							//如果导入标识为后导入
							if (null!=importList&&importList.size()>0){
								List list = new ArrayList();
								totalNum=String.valueOf(importList.size());
								// doFileImport stages the rows against the arrColumn columns and
								// returns the list that the required-field check and commit use.
								list  =  importBPO.doFileImport(importFormatDTO, importList,(List)tableColumnMap.get("arrColumn"));
								// A non-zero importflag means rows are validated and committed
								// immediately instead of being left for importData.
								if(importFormatDTO.getImportflag()!=0){
									// For each column code the map holds its nullable flag, and
									// under code+"_name" the display name used in messages.
									Map nullableMap =new HashMap();
									List itemList = importFormatDTO.getItems();
									Iterator  it1 = itemList.iterator();
									while(it1.hasNext()){
										ImportFormatItemDTO importFormatItemDTO=(ImportFormatItemDTO)it1.next();
										String key = importFormatItemDTO.getColumndto().getColumncode().toLowerCase();
										nullableMap.put(key, importFormatItemDTO.getNullable());
										nullableMap.put(new StringBuffer().append(key).append("_name").toString(), importFormatItemDTO.getColumndto().getName());
									}
									StringBuffer sf = new StringBuffer();
									// Each row whose required (nullable "0") field is null or
									// empty adds "第n行，字段:名称不能为空,#" to the message, with rows
									// numbered from 1.
									for(int j=0;j<list.size();j++){
									   Map map = (Map)list.get(j);
									   boolean  flag=false;
									   StringBuffer tempsf=new StringBuffer(new StringBuffer().append("第").append(j+1).append("行，").toString());
									   Iterator it2  = map.keySet().iterator();
									   while(it2.hasNext()){
										 String key  = (String)it2.next();
										 if(nullableMap.containsKey(key.toLowerCase())){
										   if(String.valueOf(nullableMap.get(key)).equals("0")){
									          if(map.get(key)==null || map.get(key).equals("")){
									        	  tempsf.append(new StringBuffer().append("字段:").append(nullableMap.get(new StringBuffer().append(key).append("_name").toString())).append("不能为空,").toString());
									              flag=true;
									          }
										   } 
										 }
									   }	
									   tempsf.append("#");
									   if(flag){
										   sf.append(tempsf.toString());
									   }																		   									   									   
									}	
									// If any row has a missing required field, nothing is
									// committed and the collected messages are returned to the
									// input page.
									if(sf.length()>0){
										request.setAttribute("error", sf.toString());
										return mapping.getInputForward();
									}
						
									List submitList=new ArrayList();
									
									// Rows are committed in chunks of 500. For example, 1203 rows
									// commit at j=499 and j=999, and the last 203 rows at j=1202.
									for(int j=0;j<list.size();j++){
										submitList.add(list.get(j));
										// 每500条提交一次
										if((j+1)%500==0 && j!=0){											
											importBPO.doImport(importFormatDTO, userid, submitList);
											submitList.clear();
										}else if(j == list.size()-1){
											int times = 1;
											if(j+1>500){
												times = (j+1)/500%1;
											}
											importBPO.doImport(importFormatDTO, userid, submitList);
											submitList.clear();
										}
									}
								}
							}
							// An empty row list produces the "上传文件无数据！" error.
							Object[] obj = importList.toArray();
							if (obj.length < 1) {
								String message = "上传文件无数据！";
								request.setAttribute("error", message);
								return mapping.getInputForward();
							}
							// The first row's batchno is stored in the session for the later
							// importData call, which removes it.
							Object batchno = ((HashMap) obj[0]).get("batchno");
							// 新加批次号
							request.getSession().setAttribute("batchno", (String) batchno);
							// When rows were already committed, the method returns to the input
							// page at once with success "1" and the errorMap as JSON.
							if(importFormatDTO.getImportflag()!=0){
								request.setAttribute("success", "1");
								request.setAttribute("error", JsonUtils.ObjectToJson(errorMap));
								return mapping.getInputForward();
							}
						}

					}
				}

		} catch (ServletException e) {
			// Upload and I/O failures are mapped to fixed messages and send the user back to the
			// input page.
			request.setAttribute("error", "上传文件的数据有错误，服务器解释失败！");
			return mapping.getInputForward();
		} catch (IOException e) {
			request.setAttribute("error", "上传文件的数据有错误不对，服务器解释失败！");
			return mapping.getInputForward();
		} catch (SmartUploadException e) {
			request.setAttribute("error", "上传文件的数据有错误不对，服务器解释失败！");
			return mapping.getInputForward();
		} catch (AppException e) {
			e.printStackTrace();
			request.setAttribute("error", e.getMessage());
			return mapping.getInputForward();
			
		} catch (Exception e) {		
			String message="";
			String errmsg=e.getMessage()!=null ? e.getMessage() : e.toString();
			// ORA-01722 is Oracle's invalid-number error and is reported as an amount-format
			// message. Other messages have their newlines replaced by '#', the same separator the
			// required-field messages use.
			if(errmsg.indexOf("ORA-01722")!=-1){
				message="导入金额错误，请重新检查格式！";
			}else{
				message=errmsg.replaceAll("\n", "#");
			}
		    request.setAttribute("error",message);
			return mapping.getInputForward();
		}
		// On success the page receives the error-file name "错误信息_"+fname, totalNum (null if no
		// rows were staged) and errorMap as JSON.
		request.setAttribute("errorfilename", new StringBuffer().append("错误信息_").append(fname).toString());
		request.setAttribute("totalNum",totalNum);
		request.setAttribute("error", JsonUtils.ObjectToJson(errorMap));
		return mapping.findForward("success");
	}
	
	
	
	/**
	 * 检查存储文件是否存在ajax调用
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws IOException 
	 */
	public ActionForward checkdownfile(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// The stored files for product "common" are scanned for an exact filename match, and the
		// body is the text true or false.
		String filename=request.getParameter("errorfilename");
		String product="common";
		UploadService uploadService= (UploadService) ServiceFactory.getBean("UploadService");

		List list=uploadService.queryFileByProduct(product);
		//将返回的值通过response传到前台
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw=response.getWriter();
		boolean flag=false;
		if(list==null ||list.size()==0){
			pw.print(flag);
		   // Returning null tells Struts that the response has already been written and no forward
		   // is needed.
		   return null;
		}
		int len=list.size();
		for(int i=0;i<len;i++){
			Map map=(Map)list.get(i);
			if(filename.equals(map.get("filename"))){
				flag=true;
				pw.print(flag);
				break;
			}
		}
		if(!flag){
			pw.print(flag);
		}
		return null;
	}
	
	/**
	 * 下载错误信息文件
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ActionForward  download(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException{
		// The matching stored file is streamed as an Excel attachment and then deleted by its
		// itemid, so each error file can be downloaded once.
		String filename=request.getParameter("errorfilename");
		String product="common";
		UploadService uploadService= (UploadService) ServiceFactory.getBean("UploadService");		
		 List list=uploadService.queryFileByProduct(product);
		 if(list==null ||list.size()==0){
			   return null;
			}
			int len=list.size();
			for(int i=0;i<len;i++){
				Map map=(Map)list.get(i);	
				if(filename.equals(map.get("filename"))){
					String guid=(String) map.get("itemid");
					byte[] fileContent=(byte[])map.get("filecontent");
					response.reset();
					// The name's GB2312 bytes are re-read as ISO-8859-1 so the Content-disposition
					// header carries the GB2312 bytes unchanged.
					filename=new String(filename.getBytes("gb2312"),"ISO8859-1");
					response.setHeader("Content-disposition", new StringBuffer().append("attachment;filename=").append(filename).toString());
	                response.setContentType("application/vnd.ms-excel");
					OutputStream outputstream=response.getOutputStream();
					outputstream.write(fileContent);
	                uploadService.deleteFile(guid,product);
				}
			}
		 return null;
	}

}
