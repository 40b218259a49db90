/*
 * Turns one column-setting record into a snippet of browser-side script that builds a grid column
 * object, then stores that snippet back on the record. defineColumn reads the record's fields and
 * picks a branch by the ISSOURCE code. Within most branches it also checks whether ISEDIT is "0",
 * and it appends assignments to a shared client variable named col. The context element named by
 * LINKNAME supplies the amount unit and the voucher type code. For the auxiliary-item codes it
 * calls getInputRuleElement, which uses the cache DAO to find the voucher type, its input rule and
 * sub-rules, then queries the allowed element codes.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.RowMapper;

public class ColumnConfig {
	private static Log log = LogFactory.getLog(ColumnConfig.class);

	/**
	 * Supplies the voucher type and input rule services and the JDBC template. Only
	 * getInputRuleElement reads it, so it must be set through setUIConfigCacheDAO before
	 * auxiliary-item columns are defined, or defineColumn throws for them.
	 */
	private UIConfigCacheDAO uIConfigCacheDAO;
	
	public ColumnConfig() {
	}

	/**
	 * Builds the script for one column and writes it to the record under DEFINECOLUMN. An ISSOURCE
	 * code that no branch matches leaves an empty string there. The branches are separate ifs but
	 * each tests a distinct code, so at most one of them fires. Editable columns mostly get the id
	 * colid + ".input" while name stays colid.
	 */
	public void defineColumn(ConfigElement colconfig,ConfigContext context){				
		String colid=(String)colconfig.get("COLID");
		String colName=(String)colconfig.get("COLNAME");		
		String type=(String)colconfig.get("ISSOURCE");
		String isEdit=(String)colconfig.get("ISEDIT");	
		String requirement=(String)colconfig.get("REQUIREMENT");			
		// Runs for every column, though only numeric columns use it. The context must hold an
		// element for the record's LINKNAME, or this line throws. String.valueOf turns a missing
		// AMTFLAG into the text "null".
		String amtFlag=String.valueOf(context.getElement((String)colconfig.get("LINKNAME")).get("AMTFLAG"));
		String tabletype = (String)colconfig.get("TABLETYPE");
		String inputrule = (String)colconfig.get("INPUTRULE");
		String istotal = (String)colconfig.get("ISTOTAL");
		StringBuffer column=new StringBuffer(200);
		//字符型
		if("1".equals(type) && "0".equals(isEdit)){	
			column.append("col = createColumnConfig();\n");
			column.append("col.id = '").append(colid).append("';\n");
			column.append("col.name = '").append(colid).append("';\n");
			column.append("col.type = 'S';\n");	
			column.append("col.requirement ='").append(requirement).append("';\n");					
			column.append("col.title = '").append(colName).append("';\n");	
			column.append("col.show = showElement;\n");
							
		}
		if("2".equals(type)){
			if("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';\n");
				column.append("col.type = 'S';\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = '").append(colName).append("';\n");	
				column.append("col.style = 'text-align:left;'\n");
			}
			else{
				column.append("col = createColumnConfig();\n");
				column.append("col.id = \"").append(colid).append(".input\";\n");
				column.append("col.name = \"").append(colid).append("\";\n");;
				column.append("col.type = \"S\";\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = \"").append(colName).append("\";\n");	
				column.append("col.style = 'text-align:left;';\n");
				column.append("col.show = showInputRemark ;\n");
			}		
		}
		//数值
		if("3".equals(type)){
			if("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';\n");
				column.append("col.type = 'M';\n");	
				
				// ISTOTAL is copied only when it is non-empty, so otherwise the client object gets
				// no istotal property.
				if(istotal!=null&&!istotal.equals("")){
					column.append("col.istotal = '").append(istotal).append("';\n");
				}
				
				column.append("col.requirement ='").append(requirement).append("';\n");					
	
				column.append("col.amtflag = '").append(amtFlag).append("';\n");
				// An AMTFLAG of "10000" labels the title with 万元, and every other value, including
				// "null", labels it with 元. For example, a colName of 金额 with flag 10000 gives the
				// title 金额(万元).
				if(("10000").equals(amtFlag)){
					column.append("col.title = '").append(colName).append("(万元)';\n");	
				}else{
					column.append("col.title = '").append(colName).append("(元)';\n");	
				}
				column.append("col.style = 'text-align:right';\n");
				column.append("col.show = showInputMoneyFormat ;\n");
			}
			else{
				column.append("col = createColumnConfig();\n");
				// The editable amount column keeps the same name but takes the ".input" id and a
				// different display function, showInputAmt2.
				column.append("col.id = '").append(colid).append(".input';\n");
				column.append("col.name = '").append(colid).append("';\n");
				column.append("col.type = 'M';\n");	
				
				if(istotal!=null&&!istotal.equals("")){
					column.append("col.istotal = '").append(istotal).append("';\n");
				}
				
				column.append("col.requirement ='").append(requirement).append("';\n");					
				
				column.append("col.amtflag = '").append(amtFlag).append("';\n");
				if(("10000").equals(amtFlag)){
					column.append("col.title = '").append(colName).append("(万元)';\n");	
				}else{
					column.append("col.title = '").append(colName).append("(元)';\n");	
				}
				column.append("col.style = 'text-align:right';\n");
				column.append("col.show = showInputAmt2 ;\n");
			}		
		}	
		//整型
		if("4".equals(type)){
			// Integer columns share one body, and only the id suffix and the display function
			// depend on ISEDIT. The INPUTRULE value is sent as the input pattern, and a null
			// INPUTRULE is written as the text null.
			String showFunction ="";
			String id = "";
			
			if("0".equals(isEdit)){
				showFunction = "showNumberFormat";
				id = colid;
			}else{
				id = new StringBuffer().append(colid).append(".input").toString();
				showFunction = "showInputNumberFormat";
			}				
			
			column.append("col = createColumnConfig();\n");
			column.append("col.id = '").append(id).append("';\n");
			column.append("col.name = '").append(colid).append("';");
			column.append("col.type = 'I';\n");	
			if(istotal!=null&&!istotal.equals("")){
				column.append("col.istotal = '").append(istotal).append("';\n");
			}
			column.append("col.requirement ='").append(requirement).append("';\n");					
			column.append("col.title = '").append(colName).append("';\n");
			column.append("col.style = 'text-align:right';\n");
			column.append("col.pattern ='").append(inputrule).append("';\n");
			column.append("col.show = ").append(showFunction).append(";\n");
		}					
		//绑定自定义的数据日期
		if("5".equals(type)){	
			// The last-update column is read-only with its own display function whatever ISEDIT
			// says, and its id is matched without regard to case.
			if(colid.equalsIgnoreCase("lastupdatetime")){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';\n");
				column.append("col.type = 'D';\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = '").append(colName).append("';\n");
				column.append("col.show =showLastupdatetime ;\n");
			}else if("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';");
				column.append("col.type = 'D';\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = '").append(colName).append("';\n");	
			}else{
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append(".input';\n");
				column.append("col.name = '").append(colid).append("';");
				column.append("col.type = 'D';\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = '").append(colName).append("';\n");
				column.append("col.show =showInputDate;\n");
			}						
		}
		
		// Same as code "5", except that editable dates use showInputDate2 instead of
		// showInputDate.
		if("20".equals(type)){	
			if(colid.equalsIgnoreCase("lastupdatetime")){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';\n");
				column.append("col.type = 'D';\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = '").append(colName).append("';\n");
				column.append("col.show =showLastupdatetime ;\n");
			}else if("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';");
				column.append("col.type = 'D';\n");
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = '").append(colName).append("';\n");	
			}else{
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append(".input';\n");
				column.append("col.name = '").append(colid).append("';");
				column.append("col.type = 'D';\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = '").append(colName).append("';\n");
				column.append("col.show =showInputDate2;\n");
			}						
		}

		if("6".equals(type)){
			if("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';\n");
				column.append("col.type = 'S';\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = '").append(colName).append("';\n");	
			}
			else{
				column.append("col = createColumnConfig();\n");
				column.append("col.id = \"").append(colid).append(".input\";\n");
				column.append("col.name = \"").append(colid).append("\";\n");;
				column.append("col.type = \"S\";\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = \"").append(colName).append("\";\n");	
				column.append("col.show = showInputRemark ;\n");
			}		
		}

		//辅助项
		if ("7".equals(type) || "8".equals(type) || "9".equals(type) || "10".equals(type) || "11".equals(type) || "12".equals(type) || "13".equals(type) || "14".equals(type) || "15".equals(type) || "16".equals(type) || "19".equals(type)) {

			// The voucher type code comes from the linked context element, just as AMTFLAG does
			// above.
			String Vchcode = String.valueOf(context.getElement((String)colconfig.get("LINKNAME")).get("VOUCHTYPECODE"));
			List elementcodeList = new ArrayList();
			// A failed rule lookup is only logged, and the column is still emitted with the empty
			// list created above.
			try {
				elementcodeList = getInputRuleElement(Vchcode, colid);

			} catch (AppException e) {
				e.printStackTrace();
				if (log.isErrorEnabled()) {
					log.error("查询输入控制规则字段出错！");
				}
			}
			// getInputRuleElement returns null when the column has no input rule or the rule has
			// no sub-rules. Replacing null with an empty list makes the JSON below an empty array.
			if(elementcodeList==null){
				elementcodeList = new ArrayList();
			}
			column.append("col = createColumnConfig();\n");
			column.append("col.id = \"").append(colid).append(".input\";\n");
			column.append("col.name = \"").append(colid).append("\";\n");
			// Maps codes 7–16 to ET1–ET10 and code 19 to ET13; for example, type 12 gives "ET6".
			// parseInt cannot fail here because only these numeric codes reach this branch.
			column.append("col.type = \"ET").append(Integer.parseInt(type) - 6).append("\";\n");
			column.append("col.requirement ='").append(requirement).append("';\n");
			//转成json 数组
			try {
				// The element code list becomes a JSON array literal. If serialisation throws, the
				// fallback assigns the quoted string "[]" instead of an array.
				column.append(new StringBuffer().append("col.showconfig = ").append(JsonUtils.ObjectToJson(elementcodeList)).append(";\n").toString());
			} catch (IOException e) {
				e.printStackTrace();
				column.append("col.showconfig = \"[]\";\n");
			}
			column.append("col.title = \"").append(colName).append("\";\n");
			column.append("col.show = edittreefordatatable;\n");
		}
		//文本编辑器
		if("17".equals(type)){
			if("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';\n");
				column.append("col.type = 'T';\n");	
				column.append("col.requirement ='").append(requirement).append("';\n");					
				column.append("col.title = '").append(colName).append("';\n");
				column.append("col.show = showTextArea ;\n");
			}
			else{
				// The editable text-editor column sets only id, name, type and title, with no
				// requirement or show function.
				column.append("col = createColumnConfig();\n");
				column.append("col.id = \"").append(colid).append(".input\";\n");
				column.append("col.name = \"").append(colid).append("\";\n");;
				column.append("col.type = \"T\";\n");	
				column.append("col.title = \"").append(colName).append("\";\n");	
			}	
		}
		//下拉类型
		if("18".equals(type)){
			if("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';\n");
				column.append("col.type = 'S';\n");	
				column.append("col.title = '").append(colName).append("';\n");
				column.append("col.show = showElement;\n");
			}
			else{
				column.append("col = createColumnConfig();\n");
				// The editable drop-down uses showInputSelect, and neither drop-down branch emits
				// a requirement.
				column.append("col.id = \"").append(colid).append(".input\";\n");
				column.append("col.name = \"").append(colid).append("\";\n");
				column.append("col.type = \"S\";\n");
				column.append("col.title = \"").append(colName).append("\";\n");
				column.append("col.show = showInputSelect;\n");
			}		
		}
		//文件上传
		if ("99".equals(type)) {
			if ("0".equals(isEdit)) {
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '").append(colid).append("';\n");
				column.append("col.name = '").append(colid).append("';\n");
				column.append("col.type = 'S';\n");
				column.append("col.requirement ='").append(requirement).append("';\n");
				column.append("col.title = '").append(colName).append("';\n");
				column.append("col.style = 'overflow:hidden';\n");
			}
			else {
				// Editable uploads use the ".file" suffix and type F rather than ".input".
				column.append("col = createColumnConfig();\n");
				column.append("col.id = \"").append(colid).append(".file\";\n");
				column.append("col.name = \"").append(colid).append("\";\n");
				column.append("col.type = \"F\";\n");
				column.append("col.requirement ='").append(requirement).append("';\n");
				column.append("col.title = \"").append(colName).append("\";\n");
				column.append("col.style = 'overflow:hidden';\n");
				column.append("col.show = showInputFileUpload ;\n");
			}
		}
		// The trailer is added only when a branch produced a column, so unmatched codes store an
		// empty string rather than a registration of an undefined col.
		if(column.length() > 0){
			if(tabletype != null){
				column.append("col.tabletype = '").append(tabletype).append("' ;\n");
			}
			// Registers the column in the client-side ColumnConfig map under its lower-cased id;
			// for example, "AMT.input" is stored as "amt.input".
			column.append("ColumnConfig[col.id.toLowerCase()]=col;\n");
		}
		colconfig.put("DEFINECOLUMN", column.toString());
	}
	

	/**
	 * Returns the distinct, lower-cased element codes allowed by the input rule bound to this
	 * voucher type and column. It returns an empty list when the voucher code is unknown, and null
	 * when there is no input rule or the rule has no sub-rules.
	 */
	private List getInputRuleElement(final String vchcode,final  String colname) throws AppException{		
		VchtypeInputRuleDTO vchtypeInputRuleDTO = null;
		InputRuleSubDTO inputRuleSub = null;
		VoucherTypeDTO voucherTypeDTO = this.getUIConfigCacheDAO().getVoucherTypeBo().findVchTypeByVchCode(vchcode);
		if (voucherTypeDTO == null) {
			return new ArrayList();
		}
		// The column name is matched upper-cased, whatever case the record uses.
		vchtypeInputRuleDTO = this.getUIConfigCacheDAO().getInputRuleBPO().findVchtypeInputRuleByVchtypeId(voucherTypeDTO.getVchtypeid(), colname.toUpperCase());
		List elementcodelist = null;
		List templist = null;
		if (vchtypeInputRuleDTO != null) {
			templist = this.getUIConfigCacheDAO().getInputRuleBPO().findInputRuleSubsByInputRuleId(new Integer(vchtypeInputRuleDTO.getInputruleid()));
			// Each sub-rule's upcontext is appended as an IN value followed by a comma, and the
			// trailing 0 closes the list. The second parenthesis closes the subselect in the query
			// below. For example, upcontexts 5 and 8 give " t1.scoperuleid in (5,8, 0))".
			StringBuffer sf = new StringBuffer(" t1.scoperuleid in (");
			if (templist.size() > 0) {
				for (int k = 0; k < templist.size(); k++) {
					inputRuleSub = (InputRuleSubDTO) templist.get(k);
					sf.append(inputRuleSub.getUpcontext()).append(",");
				}
				sf.append(" 0))");
				// Picks element codes from scope items whose scope sub belongs to one of those
				// scope rules, and the row mapper lower-cases each code.
				elementcodelist = this.getUIConfigCacheDAO().getJdbcTemplate().query(new StringBuffer(" Select distinct elementcode From t_ruscopeitem t Where t.scopesubid in (Select scopesubid From t_RuScopeSub t1 Where 1=1 and ").append(sf.toString()).toString(), new RowMapper() {
					public Object mapRow(ResultSet rs, int rowid) throws SQLException {
						return rs.getString("elementcode").toLowerCase();
					}
				});
			} else {
				return null;
			}
		} else {
			return null;
		}
		return elementcodelist;
	}

	protected UIConfigCacheDAO getUIConfigCacheDAO(){
		return uIConfigCacheDAO;
	}

	protected void setUIConfigCacheDAO(UIConfigCacheDAO configCacheDAO){
		uIConfigCacheDAO = configCacheDAO;
	}

}
