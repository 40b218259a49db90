/*
 * Runs JDBC work for table imports on VouDAO's JdbcTemplate and executeUpdate helpers: free-form
 * deletes, refilling a temporary ID table and batched parameterized updates. updateData binds each
 * row map through putValue.
 */
package gov.calridor.fasp.ifmis.system.importmod.importfromtable.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class ImportFromTableDAO extends VouDAO implements IImportFromTableDAO{

	@Override
	public int delete(String queryString) {
		return getJdbcTemplate().update(queryString);
	}

	@Override
	public void insertIDs(String fieldName, Collection list) {
        // The table is emptied first so it holds only this call's IDs; each element must be a
        // HashMap, and its value under fieldName becomes one MAINID row.
        executeUpdate("delete T_TMPBDGMAINID", null);        
        String tmpSql = "insert into T_TMPBDGMAINID (MAINID) VALUES (?)";         
        List params = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            HashMap hm = (HashMap) it.next();                    
            params.clear();                   
            params.add(hm.get(fieldName));
            executeUpdate(tmpSql, params);
        }  
	}

	public void updateData(final List importList, final String sql, final String[] column) throws AppException {
		getJdbcTemplate().execute(new ConnectionCallback(){
		public Object doInConnection(Connection conn) throws SQLException,DataAccessException {
			PreparedStatement ps=conn.prepareStatement(sql);
			try {
			int i=1;
			int resultLength=importList.size();
			for (int k = 0; k < resultLength; k++) {
				// After this step i equals k+2, so a batch is sent after the 999th row, then after
				// every further 1000, and the executeBatch below sends the rest.
				i++;
				putValue(ps,(HashMap) importList.get(k), column);
				ps.addBatch();
				if(i%1000 == 0)
					ps.executeBatch();
			}
			ps.executeBatch();
			} finally {
			ps.close();
			}
			return null;
			}
	});	
	}
	/**
	 * Binds placeholder i from the map value under column[i-1], so the array order must match the
	 * SQL placeholders; a missing key binds null, and a null or empty array binds nothing.
	 */
	protected void putValue(PreparedStatement ps, HashMap hmVoucher,String[] column) throws SQLException {
        if (column==null || column.length==0)
            return;    
        int loopk=column.length;
        for (int i = 1; i <= loopk; i++) 
            ps.setObject(i, hmVoucher.get(column[i-1])); 
        
    }
}
