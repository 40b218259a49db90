/*
 * Contract for install steps written as Java classes, each given a DataSource.
 */
package com.zenmelin.framework.install;

import javax.sql.DataSource;

/**
 * 执行java文件需要实现此接口,请注意:执行类内的结束操作关闭连接,谨防意外的事情发生.
 *
 */
public interface IJavaScript {

	public void execute(DataSource dataSource) throws Exception;

}
