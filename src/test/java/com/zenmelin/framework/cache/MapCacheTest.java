/*
 * Counts loadObject calls on a MapCache of size 2 to show that keys match without regard to case
 * and that the map is capped at its size.
 */
package com.zenmelin.framework.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapCacheTest {

	@Test
	public void loadsAMissOnceIgnoringCaseAndKeepsAtMostItsSize() {
		final int[] loads = {0};
		MapCache cache = new MapCache(2) {
			protected Object loadObject(Object key) {
				loads[0]++;
				return "v" + key;
			}
		};
		assertEquals("va", cache.get("a"));
		// "A" hits the entry loaded for "a"; after b and c, three loads have run and only two
		// entries remain.
		assertEquals("va", cache.get("A"));
		assertEquals(1, loads[0]);
		cache.get("b");
		cache.get("c");
		assertEquals(3, loads[0]);
		assertEquals(2, cache.size());
	}
}
