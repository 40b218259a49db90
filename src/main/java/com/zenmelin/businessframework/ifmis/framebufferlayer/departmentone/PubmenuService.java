package com.zenmelin.businessframework.ifmis.framebufferlayer.departmentone;

import com.zenmelin.businessframework.common.pubmenu.PubMenuService;

/**
* @class PubmenuService
* @explain 公共菜单service类
*/
public class PubmenuService extends PubMenuService {

}
