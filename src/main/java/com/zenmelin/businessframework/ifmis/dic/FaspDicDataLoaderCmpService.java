/*
 * Loads a dictionary element's rows and reshapes each one into a map with code, name, itemid, an
 * optional superitemid, an uppercase pinyin-initials string and any extra columns the caller
 * names, returned as a RecordSet. queryData resolves the physical table through
 * getTablecodeByElement and reads its key, code, name and parent column names from the TableDTO.
 * It then picks values from each raw row by those names. loadComponent does no loading.
 */
package com.zenmelin.businessframework.ifmis.dic;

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

/**
 * 该模块专用于从字典中获取数据，实际如果可以直接操作
 * 业务数据表的，无须使用该方式，可以直接使用Join.
 * 或者使用view的方式.
 * 在FASP中该组件主要用于从基础数据表中获取数据，并且需要有一些转换的处理
 * 例如需要将名称转成拼音首字母；
 * 支持基础数据表字段的配置，如编码，名称,树关系;
 * @see : AbstractDataLoaderCmpService
 *
 */
public class FaspDicDataLoaderCmpService extends  AbstractDataLoaderCmpService{

    private IDictionary dicservice=null;
    private IElementCodeViewService elementViewservice =null;

	public FaspDicDataLoaderCmpService(){
        // Both services are looked up from the Spring context once per instance, when it is
        // constructed.
        dicservice=(IDictionary)SpringContextAdapter.getBean("fasp.dic.dictionaryService");
        elementViewservice=(IElementCodeViewService)SpringContextAdapter.getBean("fasp.dic.elementcodeview.elementCodeViewBPO");
    }
	/**
	 * public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
	 * 该组件不做加载处理，直接返回null
	 * @param :HttpServletRequest request
	 * @param :HttpServletResponse response
	 * @param :Map config
	 * @return :Map
	 * @throws :Exception
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		
		
		return null;
	}

	/**
	 * RecordSet queryData(String elementcode,String[] cols)
	 * 为该方法使用参数中标识处dicelement实现
	 */
	public RecordSet queryData(String elementcode) throws Exception {
		return queryData(elementcode,new String[0]);
	}
	
	/**
	 * RecordSet queryData(String elementcode,String[] cols)
	 * 为该方法使用参数中标识处dicelement实现
	 * @param：String elementcode 
	 * @param：String[] cols 需要除去标准字段以外的字段
	 * @throws：AppException
	 */
	public RecordSet queryData(String elementcode, String[] cols)throws Exception {
		//表对象
		String tablecode=getTablecodeByElement(elementcode);
		TableDTO tabledto=dicservice.findTableByCode(tablecode);
		
		//得到物理表的数据,主要是为了获取字典的列key 列名code 列名name
		List l=null;
		try{
			// Any failure reading the element's rows becomes an AppException naming the element
			// and table, with the cause's message appended.
			l=dicservice.findElementCodeByElement(elementcode,null);
		}catch(Exception e){
			throw new AppException("000000",
					"数据项"+elementcode+"配置的物理表"+tablecode+"不存在或配置字段有错误",
					"数据项"+elementcode+"配置的物理表"+tablecode+"不存在或配置字段有错误" + e.getMessage());
		}
		Map m=null;
		Map newm=null;
		String key=null,name=null;
		Object[] keys=null;
		HanyuPinyinOutputFormat hanYuPinOutputFormat = new HanyuPinyinOutputFormat();
		hanYuPinOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		String code=null;
		
		StringBuffer py=null;
		// The lowercased names serve as keys into the raw rows. With no parent column,
		// col_superkey stays null and no superitemid is added.
		String col_key=tabledto.getKeycolumn().toLowerCase(),
			col_code=tabledto.getCodecolumn().toLowerCase(),
			col_name=tabledto.getNamecolumn().toLowerCase(),
			col_superkey=tabledto.getSupercolumn()==null?null:tabledto.getSupercolumn().toLowerCase();
			
		String t[];
		for(int i=0;i<l.size();i++){
			m=(Map)l.get(i);
			newm=new HashMap();
			
			newm.put("code",m.get(col_code));
			newm.put("name",m.get(col_name));
			newm.put("itemid",m.get(col_key));
			
			name=(String)m.get(col_name);
			if(col_superkey!=null){
				newm.put("superitemid",m.get(col_superkey));
			}
			py=new StringBuffer();
			// Appends the first letter of each character's first uppercase reading. Characters
			// pinyin4j gives no reading for, such as digits, are skipped, so two Chinese
			// characters and a digit yield two letters.
			for(int j=0;j<name.length();j++){
				t=PinyinHelper.toHanyuPinyinStringArray(name.charAt(j), hanYuPinOutputFormat);
				if(t!=null)
					py.append(t[0].charAt(0));
			}
			newm.put("pinyin",py.toString());
			
			//传递其他字段
			for(int n=0;n<cols.length;n++){
				// Extra columns are copied under their given names, which must match the raw row
				// keys; the one-argument overload passes none.
				newm.put(cols[n],m.get(cols[n]));
			}
			
			// Rows are replaced in place, so the service's own list becomes the RecordSet's data.
			l.set(i,newm);
		}
		
		return new RecordSet(l,false);
	}


	private String getTablecodeByElement(String code)throws AppException{
		ElementDTO elementdto=dicservice.findElementByCode(code);
		if(elementdto==null){
			throw new AppException("000000",
					"没有配置"+code,
					"没有配置"+code);
		}
		String tablecode=elementdto.getTablecode();
		// An element whose table code equals its own code is a view. Recursion continues on its
		// source element until a distinct, non-null table code is found.
		if(code.equals(tablecode)){
			ElementCodeViewDTO viewdto=elementViewservice.findElementCodeViewByViewCode(code);
			//视图数据项，取其来源数据项的物理表
			code=viewdto.getSourceelement();
			return getTablecodeByElement(code);
		}else{
			if(tablecode==null)
				throw new AppException("000000",
						"数据项"+code+"没有配置物理表",
						"数据项没有配置物理表");
			else
				return tablecode;
		}
	}
}
