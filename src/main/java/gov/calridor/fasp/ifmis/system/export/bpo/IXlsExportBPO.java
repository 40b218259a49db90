package gov.calridor.fasp.ifmis.system.export.bpo;

import java.util.List;

public interface IXlsExportBPO
{
    /**
     * 处理导出数据
     * 
     * @param componentType
     * @param detailnum
     * @param vouchtypecode
     * @return
     */

    public List getExportData(String componentType, String detailnum,
                              String vouchtypecode);

}
