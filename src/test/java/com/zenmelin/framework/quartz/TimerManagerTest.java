/*
 * Checks that TimerManager schedules only the enabled rows of t_fcasquartzjobdetail whose class is
 * an AbstractTimerJob. Three rows go in: an enabled counting job firing every second, the same job
 * disabled, and an enabled job of another kind. After restart the test waits for a run, unloads
 * the job, and asks the default Quartz scheduler which jobs exist.
 */
package com.zenmelin.framework.quartz;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.MBean.MBeanLoader;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;

import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * TimerManager scheduling the enabled jobs of t_fcasquartzjobdetail.
 */
public class TimerManagerTest {

	/** A job of the table, counting its runs. */
	public static class CountingJob extends AbstractTimerJob {
		/**
		 * Static because Quartz creates the job instance itself, so the count has to live on the
		 * class.
		 */
		static int runs = 0;

		public void execute(JobExecutionContext context) {
			runs++;
		}
	}

	@Test
	public void enabledJobOfTheTableFiresOnItsSchedule() throws Exception {
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:timer;DB_CLOSE_DELAY=-1", "sa", ""));
		CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		String insert = "insert into t_fcasquartzjobdetail (jobname, jobgroup, jobclass, cronexpression, enable) values (?,?,?,?,?)";
		dao.update(insert, new Object[] {"counting", "test", CountingJob.class.getName(), "0/1 * * * * ?", "1"});
		dao.update(insert, new Object[] {"disabled", "test", CountingJob.class.getName(), "0/1 * * * * ?", "0"});
		// a Quartz job that is no AbstractTimerJob is skipped, the others still start
		dao.update(insert, new Object[] {"import", "test",
				"gov.calridor.fasp.ifmis.system.importmod.importfromtable.job.AutoImpGLIncomingCtrlJob", "0/1 * * * * ?", "1"});

		TimerManager timers = (TimerManager) MBeanLoader.getMBean(TimerManager.class);
		timers.restart();
		// Polls for up to 40 × 100 ms, which is long enough for a one-second cron to fire.
		for (int i = 0; i < 40 && CountingJob.runs == 0; i++)
			Thread.sleep(100);
		// Unloading stops the every-second job so that it does not keep firing after the test.
		timers.unload("counting", "test");

		assertTrue(CountingJob.runs > 0);
		org.quartz.Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		assertNull(scheduler.getJobDetail("disabled", "test"));
		assertNull(scheduler.getJobDetail("import", "test"));
	}
}
