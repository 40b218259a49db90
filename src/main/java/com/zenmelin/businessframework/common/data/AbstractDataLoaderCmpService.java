/*
 * Base for data-loader components. queryDataByTableName does a plain select-all over the named
 * table, the paging methods throw until a subclass overrides them, and queryData is left to
 * subclasses.
 */
package com.zenmelin.businessframework.common.data;

import com.zenmelin.framework.daosupport.CacheJdbcDaoSupport;
import com.zenmelin.framework.daosupport.JDBCDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import java.util.List;
import java.util.Map;

public abstract class AbstractDataLoaderCmpService extends AbstractComponentService implements DataLoaderService   {
    
    /**
     * The name is joined straight into the SQL because table names cannot be bound as parameters;
     * rows come from CacheJdbcDaoSupport's dao.
     */
    public RecordSet queryDataByTableName(String tablename) throws Exception {
        JDBCDaoSupport dao =CacheJdbcDaoSupport.instanceDao();
        List l = dao.queryForList("select * from "+tablename);
        return new RecordSet(l,false);
    }
    public Map getDataPageConfig(String name) throws Exception {
        throw new Exception("接口未实现");
    }
    public RecordSet queryDataByPage(String name, long page) throws Exception {
        throw new Exception("接口未实现");
    }

}
