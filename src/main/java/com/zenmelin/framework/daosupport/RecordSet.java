package com.zenmelin.framework.daosupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Rows of a result (each row a Map of column name to value, as queryForList gives them) that a
 * component hands to a page through the JSON-RPC writer. Besides the rows it carries the layout
 * flags that the callers set for that writer: perjson (default true), cycleCol, lowerColumnName
 * and compress (0, or COMPRESS_ARRAY). getColNames applies cycleCol and lowerColumnName.
 */
public class RecordSet extends LinkedList {
	private static final long serialVersionUID = 1L;

	public static final int COMPRESS_ARRAY = 1;

	private boolean perjson = true;

	private boolean cycleCol = false;

	private boolean lowerColumnName = false;

	private int compress = 0;

	public RecordSet() {
		super();
	}

	public RecordSet(Collection rows) {
		super(rows);
	}

	public RecordSet(Collection rows, boolean perjson) {
		super(rows);
		this.perjson = perjson;
	}

	public boolean isPerjson() {
		return perjson;
	}

	public void setPerjson(boolean perjson) {
		this.perjson = perjson;
	}

	public boolean isCycleCol() {
		return cycleCol;
	}

	public void setCycleCol(boolean cycleCol) {
		this.cycleCol = cycleCol;
	}

	public boolean isLowerColumnName() {
		return lowerColumnName;
	}

	public void setLowerColumnName(boolean lowerColumnName) {
		this.lowerColumnName = lowerColumnName;
	}

	public int getCompress() {
		return compress;
	}

	public void setCompress(int compress) {
		this.compress = compress;
	}

	/**
	 * The column names: the keys of the first row, in its order, or with cycleCol the keys of
	 * all rows in the order first met; lower-cased with lowerColumnName. Rows that are not Maps
	 * have no columns.
	 */
	public String[] getColNames() {
		List names = new ArrayList();
		Iterator rows = this.iterator();
		while (rows.hasNext()) {
			Object row = rows.next();
			if (row instanceof Map) {
				Iterator keys = ((Map) row).keySet().iterator();
				while (keys.hasNext()) {
					String name = String.valueOf(keys.next());
					if (lowerColumnName)
						name = name.toLowerCase();
					if (!names.contains(name))
						names.add(name);
				}
			}
			if (!cycleCol)
				break;
		}
		return (String[]) names.toArray(new String[names.size()]);
	}
}
