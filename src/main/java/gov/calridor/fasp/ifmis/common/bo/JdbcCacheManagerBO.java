/*
 * Loads the shared startup caches by switching the current data source in turn and calling
 * initCache on every loader in initlist. init picks one of two paths from the deploy-mode flag.
 * One path walks each data source name as a year with no gov. The other reads gov/year rows,
 * builds the "acctyear;govid" to data-source map published through MultiDataSource.setGovs, and
 * loads caches only when loadCacheOnStartup is 1. Both paths end by calling
 * MultiDataSource.resetYear, so the static current selection does not stay on the last data
 * source.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ifmis.common.dao.CommonJdbcDAOSupport;
import gov.calridor.fasp.sec.datasource.GovYearDTO;
import gov.calridor.framework.cache.ICacheManagerDAO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 公共数据缓存管理
 */
public class JdbcCacheManagerBO {

	private MultiDataSource datasource;
	private ICacheManagerDAO cacheManagerDAO;
	/**
	 * Cache loaders run in list order; each element must be a CommonJdbcDAOSupport or the cast
	 * throws ClassCastException.
	 */
	private List initlist;

	private void cachePrepared() throws AppException {
		if (CollectionUtils.isEmpty(initlist)) {
			return;
		}
		Iterator iter = initlist.iterator();
		while (iter.hasNext()) {
			CommonJdbcDAOSupport element = (CommonJdbcDAOSupport) iter.next();
			element.initCache();
		}
	}
	/**
	 * @return Returns the cacheManagerDAO.
	 */
	public ICacheManagerDAO getCacheManagerDAO() {
		return cacheManagerDAO;
	}

	/**
	 * @return Returns the datasource.
	 */
	public MultiDataSource getDatasource() {
		return datasource;
	}

	/**
	 * @return Returns the initlist.
	 */
	public List getInitlist() {
		return initlist;
	}

	/**
	 * Must run after the setters have injected the collaborators, since both paths read datasource
	 * and initlist.
	 */
	public void init() throws AppException {
		if (Globals.isMultiDataSourceDeployMode()) {
			//多帐套部署信息
			singerGovDatasource();
		}else{
			multiDatasourcePrepared();

		}
	}
	private void multiDatasourcePrepared() throws AppException {
		Map govmap = new HashMap();
		Map namemap = new HashMap();
		Object[] names = datasource.getDataSourceNames();
		for (int i = 0; i < names.length; i++) {
			String ds = (String) names[i];
			List govs = cacheManagerDAO.findGovYear();
			Iterator iterator = govs.iterator();
			while (iterator.hasNext()) {
				GovYearDTO govYear = (GovYearDTO) iterator.next();
				// For acctyear 2020 and govid 5 the key is "2020;5"; if the same pair comes back
				// for a later data source name, put replaces the value, so the last name wins.
				String key = new StringBuffer().append(govYear.getAcctyear())
						.append(";").append(govYear.getGovid()).toString();
				govmap.put(key, ds);
				// The current data source is set before initCache so each loader reads from this
				// gov/year's data source.
				MultiDataSource.setCurrentDS(govYear.getAcctyear(),govYear.getGovid(),ds);
				//			初始化站点时
				govmap.put("names", namemap);
				MultiDataSource.setGovs(govmap);
				if(Globals.loadCacheOnStartup == 1){
					// An empty initlist skips cache loading for this gov/year and moves on.
					if (CollectionUtils.isEmpty(initlist)) {
						continue;
					}
					Iterator iter = initlist.iterator();
					while (iter.hasNext()) {
						CommonJdbcDAOSupport element = (CommonJdbcDAOSupport) iter.next();
						element.initCache();
					}
				}
			}

		}
		MultiDataSource.resetYear();
		govmap.put("names", namemap);
		MultiDataSource.setGovs(govmap);
	}
	/**
	 * @param cacheManagerDAO
	 *            The cacheManagerDAO to set.
	 */
	public void setCacheManagerDAO(ICacheManagerDAO cacheManagerDAO) {
		this.cacheManagerDAO = cacheManagerDAO;
	}

	/**
	 * @param datasource
	 *            The datasource to set.
	 */
	public void setDatasource(MultiDataSource datasource) {
		this.datasource = datasource;
	}

	/**
	 * @param initlist
	 *            The initlist to set.
	 */
	public void setInitlist(List initlist) {
		this.initlist = initlist;
	}
	
	private void singerGovDatasource(){
		// With no loaders nothing is switched, so the current data source is left as it was.
		if(initlist==null || initlist.isEmpty()){
			return;
		}
		try {
			Object[] names = datasource.getDataSourceNames();
			for (int i = 0; i < names.length; i++) {
				String year = (String) names[i];
					// Each data source name is treated as the year key, with 0 passed for acctyear
					// and govid.
					MultiDataSource.setCurrentDS(0,0,year);
					MultiDataSource.setLoginDS(year);
					Iterator iter = initlist.iterator();
					while (iter.hasNext()) {
						CommonJdbcDAOSupport element = (CommonJdbcDAOSupport) iter.next();
						element.initCache();
					}
				}
			MultiDataSource.resetYear();
		} catch (AppException e) {
			e.printStackTrace();
			// A failing loader stops the loop and surfaces as an unchecked exception; the finally
			// block still resets the year.
			throw new RuntimeException(e);
		} finally {
			MultiDataSource.resetYear();
		}

	}

}
