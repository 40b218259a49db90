/*
 * Stand-in for the Oracle database server (part of the H2-based driver OracleStubDriver):
 * Oracle SQL functions that the code calls and H2 2.2.224 lacks, registered in H2 as
 * function aliases (TO_NUMBER) or reached through the rewrite of OracleSqlRewriter
 * (ORA_INSTR for the four-argument INSTR, ORA_SYS_GUID for SYS_GUID).
 */
package stubs.oracle;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Oracle functions missing in H2, as static methods for CREATE ALIAS.
 */
public class OracleFunctions {

    /**
     * TO_NUMBER(text): an empty or null text gives null, as in Oracle.
     */
    public static BigDecimal toNumber(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        return new BigDecimal(text.trim());
    }

    /**
     * INSTR(text, search, position, occurrence) with Oracle's meaning: a negative position
     * counts from the end and searches backwards. 0 when not found, null for a null argument.
     */
    public static Integer instr(String text, String search, Integer position, Integer occurrence) {
        if (text == null || search == null || position == null || occurrence == null) {
            return null;
        }
        int pos = position.intValue();
        int occ = occurrence.intValue();
        if (pos == 0 || occ < 1) {
            return Integer.valueOf(0);
        }
        int found = -1;
        if (pos > 0) {
            int from = pos - 1;
            for (int i = 0; i < occ; i++) {
                found = text.indexOf(search, from);
                if (found < 0) {
                    return Integer.valueOf(0);
                }
                from = found + 1;
            }
        } else {
            int from = text.length() + pos;
            for (int i = 0; i < occ; i++) {
                found = from < 0 ? -1 : text.lastIndexOf(search, from);
                if (found < 0) {
                    return Integer.valueOf(0);
                }
                from = found - 1;
            }
        }
        return Integer.valueOf(found + 1);
    }

    /**
     * SYS_GUID() as Oracle's JDBC driver shows it when read as a string: 32 upper-case hex digits.
     */
    public static String sysGuid() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
