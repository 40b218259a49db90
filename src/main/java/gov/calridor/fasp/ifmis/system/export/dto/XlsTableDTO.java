/*
 * Holds a sheet as a list of header rows and a list of body rows.
 */
package gov.calridor.fasp.ifmis.system.export.dto;

import java.util.ArrayList;
import java.util.List;

public class XlsTableDTO
{

    
    private List headrow;
    
    private List row;

    public List getRow()
    {
        return row;
    }

    public void setRow(List row)
    {
        this.row = row;
    }

    public List getHeadrow()
    {
        return headrow;
    }

    public void setHeadrow(List headrow)
    {
        this.headrow = headrow;
    }
    
    /**
     * Both lists start empty, so the getters return null only after a setter has passed null.
     */
    public XlsTableDTO()
    {
        headrow = new ArrayList();
        row = new ArrayList();
    }
}
