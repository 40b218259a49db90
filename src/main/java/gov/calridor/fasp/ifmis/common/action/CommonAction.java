/*
 * Serves Struts dispatch requests for element code dictionaries: creating agencies and programs,
 * checking codes and names for clashes, loading element trees and fuzzy matches for voucher input
 * fields, and a few session and cache chores. Most handlers read request parameters and build SQL
 * filter fragments with escapeSql, sqlColumn and mergeLimitCodeToFilter. They then call the
 * CommonBo from ServiceFactory and either write text or JSON straight to the response and return
 * null, or set request attributes and forward to "success". The tree loaders share getVoucher for
 * the voucher map passed to CommonBo, take max level and bottom-only rules from request-scoped
 * ConfigElement attributes and parsetype, and run filterWfstatus on the result. The create, update
 * and delete handlers for agencies and programs call VoucherUtil.clear for the element they
 * changed.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.AjaxStrUtil;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.AuditInfoBO;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;
import org.json.JSONObject;

/**
 * MappingDispatchAction invokes the public method named by each action mapping's parameter
 * attribute, so each public method taking mapping, form, request and response is an endpoint;
 * getElementValuesForEdit takes an extra int and is reached through the two showElementTreeForEdit
 * wrappers that pass showAll.
 */
public class CommonAction extends MappingDispatchAction
{
	/**
	 * Shared commons-logging logger; refreshCacheAction builds its debug messages only when debug
	 * is enabled.
	 */
	private static Log log = LogFactory.getLog(CommonAction.class);
	
	/**
	 * Forwards straight to "success" with no processing; the view is whatever the mapping names.
	 */
	public ActionForward contentFrameAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)  {  
        return mapping.findForward("success");   
	}
	
	
	public ActionForward createAgencyAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		  // Any exception is printed and rethrown unchanged, so Struts exception handling still
		  // receives it.
		  try { 
			String ELEMENTCODE = request.getParameter("elementcode");
			String dataStr = request.getParameter("savdata");
			// savdata is a JSON array; JsonToMap yields one Map per object, and these maps are
			// handed to createElementCode and later read back as HashMaps.
			List datas = JsonUtils.JsonToMap(dataStr);
			CommonBo commonBo = ServiceFactory.getCommonBo();
			// The gathered-agency branch runs only when elementcode equals bdgagency ignoring case
			// and isgather is exactly "1"; every other combination takes the plain create in the
			// else branch.
			if(ELEMENTCODE.toLowerCase().equals("bdgagency")&&request.getParameter("isgather")!=null&&request.getParameter("isgather").equals("1")){
				// nvl turns an empty result into 0, so when no t_pubagency row has code '400' the
				// new rows get superitemid 0.
				String querysql="select  nvl(max(itemid),0) superitemid  from t_pubagency t where t.code ='400'";
				int superitemid=commonBo.getDao().getJdbcTemplate().queryForInt(querysql);
				for (int i = 0; i < datas.size() ; i++ ) {
					Map ageMap=(Map) datas.get(i);
					// Each submitted agency row gets the same parent id as a String, e.g. a max
					// itemid of 57 becomes "57".
					ageMap.put("superitemid",new StringBuffer(String.valueOf(superitemid)).toString());
				}
				// The created rows replace datas; the first row's itemid, code and name feed the
				// reply string, and each row's itemid becomes the bdgagency link of its bank
				// account.
				datas = commonBo.getDictionary().createElementCode(ELEMENTCODE, datas);
				// Reply format is itemid;code-name of the first created row, e.g.
				// 101;400012-Agency; it is stored in the json request attribute for the success
				// view.
				String returnvalue=new StringBuffer(String.valueOf(((HashMap)datas.get(0)).get("itemid").toString())).append(";").append(((HashMap)datas.get(0)).get("code").toString()).append("-").append(((HashMap)datas.get(0)).get("name").toString()).toString();
				request.setAttribute("json",returnvalue);
				VoucherUtil.clear(ELEMENTCODE);
				// Builds one BANKACCOUNT row per created agency, copying the account fields
				// submitted with that agency; keys absent from the agency row become null values.
				List eList=new ArrayList();
				for (int i = 0; i < datas.size() ; i++ ) {
					Map ageMap=(Map) datas.get(i);
					Map accMap=new HashMap();
					accMap.put("type", ageMap.get("type"));
					accMap.put("code", ageMap.get("bankaccountcode"));
					accMap.put("name", ageMap.get("bankaccountname"));
					accMap.put("agentbank", ageMap.get("agentbank"));
					accMap.put("currency", ageMap.get("currency"));
					accMap.put("bdgagency", ageMap.get("itemid"));
					eList.add(accMap);
				}
				// Bank accounts are created after the agencies so each can carry its agency's new
				// itemid; the returned list overwrites datas but is not used for the reply.
				datas = commonBo.getDictionary().createElementCode("BANKACCOUNT", eList);
				VoucherUtil.clear("BANKACCOUNT");
			}else{
				// Plain path: creates the rows under the given element code without touching
				// superitemid or bank accounts.
				datas = commonBo.getDictionary().createElementCode(ELEMENTCODE, datas);
				String returnvalue=new StringBuffer(String.valueOf(((HashMap)datas.get(0)).get("itemid").toString())).append(";").append(((HashMap)datas.get(0)).get("code").toString()).append("-").append(((HashMap)datas.get(0)).get("name").toString()).toString();
				request.setAttribute("json",returnvalue);
				VoucherUtil.clear(ELEMENTCODE);
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return mapping.findForward("success");
				
	}

	public ActionForward createProgramMaintenance(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	
		try {
			// Everything here targets the PROGRAM element; the optional selfprogram parameter
			// carries attribute rows that are linked to the new program after creation.
			String ELEMENTCODE="PROGRAM";
			String dataStr = request.getParameter("program");
			List datas = JsonUtils.JsonToMap(dataStr);
			String dataStr2 = request.getParameter("selfprogram");
			CommonBo commonBo = ServiceFactory.getCommonBo();
			VouDAO vouDAO = commonBo.getDao();
			String programCode = "";
			// programCode is reassigned for each row, so after the loop it holds the value from
			// the last row, and that value drives the lookup that builds the reply.
			for (int i = 0; i < datas.size(); i++) {
				Map map = (Map) datas.get(i);
				//自动生成code
                if(map.get("itemcode")!=null && !map.get("itemcode").equals("")){
                    programCode = map.get("itemcode").toString();
                }else {
                    // The sequence name comes from system setting ifmis_program_seq, falling back
                    // to s_pubprogram when the setting or its value is missing;
                    // ifmis_program_codeprefix optionally supplies a prefix.
                    ISystemSetService sysbo = (ISystemSetService) ServiceFactory.getBean("fasp.systemset.systemSetBPO");
                    SystemSetDTO seqname = sysbo.findSystemSetByCode("ifmis_program_seq");
                    SystemSetDTO prefix = sysbo.findSystemSetByCode("ifmis_program_codeprefix");
                    String _code =null;
                    if(seqname!=null && seqname.getParamdata()!=null)
                    {
                    	_code=String.valueOf(vouDAO.getSequenceByName(seqname.getParamdata()));
                    }
                    else
                    {
                    	_code=String.valueOf(vouDAO.getSequenceByName("s_pubprogram"));
                    }
                    if(prefix!=null && prefix.getParamdata()!=null)//自动生成加前缀
                    {
                        // Pads the sequence number with zeros to five digits after the prefix:
                        // with prefix P and value 42, index is 3 and the code is P00042. A value
                        // of five or more digits gets no zeros, because the loop runs zero times
                        // when index is 0 or below.
                        int index = 5-_code.length();
                        StringBuffer sb = new StringBuffer(10);
                        sb.append(prefix.getParamdata());
                        for(int ik=0;ik<index;ik++)
                        {
                        	sb.append("0");
                        }
                        sb.append(_code);
                        programCode = sb.toString();
                    }
                    else
                    {
                        programCode = _code;
                    }
                }
                // Keys already present in a row are left alone, so a client-supplied code wins
                // over programCode; only missing code, status, status_code and status_name receive
                // defaults.
                if(!map.containsKey("code")){
                	map.put("code",programCode);
                }
				if(!map.containsKey("status")){
					map.put("status", "2");
                }
				if(!map.containsKey("status")){
					map.put("status", "2");
                }
				if(!map.containsKey("status_code")){
					map.put("status_code", "0");
                }
				if(!map.containsKey("status_name")){
					map.put("status_name", "正常");
                }
			}
			// The create result is not used; the new row is read back from the dictionary by code
			// to get its itemid.
			commonBo.getDictionary().createElementCode(ELEMENTCODE, datas);
			VoucherUtil.clear(ELEMENTCODE);
			// Lookup filter is CODE equal to the escaped programCode, e.g. CODE ='P00042'; get(0)
			// expects at least one match.
			String sql = new StringBuffer("CODE ='")
					.append(escapeSql(programCode)).append("'").toString();
			List list1 = commonBo.getDictionary().findElementCodeByElement(
					ELEMENTCODE, sql);
			Map maps =  (Map) list1.get(0);
			// Reply text has the form itemid;code-name, the same shape createAgencyAction
			// produces.
			String json=(String) maps.get("itemid");
			String itemid = json;
			json += ";";
			json +=(String) maps.get("code");
			json += "-";
			json +=(String) maps.get("name");
            
            // Attribute rows are each stamped with the new program's itemid before
            // createProgramAttr, so they attach to the row just created.
            if (dataStr2 != null) {
				List datas2 = JsonUtils.JsonToMap(dataStr2);
				for (int i = 0; i < datas2.size(); i++) {
					Map map = (Map) datas2.get(i);
					map.put("itemid",itemid);
				}
				commonBo.createProgramAttr(datas2);
			}
			// The reply is written directly and null is returned so Struts performs no forward.
			forWrite(request, response, json);
			WebUtils.clearBrowerCache(response);
			return null;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * Deletes the payee matching agency, bank name, account name and account code, then answers
	 * with the agency's remaining payees as a JSON array in GBK.
	 */
	public ActionForward deletePayeesAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	 	String agencyid = request.getParameter("agency");			
	 	String gatheringbankacctname = request.getParameter("gatheringbankacctname");
	 	String gatheringbankacctcode = request.getParameter("gatheringbankacctcode");
	 	String gatheringbankname = request.getParameter("gatheringbankname");
        CommonBo commonBo = ServiceFactory.getCommonBo();
        // The delete runs before getPayee so the returned list already reflects the removal.
        commonBo.deletePayee(agencyid,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
        List payees = commonBo.getPayee(agencyid);
        String json = JsonUtils.ObjectToJson(payees);
        response.setHeader("Content-Type", "application/json;charset=GBK");
		WebUtils.clearBrowerCache(response);
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
        return null;
	}
	public ActionForward findAgencyByCodeName(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// methodname=getNextCode skips the clash check entirely and answers with the next agency
		// code under the 400 prefix as plain text.
		if(request.getParameter("methodname")!=null && request.getParameter("methodname").equals("getNextCode")){
			// Takes the numeric part after the first three characters of each code that is 400
			// followed by at least one character, and returns its maximum as text, or '000' when
			// no such code exists.
			String querysql="select  nvl(max (to_number(substr(code,4))),'000')||'' maxcode from t_pubagency t where t.code like '400_%'";
			CommonBo commonBo = ServiceFactory.getCommonBo();
			List l=commonBo.getDao().getJdbcTemplate().queryForList(querysql);
			Map m=(Map) l.get(0);
			String maxcode= (String) m.get("maxcode");
			// Increment and left-pad to three digits: '7' gives 8, then 0008, then 008, so
			// nextCode is 400008; '000' gives 400001; '123' gives 124 with no padding, 400124;
			// '999' gives 1000, which is not shortened, so 4001000.
			String tempcode=new StringBuffer(String.valueOf(Integer.valueOf(maxcode).intValue()+1)).toString();
			if(tempcode.length()<3){
				tempcode=new StringBuffer(("000")).append(tempcode).toString();
				tempcode=tempcode.substring(tempcode.length()-3);
			}
			String nextCode=new StringBuffer("400").append(tempcode).toString();
			response.setHeader("Content-Type", "application/json;charset=GBK");
	        PrintWriter pw = response.getWriter();
	        pw.print(nextCode);
	        pw.flush();
			return null;
		}
		// Clash check: the filter matches rows with this code and, when name is given, also rows
		// with this name.
		String ELEMENTCODE = request.getParameter("elementcode");
		String code = request.getParameter("code");
		StringBuffer sql = new StringBuffer(new StringBuffer("CODE ='")
		.append(escapeSql(code)).append("'").toString());
		String name = request.getParameter("name");
		if (name != null) {
			sql.append(" or ").append(new StringBuffer("name ='")
					.append(escapeSql(name)).append("'").toString());
		}
		// Result codes: 0 nothing found, 1 code already used, 2 name already used, 3 bank account
		// code already used.
		String returnValue = "0";
		CommonBo commonBo = ServiceFactory.getCommonBo();
		//取得要素编码记录
		List list = commonBo.getDictionary().findElementCodeByElement(
				ELEMENTCODE, sql.toString());
		if (list.size() > 0) {
			Iterator iter = list.iterator();
			// Rows are scanned in returned order and the first row matching on code or name
			// decides; within a row code is tested first, so a row matching both yields 1.
			while (iter.hasNext()) {
				HashMap map = (HashMap) iter.next();
				if (map.get("code").equals(code)) {
					returnValue = "1";
					break;
				}
				if (map.get("name").equals(name)) {
					returnValue = "2";
					break;
				}
			}
	
		}
		// The bank account check runs only when bankaccountcode is supplied and no code or name
		// clash was found, so a clash on both reports 1 or 2, not 3.
		if (request.getParameter("bankaccountcode") != null && returnValue.equals("0")) {
			list = commonBo.getDictionary().findElementCodeByElement(
					"BANKACCOUNT", new StringBuffer(" code='")
							.append(escapeSql(request.getParameter("bankaccountcode")))
							.append("'").toString());
			if (list.size() > 0) {
				returnValue = "3";
			}
		}
		// The result code goes into the json request attribute for the success view rather than
		// being written to the response.
		request.setAttribute("json", returnValue);
		return mapping.findForward("success");
	}
	public ActionForward findElementByFiled(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        
		String vchtypecode = request.getParameter("vchtypecode");
		String filed = request.getParameter("filed");
		// filed is a comma-separated list of voucher field names and must be present for the
		// split.
		String[] arrFiled = filed.split(",");
		CommonBo commonBo = ServiceFactory.getCommonBo();
		List list = new ArrayList();
		for(int i = 0;i<arrFiled.length;i++)
		{
			Map element = new HashMap();
			String elementfield = arrFiled[i];
			// The field name type is looked up as element13, and that mapped name is what goes
			// into tablecode, e.g. filed=type,bdgagency yields tablecode values element13 and
			// bdgagency.
			if(elementfield.equals("type"))
			{
				elementfield = "element13";
			}
			ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchtypecode,elementfield);
			// proname is the columncode of the first row from findProgramColumnName for the
			// column's source element; get(0) expects at least one row.
			List programNameList = commonBo.findProgramColumnName(elementcolumn.getSourceelement());
			Map columnname = (Map) programNameList.get(0);
			String name = (String) columnname.get("columncode");
			element.put("tablecode", elementfield);
			element.put("name", elementcolumn.getName());
			element.put("sourceelement", elementcolumn.getSourceelement());
			element.put("proname", name);
			list.add(element);
		}
		forWrite(request, response,JsonUtils.ObjectToJson(list).toString());
		return null;
	}
	public ActionForward findProgramByCode(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// paramdata stays empty when the ifmis_programtree_repeatname setting is absent, and is
		// reported as "0" only when the setting exists with a null value.
		String paramdata="";
		SystemSetBO systemSetBO=(SystemSetBO)ServiceFactory.getBean("fasp.systemset.systemSetBO");
		SystemSetDTO systemSetDTO = systemSetBO.findSystemSetByCode("ifmis_programtree_repeatname");
		if(systemSetDTO!=null)
		{
			paramdata= systemSetDTO.getParamdata();
		}
		if(paramdata!=null)
    	{
    		paramdata=paramdata.trim();
    	}
		String ELEMENTCODE="PROGRAM";
		String dataStr = request.getParameter("program");
		List datas = JsonUtils.JsonToMap(dataStr);
		String codeSql = "";
		String nameSql = "";
		// Clauses from each row are appended to codeSql and nameSql; codeSql tests CODE against
		// itemcode, and nameSql tests NAME plus the scope conditions below.
		for (int i = 0; i < datas.size(); i++) {
			Map map = (Map) datas.get(i);
			if(map.containsKey("itemcode")) codeSql +=" CODE = '"+escapeSql(map.get("itemcode"))+"'";
			if(map.containsKey("name")) nameSql += " NAME = '"+escapeSql(map.get("name"))+"'";
			// A non-empty repeatprogram lists comma-separated field names that must match too: a
			// field present in the row adds an equality, a missing one requires the column to be
			// null or 0. Example: repeatprogram "bdgagency, fundtype" with only bdgagency 5 gives
			// NAME = 'x' and bdgagency = '5' and (fundtype is null or fundtype = 0).
			if(map.containsKey("repeatprogram") && !map.get("repeatprogram").toString().equals(""))
			{
				String[] repeats=map.get("repeatprogram").toString().split(",");
				for(int r=0;r<repeats.length;r++)
				{
					String eleid=repeats[r].trim();
					if(map.containsKey(eleid))
					{
						// Field names come from the client and become column names, so sqlColumn
						// rejects anything that is not a plain identifier with
						// IllegalArgumentException.
						nameSql += " and "+sqlColumn(eleid)+" = '"+escapeSql(map.get(eleid))+"'";
					}
					else
					{
						nameSql += " and ("+sqlColumn(eleid)+" is null or "+sqlColumn(eleid)+" = 0)";
					}
				}
			}
			else
			{
				// Without repeatprogram the scope is agency and management division: given values
				// add equalities, and with neither present a row matches if either column is null
				// or 0.
				if(map.containsKey("bdgagency"))nameSql += " and BDGAGENCY = '"+escapeSql(map.get("bdgagency"))+"'";
				if(map.containsKey("bdgmanagedivision")) nameSql += " and BDGMANAGEDIVISION = '"+escapeSql(map.get("bdgmanagedivision"))+"'";
				if(!map.containsKey("bdgagency") && !map.containsKey("bdgmanagedivision")) nameSql += " and ((BDGAGENCY is null or BDGAGENCY=0) or (BDGMANAGEDIVISION is null or BDGMANAGEDIVISION=0))";
			}
		}
		String json="";
		CommonBo commonBo = ServiceFactory.getCommonBo();
		List codeList = new ArrayList();
		// The code lookup is skipped when no row had itemcode, leaving codeList empty so only a
		// name match can be reported.
		if(!codeSql.equals("")){
			codeList = commonBo.getDictionary().findElementCodeByElement(ELEMENTCODE, codeSql);
		}
		List nameList = commonBo.getDictionary().findElementCodeByElement(ELEMENTCODE, nameSql);
        JSONObject json1=new JSONObject();
        // A code match takes precedence over a name match; flag is code, name or true when nothing
        // clashes, and json carries itemid;code-name of the first matching row.
        if(codeList.size()>0){
        	Map maps =  (Map) codeList.get(0);
    		json = (String) maps.get("itemid");
    		json += ";";
    		json += (String) maps.get("code");
    		json += "-";
    		json += (String) maps.get("name");
    		json1.put("flag", "code");
    		json1.put("json", json);
        }else if(nameList.size()>0){
        	Map maps =  (Map) nameList.get(0);
        	json = (String) maps.get("itemid");
    		json += ";";
    		json += (String) maps.get("code");
    		json += "-";
    		json += (String) maps.get("name");
    		json1.put("flag", "name");
    		json1.put("json", json);
        }else{
    		json1.put("flag", "true");
    	}
    	// repeatname is added whatever the flag, so the client receives the setting with each
    	// answer.
    	json1.put("repeatname", null==paramdata?"0":paramdata);
		forWrite(request, response, json1.toString());
		return null;
	}
	public ActionForward findProgramByName(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same setting handling and name filter as findProgramByCode but with no code lookup, so
		// flag is only name or true.
		String paramdata="";
		SystemSetBO systemSetBO=(SystemSetBO)ServiceFactory.getBean("fasp.systemset.systemSetBO");
		SystemSetDTO systemSetDTO = systemSetBO.findSystemSetByCode("ifmis_programtree_repeatname");
		if(systemSetDTO!=null)
		{
			paramdata= systemSetDTO.getParamdata();
		}
		if(paramdata!=null)
    	{
    		paramdata=paramdata.trim();
    	}
		String ELEMENTCODE="PROGRAM";
		String dataStr = request.getParameter("program");
		List datas = JsonUtils.JsonToMap(dataStr);
		String nameSql = "";
		for (int i = 0; i < datas.size(); i++) {
			Map map = (Map) datas.get(i);
			if(map.containsKey("name")) nameSql += " NAME = '"+escapeSql(map.get("name"))+"'";
			if(map.containsKey("repeatprogram") && !map.get("repeatprogram").toString().equals(""))
			{
				String[] repeats=map.get("repeatprogram").toString().split(",");
				for(int r=0;r<repeats.length;r++)
				{
					String eleid=repeats[r].trim();
					if(map.containsKey(eleid))
					{
						nameSql += " and "+sqlColumn(eleid)+" = '"+escapeSql(map.get(eleid))+"'";
					}
					else
					{
						nameSql += " and ("+sqlColumn(eleid)+" is null or "+sqlColumn(eleid)+" = 0)";
					}
				}
			}
			else
			{
				if(map.containsKey("bdgagency"))nameSql += " and BDGAGENCY = '"+escapeSql(map.get("bdgagency"))+"'";
				if(map.containsKey("bdgmanagedivision")) nameSql += " and BDGMANAGEDIVISION = '"+escapeSql(map.get("bdgmanagedivision"))+"'";
				if(!map.containsKey("bdgagency") && !map.containsKey("bdgmanagedivision")) nameSql += " and ((BDGAGENCY is null or BDGAGENCY=0) or (BDGMANAGEDIVISION is null or BDGMANAGEDIVISION=0))";
			}
		}
		String json="";
		CommonBo commonBo = ServiceFactory.getCommonBo();
        // The filter follows the same repeatprogram and scope rules as findProgramByCode; a change
        // to one builder needs the same change in the other.
        List nameList = commonBo.getDictionary().findElementCodeByElement(ELEMENTCODE, nameSql);
        JSONObject json1=new JSONObject();
        if(nameList.size()>0){
        	Map maps =  (Map) nameList.get(0);
        	json = (String) maps.get("itemid");
    		json += ";";
    		json += (String) maps.get("code");
    		json += "-";
    		json += (String) maps.get("name");
    		json1.put("flag", "name");
    		json1.put("json", json);
        }else{
    		json1.put("flag", "true");
    	}
    	json1.put("repeatname", null==paramdata?"0":paramdata);
		forWrite(request, response, json1.toString());
		return null;
	}
	
	public ActionForward findTreeElementByVoucherFieldCode(
			ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		CommonBo commonBo = ServiceFactory.getCommonBo();
		//voucher field code
		String voucherFieldTypeCode = request.getParameter("belongtype");
		String elementTable = request.getParameter("elementTable");
		String belongFilter = "";
		if (request.getParameter("belongFilter") != null) {
			belongFilter = request.getParameter("belongFilter");
		}

		ColumnDTO columnDTO = commonBo.getDictionary().findColumnByColumnCode(
				elementTable, voucherFieldTypeCode.toUpperCase());

		// The column's own table is fetched and passed along with its source element and
		// belongFilter, which is an empty string when absent.
		TableDTO tabledto=commonBo.getDictionary().findTableByCode(columnDTO.getTablecode());
		List elements = commonBo.getContentBySourceElement(columnDTO
				.getSourceelement(), belongFilter,tabledto);
		// Results go to the view both as a list and as JSON, together with the column metadata.
		request.setAttribute("elements", elements);
		request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
		request.setAttribute("elementcolumn", columnDTO);
		return mapping.findForward("success");

	}
	
	/**
	 * Shared writer for JSON replies: the GBK content type and the WebUtils no-cache headers are
	 * set before getWriter, because the servlet API applies the charset only when it is set before
	 * the writer is obtained. Callers return null afterwards because the response is already
	 * written.
	 */
	public void forWrite(HttpServletRequest request, HttpServletResponse response,String json) throws IOException {
		response.setHeader("Content-Type", "application/json;charset=GBK");
		WebUtils.clearBrowerCache(response);
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
	}
	
	private ActionForward getCustomValues(ActionMapping mapping, HttpServletRequest request,HttpServletResponse response) throws Exception
	{
		// selvalue is echoed to the view as a request attribute when given.
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		 }
		String voucherTypeCode = request.getParameter("vchtypecode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		String customcolumn = request.getParameter("customcolumn");
		String customkey= request.getParameter("customkey");
        // RefererInputConfigContext is a request attribute set before this action runs; when
        // present it supplies the max level and bottom-only rule for this voucher field.
        ConfigElement RefererConfigElement = (ConfigElement)request.getAttribute("RefererInputConfigContext");
        
        // getVoucher returns a list holding at least one map, so get(0) below has an element to
        // read.
        List vouList = getVoucher(request);
		CommonBo commonBo = ServiceFactory.getCommonBo();
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode,voucherFieldCode);
		if(elementcolumn!=null){
	        String maxlevel = null;
	        request.setAttribute("onlyselectbottom","false");
	        if(RefererConfigElement!=null){
	            // Config keys are the field code plus a suffix, e.g. field bdgagency reads
	            // bdgagency.SHOWRULE.maxlevel and bdgagency.INPUTRULE.OnlySelectBottom; the latter
	            // only needs to exist to switch bottom-only selection on.
	            maxlevel = (String)RefererConfigElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".SHOWRULE.maxlevel"). toString());
	            if(RefererConfigElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".INPUTRULE.OnlySelectBottom").toString())!=null)
	            {
	            	request.setAttribute("onlyselectbottom","true");
	            }
	        }
	        //添加对限定条件的判断
	        String limitcode = request.getParameter("limitcode");
	        // limitcode becomes a prefix match on code, and elementfilter is put in front joined
	        // by and: limitcode 01 with elementfilter status=1 gives status=1 and  code like
	        // '01%'.
	        if (limitcode != null) {
	        	limitcode = new StringBuffer(" code like '").append(escapeSql(limitcode)).append("%'").toString();
	        }  
	        String elementfilter = request.getParameter("elementfilter");
	        if (elementfilter != null && !elementfilter.equals(""))
	        {
	        	if(limitcode==null)
	        	{
	        		limitcode=elementfilter;
	        	}else
	        	{
	        		limitcode=new StringBuffer(String.valueOf(elementfilter)).append(" and ").append(limitcode).toString();
	        	}
	        }
			List elements = null;
			int start = 0;
			// step is the page size handed to getDisElements; start is set to the full list size
			// before that call.
			int step=5000;			
			// getCustomCode returns the full list before paging; allCount records its size for the
			// view.
			elements = commonBo.getCustomCode(elementcolumn,menucode,(Map)vouList.get(0),voucherTypeCode, maxlevel,limitcode,customcolumn,customkey); 
			//计数查询所有记录
			int allCount = elements.size();
			request.setAttribute("allCount",new Integer(allCount));
			// isOnlyData=1 returns the whole unpaged list as a JSON array with a text/html content
			// type, before paging and the wfstatus filter.
			if(request.getParameter("isOnlyData")!=null&&request.getParameter("isOnlyData").equals("1")){
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(elements));
				response.getWriter().flush(); 
				return null;
			}
			// Only item 1 of the getDisElements result, the element list, is kept here; item 0 is
			// ignored.
			if(elements.size()>0){
				start=elements.size();
				elements =(ArrayList) commonBo.getDisElements(elements, start, step).get(1);
			}
			//过滤可选的状态codes	
			filterWfstatus(voucherTypeCode, voucherFieldCode, menucode, commonBo, elements);
			if(request.getParameter("isOnlyData")!=null&&request.getParameter("isOnlyData").equals("1")){
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(elements));
				response.getWriter().flush(); 
				return null;
			}
			// The reply object's elements value is the JSON text of the list put in as a string,
			// so the client receives JSON nested inside a JSON string.
			response.setHeader("Content-Type", "application/json;charset=GBK");
			JSONObject json=new JSONObject();
			PrintWriter pw = response.getWriter();
			json.put("elements", JsonUtils.ObjectToJson(elements));
			pw.print(json.toString());
		} else {
			// No column for this voucher type and field: the tree comes from getCustomTreeBySQL
			// keyed by customcolumn and the field code, with no paging or wfstatus filter.
			List elements = commonBo.getCustomTreeBySQL(customcolumn,voucherFieldCode);
			response.setHeader("Content-Type", "application/json;charset=GBK");
			JSONObject json=new JSONObject();
			PrintWriter pw = response.getWriter();
			json.put("elements", JsonUtils.ObjectToJson(elements));
			pw.print(json.toString());
		}

		return null;
	}
	
	/**
	 * Tree loader behind showElementTreeAction and showElementTreeWithFieldCTRLAction; showAll is
	 * 0 or 1 as the caller chooses and is passed through to each getElementCode call.
	 */
	private ActionForward getElementValues(ActionMapping mapping, HttpServletRequest request,HttpServletResponse response,int showAll) throws Exception
	{
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		 }
		String voucherTypeCode = request.getParameter("vchtypecode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		String onlyselectbottom=request.getParameter("onlyselectbottom");
        ConfigElement RefererConfigElement = (ConfigElement)request.getAttribute("RefererInputConfigContext");
        
        List vouList = getVoucher(request);
		CommonBo commonBo = ServiceFactory.getCommonBo();
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode,voucherFieldCode);
		if(elementcolumn!=null){
	        String maxlevel = null;
	        request.setAttribute("onlyselectbottom","false");
	        // Config from RefererInputConfigContext wins; the onlyselectbottom request parameter
	        // is consulted only when that attribute is absent.
	        if(RefererConfigElement!=null){
	            maxlevel = (String)RefererConfigElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".SHOWRULE.maxlevel"). toString());
	            if(RefererConfigElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".INPUTRULE.OnlySelectBottom").toString())!=null)
	            {
	            	request.setAttribute("onlyselectbottom","true");
	            }
	        }else if(onlyselectbottom!=null&&"true".equals(onlyselectbottom)){
	        	request.setAttribute("onlyselectbottom","true");
	        }
	        //添加对限定条件的判断
	        String limitcode = request.getParameter("limitcode");
	        if (limitcode != null) {
	        	limitcode = new StringBuffer(" code like '").append(escapeSql(limitcode)).append("%'").toString();
	        }  
	        String elementfilter = request.getParameter("elementfilter");
	        if (elementfilter != null && !elementfilter.equals(""))
	        {
	        	if(limitcode==null)
	        	{
	        		limitcode=elementfilter;
	        	}else
	        	{
	        		limitcode=new StringBuffer(String.valueOf(elementfilter)).append(" and ").append(limitcode).toString();
	        	}
	        }
			List elements = null;
			//资金性质参数
			String fundtypeforspecial = request.getParameter("fundtypeforspecial");
			int start = 0;
			int step=5000;
			if(fundtypeforspecial != null && !"".equals(fundtypeforspecial) && !"undefined".equals(fundtypeforspecial))
				elements = commonBo.getElementCode(elementcolumn,menucode,(Map)vouList.get(0),voucherTypeCode, maxlevel,limitcode,fundtypeforspecial,showAll);
			else
				elements = commonBo.getElementCode(elementcolumn,menucode,(Map)vouList.get(0),voucherTypeCode, maxlevel,limitcode,showAll);
			//计数查询所有记录
			int allCount = elements.size();
			request.setAttribute("allCount",new Integer(allCount));
			if(request.getParameter("isOnlyData")!=null&&request.getParameter("isOnlyData").equals("1")){
				response.setContentType("text/html;charset=GBK");
				response.getWriter().print(JsonUtils.ObjectToJson(elements));
				response.getWriter().flush(); 
				return null;
			}
			if(elements.size()>0){
				start=elements.size();
				elements =(ArrayList) commonBo.getDisElements(elements, start, step).get(1);
			}
			//过滤可选的状态codes	
			filterWfstatus(voucherTypeCode, voucherFieldCode, menucode, commonBo, elements);
			// With flag set the list is queried again and paged with the start and step request
			// parameters, and the reply is a JSON array of elements, start as returned by
			// getDisElements, and step; this path uses the overload without fundtypeforspecial and
			// does not apply the wfstatus filter.
			String ajaxflag=request.getParameter("flag");
			if (ajaxflag != null) {
				menucode=request.getParameter("submenu").toString();
				voucherTypeCode = request.getParameter("vchtypecode").toString();
				// start and step must both be present and numeric here, or new Integer throws
				// NumberFormatException.
				start=new Integer(request.getParameter("start"));
				step=new Integer(request.getParameter("step"));
				 elements = commonBo.getElementCode(elementcolumn,menucode,(Map)vouList.get(0),voucherTypeCode, maxlevel,limitcode,showAll);				
				 List list = (ArrayList) commonBo.getDisElements(elements, start, step);
				 elements =(List) list.get(1);
				 start =(Integer) list.get(0);
				 List retList = new ArrayList();
		         retList.add(0,elements);
		         retList.add(1,new Integer(start));
		         retList.add(2,new Integer(step));
		         response.setContentType("text/html;charset=GBK");
				 response.getWriter().print(JsonUtils.ObjectToJson(retList));				 
				 response.getWriter().flush(); 
				 return null;
			}
			// Non-AJAX path: the first page, its JSON, the column metadata and the paging values
			// go to the view.
			request.setAttribute("elements", elements);
			request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
			request.setAttribute("elementcolumn", elementcolumn);
			request.setAttribute("start",new Integer(start));
			request.setAttribute("step",new Integer(step));
		} else {
			// Without a column the tree comes from getTreeElementsBySQL for the field code, with
			// no paging, wfstatus filter or allCount.
			List elements = commonBo.getTreeElementsBySQL(showAll,voucherFieldCode);
			request.setAttribute("elements", elements);
			request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
		}	
		return mapping.findForward("success");
	}
	
	public ActionForward showElementForEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		 }
		String voucherTypeCode = request.getParameter("vchtypecode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		String anyvaluetag= request.getParameter("anyvaluetag");
		String elementcode= request.getParameter("defaultvalue");
		String allField = request.getParameter("allField");
		// showAll defaults to 1 and drops to 0 only when allField is exactly "0".
		int showAll = 1;
		if(allField!=null&&allField.equals("0")) {
			showAll = Integer.parseInt(allField);
		}
		List vouList = getVoucher(request);
		CommonBo commonBo = ServiceFactory.getCommonBo();
		ConfigElement EditFormContextElement = new ConfigElement();
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode,voucherFieldCode);
		// getMaxLevelAndOnlyBottom reassigns its ConfigElement parameter only locally, so the
		// instance created above is what reaches getForEditQtreeElementCode; the helper also sets
		// the onlyselectbottom attribute and may add digest to the voucher map.
		String maxlevel = getMaxLevelAndOnlyBottom(request, voucherFieldCode, vouList, EditFormContextElement);
		// sql is the merged limitcode and elementfilter, or null when neither is given, and it is
		// passed in two argument positions of getForEditQtreeElementCode.
		String sql = mergeLimitCodeToFilter(request);
		
		List elements = new ArrayList();
		if(elementcolumn!=null){
			elements = commonBo.getForEditQtreeElementCode(elementcolumn,menucode,voucherTypeCode, maxlevel,sql,(Map)vouList.get(0),sql,anyvaluetag,elementcode,EditFormContextElement,showAll); 
		} else {
			elements = commonBo.getElementCode(voucherFieldCode,menucode,voucherTypeCode, maxlevel,sql,(Map)vouList.get(0),showAll);
		}

		// Filtering follows both query paths, so a wfstatus field is restricted whichever overload
		// produced the list.
		filterWfstatus(voucherTypeCode, voucherFieldCode, menucode, commonBo,
				elements);
		request.setAttribute("elements", elements);
		request.setAttribute("elementcolumn", elementcolumn);
		// This view gets its JSON from JsonUtils.ListToJson, while the other tree views use
		// ObjectToJson.
		request.setAttribute("jsonelements", JsonUtils.ListToJson(elements));
		return mapping.findForward("success");	
   	}
	
	/**
	 * Edit-form tree loader; parsetype chooses which referer ConfigElement holds the edit form
	 * rules, and values starting with ET drop that config in favour of fixed level rules.
	 */
	public ActionForward getElementValuesForEdit(	ActionMapping mapping,	ActionForm form,
			HttpServletRequest request,	HttpServletResponse response,int showAll	) throws Exception
	{
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		}
		String voucherTypeCode = request.getParameter("vchtypecode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		String anyvaluetag= request.getParameter("anyvaluetag");
		String elementcode= request.getParameter("defaultvalue");
		String parsetype = request.getParameter("parsetype");
		String elementvalue = request.getParameter("elementvalue");
		// elementvalue prefixes the vchcode and link config keys, e.g. elementvalue X reads
		// XEditFormListForVchCode; when it is missing the bare key is read.
		if(null == elementvalue) {
			elementvalue = "";
		}
		ConfigElement EditFormContextElement = new ConfigElement();
		// Without parsetype, or with a parsetype matched by none of the branches, the fresh
		// ConfigElement is kept; a matched parsetype needs its referer request attribute to be
		// set.
		if(null!=parsetype) {
			ConfigElement configElement = null;
			if(parsetype.equalsIgnoreCase("vchcode")){
				configElement = (ConfigElement)request.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement)configElement.get(new StringBuffer(String.valueOf(elementvalue)).append("EditFormListForVchCode").toString());
			} else if(parsetype.equalsIgnoreCase("link")){
				configElement = (ConfigElement)request.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement)configElement.get(new StringBuffer(String.valueOf(elementvalue)).append("EditFormListForLink").toString());
			}
			//如果不是链接入口页面，需要获取main页面的配置页面,如包票个别录入
			if(parsetype.equalsIgnoreCase("mainvchcode")){
				configElement = (ConfigElement)request.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement)configElement.get("MainEditFormListForVchCode");
			} else if(parsetype.equalsIgnoreCase("mainlink")){
				configElement = (ConfigElement)request.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement)configElement.get("MainEditFormListForLink");
			}
			// Any ET parsetype discards the form config so that only the fixed ET rules below set
			// max level and bottom-only.
			if (null != parsetype && parsetype.startsWith("ET")) {
				EditFormContextElement = null;
			}
		}
		 
        List vouList = getVoucher(request);
		CommonBo commonBo = ServiceFactory.getCommonBo();
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode,voucherFieldCode);
        String maxlevel = null;
        request.setAttribute("onlyselectbottom","false");
        if(EditFormContextElement!=null){
            // Edit forms read the SHOWLEVEL.show.maxlevel key, not the SHOWRULE.maxlevel key used
            // by the input-config paths.
            maxlevel = (String)EditFormContextElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".SHOWLEVEL.show.maxlevel").toString());
            if(EditFormContextElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".INPUTRULE.OnlySelectBottom").toString())!=null) {
            	request.setAttribute("onlyselectbottom","true");
            }
        }
        
        // An ET parsetype is also stored as digest in the voucher map passed to getElementCode.
        // ET2, ET9, ET10 and ET13 force bottom-only; ET3 and ET4 cap the level at 1 and 2; ET5 and
        // ET6 do both with levels 1 and 2; other ET values set neither.
        if(null != parsetype && parsetype.startsWith("ET")) {
            ((Map)vouList.get(0)).put("digest",parsetype);
        	if(parsetype.equalsIgnoreCase("ET2")||parsetype.equalsIgnoreCase("ET9")||parsetype.equalsIgnoreCase("ET10")||parsetype.equalsIgnoreCase("ET13")){
        		 request.setAttribute("onlyselectbottom","true");
            }else{
            	if(parsetype.equalsIgnoreCase("ET3")){
            		maxlevel = "1";
            	}else if(parsetype.equalsIgnoreCase("ET4")){
            		maxlevel = "2";
            	}else if(parsetype.equalsIgnoreCase("ET5")){
           			 request.setAttribute("onlyselectbottom","true");
            		maxlevel = "1";
            	}else if(parsetype.equalsIgnoreCase("ET6")){
          			 request.setAttribute("onlyselectbottom","true");
            		maxlevel = "2";
            	}
            }
        }
        String elementfilter = request.getParameter("elementfilter");
        String sql = "";
        // The text undefined is treated like an empty filter; sql and elementfilter then both
        // carry the given filter, or both are empty strings.
        if (elementfilter != null && !elementfilter.equals("") && !elementfilter.equalsIgnoreCase("undefined"))
        {
    		sql = elementfilter;
    	}
        else elementfilter = "";
		List elements = null;
		int start = 0;
		// Page size here is 15000, against 5000 in the other loaders.
		int step=15000;
		
		if(elementcolumn!=null){
			elements = commonBo.getElementCode(elementcolumn,menucode,voucherTypeCode, maxlevel,elementfilter,(Map)vouList.get(0),sql,anyvaluetag,elementcode,EditFormContextElement,showAll);
		}else{
			elements = commonBo.getElementCode(voucherFieldCode,menucode,voucherTypeCode, maxlevel,elementfilter,(Map)vouList.get(0),showAll);
		}
		
		//计数查询当前页需要显示的记录
		int allCount = elements.size();
		request.setAttribute("allCount",new Integer(allCount));
		if(elements.size()>0){
			start=elements.size();
			elements =(ArrayList) commonBo.getDisElements(elements, start, step).get(1);
		}

		// Inline counterpart of filterWfstatus: the fixed list for 7777 holds maps with a status
		// key, and the comparison unwraps Map entries, so both maps and plain values from
		// findWfstatusByVoucherType are accepted.
		if(voucherFieldCode.equals("wfstatus"))
		{
			List wfstatus = null;
			if(voucherTypeCode.equals("7777"))
			{
				wfstatus = new ArrayList();
				HashMap map = new HashMap();
				map.put("status","00");
				wfstatus.add(map);
				map = new HashMap();
				map.put("status","09");
				wfstatus.add(map);
				map = new HashMap();
				map.put("status","19");
				wfstatus.add(map);
			}
			else
			{
				// When the submenu maps to more than one voucher type, statuses are gathered for
				// all of them; otherwise only the requested voucher type is used.
				String[] voucherTypeCodes = commonBo.getVoucherCodesByMainmenu(menucode);
				if(voucherTypeCodes!=null&&voucherTypeCodes.length>1)
				{
					wfstatus = commonBo.findWfstatusByVoucherType(voucherTypeCodes);
				}
				else
				{
					wfstatus = commonBo.findWfstatusByVoucherType(voucherTypeCode);
				}

			}

			if(wfstatus != null)
			{
				// Walks backwards so removing an entry does not shift the indexes still to be
				// visited.
				for(int i = elements.size()-1;i>=0;i--)
				{
					HashMap map = (HashMap)elements.get(i);
					boolean exist = false;
					for(int j = 0;j<wfstatus.size();j++)
					{
						Object status = wfstatus.get(j);
						if(status instanceof Map) status = ((Map)status).get("status");
						if(map.get("code").equals(status))
						{
							exist = true;
							break;
						}
					}
					if(!exist)elements.remove(i);
				}
			}
		}
		
		// The AJAX paging path queries again without the wfstatus filter, and for a missing column
		// it passes showAll 1 instead of the caller's value.
		String ajaxflag = request.getParameter("flag");
		if (ajaxflag != null) {
			menucode=request.getParameter("submenu").toString();
			voucherTypeCode = request.getParameter("vchtypecode").toString();
			start=new Integer(request.getParameter("start"));
			step=new Integer(request.getParameter("step"));
			
			if(elementcolumn!=null){
				elements = commonBo.getElementCode(elementcolumn,menucode,voucherTypeCode, maxlevel,elementfilter,(Map)vouList.get(0),sql,anyvaluetag,elementcode,EditFormContextElement,showAll);
			}else{
				elements = commonBo.getElementCode(voucherFieldCode,menucode,voucherTypeCode, maxlevel,elementfilter,(Map)vouList.get(0),1);
			}
			List list = (ArrayList) commonBo.getDisElements(elements, start, step);
			elements =(List) list.get(1);
		    Integer tempStart=(Integer) list.get(0);
			start = tempStart;  
			List retList = new ArrayList();
	        retList.add(0,elements);
	        retList.add(1,new Integer(start));
	        retList.add(2,new Integer(step));
	        response.setContentType("text/html;charset=GBK");
			response.getWriter().print(JsonUtils.ObjectToJson(retList));				 
			response.getWriter().flush();
			return null;
		}
		// isOnlyData=1 here returns the first page after wfstatus filtering, while
		// getElementValues returns the unfiltered full list for the same flag.
		if(request.getParameter("isOnlyData")!=null&&request.getParameter("isOnlyData").equals("1")){
			response.setContentType("text/html;charset=GBK");
			response.getWriter().print(JsonUtils.ObjectToJson(elements));
			response.getWriter().flush(); 
			return null;
		}
		request.setAttribute("elements", elements);
		request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
		request.setAttribute("elementcolumn", elementcolumn);
		request.setAttribute("start",new Integer(start));
		request.setAttribute("step",new Integer(step));
		return mapping.findForward("success");	
	}

	/**
	 * Element loader that answers in JSON instead of forwarding, reporting the elements together
	 * with the resolved onlybottom flag.
	 */
	private ActionForward getElemValues(ActionMapping mapping, HttpServletRequest request,HttpServletResponse response,int showAll) throws Exception
	{
		String voucherTypeCode = request.getParameter("vchtypecode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		String anyvaluetag= request.getParameter("anyvaluetag");
		String elementcode= request.getParameter("defaultvalue");
		String parsetype = request.getParameter("parsetype");
		ConfigElement EditFormContextElement = new ConfigElement();
		if(null!=parsetype) {
			ConfigElement configElement = null;
			// Unlike getElementValuesForEdit, vchcode and link read fixed keys with no
			// elementvalue prefix.
			if(parsetype.equalsIgnoreCase("vchcode")){
				configElement = (ConfigElement)request.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement)configElement.get("EditFormListForVchCode");
			} else if(parsetype.equalsIgnoreCase("link")){
				configElement = (ConfigElement)request.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement)configElement.get("EditFormListForLink");
			}
			//如果不是链接入口页面，需要获取main页面的配置页面,如包票个别录入
			if(parsetype.equalsIgnoreCase("mainvchcode")){
				configElement = (ConfigElement)request.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement)configElement.get("MainEditFormListForVchCode");
			} else if(parsetype.equalsIgnoreCase("mainlink")){
				configElement = (ConfigElement)request.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement)configElement.get("MainEditFormListForLink");
			}
			if (null != parsetype && parsetype.startsWith("ET")) {
				EditFormContextElement = null;
			}
		}
        ConfigElement RefererConfigElement = (ConfigElement)request.getAttribute("RefererInputConfigContext");
        List vouList = getVoucher(request);
        
		CommonBo commonBo = ServiceFactory.getCommonBo();
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode,voucherFieldCode);
        String maxlevel = null;
        boolean onlybottom = false;
        if(EditFormContextElement!=null){
            maxlevel = (String)EditFormContextElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".SHOWLEVEL.show.maxlevel").toString());
            if(EditFormContextElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".INPUTRULE.OnlySelectBottom").toString())!=null) {
            	onlybottom = true;
            }
        }
        
        if(null != parsetype && parsetype.startsWith("ET")) {
            ((Map)vouList.get(0)).put("digest",parsetype);
        	if(parsetype.equalsIgnoreCase("ET2")||parsetype.equalsIgnoreCase("ET9")||parsetype.equalsIgnoreCase("ET10")||parsetype.equalsIgnoreCase("ET13")){
                onlybottom = true;
            }else{
            	if(parsetype.equalsIgnoreCase("ET3")){
            		maxlevel = "1";
            	}else if(parsetype.equalsIgnoreCase("ET4")){
            		maxlevel = "2";
            	}else if(parsetype.equalsIgnoreCase("ET5")){
           			 onlybottom = true;
            		maxlevel = "1";
            	}else if(parsetype.equalsIgnoreCase("ET6")){
          			 onlybottom = true;
            		maxlevel = "2";
            	}
            }
        }
        // RefererInputConfigContext is applied last: when present its SHOWRULE.maxlevel replaces
        // any earlier value, including ET3 to ET6 levels and with null when the key is missing,
        // while its bottom-only key can only switch onlybottom on.
        if(RefererConfigElement!=null){
            maxlevel = (String)RefererConfigElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".SHOWRULE.maxlevel"). toString());
            if(RefererConfigElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".INPUTRULE.OnlySelectBottom").toString())!=null) {
            	onlybottom = true;
            }
        }
        String elementfilter = request.getParameter("elementfilter");
        String sql = "";
        if (elementfilter != null && !elementfilter.equals("") && !elementfilter.equalsIgnoreCase("undefined"))
        {
        	sql = elementfilter;
    	}
        else elementfilter = "";
		List elements = null;
		if(elementcolumn!=null){
			elements = commonBo.getElementCode(elementcolumn,menucode,voucherTypeCode, maxlevel,elementfilter,(Map)vouList.get(0),sql,anyvaluetag,elementcode,EditFormContextElement,showAll);
		} else {
			elements = commonBo.getElementCode(voucherFieldCode,menucode,voucherTypeCode, maxlevel,elementfilter,(Map)vouList.get(0),showAll);
		}

		//计数查询当前页需要显示的记录
		int allCount = elements.size();
		// allCount is taken before wfstatus filtering, so it can exceed the number of elements
		// returned.
		request.setAttribute("allCount",new Integer(allCount));
		filterWfstatus(voucherTypeCode, voucherFieldCode, menucode, commonBo, elements);
		if(request.getParameter("isOnlyData")!=null&&request.getParameter("isOnlyData").equals("1")){
			response.setContentType("text/html;charset=GBK");
			response.getWriter().print(JsonUtils.ObjectToJson(elements));
			response.getWriter().flush(); 
			return null;
		}
		// The reply object holds elements as a JSON string and onlybottom as a boolean, with no
		// paging.
		response.setHeader("Content-Type", "application/json;charset=GBK");
		JSONObject json=new JSONObject();
		PrintWriter pw = response.getWriter();
		json.put("elements", JsonUtils.ObjectToJson(elements));
		json.put("onlybottom", onlybottom);
		pw.print(json.toString());
		return null;
	}
	
	/**
	 * 根据前台传过来的值，模糊匹配出符合条件的选项
	 */
	public ActionForward getFuzzyTextElementAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Every failure inside the try, from a missing referer config to an unparsable session
		// value, ends in an empty response body.
		try {
			String voucherTypeCode = request.getParameter("vchtypecode");
			String voucherFieldCode = request.getParameter("vchfieldcode");
			String menucode = request.getParameter("submenu");
			String itemValue = request.getParameter("formatcode");
			String elementfilter = request.getParameter("elementfilter");
			// 1=1 gives a neutral base so the and-clauses appended below stay valid SQL.
			if (elementfilter == null || elementfilter.equals(""))
				elementfilter = "1=1";
			String anyvaluetag = request.getParameter("anyvaluetag");
			String elementcode = request.getParameter("defaultvalue");
			String parsetype = request.getParameter("parsetype");
			ConfigElement editFormContextElement = new ConfigElement();
			if (null != parsetype) {
				ConfigElement configElement = null;
				if (parsetype.equalsIgnoreCase("vchcode")) {
					configElement = (ConfigElement) request
							.getAttribute("RefererEditFormContextElement");
					editFormContextElement = (ConfigElement) configElement
							.get("EditFormListForVchCode");
				} else if (parsetype.equalsIgnoreCase("link")) {
					configElement = (ConfigElement) request
							.getAttribute("RefererUIConfigElement");
					editFormContextElement = (ConfigElement) configElement
							.get("EditFormListForLink");
				}
				// 如果不是链接入口页面，需要获取main页面的配置页面
				if (parsetype.equalsIgnoreCase("mainvchcode")) {
					configElement = (ConfigElement) request
							.getAttribute("RefererEditFormContextElement");
					editFormContextElement = (ConfigElement) configElement
							.get("MainEditFormListForVchCode");
				} else if (parsetype.equalsIgnoreCase("mainlink")) {
					configElement = (ConfigElement) request
							.getAttribute("RefererUIConfigElement");
					editFormContextElement = (ConfigElement) configElement
							.get("MainEditFormListForLink");
				}
				if (null != parsetype && parsetype.startsWith("ET")) {
					editFormContextElement = null;
				}
			}
			List vouList = getVoucher(request);
			CommonBo commonBo = ServiceFactory.getCommonBo();

			ColumnDTO elementcolumn = commonBo.getVoucherTypeField(
					voucherTypeCode, voucherFieldCode);
			String maxlevel = null;
			boolean onlyseletedBottom = false;
			if (editFormContextElement != null) {
				maxlevel = (String) editFormContextElement.get(new StringBuffer(
						String.valueOf(voucherFieldCode)).append(
						".SHOWLEVEL.show.maxlevel").toString());
				if (editFormContextElement.get(new StringBuffer(String
						.valueOf(voucherFieldCode)).append(
						".INPUTRULE.OnlySelectBottom").toString()) != null) {
					onlyseletedBottom = true;
				}
			}
			if (null != parsetype && parsetype.startsWith("ET")) {
				((Map) vouList.get(0)).put("digest", parsetype);
				if (parsetype.equalsIgnoreCase("ET2")
						|| parsetype.equalsIgnoreCase("ET9")
						|| parsetype.equalsIgnoreCase("ET10")
						|| parsetype.equalsIgnoreCase("ET13")) {
					onlyseletedBottom = true;
				} else {
					if (parsetype.equalsIgnoreCase("ET3")) {
						maxlevel = "1";
					} else if (parsetype.equalsIgnoreCase("ET4")) {
						maxlevel = "2";
					} else if (parsetype.equalsIgnoreCase("ET5")) {
						onlyseletedBottom = true;
						maxlevel = "1";
					} else if (parsetype.equalsIgnoreCase("ET6")) {
						onlyseletedBottom = true;
						maxlevel = "2";
					}
				}
			}
			// acctsystype in the session is parsed as an int; 0 means none and adds no clause.
			// With defaultvalue account and session value 3, 1=1 becomes 1=1 and acctsystypeid=3.
			int acctsystypeid = 0;
			if (request.getSession().getAttribute("acctsystype") != null)
				acctsystypeid = Integer.parseInt(request.getSession().getAttribute("acctsystype").toString());
			if (elementcode != null && elementcode.equalsIgnoreCase("remark") && acctsystypeid != 0)
				elementfilter = new StringBuffer(String.valueOf(elementfilter)).append(" and acctsystypeid=").append(acctsystypeid).toString();
			if (elementcode != null && elementcode.equalsIgnoreCase("account") && acctsystypeid != 0)
				elementfilter = new StringBuffer(String.valueOf(elementfilter)).append(" and acctsystypeid=").append(acctsystypeid).toString();
			List retValue;
			// With a column, getTextValueWithMore also takes the edit form config, anyvaluetag and
			// defaultvalue; without one, getTextValue resolves the element from the field code.
			if (elementcolumn != null)
				retValue = commonBo.getTextValueWithMore(menucode,	voucherTypeCode,acctsystypeid, elementfilter, elementcolumn, itemValue,
						(Map) vouList.get(0), maxlevel, onlyseletedBottom,anyvaluetag,elementcode,editFormContextElement);
			else// 通过表名取元素
				retValue = commonBo.getTextValue(menucode, voucherTypeCode, acctsystypeid, elementfilter,
								voucherFieldCode, itemValue, (Map) vouList.get(0),
								maxlevel, onlyseletedBottom);
			filterWfstatus(voucherTypeCode, voucherFieldCode, menucode,
					commonBo, retValue);
			// A null result prints an empty body without the JSON headers forWrite would set.
			if (retValue == null) {
				response.getWriter().print("");
			} else {
				forWrite(request, response, JsonUtils.ListToJson(retValue).toString());
			}
		} catch (Exception e) {
			forWrite(request, response, "");
		}
		return null;
	}
	
	/**
	 * 根据inputrule的配置设定当前value的默认值， 规则为前台传递过来当前input的所有值，通过voucherTypeCode
	 * 获取该单据对应小页面的inputrule，按照配置定义的顺序查找前台传递过来的值， 然后将这个值带回给前台， 若无指定的值， 则不进行修改
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward getInputRuleDefaultValue(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String voucherTypeCode = request.getParameter("vchtypecode");
		String menucode = request.getParameter("submenu");
		List vouList = getVoucher(request);
		CommonBo commonBo = ServiceFactory.getCommonBo();
		// getDeaultValueByInputRule maps keys to CommonElementDTO values or null; null entries are
		// left out, and each other entry becomes an object with id, code and name under the same
		// key.
		Map elementV = commonBo.getDeaultValueByInputRule((Map) vouList.get(0), menucode, voucherTypeCode);
		Set keySet = elementV.keySet();
		JSONObject json = new JSONObject();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (elementV.get(key) == null) {
				continue;
			}
			CommonElementDTO element = (CommonElementDTO)elementV.get(key);
			Map elemap = new HashMap();
			elemap.put("id", element.getItemid());
			elemap.put("code", element.getCode());
			elemap.put("name", element.getName());
			json.put(key, JsonUtils.MapToJSONObject(elemap));
		}
		forWrite(request,response,json.toString());
		return null;
	}  
	
	public ActionForward getInputValueAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	         try{
				// jsonstr passes through AjaxStrUtil.repalceRequestStr before parsing, and only
				// the first object of the parsed list is read.
				String jsonstr = AjaxStrUtil.repalceRequestStr(request.getParameter("jsonstr"));
				Map jsonMap = (Map) JsonUtils.JsonToMap(jsonstr).get(0);
				String elementcode = (String) jsonMap.get("elementcode");
				String itemid = (String) jsonMap.get("itemid");
				String menucode = (String) jsonMap.get("submenu");
				String vchtypecode = (String) jsonMap.get("vchtypecode");
				String elementfilter = (String) jsonMap.get("elementfilter");
				String onlyselectbottomAjax = (String) jsonMap.get("onlyselectbottom");
		        ConfigElement RefererConfigElement = (ConfigElement)request.getAttribute("RefererInputConfigContext");
		        
		        List vouList = getVoucher(request);
				CommonBo commonBo = ServiceFactory.getCommonBo();
				
				ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchtypecode,elementcode);
				// onlyselectbottom stays false unless the referer config has the bottom-only key;
				// then the onlyselectbottom value from jsonstr is used when given, else true.
				String onlyselectbottom = "false";
				if(elementcolumn!=null){
			        String maxlevel = null;
			        
			        if(RefererConfigElement!=null){
			            maxlevel = (String)RefererConfigElement.get(new StringBuffer(String.valueOf(elementcode)).append(".SHOWRULE.maxlevel").toString());
			            if(RefererConfigElement.get(new StringBuffer(String.valueOf(elementcode)).append(".INPUTRULE.OnlySelectBottom").toString())!=null){
			            	if(onlyselectbottomAjax!=null&&""!=onlyselectbottomAjax) {
			            		onlyselectbottom = onlyselectbottomAjax;
			            	} else onlyselectbottom = "true";
			            }
			        } else{//如果取不到baseinfo对象则没有必要继续进行下面的动作
			        	// An empty elementcode makes the lookup at the end skip, so the response
			        	// body stays empty when the referer config is missing.
			        	elementcode = "";
			        }
				}
				 //添加对限定条件的判断
			        String limitcode = request.getParameter("limitcode");
			        // limitcode is read from the request parameters, not from jsonstr, and is
			        // joined after elementfilter.
			        if (limitcode != null) {
			        	limitcode = new StringBuffer(" code like '").append(escapeSql(limitcode)).append("%'").toString();
			        }  
			        if (limitcode != null && !limitcode.equals("")){
			        	if(elementfilter != null && !elementfilter.equals("")) {
			        		elementfilter = new StringBuffer(String.valueOf(elementfilter)).append(" and ").append(limitcode).toString();
			        	} else {
			        		elementfilter = limitcode;
			        	}
			        }     
				// itemid is cut at its first hyphen: 123-Office becomes 123.
				if(itemid.indexOf("-")!=-1){
					itemid= itemid.substring(0,itemid.indexOf("-"));
				}
					
				response.setContentType("text/html;charset=GBK");
				int acctsystypeid=0;
				if(request.getSession().getAttribute("acctsystype")!=null)
					acctsystypeid = Integer.parseInt(request.getSession().getAttribute("acctsystype").toString());
				// The acctsystypeid clause applies to remark and account only; for other elements
				// filter stays 1=1 and is still appended, e.g. elementfilter a=1 becomes a=1 and
				// 1=1.
				String filter = "1=1";
				if(elementcode.equalsIgnoreCase("remark")&&acctsystypeid!=0)
					filter = new StringBuffer(" acctsystypeid=").append(acctsystypeid).toString();
				if(elementcode.equalsIgnoreCase("account")&&acctsystypeid!=0)
					filter = new StringBuffer(" acctsystypeid=").append(acctsystypeid).toString();
				if(elementfilter != null && !elementfilter.equals("")) {
	        		elementfilter = new StringBuffer(String.valueOf(elementfilter)).append(" and ").append(filter).toString();
	        	} else {
	        		elementfilter = filter;
	        	}
				if (elementcode != null && elementcode != "") {
					String[] retValue = commonBo.getInputValue2(menucode,(Map)vouList.get(0),elementfilter,onlyselectbottom,vchtypecode,elementcolumn.getSourceelement(),itemid,acctsystypeid);
					if (retValue == null) {
						response.getWriter().print("");
					} else {
						// Reply is retValue[0];retValue[1];retValue[2] as plain text, or empty
						// when the first value is null or empty.
						if(retValue[0] == null || retValue[0].length() == 0)
							response.getWriter().print("");
						else
							response.getWriter().print(new StringBuffer(String.valueOf(retValue[0])).append(";").append(retValue[1]).append(";").append(retValue[2]).toString());
					}
					response.getWriter().flush(); 
				}
			}catch(Exception e){
				response.setContentType("text/html;charset=GBK");
                response.getWriter().print("");
                response.getWriter().flush(); 
			}
			return null;
		
	}


	/**
	 * 查询程序变动属性
	 */	
	public ActionForward getProgramInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String ELEMENTCODE ="PROGRAM";
		String itemid = request.getParameter("itemid");
		// The fixed voucher type code here is what appendVoucherExplain receives for the loaded
		// program rows.
		String vchCode ="8003";
		String code = "";
		CommonBo commonBo = ServiceFactory.getCommonBo();
		// codeType and codeformat come from the program element definition and are set even when
		// no itemid is given, in which case code is empty and programInfo is an empty JSON list.
		ElementDTO dto = commonBo.getDictionary().findElementByCode("program");
		String codeType = String.valueOf(dto.getCodetype());
		String codeformat = dto.getCodeformat(); 
		List result = new ArrayList();
		List programattr = new ArrayList();
		Map rmp = new HashMap();
		if(itemid!=null && !itemid.equals(""))
		{
			String sql = new StringBuffer("ITEMID ='").append(escapeSql(itemid)).append("'").toString();

			result	= commonBo.getDictionary().findElementCodeByElement(ELEMENTCODE, sql);
			programattr = commonBo.queryProgramAttr(itemid);
			int size = programattr.size();
			// Groups attribute rows by their ELEMENT value: ids accumulate under ELEMENT_valueid
			// as comma-terminated text and labels under ELEMENT as semicolon-terminated code-name
			// pairs. Two rows for element X with ids 5 and 7 give X_valueid 5,7, and X
			// A1-One;A2-Two;.
			for(int i=0;i < size;i++){
				Map attr1 = (Map)programattr.get(i);
				String vouchTypeCode = (String)attr1.get("ELEMENT");
				String attr_display = new StringBuffer(String.valueOf((String)attr1.get("ELEMENTCODE"))).append("-").append((String)attr1.get("ELEMENTNAME")).toString();
				String attr =  new StringBuffer().append((BigDecimal)attr1.get("ELEMENTITEMID")).toString();
				String idKey = new StringBuffer(String.valueOf(vouchTypeCode)).append("_valueid").toString();
				String prevIds = (String)rmp.get(idKey);
				String prevDisplay = (String)rmp.get(vouchTypeCode);
				rmp.put(idKey, new StringBuffer(prevIds == null ? "" : prevIds).append(attr).append(",").toString());
				rmp.put(vouchTypeCode, new StringBuffer(prevDisplay == null ? "" : prevDisplay).append(attr_display).append(";").toString());
			} 
 
			// get(0) expects the ITEMID filter to match a row; its code is exposed to the view.
			Map programInfo = (Map)result.get(0);
			code = programInfo.get("code").toString();
			// appendVoucherExplain's result replaces the row list, and that list is what the view
			// receives as programInfo.
			result =ServiceFactory.getVoucherUtil().appendVoucherExplain(vchCode, result);
		} 

		request.setAttribute("codeType", codeType);
		request.setAttribute("superid", itemid);
		request.setAttribute("code", code);
		request.setAttribute("codeformat", codeformat);
		request.setAttribute("programAttr", JsonUtils.ObjectToJson(rmp));
		request.setAttribute("programInfo", JsonUtils.ObjectToJson(result));
		return mapping.findForward("success");
	}
	public ActionForward refreshCacheAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Refresh runs without asking before 8:00, from 18:00, during the 12 o'clock hour in
		// server local time, or when refresh=true: at 12:30 it runs, at 9:15 the confirm page is
		// shown.
		int hours = new Date().getHours();
		boolean refresh = false;
		String isrefresh = request.getParameter("refresh");
		String submenuid = request.getParameter("submenu");
		String mainmenuid = request.getParameter("mainmenu");
		if(hours<8 || hours>=18 || hours==12 || "true".equals(isrefresh)) refresh = true;
		if(refresh){
    		if(log.isDebugEnabled()) log.debug("开始更新服务器配置缓存并记录用户信息！");
    		// setCacheInfo is called with the session id before any cache is cleared; a null
    		// result selects a fixed alert suffix, otherwise the returned text is appended after a
    		// fixed prefix.
    		String loginfo = ServiceFactory.getUIConfigCacheDAO().setCacheInfo(request.getSession().getId());
    		if(loginfo==null) loginfo=",并已记录日志";
    		else loginfo=(new StringBuffer(",但")).append(loginfo).toString();
    		// Clears the general cache, reloads the UI config cache, then clears all VoucherUtil
    		// entries with the no-argument clear.
    		ServiceFactory.getCacheManagerDAO().clearCache();
    		if(log.isDebugEnabled()) log.debug("开始更新ui配置缓存!");
    		ServiceFactory.getUIConfigCacheDAO().refreshCache();
    		VoucherUtil.clear();
    		response.setContentType("text/html; charset=gb2312");
            PrintWriter out = response.getWriter();
            out.println("<html>");
            out.println("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\"/></head>");
            // mainmenu goes through escapeJs because it is placed inside a script string literal
            // in the generated page.
            out.println((new StringBuffer("<body><script>alert('更新缓存成功")).append(loginfo).append("!');window.location.href='/bba/index.do?mainmenu=").append(escapeJs(mainmenuid)).append("';</script></body>").toString());
            out.println("</html>");
    		if(log.isDebugEnabled()) log.debug("结束更新服务器缓存！");
    		WebUtils.clearBrowerCache(response); 
    	} else {
    		response.setContentType("text/html; charset=gb2312");
            PrintWriter out = response.getWriter();
            out.println("<html>");
            out.println("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\"/></head>");
            // The confirm page links back to this action with refresh=true, which takes the
            // refresh branch whatever the hour; mainmenu and submenu are escaped the same way.
            out.println((new StringBuffer("<body><script>   if(confirm('请在非上班时间段(18:00~8:00,12:00~13:00)刷新缓存，不然会影响业务系统的正常操作。是否强制刷新!!!\\n注：页面配置的缓存在页面配置中刷新，且保存完成时已刷新，不需刷新缓存')){ window.location.href='/common/refreshCache.do?refresh=true&mainmenu=")).append(escapeJs(mainmenuid)).append("&submenu=").append(escapeJs(submenuid)).append("'}").append("else{window.location.href='/bba/index.do?mainmenu=").append(escapeJs(mainmenuid)).append("';}</script></body>").toString());
            out.println("</html>");
    	}
		return null;
	}
	/**
	 * 发送重定向请求通用action
	 */
	public ActionForward sendRedirectAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// url and submenu are passed to the success view unchanged; no redirect is issued in this
		// method.
		String url = request.getParameter("url");
		request.setAttribute("url", url);
		request.setAttribute("submenu", request.getParameter("submenu"));
		return mapping.findForward("success");
	}

	/**
	 * 设置金额单位或字体样式的session
	 */
	public ActionForward setFontSessionAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String amtunit = request.getParameter("amtunit");		
		// A non-empty amtunit is stored and the method returns, so fontfile is ignored in that
		// request; otherwise StyleName is set to fontfile, null when absent.
		if(amtunit != null && amtunit.length() > 0){
			request.getSession().setAttribute("amtunit", amtunit);
			return null;
		}
		String fontFile = request.getParameter("fontfile");
		request.getSession().setAttribute("StyleName",fontFile);
		return null;
	}
	
	/**
	 * 用于将二级菜单中打印的定位div的位置写入session
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward setTabDIVAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String url = request.getParameter("url");
		String leftdiv = request.getParameter("leftdiv");
		String topdiv = request.getParameter("topdiv");
		// WorkPanel maps each url to a map holding leftdiv and topdiv; an existing entry is
		// updated in place, a new url gets its own map, and the outer map is created on first use.
		if(request.getSession().getAttribute("WorkPanel")!=null){
			Map map = (Map)request.getSession().getAttribute("WorkPanel");
			if(map!=null && map.containsKey(url)){
				Map urlMap = (Map)map.get(url);
				urlMap.put("leftdiv", leftdiv);
				urlMap.put("topdiv", topdiv);
			} else{
				Map urlMap = new HashMap();
				urlMap.put("leftdiv", leftdiv);
				urlMap.put("topdiv", topdiv);
				map.put(url, urlMap);
			}
		} else{
			Map map = new HashMap();
			map.put("leftdiv", leftdiv);
			map.put("topdiv", topdiv);
			Map urlMap = new HashMap();
			urlMap.put(url, map);
			request.getSession().setAttribute("WorkPanel", urlMap);
		}
		return null;
	}
	
	/**
	 * 查看审核记录
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward showAuditInfoAction (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		// The new VouDTO is the target instance JsonUtils fills from maindata; the result is cast
		// to VoucherDTO for findAuditInfo.
		VouDTO object = new VouDTO();
		VoucherDTO voucherDTO;
        String json =  request.getParameter("maindata");
		try {
			//将json 字串转换为对应的DTO
			voucherDTO = (VoucherDTO)JsonUtils.JsonToObject(json, object);
			AuditInfoBO auditInfoBO = ServiceFactory.getAuditInfoBO();
			List showList =  auditInfoBO.findAuditInfo(voucherDTO);
			request.setAttribute("auditInfos",JsonUtils.ObjectToJson(showList));
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return mapping.findForward("success");
	}
	
	/**
	  * @Description: 自定义树表启动
	  * @param mapping
	  * @param form
	  * @param request
	  * @param response
	  * @return
	  * @throws Exception
	  */
	public ActionForward showCustomTreeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Delegates the whole request to getCustomValues, which writes JSON and returns null.
		return getCustomValues(mapping, request, response);
	}
	
	public ActionForward showElemAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// showAll is fixed at 0 for this entry point.
		return getElemValues(mapping, request, response, 0);
	}
	
	/**
	 * show all type elements by tree way
	 */
	public ActionForward showElementTreeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception {
		// showAll is fixed at 0; showElementTreeWithFieldCTRLAction is the variant that lets
		// AllField choose.
		return getElementValues(mapping, request, response, 0);
	}

	//提供选择业务范围树
	public ActionForward showElementQTreeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception {
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		}
		String allField = request.getParameter("allField");
		int showAll = 1;
		// allField equal to 0 gives showAll 0; any other value or none gives 1.
		if(allField!=null&&allField.equals("0")) showAll = Integer.parseInt(allField);
		String voucherTypeCode = request.getParameter("vchtypecode");
		String voucherFieldCode = request.getParameter("vchfieldcode");
		String menucode = request.getParameter("submenu");
		List vouList = getVoucher(request);
		List elements = new ArrayList() ;
		CommonBo commonBo = ServiceFactory.getCommonBo();
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(voucherTypeCode,voucherFieldCode);
		if(elementcolumn!=null){
			// null makes the helper start from its own ConfigElement before choosing the referer
			// config.
			String maxlevel = getMaxLevelAndOnlyBottom(request, voucherFieldCode, vouList, null);
			String limitcode = mergeLimitCodeToFilter(request);
			 elements = commonBo.getQtreeElementCode(elementcolumn,menucode,(Map)vouList.get(0),voucherTypeCode, maxlevel,limitcode,showAll,voucherFieldCode); 
		}else{
				// With no column, a tree is built with the field code as source element only when
				// doSql is absent or blank; a non-blank doSql leaves the list empty.
				String sql = request.getParameter("doSql");
			if(sql == null || sql.trim().length()==0){
				 elementcolumn = new ColumnDTO();
				 elementcolumn.setSourceelement(voucherFieldCode);
				 String limitcode = mergeLimitCodeToFilter(request);
				 elements = commonBo.getQtreeElementCode(elementcolumn,menucode,(Map)vouList.get(0),voucherTypeCode,null,limitcode,showAll,voucherFieldCode); 
			 }
		}
		filterWfstatus(voucherTypeCode, voucherFieldCode, menucode, commonBo, elements);
		request.setAttribute("elements", elements);
		request.setAttribute("elementcolumn", elementcolumn);
		request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
		return mapping.findForward("success");
	}

	/**
	 * 提供选择树, 该控件只限制能否选级次,级别之间的选择控制
	 */
	public ActionForward showElementTreeForEditAction(ActionMapping mapping,ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return getElementValuesForEdit(mapping, form, request, response, 0);
	}
	
	/**
	 * 提供选择明细树, 该控件只限制能否选级次,部分明细，部分非明细
	 */
	public ActionForward showElementTreeForEditWithFieldCTRLAction(ActionMapping mapping,ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Reads AllField with a capital A: 0, in any case, gives showAll 0, anything else 1.
		String allField = request.getParameter("AllField");
		if (allField != null && allField.equalsIgnoreCase("0"))
			return getElementValuesForEdit(mapping, form, request, response, 0);
		else
			return getElementValuesForEdit(mapping, form, request, response, 1);
	}
	public ActionForward showElementTreeWithFieldCTRLAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String allField = request.getParameter("AllField");
		if (allField != null && allField.equalsIgnoreCase("0"))
			return getElementValues(mapping, request, response, 0);
		else
			return getElementValues(mapping, request, response, 1);
	}
	//只显示code的
	public ActionForward showElementTreeWithOnlyCode(ActionMapping mapping,ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String selvalue = request.getParameter("selvalue");
		if (selvalue != null && selvalue != "") {
			request.setAttribute("selvalue", selvalue);
		}
		String allField = request.getParameter("AllField");
		// Default here is 0, and only AllField 1 switches showAll on, the reverse of the
		// WithFieldCTRL actions.
		int showAll = 0;
		if (allField != null && allField.equalsIgnoreCase("1"))
			showAll = 1;
		CommonBo commonBo = ServiceFactory.getCommonBo();
		String elementcode = request.getParameter("elementcode");
		String elementname = "";
		elementname = commonBo.getElementName(elementcode);
		ConfigElement RefererConfigElement = (ConfigElement)request.getAttribute("RefererInputConfigContext");
        String maxlevel = null;
        request.setAttribute("onlyselectbottom","false");
        if(RefererConfigElement!=null){
            maxlevel = (String)RefererConfigElement.get(new StringBuffer(String.valueOf(elementcode)).append(".SHOWRULE.maxlevel"). toString());
            if(RefererConfigElement.get(new StringBuffer(String.valueOf(elementcode)).append(".INPUTRULE.OnlySelectBottom").toString())!=null)
            {
            	request.setAttribute("onlyselectbottom","true");
            }
        }
        //添加对限定条件的判断
        String limitcode = request.getParameter("limitcode");
        if (limitcode != null) {
        	limitcode = new StringBuffer(" code like '").append(escapeSql(limitcode)).append("%'").toString();
        }  
        String elementfilter = request.getParameter("elementfilter");
        if (elementfilter != null && !elementfilter.equals(""))
        {
        	if(limitcode==null)
        	{
        		limitcode=elementfilter;
        	}else
        	{
        		limitcode=new StringBuffer(String.valueOf(elementfilter)).append(" and ").append(limitcode).toString();
        	}
        }else elementfilter = "";
		List elements = null;
		int start = 0;
		int step=5000;
		// When limitcode is null the plain elementfilter, possibly empty, is the filter.
		elements = commonBo.getElementCodeWithOnlyCode(elementcode,limitcode==null?elementfilter:limitcode,maxlevel,showAll);
		//计算查询当前页需要显示的记录
		int allCount = elements.size();
		request.setAttribute("allCount",new Integer(allCount));
		if(elements.size()>0){
			start=elements.size();
			elements =(ArrayList) commonBo.getDisElements(elements, start, step).get(1);
		}
		String ajaxflag=request.getParameter("flag");
		// flag triggers the same re-query and paging reply as getElementValues: a JSON array of
		// elements, start and step.
		if (ajaxflag != null) {
			start=new Integer(request.getParameter("start"));
			step=new Integer(request.getParameter("step"));
			elements = commonBo.getElementCodeWithOnlyCode(elementcode,limitcode==null?elementfilter:limitcode,maxlevel,showAll);
			List list = (ArrayList) commonBo.getDisElements(elements, start, step);
			elements =(List) list.get(1);
			start =(Integer) list.get(0);  
			List retList = new ArrayList();
			retList.add(0,elements);
			retList.add(1,new Integer(start));
			retList.add(2,new Integer(step));
			response.setContentType("text/html;charset=GBK");
			response.getWriter().print(JsonUtils.ObjectToJson(retList));				 	   
			response.getWriter().flush(); 
			return null;
		}
		request.setAttribute("elements", elements);
		request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
		request.setAttribute("elementname", elementname);
		request.setAttribute("start",new Integer(start));
		request.setAttribute("step",new Integer(step));
		return mapping.findForward("success");
	}
	
	public ActionForward showPayeesAction(ActionMapping mapping,ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		 String agencyid = request.getParameter("agency");
		 CommonBo commonBo = ServiceFactory.getCommonBo();
		 // The agency parameter is passed as is, and the payee list goes to the view for
		 // rendering.
		 List payees = commonBo.getPayee(agencyid);
		 request.setAttribute("payees", payees);
		return mapping.findForward("success");
	}
	 
	/**
	 * 提供选择树对象
	 */
	public ActionForward showReportElementTreeAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String menucode = request.getParameter("submenu");
		String elementcode = request.getParameter("elementcode");
		CommonBo commonBo = ServiceFactory.getCommonBo();
		// Reports load the element tree with an empty voucher type and a null last argument.
		List elements = commonBo.getElementCode(elementcode,menucode,"",null);
		request.setAttribute("elements", elements);
		request.setAttribute("jsonelements", JsonUtils.ObjectToJson(elements));
		request.setAttribute("elementcode", elementcode);
		return mapping.findForward("success");
	}
	  //查询程序是否已被使用
    public ActionForward programIsUse(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
      String itemid = request.getParameter("itemid");
      List list = new ArrayList();
      // programisuse takes a list of ids, so the single itemid is wrapped; the boolean is printed
      // as true or false.
      list.add(itemid);
      CommonBo commonBo = ServiceFactory.getCommonBo();
      boolean flag = commonBo.programisuse("T_PUBPROGRAM",list);
      response.setHeader("Content-Type", "application/json;charset=GBK");
      PrintWriter pw = response.getWriter();
      pw.print(flag);
      return null;
    }
    /**
	 * 查找程序是否有子节点
	 */
	public ActionForward programHasChild(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
      String itemid = request.getParameter("itemid");
      String  parentid= request.getParameter("parentid");
      CommonBo commonBo = ServiceFactory.getCommonBo();
      boolean flag = commonBo.programHasChild(itemid);
      String code = "";
      // parentcode is looked up only when parentid is given; otherwise it stays empty in the
      // reply.
      if(parentid!=null&&parentid!="")
    	  code = commonBo.getProgramParentCode(parentid);
      JSONObject json=new JSONObject();
      json.put("flag",flag);
      json.put("parentcode",code);
      response.setHeader("Content-Type", "application/json;charset=GBK");
      PrintWriter pw = response.getWriter();
      pw.print(json.toString());
      return null;
    }
    /**
	 * 删除程序
	 */
	public ActionForward deleteprogram(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
      String itemid = request.getParameter("itemid");
      String  parentid= request.getParameter("parentid");
      CommonBo commonBo = ServiceFactory.getCommonBo();
      // findOtherNode runs before the delete, while this node still exists, and its answer is
      // passed to deleteprogram.
      boolean parentHasOtherChildren = commonBo.findOtherNode(itemid,parentid);
      boolean flag = commonBo.deleteprogram(itemid,parentid,parentHasOtherChildren);
      // After the delete, the cached T_PUBPROGRAM element list is removed and the PROGRAM
      // VoucherUtil entries cleared, the same two steps updateprogram performs after its write.
      CommonHibernateDAOSupport.getCache().remove("dic.ElementCode.ByTable_T_PUBPROGRAM");
      VoucherUtil.clear("PROGRAM");
      response.setHeader("Content-Type", "application/json;charset=GBK");
      PrintWriter pw = response.getWriter();
      pw.print(flag);
      return null;
    }
    /**
	 * 修改程序
	 */
    public ActionForward updateprogram(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
      String itemid = request.getParameter("itemid");
      String code= request.getParameter("code");
      String name = request.getParameter("name");
      CommonBo commonBo = ServiceFactory.getCommonBo();
      //多变动属性
      String dataStr2 = request.getParameter("selfprogram");

      // Code and name are updated first; selfprogram attribute rows are then stamped with this
      // itemid and created.
      boolean flag = commonBo.updateprogram(itemid,code,name);
      
      if(dataStr2!=null)
		{
			List datas2 = JsonUtils.JsonToMap(dataStr2);
			for (int i = 0; i < datas2.size(); i++) {
				Map map = (Map) datas2.get(i);
				map.put("itemid",itemid);
			}
			commonBo.createProgramAttr(datas2);
		}
      CommonHibernateDAOSupport.getCache().remove("dic.ElementCode.ByTable_T_PUBPROGRAM");
      VoucherUtil.clear("PROGRAM");
      response.setHeader("Content-Type", "application/json;charset=GBK");
      PrintWriter pw = response.getWriter();
      pw.print(flag);
      return null;
    }
	
	private String mergeLimitCodeToFilter(HttpServletRequest request) {
		// Shared form of the limitcode and elementfilter merge: returns null when neither is
		// given, the prefix match alone, the filter alone, or filter and prefix joined by and. A
		// quote in limitcode is doubled, so O'B gives  code like 'O''B%'.
		String limitcode = request.getParameter("limitcode");
        if (limitcode != null) {
        	limitcode = new StringBuffer(" code like '").append(escapeSql(limitcode)).append("%'").toString();
        }  
        String elementfilter = request.getParameter("elementfilter");
        if (elementfilter != null && !elementfilter.equals(""))
        {
        	if(limitcode==null)
        	{
        		limitcode=elementfilter;
        	}else
        	{
        		limitcode=new StringBuffer(String.valueOf(elementfilter)).append(" and ").append(limitcode).toString();
        	}
        }
		return limitcode;
	}
	private String getMaxLevelAndOnlyBottom(HttpServletRequest request,
			String voucherFieldCode, List vouList,
			ConfigElement EditFormContextElement) {
		// Resolves maxlevel and sets the onlyselectbottom request attribute; null for the config
		// starts from a new ConfigElement, and reassigning the parameter has no effect for the
		// caller.
		String maxlevel = null;
		if(null == EditFormContextElement) {
			EditFormContextElement = new ConfigElement();
		}
		String parsetype = request.getParameter("parsetype");
		String onlyselectbottom = request.getParameter("onlyselectbottom");
		// parsetype picks the referer config as in getElementValuesForEdit, but a null parsetype
		// falls back to RefererInputConfigContext instead of keeping the supplied config.
		if(null!=parsetype) {
			ConfigElement configElement = null;
			if(parsetype.equalsIgnoreCase("vchcode")){
				configElement = (ConfigElement)request.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement)configElement.get("EditFormListForVchCode");
			} else if(parsetype.equalsIgnoreCase("link")){
				configElement = (ConfigElement)request.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement)configElement.get("EditFormListForLink");
			}
			//如果不是链接入口页面，需要获取main页面的配置页面,如包票个别录入
			if(parsetype.equalsIgnoreCase("mainvchcode")){
				configElement = (ConfigElement)request.getAttribute("RefererEditFormContextElement");
				EditFormContextElement = (ConfigElement)configElement.get("MainEditFormListForVchCode");
			} else if(parsetype.equalsIgnoreCase("mainlink")){
				configElement = (ConfigElement)request.getAttribute("RefererUIConfigElement");
				EditFormContextElement = (ConfigElement)configElement.get("MainEditFormListForLink");
			}
			if (null != parsetype && parsetype.startsWith("ET")) {
				EditFormContextElement = null;
			}  
		} else{
			EditFormContextElement = (ConfigElement) request.getAttribute("RefererInputConfigContext");
		}
        if(EditFormContextElement!=null){
            // Config is read with the SHOWRULE.maxlevel key here, for edit parsetypes as well.
            maxlevel = (String)EditFormContextElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".SHOWRULE.maxlevel"). toString());
            if(EditFormContextElement.get(new StringBuffer(String.valueOf(voucherFieldCode)).append(".INPUTRULE.OnlySelectBottom").toString())!=null) {
            	request.setAttribute("onlyselectbottom","true");
            }
        } else {
        	// Without config, the onlyselectbottom request parameter decides, and the attribute is
        	// set to false otherwise.
        	if(onlyselectbottom!=null&&"true".equals(onlyselectbottom)){
                request.setAttribute("onlyselectbottom","true");
            }else{
            	request.setAttribute("onlyselectbottom","false");
            }
        }
        
        if(null != parsetype && parsetype.startsWith("ET")) {
            ((Map)vouList.get(0)).put("digest",parsetype);
        	// ET rules match the other loaders except that ET13 is not in the bottom-only list
        	// here.
        	if(parsetype.equalsIgnoreCase("ET2")||parsetype.equalsIgnoreCase("ET9")||parsetype.equalsIgnoreCase("ET10")){
        		 request.setAttribute("onlyselectbottom","true");
            }else{
            	if(parsetype.equalsIgnoreCase("ET3")){
            		maxlevel = "1";
            	}else if(parsetype.equalsIgnoreCase("ET4")){
            		maxlevel = "2";
            	}else if(parsetype.equalsIgnoreCase("ET5")){
           			 request.setAttribute("onlyselectbottom","true");
            		maxlevel = "1";
            	}else if(parsetype.equalsIgnoreCase("ET6")){
           			 request.setAttribute("onlyselectbottom","true");
            		maxlevel = "2";
            	}
            }
        }
        
        
		return maxlevel;
	}
	//每个页面一般只传一条记录,但有部分页面传多条凭证,例如生成配置凭证,批量处理
	private List getVoucher(HttpServletRequest request) throws IOException,
			Exception {
		// voucher is JSON: text with no [ is parsed as one object, text containing [ as an array
		// of objects.
		String voucher = request.getParameter("voucher");
		List tem = new ArrayList();
		Map voucherDTO = new HashMap();
        List vouList = new ArrayList();
        if(voucher!=null&&voucher.indexOf("[")==-1){
        	voucherDTO=JsonUtils.ObjectToHashMap(voucher);
        	vouList.add(voucherDTO);
        }
        if(voucher!=null&&voucher.indexOf("[")>-1) {
        	tem.add(voucherDTO);
        	vouList = JsonUtils.ObjectToHashMapList(voucher);
        }
        // A missing voucher or a null or empty parsed list yields a list holding one empty
        // HashMap, so callers can read get(0) and add keys such as digest.
        if(vouList==null||vouList.size()<1) {
        	vouList = new ArrayList();
        	vouList.add(voucherDTO);
        }
		return vouList;
	}
	
	/**
	 * 过滤可选的状态codes
	 * @param voucherTypeCode
	 * @param voucherFieldCode
	 * @param menucode
	 * @param commonBo
	 * @param elements
	 */
	private void filterWfstatus(String voucherTypeCode,
			String voucherFieldCode, String menucode, CommonBo commonBo,
			List elements) {
		// Only the wfstatus field is filtered; any other field code leaves the list untouched.
		if(voucherFieldCode.equals("wfstatus"))
		{
			List wfstatus = null;
			if(voucherTypeCode.equals("7777"))
			{
				wfstatus = new ArrayList();
				// For voucher type 7777 the allowed statuses are fixed to 00, 09 and 19.
				wfstatus.add("00");
				wfstatus.add("09");
				wfstatus.add("19");
			}
			else
			{
				String[] voucherTypeCodes = commonBo.getVoucherCodesByMainmenu(menucode);
				if(voucherTypeCodes!=null&&voucherTypeCodes.length>1)
				{
					wfstatus = commonBo.findWfstatusByVoucherType(voucherTypeCodes);
				}
				else
				{
					wfstatus = commonBo.findWfstatusByVoucherType(voucherTypeCode);
				}

			}

			// A null status list skips filtering. Otherwise each element whose code is not allowed
			// is removed in place, walking backwards so removals skip nothing: codes 00, 05, 19
			// with allowed 00, 09, 19 end as 00, 19.
			if(wfstatus != null)
			{
				for(int i = elements.size()-1;i>=0;i--)
				{
					HashMap map = (HashMap)elements.get(i);
					boolean exist = false;
					for(int j = 0;j<wfstatus.size();j++)
					{
						// Each wfstatus entry is cast to String, unlike the inline copy in
						// getElementValuesForEdit that also accepts maps with a status key.
						if(map.get("code").equals((String)wfstatus.get(j)))
						{
							exist = true;
							break;
						}
					}
					if(!exist)elements.remove(i);
				}
			}
		}
	}
	
	/**
	 * 差补多页面合计信息
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward loadAllPageTotalAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String  linkname = request.getParameter("linkname");
		// Session key is ALLPAGETOTALJSON_ plus linkname, e.g. ALLPAGETOTALJSON_list1.
		String  key = new StringBuffer("ALLPAGETOTALJSON_").append(linkname).toString();
		String allpagetotaljson = (String) request.getSession().getAttribute(key);
		String json = "{}";
		if(allpagetotaljson!=null){
			json = allpagetotaljson;
		}
		// Stored totals are read once: the attribute and its entry in PageTotalSessions are
		// removed, so a second call for the same link answers {}.
		request.getSession().removeAttribute(key);
		Map pageTotalSessions = (Map) request.getSession().getAttribute("PageTotalSessions");
		if(pageTotalSessions!=null && pageTotalSessions.size()>0){
			pageTotalSessions.remove(key);
		}
		
		 response.setHeader("Content-Type", "application/json;charset=GBK");
		 PrintWriter pw=response.getWriter();
		 pw.print(json);
		 WebUtils.clearBrowerCache(response);
		 return null;
	}

	//将单引号加倍，使取值可安全放入SQL字符串常量中
	private static String escapeSql(Object value) {
		// O'Neil becomes O''Neil; null stays null, which StringBuffer.append turns into the text
		// null in the built filter.
		return value == null ? null : value.toString().replace("'", "''");
	}

	//将非字母数字字符转为\\u形式，使取值可安全放入脚本字符串常量中
	private static String escapeJs(String value) {
		// Letters, digits, underscore, hyphen and dot pass through, including non-ASCII letters
		// accepted by isLetterOrDigit; every other char becomes backslash-u and its hex code
		// padded to four digits, e.g. a quote gives backslash-u0027 and a space backslash-u0020.
		if (value == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	//校验列名为合法的SQL标识符
	private static String sqlColumn(String name) {
		// Accepts a letter followed by letters, digits, _, $ or #: bdgagency passes, while a name
		// with a space, quote or semicolon throws IllegalArgumentException before it reaches any
		// SQL.
		if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_$#]*")) {
			throw new IllegalArgumentException("invalid column name: " + name);
		}
		return name;
	}

}
