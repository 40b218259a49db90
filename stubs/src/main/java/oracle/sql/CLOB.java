/*
 * Stand-in for the Oracle JDBC driver's temporary CLOB (oracle.sql.CLOB), which Spring's
 * OracleLobHandler creates by reflection to write CLOB columns. The Oracle driver is not served
 * by a package registry; this class has only the members that OracleLobHandler calls, over a
 * Clob of the stand-in database (stubs.oracle.OracleStubDriver).
 */
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A temporary CLOB of a connection: its content is written through getCharacterOutputStream or
 * getAsciiOutputStream, and the statement then reads it as any Clob.
 */
public class CLOB implements Clob {

    public static final int DURATION_SESSION = 10;

    public static final int MODE_READWRITE = 1;

    private final Clob clob;

    private CLOB(Clob clob) {
        this.clob = clob;
    }

    /**
     * A new empty CLOB of the connection; cache and duration change nothing here.
     */
    public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException {
        return new CLOB(conn.createClob());
    }

    public void open(int mode) {
    }

    public void close() {
    }

    public void freeTemporary() throws SQLException {
        clob.free();
    }

    public Writer getCharacterOutputStream() throws SQLException {
        return clob.setCharacterStream(1);
    }

    public OutputStream getAsciiOutputStream() throws SQLException {
        return clob.setAsciiStream(1);
    }

    public long length() throws SQLException {
        return clob.length();
    }

    public String getSubString(long pos, int length) throws SQLException {
        return clob.getSubString(pos, length);
    }

    public Reader getCharacterStream() throws SQLException {
        return clob.getCharacterStream();
    }

    public InputStream getAsciiStream() throws SQLException {
        return clob.getAsciiStream();
    }

    public long position(String searchstr, long start) throws SQLException {
        return clob.position(searchstr, start);
    }

    public long position(Clob searchstr, long start) throws SQLException {
        return clob.position(searchstr, start);
    }

    public int setString(long pos, String str) throws SQLException {
        return clob.setString(pos, str);
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        return clob.setString(pos, str, offset, len);
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        return clob.setAsciiStream(pos);
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        return clob.setCharacterStream(pos);
    }

    public void truncate(long len) throws SQLException {
        clob.truncate(len);
    }

    public void free() throws SQLException {
        clob.free();
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return clob.getCharacterStream(pos, length);
    }
}
