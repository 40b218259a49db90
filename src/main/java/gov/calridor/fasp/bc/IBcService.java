package gov.calridor.fasp.bc;

/**
 * 预算控制服务。
 */
public interface IBcService {
}
