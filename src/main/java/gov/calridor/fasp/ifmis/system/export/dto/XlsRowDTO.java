/*
 * Holds one exported spreadsheet row: its number, its row type (head, content or bottom per the
 * field comment), its cell list and its advanced header rows.
 */
package gov.calridor.fasp.ifmis.system.export.dto;

import java.util.ArrayList;
import java.util.List;

public class XlsRowDTO
{
    private int rownum; // 行数

    private String rowtype; // 行类型 head 表头 content 正文 bottom 表尾

    private List cell; // 列集合

    private List headerrow; // 高级表头

    public int getRownum()
    {
        return rownum;
    }

    public void setRownum(int rownum)
    {
        this.rownum = rownum;
    }

    public String getRowtype()
    {
        return rowtype;
    }

    public void setRowtype(String rowtype)
    {
        this.rowtype = rowtype;
    }

    public List getCell()
    {
        return cell;
    }

    public void setCell(List cell)
    {
        this.cell = cell;
    }

    /**
     * Both lists start empty, so callers can add to getCell and getHeaderrow right away. They
     * become null only if a setter passes null.
     */
    public XlsRowDTO()
    {
        cell = new ArrayList();
        headerrow = new ArrayList();
    }

    public List getHeaderrow()
    {
        return headerrow;
    }

    public void setHeaderrow(List headerrow)
    {
        this.headerrow = headerrow;
    }

}
