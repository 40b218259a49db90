/*
 * Logs each OSCache cache event at debug level after handing it to the inherited OSCache listener.
 * Each callback first calls the matching parent method, so the parent's own handling still runs.
 * It then writes the callback's name and the event's string form to this class's commons-logging
 * log. A cache uses this listener when its class name is listed in cache.event.listeners, which
 * CacheManager fills from the eventlisteners column.
 */
package com.zenmelin.framework.cache;

import com.opensymphony.oscache.base.events.CacheEntryEvent;
import com.opensymphony.oscache.base.events.CacheGroupEvent;
import com.opensymphony.oscache.base.events.CachePatternEvent;
import com.opensymphony.oscache.base.events.CachewideEvent;
import com.opensymphony.oscache.extra.CacheEntryEventListenerImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheEntryEventListenerImpl2 extends CacheEntryEventListenerImpl {
	/**
	 * A single static log is shared by all instances, and its messages appear only when debug is
	 * enabled for this class name.
	 */
	private static Log log = LogFactory
			.getLog(CacheEntryEventListenerImpl2.class);

	public void cacheEntryAdded(CacheEntryEvent event) {
		super.cacheEntryAdded(event);
		log.debug((new StringBuffer()).append("Debug: cacheEntryAdded(), event=").append(event).toString());
	}

	public void cacheEntryFlushed(CacheEntryEvent event) {
		super.cacheEntryFlushed(event);
		log.debug((new StringBuffer()).append("Debug: cacheEntryFlushed(), event=").append(event).toString());
	}

	public void cacheEntryRemoved(CacheEntryEvent event) {
		super.cacheEntryRemoved(event);
		log.debug((new StringBuffer()).append("Debug: cacheEntryRemoved(), event=").append(event).toString());
	}

	public void cacheEntryUpdated(CacheEntryEvent event) {
		super.cacheEntryUpdated(event);
		log.debug((new StringBuffer()).append("Debug: cacheEntryUpdated(), event=").append(event).toString());
	}

	public void cacheGroupFlushed(CacheGroupEvent event) {
		super.cacheGroupFlushed(event);
		log.debug((new StringBuffer()).append("Debug: cacheGroupFlushed(), event=").append(event).toString());
	}

	public void cachePatternFlushed(CachePatternEvent event) {
		super.cachePatternFlushed(event);
		log.debug((new StringBuffer()).append("Debug: cachePatternFlushed(), event=").append(event).toString());
	}

	public void cacheFlushed(CachewideEvent event) {
		super.cacheFlushed(event);
		log.debug((new StringBuffer()).append("Debug: cacheFlushed(), event=").append(event).toString());
	}
}
