/*
 * Renders a query form. doEndTag derives a linkname from the page URI and loads column
 * configuration, default values and form settings for it. It writes one script block that first
 * fills Ext.fasp.ui._cache with option lists for columns that have them, then builds an
 * Ext.fasp.ui.queryform and draws it into the element named by formid.
 */
package com.zenmelin.businessframework.ifmis.ui.taglib;

import com.zenmelin.businessframework.ifmis.ui.service.QueryFormCmpService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryFormTag extends CommonTag {
	private static Log logger = LogFactory.getLog(QueryFormTag.class);
	
	private String formid = null;

	private static long seq = 0;

	public int doEndTag()  {
		QueryFormCmpService service = new QueryFormCmpService();
		
		String linkname = service.URLtoLinkName(this.uri);
		List config = service.getConfig(linkname);
		Map defaultvalues= service.getDefaultValues(linkname);
		RecordSet rs = new RecordSet(config, false);
		
		Map panelconfig = new HashMap();
		StringBuffer html = new StringBuffer(1024);
		
		panelconfig.put("columns", rs);
		panelconfig.put("linkname", linkname);
		panelconfig.put("formid", this.formid);
		panelconfig.put("defaultvalues", defaultvalues);
		panelconfig.put("queryformconfig", service.getQueryFormConfig(linkname));
		
		
		try {
			html.append("<script language=JavaScript type=text/javascript>\n");
			// Each column's options come from a request attribute named by its COLID plus "List";
			// columns without one get no cache entry. The list is serialised to JSON and parsed
			// back before its entries are rewritten.
			for(int i=0;i<config.size();i++){
				Map m = (Map)config.get(i);
				String colid = (String)m.get("COLID");
				List l = (List)request.getAttribute(colid+"List");
				if(l!=null){
					ObjectReader readerlist = new ObjectReader(l);
					String listjson = readerlist.getObjectValue();
					ObjectWriter writer = new ObjectWriter();
					l = (List) writer.getObjectWithOutStructure(listjson);
					
					HanyuPinyinOutputFormat hanYuPinOutputFormat = new HanyuPinyinOutputFormat(); 
					hanYuPinOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE); 
					for(int j=0;j<l.size();j++){
						Map map = (Map)l.get(j);
						// Only the first entry each map yields is used: its value becomes the text
						// t and its key the code v. Any further entries are dropped.
						Map.Entry e = (Map.Entry)map.entrySet().iterator().next(); 
						Map value = new HashMap();
						String name = (String)e.getValue();
						value.put("t",name);
						value.put("v", e.getKey());
						/**
						 * 增加拼音
						 */
						StringBuffer py = new StringBuffer("");
		                try
		                { 
		                    // p collects the uppercase first letter of each character's first
		                    // pinyin reading. Characters with no reading, such as digits or Latin
		                    // letters, add nothing, so "北京" gives "BJ".
		                    for (int k = 0; k < name.length(); k++)
		                    { 
		                    	String[] t = null;
		                    	if((t=PinyinHelper.toHanyuPinyinStringArray(name.charAt(k), hanYuPinOutputFormat))!=null)
		                    		py.append(t[0].charAt(0)); 
		                    }
		                }
		                catch (BadHanyuPinyinOutputFormatCombination e1)
		                { 
		                    e1.printStackTrace();
		                } 
		                value.put("p", py.toString());
		                l.set(j, value);
					}
					ObjectReader reader = new ObjectReader(new RecordSet(l, false));
					// Cache keys join linkname and COLID with no separator.
					html.append("Ext.fasp.ui._cache['"+linkname+colid+"']="+reader.getObjectValue()+"\n");
				}
			}
			ObjectReader reader = new ObjectReader(panelconfig);
			html.append("var queryform=new Ext.fasp.ui.queryform(").append(reader.getObjectValue()).append(");\n");
			html.append("queryform.draw(document.getElementById('").append(this.formid).append("'));\n");
			html.append("</script>\n");
			out.println(html);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return EVAL_PAGE;
	}

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

}
