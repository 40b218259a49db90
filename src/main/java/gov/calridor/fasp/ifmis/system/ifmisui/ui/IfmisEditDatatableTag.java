/*
 * Renders the editable variant of the data table by reusing the inherited getConfigMap. It marks
 * the columns named in editCols as editable and adds the start and end edit callback names. It
 * then prints a script that builds an Ext.lt.ifmiseditdatatable on page load. Unlike the base tag
 * it appends no configuration button.
 */
package gov.calridor.fasp.ifmis.system.ifmisui.ui;

import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IfmisEditDatatableTag extends IfmisDatatableTag{
	private static final long serialVersionUID = 1L;
	private static Log logger = LogFactory.getLog(IfmisEditDatatableTag.class);
	
	private List editCols = null;
	private String editColsFn = null;
	private String endEdit = null;
	private String startEdit = null;
	
	@Override
	public int doEndTag() {
		Map map = this.getConfigMap();
		String id = (String)map.get("id");
		List config = (List)map.get("cols");
		// Columns match by exact name; when editCols is null no column is marked.
		for(int i=config.size()-1;i>=0;i--){
			Map m = (Map)config.get(i);
			if(this.editCols!=null && this.editCols.indexOf(m.get("name")) != -1){
				m.put("edit", Boolean.TRUE);
			}
		}
		map.put("endedit", this.endEdit);
		map.put("startedit", this.startEdit);
		
		StringBuffer html = new StringBuffer(1024);
		try {
			ObjectReader reader = new ObjectReader(map);
			html.append("<div id='").append(id).append("_div' layout=\"{h:{fit:'auto'},w:{fit:'auto'}}\"></div>\n");
			html.append("<script language=JavaScript type=text/javascript>\n");
			html.append("var ").append(id).append("config = ").append(String.valueOf(reader.getObjectValue()).replace("</", "<\\/")).append(";\n");
			// The optional function receives config.cols before the table is constructed, and once
			// the table exists it is registered on it through setEditColsFn.
			if(this.editColsFn!=null){//用于可编辑的列的表格
				html.append(this.editColsFn).append("(").append(id).append("config.cols);\n");
			}
			html.append("var ").append(id).append(";\n");
			html.append("Ext.lt.onload(function(){").append(id).append(" = new Ext.lt.ifmiseditdatatable(").append(id).append("config);\n");
			if(this.editColsFn!=null){//用于可编辑的列的表格
				html.append(id).append(".setEditColsFn(").append(this.editColsFn).append(")");
			}
			html.append("});</script>");
			out.println(html);
		} catch (IOException e) {
			logger.error("ifmiseditdatatable中tableconfig转换出错：",e);
		}
		return EVAL_PAGE;
	}
	public String getEditCols() {
		return null;
	}
	/**
	 * Splits on commas without trimming, so "amt, remark" yields amt and " remark", and only amt
	 * can match a column name.
	 */
	public void setEditCols(String editCols) {
		String[] str = editCols.split(",");
		this.editCols = Arrays.asList(str);
	}
	public String getEditColsFn() {
		return editColsFn;
	}
	public void setEditColsFn(String editColsFn) {
		this.editColsFn = editColsFn;
	}
	public String getEndEdit() {
		return endEdit;
	}
	public void setEndEdit(String endEdit) {
		this.endEdit = endEdit;
	}
	public String getStartEdit() {
		return startEdit;
	}
	public void setStartEdit(String startEdit) {
		this.startEdit = startEdit;
	}
}
