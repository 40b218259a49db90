/*
 * Struts MappingDispatchAction handlers for the rule configuration pages. Each handler asks the
 * RuleConfigBPO from ServiceFactory for data, turns lists into JSON with JsonUtils and stores the
 * result as a request attribute. It then calls WebUtils.clearBrowerCache on the response and
 * forwards to "success". The static JsonToScopesubruleset turns a JSON array of sub-scopes, with
 * nested items and base values, into sets of RuScopeSubDTO, RuScopeItemDTO and RuBaseValueDTO.
 */
package gov.calridor.fasp.ifmis.rule.action;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.rule.bpo.RuleConfigBPO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title: ruleConfigAction.java</p>
 */
public class ruleConfigAction extends MappingDispatchAction {

    private static Log log = LogFactory.getLog(ruleConfigAction.class);

    public ActionForward query(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        RuleConfigBPO ruleConfigBPO = ServiceFactory.getRuleConfigBPOTx();
        // The fixed value 14732 is passed regardless of request parameters, and the BPO already
        // returns a JSON string, so no conversion follows.
        String json = ruleConfigBPO.findRuleConfig(14732);
        request.setAttribute("json", json);
        WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    
    public ActionForward turnToCreateItem(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        RuleConfigBPO ruleConfigBPO = ServiceFactory.getRuleConfigBPOTx();
        // The layer count goes out as a String; the four request parameters below are copied as
        // they are, null when absent, for the next page to read as attributes.
        int layerSet = ruleConfigBPO.findRuElementLayer();
        request.setAttribute("layerSet", String.valueOf(layerSet));
        List MatchTypeList = ruleConfigBPO.findRuMatchType();
        // The match-type list is serialized to JSON before being stored, unlike layerSet.
        String matchListjson = JsonUtils.ObjectToJson(MatchTypeList);
        request.setAttribute("matchTypeList", matchListjson);
        request.setAttribute("ruScopeItem", request.getParameter("ruScopeItem"));
        request.setAttribute("operateFlag", request.getParameter("operateFlag"));
        request.setAttribute("queryRuleSourceUrl", request.getParameter("queryRuleSourceUrl"));
        request.setAttribute("queryRuleSourceTableCode", request.getParameter("queryRuleSourceTableCode"));
        WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }

    public ActionForward findRuleSource(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        RuleConfigBPO ruleConfigBPO = ServiceFactory.getRuleConfigBPOTx();
        // tablecode is passed straight to the BPO, and is null if the request lacks it.
        String tablecode = request.getParameter("tablecode");
        List elements = ruleConfigBPO.findRuleSource(tablecode);
        String ruleSourceTree = JsonUtils.ObjectToJson(elements);
        request.setAttribute("json", ruleSourceTree);
        WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }

    public ActionForward findColumnByTableCode(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        RuleConfigBPO ruleConfigBPO = ServiceFactory.getRuleConfigBPOTx();
        // The parameter named elementCode is what findColumnByTableCode receives.
        String elementCode = request.getParameter("elementCode");
        List columnDTOs = ruleConfigBPO.findColumnByTableCode(elementCode);
        String json = JsonUtils.ObjectToJson(columnDTOs);
        request.setAttribute("json", json);
        WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    
    public ActionForward findElementTree(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        RuleConfigBPO ruleConfigBPO = ServiceFactory.getRuleConfigBPOTx();
        // Same shape as the handlers above: elementCode goes in, and the JSON tree comes out under
        // the json attribute.
        String elementCode = request.getParameter("elementCode");
        List elementTree = ruleConfigBPO.findElementTree(elementCode);
        String json = JsonUtils.ObjectToJson(elementTree);
        request.setAttribute("json", json);
        WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    /**
     * Parses a JSON array such as [{"sequenceno":1,"scopesubname":"A","scopeitemset":[]}] into one
     * RuScopeSubDTO per element; here the item set stays unset because the array is empty. Results
     * are held in a HashSet, so element order is not kept.
     */
    public static Set JsonToScopesubruleset(String json)
            throws IOException, Exception {
        Set result = new HashSet();
        // Malformed text makes the JSONArray constructor throw.
        JSONArray jsonArray = new JSONArray(json);
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            RuScopeSubDTO ruScopeSubDTO =new RuScopeSubDTO();
            ruScopeSubDTO.setSequenceno(jsonObject.getInt("sequenceno"));
            ruScopeSubDTO.setScopesubname(jsonObject.getString("scopesubname"));
            // org.json's getJSONArray throws when the key is missing, so every sub-scope needs
            // scopeitemset; only a non-empty array produces an item set.
            JSONArray itemJSONArray = jsonObject.getJSONArray("scopeitemset");
            if(null != itemJSONArray && itemJSONArray.length()>0){//有scopeitemset
                Set scopeitemset = new HashSet();
                for(int j=0;j<itemJSONArray.length();j++){
                    JSONObject itemJSONObject = itemJSONArray.getJSONObject(j);
                    RuScopeItemDTO ruScopeItemDTO = new RuScopeItemDTO();
                    // Each item needs these seven keys; getInt and getString throw when one is
                    // missing.
                    ruScopeItemDTO.setSequenceno(itemJSONObject.getInt("sequenceno"));
                    ruScopeItemDTO.setMatchtypeid(itemJSONObject.getInt("matchtypeid"));
                    ruScopeItemDTO.setIsinclude(itemJSONObject.getInt("isinclude"));
                    ruScopeItemDTO.setFilter(itemJSONObject.getString("filter"));
                    ruScopeItemDTO.setElementcode(itemJSONObject.getString("elementcode"));
                    ruScopeItemDTO.setCondition(itemJSONObject.getString("condition"));
                    ruScopeItemDTO.setBasevalue(itemJSONObject.getString("basevalue"));
                    // basevalueset is required too, and an empty array leaves the item's
                    // base-value set unset.
                    JSONArray baverJSONArray = itemJSONObject.getJSONArray("basevalueset");
                    if(null != baverJSONArray && baverJSONArray.length()>0){
                        Set basevalueset = new HashSet();
                        for(int k=0;k<baverJSONArray.length();k++){
                            JSONObject baverJSONObject = baverJSONArray.getJSONObject(k);
                            RuBaseValueDTO ruBaseValueDTO = new RuBaseValueDTO();
                            // Here basevalue is read as an int, as in {"basevalue":5}, while the
                            // item's own basevalue above is read as a string.
                            ruBaseValueDTO.setBasevalue(baverJSONObject.getInt("basevalue"));
                            basevalueset.add(ruBaseValueDTO);
                        }
                        ruScopeItemDTO.setBasevalueset(basevalueset);
                    }
                    scopeitemset.add(ruScopeItemDTO);
                }
                ruScopeSubDTO.setScopeitemset(scopeitemset);
            }
            // Every sub-scope is added, even one without items.
            result.add(ruScopeSubDTO);
        }
        return result;
    }
}
