/*
 * Serves a file-attachment component over HTTP. upload reads the name, owning product and optional
 * image size from request parameters, takes the bytes through the shared FileUploadBO, and stores
 * images with a resized copy and other files as they are. It then replies with a JavaScript-object
 * string. download, preview and getSmallImg look a record up by product and GUID, set the
 * disposition and content type on the response, and return the bytes. The public helpers below the
 * divider do the same storage, query and delete work for callers that already hold the bytes or
 * IDs.
 */
package gov.calridor.fasp.ifmis.system.upload.service;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.system.upload.bo.FileUploadBO;
import gov.calridor.fasp.ifmis.system.upload.bo.UploadState;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <br>
 * <b>功能：</b>附件管理系统<br>
 */
public class UploadService extends AbstractComponentService {

	private static Log log = LogFactory.getLog(UploadService.class);


	/**
	 * There is one FileUploadBO per service instance, and every method below routes storage,
	 * lookup and deletion through it.
	 */
	private FileUploadBO fpbo = new FileUploadBO();

	public UploadService() {
		super();
	}

	/**
	 * Returns null, so this component supplies no load-time data.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * 上传，上传文件时调用此方法
	 * @return 包含上传状态、提示信息、文件GUID和文件名的JSON字符串
	 * @throws IOException
	 */
	public String upload()  throws IOException {
		Integer resizeWidth = null; //图片宽
		Integer resizeHeight = null; //图片高

		// fileName must be present: it is URL-decoded outside the try blocks, so a missing
		// parameter ends the method with an exception instead of a failure reply.
		String param = request.getParameter("fileName"); //文件名
		String product = request.getParameter("product");//所属系统

		String width = request.getParameter("width"); //图片宽
		String height = request.getParameter("height"); //图片高


		// A parse failure is only printed, and a value parsed before the failure is kept. Example:
		// width=200 and height=abc give resizeWidth 200 and resizeHeight null, and the upload
		// still goes ahead.
		try {
			if (width!=null) {
				resizeWidth = Integer.valueOf(width);
			}
			if (height!=null) {
				resizeHeight = Integer.valueOf(height);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}


		String fileName = ""; //解码后的文件名
		fileName = URLDecoder.decode(param, "UTF-8");


		int state = UploadState.UPLOAD_SUCCSSS; //上传状态，成功或失败
		String fileID = null; //文件的GUID
		String debugMessage = "UPLOAD SUCCESS"; //提示信息

		byte[] src = null; //源文件数组

		try {
			try {
				 src = fpbo.getFileData(request);
				// The type comes from the decoded name. For images, resizeImg gets the sizes (null
				// ones included) and saveImg receives both the original and the resized bytes.
				if (fpbo.isImage(fpbo.getType(fileName))) {
					byte[] dest = fpbo.resizeImg(src,resizeWidth,resizeHeight);
					fileID = fpbo.saveImg(product,fileName, fpbo.getType(fileName), src,dest,null,null);
				}else {
					fileID = fpbo.saveFile(product,fileName, fpbo.getType(fileName), src,null,null);
				}

			} catch (IOException e) {
				state = UploadState.UPLOAD_FAILURE;
				debugMessage = e.toString();
				e.printStackTrace();
				log.info(e.toString());
			} catch (Exception e) {
				state = UploadState.UPLOAD_FAILURE;
				debugMessage = e.toString();
				e.printStackTrace();
				log.info(e.toString());
			}
		} finally{}



		// The reply is a JavaScript object literal, not strict JSON: its keys are unquoted and its
		// values single-quoted. The message and the raw, still URL-encoded name pass through
		// escapeJs. The GUID does not, and a failed upload yields GUID:'null'.
		return new StringBuffer().append("{state:").append(state).append(",message:'").append(escapeJs(debugMessage)).append("',GUID:'").append(fileID).append("',name:'").append(escapeJs(param)).append("'}").toString();
	}

	/**
	 * 下载，根据文件ID下载
	 * @throws Exception
	 */
	public byte[] download() throws Exception {
		String fileGUID = request.getParameter("fileGUID");
		String product = request.getParameter("product");

		Map fileMap = fpbo.getFileById(product, fileGUID);
		byte[] fileContent = (byte[]) fileMap.get("filecontent");
		String fileName = (String) fileMap.get("filename");
		String fileType = (String) fileMap.get("filetype");
		String ext = fileType == null ? "" : fileType.toUpperCase();

		// A null filename means there is nothing to send, so the method returns null before the
		// response is touched.
		if(null == fileName) return null;

		// reset clears any headers or buffered output already set, so only the headers below go
		// out.
		response.reset();

		// The name is encoded as GB2312 bytes and rewrapped one byte per char as ISO-8859-1, so
		// the container writes those raw bytes into the header.
		fileName = new String(fileName.getBytes("gb2312"), "ISO8859-1");
		// attachment makes the browser save the file rather than show it; preview and getSmallImg
		// use inline instead.
		response.setHeader("Content-disposition", new StringBuffer().append("attachment;filename=").append(fileName).toString());

		String contType = null;
		contType = getContentType(ext);

		// 设置响应头，控制浏览器下载该文件
		response.setContentType(contType);

		queryFileByProduct("fasp");

		// No body is written here; the file bytes are handed back as the return value.
		return fileContent;
	}


	/**
	 * 预览
	 * @throws Exception
	 */
	public byte[] preview() throws Exception {
		String fileGUID = request.getParameter("fileGUID");
		String product = request.getParameter("product");

		Map fileMap = fpbo.getFileById(product, fileGUID);
		byte[] fileContent = (byte[]) fileMap.get("filecontent");
		String fileName = (String) fileMap.get("filename");
		String fileType = (String) fileMap.get("filetype");
		String ext = fileType == null ? "" : fileType.toUpperCase();

		if(null == fileName) return null;

		response.reset();

		fileName = new String(fileName.getBytes("gb2312"), "ISO8859-1");
		// inline asks the browser to display the file in place.
		response.setHeader("Content-disposition", new StringBuffer().append("inline;filename=").append(fileName).toString());
		// A page is shown sandboxed: its scripts do not run in this application's origin.
		if ("HTML".equals(ext) || "XML".equals(ext)) response.setHeader("Content-Security-Policy", "sandbox");

		String contType = null;
		contType = getContentType(ext);

		// 设置响应头，控制浏览器预览该文件
		response.setContentType(contType);

		return fileContent;
	}

	/**
	 * 删除文件上传组件上的文件
	 * @return
	 */
	public int delete(){
		String fileGUID = request.getParameter("fileGUID");
		String product = request.getParameter("product");
		// Delegates to deleteFile, so an exception becomes DELETE_FAILURE instead of propagating.
		return deleteFile(fileGUID,product);
	}

	/**
	 * 获取小的版本
	 * @return
	 * @throws IOException
	 */
	public byte[] getSmallImg() throws IOException{
		String fileID = request.getParameter("fileGUID");
		String product = request.getParameter("product");
		// Response handling matches preview, but the record comes from getSmallImgById.
		Map imgMap = fpbo.getSmallImgById(product,fileID);

		byte[] fileContent = (byte[]) imgMap.get("filecontent");
		String fileName = (String) imgMap.get("filename");
		String fileType = (String) imgMap.get("filetype");
		String ext = fileType == null ? "" : fileType.toUpperCase();

		if(null == fileName) return null;

		response.reset();
		fileName = new String(fileName.getBytes("gb2312"), "ISO8859-1");
		response.setHeader("Content-disposition", new StringBuffer().append("inline;filename=").append(fileName).toString());

		String contType = null;
		contType = getContentType(ext);
		response.setContentType(contType);

		return fileContent;
	}

	/**
	 * Backslash-escapes backslash and both quote characters, and turns CR and LF into \r and \n,
	 * so the text can sit inside a quoted JavaScript string. Example: a ' followed by a newline
	 * becomes \' followed by \n. A null input returns null, which the reply appends as the text
	 * null.
	 */
	private static String escapeJs(String s) {
		if (s == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 根据文件类型获得相应的ContentType
	 * @param ext
	 * @return
	 */
	private String getContentType(String ext) {
		// ext is the upper-cased stored type, and matching is exact. Example: JPEG gives
		// image/jpeg, but JPG or PNG fall through to application/octet-stream. DOC and DOCX share
		// one type.
		String contType;
		if(ext.equals("BMP")){
			contType =	"image/bmp";
        }else if(ext.equals("GIF")){
            contType = "image/gif";
        }else if(ext.equals("JPEG")){
            contType = "image/jpeg";
        }else if(ext.equals("TIFF")){
            contType =	"image/tiff";
        }else if(ext.equals("DCX")){
            contType = "image/x-dcx";
        }else if(ext.equals("PCX")){
            contType = "image/x-pcx";
        }else if(ext.equals("HTML")){
            contType =	"text/html";
        }else if(ext.equals("TXT")){
            contType = "text/plain";
        }else if(ext.equals("XML")){
            contType = "text/xml";
        }else if(ext.equals("AFP")){
            contType =	"application/afp";
        }else if(ext.equals("PDF")){
            contType = "application/pdf";
        }else if(ext.equals("RTF")){
            contType = "application/rtf";
        }else if(ext.equals("DOC")||ext.equals("DOCX")){
            contType = "application/msword";
        }else if(ext.equals("XLS")){
            contType = "application/vnd.ms-excel";
        }else if(ext.equals("MSPOWERPOINT")){
            contType = "application/vnd.ms-powerpoint";
        }else {
            contType = "application/octet-stream";
        }
		return contType;
	}

/***********************************************下面提供了一些公用方法 ***********************************************************/

	/**
	 * 上传，上传文件时调用此方法<br>
	 *
	 * @param param 文件名（URL编码）
	 * @param product 所属系统，如fasp
	 * @param src 文件的字节数组
	 * @param resizeWidth 文件宽（非图片等文件忽略此参数）
	 * @param resizeHeight 文件高（同上）
	 * @return 成功则返回文件的GUID，失败则返回null
	 * @throws IOException
	 */
	public String saveFile(String param, String product,byte[] src,Integer resizeWidth,Integer resizeHeight)  throws IOException {

		String fileName = ""; //解码后的文件名
		fileName = URLDecoder.decode(param, "UTF-8");

		String fileID = null; //文件的GUID

		// Every exception in storage is printed and swallowed here, leaving fileID null. Only a
		// decoding error on param reaches the caller.
		try {
			try {
				if (fpbo.isImage(fpbo.getType(fileName))) {
					byte[] dest = fpbo.resizeImg(src,resizeWidth,resizeHeight);
					fileID = fpbo.saveImg(product,fileName, fpbo.getType(fileName), src,dest,null,null);
				}else {
					fileID = fpbo.saveFile(product,fileName, fpbo.getType(fileName), src,null,null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally{}

		return fileID;
	}

	/**
	 * 删除指定文件<br>
	 * @param fileGUID 文件GUID
	 * @param product 所属系统，如fasp
	 * @return 成功:UploadState.DELETE_SUCCESS, 失败:UploadState.DELETE_FAILURE
	 */
	public int deleteFile(String fileGUID,String product){
		// The initial value is replaced on both paths: by the BO's own result, or by
		// DELETE_FAILURE on any exception.
		int tips = UploadState.DELETE_SUCCESS;
		try {
			tips = fpbo.deleteFile(product, fileGUID);
		} catch (Exception e) {
			tips = UploadState.DELETE_FAILURE;
		}
		return tips;
	}

	/**
	 * 根据文件名删除文件<br>
	 * @param filename 文件名
	 * @param product 所属系统，如fasp
	 * @return 成功:UploadState.DELETE_SUCCESS, 失败:UploadState.DELETE_FAILURE
	 */
	public int deleteFileByName(String filename,String product){
		// Follows the same pattern as deleteFile, keyed by file name instead of GUID.
		int tips = UploadState.DELETE_SUCCESS;
		try {
			tips = fpbo.deleteFileByName(product, filename);
		} catch (Exception e) {
			tips = UploadState.DELETE_FAILURE;
		}
		return tips;
	}

	/**
	 * 根据文件ID查询，返回对应的Map对象<br>
	 * @param fileGUID 文件ID
	 * @param product 所属系统，如fasp
	 * @return 文件的Map对象
	 */
	public Map queryFile(String fileGUID,String product){
		// The arguments are passed in swapped order, because the BO takes product first.
		return fpbo.getFileById(product, fileGUID);
	}

	/**
	 * 根据所属系统名查询文件<br>
	 * @param product 所属系统名
	 * @return 所属系统为product的所有文件
	 */
	public List queryFileByProduct(String product) {
		return fpbo.getFileList(product);
	}

	/**
	 * 根据product，inSQL删除文件
	 * @param product
	 * @param inSQL
	 */
	public void batchDelete(String product,String inSQL){
		// inSQL is passed to the BO unchanged, so the condition text it holds decides which files
		// are removed.
		fpbo.deleteFileBySQL(product, inSQL);
	}


}
