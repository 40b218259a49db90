/*
 * Stand-in for the Oracle JDBC driver's temporary BLOB (oracle.sql.BLOB), which Spring's
 * OracleLobHandler creates by reflection to write BLOB columns (and loads together with CLOB).
 * The Oracle driver is not served by a package registry; this class has only the members that
 * OracleLobHandler calls, over a Blob of the stand-in database (stubs.oracle.OracleStubDriver).
 */
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A temporary BLOB of a connection: its content is written through getBinaryOutputStream, and
 * the statement then reads it as any Blob.
 */
public class BLOB implements Blob {

    public static final int DURATION_SESSION = 10;

    public static final int MODE_READWRITE = 1;

    private final Blob blob;

    private BLOB(Blob blob) {
        this.blob = blob;
    }

    /**
     * A new empty BLOB of the connection; cache and duration change nothing here.
     */
    public static BLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException {
        return new BLOB(conn.createBlob());
    }

    public void open(int mode) {
    }

    public void close() {
    }

    public void freeTemporary() throws SQLException {
        blob.free();
    }

    public OutputStream getBinaryOutputStream() throws SQLException {
        return blob.setBinaryStream(1);
    }

    public long length() throws SQLException {
        return blob.length();
    }

    public byte[] getBytes(long pos, int length) throws SQLException {
        return blob.getBytes(pos, length);
    }

    public InputStream getBinaryStream() throws SQLException {
        return blob.getBinaryStream();
    }

    public long position(byte[] pattern, long start) throws SQLException {
        return blob.position(pattern, start);
    }

    public long position(Blob pattern, long start) throws SQLException {
        return blob.position(pattern, start);
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException {
        return blob.setBytes(pos, bytes);
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        return blob.setBytes(pos, bytes, offset, len);
    }

    public OutputStream setBinaryStream(long pos) throws SQLException {
        return blob.setBinaryStream(pos);
    }

    public void truncate(long len) throws SQLException {
        blob.truncate(len);
    }

    public void free() throws SQLException {
        blob.free();
    }

    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        return blob.getBinaryStream(pos, length);
    }
}
