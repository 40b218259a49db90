/*
 * A PrintStream that sends install output into a DataBuffer instead of its byte stream, so a
 * poller can collect it piece by piece, and also logs the text through log4j. The print and
 * println overloads for primitives box their argument and pass it to the Object versions. Those
 * versions normalize line breaks before pushing. Exceptions go to their own overloads, which push
 * the message and log at error level. read drains what the buffer currently holds, and close
 * closes the buffer, which isClose then reports.
 */
package com.zenmelin.managerconsole.install;

import com.zenmelin.framework.util.DataBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class IfmisInstallPrintStream extends PrintStream{

	private DataBuffer db = new DataBuffer();
	private static final Logger logger  = Logger.getLogger(IfmisInstallPrintStream.class) ;  

	public IfmisInstallPrintStream() {
		// The ByteArrayOutputStream only satisfies the superclass. Text reaches db, and none of
		// the overridden print or write methods write to this stream.
		super(new ByteArrayOutputStream());
	}

    /* (non-Javadoc)
     * @see java.io.PrintStream#close()
     */
    public void close() {
    	// The buffer is closed before the stream, so isClose reports the end even if closing out
    	// throws. That IOException is ignored.
    	db.close();
		try {
            out.close();
        } catch (IOException e) {
        } finally {
	    	out=null;
	    }
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#flush()
     */
    public void flush() {
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#print(boolean)
     */
    public void print(boolean b) {
        print(new Boolean(b)) ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#print(char)
     */
    public void print(char c) {
        print(new  Character(c)) ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#print(char[])
     */
    public void print(char[] s) {
    	// Character arrays are pushed unchanged, without the line-break rewriting that the Object
    	// path applies.
    	db.push(s) ;
	    logger.info(s) ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#print(double)
     */
    public void print(double d) {
        print(new Double(d)) ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#print(float)
     */
    public void print(float f) {
        print(new Float(f)) ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#print(int)
     */
    public void print(int i) {
        print(new Integer(i)) ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#print(long)
     */
    public void print(long l) {
        print(new Long(l)) ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#print(java.lang.Object)
     */
    public void print(Object obj) {
        // Exceptions passed as Object are sent to print(Exception), so they are logged at error
        // level. A null obj throws NullPointerException at toString.
        if (obj instanceof Exception) {
            print((Exception)obj) ;
        } else {
            // print removes carriage returns and turns newlines into tabs. For example, "a\r\nb"
            // becomes "a\tb", and the output stays on one line until a println pushes "<br>".
            db.push(obj.toString().replaceAll("\r", "").
                    replaceAll("\n", "\t")) ;
            logger.info(obj) ;
        }
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#print(java.lang.String)
     */
    public void print(String s) {
        print((Object)s) ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println()
     */
    public void println() {
        // A bare println only pushes the line marker and logs nothing.
        db.push("<br>") ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println(boolean)
     */
    public void println(boolean x) {
    	println(new  Boolean(x));
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println(char)
     */
    public void println(char x) {
    	println(new  Character(x));
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println(char[])
     */
    public void println(char[] x) {
    	println(new String(x));
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println(double)
     */
    public void println(double x) {
    	println(new  Double(x));
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println(float)
     */
    public void println(float x) {
    	println(new  Float(x));
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println(int)
     */
    public void println(int x) {
    	println(new  Integer(x));
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println(long)
     */
    public void println(long x) {
        println(new Long(x)) ;
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println(java.lang.Object)
     */
    public void println(Object x) {
        if (x instanceof Exception) {
            println((Exception)x) ;
        } else {
            // Newlines are replaced first and then carriage returns are removed, so "a\r\nb"
            // becomes "a<br>b". A separate "<br>" entry is then pushed to end the line.
            db.push(x.toString().replaceAll("\n", "<br>").
                    replaceAll("\r", "")) ;
            db.push("<br>") ;
            logger.info(x+"\n") ;
        }
    }

    /* (non-Javadoc)
     * @see java.io.PrintStream#println(java.lang.String)
     */
    public void println(String x) {
    	println((Object)x);
    }
    public void println(Exception x) {
        // The message is used when present, otherwise toString. For an exception with a null
        // message, that gives its class name.
        db.push((x.getMessage() != null ? x.getMessage() : x.toString()).replaceAll("\n", "<br>").
                replaceAll("\r", "")) ;
    	db.push("<br>") ;
    	logger.error(x) ;
    }
    public void print(Exception x) {
    	db.push((x.getMessage() != null ? x.getMessage() : x.toString()).replaceAll("\n", "<br>").
                replaceAll("\r", "")) ;
    	logger.error(x) ;
    }



	/**
	 * Copies the len bytes that start at off into a new array, so the pushed chunk does not share
	 * the caller's array. If off+len exceeds b.length, it throws ArrayIndexOutOfBoundsException.
	 */
	public void write(byte[] b, int off, int len) {
		byte[] buf = new byte[len];
		int i = 0;
		for (;i<len;) {
			buf[i++] = b[off++];
		}
		db.push(buf);
	}
	public void write(int b) {
		// The int is pushed boxed as an Integer, not narrowed to a byte.
		db.push(new Integer(b));
	}
	public void write(byte[] b) throws IOException {
		// Here the caller's array is pushed as is, without the copy that the offset variant makes.
		db.push(b);
	}

	public boolean isClose() {
		return db.isClose() ;
	}
	
	/**
	 * The size is taken once, and at most that many items are popped. Items pushed while the loop
	 * runs are left for the next read.
	 */
	public List read() {
		List list = new ArrayList() ;
		int l = db.size() ;
		for (int i=0;i<l;i++) {
			if (db.hasData()) {
				list.add(db.pop()) ;
			}
		}
 		return list ;
 	}

	/**
	 * Replaces the default buffer with a buffer the caller supplies, so output lands where the
	 * caller can read it.
	 */
	public IfmisInstallPrintStream(OutputStream outputstream, DataBuffer db) {
		super(outputstream);
		this.db = db;
	}
	
}
