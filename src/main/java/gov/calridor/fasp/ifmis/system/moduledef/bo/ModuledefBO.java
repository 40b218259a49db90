/*
 * Builds the module-definition XML by converting every row returned by findVouMain to a
 * MoudelInfo, serializing the list, signing that text with the private key from
 * GenX509CertFactory, and then serializing again with the signature appended.
 */
package gov.calridor.fasp.ifmis.system.moduledef.bo;

import gov.calridor.fasp.ifmis.struts.bo.BaseBO;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.system.license.util.GenX509CertFactory;
import gov.calridor.fasp.ifmis.system.license.util.IGenX509Cert;
import gov.calridor.fasp.ifmis.system.license.util.MoudelInfo;
import gov.calridor.fasp.ifmis.system.license.util.PersistenceService;
import gov.calridor.fasp.ifmis.system.license.util.RSAUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 模块定义BO.
 * 
 */
public class ModuledefBO extends BaseBO {

	/**
	 * 生成带签名的模块定义XML.
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String getXmlString() throws Exception {

		List al = findVouMain("1=1");

		/**
		 * 将模块定义信息写入xml
		 * 
		 */
		List moudelinfos = new LinkedList();

		// 将列表总所有模块信息转换为List
		for (Iterator iterator = al.iterator(); iterator.hasNext();) {

			DynamicMainDTO module = (DynamicMainDTO) iterator.next();
			// 将模块信息添加到List中，按照xml的标准转换为
			moudelinfos.add(module.toDTOBean(MoudelInfo.class));
		}

		// 将模块定义信息对象写入XML
		byte[] mbuf = PersistenceService.store2ByteArray(moudelinfos);
		String mbufstr = new String(mbuf, 0, mbuf.length, "UTF-8");
		// 为模块信息文件添加签名
		IGenX509Cert gcert = GenX509CertFactory.getGenX509Cert();
		// The signature covers the list of n modules alone, while the final XML holds n+1
		// elements, so checking it means removing the last element and re-serializing the rest.
		moudelinfos.add(RSAUtil.sign(gcert.getPrivateKey(), mbufstr));
		// 将模块定义信息对象写入XML
		mbuf = PersistenceService.store2ByteArray(moudelinfos);
		mbufstr = new String(mbuf, 0, mbuf.length, "UTF-8");
		return mbufstr;
	}

}
