package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

/**
 * Rules that work out the bank accounts of the vouchers.
 */
public interface IBankAccCalRuBPO {
}
