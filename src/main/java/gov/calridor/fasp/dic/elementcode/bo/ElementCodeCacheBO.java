/*
 * Keeps per-element maps of code values in memory, keyed first by upper-cased element code and
 * then by item id string, so after an element's first use its lookups need no database read unless
 * the id is missing. The whole method is synchronized, so an element's first load runs one call at
 * a time and no map is read while it is being filled. Entries stay for the life of this object;
 * nothing here removes them.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.DicDAOSupport;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存的数据项代码值（bean fasp.dic.elementcode.elementCodeCacheBO）：
 * 一个数据项的代码首次用到时整个读入，缓存中没有的主键再到库中查一次。
 */
public class ElementCodeCacheBO extends DicDAOSupport {

	/** 数据项编码（大写） -> (主键 -> CommonElementDTO) */
	private final Map cache = new HashMap();

	/**
	 * @param elementcode 数据项编码
	 * @param itemid 代码值的内部ID
	 * @return 代码值，没有时为null
	 */
	public synchronized CommonElementDTO findElementInfo(String elementcode, String itemid) throws AppException {
		// A null id returns null before any load, so it never triggers reading an element's codes.
		if (itemid == null) {
			return null;
		}
		// Upper-casing makes abc and ABC share one cache entry.
		String key = elementcode.toUpperCase();
		Map codes = (Map) cache.get(key);
		if (codes == null) {
			codes = new HashMap();
			TableDTO table = queryCodeTable(elementcode);
			List rows = queryElementCode(elementcode, null, null, null);
			for (Iterator it = rows.iterator(); it.hasNext();) {
				CommonElementDTO dto = toCommonElement((Map) it.next(), table);
				// Keys are the item id as a string, e.g. 42 becomes "42", matching the trimmed ids
				// looked up below.
				codes.put(String.valueOf(dto.getItemid()), dto);
			}
			cache.put(key, codes);
		}
		String id = itemid.trim();
		CommonElementDTO dto = (CommonElementDTO) codes.get(id);
		// A miss goes to the database once more; a found row is added, but a miss is not
		// remembered, so an unknown id queries again on every call.
		if (dto == null) {
			dto = queryElementInfo(elementcode, id);
			if (dto != null) {
				codes.put(id, dto);
			}
		}
		return dto;
	}
}
