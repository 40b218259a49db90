/*
 * Gives each added field name a column index in insertion order, keeping name-to-index in data and
 * index-to-name in indexKey. Lookups try the exact name, then upper case, then the recorded
 * mixed-case spelling, then lower case.
 */
package gov.calridor.fasp.ifmis.common.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * <p>Title: FieldsdefMap.java</p>
 * <p>Description: 字段名与列序号的映射，按字段名查找时兼容大小写</p>
 *
 */
public class FieldsdefMap implements Serializable {
	private static final long serialVersionUID = -2584327117459046719L;

	private Map data;

	private Map indexKey;

	private Map keyMap = new java.util.HashMap();

	public FieldsdefMap() {
		data = Collections.synchronizedMap(new HashMap());
		indexKey = Collections.synchronizedMap(new HashMap());
	}

	public FieldsdefMap(int columncount) {
		data = Collections.synchronizedMap(new HashMap(columncount));
		indexKey = Collections.synchronizedMap(new HashMap(columncount));
	}

	public void addField(Set set) {
		if (set == null) {
			return;
		}
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String fieldname = (String) it.next();
			addField(fieldname);
		}
	}

	public void addField(String fieldName) {
		if (null == fieldName) {
			return;
		}
		String key = fieldName;
		// Mixed-case names are remembered by their upper-case form, so "UserName" is found when
		// asked for "USERNAME" or "username".
		if (key != null && !key.equals(key.toLowerCase()) && !key.equals(key.toUpperCase())) {
			keyMap.put(key.toUpperCase(), key);
		}
		// A duplicate keeps its first index; a new name gets the current size, so fields a and b
		// get 0 and 1.
		if (!data.containsKey(key)) {
			synchronized (data) {
				data.put(key, new Integer(data.size()));
			}
			indexKey.put(new Integer(indexKey.size()), key);
		}
	}

	public int getIndex(String fieldName) {
		Integer result = (Integer) data.get(fieldName);

		// Returns -1 if no form matches; a null name throws on toUpperCase.
		if (result == null) {
			result = (Integer) data.get(fieldName.toUpperCase());
		}

		if (result == null && keyMap.containsKey(fieldName.toUpperCase())) {
			result = (Integer) data.get(keyMap.get(fieldName.toUpperCase()));
		}

		if (result == null) {
			result = (Integer) data.get(fieldName.toLowerCase());
		}

		if (result == null) {
			return -1;
		}
		return result.intValue();
	}

	public String getFieldNameByIndex(int index) {
		return (String) indexKey.get(new Integer(index));
	}

	public int size() {
		return data.size();
	}

	public Set keySet() {
		return data.keySet();
	}

	/**
	 * Clearing all three maps restarts the indexes at 0.
	 */
	public void clear() {
		data.clear();
		indexKey.clear();
		keyMap.clear();
	}
}
