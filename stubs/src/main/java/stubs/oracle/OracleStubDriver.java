/*
 * Stand-in for the Oracle database server. No Oracle server can be had here, so this JDBC driver
 * opens an H2 2.2.224 database in MODE=Oracle and passes the program's Oracle SQL through,
 * rewriting (OracleSqlRewriter) only what H2 does not run. At its first connection to a
 * database it creates the Oracle dictionary views that the code reads and, when the database is
 * new, runs db/schema.sql and db/data.sql from the class path.
 *
 * URL: jdbc:oraclestub:<the part of an H2 URL after "jdbc:h2:">, e.g.
 * jdbc:oraclestub:./target/h2/portal (H2 settings may follow after ';').
 */
package stubs.oracle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.h2.api.ErrorCode;

/**
 * JDBC driver for {@code jdbc:oraclestub:} URLs, backed by H2 in Oracle mode.
 */
public class OracleStubDriver implements Driver {
    private static final Log logger = LogFactory.getLog(OracleStubDriver.class);

    public static final String URL_PREFIX = "jdbc:oraclestub:";

    /** H2 settings added to every URL unless it names them itself. */
    private static final String[][] H2_SETTINGS = { { "MODE", "Oracle" }, { "DEFAULT_NULL_ORDERING", "HIGH" },
            // column names that Oracle allows and the code uses, but that H2 takes for keywords
            { "NON_KEYWORDS", "KEY,VALUE,YEAR" } };

    /** Schema of the dictionary views and of the record of scripts run; it is on the search path. */
    private static final String DICTIONARY_SCHEMA = "ORASTUB";

    private static final String[] SCRIPTS = { "db/schema.sql", "db/data.sql" };

    /** Methods whose first String argument is SQL. */
    private static final Set SQL_METHODS = new HashSet(Arrays.asList(new String[] { "prepareStatement",
            "prepareCall", "nativeSQL", "execute", "executeQuery", "executeUpdate", "executeLargeUpdate",
            "addBatch" }));

    /** Errors of a script statement whose object (or row) exists already. */
    private static final Set EXISTS_ERRORS = new HashSet(Arrays.asList(new Integer[] {
            Integer.valueOf(ErrorCode.TABLE_OR_VIEW_ALREADY_EXISTS_1), Integer.valueOf(ErrorCode.INDEX_ALREADY_EXISTS_1),
            Integer.valueOf(ErrorCode.DUPLICATE_COLUMN_NAME_1), Integer.valueOf(ErrorCode.SEQUENCE_ALREADY_EXISTS_1),
            Integer.valueOf(ErrorCode.TRIGGER_ALREADY_EXISTS_1), Integer.valueOf(ErrorCode.CONSTRAINT_ALREADY_EXISTS_1),
            Integer.valueOf(ErrorCode.FUNCTION_ALIAS_ALREADY_EXISTS_1), Integer.valueOf(ErrorCode.SCHEMA_ALREADY_EXISTS_1),
            Integer.valueOf(ErrorCode.USER_ALREADY_EXISTS_1), Integer.valueOf(ErrorCode.ROLE_ALREADY_EXISTS_1),
            Integer.valueOf(ErrorCode.SECOND_PRIMARY_KEY), Integer.valueOf(ErrorCode.DUPLICATE_KEY_1) }));

    /**
     * Oracle's USER_TAB_COLUMNS has many more columns than these, and there an INTEGER column
     * shows NUMBER with a DATA_SCALE of 0. This view gives a null DATA_SCALE for every integer
     * type, because only NUMERIC and DECIMAL pass their precision and scale through.
     */
    private static final String COLUMNS_VIEW = "SELECT TABLE_NAME, COLUMN_NAME,"
            + " CASE WHEN DATA_TYPE = 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN DATA_TYPE = 'CHARACTER' THEN 'CHAR'"
            + " WHEN DATA_TYPE = 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN DATA_TYPE = 'BINARY LARGE OBJECT' THEN 'BLOB'"
            + " WHEN DATA_TYPE = 'BINARY VARYING' THEN 'RAW'"
            + " WHEN DATA_TYPE = 'TIMESTAMP' AND DATETIME_PRECISION = 0 THEN 'DATE'"
            + " WHEN DATA_TYPE = 'TIMESTAMP' THEN 'TIMESTAMP(' || DATETIME_PRECISION || ')'"
            + " WHEN DATA_TYPE IN ('NUMERIC', 'DECIMAL', 'DECFLOAT', 'INTEGER', 'BIGINT', 'SMALLINT', 'TINYINT') THEN 'NUMBER'"
            + " WHEN DATA_TYPE IN ('REAL', 'DOUBLE PRECISION') THEN 'FLOAT' ELSE DATA_TYPE END AS DATA_TYPE,"
            + " CASE WHEN CHARACTER_MAXIMUM_LENGTH IS NOT NULL AND DATA_TYPE NOT LIKE '% LARGE OBJECT'"
            + " THEN CHARACTER_MAXIMUM_LENGTH WHEN DATA_TYPE LIKE '% LARGE OBJECT' THEN 4000"
            + " WHEN DATA_TYPE = 'TIMESTAMP' AND DATETIME_PRECISION = 0 THEN 7 WHEN DATA_TYPE LIKE 'TIMESTAMP%' THEN 11"
            + " WHEN DATA_TYPE = 'DATE' THEN 7 ELSE 22 END AS DATA_LENGTH,"
            + " CASE WHEN DATA_TYPE IN ('NUMERIC', 'DECIMAL') THEN NUMERIC_PRECISION END AS DATA_PRECISION,"
            + " CASE WHEN DATA_TYPE IN ('NUMERIC', 'DECIMAL') THEN NUMERIC_SCALE END AS DATA_SCALE,"
            + " CASE WHEN IS_NULLABLE = 'YES' THEN 'Y' ELSE 'N' END AS NULLABLE,"
            + " ORDINAL_POSITION AS COLUMN_ID, COLUMN_DEFAULT AS DATA_DEFAULT"
            + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA";

    /**
     * Oracle's USER_TABLES and TABS also carry tablespace, storage and statistics columns, but
     * this view gives TABLE_NAME alone, so a query naming any other column of those views fails
     * here.
     */
    private static final String TABLES_VIEW = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
            + " WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_TYPE = 'BASE TABLE'";

    /** Oracle dictionary views that the code queries, over H2's INFORMATION_SCHEMA. */
    private static final String[][] DICTIONARY_VIEWS = {
            { "USER_TABLES", TABLES_VIEW },
            { "TABS", TABLES_VIEW },
            { "USER_TAB_COLUMNS", COLUMNS_VIEW },
            { "USER_TAB_COLS", COLUMNS_VIEW },
            { "COLS", COLUMNS_VIEW },
            { "USER_OBJECTS", "SELECT TABLE_NAME AS OBJECT_NAME,"
                    + " CASE WHEN TABLE_TYPE = 'VIEW' THEN 'VIEW' ELSE 'TABLE' END AS OBJECT_TYPE, 'VALID' AS STATUS"
                    + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA"
                    + " UNION ALL SELECT SEQUENCE_NAME, 'SEQUENCE', 'VALID' FROM INFORMATION_SCHEMA.SEQUENCES"
                    + " WHERE SEQUENCE_SCHEMA = CURRENT_SCHEMA"
                    + " UNION ALL SELECT DISTINCT TRIGGER_NAME, 'TRIGGER', 'VALID' FROM INFORMATION_SCHEMA.TRIGGERS"
                    + " WHERE TRIGGER_SCHEMA = CURRENT_SCHEMA"
                    + " UNION ALL SELECT INDEX_NAME, 'INDEX', 'VALID' FROM INFORMATION_SCHEMA.INDEXES"
                    + " WHERE INDEX_SCHEMA = CURRENT_SCHEMA" },
            // an H2 administrator is what Oracle calls a DBA
            { "USER_ROLE_PRIVS", "SELECT USER_NAME AS USERNAME, 'DBA' AS GRANTED_ROLE, 'NO' AS ADMIN_OPTION,"
                    + " 'YES' AS DEFAULT_ROLE FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = CURRENT_USER AND IS_ADMIN"
                    + " UNION ALL SELECT GRANTEE, GRANTEDROLE, 'NO', 'YES' FROM INFORMATION_SCHEMA.RIGHTS"
                    + " WHERE GRANTEE = CURRENT_USER AND GRANTEDROLE IS NOT NULL" } };

    /** Oracle functions that H2 lacks, as Java functions (see OracleFunctions). */
    private static final String[][] FUNCTIONS = { { "TO_NUMBER", "toNumber" }, { "ORA_INSTR", "instr" },
            { "ORA_SYS_GUID", "sysGuid" } };

    /** H2 URLs whose database has been prepared in this JVM. */
    private static final Set prepared = new HashSet();

    static {
        try {
            DriverManager.registerDriver(new OracleStubDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String h2Url = toH2Url(url);
        Connection raw = new org.h2.Driver().connect(h2Url, info == null ? new Properties() : info);
        Connection connection = (Connection) wrap(raw, Connection.class, raw, null);
        try {
            synchronized (prepared) {
                if (!prepared.contains(h2Url)) {
                    prepare(raw, connection);
                    prepared.add(h2Url);
                }
            }
            Statement st = raw.createStatement();
            try {
                st.execute("SET SCHEMA_SEARCH_PATH " + quote(raw.getSchema()) + ", " + DICTIONARY_SCHEMA);
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            raw.close();
            throw e;
        }
        return connection;
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    static String toH2Url(String url) {
        StringBuffer sb = new StringBuffer("jdbc:h2:").append(url.substring(URL_PREFIX.length()));
        String upper = sb.toString().toUpperCase();
        for (int i = 0; i < H2_SETTINGS.length; i++) {
            if (upper.indexOf(";" + H2_SETTINGS[i][0] + "=") < 0) {
                sb.append(';').append(H2_SETTINGS[i][0]).append('=').append(H2_SETTINGS[i][1]);
            }
        }
        return sb.toString();
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    /**
     * Creates the dictionary views and functions, then runs the scripts not yet run on this
     * database (a new database runs both).
     */
    private static void prepare(Connection raw, Connection connection) throws SQLException {
        Statement st = raw.createStatement();
        try {
            st.execute("CREATE SCHEMA IF NOT EXISTS " + DICTIONARY_SCHEMA);
            for (int i = 0; i < DICTIONARY_VIEWS.length; i++) {
                st.execute("CREATE OR REPLACE VIEW " + DICTIONARY_SCHEMA + "." + DICTIONARY_VIEWS[i][0] + " AS "
                        + DICTIONARY_VIEWS[i][1]);
            }
            for (int i = 0; i < FUNCTIONS.length; i++) {
                st.execute("CREATE ALIAS IF NOT EXISTS " + DICTIONARY_SCHEMA + "." + FUNCTIONS[i][0] + " FOR \""
                        + OracleFunctions.class.getName() + "." + FUNCTIONS[i][1] + "\"");
            }
            st.execute("CREATE TABLE IF NOT EXISTS " + DICTIONARY_SCHEMA
                    + ".SCRIPTS_RUN(NAME VARCHAR(200) PRIMARY KEY, RUN_AT TIMESTAMP)");
            st.execute(OracleTrigger.CREATE_TABLE);
            st.execute("SET SCHEMA_SEARCH_PATH " + quote(raw.getSchema()) + ", " + DICTIONARY_SCHEMA);
        } finally {
            st.close();
        }
        for (int i = 0; i < SCRIPTS.length; i++) {
            InputStream in = resource(SCRIPTS[i]);
            if (in == null) {
                continue;
            }
            try {
                PreparedStatement ps = raw.prepareStatement("SELECT COUNT(*) FROM " + DICTIONARY_SCHEMA
                        + ".SCRIPTS_RUN WHERE NAME = ?");
                ps.setString(1, SCRIPTS[i]);
                ResultSet rs = ps.executeQuery();
                rs.next();
                boolean done = rs.getInt(1) > 0;
                ps.close();
                if (done) {
                    continue;
                }
                logger.info("New database: running " + SCRIPTS[i]);
                runScript(connection, SCRIPTS[i], in);
                ps = raw.prepareStatement("INSERT INTO " + DICTIONARY_SCHEMA
                        + ".SCRIPTS_RUN(NAME, RUN_AT) VALUES (?, CURRENT_TIMESTAMP)");
                ps.setString(1, SCRIPTS[i]);
                ps.executeUpdate();
                ps.close();
                if (!raw.getAutoCommit()) {
                    raw.commit();
                }
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private static InputStream resource(String name) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(name);
        if (in == null) {
            in = OracleStubDriver.class.getClassLoader().getResourceAsStream(name);
        }
        return in;
    }

    /**
     * Runs a script through the rewriting connection: a statement is the group of lines up to a
     * line ending in ';'. Lines starting with "--" and lines holding only "/" are skipped. A
     * statement that fails because its object (or row) exists already is skipped; any other
     * failure stops the script.
     */
    private static void runScript(Connection connection, String name, InputStream in) throws SQLException {
        Statement st = connection.createStatement();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuffer sql = new StringBuffer();
            int lineNo = 0;
            int startLine = 0;
            int count = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith("--") || trimmed.equals("/")) {
                    continue;
                }
                if (sql.length() == 0) {
                    startLine = lineNo;
                } else {
                    sql.append('\n');
                }
                sql.append(line);
                if (trimmed.endsWith(";")) {
                    String text = sql.toString().trim();
                    text = text.substring(0, text.length() - 1);
                    sql.setLength(0);
                    count += execute(st, name, startLine, text);
                }
            }
            if (sql.toString().trim().length() > 0) {
                count += execute(st, name, startLine, sql.toString().trim());
            }
            logger.info(name + ": " + count + " statements run");
        } catch (IOException e) {
            throw new SQLException("Cannot read " + name + ": " + e);
        } finally {
            st.close();
        }
    }

    private static int execute(Statement st, String name, int line, String sql) throws SQLException {
        try {
            st.execute(sql);
            return 1;
        } catch (SQLException e) {
            if (EXISTS_ERRORS.contains(Integer.valueOf(e.getErrorCode()))) {
                logger.info(name + " line " + line + " skipped, exists already: " + e.getMessage());
                return 0;
            }
            logger.error(name + " line " + line + " failed: " + sql, e);
            SQLException failure = new SQLException(name + " line " + line + " failed: " + e.getMessage(),
                    e.getSQLState(), e.getErrorCode());
            failure.initCause(e);
            throw failure;
        }
    }

    /**
     * A proxy of a Connection, Statement, PreparedStatement or CallableStatement that rewrites
     * the SQL given to it and wraps the statements it makes.
     */
    private static Object wrap(Object target, Class type, Connection raw, Connection owner) {
        return Proxy.newProxyInstance(OracleStubDriver.class.getClassLoader(), new Class[] { type },
                new Rewriting(target, raw, owner));
    }

    private static class Rewriting implements InvocationHandler {
        private final Object target;
        private final Connection raw;
        private final Connection owner;

        Rewriting(Object target, Connection raw, Connection owner) {
            this.target = target;
            this.raw = raw;
            this.owner = owner;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            int count = args == null ? 0 : args.length;
            if (name.equals("equals") && count == 1 && method.getParameterTypes()[0] == Object.class) {
                return Boolean.valueOf(proxy == args[0]);
            }
            if (name.equals("hashCode") && count == 0) {
                return Integer.valueOf(System.identityHashCode(proxy));
            }
            if (name.equals("getConnection") && count == 0 && owner != null) {
                return owner;
            }
            if (count > 0 && args[0] instanceof String && SQL_METHODS.contains(name)) {
                args[0] = OracleSqlRewriter.rewrite((String) args[0], raw);
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Only Statement, PreparedStatement and CallableStatement results are wrapped. A
            // ResultSet, DatabaseMetaData or other object comes back from H2 as it is, so its
            // getStatement() or getConnection() gives the unwrapped H2 object, whose SQL is not
            // rewritten. Under the JDBC contract, those calls give the statement or connection the
            // caller actually used.
            Class type = method.getReturnType();
            if (result != null && (type == Statement.class || type == PreparedStatement.class
                    || type == CallableStatement.class)) {
                return wrap(result, type, raw, target instanceof Connection ? (Connection) proxy : owner);
            }
            return result;
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    /**
     * A fixed major version of 1, unlike Oracle's driver, which reports the major number of its
     * own release.
     */
    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * Claims no JDBC compliance, unlike Oracle's driver, which answers true here.
     */
    public boolean jdbcCompliant() {
        return false;
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
