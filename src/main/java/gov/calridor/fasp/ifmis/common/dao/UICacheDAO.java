/*
 * Gives a key-value cache (ICache) whose storage comes from the inherited getCache(); clear,
 * destroy, put, remove and update are passed to that storage unchanged. Reads go through get,
 * which waits while UIConfigCacheDAO's static isClearing flag is set. On a miss, get asks the
 * injected UIConfigCacheDAO to load that key and then reads once more.
 */
package gov.calridor.fasp.ifmis.common.dao;

import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.framework.cache.ICache;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UICacheDAO extends CommonJdbcDAOSupport implements ICache {
	/**
	 * Loader that get calls on a cache miss; it is set by the constructor or the setter.
	 */
	private UIConfigCacheDAO uIConfigCacheDAO;

	private static Log log = LogFactory.getLog(VoucherUtil.class);

	public UICacheDAO(UIConfigCacheDAO dao) {
		uIConfigCacheDAO = dao;
	}
  public void clear() {
    getCache().clear();
  }
  
  public void destroy() {
    getCache().destroy();
  }

  /**
   * Waits while the UI config cache is being cleared, then reads the key;
   * on a miss the config for the key is loaded and the read retried.
   */
  public synchronized Object get(String key) {
    Object returnObj = null;
    try{
    	// Polls every 100 ms until the clear ends; an interrupt stops the wait and the read goes
    	// ahead.
    	while(UIConfigCacheDAO.isClearing){
			Thread.sleep(100);
    	}
    }catch(InterruptedException ex){
	    log.error("等待UI读取错误"+ex.getMessage());
    }
    returnObj = getCache().get(key);
    if (returnObj == null) {
    	getUIConfigCacheDAO().loadConfigByKey(key);
    	returnObj = getCache().get(key);
	    if(returnObj == null)
	    {
	    	log.error("读取缓存主键{"+key+"}为空!");
	    }
    }
    
    return returnObj;
  }

	public UIConfigCacheDAO getUIConfigCacheDAO() {
		return uIConfigCacheDAO;
	}

	public void put(String key, Object value) {
		getCache().put(key, value);
	}

  public void remove(String key) {
    getCache().remove(key);
  }

	public void setUIConfigCacheDAO(UIConfigCacheDAO dao) {
		uIConfigCacheDAO = dao;
	}

	public void update(String key, Object value) {
		getCache().update(key,value);
	}

}
