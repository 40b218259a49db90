package gov.calridor.fasp.ifmis.system.ui.taglib;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.util.RandomGUID;

import gov.calridor.fasp.ifmis.common.JsonUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds the rows of a data table for one session and hands them out
 * in chunks as JSON.
 */
public class DataTableBuffer {

    /**
     * Generated id of this buffer.
     */
    private String _dataid = null;

    /**
     * Session the buffer belongs to.
     */
    private String _sessionid = null;

    /**
     * Creation time of the buffer.
     */
    private Date startDate = new Date();

    /**
     * Time of the last read.
     */
    private Date lastGetDate = new Date();

    /**
     * Buffered rows.
     */
    private Object[] _databuffer = null;

    /**
     * Read offset into the buffered rows.
     */
    int p = 0;

    /**
     * Header node sent in front of each chunk; reused between reads.
     */
    private Map nextnode = new HashMap();

    public DataTableBuffer(HttpServletRequest request) {
	_sessionid = request.getSession().getId();
	_dataid = RandomGUID.geneGuid();
	startDate = new Date();

	nextnode.put("nodetype", "cachenode");
	nextnode.put("dataid", _dataid);
	nextnode.put("sessionid", _sessionid);
    }

    public DataTableBuffer(HttpServletRequest request, List data) {
	this(request);
	setDataList(data);
    }

    public String getSessionId() {
	return _sessionid;
    }

    public Object getDataId() {
	return _dataid;
    }

    public void setDataList(List data) {
	_databuffer = data.toArray();
	nextnode.put("size", "" + _databuffer.length);
    }

    /**
     * Returns the next chunk of rows as JSON; once the last chunk is read
     * the buffer releases itself.
     * 
     * @return
     */
    public String nextJSON() {
	if (_databuffer == null) {
	    return "{}";
	}

	if (p == _databuffer.length) {
	    return "{}";
	}

	Object[] sendList = null;
	int nextP = p;
	boolean last = false;

	if (_databuffer.length - p > DataTableBufferManager
		.getBufferReadLimit()) {
	    sendList = new Object[DataTableBufferManager.getBufferReadLimit() + 1];
	    nextnode.put("startpoint", "" + p);
	    nextnode.put("length", ""
		    + DataTableBufferManager.getBufferReadLimit());

	    sendList[0] = nextnode;
	    System.arraycopy(_databuffer, p, sendList, 1,
		    DataTableBufferManager.getBufferReadLimit());
	    nextP = p + DataTableBufferManager.getBufferReadLimit();
	} else {
	    // the rest fits into one chunk
	    if (_databuffer.length <= DataTableBufferManager.getBufferReadLimit()) {
		sendList = new Object[_databuffer.length];
		System.arraycopy(_databuffer, p, sendList, 0,
			_databuffer.length);
	    } else {
		sendList = new Object[_databuffer.length - p + 1];
		nextnode.put("startpoint", "" + p);
		nextnode.put("length", "" + (_databuffer.length - p));

		sendList[0] = nextnode;
		System.arraycopy(_databuffer, p, sendList, 1, _databuffer.length
			- p);
	    }

	    last = true;
	}

	String json = null;

	try {
	    RecordSet rs = new RecordSet();
	    for (int i = 0; i < sendList.length; i++) {
		rs.add(sendList[i]);
	    }
	    rs.setPerjson(false);

	    ObjectReader reader = new ObjectReader(rs);

	    json = "(" + reader.getObjectValue() + ").toArray()";

	    if (last) {
		DataTableBufferManager.release(this);

		_databuffer = null;
		p = 0;
	    } else {
		p = nextP;
	    }
	} catch (IOException e) {
	    // conversion failed: send only the header node
	    try {
		json = JsonUtils.ObjectToJson(nextnode);
	    } catch (IOException e1) {
		json = "{'nodetype':'cachenode','startpoint':'" + p
			+ "','length':'0','dataid':'" + _dataid
			+ "','sessionid':'" + _sessionid + "'}";
	    }
	}
	lastGetDate = new Date();

	return json;
    }

    public Date getStartDate() {
	return startDate;
    }

    public Date getLastGetDate() {
	return lastGetDate;
    }

    /**
     * Milliseconds since the last read.
     * 
     * @return
     */
    public long getIdlesse() {
	Date c = new Date();
	return (c.getTime() - lastGetDate.getTime());
    }
}
