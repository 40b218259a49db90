/*
 * Gives static access to Spring-managed services by fixed bean name. Spring calls
 * setApplicationContext when this class is declared as a bean, storing the context in the static
 * ctx field that every accessor shares; each getter then calls ctx.getBean with its own key and
 * casts the result. Until that call has happened ctx is null and every getter throws
 * NullPointerException; an unknown key fails with Spring's NoSuchBeanDefinitionException and a
 * bean of another type with ClassCastException. getEvoucherIPPService alone picks its bean at run
 * time, from a system setting, and has a fixed fallback.
 */
package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.fm.rpt.environment.bpo.IRptEnvironmentBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO;
import gov.calridor.fasp.ifmis.common.bo.AuditInfoBO;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.ifmis.common.bo.EditFormByLableBO;
import gov.calridor.fasp.ifmis.common.bo.MyConditionBO;
import gov.calridor.fasp.ifmis.common.bo.PrintReportBO;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dao.CodeShowDAO;
import gov.calridor.fasp.ifmis.common.dao.IEsetDAO;
import gov.calridor.fasp.ifmis.common.dao.PluginCheckDAO;
import gov.calridor.fasp.ifmis.common.dao.VersionShowDAO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.report.common.bo.ReportFormsBO;
import gov.calridor.fasp.ifmis.rule.bpo.RuleConfigBPO;
import gov.calridor.fasp.ifmis.system.evoucher.EvoucherIPPService;
import gov.calridor.fasp.ifmis.system.evoucher.EvoucherService;
import gov.calridor.fasp.ifmis.system.export.bo.XlsExportBO;
import gov.calridor.fasp.ifmis.system.importmod.bpo.IImportBPO;
import gov.calridor.fasp.ifmis.system.importmod.format.bpo.IImportFormatBPO;
import gov.calridor.fasp.ifmis.system.importmod.format.bpo.IImportFormatItemBPO;
import gov.calridor.fasp.ifmis.system.importmod.importlog.bpo.IImportLogBPO;
import gov.calridor.fasp.ifmis.system.logmonitor.bo.LogMonitorBO;
import gov.calridor.fasp.ifmis.system.print.bo.PrintConfigBO;
import gov.calridor.fasp.ifmis.system.report.ReportBO;
import gov.calridor.fasp.ifmis.system.report.ReportEditBO;
import gov.calridor.fasp.ifmis.system.saveerror.bo.ErrorLogBO;
import gov.calridor.fasp.ifmis.system.savequery.bo.SaveConditionBO;
import gov.calridor.fasp.ifmis.system.syscheck.bo.IfmisCheckBO;
import gov.calridor.fasp.ifmis.system.syscheck.bo.SysCheckBO;
import gov.calridor.fasp.ifmis.system.ui.bo.ConditonListBO;
import gov.calridor.fasp.ifmis.system.ui.bo.DetailListSetBO;
import gov.calridor.fasp.ifmis.system.ui.bo.FunctionButtonBO;
import gov.calridor.fasp.ifmis.system.ui.bo.MainListSetBO;
import gov.calridor.fasp.ifmis.system.ui.bo.PageStateBO;
import gov.calridor.fasp.ifmis.system.ui.bo.UIConfigBo;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigDAO;
import gov.calridor.fasp.ifmis.template.TemplateBo;
import gov.calridor.fasp.ifmis.template.TreeMenuFilterConfigBO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.CacheManagerDAO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <p>
 * Title:服务工厂
 * </p>
 * <p>
 * Description:服务的Accessor
 * </p>
 */
public class ServiceFactory implements ApplicationContextAware {
    /**
     * Used only by getEvoucherIPPService to log why a configured bean could not be used.
     */
    private static Log logger = LogFactory.getLog(ServiceFactory.class);
    /**
     * Static, so the instance Spring configures and the static getters share one context;
     * protected, so subclasses can read it too.
     */
    protected static ApplicationContext ctx;



    public static AuditInfoBO getAuditInfoBO() {
        return (AuditInfoBO) ctx.getBean("AuditInfoBO");
    }

    /**
     * Nothing is cached here or in the other getters: each call asks the context again, so the
     * bean's scope is decided by its definition.
     */
    public static IBcService getBcService() {
        return (IBcService) ctx.getBean("bc.bcservice.BcServiceBPOTx");
    }

    /**
     * Untyped lookup for beans that have no dedicated getter; getEvoucherIPPService also uses it
     * to reach the system-setting service.
     */
    public static Object getBean(String beanid) {
        return ctx.getBean(beanid);
    }

    public static CacheManagerDAO getCacheManagerDAO() {
        return (CacheManagerDAO) ctx.getBean("frame.CacheManagerDAO");
    }

    public static CodeShowDAO getCodeShowDAO() {
        return (CodeShowDAO) ctx.getBean("system.CodeShowDAO");
    }

    public static CommonBo getCommonBo() {
        return (CommonBo) ctx.getBean("CommonBoTx");
    }

    /**
     * The method is spelled getConditionListBO, while the returned type is ConditonListBO as its
     * class is named.
     */
    public static ConditonListBO getConditionListBO() {
        return (ConditonListBO) ctx.getBean("conditonListBOTx");
    }

    public static IDataRightBPO getDataRightBPO() {
        return (IDataRightBPO) ctx.getBean("fasp.ca.DataRightBPOTx");
    }

    public static DetailListSetBO getDetailListSetBO() {
        return (DetailListSetBO) ctx.getBean("detailListSetBOTx");
    }

    public static IDictionaryService getDicService() {
        return (IDictionaryService) ctx.getBean("fasp.dic.dictionaryService");
    }

    /**
     * Returns an EditFormByLableBO although the method name leaves out the BO suffix.
     */
    public static EditFormByLableBO getEditFormByLable() {
        return (EditFormByLableBO) ctx.getBean("common.EditFormByLableBO");
    }

    public static FunctionButtonBO getFunctionButtonBO() {
        return (FunctionButtonBO) ctx.getBean("functionButtonBOTx");
    }

    public static IImportBPO getImportBPO() {
        return (IImportBPO) ctx.getBean("system.importmod.ImportBPOTX");
    }

    public static IImportFormatBPO getImportFormatBPO() {
        return (IImportFormatBPO) ctx.getBean(
                "system.importmod.ImportFormatBPOTX");
    }

    public static IImportFormatItemBPO getImportFormatItemBPO() {
        return (IImportFormatItemBPO) ctx.getBean(
                "system.importmod.ImportFormatItemBPOTX");
    }

    public static IImportLogBPO getImportLogBPO() {
        return (IImportLogBPO) ctx.getBean("system.importmod.ImportLogBPOTX");
    }

    public static MainListSetBO getMainListSetBO() {
        return (MainListSetBO) ctx.getBean("mainListSetBOTx");
    }

    public static PageStateBO getPageStateBO() {
        return (PageStateBO) ctx.getBean("PageStateBO");
    }

    public static PrintConfigBO getPrintConfigBO() {
        return (PrintConfigBO) ctx.getBean("printConfigBO");
    }

    public static PrintReportBO getPrintReportBo() {
        return (PrintReportBO) ctx.getBean("system.PrintReportBOTx");
    }

    public static ReportBO getReportBO() {
        return (ReportBO) ctx.getBean("system.ReportBOTx");
    }

    public static ReportEditBO getReportEditBO() {
        return (ReportEditBO) ctx.getBean("system.ReportEditBOTx");
    }

    public static ReportFormsBO getReportFormsBO() {
        return (ReportFormsBO) ctx.getBean("ReportFormsBOTx");
    }

    /**
     * Spring matches this key exactly, including its 'enviroment' spelling, which differs from the
     * method name.
     */
    public static IRptEnvironmentBPO getRptEnvironmentBPO() {
        return (IRptEnvironmentBPO) ctx.getBean(
                "fasp.rpt.enviroment.enviromentBPOTx");
    }

    public static IRptManagerBPO getRptManagerBPO() {
        return (IRptManagerBPO) ctx.getBean("fasp.rpt.manager.managerBPOTx");
    }

    public static RuleConfigBPO getRuleConfigBPOTx() {
        return (RuleConfigBPO) ctx.getBean("system.rule.RuleConfigBPOTX");
    }

    public static SaveConditionBO getSaveConditionBO() {
        return (SaveConditionBO) ctx.getBean("SaveConditionBO");
    }

    /**
     * Method and type names differ here: getShowVersionDAO returns a VersionShowDAO, and
     * getPluginInfoDAO below returns a PluginCheckDAO stored under system.PluginInfo.
     */
    public static VersionShowDAO getShowVersionDAO() {
        return (VersionShowDAO) ctx.getBean("system.VersionShowDAO");
    }

    public static PluginCheckDAO getPluginInfoDAO() {
        return (PluginCheckDAO) ctx.getBean("system.PluginInfo");
    }

    /**
     * The key system.setIE resolves to an IEsetDAO.
     */
    public static IEsetDAO getIEsetDAO() {
        return (IEsetDAO) ctx.getBean("system.setIE");
    }

    public static TemplateBo getTemplateBo() {
        return (TemplateBo) ctx.getBean("ifmis.TemplateBoTx");
    }

    public static TreeMenuFilterConfigBO getTreeMenuFilterConfigBO() {
        return (TreeMenuFilterConfigBO) ctx.getBean("TreeMenuFilterConfigBO");
    }

    public static UIConfigBo getUIConfigBo() {
        return (UIConfigBo) ctx.getBean("system.UIConfigBoTx");
    }

    public static UIConfigCacheDAO getUIConfigCacheDAO() {
        return (UIConfigCacheDAO) ctx.getBean("system.UIConfigCacheDAO");
    }

    public static UIConfigDAO getUIConfigDAO() {
        return (UIConfigDAO) ctx.getBean("system.UIConfigDAO");
    }

    public static IVoucherTypeBPO getVoucherTypeBPO() {
        return (IVoucherTypeBPO) ctx.getBean("fasp.pa.vouchertype.VoucherTypeBPOTx");
    }

    public static VoucherUtil getVoucherUtil() {
        return (VoucherUtil) ctx.getBean("VoucherUtil");
    }

    public static VouDAO getVouDAO() {
        return (VouDAO) ctx.getBean("vouDAOTx");
    }

    public static XlsExportBO getXlsExportBO() {
        return (XlsExportBO) ctx.getBean("system.XlsExportBO");
    }

    /**
     * Called by Spring when this class is created as a bean; it overwrites the shared static
     * field, so the last context to create such a bean is the one every getter uses.
     */
    public void setApplicationContext(ApplicationContext newctx) {
        ctx = newctx;
    }

    /**
     * 获取我的条件BO
     * @return MyConditionBO
     */
    public static MyConditionBO getMyCondtionBO() {
        // The method is spelled getMyCondtionBO, and callers must use that spelling.
        return (MyConditionBO) ctx.getBean("MyConditionBO");
    }

    /**
     * 获取升级检测BO
     * @return SysCheckBO
     */
    public static SysCheckBO getSysCheckBO() {
        return (SysCheckBO) ctx.getBean("SysCheckBO");
    }

    /**
     * 获取系统检测BO
     * @return IfmisCheckBO
     */
    public static IfmisCheckBO getIfmisCheckBO() {
        return (IfmisCheckBO) ctx.getBean("IfmisCheckBO");
    }

    /**
     * 获取日常监控BO
     * @return LogMonitorBO
     */
    public static LogMonitorBO getlogMonitorBO() {
        // Named getlogMonitorBO with a lower-case l; its key is logMonitorBO.
        return (LogMonitorBO) ctx.getBean("logMonitorBO");
    }

    /**
     * 获取出错日志BO
     * @return ErrorLogBO
     */
    public static ErrorLogBO getErrorLogBO() {
        return (ErrorLogBO) ctx.getBean("ErrorLogBOTx");
    }

    /**
     * 获取功能代码维护BO接口
     * @return ELementCodeBO
     */
    public static ElementCodeBO getElementCodeBO() {
        return (ElementCodeBO) ctx.getBean("fasp.dic.elementcode.elementCodeBO");
    }

    /**
     * 获取电子凭证处理Service类
     * @return EvoucherService
     */
    public static EvoucherService getEvoucherService() {
        return (EvoucherService) ctx.getBean("ifmis.evoucher.EvoucherService");
    }

    /**
     * 获取电子支付业务处理基类Service
     * @return EvoucherIPPService
     */
    public static EvoucherIPPService getEvoucherIPPService() {
        // ippbo stays null whenever any step of the configured lookup fails, and that sends
        // control to the default bean at the end.
        Object ippbo = null;
        try {
            //获取国库处理业务逻辑bean名称
            String beanid = "";
            // The setting ifmis_evoucher_ippbeanid names the bean to use; it is read again on
            // every call, with no caching here.
            SystemSetBO systemSetBO = (SystemSetBO)
                                      ServiceFactory.getBean(
                                              "fasp.systemset.systemSetBO");
            SystemSetDTO systemSetDTO = systemSetBO.findSystemSetByCode(
                    "ifmis_evoucher_ippbeanid");

            if (systemSetDTO != null) {
                beanid = systemSetDTO.getParamdata();
            }

            // paramdata may be null, so the trim is guarded; trimming keeps stray spaces in the
            // stored setting from breaking the exact-name lookup.
            if (beanid != null) {
                beanid = beanid.trim();
            }

            // Any failure here, whether from creating the bean, a missing definition or the
            // setting service itself, is caught and logged at info level and not rethrown.
            ippbo = ctx.getBean(beanid);
        } catch (BeanCreationException e) {
            logger.info("创建电子支付相关bean:ifmis.common.bo.IPPBO失败！");

        } catch (NoSuchBeanDefinitionException e) {
            logger.info("未找到电子支付相关bean:ifmis.common.bo.IPPBO！");
        } catch (Exception e) {
            logger.info(e.toString());
        }

        if (ippbo != null) {
            try {
                // A bean that does not implement EvoucherIPPService makes this cast throw
                // ClassCastException; the handler catches it, so control falls through to the
                // default bean.
                return (EvoucherIPPService) ippbo;
            } catch (Exception e) {
                logger.info("ifmis.common.bo.IPPBO该bean未实现EvoucherIPPService接口！");
            }
        }
        // Fallback for a configured bean that is missing, failing or of the wrong type; this
        // lookup sits outside every handler, so its own failure reaches the caller.
        return (EvoucherIPPService) ctx.getBean(
                "ifmis.evoucher.EvoucherIPPService");
    }
}
