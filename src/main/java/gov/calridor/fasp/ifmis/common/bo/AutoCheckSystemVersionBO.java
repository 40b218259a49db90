/*
 * Checks one system's recorded upgrade against its version-<code>.properties file and the database
 * version log. init is the entry point and needs the DAO and code set first. It resolves the
 * system name, checks every historical version listed under "all", then checks the latest under
 * "version", and finally hands all collected discrepancy entries to the DAO in one insert.
 * Versions are compared after getUnitVerLen normalisation, and each version that matches also has
 * its declared dependencies checked. Findings accumulate in checklogs, which this class never
 * clears, so repeated init calls on one instance pass earlier entries again.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.ifmis.common.ApplicationPropertiesReader;
import gov.calridor.fasp.ifmis.common.dao.AutoCheckSystemVersionDAO;
import gov.calridor.fasp.ifmis.common.dto.AutoCheckSystemVersionDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自动校验系统版本
 */
public class AutoCheckSystemVersionBO {
	protected Log logger = LogFactory.getLog(getClass());
	private AutoCheckSystemVersionDAO autoCheckSystemVersionDAO;
	private String code;
	private String versionKey = "version";
	private String hisVersionKey = "all";
	private List checklogs =  new ArrayList();
    /**
     * 检查版本号长度
     * @param version
     * @return
     */
    private boolean checkVersionLen(String version){
    	// Returns true only when the first four dot-separated parts are non-empty integers; extra
    	// parts are allowed. "1.2.3.4.5" passes, while "1.2.3" and "1..3.4" fail.
    	boolean lengthFlag = false;
    	if(version!=null){
			String [] versions = version.split("\\.");
			if(versions.length>=4){
				for(int i=0;i<4;i++){
					if(versions[i].equals("")){
						break;
					}else{
						try{
							Integer.parseInt(versions[i]);
						}catch(Exception ex){
							break;
						}
						if(i==3){
							lengthFlag = true;
						}
					}
				}
			}
		}
    	return lengthFlag;
    }
    /**
     * 比较依赖版本
     * @param code
     * @param name 系统名称
     * @param version 待检测版本号
     * @return
     */
	public boolean compareDependVersion(String code, String name,String version){
		// Returns true when at least one dependency of code at version has a matching log row,
		// even if others are missing. Each missing dependency adds a log entry, and with no
		// dependencies the result is false.
		boolean exsitFlag = false;
		List depends = autoCheckSystemVersionDAO.queryVersionDepend(code, version);
		for(int i=0,size= depends.size();i<size;i++){
			Map map = (Map)depends.get(i);
			String dependCode = map.get("DEPENDCODE").toString();
			String dependVersion = map.get("DEPENDVERSION").toString();
			List checkResults = autoCheckSystemVersionDAO.findVersionLogByCode(dependCode," and version ='"+dependVersion+"'");
			if(checkResults!=null&&checkResults.size()>0){
				exsitFlag = true;
			}else{
				setLogList(code,name,name+"版本"+version+"的依赖版本"+dependCode+":"+dependVersion+"未升级,版本升级存在问题!");
			}
		}
		return exsitFlag;
	}

	
	/**
	 * 比较配置文件中的历史版本列表和数据库版本记录是否一致
	 * @param code
	 * @param poroFile
	 * @param name
	 * @return
	 */
	private boolean compareHisVersionBycode(String code,String poroFile,String name){
		boolean checkFlag = false;
		String fileVersions = getFileVersionByCode(hisVersionKey,poroFile);
		if(fileVersions!=null){
			String [] fileVersionsTemp = fileVersions.split(",");
			// The blank condition selects every log row for the code.
			List dbVersionTemp = autoCheckSystemVersionDAO.findVersionLogByCode(code," ");
			if(dbVersionTemp!=null&&dbVersionTemp.size()>0){
				String [] dbdbVersionTemp = new String[dbVersionTemp.size()];
				int dbhisSize = dbVersionTemp.size();
				for(int t = 0;t<dbhisSize;t++){
					dbdbVersionTemp[t] = ((Map)dbVersionTemp.get(t)).get("VERSION").toString();
				}
			    int fileVersionSize = fileVersionsTemp.length;
			    for(int i=0;i<fileVersionSize;i++){
			    	// The flag is reset for each listed version, so the value returned reflects
			    	// only the last one in the file.
			    	checkFlag = false;
			    	for(int ii=0;ii<dbhisSize;ii++){
			    		if(getUnitVerLen(fileVersionsTemp[i]).equals(getUnitVerLen(dbdbVersionTemp[ii]))){
			    			checkFlag = true;
			    			break;
			    		}
			    	}
			    	if(!checkFlag)setLogList(code,name, name +"历史升级版本"+fileVersionsTemp[i]+"在数据库版本中不存在,版本升级存在问题!");
			    	if(checkFlag){
			    		compareDependVersion(code,name,fileVersionsTemp[i]);
			    	}
			    }
			}else{
				checkFlag = false;
				setLogList(code,name, name +"在数据库版本中不存在,和配置文件不一致,版本升级存在问题!");
			}
		}else{
			// A file without the "all" key skips the history check and counts as passing.
			checkFlag = true;
		}
		return checkFlag;
	}
	
	/**
	 * 比较配置文件中的最新版本号和数据库最新版本是否一致
	 * @param code
	 * @param poroFile
	 * @param name
	 * @return
	 */
	private boolean compareVersionByCode(String code,String poroFile,String name){
		// A missing "version" key passes with no log entry. An empty file or database value logs a
		// content warning but still returns true. Only a mismatch returns false and skips the
		// dependency check.
		boolean checkFlag = true;
		String fileVersion = getFileVersionByCode(versionKey,poroFile);
		if(fileVersion!=null){
			String dbVersion = getDBVersionByCode(code);
			if(fileVersion!=null&&!fileVersion.equals("")&&dbVersion!=null&&!dbVersion.equals("")){
			    if(!getUnitVerLen(fileVersion).equals(getUnitVerLen(dbVersion))){
			    	setLogList(code,name, name +"最新版本号和数据库版本不一致,"+name +"版本"+fileVersion+",数据库版本"+dbVersion+",版本升级存在问题!");
			    	checkFlag = false;
			    }
			    if(checkFlag){
			    	compareDependVersion(code,name,fileVersion);
			    }
			}else{
				setLogList(code,name, name +"版本属性文件无内容,请检查文件");
			}

		}
		return checkFlag;
	}
	public AutoCheckSystemVersionDAO getAutoCheckSystemVersionDAO() {
		return autoCheckSystemVersionDAO;
	}

	public String getCode() {
		return code;
	}
	
	/**
	 * 根据code 获取数据库中的最新版本
	 * @param code
	 * @return
	 */
	private String getDBVersionByCode(String code){
		List list = autoCheckSystemVersionDAO.findNewVersionByCode(code);
		if(list!=null&&list.size()>0){
			Map map = (Map)list.get(0);
			return String.valueOf(map.get("LATESTVERSION"));
		}
		return null;
	}
	/**
	 * 从版本属性文件读取指定键的值
	 * @param key
	 * @param poroFile
	 * @return
	 */
	private String getFileVersionByCode(String key,String poroFile){
		return ApplicationPropertiesReader.getValueOf(poroFile,key);
	}
	
	/**
	 * 根据code 获取系统名称
	 * @param code
	 * @return
	 */
	private String getSystemNameByCode(String code){
		List list = autoCheckSystemVersionDAO.findNewVersionByCode(code);
		if(list!=null&&list.size()>0){
			Map map = (Map)list.get(0);
			return String.valueOf(map.get("NAME"));
		}
		// Falls back to the code itself when the DAO returns no version row.
		return code;
	}
	/**
	 * 获取一个统一长度的版本字符串
	 * @param version
	 * @return
	 */
	private String getUnitVerLen(String version){
		// Joins the first four dot-separated parts with no separator, or all parts if there are
		// fewer. "1.2.10.3.7" gives "12103", "1.2" gives "12", and null gives an empty string.
		StringBuffer value = new StringBuffer();
		if(version!=null){
			String [] versions = version.split("\\.");
			if(versions.length<4){
				for(int i=0;i<versions.length;i++){
					value.append(versions[i]);
				}
				return value.toString();
			}
			for(int i=0;i<4;i++){
				value.append(versions[i]);
			}
		}
		return value.toString();
	}
	public void init(){
		String code = getCode();
		String name = getSystemNameByCode(code);
		compareHisVersionBycode(code,"version-"+ code +".properties",name);
		compareVersionByCode(code,"version-"+ code +".properties",name);
		autoCheckSystemVersionDAO.insertCheckSystemVersion(code,checklogs);
	}
	public void setAutoCheckSystemVersionDAO(
			AutoCheckSystemVersionDAO autoCheckSystemVersionDAO) {
		this.autoCheckSystemVersionDAO = autoCheckSystemVersionDAO;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * 存储校验日志
	 * @param code
	 * @param name
	 * @param remark
	 */
	private void setLogList(String code,String name,String remark){
		AutoCheckSystemVersionDTO dto = new AutoCheckSystemVersionDTO();
		// Each entry is stamped with today's date as yyyyMMdd and only buffered. Nothing is stored
		// until init inserts the list.
		dto.setCheckDate(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		dto.setCode(code);
		dto.setName(name);
		dto.setRemark(remark);
		checklogs.add(dto);
	}
}
