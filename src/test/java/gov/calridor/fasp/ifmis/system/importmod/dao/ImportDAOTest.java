package gov.calridor.fasp.ifmis.system.importmod.dao;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * ImportDAO reads the configured import columns from the source rows (GetDataRsColumn); a column
 * the rows do not have comes out as the unchecked exception that DBUtil.convertException makes.
 */
public class ImportDAOTest {

	@Test
	public void aMissingImportColumnIsADataAccessExceptionWithTheSQLExceptionAsCause() throws Exception {
		Connection conn = new DriverManagerDataSource("stubs.oracle.OracleStubDriver",
				"jdbc:oraclestub:mem:importdao;DB_CLOSE_DELAY=-1", "sa", "").getConnection();
		try {
			conn.createStatement().execute("insert into t_causer (userid, code, name) values (2, '02', 'u2')");
			ResultSet rs = conn.createStatement().executeQuery("select userid, code, name from t_causer");
			try {
				new ImportDAO().GetDataRsColumn(rs, new String[] {"code", "nosuch"});
				fail();
			} catch (BadSqlGrammarException e) {
				assertTrue(e.getCause() instanceof SQLException);
			}
		} finally {
			conn.close();
		}
	}
}
