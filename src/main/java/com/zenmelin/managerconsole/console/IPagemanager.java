package com.zenmelin.managerconsole.console;

/**
 * @description Pagemanager 是Console的Component接口定义
 */
public interface IPagemanager {
}
