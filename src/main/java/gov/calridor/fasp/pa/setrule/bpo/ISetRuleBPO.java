package gov.calridor.fasp.pa.setrule.bpo;

/**
 * Rules that set values of the vouchers.
 */
public interface ISetRuleBPO {
}
