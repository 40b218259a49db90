/*
 * Stores and reads attachment bytes in t_pubfile through Spring's JdbcTemplate, handing the BLOB
 * column to a LobHandler. createFile picks the next id itself and inserts the row; getFile reads
 * the content back by that id.
 */
package gov.calridor.fasp.file;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;

/**
 * 附件存取（t_pubfile：id, name, ext, content；bean framework.FileBPOTx）。
 */
public class FileService extends JdbcDaoSupport {

	/**
	 * Shared by both methods, to write the content column on insert and read it back on select.
	 */
	private LobHandler lobHandler = new DefaultLobHandler();

	/**
	 * 存入一个附件，id 取 t_pubfile 中 id 的最大值加一。
	 * 
	 * @param content 内容
	 * @param ext 扩展名
	 * @param name 文件名
	 * @return 附件id
	 */
	public synchronized int createFile(final byte[] content, final String ext, final String name) {
		// The next id is the current maximum plus one, and nvl makes it 1 for an empty table; e.g.
		// ids 1 to 7 give 8. synchronized only keeps calls on this one object from picking the
		// same id.
		final int id = getJdbcTemplate().queryForInt("select nvl(max(id),0)+1 from t_pubfile");
		getJdbcTemplate().execute("insert into t_pubfile (id, name, ext, content) values (?,?,?,?)",
				new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
					protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
						ps.setInt(1, id);
						ps.setString(2, name);
						ps.setString(3, ext);
						// Content goes through the LobCreator so the driver receives it as a BLOB
						// rather than an ordinary byte parameter.
						lobCreator.setBlobAsBytes(ps, 4, content);
					}
				});
		return id;
	}

	/**
	 * @param id 附件id
	 * @return 附件，没有时为null
	 */
	public FileDTO getFile(int id) {
		List list = getJdbcTemplate().query("select content from t_pubfile where id = ?",
				new Object[] { new Integer(id) }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						FileDTO dto = new FileDTO();
						dto.setContent(lobHandler.getBlobAsBytes(rs, "content"));
						return dto;
					}
				});
		// Only the content column is selected, so the returned FileDTO carries nothing else; an id
		// with no row gives null.
		return list.isEmpty() ? null : (FileDTO) list.get(0);
	}
}
