/*
 * Stand-in for the jiuqi report engine (com.jiuqi.*), not the real library: the generated report
 * data, a list of rows of text cells (a cell may be null). As text it is the Base64
 * (java.util.Base64) of: the row count, then for each row its cell count and its cells (a flag
 * whether the cell is present, then its text), written with java.io.DataOutputStream.
 */
package com.jiuqi.grid;

import com.jiuqi.util.StreamException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class GridData {

	private List rows = new ArrayList();

	public void addRow(String[] cells) {
		rows.add(cells);
	}

	public static String gridToBase64(GridData grid) throws StreamException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(grid.rows.size());
			for (int i = 0; i < grid.rows.size(); i++) {
				String[] cells = (String[]) grid.rows.get(i);
				out.writeInt(cells.length);
				for (int j = 0; j < cells.length; j++) {
					out.writeBoolean(cells[j] != null);
					if (cells[j] != null) {
						out.writeUTF(cells[j]);
					}
				}
			}
			out.flush();
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (IOException e) {
			throw new StreamException("报表数据写出错", e);
		}
	}

	public static GridData base64ToGrid(String text) throws StreamException {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getDecoder()
					.decode(text)));
			GridData grid = new GridData();
			int rowCount = in.readInt();
			for (int i = 0; i < rowCount; i++) {
				String[] cells = new String[in.readInt()];
				for (int j = 0; j < cells.length; j++) {
					if (in.readBoolean()) {
						cells[j] = in.readUTF();
					}
				}
				grid.addRow(cells);
			}
			return grid;
		} catch (IOException e) {
			throw new StreamException("报表数据读取出错", e);
		} catch (IllegalArgumentException e) {
			throw new StreamException("报表数据不是Base64文本", e);
		}
	}
}
