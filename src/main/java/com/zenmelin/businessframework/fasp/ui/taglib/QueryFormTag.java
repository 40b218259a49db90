/*
 * Renders a query form by writing one script block: it resolves a link name from the page URI
 * through QueryFormCmpService, then loads that link's column config, default values and form
 * config. For each configured column with a "<COLID>List" request attribute, it turns each option
 * into an entry of text, key and uppercase pinyin initials, and stores the entries in a
 * client-side cache keyed by link name plus column id. It then builds the form object from the
 * panel config and draws it into the element named by formid. The script is printed only at the
 * end, so an exception anywhere prints its trace and writes nothing.
 */
package com.zenmelin.businessframework.fasp.ui.taglib;

import com.zenmelin.businessframework.fasp.ui.service.QueryFormCmpService;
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
	@Override
	public int doEndTag() {
		QueryFormCmpService service=new QueryFormCmpService();
		String linkname=service.URLtoLinkName(uri);
		List config=service.getConfig(linkname);
		Map defaultvalues=service.getDefaultValues(linkname);
		RecordSet rs=new RecordSet(config,false);
		Map panelconfig=new HashMap();
		StringBuffer html=new StringBuffer(1024);
		

		
		panelconfig.put("columns", rs);
		panelconfig.put("linkname", linkname);
		panelconfig.put("formid",formid);
		panelconfig.put("defaultvalues", defaultvalues);;
		panelconfig.put("queryformconfig",service.getQueryFormConfig(linkname));
		String colid=null;
		try {
			html.append("<script language=JavaScript type=text/javascript>\n");
			for(int i=0;i<config.size();i++)
			{
				
				Map m=(Map)config.get(i);
				 colid=(String)m.get("COLID");
				// Example: COLID "AGENCY" looks up the request attribute "AGENCYList".
				List l=(List)request.getAttribute(new StringBuffer().append(colid).append("List").toString());
				if(l!=null){
					// The list is serialized and parsed back, and the parsed list is the one whose
					// entries are replaced below.
					ObjectReader readerlist=new ObjectReader(l);
					String listjson=readerlist.getObjectValue();
					ObjectWriter writer=new ObjectWriter();
					l=(List)writer.getObjectWithOutStructure(listjson);
					HanyuPinyinOutputFormat hanYuPinOutputFormat = new HanyuPinyinOutputFormat();
					hanYuPinOutputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
					for(int j=0;j<l.size();j++)
					{
						Map map=(Map)l.get(j);
						// Only the first entry of each option map is read: its key becomes "v" and
						// its value, which must be a String, becomes "t".
						Map.Entry e=(Map.Entry)map.entrySet().iterator().next();
						Map value=new HashMap();
						String name=(String)e.getValue();
						value.put("t", name);
						value.put("v", e.getKey());
						StringBuffer py=new StringBuffer("");
						try {
							
							// Each character adds the first letter of its first pinyin reading,
							// and characters with no reading (null array) add nothing. Example:
							// "北京" gives readings starting "BEI" and "JING", so "p" is "BJ".
							for(int k=0;k<name.length() ;k++){
								String[] t=PinyinHelper.toHanyuPinyinStringArray(name.charAt(k), hanYuPinOutputFormat);
								if(t!=null){
									py.append(t[0].charAt(0));
								}
							}
						} catch (BadHanyuPinyinOutputFormatCombination e1) {
							e1.printStackTrace();
						}
						value.put("p", py.toString());
						l.set(j, value);
						
					}
					ObjectReader reader=new ObjectReader(new RecordSet(l,false));
					html.append(new StringBuffer()
					.append("Ext.fasp.ui._cache['")
					.append(escapeScriptString(new StringBuffer().append(linkname).append(colid).toString())).append("']=")
					.append(reader.getObjectValue()).append("\n").toString());
				}
				
			}
			ObjectReader reader=new ObjectReader(panelconfig);
			
			// formid is placed unescaped inside a quoted getElementById argument, and drawing runs
			// as soon as the script executes, so the element has to exist earlier in the page.
			html.append("var queryform=new Ext.fasp.ui.queryform(")
					.append(reader.getObjectValue())
					.append(new StringBuffer().append(");\nqueryform.draw(")
					.append("document.getElementById('").append(formid).append("'));\n").toString());
			
			
			
			html.append("</script>\n");
			out.println(html);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}

	private static String escapeScriptString(String s) {
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': case '>': case '&': case '\u2028': case '\u2029':
				String h = Integer.toHexString(c);
				sb.append("\\u");
				for (int n = h.length(); n < 4; n++) {
					sb.append('0');
				}
				sb.append(h);
				break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	
}
