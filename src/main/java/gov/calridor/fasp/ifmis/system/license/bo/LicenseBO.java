/*
 * Builds a license certificate from a stored license record. It looks up the record by the
 * selected ids and composes an X.500 distinguished name from its fields. It collects module codes
 * from the module definition table, adding a test marker on request, and passes them with the
 * dates, MAC address and password to LicenseManager. The create, modify and delete save hooks
 * inherited from BaseBO pass their lists through unchanged.
 */
package gov.calridor.fasp.ifmis.system.license.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.struts.bo.BaseBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.system.license.util.LicenseManager;
import gov.calridor.fasp.ifmis.system.license.util.MoudelInfo;
import gov.calridor.fasp.ifmis.system.moduledef.bo.ModuledefBO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LicenseBO extends BaseBO{
    
    /**
     * Returns null when no record matches selectedbillids; when several match, only the first is
     * used.
     */
    public byte[] createCert(String selectedbillids,String macaddress,String password,boolean isTest) throws Exception{
        List vouList = findVou(selectedbillids);
        
        if(vouList!=null&&vouList.size()>0){
            
            DynamicMainDTO vo = (DynamicMainDTO)vouList.get(0);
            
            LicenseManager licenseManager = new LicenseManager();
            // OU and C are fixed text, while CN, O, L and S come from the record's name, org,
            // address and city values.
            String x500name = "CN="+vo.get("name")+",OU=信息中心,O="+vo.get("org")+",L="+vo.get("address")
                    +",S="+vo.get("city")+",C=中国";
            List moudelinfos = new LinkedList();
            DateUtil bdUtil = new DateUtil();
            Date bdate =  bdUtil.parseString2Date((String)vo.get("begindate"));
            Date edate =  bdUtil.parseString2Date((String)vo.get("enddate"));
            // The module BO's entity bean is pointed at table T_SYSMOUDELINFO before findVou is
            // called on it.
            ModuledefBO moudelBo = (ModuledefBO)FramestrutsFactory.getBean("system.MoudeldefBOTx");
            DynamicMainDTO dto = (DynamicMainDTO)moudelBo.getEntityBean();
            dto.setEntityTablename("T_SYSMOUDELINFO");
            moudelBo.setEntityBean(dto);
            
            String moudels = (String)vo.get("moudels");
            // A null or blank moudels value skips the lookup, leaving only the optional test
            // marker.
            if(moudels!=null&&moudels.trim().length()>0){
                List moudldtos = moudelBo.findVou(moudels);
                for(Iterator iterator = moudldtos.iterator(); iterator.hasNext();){
                    DynamicMainDTO moudledto = (DynamicMainDTO)iterator.next();
                    MoudelInfo moudelInfo = (MoudelInfo)moudledto.toDTOBean(MoudelInfo.class);
                    moudelInfo.setSpringcfgxml(null);
                    moudelInfo.setStrutscfgxml(null);
                    moudelInfo.setTilescfgxml(null);
                    moudelinfos.add(moudelInfo);
                }
            }
            if(isTest){
                MoudelInfo moudelInfo = new MoudelInfo();
                moudelInfo.setCode("isTestVersion");
                moudelInfo.setName("测试版证书");
                moudelinfos.add(moudelInfo);
            }
            // Joins codes with commas and no leading comma; for example, modules A and B with
            // isTest give "A,B,isTestVersion".
            String moudelstr = "";
            for(Iterator iterator = moudelinfos.iterator(); iterator.hasNext();){
                MoudelInfo moudelInfo = (MoudelInfo)iterator.next();
                moudelstr += (moudelstr.length()>0?",":"")+moudelInfo.getCode();
            }
            String license = licenseManager.generateLicense(password, moudelstr, x500name, bdate,edate,macaddress);
            // getBytes() without a charset encodes with the platform default.
            return license.getBytes();
        }
        return null;
    }
	/**
	 * Each save hook returns the list it receives, adding no work around create, modify or delete.
	 */
	@Override
	protected List createVouSaveBefore(List voulist) throws AppException {
		
		return voulist;
	}

	@Override
	protected List createVouSaveAfter(List voulist) throws AppException {
		
		return voulist;
	}

	@Override
	protected List modifyVouSaveBefore(List voulist) throws AppException {
		
		return voulist;
	}

	@Override
	protected List modifyVouSaveAfter(List voulist) throws AppException {
		
		return voulist;
	}

	@Override
	protected List deleteVouSaveBefore(List voulist) throws AppException {
		
		return voulist;
	}

	@Override
	protected List deleteVouSaveAfter(List voulist) throws AppException {
		
		return voulist;
	}

}
