/*
 * Checks that CacheManager hands out one Cache per name and that entries put into it can be read
 * back and removed, on the stub database whose T_PORTALSYSCACHE table supplies the cache settings.
 */
package com.zenmelin.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zenmelin.framework.datasource.InitSystemDataSourceAdapter;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class CacheManagerTest {

	@Test
	public void aNamedCacheKeepsItsEntriesUntilRemoved() throws Exception {
		new InitSystemDataSourceAdapter().setDatasource(new DriverManagerDataSource(
				"stubs.oracle.OracleStubDriver", "jdbc:oraclestub:mem:cachemanager;DB_CLOSE_DELAY=-1", "sa", ""));
		// a name without its own row of T_PORTALSYSCACHE takes the default row's settings
		Cache cache = CacheManager.getCache("programs");
		// The second lookup returns the same instance, so entries put through one reference are
		// seen through the other.
		assertSame(cache, CacheManager.getCache("programs"));
		assertNull(cache.getFromCache("001"));
		cache.putInCache("001", "基本建设项目");
		assertEquals("基本建设项目", cache.getFromCache("001"));
		cache.removeEntry("001");
		assertNull(cache.getFromCache("001"));
	}
}
