/*
 * JSP tag handler that, on its end tag, writes a small toolbar into the page: a div holding a
 * row-to-column image button, next and previous paging image buttons, and an empty span. Output is
 * produced only when the request carries a ConfigElement under the attribute "UIConfigElement";
 * otherwise the tag writes nothing. The button ids are made unique per tag by appending dataid.
 * The showdivname and columnNum values are written as attributes for the page's own script.
 */
package gov.calridor.fasp.ifmis.system.ifmisui.ui;

import com.zenmelin.businessframework.fasp.ui.taglib.CommonTag;

import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.io.IOException;

/**
 * 综合查询用类
 */
public class IfmisRow2ColumnTag extends CommonTag {
    
    /**
     * Refilled from the request on each doEndTag call and used there only as a presence check.
     */
    private ConfigElement configElement = null; // 配置基本元素
    
    private String dataid = null;//ID号
    
    private String showdivname = null; //选择部分(GroupFull)
    
    boolean drawDetail = false; //true :有子表；false：无字表
    
    private String tdetailName = null; //字表的NAME名称
    /**
     * Stays -1 when the page never sets it, and that -1 is then written into the columnnum
     * attribute.
     */
    private int columnNum = -1; //字段的个数
    private String tdetailShowDivName = null; //放置明细数据
    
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

    
    public int doStartTag() {     
        return EVAL_PAGE;
    }

    /**
     * 此处输出页面
     */
    public int doEndTag() {
        configElement = (ConfigElement) this.request.getAttribute("UIConfigElement");//获得配置基本元素
        
        if(configElement == null) return EVAL_PAGE;
        
        // 没有明细表名或明细显示区域时不绘制明细
        if(this.isDrawDetail()) {
            if(this.getTdetailName() == null || this.getTdetailShowDivName() == null) {
                // The reset writes the field, so isDrawDetail reports false afterwards on this
                // instance.
                this.setDrawDetail(false);
            }
        }
        
        // Example: dataid "q1" gives "img_row2column_q1"; an unset dataid is concatenated as the
        // text "null".
        String row2columnImgId = "img_row2column_" + dataid;
        String column2rowImgId = "img_column2row_" + dataid;
        String showNextRowImgId = "img_showNextRow_" + dataid;
        String showBeforRow = "img_showBeforRow_" + dataid;
        
        StringBuffer outHTML = new StringBuffer();
        
        // Unlike the image ids, the div id here and the span id below are fixed and do not include
        // dataid.
        outHTML.append("<div id =\"tmainpaginationdiv\" style=\"color:#000000 ; margin-right:5px; height:23px;\">");
        // 行转列
        outHTML.append("\n<img id='").append(row2columnImgId).append("' rc=\"1\" showdivname=\"").append(showdivname)
        .append("\" columnnum=\"").append(columnNum).append("\"").append("src='/images/done_btn/edit_style.gif' style='float:left;margin-right:5px;cursor:pointer;'");
        outHTML.append("title='行转列' />\n");
        
       
        outHTML.append(" <img id='").append(showNextRowImgId).append("' src='/images/done_btn/bottom_c.gif' title='下翻'");
        outHTML.append(" style='float:left;cursor:pointer;margin-right:5px;'").append("ac=\"next\"/>\n");
        
        outHTML.append("<img id='").append(showBeforRow).append("' src='/images/done_btn/top_c.gif' title='上翻' style='float:left;cursor:pointer;' ");
        outHTML.append("ac=\"pre\"/>\n");
        
        outHTML.append("<span id='pageTagDiv' ></span></div>");
        try {
            out.println(outHTML);
        }
        catch (IOException e) {
            // A write failure is only printed; the tag still returns EVAL_PAGE and the rest of the
            // page is processed.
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
