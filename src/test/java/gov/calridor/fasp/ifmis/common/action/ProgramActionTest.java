package gov.calridor.fasp.ifmis.common.action;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.pa.paservice.bpo.PaServiceBPO;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Project codes kept by ProgramAction in the PROGRAM element of the dictionary service
 * (fasp.dic.dictionaryService, DictionaryService): the physical table is found through
 * t_dicelement and t_dictable, codes are added, looked up and deleted there.
 */
public class ProgramActionTest {

	private static MockHttpServletRequest request(String name, String value) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter(name, value);
		return request;
	}

	private static String verify(ProgramAction action, String code) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		action.vertyCode(null, null, request("text", code), response);
		return response.getContentAsString().trim();
	}

	@Test
	public void codesAreAddedUnderTheirParentFoundByCodeAndDeleted() throws Exception {
		DriverManagerDataSource ds = new DriverManagerDataSource("stubs.oracle.OracleStubDriver",
				"jdbc:oraclestub:mem:program;DB_CLOSE_DELAY=-1", "sa", "");
		JdbcTemplate db = new JdbcTemplate(ds);
		db.execute("create table t_pubprogram (itemid number(10), code varchar2(30), name varchar2(60),"
				+ " superitemid number(10), isleaf number(1), levelno number(2), startdate date)");
		db.execute("insert into t_dicelement (elementcode, name, tablecode) values ('PROGRAM', 'program', 'T_PUBPROGRAM')");
		db.execute("insert into t_dictable (tablecode, keycolumn, codecolumn, namecolumn, supercolumn, isleafcolumn,"
				+ " levelnocolumn) values ('T_PUBPROGRAM', 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'ISLEAF', 'LEVELNO')");

		StaticApplicationContext ctx = new StaticApplicationContext();
		ctx.registerSingleton("ServiceFactory", ServiceFactory.class);
		MutablePropertyValues withDataSource = new MutablePropertyValues();
		withDataSource.addPropertyValue("dataSource", ds);
		ctx.registerSingleton("fasp.dic.dictionaryService", DictionaryService.class, withDataSource);
		ctx.registerSingleton("fasp.pa.paservice.paSeriviceBPO", PaServiceBPO.class, withDataSource);
		ctx.registerSingleton("app.util.AppUtil", AppUtil.class);
		ctx.registerSingleton("CommonBo", CommonBo.class);
		ctx.refresh();
		ProgramAction action = new ProgramAction();

		action.continue_ProgramAction(null, null,
				request("json", "[{\"code\":\"001\",\"name\":\"root\",\"startdate\":\"20240102\"}]"), null);
		action.continue_ProgramAction(null, null,
				request("json", "[{\"code\":\"00101\",\"name\":\"child\",\"superitemid\":\"1\"}]"), null);
		List rows = db.queryForList("select itemid, superitemid, isleaf, levelno, to_char(startdate,'yyyymmdd') startdate"
				+ " from t_pubprogram order by itemid");
		assertEquals("{ITEMID=1, SUPERITEMID=null, ISLEAF=0, LEVELNO=1, STARTDATE=20240102}", rows.get(0).toString());
		assertEquals("{ITEMID=2, SUPERITEMID=1, ISLEAF=1, LEVELNO=2, STARTDATE=null}", rows.get(1).toString());

		assertEquals("1", verify(action, "00101"));

		action.delete_ProgramAction(null, null, request("json", "[{\"itemid\":\"2\"}]"), new MockHttpServletResponse());
		assertEquals("", verify(action, "00101"));
		assertEquals(1, db.queryForInt("select count(*) from t_pubprogram"));
	}
}
