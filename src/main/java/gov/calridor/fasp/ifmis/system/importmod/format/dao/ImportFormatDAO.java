/*
 * Stores and loads import format rows in table T_IMPORTFORMAT through inherited row helpers.
 * Saving and deleting turn each DTO into a field map tagged with the table name and keyed on
 * billid. The finders pass a filter fragment to the inherited paged query and return its result
 * list of ImportFormatDTO objects.
 */
package gov.calridor.fasp.ifmis.system.importmod.format.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;

public class ImportFormatDAO extends HibernateVouDAO  implements IImportFormatDAO {

  private static String tableName = "T_IMPORTFORMAT";
  /**
   * Key column list passed to updateData and deleteData to pick the row.
   */
  private String[] pkcolumn = {"billid"};
 


  /**
   * Upserts in place: a DTO with billid above zero is updated, and any other DTO gets a new id
   * from the table's sequence and is inserted. The same list, now holding the ids, is returned.
   */
  public List createImportFormat(List importformats) throws AppException {
    int i;
    for (i = 0; i < importformats.size(); ++i) {
      ImportFormatDTO importFormatDTO = (ImportFormatDTO)importformats.get(i);
      HashMap hmVou = DTOUtil.Object2HashMap(importFormatDTO);
      hmVou.put("tableName", tableName);

      if (importFormatDTO.getBillid() > 0) {
        
        updateData(hmVou, pkcolumn);
      }
      else {
        // The map was built before the id existed, so the id goes into both the map for the insert
        // and the DTO for the caller. For example, billid 0 and a sequence value of 41 leave both
        // at 41.
        Integer newBillid = new Integer(getSequence(tableName));
        hmVou.put("billid", newBillid);
        importFormatDTO.setBillid(newBillid.intValue());

        insertData(hmVou);
      }

      importformats.set(i, importFormatDTO);
    }

    return importformats;
  }

  public void deleteImportFormat(List importformats)
    throws AppException
  {
    for (int i = 0; i < importformats.size(); ++i) {
      ImportFormatDTO importFormatDTO = (ImportFormatDTO)importformats.get(i);
      HashMap hmVou = DTOUtil.Object2HashMap(importFormatDTO);
      hmVou.put("tableName", tableName);

      // Deletes one row per DTO, matched on the billid in its field map.
      deleteData(hmVou, pkcolumn);
    }
  }

  
   @SuppressWarnings("unchecked")
public ImportFormatDTO findImportFormatByPK(long billid)throws AppException
  {
    PaginationDTO page = new PaginationDTO();
    page.setAllflag(1);

    page = super.findPageBySql(null, "billid=" + billid, page, 
      tableName, "billid", ImportFormatDTO.class);

    List arr = page.getResult();
    // No row for this key returns null rather than throwing.
    if (arr.isEmpty()) {
      return null;
    }
    return  (ImportFormatDTO)arr.get(0);
  }
  @SuppressWarnings("unchecked")
public List findImportFormats() throws AppException
  {
    PaginationDTO page = new PaginationDTO();
    page.setAllflag(1);

    page = super.findPageBySql(null, "", page, 
      tableName, "billid", ImportFormatDTO.class);

    return page.getResult();
  }
  @SuppressWarnings("unchecked")
public List findImportFormatByVchTypeID(int vchtypeid, String vchtypeflag) throws AppException
  {
    PaginationDTO page = new PaginationDTO();
    page.setAllflag(1);
    String sql = null;
    // A null or empty flag filters on voucher type only; otherwise id 5 and flag A give
    // tovchtypeid=5 and vchflagstr='A'.
    if ((vchtypeflag == null) || (vchtypeflag.equals(""))) {
      sql = "tovchtypeid=" + vchtypeid;
    } else {
      // quotes are doubled so the flag stays inside the SQL string literal
      sql = "tovchtypeid=" + vchtypeid + " and vchflagstr='" + vchtypeflag.replace("'", "''") + "'";
    }
    page = super.findPageBySql(null, sql, page, tableName, "billid", ImportFormatDTO.class);

    return page.getResult();
  }

}
