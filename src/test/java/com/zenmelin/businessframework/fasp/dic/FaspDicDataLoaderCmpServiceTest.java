/*
 * Calls the fasp and ifmis dictionary loader components over RCP on the started test webapp and
 * compares their JSON replies. Both loaders must give the identical code list for BUSAGENCY. Error
 * replies come back as text that starts with error: and carries the component's message.
 */
package com.zenmelin.businessframework.fasp.dic;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.ifmis.common.IfmisWebapp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dictionary data loaders of /business/demo (fasp and ifmis) over RCP, on the demo element
 * BUSAGENCY.
 */
public class FaspDicDataLoaderCmpServiceTest {

	/**
	 * RCP addresses of the two loader components on the same page.
	 */
	private static final String FASP = "/business/demo/faspdicdataloader_713.rcp";

	private static final String IFMIS = "/business/demo/ifmisdicdataloader_714.rcp";

	@BeforeClass
	public static void start() throws Exception {
		IfmisWebapp.start();
	}

	@Test
	public void bothLoadersGiveTheCodesOfAnElementWithPinyinInitials() throws Exception {
		// 001001 has superitemid 1, the itemid of 001, so it sits below 001, while top-level
		// entries have a null superitemid.
		String codes = "[{\"superitemid\":null,\"itemid\":\"1\",\"code\":\"001\",\"pinyin\":\"CZJ\",\"name\":\"财政局\"},"
				+ "{\"superitemid\":\"1\",\"itemid\":\"2\",\"code\":\"001001\",\"pinyin\":\"YSK\",\"name\":\"预算科\"},"
				+ "{\"superitemid\":null,\"itemid\":\"3\",\"code\":\"002\",\"pinyin\":\"JYJ\",\"name\":\"教育局\"}]";
		assertEquals(codes, IfmisWebapp.text(IfmisWebapp.portal(null, FASP, new String[] {"method", "queryData", "paramjson", "[\"BUSAGENCY\"]"})));
		assertEquals(codes, IfmisWebapp.text(IfmisWebapp.portal(null, IFMIS, new String[] {"method", "queryData", "paramjson", "[\"BUSAGENCY\"]"})));
		// By table name the reply carries raw rows, counted by how often the CODE key occurs:
		// three.
		String rows = IfmisWebapp.text(IfmisWebapp.portal(null, FASP, new String[] {"method", "queryDataByTableName",
				"paramjson", "[\"t_busagency\"]"}));
		assertEquals(3, rows.split("\"CODE\"").length - 1);
		assertEquals("error:组件服务运行异常！\"000000:没有配置NOSUCH\"",
				IfmisWebapp.text(IfmisWebapp.portal(null, FASP, new String[] {"method", "queryData", "paramjson", "[\"NOSUCH\"]"})));
		// The ifmis loader does not implement getDataPageConfig and answers with an error.
		assertEquals("error:组件服务运行异常！\"接口未实现\"",
				IfmisWebapp.text(IfmisWebapp.portal(null, IFMIS, new String[] {"method", "getDataPageConfig", "paramjson", "[\"BUSAGENCY\"]"})));
	}
}
