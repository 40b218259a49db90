/*
 * Implements the manager operations with helpers inherited from AppJdbcDaoSupport. Each write
 * turns the DTO into a map with DTOUtil.Object2HashMap. That map goes, with the DTO's table name
 * and key columns, to an update, a delete or a prepared insert. Queries map each result row into a
 * new instance of the requested class.
 */
package gov.calridor.fasp.ifmis.base.dao;

import gov.calridor.fasp.ifmis.base.dto.IDTO;
import gov.calridor.framework.util.DTOUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.ResultSetExtractor;

public class DTOManagerImpl extends AppJdbcDaoSupport implements DTOManager{

	public Object find(Class entityClass, Object primaryKey) throws Exception{
		return this.findObject(entityClass, primaryKey);
	}

	/**
	 * Updates the row matched by the DTO's key columns and returns the same object.
	 */
	public Object merge(Object obj) throws Exception {
		IDTO dto = (IDTO)obj;
		HashMap hmVou = DTOUtil.Object2HashMap(dto);
		this.updateData(dto.getEntityTablename(), hmVou,
				dto.entityPKColumn());
		return dto;
	}	

	/**
	 * A missing key is filled in before the map is built, so the generated key is among the
	 * inserted values. A null, blank, "-1" or "0" key takes the next value of the table's
	 * sequence. The argument itself is returned.
	 */
	public Object persist(Object obj) throws Exception {
		IDTO dto = (IDTO)obj;
		String pk = dto.getPK();
		if(pk==null || pk.trim().length()==0 || "-1".equals(pk) || "0".equals(pk)){ 
			dto.setPK(String.valueOf(getSequence(dto.getEntityTablename())));
		}
		final HashMap hmVoucher = DTOUtil.Object2HashMap(dto);
		final String[] column = this.getInsertColumn(dto.getEntityTablename());
		final String sql = this.getInsertSql(column, dto.getEntityTablename());
		getJdbcTemplate().execute(new ConnectionCallback() {					
				@Override
				public Object doInConnection(Connection conn) 
							throws SQLException {
						// The statement is closed in finally, so it is released even when binding
						// or executing fails.
						PreparedStatement ps = conn.prepareStatement(sql);
						try {
							DTOManagerImpl.this.putValue(ps, hmVoucher, column,0);
							ps.execute();
						} finally {
							ps.close();
						}
						return null;
					}
				});			
		return obj;									
	}
	/**
	 * Builds one new result-class instance per row, in result-set order; a query with no rows
	 * gives an empty list.
	 */
	public List queryForList(String sql,final Class resultClass) {
		try {
			return (List)getJdbcTemplate().query(sql,new ResultSetExtractor() {
				 public Object extractData(ResultSet rs) throws SQLException{
					 List al = new ArrayList();
					 while(rs.next()){
						 al.add(DTOManagerImpl.this.getObjByReS(rs, DTOManagerImpl.this.createInstance(resultClass)));
					 }
					 return al;
				 }
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw e; // a failed query is passed on, not answered as no result
		}
	}
	public void remove(Object obj) throws Exception {
		IDTO dto = (IDTO)obj;
		HashMap hmVou = DTOUtil.Object2HashMap(dto);
		this.deleteData(dto.getEntityTablename(), hmVou,
			dto.entityPKColumn());
	}
}
