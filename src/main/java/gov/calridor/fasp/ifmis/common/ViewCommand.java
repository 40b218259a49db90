/*
 * Copies bean properties by reflection with Commons BeanUtils, either from a control record into a
 * voucher or from one voucher into another, plus a setter that fills a bean from a map. Each of
 * the three voucher copy methods walks the property descriptors of one bean, skips the class
 * pseudo-property and unreadable ones, and uses a ConfigElement keyed by upper-cased property
 * names to choose fields. Each chosen descriptor goes to a private helper that finds the property
 * with the same name (ignoring case) and the same type on the other bean and copies its value if
 * it is not null. The helpers never copy BigDecimal properties. Checked reflection errors are
 * logged or printed rather than thrown to callers.
 */
package gov.calridor.fasp.ifmis.common;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 作用相当于代表主控功能 就是对界面设定的记录进行web类和conbo类的转换和执行
 * 
 */
public class ViewCommand implements IViewCommand {

  /** Log对象 **/
  private static Log log = LogFactory.getLog(ViewCommand.class);

  /**
   * 把控制单内需要转到凭证里面的字段赋给凭证
   * 
   * @param recodeDTO
   *          控制DTO
   * @param appDTO
   *          凭证单据DTO
   * @param configElement
   *          字段设置
   * @return 被赋值后的凭证
   * @throws AppException
   *           异常
   */
  public VoucherDTO copyCtrilToApp(CtrlRecordDTO recodeDTO, VoucherDTO appDTO,
      ConfigElement configElement) throws AppException {
    // A null config is only logged; the loop below then copies every matching field, since it
    // excludes nothing.
    if (configElement == null) {
      log.info("没有获取配置的编辑框记录");
    }
    // 做两个循环 遍历所有参数 如果不存在则不添加 存在则浅复制
    BeanUtilsBean bub = BeanUtilsBean.getInstance();
    PropertyDescriptor[] origDescriptors = bub.getPropertyUtils()
        .getPropertyDescriptors(appDTO);
    for (int i = 0; i < origDescriptors.length; i++) {
      String name = origDescriptors[i].getName();
      if ("class".equals(name) || !bub.getPropertyUtils().isReadable(appDTO,
          name)) {
        continue;
      }
      // Here the config lists fields to leave alone: a property named vouNo is skipped when the
      // key VOUNO is present.
      if (configElement != null && configElement
          .containsKey(origDescriptors[i].getName().toUpperCase())) {
        continue;
      }
      // The helper catches its own errors, so one bad field does not end the loop.
      copyProperty(recodeDTO, appDTO, origDescriptors[i]);
    }
    return appDTO;
  }

  private void copyProperty(CtrlRecordDTO ctrlRecordDTO, VoucherDTO appDTO,
      PropertyDescriptor pd) {
    try {
      BeanUtilsBean bub = BeanUtilsBean.getInstance();
      Object objapp = bub.getPropertyUtils().getSimpleProperty(appDTO,
          pd.getName());
      if (ctrlRecordDTO == null || appDTO == null || pd.getName() == null) {
        return;
      }
      // Properties typed BigDecimal are never copied by this helper.
      if (pd.getPropertyType().getName().equals("java.math.BigDecimal")) {
        return;
      }
      PropertyDescriptor[] origDescriptors = bub.getPropertyUtils()
          .getPropertyDescriptors(ctrlRecordDTO);
      for (int i = 0; i < origDescriptors.length; i++) {
        String ctrilname = origDescriptors[i].getName();
        // Names match ignoring case, and the types must then be identical, so a String field is
        // not filled from a Long one.
        if (!ctrilname.equalsIgnoreCase(pd.getName())) {
          continue;
        }
        if (!origDescriptors[i].getPropertyType()
            .equals(pd.getPropertyType())) {
          continue;
        }
        if (pd.getName() != null) {
          // A null source value leaves the target field as it was instead of clearing it.
          if (bub.getPropertyUtils().getSimpleProperty(ctrlRecordDTO,
              pd.getName()) == null) {
            continue;
          }
          // The write method is looked up on the descriptor from appDTO, so read-only voucher
          // properties are skipped.
          Method writeMethod = bub.getPropertyUtils()
              .getWriteMethod(pd);
          if (writeMethod == null) {
            continue;
          }
          Object obj = bub.getPropertyUtils().getSimpleProperty(
              ctrlRecordDTO, pd.getName());
          // BeanUtils copyProperty runs its converters while setting, though the types already
          // match here.
          bub.copyProperty(appDTO, pd.getName(), obj);
        }
      }
    } catch (NoSuchMethodException e) {
      // Only debug-logged: a missing getter or setter just means the field is not copied.
      log.debug(new StringBuffer().append("字段 【").append(pd.getName())
          .append("】 在appDTO").append("中没有set方法，无法指定值").toString());
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   * 单据之间 的复制 把源单据的子段复制到 目标单据来
   * 
   * @param srcDTO
   *          源单据
   * @param decDTO
   *          目标单据
   * @param configElement
   *          字段设置
   * @return 单据
   * @throws AppException
   *           异常
   */
  public VoucherDTO copyToVoucher(VoucherDTO srcDTO, VoucherDTO decDTO,
      ConfigElement configElement) throws AppException {
    BeanUtilsBean bub = BeanUtilsBean.getInstance();
    PropertyDescriptor[] origDescriptors = bub.getPropertyUtils()
        .getPropertyDescriptors(srcDTO);
    for (int i = 0; i < origDescriptors.length; i++) {
      String name = origDescriptors[i].getName();
      if ("class".equals(name) || !bub.getPropertyUtils().isReadable(
          decDTO, name)) {
        continue;
      }
      try {
        // Unlike the other two copy methods, the config here is an include list: only properties
        // whose upper-cased name is a key are copied, and a null config copies nothing.
        if (configElement == null || !configElement.containsKey(
            origDescriptors[i].getName().toUpperCase())) {
          continue;
        }
        // The descriptor comes from srcDTO; the helper finds the matching property on decDTO.
        copyProperty(srcDTO, decDTO, origDescriptors[i]);
      } catch (IllegalAccessException e) {
        // This overload lets access and invocation errors propagate, so they are printed here and
        // the loop moves on to the next property.
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }

    return decDTO;
  }

  /**
   * @param srcDTO
   *          处理单据
   * @param decDTO
   *          目标单据
   * @param pd
   *          字段描述
   * @throws IllegalAccessException
   *           异常
   * @throws InvocationTargetException
   *           异常
   */
  private void copyProperty(VoucherDTO srcDTO, VoucherDTO decDTO,
      PropertyDescriptor pd) throws IllegalAccessException,
      InvocationTargetException {
    try {
      BeanUtilsBean bub = BeanUtilsBean.getInstance();
      Object objapp = bub.getPropertyUtils().getSimpleProperty(srcDTO,
          pd.getName());
      if (srcDTO == null || decDTO == null || pd.getName() == null) {
        return;
      }
      if (pd.getPropertyType().getName().equals("java.math.BigDecimal")) {
        return;
      }
      PropertyDescriptor[] origDescriptors = bub.getPropertyUtils()
          .getPropertyDescriptors(decDTO);
      for (int i = 0; i < origDescriptors.length; i++) {
        String ctrilname = origDescriptors[i].getName();
        if (!ctrilname.equalsIgnoreCase(pd.getName())) {
          continue;
        }
        if (!origDescriptors[i].getPropertyType()
            .equals(pd.getPropertyType())) {
          continue;
        }
        if (pd.getName() != null) {
          if (bub.getPropertyUtils().getSimpleProperty(srcDTO,
              pd.getName()) == null) {
            continue;
          }
          // Checks the write method of the source descriptor, so the property must have a setter
          // on srcDTO even though the value is written to decDTO.
          Method writeMethod = bub.getPropertyUtils()
              .getWriteMethod(pd);
          if (writeMethod == null) {
            continue;
          }
          Object obj = bub.getPropertyUtils().getSimpleProperty(srcDTO,
              pd.getName());
          bub.copyProperty(decDTO, pd.getName(), obj);
        }

      }
    } catch (NoSuchMethodException e) {
      log.debug(new StringBuffer().append("字段 【").append(pd.getName())
          .append("】 在appDTO").append("中没有set方法，无法指定值").toString());
    }
  }

  /**
   * 从单据里面复制数据 到另外那个单据
   * 
   * @param srcDTO
   *          源数据
   * @param decDTO
   *          目标数据
   * @param configElement
   *          设置单元
   * @return 后结果
   * @throws AppException
   *           异常
   */
  public VoucherDTO copyFromSrcVoucher(VoucherDTO srcDTO, VoucherDTO decDTO,
      ConfigElement configElement) throws AppException {
    BeanUtilsBean bub = BeanUtilsBean.getInstance();
    PropertyDescriptor[] origDescriptors = bub.getPropertyUtils()
        .getPropertyDescriptors(decDTO);
    // Walks the target's properties, so fields that exist only on srcDTO are never considered.
    for (int i = 0; i < origDescriptors.length; i++) {
      String name = origDescriptors[i].getName();
      if ("class".equals(name) || !bub.getPropertyUtils().isReadable(
          decDTO, name)) {
        continue;
      }
      // The config is an exclude list again: a null config copies every matching field, while a
      // listed upper-cased name keeps the target's value.
      if (configElement == null || !configElement.containsKey(
          origDescriptors[i].getName().toUpperCase())) {
        copySrcProperty(srcDTO, decDTO, origDescriptors[i]);
      }

    }
    return decDTO;
  }

  private void copySrcProperty(VoucherDTO srcDTO, VoucherDTO decDTO,
      PropertyDescriptor pd) {
    try {
      BeanUtilsBean bub = BeanUtilsBean.getInstance();
      Object objapp = bub.getPropertyUtils().getSimpleProperty(decDTO,
          pd.getName());
      Map map = new HashMap();

      if (srcDTO == null || decDTO == null || pd.getName() == null) {
        return;
      }
      if (pd.getPropertyType().getName().equals("java.math.BigDecimal")) {
        return;
      }
      PropertyDescriptor[] origDescriptors = bub.getPropertyUtils()
          .getPropertyDescriptors(srcDTO);
      for (int i = 0; i < origDescriptors.length; i++) {
        String ctrilname = origDescriptors[i].getName();
        if (!ctrilname.equalsIgnoreCase(pd.getName())) {
          continue;
        }
        if (!origDescriptors[i].getPropertyType()
            .equals(pd.getPropertyType())) {
          continue;
        }
        if (pd.getName() != null) {
          if (bub.getPropertyUtils().getSimpleProperty(srcDTO,
              pd.getName()) == null) {
            continue;
          }
          // pd is decDTO's descriptor here, so the target itself must have a setter.
          Method writeMethod = bub.getPropertyUtils()
              .getWriteMethod(pd);
          if (writeMethod == null) {
            continue;
          }
          Object obj = bub.getPropertyUtils().getSimpleProperty(srcDTO,
              pd.getName());
          bub.copyProperty(decDTO, pd.getName(), obj);
        }
      }
    } catch (NoSuchMethodException e) {
      log.debug(new StringBuffer().append("字段 【").append(pd.getName())
          .append("】 在appDTO").append("中没有set方法，无法指定值").toString());
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  @SuppressWarnings("unchecked")
  public void copyFromMap(Object object, Map map) {
    // Sets each entry as a simple property named by the key's string form; PropertyUtils does no
    // type conversion, so a value of the wrong type fails for that entry only.
    Iterator ite = map.entrySet().iterator();
    while (ite.hasNext()) {
      Map.Entry mapentry = (Map.Entry) ite.next();
      try {
        PropertyUtils.setSimpleProperty(object,
            mapentry.getKey().toString(), mapentry.getValue());
      } catch (Exception e) {
        // Unknown keys, type mismatches and a null key all end here, and the remaining entries are
        // still applied.
        e.printStackTrace();
      }
    }
  }
}
