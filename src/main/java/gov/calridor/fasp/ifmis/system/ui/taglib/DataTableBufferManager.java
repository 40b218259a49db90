/*
 * Keeps DataTableBuffer instances reachable between requests in a static map from session id to
 * data id to buffer, and a background daemon thread sweeps out the idle ones. The synchronized
 * methods and the sweep all lock the class object, so registration, lookup, release and sweeping
 * never overlap. Adding, getting and releasing each first make sure the sweeper is running.
 */
package gov.calridor.fasp.ifmis.system.ui.taglib;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Registry of the data table buffers, keyed by session id and data id.
 */
public class DataTableBufferManager {

    /**
     * Maps each session id to a map of data id to buffer; a session's entry is dropped once its
     * last buffer is released.
     */
    private static HashMap _context = new HashMap();

    /**
     * Maximum number of rows sent per read.
     */
    private static int READ_MAX_LINE = 10000;

    /**
     * This instance is never started itself; because an unstarted thread is not alive, the first
     * initAngel call replaces it and starts the replacement.
     */
    private static Angel angel = new Angel();

    /**
     * Idle limit in milliseconds (100 s). With the 60 s sweep interval, an idle buffer is released
     * roughly 100 to 160 s after its last read.
     */
    private static int TIMEOUT = 100000;

    private static void initAngel() {
	if (angel == null) {
	    angel = new Angel();
	    angel.start();
	} else if (!angel.isAlive()) {
	    angel = new Angel();
	    angel.start();
	}
    }

    public static synchronized void addBuffer(DataTableBuffer buffer) {
	initAngel();

	String sessinid = buffer.getSessionId();
	Map config = (Map) _context.get(sessinid);

	if (config == null) {
	    config = new HashMap();
	    _context.put(sessinid, config);
	}

	config.put(buffer.getDataId(), buffer);
    }

    public static synchronized DataTableBuffer getBuffer(String sessinid, String dataid) {
	initAngel();
	Map config = (Map) _context.get(sessinid);
	if (config == null) {
	    return null;
	}

	return (DataTableBuffer) config.get(dataid);
    }

    public static int getBufferReadLimit() {
	return READ_MAX_LINE;
    }

    public static void setBufferReadLimit(int readline) {
	READ_MAX_LINE = readline;
    }

    public static synchronized void release(DataTableBuffer buffer) {
	initAngel();

	String sessinid = buffer.getSessionId();
	Map config = (Map) _context.get(sessinid);
	if (config == null) {
	    return;
	}

	config.remove(buffer.getDataId());

	if (config.size() == 0) {
	    _context.remove(sessinid);
	}

    }

    /**
     * Daemon thread that releases buffers idle longer than the timeout.
     */
    static class Angel extends Thread {
	private static org.apache.commons.logging.Log loggger = LogFactory
		.getLog(Angel.class);

	public Angel() {
	    setDaemon(true);
	}

	public void run() {
	    while (true) {

		synchronized (DataTableBufferManager.class) {
		// Keys and buffers are copied to arrays first because release removes entries from these
		// maps inside the loop. Calling release here does not block, since the thread already
		// holds the same class monitor.
		Object[] sessionids = _context.keySet().toArray();
		for (int i = 0; i < sessionids.length; i++) {
		    String sessionid = (String) sessionids[i];
		    Map config = (Map) _context.get(sessionid);
		    if (config == null) {
			continue;
		    } else {
			Object[] buffers = config.values().toArray();
			for (int j = 0; j < buffers.length; j++) {
			    DataTableBuffer buffer = (DataTableBuffer) buffers[j];
			    if (buffer == null) {
				continue;
			    } else {
				if (buffer.getIdlesse() > TIMEOUT) {
				    release(buffer);
				}
			    }
			}
		    }
		}
		}

		try {
		    sleep(60000);
		} catch (Exception ex) {
		    loggger.error(
			    " DataTable\u6e05\u7406\u7ebf\u7a0b\u5f02\u5e38\uff0c\u8bf7\u7ba1\u7406\u5458\u68c0\u67e5\uff01", ex);
		}
	    }
	}
    }

}
