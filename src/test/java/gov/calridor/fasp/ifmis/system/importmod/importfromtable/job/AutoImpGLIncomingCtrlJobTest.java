package gov.calridor.fasp.ifmis.system.importmod.importfromtable.job;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;
import gov.calridor.fasp.ifmis.system.importmod.importfromtable.bpo.IImportFromTableBPO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The timer job of the import from a table, scheduled by applicationContext-import.xml at the
 * times of the setting import_glincomingctrl_cron: it imports the rows of the table that the
 * setting import_glincomingctrl names as vouchers of its voucher type, audits them into the
 * ledger, and marks each row imported (3) or failed (2, with the reason).
 */
public class AutoImpGLIncomingCtrlJobTest {

	@Test
	public void theRowsOfTheTableBecomeAuditedVouchersOrSayWhyNot() throws Exception {
		ApplicationContext spring = IfmisWebapp.start();
		assertEquals("0 0 1 * * ?", ((CronTrigger) spring.getBean("system.importmod.AutoImpGLIncomingCtrlTrigger"))
				.getCronExpression());
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) spring.getBean("dataSource"));

		db.update("update t_pubsystemset set paramdata = 'T_IMPGLINCOMINGCTRL;41' where paramcode = 'import_glincomingctrl'");
		new AutoImpGLIncomingCtrlJob().execute(null);
		assertEquals(0, db.queryForInt("select count(*) from t_impglincomingctrl where impflag is not null"));

		db.update("update t_pubsystemset set paramdata = 'T_IMPGLINCOMINGCTRL;41;1' where paramcode = 'import_glincomingctrl'");
		new AutoImpGLIncomingCtrlJob().execute(null);
		Map voucher = db.queryForMap("select bdgagency, amt, wfstatus from t_glincomingctrl where billcode = 'SR0001'");
		assertEquals("2 30000 10", voucher.get("bdgagency") + " " + voucher.get("amt") + " " + voucher.get("wfstatus"));
		assertEquals("3 20240601", db.queryForObject("select impflag || ' ' || imptime from t_impglincomingctrl"
				+ " where billid = 1", String.class));
		assertEquals("2 无效的预算单位:[999],系统无法识别。", db.queryForObject("select impflag || ' ' || digest"
				+ " from t_impglincomingctrl where billid = 2", String.class));

		// a row written back as already saved (4) is not imported again
		db.update("insert into t_impglincomingctrl (billid, billcode, bdgagency, amt, impflag) values (4, 'SR0004', '001001', 10, 4)");
		new AutoImpGLIncomingCtrlJob().execute(null);
		assertEquals(0, db.queryForInt("select count(*) from t_glincomingctrl where billcode = 'SR0004'"));
		db.update("delete from t_impglincomingctrl where billid = 4");

		// deleting chosen rows of the import table (by billid) keeps the others
		db.update("insert into t_impglincomingctrl (billid, billcode, bdgagency, amt) values (3, 'SR0003', '001001', 10)");
		List chosen = new ArrayList();
		for (int billid = 1; billid <= 2; billid++) {
			HashMap row = new HashMap();
			row.put("billid", new Integer(billid));
			chosen.add(row);
		}
		((IImportFromTableBPO) spring.getBean("app.importmod.importfromtable.bpo.ImportFromTableBPOTX"))
				.deleteImport(chosen, "T_IMPGLINCOMINGCTRL");
		assertEquals("[{BILLCODE=SR0003}]", db.queryForList("select billcode from t_impglincomingctrl").toString());
	}
}
