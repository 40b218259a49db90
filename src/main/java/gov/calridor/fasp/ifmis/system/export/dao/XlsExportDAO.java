/*
 * DAO that runs a given export query through VouDAO's paged lookup.
 */
package gov.calridor.fasp.ifmis.system.export.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.framework.util.PaginationDTO;

public class XlsExportDAO extends VouDAO
{

    /**
     * 根据sql查询导出数据
     * 
     * @param page
     * @param sql
     * @return PaginationDTO
     */
    public PaginationDTO findDataBySql(PaginationDTO page, String sql)
    {
        // 将全角单引号还原为半角单引号
        String pageQuery = sql.replaceAll("\uff07", "'");
        // The query is wrapped in parentheses before paging, and the last two arguments are passed
        // as null.
        return super.findPageBySql(page, new StringBuffer().append("(")
                .append(pageQuery).append(")").toString(), null, null);
    }
}
