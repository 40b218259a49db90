/*
 * Drives one watched table end to end on the shared in-memory application. It creates T_WORDER,
 * registers it in t_exwchtable, then makes inserts, updates and a delete while the watcher is
 * started and stopped, and compares the versioned rows of T_EXWORDER with the expected text. It
 * then adds two watchers, one of them stopped, schedules the table's timer job every second and
 * waits for the working watcher's event.
 */
package com.zenmelin.framework.watch.database;

import static org.junit.Assert.assertEquals;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.quartz.TimerManager;
import com.zenmelin.framework.watch.DataEvent;
import com.zenmelin.framework.watch.DataWatcher;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Data watching: DataBaseWatcherService builds the shadow table, sequences and trigger of each
 * enabled row of t_exwchtable; the trigger copies the rows that change into the shadow table; the
 * timer job of the table (TimerManager.scheduleJob) hands its event to the working watchers.
 */
public class DataBaseWatcherServiceTest {

	@Test
	public void changesReachTheShadowTableAndTheScheduledAlertReachesWorkingWatchers() throws Exception {
		IfmisWebapp.start();
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		dao.execute("create table T_WORDER(code varchar2(10), name varchar2(20), state varchar2(2))");
		// The registration row sets sync column STATE with value '1', NAME as exception column,
		// params a=1 and all three actions. It has to exist before getInstance on the next line.
		dao.update("insert into t_exwchtable (id, datasource, tablename, syncolumn, exceptioncolumns, params,"
				+ " wchconfig, syncolumvalue, enable) values (1, 'default', 'T_WORDER', 'STATE', 'NAME', 'a=1',"
				+ " ',insert,update,delete,', '1', 1)");
		DataBaseWatcherService service = DataBaseWatcherService.getInstance();

		dao.update("insert into T_WORDER values ('01', 'one', '1')");
		dao.update("insert into T_WORDER values ('02', 'two', '2')");
		dao.update("update T_WORDER set state = '1' where code = '02'");
		dao.update("update T_WORDER set name = 'uno' where code = '01'");
		dao.update("delete from T_WORDER where code = '01'");
		service.stopWatcher("1");
		dao.update("insert into T_WORDER values ('03', 'three', '1')");
		service.startWatcher("1");
		dao.update("insert into T_WORDER values ('04', 'four', '1')");
		service.stopWatcher("1");
		// a new service runs init again: the trigger is dropped and built anew, enabled
		new DataBaseWatcherService();
		dao.update("insert into T_WORDER values ('05', 'five', '1')");
		// Each entry is action, code, name and state, in id order among rows with a version. There
		// is no entry for the insert of 02 with state '2', for 03 inserted while stopped, or for
		// the delete of 01.
		assertEquals("0 01 one 1,1 02 two 1,2 01 uno 1,0 04 four 1,0 05 five 1", dao.getJdbcTemplate().queryForObject(
				"select listagg(action || ' ' || code || ' ' || name || ' ' || state, ',') within group (order by id)"
						+ " from T_EXWORDER where version is not null", String.class));

		final List events = Collections.synchronizedList(new ArrayList());
		// This watcher is stopped before it is added, so it must not be called. Its marker would
		// otherwise show up in events.
		DataWatcher stopped = new DataWatcher() {
			public void onDataChange(DataEvent event) {
				events.add("stopped");
			}
		};
		stopped.stop();
		service.addWatcher(stopped);
		service.addWatcher(new DataWatcher() {
			public void onDataChange(DataEvent event) {
				events.add(event.getOwner() + " " + event.getType() + " " + event.getParams("a"));
			}
		});
		TimerManager timers = (TimerManager) MBeanLoader.getMBean(TimerManager.class);
		// A Quartz cron expression that fires every second, well within the polling window below.
		timers.scheduleJob("T_WORDER", "* * * * * ?", "default");
		timers.start();
		// Polls at most 50 times at 100 ms, about five seconds, and ends at the first event. A
		// list still empty after that makes events.get(0) throw.
		for (int i = 0; i < 50 && events.isEmpty(); i++)
			Thread.sleep(100);
		// The job is unloaded before the assertion, so it stops firing whether or not the
		// assertion passes.
		timers.unload("T_WORDER", "dataWatcher");
		// Owner, event type and param a, whose 1 comes from the registration row's params 'a=1'.
		assertEquals("T_WORDER database 1", events.get(0));
	}
}
