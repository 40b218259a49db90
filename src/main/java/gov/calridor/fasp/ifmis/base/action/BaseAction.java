package gov.calridor.fasp.ifmis.base.action;

/**
 * Action基础类。
 */
public class BaseAction

{
}
