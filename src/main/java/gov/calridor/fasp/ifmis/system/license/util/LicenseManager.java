/*
 * Issues and checks signed license strings and turns a verified license into the framework's
 * module configuration. Generation signs module data with a fresh key pair and embeds the matching
 * certificate in the license. Verification rebuilds that certificate, checks the subject signature
 * and validity dates, then decrypts the module data with the certificate's public key.
 * loadFrameConfigByLicense reads license.dat, resolves the licensed modules against the bundled
 * module catalog and builds maps of Spring, Struts, Tiles and main-menu entries. The result is
 * cached in the static configMap on the first getter call and shared by all instances, as are
 * isVerifyLicense and verifyMoudels.
 */
package gov.calridor.fasp.ifmis.system.license.util;

import gov.calridor.fasp.ifmis.struts.utils.ClassUtil;
import gov.calridor.fasp.ifmis.struts.utils.CommonDTOUtil;
import gov.calridor.fasp.ifmis.struts.utils.DTOManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.core.io.DefaultResourceLoader;

public class LicenseManager{
	/**
	 * Default subject: used when generating without an explicit subject, for plain verification,
	 * and as the fallback when no local network address verifies.
	 */
	private static String SUBJECT="ifmis license";
	/**
	 * Shared cache of the map built by loadFrameConfigByLicense; it stays null until the first
	 * getter call and is not reloaded afterwards.
	 */
	private static Map configMap=null;
	/**
	 * Becomes true only through getSpringXmlFiles or setVerifyLicense; until then getMainMenus
	 * returns an empty map.
	 */
	private static boolean isVerifyLicense=false;
	/**
	 * Collects every config entry name from the full module catalog, filled by setVerifyMoudels;
	 * only the keys are read, and the values are all "0".
	 */
	private static Map verifyMoudels=new HashMap();

	public LicenseManager() {
    }

	public IGenX509Cert getIGenX509Cert(){
		return  GenX509CertFactory.getGenX509Cert();
	}

	public String generateLicense(String password,Object moudelinfos,String x500name, Date bdate, Date edate) throws Exception{
		return generateLicense(password,moudelinfos,x500name,bdate,edate,SUBJECT);
	}

	/**
	 * The password must pass verifySign before any key is made. Each call creates a new key pair
	 * and embeds its certificate, Base64 encoded, in the license content, so verification takes
	 * the public key from the license itself.
	 */
	public String generateLicense(String password,Object moudelinfos,String x500name, Date bdate, Date edate, String subject)  throws Exception
	{
		IGenX509Cert gcert=getIGenX509Cert();
		if(!gcert.verifySign(password)){
			throw new LicenseException("生成证书的密码错误，请重试！");
		}
		KeyPair serverKeyPair=gcert.genKey(); // 生成服务器的密钥对
		Object certificate=gcert.getServerX509CertImpl(serverKeyPair,x500name,bdate, edate);  // 生成服务器的X509证书 服务器安装证书

		LicenseContent licenseContent = new LicenseContent();
		// The certificate object's class depends on the platform, so its encoded bytes are fetched
		// reflectively through getEncoded.
		byte[] cert=(byte[])ClassUtil.invokeMothod(certificate,"getEncoded");
		licenseContent.setCertificate(Base64.encodeBase64String(cert)); // 服务器安装证书
		licenseContent.setSubject(subject); // 安装证书到自己安装的服务器

		// Module data and content are signed with the new private key; verifyLicenseInfo later
		// decrypts the content with the matching public key from the embedded certificate.
		return RSAUtil.sign(moudelinfos ,licenseContent, serverKeyPair.getPrivate(),RSAUtil.getSignatureEngine());
	}

	/**
	 * The bytes use the platform default charset. A failure on close is printed, not thrown, while
	 * a failure on write still propagates.
	 */
	public void writeToFile(String license, String filename) throws IOException
    {
        File keyFile = new File(filename);
        OutputStream out = new FileOutputStream(keyFile);
        try
        {
            out.write(license.getBytes());
        }
        finally
        {
            try
            {
                out.close();
            }
            catch (IOException weDontCare)
            {
                weDontCare.printStackTrace();
            }
        }
    }

	protected byte[] loadLicenseKey(File keyFile) throws IOException
    {
		// Reads at most 1048576 bytes in one read call: a 3000000-byte file gives a 1048576-byte
		// buffer, so the rest is dropped.
		int size = Math.min((int) keyFile.length(), 1048576);
        byte[] b = new byte[size];
        InputStream in = new FileInputStream(keyFile);

        try
        {
            in.read(b);
        }
        finally
        {
            in.close();
        }
        return b;
    }

	/**
	 * Reads the stream in 1024-byte chunks until read returns 0 or -1, then closes it. It returns
	 * null instead of throwing if reading fails.
	 */
	protected byte[] loadLicenseKey(InputStream in) throws IOException
    {
        try
        {
			ByteArrayOutputStream bout = null;
			try{
				byte[] buffer=new byte[1024];
				bout = new ByteArrayOutputStream();
				int r=0;
				while((r = in.read(buffer)) > 0) {
					bout.write(buffer, 0, r);
				}
				return bout.toByteArray();
			}finally{
				if(null != in){
					in.close();
				}
				if(null != bout){
					bout.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;
    }

	public Object verifyLicenseInfo(String license) throws Exception
	{
		// getBytes turns the Base64 text into bytes with the default charset before decoding.
		return verifyLicenseInfo(license.getBytes(),SUBJECT);
	}

	/**
	 * Only the single address MacAddressUtil reports is tried as the subject;
	 * verifyLicenseInfoByMacAddresses tries every local address.
	 */
	public Object verifyLicenseInfoByMacAddr(String license) throws Exception
	{
		String macaddress=MacAddressUtil.getMacAddress();
		return verifyLicenseInfo(license.getBytes(),macaddress);
	}

	/**
	 * Steps run in order: decode, rebuild the content and certificate, check the subject signature
	 * against the given subject, check the certificate dates, then decrypt and deserialize the
	 * module data.
	 */
	public Object verifyLicenseInfo(byte[] license,String subject) throws Exception {
		byte[] key = Base64.decodeBase64(license); //还原为byte字节流
        LicenseContent licenseContent=(LicenseContent)RSAUtil.key2LicenseContent(key);
		Object certificate=getCertificate(licenseContent);

        PublicKey publickey=(PublicKey)ClassUtil.invokeMothod(certificate,"getPublicKey"); // 服务器证书公钥

		// The signed subject carried in the license is checked against the expected subject using
		// the certificate's public key.
		RSAUtil.verify(publickey, subject,licenseContent.getSubject().getBytes());
        IGenX509Cert gcert=getIGenX509Cert();
        gcert.checkValidity(certificate);
        System.out.println("一体化服务器 License 有效");
		String content=licenseContent.getContent();
		// Content is decrypted with the certificate's public key. PersistenceService then turns
		// the bytes into the module object, which loadFrameConfigByLicense handles either as a
		// List of MoudelInfo or as a comma-separated String.
		byte[] mbuf=RSAUtil.decrypt(publickey, Base64.decodeBase64(content)); // 商业数据
		Object moudelinfos=PersistenceService.load(mbuf);
		return moudelinfos;
    }

	/**
	 * Builds the X509CertImpl reflectively from the encoded bytes, so neither vendor's internal
	 * class is needed at compile time. AIX uses the IBM class.
	 */
	private Object getCertificate(LicenseContent licenseContent)
			throws NoSuchMethodException, SecurityException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		byte[] certificateEncoded=Base64.decodeBase64(licenseContent.getCertificate());
		String classname="sun.security.x509.X509CertImpl";
		if (System.getProperty("os.name").toLowerCase().indexOf("aix") != -1) {
			classname = "com.ibm.security.x509.X509CertImpl";
		}
		// byteArrayClass is the byte[] class, looked up once by its JVM name "[B" and cached in
		// the static field for the constructor lookup.
		Object certificate=ClassUtil.loadClass(classname, new Class[]{null == byteArrayClass?byteArrayClass = LicenseManager.loadClassByName("[B"):byteArrayClass}, new Object[]{certificateEncoded});
		return certificate;
	}

	/**
	 * Accepts the license if any local network address verifies as the signed subject, or else if
	 * the default SUBJECT does. LicenseException is thrown only when both fail, and certificate
	 * dates are checked after the subject succeeds.
	 */
	public Object verifyLicenseInfoByMacAddresses(byte[] license) throws Exception
	{
		byte[] key = Base64.decodeBase64(license); //还原为byte字节流
        LicenseContent licenseContent=(LicenseContent)RSAUtil.key2LicenseContent(key);
		Object certificate=getCertificate(licenseContent);

        PublicKey publickey=(PublicKey)ClassUtil.invokeMothod(certificate,"getPublicKey"); // 服务器证书公钥

        boolean isLocalMacAddress=false;
        List macaddresses=MacAddressUtil.getMacAddresses();
		for (Iterator iterator = macaddresses.iterator(); iterator.hasNext();) {
			String localaddress = (String) iterator.next();
			// An exception for one address is printed and the loop moves on, so one failing
			// adapter does not stop the others from being tried.
			try{
				System.out.println("服务器网卡物理地址:"+localaddress);
				isLocalMacAddress=RSAUtil.verify(publickey, localaddress,licenseContent.getSubject().getBytes());
				if(isLocalMacAddress){
					System.out.println("验证通过的服务器网卡物理地址:"+localaddress);
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

        if(!isLocalMacAddress){
        	// Fallback: a license issued with the generic subject passes on any machine.
        	if(!RSAUtil.verify(publickey, SUBJECT,licenseContent.getSubject().getBytes())){
        		throw new LicenseException("验证服务器License失败，不是有效的证书。请重新申请证书！");
			}
        }

        IGenX509Cert gcert=getIGenX509Cert();
        gcert.checkValidity(certificate);
        System.out.println("一体化服务器 License 有效");
		String content=licenseContent.getContent();
		byte[] mbuf=RSAUtil.decrypt(publickey, Base64.decodeBase64(content)); // 商业数据
		Object moudelinfos=PersistenceService.load(mbuf);
		System.out.print(moudelinfos);
		return moudelinfos;
    }

	/**
	 * Calling this marks the license as verified, which unlocks getMainMenus, even when the map
	 * was already cached.
	 */
	public Map getSpringXmlFiles() throws Exception{
		if(configMap==null){
			configMap=loadFrameConfigByLicense();
		}
		isVerifyLicense=true;
		return (Map)configMap.get("springxmls");
	}

	public Map getStrutsXmlFiles() throws Exception{
		if(configMap==null){
			configMap=loadFrameConfigByLicense();
		}
		return (Map)configMap.get("strutsxmls");
	}

	public Map getTilesXmlFiles() throws Exception{
		if(configMap==null){
			configMap=loadFrameConfigByLicense();
		}
		return (Map)configMap.get("tilesxmls");
	}

	/**
	 * Unboxes the cached Boolean; loadFrameConfigByLicense always stores a non-null value under
	 * this key.
	 */
	public boolean isTestVersion() throws Exception {
		if (configMap==null) {
			configMap = loadFrameConfigByLicense();
		}
        return (Boolean)configMap.get("isTestVersion");
    }

	/**
	 * Returns a fresh empty map before getSpringXmlFiles has run, which makes isLoadMenu allow
	 * every menu.
	 */
	public Map getMainMenus() throws Exception{
		if(!isVerifyLicense){
			return new HashMap();
		}
		if(configMap==null){
			configMap=loadFrameConfigByLicense();
		}
		return (Map)configMap.get("mainmenus");
	}

	/**
	 * Builds a new map on each call and does not set the static cache; callers store the result.
	 * Keys are springxmls, strutsxmls, tilesxmls, mainmenus and isTestVersion.
	 */
	public Map loadFrameConfigByLicense() throws Exception{
		byte[] license=null;
		Object verifyobject=null;
		try{
			File licenseFile = new File("license.dat");
			// A missing license.dat throws RuntimeException, which the IOException handler below
			// does not catch, so the bundled fallback is not used in that case.
			if(!licenseFile.exists()){
				throw new RuntimeException(licenseFile.getAbsolutePath()+"路径下没有找到一体化系统服务器授权证书!");
        	}
			license=loadLicenseKey(licenseFile);
			verifyobject=verifyLicenseInfoByMacAddresses(license);
		}catch(IOException e){ // 读取证书失败时，改用本地简化版SUBJECT格式证书
			license=loadLicenseKey(this.getClass().getResourceAsStream("license_mini.dat"));
			verifyobject=verifyLicenseInfo(license,SUBJECT);
		}

		Boolean isTestVersion=false;
		// The trial marker arrives in one of two forms. It can be a final MoudelInfo whose code is
		// isTestVersion, which is removed here so it is not treated as a module. Otherwise it is
		// text inside the comma-separated module string.
		if(verifyobject instanceof List){
			List moudelinfos=(List)verifyobject;
			if(moudelinfos!=null && moudelinfos.size()>0){
				MoudelInfo testMoudelInfo=(MoudelInfo)moudelinfos.get(moudelinfos.size()-1);
				if("isTestVersion".equals(testMoudelInfo.getCode())){ // 试用版
					isTestVersion=true;
					moudelinfos.remove(moudelinfos.size()-1); // 移除最后一个对象
				}
			}
		}else{
			String moudelstr=(String)verifyobject;
			if(moudelstr!=null && moudelstr.indexOf("isTestVersion")!=-1){
				isTestVersion=true;
			}
		}

		List moudelinfos=getSysMoudels(verifyobject);
		Map configMap=new HashMap();
		Map springxmls=new HashMap();
		Map strutsxmls=new HashMap();
		Map tilesxmls=new HashMap();
		Map mainmenus=new HashMap();
		// Entries from all licensed modules are merged, so a name listed by two modules appears
		// once.
		if(moudelinfos!=null && moudelinfos.size()>0){
			for (Iterator iterator = moudelinfos.iterator(); iterator.hasNext();) {
				MoudelInfo moudelInfo = (MoudelInfo) iterator.next();
				springxmls.putAll(splitCfgXml(moudelInfo.getSpringcfgxml()));
				strutsxmls.putAll(splitCfgXml(moudelInfo.getStrutscfgxml()));
				tilesxmls.putAll(splitCfgXml(moudelInfo.getTilescfgxml()));
				mainmenus.putAll(splitCfgXml(moudelInfo.getMainmenu()));
			}
		}

		configMap.put("springxmls",springxmls);
		configMap.put("strutsxmls",strutsxmls);
		configMap.put("tilesxmls",tilesxmls);
		configMap.put("mainmenus",mainmenus);
		configMap.put("isTestVersion",isTestVersion);

		return configMap;
	}

	/**
	 * 根据license.dat和ifmis-modules.xml取得模块
	 */
	public List getSysMoudels(Object verifyobject) throws Exception{
		// Stays empty, and is returned that way, if anything below throws before modules are
		// added.
		List licensemoudels=new ArrayList();
		try{
			DefaultResourceLoader defaultResourceLoader=new DefaultResourceLoader();
			InputStream is = defaultResourceLoader.getResource("ifmis-modules.xml").getInputStream();
			byte[] mbuf=loadLicenseKey(is);
			List moudelinfos=(List)PersistenceService.load(mbuf); // 所有模块

			// The catalog's final entry is dropped before matching, the same as in sysMoudelsToDb
			// and regSystemIdToDb.
			moudelinfos.remove(moudelinfos.size()-1); // 移除最后一个对象

			// Only a String license names extra module files; a List license skips this loop.
			String[] moudelstrs=verifyobject instanceof List?new String[0]:((String)verifyobject).split(",");
			for(int i=0;i<moudelstrs.length;i++){
				try{
					boolean flag=false;
					for (Iterator iterator = moudelinfos.iterator(); iterator.hasNext();) {
						MoudelInfo moudelInfo = (MoudelInfo) iterator.next();
						// A catalog module whose code is licensed is replaced by the entries of
						// its ifmis-<code>-module.xml. A code not in the catalog has that file's
						// entries appended instead. A missing file raises IOException, which skips
						// just that code.
						if(moudelInfo.getCode().equals(moudelstrs[i].toString())){
							InputStream in = defaultResourceLoader.getResource("ifmis-"+moudelstrs[i].toString()+"-module.xml").getInputStream();
							byte[] mbufs=loadLicenseKey(in);
							moudelinfos.remove(moudelInfo);
							List loundels=(List)PersistenceService.load(mbufs);
							moudelinfos.addAll(loundels);
							flag=true;
							break;
						}
					}
					if(!flag){
						InputStream in = defaultResourceLoader.getResource("ifmis-"+moudelstrs[i].toString()+"-module.xml").getInputStream();
						byte[] mbufs=loadLicenseKey(in);
						moudelinfos.addAll((List)PersistenceService.load(mbufs));
					}
				}catch(java.io.IOException e){}
			}

			// license.dat中为模块列表
			if (verifyobject instanceof List) {
				// Each licensed entry is replaced by the catalog entry with the same code, so
				// config names come from the bundled files. With duplicate codes, the last match
				// wins.
				licensemoudels=(List)verifyobject;
				for (int i = 0; licensemoudels!=null&& i < licensemoudels.size(); i++) {
					MoudelInfo licensemoudelInfo=(MoudelInfo)licensemoudels.get(i);
					for (Iterator iterator = moudelinfos.iterator(); iterator.hasNext();) {
						MoudelInfo moudelInfo = (MoudelInfo) iterator.next();
						if(licensemoudelInfo.getCode().equals(moudelInfo.getCode())){
							licensemoudels.set(i, moudelInfo);
						}
					}
				}
			}else{
				String moudelstr=(String)verifyobject;
				// Any non-empty module license also grants fasp, common and portal; a license
				// reading only isTestVersion gets none of them.
				if(moudelstr!=null && moudelstr.length()>0 && !"isTestVersion".equals(moudelstr)){
					moudelstr=moudelstr+",fasp,common,portal";
				}
				for (Iterator iterator = moudelinfos.iterator(); iterator.hasNext();) {
					MoudelInfo moudelInfo = (MoudelInfo) iterator.next();
					// Wrapping both sides in commas makes the test exact: for license "gl", subStr
					// is ",gl,fasp,common,portal,", which contains ",gl," but not ",glx,".
					String subCode=","+moudelInfo.getCode()+",";
					String subStr=","+moudelstr+",";
					// license.dat中为逗号分隔的模块编码
					if(subStr.indexOf(subCode)!=-1){
						licensemoudels.add(moudelInfo);
					}
				}
			}

			// The whole catalog, licensed or not, feeds verifyMoudels, so isLoadMenu can tell
			// known-but-unlicensed menus from menus it has never seen.
			setVerifyMoudels(moudelinfos); // 所有模块
			return licensemoudels;// 已授权Licence模块
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("验证ifmis-modules.xml文件签名失败，请下载最新的一体化系统的模块配置文件."
					+"原因:"+e.getMessage());
		}
		return licensemoudels;
	}

	/**
	 * Turns a comma list into a map keyed by each non-blank item, with value "0". Items are not
	 * trimmed, so "a.xml, b.xml" yields keys "a.xml" and " b.xml". A null string gives an empty
	 * map.
	 */
	public Map splitCfgXml(String cfgxml){
		Map configxmls=new HashMap();
		if(cfgxml!=null){
			String cfgitems[]=cfgxml.split(",");
			for(int i=0;i<cfgitems.length;i++){
				String item=cfgitems[i];
				if(item!=null && item.trim().length()>0){
					configxmls.put(item, "0");
				}
			}
		}
		return configxmls;
	}

	/**
	 * Replaces every row of t_sysmoudelinfo with the catalog entries, numbering billid from 1 in
	 * catalog order. The delete runs before the catalog is read, so a failed read leaves the table
	 * empty. Failures are printed, not thrown.
	 */
	public void sysMoudelsToDb() throws Exception{
		try{
			DTOManagerImpl myDTOManagerImpl=new DTOManagerImpl();
			BasicDataSource dataSource=new BasicDataSource();
			dataSource.setDriverClassName("oracle.jdbc.OracleDriver");
			dataSource.setUrl("jdbc:oracle:thin:@192.168.3.6:1521:orcl");
			dataSource.setUsername("FASPSTD_COMMON_DEV");
			dataSource.setPassword("YOUR_DB_PASSWORD");
			myDTOManagerImpl.setDataSource(dataSource);
			myDTOManagerImpl.getJdbcTemplate().execute("delete t_sysmoudelinfo");

			DefaultResourceLoader defaultResourceLoader=new DefaultResourceLoader();
			InputStream is = defaultResourceLoader.getResource("ifmis-modules.xml").getInputStream();
			byte[] mbuf=loadLicenseKey(is);
			List moudelinfos=(List)PersistenceService.load(mbuf); // 所有模块
			moudelinfos.remove(moudelinfos.size()-1); // 移除最后一个对象
			for(int i=0;i<moudelinfos.size();i++){
				MoudelInfo dto=(MoudelInfo)moudelinfos.get(i);
				HashMap hmVoucher=CommonDTOUtil.Object2HashMap(dto);
				hmVoucher.put("billid", (i+1)+"");
				myDTOManagerImpl.persistMap(hmVoucher,"t_sysmoudelinfo");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void regSystemIdToDb() throws Exception{
		try{
			DTOManagerImpl myDTOManagerImpl=new DTOManagerImpl();
			BasicDataSource dataSource=new BasicDataSource();
			dataSource.setDriverClassName("oracle.jdbc.OracleDriver");
			dataSource.setUrl("jdbc:oracle:thin:@192.168.3.8:1521:orcl");
			dataSource.setUsername("faspstandard_framnew");
			dataSource.setPassword("YOUR_DB_PASSWORD");
			myDTOManagerImpl.setDataSource(dataSource);

			DefaultResourceLoader defaultResourceLoader=new DefaultResourceLoader();
			InputStream is = defaultResourceLoader.getResource("ifmis-modules.xml").getInputStream();
			byte[] mbuf=loadLicenseKey(is);
			List moudelinfos=(List)PersistenceService.load(mbuf); // 所有模块
			moudelinfos.remove(moudelinfos.size()-1); // 移除最后一个对象
			String sql=null;
			for(int i=0;i<moudelinfos.size();i++){
				MoudelInfo dto=(MoudelInfo)moudelinfos.get(i);
				sql="UPDATE ifmis_t_uiconfig t SET t.systemid='"+dto.getCode()+"'  WHERE EXISTS "
				+"(SELECT 1 FROM t_pubmenu b WHERE b.clientmodule LIKE replace(t.linkname,'*','')||'%' START WITH "
				+" b.menuid IN "
				+"("+dto.getMainmenu()+") "
				+"CONNECT BY PRIOR b.menuid =b.parentid)";
			}

			sql="UPDATE ifmis_t_uiconfig t SET t.systemid=(SELECT DISTINCT a.systemid FROM ifmis_t_uiconfig a WHERE a.vouchtypecode= t.vouchtypecode AND a.systemid IS NOT NULL AND ROWNUM=1 ) WHERE t.systemid IS NULL AND EXISTS (SELECT 1 FROM ifmis_t_uiconfig b WHERE t.linkname<>b.linkname AND t.vouchtypecode=b.vouchtypecode AND b.systemid IS NOT NULL)";

			sql="UPDATE ifmis_t_uiconfig t SET t.systemid=(SELECT DISTINCT a.systemid FROM ifmis_t_uiconfig a WHERE SUBSTR(a.linkname,0,INSTR(a.linkname, '/', 1, 2))= SUBSTR(t.linkname,0,INSTR(t.linkname, '/', 1, 2)) AND a.systemid IS NOT NULL AND ROWNUM=1 ) WHERE t.systemid IS NULL AND EXISTS (SELECT 1 FROM ifmis_t_uiconfig b WHERE t.linkname<>b.linkname AND SUBSTR(b.linkname,0,INSTR(b.linkname, '/', 1, 2))= SUBSTR(t.linkname,0,INSTR(t.linkname, '/', 1, 2)) AND b.systemid IS NOT NULL)";
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	 /**
	  * Entry point that only refreshes the module table from the bundled catalog.
	  */
	 public static void main(String[] args)
	 {
		 try{
			LicenseManager LicenseManager=new LicenseManager();
            LicenseManager.sysMoudelsToDb();
		 }catch(Exception e){
			 e.printStackTrace();
		}
	 }

	public boolean isVerifyLicense() {
		return isVerifyLicense;
	}

	public void setVerifyLicense(boolean isVerifyLicense) {
		LicenseManager.isVerifyLicense = isVerifyLicense;
	}

	/**
	 * Returns a new list of the entry names, so changes to it do not touch the shared map.
	 */
	public List getVerifyMoudels() {
		List al=new ArrayList();
		al.addAll(verifyMoudels.keySet());
		return al;
	}

	/**
	 * Adds to the shared map without clearing it first, so names from earlier calls stay.
	 */
	public void setVerifyMoudels(List verifyMoudels) {
		if(verifyMoudels!=null && verifyMoudels.size()>0){
			for (Iterator iterator = verifyMoudels.iterator(); iterator.hasNext();) {
				MoudelInfo moudelInfo = (MoudelInfo) iterator.next();
				LicenseManager.verifyMoudels.putAll(splitCfgXml(moudelInfo.getSpringcfgxml()));
				LicenseManager.verifyMoudels.putAll(splitCfgXml(moudelInfo.getStrutscfgxml()));
				LicenseManager.verifyMoudels.putAll(splitCfgXml(moudelInfo.getTilescfgxml()));
				LicenseManager.verifyMoudels.putAll(splitCfgXml(moudelInfo.getMainmenu()));
			}
		}
	}
	
	
	/**
	 * A menu is hidden only when menus are loaded, the catalog knows the menu, and the license
	 * does not list it. Example: with licensed menus {a} and catalog names {a, b}, a loads, b is
	 * hidden, and an unknown c loads.
	 */
	public boolean isLoadMenu(String mainmenu) throws Exception {
		boolean loadflag=true;
		Map mainmenus=getMainMenus();
		if(mainmenus.size()>0){
			if(getVerifyMoudels().contains(mainmenu)){
				if(!mainmenus.keySet().contains(mainmenu)){
					loadflag=false;
				}
			}
		}
		return loadflag;
	}

	/**
	 * Converts a missing class into NoClassDefFoundError, so callers need not handle a checked
	 * exception.
	 */
	static Class loadClassByName(String className) {
        try {
           return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	/**
	 * Cache for the byte[] class used by getCertificate, set on first use.
	 */
	static Class byteArrayClass;
}
