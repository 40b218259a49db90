/*
 * Stand-in for the Oracle database server (part of the H2-based driver OracleStubDriver): Oracle
 * row triggers written in PL/SQL, which H2 does not run. It takes the trigger form that the
 * program writes (exTableMonitorImpl): CREATE OR REPLACE TRIGGER ... FOR EACH ROW BEGIN ... END
 * with IF INSERTING / ELSIF UPDATING / ELSIF DELETING, UPDATING('COL'), IF <condition> THEN ...
 * [ELSE ...] END IF, RETURN and INSERT statements over :old/:new values; and ALTER TRIGGER ...
 * ENABLE|DISABLE. The body is kept in ORASTUB.PLSQL_TRIGGERS and run by this class as an H2 row
 * trigger, so it keeps working when the database is opened again.
 */
package stubs.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.Trigger;

/**
 * An Oracle PL/SQL row trigger run by H2: one instance per H2 trigger, created by H2.
 */
public class OracleTrigger implements Trigger {

    /** The table keeping each trigger's body, the names of its old and new rows, and its state. */
    static final String TABLE = "ORASTUB.PLSQL_TRIGGERS";

    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(NAME VARCHAR(128) PRIMARY KEY,"
            + " OLD_ALIAS VARCHAR(128), NEW_ALIAS VARCHAR(128), BODY CHARACTER LARGE OBJECT, ENABLED BOOLEAN)";

    private static final Pattern CREATE = Pattern.compile("^\\s*create\\s+(?:or\\s+replace\\s+)?trigger\\s+(\\w+)"
            + "\\s+(before|after)\\s+(.+?)\\s+on\\s+(\\S+)\\s+(?:referencing\\s+old\\s+as\\s+(\\w+)\\s+new\\s+as\\s+(\\w+)\\s+)?"
            + "for\\s+each\\s+row\\s+(begin\\b.*)$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final Pattern ALTER = Pattern.compile("^\\s*alter\\s+trigger\\s+(\\w+)\\s+(enable|disable)\\s*;?\\s*$",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern TOKEN = Pattern.compile("'(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|:?\\w+(?:\\.\\w+)*|\\S");

    /**
     * @return the H2 statements for an Oracle CREATE TRIGGER or ALTER TRIGGER statement, or null
     *         for any other statement
     */
    static String rewrite(String sql) {
        Matcher m = ALTER.matcher(sql);
        if (m.matches()) {
            return "UPDATE " + TABLE + " SET ENABLED = " + m.group(2).equalsIgnoreCase("enable") + " WHERE NAME = '"
                    + m.group(1).toUpperCase() + "'";
        }
        m = CREATE.matcher(sql);
        if (!m.matches()) {
            return null;
        }
        String name = m.group(1).toUpperCase();
        StringBuffer sb = new StringBuffer("MERGE INTO ").append(TABLE)
                .append("(NAME, OLD_ALIAS, NEW_ALIAS, BODY, ENABLED) KEY(NAME) VALUES('").append(name).append("', '")
                .append(m.group(5) == null ? "OLD" : m.group(5).toUpperCase()).append("', '")
                .append(m.group(6) == null ? "NEW" : m.group(6).toUpperCase()).append("', '")
                .append(m.group(7).replace("'", "''")).append("', TRUE); DROP TRIGGER IF EXISTS ").append(name)
                .append("; CREATE TRIGGER ").append(name).append(' ').append(m.group(2)).append(' ')
                .append(m.group(3).trim().replaceAll("(?i)\\s+or\\s+", ", ")).append(" ON ").append(m.group(4))
                .append(" FOR EACH ROW CALL '").append(OracleTrigger.class.getName()).append("'");
        return sb.toString();
    }

    private String name;

    /** The columns of the table, in the order of H2's row arrays. */
    private List columns = new ArrayList();

    public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before,
            int type) throws SQLException {
        name = triggerName;
        PreparedStatement ps = conn.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION");
        try {
            ps.setString(1, schemaName);
            ps.setString(2, tableName);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                columns.add(rs.getString(1));
            }
        } finally {
            ps.close();
        }
    }

    /** Runs the body of the trigger for one row, unless the trigger is disabled. */
    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT BODY, OLD_ALIAS, NEW_ALIAS FROM " + TABLE
                + " WHERE NAME = ? AND ENABLED");
        try {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                new Run(conn, rs.getString(1), rs.getString(2), rs.getString(3), oldRow, newRow).block();
            }
        } finally {
            ps.close();
        }
    }

    public void close() {
    }

    public void remove() {
    }

    /** One run of a trigger body over the old and new values of a row. */
    private class Run {
        private final Connection conn;
        private final List tokens = new ArrayList();
        private int pos = 0;
        private final String oldAlias;
        private final String newAlias;
        private final Object[] oldRow;
        private final Object[] newRow;

        Run(Connection conn, String body, String oldAlias, String newAlias, Object[] oldRow, Object[] newRow) {
            this.conn = conn;
            this.oldAlias = oldAlias;
            this.newAlias = newAlias;
            this.oldRow = oldRow;
            this.newRow = newRow;
            Matcher m = TOKEN.matcher(body);
            while (m.find()) {
                tokens.add(m.group());
            }
        }

        void block() throws SQLException {
            expect("BEGIN");
            statements(true);
            expect("END");
        }

        private String next() throws SQLException {
            if (pos >= tokens.size()) {
                throw new SQLException("Trigger " + name + ": unexpected end of its body");
            }
            return (String) tokens.get(pos++);
        }

        private void expect(String word) throws SQLException {
            String token = next();
            if (!token.equalsIgnoreCase(word)) {
                throw new SQLException("Trigger " + name + ": " + word + " expected, found " + token);
            }
        }

        /** The tokens up to the given word, which is read too. */
        private List until(String word) throws SQLException {
            List result = new ArrayList();
            for (String token = next(); !token.equalsIgnoreCase(word); token = next()) {
                result.add(token);
            }
            return result;
        }

        /**
         * Reads the statements up to END, ELSIF or ELSE of this level, running them while live is
         * true; answers whether the run goes on after them (false after RETURN).
         */
        private boolean statements(boolean live) throws SQLException {
            while (true) {
                String word = ((String) tokens.get(pos)).toUpperCase();
                if (word.equals("END") || word.equals("ELSIF") || word.equals("ELSE")) {
                    return live;
                }
                if (word.equals("IF")) {
                    next();
                    live = ifStatement(live);
                } else if (word.equals("RETURN")) {
                    next();
                    expect(";");
                    live = false;
                } else {
                    List statement = until(";");
                    if (live) {
                        run(statement, false);
                    }
                }
            }
        }

        /** IF ... THEN ... {ELSIF ... THEN ...} [ELSE ...] END IF; with its IF read already. */
        private boolean ifStatement(boolean live) throws SQLException {
            boolean taken = false;
            boolean result = live;
            String word = "IF";
            while (!word.equals("END")) {
                boolean branch;
                if (word.equals("ELSE")) {
                    branch = live && !taken;
                } else {
                    List condition = until("THEN");
                    branch = live && !taken && run(condition, true);
                }
                taken |= branch;
                boolean after = statements(branch);
                if (branch) {
                    result = after;
                }
                word = next().toUpperCase();
            }
            expect("IF");
            expect(";");
            return result;
        }

        /**
         * Runs a statement, or tests a condition, with the row values as parameters and
         * INSERTING, UPDATING, DELETING and UPDATING('COL') as TRUE or FALSE.
         */
        private boolean run(List statement, boolean condition) throws SQLException {
            StringBuffer sql = new StringBuffer(condition ? "SELECT COUNT(*) FROM DUAL WHERE " : "");
            List values = new ArrayList();
            for (int i = 0; i < statement.size(); i++) {
                String token = (String) statement.get(i);
                String upper = token.toUpperCase();
                if (upper.equals("UPDATING") && i + 3 < statement.size() && statement.get(i + 1).equals("(")) {
                    String column = ((String) statement.get(i + 2)).replaceAll("^'|'$", "");
                    sql.append(oldRow != null && newRow != null
                            && !equal(value(oldRow, column), value(newRow, column)));
                    i += 3;
                } else if (upper.equals("INSERTING")) {
                    sql.append(oldRow == null);
                } else if (upper.equals("UPDATING")) {
                    sql.append(oldRow != null && newRow != null);
                } else if (upper.equals("DELETING")) {
                    sql.append(newRow == null);
                } else if (upper.startsWith(":" + oldAlias + ".") || upper.startsWith(":" + newAlias + ".")) {
                    boolean old = upper.startsWith(":" + oldAlias + ".");
                    values.add(value(old ? oldRow : newRow, token.substring(token.indexOf('.') + 1)));
                    sql.append('?');
                } else {
                    sql.append(token);
                }
                sql.append(' ');
            }
            PreparedStatement ps = conn.prepareStatement(sql.toString());
            try {
                for (int i = 0; i < values.size(); i++) {
                    ps.setObject(i + 1, values.get(i));
                }
                if (!condition) {
                    ps.executeUpdate();
                    return true;
                }
                ResultSet rs = ps.executeQuery();
                rs.next();
                return rs.getInt(1) > 0;
            } finally {
                ps.close();
            }
        }

        private Object value(Object[] row, String column) throws SQLException {
            for (int i = 0; i < columns.size(); i++) {
                if (((String) columns.get(i)).equalsIgnoreCase(column)) {
                    return row == null ? null : row[i];
                }
            }
            throw new SQLException("Trigger " + name + ": no column " + column);
        }

        private boolean equal(Object a, Object b) {
            return a == null ? b == null : a.equals(b);
        }
    }
}
