/*
 * A case-insensitive map with a fixed maximum number of keys that loads missing values through the
 * subclass's loadObject. Values are stored wrapped in Entry objects that record when they were put
 * and how often they were read; get and values unwrap them, and each unwrap counts as a read. When
 * put adds a new key to a full map, removeLast evicts one entry chosen by age and read rate. Each
 * instance is appended to the static list returned by getAllCache.
 */
package com.zenmelin.framework.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public abstract class MapCache extends CaseInsensitiveMap {

	/**
	 * Maximum number of keys, which is distinct from size(), the count of stored keys.
	 */
	private int size = 3;
	private static final long LOCKTIME = 10;
	/**
	 * Counts evictions made by removeLast.
	 */
	private long remove_runtimes = 0;
	/**
	 * One lock per map, so loads of different keys also run one at a time.
	 */
	private Object loadLock = new Object();

	private static final List manager = new ArrayList();

	protected MapCache() {
		super();

		manager.add(this);
	}

	public MapCache(int size) {
		if (size < 1)
			throw new RuntimeException("MapCache 初始化失败，缓存对象数要大于0");

		this.size = size;

		manager.add(this);
	}

	/**
	 * Capacity equals the copied map's size, so the cache starts full and the next new key evicts
	 * one.
	 */
	public MapCache(Map map) {
		this.size = map.size();
		this.putAll(map);

		manager.add(this);
	}

	public static List getAllCache() {
		return manager;
	}

	/**
	 * 加载key对应的对象，缓存中没有时调用
	 * 
	 * @param key
	 * @throws Exception
	 */
	protected abstract Object loadObject(Object key) throws Exception;

	/**
	 * A null from loadObject is not stored, so the next get calls the loader again, and loader
	 * exceptions come back wrapped in RuntimeException.
	 */
	public Object get(Object key) {
		Entry e;
		synchronized (this) {
			e = (Entry) super.get(key);
		}

		if (e == null) {
			// 加锁，只让一个线程执行加载，其余线程等待后直接读取缓存
			synchronized (this.loadLock) {
				{
					synchronized (this) {
						e = (Entry) super.get(key);
					}

					if (e == null) {
						Object o = null;
						try {
							o = this.loadObject(key);

							if (o == null)
								return null;

							this.put(key, o);
						} catch (Exception e1) {
							throw new RuntimeException(e1);
						}
					}

				}
			}

			// The recursive call reads the stored Entry, so the returned value counts as one read.
			return get(key);
		} else {
			return e.getEntry();
		}
	}

	public void putAll(Map map) {
		// Keys already present count as new. Example: with capacity 3 and 2 keys held, adding 2
		// gives 4 > 3 and throws, reporting 1 free.
		if (map.size() + this.size() > this.size) {
			throw new RuntimeException("没有足够的空间保存对象，剩余空间" + (this.size - this.size()) + "");
		}
		for (Iterator i = map.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			put(key, map.get(key));
		}
	}

	/**
	 * Replacing an existing key never evicts, but it does create a fresh Entry, which restarts the
	 * key's age and read count.
	 */
	public synchronized Object put(Object key, Object value) {
		Entry entry = new Entry(value);

		if (super.containsKey(key) == false) {
			// 只针对新增key情况
			if (super.size() >= this.size) {
				this.removeLast();
			}

		}

		Object old = super.put(key, entry);

		if (old == null)
			return null;
		else
			return ((Entry) old).getEntry();

	}

	private void removeLast() {
		Entry remove = null;
		Object removeKey = null;

		remove_runtimes++;

		// The candidate is replaced while isBusy holds and the other entry is older than LOCKTIME.
		// Example: A read 2 times in 100 ms (0.02) against B read once in 100 ms (0.01) evicts B.
		for (Iterator i = keySet().iterator(); i.hasNext();) {
			Object key = i.next();

			Entry e = (Entry) super.get(key);

			if (remove == null) {
				remove = e;
				removeKey = key;
			} else {
				if (remove.isBusy(e) && System.currentTimeMillis() - e.getStartTime() > LOCKTIME) {
					remove = e;
					removeKey = key;
				}
			}

		}

		super.remove(removeKey);
	}

	public Collection values() {

		// Each getEntry call counts as a read, so listing values raises every entry's busy value.
		Collection c = new LinkedList();

		for (Iterator i = super.values().iterator(); i.hasNext();) {
			Entry e = (Entry) i.next();

			if (e != null)
				c.add(e.getEntry());

		}

		return c;
	}

	public class Entry {

		private Object v = null;
		private long startTime = 0;
		private long readTimes = 0;

		public Entry(Object v) {
			super();
			this.v = v;
			startTime = System.currentTimeMillis();
		}

		public Object getEntry() {
			readTimes++;
			return v;
		}

		/**
		 * Gives reads per millisecond since creation; at age 0 it returns Double.MAX_VALUE, so a
		 * brand-new entry ranks busiest.
		 */
		public double getBusyValue() {
			if ((System.currentTimeMillis() - startTime) <= 0)
				return Double.MAX_VALUE;
			else
				return ((double) readTimes / (System.currentTimeMillis() - startTime));
		}

		public long getStartTime() {
			return startTime;
		}

		/**
		 * True means this entry is kept in preference to e, because it is at most 10 ms old or is
		 * read faster.
		 */
		public boolean isBusy(Entry e) {
			// 10毫秒之内不会被删除
			long l = System.currentTimeMillis() - this.startTime;

			if (l <= LOCKTIME)
				return true;

			if (this.getBusyValue() > e.getBusyValue())
				return true;

			return false;
		}

		public String toString() {
			return v.toString();
		}

	}

	/**
	 * Uses the default capacity 3, so the fourth and fifth puts each evict a key and the program
	 * prints 2. All entries are under 10 ms old, so each eviction removes the first key iterated.
	 */
	public static void main(String[] arg) {

		MapCache m = new MapCache() {
			public Object loadObject(Object key) throws Exception {
				return null;
			}
		};

		m.put("aaa", "111");
		m.put("aaa1", "111");
		m.put("aaa2", "111");
		m.put("aaa3", "111");
		m.put("aaa4", "111");
		System.out.println(m.remove_runtimes);
		System.out.println(m);
	}

}
