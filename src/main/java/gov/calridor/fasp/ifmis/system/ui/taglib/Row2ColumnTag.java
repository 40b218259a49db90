/*
 * Renders, when the tag closes, a small toolbar with three clickable images (row-to-column switch,
 * next row, previous row) and a script include for row2column.js. Each image's onclick calls a
 * JavaScript function with the list id, the display div name and the other attributes. Output is
 * skipped entirely when the request has no "UIConfigElement" attribute. The detail-table flag is
 * switched off unless both the detail table name and its div are set, and is then passed on to the
 * two paging handlers.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.io.IOException;

/**
 * <p>
 * Title: 列表行展成列
 * </p>
 * <p>
 * Description: 列表行展成列
 * </p>
 *
 */
public class Row2ColumnTag extends CommonTag {
    private ConfigElement configElement = null;

    private String dataid = null; // 列表数据标识,与列表的id属性相同

    private String showdivname = null;

    /**
     * Rendered as a bare true/false argument to showNextRow and showBeforRow; doEndTag resets it
     * to false unless tdetailName and tdetailShowDivName are both set.
     */
    boolean drawDetail = false; //是否来回显示两表，连动的情况

    private String tdetailName = null; //成列的子表名

    /**
     * Default -1; written unquoted as the third argument of doShowEditSimpleWithTitle.
     */
    private int columnNum = -1; //转多少列

    private String tdetailShowDivName = null;

    public Row2ColumnTag() {
    }

    public String getTdetailShowDivName() {
        return tdetailShowDivName;
    }

    public void setTdetailShowDivName(String tdetailShowDivName) {
        this.tdetailShowDivName = tdetailShowDivName;
    }

    public String getShowdivname() {
        return showdivname;
    }

    public void setShowdivname(String showdivname) {
        this.showdivname = showdivname;
    }

    /**
     * Nothing is written here; all output happens in doEndTag.
     */
    public int doStartTag() {
        return EVAL_PAGE;
    }

    public int doEndTag() {
        configElement = (ConfigElement) request.getAttribute("UIConfigElement");
        if (configElement == null) {
            return EVAL_PAGE;
        }
        // Passing the detail flag without both detail names would hand the script 'null' strings,
        // so the flag is dropped instead.
        if (isDrawDetail() && (getTdetailName() == null || getTdetailShowDivName() == null)) {
            setDrawDetail(false);
        }

        // These ids are built before the "tmain" default below, so a missing dataid appears in
        // them as "null"; e.g. dataid "list1" and showdivname "d1" give "img_row2column_list1d1".
        String row2columnImgId = "img_row2column_" + dataid + showdivname;
        String columnToRowImageId = "img_column2row_" + dataid + showdivname;

        String showNextRowImgId = "img_showNextRow_" + dataid + showdivname;
        String showBeforRow = "img_showBeforRow_" + dataid + showdivname;

        // A null or blank dataid becomes "tmain" for the div id and the script arguments; the
        // field itself is overwritten, so the value stays on this tag instance.
        if (dataid == null || dataid.trim().length() == 0) {
            dataid = "tmain";
        }

        StringBuffer outHTML = new StringBuffer();
        outHTML.append("<div id =\"").append(dataid).append(
                "paginationdiv\" style=\"color:#000000 ; margin-right:5px; height:23px;\">");
        //行转列
        outHTML.append("\n<img id='" + row2columnImgId + "' src='" + "/images/done_btn/edit_style.gif' style='float:left;margin-right:5px;cursor:pointer;'");
        outHTML.append("onclick=\"doShowEditSimpleWithTitle('" + dataid + "','" + showdivname + "'," + columnNum + ",this)\" title='行转列' />\n");
        //上下翻
        outHTML.append(" <img id='" + showNextRowImgId + "' src='" + "/images/done_btn/bottom_c.gif' title='下翻'" +
                " style='float:left;cursor:pointer;margin-right:5px;'");
        outHTML.append(" onclick=\"showNextRow('" + dataid + "','" + showdivname + "'," + isDrawDetail()
                + ",'" + getTdetailName() + "','" + getTdetailShowDivName() + "')\"/>\n");
        outHTML.append("<img id='" + showBeforRow + "' src='" + "/images/done_btn/top_c.gif' title='上翻' style='float:left;cursor:pointer;' ");
        outHTML.append("onclick=\"showBeforRow('" + dataid + "','" + showdivname + "'," + isDrawDetail()
                + ",'" + getTdetailName() + "','" + getTdetailShowDivName() + "')\"/>\n");

        //js脚本(row2column.js)
        outHTML.append("<script type='text/javascript' src='" + request.getContextPath()
                + "/js/row2column.js'></script>\n<span id='pageTagDiv' ></span></div>");

        // A write failure is only printed; the tag still returns EVAL_PAGE, so the rest of the
        // page renders.
        try {
            out.println(outHTML);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return EVAL_PAGE;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public boolean isDrawDetail() {
        return drawDetail;
    }

    public void setDrawDetail(boolean drawDetail) {
        this.drawDetail = drawDetail;
    }

    public String getTdetailName() {
        return tdetailName;
    }

    public void setTdetailName(String tdetailName) {
        this.tdetailName = tdetailName;
    }
}
