/*
 * Holds an attachment's bytes; the array is stored and returned without copying.
 */
package gov.calridor.fasp.file;

/**
 * 存在数据库中的附件（t_pubfile）。
 */
public class FileDTO {

	private byte[] content;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
