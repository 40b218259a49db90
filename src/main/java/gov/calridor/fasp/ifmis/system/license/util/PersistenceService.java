package gov.calridor.fasp.ifmis.system.license.util;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Writes objects to XML text and reads them back, with java.beans.XMLEncoder/XMLDecoder in
 * XMLConstants.XML_CHARSET. Beans such as MoudelInfo, lists and strings are written by their
 * properties. Only XML from trusted sources (the module files shipped with the program, content
 * whose signature was checked) may be read, because reading creates the objects it names.
 */
public class PersistenceService implements XMLConstants {

	private PersistenceService() {
	}

	/**
	 * Writes the object, with everything it refers to, as XML.
	 */
	public static byte[] store2ByteArray(Object obj) throws PersistenceServiceException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(DEFAULT_BUFSIZE);
		final Exception[] failure = new Exception[1];
		XMLEncoder encoder = new XMLEncoder(out, XML_CHARSET, true, 0);
		encoder.setExceptionListener(new ExceptionListener() {
			public void exceptionThrown(Exception e) {
				if (failure[0] == null) {
					failure[0] = e;
				}
			}
		});
		encoder.writeObject(obj);
		encoder.close();
		if (failure[0] != null) {
			throw new PersistenceServiceException(failure[0]);
		}
		return out.toByteArray();
	}

	/**
	 * Reads the first object of the XML written by store2ByteArray.
	 */
	public static Object load(byte[] buf) throws PersistenceServiceException {
		final Exception[] failure = new Exception[1];
		XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new ByteArrayInputStream(buf), DEFAULT_BUFSIZE),
				null, new ExceptionListener() {
					public void exceptionThrown(Exception e) {
						if (failure[0] == null) {
							failure[0] = e;
						}
					}
				});
		try {
			Object obj = decoder.readObject();
			if (failure[0] != null) {
				throw new PersistenceServiceException(failure[0]);
			}
			return obj;
		} catch (ArrayIndexOutOfBoundsException e) {
			// XMLDecoder reports a text without any object this way
			throw new PersistenceServiceException(failure[0] != null ? failure[0] : e);
		} finally {
			decoder.close();
		}
	}
}
