/*
 * Tracks remote calls and publishes configured services over Burlap and Hessian exporters. A
 * caller starts a RemoteLogger per request with starLog, which stores it in a table keyed by the
 * current thread. It ends the call with endLog, which fills in the running time, saves the record,
 * drops the thread entry and adds the outcome to counters guarded by _count_lock. init reads
 * service rows from the database, builds a ServiceModule for each and registers it by URL.
 * getServiceExporter later picks the module by request URI and then the exporter by protocol name.
 * All counters and tables are static, so every instance shares them.
 */
package com.zenmelin.framework.remoting;

import com.zenmelin.framework.SystemConfig;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.datasource.NotInitSystemDataSourceException;
import com.zenmelin.framework.interceptor.ServiceConnector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.web.servlet.mvc.Controller;

public class RemoteService implements RemoteServiceMBean
{

	/**
	 * Static, so it is shared by all instances; reset puts it back to the Burlap name.
	 */
	private static String defaultProtocol = PROTOCOL_BURLAPSERVICE;

	/**
	 * Maps each request thread to its RemoteLogger between starLog and endLog; getCurrentLogger
	 * returns null for a thread with no entry.
	 */
	private final static Hashtable _remoteLoggerContext = new Hashtable();

	private static Logger logger = Logger.getLogger(RemoteService.class);

	/**
	 * Counts started calls, including those started implicitly by getRemoteLogger, while the
	 * success and failure counters count only calls that reached endLog.
	 */
	private static long remoteCallCount = 0;

	private static long succeeRemoteCallCount = 0;

	private static long failRemoteCallCount = 0;

	private static long requestDataAmount = 0;

	private static long responseDataAmount = 0;

	private static int module = RemoteServiceMBean.MODULE_DEBUG;

	/**
	 * Service modules keyed by URL; a later row with the same URL replaces the earlier one, and
	 * reset reuses this table without clearing it.
	 */
	private static Hashtable serviceExporters = new Hashtable();

	private static Object _count_lock = new Object();

	public String getDefaultProtocol()
	{
		return defaultProtocol;
	}

	public long getFailRemoteCallCount()
	{
		return failRemoteCallCount;
	}

	public long getRemoteCallCount()
	{
		return remoteCallCount;
	}

	public long getRequestDataAmount()
	{
		return requestDataAmount;
	}

	public long getResponseDataAmount()
	{
		return responseDataAmount;
	}

	public long getSucceeRemoteCallCount()
	{
		return succeeRemoteCallCount;
	}

	public void setDefautlProtocol(String protocol)
	{
		defaultProtocol = protocol;
	}

	public static RemoteLogger starLog(HttpServletRequest req, HttpServletResponse resp)
	{
		long callId;
		// Increment and read happen under one lock so each call gets a distinct id: the first call
		// after startup or reset gets 1, the next 2.
		synchronized (_count_lock)
		{
			remoteCallCount += 1;
			callId = remoteCallCount;
		}

		RemoteLogger remotelogger = new RemoteLogger(callId);
		// The thread entry lets later code on the same thread find this logger without passing it
		// around.
		_remoteLoggerContext.put(Thread.currentThread(), remotelogger);
		remotelogger.setProtocol(req.getHeader("RemoteExporter"));
		remotelogger.setStartCallTime(new Date());
		remotelogger.setUrl(req.getRequestURI());
		String contentLength = req.getHeader("content-length");
		// A missing content-length header counts as 0 bytes; a non-numeric one makes
		// Long.parseLong throw NumberFormatException.
		remotelogger.setRequestStreamCount(contentLength == null ? 0 : Long.parseLong(contentLength));
		remotelogger.setClientIp(req.getRemoteAddr());

		return remotelogger;
	}

	public static RemoteLogger getRemoteLogger(HttpServletRequest req)
	{
		RemoteLogger logger = (RemoteLogger) _remoteLoggerContext.get(Thread.currentThread());

		// With no logger on this thread a new one is started; the response is passed as null,
		// which starLog never reads.
		if (logger == null)
			logger = starLog(req, null);
		return logger;
	}

	public static RemoteLogger getCurrentLogger()
	{
		return (RemoteLogger) _remoteLoggerContext.get(Thread.currentThread());
	}

	public void endLog(HttpServletRequest req, HttpServletResponse resp)
	{
		Date endtime = new Date();
		RemoteLogger remotelogger = getRemoteLogger(req);
		// Elapsed milliseconds, e.g. a start at 1000 and an end at 1250 give 250.
		remotelogger.setRunningTime(endtime.getTime() - remotelogger.getStartCallTime().getTime());
		remotelogger.setClientIp(req.getRemoteAddr());

		remotelogger.save();

		// Removed after saving so a later request on the same thread starts a fresh logger instead
		// of finding this one.
		_remoteLoggerContext.remove(Thread.currentThread());
		synchronized (_count_lock)
		{
			// Exactly one of the two counters grows per ended call, while the byte totals add the
			// logger's request and response counts.
			if (remotelogger.isSuccflag())
			{
				succeeRemoteCallCount += 1;
			} else
			{
				failRemoteCallCount += 1;
			}

			requestDataAmount += remotelogger.getRequestStreamCount();
			responseDataAmount += remotelogger.getResponseStreamCount();
		}

	}

	public String getObjectName()
	{
		return RemoteServiceMBean.ObjectName;
	}

	public void reset()
	{
		setDefautlProtocol(PROTOCOL_BURLAPSERVICE);
		remoteCallCount = 0;
		succeeRemoteCallCount = 0;
		failRemoteCallCount = 0;
		requestDataAmount = 0;
		responseDataAmount = 0;
		// init runs again, re-reading the service rows and re-registering each module into the
		// same table.
		init();
	}

	public void restart()
	{

		reset();
	}

	public void init()
	{
		try
		{
			CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
			// Only rows with type 0 for the configured province are loaded; the province value is
			// concatenated into the SQL text.
			List serverList = dao.query("select * from t_exsysmoduleinfo where type=0 and province ='"
					+ SystemConfig.getConfig("fasp_province") + "'", new RowMapper()
			{

				public Object mapRow(ResultSet rs, int rowNum) throws SQLException
				{
					ServiceModule module = new ServiceModule();
					module.setId(rs.getString("ID"));
					module.setName(rs.getString("NAME"));
					// Type is fixed to 0, matching the query filter, rather than read from the
					// row.
					module.setType(0);
					module.setClazz(rs.getString("CLASS"));
					module.setInterFace(rs.getString("INTERFACE"));
					module.setUrl(rs.getString("URL"));
					module.setRemark(rs.getString("REMARK"));
					return module;
				}
			});

			for (int i = 0; i < serverList.size(); i++)
			{
				ServiceModule module = (ServiceModule) serverList.get(i);
				// A module whose classes fail to load is still registered, but its exporters stay
				// null, so lookups for it return null.
				module.createService(this);
				serviceExporters.put(module.getUrl(), module);
			}
		} catch (NotInitSystemDataSourceException ex)
		{
			// An uninitialized data source is logged and rethrown, so the caller of init or reset
			// sees the failure.
			logger.info("系统尚未初始化，停止加载远程服务管理器", ex);
			throw ex;
		}
	}

	public Controller getServiceExporter(String protocol, String uri)
	{
		ServiceModule module = null;
		// Lookup is by request URI first; the protocol only picks the exporter within the module,
		// and an unknown URI yields null.
		module = (ServiceModule) serviceExporters.get(uri);
		if (module != null)
		{
			return module.getServiceExporter(protocol);
		}
		return null;
	}

	/**
	 * Holds the exporters built from one database row; as an inner class it uses the outer class's
	 * static logger.
	 */
	private class ServiceModule
	{
		String id = null;

		String name = null;

		int type = RemoteServiceMBean.MODULE_RELEASE;

		String clazz = null;

		String interFace = null;

		String url = null;

		String remark = null;

		HessServiceExporterEx hessian = null;

		HttpServiceExporterEx httpInvoker = null;

		BurlapServiceExporterEx burlap = null;

		JSONServiceExporterEx json = null;

		HttpEtlCsvExporterEx httpcsv = null;

		/**
		 * @return the clazz
		 */
		public String getClazz()
		{
			return clazz;
		}

		/**
		 * @param clazz
		 *            the clazz to set
		 */
		public void setClazz(String clazz)
		{
			this.clazz = clazz;
		}

		/**
		 * @return the id
		 */
		public String getId()
		{
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(String id)
		{
			this.id = id;
		}

		/**
		 * @return the interFace
		 */
		public String getInterFace()
		{
			return interFace;
		}

		/**
		 * @param interFace
		 *            the interFace to set
		 */
		public void setInterFace(String interFace)
		{
			this.interFace = interFace;
		}

		/**
		 * @return the name
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name)
		{
			this.name = name;
		}

		/**
		 * @return the remark
		 */
		public String getRemark()
		{
			return remark;
		}

		/**
		 * @param remark
		 *            the remark to set
		 */
		public void setRemark(String remark)
		{
			this.remark = remark;
		}

		/**
		 * @return the type
		 */
		public int getType()
		{
			return type;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(int type)
		{
			this.type = type;
		}

		/**
		 * @return the url
		 */
		public String getUrl()
		{
			return url;
		}

		/**
		 * @param url
		 *            the url to set
		 */
		public void setUrl(String url)
		{
			this.url = url;
		}

		public void createService(RemoteService remoteService)
		{
			Object service = null;

			Class serviceInterface = null;

			try
			{
				// Both classes load through the current thread's context class loader; newInstance
				// needs an accessible no-arg constructor on the implementation.
				service = Thread.currentThread().getContextClassLoader().loadClass(getClazz()).newInstance();
				serviceInterface = Thread.currentThread().getContextClassLoader().loadClass(getInterFace());
			} catch (Exception e)
			{
				logger.error("无法发布服务 " + getName(), e);
				// Any load or instantiation failure returns here with every exporter field still
				// null.
				return;
			}

			hessian = new HessServiceExporterEx();
			httpInvoker = new HttpServiceExporterEx();
			burlap = new BurlapServiceExporterEx();
			json = new JSONServiceExporterEx();
			httpcsv = new HttpEtlCsvExporterEx();
			ServiceConnector connector = new ServiceConnector(serviceInterface, service);
			connector.init(remoteService);
			// The exporters receive the object produced by ServiceConnector, initialized with this
			// RemoteService, rather than the raw instance.
			service = connector.getConnector();

			hessian.setService(service);
			burlap.setService(service);
			httpcsv.setService(service);
			hessian.setServiceInterface(serviceInterface);
			burlap.setServiceInterface(serviceInterface);
			// Only the Hessian and Burlap exporters get an interface and afterPropertiesSet; these
			// are the two that getServiceExporter can return.
			hessian.afterPropertiesSet();
			burlap.afterPropertiesSet();
		}

		public Controller getServiceExporter(String protocol)
		{
			// Protocol names are matched against the RemoteServiceMBean constants; any other name,
			// including null, logs an error and returns null.
			if (PROTOCOL_BURLAPSERVICE.equals(protocol))
			{
				return burlap;
			} else if (PROTOCOL_HESSIANSERVICE.equals(protocol))
			{
				return hessian;
			} else
			{
				logger.error("服务 " + getName() + "不支持协议 " + protocol);
			}
			return null;
		}

	}

	public int getModule()
	{
		return module;
	}

	public void setModule(int module)
	{
		// Assigns the static field, so every instance shares the mode.
		RemoteService.module = module;
	}

}
