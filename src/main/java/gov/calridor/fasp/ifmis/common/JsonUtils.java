/*
 * Converts between Java objects and JSON text for the web pages. Output goes through the
 * framework's ObjectReader; lists of maps are wrapped in a RecordSet and returned as a JavaScript
 * expression "(...).toArray()" rather than strict JSON. Input goes through JsonToObject, which
 * reads a structure from a sample object and hands it to ObjectWriter with the JSON. Most typed
 * helpers pass a one-element list holding a fresh DTO as that sample. JsonToMap, MapsToJSONArray
 * and MapToJSONObject work with org.json directly.
 */
package gov.calridor.fasp.ifmis.common;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParameterDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.ifmis.system.print.dto.PrintDTO;
import gov.calridor.fasp.ifmis.system.print.dto.SealDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * The text is whatever ObjectReader.getObjectValue produces for the object.
	 */
	public static String ObjectToJson(Object obj) throws IOException {
		long time = System.currentTimeMillis();
        ObjectReader or = new ObjectReader(obj);
        return or.getObjectValue();
		
	}
	
    //List转成json格式，用于前台拼表格
    public static String ListToJson(List list) throws IOException {
    	// An empty list returns "[]" before get(0) is called.
    	if(list.size() == 0){
    		return "[]";
    	}
        // Only the first element decides the path: if it is not a Map, the whole list is
        // serialized as a plain object.
        if (!(list.get(0) instanceof Map)) {
        	return JsonUtils.ObjectToJson(list);
        }
        // Rows are written with lower-case column names and array compression, then wrapped so a
        // value V comes back as "(V).toArray()" for the page to evaluate.
        RecordSet rs = new RecordSet(list);
        rs.setCycleCol(true);
        rs.setPerjson(false);
        rs.setLowerColumnName(true);
        rs.setCompress(RecordSet.COMPRESS_ARRAY);
        com.zenmelin.framework.rpcfw.mapper.ObjectReader or = new com.zenmelin.framework.rpcfw.mapper.ObjectReader(rs);
        return "(" + or.getObjectValue() + ")" + ".toArray()";
    }
	
	/**
	 * The result list is serialized much like ListToJson but without array compression; the other
	 * page fields come from ObjectToJson. Their results are then merged into one object.
	 */
	public static String pageToJson(PaginationDTO dto) throws IOException{
		// 将分页信息转换为json
		// 将list转换为json格式
		String r="[]";
		if(dto!=null){
			List rs = dto.getResult();
			
			// A null or empty result list leaves r as "[]".
			if(rs!=null && rs.size()>0){
				RecordSet rs2 = new RecordSet(rs);
				rs2.setCycleCol(true);
				rs2.setPerjson(false);
				rs2.setLowerColumnName(true);
				com.zenmelin.framework.rpcfw.mapper.ObjectReader or = new com.zenmelin.framework.rpcfw.mapper.ObjectReader(
						rs2);
				r = "(" + or.getObjectValue() + ")"+".toArray()";
			}
		}
		// A null DTO gives just {"result":[]}.
		if(dto==null){
			return "{\"result\":"+r+"}";
		}
		// Clears the caller's DTO result list, so the rows are written only once, as the appended
		// "result" field.
		dto.setResult(null);
		String json="";
		json=JsonUtils.ObjectToJson(dto);
		// Drops the closing brace of the page object and appends the result field, e.g. {"page":1}
		// becomes {"page":1,"result":[]}.
		json=json.substring(0,json.length()-1);
		json=json.concat(",\"result\":"+r+"}");
		
		return json;
	}
	
	/**
	 * The sample list holds one empty HashMap, so each array element is read as a map; any failure
	 * gives null.
	 */
	public static List ObjectToHashMapList(String json) throws IOException,
			Exception {
		try {
			List list = new ArrayList();
			Map map = new HashMap();
			list.add(map);
			
			list = (List) JsonUtils.JsonToObject(json, list);
			return list;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Any failure gives a new empty map, so a bad input looks the same to callers as an empty
	 * object.
	 */
	public static Map ObjectToHashMap(String json) {
		try {
			List list = new ArrayList();
			Map map = new HashMap();
			map = (Map)JsonUtils.JsonToObject(json, map);
			return map;
		} catch (Exception e) {
			return new HashMap();
		}

	}
	

	/**
	 * The sample object is used only for its structure; a new object built by ObjectWriter is
	 * returned.
	 */
	public static Object JsonToObject(String json, Object object)
			throws IOException, Exception {
		long time = System.currentTimeMillis();
        ObjectReader or = new ObjectReader(object);
        String osvalue = or.getObjectStructure();
		ObjectWriter ow = new ObjectWriter();
        ow.setObjectStructure(osvalue);
        

        
        ow.setObjectValue(json);
        return ow.getObject();
	}
	/**
	 * Uses the same one-map sample as ObjectToHashMapList, but parse errors reach the caller
	 * instead of becoming null.
	 */
	public static List JsonToArrayList(String json) throws IOException,
			Exception {
		List list = new ArrayList();
		Map map = new HashMap();
		list.add(map);
		list = (List) JsonUtils.JsonToObject(json, list);
		return list;
	}
	/**
	 * The one sample element gives the writer its type, so each array element is read as that DTO;
	 * the helpers below follow the same pattern.
	 */
	public static List JsonToRptParameterDTO(String json) throws IOException,
			Exception {
		List list = new ArrayList();
		RptParameterDTO rptParameterDTO = new RptParameterDTO();
		list.add(rptParameterDTO);
		list = (List) JsonUtils.JsonToObject(json, list);
		return list;
	}
	public static List JsonToRptParamInterFaceDTO(String json)
			throws IOException, Exception {
		List list = new ArrayList();
		RptParamInterFaceDTO rptParamInterFaceDTO = new RptParamInterFaceDTO();
		list.add(rptParamInterFaceDTO);
		list = (List) JsonUtils.JsonToObject(json, list);
		return list;
	}
	
	/**
	 * A single DTO is the sample here, so the JSON must be one object, not an array.
	 */
	public static GLVoucherDTO jsonToGlvoucherDTO(String json) throws IOException , Exception
	{
		GLVoucherDTO glVoucherDTO = new GLVoucherDTO();
		return  (GLVoucherDTO)JsonUtils.JsonToObject(json, glVoucherDTO);
	}
	public static List jsonToGlvoucherSubs(String json) throws IOException , Exception 
	{
		List voucherSubs = new ArrayList();
		VoucherSubDTO voucherSub = new VoucherSubDTO();
		voucherSubs.add(voucherSub);
		return (List)JsonUtils.JsonToObject(json, voucherSubs);
	}
	/**
	 * The sample record carries an account object, so the structure handed to the writer includes
	 * that nested account.
	 */
	public static List jsonToGlrecords(String json) throws IOException , Exception 
	{
		List glrecords = new ArrayList();
		GLRecordDTO glrecord = new GLRecordDTO();
		FmAccountDTO account = new FmAccountDTO();
		glrecord.setFmAccount(account);
		glrecords.add(glrecord);
		return (List)JsonUtils.JsonToObject(json, glrecords);
	}
	/**
	 * 把列表转换成MAP
	 * 
	 * @param jsonList
	 *            列表字符串
	 * @return Map列表
	 * @throws IOException
	 * @throws Exception
	 */
	public static List JsonToMap(String jsonList) throws IOException,
			Exception {
		// Each array element must be a JSON object, or getJSONObject throws. Values become
		// strings, e.g. 5 becomes "5" and a nested object becomes its JSON text. JSONObject.NULL
		// becomes Java null with the key kept.
		List list = new ArrayList();
		JSONArray jsonArray = new JSONArray(jsonList);
		
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Map map = new HashMap();
			Iterator keyIter = jsonObject.keys();
			while (keyIter.hasNext()) {
				String key = (String) keyIter.next();
				Object value = jsonObject.get(key);
				if(null!=value && JSONObject.NULL!=value){
					map.put(key, value.toString());
				}else{
					map.put(key, null);
				}
				
			}
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 把Map转换成JSONArray格式
	 * 
	 * @param maps
	 *            Map列表
	 * @return JSONArray
	 * @throws IOException
	 * @throws Exception
	 */
	public static JSONArray MapsToJSONArray(List maps) throws IOException,
			Exception {
		// Each element must be a Map with String keys, or the casts throw. A null map value leaves
		// that key out, since org.json's put removes the key for null.
		List list = new ArrayList();
		JSONArray jsonArray = new JSONArray();
		
		for (int i = 0; i < maps.size(); i++) {
			JSONObject jsonObjectChild = new JSONObject();
			Map map = (Map)maps.get(i);
			Iterator keyIter = map.keySet().iterator();
			
			while (keyIter.hasNext()) {
				String key = (String) keyIter.next();
				jsonObjectChild.put(key, map.get(key));
			}
			jsonArray.put(jsonObjectChild);
		}
		return jsonArray;
	}
	
	/**
	 * 把Map转换成JSONObject格式
	 * 
	 * @param map
	 *            要转换的Map
	 * @return JSONObject
	 * @throws IOException
	 * @throws Exception
	 */
	public static JSONObject MapToJSONObject(Map map) throws IOException,
			Exception {
		// Keys must be Strings; values are put unchanged, and a null value leaves its key out.
		JSONObject jsonObject = new JSONObject();
		Iterator keyIter = map.keySet().iterator();
		
		while (keyIter.hasNext()) {
			String key = (String) keyIter.next();
			jsonObject.put(key, map.get(key));
		}
		return jsonObject;
	}


    public static List JsonToDataRightDTOViewDTO(String json) throws IOException, Exception {
            List list = new ArrayList();
            // The DTO class is loaded by name at run time and needs a no-argument constructor;
            // lookup and creation errors reach the caller.
            Class myclass = Class.forName("gov.calridor.baseinfo.userInfo.dto.DataRightDTOViewDTO");
            Object dataRightDTOViewDTO = myclass.newInstance();
            list.add(dataRightDTOViewDTO);
            list =  (List) JsonUtils.JsonToObject(json, list);
            return list;
    }
	public static List JsonToImportFormatItemDTO(String json) throws IOException,
    Exception {
        List list = new ArrayList();
        ImportFormatItemDTO importFormatItemDTO = new ImportFormatItemDTO();
        list.add(importFormatItemDTO);
        list = (List) JsonUtils.JsonToObject(json, list);
        return list;
	}
    
	public static List JsonToPrintDTO(String json) throws IOException,
    Exception {
        List list = new ArrayList();
        PrintDTO printDTO = new PrintDTO();
        list.add(printDTO);
        list = (List) JsonUtils.JsonToObject(json, list);
        return list;
	}

	public static List JsonToSealDTO(String json) throws IOException,
    Exception {
        List list = new ArrayList();
        SealDTO sealDTO = new SealDTO();
        list.add(sealDTO);
        list = (List) JsonUtils.JsonToObject(json, list);
        return list;
	}

	
	/**
	 * Prints the last day of the current month as yyyyMMdd; the second set decides the output,
	 * e.g. a 30-day month gives day 30.
	 */
	public static void main(String[] args){
		
		Calendar c = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        // 将时间定位到月初
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        
        // 将时间定位到月末
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        
        System.out.println( sf.format(c.getTime()));
	
	}
}
