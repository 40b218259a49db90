/*
 * Turns a workflow's stored history into an ordered list of per-step maps, using only the first
 * voucher's "wfid". It loads the workflow, its step and action descriptions and its history steps,
 * builds a Graph from them and hands it to AF; only when getResult is true is a path of vertex
 * indices read from getResultList, otherwise the returned list is empty. Each vertex on that path
 * gets its outgoing action name filled in, and then its toString text is split back into a map.
 * The BO fields must be injected through the setters before findAuditInfo runs.
 */
package gov.calridor.fasp.ifmis.system.wfanalyse.util;

import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.work.WfBO;
import gov.calridor.fasp.wf.work.WfDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main {

    // 工作流
    public WfBO wfBO;
    // 工作流环节
    public StepDescBO stepDescBO;
    // 工作流流向
    public ActionDescBO actionDescBO;

    public ICaService caService = null;

    /**
     * Resolves the numeric callername IDs in vertex text into user names.
     */
    public UserBO userBO;

    /**
     * vouList must hold at least one Map with a "wfid" entry whose text parses as an int. An empty
     * list fails at get(0) with IndexOutOfBoundsException, a missing key fails with
     * NullPointerException, and every voucher after the first is ignored.
     */
    public List findAuditInfo(List vouList) {
        //规则：只根据第一份凭证的工作流分析审批历史
        List rsList = new ArrayList();//存储最终返回结果
        //首先得到凭证数据
        Map vouMap = (Map) vouList.get(0);
        int wfID = Integer.parseInt(vouMap.get("wfid").toString());
        WfDTO wfDTO = wfBO.findWfByID(wfID);
        // The workflow description ID keys the step and action lookups, while the history lookup
        // below uses the instance ID wfID.
        int wfdescid = wfDTO.getWfdesc().getWfdescid();
        //以下得到相关数据
        List stepDescList = stepDescBO.findAllByWf(wfdescid); //根据wfdescid获得工作流的所有环节实例
        List actionDescList = actionDescBO.findAllByWf(wfdescid); //根据wfdescid获得工作流的所有环节上的流向关系
        List contextlist = wfBO.findHistoryStep(wfID);   //根据wfid获得所有已经生成的环节

        //根据环节、流向和历史环节构造图
        Graph graph = new Graph(stepDescList, actionDescList, contextlist);
        AF operation = new AF(graph);

        if (operation.getResult()) {
            List list = operation.getResultList();
            //对于返回路径多于一条的情况需要特殊处理
            //处理简单情况
            if (list.size() == 1) {
                List stack = (List) list.get(0);
                // Index 0 is inserted in place at the front of the list returned by getResultList.
                // The loop stops before the last element, so that index only serves as nextIndex:
                // for a path [3, 5] the stack becomes [0, 3, 5], maps are built for vertices 0 and
                // 3, and 5 only contributes the key "3#5".
                stack.add(0, new Integer(0));
                // getStepRelation is read as a map from "fromIndex#toIndex" strings to
                // ActionDescDTO objects.
                Map relationMap = graph.getStepRelation();
                //对于所有审批，按顺序遍历path栈
                for (int i = 0; i < stack.size() - 1; i++) {
                    Integer index = (Integer) stack.get(i);
                    Vertex vertex = graph.getVertexList()[index.intValue()];
                    //如果是从当前节点发出的环节，则应该设置此节点的actiondescname
                    if (vertex.getActiondescname() == null
                            || vertex.getActiondescname().length() == 0) {
                        Integer nextIndex = (Integer) stack.get(i + 1);
                        // The name is filled only when the vertex has none, so a name that is
                        // already set is kept. A key absent from relationMap makes get return
                        // null, and getName then throws NullPointerException.
                        String key = index + "#" + nextIndex;
                        vertex.setActiondescname(((ActionDescDTO) relationMap
                                .get(key)).getName());
                    }
                    //前面得到的节点是字符串，要转换成Map
                    Map map = new HashMap();
                    // Each piece is a "name##value" pair. Fields that were null appear as the text
                    // "null" because StringBuffer writes null strings that way, which is why
                    // auditOpinion is compared with "null" below.
                    for (int l = 0; l < vertex.toString().split("@@").length; l++) {
                        String oneString = vertex.toString().split("@@")[l];
                        if ("callername".equals(oneString.split("##")[0])) {
                            // callername is parsed as an int user ID and replaced by that user's
                            // name, so a non-numeric or "null" value throws NumberFormatException.
                            String username = userBO.find(
                                    Integer.parseInt(oneString.split("##")[1])).getName();
                            map.put(oneString.split("##")[0], username);
                        } else {
                            if ("auditOpinion".equals(oneString.split("##")[0])
                                    && "null".equals(oneString.split("##")[1])) {
                                // A missing audit opinion is shown as "无". Every other pair is
                                // copied as text, including "state", which is "1", "2" or "3".
                                map.put(oneString.split("##")[0], "无");
                            } else {
                                map.put(oneString.split("##")[0], oneString
                                        .split("##")[1]);
                            }
                        }
                    }
                    rsList.add(map);
                }
            } else {
                //如果存在多条历史审核路径，则选择最长的那条路径
                List more = new ArrayList();
                //选择更长的路径
                for (int k = 0; k < list.size(); k++) {
                    // Strict > keeps the earliest of several equally long paths. If getResultList
                    // is empty, more stays a new empty list, becomes [0] below, and the loop
                    // produces no maps.
                    if (((List) list.get(k)).size() > more.size()) {
                        more = (List) list.get(k);
                    }
                }
                //路径起点补上第0个节点
                more.add(0, new Integer(0));
                Map relationMap = graph.getStepRelation();
                //对于所有审批，按顺序遍历path栈
                for (int j = 0; j < more.size() - 1; j++) {
                    Integer index = (Integer) more.get(j);
                    Vertex vertexm = graph.getVertexList()[index.intValue()];
                    //如果是从当前节点发出的环节，则应该设置此节点的actiondescname
                    if (vertexm.getActiondescname() == null
                            || vertexm.getActiondescname().length() == 0) {
                        Integer nextIndex = (Integer) more.get(j + 1);
                        String key = index + "#" + nextIndex;
                        vertexm.setActiondescname(((ActionDescDTO) relationMap
                                .get(key)).getName());
                    }
                    //前面得到的节点是字符串，要转换成Map
                    Map map = new HashMap();
                    for (int l = 0; l < vertexm.toString().split("@@").length; l++) {
                        String oneString = vertexm.toString().split("@@")[l];
                        if ("callername".equals(oneString.split("##")[0])) {                          
                            String username = userBO.find(
                                    Integer.parseInt(oneString.split("##")[1])).getName();
                            map.put(oneString.split("##")[0], username);
                        } else {
                            if ("auditOpinion".equals(oneString.split("##")[0])
                                    && "null".equals(oneString.split("##")[1])) {
                                map.put(oneString.split("##")[0], "无");
                            } else {
                                map.put(oneString.split("##")[0], oneString
                                        .split("##")[1]);
                            }
                        }
                    }
                    rsList.add(map);
                }
            }
        }
        return rsList;
    }

    public WfBO getWfBO() {
        return wfBO;
    }

    /**
     * 注入 wfBO.
     * 
     * @param wfBO
     *            the wfBO to set
     */
    public void setWfBO(WfBO wfBO) {
        this.wfBO = wfBO;
    }

    public StepDescBO getStepDescBO() {
        return stepDescBO;
    }

    /**
     * 注入 stepDescBO.
     * 
     * @param stepDescBO
     *            the stepDescBO to set
     */
    public void setStepDescBO(StepDescBO stepDescBO) {
        this.stepDescBO = stepDescBO;
    }

    public ActionDescBO getActionDescBO() {
        return actionDescBO;
    }

    /**
     * 注入 actionDescBO.
     * 
     * @param actionDescBO
     *            the actionDescBO to set
     */
    public void setActionDescBO(ActionDescBO actionDescBO) {
        this.actionDescBO = actionDescBO;
    }

    public ICaService getCaService() {
        return caService;
    }

    /**
     * 注入 caService.
     * 
     * @param caService
     *            the caService to set
     */
    public void setCaService(ICaService caService) {
        this.caService = caService;
    }

    public UserBO getUserBO() {
        return userBO;
    }

    /**
     * 注入 userBO.
     * 
     * @param userBO
     *            the userBO to set
     */
    public void setUserBO(UserBO userBO) {
        this.userBO = userBO;
    }

}
