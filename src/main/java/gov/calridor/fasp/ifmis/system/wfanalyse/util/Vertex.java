/*
 * Holds one workflow step of the analysis graph: its step description ID, outgoing action name,
 * caller, dates, status and audit opinion, plus visit marks. toString flattens these into
 * "name##value" pairs joined by "@@", the format Main splits back into maps. Which pairs appear
 * depends on the dates and on whether status is "40". The visit state is kept apart from that
 * text: wasVisited starts false, and allVisitedList stays null until setAllVisitedList supplies
 * it.
 */
package gov.calridor.fasp.ifmis.system.wfanalyse.util;

import java.util.ArrayList;

//--Vertex模块--
//--Supplies:获取Vertex结点信息

public class Vertex {
    private int stepdescid;
    private String actiondescname;
    private String callername; //发起人用户ID
    private String startdate;
    private String enddate; //执行时间
    private String status; //完成状态
    private String auditOpinion;//审核意见
    private String endPoint;

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    boolean wasVisited;
    /**
     * Per-index marks written by setVisited as Integer 1. The list must already hold an element at
     * each index used.
     */
    ArrayList allVisitedList; //是否被访问过

    public void setAllVisitedList(ArrayList allVisitedList) {
        this.allVisitedList = allVisitedList;
    }

    public ArrayList getAllVisitedList() {
        return allVisitedList;
    }

    public boolean WasVisited() {
        return wasVisited;
    }

    public void setWasVisited(boolean wasVisited) {
        this.wasVisited = wasVisited;
    }

    public Vertex(int stepdescid) {
        this.stepdescid = stepdescid;
        wasVisited = false;
    }

    /**
     * ArrayList.set replaces an existing element, so index must be below the list's size or
     * IndexOutOfBoundsException is thrown. If no list has been set, NullPointerException is
     * thrown.
     */
    public void setVisited(int index) {
        allVisitedList.set(index, new Integer(1)); //标记第index个节点已访问
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        //完结情况，结点已完结且状态不为40
        if (enddate != null && enddate.length() > 0
                && !"40".equals(status)) {
            sb.append("actiondescname##").append(actiondescname).append("@@")
                    .append("callername##").append(callername).append("@@")
                    .append("startdate##").append(startdate).append("@@").append(
                            "enddate##").append(enddate).append("@@").append(
                            "auditOpinion##").append(auditOpinion).append("@@")
                    .append("state##").append(1).append("@@")
                    .append("status##").append(status);
        }
        //起始情况,结点已开始、状态不为40且没有结束时间
        else if (startdate != null && startdate.length() > 0
                && !"40".equals(status)) {
            sb.append("actiondescname##").append(actiondescname).append("@@")
                    .append("startdate##").append(startdate).append("@@").append(
                            "state##").append(2);
        }
        //其他情况
        else {
            // State 3 covers status "40" whatever the dates are, and a vertex with neither date
            // set.
            sb.append("actiondescname##").append(actiondescname).append("@@")
                    .append("state##").append(3);
        }
        return sb.toString();
    }

    public int getStepdescid() {
        return stepdescid;
    }

    public void setStepdescid(int stepdescid) {
        this.stepdescid = stepdescid;
    }

    public String getActiondescname() {
        return actiondescname;
    }

    public void setActiondescname(String actiondescname) {
        this.actiondescname = actiondescname;
    }

    /**
     * 获取 callername.
     *
     * @return callername callername.
     */
    public String getCallername() {
        return callername;
    }

    /**
     * 设置 callername.
     *
     * @param callername
     *            callername.
     */
    public void setCallername(String callername) {
        this.callername = callername;
    }

    /**
     * 获取 enddate.
     *
     * @return enddate enddate.
     */
    public String getEnddate() {
        return enddate;
    }

    /**
     * 设置 enddate.
     *
     * @param enddate
     *            enddate.
     */
    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    /**
     * 获取 status.
     *
     * @return status status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * 设置 status.
     *
     * @param status
     *            status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 获取 auditOpinion.
     *
     * @return auditOpinion auditOpinion.
     */
    public String getAuditOpinion() {
        return auditOpinion;
    }

    /**
     * 设置 auditOpinion.
     *
     * @param auditOpinion
     *            auditOpinion.
     */
    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    /**
     * 获取 startdate.
     *
     * @return startdate startdate.
     */
    public String getStartdate() {
        return startdate;
    }

    /**
     * 设置 startdate.
     *
     * @param startdate
     *            startdate.
     */
    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }
}
