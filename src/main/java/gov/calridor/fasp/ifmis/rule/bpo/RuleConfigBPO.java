/*
 * Reads scope-rule settings and data-dictionary metadata through five setter-injected services and
 * turns them into either one JSON string or lists of maps keyed id, code, name, label, children
 * and isleaf for page trees. findRuleConfig walks a rule down through its sub rules, items and
 * base values, resolving codes to names at each level and sorting each level before serializing
 * it. Item element codes are comma-separated chains: the first token is an element, and each later
 * token is a column in the physical table of the element reached so far, whose source element
 * becomes the next step. Apart from the injected services, no state is kept between calls, and
 * each service must be set before a method that uses it is called.
 */
package gov.calridor.fasp.ifmis.rule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.rule.dto.RuBaseValueDTOJson;
import gov.calridor.fasp.ifmis.rule.dto.RuScopeItemDTOJson;
import gov.calridor.fasp.ifmis.rule.dto.RuScopeSubDTOJson;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuMatchTypeDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class RuleConfigBPO {
	
	private IScopeRuleCfgService scopeRuleCfgService;
	private IRuFieldService ruFieldService;
	private IDictionaryService dicService;
	private IElementService elementService;
	private ISystemSetService systemSetService;
	
	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}

	public void setElementService(IElementService elementService) {
		this.elementService = elementService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}

	public void setScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}

	/**
	 * 根据规则ID获取所有规则配置信息
	 */
	public String findRuleConfig(int scoperuleid) throws AppException, IOException{
		// Match types are loaded once and keyed by the string form of their id, so each item below
		// finds its type name with a map lookup instead of a service call; the same String.valueOf
		// conversion is used on both sides so the keys agree.
		List ruMatchTypeDTOList = this.ruFieldService.findRuMatchType();
		Map ruMatchTypeDTOMap = new HashMap();
		for(Iterator it = ruMatchTypeDTOList.iterator();it.hasNext();){
			RuMatchTypeDTO ruMatchTypeDTO = (RuMatchTypeDTO)it.next();
			ruMatchTypeDTOMap.put(String.valueOf(ruMatchTypeDTO.getMatchtypeid()), ruMatchTypeDTO);
		}
		RuScopeMainDTO ruScopeMainDTO = this.scopeRuleCfgService.findOneScopeRule(scoperuleid);
		
		Set scopesubruleset =	ruScopeMainDTO.getScopesubruleset();

		List list = new ArrayList();
		for(Iterator it = scopesubruleset.iterator();it.hasNext();){
			RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO)it.next();
			Set scopeitemset = ruScopeSubDTO.getScopeitemset();
			List ruScopeItemDTOJsonList = new ArrayList();
			
			for(Iterator itemIt = scopeitemset.iterator();itemIt.hasNext();){
				RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO)itemIt.next();
				// The chain is resolved before the base-value loop because each base value is an
				// id in the dictionary of the last element the chain reaches.
				String lastElementcode = getLastElementCode(ruScopeItemDTO.getElementcode());
				Set basevalueset = ruScopeItemDTO.getBasevalueset();
				List ruBaseValueDTOJsonList = new ArrayList();
				for(Iterator valueIt=basevalueset.iterator();valueIt.hasNext();){
					RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO)valueIt.next();
					RuBaseValueDTOJson ruBaseValueDTOJson = new RuBaseValueDTOJson(ruBaseValueDTO);
					// Base value 0 gets a fixed label with no dictionary lookup; it is the same
					// "0-空值" entry that buildElementTree puts first in the tree, so saved values
					// and tree nodes share it.
					if(ruBaseValueDTO.getBasevalue() == 0){
						ruBaseValueDTOJson.setBasevalueStr(new StringBuffer().append("0-空值").toString());
					}else{
						CommonElementDTO commonElementDTO = this.dicService.findElementInfo(lastElementcode, ruBaseValueDTO.getBasevalue());
						// If the dictionary has no entry for the value, basevalueStr is left unset
						// rather than failing.
						if(null != commonElementDTO){
							ruBaseValueDTOJson.setBasevalueStr(new StringBuffer().append(commonElementDTO.getCode()).append("-").append(commonElementDTO.getName()).toString());
						}
						
					}
					ruBaseValueDTOJsonList.add(ruBaseValueDTOJson);
				}
				// Sorting relies on the ordering the JSON DTO defines, so base values come out in
				// a stable order regardless of set iteration order.
				Collections.sort(ruBaseValueDTOJsonList);
				// Each nested level is serialized to a JSON string and carried by its parent DTO
				// as a string field, which is why the final text needs quote stripping at the end.
				String valueJson = JsonUtils.ObjectToJson(ruBaseValueDTOJsonList);
				RuScopeItemDTOJson ruScopeItemDTOJson = new RuScopeItemDTOJson(ruScopeItemDTO,valueJson);
				String elementcodeStr = getElementCodeStr(ruScopeItemDTO.getElementcode());
				ruScopeItemDTOJson.setElementcodeStr(elementcodeStr);
				RuMatchTypeDTO ruMatchTypeDTO = (RuMatchTypeDTO)ruMatchTypeDTOMap.get(String.valueOf(ruScopeItemDTO.getMatchtypeid()));
				if(null != ruMatchTypeDTO){
					ruScopeItemDTOJson.setMatchtypeidStr(ruMatchTypeDTO.getMatchtypename());
				}
				// Runs after the other setters; it reads the item's raw element code and fills the
				// last-column fields the edit page uses.
				setLastElementInfo(ruScopeItemDTOJson);
				ruScopeItemDTOJsonList.add(ruScopeItemDTOJson);
			}
			//按规则管控项关联信息字段排序
			Collections.sort(ruScopeItemDTOJsonList); 
			String itemJson = JsonUtils.ObjectToJson(ruScopeItemDTOJsonList);
			RuScopeSubDTOJson ruScopeSubDTOJson = new RuScopeSubDTOJson(ruScopeSubDTO,itemJson);
			list.add(ruScopeSubDTOJson);
			
		}
		//按适用范围次序排序
		Collections.sort(list);  
		String json = JsonUtils.ObjectToJson(list);
		//去掉嵌套JSON数组外层的引号
		json = json.replaceAll("\"\\[", "\\[");
		json = json.replaceAll("\\]\"", "\\]");
		return json;
	}
	
	/**
	 * 沿关联字段链获取最后一个有源要素的要素编码
	 */
	private String getLastElementCode(String elementcode) throws AppException {
		// Example: for "E1,C1,C2", result starts as E1, C1 is looked up in E1's physical table,
		// and if C1's source element is E2 the result becomes E2; C2 is then looked up in E2's
		// table, and if C2 has no source element the loop stops and E2 is returned.
		StringTokenizer elementCodes = new StringTokenizer(elementcode,",");
		boolean first = true;
		String result = "";
		while(elementCodes.hasMoreTokens()){
			if(first){
				result = elementCodes.nextToken();
				first = false;
			}else{
				String columnCode = elementCodes.nextToken();
				String tablecode = this.dicService.findPhysicalTable(result);
				ColumnDTO columnDTO = this.dicService.findColumnByColumnCode(tablecode, columnCode);
				String sourceelement = columnDTO.getSourceelement();
				if(null!=sourceelement&&!"".equals(sourceelement)){
					result = sourceelement;
				}else{
					// The chain ends at the first column without a source element, so any tokens
					// after it are ignored.
					break;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * 设置规则管控项关联信息字段的最后一个字段信息用于页面编辑
	 */
	private void setLastElementInfo(RuScopeItemDTOJson ruScopeItemDTOJson) throws AppException {
		String elementcode = ruScopeItemDTOJson.getElementcode();
		
		// A code with no comma, such as "E1", is a bare element: it is its own last element, is
		// marked non-leaf and gets datatype "N".
		if(elementcode.indexOf(",")>0){
			StringTokenizer elementCodes = new StringTokenizer(elementcode,",");
			
			boolean first = true;
			while(elementCodes.hasMoreTokens()){
				if(first){
					first = false;
					// Only the first iteration takes the element token; every pass then consumes
					// one column token and moves elementcode to that column's source element, so
					// the next column is looked up in that element's table.
					elementcode = elementCodes.nextToken();
				}
				String columnCode = elementCodes.nextToken();
				String tablecode = this.dicService.findPhysicalTable(elementcode);
				ColumnDTO columnDTO = this.dicService.findColumnByColumnCode(tablecode, columnCode);
				String sourceelement = columnDTO.getSourceelement();
				elementcode = sourceelement;
				// Only the final column sets the output fields. Example: for "E1,C1" with C1
				// having source element E2, the item gets C1's datatype, last element code E2 and
				// isleaf "0"; if C1 had no source element it would get isleaf "1" instead.
				if (!elementCodes.hasMoreTokens()) {
					ruScopeItemDTOJson.setLastColumnDatatype(columnDTO.getDatatype());
					if(null==sourceelement||"".equals(sourceelement)){
						ruScopeItemDTOJson.setLastColumnIsleaf("1");
					}else{
						ruScopeItemDTOJson.setLastColumnElementcode(sourceelement);
						ruScopeItemDTOJson.setLastColumnIsleaf("0");
					}
				}
			}
		}else{
			ruScopeItemDTOJson.setLastColumnElementcode(elementcode);
			ruScopeItemDTOJson.setLastColumnIsleaf("0");
			ruScopeItemDTOJson.setLastColumnDatatype("N");
		}
		
		
	}

	/**
	 * 拼接各要素的编码和名称，格式为“编码-名称”，以逗号分隔
	 */
	private String getElementCodeStr(String elementcode) throws AppException {
		StringBuffer result = new StringBuffer();
		
		// Produces code-name pairs such as "E1-Name1,E2-Name2"; an element the service cannot find
		// still contributes its code and the dash, as in "E2-".
		StringTokenizer elementCodes = new StringTokenizer(elementcode,",");
		while(elementCodes.hasMoreTokens()){
			String elementCode = elementCodes.nextToken();
			result.append(elementCode).append("-");
			gov.calridor.fasp.dic.element.dto.ElementDTO elementDTO = this.elementService.findElementByCode(elementCode);
			if(null != elementDTO){
				result.append(elementDTO.getName());
			}
			
			result.append(",");
		}
		// Removes the comma appended after the last pair.
		result.deleteCharAt(result.lastIndexOf(","));
		return result.toString();
	}
	
	/**
	 * 查询源码及其下属节点树
	 */
	public List findElementTree(String elementCode) throws AppException {
		List list = this.dicService.findElementCodeByElement(elementCode, "");
		return buildElementTree(list,elementCode);

	}
	
	/**
	 * Converts raw dictionary rows into a nested tree, using the table's metadata to learn which
	 * row keys hold the id, name, code, parent and leaf flag.
	 */
	private List buildElementTree(List list,String elementCode) throws AppException{
		List treeElements = new ArrayList();
		if(null==list||list.size()==0){
			return treeElements;
		}
		
		String tablecode = this.dicService.findPhysicalTable(elementCode);
		TableDTO tabledto = this.dicService.findTableByCode(tablecode);
		
		// Column names are lowercased because the row maps are read with lower-case keys.
		String key = tabledto.getKeycolumn().toLowerCase();
		String name = tabledto.getNamecolumn().toLowerCase();
		String code = tabledto.getCodecolumn().toLowerCase();
		String superid = tabledto.getSupercolumn()==null?null:tabledto.getSupercolumn().toLowerCase();
		String isleaf = tabledto.getIsleafcolumn()==null?null:tabledto.getIsleafcolumn().toLowerCase();
		
		List elements = new ArrayList();
		// A synthetic root with id "0" is always put first, so the tree offers the empty value
		// that findRuleConfig labels for base value 0.
		Map nullValueMap = new HashMap();
		nullValueMap.put("id", "0");
		nullValueMap.put("name", "空值");
		nullValueMap.put("code", "空值");
		nullValueMap.put("label", "0-空值");
		nullValueMap.put("superid", "0");
		nullValueMap.put("isleaf", "0");
		elements.add(nullValueMap);
		for(Iterator it = list.iterator();it.hasNext();){
			HashMap m = (HashMap)it.next();
			Map clonMap = new HashMap();
			clonMap.put("id", m.get(key));
			clonMap.put("name", m.get(name));
			clonMap.put("code", m.get(code));
			clonMap.put("label", new StringBuffer().append(m.get(code)).append("-").append(m.get(name)).toString());
			//表类型为4或没有上级字段时，所有节点都作为根节点，且不区分末级
			if(4 == tabledto.getTabletype() || null == tabledto.getSupercolumn()){
				clonMap.put("superid", "0");
				clonMap.put("isleaf", "0");
			}else{
				clonMap.put("superid", m.get(superid));
				clonMap.put("isleaf", m.get(isleaf));
			}
			elements.add(clonMap);
		}
		
		// Maps id to node for every node placed so far; because nodes are shared references,
		// adding a child to a mapped node also changes the tree being returned.
		Map treeElementMap = new HashMap();
		for(int i = 0 ; i< elements.size();i++){
			Map m = (Map)elements.get(i);
			// A null or "0" parent makes the node a root.
			if(m.get("superid")==null){
				treeElements.add(m);
				treeElementMap.put(m.get("id"), m);
				continue;
			}else if("0".equals(m.get("superid"))){
				treeElements.add(m);
				treeElementMap.put(m.get("id"), m);
				continue;
			}else{
				// A child can only be attached when its parent appeared earlier in the list; if
				// the parent comes later or is absent, the node is kept as a root instead of being
				// dropped.
				Map superm = (Map)treeElementMap.get(m.get("superid"));
				if(superm!=null){
					List childrens = (List)superm.get("children");
					if(childrens == null){
						childrens = new ArrayList();
						superm.put("children", childrens);
					}
					childrens.add(m);
					treeElementMap.put(m.get("id"), m);
				}else{
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				}
			}
		}
		
		return treeElements;
	}

	/**
	 * A null or blank tablecode returns every registered element; otherwise only elements whose
	 * physical table equals tablecode are kept. Each kept element becomes a non-leaf node with an
	 * empty children list, and its code serves as id, code and source element.
	 */
	public List findRuleSource(String tablecode) throws AppException {
		
		List ruElementDTOs  = this.ruFieldService.findDataRegistrys();
		
		List elements = new ArrayList();
		
		for(Iterator it=ruElementDTOs.iterator();it.hasNext();){
			RuElementDTO ruElementDTO = (RuElementDTO)it.next();
			String elementcode = ruElementDTO.getElementcode();
			// Both lookups run for every registered element, including ones the filter then skips.
			String tablecodeElement = this.dicService.findPhysicalTable(elementcode);
			ElementDTO elementDTO = this.dicService.findElementByCode(elementcode);
			if(null != tablecode && !"".equals(tablecode) ){
				if(!tablecode.equals(tablecodeElement)){
					continue;
				}
			}
			Map clonMap = new HashMap();
			clonMap.put("id", elementcode);
			clonMap.put("code", elementcode);
			clonMap.put("name", elementDTO.getName());
			clonMap.put("sourceelement", elementcode);
			clonMap.put("label", new StringBuffer().append(elementcode).append("-").append(elementDTO.getName()).toString());
			clonMap.put("children", new ArrayList());
			clonMap.put("isleaf", "0");
			elements.add(clonMap);
		}
		return elements;
	}
	
	/**
	 * 获取规则源配置树层次
	 */
	public int findRuElementLayer() throws AppException{
		SystemSetDTO systemSetDTO = this.systemSetService.findSystemSetByCode("ru_elementlayer");
		String paramdata = systemSetDTO.getParamdata();
		int layerSet = 5;
		// Null, blank or "0" all fall back to 5 layers. Other text is parsed after trimming, so
		// non-numeric values throw NumberFormatException.
		if(null == paramdata || "".equals(paramdata.trim()) || "0".equals(paramdata.trim())){
			layerSet = 5;
		}else{
			layerSet = Integer.valueOf(paramdata.trim());
		}
		return layerSet;
	}
	
	/**
	 * Lists the columns of the element's physical table as one tree level, skipping datatype "D".
	 * Columns with a source element get that element, an empty children list and isleaf "0"; all
	 * others get isleaf "1".
	 */
	public List findColumnByTableCode(String elementcode) throws AppException{
		List reslut = new ArrayList();
		String tablecode = this.dicService.findPhysicalTable(elementcode);
		List columnDTOs = this.dicService.findColumnByTableCode(tablecode);
		for(Iterator columnDTOIt = columnDTOs.iterator();columnDTOIt.hasNext();){
			ColumnDTO columnDTO = (ColumnDTO)columnDTOIt.next();
			String datatype = columnDTO.getDatatype();
			if("D".equals(datatype)){
				continue;
			}
			Map columnNode = new HashMap();
			columnNode.put("id", columnDTO.getColumncode());
			columnNode.put("code", columnDTO.getColumncode());
			columnNode.put("name", columnDTO.getName());
			columnNode.put("datatype", datatype);
			columnNode.put("label",new StringBuffer().append(columnDTO.getColumncode()).append("-").append(columnDTO.getName()).toString());
			String sourceelement = columnDTO.getSourceelement();
			if(null!=sourceelement && !"".equals(sourceelement)){
				columnNode.put("sourceelement", sourceelement);
				columnNode.put("children", new ArrayList());
				columnNode.put("isleaf", "0");
			}else{
				columnNode.put("isleaf", "1");
			}
			reslut.add(columnNode);
		}
		
		return reslut;
	}
	
	/**
	 * Recursive form of the column listing: each column that has a source element gets its own
	 * columns as children, one level deeper, until layer reaches layerSet. Unlike
	 * findColumnByTableCode, nodes carry no "id" key.
	 */
	private void buildRuleSourceTree(String elementcode,List childrens,int layer,int layerSet) throws AppException{
		
		String tablecode = this.dicService.findPhysicalTable(elementcode);
		List columnDTOs = this.dicService.findColumnByTableCode(tablecode);
		for(Iterator columnDTOIt = columnDTOs.iterator();columnDTOIt.hasNext();){
			ColumnDTO columnDTO = (ColumnDTO)columnDTOIt.next();
			String datatype = columnDTO.getDatatype();
			if("D".equals(datatype)){
				continue;
			}
			Map columnNode = new HashMap();
			columnNode.put("code", columnDTO.getColumncode());
			columnNode.put("name", columnDTO.getName());
			columnNode.put("datatype", datatype);
			columnNode.put("label",new StringBuffer().append(columnDTO.getColumncode()).append("-").append(columnDTO.getName()).toString());
			if(null!=columnDTO.getSourceelement() && !"".equals(columnDTO.getSourceelement())){
				columnNode.put("sourceelement", columnDTO.getSourceelement());
				List childrensTemp = new ArrayList();
				
				// Example: with layer 2 and layerSet 2, no recursion happens, so a column that has
				// a source element still ends up with isleaf "1" and no children.
				if(layer < layerSet){
					buildRuleSourceTree(columnDTO.getSourceelement(),childrensTemp,layer+1,layerSet);
				}
				
				// A column is marked non-leaf only when the recursion actually produced children,
				// so a source table whose columns are all type "D" also yields a leaf.
				if(childrensTemp.size()>0){
					columnNode.put("children", childrensTemp);
					columnNode.put("isleaf", "0");
				}else{
					columnNode.put("isleaf", "1");
				}
				
			}
			childrens.add(columnNode);
		}
	}
	

	/**
	 * Passes the match-type list through unchanged, the same list findRuleConfig keys by id.
	 */
	public List findRuMatchType() throws AppException{
		return this.ruFieldService.findRuMatchType();
	}
}
