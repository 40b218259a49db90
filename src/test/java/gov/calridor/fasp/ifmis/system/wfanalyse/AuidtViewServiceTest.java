package gov.calridor.fasp.ifmis.system.wfanalyse;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The audit path of a voucher's workflow (component auidtview: AuidtViewService, Main, Graph,
 * Vertex) over the workflow of payment applications in data.sql.
 */
public class AuidtViewServiceTest {

	private static String audit(MockHttpSession session, int wfid) throws Exception {
		return IfmisWebapp.text(IfmisWebapp.portal(session, "/webservice.rcp", new String[] {"serverid", "auidtview",
				"method", "AuidtViews", "paramjson", "[{\"rs\":[{\"wfid\":" + wfid + "}]}]",
				"Referer", "http://localhost/pay/payvoucher/input.do"}));
	}

	@Test
	public void theDoneStepsAndTheNextOneAreDrawnAndAnEmptyHistoryFails() throws Exception {
		IfmisWebapp.start();
		MockHttpSession session = IfmisWebapp.signIn();
		// voucher 1 was sent by admin and waits at the audit step
		assertEquals("[{\"auditOpinion\":\"请审核\",\"enddate\":\"2024-3-01 10:00:00\",\"state\":\"1\",\"startdate\":\"2024-3-01 09:00:00\","
				+ "\"actiondescname\":\"送审\",\"callername\":\"admin\",\"status\":\"01\"},{\"state\":\"3\",\"actiondescname\":\"审核\"}]",
				audit(session, 1));
		// workflow 901 has no action done: Graph reads the last of no steps
		assertEquals("error:组件服务运行异常！\"Index -1 out of bounds for length 0\"", audit(session, 901));
	}
}
