/*
 * Turns a dictionary element's code rows into a RecordSet for a data-loader component. The
 * constructor fetches the dictionary and element-code-view services from the Spring context.
 * queryData first resolves the element's physical table, following view elements to their source
 * element. It then reads that table's key, code, name and optional parent column names, fetches
 * the element's rows, and rewrites each row into a uniform map that adds pinyin initials of the
 * name.
 */
package com.zenmelin.businessframework.fasp.dic;

import com.zenmelin.businessframework.common.data.AbstractDataLoaderCmpService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.util.SpringContextAdapter;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcodeview.bpo.IElementCodeViewService;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class FaspDicDataLoaderCmpService extends AbstractDataLoaderCmpService {

 private IDictionary dicservice = null;
 private IElementCodeViewService elementViewservice=null;
 
 
 public FaspDicDataLoaderCmpService() {
   dicservice = (IDictionary) SpringContextAdapter.getBean("fasp.dic.dictionaryService");
   elementViewservice =(IElementCodeViewService) SpringContextAdapter.getBean("fasp.dic.elementcodeview.elementCodeViewBPO");
 }

 public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
  return null;
 }

 public RecordSet queryData(String elementcode) throws Exception {
  return queryData(elementcode, new String[0]);
 }

 /**
  * Each name in cols is copied by exact key from the raw row; a name that is not present yields
  * null.
  */
 public RecordSet queryData(String elementcode, String[] cols)
     throws Exception {
  String tablecode = getTablecodeByElement(elementcode);
  TableDTO tabledto = dicservice.findTableByCode(tablecode);
  List l = null;
  try {
   l = dicservice.findElementCodeByElement(elementcode, null);
  } catch (Exception e) {
	  
	 
   // Any failure while fetching rows becomes an AppException that names the element and its table
   // code and appends the cause's message.
   throw new AppException("000000", "数据项" + elementcode + "配置的物理表"
       + tablecode + "不存在或配置字段有错误","数据项" + elementcode + "配置的物理表"
		       + tablecode + "不存在或配置字段有错误"+e.getMessage());
  }
  Map m = null;
  Map newm = null;
  String key = null;
  Object[] keys = null;
  HanyuPinyinOutputFormat hanYuPinOutputFormat = new HanyuPinyinOutputFormat();
  hanYuPinOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);

  String text = null;
  String name = null;
  String code = null;
  StringBuffer py = null;
  // The configured column names are lowercased before they are used as row keys.
  String col_key = tabledto.getKeycolumn().toLowerCase();
  String col_code = tabledto.getCodecolumn().toLowerCase();
  String col_name = tabledto.getNamecolumn().toLowerCase();
  // Only tables with a parent column get a "superitemid" entry.
  String col_superkey = tabledto.getSupercolumn() == null ? null : tabledto
      .getSupercolumn().toLowerCase();
  for (int i = 0; i < l.size(); i++) {
   m = (Map) l.get(i);
   newm = new HashMap();
   newm.put("code", m.get(col_code));
   newm.put("name", m.get(col_name));
   newm.put("itemid", m.get(col_key));
   name = (String) m.get(col_name);
   if (col_superkey != null) {
    newm.put("superitemid", m.get(col_superkey));
   }
   // Builds uppercase initials from the first reading of each character; pinyin4j returns null for
   // characters without a reading, such as digits, and these are skipped. For example, a name for
   // Guangdong written in two hanzi gives "GD".
   py = new StringBuffer();
   for (int j = 0; j < name.length(); j++) {
    String[] t = PinyinHelper.toHanyuPinyinStringArray(
        name.charAt(j), hanYuPinOutputFormat);
    if (t != null) {
     py.append(t[0].charAt(0));
    }
   }
   newm.put("pinyin", py.toString());
   for (int n = 0; n < cols.length; n++) {
    newm.put(cols[n], m.get(cols[n]));
   }
   // The raw row is replaced in place, so the returned list holds only the rewritten maps.
   l.set(i, newm);
  }
  return new RecordSet(l, false);
 }

 /**
  * Resolves an element to its physical table code and throws AppException when the element or its
  * table code is not configured.
  */
 private String getTablecodeByElement(String code) throws AppException {
  ElementDTO elementdto = dicservice.findElementByCode(code);
  if (elementdto == null) {
   throw new AppException("000000", "没有配置" + code, "没有配置" + code);
  }
  String tablecode = elementdto.getTablecode();
  // An element whose table code equals its own code is treated as a view: its source element is
  // looked up, and the method recurses on that element.
  if (code.equals(tablecode)) {
   ElementCodeViewDTO viewdto = elementViewservice.findElementCodeViewByViewCode(code); 
   code = viewdto.getSourceelement();
   return getTablecodeByElement(code);
  } else {
   if (tablecode == null) {
    throw new AppException("000000", "数据项" + code + "没有配置物理表",
      "数据项没有配置物理表");
   }
   return tablecode;
  }
 }

}
