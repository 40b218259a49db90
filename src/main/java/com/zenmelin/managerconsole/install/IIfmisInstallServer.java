package com.zenmelin.managerconsole.install;

/**
 * ifmis框架版本服务
 *
 */

public interface IIfmisInstallServer{
}
