/*
 * Manages one static Quartz scheduler shared by every TimerManager instance. init obtains the
 * default scheduler, removes its registered job and trigger listeners, and reads enabled rows from
 * t_fcasquartzjobdetail. It builds a job object per row from its class name, schedules each
 * through scheduleJob(TimerJob), and finally starts the scheduler. Scheduling creates a scheduler
 * if none exists, and shutdown clears the field so the next call builds a fresh one. Jobs can be
 * scheduled before start but fire only after it.
 */
package com.zenmelin.framework.quartz;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.watch.database.DataBaseWatcherJob;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.jdbc.core.RowMapper;

public class TimerManager implements TimerManagerMBean {
   protected final static Logger logger = Logger.getLogger(TimerManager.class);
    protected static final String SCHEDULER_NAME = "EXSERVER";

    /**
     * Static, so all instances and calls share one scheduler. Null means it is not created yet or
     * has been shut down.
     */
    private static Scheduler scheduler = null;

    public TimerManager() {
        super();
    }

    /* (non-Javadoc)
	 * @see com.zenmelin.framework.quartz.TimerManagerMBean#getObjectName()
	 */
    public String getObjectName() {
        return "IntegrationServer.framework:name=Quartz";
    }

    /* (non-Javadoc)
	 * @see com.zenmelin.framework.quartz.TimerManagerMBean#init()
	 */
    public void init() {
        try {
            // An existing scheduler is kept, so running init again through restart reuses it
            // together with its scheduled jobs.
            if (scheduler == null) {
            	logger.debug("scheduler == null");
                scheduler = StdSchedulerFactory.getDefaultScheduler();
            }
           
        }
        catch (SchedulerException e) {
            // Without a scheduler nothing else can run, so init stops here and no jobs are loaded.
            logger.error("", e);
            return;
        }
        try {
            // getJobListenerNames returns job listener names, and each registered job listener is
            // removed. A failure is only logged and init continues.
            Set jobNames = scheduler.getJobListenerNames();
            if (jobNames != null) {
                Iterator it = jobNames.iterator();
                while (it.hasNext()) {
                   String jobName = it.next().toString();
                   scheduler.removeJobListener(jobName);                    
                }
            }
        }
        catch (SchedulerException ex) {
            logger.warn("删除定时器中的任务", ex);
        }
       
        try {
            Set names = scheduler.getTriggerListenerNames();
            if (names != null) {
                Iterator it = names.iterator();
                while (it.hasNext()) {
                   String name = it.next().toString();
                   scheduler.removeTriggerListener(name);                    
                }
            }
        }
        catch (SchedulerException ex) {
            logger.warn("删除定时器中的触发器", ex);
        }
       CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
		// Only rows with enable='1' are read. The row mapper yields null for a row whose class
		// cannot be built, so the list may hold nulls.
		List jobs = dao.query("select * from t_fcasquartzjobdetail t where t.enable='1'",
					new RowMapper() {

						public Object mapRow(ResultSet rs, int rowNum)
								throws SQLException {

							try {
								// JOBCLASS must name a class that the context class loader can
								// load, that has a public no-argument constructor and that extends
								// AbstractTimerJob. Otherwise the error is logged and the row maps
								// to null.
								AbstractTimerJob job = (AbstractTimerJob) Thread.currentThread().getContextClassLoader().loadClass(rs.getString("JOBCLASS")).newInstance();
								job.setCronExpression(rs.getString("CRONEXPRESSION"));
								job.setJobName(rs.getString("JOBNAME"));
								job.setGroupName(rs.getString("JOBGROUP"));
								return job;

							} catch (Exception e) {
								logger.error("构造服务调度器时出错", e);
							}
							return null;
						}

					});
		
		// Each job has its own try, so a null entry or a scheduling error is printed and the
		// remaining jobs are still scheduled.
		for(int i=0;i<jobs.size();i++)
		{
			try{
				TimerJob job = (TimerJob)jobs.get(i);
				if(logger.isDebugEnabled()){
					logger.debug("启动定时任务"+job.getJobName());
				}
				scheduleJob(job);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// Runs after scheduling. When the scheduler is already running, as after restart, start
		// only reports that.
		String m=start();
    	logger.debug(m);

    }

    /* (non-Javadoc)
	 * @see com.zenmelin.framework.quartz.TimerManagerMBean#pauseAll()
	 */
    public String pauseAll() {
        String msg = null;
        try {
            if (scheduler != null) {
                scheduler.pauseAll();
                msg = "pauseAll ok.";
            } else {
                msg = "no scheduler.";
            }
        }
        catch (SchedulerException e) {
            e.printStackTrace();
            msg = "pauseAll error:" + e.getMessage();
        }
        return msg;
    }

    /* (non-Javadoc)
	 * @see com.zenmelin.framework.quartz.TimerManagerMBean#restart()
	 */
    public void restart() {
        // Re-runs init against the existing scheduler. Listeners are removed again and every
        // enabled row goes to scheduleJob, which skips jobs that already hold a trigger of the
        // same name and group.
        init();
    }

    /* (non-Javadoc)
	 * @see com.zenmelin.framework.quartz.TimerManagerMBean#resumeAll()
	 */
    public String resumeAll() {
        String msg = null;
        try {
            if (scheduler != null) {
                scheduler.resumeAll();
                msg = "resumeAll ok.";
            } else {
                msg = "scheduler is not paused.";
            }
        }
        catch (SchedulerException e) {
            e.printStackTrace();
            msg = "resumeAll error:" + e.getMessage();
        }
        return msg;
    }

    /* (non-Javadoc)
	 * @see com.zenmelin.framework.quartz.TimerManagerMBean#scheduleJob(java.lang.String, java.lang.String, java.lang.String)
	 */
    public void scheduleJob(String tableName, String cron, String dataSourceID)
            throws Exception {
    	logger.debug("scheduler scheduleJob...");
    	logger.debug("tableName="+tableName+",cron="+cron+",dataSourceID="+dataSourceID);
        // Created lazily if init never ran or shutdown cleared the field. This path does not start
        // the new scheduler.
        if (scheduler == null) {
        	logger.debug("scheduler == null");
            SchedulerFactory sf = new StdSchedulerFactory();
            scheduler = sf.getScheduler();
        }
        // The job is named after the table, in group "dataWatcher", and is run by
        // DataBaseWatcherJob. The trigger uses the same name in group "DEFAULT".
        JobDetail jobDetail = new JobDetail(tableName, "dataWatcher", DataBaseWatcherJob.class);
        CronTrigger trigger = null;
        if (scheduler.getTrigger(tableName, "DEFAULT") != null) {
        	logger.debug("trigger已存在");
        	trigger = (CronTrigger) scheduler.getTrigger(tableName, "DEFAULT");
        } else {
        	logger.debug("创建trigger");
            trigger = new CronTrigger(tableName, "DEFAULT", tableName,
                                      "dataWatcher", cron);
            CronExpression cexp = new CronExpression(cron);
            trigger.setCronExpression(cexp);
        }
        jobDetail.setDescription(dataSourceID);
        // replace=true overwrites any earlier job detail, but a trigger is scheduled only when
        // none exists for the table. A new cron value for an already-watched table therefore does
        // not take effect.
        scheduler.addJob(jobDetail, true);
        if (scheduler.getTrigger(tableName, "DEFAULT") == null) {
            scheduler.scheduleJob(trigger);
        }
        logger.debug("scheduler scheduleJob done.");
    }

    public void scheduleJob(TimerJob job)
            throws Exception {
    	logger.debug("scheduler scheduleJob...");
    	logger.debug("JobName="+job.getJobName()+",cron="+job.getCronExpression());
        if (scheduler == null) {
        	logger.debug("scheduler == null");
            SchedulerFactory sf = new StdSchedulerFactory();
            scheduler = sf.getScheduler();
        }
        JobDetail jobDetail = null;
        CronTrigger trigger = null;
        
        // If the job exists and has a trigger whose name and group match the job's
        // (case-insensitively), nothing changes. An existing job without such a trigger is reused
        // as is, and the new job data is not copied into it.
        if (scheduler.getJobDetail(job.getJobName(), job.getGroupName()) != null){
        	logger.debug("jobDetail已存在");
        	jobDetail = scheduler.getJobDetail(job.getJobName(), job.getGroupName());
        	Trigger[] triggerArr=scheduler.getTriggersOfJob(job.getJobName(), job.getGroupName());
        	for(int i=0;triggerArr!=null&&i<triggerArr.length;i++){
        		if(triggerArr[i].getName().equalsIgnoreCase(job.getJobName())&&triggerArr[i].getGroup().equalsIgnoreCase(job.getGroupName())){
        			logger.debug("存在相同的，不再处理");
        			  logger.debug("scheduler scheduleJob done.");
        			return;
        		}
        	}
        }else {
        	logger.debug("创建jobDetail");
            // Quartz creates the running instance from the class, not from this object, so only
            // values copied into the data map reach execute.
            jobDetail = new JobDetail(job.getJobName(), job.getGroupName(), job.getClass());
            jobDetail.getJobDataMap().putAll(job.getJobData());
        }

       if (scheduler.getTrigger(job.getJobName(), job.getGroupName()) != null) {
    	        	logger.debug("trigger已存在");
        	trigger = (CronTrigger) scheduler.getTrigger(job.getJobName(), job.getGroupName());
        } else {
        	logger.debug("创建trigger");
            // The trigger shares the job's name and group and receives the same job data.
            trigger = new CronTrigger(job.getJobName(), job.getGroupName(), job.getJobName(),
            		job.getGroupName(), job.getCronExpression());
           	trigger.getJobDataMap().putAll(job.getJobData());
        }
        // The job is stored, replacing any earlier detail, before the trigger that refers to it is
        // scheduled.
        scheduler.addJob(jobDetail, true);
      	scheduler.scheduleJob(trigger);      
    	logger.debug("scheduler scheduleJob done.");

    }

    /* (non-Javadoc)
	 * @see com.zenmelin.framework.quartz.TimerManagerMBean#shutdown()
	 */
    public String shutdown() {
        String msg = null;
        try {
            if (scheduler != null && !scheduler.isShutdown()) {
                scheduler.shutdown();
                // A Quartz scheduler cannot be restarted after shutdown, so the field is cleared
                // and the next init or scheduleJob creates a new one.
                scheduler = null;
                msg = "shutdown ok.";
            } else {
                msg = "scheduler is already shutdown.";
            }
        }
        catch (SchedulerException e) {
            e.printStackTrace();
            msg = "shutdown error:" + e.getMessage();
        }
        return msg;
    }

    /* (non-Javadoc)
	 * @see com.zenmelin.framework.quartz.TimerManagerMBean#start()
	 */
    public String start() {
        String msg = null;
        try {
            // Starts only a scheduler that exists and has not been started. Otherwise the message
            // reports it as already started.
            if (scheduler != null && !scheduler.isStarted()) {
                scheduler.start();
                msg = "scheduler start ok.";
            } else {
                msg = "scheduler is already started.";
            }
        }
        catch (SchedulerException e) {
            e.printStackTrace();
            msg = "scheduler start error:" + e.getMessage();
        }
        return msg;
    }
    public void unload(String jobName,String jobGroupName){
		try {
			// Quartz deleteJob also removes the job's triggers. Errors are only printed, and with
			// no scheduler nothing happens.
			if (scheduler != null) scheduler.deleteJob(jobName, jobGroupName);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
    }

}
