/*
 * Supplies helpers for dispatch actions that extend it: parsing a default-value string, turning
 * AppExceptions and service result maps into Struts errors or JSON replies, and building redirect
 * forwards. JSON replies share one convention. initJSONObject starts a reply with statuCode 200,
 * the error helpers set statuCode 100 and a warnmsg, doResult adds a vous array, and responsePrint
 * writes the object as GBK JSON. Service results arrive in a HashMap whose errorinfo entry holds
 * messages and whose wfcontext entry holds workflow contexts.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.MappingDispatchAction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IfmisMappingDispatchAction extends MappingDispatchAction{

	/**
	 * Parses the DEFVALUESET request attribute; for example, "a=1;b=2" gives {a=1, b=2} with
	 * Integer values. A missing attribute gives an empty map, and a pair without "=" or with a
	 * non-integer value throws.
	 */
	protected Map convertDefValue(HttpServletRequest request)
	{
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		Map map = new HashMap();
		if(defValueSet != null)
		{
			String defValue[] = defValueSet.split(";");
			for(int i = 0; i < defValue.length; i++) 
			{
				String col_value[] = defValue[i].split("=");
				map.put(col_value[0],new Integer(col_value[1]));
			}
		}
		return map;
	}

	public JSONObject doErrorMessage(AppException appException,	JSONObject json) throws JSONException {
		json.put("warnmsg", appException.getMessage());
		json.put("statuCode", 100);
		return json;
	}
	
	/**
	 * The exception text is not shown; the reply carries a fixed failure message with statuCode
	 * 100.
	 */
	public JSONObject doErrorMessage(Exception   e,	JSONObject json) throws JSONException {
		json.put("warnmsg", "处理失败");
		json.put("statuCode", 100);
		return json;
	}
	
	public ActionMessages doErrorMessage(HttpServletRequest request,ActionMessages errors, HashMap rstMap){
		if(rstMap==null)return errors;
		HashMap warninfo = (HashMap)rstMap.get("errorinfo");
		if(warninfo != null && warninfo.size()>0){
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				// The false argument makes each errorinfo value show as literal text rather than
				// as a resource key.
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage((String) entry.getValue(), false));
			}
		}
		return errors;
	}
	
	/*
	 * @para appException 应用异常
	 */
	public void doErrorMessage(HttpServletRequest request,AppException appException){
		ActionMessages errors = new ActionMessages();
		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(appException.getMessage(), false));
		saveErrors(request, errors);
	}

	public JSONObject doErrorMessage(HttpServletRequest request,	JSONObject json, HashMap rstMap) throws JSONException {
		// A null result map yields a new empty JSONObject, not the one passed in, so it carries no
		// statuCode.
		if(rstMap==null)return new JSONObject();
		HashMap warninfo = (HashMap)rstMap.get("errorinfo");
		String warnmsg = "";
		if(warninfo != null && warninfo.size()>0){
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				// Each message is prefixed with CR LF, so the values "A" and "B" give "\r\nA\r\nB"
				// with statuCode 100. An absent or empty errorinfo gives 200.
				warnmsg = warnmsg+"\r\n"+(String) entry.getValue();
			}
			json.put("warnmsg", warnmsg);
			if(warnmsg.length()>0)
				json.put("statuCode", 100);
		    else
		    	json.put("statuCode", 200);
		} else {
        	json.put("statuCode", 200);
		}
		return json;
	}

	/**
	 * @para appException 应用异常，返回的信息去除编码
	 */
	public JSONObject doErrorMessageNoCode(AppException appException,
										   JSONObject json) throws JSONException {
		json.put("warnmsg", appException.getMessageNoCode());
		json.put("statuCode", 100);
		return json;
	}
	

	public void doErrorMessageNoCode(HttpServletRequest request,AppException appException){
		ActionMessages errors = new ActionMessages();
		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(appException.getMessageNoCode(), false));
		saveErrors(request, errors);
	}
	
	public JSONObject doResult(HttpServletRequest request,	JSONObject json, HashMap rstMap) throws JSONException {
		if(rstMap==null)return new JSONObject();
		JSONArray vous = new JSONArray();
		// Null entries are skipped, and each context's voucher is cast to VouDTO before the list
		// goes to VoucherUtil.appendMainVouchExplain.
		List wfContextDTOs = (ArrayList)rstMap.get("wfcontext");
		if(wfContextDTOs != null){
			List apps = new ArrayList();
			for (int i = 0; i < wfContextDTOs.size(); i++) {
				if((WfContextDTO)wfContextDTOs.get(i) !=null){
					VouDTO vouDTO = (VouDTO) ((WfContextDTO)wfContextDTOs.get(i)).getVoucher();
					apps.add(vouDTO);
				}
			}
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			
			apps= voucherUtil.appendMainVouchExplain(request,apps);
			HashMap map = new HashMap();
			// Each element returned by appendMainVouchExplain is read as a HashMap, and only seven
			// keys are copied into vous. With no wfcontext the array stays empty.
			for (int i = 0; i < apps.size(); i++) {
				JSONObject vou = new JSONObject();
				map = (HashMap)apps.get(i);
				vou.put("billid", map.get("billid"));
				vou.put("wfstatus_code", map.get("wfstatus_code"));
				vou.put("wfstatus_name", map.get("wfstatus_name"));
				vou.put("userid", map.get("userid"));
				vou.put("payvchid", map.get("payvchid"));
				vou.put("lastupdatetime", map.get("lastupdatetime"));
				vou.put("billcode", map.get("billcode"));
				vous.put(vou);
			}
		}
		json.put("vous", vous);
		return json;
	}

	// 为带扩展名的success转发追加mainmenu和submenu参数，submenu不是数字时返回原转发
	protected ActionForward getNewForward(ActionMapping mapping,HttpServletRequest request){
		String mainmenu = request.getParameter("mainmenu");
		// Returns null when the mapping has no success forward, so callers must handle a null
		// forward.
		if(mapping.findForward("success") == null)
			return null;
		try {
			Integer submenu = new Integer(request.getParameter("submenu"));
			// A path without a dot is returned unchanged. Otherwise the parameters are joined with
			// "?" or "&" as the path needs, so "/v.jsp" with mainmenu 5 and submenu 7 becomes a
			// redirect to "/v.jsp?mainmenu=5&submenu=7".
			if(mapping.findForward("success").getPath().indexOf(".") == -1)
				return mapping.findForward("success");
			else{
				ActionForward af = mapping.findForward("success");
				String url = af.getPath();
				if(url.indexOf("?") == -1){
					url = url+"?mainmenu="+encodeParam(mainmenu)+"&submenu="+submenu;
				}else{
					url = url+"&mainmenu="+encodeParam(mainmenu)+"&submenu="+submenu;
				}
				return new ActionForward(url,true);
			}
		} catch (Exception e) {
			return mapping.findForward("success");
		}
	}

	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	public JSONObject initJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
        // Replies start as a success; the error helpers overwrite statuCode with 100.
        json.put("statuCode", 200);
		return json;
	}
	
	public void responsePrint(HttpServletResponse response,JSONObject json) throws Exception {
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		// Prints the JSON without flushing; the servlet container sends it when the request
		// completes.
		pw.print(json.toString());
	}

}
