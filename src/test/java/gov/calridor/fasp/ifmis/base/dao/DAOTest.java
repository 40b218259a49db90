/*
 * Persists an Agency DTO, reads it back by key and by a where clause, saves a change over the same
 * row and removes it, all on the shared in-memory application. The second test expects SQL errors
 * from queryForList and findPageBySql to come out as runtime exceptions, not as empty results.
 */
package gov.calridor.fasp.ifmis.base.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import gov.calridor.fasp.ifmis.base.dto.BaseDTO;
import gov.calridor.fasp.ifmis.base.dto.IDTO;
import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.framework.util.PaginationDTO;

import org.junit.Test;

/**
 * DAO keeps DTOs in their entity tables (all columns, by the key itemid) through the DTO manager
 * that JdbcEntityManagerFactory takes from Spring (ifmis.base.dao.DTOManagerImpl).
 */
public class DAOTest {

	/** An agency as an entity of t_pubagency. */
	public static class Agency extends BaseDTO implements IDTO {
		private String code;

		private String name;

		private int superitemid;

		/**
		 * isleaf and levelno both default to 1, so a persisted agency carries 1 in each unless
		 * they are set.
		 */
		private int isleaf = 1;

		private int levelno = 1;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSuperitemid() {
			return superitemid;
		}

		public void setSuperitemid(int superitemid) {
			this.superitemid = superitemid;
		}

		public int getIsleaf() {
			return isleaf;
		}

		public void setIsleaf(int isleaf) {
			this.isleaf = isleaf;
		}

		public int getLevelno() {
			return levelno;
		}

		public void setLevelno(int levelno) {
			this.levelno = levelno;
		}

		public String getEntityTablename() {
			return "T_PUBAGENCY";
		}
	}

	@Test
	public void anEntityIsAddedChangedFoundAndRemoved() throws Exception {
		IfmisWebapp.start();
		DAO dao = new DAO();
		Agency agency = new Agency();
		// The key is set by hand before persist, and find looks the row up by the same string.
		agency.setPK("90");
		agency.setCode("090");
		agency.setName("entity");
		dao.persist(agency);
		assertEquals("entity", ((Agency) dao.find(Agency.class, "90")).getName());

		// a DTO with a key is saved over its row
		agency.setName("changed");
		// Because the DTO already has a key, save writes over the row instead of adding one.
		dao.save(agency);
		assertEquals("changed", ((Agency) dao.find(Agency.class, "90")).getName());
		// findEntityByWhere takes a bare condition, without the word where, and returns a list.
		assertEquals("090", ((Agency) dao.findEntityByWhere("name = 'changed'", Agency.class).get(0)).getCode());

		dao.remove(agency);
		// After remove, find answers null rather than throwing.
		assertNull(dao.find(Agency.class, "90"));
	}

	@Test
	public void aFailingQueryIsPassedOnNotAnsweredAsNoRows() throws Exception {
		IfmisWebapp.start();
		DAO dao = new DAO();
		try {
			dao.queryForList("select * from t_pubagency where nosuchcolumn = 1", Agency.class);
			fail();
		} catch (RuntimeException expected) {
		}
		PaginationDTO page = new PaginationDTO();
		page.setCurrpage(1);
		page.setRows(10);
		try {
			// Page 1 of 10 rows. The condition names a missing column, so the query must fail and
			// the error must reach the caller.
			dao.findPageBySql("nosuchcolumn = 1", page, "itemid", Agency.class);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
